/*
 * Models a group of statistic codes inside a statistic code set. It reaches its member codes
 * through join objects. It forms a parent/child hierarchy through StatisticCodeGroupJn links kept
 * in insertion-ordered sets. Its factory methods hand generic CodeGroup callers the
 * statistic-specific join and link types. It also presents itself as a one-entry dimension map and
 * carries a deletion flag that starts false.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.security.acl.AclAware;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class StatisticCodeGroup extends CodeGroup implements DimensionMap, AclAware {
    // properties
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<>();
    private StatisticCodeSet codeSet;
    private Set<CodeGroupJn> children = new LinkedHashSet<>();
    private Set<CodeGroupJn> parents = new LinkedHashSet<>();
    private boolean deletable = false;

    public StatisticCodeGroup(){
        super();
        // Registers this group's criteria key, with an empty value, in the inherited map. Both
        // constructors do this, so either path yields the same key.
        criteriaAttributeMap.put("statisticCodeGroup", "");
    }

    public StatisticCodeGroup(String n){
        super(n);
        criteriaAttributeMap.put("statisticCodeGroup", "");
    }

    @Override
    public Set<CodeGroupJn> getChildren(){
        return children;
    }

    @Override
    public void setChildren(Set<CodeGroupJn> children){
        this.children = children;
    }

    @Override
    public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins(){
        return codeGroupCodeableJoins;
    }

    @Override
    public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins){
        this.codeGroupCodeableJoins = codeGroupCodeableJoins;
    }

    @Override
    public CodeSet getCodeSet(){
        return codeSet;
    }

    @Override
    public void setCodeSet(CodeSet codeSet){
        // The argument is cast to the statistic set type, so any other CodeSet subtype throws
        // ClassCastException, while null is accepted.
        this.codeSet = (StatisticCodeSet)codeSet;
    }

    @Override
    public Set<CodeGroupJn> getParents(){
        return parents;
    }

    @Override
    public void setParents(Set<CodeGroupJn> parents){
        this.parents = parents;
    }

    @Override
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin(){
        return new CodeGroupStatisticJoin();
    }

    @Override
    public CodeGroupJn createCodeGroupJn(){
        return new StatisticCodeGroupJn();
    }

    @Override
    public DimensionsEnum getDimensionsEnum(){
        return DimensionsEnum.STATISTIC;
    }

    @Override
    public boolean isDeletable() {
        return this.deletable;
    }

    @Override
    public boolean isRecursive() {
        return false;
    }

    @Override
    public void setForDeletion(boolean flag) {
        this.deletable = flag;
    }

    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap(){
        Map<DimensionsEnum, DimensionInterface> retMap;
        // A new map is built on every call, holding one entry that maps STATISTIC to this group,
        // so a caller that changes it does not affect the group.
        retMap = new HashMap<DimensionsEnum, DimensionInterface>();
        retMap.put(DimensionsEnum.STATISTIC, this);
        return retMap;
    }

    @Override
    public DomainType getType() {
        return DomainType.STAT;
    }

}
