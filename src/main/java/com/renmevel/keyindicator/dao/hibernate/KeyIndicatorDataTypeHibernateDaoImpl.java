/*
 * Hibernate DAO for KeyIndicatorDataType. It builds an enum-keyed lookup map from every row that
 * findAll returns.
 */
package com.renmevel.keyindicator.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.keyindicator.dao.KeyIndicatorDataTypeDAO;
import com.renmevel.keyindicator.domain.KeyIndicatorDataType;
import com.renmevel.keyindicator.domain.KeyIndicatorDataTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyIndicatorDataTypeHibernateDaoImpl extends AbstractHibernateDao implements KeyIndicatorDataTypeDAO {

	public Class getDomainClass() {
		return KeyIndicatorDataType.class;
	}
	
	public Map<KeyIndicatorDataTypeEnum, KeyIndicatorDataType> getDataTypeMap() {
		
		// An empty table yields an empty map, not null.
		List<KeyIndicatorDataType> allTypes = findAll();
		Map<KeyIndicatorDataTypeEnum, KeyIndicatorDataType> dataTypeMap = new HashMap<KeyIndicatorDataTypeEnum, KeyIndicatorDataType>();
		
		for (KeyIndicatorDataType eachType : allTypes) {
			// If two rows share the same enum, the later one in findAll order replaces the earlier
			// one. A null enum is kept as a null key.
			dataTypeMap.put(eachType.getDataTypeEnum(), eachType);
		}
		
		return dataTypeMap;	
		
	}

}
