/*
 * Undoes a pay-type group distribution around one pay-type hours item. The group item above it is
 * found in the configured pay-type hierarchy. If that group is not forecast by employee hours,
 * each sibling is turned into a monthly direct entry of its first yearly value and saved. Then the
 * group's children list is cleared and the group is deleted.
 */
package com.renmevel.budget.helper.global;

import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.helper.PayTypeDistributionForecastHelper;
import com.renmevel.codesets.domain.PayTypeCodeGroup;

import java.util.List;

public class PayTypeDistributionForecastHelperImpl implements PayTypeDistributionForecastHelper {
	
	private StaffingHoursDataItemDAO hoursDAO;
	private PayTypeCodeGroup payTypeHierarchy;
	
	
	
	
	public PayTypeDistributionForecastHelperImpl(StaffingHoursDataItemDAO hoursDAO, PayTypeCodeGroup payTypeHierarchy) {
		super();
		this.hoursDAO = hoursDAO;
		this.payTypeHierarchy = payTypeHierarchy;
	}

	@Override
	public boolean undoDistroForSiblingsAndParent(StaffingPayTypeHoursDataItem item) {
		// Without a parent group there is nothing to undo, and the call reports success.
		StaffingPayGroupHoursDataItem parentItem = hoursDAO.getGroupDataItemUsingChild(item, payTypeHierarchy, MeasureUnit.MONTH );
		if (parentItem == null) {
			return true;
		}
		// An employee-hours group is left unchanged and false is returned.
		if (parentItem.getForecastMethod().getType() == Forecast.EMPLOYEE_HOURS) {
			return false;
		}
		List<AbstractStaffingHoursDataItem> siblings  = parentItem.getChildren();
		for (AbstractStaffingHoursDataItem sibling:siblings) {
			if (sibling.equals(item)) {
				continue;
			}
			// The sibling's first yearly entry becomes a monthly direct entry; the item itself is
			// skipped and keeps its method.
			DirectEntry directEntry = new DirectEntry(sibling.getEntryByTime(MeasureUnit.YEAR).getEntries()[0], MeasureUnit.MONTH);
			directEntry.apply(sibling);
			hoursDAO.saveOrUpdate(sibling);		
			
		}
		
		// The children are unlinked from the parent before the parent item is deleted.
		siblings.clear();
		hoursDAO.delete(parentItem);
		return true;
	}

	@Override
	public StaffingPayGroupHoursDataItem findParent(StaffingPayTypeHoursDataItem item) {
	    // Same lookup as the first step of undoDistroForSiblingsAndParent; returns null when the
	    // item has no group.
	    return hoursDAO.getGroupDataItemUsingChild(item, payTypeHierarchy, MeasureUnit.MONTH );
	    
	}
	
	

}
