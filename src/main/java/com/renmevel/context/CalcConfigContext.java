/*
 * Defines a serializable calculation context that gives a projected index per measure unit and a
 * writable financial set, and holds a dirty flag that callers set and clear.
 */
package com.renmevel.context;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;

import java.io.Serializable;

public interface CalcConfigContext extends Serializable {

	public int getProjectedIndex(MeasureUnit granualarity);
	
	public FinancialSet getWriteable();
	
	public boolean isCalcDirty();
	
	public void markCalcDirty();
	
	public void clearCalcDirty();
}
