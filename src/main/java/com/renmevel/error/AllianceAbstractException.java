package com.renmevel.error;

/**
 * Root of the application's exceptions. It is unchecked, so callers throw it and its subclasses
 * without declaring them. Each exception carries an error code made of a one-letter prefix and
 * an index; together they name the label of the error message, for example "error.V8149".
 */
public abstract class AllianceAbstractException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Index part of the error code; subclasses set it in their constructors.
	 */
	protected int errorCodeIndex;

	public AllianceAbstractException() {
		super();
	}

	public AllianceAbstractException(String message) {
		super(message);
	}

	public AllianceAbstractException(String message, Throwable cause) {
		super(message, cause);
	}

	public AllianceAbstractException(Throwable cause) {
		super(cause);
	}

	/**
	 * The letter in front of the error code index.
	 */
	protected abstract Character getErrorCodePrefix();

	/**
	 * The message exactly as given to the constructor.
	 */
	public String getRawMessage() {
		// Calls Throwable's getMessage directly, so a subclass overriding getMessage does not
		// change this text.
		return super.getMessage();
	}

	/**
	 * Label key of the error message: "error." followed by the prefix and the index, so prefix 'V'
	 * and index 8149 give "error.V8149".
	 */
	public String getSDLKey() {
		// An index no constructor sets stays 0, so such an exception gives for example "error.E0".
		return "error." + getErrorCodePrefix() + errorCodeIndex;
	}
}
