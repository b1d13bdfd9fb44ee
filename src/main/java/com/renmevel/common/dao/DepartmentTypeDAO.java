package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentType;

import java.util.List;

/**
 * Data access object for Department Type.
 * 
 */
@Deprecated
public interface DepartmentTypeDAO extends BaseDao {
    /**
     * To retrieve all department types
     * 
     * @return List of Department Type
     */
    public List<DepartmentType> getAllDepartmentTypes();
}
