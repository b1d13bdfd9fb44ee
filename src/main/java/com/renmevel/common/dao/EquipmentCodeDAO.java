package com.renmevel.common.dao;

import com.renmevel.common.domain.EquipmentCode;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * Data Access Object for Equipment Code
 * 
 * 
 */
public interface EquipmentCodeDAO extends BaseDao {

    /**
     * To retrieve equipment code based on filter option.
     * 
     * @param entity
     *        have the selected entity option.
     * @param department
     * @return list of loaded EquipmentCode filtered by department code option.
     */
    public List<EquipmentCode> getEquipmentCodes(Entity entity, DepartmentCode department);

    /**
     * To retrieve EquipmentCode based on the provided entity filter option.
     * 
     * @param entity
     *        have the selected entity filter option.
     * @return List of Equipment Code filtered by the selected entity.
     */
    public List<DimensionInterface> getEquipmentCodes(Entity entity);

}
