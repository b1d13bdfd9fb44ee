/*
 * Wraps an account code as a DomainProxy of the ACCOUNT kind and adds its account type code and
 * account category. When built from a persistent AccountCode it copies both values. When built
 * from an id with an optional code and description, both stay null until the setters run. Its key
 * appends the category code to the base DomainProxy key.
 */
package com.renmevel.proxy;

import com.renmevel.domain.AccountCategory;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DimensionInterface;

/**
 * Account code proxy.
 */
public class AccountCodeProxy extends DomainProxy {

	private String accountTypeCode;
	private AccountCategory accountCategory;

	//----------------------------------------------------------------------------------------------------------------------------
	public AccountCodeProxy(final DimensionInterface persistentObeject) {
		// The superclass copies the id, code, description and code set first, so a null argument
		// fails there with UnsupportedOperationException before the type check below is reached.
		super(persistentObeject);
		if (persistentObeject instanceof AccountCode) {
			this.accountTypeCode = ((AccountCode) persistentObeject).getAccountTypeCode();
			this.accountCategory = ((AccountCode) persistentObeject).getAccountCategory();
		}
		else {
			throw new IllegalArgumentException("Parameter persistentObeject should be an instance of AccountCode.");
		}
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public AccountCodeProxy(final Long objectId) {
		// Fixes the proxy kind to ACCOUNT; the type code and category stay null here and in the
		// two constructors below.
		super(objectId, ProxyEnum.ACCOUNT);
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public AccountCodeProxy(final Long objectId, final String code) {
		super(objectId, ProxyEnum.ACCOUNT, code);
	}

	//----------------------------------------------------------------------------------------------------------------------------
	public AccountCodeProxy(final Long objectId, final String code, final String description) {
		super(objectId, ProxyEnum.ACCOUNT, code, description);
	}

	//----------------------------------------------------------------------------------------------------------------------------
	public String getAccountTypeCode() {
		return accountTypeCode;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	public void setAccountTypeCode(final String accountTypeCode) {
		this.accountTypeCode = accountTypeCode;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public AccountCategory getAccountCategory() {
		return accountCategory;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public void setAccountCategory(final AccountCategory accountCategory) {
		this.accountCategory = accountCategory;
	}



	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public String getKey() {
		// The underscore is always added, even with no category: base key "4000" with category
		// code "REV" gives "4000_REV", and with no category it gives "4000_".
		return super.getKey() + "_" +(getAccountCategory() == null ? "" : getAccountCategory().getCode());
	}
}
