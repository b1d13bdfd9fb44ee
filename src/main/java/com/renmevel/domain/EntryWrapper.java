package com.renmevel.domain;

import com.renmevel.spreadsheet.StoplightingState;

/**
 * 
 * Wrapper for cell based entries, contains meta data that should be associated
 * with the entry, meaning that the Type describes valid values that should go
 * here (i.e. for writing data into the cell); making it easier to utilize or display the
 * contents by any viewer.
 * 
 */
public interface EntryWrapper{	
	
	/**
	 * 
	 * @return the type of entry.
	 */
	public EntryType getType();

	/**
	 * 
	 * @return true if the entry should be made editable in the context of a
	 *         display context.
	 */
	public boolean isEditable();

	/**
	 * 
	 * @return the value of this cell, may or may not be an EnumDisplayable,
	 *         check type to establish contract.
	 */
	public Object getValue();
	
	/**
	 * 
	 * @return the displayable value of this cell, may or may not be an EnumDisplayable,
	 *         check type to establish contract.
	 */
	public Object getDisplayValue();

	/**
	 * State used when coloring this cell for stoplighting.
	 */
	public StoplightingState getStoplightingState();
	
	/**
	 * True when this cell's data should be left out of the stoplighting suppression algorithm.
	 */
	public boolean ignoreForSuppression();

}
