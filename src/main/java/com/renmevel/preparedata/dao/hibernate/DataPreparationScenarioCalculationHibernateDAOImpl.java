/*
 * Reads, saves and deletes data-preparation scenario calculations through Hibernate. Both read
 * paths fetch-join a calculation's scenario, entity and job join collections, along with each
 * join's target object, so callers get loaded graphs. Deletion evicts the calculation from the
 * current session. Then, in a session from getNewSession and within one transaction, it removes
 * its jobs' log rows by native SQL before deleting the calculation itself.
 */
package com.renmevel.preparedata.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.jobprocessing.domain.Job;
import com.renmevel.preparedata.dao.DataPreparationScenarioCalculationDAO;
import com.renmevel.preparedata.domain.DataPreparationScenarioCalculation;
import com.renmevel.preparedata.domain.DataPreparationScenarioCalculationJobJoin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DataPreparationScenarioCalculationHibernateDAOImpl extends AbstractHibernateDao implements
        DataPreparationScenarioCalculationDAO {

    private static Logger log = Logger.getLogger(DataPreparationScenarioCalculationHibernateDAOImpl.class.getName());

    
	@Override
	public Class getDomainClass() {
		return DataPreparationScenarioCalculation.class;
	}

	/**
     * this method returns all Data Preparation scenario calculations 
     * @return
     */
    @Override
    public List<DataPreparationScenarioCalculation> getAllDataPreparationScenarioCalculations() {

        // Fetch-joining three collections returns one row per combination of children, repeating
        // the same calculation instance; for example, 2 scenario joins, 3 entity joins and 1 job
        // join give 6 rows. The LinkedHashSet keeps one entry per calculation in first-seen order.
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                
                StringBuffer sb = new StringBuffer();
                
                sb.append(" from DataPreparationScenarioCalculation dpsc ");
                sb.append(" left join fetch dpsc.dataPreparationScenarioCalculationDataPrepScenarioJoins cdj ");
                sb.append(" left join fetch cdj.calculationJoinObject ");
                				
                sb.append(" left join fetch dpsc.dataPreparationScenarioCalculationEntityJoins cej ");
        		sb.append(" left join fetch cej.calculationJoinObject ");
        		
        		sb.append(" left join fetch dpsc.dataPreparationScenarioCalculationJobJoins cjj ");
        		sb.append(" left join fetch cjj.calculationJoinObject ");
        		                
                Query query = session.createQuery(sb.toString());

                
                List<DataPreparationScenarioCalculation> calcList = query.list();
                
                
                return new ArrayList(new LinkedHashSet(calcList));
            }
        });
    }    
    
    /**
     * This method saves or updates a job join
     * @param dpscjj
     */
    public void storeShortSession(DataPreparationScenarioCalculationJobJoin dpscjj) {

        // Inserts or updates the job join through the template's session.
        getHibernateTemplate().saveOrUpdate(dpscjj);
        
    }

    
    /**
     * This method deletes a calc and the log items of its jobs
     * in a separate session
     */
    @Override
    public void deleteDataPreparationScenarioCalculation(DataPreparationScenarioCalculation dpsCalc) {

        // Job ids are gathered while the calculation is still attached to the current session,
        // before it is evicted.
        List<Job> jobs = dpsCalc.getJobs();

        List<Long>jobIds = new ArrayList<Long>();
        for( Job job : jobs ) {
            
            jobIds.add(job.getObjectId());
            
        }
        
        // Evicting lets the other session take over the calculation without it being attached to
        // two open sessions.
        getSession().evict(dpsCalc);
        
        Session session = getNewSession();

        try {

            // start the transaction, delete the log data and then the calc
            session.beginTransaction();

            // Log rows and the calculation are removed in one transaction, so a failure in either
            // rolls back both.
            deleteCalcLogs(jobIds, session);
            session.delete(dpsCalc);
            
            session.getTransaction().commit();

        } catch (HibernateException e) {
            
            // Only a HibernateException triggers rollback; it is rethrown wrapped with the
            // calculation description.
            session.getTransaction().rollback();
            log.error("delete Data Preparation Scenario Calculation failed:", e);
            throw new HibernateException("Cannot delete Data Preparation Scenario Calculation :" + dpsCalc.getDescription(), e);
        
        } finally {
            // A failure while closing is logged and swallowed, so it cannot hide the commit or the
            // rethrown error.
            try {
                session.close();
            } catch (Exception e) {
                log.info("Exception while closing short session ");
            }
        }
        
        
        
    }    
    
    /**
     * This method returns the calc for given Id
     * @return
     */
    @Override
    public DataPreparationScenarioCalculation getDataPreparationScenarioCalculation(final Long calculationObjectId) {

        // A null id returns null without touching the database.
        if( calculationObjectId == null ) {
            
            return null;
            
        }
        
        return (DataPreparationScenarioCalculation) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                
                StringBuffer sb = new StringBuffer();
                
                sb.append(" from DataPreparationScenarioCalculation dpsc ");
                sb.append(" left join fetch dpsc.dataPreparationScenarioCalculationDataPrepScenarioJoins cdj ");
                sb.append(" left join fetch cdj.calculationJoinObject ");
                				
                sb.append(" left join fetch dpsc.dataPreparationScenarioCalculationEntityJoins cej ");
        		sb.append(" left join fetch cej.calculationJoinObject ");
        		
        		sb.append(" left join fetch dpsc.dataPreparationScenarioCalculationJobJoins cjj ");
        		sb.append(" left join fetch cjj.calculationJoinObject ");
        		
        		sb.append(" where dpsc.objectId = :objectId ");
                
        		log.info("Calc Query By Id is "+sb.toString());
        		
                Query query = session.createQuery(sb.toString());

                query.setLong("objectId", calculationObjectId);
                
                // The fetch-joined rows all carry the same calculation instance, which
                // uniqueResult accepts; no match returns null.
                return query.uniqueResult();
            }
        });
    }
    
    /**
     * Issues one native SQL delete on the log table, binding the id list as an IN parameter; it
     * does nothing when isFilterable rejects the list.
     */
    private void deleteCalcLogs(List<Long> jobIds, Session session) {

        if (isFilterable(jobIds)) {
            String delStmt = " delete from PREPARE_DATA_LOG_ITEM where job_id IN (:jobids) ";
            log.info(" Delete from Log Table Stmt is "+delStmt);
            SQLQuery delLogsQry = session.createSQLQuery(delStmt);
            delLogsQry.setParameterList("jobids", jobIds);
            delLogsQry.executeUpdate();
        }
    }
}
