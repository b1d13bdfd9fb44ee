/*
 * Join object pairing a CostComponentGL as parent with an AccountCode as child, used by
 * CostComponentGL for its account list. The generic setters cast their argument, so passing the
 * wrong type throws a ClassCastException.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

@SuppressWarnings("serial")
public class CostComponentGLAccountCodeJn extends BaseObject implements ParentChildJoinable {
	private AccountCode accountCode;
	private CostComponentGL costComponent;

	public AccountCode getAccountCode() {
		return accountCode;
	}
	public void setAccountCode(AccountCode accountCode) {
		this.accountCode = accountCode;
	}
	public CostComponentGL getCostComponent() {
		return costComponent;
	}
	public void setCostComponent(CostComponentGL cgRow) {
		this.costComponent = cgRow;
	}
	@Override
	public String getKey() {
		
		// Unlike the other join classes, the child comes first here. Example: account key "6100"
		// and component "Labor" give "6100:Labor"; both sides must be set.
		return getAccountCode().getKey() + ':' + getCostComponent().getKey();
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
	}
	@Override
	public BaseObject getChild() {
		return accountCode;
	}
	@Override
	public BaseObject getParent() {
		return costComponent;
	}
	@Override
	public void setChild(BaseObject child) {
		this.accountCode = (AccountCode) child;
		
	}
	@Override
	public void setParent(BaseObject parent) {
		this.costComponent = (CostComponentGL) parent;
	}

	
	
}
