package com.renmevel.error.selector;

import com.renmevel.error.AllianceApplicationException;

/**
 * An advanced selector asked for on a code group that is not a criteria group.
 */
public class AdvancedSelectorException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * No message or cause, so getRawMessage returns null.
	 */
	public AdvancedSelectorException() {
		super();
	}
}
