/*
 * Application exception for filter processing failures; all four constructors set error code index
 * 13, and the forms without a message use the default text.
 */
package com.renmevel.common.exception;

import com.renmevel.error.AllianceApplicationException;

public class FilterProcessException extends AllianceApplicationException {

	
	private static final int ERROR_CODE_INDEX = 13;
	
	protected static final String DEFAULT_MESSAGE = "Filter process Error:";
	
	public FilterProcessException() {
		super(DEFAULT_MESSAGE);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	public FilterProcessException(final String message ,Throwable e) {
		super(message , e);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}
	public FilterProcessException(String string) {
		super(string);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	/**
	 * Protected, so only subclasses and this package can wrap a cause without giving a message;
	 * the default message is used.
	 */
	protected FilterProcessException(Throwable arg0) {
		super(DEFAULT_MESSAGE, arg0);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	
}
