/*
 * Produces one entry array per period from separate expense and revenue entry views. An empty pair
 * yields placeholder entries and a single view is passed through unchanged. Otherwise expense
 * entries are negated when revenue is present, and each period's values from every view are
 * combined with aggregate.
 */
package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

class NetRollUpView extends RollUpView {
    private List<ForecastEntryView> expenseViews;
    private List<ForecastEntryView> revenueViews;

    NetRollUpView(List<ForecastEntryView> expenseViews, List<ForecastEntryView> revenueViews) {
        // Only the expense list is handed to RollUpView; getEntries here reads both lists
        // directly.
        super(expenseViews);
        this.expenseViews = expenseViews;
        this.revenueViews = revenueViews;
    }

    /**
     * 
     * 
     * @see com.renmevel.budget.domain.ForecastEntryView#getEntries()
     */
    @Override
    public AbstractQuantity[] getEntries() {
        if (expenseViews.isEmpty() && revenueViews.isEmpty()) {
            return new NullExpenseView().getEntries();
        }
        if (expenseViews.size() == 1 && revenueViews.isEmpty())
            return expenseViews.get(0).getEntries();
        if (expenseViews.isEmpty() && revenueViews.size() == 1)
            return revenueViews.get(0).getEntries();
        
        int totalViewCount = expenseViews.size() + revenueViews.size();
        AbstractQuantity[][] values = new AbstractQuantity[totalViewCount][];
        
        int valueIndex = 0;
        for (final ForecastEntryView expenseView : expenseViews) {
            // With several expense views and no revenue, expenses keep their sign.
            if (revenueViews.isEmpty())
                values[valueIndex++] = expenseView.getEntries();
            else {
                // The negation is written back into the array this view returned.
                AbstractQuantity[] quantities = expenseView.getEntries();
                // expenses count against revenue, so negate them before summing
                for (int idx = 0; idx < quantities.length; idx++)
                    quantities[idx] = quantities[idx].negate();
                values[valueIndex++] = quantities;
            }
        }

        for (final ForecastEntryView revenueView : revenueViews) {
            values[valueIndex++] = revenueView.getEntries();
        }

        // The first view's length sets the period count, so every other view must have at least
        // that many entries. Example: expenses [30, 20] and revenue [100, 50] give values {[-30,
        // -20], [100, 50]}, so period 0 aggregates {-30, 100}.
        int retLength = values[0].length;
        AbstractQuantity[] retValues = new AbstractQuantity[retLength];
        AbstractQuantity[] toSum = new AbstractQuantity[totalViewCount];

        // sum each period across all views
        for (int jdx = 0; jdx < retLength; jdx++) {   
            for (int idx = 0; idx < totalViewCount; idx++)
                toSum[idx] = values[idx][jdx];
                
            retValues[jdx] = toSum[0].aggregate(toSum);
        }

        return retValues;
    }
    
}
