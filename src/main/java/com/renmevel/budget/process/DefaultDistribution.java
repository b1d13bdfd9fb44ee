/*
 * Base for default distributions. It holds the owning budget process and the default percentage,
 * which is stored as a plain Double and rebuilt as a Percentage on each read. Subclasses supply
 * the key, and the label and short label reuse it.
 */
package com.renmevel.budget.process;

import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;

public abstract class DefaultDistribution extends SelectableAtomicBaseObject implements DimensionMap{
	
	private BudgetProcess parent;
	private Double defValue;
	
	protected DefaultDistribution(){
		
	}
	
	/**
	 * The percentage is reduced to its double value, so whatever precision it carried is replaced
	 * by the SpreadPrecision percentage precision when getDefaultValue rebuilds it.
	 */
	protected DefaultDistribution(BudgetProcess parent, AbstractPercentage defaultValue){
		this.defValue = defaultValue.doubleValue();
		this.parent = parent;
		
	}
	
	public BudgetProcess getParent() {
		return parent;
	}
	public void setParent(BudgetProcess parent) {
		this.parent = parent;
	}
	/**
	 * Creates a new Percentage on every call, so changes to the returned object never reach the
	 * stored value; use setDefaultValue to change it.
	 */
	public AbstractPercentage getDefaultValue() {
		return Percentage.create(defValue, SpreadPrecision.instance().getPercentagePrecision());
	}
	public void setDefaultValue(AbstractPercentage defaultValue) {
		this.defValue = defaultValue.doubleValue();
	}
	
	public String getLabel() {
		return this.getKey();
	}
	
	public String getShortLabel() {
		return this.getKey();
	}

	protected Double getDefValue() {
		return defValue;
	}

	protected void setDefValue(Double defValue) {
		this.defValue = defValue;
	}

}
