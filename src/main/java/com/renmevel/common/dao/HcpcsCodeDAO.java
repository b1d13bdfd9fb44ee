package com.renmevel.common.dao;

import com.renmevel.common.domain.HcpcsCode;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data access object for Hcpcs Codes.
 * 
 * 
 */
public interface HcpcsCodeDAO extends BaseDao {

    /**
     * get all HcpcsCodes available in the Table.
     * 
     * @return list of Hcpcs Codes
     */
    public List<HcpcsCode> getHcpcsCodes();

    /**
     * Method to load Hcpcs Codes based on search criteria.
     * 
     * @param searchCriteria
     *        To filter the list of Hcpcs Codes
     * 
     * @return List of Hcpcs Codes
     */
    public List<HcpcsCode> find(String searchCriteria);

}
