/*
 * Reads InsurancePlanV4 rows three ways: all at once through findAll, by the plan master code of
 * an entity, or by a rule's criteria. The rule path differs from the other criterion DAOs because
 * its query selects only object ids. Those ids, with the class name, go to the inherited
 * resolveObjectIdsFromGlobalCache, and its result is what the caller receives.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.InsurancePlanV4DAO;
import com.renmevel.common.domain.InsurancePlanV4;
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
public class InsurancePlanV4HibernateDAOImpl extends AbstractHibernateDao implements InsurancePlanV4DAO, CriterionDomainDao<InsurancePlanV4> {

    @Override
    public Class getDomainClass() {
        return InsurancePlanV4.class;
    }

    /**
     * Only the rule-based lookup is supported for this domain; this call always throws.
     */
    public List<InsurancePlanV4> getAllCriterionDomainObjects() {
        throw new UnsupportedOperationException();
    }

    public List<InsurancePlanV4> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                final StringBuffer hql = new StringBuffer();

                // Selecting only objectId makes the helper return a list of Long ids rather than
                // entities.
                hql.append(" select ip.objectId ");
                hql.append(" from InsurancePlanV4 ip ");

                final Map<String, String> domainAliasMap = new HashMap<String, String>();
                // The alias "ip" must match the one in the from clause.
                domainAliasMap.put(InsurancePlanV4.class.getName(), "ip");

                final Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                domainAttributesMap.put(InsurancePlanV4.class.getName(), (new InsurancePlanV4()).getCritAttributesMap());
                List<Long> objectIds = HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql,
                    session);
                // The ids are turned into objects by the inherited cache lookup, keyed by the
                // class name.
                return resolveObjectIdsFromGlobalCache(objectIds, InsurancePlanV4.class.getName());
            }
        });
    }

    @Override
    public List<InsurancePlanV4> getInsurancePlanByMaster(final Entity tempEntity) {
        return (List<InsurancePlanV4>) this.getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                // The entity must be non-null, since its master is read without a check; a missing
                // master returns an empty list without running a query.
                if (tempEntity.getInsurancePlanMaster() == null) {
                    return new ArrayList<InsurancePlanV4>();
                } else {
                    final StringBuffer sb = new StringBuffer();
                    sb.append(" from InsurancePlanV4 ip ");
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


    @Override
    public List<InsurancePlanV4> loadAll() {
        return this.findAll();
    }


}
