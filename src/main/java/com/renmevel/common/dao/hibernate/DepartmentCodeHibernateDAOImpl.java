/*
 * Looks up department codes by querying only ids in HQL and turning them into objects through the
 * global dimension cache. The rule-based lookup joins each code's code set, gives both aliases and
 * attribute maps to HibernateQueryUtil, resolves the returned ids through the cache, and then
 * keeps only the leaf objects that security allows for the DEPARTMENT dimension. Single and bulk
 * loads by id also go through the cache rather than the session.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.DepartmentCodeDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DepartmentCodeHibernateDAOImpl extends SecurableDimensionHibernateDAOImpl implements DepartmentCodeDAO, CriterionDomainDao<DepartmentCode> {
    
    private static Logger log =
        Logger.getLogger(DepartmentCodeHibernateDAOImpl.class.getName());

	public List<DepartmentCode> getAllCriterionDomainObjects() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * @see com.renmevel.dao.AbstractHibernateDao#getDomainClass()
     * @return Class
     */
    public Class getDomainClass() {
        return DepartmentCode.class;
    }

    /**
     * Returns null, not an empty list, when the rule has no condition, when nothing matches, or
     * when the first resolved entry is null. The code set of the first result is used for the
     * security filter on the whole list.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    public List<DepartmentCode> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
       
    	if (!doesRuleHaveCondition(simpleRuleDefInfo))
    	{
    		return null;
    	}
    	
    	return (List<DepartmentCode>) getHibernateTemplate().executeFind(new HibernateCallback(){
			
			@SuppressWarnings("rawtypes")
			public Object doInHibernate(Session session) throws HibernateException, SQLException{
				StringBuffer hql = new StringBuffer();
				hql.append(" select d.objectId ");
				hql.append(" from DepartmentCode  d ");
				hql.append(" join d.codeSet cs ");
				
				Map<String, String> domainAliasMap = new HashMap<String, String>();
				domainAliasMap.put("com.renmevel.domain.DepartmentCode", "d");
				// Two aliases are registered, "d" for DepartmentCode and "cs" for the joined
				// CodeSet, and each must match the HQL above. The CodeSet attributes come from
				// CommonCriterionDomainDAOImpl.CRIT_ATTR_MAP.
				domainAliasMap.put("com.renmevel.codesets.domain.CodeSet", "cs");

				Map<String,Map<String, String>> domainAttributesMap = new HashMap<String,Map<String, String>>();
				domainAttributesMap.put("com.renmevel.domain.DepartmentCode", new DepartmentCode().getCritAttributesMap());
				domainAttributesMap.put("com.renmevel.codesets.domain.CodeSet", CommonCriterionDomainDAOImpl.CRIT_ATTR_MAP);
				// CacheMode.NORMAL lets this session both read from and write to the second-level
				// cache.
				session.setCacheMode(CacheMode.NORMAL); 
				
				List<DepartmentCode> dcList = resolveObjectIdsFromGlobalCache(HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session), DepartmentCode.class.getName());
				if(dcList != null && dcList.size() > 0 && dcList.get(0) != null){
				    return LongSessionUtil.getLeafObjectsFilteredBySecurity(DimensionsEnum.DEPARTMENT, dcList, dcList.get(0).getCodeSet());
				}else{
				    return null;
				}
			}
		});
    }
    
    public DepartmentCode loadFullDepartmentById(Long objectId) {
        return GlobalDimensionManager.loadById(objectId, DepartmentCode.class);
    }

    @SuppressWarnings("rawtypes")
    public List<DepartmentCode> loadFullDepartmentByIds(List objectIds) {
        List <DepartmentCode> results = resolveObjectIdsFromGlobalCache(objectIds, DepartmentCode.class.getName());
        return results;
    }

    /**
     * Only the id is queried, matching both code and master code. More than one match makes
     * uniqueResult throw, no match returns null, and a found id is loaded from the global
     * dimension cache.
     */
    @Override
    public DepartmentCode getDepartmentCode(final String code, final String master) {
        return (DepartmentCode) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException{
			    
			    StringBuffer sb = new StringBuffer();
			    sb.append(" select dc.objectId ");
			    sb.append(" from DepartmentCode dc ");
			    sb.append(" where dc.code = :code ");
			    sb.append(" and dc.masterCode = :master ");
			    
			    Query query = session.createQuery(sb.toString());
			    query.setString("code", code);
			    query.setString("master", master);
			   
			    Long deptId = (Long) query.uniqueResult();
			    if(deptId != null){
			        return GlobalDimensionManager.loadById(deptId, DepartmentCode.class);
			    }else{
			        return null;
			    }
			}
        });
    }
    
    /**
     * The left join fetch loads each code together with its code set in a single query, and codes
     * without a code set are still returned.
     */
    @Override
    public List<DepartmentCode> loadAll() {
        return getHibernateTemplate().executeFind(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                StringBuffer sb = new StringBuffer();
                
                sb.append(" from DepartmentCode dc ");
                sb.append(" left join fetch dc.codeSet dcs ");
                Query query = session.createQuery(sb.toString());
                
                return query.list();
            }
        });
    }
    
}
