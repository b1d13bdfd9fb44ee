/*
 * Practitioner code set that holds its codes and code groups, and creates new Practitioner codes
 * linked back to this set as well as new practitioner code groups.
 */
package com.renmevel.codesets.domain;

import com.renmevel.common.domain.Practitioner;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashSet;
import java.util.Set;

public class PractitionerCodeSet extends ClientCodeSet
{
  /**
   * Null until setCodes is called, whereas codeGroups starts as an empty, unordered HashSet.
   */
  private Set<Codeable> codes;
  protected Set<CodeGroup> codeGroups = new HashSet<CodeGroup>();

  public Set<CodeGroup> getCodeGroups()
  {
    return codeGroups;
  }

  public Set<Codeable> getCodes()
  {
    return codes;
  }

  public DimensionBaseObject makeNewCode()
  {
    Practitioner p = new Practitioner();
    // Links the new code back to this set before returning it, so it starts out associated with
    // the set.
    p.setCodeSet(this);
    return p;
  }

  public CodeGroup makeNewCodeGroup()
  {
    CodeGroup cg = new PractitionerCodeGroup();
    cg.setCodeSet(this);
    return cg;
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
    return DimensionsEnum.PRACTITIONER_V4;
  }

}
