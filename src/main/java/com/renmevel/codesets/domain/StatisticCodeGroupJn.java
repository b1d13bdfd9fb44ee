/*
 * Holds one parent-to-child edge between two statistic code groups. Both setters cast their
 * argument, so a group of any other subtype throws ClassCastException, while null is accepted.
 */
package com.renmevel.codesets.domain;

public class StatisticCodeGroupJn extends CodeGroupJn {
    // properties
    private StatisticCodeGroup parentCodeGroup;
    private StatisticCodeGroup childCodeGroup;

    @Override
    public StatisticCodeGroup getChildCodeGroup(){
        return childCodeGroup;
    }

    @Override
    public void setChildCodeGroup(CodeGroup childCodeGroup){
        this.childCodeGroup = (StatisticCodeGroup)childCodeGroup;
    }

    @Override
    public CodeGroup getParentCodeGroup(){
        return parentCodeGroup;
    }

    @Override
    public void setParentCodeGroup(CodeGroup parentCodeGroup){
        this.parentCodeGroup = (StatisticCodeGroup)parentCodeGroup;
    }
}
