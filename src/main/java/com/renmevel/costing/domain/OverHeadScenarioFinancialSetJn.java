/*
 * A join between an overhead scenario and a budget, kept as a FinancialSet together with that
 * budget's type id and a corporate flag. The key and child accessors depend on both the set and
 * its type id being present.
 */
package com.renmevel.costing.domain;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.BaseObject;

@SuppressWarnings("serial")
public class OverHeadScenarioFinancialSetJn extends OverHeadScenarioJoinable<PersistentBudget> {
	
	private FinancialSet financialSet;
	private Long financialSetTypeId;
	
	public FinancialSet getFinancialSet() {
		return financialSet;
	}

	public void setFinancialSet(FinancialSet financialSet) {
		this.financialSet = financialSet;
	}

	public Long getFinancialSetTypeId() {
		return this.financialSetTypeId;
	}
	
	public void setFinancialSetTypeId(Long finSetType) {
		this.financialSetTypeId = finSetType;
	}
	
	
	@Override
    public String getKey() {
		// Joins the scenario key, the financial set key, the type id and "Corp" or "OH". A null
		// scenario, set or type id throws a NullPointerException.
		return getOverHeadScenario().getKey() + ":" + getFinancialSet().getKey() + ":" +
			getFinancialSetTypeId().toString() + ":" 
		 + ((this.isCorporate()) ? "Corp" : "OH");
	}
	
	@Override
	public BaseObject getChild() {
		return (BaseObject)getFinancialSet();
	}

	@Override
	public void setChild(BaseObject child) {
		// The cast allows only PersistentBudget children, and any other type throws a
		// ClassCastException. The set must be stored before the next line reads its type to fill
		// the type id.
		setFinancialSet((PersistentBudget)child);
		setFinancialSetTypeId(getFinancialSet().getType().getObjectId());
	}

	@Override
	public Object clone() {
		OverHeadScenarioFinancialSetJn newObj = new OverHeadScenarioFinancialSetJn();
		// The type id is not copied, so it stays null until setChild runs.
		newObj.setCorporate(isCorporate());
		newObj.setParent(getParent());

    	return newObj;
    	
    }

}
