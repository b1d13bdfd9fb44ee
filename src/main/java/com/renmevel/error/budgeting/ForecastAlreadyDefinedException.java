package com.renmevel.error.budgeting;

import com.renmevel.error.AllianceApplicationException;

/**
 * A forecast method already set for the selection within the code group.
 */
public class ForecastAlreadyDefinedException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends the general application exception, not the validation one, so validation handlers do
	 * not catch it.
	 */
	public ForecastAlreadyDefinedException(String message) {
		super(message);
	}
}
