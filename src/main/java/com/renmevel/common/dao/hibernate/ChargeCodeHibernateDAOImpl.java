/*
 * Looks up ChargeCode rows through HQL in HibernateTemplate callbacks. A rule with no condition
 * (as judged by the inherited doesRuleHaveCondition) returns at most ten charge codes. A rule with
 * a condition is handed to HibernateQueryUtil with alias "cg" and the attribute map of a fresh
 * ChargeCode. getChargeCode finds a single row by seven exact field matches.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.ChargeCodeDAO;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.dao.AbstractHibernateDao;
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

/**
 * A data access object (DAO) providing search support for
 * ChargeCode entities.
 */
public class ChargeCodeHibernateDAOImpl extends AbstractHibernateDao implements
        ChargeCodeDAO,  CriterionDomainDao<ChargeCode> {

    /**
     * Names ChargeCode as the mapped class this DAO serves.
     */
    @Override
    public Class getDomainClass() {
        return ChargeCode.class;
    }

    /**
     * Listing every charge code is not supported, so callers must go through the rule-based
     * lookup.
     */
    @Override
    public List<ChargeCode> getAllCriterionDomainObjects() {
        throw new UnsupportedOperationException();
    }

    /**
     * Capped at ten rows with no ORDER BY, so which ten come back is up to the database.
     */
    @SuppressWarnings("unchecked")
    private List<ChargeCode> getFilteredChargeCodeList() {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                        SQLException {
                StringBuffer hql = new StringBuffer();
                hql.append(" from ChargeCode cg ");

                Query query = session.createQuery(hql.toString());
                query.setMaxResults(10);

                return query.list();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public List<ChargeCode> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo){
        // A rule without a condition gets the capped sample instead of a filtered query.
        if (!doesRuleHaveCondition(simpleRuleDefInfo)) {
            return getFilteredChargeCodeList();
        }
        
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                        SQLException {
                StringBuffer hql = new StringBuffer();
                hql.append(" from ChargeCode cg ");

                Map<String, String> domainAliasMap = new HashMap<String, String>();
                // The alias must match the "cg" used in the from clause above, and it is keyed by
                // the fully qualified class name.
                domainAliasMap.put("com.renmevel.common.domain.ChargeCode", "cg");

                Map<String, Map<String, String>> domainAttributesMap =
                    new HashMap<String, Map<String, String>>();

                // Supplies the ChargeCode attribute map that HibernateQueryUtil uses when it
                // builds conditions for this domain.
                domainAttributesMap.put("com.renmevel.common.domain.ChargeCode",
                                        new ChargeCode().getCritAttributesMap());

                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo,
                                                                                 domainAliasMap,
                                                                                 domainAttributesMap,
                                                                                 hql,
                                                                                 session);
            }
        });
    }

	/**
	 * All seven values must match one row. Hibernate's uniqueResult returns null when nothing
	 * matches and throws when more than one row matches.
	 */
	public ChargeCode getChargeCode(final String chargeMasterCode, final String activityDepartmentMaster, final String activityDepartmentCode, 
			final String activityDescriptionCode, 
			final String activityDescriptionMdfCode, 
			final char activityDescriptionType, 
			final String activityDescriptionMasterCode) {
		return (ChargeCode) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = new StringBuffer();
						sb.append(" from ChargeCode cc ");
						sb.append(" where cc.code = :activityDescriptionCode ");
						sb.append(" and cc.activityDescriptorMasterCode = :activityDescriptionMasterCode ");
						sb.append(" and cc.activityDescriptorModifierCode = :activityDescriptionMdfCode ");
						sb.append(" and cc.chargeMasterCode = :chargeMasterCode ");
						sb.append(" and cc.departmentMasterCode = :activityDepartmentMaster ");
						sb.append(" and cc.deptCode = :activityDepartmentCode ");
						sb.append(" and cc.type = :activityDescriptionType ");

						Query query = session.createQuery(sb.toString());
						query.setString("activityDescriptionCode", activityDescriptionCode);
						query.setString("activityDescriptionMasterCode", activityDescriptionMasterCode);
						query.setString("activityDescriptionMdfCode", activityDescriptionMdfCode);
						query.setString("chargeMasterCode", chargeMasterCode);
						query.setString("activityDepartmentMaster", activityDepartmentMaster);
						query.setString("activityDepartmentCode", activityDepartmentCode);
						// The type field is bound as a single character, not a string.
						query.setCharacter("activityDescriptionType", activityDescriptionType);
						
						return query.uniqueResult();
					}
				});

	}
	
}
