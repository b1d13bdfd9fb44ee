/*
 * Links a parent job code group to a child one, storing both ends with the concrete group type.
 */
package com.renmevel.codesets.domain;

public class JobCodeGroupJn extends CodeGroupJn
{
    private JobCodeGroup parentCodeGroup = null;
    private JobCodeGroup childCodeGroup = null;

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
        // Accepts null or a JobCodeGroup; passing another kind of group throws ClassCastException
        // at this cast.
        this.childCodeGroup = (JobCodeGroup) childCodeGroup;
    }

    public void setParentCodeGroup( CodeGroup parentCodeGroup )
    {
        this.parentCodeGroup = (JobCodeGroup) parentCodeGroup;
    }




}
