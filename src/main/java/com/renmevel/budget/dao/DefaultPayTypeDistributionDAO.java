/*
 * Declares two lookups of default pay type distributions restricted to a list of pay type code
 * groups, one scoped by a budget process and the other by a hierarchy; the static type of the
 * first argument picks the overload.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.DefaultPayTypeDistribution;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.dao.BaseDao;

import java.util.List;

public interface DefaultPayTypeDistributionDAO extends BaseDao {

    List<DefaultPayTypeDistribution> getDefaultPayTypeDistributions(
            BudgetProcess budgetProcess, List<PayTypeCodeGroup> payTypeCodeGroups);
    
    List<DefaultPayTypeDistribution> getDefaultPayTypeDistributions(
            Hierarchy budgetProcess, List<PayTypeCodeGroup> payTypeCodeGroups);
}
