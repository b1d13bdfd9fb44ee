package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.selector.domain.Selectable;

import java.util.List;

/**
 * DAO interface to manage loading of criterion domain definition
 */
public interface CriterionDomainDefDAO extends BaseDao {

    /**
     * Select all criterion domain objects
     * 
     * @return criterion domain def objects
     */
    List<Selectable> getSelectableCriterionTypes();

    /**
     * To retrieve dimension object for given id.
     * 
     * @param domainDef
     * @param id
     * 
     * @return the object for, null not exists
     */
    public DimensionInterface getDimensionInterfaceByObjectId(CriterionDomainDef domainDef, Long id);

    /**
     * To retrieve dimension objects for given id list.
     * 
     * @param domainDef
     * @param idList
     * 
     * @return List of objects for id list
     */
    public List<DimensionInterface> getDimensionInterfacesByObjectIds(CriterionDomainDef domainDef, List<Long> idList);

}
