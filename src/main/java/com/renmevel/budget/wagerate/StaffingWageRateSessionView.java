/*
 * Carries the job code and budget that a staffing wage rate session works on, on top of the shared
 * session view. Key, labels and dimensions are not provided: each of those getters returns null,
 * setDimensions ignores its argument, and toString adds nothing to the inherited form.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.AbstractSessionView;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.Map;

public class StaffingWageRateSessionView extends AbstractSessionView{
	private JobCode jobCode;
	private FinancialSet budget;

	@Override
	public String getKey() {
		return null;
	}
	@Override
	public String getLabel() {
		return null;
	}
	@Override
	public String getShortLabel() {
		return null;
	}
	@Override
	public Map<DimensionsEnum, DimensionInterface> getDimensions() {
		return null;
	}
	@Override
	public void setDimensions(Map<DimensionsEnum, DimensionInterface> dimensionsMap) {
	}
	public JobCode getJobCode() {
		return jobCode;
	}
	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
	}
	public FinancialSet getBudget() {
		return budget;
	}
	public void setBudget(FinancialSet budget) {
		this.budget = budget;
	}

	@Override
	public String toString()
	{
		return super.toString();
	}
}
