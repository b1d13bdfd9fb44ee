package com.renmevel.common.dao;

import com.renmevel.common.domain.FiscalYearConfig;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data access object for Fiscal Year Config.
 * 
 * 
 */
public interface FiscalYearConfigDAO extends BaseDao {

    /**
     * Returns every stored fiscal year configuration.
     */
    List<FiscalYearConfig> getAllFiscalYearConfigs();

}
