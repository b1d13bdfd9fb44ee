/*
 * Session manager for calculations that skips security filtering: both overrides return the given
 * list unchanged, so every group and leaf value stays visible.
 */
package com.renmevel.util;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;

public class CalculationLongSessionManager extends LongSessionManager {

	@Override
	public <T extends BaseObject>List<T> getGroupObjectsFilteredBySecurity(DimensionsEnum denum, List<T> unsecuredValues) {
		return unsecuredValues;
	}

	@Override
	public <T extends BaseObject>List<T> getLeafObjectsFilteredBySecurity(DimensionsEnum denum, List<T> unsecuredValues, CodeSet codeSet) {
		return unsecuredValues;
	}

}
