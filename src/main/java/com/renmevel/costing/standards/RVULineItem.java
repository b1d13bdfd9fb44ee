/*
 * Costing line item backed by an RVUInput that exposes its charge code's type, labels and key. It
 * reads and writes the RVU value for a time selection. getRVU and setRVU need time to be set and
 * non-empty, with a TimeSelection as its first element.
 */
package com.renmevel.costing.standards;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.ChargeCodeType;
import com.renmevel.costing.BaseCostingLineItem;
import com.renmevel.costing.domain.RVUInput;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.rules.domain.TimeSelection;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RVULineItem extends BaseCostingLineItem {

	RVUInput rvuInput;
	List<DimensionInterface> time;

	public RVULineItem() {
		super();
	}

	public RVULineItem(RVUInput r) {
		super();
		rvuInput = r;
	}

	public ChargeCodeType getChargeCodeType() {
		return rvuInput.getChargeCode().getChargeCodeType();
	}

	public AbstractQuantity getRVU() {
		// Only the first entry of time is used; any others are ignored.
		return getRvuInput().getRVU((TimeSelection)time.get(0));
	}

	public void setRVU(AbstractQuantity rvu) {
		getRvuInput().setRVU(rvu,(TimeSelection)time.get(0));
	}
	
	@Override
	public String getLabel() {
		ChargeCode chargeCode = rvuInput.getChargeCode();
		// Gives an empty label when the input has no charge code, but rvuInput itself must be
		// non-null.
		return chargeCode == null?"":chargeCode.getDescription();
	}

	@Override
	public String getShortLabel() {
		ChargeCode chargeCode = rvuInput.getChargeCode();
		return chargeCode == null?"":chargeCode.getLabel();
	}

	@Override
	public String getKey() {
		// Falls back to the literal "dummy key" when no input is attached.
		return rvuInput != null?rvuInput.getKey():"dummy key";
	}
	
	@Override
	public void merge(Detachable copy) {
		// Merging is not supported and always throws.
		throw new NotImplementedException();
	}

	public RVUInput getRvuInput() {
		return rvuInput;
	}

	public void setRvuInput(RVUInput rvuInput){
		this.rvuInput = rvuInput;
	}

	/**
	 * @return the time
	 */
	public List<DimensionInterface> getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(List<DimensionInterface> time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}


}
