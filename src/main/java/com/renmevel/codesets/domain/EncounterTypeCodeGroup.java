/*
 * Encounter type code group that keeps its member joins and parent and child links but has no code
 * set field. Both getCodeSet and setCodeSet throw UnsupportedOperationException, so code that goes
 * from a group to its code set, or assigns one, cannot be used with this type. It creates
 * encounter-type joins and links and reports ENCOUNTER_TYPE.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class EncounterTypeCodeGroup extends CodeGroup {

  /**
   * Linked hash sets keep insertion order. The setters replace whole sets.
   */
  private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
  private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
  private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();

  public EncounterTypeCodeGroup() {
    super();
  }

  public EncounterTypeCodeGroup(String key) {
    super(key);
  }

  @Override
  public CodeGroupCodeableJoin createCodeGroupCodeableJoin() {
    return new CodeGroupEncounterTypeJoin();
  }

  @Override
  public CodeGroupJn createCodeGroupJn() {
    // The returned EncounterTypeCodeGroupJn casts both of its ends to EncounterTypeCodeGroup, so
    // linking it to a group of another dimension throws ClassCastException.
    return new EncounterTypeCodeGroupJn();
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
   * Encounter type groups have no code set.
   */
  @Override
  public CodeSet getCodeSet() {
    throw new UnsupportedOperationException();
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
   * Encounter type groups have no code set.
   */
  @Override
  public void setCodeSet(CodeSet cs) {
    // Throws for every argument, null included, so a set cannot be attached to this group.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setParents(Set<CodeGroupJn> parents) {
    this.parents = parents;
  }

  @Override
  public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.ENCOUNTER_TYPE;
  }

}
