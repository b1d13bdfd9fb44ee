/*
 * Holds one general-ledger value for a period: the account it belongs to, a raw Double total and
 * the owning GLDataItem. The account can be set as an object or only as an id, and the id alone is
 * resolved through GlobalDimensionManager when the account is read. The total is exposed as a
 * MoneyQuantity at the currency precision, and setting it that way marks the value dirty. The key
 * and dimension map add the account to what the parent class builds. Merging copies only the other
 * value's total.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.TimeDimMo;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Map;

public class GLDataItemValue extends AbstractDataItemValue implements Detachable {

	private Long tempLockVersion;

	/** The 'owner'/parent object */
	private GLDataItem glDataItem;

	private String sessionId;

	private AccountCode accountCode;

	private Long accountCodeId;

	private Double totalValue;

	public GLDataItemValue() {
	}

	public Long getTempLockVersion() {
		return tempLockVersion;
	}

	public void setTempLockVersion(Long tempLockVersion) {
		this.tempLockVersion = tempLockVersion;
	}

	public AccountCode getAccountCode() {
		if (accountCode == null) {
			// When only the id was set, the account is loaded on every call; the result is not
			// stored in accountCode.
			return GlobalDimensionManager.loadById(getAccountCodeId(), AccountCode.class);
		}
		else {
			return accountCode;
		}
	}

	public Long getAccountCodeId() {
		return accountCodeId;
	}

	public void setAccountCodeId(Long accountCodeId) {
		this.accountCodeId = accountCodeId;
	}

	public void setAccountCode(AccountCode accountCode) {
		this.accountCode = accountCode;
		// The id is taken from the account so both fields stay in step; a null account throws
		// NullPointerException here.
		this.accountCodeId = accountCode.getObjectId();
	}

	public AbstractQuantity getTotal() {
		Double retVal = (totalValue == null) ? null : totalValue;
		// Precision is read from the SpreadPrecision singleton each time the total is requested.
		return MoneyQuantity.create(retVal, SpreadPrecision.instance().getCurrencyPrecision());
	}

	public void setTotal(AbstractQuantity val) {
		totalValue = val.isNull() ? null : val.doubleValue();
		// Unlike setTotalValue, this path flags the value as changed.
		setDirty(true);
	}

	public Double getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(Double totalValue) {
		this.totalValue = totalValue;
	}

	public GLDataItem getGlDataItem() {
		return glDataItem;
	}

	public void setGlDataItem(GLDataItem glDataItem) {
		this.glDataItem = glDataItem;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public TimeDimMo getFiscalMonth() {
		// Combines this value's period with the month of the owning budget's start period, so
		// glDataItem and its budget must both be set.
		return new TimeDimMo(getPeriodValue(), getGlDataItem().getBudget()
			.getStartPeriodValue().getMonth());
	}

	@Override
	public String getKey() {
		// The parent key is extended with the account's key, e.g. "<parent key>:<account key>".
		return super.getKey() + ":" + getKeyFromBaseObject(getAccountCode());
	}

	@Override
	public DomainType getType() {
		return DomainType.GENERAL_LEDGER;
	}


	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// retMap is not declared here, so it is a field from a superclass; the ACCOUNT entry is
		// put into the map super.getMap() returned.
		retMap = super.getMap();
		retMap.put(DimensionsEnum.ACCOUNT, getAccountCode());
		return retMap;
	}

	@Override
	public void merge(Detachable copy) {
		// Only GLDataItemValue copies are accepted; any other type throws ClassCastException.
		final GLDataItemValue otherValue = (GLDataItemValue) copy;
		mergeTotal(otherValue);
	}

	private void mergeTotal(final GLDataItemValue otherValue) {
		final Double ourTotal = getTotalValue();
		final Double otherTotal = otherValue.getTotalValue();
		// When the totals count as equivalent nothing is written; otherwise the other total
		// overwrites ours through setTotalValue, which leaves the dirty flag alone.
		if (Helper.checkForEquivalence(ourTotal, otherTotal)) {
			return;
		}
		setTotalValue(otherTotal);
	}
}
