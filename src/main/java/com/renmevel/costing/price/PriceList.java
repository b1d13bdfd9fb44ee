/*
 * Groups price items under a code and links them to a charge code set. The code serves as key,
 * label and short label. Items are found by charge code through a predicate search over the item
 * list, which has only private accessors.
 */
package com.renmevel.costing.price;

import com.renmevel.codesets.domain.ChargeCodeGroup;
import com.renmevel.codesets.domain.ChargeCodeSet;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.BaseObject;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Represents a list of charge code / price pairs.
 */
public class PriceList extends BaseObject {


	private String code;
	private String description;
	/**
	 * Reachable only through the private accessors and the charge code lookup; null until
	 * assigned.
	 */
	private List<PriceItem> priceItems;
	private ChargeCodeSet chargeCodeSet;
	
	/**
	 * Leaves every field null, including the code that getKey returns.
	 */
	public PriceList() {}
	
	public PriceList(String code) {
		this.code = code;
	}
	
	public ChargeCodeSet getChargeCodeSet() {
		return chargeCodeSet;
	}

	public void setChargeCodeSet(ChargeCodeSet chargeCodeSet) {
		this.chargeCodeSet = chargeCodeSet;
	}

	private List<PriceItem> getPriceItems() {
		return priceItems;
	}

	private void setPriceItems(List<PriceItem> priceItems) {
		this.priceItems = priceItems;
	}

	/**
	 * Returns the first item whose charge code equals the argument, or null when none match.
	 * CollectionUtils.find also returns null when priceItems is null. An item with a null charge
	 * code throws NullPointerException during the scan.
	 */
	public PriceItem getPriceItemByChargeCode(final ChargeCode chargeCode) {
		return (PriceItem)CollectionUtils.find(priceItems, new Predicate(){
			public boolean evaluate(Object object){
				PriceItem pi = (PriceItem)object;
				return pi.getChargeCode().equals(chargeCode);
			}
		});
	}
	
	public PriceItem getPriceItemByChargeCode(final ChargeCodeGroup group) {
		return null;
	}
	

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The code alone is the key, so each PriceItem key begins with it.
	 */
	@Override
	public String getKey() {
		return getCode();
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
