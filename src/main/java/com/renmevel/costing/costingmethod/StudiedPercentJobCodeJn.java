/*
 * Links a job code to a direct-entry-by-job-code studied allocation, carrying a studied percentage
 * and the allocation method chosen for that job code; the key, label and short label all combine
 * the job code and the allocation.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.numerics.AbstractPercentage;

public class StudiedPercentJobCodeJn extends  PercentJobCodeJn{
	private DirectEntryByJobCodeStudiedPercent studiedPercentAllocation;
	private AbstractPercentage studiedPercentage;
	private StudiedPercentAllocationType methodByJobCode;
	
	public DirectEntryByJobCodeStudiedPercent getStudiedPercentAllocation() {
		return studiedPercentAllocation;
	}
	public void setStudiedPercentAllocation(DirectEntryByJobCodeStudiedPercent studiedPercentAllocation) {
		this.studiedPercentAllocation = studiedPercentAllocation;
	}
	@Override
	public String getKey() {
		// Job code key, a colon, then the allocation's key: for example 'A1' and 'k' give 'A1:k'.
		// Both the job code and the allocation must be set first, or this call dereferences null.
		return getJobCode().getKey()+":"+getStudiedPercentAllocation().getKey();
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
	}
	public StudiedPercentAllocationType getMethodByJobCode() {
		return methodByJobCode;
	}
	public void setMethodByJobCode(StudiedPercentAllocationType methodByJobCode) {
		this.methodByJobCode = methodByJobCode;
	}
	public AbstractPercentage getStudiedPercentage() {
		return studiedPercentage;
	}
	public void setStudiedPercentage(AbstractPercentage studiedPercentage) {
		this.studiedPercentage = studiedPercentage;
	}

}
