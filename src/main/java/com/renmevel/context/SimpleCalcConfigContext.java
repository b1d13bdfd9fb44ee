/*
 * Supplies a basic context whose writable financial set is fixed at construction, and is null with
 * the no-argument constructor. It returns a projected index of 0 for every measure unit and keeps
 * a dirty flag that callers toggle.
 */
package com.renmevel.context;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;

public class SimpleCalcConfigContext implements CalcConfigContext {

	/**
	 * Starts false and changes only through markCalcDirty and clearCalcDirty.
	 */
	private boolean calcDirty;
	
	private final FinancialSet writeFS;

	public SimpleCalcConfigContext() {
		writeFS = null;
	}

	public SimpleCalcConfigContext(FinancialSet fs) {
		this.writeFS = fs;
	}

	@Override
	public int getProjectedIndex(MeasureUnit muType) {
		// Zero for every unit, whatever is passed in, including null.
		return 0;
	}

	@Override
	public FinancialSet getWriteable() {
		return writeFS;
	}

	@Override
	public boolean isCalcDirty() {
		return calcDirty;
	}

	@Override
	public void markCalcDirty() {
		calcDirty = true;
	}

	@Override
	public void clearCalcDirty() {
		calcDirty = false;
	}
}
