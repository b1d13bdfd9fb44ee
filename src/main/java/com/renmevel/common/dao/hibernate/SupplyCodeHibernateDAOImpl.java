/*
 * Finds supply codes that satisfy a user-defined rule. A base HQL query over supply codes, with
 * their code set fetched, is handed together with alias and attribute maps to HibernateQueryUtil,
 * which adds the rule's criteria as bind variables and runs it inside a HibernateTemplate
 * callback. Listing all supply codes as criterion objects is not supported.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.SupplyCodeDAO;
import com.renmevel.common.domain.SupplyCode;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SupplyCodeHibernateDAOImpl  extends AbstractHibernateDao implements SupplyCodeDAO, CriterionDomainDao<SupplyCode>{

	public Class getDomainClass() {
		return SupplyCode.class;
	}
	
	/**
	 * Throws on every call, so the rule-based lookup is the only way to get supply codes from this
	 * DAO.
	 */
	@SuppressWarnings("unchecked")
	public List<SupplyCode>  getAllCriterionDomainObjects() {
		throw new UnsupportedOperationException();
	}


	public List<SupplyCode> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
			
				StringBuffer hql = new StringBuffer();
				// With no select clause, the query returns SupplyCode entities directly, and
				// unlike the statistic DAO the result needs no id resolution.
				hql.append(" from SupplyCode sc ");				
				//- joins --
				hql.append(" join fetch sc.codeSet cs ");
				
				//- domain alias and their attributes to which criterion can be added --				
				Map<String, String> domainAliasMap = new HashMap<String, String>();
				// The aliases must match sc and cs in the HQL, since the rule criteria for each
				// domain class are written against its alias.
				domainAliasMap.put("com.renmevel.common.domain.SupplyCode", "sc");
				domainAliasMap.put("com.renmevel.codesets.domain.CodeSet", "cs");
				
				//- Map of domain-name to their attribute-map, it contains relationship between attribute and its database column mapping --
				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				domainAttributesMap.put("com.renmevel.common.domain.SupplyCode", (new SupplyCode()).getCritAttributesMap());
				domainAttributesMap.put("com.renmevel.codesets.domain.CodeSet", (new SupplyCode()).getCritAttributesMap());
				
				return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);		
			}
		});
	
	}


	
}
