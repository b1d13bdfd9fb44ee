/*
 * Represents a group of supply codes inside a supply code set. Its members are reached through
 * join objects. Its parent/child hierarchy is held as SupplyCodeGroupJn links in insertion-ordered
 * sets. The create methods return the supply-specific join and link types, so generic CodeGroup
 * code builds matching objects. A deletion flag, false on construction, is changed only by
 * setForDeletion and read by isDeletable.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.security.acl.AclAware;

import java.util.LinkedHashSet;
import java.util.Set;

public class SupplyCodeGroup extends CodeGroup implements AclAware {

    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<>();
    private SupplyCodeSet codeSet;
    private Set<CodeGroupJn> parents = new LinkedHashSet<>();
    private Set<CodeGroupJn> children = new LinkedHashSet<>();
    private boolean deletable = false;

    public SupplyCodeGroup(){
        super();
        // Both constructors put the same criteria key, with an empty value, into the inherited
        // criteria map.
        criteriaAttributeMap.put("supplyCodeGroup", "");
    }

    public SupplyCodeGroup(String n){
        super(n);
        criteriaAttributeMap.put("supplyCodeGroup", "");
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
    public void setCodeSet(CodeSet cs){
        // A CodeSet of any other subtype fails this cast with ClassCastException; null passes
        // through.
        this.codeSet = (SupplyCodeSet) cs;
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
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin(){
        return new CodeGroupSupplyCodeJoin();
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
    public CodeGroupJn createCodeGroupJn(){
        return new SupplyCodeGroupJn();
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.SUPPLY_CODE;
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

}
