/*
 * Contains statistic codes and their groups and creates new ones. makeNewCode and makeNewCodeGroup
 * return objects already pointing back at this set, but do not add them to codes or codeGroups, so
 * callers must add them.
 */
package com.renmevel.codesets.domain;

import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashSet;
import java.util.Set;

public class StatisticCodeSet extends ClientCodeSet {
    // properties
    private Set<Codeable> codes;

    protected Set<CodeGroup> codeGroups = new HashSet<>();

    @Override
    public Set<CodeGroup> getCodeGroups(){
        return codeGroups;
    }

    @Override
    public void setCodeGroups(Set<CodeGroup> codeGroups){
        this.codeGroups = codeGroups;
    }

    @Override
    public Set<Codeable> getCodes(){
        return codes;
    }

    @Override
    public void setCodes(Set<Codeable> codes){
        this.codes = codes;
    }

    @Override
    public DimensionBaseObject makeNewCode(){
        Statistic stat = new Statistic();
        stat.setCodeSet(this);
        return stat;
    }

    @Override
    public CodeGroup makeNewCodeGroup(){
        CodeGroup cg = new StatisticCodeGroup();
        // Succeeds because this is a StatisticCodeSet, the type that the group's setter casts to.
        cg.setCodeSet(this);
        return cg;
    }

    @Override
    public DimensionsEnum getDimensionsEnum(){
        return DimensionsEnum.STATISTIC;
    }

}
