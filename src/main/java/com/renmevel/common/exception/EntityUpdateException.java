/*
 * Exception for failed entity updates, built from the error.V8149 message key with index 8149 and
 * error code prefix V.
 */
package com.renmevel.common.exception;

import com.renmevel.error.AllianceAbstractException;
import com.renmevel.i18n.I18n;

public class EntityUpdateException extends AllianceAbstractException  {

	
	private static final int ERROR_CODE_INDEX = 8149;

	
	protected Character getErrorCodePrefix() {
		return CODE_PREFIX;
	}
	
	/**
	 * Looked up once at class load, from the same key the constructor uses.
	 */
	protected static final String LOADING_DEFAULT_MESSAGE = I18n.getLabel("error.V8149");
	
	public EntityUpdateException() {
		super("error.V8149");
		this.errorCodeIndex = ERROR_CODE_INDEX;
	}

	protected static final Character  CODE_PREFIX = 'V';
	
	

}
