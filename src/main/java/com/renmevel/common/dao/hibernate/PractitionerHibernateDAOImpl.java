/*
 * Reads practitioners and practitioner groups. The search and list methods run plain HQL and
 * remove repeated rows through a HashSet, so result order is not kept. The rule lookup hands a
 * base query to HibernateQueryUtil for criteria, and getPractitionerGroups fetches groups with
 * their members in one query.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.PractitionerDAO;
import com.renmevel.common.domain.Practitioner;
import com.renmevel.common.domain.PractitionerGroup;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class PractitionerHibernateDAOImpl extends AbstractHibernateDao implements PractitionerDAO, CriterionDomainDao<Practitioner>{

    @Override
    public Class getDomainClass() {
        return Practitioner.class;
    }

    @Override
    public List<Practitioner> getPractitionersBySearchCriteria(final String searchCriteria) {
        // A null or empty search returns an empty list without querying, rather than matching
        // every practitioner.
        if (StringUtils.isEmpty(searchCriteria)){
            return new ArrayList<Practitioner>();
        }
        else {
            return (List<Practitioner>) getHibernateTemplate().executeFind(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    StringBuffer hql = new StringBuffer();
                    hql.append(" from Practitioner p ");
                    // Case-insensitive substring match: code, first name and last name are
                    // upper-cased and compared against one bound parameter used three times.
                    hql.append(" where upper(p.code) like :searchCriteria");
                    hql.append(" or upper(p.firstName) like :searchCriteria");
                    hql.append(" or upper(p.lastName) like :searchCriteria");
		    Query query = session.createQuery(hql.toString());
                    // The input is upper-cased and wrapped in wildcards, so "smi" becomes "%SMI%";
                    // % or _ typed by the user also act as LIKE wildcards.
                    query.setParameter("searchCriteria", "%" + searchCriteria.toUpperCase() + "%");
                    
                    // drop duplicate rows
                    return new ArrayList<Practitioner>(new HashSet<Practitioner>(query.list()));
                }
            });        
        }
                
    }

    /**
     * Loads every practitioner; duplicates are removed by Practitioner's equals and hashCode, and
     * result order is not kept.
     */
    @Override
    public List<Practitioner> getAllPractitioners() {
        return (List<Practitioner>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer hql = new StringBuffer();
                hql.append(" from Practitioner p ");
		Query query = session.createQuery(hql.toString());
                
                // drop duplicate rows
                return new ArrayList<Practitioner>(new HashSet<Practitioner>(query.list()));
            }
        });                
                
    }

    
	@Override
	public List<Practitioner> getAllCriterionDomainObjects() {
		throw new UnsupportedOperationException();
	}

	   /**
	    * Base query over all practitioners aliased p; HibernateQueryUtil adds the rule's criteria
	    * from the alias and attribute maps and its result is returned directly.
	    */
	   @Override
	   @SuppressWarnings("unchecked")
	public List<Practitioner> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
	        return (List<Practitioner>) getHibernateTemplate().executeFind(new HibernateCallback() {

	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	                StringBuffer hql = new StringBuffer();
	                hql.append(" from Practitioner p ");
	                Map<String, String> domainAliasMap = new HashMap<String, String>();
	                domainAliasMap.put("com.renmevel.common.domain.Practitioner", "p");                
	                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
	                domainAttributesMap.put("com.renmevel.common.domain.Practitioner", (new Practitioner()).getCritAttributesMap());
	                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo,
	                                domainAliasMap, domainAttributesMap, hql, session);         
	            }
	        });		
	}

	@Override
	public List<PractitionerGroup> getPractitionerGroups() {

		// Groups come back with their members loaded in the same query.
		return getHibernateTemplate().executeFind(new HibernateCallback(){

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				StringBuffer hql = new StringBuffer();
                hql.append(" select distinct pg from PractitionerGroup pg ");
                // A left join fetch keeps groups with no members; distinct returns each group once.
                hql.append(" left join fetch pg.practitionerGroupMembers members ");
		    	Query query = session.createQuery(hql.toString());
				return query.list();
			}

		});
	}

}
