/*
 * Reads pay types for the rules layer. The rule lookup starts an HQL query over pay types joined
 * to their code set and lets HibernateQueryUtil add the rule's criteria with bind variables. Only
 * ids are selected, and resolveObjectIdsFromGlobalCache turns them into PayType objects. loadAll
 * fetches every pay type with its type and code set, and two other lookups always throw
 * UnsupportedOperationException.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.codesets.domain.PayTypeCodeSet;
import com.renmevel.common.dao.PayTypeDAO;
import com.renmevel.common.domain.PayType;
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

public class PayTypeHibernateDAOImpl extends AbstractHibernateDao implements PayTypeDAO, CriterionDomainDao<PayType>{

    @Override
    public Class getDomainClass() {
        return PayType.class;
    }

    @Override
    public List<PayType> getAllCriterionDomainObjects() {
    	throw new UnsupportedOperationException();

    }

    /**
     * The alias map ties each fully qualified class name to its alias in the base query, and the
     * attribute map gives each class's criterion attributes. The code-set attributes come from a
     * PayTypeCodeSet instance registered under the CodeSet class name.
     */
    @Override
    public List<PayType> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return (List<PayType>) getHibernateTemplate().executeFind(new HibernateCallback() {

                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer hql = new StringBuffer();
                        hql.append(" select pt.objectId from PayType pt ");
                        hql.append(" join pt.codeSet cs ");
                        Map<String, String> domainAliasMap = new HashMap<String, String>();
                        domainAliasMap.put("com.renmevel.common.domain.PayType", "pt");
                        domainAliasMap.put("com.renmevel.codesets.domain.CodeSet", "cs");
                        Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                        domainAttributesMap.put("com.renmevel.common.domain.PayType", (new PayType()).getCritAttributesMap());
                        domainAttributesMap.put("com.renmevel.codesets.domain.CodeSet", (new PayTypeCodeSet()).getCritAttributesMap());

                        List<Long> payTypeIds = HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo,
                                domainAliasMap, domainAttributesMap, hql, session);
                        return resolveObjectIdsFromGlobalCache(payTypeIds, PayType.class.getName());
                    }
                });
    }

	@Override
	public List<PayType> getPayTypesByShortSession(List<Long> objectIds) {
		throw new UnsupportedOperationException("Retrive Pay Types from Global Cache");
	}

	/**
	 * Left join fetches keep pay types that lack a type or code set and return both associations
	 * already loaded.
	 */
	@Override
	public List<PayType> loadAll() {
		 return getHibernateTemplate().executeFind(new HibernateCallback() {

	            public Object doInHibernate(Session session) throws HibernateException, SQLException {

	                StringBuffer sb = new StringBuffer();
	                sb.append(" from PayType pt ");
	                sb.append(" left join fetch pt.payTypeType pttype ");
	                sb.append(" left join fetch pt.codeSet pcs ");
	                Query query = session.createQuery(sb.toString());
	                return query.list();
	           }
		 });
	}

}
