/*
 * Reads vendors through Spring's HibernateTemplate in one of two ways. The first is by a
 * user-defined rule, where HibernateQueryUtil adds the rule's criteria as bind variables to a base
 * query over vendors and their code set. The second is by the code of the vendor's code set. Both
 * queries fetch the code set with each vendor, and listing all vendors as criterion objects is not
 * supported.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.VendorDAO;
import com.renmevel.common.domain.Vendor;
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

public class VendorHibernateDAOImpl  extends AbstractHibernateDao implements VendorDAO, CriterionDomainDao<Vendor>{

	public Class getDomainClass() {
		return Vendor.class;
	}

	/**
	 * Throws on every call instead of returning a list.
	 */
	@SuppressWarnings("unchecked")
	public List<Vendor>  getAllCriterionDomainObjects() {
		throw new UnsupportedOperationException();
	}


	public List<Vendor> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
			
				StringBuffer hql = new StringBuffer();
				// Without a select clause the result is Vendor entities, each with its code set
				// loaded by the join fetch below.
				hql.append(" from Vendor v ");				
				//- joins --
				hql.append(" join fetch v.codeSet cs ");
				
				//- domain alias and their attributes to which criterion can be added --				
				Map<String, String> domainAliasMap = new HashMap<String, String>();
				// These aliases must equal v and cs in the HQL, because the criteria for each
				// domain class are written against its alias.
				domainAliasMap.put("com.renmevel.common.domain.Vendor", "v");
				domainAliasMap.put("com.renmevel.codesets.domain.CodeSet", "cs");
				
				//- Map of domain-name to their attribute-map, it contains relationship between attribute and its database column mapping --
				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				domainAttributesMap.put("com.renmevel.common.domain.Vendor", (new Vendor()).getCritAttributesMap());
				domainAttributesMap.put("com.renmevel.codesets.domain.CodeSet", (new Vendor()).getCritAttributesMap());
				
				return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);		
			}
		});
	
	}

	@SuppressWarnings({ "serial", "unchecked" })
	@Override
	public List<Vendor> getVendorByCodeSet(final String codeSetCode) {
		
				
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				hql.append(" from Vendor v ");
				hql.append(" join fetch v.codeSet cs ");
				// Matches the code-set code by equality, not as a pattern, so only vendors whose
				// code set has exactly this code are returned; no match gives an empty list.
				hql.append(" where cs.code = :codeSet ");
				
				Query query = session.createQuery(hql.toString());
				query.setParameter("codeSet", codeSetCode);
				
				return query.list();				
		
			}
			
		});		
	
	}

	
}
