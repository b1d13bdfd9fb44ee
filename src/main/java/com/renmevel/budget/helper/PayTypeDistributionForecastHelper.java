/*
 * Declares pay-type hours operations: undoing a distribution across an item's siblings and parent,
 * and finding its parent pay-group item.
 */
package com.renmevel.budget.helper;

import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;

public interface PayTypeDistributionForecastHelper {
	public boolean undoDistroForSiblingsAndParent(StaffingPayTypeHoursDataItem payTypeItem);
	public StaffingPayGroupHoursDataItem findParent(StaffingPayTypeHoursDataItem payTypeItem);
}
