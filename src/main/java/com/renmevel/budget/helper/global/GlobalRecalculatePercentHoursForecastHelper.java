/*
 * Builds one summed hours item to serve as the source of a percent-hours forecast. lookupSource
 * reads historical staffing hours page by page. It matches the given entity, budget and pay type,
 * the budget process from the calc context, and the leaf values under the given department and job
 * code. Percent-hours items whose coordinate is not yet in the shared re-applied map are
 * re-applied first, with this helper as their source lookup. Each item's monthly, base and fixed
 * values are then added into twelve-slot sums. setDaoDimMap and setReAppliedCoorindateMap must
 * both be called first, or lookupSource returns null.
 */
package com.renmevel.budget.helper.global;

import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.GlobalPercentHoursGroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.AbstractAnother;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.context.CalcConfigContextHolder;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalRecalculatePercentHoursForecastHelper  implements ForecastHelper {

	protected StaffingHoursDataItemDAO hoursDAO;
	/**
	 * Dimension value lists of the current calculation, read by coordinateInCalculationList; the
	 * query in lookupSource uses its own local map instead.
	 */
	protected Map<DimensionsEnum, List<DimensionInterface>> daoDimMap;
	/**
	 * Coordinates already re-applied, shared across calls so each is re-applied once; keys come
	 * from Arrays.asList, so two coordinates match when their values are equal element by element.
	 */
	protected Map<List<DimensionInterface>, Boolean> reAppliedCoorindateMap;
	
	/**
	 * Rows per DAO page; a page shorter than this marks the last page.
	 */
	protected static final  long PAGE_SIZE = 1000;
	/**
	 * Size of the sum arrays and zero fills; each item's monthly arrays are expected to hold at
	 * most this many entries.
	 */
	protected static final int MONTHS_IN_YEAR = 12;
	
	@Override
	public DimensionMap lookupSource(DimensionMap srcDims) {
		
		if (daoDimMap != null && reAppliedCoorindateMap!= null) {
			Map<DimensionsEnum, DimensionInterface> dimMap = srcDims.getMap();
			// srcDims must carry an Entity and a FinancialSet, and the FinancialSet is later cast
			// to Budget, or these casts throw ClassCastException.
			Entity entity = (Entity) dimMap.get(DimensionsEnum.ENTITY);
			FinancialSet budget = (FinancialSet) dimMap.get(DimensionsEnum.FINANCIAL_SET);
			DimensionInterface srcDepartment = dimMap.get(DimensionsEnum.DEPARTMENT);
			DimensionInterface srcJobCode = dimMap.get(DimensionsEnum.JOB_CODE);
			DimensionInterface srcPayType = dimMap.get(DimensionsEnum.PAY_TYPE);
			boolean srcItemsRemaining = true;
			int numberOfPagesProcessed = 0;
			List<FinancialSet> srcFinSets = new ArrayList<>(1);
			srcFinSets.add(budget);

			List<DimensionInterface> entityList = new ArrayList<>(1);
			entityList.add(entity);
			List<DimensionInterface> payTypeList = new ArrayList<>(1);
			payTypeList.add(srcPayType);
			// Query filter: department and job code expand to their leaf values, while entity, pay
			// type and budget process stay single-element lists.
			Map<DimensionsEnum, List<DimensionInterface>> daoDimMap = new HashMap<>(5);
			daoDimMap.put(DimensionsEnum.ENTITY, entityList);
			daoDimMap.put(DimensionsEnum.DEPARTMENT, breakDownDimValues(srcDepartment));
			daoDimMap.put(DimensionsEnum.JOB_CODE, breakDownDimValues(srcJobCode));
			daoDimMap.put(DimensionsEnum.PAY_TYPE, payTypeList);
			CalcConfigContextHolder context = new CalcConfigContextHolder();
			// The budget process comes from the current calculation config context and must be a
			// BudgetProcess.
			BudgetProcess bp = (BudgetProcess)context.getCalcConfigContext();
			List<DimensionInterface> bpList = new ArrayList<>(1);
			bpList.add(bp);
			daoDimMap.put(DimensionsEnum.BUDGET_PROCESS, bpList);
			// Zero money quantity used only as a template, via valueOf, to create zero values of
			// the same type.
			AbstractQuantity example = MoneyQuantity.create(0.0, 0);
			// A null slot means no item has added to that month yet.
			AbstractQuantity[] sumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];
			AbstractQuantity[] baseSumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];
			AbstractQuantity[] fixedSumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];
			while (srcItemsRemaining) {

				// The offset is pages done times PAGE_SIZE, so with two pages processed this call
				// reads rows 2000 to 2999.
				List<AbstractStaffingHoursDataItem> dataItems = getHoursDAO().getPagedHistoricalData(srcFinSets, daoDimMap,
						numberOfPagesProcessed * PAGE_SIZE, PAGE_SIZE, MeasureUnit.MONTH, null, null);
				// If the total is an exact multiple of PAGE_SIZE, one more query returns an empty
				// page, which ends the loop.
				if (dataItems.size() < PAGE_SIZE) {
					srcItemsRemaining = false;
				}
				for (AbstractStaffingHoursDataItem item : dataItems) {
					boolean reappliedSourceItem = false;
					if (item.getForecastMethod().getType() == Forecast.PERCENT_HOURS) {
						/*
						 * A coordinate can be included in more than one percent hours calculation. The reAppliedCoorindateMap
						 * keeps track of the coordinates that have already been re-applied so each one is only calculated once.
						 */
						
						reappliedSourceItem = true;
						// this item is backed by a percent forecast service...
						if (!reAppliedCoorindateMap.containsKey(Arrays.asList(item.getDimensionCoordinate()))) {
							// the global re-apply will happen only if the coordinate is not already in the reAppliedCoorindateMap used
							// to avoid overwriting and re-calculating.
							AbstractAnother fm = (AbstractAnother)item.getForecastMethod();
							// let the percent forecast look up its source data through this helper
							fm.setItemLookerUpper(this);
							// The coordinate is marked before reapply, so if reapply reaches back
							// into this helper for the same coordinate, it is not re-applied a
							// second time.
							reAppliedCoorindateMap.put(Arrays.asList(item.getDimensionCoordinate()), true);
							fm.reapply(item);
							// drop the reference to the source item
							fm.setSrcItem(null);
							if (coordinateInCalculationList(item.getDimensionCoordinate())) {
								// remember the coordinate so it is not re-applied again
								reAppliedCoorindateMap.put(Arrays.asList(item.getDimensionCoordinate()), true);
							} else {
								// store the newly generated history in the database
								getHoursDAO().saveOrUpdate(item);
							}
							 
						}
							
						
					} else if (coordinateInCalculationList(item.getDimensionCoordinate())) {
						// Items inside the calculation are marked so that they are not evicted
						// below.
						reappliedSourceItem = true;
					}
					AbstractQuantity[] monthlyValues = item.getEntryByTime(MeasureUnit.MONTH).getEntries();
					AbstractQuantity[] baseMonthlyValues = item.getBaseEntryByTime(MeasureUnit.MONTH).getEntries();
					AbstractQuantity[] fixedMonthlyValues = item.getFixedEntryByTime(MeasureUnit.MONTH).getEntries();
					// Missing or all-null fixed values become twelve zeros, so the fixed sums
					// still get a value for each month.
					if (fixedMonthlyValues == null || EntryViewUtil.findNotNullNumber(fixedMonthlyValues) == null) {
						fixedMonthlyValues = new AbstractQuantity[MONTHS_IN_YEAR];
						for (int idx = 0; idx < MONTHS_IN_YEAR; idx++) {
							fixedMonthlyValues[idx] = example.valueOf(new BigDecimal(0));
						}
					}
					Calendar monthlyValueCalendar = Calendar.getInstance();
					monthlyValueCalendar.setTime(srcFinSets.get(0).getStartPeriodValue());
					
					// index through the monthly value arrays and update the monthly sum history arrays
					for (int idx = 0; idx < monthlyValues.length; idx++) {
						// The first item seeds each slot and later items add to it; for example,
						// January values of 5 and 3 sum to 8.
						if (sumTotalValues[idx] == null) {
							sumTotalValues[idx] = monthlyValues[idx];
						} else {
							sumTotalValues[idx] = sumTotalValues[idx].add(monthlyValues[idx]);
						}
					}
					for (int idx = 0; idx < baseMonthlyValues.length; idx++) {
						if (baseSumTotalValues[idx] == null) {
							baseSumTotalValues[idx] = baseMonthlyValues[idx];
						} else {
							baseSumTotalValues[idx] = baseSumTotalValues[idx].add(baseMonthlyValues[idx]);
						}
					}
					for (int idx = 0; idx < fixedMonthlyValues.length; idx++) {
						if (fixedSumTotalValues[idx] == null) {
							fixedSumTotalValues[idx] = fixedMonthlyValues[idx];
						} else {
							fixedSumTotalValues[idx] = fixedSumTotalValues[idx].add(fixedMonthlyValues[idx]);
						}
					}
					// Only items that were neither re-applied nor inside the calculation are
					// evicted.
					if (!reappliedSourceItem) {
					// evict the source item; its values have already been added to the sums
					getHoursDAO().evict(item);
					}
				}
				numberOfPagesProcessed++;
			}
			
			
			// When the monthly sums hold no concrete number, for example when no rows matched, all
			// three arrays are reset to zeros, even base or fixed sums that had values.
			if (EntryViewUtil.findConcreteNumber(sumTotalValues) == null) {
				// if the monthly sum values are all NULL then we have to return an array of zeros...
				for (int idx = 0; idx < MONTHS_IN_YEAR; idx++) {
					sumTotalValues[idx] = example.valueOf(new BigDecimal(0));
					baseSumTotalValues[idx] = example.valueOf(new BigDecimal(0));
					fixedSumTotalValues[idx] = example.valueOf(new BigDecimal(0));
				}
			}
			// The pay type becomes the main dimension and the job code the only dependent
			// dimension of the returned group item.
			GlobalPercentHoursGroupDataItem retItem = new GlobalPercentHoursGroupDataItem(sumTotalValues, baseSumTotalValues, fixedSumTotalValues);
			retItem.setEntity(entity);
			retItem.setBudget((Budget)budget);
			retItem.setDepartment(srcDepartment);
			retItem.setMainDimension(srcPayType);
			List<DimensionInterface> dependentDims = new ArrayList<>(1);
			dependentDims.add(srcJobCode);
			retItem.setDependentDims(dependentDims);
			return retItem;
		}
		return null;
	}

	/**
	 * Returns an empty list for null, a group's last descendants with duplicates removed, or a
	 * leaf value alone. The order follows HashSet iteration.
	 */
	protected List<DimensionInterface> breakDownDimValues(DimensionInterface parent) {
		List<DimensionInterface> children = new ArrayList<>();
		Set<DimensionInterface> childrenSet = new HashSet<>();
		if (parent == null) {
			return new ArrayList<>();
		}
		if (parent.isGroup()) {
			childrenSet.addAll(parent.getLastDescendents());
		} else {
			childrenSet.add(parent);
		}
		children.addAll(childrenSet);
		return children;
	}
	
	/**
	 * An empty coordinate returns true; a dimension absent from daoDimMap makes get return null,
	 * and the call throws NullPointerException.
	 */
	protected boolean coordinateInCalculationList(DimensionInterface[] coordinate) {
		// every dimension value of the coordinate must be in the calculation's dimension lists
		for (int idx = 0; idx < coordinate.length; idx++) {
			if (!daoDimMap.get(coordinate[idx].getDimensionsEnum()).contains(coordinate[idx])) {
				return false;
			}
		}
		return true;
	}
	
	public StaffingHoursDataItemDAO getHoursDAO() {
		return hoursDAO;
	}

	public void setHoursDAO(StaffingHoursDataItemDAO hoursDAO) {
		this.hoursDAO = hoursDAO;
	}

	public Map<List<DimensionInterface>, Boolean> getReAppliedCoorindateMap() {
		return reAppliedCoorindateMap;
	}

	public void setReAppliedCoorindateMap(Map<List<DimensionInterface>, Boolean> reAppliedCoorindateMap) {
		this.reAppliedCoorindateMap = reAppliedCoorindateMap;
	}

	public Map<DimensionsEnum, List<DimensionInterface>> getDaoDimMap() {
		return daoDimMap;
	}

	public void setDaoDimMap(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap) {
		this.daoDimMap = daoDimMap;
	}

	/**
	 * currentDims is ignored; the result depends only on srcDims.
	 */
	@Override
	public DimensionMap lookupSource(DimensionMap srcDims, List<DimensionInterface> currentDims) {
		return lookupSource(srcDims);
	}
	
	
}
