/*
 * Links a parent financial set code group to a child one, storing both ends with the concrete
 * group type.
 */
package com.renmevel.codesets.domain;

public class FinancialSetCodeGroupJn extends CodeGroupJn
{
    private FinancialSetCodeGroup parentCodeGroup = null;
    private FinancialSetCodeGroup childCodeGroup = null;

    public CodeGroup getChildCodeGroup()
    {
        return childCodeGroup;
    }

    public CodeGroup getParentCodeGroup()
    {
        return parentCodeGroup;
    }

    public void setChildCodeGroup( CodeGroup childCodeGroup )
    {
        // The cast accepts null or a FinancialSetCodeGroup; passing any other group kind throws
        // ClassCastException at this point.
        this.childCodeGroup = (FinancialSetCodeGroup) childCodeGroup;
    }

    public void setParentCodeGroup( CodeGroup parentCodeGroup )
    {
        this.parentCodeGroup = (FinancialSetCodeGroup) parentCodeGroup;
    }

}
