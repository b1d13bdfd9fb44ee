/*
 * Abstract base for staffing rows keyed by entity, department, pay type and job code within a
 * financial set. Subclasses add the measured quantities, the domain type and threshold evaluation.
 * These five values build the key, the labels and the dimension map; statistic is stored but
 * appears in none of them.
 */
package com.renmevel.budget.report;

import com.renmevel.budget.domain.AbstractAggregateThresholdContext;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

public abstract class AggregateStaffingDataItem extends AbstractAggregateThresholdContext implements DimensionMap {
	private DimensionInterface entity;
	private DimensionInterface department;
	private DimensionInterface jobCode;
	private DimensionInterface payType;
	private FinancialSet financialSet;
	private DimensionInterface statistic;

	public FinancialSet getFinancialSet() {
		return financialSet;
	}
	public void setFinancialSet(FinancialSet financialSet) {
		this.financialSet = financialSet;
	}
	/**
	 * Order is entity, department, pay type, job code, financial set, joined by colons; e.g. keys
	 * E1, D2, P3, J4, F5 give E1:D2:P3:J4:F5. getKey is called on each part, so all five must be
	 * set first.
	 */
	@Override
	public String getKey() {
		return this.getEntity().getKey() + ":" + this.getDepartment().getKey() + ":" + this.getPayType().getKey() + ":" + this.getJobCode().getKey() + ":" + this.getFinancialSet().getKey();
	}
	/**
	 * Builds a new HashMap on each call with five entries, so changes a caller makes to it do not
	 * reach this item.
	 */
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.ENTITY, this.getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, this.getDepartment());
		retMap.put(DimensionsEnum.PAY_TYPE, this.getPayType());
		retMap.put(DimensionsEnum.JOB_CODE, this.getJobCode());
		retMap.put(DimensionsEnum.FINANCIAL_SET, this.getFinancialSet());
		return retMap;
	}
	/**
	 * Label and short label both equal the key, so any change to the key format changes what is
	 * displayed.
	 */
	@Override
	public String getLabel() {
		return this.getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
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
	public DimensionInterface getJobCode() {
		return jobCode;
	}
	public void setJobCode(DimensionInterface jobCode) {
		this.jobCode = jobCode;
	}
	public DimensionInterface getPayType() {
		return payType;
	}
	public void setPayType(DimensionInterface payType) {
		this.payType = payType;
	}

	public DimensionInterface getStatistic() {
		return statistic;
	}
	public void setStatistic(DimensionInterface statistic) {
		this.statistic = statistic;
	}

	/**
	 * True when any of the four dimensions is a group; the financial set is not checked, and all
	 * four must be non-null.
	 */
	public boolean isAggregate() {
		return entity.isGroup() || department.isGroup() || jobCode.isGroup() || payType.isGroup();
	}

}
