package com.renmevel.selector.exception;

import com.renmevel.error.AllianceApplicationException;

public class InvalidDimensionsEnumException extends AllianceApplicationException {

	private static final long serialVersionUID = 4692636802292984522L;
	
	/**
	 * The message embeds the given code as is, so a null argument appears as "[null]".
	 */
	public InvalidDimensionsEnumException(String dimEnumCode){
		super("DimensionsEnum is Invalid or null:["+dimEnumCode+"]");
		// errorCodeIndex is a field inherited from the parent exception; this constructor sets it
		// to 3.
		this.errorCodeIndex = 3;
	}

}
