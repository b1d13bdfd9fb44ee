/*
 * Abstract base for one allocation result: allocated, source and sent GL amounts, a period,
 * sending and receiving entity and account, sending department and a statistic amount. The rule
 * type parameter lets each subclass expose its own rule through getMainAllocationRule, which
 * getStatistic reads from. The key, label and short label all come from a run id captured when the
 * object is created.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.workflow.toolkit.RunIdGenerator;

import java.util.Date;

public abstract class AllocationResult<T extends AllocationRule> extends BaseObject {

    /**
     * getStatistic calls this, so a subclass must return a non-null rule before the statistic is
     * read.
     */
    public abstract T getMainAllocationRule();
    
    public void setMainAllocationRule(T mainAllocationRule) {
    	this.mainAllocationRule = mainAllocationRule;
    }
    
	private Float allocatedAmount;
	private Float sourceGLAmount;
	private Float sentGLAmount;
	private Date period;
    /**
     * Package-private field written by setMainAllocationRule; because the getter is abstract, a
     * subclass decides whether it returns this value.
     */
    T mainAllocationRule;
	private AllocationCalculation allocationCalculation;
	private Entity sendEntity;
	private Entity receiveEntity;
	private DepartmentCode sendDepartment;
	private AccountCode sendAccount; 
	private AccountCode receiveAccount;
	private Long  statisticAmount;
	  
	/**
	 * Taken from RunIdGenerator once, during construction, and never reassigned.
	 */
	private Long businessKey = RunIdGenerator.getInstance().getRunId();
	
	public Float getAllocatedAmount() {
		return allocatedAmount;
	}
	
	public void setAllocatedAmount(Float amount) {
		this.allocatedAmount = amount;
	}
	
	public Entity getReceiveEntity() {
		return receiveEntity;
	}

	public void setReceiveEntity(Entity receiveEntity) {
		this.receiveEntity = receiveEntity;
	}

	public AccountCode getSendAccount() {
		return sendAccount;
	}

	public void setSendAccount(AccountCode sendAccount) {
		this.sendAccount = sendAccount;
	}

	public DepartmentCode getSendDepartment() {
		return sendDepartment;
	}

	public void setSendDepartment(DepartmentCode sendDepartment) {
		this.sendDepartment = sendDepartment;
	}

	public Entity getSendEntity() {
		return sendEntity;
	}

	public void setSendEntity(Entity sendEntity) {
		this.sendEntity = sendEntity;
	}

	public AccountCode getReceiveAccount() {
		return receiveAccount;
	}

	public void setReceiveAccount(AccountCode receiveAccount) {
		this.receiveAccount = receiveAccount;
	}	
	
	public Statistic getStatistic() {
		// The statistic is not stored here; it is read from the main rule on each call.
		return this.getMainAllocationRule().getAllocationStatistic();
	}
	
	public Long getstatisticAmount() {
		return statisticAmount;
	}
	
	public void setstatisticAmount (Long astatisticAmount) {
		this.statisticAmount = astatisticAmount;
	}

	public Date getPeriod() {
		return period;
	}
	
	public void setPeriod(Date aPeriod) {
		period = aPeriod;
	}
	
	public Float getSentGLAmount() {
		return sentGLAmount;
	}
	
	public void setSentGLAmount(Float aSentGLAmount) {
		this.sentGLAmount = aSentGLAmount;
	}
	
	public Float getSourceGLAmount() {
		return sourceGLAmount;
	}
	
	public void setSourceGLAmount(Float aSourceGLAmount) {
		this.sourceGLAmount = aSourceGLAmount;
	}

	@Override
	public String getKey() {
		// A null run id would render as the text "null", because String.valueOf receives it as an
		// Object.
		return String.valueOf(businessKey);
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
