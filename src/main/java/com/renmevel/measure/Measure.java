package com.renmevel.measure;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Displayable;
import com.renmevel.selector.domain.Selectable;

import java.util.List;

/**
 * A quantity that can be reported and selected, with its dimensions and how it aggregates.
 */
public interface Measure extends Displayable, Codeable, Selectable {
	
	public List<DimensionDescriptor> getDimensionality();
	
	public AdditivityEnum getAdditivity();
	
	public boolean isEditable();
	
	/**
	 * Measures this one is computed from; null for a basic measure tied to one stored item.
	 */
	public List<Measure> dependsOn();

    public DimensionsEnum getComparisonDimension();  // used when one measure is related to others, eg, formula measure, + bug-budget for YOC

}
