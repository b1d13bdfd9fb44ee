/*
 * Aggregates data over a combination of dimensions in one of two modes. With child items it builds
 * each view by collecting the children's views into a roll-up view. With precomputed per-period
 * arrays, or whenever there are no children, it serves total, base or fixed values through an
 * inner wrapper that checks the array on creation. The dimension map, built in a fixed order from
 * budget, entity, department, main dimension and dependents, drives the key, labels and
 * coordinate. Period values are dates generated from the start date, and writing totals or
 * thresholds is unsupported.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.ThresholdCondition;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupDataItem extends AbstractDataItem{
	/**
	 * Source items for roll-up mode; left null by the array-based constructors.
	 */
	protected List<EntryViewByTime> children;
	protected  DimensionInterface mainDimension;
	protected List<DimensionInterface> dependentDims;
	protected List<PeriodItemValue> periodItemValues;
	protected Date startDate;

	/**
	 * Per-period values: MONTH views return these arrays as they are, YEAR views aggregate them
	 * into one entry.
	 */
	protected AbstractQuantity[] sumTotalValues;
	protected AbstractQuantity[] sumBaseTotalValues;
	protected AbstractQuantity[] sumFixedTotalValues;

	protected enum ViewType{TOTAL, BASE, FIXED}

	/**
	 * True selects the array-backed wrapper even when children exist.
	 */
	protected boolean isWrappedValue = false;

	public GroupDataItem(List<EntryViewByTime> items, DimensionInterface mainDimension) {
		this(items);
		setMainDimension(mainDimension);
	}

	public GroupDataItem() {
	}

	public GroupDataItem(List<EntryViewByTime> items) {
		this.children = items;
	}
	public GroupDataItem(AbstractQuantity[] sumTotalValues,AbstractQuantity[] sumBaseTotalValues,AbstractQuantity[] sumFixedTotalValues) {
		this.sumTotalValues = sumTotalValues;
		this.sumBaseTotalValues = sumBaseTotalValues;
		this.sumFixedTotalValues =sumFixedTotalValues;
		isWrappedValue = true;
	}
	public GroupDataItem(DimensionInterface mainDimension,List<DimensionInterface> dependentDims, AbstractQuantity[] sumTotalValues,AbstractQuantity[] sumBaseTotalValues,AbstractQuantity[] sumFixedTotalValues) {
		super();
		this.mainDimension = mainDimension;
		this.dependentDims = dependentDims;

		// A null list is replaced so the main dimension can always be appended.
		if (this.dependentDims == null) {
			this.dependentDims = new ArrayList<DimensionInterface>();
		}

		// The main dimension is also appended to the caller's list, which this mutates when one is
		// given; getDimensionCoordinate skips it there and places it last.
		this.dependentDims.add(this.mainDimension);

		this.sumTotalValues = sumTotalValues;
		this.sumBaseTotalValues = sumBaseTotalValues;
		this.sumFixedTotalValues =sumFixedTotalValues;
		isWrappedValue = true;

	}

	@Override
	public DomainType getType() {
		return DomainType.NONE;
	}

	@Override
	protected boolean isNew() {
		return false;
	}
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {

		// The wrapper checks sumTotalValues on creation, so a missing array or one without a
		// concrete number fails here rather than when entries are read.
		if (isWrappedValue || children == null) {
			return new ViewWrapper(unit, ViewType.TOTAL);
		}

		// Children's views are gathered in child order at the same measure unit.
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
        for (EntryViewByTime curItem : children) {
        	viewList.add(curItem.getEntryByTime(unit));
        }

		return new RollUpView(viewList);
	}
	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {

		if (isWrappedValue || children == null) {
			return new ViewWrapper(unit, ViewType.FIXED);
		}

		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
        for (EntryViewByTime curItem : children) {
        	viewList.add(curItem.getFixedEntryByTime(unit));
        }

		return new RollUpView(viewList);
	}
	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {

		if (isWrappedValue || children == null) {
			return new ViewWrapper(unit, ViewType.BASE);
		}

		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(children.size());
        for (EntryViewByTime curItem : children) {
        	viewList.add(curItem.getBaseEntryByTime(unit));
        }

		return new RollUpView(viewList);
	}

	public InflationEntryView getInflationEntryByTime(MeasureUnit unit) {
		// There is no array-backed path here: each child must be a GLDataItem or the cast throws
		// ClassCastException.
		if ( children == null) {
			throw new UnsupportedOperationException("Not initialize group children.");
		}

		List<InflationEntryView> viewList = new ArrayList<InflationEntryView>(children.size());
        for (EntryViewByTime curItem : children) {
        	viewList.add(((GLDataItem) curItem).getInflationEntryByTime(unit));
        }

		return new InflationRollUpView(viewList);
	}

	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		// Period values are built lazily from the start date on first use.
		initPeriodItemValues(false);
		return periodItemValues;
	}

	@Override
	public String getKey() {
		StringBuffer sb = new StringBuffer();
    	int count = 0;
    	// Map values are joined with ":" in insertion order and null entries are skipped, e.g.
    	// budget B, entity E, department D, account A gives "B:E:D:A".
    	for (DimensionInterface di : getMap().values()) {
    		if (di == null) {
    			continue;
    		}
    		if (count > 0) {
    			sb.append(":");
    		}
    		sb.append(di.getKey());
    		count++;
    	}
        return sb.toString();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	@Override
	public AbstractQuantity[] getRawTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRawTotal(int index, AbstractQuantity val) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void writeTotals(AbstractQuantity[] totVals) {
		throw new UnsupportedOperationException();
	}

	public DimensionInterface getMainDimension() {
		return mainDimension;
	}


	public void setMainDimension(DimensionInterface mainDimension) {
		this.mainDimension = mainDimension;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Insertion order fixes the order of key parts and of the coordinate.
		Map<DimensionsEnum, DimensionInterface> retMap = new LinkedHashMap<DimensionsEnum, DimensionInterface>();

		// The budget is put even when null, so it always counts in the map size that
		// getDimensionCoordinate relies on.
		retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
		if (getEntity() != null) {
			retMap.put(DimensionsEnum.ENTITY, getEntity());
		}
		if (getDepartment() != null) {
			retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		}
		if (getMainDimension() != null) {
			retMap.put(getMainDimension().getDimensionsEnum(), getMainDimension());
		}

		if (dependentDims != null && !dependentDims.isEmpty()) {
			for (DimensionInterface di : dependentDims) {
				if (di == null) {
					continue;
				}

				// A dependent of a kind already present does not replace it unless it is a group
				// and the existing one is not; the main dimension, which the five-argument
				// constructor also lists as a dependent, therefore meets its own entry and changes
				// nothing.
				final DimensionInterface existing = retMap.get(di.getDimensionsEnum());
				if (existing == null) {
					retMap.put(di.getDimensionsEnum(), di);
				}
				else {
					// a group dimension replaces a non-group one of the same kind
					if (!existing.isGroup() && di.isGroup()) {
						retMap.put(di.getDimensionsEnum(), di);
					}
				}
			}
		}

		return retMap;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		final Map<DimensionsEnum, DimensionInterface> retMap = getMap();
		final int size = retMap.size();
		// The budget is the one map entry left out, e.g. budget, entity, department and account
		// give size 4 and a three-slot coordinate: entity, department, account.
		final DimensionInterface[] coordinate = new DimensionInterface[size-1];

		int dimCount = 0;
		if (getEntity() != null) {
			// Entity first, then department; without an entity the department
			// takes slot 0.
			coordinate[0] = getEntity();
			dimCount++;
		}
		if (getDepartment() != null) {
			coordinate[dimCount] = getDepartment();
			dimCount++;
		}
		int idx = dimCount;
		if (dependentDims != null && !dependentDims.isEmpty()) {
			for (DimensionInterface di : dependentDims) {
				// Identity comparison removes the main dimension from the dependents so it is
				// written once, in the last slot.
				if (di != getMainDimension()) {
					coordinate[idx++] = di;
				}
			}
		}
		coordinate[idx] = getMainDimension();

		return coordinate;
	}

	@Override
	protected AbstractDataItem getStatisticDataItem() {
		return null;
	}

	public List<DimensionInterface> getDependentDims() {
		return dependentDims;
	}

	public void setDependentDims(List<DimensionInterface> dependentDims) {
		this.dependentDims = dependentDims;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		// Setting the date rebuilds the period values at once, discarding the old list.
		initPeriodItemValues(true);
	}

	public Date getStartDate() {
		if (startDate == null) {
			// Without an explicit date, the budget's start period is used and cached; this needs
			// the FINANCIAL_SET entry to be a FinancialSet.
			startDate = ((FinancialSet) getMap().get(DimensionsEnum.FINANCIAL_SET)).getStartPeriodValue();
		}
		return startDate;
	}

	private void initPeriodItemValues(boolean reset) {
		// With reset false, a non-empty list built earlier is kept.
		if (!reset && (periodItemValues != null && !periodItemValues.isEmpty())) {
			return;
		}

		periodItemValues = new ArrayList<PeriodItemValue>();
		Date currentDate = getStartDate();
		// If unitToSize gives n, the dates are start, next(start), next(next(start)) and so on, n
		// dates in all.
		for (int idx = 0; idx < EntryViewUtil.unitToSize(getMinUnit()); idx++) {

			periodItemValues.add(new GroupPeriodItemValue(currentDate));

			currentDate = getMinUnit().next(currentDate);
		}
	}

	/**
	 * Carries only a period date; it has no amounts of its own.
	 */
	private class GroupPeriodItemValue implements PeriodItemValue {
		private Date periodValue;

		private GroupPeriodItemValue(Date periodValue) {
			this.periodValue = periodValue;
		}

		@Override
		public Date getPeriodValue() {
			return periodValue;
		}
	}

	@Override
	public void checkSync() {
	}

	@Override
	public Budget getBudget() {
		// When no budget was set, the first child's budget is used, provided that child is an
		// AbstractDataItem.
		if (super.getBudget() == null
			&& children != null
			&& !children.isEmpty()
			&& children.get(0) instanceof AbstractDataItem) {

			return ((AbstractDataItem) children.get(0)).getBudget();
		}

		return super.getBudget();
	}

	@Override
	public Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> getThresholdsMap() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setThresholdsMap(Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> thresholdsMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getThresholdsText(ThresholdMeasureEnum thresholdMeasureEnum) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getThresholdsAdditionalText(ThresholdMeasureEnum thresholdMeasureEnum) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Integer getThresholdsStatus(ThresholdMeasureEnum thresholdMeasureEnum, MeasureUnit measureUnit) {
		// Returns null rather than throwing, unlike the other threshold methods.
		return null;
	}

	@Override
	public List<ThresholdCondition> getThresholdConditions() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Serves one of the three arrays by view type without copying; entries cannot be written
	 * through it.
	 */
	private class ViewWrapper implements ForecastEntryView {

		private MeasureUnit unit;
		private ViewType type = ViewType.TOTAL;


		private ViewWrapper(MeasureUnit unit, ViewType type) {
			this.unit = unit;
			this.type = type;
			// Validation runs on construction, so a view is never handed out for an array that is
			// missing or has no concrete number.
			checkNull();
		}

        @Override
        public AbstractQuantity[] getEntries() {
        	switch (unit) {
        	case YEAR:  // the yearly view aggregates all values into a single entry
        		return getTargetEntriesForYear();
        	case MONTH:
        		return getTargetEntriesForMonth();
        	default :
        		throw new UnsupportedOperationException();
        	}
        }

        @Override
        public void setEntry(int index, AbstractQuantity value) {
        	throw new UnsupportedOperationException();
        }

        private AbstractQuantity[] getTargetEntriesForYear() {
        	// The first element's aggregate combines the whole array into the single yearly entry.
        	AbstractQuantity[] retValues = new AbstractQuantity[1];
        	switch (type) {
        	
        	case BASE: retValues[0] = sumBaseTotalValues[0].aggregate(sumBaseTotalValues);
				break;
			case FIXED: retValues[0] = sumFixedTotalValues[0].aggregate(sumFixedTotalValues);
				break;
			case TOTAL: retValues[0] = sumTotalValues[0].aggregate(sumTotalValues);
			default: break;
        	}
        
        	return retValues;
        }

        private AbstractQuantity[] getTargetEntriesForMonth() {
        	AbstractQuantity[] retValue = null;
        	switch (type) {
        	case BASE: 
				// The stored array itself is returned, so changes made to it by callers show up in
				// this item.
				retValue = sumBaseTotalValues;
				break;
			case FIXED: 
				retValue = sumFixedTotalValues;
				break;
			case TOTAL: 
				retValue = sumTotalValues;
				break;
			default:
				throw new UnsupportedOperationException();	
        	}
        	return retValue;
        }

        private void checkNull() {
        	switch (type) {

        	case BASE: 
				// Each view type needs its own array to be non-null and to contain at least one
				// concrete number according to EntryViewUtil.findConcreteNumber.
				if (sumBaseTotalValues == null || EntryViewUtil.findConcreteNumber(sumBaseTotalValues)== null) {
					throw new UnsupportedOperationException("Not initialize sumBaseTotalValues.");
				}
				break;
			case FIXED: 
				if (sumFixedTotalValues == null  || EntryViewUtil.findConcreteNumber(sumFixedTotalValues)== null) {
					throw new UnsupportedOperationException("Not initialize sumFixedTotalValues.");
				}
				break;
			case TOTAL: 
				if (sumTotalValues == null || EntryViewUtil.findConcreteNumber(sumTotalValues)== null) {
					throw new UnsupportedOperationException("Not initialize sumTotalValues.");
				}
				break;
			default: 
				throw new UnsupportedOperationException("ViewType:[" + type +"] is not implemented.");
        	}

        }
    }

	@Override
	public String toString() {
		// Prints the dimension map in its insertion order.
		return getMap() == null ? "null Dimensions" : getMap().toString();
	}

}
