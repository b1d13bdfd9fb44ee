/*
 * Serves data types. The standard ones are loaded once at construction and cached. The reporting
 * list merges that cache with the data set types from a budget DAO, which is looked up by bean
 * name in the Spring context. Data types can also be filtered by category, and the financial set
 * for a data type can be found. setApplicationContext must have run before reporting types are
 * asked for.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.BudgetDAO;
import com.renmevel.common.dao.DataTypeDAO;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DataTypeHibernateDAOImpl extends AbstractHibernateDao implements 
DataTypeDAO,  ApplicationContextAware{

	/**
	 * The bean name looked up in the application context by getAllDataTypesForReporting.
	 */
	private static final String DATA_SET_DAO_NAME = "budgetDAO";
    private static Logger log = Logger.getLogger(DataTypeHibernateDAOImpl.class.getName());
    
    /**
     * This stays null until Spring calls setApplicationContext; getAllDataTypesForReporting
     * dereferences it.
     */
    ApplicationContext appContext = null; 
    
    //Cache to hold the Standard Data Type objects.
    List<DataType> standardDataTypes = new ArrayList<DataType>();
    
	 /**
	  * The session factory has to be set first, because getStandardDataTypes runs through the
	  * Hibernate template. The cache is filled once, so later database changes to the standard
	  * types are not seen.
	  */
	 DataTypeHibernateDAOImpl(SessionFactory sessionFactory)
	 {
	        setSessionFactory(sessionFactory);
	        
	        standardDataTypes = getStandardDataTypes();
	 }
    
	/* @see com.renmevel.dao.AbstractHibernateDao#getDomainClass() */
    @SuppressWarnings("rawtypes")
	public Class getDomainClass()
    {
        return DataType.class;
    }

	
	@Override
	public List<DataType> getAllDataTypesForBudgeting() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DataType> getAllDataTypesForCosting() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The LinkedHashSet keeps the standard types first, then the report types, and drops
	 * duplicates by DataType equality. For example, standard [ACTUAL, BUDGET] plus report types
	 * [BUDGET, X] gives [ACTUAL, BUDGET, X] when the two BUDGET objects are equal.
	 */
	@Override
	public List<DataType> getAllDataTypesForReporting() {
		
		Set<DataType> dataTypesSet = 
			new LinkedHashSet<DataType>();
		
		dataTypesSet.addAll(standardDataTypes);
		
		BudgetDAO budgetDAO = (BudgetDAO)appContext.getBean(DATA_SET_DAO_NAME);
		List<FinancialSet> reportDataSets = budgetDAO.getDataSetsForReporting();
		
		// Each FinancialSet returned by the budget DAO is mapped to its data type.
		Collection<DataType> reportDataTypes =(Collection<DataType>) CollectionUtils.collect(reportDataSets, 
				new Transformer(){

					@Override
					public Object transform(Object arg0) {
						return ((FinancialSet)arg0).getType();
					}
				});
		
		dataTypesSet.addAll(reportDataTypes);
		
		return new ArrayList<DataType>(dataTypesSet);
	}

	/**
	 * Returns the cached list instance itself, so a caller that modifies it changes the cache.
	 */
	@Override
	public List<DataType> getAllStandardDataTypes() {
		return standardDataTypes;
	}

	/**
	 * A list that isFilterable rejects raises IllegalArgumentException. Otherwise each enum's id
	 * is collected and the query matches dataCategory against them with an IN clause.
	 */
	@Override
	public List<DimensionInterface> getAllDataTypesofCategory(List<DataCategoryEnum> category) {
		if(!isFilterable(category))
			throw new IllegalArgumentException(" This method needs a Valid List of DataCategoryEnums ");

		final List<Integer> objectIds = new ArrayList<Integer>();
		for(DataCategoryEnum dcenum: category){
			objectIds.add(dcenum.getId());
		}

		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException{
				StringBuffer sb = new StringBuffer();

				sb = new StringBuffer();
				sb.append(" from DataType dt ");
				sb.append(" where dt.dataCategory in  (:catIds) ");
				log.info("Data Type Query is " + sb.toString());
				Query query = session.createQuery(sb.toString());
				query.setParameterList("catIds", objectIds);
				return query.list();
			}
		});
	}
	
	/**
	 * The data type entity is loaded first and then bound as the parameter, so PersistentBudget
	 * rows are matched on their type association. uniqueResult yields null when no budget has that
	 * type.
	 */
	@Override
	public FinancialSet getFinancialSetByDataType(final Long dataTypeId)
	{
		final DataType dt = (DataType)loadById(dataTypeId);
		
		return (FinancialSet)getHibernateTemplate().execute(
			    new HibernateCallback() {
		            public Object doInHibernate(Session session) throws HibernateException, SQLException {
		            	StringBuffer sb = new StringBuffer();
		            	
		        		sb = new StringBuffer();
		        		sb.append(" from PersistentBudget p ");
		        		sb.append(" where p.type =:dataType ");
		        		Query query = session.createQuery(sb.toString());
		        		query.setParameter("dataType", dt);
		        		
		        		
		                return query.uniqueResult();
		            }
			    });
	}
	
	//NEEDED so We can get a handle to the dataSetDao.
	@Override
	public void setApplicationContext(ApplicationContext appContext)
			throws BeansException {
		this.appContext = appContext;
	}
	
	/**
	 * Selects the data types whose description is one of five fixed names. It is called from the
	 * constructor to fill the cache.
	 */
	private List<DataType> getStandardDataTypes() {
		
		return getHibernateTemplate().executeFind(new HibernateCallback() {
		
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List<String> dataTypeNames = new ArrayList<String>();
				dataTypeNames.add("ACTUAL");
				dataTypeNames.add("BUDGET");
				dataTypeNames.add("FLEXED");
				dataTypeNames.add("ACTUAL RECLASS");
				dataTypeNames.add("BUDGET RECLASS");
				
				
				StringBuffer sb = new StringBuffer();
    			sb = new StringBuffer();
    			sb.append(" from DataType dt ");
    			sb.append(" where dt.description in  (:dtList) ");
    			
    			Query query = session.createQuery(sb.toString());
    			query.setParameterList("dtList", dataTypeNames);
    			return query.list();
			}
		});
	}


}
