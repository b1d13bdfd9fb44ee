package com.renmevel.error;

/**
 * Failure while replicating costing time periods.
 */
public class AllianceReplicationException extends AllianceApplicationException {

	/**
	 * No constructor is declared, so only the implicit no-argument one exists and the message is
	 * null.
	 */
	private static final long serialVersionUID = 1L;
}
