/*
 * Records one run of a standards calculation by a job together with the time it started.
 */
package com.renmevel.costing.standards;

import com.renmevel.domain.BaseObject;
import com.renmevel.jobprocessing.domain.Job;

import java.util.Date;

public class StandardsCalculationJobJn extends BaseObject{

    private StandardsCalculation standardsCalculation;
    private Job job;
    private Date startTime;
    
	public StandardsCalculation getStandardsCalculation() {
		return standardsCalculation;
	}
	public void setStandardsCalculation(StandardsCalculation standardsCalculation) {
		this.standardsCalculation = standardsCalculation;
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
		// Calculation, job and start time must all be set or this throws NullPointerException. For
		// example, keys "C1" and "J7" give "C1_J7_" followed by the Date's toString text.
		return getStandardsCalculation().getKey()+ 
				"_" +getJob().getKey()+
				"_" +getStartTime().toString();
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override 
	public String getShortLabel(){
		return getKey();
	}

}
