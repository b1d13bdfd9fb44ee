/*
 * Records a single parent-to-child link between supply code groups. Each setter casts its
 * argument, so a non-supply group throws ClassCastException, and the getters return the stored
 * groups as the base CodeGroup type.
 */
package com.renmevel.codesets.domain;

public class SupplyCodeGroupJn extends CodeGroupJn {

    private SupplyCodeGroup parentCodeGroup;
    private SupplyCodeGroup childCodeGroup;

    @Override
    public CodeGroup getParentCodeGroup(){
        return parentCodeGroup;
    }

    @Override
    public void setParentCodeGroup(CodeGroup parentCodeGroup){
        this.parentCodeGroup = (SupplyCodeGroup) parentCodeGroup;
    }

    @Override
    public CodeGroup getChildCodeGroup(){
        return childCodeGroup;
    }

    @Override
    public void setChildCodeGroup(CodeGroup childCodeGroup){
        this.childCodeGroup = (SupplyCodeGroup) childCodeGroup;
    }

}
