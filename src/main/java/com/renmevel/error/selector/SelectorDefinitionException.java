package com.renmevel.error.selector;

import com.renmevel.error.AllianceApplicationException;

/**
 * A selector definition field set to a value it does not allow.
 */
public class SelectorDefinitionException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message constructor, and the error prefix is the inherited 'E'.
	 */
	public SelectorDefinitionException(String message) {
		super(message);
	}
}
