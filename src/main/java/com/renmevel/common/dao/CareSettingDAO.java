/*
 * Reads care settings for one entity or for all entities as a string-keyed map, and updates them
 * through an entity.
 */
package com.renmevel.common.dao;

import com.renmevel.common.domain.CareSetting;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.List;
import java.util.Map;

public interface CareSettingDAO extends BaseDao {

    public List<CareSetting> getCareSettingsByEntity(Entity entity);

    public void updateCareSettingByEntity(Entity dbEntity);

    public Map<String, List<CareSetting>> getCareSettings();
}
