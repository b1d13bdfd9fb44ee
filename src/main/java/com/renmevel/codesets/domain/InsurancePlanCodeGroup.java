/*
 * Models an insurance plan code group that belongs to an InsurancePlanCodeSet. It links to
 * codeables and to other insurance plan groups through join objects made by its two factory
 * methods. Parent and child links are kept in separate insertion-ordered sets. The code set is
 * stored with its concrete type, and setCodeSet casts its argument to that type.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class InsurancePlanCodeGroup extends CodeGroup
{
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
    /**
     * Null until setCodeSet runs; InsurancePlanCodeSet.makeNewCodeGroup sets it straight after
     * construction.
     */
    private InsurancePlanCodeSet codeSet;
    private Set<CodeGroupJn> children                         = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn> parents                          = new LinkedHashSet<CodeGroupJn>();

    public InsurancePlanCodeGroup()
    {
        super();
    }

    public InsurancePlanCodeGroup(String key)
    {
        super(key);
    }

    /**
     * Supplies the insurance plan join type, so generic code can add plans to this group without
     * naming this class.
     */
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
    {
        return new CodeGroupInsurancePlanJoin();
    }

    public CodeGroupJn createCodeGroupJn()
    {
        return new InsurancePlanCodeGroupJn();
    }

    public Set<CodeGroupJn> getChildren()
    {
        return children;
    }

    public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins()
    {
        return codeGroupCodeableJoins;
    }

    public CodeSet getCodeSet()
    {
        return codeSet;
    }

    public Set<CodeGroupJn> getParents()
    {
        return parents;
    }

    public void setChildren( Set<CodeGroupJn> children )
    {
        this.children = children;
    }

    public void setCodeGroupCodeableJoins( Set<CodeGroupCodeableJoin> codeGroupCodeableJoins )
    {
        this.codeGroupCodeableJoins = codeGroupCodeableJoins;
    }

    /**
     * The cast accepts null or an InsurancePlanCodeSet; a code set of any other kind throws
     * ClassCastException.
     */
    public void setCodeSet( CodeSet cs )
    {
        this.codeSet = (InsurancePlanCodeSet) cs;
    }

    public void setParents( Set<CodeGroupJn> parents )
    {
        this.parents = parents;
    }

    @Override
    public DimensionsEnum getDimensionsEnum()
    {
        // Places this group in the same dimension value as InsurancePlanCodeSet.
        return DimensionsEnum.INSURANCE_PLAN_V4;
    }

}
