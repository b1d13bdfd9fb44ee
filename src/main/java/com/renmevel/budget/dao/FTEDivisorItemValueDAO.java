/*
 * Declares three ways to obtain FTE divisor values: a get-and-create lookup for a list of absolute
 * time selections, a lookup for a budget scenario at a measure unit, and one for a start-to-end
 * time selection range at a measure unit.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;

import java.util.List;

public interface FTEDivisorItemValueDAO extends BaseDao {

	List<FTEDivisorItemValue> getAndCreateFTEDivisors(List<AbsoluteTimeSelection> selectedTimes);

	List<FTEDivisorItemValue> getFTEDivisors(FinancialSet budgetscenario, MeasureUnit epoch);

	List<FTEDivisorItemValue> getFTEDivisors(TimeSelection startSelection, TimeSelection endSelection,
			MeasureUnit epoch);

}
