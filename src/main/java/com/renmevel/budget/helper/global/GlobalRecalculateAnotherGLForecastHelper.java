/*
 * Builds a month-by-month total of GL forecast rows for one entity and financial set, across the
 * leaf departments and accounts under the requested dimensions. The result is a
 * GlobalAnotherGLGroupDataItem holding net, base and fixed sums. lookupSource pages through
 * historical GL rows from the DAO and reapplies each "another GL account" forecast once per
 * coordinate, recording it in the shared reAppliedCoordinateMap. It saves reapplied rows outside
 * the injected daoDimMap scope and evicts rows that were neither reapplied nor in scope. Both maps
 * must be set before a lookup, or lookupSource returns null.
 */
package com.renmevel.budget.helper.global;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GlobalAnotherGLGroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.AbstractAnother;
import com.renmevel.budget.forecast.Forecast;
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

public class GlobalRecalculateAnotherGLForecastHelper implements ForecastHelper{
	protected GLDataItemDAO glDAO;
	/**
	 * Calculation scope injected by the caller, giving for each dimension the members that count
	 * as in scope; coordinateInCalculationList reads this field, not the local query filter built
	 * in lookupSource.
	 */
	protected Map<DimensionsEnum, List<DimensionInterface>> daoDimMap;
	/**
	 * Coordinates already reapplied, kept across calls; keys are Arrays.asList views of the
	 * coordinate, so arrays with equal members match.
	 */
	protected Map<List<DimensionInterface>, Boolean> reAppliedCoordinateMap;
	protected static final long PAGE_SIZE = 1000;
	protected static final int MONTHS_IN_YEAR = 12;

	@Override
	public DimensionMap lookupSource(DimensionMap dims) {
		if (daoDimMap == null || reAppliedCoordinateMap == null) {
			return null;
		}
		
		FactDataDAO factDAO = getGlDAO();
		
		Map<DimensionsEnum, DimensionInterface> dimMap = dims.getMap();
		Entity entity = (Entity) dimMap.get(DimensionsEnum.ENTITY);
		FinancialSet budget = (FinancialSet) dimMap.get(DimensionsEnum.FINANCIAL_SET);
		DimensionInterface department = dimMap.get(DimensionsEnum.DEPARTMENT);
		DimensionInterface account = dimMap.get(DimensionsEnum.ACCOUNT);

		boolean moreData = true;
		int pageIndex = 0;
		List<FinancialSet> budgetList = new ArrayList<FinancialSet>(1);
		budgetList.add(budget);
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(1);
		entityList.add(entity);
		// This local map, built from the requested entity and the leaf departments and accounts,
		// is the one passed to the DAO query.
		Map<DimensionsEnum, List<DimensionInterface>> daoDimMap = new HashMap<DimensionsEnum, List<DimensionInterface>>(3); 
		daoDimMap.put(DimensionsEnum.ENTITY, entityList);
		daoDimMap.put(DimensionsEnum.DEPARTMENT, breakDownDimValues(department));
		daoDimMap.put(DimensionsEnum.ACCOUNT, breakDownDimValues(account));
		
		// Zero money prototype, used only to make zero quantities through valueOf.
		AbstractQuantity valueProto = MoneyQuantity.create(0d, 0);
		AbstractQuantity[] sumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];
		AbstractQuantity[] baseSumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];
		AbstractQuantity[] fixedSumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];
		
		while (moreData) {
			List<GLDataItem> queryResults = getGlDAO().getPagedGLHistoricalData(budgetList, daoDimMap, 
					pageIndex * PAGE_SIZE, PAGE_SIZE, MeasureUnit.MONTH, null, null);
			
			// A short page ends the loop: 2500 rows are read at offsets 0, 1000 and 2000, and the
			// third page of 500 stops it. With exactly 1000 rows, an empty second query is needed
			// to stop.
			if (queryResults.size() < PAGE_SIZE) {
				moreData = false;
			}
			
			for (GLDataItem item : queryResults) {
				boolean addToSumTotals = false;
				if (item.getForecastMethod().getType() == Forecast.ANOTHER_GL_ACCOUNT) {
					addToSumTotals = true;
					if (!reAppliedCoordinateMap.containsKey(Arrays.asList(item.getDimensionCoordinate()))) {
						AbstractAnother fm = (AbstractAnother) item.getForecastMethod();
						fm.setItemLookerUpper(this);
						// The mark goes in before reapply, so a source lookup that comes back
						// through this helper during reapply finds it and skips this coordinate.
						reAppliedCoordinateMap.put(Arrays.asList(item.getDimensionCoordinate()), true);
						fm.reapply(item);
						fm.setSrcItem(null);
						// Reapplied rows outside the injected scope are saved here; rows inside it
						// are not saved by this method.
						if (!coordinateInCalculationList(item.getDimensionCoordinate())) {
							factDAO.saveOrUpdate(item, null);
						} else {
							reAppliedCoordinateMap.put(Arrays.asList(item.getDimensionCoordinate()), true);
						}
					}
				} else {
					if (coordinateInCalculationList(item.getDimensionCoordinate())) {
							addToSumTotals = true;
					}
				}
				
				// Every row is summed, whatever addToSumTotals says; the flag only decides
				// eviction below.
				AbstractQuantity[] nonBaseMonthlyValues = item.getEntryByTime(MeasureUnit.MONTH).getEntries();
				AbstractQuantity[] baseMonthlyValues = item.getBaseEntryByTime(MeasureUnit.MONTH).getEntries();
				AbstractQuantity[] fixedMonthlyValues = item.getFixedEntryByTime(MeasureUnit.MONTH).getEntries();

				// Missing or all-null fixed entries count as twelve zeros, so each fixed month sum
				// gets a value from every row.
				if (fixedMonthlyValues == null || EntryViewUtil.findNotNullNumber(fixedMonthlyValues) == null) {
					fixedMonthlyValues = new AbstractQuantity[MONTHS_IN_YEAR];
					for (int k = 0; k < MONTHS_IN_YEAR; ++k) {
						fixedMonthlyValues[k] = valueProto.valueOf(new BigDecimal(0));
					}
				}
				Calendar monthlyValueCalendar = Calendar.getInstance();
				monthlyValueCalendar.setTime(budgetList.get(0).getStartPeriodValue());
				
				for (int j = 0; j < nonBaseMonthlyValues.length; ++j) {
					// An empty slot takes the first row's value as is and later rows add to it;
					// for example, 5 then 3 gives 8 for that month.
					if (sumTotalValues[j] == null) {
						sumTotalValues[j] = nonBaseMonthlyValues[j];
					} else {
						sumTotalValues[j] = sumTotalValues[j].add(nonBaseMonthlyValues[j]);
					}
				}
				
				for (int j = 0; j < baseMonthlyValues.length; ++j) {
					if (baseSumTotalValues[j] == null) {
						baseSumTotalValues[j] = baseMonthlyValues[j];
					} else {
						baseSumTotalValues[j] = baseSumTotalValues[j].add(baseMonthlyValues[j]);
					}
				}
				
				for (int j = 0; j < fixedMonthlyValues.length; ++j) {
					if (fixedSumTotalValues[j] == null) {
						fixedSumTotalValues[j] = fixedMonthlyValues[j];
					} else {
						fixedSumTotalValues[j] = fixedSumTotalValues[j].add(fixedMonthlyValues[j]);
					}
				}
				
				// Rows that were neither reapplied nor in scope are evicted from the DAO.
				if (!addToSumTotals) {
					factDAO.evict((FactItem) item);
				}
			}
			
			++pageIndex;
		}
		
		// If no month holds a concrete number, for example when nothing matched, all three arrays
		// are reset to twelve zero money values.
		if (EntryViewUtil.findConcreteNumber(sumTotalValues) == null) {
			for (int i = 0; i < MONTHS_IN_YEAR; ++i) {
				sumTotalValues[i] = valueProto.valueOf(new BigDecimal(0));
				baseSumTotalValues[i] = valueProto.valueOf(new BigDecimal(0));
				fixedSumTotalValues[i] = valueProto.valueOf(new BigDecimal(0));
			}
		} 
		return new GlobalAnotherGLGroupDataItem(sumTotalValues, baseSumTotalValues, fixedSumTotalValues);
	}
	
	/**
	 * Null gives an empty list, a group expands to its last descendents, and any other member
	 * stands alone. The HashSet drops duplicates, so the order is not fixed.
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
	 * injected daoDimMap.
	 */
	protected boolean coordinateInCalculationList(DimensionInterface[] currentCoord) {
		for (int i= 0; i < currentCoord.length; ++i) {
			if (!daoDimMap.get(currentCoord[i].getDimensionsEnum()).contains(currentCoord[i])) {
				return false;
			}
		}
		return true;
	}

	// Getter and Setters...
	public GLDataItemDAO getGlDAO() {
		return glDAO;
	}

	public void setGlDAO(GLDataItemDAO glDAO) {
		this.glDAO = glDAO;
	}

	public Map<List<DimensionInterface>, Boolean> getReAppliedCoordinateMap() {
		return reAppliedCoordinateMap;
	}

	public void setReAppliedCoordinateMap(Map<List<DimensionInterface>, Boolean> reAppliedCoorindateMap) {
		this.reAppliedCoordinateMap = reAppliedCoorindateMap;
	}

	public Map<DimensionsEnum, List<DimensionInterface>> getDaoDimMap() {
		return daoDimMap;
	}

	public void setDaoDimMap(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap) {
		this.daoDimMap = daoDimMap;
	}

	/**
	 * currentDims is ignored; the result depends only on the source dimensions.
	 */
	@Override
	public DimensionMap lookupSource(DimensionMap srcDims,
			List<DimensionInterface> currentDims) {
		return lookupSource(srcDims);
	}

}
