/*
 * Reads pay type types; getAllPayTypeTypes returns findAll from the base DAO with no filtering.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.PayTypeTypeDAO;
import com.renmevel.common.domain.PayTypeType;
import com.renmevel.dao.AbstractHibernateDao;

import java.util.List;

public class PayTypeTypeHibernateDAOImpl extends AbstractHibernateDao implements PayTypeTypeDAO{

    @Override
    public Class getDomainClass() {
        return PayTypeType.class;
    }

    @Override
    public List<PayTypeType> getAllPayTypeTypes() {
        return findAll();
    }

}
