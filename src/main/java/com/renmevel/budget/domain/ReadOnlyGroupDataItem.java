package com.renmevel.budget.domain;

import com.renmevel.codesets.domain.CodeGroup;

import java.util.List;

/**
 * A roll-up over child entries that always reports an ACTUAL-type budget and a fixed key.
 */
public class ReadOnlyGroupDataItem extends GroupDataItem {
	
	/**
	 * Constructor.
	 * @param children Child Entry View by Time.
	 */
	public ReadOnlyGroupDataItem(final List<EntryViewByTime> children) {
		super(children);
	}
	
	/**
	 * Constructor.
	 * @param children Child Entry Views by Time.
	 * @param codeGroup Code Group.
	 */
	public ReadOnlyGroupDataItem(final List<EntryViewByTime> children, final CodeGroup codeGroup) {
		super(children, codeGroup);
	}

	@Override
	public Budget getBudget() { 
		// A new budget is built on each call, so callers never get the same instance twice and
		// should not compare by identity.
		PersistentBudget budget = new PersistentBudget();
		budget.setDataType( BudgetType.ACTUAL );
		return budget;
	}
	
	@Override
	public String getKey(){ return "Read-Only GroupDataItem"; }
}
