/*
 * Holds a GL view for a session: a dimension map, a total amount, a budget and a forecast method
 * name. Its key is built from object ids and doubles as its string form and labels.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.AbstractSessionView;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

public class GLSessionView extends AbstractSessionView {

    /**
     * Created empty in the constructor and never replaced, so setDimensions adds to it instead of
     * swapping it.
     */
    Map <DimensionsEnum, DimensionInterface> dimensions;

	private Double totalAmount;
	
	private Budget budget;
	
	private String forecastMethodName;


	public GLSessionView() {
		dimensions = new HashMap <DimensionsEnum, DimensionInterface>();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getDimensions() {
		return dimensions;
	}

	@Override
	public void setDimensions(Map<DimensionsEnum, DimensionInterface> dimensions) {
		// Entries already present stay unless overwritten by the same key; passing null throws
		// NullPointerException.
		this.dimensions.putAll(dimensions);
	}

	public Double getTotalAmount() {
		return this.totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Budget getBudget() {
		return this.budget;
	}

	public void setBudget(Budget budget) {
		this.budget = budget;
	}


	@Override
	public String getKey() {
		// Joins the ids of this view, entity, department, account and budget with ":"; if any of
		// them is null this throws NullPointerException.
		return getObjectId() + ":" + getEntity().getObjectId() + ":"
				+ getDepartmentCode().getObjectId() + ":" + getAccountCode().getObjectId()
				+ ":" + ((BaseObject) getBudget()).getObjectId() ;
	}
	
	@Override
    public String toString() {
		return getKey();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public String getForecastMethodName() {
		return forecastMethodName;
	}

	public void setForecastMethodName(String forecastMethodName) {
		this.forecastMethodName = forecastMethodName;
	}
}
