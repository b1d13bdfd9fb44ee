package com.renmevel.common.dao;

import com.renmevel.common.domain.RevenueCodeMaster;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data Access Object for Revenue Code Master Code Sets.
 * 
 * @see RevenueCodeMaster
 * 
 * 
 */
public interface RevenueCodeMasterDAO extends BaseDao {

    /**
     * To get all Revenue Codes
     * 
     *        Clients: All
     * @see RevenueCodeMaster
     */
    public List<RevenueCodeMaster> getAllRevenueMasters();

}
