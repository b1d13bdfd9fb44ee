package com.renmevel.error;

/**
 * A forecast that would, directly or through its sources, take its values from itself.
 */
public class CircularReferenceException extends AllianceValidationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message constructor. Handlers of AllianceValidationException also catch this.
	 */
	public CircularReferenceException(String message) {
		super(message);
	}
}
