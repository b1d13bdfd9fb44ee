/*
 * Generic parent-child link between two code groups of the same type G, returned with their
 * concrete type.
 */
package com.renmevel.codesets.domain;

public class GenericCodeGroupJn<G extends CodeGroup> extends CodeGroupJn
{
    private G parentCodeGroup = null;
    private G childCodeGroup = null;

    public G getParentCodeGroup()
    {
        return parentCodeGroup;
    }

    public G getChildCodeGroup()
    {
        return childCodeGroup;
    }

    public void setParentCodeGroup( CodeGroup parentCodeGroup )
    {
        // Under type erasure this cast does not check the type, so a mismatched group is stored
        // and fails only where a caller uses it as G.
        this.parentCodeGroup = (G) parentCodeGroup;
    }

    public void setChildCodeGroup( CodeGroup childCodeGroup )
    {
        this.childCodeGroup = (G) childCodeGroup;
    }

}
