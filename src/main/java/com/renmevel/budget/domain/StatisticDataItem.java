/*
 * Groups a budget's statistic volumes for one entity, department and statistic into an ordered
 * list of per-period values, and connects them to a forecast method and a spread method. The
 * static factories set the statistic and the dimensions first, then build or take the value list,
 * then attach the forecast method and usually a spread chosen from the list's raw totals. That
 * order matters because both the list builders and setForecastMethod read those fields. Stored
 * volumes are Longs. getRawTotals turns them into quantities, and writeTotals, setRawTotal and
 * checkSync write back by list position. checkSync replaces the stored totals with the forecast's
 * entries when the two differ.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.forecast.MaintainForecastMethod;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.SampleStatisticQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.DateUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatisticDataItem
extends AbstractDataItem{

	/**
	 * Per-period values in period order. Position i here matches position i in getRawTotals,
	 * writeTotals and setRawTotal.
	 */
	private List<StatisticDataItemValue> statisticDataItemValues = new LinkedList<StatisticDataItemValue>();
	
	private Long tempLockVersion;
	
	private Set<StatisticDataItemDocumentation> statisticDataItemDocumenations = new LinkedHashSet<StatisticDataItemDocumentation>();

	private Statistic statistic;
	/**
	 * Backs getStatistic when no Statistic object is held; setStatistic writes it together with
	 * the object.
	 */
	private Long statisticId;
	private String sessionId;
	
	private Long getStatisticId() {
		return statisticId;
	}

	private void setStatisticId(Long statisticId) {
		this.statisticId = statisticId;
	}
		
	/**
	 * Builds an item for manual entry: twelve empty monthly values from the budget's start, a
	 * DirectEntry forecast initialised from the item's timestamps, and an even spread. The
	 * statistic, budget, department and entity are set before createItemList, which reads them for
	 * every value.
	 */
	public static StatisticDataItem create(FinancialSet bud,Entity ent, DepartmentCode dept,
												  Statistic stat){
		StatisticDataItem retItem = new StatisticDataItem();
		retItem.setStatistic(stat);
		retItem.setBudget((Budget) bud);
		retItem.setDepartmentCode(dept);
		retItem.setEntity(ent);
		retItem.setStatisticDataItemValues(StatisticDataItem.createItemList(retItem));
		AbstractForecastMethod afm = new DirectEntry(MeasureUnit.MONTH);
		afm.initForStatistics(retItem.getDateTimestamps());
		afm.setSummable(stat.isSummable());
		retItem.setForecastMethod(afm);
		retItem.setSpreadMethod((new Evenly() ));
		return retItem;
	}

	/**
	 * Wraps the given values with a monthly ActualsForecastMethod. The spread is chosen from the
	 * raw totals of those values, so they are set first.
	 */
	public static StatisticDataItem createForDataSets(FinancialSet bud,Entity ent, DepartmentCode dept,
			  Statistic stat,List<StatisticDataItemValue> actualVals ){
		StatisticDataItem retItem = new StatisticDataItem();
		retItem.setStatistic(stat);
		retItem.setBudget((Budget) bud);
		retItem.setDepartmentCode(dept);
		retItem.setEntity(ent);
		retItem.setStatisticDataItemValues(actualVals);
		retItem.setForecastMethod(new ActualsForecastMethod(retItem,MeasureUnit.MONTH));
		retItem.setSpreadMethod( retItem.defineSpreadBasedOn(MeasureUnit.MONTH, retItem.getRawTotals()));
		return retItem;
	}

	/**
	 * Same as the monthly variant but at the given time increment, which is also stored as the
	 * minimum unit.
	 */
	public static StatisticDataItem createForDataSets(FinancialSet bud,Entity ent, DepartmentCode dept,
			  Statistic stat,List<StatisticDataItemValue> actualVals,
			  MeasureUnit timeIncrement){
		StatisticDataItem retItem = new StatisticDataItem();
		retItem.setStatistic(stat);
		retItem.setBudget((Budget) bud);
		retItem.setDepartmentCode(dept);
		retItem.setEntity(ent);
		retItem.setStatisticDataItemValues(actualVals);
		retItem.setMinUnit(timeIncrement);
		retItem.setForecastMethod(new ActualsForecastMethod(retItem,timeIncrement));
		retItem.setSpreadMethod( retItem.defineSpreadBasedOn(timeIncrement, retItem.getRawTotals()));
		return retItem;
	}
	
	/**
	 * Twelve empty monthly values with an ActualsForecastMethod. Since every total starts null,
	 * the spread is chosen from null totals.
	 */
	public static StatisticDataItem createForMaintainData(FinancialSet bud,Entity ent, DepartmentCode dept,
														  Statistic stat){
		StatisticDataItem retItem = new StatisticDataItem();
		retItem.setStatistic(stat);
		retItem.setBudget((Budget) bud);
		retItem.setDepartmentCode(dept);
		retItem.setEntity(ent);
		retItem.setStatisticDataItemValues(StatisticDataItem.createItemList(retItem));
		retItem.setForecastMethod(new ActualsForecastMethod(retItem,MeasureUnit.MONTH));
		retItem.setSpreadMethod( retItem.defineSpreadBasedOn(MeasureUnit.MONTH, retItem.getRawTotals()));
		
		return retItem;
	}
	
	/**
	 * minUnit is set before createItemList, which steps from startDate by that unit until the date
	 * leaves the budget's range.
	 */
	public static StatisticDataItem createForMaintainData(FinancialSet bud,Entity ent, DepartmentCode dept,
														  Statistic stat,
														  MeasureUnit granularity,Date startDate){
		StatisticDataItem retItem = new StatisticDataItem();
		retItem.setStatistic(stat);
		retItem.setBudget((Budget) bud);
		retItem.setDepartmentCode(dept);
		retItem.setEntity(ent);
		retItem.setMinUnit(granularity);
		retItem.setStatisticDataItemValues(StatisticDataItem.createItemList(retItem, startDate));
		retItem.setForecastMethod(new ActualsForecastMethod(retItem,granularity ));
		retItem.setSpreadMethod( retItem.defineSpreadBasedOn(granularity, retItem.getRawTotals()));
		return retItem;
	}
	public Set<StatisticDataItemDocumentation> getStatisticDataItemDocumenations() {
		return statisticDataItemDocumenations;
	}

	@Override
	public DomainType getType() {
		return DomainType.STATISTIC;
	}

	@Override
	public String getKey() {
		// Entity, department and statistic keys are colon-separated, but the budget key follows
		// the statistic key directly, for example E1:D2:S3B4.
		return 	getEntity().getKey()+":"+getDepartmentCode().getKey()+":"+
				getStatistic().getKey()+getBudget().getKey();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public Statistic getStatistic() {
		// Loads by statisticId when no object is held. The result is not stored, so every such
		// call repeats the lookup.
		if (statistic == null){
			return GlobalDimensionManager.loadById(getStatisticId(),Statistic.class);
		}
		return statistic;
	}

	public List<StatisticDataItemValue> getStatisticDataItemValues() {
		return statisticDataItemValues;
	}

	@Override
	public AbstractQuantity[] getRawTotals() {
		// Builds one quantity per value in list order, reading summability once. A volume of 120
		// becomes a StatisticQuantity of 120.0 for a summable statistic and a
		// SampleStatisticQuantity otherwise; a null volume stays null.
		List<StatisticDataItemValue> statVals = getStatisticDataItemValues();
		AbstractQuantity[] retValues = new AbstractQuantity[statVals.size()];
		
		boolean isAggregate = getStatistic().isSummable();
		int idx=0;
		for (StatisticDataItemValue value:statVals)	{
			retValues[idx++] = createValue(value.getTotalVolume(),isAggregate );
		}
		return retValues;
	}

	/**
	 * The forecast method must be a MaintainForecastMethod, or the cast throws.
	 */
	@Override
	public void clearTotals() {
		((MaintainForecastMethod) getForecastMethod()).clear();
		// valueOf(null) on the first raw total gives a null of the same quantity kind for every
		// value. An empty value list makes index 0 throw.
		AbstractQuantity nullVal = getRawTotals()[0].valueOf(null);
		for (StatisticDataItemValue sdiv:getStatisticDataItemValues() ){
			sdiv.setTotal(nullVal);
		}
	}
	

	
	@Override
	public void writeTotals(AbstractQuantity[] abcTot) {
		// Pairs totals and values by position. Extra totals are ignored, and values past the end
		// of abcTot keep their totals.
		Iterator<StatisticDataItemValue> statVals = getStatisticDataItemValues().iterator();
		for (AbstractQuantity val:abcTot){
			if (statVals.hasNext()) statVals.next().setTotal(val);
		}		
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
		// Adds the statistic to the dimensions the base class supplies.
		retMap.put(DimensionsEnum.STATISTIC, getStatistic());
		return retMap;
	}

	@Override
	public Object clone() {
		StatisticDataItem retObj = (StatisticDataItem)super.clone();
		// Replaces the clone's value list with the list from Detachable.Helper.cloneDataValues,
		// then points each of those values at the clone as its parent.
		List<StatisticDataItemValue> vals =toStatValue(Detachable.Helper.cloneDataValues(Detachable.Helper.toDetachable( getStatisticDataItemValues())));
		retObj.setStatisticDataItemValues(vals);
		for (StatisticDataItemValue statVal:vals){
			statVal.setStatisticDataItem(retObj);
		}
		return retObj;
	}

	public String getSessionId() {
		return sessionId;
	}

	public Long getTempLockVersion() {
		return tempLockVersion;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {		
		// Coordinate order is entity, department, statistic.
		DimensionInterface[] coordinate = new DimensionInterface[3];  
		coordinate[0] = getEntity();
		coordinate[1] = getDepartmentCode();
		coordinate[2] = getStatistic();
		return coordinate;
	}

	public void setStatisticDataItemDocumenations(
			Set<StatisticDataItemDocumentation> statisticDataItemDocumenations) {
		this.statisticDataItemDocumenations = statisticDataItemDocumenations;
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		return getBaseEntryByTime( unit);
	}

	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
		// statistic must be non-null; its id is kept for later lazy loading.
		statisticId = statistic.getObjectId();
	}

	public void setStatisticDataItemValues(
			List<StatisticDataItemValue> statisticDataItemValues) {
		this.statisticDataItemValues = statisticDataItemValues;
	}

	@Override
	public void merge(Detachable copy) {
		super.merge(copy);
		StatisticDataItem other = (StatisticDataItem)copy;
		// Merges pairwise in iteration order, so the nth value here is merged with the nth value
		// of the copy.
		Detachable.Helper.mergeDataValues(Detachable.Helper.toDetachable( getStatisticDataItemValues()).iterator(), 
											Detachable.Helper.toDetachable( other.getStatisticDataItemValues()).iterator());		
	}

	/**
	 * Copies the statistic's summable flag into the forecast method, which must be a
	 * MaintainForecastMethod. getStatistic is read here, so the statistic or its id must be set
	 * before this call, as every factory does.
	 */
	@Override
	public void setForecastMethod(ForecastMethod forecastMethod) {
		((MaintainForecastMethod) forecastMethod).setSummable(getStatistic().isSummable());
		super.setForecastMethod(forecastMethod);
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setTempLockVersion(Long tempLockVersion) {
		this.tempLockVersion = tempLockVersion;
	}

	@Override
	public void setRawTotal(int index, AbstractQuantity value) {
		// Indexes through an array copy of the list, so index must lie within the list size. The
		// quantity is stored as its long value.
		StatisticDataItemValue[] values = new StatisticDataItemValue[0];
		values = getStatisticDataItemValues().toArray(values);
		values[index].setTotalVolume(value.longValue());
		 
	}
	@Override
	public boolean isVolume(){ 
		return true;
	}

	@Override
	public void checkSync() {
		// The isChecked flag makes later calls return at once.
		if (isChecked) return;
		isChecked = true;
		AbstractQuantity[] oldTotal = getRawTotals();
		// The forecast entries at minUnit are the totals the stored values are checked against.
		AbstractQuantity[] newTotal = getEntryByTime(minUnit).getEntries();
		// compareArray is given projectionStartIdx and 0.49. A match leaves the stored totals
		// alone.
		if (AbstractQuantity.compareArray(newTotal,oldTotal,projectionStartIdx,0.49)){
			return;
		}
		// The session is flagged for recalculation before the stored totals are overwritten with
		// the forecast entries.
		getSessMgr().markCalcDirty();
		writeTotals(newTotal);
	}

	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		// The same list seen through an unchecked cast, not a copy, so changes reach this item's
		// values.
		return ((List<PeriodItemValue>)(List)getStatisticDataItemValues());
	}
	
	static private List<StatisticDataItemValue> createItemList(StatisticDataItem sdi){
		List<StatisticDataItemValue> retList = new LinkedList<StatisticDataItemValue>();
		// Creates exactly 12 monthly values from the budget's start period, each with a null total
		// at statistic precision and linked to sdi. The budget's end period is not read.
		Date currentMonthDate = sdi.getBudget().getStartPeriodValue();
		for (int idx = 0; idx < 12; idx++) {
			StatisticDataItemValue statValue =  new StatisticDataItemValue();
			statValue.setEntity(sdi.getEntity());
			statValue.setDepartmentCode(sdi.getDepartmentCode());
			statValue.setStatistic(sdi.getStatistic());
			statValue.setDataType(sdi.getBudget().getType());
			statValue.setTotal(StatisticQuantity.create(((Double)null),SpreadPrecision.instance().getStatisticPrecision()));
			statValue.setStatisticDataItem(sdi);
			statValue.setPeriodValue(currentMonthDate);
			retList.add(statValue);
			currentMonthDate = DateUtil.nextMonth(currentMonthDate);			
		}
		return retList;
	}

	static private List<StatisticDataItemValue> createItemList(StatisticDataItem item, Date startDate){
		List<StatisticDataItemValue> retList = new LinkedList<StatisticDataItemValue>();
		Date currentPeriodDate = startDate;
		// Loops while the date lies between the budget's start and end periods per
		// DateUtil.isDateBetweenDates. A startDate outside that range gives an empty list.
		while (	DateUtil.isDateBetweenDates(currentPeriodDate,item.getBudget().getStartPeriodValue(),item.getBudget().getEndPeriodValue())){
			StatisticDataItemValue statValue = new StatisticDataItemValue();
			statValue.setTimeIncrement(item.getMinUnit());
			statValue.setDataType(item.getBudget().getType());
			statValue.setEntity(item.getEntity());
			statValue.setDepartmentCode(item.getDepartmentCode());
			statValue.setStatistic(item.getStatistic());
			statValue.setStatisticDataItem(item);
			statValue.setTotal(StatisticQuantity.create(((Double)null),SpreadPrecision.instance().getStatisticPrecision()));
			statValue.setPeriodValue(currentPeriodDate);
			retList.add(statValue);
			// minUnit.next advances one period; a null minUnit makes this throw.
			currentPeriodDate = item.getMinUnit().next(currentPeriodDate);	
		}
		return retList;
	}
	
	private List<StatisticDataItemValue> toStatValue(List from){
		return ((List<StatisticDataItemValue>) from);
	}
	
	private AbstractQuantity createValue(Long raw,boolean isAggregate){
		int statPrecision =SpreadPrecision.instance().getStatisticPrecision();
		// Converts the Long volume to a Float. A null volume stays null and is passed to the
		// quantity factory as is.
		Float reworked = raw==null?null:raw.floatValue();   
		return (isAggregate ? StatisticQuantity.create(reworked,statPrecision) : SampleStatisticQuantity.create(reworked,statPrecision));
	}
}
