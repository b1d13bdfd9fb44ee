/*
 * Builds one aggregate of staffing hours for an entity, department, job code and pay type by
 * paging through monthly historical hours items from the primary DAO. Every item except the
 * dependent is added into an AggregateGroupDataItem, and some items have their forecast re-applied
 * first. The daoDimMap field, given to the constructor, is the calculation list: items whose
 * coordinate lies wholly inside it are re-applied and, once setTrackerToUpdate(true) is called,
 * recorded with the tracker as sources of the tuple passed to setDependent. setPrimaryDAO must be
 * called before lookupSource, whose DAO is cast to StaffingHoursDataItemDAO.
 */
package com.renmevel.budget.helper;

import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.forecast.PercentHours;
import com.renmevel.budget.tracker.DependencyTracker;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.util.DimensionInterfaceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoursDependencyTrackingForecastHelper implements DependencyTrackingForecastHelper {
	protected FactDataDAO primaryDAO; 
	/**
	 * Calculation list keyed by dimension; coordinateInCalculationList expects an entry for every
	 * dimension that appears in an item's coordinate, since a missing key yields null and the
	 * contains call then throws.
	 */
	protected Map<DimensionsEnum, List<DimensionInterface>> daoDimMap; 
	protected DimensionMap dependent;
	protected DependencyTracker tracker;
	/**
	 * Off by default, so nothing is recorded with the tracker until setTrackerToUpdate(true) is
	 * called.
	 */
	private boolean updateTracker = false;

	/**
	 * Serves as both the page length and the offset step, so page 2 starts at offset 2000.
	 */
	protected static final long PAGE_SIZE = 1000;
	protected static final int MONTHS_IN_YEAR = 12;

	public HoursDependencyTrackingForecastHelper(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap, DependencyTracker tracker) {
		this.daoDimMap = daoDimMap;
		this.tracker = tracker;
	}

	/**
	 * Here, we return the dummy AggregateGroupDataItem
	 */
	@Override
	public DimensionMap lookupSource(DimensionMap srcDims) {
		// Only entity, financial set, department, job code and pay type are read from srcDims.
		Map<DimensionsEnum, DimensionInterface> dimMap = srcDims.getMap();

		// extract the dims that were passed in
		Entity entity = (Entity) dimMap.get(DimensionsEnum.ENTITY);
		FinancialSet budget = (FinancialSet) dimMap.get(DimensionsEnum.FINANCIAL_SET);
		DimensionInterface srcDepartment = dimMap.get(DimensionsEnum.DEPARTMENT);
		DimensionInterface srcJobCode = dimMap.get(DimensionsEnum.JOB_CODE);
		DimensionInterface srcPayType = dimMap.get(DimensionsEnum.PAY_TYPE);

		// set up our paging
		boolean srcItemsRemaining = true;
		int numberOfPagesProcessed = 0;
		List<FinancialSet> srcFinSets = new ArrayList<FinancialSet>(1);
		srcFinSets.add(budget);

		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(1);
		entityList.add(entity);
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(1);
		payTypeList.add(srcPayType);

		List<DimensionInterface> budgetProcessList = new ArrayList<DimensionInterface>(1);
		budgetProcessList.add(DimensionInterfaceUtil.getCurrentBudgetProcess());

		// set up our dimension map to use in the multiple DAO calls
		Map<DimensionsEnum, List<DimensionInterface>> daoDimMap = new HashMap<DimensionsEnum, List<DimensionInterface>>(5);
		daoDimMap.put(DimensionsEnum.ENTITY, entityList);
		daoDimMap.put(DimensionsEnum.DEPARTMENT, DimensionInterfaceUtil.extractAllLeaves(srcDepartment));
		daoDimMap.put(DimensionsEnum.JOB_CODE, DimensionInterfaceUtil.extractAllLeaves(srcJobCode));
		daoDimMap.put(DimensionsEnum.PAY_TYPE, payTypeList);
		daoDimMap.put(DimensionsEnum.BUDGET_PROCESS, budgetProcessList);

		// this is the tuple from which our call came - the remaining dims are
		// placeholders
		List<DimensionInterface> dependentDims = new ArrayList<DimensionInterface>(1);
		dependentDims.add(srcJobCode);// this is the dynamic dim along which we
										// are aggregating

		AggregateGroupDataItem groupItem = new AggregateGroupDataItem(entity, srcDepartment, budget, srcPayType, dependentDims);

		// Stops after the first page shorter than PAGE_SIZE; with 2000 matching items the calls
		// return 1000, 1000 and 0 items, so three queries run.
		while (srcItemsRemaining) {
			List<AbstractStaffingHoursDataItem> dataItems = ((StaffingHoursDataItemDAO) getPrimaryDAO()).getPagedHistoricalData(srcFinSets, daoDimMap, numberOfPagesProcessed * PAGE_SIZE, PAGE_SIZE, MeasureUnit.MONTH, null, null);

			if (dataItems.size() < PAGE_SIZE) {
				srcItemsRemaining = false;
			}

			for (AbstractStaffingHoursDataItem item : dataItems) {
				// The dependent tuple itself is skipped so its own value never enters the
				// aggregate it is computed from.
				if (item.equals(dependent)) {
					continue;
				}

				boolean reappliedSourceItem = false;

				// Percent-hours items are always recomputed, with this helper set as their source
				// lookup and the source reloaded so reapply works from fresh values.
				if (item.getForecastMethod().getType() == Forecast.PERCENT_HOURS) {
					reappliedSourceItem = true;

					PercentHours fm = (PercentHours) item.getForecastMethod();
					fm.setItemLookerUpper(this);
					fm.setReloadSource(true);

					fm.reapply(item);

					// free up some memory
					fm.setSrcItem(null);

					// Items inside the calculation list are only linked in the tracker; the others
					// are saved straight away.
					if (coordinateInCalculationList(item.getDimensionCoordinate())) {
						updateTracker(Arrays.asList(item.getDimensionCoordinate()));
					} else {
						getPrimaryDAO().saveOrUpdate(item, null);
					}
				} else {
					// Other forecast methods are re-applied only when the item is inside the
					// calculation list.
					if (coordinateInCalculationList(item.getDimensionCoordinate())) {
						reappliedSourceItem = true;

						updateTracker(Arrays.asList(item.getDimensionCoordinate()));

						ForecastMethod fm = item.getForecastMethod();
						fm.reapply(item);
					}
				}

				// Aggregation runs after any reapply, so the group holds the recomputed values.
				groupItem.aggregateDataItemValues(item);

				// Items that were not re-applied are evicted from the DAO, while re-applied ones
				// stay attached.
				if (!reappliedSourceItem)
					getPrimaryDAO().evict((FactItem) item);
			}

			numberOfPagesProcessed++;
		}

		return groupItem;
	}

	/**
	 * currentDims is ignored; both overloads do the same lookup.
	 */
	@Override
	public DimensionMap lookupSource(DimensionMap srcDims, List<DimensionInterface> currentDims) {
		return lookupSource(srcDims);
	}

	/**
	 * Returns true only when each dimension of the coordinate is listed in the field map, so an
	 * empty coordinate gives true.
	 */
	protected boolean coordinateInCalculationList(DimensionInterface[] coordinate) {
		// now loop through the dimensions in this coordinate
		// If the dimension is not in our daoDimMap, then return a false
		for (DimensionInterface aCoordinate : coordinate) {
			if (!daoDimMap.get(aCoordinate.getDimensionsEnum()).contains(aCoordinate)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Records the single coordinate as a source of the current dependent, and does nothing while
	 * tracking is off.
	 */
	private void updateTracker(List<DimensionInterface> srcDims) {
		if (!updateTracker)
			return;

		tracker.associateSourceWithDependent(srcDims, dependent);
	}

	public FactDataDAO getPrimaryDAO() {
		return primaryDAO;
	}

	public void setPrimaryDAO(FactDataDAO primaryDAO) {
		this.primaryDAO = primaryDAO;
	}

	public Map<DimensionsEnum, List<DimensionInterface>> getDaoDimMap() {
		return daoDimMap;
	}

	public void setDaoDimMap(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap) {
		this.daoDimMap = daoDimMap;
	}

	@Override
	public void setDependent(DimensionMap dependent) {
		this.dependent = dependent;
	}

	@Override
	public void setTrackerToUpdate(boolean update) {
		this.updateTracker = update;
	}
}
