package com.renmevel.error;

import org.apache.log4j.Logger;

/**
 * Logs a failure and raises it as an application exception, so every data access path reports
 * errors the same way.
 */
public class AllianceExceptionHelper {

	private static final Logger LOG = Logger.getLogger(AllianceExceptionHelper.class);

	/**
	 * Logs the throwable with its stack trace, then throws it. An application exception is
	 * rethrown as it is; any other throwable is wrapped in an AllianceApplicationException that
	 * keeps its message and has it as the cause. This method never returns normally.
	 */
	public static void logAndThrowAllianceException(Throwable t) {
		// Logging happens on both paths, including for an exception that is only rethrown.
		LOG.error(t.getMessage(), t);
		if (t instanceof AllianceAbstractException) {
			// Rethrown unwrapped so its own class and error code reach the caller.
			throw (AllianceAbstractException) t;
		}
		// The wrapper's message is the cause's message, which may be null.
		throw new AllianceApplicationException(t.getMessage(), t);
	}
}
