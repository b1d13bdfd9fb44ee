/*
 * A salary group keyed by a job code group instead of a single job. It reuses the group coordinate
 * logic, and on each call it builds RollUpView instances over its details' entries and base
 * entries instead of using the inherited calculation view.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.RollUpView;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.domain.DimensionInterface;

import java.util.ArrayList;
import java.util.List;

public class SyntheticSalaryJobGroupDataItem extends SalaryPayTypeCodeGroupDataItem {


	public SyntheticSalaryJobGroupDataItem(JobCodeGroup jobCodeGroup, List<SalaryDetailDataItem> salaryDetailDataItems) {
		super(salaryDetailDataItems);
		// Set after the superclass constructor, so the job code group replaces any job copied from
		// the first detail.
		job = jobCodeGroup;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		if(getHours() != null) return getHours().getDimensionCoordinate();
	
	
		DimensionInterface[] coordinate = new DimensionInterface[4];
		coordinate[0] = getEntity(); coordinate[1] = getDepartmentCode(); coordinate[3] = getPayType(); coordinate[2] = getJob();
		return coordinate;
	}
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		// The detail list must be non-null here; each detail's view at the requested unit is added
		// as returned, and RollUpView combines them.
		List<SalaryDetailDataItem> children = getSalaryDetailDataItems();
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for(SalaryDetailDataItem curItem: children){
			viewList.add(curItem.getEntryByTime(unit));
		}
		return new RollUpView(viewList);
	}

	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit)  {
		List<SalaryDetailDataItem> children = getSalaryDetailDataItems();
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for(SalaryDetailDataItem curItem: children){
			viewList.add(curItem.getBaseEntryByTime(unit));
		}
		return new RollUpView(viewList);
	}
}
