/*
 * Reports errors in rule expressions. Every constructor passes its message, or the "Rule
 * Expression Error:" default, and any cause on to the parent class, then sets the inherited
 * errorCodeIndex to 5.
 */
package com.renmevel.rules.exception;

import com.renmevel.error.AllianceApplicationException;

/**
 * Exception raised for rule expression errors
 * 
 *
 */
public class RuleExpressionException extends AllianceApplicationException {

	private static final long serialVersionUID = -5184839258152628241L;

	public static final int ERROR_CODE_INDEX1 = 5;
	protected static final String DEFAULT_MESSAGE = "Rule Expression Error:";

	public RuleExpressionException() {
		super(DEFAULT_MESSAGE);
		this.errorCodeIndex = ERROR_CODE_INDEX1;
	}


	/**
	 * This constructor and the cause-only one are protected, so they can be called only from
	 * subclasses or from this package.
	 */
	protected RuleExpressionException(String message, Throwable cause) {
		super(message, cause);
		this.errorCodeIndex = ERROR_CODE_INDEX1;
	}


	public RuleExpressionException(String message) {
		super(message);
		this.errorCodeIndex = ERROR_CODE_INDEX1;
	}


	protected RuleExpressionException(Throwable cause) {
		super(DEFAULT_MESSAGE, cause);
		this.errorCodeIndex = ERROR_CODE_INDEX1;
	}

}
