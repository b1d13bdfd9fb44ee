/*
 * Labor cost component whose job codes are stored as LaborCostComponentJobCodeJn joins in an
 * insertion-ordered set. getJobCodes copies the job codes out of the joins into a new list, and
 * setJobCodes passes the new and current lists to ParentChildJoinUtil.setValues together with the
 * join class, this component as parent and the live join set.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.JobCode;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LaborCostComponent extends CostComponent {

	private Set<LaborCostComponentJobCodeJn> laborCostComponentJobCodeJns;
	
	public LaborCostComponent() {
		laborCostComponentJobCodeJns = new LinkedHashSet<LaborCostComponentJobCodeJn>();
	}

	private Set<LaborCostComponentJobCodeJn> getLaborCostComponentJobCodeJns() {
		return laborCostComponentJobCodeJns;
	}
	
	private void setLaborCostComponentJobCodeJns(Set<LaborCostComponentJobCodeJn> laborCostComponentJobCodeJns) {
		this.laborCostComponentJobCodeJns = laborCostComponentJobCodeJns;
	}

	@Override
	public CostComponentType getCostComponentType() {
		return CostComponentType.LABOR;
	}

	public List<JobCode> getJobCodes() {
		List<JobCode> jcList = new ArrayList<JobCode>();
		// Returns a new list, so changes to it reach the joins only through setJobCodes.
		for (LaborCostComponentJobCodeJn jcj : laborCostComponentJobCodeJns) {
			jcList.add(jcj.getJobCode());
		}
		return jcList;
	}
	
	public void setJobCodes(List<JobCode> newJobCodes) {
		// Unlike CostScenario.setCostComponents, this uses setValues rather than
		// setValuesWithOrder, and the join class carries no order index.
		ParentChildJoinUtil.setValues(newJobCodes, this.getJobCodes(), LaborCostComponentJobCodeJn.class, this,
				this.getLaborCostComponentJobCodeJns());
	}

}
