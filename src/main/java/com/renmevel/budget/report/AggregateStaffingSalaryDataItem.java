/*
 * Holds one aggregated salary row for a financial set, entity, department, job code and pay type,
 * and derives raise, fixed and variable figures from its stored quantities. The derived getters
 * compute from the current fields on each call, so a setter takes effect on the next read.
 * getFixedValue picks the fixed part from the aggregate flag and the forecast method id, and
 * getFixedPercent, getVariableAmount and getVariablePercent all build on it. evaluateThreshold
 * chooses base or total salary by the threshold's measure and passes it, with the baseline, to the
 * threshold's condition.
 */
package com.renmevel.budget.report;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.spread.Spread;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.math.BigDecimal;

public class AggregateStaffingSalaryDataItem extends AggregateStaffingDataItem {
	private AbstractQuantity totalSalary;
	private AbstractQuantity baseTotals;
	private AbstractQuantity raiseAmount;
	private AbstractQuantity differentialAmount;
	private AbstractQuantity fteDivisor;
	private AbstractQuantity fixedValue;
	/**
	 * Compared against Forecast ids in getFixedValue and resolved to a label by getForecastMethod;
	 * it stays 0 until set.
	 */
	private int forecastMethodId;			
	/**
	 * Resolved to a label through Spread.getById in getSpreadMethod; it stays 0 until set.
	 */
	private int spreadMethodId;			
	

	public AggregateStaffingSalaryDataItem(
			FinancialSet fs,
			DimensionInterface entity,
			DimensionInterface department, 
			DimensionInterface jobCode, 
			DimensionInterface payType, 
			AbstractQuantity totalSalary,
			AbstractQuantity baseTotals, 
			AbstractQuantity raiseAmount,
			AbstractQuantity differentialAmount, 
			AbstractQuantity fixedValue 
			) {
		setFinancialSet(fs);
		setEntity(entity);
		setDepartment(department);
		setJobCode(jobCode);
		setPayType(payType);
		this.totalSalary = totalSalary;
		this.baseTotals = baseTotals;
		this.raiseAmount = raiseAmount;
		this.differentialAmount = differentialAmount;
		this.fixedValue = fixedValue; 
	}

	/**
	 * Leaves base totals, raise, differential and fixed value null, so baseTotals and raiseAmount
	 * must be set before getRaisePercent is called.
	 */
	public AggregateStaffingSalaryDataItem(
			FinancialSet fs,
			DimensionInterface entity,
			DimensionInterface department, 
			DimensionInterface jobCode, 
			DimensionInterface payType, 
			AbstractQuantity totalSalary 
			) {
		setFinancialSet(fs);
		setEntity(entity);
		setDepartment(department);
		setJobCode(jobCode);
		setPayType(payType);
		this.totalSalary = totalSalary;
	}
	
	@Override
	public DomainType getType(){
		return(DomainType.SALARY);
	}



	public AbstractQuantity getTotalSalary() {
		return totalSalary;
	}

	public void setTotalSalary(AbstractQuantity totalSalary) {
		this.totalSalary = totalSalary;
	}

	public AbstractQuantity getBaseTotals() {
		return baseTotals;
	}

	public void setBaseTotals(AbstractQuantity baseTotals) {
		this.baseTotals = baseTotals;
	}

	public AbstractQuantity getDifferentialAmount() {
		return differentialAmount;
	}

	public void setDifferentialAmount(AbstractQuantity differentialAmount) {
		this.differentialAmount = differentialAmount;
	}

	public AbstractQuantity getRaiseAmount() {
		return raiseAmount;
	}
	/**
	 * Gives the raise as a percent of base totals, or null when the base is null-valued or zero;
	 * e.g. raise 2,000 on base 50,000 gives 0.04 times 100, which is 4.
	 */
	public AbstractQuantity getRaisePercent() {
		if(baseTotals.isNull() || baseTotals.isZero()) return null;
		return raiseAmount.dividedBy(baseTotals).multiply(StatisticQuantity.create(new BigDecimal(100)));
	}


	public void setRaiseAmount(AbstractQuantity raiseAmount) {
		this.raiseAmount = raiseAmount;
	}	
	
	public AbstractQuantity getFteDivisor() {
		return fteDivisor;
	}

	public void setFteDivisor(AbstractQuantity fteDivisor) {
		this.fteDivisor = fteDivisor;
	}
	
	@Override
	protected Boolean evaluateThreshold(AbstractBudgetThresholdItem threshold, MeasureUnit measureUnit) {
		ThresholdMeasureEnum tEnum=threshold.getThresholdMeasureEnum();
		AbstractQuantity mainVal=null;
		// add more as necessary
		switch(tEnum) {
			case BUD_SAL_BASE_SALARIES: 
				mainVal = getBaseTotals(); 
				break;
			case BUD_SALARIES_TOTAL:
				mainVal=getTotalSalary();
				break;
			default:
				break;
		}
		Number baseVal = threshold.getBaseLineValue();
		return( threshold.getThresholdCondition().evaluate(mainVal, baseVal) );
	}

	public AbstractQuantity getFixedValue() {
		// Aggregate rows return the stored fixed value whatever the forecast method.
		if (this.isAggregate()) {
			return fixedValue;
		}
		else {
			// these forecast methods have no separate fixed part, so the whole salary counts as fixed
			if (Forecast.DIRECT_ENTRY.getId() == this.forecastMethodId ||
					Forecast.ANOTHER_YEARS_DATA.getId() == this.forecastMethodId ||
					Forecast.MONTHLY_AVERAGE.getId() == this.forecastMethodId ||
					Forecast.BUDGET_COMPARISON.getId() == this.forecastMethodId ) {
				// For these forecast methods the whole total salary counts as fixed.
				return (this.totalSalary);
			}
			else if (this.isAggregate()) {
				return(fixedValue);
			}
		}
		// Non-aggregate rows with any other forecast method fall back to the stored fixed value.
		return(fixedValue);
	}
	public void setFixedValue(AbstractQuantity fixedValue) {
		this.fixedValue = fixedValue;
	}
	/**
	 * Fixed value as a percent of total salary, or null when the fixed value is null-valued or
	 * zero; e.g. fixed 30,000 of total 40,000 gives 75.
	 */
	public AbstractQuantity getFixedPercent() {
		AbstractQuantity fixedVal = getFixedValue();
		if(fixedVal.isNull()||fixedVal.isZero()) 
			return null;
		return (fixedVal.dividedBy(totalSalary).multiply(StatisticQuantity.create(new BigDecimal(100))));
	}
	/**
	 * Total salary minus the fixed value, done as adding the negation; for the whole-salary
	 * forecast methods the fixed value equals the total, so this is zero.
	 */
	public AbstractQuantity getVariableAmount() {
		AbstractQuantity fixedVal = getFixedValue();
		return(totalSalary.add(fixedVal.negate()));
	}
	/**
	 * The null check is on the fixed value, not the variable part; e.g. total 40,000 and fixed
	 * 30,000 give a variable 10,000, which is 25 percent.
	 */
	public AbstractQuantity getVariablePercent() {
		AbstractQuantity fixedVal = getFixedValue();
		if(fixedVal.isNull()||fixedVal.isZero()) 
			return null;
		AbstractQuantity varVal = getVariableAmount();
		return (varVal.dividedBy(totalSalary).multiply(StatisticQuantity.create(new BigDecimal(100))));
	}
	
	public int getForecastMethodId() {
		return forecastMethodId;
	}
	
	public void setForecastMethodId(int forecastMethodId) {
		this.forecastMethodId = forecastMethodId;
	}
	
	/**
	 * Looks up the Forecast by the stored id and returns that entry's label.
	 */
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
}
