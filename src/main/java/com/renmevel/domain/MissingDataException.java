package com.renmevel.domain;

import com.renmevel.error.AllianceApplicationException;

/**
 * Raised when data needed to continue is absent; ERROR_CODE_INDEX identifies this error kind.
 */
public class MissingDataException extends AllianceApplicationException {
	public static final int ERROR_CODE_INDEX = 23;
    protected static final String DEFAULT_MESSAGE = "Critical Data Appears to be missing.";
    /**
     * Default Constructor
     */
	public MissingDataException(){
		super(DEFAULT_MESSAGE);
	}
	/**
     * Constructor allowing the setting of the message and throwable.
     *
     * @param message the error message
     * @param throwable the root throwable
     */
    public MissingDataException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Constructor allowing the setting of the message.
     *
     * @param message message associated with this exception
     */
    public MissingDataException(String message) {
        super(message);
    }
    
    /**
     * Constructor allowing the setting of the throwable with a default Message
     *
     * @param t root throwable causing this exception
     */
    public MissingDataException(Throwable t) {
        // Keeps the default message while still recording the root cause.
        this(DEFAULT_MESSAGE,t);
    }
    
    /**
     *  Returns the raw message.
     */
    @Override
    public String getMessage(){
    	return getRawMessage();
    }
  
}
