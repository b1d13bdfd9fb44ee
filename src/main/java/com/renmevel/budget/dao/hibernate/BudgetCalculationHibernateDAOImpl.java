/*
 * Loads budget calculations, flexed budget calculations, every calculation type, and calculation
 * job log entries through HQL run in Hibernate callbacks. The three calculation queries have the
 * same shape. They left-fetch the budget process, the department joins, the entity joins and the
 * job logs in the same query. The rows then pass through a HashSet, because a collection fetch
 * join returns a root object once for each joined row. getDomainClass reports the abstract base
 * type.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.BudgetCalculationDAO;
import com.renmevel.budget.domain.AbstractBudgetCalculation;
import com.renmevel.budget.domain.BudgetCalculation;
import com.renmevel.budget.domain.BudgetCalculationJobJn;
import com.renmevel.budget.domain.FlexedBudgetCalculation;
import com.renmevel.dao.AbstractHibernateDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate Data Access Object for BudgetCalculation domain type and
 * subclasses.
 *
 * This is an implementation of
 * {@link  com.renmevel.budget.dao.BudgetCalculationDAO}
 *
 */
public class BudgetCalculationHibernateDAOImpl extends AbstractHibernateDao implements BudgetCalculationDAO
{
    private static Logger log = Logger.getLogger(BudgetCalculationHibernateDAOImpl.class.getName());

    @Override
    public Class getDomainClass()
    {
        return AbstractBudgetCalculation.class;
    }
    
    /**
     * The HashSet removes repeated root objects but leaves no defined order, so callers cannot
     * rely on the order of the list.
     */
    @Override
    public List<BudgetCalculation> getAllBudgetCalculations() {
    	return (List<BudgetCalculation>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
                sb.append(" from BudgetCalculation b ");
                sb.append(" left join fetch b.budgetProcess bp ");
                sb.append(" left join fetch b.budgetCalculationDepartmentJoins bdj ");
                sb.append(" left join fetch b.budgetCalculationEntityJoins bej ");
                sb.append(" left join fetch b.calculationJobJns bcj ");
                
                Query query = session.createQuery(sb.toString());
                return new ArrayList<BudgetCalculation> (new HashSet(query.list()));
			}
		});
    }
    
    /**
     * Uses the same fetch plan and duplicate removal as getAllBudgetCalculations, restricted to
     * FlexedBudgetCalculation.
     */
    @Override
    public List<FlexedBudgetCalculation> getAllFlexedBudgetCalculations() {
    	return (List<FlexedBudgetCalculation>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
                sb.append(" from FlexedBudgetCalculation b ");
                sb.append(" left join fetch b.budgetProcess bp ");
                sb.append(" left join fetch b.budgetCalculationDepartmentJoins bdj ");
                sb.append(" left join fetch b.budgetCalculationEntityJoins bej ");
                sb.append(" left join fetch b.calculationJobJns bcj ");
                
                Query query = session.createQuery(sb.toString());
                return new ArrayList<FlexedBudgetCalculation> (new HashSet(query.list()));
			}
		});
    }
    
    /**
     * Querying the abstract base makes Hibernate return instances of every mapped subclass, with
     * the same fetch plan and duplicate removal.
     */
    @Override
    public List<AbstractBudgetCalculation> getAllAbstractBudgetCalcations() {
    	return (List<AbstractBudgetCalculation>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
                sb.append(" from AbstractBudgetCalculation b ");
                sb.append(" left join fetch b.budgetProcess bp ");
                sb.append(" left join fetch b.budgetCalculationDepartmentJoins bdj ");
                sb.append(" left join fetch b.budgetCalculationEntityJoins bej ");
                sb.append(" left join fetch b.calculationJobJns bcj ");
                
                Query query = session.createQuery(sb.toString());
                return new ArrayList<AbstractBudgetCalculation> (new HashSet(query.list()));
			}
		});
    }

    /**
     * Inner fetch joins keep only log entries that have both a calculation and a job. The rows are
     * returned as listed, without the HashSet step.
     */
    @Override
    public List<BudgetCalculationJobJn> getAllBudgetCalcationLogs()
    {
        return (List<BudgetCalculationJobJn>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
                sb.append(" from BudgetCalculationJobJn b ");
                sb.append(" join fetch b.budgetCalculation  ");
                sb.append(" join fetch b.job  ");

                Query query = session.createQuery(sb.toString());
                return query.list();
			}
		});
    }

}
