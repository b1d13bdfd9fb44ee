/*
 * Holds an aggregated statistic volume for one entity, department and statistic within a financial
 * set, and exposes those four coordinates both as a colon-joined key and as a dimension map. The
 * key doubles as label and short label. Forecast and spread method ids are kept as plain ints and
 * turned into labels only when asked for. evaluateThreshold compares the total volume with a
 * threshold's baseline when the threshold measures the statistic total.
 */
package com.renmevel.budget.report;

import com.renmevel.budget.domain.AbstractAggregateThresholdContext;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.spread.Spread;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.HashMap;
import java.util.Map;

public class  AggregateStatisticDataItem extends AbstractAggregateThresholdContext implements DimensionMap {
	private DimensionInterface entity;
	private DimensionInterface department;
	private DimensionInterface statistic;
	private FinancialSet financialSet;
	private AbstractQuantity totalVolume;
	/**
	 * Resolved through Forecast.getById in getForecastMethod; it stays 0 until set.
	 */
	private int forecastMethodId;			
	/**
	 * Resolved through Spread.getById in getSpreadMethod; it stays 0 until set.
	 */
	private int spreadMethodId;			

	public AggregateStatisticDataItem( FinancialSet fs, DimensionInterface entity, DimensionInterface department, DimensionInterface statistic, AbstractQuantity totalVolume) {
		this.financialSet=fs;
		this.entity = entity;
		this.department = department;
		this.statistic = statistic;
		this.totalVolume = totalVolume;
	}

	public DimensionInterface getDepartment() {
		return department;
	}

	public void setDepartment(DimensionInterface department) {
		this.department = department;
	}

	public DimensionInterface getEntity() {
		return entity;
	}

	public void setEntity(DimensionInterface entity) {
		this.entity = entity;
	}

	public FinancialSet getFinancialSet() {
		return financialSet;
	}

	public void setFinancialSet(FinancialSet financialSet) {
		this.financialSet = financialSet;
	}

	public DimensionInterface getStatistic() {
		return statistic;
	}

	public void setStatistic(DimensionInterface statistic) {
		this.statistic = statistic;
	}

	public AbstractQuantity getTotalVolume() {
		return totalVolume;
	}

	public void setTotalVolume(AbstractQuantity totalVolume) {
		this.totalVolume = totalVolume;
	}

	/**
	 * Joins the entity, department, statistic and financial set keys in that order with colons, so
	 * keys E1, D2, S3 and F4 give E1:D2:S3:F4; all four coordinates must be non-null.
	 */
	@Override
	public String getKey() {
		return this.getEntity().getKey()+":"+this.getDepartment().getKey()+":"+this.getStatistic().getKey()+":"+this.getFinancialSet().getKey();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum,DimensionInterface> retMap=new HashMap<DimensionsEnum,DimensionInterface>();
		retMap.put(DimensionsEnum.ENTITY, this.getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, this.getDepartment());
		retMap.put(DimensionsEnum.STATISTIC, this.getStatistic());
		retMap.put(DimensionsEnum.FINANCIAL_SET, this.getFinancialSet());
		return retMap;
	}

	@Override
	public DomainType getType() {
		return DomainType.STATISTIC;
	}

	/**
	 * Label and short label reuse the key, so they follow any coordinate replaced through a
	 * setter.
	 */
	@Override
	public String getLabel() 	{ return getKey(); }
	@Override
	public String getShortLabel()  { return getKey(); }

	public int getForecastMethodId() {
		return forecastMethodId;
	}

	public void setForecastMethodId(int forecastMethodId) {
		this.forecastMethodId = forecastMethodId;
	}

	public String getForecastMethod() {
		return(Forecast.getById(this.forecastMethodId).getLabel());
	}
	
	public int getSpreadMethodId() {
		return spreadMethodId;
	}

	public void setSpreadMethodId(int spreadMethodId) {
		this.spreadMethodId = spreadMethodId;
	}
	public String getSpreadMethod() {
		return(Spread.getById(this.spreadMethodId).getLabel());
	}



	@Override
	protected Boolean evaluateThreshold(AbstractBudgetThresholdItem threshold, MeasureUnit measureUnit) {
		ThresholdMeasureEnum tEnum=threshold.getThresholdMeasureEnum();
		AbstractQuantity mainVal=null;
		// insert whatever fields that are to be compared against
		switch(tEnum) {
			case BUD_STAT_TOTAL:
				mainVal=getTotalVolume();
				break;
			default:
				break;
		}
		Number baseVal = threshold.getBaseLineValue();
		return( threshold.getThresholdCondition().evaluate(mainVal, baseVal) );
	}

}
