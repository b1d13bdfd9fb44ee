/*
 * Reads MDC records and DRG classification schemes. Most queries keep only MDCs whose
 * classificationSchemeCode matches the code of some DRGClassificationScheme, through an HQL
 * subquery. getCriterionDomainObjectsByRule instead builds its query from a rule definition
 * through HibernateQueryUtil, and getClassificationSchemes returns every scheme. Each query runs
 * inside a HibernateTemplate callback on the template's session.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.MdcDAO;
import com.renmevel.common.domain.Mdc;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DRGClassificationScheme;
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

public class MdcHibernateDAOImpl extends AbstractHibernateDao implements
		MdcDAO {

	@Override
	public Class getDomainClass() {
		return Mdc.class;
	}
	
	/**
	 * Returns HibernateQueryUtil's result directly, with no cache lookup or security filtering;
	 * the base HQL has no select clause, so it starts from whole Mdc objects under alias "m", and
	 * the scheme subquery used by the other methods is not applied.
	 */
	public List<Mdc> getCriterionDomainObjectsByRule(
			UserRuleDef simpleRuleDefInfo) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				StringBuffer hql = new StringBuffer();
				hql.append(" from Mdc m ");
				
				Map<String, String> domainAliasMap = new HashMap<String, String>();
				domainAliasMap.put(Mdc.class.getName(), "m");

		        Map<String, Map<String,String>> domainAttributesMap = new HashMap<String, Map<String,String>>();		        
		        domainAttributesMap.put(Mdc.class.getName(), new Mdc().getCritAttributesMap()); 
				
				return HibernateQueryUtil
					.executeHibernateQueryWithBindVariables(
								simpleRuleDefInfo, domainAliasMap,
								domainAttributesMap, hql, session);
            }
     	});	
	}

	@Override
	public List<Mdc> getFilteredMDC() {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from Mdc m ");
				// The subquery drops MDCs whose scheme code has no matching
				// DRGClassificationScheme.
				sb.append(" where m.classificationSchemeCode in (select code from DRGClassificationScheme) ");
 				Query query = session.createQuery(sb.toString());
 				return query.list();
			}
		});
	}
	
	@Override
	public List<String> getClassificationSchemeCodes() {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				// distinct makes each scheme code appear once, even when many MDCs share it.
				sb.append(" select distinct m.classificationSchemeCode ");
				sb.append(" from Mdc m ");
				sb.append(" where m.classificationSchemeCode in (select code from DRGClassificationScheme) ");
 				Query query = session.createQuery(sb.toString());
 				return query.list();
			}
		});	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Mdc> getFilteredMDC(final List<String> classificationSchemeCodes) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from Mdc m ");
				// Both conditions must hold: with codes ["A","B"] passed in and only "A" present
				// among DRGClassificationScheme codes, just the MDCs under "A" come back.
				sb.append(" where m.classificationSchemeCode in (:classificationSchemeCodes) ");
				sb.append(" and m.classificationSchemeCode in (select code from DRGClassificationScheme) ");	
				Query query = session.createQuery(sb.toString());
				// setParameterList expands the list into the in clause, one bind value per
				// element.
				query.setParameterList("classificationSchemeCodes", classificationSchemeCodes);
 				return query.list();
			}
		});
	}

	@Override
	public List<DRGClassificationScheme> getClassificationSchemes() {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {	 
				StringBuffer sb = new StringBuffer();
				sb.append(" from DRGClassificationScheme d ");	             
				Query query = session.createQuery(sb.toString());
				return query.list();
			}
		});	}
}
