/*
 * Contract for a named hierarchy of editable groups, giving its identifying text, one root group
 * and the groups it contains.
 */
package com.renmevel.codesets.domain;

import com.renmevel.proxy.GroupEditable;

import java.util.List;

public interface Hierarchy<T extends GroupEditable>
{
    public String getCode();

    public String getDescription();

    public String getColumnLabel();

    public String getName();

    public String getKey();

    /**
     * Entry point into the hierarchy; getContainedGroups gives a flat list of member groups.
     */
    public T getRootGroup();


    public List<T> getContainedGroups();
}
