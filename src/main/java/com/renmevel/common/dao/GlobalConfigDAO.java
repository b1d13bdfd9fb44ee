/*
 * Loads and stores the global configuration, without extending the base DAO.
 */
package com.renmevel.common.dao;

import com.renmevel.domain.GlobalConfig;

public interface GlobalConfigDAO {

    public GlobalConfig findConfig();
    
    public void storeConfig(GlobalConfig config);
    
}
