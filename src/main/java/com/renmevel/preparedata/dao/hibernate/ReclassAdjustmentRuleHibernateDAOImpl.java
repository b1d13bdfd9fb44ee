/*
 * Reads, saves, deletes and counts reclass adjustment rules through Hibernate. Listing all rules
 * first runs two priming queries for percent and statistic reclass methods and discards their
 * results. It then fetch-joins each rule's method, its six join collections and their dimensions.
 * The per-type listing maps a financial set type to one or two type ids and fetches a narrower
 * graph. Saving uses a session from getNewSession with its own transaction, then locks the rule
 * onto getSession's session. Each list query collapses fetch-join duplicates with a LinkedHashSet.
 */
package com.renmevel.preparedata.dao.hibernate;

import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.preparedata.dao.ReclassAdjustmentRuleDAO;
import com.renmevel.preparedata.domain.PercentReclassMethod;
import com.renmevel.preparedata.domain.ReclassAdjustmentMethod;
import com.renmevel.preparedata.domain.ReclassAdjustmentRule;
import com.renmevel.preparedata.domain.StatisticReclassMethod;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ReclassAdjustmentRuleHibernateDAOImpl extends AbstractHibernateDao implements ReclassAdjustmentRuleDAO {
    
    private static Logger log = Logger.getLogger(ReclassAdjustmentRuleHibernateDAOImpl.class.getName());
    
    @Override
	public Class getDomainClass() {
		return ReclassAdjustmentRule.class;
	}

    /**
     * this method returns all Reclass Adjustment rules
     * including associated methods
     * duplicates caused by the fetch joins are removed via a linked hash set
     * @return
     */
    @Override
    public List<ReclassAdjustmentRule> getAllReclassAdjustmentRules() {

        /**
         * prime percent and statistic collections
         * to avoid raw proxy errors
         */
        getPercentReclassMethods();
        // Both priming calls run before the main query and their returned lists are ignored; only
        // the loading they do matters.
        getStatisticReclassMethods();
        
        // The inner join fetch drops rules that have no method. Each left-joined collection
        // multiplies the rows for a rule, so the result repeats instances until the LinkedHashSet
        // keeps the first of each in query order.
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                
                StringBuffer sb = new StringBuffer();
                
                sb.append(" from ReclassAdjustmentRule rar ");
                sb.append(" join fetch rar.reclassAdjustmentRuleMethod rarm ");
                sb.append(" left join fetch rarm.reclassAdjustmentMethodEntityJoins rarmej ");
                sb.append(" left join fetch rarm.reclassAdjustmentMethodDepartmentJoins rarmdj ");
                sb.append(" left join fetch rarm.reclassAdjustmentMethodAccountJoins rarmacj ");
                sb.append(" left join fetch rarm.reclassAdjustmentMethodJobCodeJoins rarmjj ");
                sb.append(" left join fetch rarm.reclassAdjustmentMethodPayTypeJoins rarmpj ");
                sb.append(" left join fetch rarm.reclassAdjustmentMethodCodeGroupJoins rarmcg ");
                sb.append(" left join fetch rarmej.reclassAdjustmentMethodDimension ");         		
                sb.append(" left join fetch rarmdj.reclassAdjustmentMethodDimension ");
                sb.append(" left join fetch rarmacj.reclassAdjustmentMethodDimension ");
                sb.append(" left join fetch rarmjj.reclassAdjustmentMethodDimension ");
                sb.append(" left join fetch rarmpj.reclassAdjustmentMethodDimension ");
                sb.append(" left join fetch rarmcg.reclassAdjustmentMethodDimension ");
                
                
                Query query = session.createQuery(sb.toString());
                
                List<ReclassAdjustmentRule> rarList = query.list();
                
                return new ArrayList(new LinkedHashSet(rarList));
            }
        });
    }    
    
    /**
     * this call returns all the reclass adjustment rules
     * associated with the dataSetType passed in
     * @param dataSetType
     * @return
     */
    public List<ReclassAdjustmentRule> getAllReclassAdjustmentRules(FinancialSetType dataSetType) {
        
        // A null type returns a fresh empty list instead of querying.
        if( dataSetType == null ) {
            
            return new ArrayList<ReclassAdjustmentRule>();
            
        }
        
        List<Long> dataSetTypeIds = new ArrayList<Long>();
        
        dataSetTypeIds.add(Long.valueOf(dataSetType.getId()));
        
        /**
         * there is a mixed type as well
         * adjustments/rules set on that should be returned as well
         */
        if( dataSetType == FinancialSetType.PAYROLL_DOLLARS ||
            dataSetType == FinancialSetType.PAYROLL_HRS ) {
            
            // For PAYROLL_HRS, the ids become its own id plus the PAYROLL_DOLLARS_AND_HOURS id;
            // any other type queries only its own id.
            dataSetTypeIds.add(Long.valueOf(FinancialSetType.PAYROLL_DOLLARS_AND_HOURS.getId()));
            
        }

        // Delegates to the private list overload, which matches on the method's dataSetTypeId.
        return getAllReclassAdjustmentRules(dataSetTypeIds);

    }
    
    
    public void deleteReclassAdjustmentMethod(ReclassAdjustmentMethod ram) {
        
        // Removes the method through the template's session rather than a separately opened one.
        getHibernateTemplate().delete(ram);
      
    }
    
    public void storeShortSession(ReclassAdjustmentRule rule) {
        // Declared outside the try so that the catch and finally blocks can reach the session.
        Session hSession = null;
        boolean success = true;
        try {
            // The rule is committed in this session's own transaction, apart from getSession's
            // session.
            hSession = getNewSession();
            hSession.getTransaction().begin();
            hSession.saveOrUpdate(rule);
            hSession.getTransaction().commit();
        } catch (HibernateException e) {
            // Marking failure stops the finally block from locking an object whose save was rolled
            // back.
            success = false;
            log.error("Could not save the Reclass Adjustment Rule ", e);
            hSession.getTransaction().rollback();
            // Rethrown after rollback, so callers see the original HibernateException.
            throw e;
        } finally {
            if (hSession != null) {
                // The session is closed before the lock below, so the rule is never held by two
                // open sessions.
                hSession.close();
            }
            // LockMode.NONE reassociates the rule with getSession's session without a version
            // check or database lock, so later lazy loads go through that session.
            if (success) {
                // reattach to main session
                getSession().lock(rule, LockMode.NONE);
            }
        }
    }
    
    /**
     * this method gets a count of the reclass adjustment rules
     * for the incoming name and id
     * @param newName
     * @param objectId
     * @return
     */
    public Long getCountOfReclassAdjustmentRules(String newName, final Long objectId) {

        final String description = newName;
        
        // Counts rules with exactly this description; passing the rule's own id excludes it, so
        // editing a rule without renaming it does not count itself. For example, if only rule 7 is
        // named "Payroll move", asking with id 7 gives 0 and asking with a null id gives 1.
        return (Long)getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                
                StringBuffer sb = new StringBuffer();
                
                sb.append(" select count(*) ");
                sb.append(" from ReclassAdjustmentRule rar ");
                sb.append(" where rar.description = :description ");
                
                // The id clause and its binding must rest on the same null check, or the query
                // would carry an unbound or unknown parameter.
                if( objectId != null ) {
                    
                    sb.append(" and rar.objectId != :objectId");
                    
                }
                
                Query query = session.createQuery(sb.toString());

                query.setString("description", description);
                
                if( objectId != null ) {

                    query.setLong("objectId", objectId);
                    
                }
                
                // HQL count(*) yields a Long, matching the cast.
                return (Long) query.uniqueResult();
                
            }
        });
    }    
    
    /**
     * this method preloads the statistic methods to avoid
     * proxy issues
     */
    private List<StatisticReclassMethod> getStatisticReclassMethods() {

        // Loads every statistic method with its statistic, its entity and department exclusion
        // joins, and their excluded dimensions.
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                
                StringBuffer sb = new StringBuffer();
                
                sb.append(" from StatisticReclassMethod sr ");
                sb.append(" left join fetch sr.statistic ");
                sb.append(" left join fetch sr.statisticReclassMethodEntityJoins sej ");
                sb.append(" left join fetch sej.excludedDimension ");
                sb.append(" left join fetch sr.statisticReclassMethodDepartmentJoins sdj ");
                sb.append(" left join fetch sdj.excludedDimension ");

                log.info(" StatisticReclassMethod Query is "+sb.toString());

                Query query = session.createQuery(sb.toString());
                
                List<StatisticReclassMethod> rarList = query.list();
                
                return new ArrayList(new LinkedHashSet(rarList));
            }
        });
    }
    
    /**
     * this method preloads the percent methods to avoid
     * proxy issues
     */
    private List<PercentReclassMethod> getPercentReclassMethods() {
        
        // Loads every percent method with its GL and payroll target percentages and the entity,
        // department, account or job code each target refers to.
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                
                StringBuffer sb = new StringBuffer();
                
                sb.append(" from PercentReclassMethod pr ");
                sb.append(" left join fetch pr.glPercentReclassTargetPercentages gprtr ");
                sb.append(" left join fetch gprtr.entity ");
                sb.append(" left join fetch gprtr.departmentCode ");
                sb.append(" left join fetch gprtr.accountCode ");
                sb.append(" left join fetch pr.payrollPercentReclassTargetPercentages pprtr ");
                sb.append(" left join fetch pprtr.entity ");
                sb.append(" left join fetch pprtr.departmentCode ");
                sb.append(" left join fetch pprtr.jobCode ");
                
                Query query = session.createQuery(sb.toString());
                List<PercentReclassMethod> rarList = query.list();  
                
                return new ArrayList(new LinkedHashSet(rarList));
            }
        });
    }
    
    
    /**
     * this call returns all the the reclass adjustment rules
     * associated with the dataSet Type ids passed in
     * @param dataSetTypeIds
     * @return
     */
    private List<ReclassAdjustmentRule> getAllReclassAdjustmentRules(List<Long> dataSetTypeIds) {
        
        final List<Long> idsList = dataSetTypeIds;

        // Fetches only the entity, department and account join collections, fewer than the
        // unfiltered listing, and no dimensions on them.
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                
                StringBuffer sb = new StringBuffer();
                
                sb.append(" from ReclassAdjustmentRule rar ");
                sb.append(" join fetch rar.reclassAdjustmentRuleMethod rarm ");
                sb.append(" left join fetch rarm.reclassAdjustmentMethodEntityJoins ");
                sb.append(" left join fetch rarm.reclassAdjustmentMethodDepartmentJoins ");
                sb.append(" left join fetch rarm.reclassAdjustmentMethodAccountJoins ");
                sb.append(" where rarm.dataSetTypeId IN (:idsList) ");
                
                Query query = session.createQuery(sb.toString());
                
                // Binds the one or two type ids as the IN list.
                query.setParameterList("idsList", idsList);
                
                List<ReclassAdjustmentRule> rarList = query.list();
                
                return new ArrayList(new LinkedHashSet(rarList));
            }
        });
    }    
    
}
