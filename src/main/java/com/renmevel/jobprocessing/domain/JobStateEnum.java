package com.renmevel.jobprocessing.domain;

/**
 * Enumeration for Job State
 *
 */
public enum JobStateEnum {

	/**
	 * Constant order gives each state its ordinal; reordering changes any stored ordinal values.
	 */
	NOT_STARTED,
	START,
	PAUSE,
	ABORT,
	FINISHED;
}
