package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;

/**
 * Data access object for Provider.
 * 
 * 
 */
public interface ProviderDAO extends BaseDao {
}
