package com.renmevel.error;

/**
 * Data that breaks a rule of the application, such as a circular forecast reference or an
 * unsupported selection.
 */
public class AllianceValidationException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * This constructor leaves the message null, so getRawMessage returns null.
	 */
	public AllianceValidationException() {
		super();
	}

	public AllianceValidationException(String message) {
		super(message);
	}
}
