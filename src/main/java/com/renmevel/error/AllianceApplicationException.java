package com.renmevel.error;

/**
 * General application failure. Unchecked: callers throw it without declaring it. Its error codes
 * carry the prefix 'E'.
 */
public class AllianceApplicationException extends AllianceAbstractException {

	private static final long serialVersionUID = 1L;

	/**
	 * Every subclass that does not override getErrorCodePrefix shares this 'E' in its label key.
	 */
	protected static final Character CODE_PREFIX = 'E';

	public AllianceApplicationException() {
		super();
	}

	public AllianceApplicationException(String message) {
		super(message);
	}

	public AllianceApplicationException(String message, Throwable cause) {
		super(message, cause);
	}

	public AllianceApplicationException(Throwable cause) {
		super(cause);
	}

	protected Character getErrorCodePrefix() {
		return CODE_PREFIX;
	}
}
