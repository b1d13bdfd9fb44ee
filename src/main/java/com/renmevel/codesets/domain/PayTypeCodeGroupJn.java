/*
 * Parent-to-child link joining two pay-type code groups, with typed fields behind the generic
 * CodeGroup accessors.
 */
package com.renmevel.codesets.domain;

public class PayTypeCodeGroupJn extends CodeGroupJn
{
  private PayTypeCodeGroup parentCodeGroup;

  @Override
  public CodeGroup getChildCodeGroup()
  {
    return this.childCodeGroup;
  }

  @Override
  public CodeGroup getParentCodeGroup()
  {
    return this.parentCodeGroup;
  }

  private PayTypeCodeGroup childCodeGroup;

  @Override
  public void setChildCodeGroup(CodeGroup childCodeGroup)
  {
    // The cast rejects any non-pay-type group with ClassCastException; null is stored as is.
    this.childCodeGroup = (PayTypeCodeGroup) childCodeGroup;

  }

  @Override
  public void setParentCodeGroup(CodeGroup parentCodeGroup)
  {
    this.parentCodeGroup = (PayTypeCodeGroup) parentCodeGroup;

  }

}
