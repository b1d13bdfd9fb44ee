package com.renmevel.codesets.domain;

/**
 * Parent/child link restricted to EquipmentCodeGroup on both ends.
 */
public class EquipmentCodeGroupJn extends CodeGroupJn
{
    private EquipmentCodeGroup parentCodeGroup = null;
    private EquipmentCodeGroup childCodeGroup = null;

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
        // Throws ClassCastException for any other group type; null is accepted.
        this.childCodeGroup = (EquipmentCodeGroup) childCodeGroup;
    }

    public void setParentCodeGroup( CodeGroup parentCodeGroup )
    {
        this.parentCodeGroup = (EquipmentCodeGroup) parentCodeGroup;
    }



}
