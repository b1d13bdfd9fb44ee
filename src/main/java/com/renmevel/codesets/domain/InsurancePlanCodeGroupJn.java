/*
 * Links a parent insurance plan code group to a child one, holding both ends with the concrete
 * group type.
 */
package com.renmevel.codesets.domain;

public class InsurancePlanCodeGroupJn extends CodeGroupJn
{
	
    private InsurancePlanCodeGroup parentCodeGroup = null;
    private InsurancePlanCodeGroup childCodeGroup = null;
	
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
        // The cast lets null or an InsurancePlanCodeGroup through; any other group subclass throws
        // ClassCastException here.
        this.childCodeGroup = (InsurancePlanCodeGroup) childCodeGroup;
    }

    public void setParentCodeGroup( CodeGroup parentCodeGroup )
    {
        this.parentCodeGroup = (InsurancePlanCodeGroup) parentCodeGroup;
    }

	
	

	
}
