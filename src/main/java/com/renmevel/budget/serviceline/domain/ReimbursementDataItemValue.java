/*
 * Holds one date's reimbursement amount for a ReimbursementDataItem and exposes it as the value's
 * total. getTotal wraps the stored Double in a MoneyQuantity, using the precision of the
 * SERVICE_REIMBURSE type. setTotal stores any Number as a Double. getMap and
 * getDimensionCoordinate describe the value by the same coordinates as its item, plus its data
 * type.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReimbursementDataItemValue extends AbstractServiceLineDataItemValue {

	private    Double      reimbursementAmount;

	public ReimbursementDataItemValue() {
		// default constructor
	}


	public ReimbursementDataItemValue(Double reimbursementAmount ) {
		this.reimbursementAmount = reimbursementAmount ;
	}

	public ReimbursementDataItemValue(ReimbursementDataItem serviceLineItem, Date currentDate) {
		super(serviceLineItem, currentDate);
	}

	@Override
	public ServiceLineDataType getServiceLineDataType() {
		return ServiceLineDataType.SERVICE_REIMBURSE;
	}

	/**
	 * Getter for reimbursement amount
	 * @return
	 */
	protected Double getReimbursementAmount() {
		return reimbursementAmount;
	}

	/*
	 * Return the reimbureseAmount as a AbstractQuatity of type MONEY
	 * 
	 * @return
	 */
	protected AbstractQuantity getReimbursementQuatity() {
		Double retVal = reimbursementAmount == null ? null : reimbursementAmount;
		// Precision comes from the data type rather than from the amount itself; a null amount is
		// passed through to MoneyQuantity.create.
		return MoneyQuantity.create(retVal, getServiceLineDataType().getDefaultPrecision());
	}

	/**
	 * Setter for reimbursement amount
	 * @param reimbursementAmount
	 */
	protected void setReimbursementAmount(Double reimbursementAmount) {
		this.reimbursementAmount = reimbursementAmount;
	}

	@Override
	public AbstractQuantity getTotal() {
		return getReimbursementQuatity();
	}

	@Override
	public void setTotal(Number number) {
		// Any Number is widened to Double; for example, an Integer 250 is stored as 250.0, and
		// null clears the amount.
		setReimbursementAmount(number == null ? null : Double.valueOf(number.doubleValue()));
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Each call replaces the inherited retMap field with a new map, so a map returned earlier
		// does not see later changes. Plan and practitioner entries appear only when set.
		retMap = new HashMap <DimensionsEnum,DimensionInterface> ();
		retMap.put(DimensionsEnum.DATASET_DATA_TYPE, getDataType());
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.SERVICE_LINE, getServiceLine());
		if(getInsurancePlanCodeGroup() != null) {
			retMap.put( DimensionsEnum.INSURANCE_PLAN_V4, getInsurancePlanCodeGroup() );
		}
		if(getPractitionerCodeGroup() != null) {
			retMap.put( DimensionsEnum.PRACTITIONER_V4, getPractitionerCodeGroup() );
		}
		return retMap;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		return new DimensionInterface[] {getEntity(),  getServiceLine(), getInsurancePlanCodeGroup(), getPractitionerCodeGroup() } ;
	}
}
