/*
 * Declares what a selector item offers: its EnumSelectable type, a string key, its display
 * attribute names with their SDL and values, and its association parents, held one per
 * EnumSelectable.
 */
package com.renmevel.selector.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.domain.GroupInterface;

import java.util.List;
import java.util.Map;

public interface Selectable extends GroupInterface<Selectable> {

    public EnumSelectable getEnumSelectable();
    
    public String getKey();


    // display field methods
    public List<String> getDisplayAttributes();
    public String getDisplayAttributeSDL(String attrName);
    public String getDisplayValue(String attrName);
    

    public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap();
    
    public void addAssociationParent(SelectableAssociation parent);

}
