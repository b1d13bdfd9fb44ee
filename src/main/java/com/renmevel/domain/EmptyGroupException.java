/*
 * Signals a dimension selection containing an empty group, optionally naming the dimension by its
 * SDL key. getMessage builds localized text from the exception's own SDL key rather than from the
 * message passed in.
 */
package com.renmevel.domain;

import com.renmevel.error.AllianceApplicationException;
import com.renmevel.i18n.I18n;

import java.text.MessageFormat;

/**
 * Thrown when a dimension selection contains an empty group.
 */
public class EmptyGroupException extends AllianceApplicationException {

	public static final int ERROR_CODE_INDEX = 40;
    protected static final String DEFAULT_MESSAGE = "Dimension selection contains an empty Group.";
	
	private String dimensionSDLKey = "";

	public EmptyGroupException() {
		super( DEFAULT_MESSAGE );
	}

	public EmptyGroupException(String message, Throwable cause) {
		super(message, cause);
	}

	public EmptyGroupException(Throwable cause) {
		super( DEFAULT_MESSAGE, cause);
	}
	
    public EmptyGroupException( String dimensionSDLKey) {
        super( DEFAULT_MESSAGE );
        this.dimensionSDLKey = dimensionSDLKey;
    }

    @Override
	public String getMessage() {
        // MessageFormat fills {0} in the localized pattern with the label for dimensionSDLKey,
        // which stays empty unless the String-only constructor set it.
        String messageStr = I18n.getLabel( getSDLKey() );
        return MessageFormat.format( messageStr, I18n.getLabel(dimensionSDLKey) );
	}
    
}
