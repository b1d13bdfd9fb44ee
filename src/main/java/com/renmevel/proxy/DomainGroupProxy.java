/*
 * Groups dimension members under one proxy, keeping an ordered list of direct children beside two
 * objectId-keyed maps that split them into atomic members and subgroups. addMember fills the list
 * and the matching map together, and removeMember clears an id from all three. addAtomicChild and
 * addGroupChild write only the maps. The list-based queries split direct children by isGroup,
 * while the map-based ones return map values without walking into subgroups. Setting the hierarchy
 * flag makes the group serve as its own hierarchy root, and the bulk setters throw
 * UnsupportedOperationException.
 */
package com.renmevel.proxy;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.DimensionInterfaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code DomainGroupProxy} is a {@code DomainProxy} which also implements the
 * hierarchy interface {@code Hierarchy<DomainGroupProxy>}
 */
public class DomainGroupProxy extends DomainProxy implements Hierarchy<DomainGroupProxy>, GroupEditable {

    //--
    //-- when false, getRootGroup returns null
    //--
    private boolean isHerarchy;

    /**
     * Holds the proxies in the order addMember received them; getAllChildren returns this list
     * itself, not a copy.
     */
    private List<DimensionInterface> immediateAllChildren = new ArrayList<>();

    /**
     * Keyed by objectId, so each id appears at most once per map; the maps are public and can be
     * changed without touching the ordered list.
     */
    public Map<Long, DomainGroupProxy> groupChildren = new HashMap<Long, DomainGroupProxy>();
    public Map<Long, DomainProxy> atomicChildren = new HashMap<Long, DomainProxy>();


    /**
     * Kept only through setParent; addMember and addGroupChild do not set it on the child.
     */
    private DomainGroupProxy parent;


    public DomainGroupProxy getParent() {
        return parent;
    }

    public void setParent(DomainGroupProxy parent) {
        this.parent = parent;
    }

    //----------------------------------------------------------------------------------------------------------------------------
    public DomainGroupProxy(final ProxyEnum proxyEnum) {
        super(proxyEnum);
    }

    //----------------------------------------------------------------------------------------------------------------------------
    public DomainGroupProxy(final Long objectId, final ProxyEnum proxyEnum) {
        super(objectId, proxyEnum);
    }

    //----------------------------------------------------------------------------------------------------------------------------
    public DomainGroupProxy(final Long objectId, final ProxyEnum proxyEnum, String code) {
        super(objectId, proxyEnum, code);
    }

    //----------------------------------------------------------------------------------------------------------------------------
    public DomainGroupProxy(final Long objectId, final ProxyEnum proxyEnum, final String code, final String description) {
        super(objectId, proxyEnum, code, description);
    }




    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public List<DimensionInterface> getImmediateChildren() {
        // Keeps only the direct children that are groups; items are returned by getMembers
        // instead.
        List<DimensionInterface> immediateGroups = new ArrayList<>();
        for(DimensionInterface itemOrGroup: this.immediateAllChildren) {
            if(itemOrGroup.isGroup()) { immediateGroups.add(itemOrGroup); }
        }
        return immediateGroups;
    }

    /**
     * the atomic children and the group children of this group
     * @return
     */
    @Override
    public List<DimensionInterface> getAllDescendents() {
        // Direct children only, read from the maps with atomic ones first; the members of
        // subgroups are not included, and map order is not insertion order.
        List<DimensionInterface> all = new ArrayList<>();
        if(this.atomicChildren != null && !this.atomicChildren.isEmpty()) { all.addAll(this.atomicChildren.values());  }
        if(this.groupChildren != null && !this.groupChildren.isEmpty()) { all.addAll(this.groupChildren.values());  }
        return all;
    }

    @Override
    public List<DimensionInterface> getLastDescendents() {
        // Returns only the atomic map's values, taken from this group alone.
        return DimensionInterfaceUtil.convert(new ArrayList(atomicChildren.values()), DimensionInterface.class);
    }

    public void setAllDescendents(List<DimensionInterface> allDescendents) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<DimensionInterface> getAllChildren() {
        return this.immediateAllChildren;
    }


    /**
     * return all the items in this group, not including the items in the groups
     * in this group
     *
     * @return
     */
    @Override
    public List<DimensionInterface> getMembers() {
        List<DimensionInterface> immediateItems = new ArrayList<>();
        for(DimensionInterface itemOrGroup: this.immediateAllChildren) {
            if( ! itemOrGroup.isGroup()) { immediateItems.add(itemOrGroup); }
        }
        return immediateItems;
    }

    /**
     *
     * @param herarchy
     * ---
     * when set to true this group is returned as its own root group
     */
    public void setHerarchy(boolean herarchy) {
        this.isHerarchy = herarchy;
    }

    public boolean isHierarchy() {
        return this.isHerarchy;
    }

    @Override
    public String getColumnLabel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getName() {
        return description;
    }


    @Override
    public DomainGroupProxy getRootGroup() {
        // Without the flag this group reports no root, so DomainProxy.getParentInHierarchy returns
        // null when given this group as the hierarchy.
        if(this.isHerarchy) return this;
        return null;
    }

    public List<DomainGroupProxy> getGroupChildren() {
        return DimensionInterfaceUtil.convert(new ArrayList(groupChildren.values()), DimensionInterface.class);
    }

    public void setGroupChildren(List<DomainGroupProxy> groupChildren) {
        throw new UnsupportedOperationException();
    }

    public void addGroupChild(DomainGroupProxy groupChild) {
        // Writes only the map, so the child shows in getAllDescendents and getGroupChildren but
        // not in getAllChildren or getImmediateChildren; a later child with the same id replaces
        // it.
        groupChildren.put(groupChild.getObjectId(), groupChild);
    }

    public void addAtomicChild(DomainProxy atomicChild) {
        atomicChildren.put(atomicChild.getObjectId(), atomicChild);
    }

    @Override
    public void setMembers(List<DimensionInterface> members) {
        throw new UnsupportedOperationException();
    }


    /**
     * add DGP, DPO's, and groups
     *
     * @param member  might not be Persistent (DGP)
     */
    @Override
    public void addMember(final DimensionInterface member) {
        if(immediateAllChildren == null) immediateAllChildren = new ArrayList<>();

        // The member must be a BaseObject; its id decides both duplicate detection and which map
        // entry it gets.
        Long newObjectId = ((BaseObject) member).getObjectId();
        DomainProxy newProxy = null;

        if(newObjectId != null) {
            // An id already in the matching map leaves newProxy null, so a duplicate is ignored by
            // both the list and the map.
            if (!member.isGroup() && !atomicChildren.containsKey(newObjectId)) {
                //BUT anyways, it could be a DGP for an atomic child...
                if (member instanceof DomainProxy) {
                    newProxy = (DomainProxy) member;
                } else {
                    // A plain domain object is wrapped, so the map and the list hold a DomainProxy
                    // copy rather than the object passed in.
                    newProxy = new DomainProxy(member);
                }
                atomicChildren.put(newObjectId, newProxy);
            } else if (member.isGroup() && !groupChildren.containsKey(newObjectId)) {
                // Groups must already be DomainGroupProxy instances; other groups are rejected
                // rather than wrapped.
                if(!(member instanceof DomainGroupProxy)) {
                    throw new UnsupportedOperationException("can't add non-DomainGroupProxy group to member."); }
                newProxy = (DomainGroupProxy) member;
                groupChildren.put(newObjectId, (DomainGroupProxy)newProxy);
            }

            // The list receives the same object the map holds, which keeps the two in step.
            if(newProxy != null) { immediateAllChildren.add(newProxy); }

        } else {
            // A member without an id cannot be keyed in the maps, so it is rejected.
            throw new UnsupportedOperationException("can't add null objectId member.");
        }
    }

    /**
     * member might be NON-Persistent
     * @param member
     */
    @Override
    public void removeMember(DimensionInterface member) {
        if(member == null) return;
        if(immediateAllChildren == null || immediateAllChildren.isEmpty()) return;
        Long idToRemove = ((BaseObject)member).getObjectId();
        if(idToRemove == null) return;

        // contains relies on equals. When no element matches that way, the loop below looks for
        // one with the same objectId, as with a plain object whose wrapper was stored.
        if(immediateAllChildren.contains(member)) {
            immediateAllChildren.remove(member);
        }else {
            //Need to check here in a different way because we could be awaiting for an instance with the same Id but not the same
            //instance
            DimensionInterface child = null;
            for (DimensionInterface di : immediateAllChildren) {
                // Ids in the list are never null because addMember rejects them; if several
                // children share the id, only the last one is removed.
                if (((BaseObject) di).getObjectId().equals(((BaseObject) member).getObjectId())) {
                    child = di;
                }
            }
            if (child != null) {
                immediateAllChildren.remove(child);
            }
        }
        // Both maps lose the id even when nothing was found in the list, which also clears entries
        // made by addAtomicChild or addGroupChild.
        atomicChildren.remove(((BaseObject) member).getObjectId());
        groupChildren.remove(((BaseObject) member).getObjectId());

    }

    @Override
    public List<DomainGroupProxy> getContainedGroups() {
        return getGroupChildren();
    }



	/*---------------------------------------------------------*/

    public String getKey() {

        // Books, panels and key statistics are keyed by their bare code. Other dimensions use the
        // DomainProxy key, for example "GL_4000" for code "4000" in a code set with code "GL".
        if(DimensionsEnum.BOOK != this.getDimensionsEnum() && DimensionsEnum.PANEL != this.getDimensionsEnum() && DimensionsEnum.KEY_STATISTIC != this.getDimensionsEnum()) {
            return super.getKey();
        }
        else {
            return this.getCode();
        }

    }
}
