/*
 * DRG code group that keeps its member joins, its parent and child group links, and its
 * DrgCodeSet. It supplies the DRG-specific join and link objects used to fill those sets. The
 * constructors only delegate to CodeGroup.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class DrgCodeGroup extends CodeGroup {

  /**
   * Linked hash sets keep insertion order. Each setter replaces a whole set rather than merging
   * into it.
   */
  private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
  private DrgCodeSet codeSet;
  private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
  private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();

  public DrgCodeGroup() {
    super();
  }

  public DrgCodeGroup(String key) {
    super(key);
  }

  @Override
  public CodeGroupCodeableJoin createCodeGroupCodeableJoin() {
    return new CodeGroupDrgJoin();
  }

  @Override
  public CodeGroupJn createCodeGroupJn() {
    // The returned DrgCodeGroupJn casts both of its ends to DrgCodeGroup, so linking it to a group
    // of another dimension throws ClassCastException.
    return new DrgCodeGroupJn();
  }

  /**
   * @return the children
   */
  @Override
  public Set<CodeGroupJn> getChildren() {
    return children;
  }

  /**
   * @return the codeGroupCodeableJoins
   */
  @Override
  public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins() {
    return codeGroupCodeableJoins;
  }

  /**
   * @return the codeSet
   */
  @Override
  public CodeSet getCodeSet() {
    return codeSet;
  }

  @Override
  public Set<CodeGroupJn> getParents() {
    return parents;
  }

  /**
   * @param children the children to set
   */
  @Override
  public void setChildren(Set<CodeGroupJn> children) {
    this.children = children;
  }

  /**
   * @param codeGroupCodeableJoins the codeGroupCodeableJoins to set
   */
  @Override
  public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins) {
    this.codeGroupCodeableJoins = codeGroupCodeableJoins;
  }

  /**
   * @param cs the codeSet to set
   */
  @Override
  public void setCodeSet(CodeSet cs) {
    // Casts to DrgCodeSet, so any other CodeSet subclass throws ClassCastException here. A null is
    // stored.
    this.codeSet = (DrgCodeSet) cs;
  }

  @Override
  public void setParents(Set<CodeGroupJn> parents) {
    this.parents = parents;
  }

  @Override
  public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.DRG;
  }

}
