/*
 * Link from a parent practitioner code group to a child one, stored in typed fields behind the
 * generic CodeGroup accessors.
 */
package com.renmevel.codesets.domain;

public class PractitionerCodeGroupJn extends CodeGroupJn
{
  private PractitionerCodeGroup parentCodeGroup;

  @Override
  public CodeGroup getChildCodeGroup()
  {
    return childCodeGroup;
  }

  @Override
  public CodeGroup getParentCodeGroup()
  {
    return parentCodeGroup;
  }

  private PractitionerCodeGroup childCodeGroup;

  @Override
  public void setChildCodeGroup(CodeGroup childCodeGroup)
  {
    // Any group that is not a PractitionerCodeGroup throws ClassCastException here; null is
    // accepted.
    this.childCodeGroup = (PractitionerCodeGroup) childCodeGroup;

  }

  @Override
  public void setParentCodeGroup(CodeGroup parentCodeGroup)
  {
    this.parentCodeGroup = (PractitionerCodeGroup) parentCodeGroup;

  }
}
