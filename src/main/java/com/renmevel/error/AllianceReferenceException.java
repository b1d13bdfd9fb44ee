package com.renmevel.error;

/**
 * A delete refused by the database because the row is still referenced.
 */
public class AllianceReferenceException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a no-argument constructor, so getRawMessage returns null.
	 */
	public AllianceReferenceException() {
		super();
	}
}
