/*
 * Application exception for data set processing failures; every constructor sets error code index
 * 8, and the forms without a message use the default prefix message.
 */
package com.renmevel.common.exception;

import com.renmevel.error.AllianceApplicationException;

public class DataSetProcessException extends AllianceApplicationException {

	private static final long serialVersionUID = -6772785165087323332L;

	/**
	 * Each constructor assigns this after the super call, so the index is the same whichever form
	 * is used.
	 */
	private static final int ERROR_CODE_INDEX = 8;
	
	protected static final String DEFAULT_MESSAGE = "DataSet process Error:";
	
	
	protected DataSetProcessException() {
		super(DEFAULT_MESSAGE);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	public DataSetProcessException(final String message ,Throwable e) {
		super(message , e);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}
	public DataSetProcessException(String string) {
		super(string);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	protected DataSetProcessException(Throwable arg0) {
		super(DEFAULT_MESSAGE, arg0);
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	
}
