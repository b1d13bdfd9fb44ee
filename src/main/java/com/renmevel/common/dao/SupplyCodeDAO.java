/*
 * Marker DAO type for supply codes that adds nothing beyond the BaseDao contract.
 */
package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;

public interface SupplyCodeDAO extends BaseDao {}
