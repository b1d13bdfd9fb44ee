/*
 * Looks up EquipmentCode records for an entity, optionally narrowed to one department, through HQL
 * run inside HibernateCallbacks on the inherited Hibernate template. Both queries fetch-join each
 * code's entity and department, so those associations are loaded in the same query as the code
 * itself. The class also implements CriterionDomainDao and reports EquipmentCode as its domain
 * class.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.EquipmentCodeDAO;
import com.renmevel.common.domain.EquipmentCode;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EquipmentCodeHibernateDAOImpl extends AbstractHibernateDao implements EquipmentCodeDAO, CriterionDomainDao<EquipmentCode>{

    @SuppressWarnings("unchecked")
    public Class getDomainClass() {
        return EquipmentCode.class;
    }

    /* (non-Javadoc)
     * @see com.renmevel.common.dao.EquipmentCodeDAO#getEquipmentCodes(com.renmevel.domain.Entity, com.renmevel.domain.DepartmentCode)
     */
    @SuppressWarnings("unchecked")
    public List<EquipmentCode> getEquipmentCodes(final Entity entity, final DepartmentCode depCode) {
        return (List<EquipmentCode>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from EquipmentCode ec ");
                // Left join fetch loads the entity and department together with each code in one
                // query, so they are already initialized when the list is returned and need no
                // later lazy load.
                sb.append(" left join fetch ec.entity e ");
                sb.append(" left join fetch ec.department d ");
                // Entity and department are compared as mapped objects, so Hibernate matches on
                // their identifiers rather than on their field values, and each argument must
                // carry the identifier of a persisted row.
                sb.append(" where ec.entity = :entity ");
                sb.append(" and ec.department = :depCode ");
                Query query = session.createQuery(sb.toString());
                query.setParameter("entity", entity);
                query.setParameter("depCode", depCode);

                return query.list();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public List<DimensionInterface> getEquipmentCodes(final Entity entity) {
        // This is the same query without the department filter, so it returns the codes of every
        // department under the entity; the raw list is cast to DimensionInterface elements without
        // a check.
        return (List<DimensionInterface>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from EquipmentCode ec ");
                sb.append(" left join fetch ec.entity e ");
                sb.append(" left join fetch ec.department d ");
                sb.append(" where ec.entity = :entity ");
                Query query = session.createQuery(sb.toString());
                query.setParameter("entity", entity);

                return query.list();
            }
        });
    }

    /**
     * @see com.renmevel.rules.application.dao.CriterionDomainDao#getAllCriterionDomainObjects()
     */
    @SuppressWarnings("unchecked")
    public List<EquipmentCode> getAllCriterionDomainObjects() {
        return null;
    }

    /**
     * @see com.renmevel.rules.application.dao.CriterionDomainDao#getCriterionDomainObjectsByRule(com.renmevel.rules.domain.UserRuleDef)
     */
    public List<EquipmentCode> getCriterionDomainObjectsByRule(UserRuleDef simpleRuleDefInfo) {
            return null;
    }
}
