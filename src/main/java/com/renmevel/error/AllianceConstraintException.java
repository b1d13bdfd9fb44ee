package com.renmevel.error;

/**
 * A write refused by a database constraint other than a remaining reference.
 */
public class AllianceConstraintException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a no-argument constructor, so getRawMessage returns null.
	 */
	public AllianceConstraintException() {
		super();
	}
}
