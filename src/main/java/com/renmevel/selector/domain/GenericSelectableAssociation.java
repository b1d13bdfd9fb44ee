package com.renmevel.selector.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.EnumSelectable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericSelectableAssociation extends GenericSelectable implements SelectableAssociation {

	/**
	 * Maps each sub-dimension to its selected values; it is built with the instance and never
	 * reassigned, so the null checks below never fail.
	 */
	private Map<EnumSelectable, List<Selectable>> subSelectableMap = new HashMap<EnumSelectable, List<Selectable>>();
	
    /**
     * Construct a GenericSelectableAssociation given the selectableObject, which is assumed to be
     * a subclass of a DimensionInterface.
     * 
     * If null is passed in, a null is returned.
     * 
     * @param inDi - object to wrap
     * @return GenericSelectableAssociation instance, null if null is passed in
     */
    public static GenericSelectableAssociation convertToGenericSelectableAssociation(DimensionInterface inDi) {
        if (inDi == null) {
            return null;
        }
        
        return new GenericSelectableAssociation(inDi);
    }
    
    /**
     * Convert the given list of selectableObjects to a list of GenericSelectableAssociations
     * 
     * If the input list is null, it will return null.
     * All items that are null will be ignored and not added to the resulting list.
     * 
     * @param inList - list of or partial list of DimensionInterface obects
     * @return List of GenericSelectableAssociations.
     */
    public static List<SelectableAssociation> convertToGenericAssociationList(List<DimensionInterface> inList) {
        // Unlike convertToSelectableList, a null input list gives null here, not an empty list.
        if (inList == null) {
            return null;
        }
        
        List<SelectableAssociation> outList = new ArrayList<SelectableAssociation>();
        for (DimensionInterface di : inList) {
            if (di == null) {
                continue;
            }
            outList.add(new GenericSelectableAssociation(di));
        }
        
        return outList;
    }
	
	public GenericSelectableAssociation(DimensionInterface selectableObject) {
		super(selectableObject);
	}
	
	/* (non-Javadoc)
	 * @see com.renmevel.selector.domain.SelectableAssociation#setSubSelectableValues(com.renmevel.domain.EnumSelectable, java.util.List)
	 */
	@Override
	public void setSubSelectableValues(EnumSelectable subSelectableEnum,
			List<Selectable> selectedSubSelectableValue) {
		subSelectableMap.put(subSelectableEnum, selectedSubSelectableValue);
		// Every non-null value then records this association as its parent, which can call back
		// into setSubSelectableValues.
		if (selectedSubSelectableValue != null) {
			processAssociation(selectedSubSelectableValue);
		}
	}

	/* (non-Javadoc)
	 * @see com.renmevel.selector.domain.SelectableAssociation#getSubSelectableEnums()
	 */
	@Override
	public List<EnumSelectable> getSubSelectableEnums() {
		if (subSelectableMap != null && !subSelectableMap.isEmpty()) {
			List<EnumSelectable> list = new ArrayList<EnumSelectable>();
			list.addAll(subSelectableMap.keySet());
			return list;
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.renmevel.selector.domain.SelectableAssociation#getSubSelectableValues(com.renmevel.domain.EnumSelectable)
	 */
	@Override
	public List<Selectable> getSubSelectableValues(EnumSelectable subSelectableEnum) {
		if (subSelectableMap != null && !subSelectableMap.isEmpty()) {
			return subSelectableMap.get(subSelectableEnum);
		} else {
			return null;
		}
	}
	
	
	@Override
	public String getKey() {
		StringBuffer sb = new StringBuffer();
		// The base key is added only when the enum is known; otherwise the key holds only the
		// sub-selection part.
		if (getEnumSelectable() != null) {
			sb.append(super.getKey());
		}
		int count = 0;
		if (subSelectableMap != null && !subSelectableMap.isEmpty()) {
			// The key follows HashMap iteration order, so the same selections do not always yield
			// the same key string. For example, "<base>7$$k1,k2" for enum id 7 with values k1 and
			// k2.
			for (EnumSelectable dim : subSelectableMap.keySet()) {
				if (count > 0) {
					sb.append(",");
				}
				count++;
				sb.append(dim.getId());
				sb.append("$$");
				if (subSelectableMap.get(dim) != null && !subSelectableMap.get(dim).isEmpty()) {
					int valCnt = 0;
					for (Selectable val : subSelectableMap.get(dim)) {
						if (valCnt > 0) {
							sb.append(",");
						}
						valCnt++;
						sb.append(val.getKey());
					}
				} else {
					// A missing or empty value list is written as the literal "null".
					sb.append("null");
				}				
			}
		}
		return sb.toString();
	}
	
	private void processAssociation(List<Selectable> selectedSubSelectableValue) {
		// Throws NullPointerException if the list itself is null; null entries inside it are
		// skipped.
		for (Selectable sel : selectedSubSelectableValue) {
			if (sel != null) {
				sel.addAssociationParent(this);
			}
		}
	}

	


}
