/*
 * Lists the measures a threshold can apply to, each with an id, a measure code, an editable flag,
 * a domain type and total or base flags. getValue uses those flags to read the first entry of
 * either the base or the regular time entry of a data item. getLabel resolves display text through
 * a shared measure factory, or through the key-indicator enum for KPI members. The static lookups
 * find members by domain type, code or id.
 */
package com.renmevel.threshold;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.DomainType;
import com.renmevel.keyindicator.domain.KeyIndicatorDataTypeEnum;
import com.renmevel.measure.MeasureFactory;
import com.renmevel.measure.impl.DefaultMeasureFactory;
import com.renmevel.numerics.AbstractQuantity;

import java.util.ArrayList;
import java.util.List;

public enum ThresholdMeasureEnum {

	/**
	 * Each constant has exactly one of isTotal and isBase set: the two *_BASE_* members are base,
	 * and all the others, KPIs included, are total.
	 */
	BUD_GL_TOTAL(0, "BUD_GL_TOTAL", true, DomainType.GENERAL_LEDGER, true,
			false), BUD_GL_BASE_TOTAL(1, "BUD_GL_BASE_TOTAL", true,
			DomainType.GENERAL_LEDGER, false, true), BUD_STAT_TOTAL(2,
			"BUD_STAT_TOTAL", true, DomainType.STATISTIC, true, false), BUD_FTE_TOTAL(
			3, "BUD_FTE_TOTAL", true, DomainType.FTE, true, false), BUD_HOURS_TOTAL(
			4, "BUD_HOURS_TOTAL", true, DomainType.HOURS, true, false), BUD_SALARIES_TOTAL(
			5, "BUD_SALARIES_TOTAL", true, DomainType.SALARY, true, false), BUD_SAL_BASE_SALARIES(
			6, "BUD_SAL_BASE_SALARIES", true, DomainType.SALARY, false, true), KPI_ACTUAL(
			7, "ACTUAL", false, DomainType.KEY_INDICATOR, true, false), KPI_BUDGET(
			8, "BUDGET", false, DomainType.KEY_INDICATOR, true, false), KPI_TARGET(
			9, "TARGET", false, DomainType.KEY_INDICATOR, true, false), KPI_BENCHMARK(
			10, "BENCHMARK", false, DomainType.KEY_INDICATOR, true, false);

	private int id;
	private String measureCode;
	private boolean isEditable;
	private DomainType domainType;
	private boolean isTotal;
	private boolean isBase;

	ThresholdMeasureEnum(int id, String measureCode, boolean isEdit,
			DomainType domainType, boolean isTotal, boolean isBase) {
		this.id = id;
		this.measureCode = measureCode;
		this.isEditable = isEdit;
		this.domainType = domainType;
		this.isTotal = isTotal;
		this.isBase = isBase;
	}

	public int getId() {
		return id;
	}

	public String getMeasureCode() {
		return measureCode;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public DomainType getDomainType() {
		return domainType;
	}

	public AbstractQuantity getValue(AbstractDataItem lineItem,
			MeasureUnit measureUnit) {
		if (lineItem == null || measureUnit == null) {
			return null;
		} else if (isBase) {
			return lineItem.getBaseEntryByTime(measureUnit).getEntries()[0];
		} else if (isTotal) {
			return lineItem.getEntryByTime(measureUnit).getEntries()[0];
		} else {
			throw new UnsupportedOperationException(
					"Not support for the method getValue."); 
		}

	}

	public String getLabel() {
		if (getDomainType() != DomainType.KEY_INDICATOR) {
			// KPI codes such as "ACTUAL" go to KeyIndicatorDataTypeEnum.valueOf, which throws
			// IllegalArgumentException when no constant there has that exact name.
			return measureFactory.getMeasureByCode(measureCode).getShortLabel();
		} else {
			return KeyIndicatorDataTypeEnum.valueOf(measureCode).getSDLValue();
		}
	}
	
	/**
	 * This field is initialised only after every enum constant has been built, so it must not be
	 * used from the constructor. It is first read at run time in getLabel.
	 */
	private static MeasureFactory measureFactory = new DefaultMeasureFactory();

	public static List<ThresholdMeasureEnum> getByDomainType(DomainType type) {
		// A null type gives null rather than an empty list. Otherwise matches come in declaration
		// order: SALARY gives BUD_SALARIES_TOTAL, then BUD_SAL_BASE_SALARIES.
		if (type == null) {
			return null;
		}

		List<ThresholdMeasureEnum> items = new ArrayList<ThresholdMeasureEnum>();
		for (ThresholdMeasureEnum item : ThresholdMeasureEnum.values()) {
			if (type == item.getDomainType()) {
				items.add(item);
			}
		}
		return items;
	}

	public static ThresholdMeasureEnum getByMeasureCode(String measureCode) {
		if (measureCode == null) {
			return null;
		}

		for (ThresholdMeasureEnum item : ThresholdMeasureEnum.values()) {
			// The match ignores case, so "actual" finds KPI_ACTUAL. The first match in declaration
			// order is returned, and an unknown code gives null.
			if (measureCode.equalsIgnoreCase(item.getMeasureCode())) {
				return item;
			}
		}
		return null;
	}

	public static ThresholdMeasureEnum getById(int id) {

		for (ThresholdMeasureEnum item : ThresholdMeasureEnum.values()) {
			// The search compares the stored id, not the ordinal. An id outside 0 to 10 gives
			// null.
			if (id == item.getId()) {
				return item;
			}
		}
		return null;
	}
}
