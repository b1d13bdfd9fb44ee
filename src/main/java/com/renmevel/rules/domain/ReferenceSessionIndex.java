package com.renmevel.rules.domain;

/**
 * Implemented by objects that can be looked up by a business key.
 */
public interface ReferenceSessionIndex
{
	/**
	 * @return the business key of this index
	 */
	String getBusinessKey();
	
}
