/*
 * Join between a LaborCostComponent as parent and a JobCode as child; LaborCostComponent passes
 * this class to ParentChildJoinUtil.setValues, and the join exposes its two ends through the
 * ParentChildJoinable getters and setters.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

public class LaborCostComponentJobCodeJn	extends BaseObject implements ParentChildJoinable {
	private JobCode jobCode;
	private LaborCostComponent laborCostComponent;

	public LaborCostComponentJobCodeJn() {	}

	public JobCode getJobCode() {
		return jobCode;
	}

	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
	}

	public LaborCostComponent getLaborCostComponent() {
		return laborCostComponent;
	}

	public void setLaborCostComponent(LaborCostComponent laborCostComponent) {
		this.laborCostComponent = laborCostComponent;
	}

	@Override
	public String getKey() {
		// Example: component key "LC2" and job code key "JC8" give "LC2:JC8"; both ends must be
		// set.
		return this.getLaborCostComponent().getKey() + ":" + this.getJobCode().getKey();
	}

	@Override
	public String getLabel() {
		return this.getKey();
	}

	@Override
	public String getShortLabel() {
		return this.getKey();
	}

	@Override
	public BaseObject getChild() {
		return jobCode;
	}

	@Override
	public BaseObject getParent() {
		return laborCostComponent;
	}

	@Override
	public void setChild(BaseObject child) {
		// The cast rejects a child that is not a JobCode with ClassCastException, while null
		// passes.
		this.jobCode = (JobCode) child;
	}

	@Override
	public void setParent(BaseObject parent) {
		// Same rule for the parent: only a LaborCostComponent or null passes the cast.
		this.laborCostComponent = (LaborCostComponent) parent;
	}

}
