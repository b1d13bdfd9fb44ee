/*
 * Presents a list of GL data items as one item grouped under an account code group. Entity,
 * department and budget are copied from the first child at construction, and period values are
 * read from that child too. Each by-time view asks the non-synthetic children for their view and
 * wraps the results in a RollUpView, while getTotalVolume sums the variable volumes of every
 * child. Totals cannot be cleared, and the item reports itself as never new and skips the sync
 * check.
 */
package com.renmevel.budget.domain;

import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyntheticGroupGLDataItem extends GLDataItem {

	private List<GLDataItem> children;
	private AccountCodeGroup accountCodeGroup;

	public SyntheticGroupGLDataItem(AccountCodeGroup accountCodeGroup, List<GLDataItem> children) {
		this.accountCodeGroup = accountCodeGroup;
		this.children = children;
		if (this.children != null && !this.children.isEmpty()) {
			this.setEntity(this.children.get(0).getEntity());
			this.setDepartment(this.children.get(0).getDepartment());
			this.setBudget(this.children.get(0).getBudget());
		}
	}

	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		// Needs a non-empty children list; a null or empty list fails here.
		return children.get(0).getDataItemValues();
	}

	@Override
	public void clearTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for (GLDataItem curItem : children) {
			// for by time, we exclude other synthetic groups
			if (!(curItem instanceof SyntheticGroupGLDataItem)) {
				viewList.add(curItem.getEntryByTime(unit));
			}
		}
		// With no qualifying children this still returns a RollUpView over an empty list, unlike
		// the fixed views below.
		return new RollUpView(viewList);
	}

	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for (GLDataItem curItem : children) {
			// for by time, we exclude other synthetic groups
			if (!(curItem instanceof SyntheticGroupGLDataItem)) {
				viewList.add(curItem.getBaseEntryByTime(unit));
			}
		}
		return new RollUpView(viewList);
	}

	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for (GLDataItem curItem : children) {
			// for by time, we exclude other synthetic groups
			if (!(curItem instanceof SyntheticGroupGLDataItem)) {
				viewList.add(curItem.getFixedEntryByTime(unit));
			}
		}
		// When there are no children, or every child is itself a synthetic group, a statistic zero
		// view for the unit is returned instead.
		if (viewList.isEmpty()) {
			return com.renmevel.common.EntryViewUtil.buildStatisticZeroView(unit);
		}
		return new RollUpView(viewList);
	}

	@Override
	public ForecastEntryView getTotalFixedEntryByTime(MeasureUnit unit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for (GLDataItem curItem : children) {
			// for by time, we exclude other synthetic groups
			if (!(curItem instanceof SyntheticGroupGLDataItem)) {
				viewList.add(curItem.getTotalFixedEntryByTime(unit));
			}
		}
		if (viewList.isEmpty()) {
			return EntryViewUtil.buildStatisticZeroView(unit);
		}
		return new RollUpView(viewList);
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		DimensionInterface[] coordinate = new DimensionInterface[3];
		coordinate[0] = getEntity();
		coordinate[1] = this.getMap().get(DimensionsEnum.DEPARTMENT);
		coordinate[2] = accountCodeGroup;
		return coordinate;
	}

	@Override
	public String getKey() {
		// A null group or budget becomes an empty segment, so an item with neither gives a key
		// like E:D:: for entity key E and department key D.
		return getEntity().getKey() + ":" + this.getMap().get(DimensionsEnum.DEPARTMENT).getKey() + ":" + (accountCodeGroup == null ? "" : accountCodeGroup.getKey()) + ":"
				+ (this.getBudget() == null ? "" : this.getBudget().getKey());
	}

	public AbstractQuantity[] getTotalVolume(MeasureUnit unit) {
		// The accumulator starts from the StatisticQuantity array that initEntries builds for the
		// unit's size. Unlike the view methods, this loop does not skip synthetic children.
		AbstractQuantity[] totalVol = com.renmevel.common.EntryViewUtil.initEntries(com.renmevel.common.EntryViewUtil.unitToSize(unit), StatisticQuantity.class);
		boolean noVariable = true;
		for (GLDataItem item : children) {
			if (item.hasVariable()) {
				totalVol = com.renmevel.common.EntryViewUtil.sumAbstractQuantityArrays(totalVol, item.getVariableEntryByTime(unit).getVolume());
				noVariable = false;
			}
		}
		// Returning null, not the initial array, tells callers that no child had a variable part.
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

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
		// Puts the account group under ACCOUNT in the map the superclass returns, so the group
		// appears among this item's dimensions.
		retMap.put(DimensionsEnum.ACCOUNT, accountCodeGroup);
		return retMap;
	}

	public AccountCodeGroup getAccountCodeGroup() {
		return accountCodeGroup;
	}

	public void setAccountCodeGroup(AccountCodeGroup accountCodeGroup) {
		this.accountCodeGroup = accountCodeGroup;
	}

}
