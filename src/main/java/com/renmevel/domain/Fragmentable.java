/*
 * Contract for objects that build a DimensionMap fragment from split points.
 */
package com.renmevel.domain;

import java.util.List;

public interface Fragmentable {
	
	public DimensionMap getFragmentaryItem(List<Integer> fragmentSplitPoints) ;

}
