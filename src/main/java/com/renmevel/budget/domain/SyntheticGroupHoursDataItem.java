/*
 * Groups staffing-hours data items under either a pay type group or a job code group, and answers
 * by-time queries by rolling up selected children. The constructors copy entity, department and
 * budget from the first child, and the pay-group one also copies the job. Each view method picks
 * children by type, asks each for its view and wraps the results in a RollUpView, or returns a
 * statistic zero view when none qualify. Hour values cannot be read, set or cleared here, and the
 * clone and merge hooks do nothing. toFTEGroup builds a parallel group of FTE wrappers.
 */
package com.renmevel.budget.domain;

import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.ArrayList;
import java.util.List;

public class SyntheticGroupHoursDataItem extends AbstractStaffingHoursDataItem {

	protected List<AbstractStaffingHoursDataItem> children;
	protected PayTypeCodeGroup payGroup;
	protected JobCodeGroup jobGroup;

	/**
	 * Leaves children and both groups null, so every method that walks children fails until a
	 * subclass assigns them.
	 */
	protected SyntheticGroupHoursDataItem() {

	}

	public SyntheticGroupHoursDataItem(PayTypeCodeGroup payGroup, List<AbstractStaffingHoursDataItem> children) {
		this.payGroup = payGroup;
		this.children = children;
		if (this.children != null && !this.children.isEmpty()) {
			this.setEntity(this.children.get(0).getEntity());
			this.setDepartment(this.children.get(0).getDepartment());
			this.setBudget(this.children.get(0).getBudget());
			// Only the pay-group constructor copies the job, so getJobDim can fall back to it when
			// no job group is set.
			this.setJob(this.children.get(0).getJob());

		}
	}

	public SyntheticGroupHoursDataItem(JobCodeGroup jobGroup, List<AbstractStaffingHoursDataItem> children) {
		this.jobGroup = jobGroup;
		this.children = children;
		if (this.children != null && !this.children.isEmpty()) {
			this.setEntity(this.children.get(0).getEntity());
			this.setDepartment(this.children.get(0).getDepartment());
			this.setBudget(this.children.get(0).getBudget());
		}
	}

	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		return children.get(0).getDataItemValues();
	}

	@Override
	public List<StaffingHoursItemValue> getHourValues() {
		throw new UnsupportedOperationException();
	}

	@Override
	public DimensionInterface getPayCode() {
		return payGroup;
	}

	@Override
	public void setHourValues(List<StaffingHoursItemValue> hourValues) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void cloneHourValues(AbstractStaffingHoursDataItem retObj) {

	}

	@Override
	protected void mergeHourValues(Detachable copy) {

	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		return getEntryByTime(unit, true);
	}

	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {

		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for (AbstractStaffingHoursDataItem curItem : children) {
			if (curItem instanceof StaffingPayTypeHoursDataItem) {
				// Only pay-type children whose pay accumulates hours count here, so FTE items and
				// synthetic groups never enter the fixed view.
				if (((StaffingPayTypeHoursDataItem) curItem).getPay().getAccumulateHours() == PayType.ACCUMULATE_HOURS)
					viewList.add(curItem.getFixedEntryByTime(unit));
			}
		}
		if (viewList.isEmpty()) {
			return EntryViewUtil.buildStatisticZeroView(unit);
		}
		return new RollUpView(viewList);
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit, boolean isAccumulateHourOnly) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for (AbstractStaffingHoursDataItem curItem : children) {
			// for by time, we exclude other synthetic groups
			if (curItem instanceof StaffingPayTypeHoursDataItem) {
				// The boolean is passed straight through, so each pay-type child decides which
				// hours it reports.
				viewList.add(curItem.getEntryByTime(unit, isAccumulateHourOnly));
			}
		}
		if (viewList.isEmpty()) {
			return EntryViewUtil.buildStatisticZeroView(unit);
		}
		return new RollUpView(viewList);
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payFlavor) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for (AbstractStaffingHoursDataItem curItem : children) {
			// for by time, we exclude other synthetic groups
			if (curItem instanceof StaffingPayTypeHoursDataItem) {
				viewList.add(curItem.getEntryByTime(unit, payFlavor));
			}
		}
		if (viewList.isEmpty()) {
			return EntryViewUtil.buildStatisticZeroView(unit);
		}
		return new RollUpView(viewList);
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payFlavor, boolean isAccumulateHourOnly) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		ForecastEntryView view;
		for (AbstractStaffingHoursDataItem curItem : children) {
			// for by time, we exclude other synthetic groups
			if (curItem instanceof StaffingPayTypeHoursDataItem || curItem instanceof FTEDataItem) {
				view = curItem.getEntryByTime(unit, payFlavor, isAccumulateHourOnly);
				if (view != null && !(view instanceof NullExpenseView)) {
					viewList.add(view);
				}
			}
		}
		if (viewList.isEmpty()) {
			return EntryViewUtil.buildStatisticZeroView(unit);
		}
		return new RollUpView(viewList);
	}

	@Override
	public String getKey() {
		// Segments are entity, department, job dimension, pay code and budget, and a null job, pay
		// or budget becomes an empty segment.
		return getEntity().getKey() + ":" + this.getMap().get(DimensionsEnum.DEPARTMENT).getKey() + ":" + (getJobDim() == null ? "" : getJobDim().getKey()) + ":"
				+ (getPayCode() == null ? "" : getPayCode().getKey()) + ":" + (this.getBudget() == null ? "" : this.getBudget().getKey());
	}

	public SyntheticGroupHoursDataItem toFTEGroup() {
		List<AbstractStaffingHoursDataItem> newList = new ArrayList<AbstractStaffingHoursDataItem>();
		for (AbstractStaffingHoursDataItem item : children) {
			// Each child is wrapped in a new FTEDataItem, and the result always uses the pay-group
			// constructor, so a job group on this item is not carried over.
			FTEDataItem fteItem = new FTEDataItem(item);
			newList.add(fteItem);
		}
		return new SyntheticGroupHoursDataItem(payGroup, newList);
	}

	public AbstractQuantity[] getTotalVolume(MeasureUnit unit) {
		// Sums the variable volume of every child, synthetic or not, starting from the initEntries
		// array for the unit's size; null means no child has a variable part.
		AbstractQuantity[] totalVol = EntryViewUtil.initEntries(EntryViewUtil.unitToSize(unit), StatisticQuantity.class);
		boolean noVariable = true;
		for (AbstractStaffingHoursDataItem item : children) {

			if (item.hasVariable()) {
				totalVol = EntryViewUtil.sumAbstractQuantityArrays(totalVol, item.getVariableEntryByTime(unit).getVolume());
				noVariable = false;
			}
		}
		if (noVariable) {
			return null;
		}
		return totalVol;
	}

	@Override
	protected boolean isNew() {
		return false;
	}

	@Override
	public void checkSync() {
		// sync n/a for synthetics

	}

	public DimensionInterface getJobDim() {
		// A job group, when set, takes precedence over the job copied from the first child.
		return getJobGroup() != null ? getJobGroup() : getJob();
	}

	public JobCodeGroup getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(JobCodeGroup jobGroup) {
		this.jobGroup = jobGroup;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		DimensionInterface[] coordinate = new DimensionInterface[4];
		coordinate[0] = getEntity();
		coordinate[1] = getDepartmentCode();
		// The slots are filled out of order but end as entity, department, job dimension and pay
		// code, the same order getKey uses.
		coordinate[3] = getPayCode();
		coordinate[2] = getJobDim();
		return coordinate;
	}
}
