/*
 * Records that a budget calculation ran or is running as a job, with the time it started. The key
 * chains the calculation key, job key and start time text with underscores and doubles as both
 * labels; the claim check comes straight from the job.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.jobprocessing.domain.Job;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A simple join entity / relation to associate budget calculations to jobs in progress or recently
 * executed
 */
public class BudgetCalculationJobJn extends BaseObject {
    private AbstractBudgetCalculation budgetCalculation;
    private Job job;
    /**
     * Defaults to the moment the object is constructed; setStartTime overrides it, and since
     * getKey uses it, changing it changes the key.
     */
    private Date startTime = new GregorianCalendar().getTime();

    /* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
    @Override
    public String getKey() {
        // Calculation, job and start time must all be non-null; the time part uses Date.toString,
        // so it follows the default time zone.
        return getBudgetCalculation().getKey() + "_" + getJob().getKey() + "_" + getStartTime().toString();
    }

    /* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
    @Override
    public String getLabel() {
        return getKey();
    }

    /* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
    @Override
    public String getShortLabel() {
        return getKey();
    }

    public String getClaimCheck() {
        return getJob().getClaimCheck();
    }

    public AbstractBudgetCalculation getBudgetCalculation() {
        return budgetCalculation;
    }

    public void setBudgetCalculation(AbstractBudgetCalculation budgetCalculation) {
        this.budgetCalculation = budgetCalculation;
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
}
