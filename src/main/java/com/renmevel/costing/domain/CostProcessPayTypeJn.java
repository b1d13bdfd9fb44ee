/*
 * Joins a CostProcess to a PayType through the Long indicator of CostProcessJoinable; both
 * constructors set that indicator to 0.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.PayType;
import com.renmevel.domain.BaseObject;

public class CostProcessPayTypeJn extends CostProcessJoinable<PayType, Long> {
	private PayType payType;

	public CostProcessPayTypeJn() {
		this.setIndicator(0L);
	}

	public CostProcessPayTypeJn(CostProcess costProcess, PayType payType) {
		super(costProcess, 0L);

		this.payType = payType;
	}

	public PayType getPayType() {
		return payType;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	@Override
	public BaseObject getChild() {
		return getPayType();
	}

	@Override
	public void setChild(BaseObject child) {
		setPayType((PayType) child);
	}

	@Override
	public Object clone() {
		// The copy takes indicator 0 from the no-argument constructor, not this join's indicator,
		// and shares the same process and pay type objects.
		CostProcessPayTypeJn newObj = new CostProcessPayTypeJn();
		newObj.setCostProcess(this.getCostProcess());
		newObj.setPayType(this.getPayType());
		return newObj;
	}

}
