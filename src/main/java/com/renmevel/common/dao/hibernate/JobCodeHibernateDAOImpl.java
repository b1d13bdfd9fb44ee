/*
 * Serves job codes to the rules engine and to other callers. A rule definition becomes an HQL
 * query over job codes and their code sets. The matching object ids are turned into JobCode
 * objects through the inherited global-cache lookup. The result is then cut down by a security
 * filter for the job-code dimension. loadAll reads every job code straight from the database, with
 * its type and code set fetched in the same query.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.JobCodeDAO;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.LongSessionUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class JobCodeHibernateDAOImpl extends
		SecurableDimensionHibernateDAOImpl implements JobCodeDAO, CriterionDomainDao<JobCode>  {

	@Override
	public Class getDomainClass() {
		return JobCode.class;
	}

	/**
	 * Not supported; use getJobCodesByShortSession instead.
	 */
	@Override
	public List<JobCode> getAllCriterionDomainObjects() {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.rules.application.dao.CriterionDomainDao#getCriterionDomainObjectsByRule(com.renmevel.rules.domain.UserRuleDef)
	 */
	@Override
	public List<JobCode> getCriterionDomainObjectsByRule(
			UserRuleDef simpleRuleDefInfo) {

		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				StringBuffer hql = new StringBuffer();
				// Only ids are selected, so the query yields Long values, and the JobCode objects
				// themselves come from the global cache further down.
				hql.append(" select jc.objectId from JobCode jc ");
				hql.append(" join jc.codeSet cs ");
				
				// The alias map ties each class name to its alias in the HQL above ("jc", "cs"),
				// and the attribute map gives each class's rule attributes; HibernateQueryUtil
				// receives both with the rule and the session.
				Map<String, String> domainAliasMap = new HashMap<String, String>();
				domainAliasMap.put(JobCode.class.getName(), "jc");
				domainAliasMap.put("com.renmevel.codesets.domain.CodeSet", "cs");

				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				domainAttributesMap.put(JobCode.class.getName(), new JobCode()
						.getCritAttributesMap());
				domainAttributesMap.put("com.renmevel.codesets.domain.CodeSet",
						CommonCriterionDomainDAOImpl.CRIT_ATTR_MAP);
				List<Long> objectIds = HibernateQueryUtil
						.executeHibernateQueryWithBindVariables(
								simpleRuleDefInfo, domainAliasMap,
								domainAttributesMap, hql, session);
				
				
				List<JobCode> jcList = resolveObjectIdsFromGlobalCache(objectIds, JobCode.class.getName());
				// When no ids resolve, or the first resolved element is null, null is returned
				// instead of an empty list; otherwise the first job code's code set is used as the
				// code set for the whole list.
				if (jcList != null && jcList.size() > 0 && jcList.get(0) != null) {
		    		return LongSessionUtil.getLeafObjectsFilteredBySecurity(
		    					DimensionsEnum.JOB_CODE,
		    					jcList,
		    					jcList.get(0).getCodeSet());
				}
				
				return null;
			}
		});
	}
	
	
	@Override
	public List<JobCode> getJobCodesByShortSession(List<Long> objectIds) {
		return resolveObjectIdsFromGlobalCache(objectIds, JobCode.class.getName());
	}
	
	@Override
	public List<JobCode> loadAll(){
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				 StringBuffer sb = new StringBuffer();
				 sb.append(" from JobCode jc ");
				 // Left joins keep job codes whose type or code set is missing, and fetch loads
				 // those associations in the same query.
				 sb.append(" left join fetch jc.jobCodeType jctype ");
				 sb.append(" left join fetch jc.codeSet cs ");
				 Query query = session.createQuery(sb.toString());
				 return query.list();
			}
		});
	}
	
}
