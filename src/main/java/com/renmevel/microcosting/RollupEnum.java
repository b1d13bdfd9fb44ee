/*
 * Lists four rollup actions, from deleting assigned entries to doing nothing.
 */
package com.renmevel.microcosting;

public enum RollupEnum {

	DELETE_ASSIGNED_RVU,
	DELETE_ASSIGNED_RVU_CONTAINER,
	SUBTRACT_TOTAL,
	DO_NOTHING;
}
