/*
 * Finds insurance plan groups in two ways: the groups holding a member with a given plan master
 * code, or the groups selected by a rule's criteria through the shared HQL helper. The member
 * lookup loads each matching group together with all of its members in a single query. Loading
 * every group as a criterion object is not supported.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.InsurancePlanGroupDAO;
import com.renmevel.common.domain.InsurancePlanGroup;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/** Dao class of InsurancePlanGroup */
public class InsurancePlanGroupHibernateDAOImpl extends AbstractHibernateDao implements InsurancePlanGroupDAO,
    CriterionDomainDao<InsurancePlanGroup> {

    public List<InsurancePlanGroup> getInsurancePlanGroup(final Entity tempEntity) {
        return (List<InsurancePlanGroup>) this.getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                final StringBuffer hql = new StringBuffer();
                hql.append(" select distinct pg from InsurancePlanGroup pg ");
                // The fetch join loads every member of each group; a separate join filters on the
                // member code, and distinct keeps one row per group.
                hql.append(" left join fetch pg.insurancePlanGroupMembers ");
                hql.append(" join pg.insurancePlanGroupMembers members ");
                hql.append(" where members.masterCode = :masterCode ");

                final Query query = session.createQuery(hql.toString());
                // The named parameter must be bound before list() runs, so a null entity or a
                // missing master falls back to an empty code instead of leaving it unbound.
                if (tempEntity != null && tempEntity.getInsurancePlanMaster() != null) {
                    query.setParameter("masterCode", tempEntity.getInsurancePlanMaster().getCode());
                } else {
                    query.setParameter("masterCode", "");
                }
                // Example: a group with members coded A, B and C, queried with B, comes back once
                // with all three members loaded.
                return query.list();
            }
        });

    }

    @Override
    public Class getDomainClass() {
        return InsurancePlanGroup.class;
    }

    @Override
    public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
        return null;
    }

    /**
     * Only the rule-based lookup is supported for this domain; this call always throws.
     */
    @Override
    public List<InsurancePlanGroup> getAllCriterionDomainObjects() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the insurance plan groups that the rule's criteria select.
     */
    @Override
    public List<InsurancePlanGroup> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                final StringBuffer hql = new StringBuffer();

                hql.append(" from InsurancePlanGroup g ");

                final Map<String, String> domainAliasMap = new HashMap<String, String>();
                // The alias "g" must match the one in the from clause above.
                domainAliasMap.put(InsurancePlanGroup.class.getName(), "g");

                final Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                // A throwaway instance is created only to supply the class's criterion attribute
                // map.
                domainAttributesMap.put(InsurancePlanGroup.class.getName(), (new InsurancePlanGroup()).getCritAttributesMap());

                // The helper's result is returned as the list, unchanged.
                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql,
                    session);
            }
        });
    }
}
