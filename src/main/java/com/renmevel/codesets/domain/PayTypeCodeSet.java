/*
 * Pay-type code set that holds its codes and code groups, and acts as a factory for new PayType
 * codes and PayTypeCodeGroups that are linked back to this set.
 */
package com.renmevel.codesets.domain;

import com.renmevel.common.domain.PayType;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashSet;
import java.util.Set;

public class PayTypeCodeSet extends ClientCodeSet
{
  /**
   * Null until setCodes is called, unlike codeGroups, which starts as an empty HashSet with no
   * ordering.
   */
  private Set<Codeable> codes;
  protected Set<CodeGroup> codeGroups = new HashSet<CodeGroup>();
  
  public Set<Codeable> getCodes()
  {
    return codes;
  }

  public DimensionBaseObject makeNewCode()
  {
    PayType pt = new PayType();
    pt.setCodeSet(this);
    return pt;
  }

  public CodeGroup makeNewCodeGroup()
  {
    CodeGroup cg = new PayTypeCodeGroup();
    // PayTypeCodeGroup.setCodeSet casts to PayTypeCodeSet, which this set always satisfies.
    cg.setCodeSet(this);
    return cg;
  }
  
  public Set<CodeGroup> getCodeGroups()
  {
    return codeGroups;
  }

  public void setCodeGroups(Set<CodeGroup> codeGroups)
  {
    this.codeGroups = codeGroups;
  }

  public void setCodes(Set<Codeable> codes)
  {
    this.codes = codes;
  }

  @Override
  public DimensionsEnum getDimensionsEnum()
  {
    return DimensionsEnum.PAY_TYPE;
  }

}
