/*
 * Hibernate data access for BudgetProcess. Each query runs inside a Spring HibernateTemplate
 * callback on the template's session, and covers rule-based criterion lookup, listing, fetching a
 * process's entities, an overlap count by data set and entities, load by id and lookup of other
 * processes sharing a department code set. saveAs works differently: it saves in a new session
 * with its own transaction, then reattaches the object to the current session. deleteBudgetProcess
 * empties the two default distribution sets on the object before deleting it.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.BudgetProcessDAO;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.DefaultAccountDistribution;
import com.renmevel.budget.process.DefaultPayTypeDistribution;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BudgetProcessHibernateDAOImpl extends AbstractHibernateDao implements BudgetProcessDAO, CriterionDomainDao<BudgetProcess>{

	@Override
	public Class getDomainClass() {return BudgetProcess.class;}

	@Override
	public List<BudgetProcess> getAllCriterionDomainObjects() {
		// Always throws, so callers get criterion objects only through
		// getCriterionDomainObjectsByRule.
		throw new UnsupportedOperationException();
	}

	@Override
    public List<BudgetProcess> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
         return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer hql = new StringBuffer();
                // Base HQL with alias bp; HibernateQueryUtil appends the rule's conditions to this
                // buffer and binds their values before running it.
                hql.append(" from BudgetProcess bp ");

                Map<String,String> domainAliasMap = new HashMap<String,String>();
                // Keyed by the fully qualified class name, so conditions on BudgetProcess
                // attributes are written against alias bp; the two maps must use the same key.
                domainAliasMap.put("com.renmevel.budget.process.BudgetProcess", "bp");

                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String,String>>();
                // The attribute map is read from a new, unsaved BudgetProcess instance.
                domainAttributesMap.put("com.renmevel.budget.process.BudgetProcess", (new BudgetProcess()).getCritAttributesMap());

                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
            }
        });
    }

    /* (non-Javadoc)
     * @see com.renmevel.budget.dao.BudgetProcessDAO#getAllBudgetProcesses()
     */
    @Override
    public List<BudgetProcess> getAllBudgetProcesses() {

        List budgetProcesses = getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from BudgetProcess as bp ");
                Query q = session.createQuery(sb.toString());

                return q.list();
            }
        });

        return budgetProcesses;
    }

    /* (non-Javadoc)
     * @see com.renmevel.budget.dao.BudgetProcessDAO#getAllEntities(com.renmevel.budget.process.BudgetProcess)
     */
    @Override
    public List<Entity> getAllEntities(final BudgetProcess b) {
        return (List<Entity>) getHibernateTemplate().execute(new HibernateCallback() {
                    @Override
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        sb.append(" from BudgetProcess bp ");
                        // Fetch joins fill the join rows and their entities in this one query, so
                        // bp.getEntities() below reads loaded data rather than lazy collections.
                        sb.append(" left join fetch bp.budgetProcessEntityJoins j ");
                        sb.append(" left join fetch j.entity e ");
                        sb.append(" where bp = :b ");
                        Query q = session.createQuery(sb.toString());
                        q.setParameter("b", b);
                        // b must match a stored process; uniqueResult returns null when no row
                        // matches.
                        BudgetProcess bp = (BudgetProcess)q.uniqueResult();
                       
                        return bp.getEntities();
                }
        });
    }

    /* (non-Javadoc)
     * @see com.renmevel.budget.dao.BudgetProcessDAO#saveAs(com.renmevel.budget.process.BudgetProcess)
     */
    @Override
    public void saveAs(BudgetProcess obj) {
    	Session hSession = null;
    	try{
    		// A separate session with its own transaction commits independently of the session
    		// used by the other methods.
    		hSession = this.getNewSession();
    		hSession.getTransaction().begin();
    		hSession.save(obj);
            if(hSession!=null) hSession.getTransaction().commit();
        } catch (HibernateException e) {

            // A HibernateException is logged, rolled back and rethrown, so callers can tell
            // that the save failed.
            logger.error("Could not save!", e);
            if(hSession!=null) hSession.getTransaction().rollback();
            throw e;
        } finally {
          //This closing needs to always happen to ensure Datasource Connections are given back to the pool
        	if(hSession!=null){
        		// Only a committed save is reattached: lock with LockMode.NONE associates obj with
        		// the session from getSession() without a version check or database lock.
        		if(!hSession.getTransaction().wasRolledBack()){
        			hSession.close();
        			//reattach the saved object to the current session
        			this.getSession().lock(obj, LockMode.NONE);
        		}
        		else{
        			hSession.close();
        		}
        	}
        }
    }

	@Override
	public Long getCountOfBudgetProcessesForEntitiesAndDataSet(
			final Budget budget, final List<DimensionInterface> entities,final Long budgetProcessObjectId) {
		 return (Long) getHibernateTemplate().execute(new HibernateCallback() {
             @Override
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
           	  StringBuffer sb = new StringBuffer();
           	  Map<String, List> resultParamMap =new HashMap<String, List>();
           	  // Counts distinct ids because the join yields one row per matching entity join, e.g.
           	  // a process linked to three of the given entities gives three rows but counts once.
           	  sb.append(" select count(distinct bp.objectId) ");
           	  sb.append(" from BudgetProcess bp ");
           	  sb.append(" join bp.budgetProcessEntityJoins bpej ");
           	  sb.append(" where bp.writeableDataSet = :dataSet ");
           	  sb.append(" and ");

           	  String inStatement =" bpej.entity IN (:entitys) ";
    		  // The returned fragment replaces the IN clause; its parameter names and value lists
    		  // are put in resultParamMap and bound in the loop below.
    		  String resultHql  = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
    		  sb.append(resultHql);
                 
           	  // A non-null budgetProcessObjectId leaves that process out of the count, so a
           	  // process is not counted against itself.
           	  if(budgetProcessObjectId!=null){
           		  sb.append(" and bp.objectId != :objectId");
           	  }
           	  
           	  Query query = session.createQuery(sb.toString());
           	  
           	  if(resultParamMap!=null && !resultParamMap.isEmpty()) {
      			for(String param: resultParamMap.keySet()) {
      				query.setParameterList(param, resultParamMap.get(param));
      			}
      	      }
           	  
           	  // setEntity binds the budget by its identifier, compared with writeableDataSet.
           	  query.setEntity("dataSet", budget);
           	  
           	  if(budgetProcessObjectId!=null){
           		 query.setLong("objectId", budgetProcessObjectId);
           	  }

           	  return (Long)query.uniqueResult();
             }});
	}

    /**
     * Clears the default distributions, then deletes the Budget Process.
     */
    @Override
    public void deleteBudgetProcess(BudgetProcess bp) {
        Set<DefaultPayTypeDistribution> dist = bp.getDefaultPayTypeDistributions();
        Set<DefaultAccountDistribution> actDist = bp.getDefaultAccountDistributions();
        // The sets are cleared in place on bp, so bp must hold non-null collections.
        dist.clear();
        actDist.clear();
        this.delete(bp);
    }

    @Override
    public Persistable loadById(final Long id) {
        return (Persistable) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
			public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from BudgetProcess bp ");
                // The fetch join loads writeableDataSet together with the process; a missing id
                // gives null.
                sb.append(" left join fetch bp.writeableDataSet ");
                sb.append(" where bp.objectId = :objectId ");
                Query q = session.createQuery(sb.toString());
                q.setLong("objectId", id);
                                
                Object o = q.uniqueResult();
                return (Persistable)o;
            }
        });
    }

	@Override
	public List<BudgetProcess> getSourceWorkflowBudgetProcesses(final BudgetProcess bp) {
		// A null bp or one without entities returns an empty list with no query.
		if(bp!=null && !bp.getEntities().isEmpty()){
			return getHibernateTemplate().executeFind(new HibernateCallback() {
	            @Override
	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	                StringBuffer sb = new StringBuffer();
	          	  	sb.append(" from BudgetProcess bp ");
	          	  	// Inner fetch joins keep only processes that have at least one entity.
	          	  	sb.append(" join fetch bp.budgetProcessEntityJoins j ");
	          	  	sb.append(" join fetch j.entity e ");
	          	  	// The department code set is taken from bp's first entity only.
	          	  	sb.append(" where e.departmentCodeSet = :departmentMaster ");
	          	  	// An unsaved bp has no id, so the self-exclusion is added only for a saved
	          	  	// one.
	          	  	if(bp.getObjectId()!=null){
	          	  		sb.append(" AND bp != :bp ");
	          	  	}	
	                Query q = session.createQuery(sb.toString());
	                q.setParameter("departmentMaster", bp.getEntities().get(0).getDepartmentCodeSet());
	                if(bp.getObjectId()!=null){
	          	  		q.setParameter("bp", bp);
	          	  	}
	                // The fetch join returns the same process once per join row; the HashSet
	                // removes these duplicates, and the original order is not kept.
	                return new ArrayList<BudgetProcess>(new HashSet<BudgetProcess>(q.list()));
	            }
	        });
		}
		return Collections.<BudgetProcess>emptyList();
	}

	@Override
	public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
		return null;
	}
}
