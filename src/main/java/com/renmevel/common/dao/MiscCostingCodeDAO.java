package com.renmevel.common.dao;

import com.renmevel.common.domain.MiscCostingCode;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * Data Access Object for Department Code/MiscCosting Code
 * 
 * 
 */
public interface MiscCostingCodeDAO extends BaseDao {

    /**
     * To retrieve MiscCostingCode based on filter option.
     * 
     * @param entity
     *        have the selected entity option.
     * @param department
     * @return list of loaded MiscCostingCode filtered by department code option.
     */
    public List<MiscCostingCode> getMiscCostingCodes(Entity entity, DepartmentCode department);

    /**
     * To retrieve MiscCostingCode based on the provided entity filter option.
     * 
     * @param entity
     *        have the selected entity filter option.
     * @return List of MiscCostingCode filtered by the selected entity.
     */
    public List<DimensionInterface> getMiscCostingCodes(Entity entity);

}
