package com.renmevel.budget.domain;

/**
 * Stores documentation for a complete budget line item.  Keyed by the staffing group hours data item
 */
public class StaffingPayGroupHoursDataItemDocumentation extends AbstractDataItemDocumentation
{
	private AbstractStaffingHoursDataItem staffingGroupHoursDataItem;
	
	public AbstractStaffingHoursDataItem getStaffingGroupHoursDataItem() {
		return staffingGroupHoursDataItem;
	}

	public void setStaffingGroupHoursDataItem(
			AbstractStaffingHoursDataItem staffingGroupHoursDataItem) {
		this.staffingGroupHoursDataItem = staffingGroupHoursDataItem;
		
	}

	@Override
	public String getKey() {
		// Throws NullPointerException if no data item has been set.
		return  this.getStaffingGroupHoursDataItem().getKey();
	}
}
