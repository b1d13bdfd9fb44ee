package com.renmevel.domain;

import com.renmevel.i18n.NumericFormatter;
import com.renmevel.i18n.impl.SimpleDisplayableNumber;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.spreadsheet.StoplightingState;

/**
 * 
 * Wrapper for cell based entries, contains meta data that should be associated
 * with the entry, meaning that the Type describes valid values that should go
 * here (i.e. for writing data into the cell); making it easier to utilize or display the
 * contents by any viewer.
 * 
 */
public class EntryWrapperImpl implements EntryWrapper{	
	
	/**
	 * value is what the type contract checks; displayValue is never checked and starts equal to
	 * value unless given separately.
	 */
	private Object value;
	private Object displayValue;

	@Override
	public Object getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(Object displayValue) {
		this.displayValue = displayValue;
	}

	private EntryType type;
    private boolean editable;
    /**
     * Defaults to NONE so wrappers built without a state never return null from
     * getStoplightingState.
     */
    private StoplightingState stoplightingState = StoplightingState.NONE;
    
    // when set, will ignore the data during stoplighting suppression algorithm
    private boolean ignoreForSuppression = false;
	
    public EntryWrapperImpl(EntryType type, Object value, boolean editable){
		this.type = type;
		this.editable = editable;
		this.value = value;
                this.displayValue = value;
		
		// Checked after the fields are set, so a rejected value throws before the object is usable
		// by the caller.
		type.checkDisplayContract(value);
	}
    
    /**
     * This constructor will allow specification if this value should be ignored by
     * the stoplighting suppression algorithm.
     * @param type
     * @param value
     * @param editable
     * @param ignoreForSuppression
     */
    public EntryWrapperImpl(EntryType type, Object value, boolean editable, boolean ignoreForSuppression){
    	this.type = type;
    	this.editable = editable;
    	this.value = value;
    	this.displayValue = value;
    	this.ignoreForSuppression = ignoreForSuppression;
		
		type.checkDisplayContract(value);
    }
	
    /**
     * Constructor for creating EntryWrapper with a StoplightingState included.
     * 
     * @param type
     * @param value
     * @param editable
     * @param stoplightingState
     */
    public EntryWrapperImpl(EntryType type, Object value, boolean editable, StoplightingState stoplightingState){
        this.type = type;
        this.editable = editable;
        this.value = value;
        this.displayValue = value;
        this.stoplightingState = stoplightingState;
        
        type.checkDisplayContract(value);
    }
    
	/**
	 * @param type
	 * @param value
	 * @param displayValue
	 * @param editable
	 */
	public EntryWrapperImpl(EntryType type, Object value, Object displayValue, boolean editable) {
		this.type = type;
		this.editable = editable;
		this.value = value;
		this.displayValue = displayValue;
		
		// Only value is checked against the type; displayValue may be any object, null included.
		type.checkDisplayContract(value);
	}
        
        /**
         * @param type
         * @param value
         * @param displayValue
         * @param editable
         * @param stoplightingState
         */
        public EntryWrapperImpl(EntryType type, Object value, Object displayValue, boolean editable, StoplightingState stoplightingState) {
                this.type = type;
                this.editable = editable;
                this.value = value;
                this.displayValue = displayValue;
                this.stoplightingState = stoplightingState;
                
                type.checkDisplayContract(value);
        }
	
	/**
	 * Utility for creating a bunch of numeric value entry wrappers
	 * @param nf
	 * @param values
	 * @param editableStart inclusive start point for editable cells.
	 * @param editable set to true of the section to be editable.
	 */
	public static EntryWrapper[] createNumericWrappers(NumericFormatter nf, AbstractNumber[] values, int editableStart, boolean editable){
		// One NUMERIC wrapper per value, in the same order; an empty array gives an empty result.
		// Cells are editable only when editable is true and their index is at least editableStart,
		// so with editableStart 2 and four values only indexes 2 and 3 can be edited; an
		// editableStart of the length or more leaves none editable.
		EntryWrapper[] retWraps = new EntryWrapper[values.length];
		for(int idx = 0; idx < values.length; idx++){
			SimpleDisplayableNumber number = new SimpleDisplayableNumber(nf, values[idx]);
			boolean canEdit = idx >= editableStart && editable;
			retWraps[idx] = new EntryWrapperImpl(EntryType.NUMERIC, number, canEdit);
		}
		return retWraps;
	}
	
	/**
	 * Utility for creating a bunch of numeric value entry wrappers
	 * @param nf
	 * @param values
	 * @param editableStart inclusive start point for editable cells.
	 * @param editable set to true of the section to be editable.
	 * @param stoplightState the StoplightingState to color these cells with.
	 */
	public static EntryWrapper[] createNumericWrappers(NumericFormatter nf, AbstractNumber[] values, int editableStart, boolean editable, StoplightingState stoplightState){
        // Same as the overload above, except every wrapper carries the given stoplighting state.
        EntryWrapper[] retWraps = new EntryWrapper[values.length];
        for(int idx = 0; idx < values.length; idx++){
                SimpleDisplayableNumber number = new SimpleDisplayableNumber(nf, values[idx]);
                boolean canEdit = idx >= editableStart && editable;
                retWraps[idx] = new EntryWrapperImpl(EntryType.NUMERIC, number, canEdit, stoplightState);
        }
        return retWraps;
	}
	
    /**
     * Wrapper utility for creation of numeric entries when one entry is passed instead of an array
     * @param nf
     * @param value
     * @param editable set to true of the section to be editable.
     */
    public static EntryWrapper[] createNumericWrappers(NumericFormatter nf, AbstractNumber value, boolean editable){
            SimpleDisplayableNumber number = new SimpleDisplayableNumber(nf, value);
            EntryWrapper[] retWraps = new EntryWrapper[1];
            retWraps[0] = new EntryWrapperImpl(EntryType.NUMERIC, number, editable);                
        return retWraps;
    }
    
   /**
     * Wrapper utility for creation of numeric entries when one entry is passed instead of an array
     * @param nf
     * @param value
     * @param editable set to true of the section to be editable.
	 * @param stoplightState the StoplightingState to color these cells with.
     */
    public static EntryWrapper[] createNumericWrappers(NumericFormatter nf, AbstractNumber value, boolean editable, StoplightingState stoplightState){
        SimpleDisplayableNumber number = new SimpleDisplayableNumber(nf, value);
        EntryWrapper[] retWraps = new EntryWrapper[1];
        retWraps[0] = new EntryWrapperImpl(EntryType.NUMERIC, number, editable, stoplightState);                
        return retWraps;
    }
    
    /**
     * Wrapper utility for creation of numeric entries with a different value and display value when one entry is passed instead of an array
     * @param nf
     * @param value
     * @param displayValue
     * @param editable set to true of the section to be editable.
     */
    public static EntryWrapper[] createNumericWrappers(NumericFormatter nf, AbstractNumber value, AbstractNumber displayValue, boolean editable){
            SimpleDisplayableNumber number = new SimpleDisplayableNumber(nf, value);
            SimpleDisplayableNumber displayNumber = new SimpleDisplayableNumber(nf, displayValue);
            EntryWrapper[] retWraps = new EntryWrapper[1];
            retWraps[0] = new EntryWrapperImpl(EntryType.NUMERIC, number, displayNumber, editable);                
            return retWraps;
    }
    
    /**
     * Wrapper utility for creation of numeric entries with a different value and display value when one entry is passed instead of an array
     * @param nf
     * @param value
     * @param displayValue
     * @param editable set to true of the section to be editable.
     * @param stoplightState
     */
    public static EntryWrapper[] createNumericWrappers(NumericFormatter nf, AbstractNumber value, AbstractNumber displayValue, boolean editable, StoplightingState stoplightState){
            SimpleDisplayableNumber number = new SimpleDisplayableNumber(nf, value);
            SimpleDisplayableNumber displayNumber = new SimpleDisplayableNumber(nf, displayValue);
            EntryWrapper[] retWraps = new EntryWrapper[1];
            retWraps[0] = new EntryWrapperImpl(EntryType.NUMERIC, number, displayNumber, editable, stoplightState);                
            return retWraps;
    }
    
	/**
	 * @param type
	 * @param values
	 * @param editable if true, denotes everything is editable.
	 */
	public static EntryWrapper[] createArray(EntryType type, Object[] values, boolean editable) throws IllegalArgumentException{
		// NUMERIC is refused because values here go in unwrapped, while NUMERIC needs each value
		// as a DisplayableNumber built with a formatter.
		if(EntryType.NUMERIC == type)
			throw new IllegalArgumentException("Inappropriate method used - use createNumericWrappers");
		
		EntryWrapper[] retWraps = new EntryWrapper[values.length];
		for(int idx = 0; idx < values.length; idx++){
			// Each value is checked against type, so one bad value throws and no array is
			// returned.
			retWraps[idx] = new EntryWrapperImpl(type, values[idx], editable);
		}
		return retWraps;
	}

	/**
	 * Skips the display contract check, so value need not match type; displayValue stays null and
	 * editable false here, unlike every other constructor.
	 */
	public EntryWrapperImpl(EntryType type, Object value) {
		this.type = type;
		this.value = value;
	}
	
	@Override
	public EntryType getType() {		
		return type;
	}

	@Override
	public boolean isEditable() {		
		return editable;
	}

	@Override
	public Object getValue() {			
		return value;
	}

	@Override
	public StoplightingState getStoplightingState(){
		return this.stoplightingState;
	}

	@Override
	public boolean ignoreForSuppression() {
		return this.ignoreForSuppression;
	}
}
