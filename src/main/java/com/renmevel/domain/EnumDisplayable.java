package com.renmevel.domain;

/**
 * Wrapper for enums so that there is a reference column label to use, and
 * something to display on the screen, or possible report, etc.
 * 
 * 
 */
public interface EnumDisplayable{
	
	/**
	 * String matching a key to the Resource Bundle.
	 * 
	 * @return display string, possibly an I18N resource.
	 */
	public String getSDLKey();
}
