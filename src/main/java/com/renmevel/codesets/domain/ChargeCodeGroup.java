/*
 * Groups charge codes within one ChargeCodeSet. It keeps insertion-ordered member joins and parent
 * and child links, makes CodeGroupChargeCodeJoin for members and ChargeCodeGroupJn for child
 * links, and keeps a deletion flag set through setForDeletion.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.security.acl.AclAware;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A CodeGroup of charge codes that belongs to a ChargeCodeSet.
 *
 */
public class ChargeCodeGroup extends CodeGroup implements AclAware
{
    /**
     * The sets start empty so members and links can be added without null checks, and iteration
     * follows insertion order.
     */
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
    /**
     * Typed as ChargeCodeSet, so only charge code sets can be held here.
     */
    private ChargeCodeSet codeSet;
    private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();
    /**
     * False until setForDeletion changes it, and isDeletable returns it unchanged.
     */
    private boolean deletable = false;

    public ChargeCodeGroup()
    {
        super();
        // Puts the chargeCodeGroup key with an empty value into the inherited criteria attribute
        // map; both constructors do this so every instance carries the key.
        criteriaAttributeMap.put("chargeCodeGroup", "");
    }

    /**
     * @param code
     */
    public ChargeCodeGroup(String code)
    {
        super(code);
        criteriaAttributeMap.put("chargeCodeGroup", "");
    }

    /**
     * @return the codeGroupCodeableJoins
     */
    @Override
    public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins()
    {
        return codeGroupCodeableJoins;
    }

    /**
     * @param codeGroupCodeableJoins
     *            the codeGroupCodeableJoins to set
     */
    @Override
    public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins)
    {
        this.codeGroupCodeableJoins = codeGroupCodeableJoins;
    }

    /**
     * @return the codeSet
     */
    @Override
    public CodeSet getCodeSet()
    {
        return codeSet;
    }

    /**
     * @param cs
     *            the codeSet to set
     */
    @Override
    public void setCodeSet(CodeSet cs)
    {
        // The cast throws ClassCastException for a code set of any other type, while null clears
        // the field.
        this.codeSet = (ChargeCodeSet) cs;
    }

    /**
     * @return the children
     */
    @Override
    public Set<CodeGroupJn> getChildren()
    {
        return children;
    }

    /**
     * @param children
     *            the children to set
     */
    @Override
    public void setChildren(Set<CodeGroupJn> children)
    {
        this.children = children;
    }

    @Override
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
    {
        // Members are recorded as CodeGroupChargeCodeJoin objects.
        return new CodeGroupChargeCodeJoin();
    }

    /**
     * @return the parents
     */
    @Override
    public Set<CodeGroupJn> getParents()
    {
        return parents;
    }

    /**
     * @param parents
     *            the parents to set
     */
    @Override
    public void setParents(Set<CodeGroupJn> parents)
    {
        this.parents = parents;
    }

    @Override
    public CodeGroupJn createCodeGroupJn()
    {
        // Child links come as ChargeCodeGroupJn for this group type.
        return new ChargeCodeGroupJn();
    }

    @Override
    public DimensionsEnum getDimensionsEnum()
    {
        // CHARGE_CODE ties this group to the charge code dimension.
        return DimensionsEnum.CHARGE_CODE;
    }

    @Override
    public boolean isDeletable()
    {
        return deletable;
    }

    @Override
    public boolean isRecursive()
    {
        return false;
    }

    @Override
    @SuppressWarnings(
    {"unused"})
    public void setForDeletion(boolean forDeletion)
    {
        this.deletable = forDeletion;
    }
}
