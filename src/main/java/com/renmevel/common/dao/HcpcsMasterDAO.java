package com.renmevel.common.dao;

import com.renmevel.codesets.domain.HcpcsMaster;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data Access Object for HCPCS Master Code Sets.
 * 
 * @see HcpcsMaster
 * 
 * 
 */
public interface HcpcsMasterDAO extends BaseDao {

    /**
     * To get all HCPCS Master
     * 
     *        Clients: All
     * @see HcpcsMaster
     */
    public List<HcpcsMaster> getHcpcsMasters();

}
