/*
 * Holds one staffing hours data item and takes its key from that item, so the item must be set
 * before getKey is called, or the call fails on null.
 */
package com.renmevel.budget.domain;

public class StaffingHoursDataItemDocumenation extends AbstractDataItemDocumentation {
	public AbstractStaffingHoursDataItem staffingHoursDataItem;

    public AbstractStaffingHoursDataItem getStaffingHoursDataItem() {
        return staffingHoursDataItem;
    }

    public void setStaffingHoursDataItem(AbstractStaffingHoursDataItem staffingHoursDataItem) {
        this.staffingHoursDataItem = staffingHoursDataItem;
    }

    @Override
	public String getKey() {
		return this.getStaffingHoursDataItem().getKey();
	}

}
