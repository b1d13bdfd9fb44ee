package com.renmevel.error.budgeting;

import com.renmevel.error.AllianceApplicationException;

/**
 * A pay type group whose pay types have no pay type distribution defined.
 */
public class NoDefinedPayTypeDistributionException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends the general application exception, so validation handlers do not catch it.
	 */
	public NoDefinedPayTypeDistributionException(String message) {
		super(message);
	}
}
