/*
 * Employee FTE item built over an hours data item, reporting the EMPLOYEE_FTE domain type and
 * exposing the employee of that underlying item.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;

/**
 * This is employee FTE representation of the AbstractStaffingHoursDataItem
 */
public class EmployeeFTEDataItem extends FTEDataItem {
    EmployeeFTEDataItem() {
    }

    public EmployeeFTEDataItem(AbstractStaffingHoursDataItem hoursDataItem) {
        super(hoursDataItem);
    }

    @Override
    public DomainType getType() {
        return DomainType.EMPLOYEE_FTE;
    }

    public DimensionInterface getEmployee() {

        // Takes the EmployeeHoursDataItem branch when that class is assignable to the runtime
        // class of hoursDataItem; any other item is cast to EmployeeSyntheticGroupHoursDataItem,
        // which throws ClassCastException for other types.
        if (hoursDataItem.getClass().isAssignableFrom(EmployeeHoursDataItem.class))
            return ((EmployeeHoursDataItem) hoursDataItem).getEmployee();
        else
            return ((EmployeeSyntheticGroupHoursDataItem) hoursDataItem).getEmployee();
    }


    @Override
    public Object clone() {
        return (EmployeeFTEDataItem) super.clone();
    }
}
