/*
 * Holds three parallel lists that share one index: attribute names, their SDL strings and relative
 * column widths. The two-list constructor and the two-argument mapping method recompute the widths
 * through normalizeFieldWidths. The three-argument variants keep the widths the caller gives.
 */
package com.renmevel.selector.utils;

import java.util.ArrayList;
import java.util.List;

public class SelectorDisplayConfig {

	private List<String> dispAttrList;
	private List<String> dispAttrSDLList;
	private List<Integer> dispRelWidthList;

	public SelectorDisplayConfig() {
		dispAttrList = new ArrayList<String>();
		dispAttrSDLList = new ArrayList<String>();
		dispRelWidthList = new ArrayList<Integer>();
	}

	public SelectorDisplayConfig(final List<String> dispAttrList, final List<String> dispAttrSDLList) {
		this.dispAttrList = dispAttrList;
		this.dispAttrSDLList = dispAttrSDLList;
		this.dispRelWidthList = new ArrayList<Integer>();
		this.normalizeFieldWidths();
	}
	
	public SelectorDisplayConfig(final List<String> dispAttrList, final List<String> dispAttrSDLList,
			final List<Integer> dispRelWidthList) {
		this.dispAttrList = dispAttrList;
		this.dispAttrSDLList = dispAttrSDLList;
		this.dispRelWidthList = dispRelWidthList;
	}	
	
	public void addAttributeMapping(final String attribute, final String attributeSDL) {
		dispAttrList.add(attribute);
		dispAttrSDLList.add(attributeSDL);
        // Every existing width is overwritten here, so widths set earlier through the
        // three-argument overload are lost.
        this.normalizeFieldWidths();		
	}	

	public void addAttributeMapping(final String attribute, final String attributeSDL, final Integer relWidth) {
		dispAttrList.add(attribute);
		dispAttrSDLList.add(attributeSDL);
		dispRelWidthList.add(relWidth);
	}	

	public List<String> getDispAttrList() {
		return dispAttrList;
	}

	public void setDispAttrList(final List<String> dispAttrList) {
		this.dispAttrList = dispAttrList;
	}

	public List<String> getDispAttrSDLList() {
		return dispAttrSDLList;
	}

	public void setDispAttrSDLList(final List<String> dispAttrSDLList) {
		this.dispAttrSDLList = dispAttrSDLList;
	}
	
	/**
	 * Linear search over the attribute names that returns the SDL at the matching index, or an
	 * empty string when the property is absent.
	 */
	public String getDispAttrSDL(final String property) {
		for(int i = 0; i < dispAttrList.size(); i++) {
			if(dispAttrList.get(i).equals(property))
				return dispAttrSDLList.get(i);
		}	
		return "";
	}
	
	// first column gets 30%, the rest share 70%; a single column gets 100%
	private void normalizeFieldWidths() {
        final int n = dispAttrList.size();
		// Widths are reset to zeros whenever their count no longer matches the attributes, so the
		// indexed set calls below stay in range. With no attributes the list is left empty.
		if(dispRelWidthList.size() != n) {
			dispRelWidthList.clear();
			for(int i = 0; i < n; i++)
                dispRelWidthList.add(i, 0);		
		}
				
		if(n == 1) {
			dispRelWidthList.set(0, 100);
        } else if(n > 1){
			dispRelWidthList.set(0, 30);
            // Integer division can leave the total under 100: with four columns, 70 / 3 gives 23,
            // so the widths are 30, 23, 23, 23.
            final Integer split = Integer.valueOf((70 / (n - 1)));			
			for(int m = 0; m < n - 1; m++) {
				dispRelWidthList.set(m + 1, split);					
			}	
     	}
	}	
 
	public List<Integer> getRelWidthList() {
		return dispRelWidthList;
	}

    public int size() {
        return dispAttrList.size();
    }
}
