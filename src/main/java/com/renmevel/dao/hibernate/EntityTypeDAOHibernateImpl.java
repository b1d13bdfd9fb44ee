/*
 * Hibernate DAO for EntityType; it adds nothing beyond naming EntityType as the domain class.
 */
package com.renmevel.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.EntityTypeDAO;
import com.renmevel.domain.EntityType;

public class EntityTypeDAOHibernateImpl extends AbstractHibernateDao implements EntityTypeDAO {

    @Override
    public Class getDomainClass() {
        return EntityType.class;
    }
}
