/*
 * Parent-child link between two book groups, made by BookCodeGroup.createCodeGroupJn.
 */
package com.renmevel.codesets.domain;

public class BookCodeGroupJn extends CodeGroupJn
{
    private BookCodeGroup parentCodeGroup;
    private BookCodeGroup childCodeGroup;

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

    @Override
    public void setChildCodeGroup(CodeGroup childCodeGroup)
    {
        // The cast throws ClassCastException for any other group type, while null is accepted; the
        // parent setter below behaves the same.
        this.childCodeGroup = (BookCodeGroup) childCodeGroup;
    }

    @Override
    public void setParentCodeGroup(CodeGroup parentCodeGroup)
    {
        this.parentCodeGroup = (BookCodeGroup) parentCodeGroup;
    }
}
