/*
 * Computes a month-by-month statistic total for one entity and financial set, across the leaf
 * departments and statistics under the requested dimensions. The result is an
 * AggregateGroupDataItem with only the EntryByTime view filled. lookupSource pages historical
 * statistic rows from the DAO and reapplies each statistic-volume forecast once per coordinate
 * through the shared reAppliedCoorindateMap. It saves reapplied rows outside the injected
 * daoDimMap scope and evicts rows that were neither reapplied nor in scope. Both maps must be set
 * first, or lookupSource returns null.
 */
package com.renmevel.budget.helper.global;

import com.renmevel.budget.dao.StatisticDataItemDAO;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.StatisticVolume;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.HashSizeSeeds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalRecalculateAnotherStatisticForecastHelper implements ForecastHelper{
	protected StatisticDataItemDAO statDAO;
	/**
	 * Injected scope that coordinateInCalculationList checks against; the DAO query in
	 * lookupSource uses its own locally built filter instead.
	 */
	protected Map<DimensionsEnum, List<DimensionInterface>> daoDimMap;
	/**
	 * Kept across calls so each coordinate is reapplied at most once; the list keys compare by
	 * their elements.
	 */
	protected Map<List<DimensionInterface>, Boolean> reAppliedCoorindateMap;
	protected static final long PAGE_SIZE = 1000;
	protected static final int MONTHS_IN_YEAR = 12;

	@Override
	public DimensionMap lookupSource(DimensionMap dims) {
		if (daoDimMap == null || reAppliedCoorindateMap == null) {
			return null;
		}
		
		FactDataDAO factDAO = getStatDAO();
		
		Map<DimensionsEnum, DimensionInterface> dimMap = dims.getMap();
		Entity entity = (Entity) dimMap.get(DimensionsEnum.ENTITY);
		FinancialSet budget = (FinancialSet) dimMap.get(DimensionsEnum.FINANCIAL_SET);
		DimensionInterface department = dimMap.get(DimensionsEnum.DEPARTMENT);
		DimensionInterface statistic = dimMap.get(DimensionsEnum.STATISTIC);

		boolean moreData = true;
		int pageIndex = 0;
		List<FinancialSet> budgetList = new ArrayList<FinancialSet>(1);
		budgetList.add(budget);
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(1);
		entityList.add(entity);
		// The DAO filter holds the one entity, plus leaf departments and statistics from
		// breakDownDimValues.
		Map<DimensionsEnum, List<DimensionInterface>> daoDimMap = new HashMap<DimensionsEnum, List<DimensionInterface>>(3); 
		daoDimMap.put(DimensionsEnum.ENTITY, entityList);
		daoDimMap.put(DimensionsEnum.DEPARTMENT, breakDownDimValues(department));
		daoDimMap.put(DimensionsEnum.STATISTIC, breakDownDimValues(statistic));
		
		// Only the EntryByTime view is ever put here, so the map is sized for one entry.
		Map<AggregateGroupDataItem.ViewType, AbstractQuantity[]> entriesMap = new HashMap<AggregateGroupDataItem.ViewType, AbstractQuantity[]>(HashSizeSeeds.initialSize(1));

		AbstractQuantity[] sumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];
		
		while (moreData) {
			List<StatisticDataItem> queryResults = getStatDAO().getPagedHistoricalData(budgetList, daoDimMap, 
					pageIndex * PAGE_SIZE, PAGE_SIZE, MeasureUnit.MONTH, null, null);

			// A page shorter than PAGE_SIZE is the last; for example, 1200 rows stop after a
			// second page of 200.
			if (queryResults.size() < PAGE_SIZE) {
				moreData = false;
			}

			for (StatisticDataItem item : queryResults) {
				boolean addToSumTotals = false;
				if (item.getForecastMethod().getType() == Forecast.STATISTIC_VOLUME) {
					addToSumTotals = true;
					if (!reAppliedCoorindateMap.containsKey(Arrays.asList(item.getDimensionCoordinate()))) {
						StatisticVolume fm = (StatisticVolume) item.getForecastMethod();
						fm.setItemLookerUpper(this);
						// Marking before reapply means that a source lookup made back through this
						// helper during reapply skips this coordinate instead of reapplying it
						// again.
						reAppliedCoorindateMap.put(Arrays.asList(item.getDimensionCoordinate()), true);
						fm.reapply(item);
						fm.setSrcItem(null);
						// Reapplied rows outside the injected scope are saved; those inside it are
						// not saved here.
						if (!coordinateInCalculationList(item.getDimensionCoordinate())) {
							factDAO.saveOrUpdate(item, null);
						} else {
							reAppliedCoorindateMap.put(Arrays.asList(item.getDimensionCoordinate()), true);
						}
					}
				} else {
					if (coordinateInCalculationList(item.getDimensionCoordinate())) {
						addToSumTotals = true;
					}
				}

				// Every row is summed regardless of addToSumTotals. An empty month slot takes the
				// first value as is, and later values are added to it.
				AbstractQuantity[] monthlyValues = item.getEntryByTime(MeasureUnit.MONTH).getEntries();
				Calendar monthlyValueCalendar = Calendar.getInstance();
				monthlyValueCalendar.setTime(budgetList.get(0).getStartPeriodValue());
				for (int j = 0; j < monthlyValues.length; ++j) {
					if (sumTotalValues[j] == null) {
						sumTotalValues[j] = monthlyValues[j];
					} else {
						sumTotalValues[j] = sumTotalValues[j].add(monthlyValues[j]);
					}
				}

				// Rows that were neither reapplied nor in scope are evicted from the DAO.
				if (!addToSumTotals) {
					factDAO.evict((FactItem) item);
				}
			}

			++pageIndex;
		}
		
		// When no month holds a concrete number, all twelve slots become zero statistic
		// quantities, so an empty result still has every month.
		if (EntryViewUtil.findConcreteNumber(sumTotalValues) == null) {
			for (int i = 0; i < MONTHS_IN_YEAR; ++i) {
				sumTotalValues[i] = StatisticQuantity.create(Double.valueOf(0d), 0);
			}
		} 
		entriesMap.put(AggregateGroupDataItem.ViewType.EntryByTime, sumTotalValues);
		return new AggregateGroupDataItem(entity, department, budget, statistic, entriesMap);
	}
	
	/**
	 * Null gives an empty list, a group expands to its last descendents with duplicates dropped in
	 * HashSet order, and any other member stands alone.
	 */
	protected List<DimensionInterface> breakDownDimValues(DimensionInterface dim) { 
		List<DimensionInterface> dimValues = new ArrayList<DimensionInterface>();
		Set<DimensionInterface> dimValueSet = new HashSet<DimensionInterface>();
		if (dim == null) {
			return new ArrayList<DimensionInterface>();
		}
		if (dim.isGroup()) {
			dimValueSet.addAll(dim.getLastDescendents());
		} else {
			dimValueSet.add(dim);
		}
		dimValues.addAll(dimValueSet);	
		return dimValues;
	}
	
	/**
	 * Returns false at the first coordinate member not listed under its own dimension in the
	 * injected daoDimMap, and true only if every member is listed.
	 */
	protected boolean coordinateInCalculationList(DimensionInterface[] currentCoord) {
		for (DimensionInterface aCurrentCoord : currentCoord) {
			if (!daoDimMap.get(aCurrentCoord.getDimensionsEnum()).contains(aCurrentCoord)) {
				return false;
			}
		}
		return true;
	}

	// Getter and Setters...
	public StatisticDataItemDAO getStatDAO() {
		return statDAO;
	}

	public void setStatDAO(StatisticDataItemDAO statDAO) {
		this.statDAO = statDAO;
	}

	public Map<List<DimensionInterface>, Boolean> getReAppliedCoorindateMap() {
		return reAppliedCoorindateMap;
	}

	public void setReAppliedCoorindateMap(
			Map<List<DimensionInterface>, Boolean> reAppliedCoorindateMap) {
		this.reAppliedCoorindateMap = reAppliedCoorindateMap;
	}

	public Map<DimensionsEnum, List<DimensionInterface>> getDaoDimMap() {
		return daoDimMap;
	}

	public void setDaoDimMap(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap) {
		this.daoDimMap = daoDimMap;
	}

	/**
	 * Ignores currentDims and delegates to the one-argument lookup.
	 */
	@Override
	public DimensionMap lookupSource(DimensionMap srcDims,
			List<DimensionInterface> currentDims) {
		return lookupSource(srcDims);
	}
}
