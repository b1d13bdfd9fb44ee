/*
 * Keeps one calculation context per thread in a static ThreadLocal that every holder instance
 * shares. Setting null stores a fresh SimpleCalcConfigContext instead, so only
 * clearCalcConfigContext leaves the thread without a context.
 */
package com.renmevel.context;

public class CalcConfigContextHolder {

	private static ThreadLocal<CalcConfigContext> calcConfigContextHolder = new ThreadLocal<CalcConfigContext>();

	/**
	 * Constructing a holder seeds the current thread with a default context only when none is
	 * present; an existing context stays in place.
	 */
	public CalcConfigContextHolder() {
		if ( getCalcConfigContext() == null ) {
			setCalcConfigContext(null);
		}
	}

	public CalcConfigContext getCalcConfigContext() {
		return calcConfigContextHolder.get();
	}

	public void setCalcConfigContext(CalcConfigContext context) {
		if ( context == null ) {
			context = new SimpleCalcConfigContext();
		}
		calcConfigContextHolder.set(context);
	}

	/**
	 * After this, get returns null until a context is set or a new holder is constructed on this
	 * thread.
	 */
	public void clearCalcConfigContext() {
		calcConfigContextHolder.set(null);
	}
}
