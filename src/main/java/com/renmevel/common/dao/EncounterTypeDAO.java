/*
 * Lists length of stay types and returns the default one used for encounter types, beside the base
 * DAO.
 */
package com.renmevel.common.dao;

import com.renmevel.common.domain.LengthOfStayType;
import com.renmevel.dao.BaseDao;

import java.util.List;

public interface EncounterTypeDAO extends BaseDao {

    public List<LengthOfStayType> getLengthOfStayTypes();

    public LengthOfStayType getDefaultLengthOfStayTypeForEncounterType();

}
