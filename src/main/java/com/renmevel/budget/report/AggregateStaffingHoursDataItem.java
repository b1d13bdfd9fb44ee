/*
 * Staffing hours row (DomainType.HOURS) that holds total, base and fixed hours and derives FTEs,
 * variable hours and percentages from them. getFixedValue decides which quantity counts as fixed,
 * based on grouping and the forecast method, and the variable, percent and FTE methods build on
 * it. No constructor sets fteDivisor, so setFteDivisor must be called before any FTE getter.
 * Threshold checks compare only total hours with the threshold's baseline.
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

public class AggregateStaffingHoursDataItem extends AggregateStaffingDataItem {

	private AbstractQuantity totalHours;
	private AbstractQuantity baseTotals;
	private AbstractQuantity fixedValue;
	private AbstractQuantity fteDivisor;
	private int forecastMethodId;
	private int spreadMethodId;

	public AbstractQuantity getFteDivisor() {
		return fteDivisor;
	}

	public void setFteDivisor(AbstractQuantity fteDivisor) {
		this.fteDivisor = fteDivisor;
	}

	public AggregateStaffingHoursDataItem (FinancialSet fs, DimensionInterface entity, DimensionInterface department, DimensionInterface jobCode, DimensionInterface payType, AbstractQuantity totalHours, AbstractQuantity baseTotals, AbstractQuantity fixedValue) {
		this.setFinancialSet(fs);
		this.setEntity(entity);
		this.setDepartment(department);
		this.setJobCode(jobCode);
		this.setPayType(payType);

		this.totalHours = totalHours;
		this.baseTotals = baseTotals;
		this.fixedValue = fixedValue;
	}

	/**
	 * Leaves baseTotals and fixedValue null; call setFixedValue before the fixed or variable
	 * getters on rows that read the stored fixed value.
	 */
	public AggregateStaffingHoursDataItem (FinancialSet fs, DimensionInterface entity, DimensionInterface department, DimensionInterface jobCode, DimensionInterface payType, AbstractQuantity totalHours) {
		this.setFinancialSet(fs);
		this.setEntity(entity);
		this.setDepartment(department);
		this.setJobCode(jobCode);
		this.setPayType(payType);

		this.totalHours = totalHours;
	}

	public AbstractQuantity getTotalHours() {
		return this.totalHours;
	}

	public AbstractQuantity getTotalFTEs() {
		// Hours divided by the divisor; e.g. 4160 total hours with a divisor of 2080 give 2 FTEs.
		return this.getTotalHours().dividedBy(getFteDivisor());
	}

	public AbstractQuantity getFixedFTEs() {
		return this.getFixedValue().dividedBy(getFteDivisor());
	}

	public AbstractQuantity getVariableFTEs() {
		// Uses total minus fixed hours, so it is zero for a non-group row under the four direct
		// forecast methods.
		return this.getVariableAmount().dividedBy(getFteDivisor());
	}

	public void setTotalHours(AbstractQuantity totalHours) {
		this.totalHours = totalHours;
	}

	public AbstractQuantity getBaseTotals() {
		return baseTotals;
	}

	public void setBaseTotals(AbstractQuantity baseTotals) {
		this.baseTotals = baseTotals;
	}

	@Override
	public DomainType getType() {
		return DomainType.HOURS;
	}

	public AbstractQuantity getFixedValue() {
		// Unlike AggregateGLDataItem, a group row returns the stored fixed value with no scaling;
		// a non-group row under the four direct forecast methods counts all of its hours as fixed.
		if (isAggregate()) {
			return fixedValue;
		}
		if (	Forecast.DIRECT_ENTRY.getId() == forecastMethodId ||
				Forecast.ANOTHER_YEARS_DATA.getId() == forecastMethodId ||
				Forecast.MONTHLY_AVERAGE.getId() == forecastMethodId ||
				Forecast.BUDGET_COMPARISON.getId() == forecastMethodId) {
			return totalHours;
		}
		return fixedValue;
	}

	public AbstractQuantity getFixedPercent() {
		AbstractQuantity fixedVal = getFixedValue();
		// Null when fixed hours are missing or zero; otherwise fixed hours over total hours times
		// 100, e.g. 40 of 160 give 25.
		if (fixedVal.isNull() || fixedVal.isZero()) {
			return null;
		}
		return fixedVal
				.dividedBy(totalHours)
				.multiply(StatisticQuantity.create(new BigDecimal(100)));
	}

	public void setFixedValue(AbstractQuantity fixedValue) {
		this.fixedValue = fixedValue;
	}

	public AbstractQuantity getVariableAmount() {
		AbstractQuantity fixedVal = getFixedValue();
		return totalHours.add(fixedVal.negate());
	}

	public AbstractQuantity getVariablePercent() {
		AbstractQuantity fixedVal = getFixedValue();
		// Uses the same null test on fixed hours; e.g. total 160 and fixed 40 give (160 - 40) /
		// 160 * 100 = 75.
		if (fixedVal.isNull() || fixedVal.isZero()) {
			return null;
		}
		return getVariableAmount()
				.dividedBy(totalHours)
				.multiply(StatisticQuantity.create(new BigDecimal(100)));
	}

	public int getForecastMethodId() {
		return forecastMethodId;
	}

	public void setForecastMethodId(int forecastMethodId) {
		this.forecastMethodId = forecastMethodId;
	}

	public String getForecastMethod() {
		// Returns the label text, not the Forecast that AggregateGLDataItem returns; the same
		// holds for getSpreadMethod.
		return Forecast.getById(forecastMethodId).getLabel();
	}

	public int getSpreadMethodId() {
		return spreadMethodId;
	}

	public void setSpreadMethodId(int spreadMethodId) {
		this.spreadMethodId = spreadMethodId;
	}

	public String getSpreadMethod() {
		return Spread.getById(spreadMethodId).getLabel();
	}

	/**
	 * Only BUD_HOURS_TOTAL selects a value, and unlike the general ledger version no sign change
	 * is applied before the comparison.
	 */
	@Override
	protected Boolean evaluateThreshold(AbstractBudgetThresholdItem threshold, MeasureUnit measureUnit) {
		ThresholdMeasureEnum tEnum = threshold.getThresholdMeasureEnum();
		AbstractQuantity mainVal = null;
		switch (tEnum) {
		case BUD_HOURS_TOTAL:
			mainVal = this.getTotalHours();
			break;
		default:
			break;
		}
		Number baseVal = threshold.getBaseLineValue();

		return threshold.getThresholdCondition().evaluate(mainVal, baseVal);
	}
}
