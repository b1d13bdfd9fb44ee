/*
 * Models a financial set code group under access control. Each constructor registers the key
 * financialSetCodeGroup in the inherited criteria attribute map. Links to codeables and to other
 * financial set groups come from the two factory methods and are kept in insertion-ordered sets.
 * Both code set accessors throw, and a deletion flag is written through setForDeletion and read
 * through isDeletable.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.security.acl.AclAware;

import java.util.LinkedHashSet;
import java.util.Set;

public class FinancialSetCodeGroup extends CodeGroup implements AclAware
{
    /**
     * False by default, so isDeletable reports false until setForDeletion(true) runs.
     */
    private boolean deletable = false;

    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
    private Set<CodeGroupJn>           children               = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn>           parents                = new LinkedHashSet<CodeGroupJn>();

    public FinancialSetCodeGroup()
    {
        super();
        // Adds the marker key with an empty value; both constructors do this, so every group built
        // through them carries the same entry.
        criteriaAttributeMap.put("financialSetCodeGroup", "");
    }

    public FinancialSetCodeGroup(String key)
    {
        super(key);
        criteriaAttributeMap.put("financialSetCodeGroup", "");
    }

    /**
     * Returns the join type that ties a financial set to this group, so generic code can add
     * members without knowing the concrete class.
     */
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
    {
        return new CodeGroupFinancialSetJoin();
    }

    public CodeGroupJn createCodeGroupJn()
    {
        return new FinancialSetCodeGroupJn();
    }

    public Set<CodeGroupJn> getChildren()
    {
        return children;
    }

    public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins()
    {
        return codeGroupCodeableJoins;
    }

    /**
     * No code set exists for this group type; both reading and writing it throw
     * UnsupportedOperationException.
     */
    public CodeSet getCodeSet()
    {
        throw new UnsupportedOperationException();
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

    public void setCodeSet( CodeSet cs )
    {
        throw new UnsupportedOperationException();
    }

    public void setParents( Set<CodeGroupJn> parents )
    {
        this.parents = parents;
    }

    @Override
    public DimensionsEnum getDimensionsEnum()
    {
        return DimensionsEnum.FINANCIAL_SET;
    }

    @Override
    public boolean isDeletable()
    {
        return deletable;
    }

    public boolean isRecursive()
    {
        return false;
    }

    /**
     * Sets the flag read by isDeletable.
     */
    public void setForDeletion(boolean deletable)
    {
        this.deletable = deletable;
    }
}
