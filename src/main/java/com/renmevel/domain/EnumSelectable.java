package com.renmevel.domain;

/**
 * Extension to EnumDisplayable that will allow an enum to be transient selected;
 * meaning it can be selected in the unit of work and only persist the id/code
 * as well as have available singular and plural labels.
 * 
 * 
 */
public interface EnumSelectable extends EnumDisplayable{
	
	/**
	 * The code value
	 */
	public String getCode();
	
	/**
	 * String matching a key to the Resource Bundle for singular value.
	 * 
	 * @return display string, possibly an I18N resource.
	 */
	public String getSdlSingular();
	
	/**
	 * String matching a key to the Resource Bundle for plural value.
	 * 
	 * @return display string, possibly an I18N resource.
	 */
	public String getSdlPlural();
	
	/**
	 * Returns an id to be packaged into a key.
	 */
	public int getId();

}
