/*
 * Join linking an allocation rule to one account code; it reports itself as a source whatever flag
 * is stored, so accounts only ever appear on the source side.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;

public class AllocationRuleAccountJn extends AllocationRuleJoinable<AccountCode> {
	private AccountCode accountCode;

	public AccountCode getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(AccountCode accountCode) {
		this.accountCode = accountCode;
	}

	@Override
	public BaseObject getChild() {
		return getAccountCode();
	}

	@Override
	public void setChild(BaseObject child) {
		this.setAccountCode((AccountCode)child);
	}
	
	@Override
	public boolean isSource()
	{
		return true;
	}
}
