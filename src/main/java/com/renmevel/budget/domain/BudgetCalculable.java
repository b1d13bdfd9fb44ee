/*
 * Budget items with a source that can reapply forecast and spread.
 */
package com.renmevel.budget.domain;

public interface BudgetCalculable {

    BudgetCalculable getSource();

    void reapplyForecast();

    void reapplySpread();
}
