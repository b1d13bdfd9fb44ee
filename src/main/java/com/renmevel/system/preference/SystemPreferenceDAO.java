package com.renmevel.system.preference;

import com.renmevel.dao.BaseDao;

/**
 * Data Access Object for system preferences.
 * 
 * @see SystemPreference
 */
public interface SystemPreferenceDAO extends BaseDao {

	/**
	 * @param name the exact preference name, case-sensitive
	 * @return the preference of that name, or null when there is none
	 */
	public SystemPreference getSystemPreferenceForName(String name);

}
