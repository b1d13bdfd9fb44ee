package com.renmevel.budget.domain;

import com.renmevel.error.AllianceApplicationException;

/**
 * Exception class for programmatic misuse of a Read Only ForecastEntryView
 * implementation.
 */
public class ReadOnlyException extends AllianceApplicationException {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -4894225960012116929L;
	
	/**
	 * Default Error Code Index.
	 */
	private static final int ERROR_CODE_INDEX = 20;
	
	/**
	 *  Default Error Message.
	 */
	protected static final String DEFAULT_MESSAGE = "Attempted to set a read only entry";
	
	/**
	 * Constructor for ReadOnlyException.
	 */
	public ReadOnlyException() {
		super(DEFAULT_MESSAGE);
		// Every constructor sets the same index, so all four forms report one error code.
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	/**
	 * Constructor for ReadOnlyException.
	 * 
	 * @param cause the root exception.
	 */
	public ReadOnlyException(final Throwable cause) {
		// The default message is used even when only a cause is given.
		super(DEFAULT_MESSAGE, cause);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	/**
	 * Constructor for ReadOnlyException.
	 * 
	 * @param message the error message.
	 */
	public ReadOnlyException(final String message) {
		super(message);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	/**
	 * Constructor for ReadOnlyException.
	 * 
	 * @param message the error message.
	 * @param cause the root excpetion.
	 */
	public ReadOnlyException(final String message, final Throwable cause) {
		super(message, cause);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

}
