package com.renmevel.domain;

import com.renmevel.numerics.DisplayableNumber;

/**
 * Enum of possible types of Entry types that can be displayed.
 * 
 * Provides run time check of what is being packaged in an EntryWrapper vs. the
 * type it claims.
 * 
 */
public enum EntryType {
	/**
	 * Boolean Y/N value
	 */
	YESNO,
	/**
	 * User selection, for Codesets / values
	 */
	CHOICE,
	/** 
	 * label type entry of a number, uses DisplayableNumber
	 */
	NUMERIC,

	/** Type applied to java Long type */
	LONG,

	/** Type applied to java Float type */
	FLOAT,

	/**
	 * Entry is similar to CHOICE, except Link transitions to a new page with the associated
	 * EnumDisplayable
	 */
	LINK,
	/**
	 * For Display of text
	 */
	TEXT,
	/**
	 * For display of text box.
	 */
	TEXT_BOX, 
	/**
	 * Enum adhering to EnumDisplayable
	 */
	TEXT_ENUM,
	/**
	 * For showing nothing.
	 */
	EMPTY,
	/**
	 * Specialization selector for main user work space,
	 * must use EnumDisplayable
	 */
	SELECTOR,
	/**
	 * Report column, must use Reportable
	 */
	REPORT,
	/**
	 * Icon link
	 */
	ICON,
	/**
	 * Link that is currently read only.
	 */
	READ_ONLY_LINK;
	
	/**
	 * Throws IllegalArgumentException when val does not suit this entry type, naming val in the
	 * message.
	 */
	public void checkDisplayContract(Object val) throws IllegalArgumentException{
		if(! isValidValue(val))
			throw new IllegalArgumentException("Invalid argument: " + val);
	}
	
	/**
	 * Rules: CHOICE, TEXT, TEXT_BOX and ICON need a Displayable; REPORT a Reportable; YESNO a
	 * Boolean; NUMERIC a DisplayableNumber; LONG and FLOAT any Number; LINK, TEXT_ENUM, SELECTOR
	 * and READ_ONLY_LINK an EnumDisplayable; EMPTY only null. A null value fails every type but
	 * EMPTY, and a new constant not added here always fails.
	 */
	public boolean isValidValue(Object val) {	
		boolean isValid = false;
		switch(this){		
			case CHOICE: 
			case TEXT:
			case TEXT_BOX: 	isValid= val instanceof Displayable;         	break;
			case REPORT:  	isValid= val instanceof Reportable;         	break;
			case YESNO:   	isValid= val instanceof Boolean;                break;
			case NUMERIC: 	isValid= val instanceof DisplayableNumber;      break;
	        case LONG:
	        case FLOAT:     isValid= val instanceof Number;                break;
	       
			case LINK: 
			case TEXT_ENUM: 
			case SELECTOR: 
			case READ_ONLY_LINK: isValid= val instanceof EnumDisplayable;         break;
			case ICON: 			 isValid= val instanceof Displayable;         break;
			case EMPTY: 	isValid= val == null;                 			break;
			default:                                                        break;
		}
		return isValid;
	}
}
