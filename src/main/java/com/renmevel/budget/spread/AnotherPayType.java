package com.renmevel.budget.spread;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.GlobalDimensionManager;

/**
 * A historical spread that keeps a pay type and a job code, each either a single code or a group,
 * taken from the reference item.
 */
public class AnotherPayType extends Historical {

	private PayType payType;
	private PayTypeCodeGroup payTypeGroup;
	private Long payTypeId; // Only needed in Hibernate
	private Long payTypeGroupId; // Only needed in Hibernate
	private JobCode jobCode;
	private JobCodeGroup jobCodeGroup;
	
	/**
	 * For Hibernate
	 */
	AnotherPayType(){}
	
	/**
	 * Constructs a hist spread from the given reference item
	 * 
	 * @param referenceItem
	 *            the reference line item
	 * @param gran
	 *            the measure unit
	 */
	public AnotherPayType(AbstractDataItem referenceItem, MeasureUnit gran) {
		super(referenceItem, gran);
		// Throws NullPointerException if the reference item's map is null. Missing PAY_TYPE or
		// JOB_CODE entries are stored as null.
		this.setPayTypeDim(referenceItem.getMap().get(DimensionsEnum.PAY_TYPE));
		this.setJobCodeDim(referenceItem.getMap().get(DimensionsEnum.JOB_CODE));
		this.setAnother((Budget)referenceItem.getMap().get(DimensionsEnum.FINANCIAL_SET));
	}

	@Override
	public Spread getType() {
		return Spread.ANOTHER_PAY_TYPE;
	}

	@Override
	public String getSDLKey() {
		return Spread.ANOTHER_PAY_TYPE.getSDLKey();
	}
	
	public DimensionInterface getPayTypeDim(){
		// Prefers the group, so when both are somehow set the group wins.
		if(this.getPayTypeGroup()!=null){
			return this.getPayTypeGroup();
		}
		else{
			return this.getPayType();
		}	
	}
	
	public void setPayTypeDim(DimensionInterface payType){
		// Stores exactly one of the code or group. A null argument clears both in memory.
		if(payType!=null && payType.isGroup()){
			setPayTypeGroup((PayTypeCodeGroup) payType);
			setPayType(null);
		}else{
			setPayType((PayType)payType);
			setPayTypeGroup(null);
		}
	}

	/**
	 * Works with hibernate and shell
	 */
	public DimensionInterface getJobCodeDim(){
		if(this.getJobCodeGroup()!=null){
			return this.getJobCodeGroup();
		}
		else{
			return this.getJobCode();
		}
	}
	
	/**
	 * Works with hibernate and shell
	 */
	public void setJobCodeDim(DimensionInterface jobCode){
		// The job code and group are held only as object references, with no id fallback as pay
		// type has.
		if(jobCode!=null && jobCode.isGroup()){
			setJobCodeGroup((JobCodeGroup)jobCode);
			setJobCode(null);
		}else{
			setJobCode((JobCode)jobCode);
			setJobCodeGroup(null);
		}
	}

	public PayType getPayType() {
		// After Hibernate loading only the id is set, so the pay type is looked up by id. The
		// lookup is skipped when there is no id.
		if(payType == null && payTypeId != null)
			return GlobalDimensionManager.loadById(getPayTypeId(), PayType.class);
		
		return payType;
	}

	/**
	 * Hibernate compatible way
	 */
	public void setPayType(PayType payType) {
		this.payType = payType;
		// Setting null keeps the previous id, so getPayType can still return the old pay type by
		// id.
		if(payType != null)
			payTypeId = ((BaseObject) payType).getObjectId();
	}
	
	public PayTypeCodeGroup getPayTypeGroup() {
		if(payTypeGroup == null && payTypeGroupId != null)
			return GlobalDimensionManager.loadById(getPayTypeGroupId(), PayTypeCodeGroup.class);
		
		return payTypeGroup;
	}

	/**
	 * Hibernate compatible way
	 */
	public void setPayTypeGroup(PayTypeCodeGroup payTypeGroup) {
		this.payTypeGroup = payTypeGroup;
		// Setting null also clears the id, so getPayTypeGroup no longer returns the old group by
		// id.
		if(payTypeGroup != null)
			payTypeGroupId = ((BaseObject) payTypeGroup).getObjectId();
		else
			payTypeGroupId = null;
	}	
	
	/**
	 * Hibernate and Shell compatible
	 */
	public JobCode getJobCode() {
		return jobCode;
	}
	
	/**
	 * Hibernate and Shell compatible
	 */
	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
	}
	
	/**
	 * Hibernate and Shell compatible
	 */
	public JobCodeGroup getJobCodeGroup() {
		return jobCodeGroup;
	}

	/**
	 * Hibernate and Shell compatible
	 */
	public void setJobCodeGroup(JobCodeGroup jobCodeGroup) {
		this.jobCodeGroup = jobCodeGroup;
	}
	
	/**
	 * For Hibernate
	 */
	private Long getPayTypeId() {
		return payTypeId;
	}

	/**
	 * For Hibernate
	 */
	private void setPayTypeId(Long payTypeId) {
		this.payTypeId = payTypeId;
	}

	/**
	 * For Hibernate
	 */
	private Long getPayTypeGroupId() {
		return payTypeGroupId;
	}

	/**
	 * For Hibernate
	 */
	private void setPayTypeGroupId(Long payTypeGroupId) {
		this.payTypeGroupId = payTypeGroupId;
	}
}
