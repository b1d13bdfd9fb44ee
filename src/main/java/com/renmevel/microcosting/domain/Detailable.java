package com.renmevel.microcosting.domain;

/**
 * Used to indicate that a domain object supports and provides
 * micro detail. 
 * 
 *
 */
public interface Detailable {

	/**
	 * True if this domain object to which this interface
	 * is implemented, or a object in a container
	 * supports labor micro detail. 
	 * 
	 * @return true if labor micro detail is supported
	 */
	public boolean isLabor();
}
