/*
 * Forecasts a data item from a source item identified by a department or department group plus a
 * statistic or statistic group. It keeps one rate per forecast method value. Each dimension is
 * held both as an object and as an id, and the getters reload the object through
 * GlobalDimensionManager when it is null. calcForecastMethodValues rejects a source in the item's
 * own hierarchy, optionally copies fixed values, installs a Statistical spread over the source,
 * then refreshes base amounts and the FTE-based fixed values. recalcForecastMethodValues first
 * resolves the source through the ForecastHelper, so that helper must be set by setItemLookerUpper
 * or reset before a recalc that has no source loaded.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.SourceDataAPI;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.spread.Statistical;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.RateType;
import com.renmevel.domain.SimpleDimensionMap;
import com.renmevel.error.AllianceValidationException;
import com.renmevel.error.CircularReferenceException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.SpringBeanLocator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatisticVolume extends AbstractForecastMethod implements SourceDataAPI<AbstractDataItem> {
	
	//Dimension objects are reloaded by id when not set
	private DepartmentCode departmentCode;
	private DepartmentCodeGroup departmentCodeGroup;
	private Long departmentCodeId;					//key to object
	private Long departmentCodeGroupId;			//key to object
	
	/**
	 * initStatisticDimension and merge leave only one of statistic and statisticGroup (and their
	 * ids) set.
	 */
	private Statistic statistic;						
	private StatisticCodeGroup statisticGroup;		
	private Long statisticId;						
	private Long statisticGroupId;					
	
	//not persisted, used for calculation
	private transient boolean copyFixedValues;			//whether fixed values are copied from the item's current forecast method
	/**
	 * Source item whose entries feed this method; transient, so after clone or reset it stays null
	 * until loadSource or setSrcItem fills it.
	 */
	private transient AbstractDataItem srcItem;
	/**
	 * Resolves srcItem in loadSource; it comes from setItemLookerUpper or from the Spring bean
	 * that reset fetches.
	 */
	private transient ForecastHelper itemLookerUpper;	
	
	/**
	 * Rate that recalcFixedSubTotals multiplies by each FTE divisor; while it is null no fixed
	 * values are derived.
	 */
	private transient AbstractRate fixedRate;
	
	/**
	 * Leaves every dimension object and id null.
	 */
	StatisticVolume() {
		super();
	}
	
	
	public StatisticVolume(MeasureUnit granualarity) {
		super(granualarity);
	}
	
	
	/**
	 * Department and statistic come from the dimensions of statSrc, and granularity and rates from
	 * rateGen. setRates runs last because it writes into the forecast method values that the
	 * superclass constructor set up.
	 */
	public StatisticVolume(AbstractDataItem statSrc, RateGenerator rateGen, boolean copyFixedValues) {
		super(rateGen.getGranualarity());
		setDepartment(statSrc.getDepartment());
		initStatisticDimension(statSrc);
		this.srcItem = statSrc;
		this.copyFixedValues = copyFixedValues;
		setRates(rateGen.getRates());
	}
	
	
	/**
	 * Stores only the statistic ids, not the objects, so getStatistic and getStatisticGroup load
	 * them lazily; the superclass no-arg constructor runs implicitly.
	 */
	public StatisticVolume(DimensionInterface dept, Statistic stat, StatisticCodeGroup statGroup) {
		setDepartment(dept);
		if (stat != null) {
			statisticId = stat.getObjectId();
		}
		if (statGroup != null) {
			statisticGroupId = statGroup.getObjectId();
		}
	}
	
	
	/**
	 * Puts the item's STATISTIC dimension into either the group pair or the single pair and clears
	 * the other pair; an item without that dimension leaves all four fields as they were.
	 */
	private void initStatisticDimension(AbstractDataItem statSrc) {		
		DimensionInterface statDim = statSrc.getMap().get(
			DimensionsEnum.STATISTIC);
		
		if (statDim == null) {
			return;
		}  else if (statDim.isGroup()) {
			statisticGroup = (StatisticCodeGroup)statDim;
			statistic = null;
			statisticGroupId = ((StatisticCodeGroup) statDim).getObjectId();
			statisticId = null;
		} else {
			statistic = (Statistic)statDim;
			statisticGroup = null;
			statisticId = ((Statistic) statDim).getObjectId();
			statisticGroupId = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.renmevel.budget.forecast.AbstractForecastMethod#calcForecastMethodValues(com.renmevel.budget.domain.AbstractDataItem)
	 */
	@Override
	protected void calcForecastMethodValues(AbstractDataItem adi) {
		// tracking is seeded with adi so that hasLoops can find a path from the source back to the
		// item being forecast.
		Set<AbstractDataItem> tracking = new HashSet<AbstractDataItem>();
		tracking.add(adi);
		//check to see if source data item and adi are in the same hierarchy. If so throw
		if (adi.hasLoops(this.getSrcItem(), tracking)) {
			throw new CircularReferenceException("Can't forecast statistic to itself");
		}
				
		// With copyFixedValues set, the item's current forecast method is cast to
		// MaintainForecastMethod, so it must be that type.
		if (this.copyFixedValues) {
			setFixed(((MaintainForecastMethod) adi.getForecastMethod()).getFixed());
		}
		// The spread is built over the source item, not adi, and it is set before this method
		// replaces adi's forecast method.
		adi.setSpreadMethod(defaultSpread(getSrcItem()));
		adi.setForecastMethod(this);
		
		// Update forecast method values
		recalcSubTotals(adi);
		
		//hours stat
		recalcFixedSubTotals(adi);
	}
	
	
	@Override
	protected void recalcForecastMethodValues(AbstractDataItem adi) {
		// Resolves srcItem, which also rejects self-reference, before the base amounts are
		// refreshed from adi.
		loadSource(adi);
		
		// Update forecast method values
		recalcSubTotals(adi);
		
		//hours stat
		recalcFixedSubTotals(adi);
	}
	
	/**
	 * Looks up the source item if it is not loaded yet.
	 * 
	 * @param adi 
	 */
	
	protected void loadSource(AbstractDataItem adi) {
		// Rejects an item whose department and single statistic equal this method's own, because
		// it would then be its own source.
		if (adi.getDepartment().equals(getDepartment()) && adi.getMap().containsKey(DimensionsEnum.STATISTIC)
				&& adi.getMap().get(DimensionsEnum.STATISTIC).equals(getStatistic())) {
			throw new AllianceValidationException("Found circle reference: " + getKey());
		}
		
		// The lookup runs only while srcItem is null. The key is adi's dimensions with the
		// department and statistic replaced by this method's.
		if (srcItem == null) {
			// look up source
			SimpleDimensionMap srcDims = new SimpleDimensionMap(adi);
			srcDims.setDimension(getDepartment());
			srcDims.setDimension(getStatisticDimensionValue());
			// Volume items pass null as the second lookup argument, and other items pass an empty
			// dimension list.
			if (adi.isVolume()) {
				srcItem = (AbstractDataItem) this.itemLookerUpper.lookupSource(srcDims, null);
			} else {
				srcItem = (AbstractDataItem) this.itemLookerUpper.lookupSource(srcDims, DimensionUtil.getEmptyDimensionInterfaceList());
			}
		}
	}

	/**
	 * Update sub totals of forecast method sub component values
	 *
	 */
	public void recalcSubTotals(AbstractDataItem adi) {
		// A null item, as getParent may return, is ignored.
		if (adi == null) {
			return;
		}
		// Update forecast method values
		AbstractQuantity[] subTotals = adi.getBaseEntryByTime(getGranualarity()).getEntries();
		int idx = 0;
		for (ForecastMethodValue fmv : getForecastMethodValues()) {
			fmv.setBaseAmount(subTotals[idx++]);
		}
	}

	
	@Override
	public void setFixed(int index, AbstractQuantity newVal) {
		// Each fixed-value change refreshes the base amounts from the parent item.
		super.setFixed(index, newVal);
		recalcSubTotals(getParent());
	}
	
	
	@Override
	public void setFixed(AbstractQuantity[] newVals) {
		super.setFixed(newVals);
		recalcSubTotals(getParent());
	}


	/* (non-Javadoc)
	 * @see com.renmevel.budget.forecast.AbstractForecastMethod#defaultSpread(com.renmevel.budget.domain.AbstractDataItem)
	 */
	@Override
	public SpreadMethod defaultSpread(AbstractDataItem adi) {
		// The spread follows the item passed in, which is the statistic source when called from
		// calcForecastMethodValues, at this method's granularity.
		return new Statistical(adi, getGranualarity());
	}


	/* (non-Javadoc)
	 * @see com.renmevel.budget.forecast.AbstractForecastMethod#getType()
	 */
	@Override
	public Forecast getType() {
		return Forecast.STATISTIC_VOLUME;
	}
	

	public AbstractRate[] getRates() {
		// One rate per forecast method value, in list order.
		AbstractRate[] rates = new AbstractRate[getForecastMethodValues().size()];
		int idx = 0;
		for (ForecastMethodValue fmv : getForecastMethodValues()) {
			rates[idx++] = fmv.getValueAsRate();
		}
		return rates;
	}


	/**
	 * @param rates the rates to set
	 */
	public void setRates(AbstractRate[] rates) {
		// rates needs at least as many entries as there are values, and any extra entries are
		// ignored; the base amounts are then refreshed.
		int idx = 0;
		for (ForecastMethodValue fmv : getForecastMethodValues()) {
				fmv.setValueAsRate(rates[idx++]);
		}
		recalcSubTotals(getParent());
	}
	


	/**
	 * @param newRate the rate to set
	 */
	public void setRate(int index, AbstractRate newRate) {
		getForecastMethodValues().get(index).setValueAsRate(newRate);
		recalcSubTotals(getParent());
	}	


	/**
	 * @return the departmentCode
	 */
	public DepartmentCode getDepartmentCode() {
		// Falls back to loading by departmentCodeId when no object is held. The loaded object is
		// not stored, so each call loads again.
		if (departmentCode == null) {
			return GlobalDimensionManager.loadById(getDepartmentCodeId(), DepartmentCode.class);
		} else {
			return departmentCode;
		}
	}


	/**
	 * @param departmentCode the departmentCode to set
	 */
	public void setDepartmentCode(DepartmentCode departmentCode) {
		// Keeps the id in step with the object, and clears it when the object is null.
		this.departmentCode = departmentCode;
		if (departmentCode != null) {
			this.departmentCodeId = departmentCode.getObjectId();
		} else {
			this.departmentCodeId = null;
		} 
	}


	/**
	 * @param statistic the statistic to set
	 */
	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
		if (statistic != null) {
			this.statisticId = statistic.getObjectId();
		} else {
			this.statisticId = null;
		}
	}
	
	
	public Statistic getStatistic() {
		if (statistic == null) {
			// Same lazy reload as getDepartmentCode, keyed by statisticId.
			return GlobalDimensionManager.loadById(getStatisticId(), Statistic.class);
		} else {
			return statistic;
		}
	}


	/**
	 * @return the statisticGroup
	 */
	public StatisticCodeGroup getStatisticGroup() {
		if (statisticGroup == null) {
			return GlobalDimensionManager.loadById(getStatisticGroupId(), StatisticCodeGroup.class);
		} else {
			return statisticGroup;
		}
	}
	
	
	public DimensionInterface getStatisticDimensionValue() {
		// A single statistic takes precedence over a group. Each getter may reload by id, so one
		// call can reach GlobalDimensionManager more than once.
		if (getStatistic() != null) {
			return getStatistic();
		} else if (getStatisticGroup() != null){
			return getStatisticGroup();
		} else {
			return null;
		}
	}


	/**
	 * @param statisticGroup the statisticGroup to set
	 */
	public void setStatisticGroup(StatisticCodeGroup statisticGroup) {
		this.statisticGroup = statisticGroup;
		if (statisticGroup != null) {
			this.statisticGroupId = statisticGroup.getObjectId();
		}
	}


	/**
	 * @return the srcItem
	 */
	@Override
	public AbstractDataItem getSrcItem() {
		return srcItem;
	}


	/**
	 * @param itemLookerUpper the itemLookerUpper to set
	 */
	public void setItemLookerUpper(ForecastHelper itemLookerUpper) {
		this.itemLookerUpper = itemLookerUpper;
	}
	


	@Override
	public String getSDLKey() {
		// With no single statistic the group's short label is used; a statistic whose short label
		// is null or empty yields the fixed text "Statistic Volume".
		if (getStatistic() == null) {
			return getStatisticGroup().getShortLabel();
		} else if (getStatistic().getShortLabel() != null && !getStatistic().getShortLabel().equals("")) {
			return getStatistic().getShortLabel();
		}
		return "Statistic Volume";
	}


	public DepartmentCodeGroup getDepartmentCodeGroup() {
		if (departmentCodeGroup == null) {
			return GlobalDimensionManager.loadById(getDepartmentCodeGroupId(), DepartmentCodeGroup.class);
		} else {
			return departmentCodeGroup;
		}
	}


	/**
	 * @param departmentCodeGroup the departmentCodeGroup to set
	 */
	public void setDepartmentCodeGroup(DepartmentCodeGroup departmentCodeGroup) {
		this.departmentCodeGroup = departmentCodeGroup;
		if (departmentCodeGroup != null) {
			this.departmentCodeGroupId = departmentCodeGroup.getObjectId();
		}
	}
	
	
	public DimensionInterface getDepartment() {
		// A department code takes precedence over a department group.
		if (getDepartmentCode() != null) {
			return  getDepartmentCode();
		} else {
			return  getDepartmentCodeGroup();
		}
	}
	
	
	public void setDepartment(DimensionInterface dept) {
		// A null dept takes the else branch and sets both the code and the group to null.
		if (dept != null && dept.isGroup()) {
			setDepartmentCodeGroup((DepartmentCodeGroup) dept);
			setDepartmentCode(null);
		} else {
			setDepartmentCode((DepartmentCode)dept);
			setDepartmentCodeGroup(null);
		}
	}


	/* (non-Javadoc)
	 * @see com.renmevel.domain.Detachable#merge(com.renmevel.domain.Detachable)
	 */
	@Override
	public void merge(Detachable copy) {
		// Copies the department and statistic from copy and keeps exactly one of each pair set.
		// copy must be a StatisticVolume that has both dimensions, or the cast or the isGroup call
		// fails.
		super.merge(copy);
		StatisticVolume other = (StatisticVolume)copy;
		if (other.getDepartment().isGroup()) {
			setDepartmentCodeGroup((DepartmentCodeGroup)other.getDepartment()); 
			setDepartmentCode(null);
		} else {
			setDepartmentCodeGroup(null);
			setDepartmentCode((DepartmentCode) other.getDepartment());
		}
		if (other.getStatisticDimensionValue().isGroup()) {
			setStatisticGroup((StatisticCodeGroup) other.getStatisticDimensionValue());
			setStatistic(null);
		} else {
			setStatisticGroup(null);
			setStatistic((Statistic)other.getStatisticDimensionValue());
		}
	}


	/**
	 * @param srcItem the srcItem to set
	 */
	@Override
	public void setSrcItem(AbstractDataItem srcItem) {
		this.srcItem = srcItem;
	}


	protected void resetReserveRates() {
		// Uses the first value's rate type, so the value list must not be empty. Each read-only
		// period before getEditableStart gets that type's null rate, and each setRate also
		// refreshes the base amounts.
		RateType rtType = getForecastMethodValues().get(0).getRateType();
		AbstractRate nullRate = rtType.getNullRate();
		for (int index = 0; index < getEditableStart(); index++) {
			this.setRate(index, nullRate);
		}
	}
	
	
	@Override
	public Object clone() {
		// The clone drops srcItem and takes a fresh helper, so it looks up its own source on its
		// next recalc.
		StatisticVolume clonedObj  = (StatisticVolume)super.clone();
		clonedObj.reset();
		return clonedObj;
	}

	@Override
	public void reserveReadOnlyFixedValue(AbstractDataItem adi) {
		// Fixed values are read at adi's smallest time unit and passed to processReserveFixedValue
		// before the read-only rates are cleared.
		AbstractQuantity[] fixValuesFromAdi = adi.getBaseEntryByTime(adi.getMinUnit()).getEntries();
		this.processReserveFixedValue(fixValuesFromAdi);
		this.resetReserveRates();
	}


	@Override
	public void setSrcItems(List<AbstractDataItem> items) {
		// Only the first item is used; a null or empty list leaves srcItem unchanged.
		if (items != null && !items.isEmpty()) {
			this.setSrcItem(items.get(0));
		}
	}


	@Override
	public List<AbstractDataItem> getSrcItems() {
		return  DimensionUtil.getList(this.srcItem);
	}
	
	protected void reset() {
		// Needs a bean named "forecastHelper" in the Spring context.
		this.setItemLookerUpper((ForecastHelper)SpringBeanLocator.getBean("forecastHelper"));
		this.srcItem = null;
	}


	/**
	 * @return the statisticId
	 */
	private Long getStatisticId() {
		return statisticId;
	}


	/**
	 * @param statisticId the statisticId to set
	 */
	private void setStatisticId(Long statisticId) {
		this.statisticId = statisticId;
	}


	/**
	 * @return the statisticGroupId
	 */
	private Long getStatisticGroupId() {
		return statisticGroupId;
	}


	/**
	 * @param statisticGroupId the statisticGroupId to set
	 */
	private void setStatisticGroupId(Long statisticGroupId) {
		this.statisticGroupId = statisticGroupId;
	}


	/**
	 * @return the departmentCodeId
	 */
	private Long getDepartmentCodeId() {
		return departmentCodeId;
	}


	/**
	 * @param departmentCodeId the departmentCodeId to set
	 */
	private void setDepartmentCodeId(Long departmentCodeId) {
		this.departmentCodeId = departmentCodeId;
	}


	/**
	 * @return the departmentCodeGroupId
	 */
	private Long getDepartmentCodeGroupId() {
		return departmentCodeGroupId;
	}


	/**
	 * @param departmentCodeGroupId the departmentCodeGroupId to set
	 */
	private void setDepartmentCodeGroupId(Long departmentCodeGroupId) {
		this.departmentCodeGroupId = departmentCodeGroupId;
	}
	
	public AbstractRate getFixedRate() {
		return fixedRate;
	}

	public void setFixedRate(AbstractRate fixedRate) {
		this.fixedRate = fixedRate;
	}

	/**
	 * calculates FTE using value times the corresponding FTE Divisor
	 *
	 */
	private void recalcFixedSubTotals(AbstractDataItem adi) {
		// Only staffing-hours items get FTE-based fixed values, and only while fixedRate is set.
		if (adi instanceof AbstractStaffingHoursDataItem) {
			if (adi != null && getFixedRate() != null) {
				AbstractStaffingHoursDataItem hoursDataItem = (AbstractStaffingHoursDataItem) adi;
				AbstractQuantity[] fteDivisors = hoursDataItem.getFTEDivisors();
				int length = fteDivisors.length;
				
				AbstractQuantity[] fixed = new AbstractQuantity[length];
				for (int idx=0; idx < length; idx++) {
					// For example, fixedRate 2 with divisors [160,168] gives fixed values
					// [320,336].
					fixed[idx] = getFixedRate().multiply(fteDivisors[idx]);
				}
				
				// Update fixed quantity for editable cells
				for (int idx=getEditableStart(); idx < length; idx++) {
					setFixed(idx, fixed[idx]);
				}
			}	
		}
	}

}
