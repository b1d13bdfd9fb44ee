/*
 * Links one CostProcess to one OverHeadScenario and exposes them as parent and child through
 * ParentChildJoinable; unlike the CostProcessJoinable subclasses it has no indicator, so its key
 * has only two parts.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

public class CostProcessOverHeadScenarioJn extends BaseObject implements ParentChildJoinable {
	private CostProcess costProcess;
	private OverHeadScenario overHeadScenario;

	@Override
	public String getKey() {
		// Example: process key "CP1" and scenario key "OH2" give "CP1:OH2"; both references must
		// be set first.
		return this.getCostProcess().getKey() + ":" + this.getOverHeadScenario().getKey();
	}

	@Override
	public String getLabel() {
		return this.getKey();
	}

	@Override
	public String getShortLabel() {
		return this.getKey();
	}

	public CostProcess getCostProcess() {
		return costProcess;
	}

	public void setCostProcess(CostProcess costProcess) {
		this.costProcess = costProcess;
	}

	public OverHeadScenario getOverHeadScenario() {
		return overHeadScenario;
	}

	public void setOverHeadScenario(OverHeadScenario overHeadScenario) {
		this.overHeadScenario = overHeadScenario;
	}

	@Override
	public Object clone() {
		// The new join gets the same CostProcess and OverHeadScenario objects as this one; only
		// these two fields are set here.
		CostProcessOverHeadScenarioJn newObj = new CostProcessOverHeadScenarioJn();
		newObj.setCostProcess(this.getCostProcess());
		newObj.setOverHeadScenario(this.getOverHeadScenario());
		return newObj;
	}

	@Override
	public BaseObject getChild() {
		return getOverHeadScenario();
	}

	@Override
	public void setChild(BaseObject child) {
		setOverHeadScenario((OverHeadScenario) child);
	}

	@Override
	public BaseObject getParent() {
		return getCostProcess();
	}

	@Override
	public void setParent(BaseObject parent) {
		setCostProcess((CostProcess) parent);
	}

}
