/*
 * Returns every HcpcsModifier row through the inherited findAll, with getDomainClass naming the
 * class that findAll loads.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.HcpcsModifierDAO;
import com.renmevel.common.domain.HcpcsModifier;
import com.renmevel.dao.AbstractHibernateDao;

import java.util.List;

public class HcpcsModifierDAOImpl extends AbstractHibernateDao implements HcpcsModifierDAO {

    @Override
    public List<HcpcsModifier> getHcpcsModifiers() {
        return findAll();
    }

    @Override
    public Class getDomainClass() {
        return HcpcsModifier.class;
    }
}
