/*
 * Links a parent key statistic code group to a child one, holding both ends with the concrete
 * group type.
 */
package com.renmevel.codesets.domain;

public class KeyStatisticCodeGroupJn extends CodeGroupJn
{
    private KeyStatisticCodeGroup parentCodeGroup = null;
    private KeyStatisticCodeGroup childCodeGroup = null;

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
        // The cast accepts null or a KeyStatisticCodeGroup; any other group subclass throws
        // ClassCastException here.
        this.childCodeGroup = (KeyStatisticCodeGroup) childCodeGroup;
    }

    public void setParentCodeGroup( CodeGroup parentCodeGroup )
    {
        this.parentCodeGroup = (KeyStatisticCodeGroup) parentCodeGroup;
    }




}
