/*
 * Salary detail item for DataSet budgets that exposes the hours item's values as
 * StaffingPayTypeHoursItemValue objects when the hours item is a StaffingPayTypeHoursDataItem.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.util.DimensionInterfaceUtil;

import java.util.ArrayList;
import java.util.List;

public class SalaryDataSetItem extends SalaryDetailDataItem {

	public SalaryDataSetItem(SalaryJobCodeDataItem salaryJobCodeDataItem) {
		super(salaryJobCodeDataItem);

	}

	public List<StaffingPayTypeHoursItemValue> getActualItems() {
		// Any other hours type, including null, gives a new empty list.
		if ( getHours() instanceof StaffingPayTypeHoursDataItem) {

			return DimensionInterfaceUtil.convert(
					getHours().getHourValues(), StaffingPayTypeHoursItemValue.class);
		}

		return new ArrayList<StaffingPayTypeHoursItemValue>();

	}

}
