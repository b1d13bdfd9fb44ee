package com.renmevel.error;

/**
 * Misuse of the database sessions, such as caching a null session.
 */
public class AllianceRDBMSException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message constructor, so no cause is kept.
	 */
	public AllianceRDBMSException(String message) {
		super(message);
	}
}
