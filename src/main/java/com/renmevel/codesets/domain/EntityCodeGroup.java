/*
 * Models an entity code group, a leaf group under access control whose code set is always absent.
 * It links to codeables through join objects made by createCodeGroupCodeableJoin and to other
 * entity groups through join objects made by createCodeGroupJn. Parent and child links are kept in
 * two separate sets. The group also carries a deletion flag that callers set through
 * setForDeletion and read through isDeletable.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.security.acl.AclAware;

import java.util.LinkedHashSet;
import java.util.Set;

public class EntityCodeGroup extends SecurableLeafCodeGroup implements AclAware {

    /**
     * Starts false, so a new group reports not deletable until setForDeletion(true) is called.
     */
    private boolean deletable = false;
    /**
     * LinkedHashSet keeps links in the order they were added; the setters below replace the whole
     * set rather than copying into it.
     */
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
    private Set<CodeGroupJn> children                         = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn> parents                          = new LinkedHashSet<CodeGroupJn>();

    public EntityCodeGroup() {
        super();
    }

    public EntityCodeGroup(String key) {
        super(key);
    }

    /**
     * Factory for the codeable link type of this group, so generic code can add members without
     * knowing the concrete group class.
     */
    public CodeGroupCodeableJoin createCodeGroupCodeableJoin() {
        return new CodeGroupEntityJoin();
    }

    public CodeGroupJn createCodeGroupJn() {
        return new EntityCodeGroupJn();
    }

    public Set<CodeGroupJn> getChildren() {
        return children;
    }

    public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins() {
        return codeGroupCodeableJoins;
    }

    /**
     * This group has no code set: reading gives null, while setCodeSet throws instead of storing a
     * value.
     */
    public CodeSet getCodeSet() {
        return null;
    }

    public Set<CodeGroupJn> getParents() {
        return parents;
    }

    public void setChildren(Set<CodeGroupJn> children) {
        this.children = children;
    }

    public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins) {
        this.codeGroupCodeableJoins = codeGroupCodeableJoins;
    }

    public void setCodeSet(CodeSet cs) {
        throw new UnsupportedOperationException();
    }

    public void setParents(Set<CodeGroupJn> parents) {
        this.parents = parents;
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.ENTITY;
    }

    @Override
    public boolean isDeletable() {
        return deletable;
    }

    public boolean isRecursive() {
        return false;
    }


    /**
     * Writes the flag that isDeletable returns.
     */
    public void setForDeletion(boolean deletable) {
        this.deletable = deletable;
    }

}
