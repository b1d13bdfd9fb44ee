package com.renmevel.error;

/**
 * Failure while reading or writing data page by page on the server side (session views, staged
 * edits, bulk SQL).
 */
public class AllianceServerSidePagingException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	public AllianceServerSidePagingException() {
		super();
	}

	public AllianceServerSidePagingException(String message) {
		super(message);
	}

	public AllianceServerSidePagingException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * With only a cause, Throwable makes the cause's toString the message, or null for a null
	 * cause.
	 */
	public AllianceServerSidePagingException(Throwable cause) {
		super(cause);
	}
}
