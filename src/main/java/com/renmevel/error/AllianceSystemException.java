package com.renmevel.error;

/**
 * Failure of the underlying system (database session, transaction) rather than of the data.
 */
public class AllianceSystemException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Throwable makes the cause's toString the message, or null for a null cause.
	 */
	public AllianceSystemException(Throwable cause) {
		super(cause);
	}
}
