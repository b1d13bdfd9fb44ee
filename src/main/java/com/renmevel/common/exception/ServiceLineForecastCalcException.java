/*
 * Application exception for service line forecast calculation failures, carrying error code index
 * 39 from every constructor.
 */
package com.renmevel.common.exception;

import com.renmevel.error.AllianceApplicationException;

public class ServiceLineForecastCalcException extends AllianceApplicationException {

	private static final long serialVersionUID = -6772785165087322223L;

	private static final int ERROR_CODE_INDEX = 39;
	
	protected static final String DEFAULT_MESSAGE = "Service line forecast calculation Error:";
	
	
	/**
	 * The no-argument and cause-only forms are protected, so callers outside the package and
	 * subclasses must supply a message.
	 */
	protected ServiceLineForecastCalcException() {
		super(DEFAULT_MESSAGE);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	public ServiceLineForecastCalcException(final String message ,Throwable e) {
		super(message , e);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}
	public ServiceLineForecastCalcException(String string) {
		super(string);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	protected ServiceLineForecastCalcException(Throwable arg0) {
		super(DEFAULT_MESSAGE, arg0);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	
}
