/*
 * Join record pairing an AllocationCalculation with a Job and a start time. Key, label and short
 * label are all the same composed string.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.jobprocessing.domain.Job;

import java.util.Date;

public class AllocationCalculationJobJn extends BaseObject {
	private AllocationCalculation allocationCalculation;
	private Job job;
	private Date startTime;

	public AllocationCalculation getAllocationCalculation() {
		return allocationCalculation;
	}

	public void setAllocationCalculation(AllocationCalculation allocationCalculation) {
		this.allocationCalculation = allocationCalculation;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	@Override
	public String getKey() {
		// All three fields must be set, since each is dereferenced. Example: calculation key "12"
		// and job key "7" give "12_7_" followed by the Date.toString text of the start time.
		return getAllocationCalculation().getKey() + "_" + getJob().getKey() + "_" + getStartTime().toString();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

}
