/*
 * Declares a hook that readies a data item for the given spread method.
 */
package com.renmevel.budget.helper;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.spread.SpreadMethod;

public interface SpreadHelper {
	void prepareForSpread(AbstractDataItem dataItem, SpreadMethod spreadMethod);
}
