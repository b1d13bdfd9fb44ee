package com.renmevel.codesets.domain;

public class EncounterTypeCodeGroupJn extends CodeGroupJn {

  private EncounterTypeCodeGroup parentCodeGroup;
  private EncounterTypeCodeGroup childCodeGroup;

  /**
   * @return the child
   */
  @Override
  public CodeGroup getChildCodeGroup() {
    return childCodeGroup;
  }

  /**
   * @return the parent
   */
  @Override
  public CodeGroup getParentCodeGroup() {
    return parentCodeGroup;
  }

  /**
   * @param child the child to set
   */
  @Override
  public void setChildCodeGroup(CodeGroup child) {
    // Only encounter type groups may be linked; other CodeGroup subtypes throw ClassCastException.
    childCodeGroup = (EncounterTypeCodeGroup) child;
  }

  /**
   * @param parent
   *          the parent to set
   */
  @Override
  public void setParentCodeGroup(CodeGroup parent) {
    // The parent end takes the same cast as the child end.
    parentCodeGroup = (EncounterTypeCodeGroup) parent;
  }

}
