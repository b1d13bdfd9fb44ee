package com.renmevel.common.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.domain.EntryWrapper;

/**
 * A row of values that can be looked up by dimension and packed into entry wrappers.
 */
public interface LineItem {

	/**Retrieve an object implementing DimensionInterface using the provided identifier
	 * @param dimensionEnum the dimension to look up
	 * @return a dimension interface
	 */
	public DimensionInterface getDimension(DimensionsEnum dimensionEnum);

	/**Given an array of doubles, pack them into an array of EntryWrappers at the supplied sub entry type, optionally
	 * unpacking into component spread cell bits.
	 * @param doubles
	 * @param subEntryType - the sub entry type
	 * @param unpack - iff <b>true</b> unpack into component spread cell bits
	 * @return the packed wrappers
	 */
 	public EntryWrapper[] itsAWrap(Object [] doubles, EntryType subEntryType, boolean unpack);
 	
	/**Given an array of doubles, pack them into an array of EntryWrappers for the supplied measure unit, optionally
	 * unpacking into component spread cell bits.
	 * @param doubles
	 * @param measureUnit - the measure unit.
	 * @param unpack - iff <b>true</b> unpack into component spread cell bits
	 * @return the packed wrappers
	 */
 	public EntryWrapper[] itsAWrap(Object [] doubles, MeasureUnit measureUnit, boolean unpack);

}
