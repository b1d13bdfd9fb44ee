package com.renmevel.error.security;

import com.renmevel.error.AllianceApplicationException;

/**
 * Missing or unusable security context, or an ACL entry that cannot be resolved.
 */
public class AllianceSecurityException extends AllianceApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message constructor, and the error prefix is the inherited 'E'.
	 */
	public AllianceSecurityException(String message) {
		super(message);
	}
}
