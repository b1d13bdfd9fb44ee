/*
 * Serves panels to the rules engine and checks panel names. getCriterionDomainObjectsByRule passes
 * an HQL base query over panels with type id 1 or 5, together with Panel's alias and
 * criterion-attribute maps and the rule, to HibernateQueryUtil, which runs it in the template's
 * session. isNameUnique runs a native count over panel metadata, and the remaining interface
 * methods throw UnsupportedOperationException.
 */
package com.renmevel.bcpp.dao.hibernate;

import com.renmevel.bcpp.dao.PanelDAO;
import com.renmevel.bcpp.domain.Panel;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class PanelDAOHibernateImpl extends AbstractHibernateDao implements PanelDAO, CriterionDomainDao<Panel> {

	public Class getDomainClass() {
		throw new UnsupportedOperationException();
	}

	public List<Panel> getAllCriterionDomainObjects() {
		throw new UnsupportedOperationException();
	}

	public List<Panel> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {

	    return getHibernateTemplate().executeFind(new HibernateCallback() {
	        public Object doInHibernate(Session session) throws HibernateException, SQLException {
	        	//first create the HQL query
	        	final StringBuffer hql = new StringBuffer();
	        	hql.append(" from Panel  p ");
	        	hql.append(" where p.panelTypeId IN (1,5) ");
	        	
	        	//now execute the query using bind variables and return the resultset
	        	final Map<String, String> domainAliasMap = new HashMap<String, String>();
	        	// The alias p must match the alias in the HQL above, and both maps are keyed by
	        	// Panel's fully qualified class name.
	        	domainAliasMap.put("com.renmevel.bcpp.domain.Panel","p");
	        	final Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
	        	// A new Panel is created only to obtain its criterion attribute map.
	        	domainAttributesMap.put("com.renmevel.bcpp.domain.Panel", new Panel().getCritAttributesMap());
	        	return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
	        }
	    });
	
	}

	/**
	 * Performs the same case-insensitive check as the book version, but over metadata joined to
	 * panels by panelid; a null name counts as not unique.
	 */
	public boolean isNameUnique(String name){
		if(name == null){
			return false;
		}
		// This session is opened here and closed before this method returns.
		final Session shortHSession = getNewSession();
		try {
		
		final StringBuffer sb = new StringBuffer();
		sb.append(" SELECT count(*) FROM panel p, metadata m, metadata_type mt, metadata_name mn, simple_value sv ");
		sb.append(" where p.objectid=m.panelid ");
		sb.append(" and mt.objectid=m.metadata_type_id ");
		sb.append(" and m.metadata_name_id = mn.objectid ");
		sb.append(" and sv.metadataid= m.objectid ");
		sb.append(" and mn.name = 'NAME' ");
		sb.append(" and upper(sv.value) = :name ");
		final Query qry = shortHSession.createSQLQuery(sb.toString());
		qry.setString("name", name.toUpperCase());
		// The cast expects the native count as a BigDecimal; zero matching rows means the name is
		// free.
		final BigDecimal count = (BigDecimal)qry.uniqueResult();
		return (count.intValue() <= 0);
		} finally {
			shortHSession.close();
		}
	}

	
	/**
	 * This operation is not supported here; every call throws.
	 */
	public int[][] getData(String[] entityCode, String[] deptCode, String timeRange, String[] glAcct, Long panelId) {
		throw new UnsupportedOperationException();
	}


	
}
