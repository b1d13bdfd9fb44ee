/*
 * Links one entity code group as parent to another as child, holding both ends with the entity
 * group type.
 */
package com.renmevel.codesets.domain;

public class EntityCodeGroupJn extends CodeGroupJn
{
    private EntityCodeGroup parentCodeGroup = null;
    private EntityCodeGroup childCodeGroup = null;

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
        // The cast accepts null or an EntityCodeGroup; any other CodeGroup subclass fails here
        // with a ClassCastException.
        this.childCodeGroup = (EntityCodeGroup) childCodeGroup;
    }

    public void setParentCodeGroup( CodeGroup parentCodeGroup )
    {
        this.parentCodeGroup = (EntityCodeGroup) parentCodeGroup;
    }




}
