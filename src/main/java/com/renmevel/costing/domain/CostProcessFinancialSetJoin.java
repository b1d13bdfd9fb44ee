/*
 * Links a cost process to a financial set and stores the set's FinancialSetType id in the
 * CostProcessJoinable indicator. getFinancialSetType turns that id back into the type with
 * FinancialSetType.getEnumById. The three-argument constructor sets the process, type and set at
 * once; the no-argument one does not set the type. clone copies the process, the set and the type
 * id into a new join.
 */
package com.renmevel.costing.domain;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;

public class CostProcessFinancialSetJoin extends CostProcessJoinable<PersistentBudget, Long>
{
    private FinancialSet financialSet;
    
    public CostProcessFinancialSetJoin()
    {
        super();
    }
    
    public CostProcessFinancialSetJoin(CostProcess costProcess, FinancialSetType finType, FinancialSet financialSet)
    {
        super(costProcess, new Long(finType.getId()));
        this.financialSet = financialSet;
    }
    
    public FinancialSetType getFinancialSetType()
    {
    	// Unboxes the indicator, so a type must be set first; a null indicator throws
    	// NullPointerException.
    	return FinancialSetType.getEnumById(getIndicator().longValue());
    }

    public void setFinancialSetType(FinancialSetType financialSetType)
    {
        // Stores the type id as the indicator, the same value the three-argument constructor uses.
        // CostProcess.setFinancialSet relies on that value to pick out the joins of one type.
        setIndicator((long) financialSetType.getId());
    }
    public FinancialSet getFinancialSet()
    {
        return financialSet;
    }

    public void setFinancialSet(FinancialSet financialSet)
    {
        this.financialSet = financialSet;
    }
    
    private Long getFinSetType()
    {
        return getIndicator();
    }
    
    private void setFinSetType(Long finSetType)
    {
        setIndicator(finSetType);
    }

	public Object clone()
	{
		CostProcessFinancialSetJoin newObj = new CostProcessFinancialSetJoin();
		newObj.setCostProcess(getCostProcess());
		newObj.setFinancialSet(getFinancialSet());
        newObj.setFinSetType(getFinSetType());
		return newObj;
	}

	public com.renmevel.domain.BaseObject getChild() {
		return (com.renmevel.domain.BaseObject) getFinancialSet();
	}

	public void setChild(com.renmevel.domain.BaseObject child) {
		// The child must be a PersistentBudget, matching the cast in CostProcess.setFinancialSet;
		// anything else fails with ClassCastException.
		setFinancialSet((PersistentBudget)child);	
	}
}
