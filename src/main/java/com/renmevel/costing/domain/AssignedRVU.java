/*
 * Links one activity, identified by four description codes, to an RVU container by the container's
 * id. The transient container, RVU value and cost component RVU are filled in at run time. isMatch
 * uses the container and the codes to tie an assigned micro detail item to this RVU. getNumericRVU
 * turns the stored value into a currency-precision number.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.microcosting.domain.AssignedMicroDetailDataItem;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.MoneyQuantity;

/**
 * These are employed to find the final RVU of a Detail Data Item.
 *
 */
public class AssignedRVU extends BaseObject {

	private String actDscrCode;
	private String actDscrMastCode;
	private String actDscrMdfCode;
	private String actDscrType;
	/**
	 * Only the container's id is persisted; the constructor copies it from the container so the
	 * key works even when rvuContainer is not loaded.
	 */
	private Long containerId;

	// non-persistent fields:
	private RVUContainer rvuContainer;
	private Double rvuValue;
	private CostComponentRVU costComponentRVU;

	public AssignedRVU() {}

	public AssignedRVU(String actDscrCode, String actDscrMastCode, String actDscrMdfCode, String actDscrType, RVUContainer rvuc) {
		this.actDscrCode = actDscrCode;
		this.actDscrMastCode = actDscrMastCode;
		this.actDscrMdfCode = actDscrMdfCode;
		this.actDscrType = actDscrType;
		// The container must not be null here, or the constructor throws NullPointerException.
		this.containerId = rvuc.getObjectId();
		this.rvuContainer = rvuc;
	}


	@Override
	public String getKey() {
		// Joins the four codes and the container id with colons, for example "A1:M2:X:T:42"; a
		// null field shows as "null".
		return actDscrCode + ":" + actDscrMastCode + ":" 
				+ actDscrMdfCode + ":" + actDscrType + ":"
				+ containerId;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

	public String getActDscrCode() {
		return actDscrCode;
	}

	public void setActDscrCode(String actDscrCode) {
		this.actDscrCode = actDscrCode;
	}

	public String getActDscrMastCode() {
		return actDscrMastCode;
	}

	public void setActDscrMastCode(String actDscrMastCode) {
		this.actDscrMastCode = actDscrMastCode;
	}

	public String getActDscrMdfCode() {
		return actDscrMdfCode;
	}

	public void setActDscrMdfCode(String actDscrMdfCode) {
		this.actDscrMdfCode = actDscrMdfCode;
	}

	public String getActDscrType() {
		return actDscrType;
	}

	public void setActDscrType(String actDscrType) {
		this.actDscrType = actDscrType;
	}

	public Long getContainerId() {
		return containerId;
	}

	public void setContainerId(Long containerId) {
		this.containerId = containerId;
	}

	// non-persistent fields:

	public RVUContainer getRvuContainer() {
		return rvuContainer;
	}

	public void setRvuContainer(RVUContainer rvuContainer) {
		this.rvuContainer = rvuContainer;
	}

	public Double getRvuValue() {
		return rvuValue;
	}

	public void setRvuValue(Double rvuValue) {
		this.rvuValue = rvuValue;
	}

	public CostComponentRVU getCostComponentRVU() {
		return costComponentRVU;
	}

	public void setCostComponentRVU(CostComponentRVU costComponentRVU) {
		this.costComponentRVU = costComponentRVU;
	}

	public AbstractNumber getNumericRVU() {
		// The value uses the currency precision from SpreadPrecision; the RVU value must be set
		// before this call.
		return MoneyQuantity.create(getRvuValue(), SpreadPrecision.instance().getCurrencyPrecision());
	}

	/**
	 * Checks whether the given item lies in this RVU's container and has the same activity
	 * description codes (compared ignoring case).
	 *
	 * @param assignedDetailItem the item to compare, may be null
	 * @return true if container and all activity description codes match
	 */
	public boolean isMatch(AssignedMicroDetailDataItem assignedDetailItem) {
		if (assignedDetailItem == null)
			return false;
		// getRvuContainer must be set, which the no-argument constructor does not do; otherwise
		// this throws NullPointerException. The item's chargeable activity and its four codes must
		// also be non-null.
		if (getRvuContainer().isMatch(assignedDetailItem.getMicroContainer())) {
			if (assignedDetailItem.getChargeableActivity().getActdscrcode().equalsIgnoreCase(getActDscrCode())
			&&  assignedDetailItem.getChargeableActivity().getActdscrmdfcode().equalsIgnoreCase(getActDscrMdfCode())
			&&  assignedDetailItem.getChargeableActivity().getActdscrmastcode().equalsIgnoreCase(getActDscrMastCode())
			&&  assignedDetailItem.getChargeableActivity().getActdscrtype().equalsIgnoreCase(getActDscrType()))
			return true;
		}
		return false;

	}

}
