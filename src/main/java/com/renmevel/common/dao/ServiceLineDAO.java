package com.renmevel.common.dao;

import com.renmevel.common.domain.ServiceLine;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * DAO for service lines; loadFullByIds returns a raw list, so callers must cast its elements.
 */
public interface ServiceLineDAO extends BaseDao {

    /**
     * Provides list of service codes for the Service Line
     * @param objectIds The list of Object IDs
     * @return The List of Service Lines
     */
    public List loadFullByIds(List<Long> objectIds);

    /**
     * Load All Service Lines
     * @return The List of all Service Lines
     */
    public List<ServiceLine> loadAll();

}
