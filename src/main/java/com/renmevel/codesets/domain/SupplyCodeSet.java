/*
 * Holds supply codes and supply code groups and creates new ones. makeNewCode yields a SupplyCode
 * and makeNewCodeGroup yields a SupplyCodeGroup. Each new object already points at this set but is
 * not yet added to its collections.
 */
package com.renmevel.codesets.domain;

import com.renmevel.common.domain.SupplyCode;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashSet;
import java.util.Set;

public class SupplyCodeSet extends ClientCodeSet {

    /**
     * Stays null until setCodes runs, whereas codeGroups starts as an empty set.
     */
    private Set<Codeable> codes;

    protected Set<CodeGroup> codeGroups = new HashSet<>();

    @Override
    public Set<CodeGroup> getCodeGroups(){
        return codeGroups;
    }

    @Override
    public Set<Codeable> getCodes(){
        return codes;
    }

    @Override
    public DimensionBaseObject makeNewCode(){
        SupplyCode sc = new SupplyCode();
        sc.setCodeSet(this);
        return sc;
    }

    @Override
    public CodeGroup makeNewCodeGroup(){
        CodeGroup cg = new SupplyCodeGroup();
        cg.setCodeSet(this);
        return cg;
    }

    /**
     * Replaces the set reference, so later changes to the caller's set show through getCodeGroups.
     */
    public void setCodeGroups(Set<CodeGroup> codeGroups){
        this.codeGroups = codeGroups;
    }

    public void setCodes(Set<Codeable> codes){
        this.codes = codes;
    }

    @Override
    public DimensionsEnum getDimensionsEnum(){
        return DimensionsEnum.SUPPLY_CODE;
    }

}
