/*
 * Identifies the flexed budget calculation to the calculation and selector enums, and carries the
 * budget it runs on.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.CalculationEnum;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectorEnum;

public class FlexedBudgetCalculation extends AbstractBudgetCalculation
{
    private PersistentBudget dataSet;
	
	public FlexedBudgetCalculation()
	{
	}
	
	public CalculationEnum getCalculationEnum()
	{
		return CalculationEnum.FlexedBudgetCalculation;
	}
	
    
    public EnumSelectable getEnumSelectable()
    {
        return SelectorEnum.FLEXED_BUDGET_CALCULATION;
    }
    

    public FinancialSet getDataSet()
    {
        return dataSet;
    }
    
    public void setDataSet(FinancialSet dataSet)
    {
        // Only a PersistentBudget is accepted; any other FinancialSet makes the cast throw
        // ClassCastException.
        this.dataSet= (PersistentBudget) dataSet;
    }

    
    
    

}
