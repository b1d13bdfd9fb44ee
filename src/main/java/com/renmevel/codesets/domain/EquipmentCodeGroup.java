/*
 * Models an equipment code group that links to codeables and to other equipment groups through
 * join objects built by its two factory methods. Parent and child links are kept in separate
 * insertion-ordered sets. It has no code set: both code set accessors throw.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class EquipmentCodeGroup extends CodeGroup
{
    /**
     * The setters replace these sets outright, so a caller that passes null leaves the getters
     * returning null.
     */
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
    private Set<CodeGroupJn> children                         = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn> parents                          = new LinkedHashSet<CodeGroupJn>();

    /**
     * Supplies the codeable join type for equipment codes, letting shared group logic create
     * members without naming this class.
     */
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
    {
        return new CodeGroupEquipmentCodeJoin();
    }

    public CodeGroupJn createCodeGroupJn()
    {
        return new EquipmentCodeGroupJn();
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
     * Unlike some other group types, both reading and writing the code set throw
     * UnsupportedOperationException, so callers must not touch the code set of an equipment group.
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
        // Identifies this group as belonging to the equipment code dimension.
        return DimensionsEnum.EQUIPMENT_CODE;
    }

}
