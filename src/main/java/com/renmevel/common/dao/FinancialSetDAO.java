package com.renmevel.common.dao;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data access object for {@link FinancialSet}
 * 
 * 
 */
public interface FinancialSetDAO extends BaseDao {

    /**
     * Returns all financial sets.
     */
    public List<FinancialSet> getFinancialSets();
}
