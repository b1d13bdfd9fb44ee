/*
 * Models a key statistic code group that links to codeables and to other key statistic groups
 * through join objects built by its two factory methods. Parent and child links are kept in
 * separate insertion-ordered sets. It has no code set, so both code set accessors throw.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class KeyStatisticCodeGroup extends CodeGroup
{
    /**
     * The setters replace these sets outright rather than copying elements into them.
     */
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
    private Set<CodeGroupJn> children                         = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn> parents                          = new LinkedHashSet<CodeGroupJn>();

    public KeyStatisticCodeGroup()
    {
        super();
    }

    public KeyStatisticCodeGroup(String key)
    {
        super(key);
    }

    /**
     * Supplies the key statistic join type, so generic code can add members without naming this
     * class.
     */
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
    {
        return new CodeGroupKeyStatisticJoin();
    }

    public CodeGroupJn createCodeGroupJn()
    {
        return new KeyStatisticCodeGroupJn();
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
     * Reading and writing the code set both throw UnsupportedOperationException for this group
     * type.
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
        // Places this group in the key statistic dimension.
        return DimensionsEnum.KEY_STATISTIC;
    }

}
