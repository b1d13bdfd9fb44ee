/*
 * Links one cost process to one cost scenario as a plain BaseObject. Its key joins the two keys
 * with a colon: a process described as "Q1" and a scenario keyed "Base" give "Q1:Base". The label
 * and short label reuse that key.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;

public class CostProcessCostScenarioJn extends BaseObject
{

	private CostProcess costProcess;
	private CostScenario costScenario;
	
	
	/**
	 * Both references must be set, or building the key throws NullPointerException.
	 */
	public String getKey()
	{
		return getCostProcess().getKey() +":"+getCostScenario().getKey();
	}

	public String getLabel()
	{
		return getKey()                              ;
	}
	public String getShortLabel()
	{
		return getKey();
	}
	public CostProcess getCostProcess()
	{
		return costProcess;
	}
	public void setCostProcess(CostProcess costProcess)
	{
		this.costProcess = costProcess;
	}
	public CostScenario getCostScenario()
	{
		return costScenario;
	}
	public void setCostScenario(CostScenario costScenario)
	{
		this.costScenario = costScenario;
	}
}
