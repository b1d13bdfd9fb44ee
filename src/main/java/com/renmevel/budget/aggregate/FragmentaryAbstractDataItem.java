/*
 * Presents a narrowed, read-only view of an EntryViewByTime item. The constructor keeps the
 * caller's index list and item by reference. Each entry-by-time request asks the wrapped item for
 * monthly entries, or yearly ones when the list is empty, and hands them to
 * FragmentaryForecastView, which picks out the entry at the first index. Dimension lookups go
 * straight to the wrapped item, and identity is fixed to key "aggregate" and type NONE. Labels,
 * totals and item values throw UnsupportedOperationException, so callers can only read entries and
 * dimensions.
 */
package com.renmevel.budget.aggregate;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.EntryViewByTime;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PeriodItemValue;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.FragmentaryItem;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;
import java.util.Map;

/** Wraps a Statistic (or other EntryViewByTime) item, exposing only the entries selected by the data indices
 *
 *
 */
public class FragmentaryAbstractDataItem extends AbstractDataItem implements FragmentaryItem{


	/**
	 * The item whose entries and dimension map are read; this class never writes to it.
	 */
	private EntryViewByTime wrappedItem;
	/**
	 * Positions into the wrapped item's monthly entries, stored without copying, so later changes
	 * to the caller's list change which entry is exposed; the views read only its first element.
	 */
	private List<Integer> dataIndicies;

	public FragmentaryAbstractDataItem(List<Integer> dataIndicies, EntryViewByTime wrappedItem){
		this.dataIndicies = dataIndicies;
		this.wrappedItem = wrappedItem;
	}

	@Override
	public DomainType getType(){
		return DomainType.NONE;
	}

	@Override
	public String getKey(){
		return "aggregate";
	}

	@Override
	public String getLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getShortLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public AbstractQuantity[] getRawTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRawTotal(int index, AbstractQuantity val) {
		throw new UnsupportedOperationException();

	}

	@Override
	public void clearTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void writeTotals(AbstractQuantity[] totVals) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasVariable() {
		return false;
	}

	@Override
	protected boolean isNew() {
		return false;
	}

	/** Get a view of entries narrowed to the selected data index <br>
	 * Monthly entries are used when indices are given, the yearly total otherwise; the given unit is ignored.
	 * @param unit  Measure Unit over time
	 * @return A ForecastEntryView instance for time entries
	 */
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit){
		MeasureUnit measureUnit = MeasureUnit.MONTH;
		// An empty list switches to the YEAR view, whose first entry is then returned; otherwise
		// indices [4] yield the monthly entry at position 4.
		if (dataIndicies.size()==0){
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView = wrappedItem.getEntryByTime(measureUnit);
		return new FragmentaryForecastView(dataIndicies, entryView);
	}

	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Left empty because this wrapper holds no state of its own to bring in line with the wrapped
	 * item.
	 */
	@Override
	public void checkSync() {
		
	}

	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		// Same unit choice as getEntryByTime, applied to the wrapped item's fixed entries.
		MeasureUnit measureUnit = MeasureUnit.MONTH;
		if (dataIndicies.size()==0){
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView =  wrappedItem.getFixedEntryByTime(measureUnit);
		
		return new FragmentaryForecastView(dataIndicies, entryView);
	}


	/**
	 * Returns the wrapped item so callers can reach the full, unnarrowed data behind this view.
	 */
	@Override
	public DimensionMap getBackingItem() {
		return wrappedItem;
	}


	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		return wrappedItem.getMap();
	}
	

}
