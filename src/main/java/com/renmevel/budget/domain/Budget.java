/*
 * Budget contract: a financial set tied to a fiscal year.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.time.FiscalYear;

public interface Budget extends FinancialSet {

    public FiscalYear getFiscalYear();
}
