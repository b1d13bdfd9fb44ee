/*
 * Pay-type code group that belongs to a PayTypeCodeSet, holds insertion-ordered member joins and
 * parent/child links, and creates pay-type join and link objects. It also acts as its own
 * dimension map and carries a deletion flag for ACL handling. Both constructors register a
 * payTypeCodeGroup entry in the inherited criteria attribute map.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.security.acl.AclAware;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PayTypeCodeGroup extends CodeGroup implements DimensionMap, AclAware
{
  private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
  /**
   * Typed as PayTypeCodeSet; because setCodeSet casts, passing another CodeSet subtype throws
   * ClassCastException.
   */
  private PayTypeCodeSet codeSet;
  private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
  private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();
  
  /**
   * False until setForDeletion(true) is called.
   */
  private boolean deletable = false;

  public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
  {
    return new CodeGroupPayTypeJoin();
  }

  public CodeGroupJn createCodeGroupJn()
  {
    return new PayTypeCodeGroupJn();
  }

  public Set<CodeGroupJn> getChildren()
  {
    return children;
  }

  public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins()
  {
    return codeGroupCodeableJoins;
  }

  public CodeSet getCodeSet()
  {
    return codeSet;
  }

  public Set<CodeGroupJn> getParents()
  {
    return parents;
  }

  public void setChildren(Set<CodeGroupJn> children)
  {
    this.children = children;
  }

  public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins)
  {
    this.codeGroupCodeableJoins = codeGroupCodeableJoins;
  }

  public void setCodeSet(CodeSet cs)
  {
    this.codeSet = (PayTypeCodeSet) cs;
  }

  public void setParents(Set<CodeGroupJn> parents)
  {
    this.parents = parents;
  }

  @Override
  public DimensionsEnum getDimensionsEnum()
  {
    return DimensionsEnum.PAY_TYPE;
  }

  public PayTypeCodeGroup()
  {
    super();
    // Registers the payTypeCodeGroup criteria attribute with an empty value; the keyed constructor
    // repeats this, so instances from either constructor carry it.
    this.criteriaAttributeMap.put("payTypeCodeGroup","");
  }

  public PayTypeCodeGroup(String key)
  {
    super(key);
    this.criteriaAttributeMap.put("payTypeCodeGroup","");
  }

  @Override
  public boolean isDeletable()
  {
    return this.deletable;
  }

  @Override
  public boolean isRecursive()
  {
    return false;
  }

  @Override
  public void setForDeletion(boolean flag)
  {
    this.deletable = flag;
  }
  @Override
  public Map<DimensionsEnum, DimensionInterface> getMap()
  {
    // Builds a fresh one-entry map on each call, for example {PAY_TYPE -> this}, so a caller can
    // modify it without affecting the group.
    Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
    retMap.put(DimensionsEnum.PAY_TYPE, this);
    return retMap;
  }
  @Override
  public DomainType getType()
  {
    return DomainType.PAY_TYPE;
  }

}
