/*
 * Static helpers that tell the financial set a budget process can write apart from the sets it may
 * only read. Each helper checks that the dimension is a BudgetProcess, asks it for its writeable
 * data set, and compares that set with equals against a list the caller supplies. When the
 * dimension is not a BudgetProcess, the methods that return lists or Budgets give null and the
 * boolean check gives false.
 */
package com.renmevel.budget.dao.decorator;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains helper functions that help in retrieving the correct
 * writeable and read only financial set from the budget process.  Used by decorators.
 *
 */
public class BudgetProcessHelperFunctions
{

    /**
     * Wraps the writeable data set in a new one-element list so it can be handled like the
     * read-only lists; any other dimension type gives null, not an empty list.
     */
    public static List<FinancialSet> getWritableFinancialSet(DimensionInterface budgetProcess)
    {
        if (budgetProcess instanceof BudgetProcess)
        {
            List<FinancialSet> financialSets = new ArrayList<FinancialSet>();
            FinancialSet writeableFinSet = ((BudgetProcess) budgetProcess).getWriteableDataSet();
            financialSets.add(writeableFinSet);
            return financialSets;
        }
        else
        {
            return null;
        }
    }

    /**
     * Keeps the list order and drops every element equal to the writeable set, duplicates
     * included; with W writeable, [W, A, B] gives [A, B]. The list must be non-null when the
     * dimension is a BudgetProcess.
     */
    public static List<FinancialSet> getReadOnlyFinancialSets(DimensionInterface budgetProcess,
            List<FinancialSet> finSetList)
    {
        if (budgetProcess instanceof BudgetProcess)
        {
            List<FinancialSet> financialSets = new ArrayList<FinancialSet>();
            FinancialSet writeableFinSet = ((BudgetProcess) budgetProcess).getWriteableDataSet();
            for (FinancialSet finSet : finSetList)
            {
                if (!writeableFinSet.equals(finSet))
                {
                    financialSets.add(finSet);
                }
            }
            return financialSets;
        }
        else
        {
            return null;
        }
    }

    /**
     * A linear search by equals, so an empty list gives true.
     */
    public static boolean listDoesNotContainBudget(FinancialSet budget, List<FinancialSet> finSetList)
    {
        for (FinancialSet finSet : finSetList)
        {
            if (finSet.equals(budget))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false both when no element equals the writeable set and when the dimension is not a
     * BudgetProcess, so callers cannot tell the two cases apart.
     */
    public static boolean containsWritableFinancialSet(DimensionInterface budgetProcess, List<FinancialSet> finSetList)
    {
        if (budgetProcess instanceof BudgetProcess)
        {
            FinancialSet writeableFinSet = ((BudgetProcess) budgetProcess).getWriteableDataSet();

            for (FinancialSet finSet : finSetList)
            {
                if (writeableFinSet.equals(finSet))
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Gives null when the dimension is not a BudgetProcess or when its writeable data set is not a
     * Budget.
     */
    public static Budget getWritableBudget(DimensionInterface budgetProcess)
    {
        if (budgetProcess instanceof BudgetProcess)
        {
            FinancialSet writeableFinSet = ((BudgetProcess) budgetProcess).getWriteableDataSet();
            if (writeableFinSet instanceof Budget)
            {
                return (Budget) writeableFinSet;
            }

        }
        return null;
    }

    /**
     * Returns the first element in list order that differs from the writeable set and is a Budget,
     * or null if there is none.
     */
    public static Budget getReadOnlyBudget(DimensionInterface budgetProcess, List<FinancialSet> finSetList)
    {
        if (budgetProcess instanceof BudgetProcess)
        {
            FinancialSet writeableFinSet = ((BudgetProcess) budgetProcess).getWriteableDataSet();
            for (FinancialSet finSet : finSetList)
            {
                if (!finSet.equals(writeableFinSet) && (finSet instanceof Budget))
                {
                    return (Budget) finSet;
                }
            }
        }
        return null;
    }
}
