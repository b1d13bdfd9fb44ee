/*
 * Parent-to-child link between two provider code groups, with typed fields behind the generic
 * CodeGroup accessors.
 */
package com.renmevel.codesets.domain;

public class ProviderCodeGroupJn extends CodeGroupJn
{
  private ProviderCodeGroup parentCodeGroup;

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

  private ProviderCodeGroup childCodeGroup;

  @Override
  public void setChildCodeGroup(CodeGroup childCodeGroup)
  {
    // Passing a non-provider group throws ClassCastException; null is stored unchanged.
    this.childCodeGroup = (ProviderCodeGroup) childCodeGroup;

  }

  @Override
  public void setParentCodeGroup(CodeGroup parentCodeGroup)
  {
    this.parentCodeGroup = (ProviderCodeGroup) parentCodeGroup;

  }

}
