/*
 * Declares a lookup that maps each KeyIndicatorDataTypeEnum to its KeyIndicatorDataType entity.
 */
package com.renmevel.keyindicator.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.keyindicator.domain.KeyIndicatorDataType;
import com.renmevel.keyindicator.domain.KeyIndicatorDataTypeEnum;

import java.util.Map;

public interface KeyIndicatorDataTypeDAO extends BaseDao {

	public Map<KeyIndicatorDataTypeEnum, KeyIndicatorDataType> getDataTypeMap();
	
}
