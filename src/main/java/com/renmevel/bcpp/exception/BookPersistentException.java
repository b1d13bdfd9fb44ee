/*
 * Application exception for a failed book persist or long-session commit. Every constructor hands
 * its message and cause to the parent, then sets the inherited errorCodeIndex to the same fixed
 * index.
 */
package com.renmevel.bcpp.exception;

import com.renmevel.error.AllianceApplicationException;

public class BookPersistentException extends AllianceApplicationException {

	private static final long serialVersionUID = -1243045095443882085L;

	private final static int ERROR_CODE_INDEX = 15;

	protected static final String DEFAULT_MESSAGE = "Book persistent failure, long session commit error has occurred";

	public BookPersistentException() {
		super(DEFAULT_MESSAGE);
		errorCodeIndex = ERROR_CODE_INDEX;
	}

	/**
	 * @param message
	 * @param cause
	 */
	public BookPersistentException(String message, Throwable cause) {
		super(message, cause);
		errorCodeIndex = ERROR_CODE_INDEX;
	}

	/**
	 * @param message
	 */
	public BookPersistentException(String message) {
		super(message);
		errorCodeIndex = ERROR_CODE_INDEX;
	}

	/**
	 * @param cause
	 */
	public BookPersistentException(Throwable cause) {
		// With only a cause given, the message is DEFAULT_MESSAGE rather than one taken from the
		// cause.
		super(DEFAULT_MESSAGE, cause);
		errorCodeIndex = ERROR_CODE_INDEX;
	}

}
