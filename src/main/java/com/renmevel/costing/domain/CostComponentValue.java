/*
 * Deprecated holder pairing a cost component id with an entered RVU value and an optional key
 * string.
 */
package com.renmevel.costing.domain;

@Deprecated
public class CostComponentValue
{
	/**
	 * The primitive arguments are boxed into the Long and Double fields. keyValue stays null with
	 * this constructor.
	 */
	public CostComponentValue(long costComponentId, double rvuEntered)
	{
		this.costComponentId = costComponentId;
		this.rvuEntered = rvuEntered;
	}
	
	public CostComponentValue(long costComponentId, double rvuEntered, String sdlkeys)
	{
		this.costComponentId = costComponentId;
		this.rvuEntered = rvuEntered;
		this.keyValue = sdlkeys;
	}
	
	public Long getCostComponentId() {
		return costComponentId;
	}
	/**
	 * The setters take wrapper types, so they can set null values that the constructors cannot.
	 */
	public void setCostComponentId(Long costComponentId) {
		this.costComponentId = costComponentId;
	}
	public String getKeyValue() {
		return keyValue;
	}
	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
	public Double getRvuEntered() {
		return rvuEntered;
	}
	public void setRvuEntered(Double rvuEntered) {
		this.rvuEntered = rvuEntered;
	}

	/* Fields */
	protected Long costComponentId;
	protected Double rvuEntered;
	private String keyValue;
	
	
}
