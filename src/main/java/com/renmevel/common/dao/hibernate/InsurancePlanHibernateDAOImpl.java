/*
 * Reads insurance plans in two ways: by a rule's criteria through the shared HQL helper, or by the
 * plan master code held on an entity. It also looks up the insurance plan groups that contain a
 * member with that master code. Every query runs inside a HibernateTemplate callback, so the
 * template supplies the session. Loading every plan as a criterion object is not supported.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.InsurancePlanDAO;
import com.renmevel.common.domain.InsurancePlan;
import com.renmevel.common.domain.InsurancePlanGroup;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/** Dao class of InsurancePlan */
public class InsurancePlanHibernateDAOImpl extends AbstractHibernateDao implements InsurancePlanDAO, CriterionDomainDao<InsurancePlan> {

    /**
     * Only the rule-based lookup is supported for this domain; this call always throws.
     */
    public List<InsurancePlan> getAllCriterionDomainObjects() {
        throw new UnsupportedOperationException();
    }

    public List<InsurancePlan> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                final StringBuffer hql = new StringBuffer();

                hql.append(" from InsurancePlan ip ");

                final Map<String, String> domainAliasMap = new HashMap<String, String>();
                // The alias "ip" must match the one in the from clause above.
                domainAliasMap.put(InsurancePlan.class.getName(), "ip");

                final Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                // A throwaway instance is created only to supply the class's criterion attribute
                // map.
                domainAttributesMap.put(InsurancePlan.class.getName(), (new InsurancePlan()).getCritAttributesMap());

                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql,
                    session);
            }
        });
    }

    @Override
    public Class getDomainClass() {
        return InsurancePlan.class;
    }

    @Override
    public List<InsurancePlan> getInsurancePlanByMaster(final Entity tempEntity) {
        return (List<InsurancePlan>) this.getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                // The entity itself must be non-null, because its master is read without a check;
                // only a missing master is handled, by returning an empty list without running a
                // query.
                if (tempEntity.getInsurancePlanMaster() == null) {
                    return new ArrayList<InsurancePlan>();
                } else {
                    final StringBuffer sb = new StringBuffer();
                    sb.append(" from InsurancePlan ip ");
                    // Plans are matched on masterCode equal to the master's code, with no
                    // wildcard.
                    sb.append(" where ip.masterCode = :insurancePlanMaster ");

                    final Query query = session.createQuery(sb.toString());
                    query.setParameter("insurancePlanMaster", tempEntity.getInsurancePlanMaster().getCode());
                    return query.list();
                }

            }
        });

    }

    /**
     * Same query as the group DAO: groups with a member on the entity's master code, each once with
     * all of its members.
     */
    @Override
    public List<InsurancePlanGroup> getInsurancePlanGroup(final Entity tempEntity) {
        return (List<InsurancePlanGroup>) this.getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                final StringBuffer hql = new StringBuffer();
                hql.append(" select distinct pg from InsurancePlanGroup pg ");
                hql.append(" left join fetch pg.insurancePlanGroupMembers ");
                hql.append(" join pg.insurancePlanGroupMembers members ");
                hql.append(" where members.masterCode = :masterCode ");

                final Query query = session.createQuery(hql.toString());
                // The parameter must be bound before list() runs, so a null entity or a missing
                // master falls back to an empty code.
                if (tempEntity != null && tempEntity.getInsurancePlanMaster() != null) {
                    query.setParameter("masterCode", tempEntity.getInsurancePlanMaster().getCode());
                } else {
                    query.setParameter("masterCode", "");
                }
                // Because of distinct, each group appears once even though the fetch join yields
                // one row per member.
                return query.list();
            }
        });

    }

}
