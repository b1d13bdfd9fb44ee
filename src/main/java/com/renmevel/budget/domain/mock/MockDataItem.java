/*
 * Statistic data item whose per-period values come from a fixed array of int seeds and whose
 * spread method is Evenly. getEntryByTime ignores the unit and returns a read-only view over the
 * seeds. The view reads the seeds field each time it is asked, so later changes to the array show
 * up. The total methods and getType throw UnsupportedOperationException.
 */
package com.renmevel.budget.domain.mock;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PeriodItemValue;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

import java.util.List;
import java.util.UUID;

public class MockDataItem extends StatisticDataItem {

	@Override
	public DomainType getType() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		return new ForecastEntryView() {

			@Override
			public AbstractQuantity[] getEntries() {
				// Each call builds a new array with one MoneyQuantity.create(seed, 0) per seed;
				// for seeds {5, 7} it returns two quantities built from 5 and 7.
				AbstractQuantity[] retValues = new AbstractQuantity[seeds.length];
				for (int idx = 0; idx < seeds.length; idx++) {
					retValues[idx] = MoneyQuantity.create(seeds[idx], 0);
				}
				return retValues;
			}

			@Override
			public void setEntry(int index, AbstractQuantity value) {
				throw new UnsupportedOperationException();
			}
		};
	}
	
	/**
	 * Keeps the caller's array itself, not a copy. A null array makes getEntries throw.
	 */
	public MockDataItem(int[] seeds) {
		super();
		this.seeds = seeds;
		setSpreadMethod(new Evenly());
	}	
	
	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		
		return super.getDataItemValues();
	}
	
	/**
	 * Each instance draws its own random UUID string as its key, so two mock items do not share a
	 * key.
	 */
	private String _key = UUID.randomUUID().toString();
	
	@Override
	public String getKey() {
		return _key;
	}
	
	int[] seeds;

	@Override
	public AbstractQuantity[] getRawTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRawTotal(int index, AbstractQuantity val) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearTotals(){
		throw new UnsupportedOperationException();
	}	
}
