package com.renmevel.common.dao;

import com.renmevel.common.domain.HcpcsModifier;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data access object for Hcpcs Modifiers.
 * 
 * 
 */
public interface HcpcsModifierDAO extends BaseDao {

    /**
     * get all Hcpcs Modifiers available in the Table.
     * 
     * @return list of Hcpcs Modifiers
     */
    public List<HcpcsModifier> getHcpcsModifiers();
}
