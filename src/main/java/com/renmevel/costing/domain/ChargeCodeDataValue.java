/*
 * Holds a charge-code quantity for one period as a budget data item value. The key and dimension
 * map extend the base class's with the charge code and period. The quantity is stored as a Long,
 * but it can also be read and written as a quantity object. getMap adds the charge code and the
 * period's month range as a time selection to the base map.
 */
package com.renmevel.costing.domain;

import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.DateUtil;

import java.util.Date;
import java.util.Map;

public class ChargeCodeDataValue extends AbstractDataItemValue {
	private ChargeCode chargeCode;
	private Long quantity;
	private FinancialSet financialSet;

	@Override
	public String getKey() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.getKey());
		sb.append(":");
		sb.append(getKeyFromBaseObject(getChargeCode()));
		sb.append(":");
		// The period value must be set, since it is turned into text without a null check.
		sb.append(getPeriodValue().toString());
		return sb.toString();
	}

	public ChargeCode getChargeCode() {
		return chargeCode;
	}

	public void setChargeCode(ChargeCode chargeCode) {
		this.chargeCode = chargeCode;
	}

	public Long getQuantity() {
		return quantity;
	}

	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}

	public AbstractQuantity getVolume() {
		// A null quantity throws NullPointerException here; the volume is made with a scale of 2
		// from the float value.
		return StatisticQuantity.create(getQuantity().floatValue(), 2);
	}

	public void setVolume(AbstractQuantity qty) {
		// A null quantity object clears the stored quantity; otherwise longValue is stored,
		// dropping any fraction, so 12.7 becomes 12.
		if (!qty.isNull()) {
			setQuantity(qty.longValue());
		} else {
			setQuantity(null);
		}
	}

	@Override
	public DomainType getType() {
		return DomainType.CHARGECODE;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Assigns the map from the base class to the inherited retMap field and then adds entries
		// to it, so this value's charge code and time are added to whatever the base class
		// returned.
		retMap = super.getMap();
		retMap.put(DimensionsEnum.CHARGE_CODE, getChargeCode());
		// The period is converted into start and end dates, and the month selection spans element
		// 0 to element 1 of that array.
		Date[] monthPeriod = DateUtil.convertMonthPeriod(getPeriodValue());
		AbsoluteTimeSelection timeSelection = new AbsoluteTimeSelection(
		    MeasureUnit.MONTH, monthPeriod[0], monthPeriod[1]);
		retMap.put(DimensionsEnum.TIME, timeSelection);
		return retMap;
	}

	public FinancialSet getFinancialSet() {
		return financialSet;
	}

	public void setFinancialSet(FinancialSet financialSet) {
		this.financialSet = financialSet;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		throw new UnsupportedOperationException();
	}
}
