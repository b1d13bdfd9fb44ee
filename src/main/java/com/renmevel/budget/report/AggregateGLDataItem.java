/*
 * Models a general ledger row (DomainType.GENERAL_LEDGER) for an entity, department and account in
 * a financial set, and derives fixed, variable and inflation figures from the stored total, base
 * and fixed amounts. getFixedAmount chooses between the raw total and a base-scaled fixed amount,
 * depending on the forecast method and on whether any dimension is a group. The variable and
 * percent methods build on that choice. For non-revenue account groups and for accounts in
 * categories E or D, signs are flipped around the scaling and the threshold comparison.
 */
package com.renmevel.budget.report;

import com.renmevel.budget.domain.AbstractAggregateThresholdContext;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.spread.Spread;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.AccountCategory;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.GLThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AggregateGLDataItem extends AbstractAggregateThresholdContext implements DimensionMap {

	private DimensionInterface entity;
	private DimensionInterface department;
	private DimensionInterface account;

	private AbstractQuantity fixedAmount;
	private AbstractQuantity baseAmount;
	private AbstractQuantity inflationAmount;
	private AbstractQuantity totalAmount;
	private FinancialSet financialSet;
	private AbstractQuantity ratePerUnit;
	private int forecastMethodId;
	private int spreadMethodId;
	private DimensionInterface statistic;

	/**
	 * Marked transient, so default Java serialization skips it; it is set inline, so each instance
	 * starts with an empty map.
	 */
	protected transient Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> thresholdsMap = new HashMap<ThresholdMeasureEnum, AbstractBudgetThresholdItem>();


	public AggregateGLDataItem(FinancialSet fs, DimensionInterface entity, DimensionInterface department, DimensionInterface account, AbstractQuantity totalAmount, AbstractQuantity fixedAmount, AbstractQuantity baseAmount, AbstractQuantity inflationAmount) {
		this.financialSet = fs;
		this.entity = entity;
		this.department = department;
		this.account = account;
		this.fixedAmount = fixedAmount;
		this.baseAmount = baseAmount;
		this.inflationAmount = inflationAmount;
		this.totalAmount = totalAmount;
	}

	/**
	 * Leaves fixed, base and inflation amounts null; set base and fixed through their setters
	 * before calling getFixedAmount, getInflationAmount or the percent methods, because they read
	 * those values.
	 */
	public AggregateGLDataItem(FinancialSet fs, DimensionInterface entity, DimensionInterface department, DimensionInterface account, AbstractQuantity totalAmount) {
		this.financialSet = fs;
		this.entity = entity;
		this.department = department;
		this.account = account;
		this.totalAmount = totalAmount;
	}

	public DimensionInterface getAccount() {
		return account;
	}

	public DimensionInterface getDepartment() {
		return department;
	}

	public DimensionInterface getEntity() {
		return entity;
	}

	public AbstractQuantity getTotalAmount() {
		return totalAmount;
	}

	/**
	 * Builds a new HashMap on each call with four entries; statistic and the amounts are not
	 * included.
	 */
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		retMap.put(DimensionsEnum.ACCOUNT, getAccount());
		retMap.put(DimensionsEnum.FINANCIAL_SET, getFinancialSet());
		return retMap;
	}

	@Override
	public DomainType getType() {
		return DomainType.GENERAL_LEDGER;
	}

	public AbstractQuantity getFixedAmount() {
		// Group rows skip the forecast-method test and always use the scaled fixed amount.
		if (isAggregate()) {
			return getInflatedFixedAmount();
		}
		// Under these four forecast methods the whole total counts as fixed, so getVariableAmount
		// is zero for such a row; any other method id falls through to scaling.
		if (	Forecast.DIRECT_ENTRY.getId() == forecastMethodId ||
				Forecast.ANOTHER_YEARS_DATA.getId() == forecastMethodId ||
				Forecast.MONTHLY_AVERAGE.getId() == forecastMethodId ||
				Forecast.BUDGET_COMPARISON.getId() == forecastMethodId) {
			return totalAmount;
		}
		return getInflatedFixedAmount();
	}

	private AbstractQuantity getInflatedFixedAmount() {
		// With no usable base there is nothing to scale from, so a non-zero total is returned as
		// is; e.g. base 0 and total 500 give 500.
		if (		(baseAmount.isNull() || baseAmount.isZero()) &&
					(!totalAmount.isNull() && !totalAmount.isZero())) {
				return totalAmount;
		} else if (	(baseAmount.isNull() || baseAmount.isZero()) &&
					(totalAmount.isNull() || totalAmount.isZero())) {
				// Base and total both missing or zero: the stored fixed amount is returned
				// unchanged.
				return fixedAmount;
		} else {
			// The account must be an AccountCodeGroup when isGroup is true and an AccountCode
			// otherwise, or the casts throw ClassCastException. Non-revenue groups and category E
			// or D accounts are negated before scaling and negated back after, so the caller gets
			// the result in the stored sign.
			boolean negate = false;
			if (account.isGroup() && !((AccountCodeGroup)account).isRevenue()) {
				negate = true;
			} else if (!account.isGroup() && (((AccountCode)account).getAccountCategory().equals(new AccountCategory("E"))
					|| ((AccountCode)account).getAccountCategory().equals(new AccountCategory("D")))) {
				negate = true;
			}
			AbstractQuantity total = totalAmount;
			AbstractQuantity base = baseAmount;
			AbstractQuantity fixed = fixedAmount;
			if (negate) {
				total = totalAmount.negate();
				base = baseAmount.negate();
				fixed = fixedAmount.negate();
			}
			AbstractQuantity inflatedFixed = fixed.percentApplied(base.percentOf(total));
			if (negate) {
				return inflatedFixed.negate();
			} else {
				return inflatedFixed;
			}
		}
	}

	@Override
	public String getKey() {
		// Joins the keys with colons, so every dimension and the financial set must be non-null.
		return getEntity().getKey() + ":" + getDepartment().getKey() + ":" + getAccount().getKey() + ":" + getAccount().getKey() + ":" + getFinancialSet().getKey();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public FinancialSet getFinancialSet() {
		return financialSet;
	}

	public void setAccount(DimensionInterface account) {
		this.account = account;
	}

	public void setDepartment(DimensionInterface department) {
		this.department = department;
	}

	public void setEntity(DimensionInterface entity) {
		this.entity = entity;
	}

	public void setTotalAmount(AbstractQuantity totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setFixedAmount(AbstractQuantity fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	public void setFinancialSet(FinancialSet financialSet) {
		this.financialSet = financialSet;
	}

	public AbstractQuantity getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(AbstractQuantity baseAmount) {
		this.baseAmount = baseAmount;
	}

	public AbstractQuantity getInflationAmount() {
		// Computed as total minus base, not read from the inflationAmount field, so
		// setInflationAmount does not change the result; e.g. total 1100 and base 1000 give 100.
		return totalAmount.add(baseAmount.negate());
	}

	public void setInflationAmount(AbstractQuantity inflationAmount) {
		this.inflationAmount = inflationAmount;
	}

	public AbstractQuantity getVariableAmount() {
		// Total minus getFixedAmount; for a non-group row under the four direct forecast methods
		// this is total minus total.
		AbstractQuantity fixedAmt = getFixedAmount();
		return totalAmount.add(fixedAmt.negate());
	}

	public AbstractQuantity getVariablePercent() {
		AbstractQuantity fixedAmt = getFixedAmount();

		// A missing or zero total returns null instead of dividing by it; e.g. total 200 and fixed
		// 50 give (200 - 50) / 200 * 100 = 75.
		if ((totalAmount.isNull() || totalAmount.isZero())) {
			return null;
		}

		return totalAmount.add(fixedAmt.negate())
				.dividedBy(totalAmount)
				.multiply(StatisticQuantity.create(new BigDecimal(100)));
	}

	public AbstractQuantity getFixedPercent() {
		AbstractQuantity fixedAmt = getFixedAmount();

		// Divides by base, not total, so a missing or zero base returns null; e.g. fixed 30 and
		// base 120 give 30 / 120 * 100 = 25.
		if ((baseAmount.isNull() || baseAmount.isZero())) {
			return null;
		}

		return fixedAmt.dividedBy(baseAmount)
				.multiply(StatisticQuantity.create(new BigDecimal(100)));
	}

	public int getForecastMethodId() {
		return forecastMethodId;
	}

	public void setForecastMethodId(int forecastMethodId) {
		this.forecastMethodId = forecastMethodId;
	}

	public Forecast getForecastMethod() {
		return Forecast.getById(forecastMethodId);
	}

	public int getSpreadMethodId() {
		return spreadMethodId;
	}

	public void setSpreadMethodId(int spreadMethodId) {
		this.spreadMethodId = spreadMethodId;
	}

	public Spread getSpreadMethod() {
		return Spread.getById(spreadMethodId);
	}

	public AbstractQuantity getRatePerUnit() {
		// Only the statistic-volume forecast returns a rate; any other method returns null even
		// when ratePerUnit is set. For that method, ratePerUnit must be set first, because isNull
		// is called on it. The value is rebuilt from its double value.
		if(Forecast.STATISTIC_VOLUME.getId() == forecastMethodId &&
		 !ratePerUnit.isNull()) {
			return StatisticQuantity.create(ratePerUnit.doubleValue(), 2);
		}
		return null;
	}

	public void setRatePerUnit(AbstractQuantity ratePerUnit) {
		this.ratePerUnit = ratePerUnit;
	}

	public DimensionInterface getStatistic() {
		return statistic;
	}

	public void setStatistic(DimensionInterface statistic) {
		this.statistic = statistic;
	}

	public boolean isAggregate() {
		// True when the entity, department or account is a group; the financial set is not
		// checked. All three must be non-null.
		return entity.isGroup() || department.isGroup() || account.isGroup();
	}

	/**
	 * The sign rule uses the threshold's account, not this row's account. The threshold must be a
	 * GLThresholdItem because of the cast. The base or total picked by the measure is negated for
	 * non-revenue groups and category E or D accounts before the condition compares it with the
	 * baseline; e.g. a total of -1000 is compared as 1000.
	 */
	@Override
	protected Boolean evaluateThreshold(AbstractBudgetThresholdItem threshold, MeasureUnit measureUnit) {
		ThresholdMeasureEnum tEnum = threshold.getThresholdMeasureEnum();
		GLThresholdItem glThreshold = (GLThresholdItem)threshold;
		AbstractQuantity mainVal = null;
		boolean negate = false;
		if (glThreshold.getAccount().isGroup()) {
			if (!((AccountCodeGroup)glThreshold.getAccount()).isRevenue()) {
				negate = true;
			}
		} else {
			AccountCode account = (AccountCode)glThreshold.getAccount();
			if (account.getAccountCategory().equals(new AccountCategory("E"))
					|| account.getAccountCategory().equals(new AccountCategory("D"))) {
				negate = true;
			}
		}
		switch (tEnum) {
		case BUD_GL_BASE_TOTAL:
			mainVal = this.getBaseAmount();
			break;
		case BUD_GL_TOTAL:
			mainVal = this.getTotalAmount();
			break;
		default:
			break;
		}
		if (negate) {
			mainVal = mainVal.negate();
		}
		Number baseVal = threshold.getBaseLineValue();
		return threshold.getThresholdCondition().evaluate(mainVal, baseVal);
	}
}
