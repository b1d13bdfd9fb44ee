/*
 * Joins a CostProcess to a PriceList, with the child accessors mapped to the priceList field and
 * the indicator starting at 0.
 */
package com.renmevel.costing.domain;

import com.renmevel.costing.price.PriceList;
import com.renmevel.domain.BaseObject;

public class CostProcessPriceListJoin extends CostProcessJoinable<PriceList, Long> {
	private PriceList priceList;

	public CostProcessPriceListJoin() {
		// Written straight to the protected field, with the same effect as setIndicator(0L).
		super.indicator = 0L;
	}

	public PriceList getPriceList() {
		return priceList;
	}

	public void setPriceList(PriceList priceList) {
		this.priceList = priceList;
	}

	@Override
	public Object clone() {
		// The copy's indicator comes from the constructor, 0, not from this join.
		CostProcessPriceListJoin newObj = new CostProcessPriceListJoin();
		newObj.setCostProcess(this.getCostProcess());
		newObj.setPriceList(this.getPriceList());
		return newObj;
	}

	@Override
	public BaseObject getChild() {
		return getPriceList();
	}

	@Override
	public void setChild(BaseObject child) {
		setPriceList((PriceList) child);
	}

}
