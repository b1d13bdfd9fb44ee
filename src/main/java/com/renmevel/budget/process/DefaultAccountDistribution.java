/*
 * A default distribution percentage for one account within one account group of a budget process.
 * The constructors pass the process and the percentage to the base class; the three-argument form
 * supplies Percentage.create(null) as the value. The key joins the process, group and account keys
 * with colons. getMap indexes the same three objects by their dimension kind.
 */
package com.renmevel.budget.process;

import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.HashMap;
import java.util.Map;

public class DefaultAccountDistribution extends DefaultDistribution{

	private AccountCodeGroup accountGroup;
	private AccountCode account;

	public DefaultAccountDistribution(){
		super();
	}

	public DefaultAccountDistribution(BudgetProcess parent, AccountCodeGroup accountGroup,
			AccountCode account, AbstractPercentage defaultValue){
		super(parent, defaultValue);
		this.account = account;
		this.accountGroup = accountGroup;
		
		
	}
	
	public DefaultAccountDistribution(BudgetProcess parent, AccountCodeGroup accountGroup,
			AccountCode account){
		// Chains to the four-argument constructor, so this percentage also goes through the base
		// class's doubleValue conversion.
		this(parent, accountGroup, account, Percentage.create(null));
		
	}

	@Override
	public String getKey() {
		// For process "B", group "G" and account "A" this yields "B:G:A"; any null part throws
		// NullPointerException.
		return this.getParent().getKey()+":"+this.getAccountGroup().getKey()+":"+this.getAccount().getKey();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Keys are dimension kinds, so if two objects report the same DimensionsEnum the later put
		// overwrites the earlier one, and the map holds fewer than three entries. The fields are
		// read directly, so a null account or group throws here.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(this.getParent().getDimensionsEnum(), this.getParent());
		retMap.put(this.account.getDimensionsEnum(), this.account);
		retMap.put(this.accountGroup.getDimensionsEnum(), this.accountGroup);
		return retMap;
	}

	@Override
	public DomainType getType() {
		return DomainType.ACCOUNT_DISTRIBUTION_DEFAULT;
	}

	@Override
	public EnumSelectable getEnumSelectable() {
		return SelectorEnum.DEFAULT_GL_ACCOUNT_DISTRIBUTION;
	}

	public AccountCode getAccount() {
		return account;
	}
	
	

	public void setAccount(AccountCode account) {
		this.account = account;
	}

	public AccountCodeGroup getAccountGroup() {
		return this.accountGroup;
	}
	
	public void setAccountGroup(AccountCodeGroup group){
		this.accountGroup = group;
	}

}
