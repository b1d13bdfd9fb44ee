/*
 * Treats a list of statistic data items as one item under a statistic code group, taking entity,
 * department and budget from the first child. By-time views roll up the non-synthetic children
 * with RollUpView, and getTotalVolume adds up each child's variable volume. The group sits in the
 * map under STATISTIC, and totals cannot be cleared.
 */
package com.renmevel.budget.domain;

import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyntheticGroupStatDataItem extends StatisticDataItem {

	private List<StatisticDataItem> children;
	private StatisticCodeGroup statGroup;

	public SyntheticGroupStatDataItem(StatisticCodeGroup statGroup, List<StatisticDataItem> children) {
		this.statGroup = statGroup;
		this.children = children;
		if (this.children != null && !this.children.isEmpty()) {
			this.setEntity(this.children.get(0).getEntity());
			this.setDepartment(this.children.get(0).getDepartment());
			this.setBudget(this.children.get(0).getBudget());
		}
	}

	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		// Period values come from the first child only, so an empty or null children list fails
		// here.
		return children.get(0).getDataItemValues();
	}

	@Override
	public void clearTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for (StatisticDataItem curItem : children) {
			// for by time, we exclude other synthetic groups
			if (!(curItem instanceof SyntheticGroupStatDataItem)) {
				viewList.add(curItem.getEntryByTime(unit));
			}
		}
		// There is no empty check here: with no qualifying children the result is a RollUpView
		// over an empty list, while getFixedEntryByTime falls back to a zero view.
		return new RollUpView(viewList);
	}

	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
		for (StatisticDataItem curItem : children) {
			// for by time, we exclude other synthetic groups
			if (!(curItem instanceof SyntheticGroupStatDataItem)) {
				viewList.add(curItem.getFixedEntryByTime(unit));
			}
		}
		if (viewList.isEmpty()) {
			return com.renmevel.common.EntryViewUtil.buildStatisticZeroView(unit);
		}
		return new RollUpView(viewList);
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		DimensionInterface[] coordinate = new DimensionInterface[3];
		coordinate[0] = getEntity();
		// The coordinate takes the department from getDepartmentCode, whereas getKey reads it from
		// the DEPARTMENT entry of getMap.
		coordinate[1] = this.getDepartmentCode();
		coordinate[2] = statGroup;
		return coordinate;
	}

	@Override
	public String getKey() {
		// A null group or budget leaves an empty segment, so the four segments keep their places,
		// for example E:D:G: when no budget is set.
		return getEntity().getKey() + ":" + this.getMap().get(DimensionsEnum.DEPARTMENT).getKey() + ":" + (statGroup == null ? "" : statGroup.getKey()) + ":"
				+ (this.getBudget() == null ? "" : this.getBudget().getKey());
	}

	public AbstractQuantity[] getTotalVolume(MeasureUnit unit) {
		AbstractQuantity[] totalVol = com.renmevel.common.EntryViewUtil.initEntries(com.renmevel.common.EntryViewUtil.unitToSize(unit), StatisticQuantity.class);
		boolean noVariable = true;
		for (StatisticDataItem item : children) {
			if (item.hasVariable()) {
				totalVol = com.renmevel.common.EntryViewUtil.sumAbstractQuantityArrays(totalVol, item.getVariableEntryByTime(unit).getVolume());
				noVariable = false;
			}
		}
		// Null, not the initial array, marks that no child, synthetic ones included, has a
		// variable part.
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
		// Sets STATISTIC to the group in the map returned by the superclass, overriding any entry
		// already there.
		retMap.put(DimensionsEnum.STATISTIC, statGroup);
		return retMap;
	}

	public StatisticCodeGroup getStatGroup() {
		return statGroup;
	}

	public void setStatGroup(StatisticCodeGroup statGroup) {
		this.statGroup = statGroup;
	}

}
