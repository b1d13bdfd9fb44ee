/*
 * Holds one supply acquisition record tied to a charge item, with its supply code, vendor,
 * surgeon, quantity and cost. It implements the custom-attribute interface read-only: code and
 * description both return the object id as text. Every setter and the code-set and column-label
 * getters of that interface throw UnsupportedOperationException.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.common.domain.Practitioner;
import com.renmevel.common.domain.SupplyCode;
import com.renmevel.common.domain.Vendor;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.UDFBase;
import com.renmevel.util.DateUtil;

public class AcquisitionCost extends UDFBase {

	public static final int QUANTITY_INTEGER_PRECISION = 15;
	public static final int COST_INTEGER_PRECISION = 10;
	public static final int COST_DECIMAL_PRECISION = 2;

	private ChargeItem chargeItem;
	private SupplyCode supplyCode;
	private Vendor vendor;
	private Practitioner surgeon;
	private Long quantity;
	private Double cost;

	@Override
	public String getKey() {
		// The key is the object id as text, so it needs a saved instance; a null id throws
		// NullPointerException here and in getCode and getDescription.
		return getObjectId().toString();
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public Long getQuantity() {
		return quantity;
	}

	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}

	public SupplyCode getSupplyCode() {
		return supplyCode;
	}

	public void setSupplyCode(SupplyCode supplyCode) {
		this.supplyCode = supplyCode;
	}

	public Practitioner getSurgeon() {
		return surgeon;
	}

	public void setSurgeon(Practitioner surgeon) {
		this.surgeon = surgeon;
	}

	public Vendor getVendor() {
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	public String getServiceDateFormatted() {
		if (chargeItem != null && chargeItem.getServiceDate() != null) {
			// Without a charge item or service date this returns an empty string instead of null,
			// so display code can use it directly.
			return DateUtil.DEFAULT_SDF.format(chargeItem.getServiceDate());
		}else {
			return "";
		}
	}

	// implementation of custom attribute interface follows:

	@Override
	public String getCode() {
		return getKey();
	}

	@Override
	public CodeSet getCodeSet() {
		// This record has no code set or column label, so these calls fail rather than return a
		// value.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getColumnLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getDescription() {
		return getKey();
	}

	@Override
	public void setCode(String code) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCodeSet(CodeSet cs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setColumnLabel(String columnLabel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setDescription(String description) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.ACQUISITION_COST;
	}

	public ChargeItem getChargeItem() {
		return chargeItem;
	}

	public void setChargeItem(ChargeItem chargeItem) {
		this.chargeItem = chargeItem;
	}
	public String getChargeableActivityKey() {
		// Joins four activity fields of the charge item with single spaces, for example "A12
		// Consult M1 T" for code A12, name Consult, modifier M1 and type T. A missing charge item
		// throws NullPointerException, and null fields appear as the text "null".
		return chargeItem.getActivityDescriptionCode() + " " + chargeItem.getActivityName() + " " + chargeItem.getActivityDescriptionMdfCode() 
		+ " " + chargeItem.getActivityDescriptionType();
	}
}
