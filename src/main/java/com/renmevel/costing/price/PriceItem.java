/*
 * Pairs a charge code with a price inside a price list. The price is stored as a Float and reaches
 * callers only as an AbstractQuantity. The item's key joins the price list key and the charge code
 * key.
 */
package com.renmevel.costing.price;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;

public class PriceItem extends BaseObject {

	private PriceList priceList;
	private ChargeCode chargeCode;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read it directly.
	 */
	Float price;
	private String activityDescriptorCode;
	private String activityDescriptorMasterCode;
	private String activityDescriptorModifierCode;
	private String activityDescriptorType;
	private String chargeMasterCode;
	private String departmentMasterCode;
	private String deptCode;

	
	
	/**
	 * Wraps the raw price by passing it and 2 to StatisticQuantity.create; the price is null when
	 * none was set.
	 */
	public AbstractQuantity getPriceValue() {
		return StatisticQuantity.create(getPrice(), 2);
	}

	/**
	 * A quantity reporting isNull stores a null price, otherwise its float value is stored; a null
	 * argument itself throws NullPointerException.
	 */
	public void setPriceValue(AbstractQuantity priceVal) {
		if (!priceVal.isNull()) {
			setPrice(priceVal.floatValue());
		} else {
			setPrice(null);
		}
	}
	
	private Float getPrice() {
		return price;
	}

	private void setPrice(Float price) {
		this.price = price;
	}

	public ChargeCode getChargeCode() {
		return chargeCode;
	}

	public void setChargeCode(ChargeCode chargeCode) {
		this.chargeCode = chargeCode;
	}

	public PriceList getPriceList() {
		return priceList;
	}

	public void setPriceList(PriceList priceList) {
		this.priceList = priceList;
	}

	/**
	 * Formed as price list key, colon, charge code key: a list with code STD and a charge code
	 * whose key is 100 give STD:100. Both the list and the charge code must be set, or a
	 * NullPointerException follows.
	 */
	@Override
	public String getKey() {
		return getPriceList().getKey()+":"+getChargeCode().getKey();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	private String getActivityDescriptorCode() {
		return activityDescriptorCode;
	}

	private String getActivityDescriptorMasterCode() {
		return activityDescriptorMasterCode;
	}

	private String getActivityDescriptorModifierCode() {
		return activityDescriptorModifierCode;
	}

	private String getActivityDescriptorType() {
		return activityDescriptorType;
	}
	
	private String getChargeMasterCode() {
		return chargeMasterCode;
	}

	private String getDepartmentMasterCode() {
		return departmentMasterCode;
	}

	private String getDeptCode() {
		return deptCode;
	}
	
	
}
