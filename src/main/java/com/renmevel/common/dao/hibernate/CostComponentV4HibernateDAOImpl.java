/*
 * Reads cost components and cost component groups through Hibernate, either as mapped entities or
 * as bare object ids. The rule-driven lookup picks the component or the group entity by searching
 * the rule's where clause text, then hands alias and attribute maps to HibernateQueryUtil, which
 * builds and runs the bound query. Lookups by assigned cost destination either use master codes
 * already held on the destination object or find them with a subquery on assignedcostdestination2.
 * The master-id lookup gathers ids with a native query in a short session of its own, closes that
 * session, and then loads each entity through loadById.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.CostComponentV4DAO;
import com.renmevel.common.domain.AssignedCostDestinationFull;
import com.renmevel.common.domain.CostComponentV4;
import com.renmevel.common.domain.CostComponentV4Group;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.rules.application.UserRuleDefInfoWrapper;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class CostComponentV4HibernateDAOImpl extends AbstractHibernateDao implements
		CostComponentV4DAO, CriterionDomainDao<CostComponentV4>{
	

	@Override
	public Class getDomainClass() {
		return CostComponentV4.class;
	}

	@Override
	public List<CostComponentV4> getAllCriterionDomainObjects() {
		throw new UnsupportedOperationException();
	}

	/**
	 * With isGroup false this goes through the base class loader for CostComponentV4; otherwise it
	 * fetches a CostComponentV4Group by id with HibernateTemplate.get, which yields null when no
	 * row has that id, and returns it through the CostComponentV4 type.
	 */
	@Override
	public CostComponentV4 loadById(Long id, boolean isGroup) {
		if(!isGroup){
			return (CostComponentV4)super.loadById(id);
		}
		return (CostComponentV4) getHibernateTemplate().get(CostComponentV4Group.class, id);
	}

	/**
	 * isGroup decides which entity the query starts from. Each branch registers alias "c" under
	 * the fully qualified class name, along with that class's criterion attribute map, and lets
	 * HibernateQueryUtil add the rule's conditions with bind variables.
	 */
	public List<CostComponentV4> getCriterionDomainObjectsByRule(
			final UserRuleDef simpleRuleDefInfo) {
		return (List<CostComponentV4>) getHibernateTemplate().executeFind(new HibernateCallback(){
			@SuppressWarnings("rawtypes")
			public Object doInHibernate(Session session) throws HibernateException, SQLException{
			    
				StringBuffer hql = new StringBuffer();
				if (!isGroup(simpleRuleDefInfo)) {
					hql.append(" from CostComponentV4 c ");
					
					Map<String, String> domainAliasMap = new HashMap<String, String>();
					// The alias given here matches the "c" in the from clause built just above, so
					// both must change together.
					domainAliasMap.put("com.renmevel.common.domain.CostComponentV4", "c"); 
					Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
					domainAttributesMap.put("com.renmevel.common.domain.CostComponentV4", new CostComponentV4().getCritAttributesMap());
					
					return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap,hql, session);
				} else {
					hql = new StringBuffer();
					hql.append(" from CostComponentV4Group c ");
					Map<String, String> domainAliasMap = new HashMap<String, String>();
					domainAliasMap.put("com.renmevel.common.domain.CostComponentV4Group", "c"); 
					Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
					domainAttributesMap.put("com.renmevel.common.domain.CostComponentV4Group", new CostComponentV4Group().getCritAttributesMap());
					
					return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql,session);
				}
			}
		});
	}
	
	/**
	 * A null destination returns null without running a query. A non-blank component master code
	 * wins over the group code. For example, masterCode "A" with grpMasterCode "G" queries
	 * CostComponentV4 where masterCode = 'A'. If both codes are null or whitespace, the callback
	 * returns null. The same test appears three times to keep the from clause, the where clause
	 * and the parameter binding in step, so a change to one must be made to all three.
	 */
	public List<CostComponentV4> getCostComponentByAssignedCostDest(final AssignedCostDestinationFull assignedCostDest){
		if(assignedCostDest == null){
			return null;
		}
		final String grpMasterCode = assignedCostDest.getCostCompGroupMasterCode();
		final String masterCode = assignedCostDest.getCostCompMasterCode();
		
		return (List<CostComponentV4>) getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException{
				StringBuffer sb = new StringBuffer();
				
				if(masterCode != null && masterCode.trim().length() > 0){
					sb.append(" from CostComponentV4 c ");
				}else if(grpMasterCode != null && grpMasterCode.trim().length() > 0){
					sb.append(" from CostComponentV4Group c "); 
				}else {
					return null;
				}
				
				// "where 1=1" lets the chosen condition below always be appended with a leading
				// "and".
				sb.append(" where 1=1 ");

				if(masterCode != null && masterCode.trim().length() > 0){
					sb.append(" and c.masterCode = :costComponentMaster ");
				}else if(grpMasterCode != null && grpMasterCode.trim().length() > 0){
					sb.append(" and c.masterCode = :costComponentGrpMaster "); 
				}
				
				Query query = session.createQuery(sb.toString());
				if(masterCode != null && masterCode.trim().length() > 0){
					query.setParameter("costComponentMaster", masterCode);
				}else if(grpMasterCode != null && grpMasterCode.trim().length() > 0){
					query.setParameter("costComponentGrpMaster", grpMasterCode);
				}
				return query.list();
			}
		});
	}
	
    /**
     * A null id returns the shared, immutable Collections.EMPTY_LIST. Otherwise the ids are read
     * with a native query and then loaded one by one as non-group components, so n matching rows
     * mean n separate loads.
     */
    public List<CostComponentV4> getCostComponentByCostComponentMasterId(final Long masterId){
        if(masterId == null){
            return Collections.EMPTY_LIST;
        }
        
        // A separate session is used only for the id query, and the finally block closes it even
        // when the query throws. The loop below runs only after the ids have been read into a
        // list.
        Session shortHSession = this.getNewSession();
        List<CostComponentV4> ccs = new ArrayList<CostComponentV4>();
        
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT CC.OBJECTID ");
        sb.append(" FROM COSTCOMPONENT2     CC ");
        sb.append(" WHERE CC.MASTERID = :masterId ");
        List<BigDecimal> ccIds;
        try {
            Query qry = shortHSession.createSQLQuery(sb.toString());
            qry.setParameter("masterId", masterId);
            ccIds =  qry.list();
        } finally {
            shortHSession.close();
        }
        
        // Each native id is expected as a BigDecimal and narrowed to long before loading.
        for(BigDecimal id : ccIds){
            ccs.add(loadById(id.longValue(), false));
        }
        
        return ccs;
    }
	
    
    /**
     * Avoid immediate O/R mapping, only fetch cost components whose cost item index != 0
     */
    public List<Long> getCostComponentsByAssignedCostDest(final Long assignedCostDestId) {
        // Native SQL returns only ids, and the "=" subquery expects at most one destination row
        // for the given id. Each value is read through Number.longValue, so any numeric type the
        // driver returns is accepted.
        return (List<Long>) getHibernateTemplate().execute(new HibernateCallback() {
            private Logger log = Logger.getLogger(this.getClass().getName());
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb = new StringBuffer();
                sb.append(" select cc2.objectid from costcomponent2 cc2 where cc2.mastercode ");
                sb.append(" =  (select acd.costcompmastcode from assignedcostdestination2 acd where acd.objectid = :spid )");
                // Components whose cost item (order) index is zero are left out on purpose.
                sb.append(" and cc2.orderindex != 0 ");

                Query query = session.createSQLQuery(sb.toString());
                query.setLong("spid", assignedCostDestId);
                List<Long> oids = new ArrayList<Long>();
                for (Object o : query.list()) {
                    oids.add(((Number) o).longValue());
                }
                return oids;
            }
        });
    }

    /**
     * Avoid immediate O/R mapping, only fetch cost component group object ids
     */
    @Override
    public List<Long> getCostComponentGroupsByAssignedCostDest(final Long assignedCostDestId) {
        // This is the group counterpart of the method above. It matches the destination's group
        // master code and applies no orderindex filter.
        return (List<Long>) getHibernateTemplate().execute(new HibernateCallback() {
            private Logger log = Logger.getLogger(this.getClass().getName());
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb = new StringBuffer();
                sb.append(" select ccg2.objectid from costcomponentgroup2 ccg2 where ccg2.mastercode "); 
                sb.append(" =  (select acd.costcompgrpmastcode from assignedcostdestination2 acd where acd.objectid = :spid)");

                Query query = session.createSQLQuery(sb.toString());
                query.setLong("spid", assignedCostDestId);
                List<Long> oids = new ArrayList<Long>();
                for (Object o : query.list()) {
                    oids.add(((Number) o).longValue());
                }
                return oids;
            }
        });
    }
    
    /**
     * This HQL returns full CostComponentV4 entities sorted by ascending orderIndex. Unlike the
     * id-only query, it keeps components whose orderIndex is 0.
     */
    public List<DimensionInterface> getCostComponentsByAssignedCostDestination(final Long assignedCostDestId) {
    	return (List<DimensionInterface>)getHibernateTemplate().executeFind(new HibernateCallback(){
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				sb.append(" from CostComponentV4 cc ");
				sb.append(" where cc.masterCode = ");
				sb.append(" (select a.costCompMasterCode from AssignedCostDestinationFull a where a.objectId = :spid)");
				sb.append(" order by cc.orderIndex asc ");

				Query query = session.createQuery(sb.toString());
				query.setLong("spid", assignedCostDestId);
				return query.list();
			}
    	}); 
    }
    
    /**
     * This is the group counterpart: it returns CostComponentV4Group entities that match the
     * destination's group master code, sorted by orderIndex.
     */
    public List<DimensionInterface> getCostComponentsGroupsByAssignedCostDestination(final Long assignedCostDestId) {
    	return (List<DimensionInterface>)getHibernateTemplate().executeFind(new HibernateCallback(){
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				sb.append(" from CostComponentV4Group cg ");
				sb.append(" where cg.masterCode = ");
				sb.append(" (select a.costCompGroupMasterCode from AssignedCostDestinationFull a where a.objectId = :spid)");
				sb.append(" order by cg.orderIndex asc ");
				Query query = session.createQuery(sb.toString());
				query.setLong("spid", assignedCostDestId);
				return query.list();
			}
    	}); 
    }
    
	public List<CostComponentV4> loadAll() {
		return super.findAll();
	}

	/**
	 * This is a plain substring test. Any occurrence of "groupMasterCode" in the where clause
	 * routes the rule to the group entity, and a null where clause counts as a component rule.
	 */
	@SuppressWarnings("rawtypes")
	private boolean isGroup(UserRuleDef simpleRuleDefInfo) {
		UserRuleDefInfoWrapper urd = new UserRuleDefInfoWrapper(
				simpleRuleDefInfo);
		String whereClause = urd.getWhereClause();
		if (whereClause != null && whereClause.indexOf("groupMasterCode") >= 0) {
			return true;
		} else {
			return false;
		}
	}
}
