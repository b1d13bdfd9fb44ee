/*
 * Returns every HcpcsMaster row through the inherited findAll, which loads the class named by
 * getDomainClass.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.codesets.domain.HcpcsMaster;
import com.renmevel.common.dao.HcpcsMasterDAO;
import com.renmevel.dao.AbstractHibernateDao;

import java.util.List;

public class HcpcsMasterDAOImpl extends AbstractHibernateDao implements HcpcsMasterDAO {

    @Override
   public List<HcpcsMaster> getHcpcsMasters() {
        return findAll();
    }

    @Override
    public Class getDomainClass() {
        return HcpcsMaster.class;
    }

}
