/*
 * Groups care delivery network members without any code set. It keeps insertion-ordered member
 * joins and parent and child links, and makes the matching join types for each. Both code-set
 * accessors throw, so callers must branch on the dimension before reaching them.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class CareDeliveryNetworkCodeGroup extends CodeGroup
{
    /**
     * All three sets start empty, so members and links can be added to a new group at once.
     */
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
    private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();

    public CareDeliveryNetworkCodeGroup() {}

    /**
     * @param code
     */
    public CareDeliveryNetworkCodeGroup(String code) {
        super(code);
    }

    @Override
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin() {

        // The membership link type created here is CodeGroupCareDeliveryNetworkJoin.
        return new CodeGroupCareDeliveryNetworkJoin();
    }

    @Override
    public CodeGroupJn createCodeGroupJn() {
        // Child links are CareDeliveryNetworkCodeGroupJn, which casts both ends to this class, so
        // only groups of this type can be joined.
        return new CareDeliveryNetworkCodeGroupJn();
    }

    /**
     * @return the children
     */
    @Override
    public Set<CodeGroupJn> getChildren() {
        return children;
    }

    /**
     * @return the codeGroupCodeableJoins
     */
    @Override
    public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins() {
        return codeGroupCodeableJoins;
    }

    /**
     * Not supported.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public CodeSet getCodeSet() {
        // Throws instead of returning null, so code that reads code sets across group types must
        // skip this dimension.
        throw new UnsupportedOperationException();
    }

    /**
     * @return the parents
     */
    @Override
    public Set<CodeGroupJn> getParents() {
        return parents;
    }

    /**
     * @param children
     *            the children to set
     */
    @Override
    public void setChildren(Set<CodeGroupJn> children) {
        this.children = children;
    }

    /**
     * @param codeGroupCodeableJoins
     *            the codeGroupCodeableJoins to set
     */
    @Override
    public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins) {
        this.codeGroupCodeableJoins = codeGroupCodeableJoins;
    }

    /**
     * Not supported.
     *
     * @param cs
     */
    @Override
    public void setCodeSet(CodeSet cs) {
        // Refuses every argument, null included, so a code set can never be assigned to this
        // group.
        throw new UnsupportedOperationException();
    }

    /**
     * @param parents
     *            the parents to set
     */
    @Override
    public void setParents(Set<CodeGroupJn> parents) {
        this.parents = parents;
    }

    @Override
    public DimensionsEnum getDimensionsEnum()
    {
        // CARE_DELIVERY_NETWORK is the value to test before calling the code-set accessors.
        return DimensionsEnum.CARE_DELIVERY_NETWORK;
    }
}
