package com.renmevel.budget.domain;

import com.renmevel.budget.Parentable;
import com.renmevel.budget.aggregate.FragmentaryHoursDataItem;
import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.PayTypeDistribution;
import com.renmevel.budget.forecast.PercentHours;
import com.renmevel.budget.spread.AnotherPayType;
import com.renmevel.budget.spread.FTEDivisor;
import com.renmevel.budget.spread.Spread;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.MissingDataException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
public abstract class AbstractStaffingHoursDataItem extends AbstractDataItem
	implements Parentable<StaffingPayGroupHoursDataItem,AbstractStaffingHoursDataItem> {
	
	private String sessionId;
	
	//Cache, User should use getJob
	private Long jobId;
	private JobCode job;
	private List<FTEDivisorItemValue> fteDivisors;
	
	//This starts off as (not defined) and gets set
	//by the time the user gets the first entry view
	private Integer timeGranularity = Integer.MIN_VALUE;
	
	//Contains Data Item Documentation
	private Set<AbstractDataItemDocumentation> dataItemDocumenation = 
		new LinkedHashSet<AbstractDataItemDocumentation>();

    public AbstractStaffingHoursDataItem() {
		super();
		initConverters();
	}
	
	private void initConverters() {
	}
	
	@Override
	protected void initConverters(MeasureUnit minUnit) {
		
		this.minUnit = minUnit;

		fixedConverters = new HashMap<>();

		// ratio is the number of minUnit periods in a year, for example 12 when minUnit is a
		// month. The yearly summary views use it to roll up the base periods.
		int ratio = MeasureUnit.getRatio(MeasureUnit.YEAR, minUnit);

		// Each view is wrapped with the projection start index for its own unit, so yearly and
		// base-period views split actuals from projections at their own granularity.
		int projYearStartIdx = sessMgr.getProjectedIndex(MeasureUnit.YEAR);
		int projMonthStartIdx = sessMgr.getProjectedIndex(minUnit);
		projectionStartIdx = projMonthStartIdx;

		fixedConverters.put(MeasureUnit.YEAR, new WriteTotals(new FixedHoursSummaryViewImpl(ratio), projYearStartIdx));
		fixedConverters.put(minUnit, new WriteTotals(new FixedBaseViewImpl(), projMonthStartIdx));

		varExpenseConverters = new HashMap<>();
		// The variable-expense yearly summary is built on top of this same base view instance, so
		// both map entries share one base.
		VariableExpenseView baseView = new WriteVariableTotals(new VariableBaseViewImpl(minUnit,
			2), projMonthStartIdx);
		varExpenseConverters.put(MeasureUnit.YEAR, new WriteVariableTotals(new VariableSummaryViewImpl(baseView,
			MeasureUnit.YEAR, ratio), projYearStartIdx));
		varExpenseConverters.put(minUnit, baseView);

		baseConverters = new HashMap<>();
		baseConverters.put(MeasureUnit.YEAR, new WriteTotals(new TotalSummaryViewImpl(ratio), projYearStartIdx));
		baseConverters.put(minUnit, new WriteTotals(new TotalBaseViewImpl(), projMonthStartIdx));
	}

	public DomainType getType() {
		return DomainType.HOURS;
	}
	
	/**
	 * This method must be overridden
	 * 
	 * @return
	 */
	public abstract DimensionInterface getPayCode();

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		return getBaseEntryByTime(unit);
	}
	
	@Override
    public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
		
		
		/*
		 * For PercentHour, it is a percent based forecast that is
		 * NOT associated with a selected Pay type.
		 * 
		 * So, make sure you use base view.
		 */
		if (isPercentHour() || isPayTypeDistribution()) {
			ForecastEntryView retView = baseConverters.get(unit);
	
			if (retView != null && getMuSelect().hasUnit(unit))
				return retView;
	
			throw new UnsupportedOperationException("Units of " + unit + " are not supported");
		
		} else {
	        return super.getBaseEntryByTime(unit);
		}
		
	} 

	public ForecastEntryView getEntryByTime(MeasureUnit unit, boolean isAccumulateHourOnly) {

		// A non-group pay code is cast to PayType here. When only accumulating hours are requested
		// and that pay type does not accumulate, a zero view is returned instead of its data.
		if (!getPayCode().isGroup() && isAccumulateHourOnly && !((PayType) getPayCode()).hasAccumulate())
			return EntryViewUtil.buildStatisticZeroView(unit);

		return getBaseEntryByTime(unit);
	}

	/**
	 * This method requires passing through the paycodes that are are accumulating
	 * hours for the filtering it. If use doesn't pass paytype, it may bring issues
	 * because it depends on other paycode's value
	 * 
	 * @param m
	 * @return
	 */
	public abstract ForecastEntryView getEntryByTime(MeasureUnit m, List<PayTypeFlavor> filterAccPayTypeFlavors, boolean isAccumulate);

	// None of the summary data is directly supported in
	// this object.
	@Override
	public AbstractQuantity[] getRawTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRawTotal(int idx, AbstractQuantity m) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void writeTotals(AbstractQuantity[] totVals) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Usage: to get the data collected here to be used with PayType flavor calculation
	 * 
	 * @param m
	 * @param asistingPayTypeFlavors
	 * @return
	 */
	public abstract ForecastEntryView getEntryByTime(MeasureUnit m, List<PayTypeFlavor> asistingPayTypeFlavors);
	
	public AbstractQuantity[] getFTEDivisors() {
		return fetchFTEDivisors();
	}

	public String getKey() {
		// The job and pay code keys are joined with no separator, and so are the pay code and
		// budget keys. Only the first three parts are separated by colons.
		return getEntity().getKey() + ":" + getDepartmentCode().getKey() + ":" + getJob().getKey() + getPayCode().getKey()
				+ getBudget().getKey();
	}

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	public JobCode getJob() {
		// The job is loaded lazily from jobId and cached. setJobId clears the cache so the next
		// call reloads it.
		if (job == null) {
			job = GlobalDimensionManager.loadById(getJobId(), JobCode.class);
			return job;
		} else
			return job;
	}

	public void setJob(JobCode job) {
		this.job = job;
		// A null job throws here, because its id is read immediately.
		this.jobId = job.getObjectId();
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
		job=null;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
		retMap.put(DimensionsEnum.JOB_CODE, getJob());
		retMap.put(DimensionsEnum.PAY_TYPE, getPayCode());
		return retMap;
	}

	public abstract List<StaffingHoursItemValue> getHourValues();

	public abstract void setHourValues(List<StaffingHoursItemValue> hourValues);

	public Object clone() {
		AbstractStaffingHoursDataItem retObj = null;

		retObj = (AbstractStaffingHoursDataItem) super.clone();

		cloneHourValues(retObj);

		// We don't want to clone the parent
		retObj.setParent(this.getParent());

		// Only the forecast and spread methods that hold a back-reference to their owning item are
		// re-pointed here, so the clone's methods refer to the clone rather than to this item.
		// Other forecast types keep whatever super.clone produced.
		Forecast ftype = getForecastMethod().getType();
		if (ftype != null) {
			switch (ftype) {
			case PAY_TYPE_DISTRIBUTION:
				((PayTypeDistribution) retObj.getForecastMethod()).setParent(retObj);
				break;
			case PERCENT_HOURS:
				AbstractStaffingHoursDataItem hoursItem = retObj;
				// For an FTE item the percent-hours method is parented to the FTE item's
				// underlying hours item, not to the FTE item itself.
				if (retObj.getType() == DomainType.FTE)
					hoursItem = ((FTEDataItem) retObj).getHoursDataItem();
				
				((PercentHours) retObj.getForecastMethod()).setParent(hoursItem);
				break;
			}
		}

		// An ANOTHER_PAY_TYPE spread also keeps a parent link, so it gets the same re-pointing as
		// the forecast method.
		if (Spread.ANOTHER_PAY_TYPE == this.getSpreadMethod().getType()) {
			((AnotherPayType) retObj.getSpreadMethod()).setParent(retObj);
		}
		
		return retObj;
	}
	
	@SuppressWarnings("unchecked")
	protected void cloneHourValues(AbstractStaffingHoursDataItem retObj) {
		
		//The converters must be reinitialized
		//because they hold complex references
		retObj.initConverters();
		// Hour values are cloned as detachable copies, and each copy is re-linked to the clone
		// below. Without that loop the copied values would still report the original item as their
		// owner.
		retObj.setHourValues(
				toGLValue(Detachable.Helper.cloneDataValues(Detachable.Helper.toDetachable(getHourValues()))));
		
		for (StaffingHoursItemValue staffingHoursItemValue : retObj.getHourValues()) {
			staffingHoursItemValue.setStaffHoursDataItem(retObj);
		}

	}
	/**
	 * This is called for cloning methods
	 * 
	 * @param from
	 * @return
	 */
	private List<StaffingHoursItemValue> toGLValue(List from) {
		return from;
	}
	
	@Override
	public void merge(Detachable copy) {
		super.merge(copy);
		mergeHourValues(copy);
	}
	
	/**
	 * Subclass can override this method, but must call super
	 * to ensure underlying fields get merged.
	 * 
	 * @param copy
	 */
	@SuppressWarnings("unchecked")
	protected void mergeHourValues(Detachable copy) {
		AbstractStaffingHoursDataItem other = (AbstractStaffingHoursDataItem) copy;
		if (getHourValues() != null) {
			// Values are merged pairwise in iteration order, so both lists must hold matching
			// values in the same order. If this item has no hour values, nothing is merged.
			Detachable.Helper.mergeDetachable(getHourValues().iterator(), other.getHourValues().iterator());
		}
	}

	/**
	 * to use when compareabstract budget data items (that were cloned from other data sets)
	 *
	 * @param obj
	 * @return
	 */
	public boolean isEqualDimensions(AbstractStaffingHoursDataItem obj) {
		// This compares by reference identity, so it only matches items whose dimension objects
		// are the same shared instances.
		if (obj.getEntity() != getEntity())
			return false;
		if (obj.getDepartmentCode() != getDepartmentCode())
			return false;
		if (obj.getJob() != getJob())
			return false;
		if (obj.getPayCode() != getPayCode())
			return false;

		return true;
	}


	/******************   Only use fragmentary to realize something ****************************/
	/****************** otherwise, use the objects themselves *******************************/

	@Override
	public DimensionMap getFragmentaryItem(List<Integer> dataIndicies) {
		return new FragmentaryHoursDataItem(dataIndicies, this);
	}

	public List<FTEDivisorItemValue> getFteDivisors() {
		return fteDivisors;
	}

	public void setFteDivisors(List<FTEDivisorItemValue> fteDivisors) {
		this.fteDivisors = fteDivisors;
	}


	public Integer getTimeGranularity() {
		return timeGranularity;
	}

	protected void setTimeGranularity(Integer timeGranularity) {
		this.timeGranularity = timeGranularity;
		
		//If it is being set to non empty
		//then it must be reinitialized
		reinitGranualarity(getTimeIncrement());
	}
	
	public MeasureUnit getTimeIncrement() {
		return MeasureUnit.getById(getTimeGranularity());
	}

	public void setTimeIncrement(MeasureUnit measureUnit) {
		setTimeGranularity(measureUnit.getId());
	}

	public Set<AbstractDataItemDocumentation> getDataItemDocumenation() {
		return dataItemDocumenation;
	}

	public void setDataItemDocumenation(
			Set<AbstractDataItemDocumentation> dataItemDocumenation) {
		this.dataItemDocumenation = dataItemDocumenation;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// The slots are ordered entity, department, job, pay code, whatever order they are
		// assigned in.
		DimensionInterface[] coordinate = new DimensionInterface[4];
		coordinate[0] = getEntity();
		coordinate[1] = getDepartmentCode();
		coordinate[3] = getPayCode();
		coordinate[2] = getJob();
		
		return coordinate;
	}
	
	/******************* Parentable methods ****************************/
	
	@Override
	public StaffingPayGroupHoursDataItem getParent() {
		// The base class has no parent or children. The setters ignore their arguments and
		// subclasses supply real behaviour.
		return null;
	}
	@Override
	public void setParent(StaffingPayGroupHoursDataItem parent) {
		
	}
	@Override
	public List<AbstractStaffingHoursDataItem> getChildren() {
		return null;
	}
	@Override
	public void setChildren(List<AbstractStaffingHoursDataItem> children) {
		
	}
	
	/******************* Parentable methods ****************************/
	
	/**
	 * If filter is true, we use getEntryByTime(Units, boolean isAccumulateHourOnly) instead of 
	 * getBaseEntryByTime(Units)
	 * @return
	 */
	public boolean isFilterAccumulateHour() {
		return true; //overrideble
	}

	
	/**
	 * Summary level views for hours.  Essentially
	 * this is the case where a FTE data item is
	 * not taking account of the divisors.
	 */
	
	protected class FixedHoursSummaryViewImpl extends FixedSummaryViewImpl {

		public FixedHoursSummaryViewImpl(int bottomRation) {
			super(bottomRation);
		}

		@Override
		protected SpreadMethod getSpreadForFixed() {
			
			//This will not be a fixed forecast like
			//a rate should use.  This is for the FTEDataItem.
			return(AbstractStaffingHoursDataItem.this.getForecastMethod().getType() 
					== Forecast.STATISTIC_VOLUME?
							AbstractStaffingHoursDataItem.this.getOwnFTEDivisorForSpread()
							:AbstractStaffingHoursDataItem.this.getSpreadMethod());
		}
	}


	/**
	 * A strategy for altering the behavior of the hours
	 * item when it is coming from an FTEDataItem. 
	 * 
	 * @return
	 */
	private FTEDivisor getOwnFTEDivisorForSpread() {
		return new FTEDivisor(this);
	}

	private AbstractQuantity[] fetchFTEDivisors() {
		
		//Load the FTE divisors for the budget and time unit
		//from the database if they are not cached yet.
		if (fteDivisors==null || fteDivisors.isEmpty()) {
			FTEDivisorItemValueDAO fteDivisoreItemValueDAO =  
				(FTEDivisorItemValueDAO)SpringBeanLocator.getBean("fteDivisorItemValueDAO");
			fteDivisors = 
					fteDivisoreItemValueDAO
						.getFTEDivisors(
							this.getBudget(), this.getMinUnit());
			if (fteDivisors==null||fteDivisors.isEmpty())
				throw new MissingDataException("No FTE Divisor defined for the dataSet:"
						+ this.getBudget().getKey() + "\nplease go to maintain data page to set up.");
		}
		//Copy the values so the cached divisors are not altered by callers
	

		AbstractQuantity[] retValues = new AbstractQuantity[fteDivisors.size()];
		int idx=0;
		// The result has one entry per cached divisor, in list order.
		for(FTEDivisorItemValue fte:fteDivisors){
			retValues[idx++]=fte.getFTEDiv(); 
		}
		return retValues;

	}

	public boolean isPercentHour() {
		return (getForecastMethod() != null 
				&& Forecast.PERCENT_HOURS == getForecastMethod().getType());
	}

	public boolean isPayTypeDistribution() {
		return (getForecastMethod() != null 
				&& Forecast.PAY_TYPE_DISTRIBUTION == getForecastMethod().getType());
	}

	/**
	 * This returns one rate per period from the percent-hours method, or null when the forecast is
	 * not percent hours.
	 */
	public Double[] getPercentHourRates() {
		if (this.isPercentHour()){
			PercentHours fm = (PercentHours)getForecastMethod();
			List<Double> retsult = new ArrayList<Double>();
			AbstractPercentage[] pcts = fm.getPercentChgs();
			for (AbstractPercentage absPct:pcts){
				retsult.add(absPct.doubleValue());
			}
			return retsult.toArray(new Double[retsult.size()]);
		} else {
			return null;
		}
	}
}
