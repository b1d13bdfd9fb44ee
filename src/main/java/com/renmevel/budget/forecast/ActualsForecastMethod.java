/*
 * Serves an item's forecast straight from its parent's raw totals: getFixed reads them and
 * setFixed writes one period back. Base amounts, method values, the key, inflation subtotals and
 * applying or spreading all throw UnsupportedOperationException, so callers may use only the
 * fixed-total path.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.domain.EnumDisplayable;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

/**
 * The simplest Forecast Method.  Reads the Forecast directly from the
 * Fixed/Raw Forecast.
 */
public class ActualsForecastMethod implements ForecastMethod,
		MaintainForecastMethod, EnumDisplayable {
	
	/**
	 * getFixed and setFixed use this item directly, so it must be non-null before either is
	 * called.
	 */
	private AbstractDataItem parent;
	/**
	 * Returned unchanged by getGranualarity.
	 */
	private MeasureUnit granualarity;
	
	public ActualsForecastMethod(AbstractDataItem parent, MeasureUnit granualarity) {
		super();
		this.parent = parent;
		this.granualarity = granualarity;
	}

	/**
	 * Applying and reapplying throw, because the values come from the parent's raw totals rather
	 * than from a calculation.
	 */
	@Override
	public void apply(AbstractDataItem adi){
		throw new UnsupportedOperationException();
	}

	@Override
	public void reapply(AbstractDataItem adi){
		throw new UnsupportedOperationException();
	}

	@Override
	public SpreadMethod defaultSpread(AbstractDataItem adi) {
		throw new UnsupportedOperationException();
	}

	public int getId() {
		return getType().getId();
	}

	@Override
	public String getSDLKey() {
		return getType().getSDLKey();
	}

	/**
	 * The type is fixed, so getId and getSDLKey always give the direct-entry values.
	 */
	@Override
	public Forecast getType() {
		return Forecast.DIRECT_ENTRY;
	}

	@Override
	public boolean isHistorical() {
		return false;
	}

	@Override
	public AbstractQuantity[] getFixed() {

		return parent.getRawTotals();
	}

	@Override
	public void setFixed(int index, AbstractQuantity newVal) {
		parent.setRawTotal(index, newVal);
	}

	// Direct Entry sets only the fixed totals
	@Override
	public AbstractQuantity[] getBaseAmount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBaseAmount(int index, AbstractQuantity newVal) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ForecastMethodValue> getForecastMethodValues() {
		throw new UnsupportedOperationException();
	}

	@Override
	public MeasureUnit getGranualarity() {
		return granualarity;
	}

	/**
	 * Summability and clearing are no-ops, since this object holds no values of its own.
	 */
	@Override
	public void setSummable(boolean summable){
	}

	@Override
	public String getKey() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
	}

	@Override
	public void setInflationSubtotals(AbstractQuantity[] newVals) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}
}
