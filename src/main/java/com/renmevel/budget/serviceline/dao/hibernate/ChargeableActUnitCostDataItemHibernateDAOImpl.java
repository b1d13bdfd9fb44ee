/*
 * Reads, writes and recalculates per-unit cost rows for chargeable activities, each row tied to a
 * data set, an entity, an activity (which carries its department) and either a cost component or a
 * cost component group. Reads work in one or two steps: native SQL counts rows or picks row ids,
 * then HQL fetches the rows with their values, and rows created but not yet saved in the tracking
 * caches are merged into the result. Activity and department ids are first written to a temporary
 * table on the same connection, so later SQL and stored procedures can join to it. Bulk
 * calculations, deletes and roll-ups run as stored procedures, and most of them report a record
 * count, and usually an error code and message, through trailing out parameters.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.dao.ChargeableActUnitCostDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActUnitCostDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActUnitCostDataItemValue;
import com.renmevel.common.dao.CostComponentV4DAO;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.CostComponentV4;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.dao.cache.CreateDeleteTrackingCache;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * The generic arguments bind the base fact-data DAO to this row type and its value type. Helpers
 * used throughout, such as isFilterable, isNullable, getNewSession, convertToObjIdList and the
 * trackingCaches map, are inherited rather than declared here.
 */
public class ChargeableActUnitCostDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<ChargeableActUnitCostDataItem, ChargeableActUnitCostDataItemValue> implements ChargeableActUnitCostDataItemDAO
{
    private static final Logger LOG = Logger.getLogger(ChargeableActUnitCostDataItemHibernateDAOImpl.class);
    
    /**
     * The DIM_ENUM_ARRAY contains an array of DimensionsEnum instances in a particular order which can be
     * utilised for example for key construction etc. that requires ordering of dimensions 
     */
    public static final DimensionsEnum DIM_ENUM_ARRAY[] =
    {
        DimensionsEnum.ENTITY,
        DimensionsEnum.DEPARTMENT,
        DimensionsEnum.CHARGE_CODE,
        DimensionsEnum.COST_COMPONENT_V4
    };
    
    /**
     * Gives the base class the value rows of an item. For this type they come from
     * getServiceLineDataItemValues.
     */
    @Override
    protected List<ChargeableActUnitCostDataItemValue> getDataItemValues(ChargeableActUnitCostDataItem dataItem)
    {
        return dataItem.getServiceLineDataItemValues();
    }
    
    /**
     * Only unsaved items of this DAO's domain class are handled, meaning items whose object id is
     * still null. Each one is recorded as created in the domain class's tracking cache under its
     * tracking key before saveOrUpdate runs, so later reads can merge it in. An item that already
     * has an id passes through without any write here.
     */
    @Override
    protected  void saveLineItem(ChargeableActUnitCostDataItem item)
    {
        if(item.getObjectId() == null && getDomainClass().isInstance(item))
        {
        	ChargeableActUnitCostDataItem workDataItem = item;
            trackingCaches.get().get(getDomainClass()).addCreated(workDataItem, workDataItem.getTrackingCacheKey());
            getHibernateTemplate().saveOrUpdate(workDataItem);
        }
    }

    /**
     * Records the item as deleted in the tracking cache picked by the item's own runtime class,
     * then deletes it through the Hibernate template. A null item, or an item of another type,
     * does nothing.
     */
    @Override
    protected void deleteLineItem(ChargeableActUnitCostDataItem item)
    {
        if(item != null && getDomainClass().isInstance(item))
        {
        	ChargeableActUnitCostDataItem workDataItem = item;
            trackingCaches.get().get(workDataItem.getClass()).addDeleted(workDataItem, workDataItem.getTrackingCacheKey());
            getHibernateTemplate().delete(workDataItem);
        }
    }
    
    /**
     * The class returned here is the key for the tracking-cache lookup in saveLineItem, and the
     * type tested by isInstance in both saveLineItem and deleteLineItem.
     */
    @Override
    public Class getDomainClass()
    {
        return ChargeableActUnitCostDataItem.class;
    }
    
    /**
     * Unpacks the filter map into typed lists and hands them to getPagedParameterData, which does
     * the paging. The sort order is turned into a field name through
     * FactDataDAO.SortOrder.getIdFieldName. A null sort order stays null, so no order by clause is
     * added.
     */
    @Override
	public List<ChargeableActUnitCostDataItem> getData(List<FinancialSet> financialSets,
													   Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
													   long startIndex,
													   long batchSize,
													   MeasureUnit timeIncrement,
													   FactDataDAO.SortOrder orderDescriptor,
													   String ascDescFlag,
													   String sessionId)
	{		
		// The double casts through a wildcard list only retype the lists at compile time. They do
		// not check the element types, so a wrong element fails only later, when it is used as the
		// target type.
		List<Entity> ents = (List<Entity>)(List<? extends DimensionInterface>)getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY);
        List<DimensionInterface> charges = getDimensionListFromMap(dimsMap, DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> costComponents = getDimensionListFromMap(dimsMap, DimensionsEnum.COST_COMPONENT_V4);
        
        String orderDescriptorStr = (orderDescriptor == null ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor));

        return getPagedParameterData(financialSets, ents, (List<DepartmentCode>)(List<? extends DimensionInterface>)getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT), (List<ChargeableActivity>)(List<? extends DimensionInterface>)charges, (List<CostComponentV4>)(List<? extends DimensionInterface>)costComponents, startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);
        
	}
	
    /**
     * Flattens a list of coordinate arrays into one set per dimension, then fetches through
     * getParameterData every row that matches all four sets at once. Entity, cost component and
     * data set lists must be non-empty. Department and activity lists may be empty.
     */
    @Override
    public List<ChargeableActUnitCostDataItem> getDataByDataSet(List<FinancialSet> finSetList,
                                                                List<DimensionInterface[]> dimensionCombinations,
                                                                MeasureUnit timeIncrement,
                                                                String sessionId)
    {
        List<ChargeableActUnitCostDataItem> retDataItemList = new ArrayList<ChargeableActUnitCostDataItem>();        
        // When isFilterable rejects the combination list, an empty result is returned before any
        // set is built or any query runs.
        if(!isFilterable(dimensionCombinations))
        {
            return retDataItemList;
        }
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> chargeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> costCompSet = new HashSet<DimensionInterface>();
        // Each array feeds all four sets through collectDimSet, one set per dimension, so a member
        // that appears in many combinations is kept only once.
        for(DimensionInterface[] dimensionCombination:dimensionCombinations){
        		collectDimSet(dimensionCombination, DimensionsEnum.ENTITY, entitySet);
        		collectDimSet(dimensionCombination, DimensionsEnum.DEPARTMENT, deptSet);
        		collectDimSet(dimensionCombination, DimensionsEnum.CHARGE_CODE, chargeSet);
        		collectDimSet(dimensionCombination, DimensionsEnum.COST_COMPONENT_V4, costCompSet);
        }         
        // Copying each HashSet into a list drops duplicates, but the resulting order does not
        // follow the order of the input combinations.
        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);        
        List<DimensionInterface> depts = new ArrayList<DimensionInterface>(deptSet);        
        List<DimensionInterface> charges = new ArrayList<DimensionInterface>(chargeSet);        
        List<DimensionInterface> ccList = new ArrayList<DimensionInterface>(costCompSet);
                   
        // Departments and activities are not checked here. When both are empty, the fetch is
        // narrowed by entities, cost components and data sets only.
        if(!isFilterable(entityList) || !isFilterable(costCompSet) || !isFilterable(finSetList))
        {
            // if any of these lists are not populated, return an empty list
            return retDataItemList;
        }
        return getParameterData(finSetList, (List<Entity>)(List<? extends DimensionInterface>)entityList, (List<DepartmentCode>)(List<? extends DimensionInterface>)depts, (List<ChargeableActivity>)(List<? extends DimensionInterface>)charges, (List<CostComponentV4>)(List<? extends DimensionInterface>)ccList, timeIncrement);
    }
    
    /**
     * Returns one page of coordinate arrays instead of loaded rows. Entity and department filters
     * are both required; if either is missing, the result is an empty list and no query runs.
     * Activity and cost component lists are passed on as given and may be empty.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
                                                              Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                              MeasureUnit timeIncrement,
                                                              long startIndex,
                                                              long batchSize,
                                                              FactDataDAO.SortOrder orderDescriptor,
                                                              String ascDescFlag,
                                                              String sessionId, boolean onlyExtractGroup)
    {
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> deptList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> chargeList = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ccList = dimsMap.get(DimensionsEnum.COST_COMPONENT_V4);        
        
        if(isFilterable(entitiesList) && isFilterable(deptList))
        {
            return getDimensionCoordsFromParams(financialSets, entitiesList, deptList, chargeList, ccList, 
                                                                             timeIncrement, startIndex, batchSize);
        } 
        else
        {
            return new ArrayList<DimensionInterface[]>();
        }
    }
    
    /**
     * Counts coordinates for paging with a single native SQL count, run in a fresh session and
     * transaction. If any financial set reports isDataSet, it counts distinct entity and activity
     * pairs in the cost value table and multiplies by the number of requested cost components.
     * Otherwise it counts distinct entity, activity and cost component triples in the parameter
     * table. For example, 40 pairs and 3 cost components give 120. The transaction is committed
     * and the session closed in finally, whether the count succeeds or fails.
     */
    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
            								Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            								MeasureUnit timeIncrement,
            								String sessionId)
    {
        Session session = null;
        BigDecimal retValue = null;
        int countresult = 0;
        try
        {
        	session = getNewSession();
			session.beginTransaction();
			
            List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            List<DimensionInterface> deptList = dimsMap.get(DimensionsEnum.DEPARTMENT); 
            List<DimensionInterface> chargeList = dimsMap.get(DimensionsEnum.CHARGE_CODE);
            List<DimensionInterface> ccList = dimsMap.get(DimensionsEnum.COST_COMPONENT_V4);
            
            if(isFilterable(entitiesList) && isFilterable(deptList))
            {
                // Departments and activities are reduced to their leaf members and converted to
                // their concrete types before the SQL is built. Entities and cost components are
                // used as given.
                List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(deptList), DepartmentCode.class);
                List<ChargeableActivity> charges =  DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(chargeList), ChargeableActivity.class);
                boolean isActual = false;
                List<DataType> dataTypes = new ArrayList<DataType>();
                // A single data set among the financial sets is enough to switch the whole count
                // over to the actual-value table.
                for(FinancialSet finSet : financialSets){
                    if(finSet.isDataSet()){
                    	isActual = true;
                    	break;
                    }
                }
                if(isActual){
	                for(FinancialSet finSet : financialSets){
	                   dataTypes.add(finSet.getType());
	                }
                }
                // populate charge activities in temp table                
                HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(charges),session.connection(), DimensionsEnum.CHARGE_CODE);
                // The builder fills this map with the list behind each named parameter it writes
                // into the SQL. Every entry is bound below by name, so the SQL text and the map
                // must come from the same call.
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveValueCountHQL(financialSets, (List<Entity>)(List<? extends DimensionInterface>)entitiesList, depts, charges, (List<CostComponentV4>)(List<? extends DimensionInterface>)ccList, resultParamMap, isActual);
                 
                SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
                if(!resultParamMap.isEmpty()){
                    for(String param : resultParamMap.keySet()){
                        sqlQuery.setParameterList(param, resultParamMap.get(param));
                    }
                 }
                // The native count is read as a BigDecimal and narrowed to int.
                retValue = (BigDecimal)sqlQuery.uniqueResult();                
                countresult = retValue.intValue();
                // In actual mode the inner select has no cost component column. The pair count is
                // therefore scaled by the size of ccList; for example, 12 pairs and 4 cost
                // components give 48.
                if(isActual) {
                	int costComponentCount = ccList.size();
                	countresult = countresult * costComponentCount;
                }
                return countresult;
            } else{
            	 return 0;
            }
            
        } catch (HibernateException e) {            
            // This return keeps the method compiling. The compiler cannot tell whether the helper
            // call always throws.
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count for unit cost data item", e));  
            return countresult;
        } catch (SQLException e)
		{
			LOG.error("getDimensionCoordinateCount failed :" + e);
			throw new DataSetProcessException("getDimensionCoordinateCount failed:" + e);
		}
		finally{
			if(session != null)
			{
				// Because the commit sits in finally, the transaction is committed before the
				// session closes even when the count has failed.
				session.getTransaction().commit();
				session.close();
			}
		}
    }
  
	/**
	 ****
	 *** These 2 actions are not supported in this dao
	 **/
	@Override
	public List<LightWeightDataItem> getDataByDataSet(	List<FinancialSet> finSetList,
														List<DimensionInterface[]> dimensionCombinations,
														MeasureUnit timeIncrement) 
	{										
		throw new UnsupportedOperationException();	
	}
	
	@Override
	public List<ChargeableActUnitCostDataItem> getDataByDataSet(	List<FinancialSet> finSetList,
																	List<DimensionInterface[]> dimensionCombinations,
																	MeasureUnit timeIncrement,
																	boolean assembleThresholds) 
	{										
		throw new UnsupportedOperationException();	
	}
	
	/**
	 * This method indicates whether upstream services should load the latest persistent value
	 * from the database.  It overrides the default implementation.
	 * @return true if this dao can supply persistent values
	 */
	@Override
	protected boolean needPersistentValue() 
	{
		return false;
	}
		
	/**
	 * This method calculates fixed and variable rate separately for all combination of entity, chargeable activity and cost component
	 * @param srcFinSet
	 * @param sourceDimMap
	 * @param timeIncrement
	 * @param startMonth
	 * @param endMonth
	 * @return a map where key is rate type e.g. fixed rate and variable rate. Its value contains a map where key is 
	 * a rather combination of entity ID, chargeable activity ID and cost component ID and value is the avereage of corresponding monthly rate
	 * 
	 */
	@Override
	public Map<ChargeableActUnitCostDataItem.CostRateType, Map<String,AbstractRate>> calculateRate(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> sourceDimMap, MeasureUnit timeIncrement, Date startMonth, Date endMonth)
	{
		// Works in two passes, each in its own short session. The first pass sums historical
		// volume per entity and activity pair. The second sums fixed and variable cost per pair
		// for each requested cost component. Each rate then pairs one cost sum with the volume of
		// the same pair.
		Map<String,AbstractRate> fixedRateMap = new HashMap<String,AbstractRate>();
		Map<String,AbstractRate> varRateMap = new HashMap<String,AbstractRate>();
		Map<ChargeableActUnitCostDataItem.CostRateType, Map<String,AbstractRate>> result = new HashMap<ChargeableActUnitCostDataItem.CostRateType, Map<String,AbstractRate>>();

		// Entities and departments are reduced to leaves here. Activities and cost components are
		// read as given, and activities are reduced to leaves and typed a few lines below.
		List<DimensionInterface> entities = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.ENTITY));
		List<DimensionInterface> orgCharges = getDimensionListFromMap(sourceDimMap, DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> deptList = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.DEPARTMENT));		
		List<DimensionInterface> costComps = getDimensionListFromMap(sourceDimMap, DimensionsEnum.COST_COMPONENT_V4);
		
		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(deptList),DepartmentCode.class);
		List<ChargeableActivity> charges = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgCharges),ChargeableActivity.class);
		
		// The method needs a source set, entities, cost components, and at least one of
		// departments or activities. With less than that it throws IllegalArgumentException before
		// any session is opened.
		if (srcFinSet==null || !isFilterable(entities) || !isFilterable(costComps) || (!isFilterable(depts) && !isFilterable(charges))){
			throw new IllegalArgumentException("All Dimensions are required for calculations!");
		}
		
		Map<String,List> resultParamMap = new HashMap<String,List>();
		StringBuffer sbVol = getRetrieveVolumeSumQuery((List<Entity>)(List<? extends DimensionInterface>)entities, depts, charges, resultParamMap);
		Map<String,AbstractQuantity> volMap = new HashMap<String, AbstractQuantity>();
	
		// Issue an ad hoc SQL query to get SUM of total volume for the period between start month and end month
		Session shortSession = null;
		try
		{
			shortSession = getNewSession();
			shortSession.beginTransaction();
			
			DataType dt = srcFinSet.getType();

			//populate chargeable activity ids in temp table to be used in subquery
			HibernateQueryUtil.populateIdsInTempTable(extractObjectIds( charges),shortSession.connection(), DimensionsEnum.CHARGE_CODE);
			
			SQLQuery query = shortSession.createSQLQuery(sbVol.toString());
			// The data type of the source set, not the set itself, selects the value rows. The
			// period bounds are inclusive because the SQL uses between.
			query.setLong("data_type_id", dt.getObjectId());
			query.setDate("start_period_value", startMonth);
			query.setDate("end_period_value", endMonth);
			 
			if(resultParamMap!=null && !resultParamMap.isEmpty())
			{
				for(String param : resultParamMap.keySet())
				{
			      query.setParameterList(param, resultParamMap.get(param));
				}
			}
			List<Object[]> objectIdList = (List<Object[]>)query.list();
			// Build a map of chargeable activity quantity with entity ID and chargeable activity id as a unique key
			for (Object[] objIdArr : objectIdList){
				// Native SQL returns numeric ids as BigDecimal, and they are narrowed to long to
				// build keys. For example, entity 101 and activity 2002 give the key "101-2002".
				Long ent = ((BigDecimal)objIdArr[0]).longValue();
				Long chg = ((BigDecimal)objIdArr[1]).longValue();
				
				String volKey = ent+"-"+chg;
				BigDecimal total = (BigDecimal)objIdArr[2];
				
				// A null sum still becomes a quantity, so every returned pair gets an entry in
				// volMap.
				AbstractQuantity chgActVol = createChargeVolumeQuantity(total);
				
				volMap.put(volKey, chgActVol);	
			}
		}
		catch (HibernateException e)
		{
			LOG.error("Could not successfully retrieving summary of historical chargeable volume", e);
			throw e;
		} catch (SQLException e)
		{
			LOG.error("Could not successfully retrieving summary of historical chargeable volume", e);
			throw new DataSetProcessException("Could not successfully retrieving summary of historical chargeable volume:" + e);
		}
		finally{
			if(shortSession != null)
			{
				shortSession.getTransaction().commit();
				shortSession.close();
			}
		}
		 
		// A fresh map is used so that bindings recorded for the volume query are not also set on
		// the cost query.
		resultParamMap = new HashMap<String,List>();
		//indexCCMap maps the order index of each cost component to its object id; the query returns
		//fixed and variable cost columns for every cost component in this order
		Map<String, Long> indexCCMap = new LinkedHashMap<String, Long>();
		// Builds the select list and fills indexCCMap in the order of the cost component list.
		// ccNum is the number of cost component columns in each half of a result row.
		StringBuffer sb = getRetrieveCostSumQuery((List<Entity>)(List<? extends DimensionInterface>)entities, depts, charges, (List<CostComponentV4>)(List<? extends DimensionInterface>)costComps, resultParamMap, indexCCMap);
	
		int ccNum = indexCCMap.size();
		
		int count = 0;
		try
		{
			shortSession = getNewSession();
			shortSession.beginTransaction();
			
			// The activity ids are written again for this new session, because the cost query's
			// subquery reads them on this session's connection.
			HibernateQueryUtil.populateIdsInTempTable(extractObjectIds( charges),shortSession.connection(), DimensionsEnum.CHARGE_CODE);
		
			DataType dt = srcFinSet.getType();
			
			SQLQuery query = shortSession.createSQLQuery(sb.toString());
			query.setLong("data_type_id", dt.getObjectId());
			query.setDate("start_period_value", startMonth);
			query.setDate("end_period_value", endMonth);
			 
			if(resultParamMap!=null && !resultParamMap.isEmpty())
			{
				for(String param : resultParamMap.keySet())
				{
			      query.setParameterList(param, resultParamMap.get(param));
				}
			}
			List<Object[]> objectIdList = (List<Object[]>)query.list();
			
			// Build a map of fixedrate and variable rate with the same key used in the volumeMap
			for (Object[] objIdArr : objectIdList){
				Long ent = ((BigDecimal)objIdArr[0]).longValue();
				Long chg = ((BigDecimal)objIdArr[1]).longValue();
									
				// Each result row is laid out as entity, activity, then ccNum fixed sums, then
				// ccNum variable sums. With three cost components, the fixed sums sit at indexes
				// 2, 3 and 4 and the variable sums at 5, 6 and 7. count restarts at 2 for every
				// row and walks the fixed half, while count+ccNum reads the matching variable
				// column.
				count = 2;
				
				for(String indexKey : indexCCMap.keySet()){
					// Rate keys add the cost component object id to the volume key, for example
					// "101-2002-33". This lets callers look up each component's rate for a given
					// pair.
					String key = ent+"-"+chg+"-"+indexCCMap.get(indexKey);
						
					String volKey = ent+"-"+chg;
					
					BigDecimal fixed = (BigDecimal)objIdArr[count];
					BigDecimal var = (BigDecimal)objIdArr[count+ccNum];
					
					AbstractQuantity fixedQty = createMoneyQuantity(fixed);
					AbstractQuantity varQty = createMoneyQuantity(var);
										
					// If the volume pass returned no row for this pair, the lookup gives null, and
					// that null is what is passed to MoneyPerStatistic.valueOf.
					AbstractQuantity chgActVol = volMap.get(volKey);
					
					// A new MoneyPerStatistic is created for each rate from the same arguments,
					// and valueOf combines the pair's money sum with its volume.
					fixedRateMap.put(key, MoneyPerStatistic.create(new Double(1.0), 6).valueOf(fixedQty, chgActVol));
					varRateMap.put(key, MoneyPerStatistic.create(new Double(1.0), 6).valueOf(varQty, chgActVol));
					count++;
				}
			}
			
			// place both types of rate in the result map
			result.put(ChargeableActUnitCostDataItem.CostRateType.FIXED_RATE, fixedRateMap);
			result.put(ChargeableActUnitCostDataItem.CostRateType.VARIABLE_RATE, varRateMap);
		
		}
		catch (HibernateException e)
		{
			LOG.error("Could not successfully retrieving summary of historical costs", e);
			throw e;
		} catch (SQLException e)
		{
			LOG.error("Could not successfully retrieving summary of historical chargeable volume", e);
			throw new DataSetProcessException("Could not successfully retrieving summary of historical costs" + e);
		}
		finally{
			if(shortSession != null)
			{
				shortSession.getTransaction().commit();
				shortSession.close();
			}
		}
		 
		return result;
	}
	
	/**
	 * This method counts the combinations of entity and chargeable activity that have historical volume
	 * between the start month and the end month
	 * @param srcFinSet
	 * @param sourceDimMap
	 * @param startMonth
	 * @param endMonth
	 * @return the number of entity and chargeable activity combinations
	 */
	@Override
	public int getChargeableActivityVolumeCount(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> sourceDimMap, Date startMonth, Date endMonth)
	{
		List<DimensionInterface> entities = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.ENTITY));
		List<DimensionInterface> orgCharges = getDimensionListFromMap(sourceDimMap, DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> deptList = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.DEPARTMENT));
		
		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(deptList),DepartmentCode.class);
		List<ChargeableActivity> charges = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgCharges),ChargeableActivity.class);
		
		// Unlike calculateRate, no cost components are needed here. The source set, the entities,
		// and at least one of departments or activities are still required.
		if (srcFinSet==null || !isFilterable(entities) || (!isFilterable(depts) && !isFilterable(charges))){
			throw new IllegalArgumentException("All Dimensions are required for calculations!");
		}
		
		Map<String,List> resultParamMap = new HashMap<String,List>();
		// The query wraps a grouped select. The outer count(*) therefore gives the number of
		// entity and activity pairs that have rows in the period, not the number of value rows.
		StringBuffer sbVol = getRetrieveVolumeCountQuery((List<Entity>)(List<? extends DimensionInterface>)entities, depts, charges, resultParamMap);
		
		int countresult = 0;
		// Issue an ad hoc SQL query to get the count of volume rows for the period between start month and end month
		Session shortSession = null;
		try
		{
			shortSession = getNewSession();
			shortSession.beginTransaction();
			
			DataType dt = srcFinSet.getType();

			//populate chargeable activity ids in temp table to be used in subquery
			HibernateQueryUtil.populateIdsInTempTable(extractObjectIds( charges),shortSession.connection(), DimensionsEnum.CHARGE_CODE);
			
			SQLQuery query = shortSession.createSQLQuery(sbVol.toString());
			query.setLong("data_type_id", dt.getObjectId());
			query.setDate("start_period_value", startMonth);
			query.setDate("end_period_value", endMonth);
			 
			if(resultParamMap!=null && !resultParamMap.isEmpty())
			{
				for(String param : resultParamMap.keySet())
				{
			      query.setParameterList(param, resultParamMap.get(param));
				}
			}
			// The count comes back as a BigDecimal and is narrowed to int.
			BigDecimal retValue = (BigDecimal)query.uniqueResult();
            countresult = retValue.intValue();
		}
		catch (HibernateException e)
		{
			LOG.error("Could not successfully retrieving count of historical chargeable volume", e);
			throw e;
		} catch (SQLException e)
		{
			LOG.error("Could not successfully retrieving count of historical chargeable volume", e);
			throw new DataSetProcessException("Could not successfully retrieving count of historical chargeable volume:" + e);
		}
		finally{
			if(shortSession != null)
			{
				shortSession.getTransaction().commit();
				shortSession.close();
			}
		} 
		
		return countresult;
	}
	
	 /**
	  * Builds a new list of object ids in the same order as the input; an empty input gives an
	  * empty list. Each element must implement Persistable, otherwise the loop throws
	  * ClassCastException when it reaches that element, because the list cast itself is unchecked.
	  */
	 private <T> List<Long> extractObjectIds(List<T> baseObjects)
	{
		List<Long> objectIds = new ArrayList<Long>();
		for(Persistable baseObj : (List<? extends Persistable>) baseObjects)
		{
			objectIds.add(baseObj.getObjectId());
		}
		return objectIds;
	}
	
	/**
	 * Runs SVC_LINE_COPY_UTILS.calculate_costs for the target set in a new session, and commits
	 * the connection on success. Fourteen inputs are passed in this order: set id, set type id,
	 * comma-joined entity ids, two literal "-1" strings, comma-joined cost component ids, the
	 * group flag, the assigned cost destination of the current service line process, start and end
	 * dates, two nulls, the session id and the user name. Out parameters 15, 16 and 17 return the
	 * record count, error code and message.
	 */
	@Override
	public Long calculateCost(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, Long startIndex, Long pageSize, MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId)
	{
		Long retCount = 0L;
		String errorMessage="";
		Long errorCode=0L;
		
		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> chargeActs = targetDimMap.get(DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> costComponents = targetDimMap.get(DimensionsEnum.COST_COMPONENT_V4);
		
		// Entities, departments and cost components must be given. Activities are optional, and a
		// missing activity list becomes an empty id list.
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(costComponents)){
			throw new IllegalArgumentException(" Valid Entities, Departments, Cost Components "+ " Need to be passed in ");
		}
		
		// Departments are written as leaves, so a department group is expanded to its members.
		// Entities and activities are passed as given.
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		
		
		List<Long> entityIds = extractObjectIds(entities);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> chargeActIds = new ArrayList<Long>();
		if(chargeActs != null){
		   chargeActIds = extractObjectIds(chargeActs);
		}
		List<Long> costCompIds = extractObjectIds(costComponents);
		
		ServiceLineProcess sp = DimensionInterfaceUtil.getCurrentServiceLineProcess();
		
		String procedure = "SVC_LINE_COPY_UTILS.calculate_costs";
		 
		List<Object> params = new ArrayList<Object>();
		params.add(budgetScenario.getObjectId());
		params.add(budgetScenario.getType().getObjectId());
		params.add(StringUtils.join(entityIds.iterator(),","));
		params.add("-1");
		params.add("-1");
		params.add(StringUtils.join(costCompIds.iterator(),","));
		
		// Only the first cost component is checked. The whole list is therefore treated as groups
		// (flag 1) or as single components (flag 0).
		if(costComponents.get(0).isGroup()){
			params.add(1L);
		} else {
			params.add(0L);
		}

		params.add(sp.getAssignedCostDestination().getObjectId());
		params.add(startDate);
		params.add(endDate);
		params.add(null);
		params.add(null);
		params.add(sessionId);
		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		
		Session session = null;
		CallableStatement callableStatement = null;

		long recordCount = 0;
		
		try
		{
			 session = getNewSession();
			 
			 Connection conn = session.connection();
			 
			 // The order of steps matters. The temp table is cleared, then activity and department
			 // ids are written with the variant that keeps rows after a commit, and only then is
			 // the procedure called. Neither departments nor activities are among its arguments,
			 // so they reach it only through this table.
			 HibernateQueryUtil.clearTempTable(conn, "T");
			 
			 HibernateQueryUtil.populateIdsInTempTablePreserveAfterCommit(chargeActIds,conn, DimensionsEnum.CHARGE_CODE);
			 HibernateQueryUtil.populateIdsInTempTablePreserveAfterCommit(departmentIds,conn, DimensionsEnum.DEPARTMENT);
			 
			 // The statement is built for params.size()+3 placeholders: all the inputs, followed
			 // by three out parameters.
			 callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
			
			 LOG.info("---------------SVC_LINE_COPY_UTILS.calculate_costs  Start --------------------------");
			
			 HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			
			 // Register output params: record count, error code, error message
			 callableStatement.registerOutParameter(params.size()+1, java.sql.Types.BIGINT);
			 callableStatement.registerOutParameter(params.size() + 2,java.sql.Types.BIGINT);
			 callableStatement.registerOutParameter(params.size() + 3,java.sql.Types.VARCHAR);
			 
			 callableStatement.executeUpdate();
			
			 retCount = callableStatement.getLong(params.size() + 1);
			 errorCode = callableStatement.getLong(params.size() + 2);
			 errorMessage = callableStatement.getString(params.size() + 3);
			 
			// An error code of -1 becomes a DataSetProcessException carrying the procedure's
			// message. Any other code is treated as success, and the count is returned.
			if (errorCode.longValue() == -1) {
				LOG.error("Error During SVC_LINE_COPY_UTILS.calculate_costs "
						+ errorMessage);
				throw new DataSetProcessException("SVC_LINE_COPY_UTILS.calculate_costs failed " + errorMessage);
			}				
			 
			 
			 LOG.info("---------------Total Records Calculated = " + retCount);
			 
			 LOG.info("---------------SVC_LINE_COPY_UTILS.calculate_costs End --------------------------");
			
			 // No Hibernate transaction is begun in this method. The commit on the raw connection
			 // is what makes the procedure's writes permanent.
			 conn.commit();
			 callableStatement.clearParameters();
		} catch (SQLException e)
		{
			LOG.error("calculate_costs failed :" + procedure,e);
			throw new DataSetProcessException("calculate_costs failed:" + procedure,e);
		}
		finally
		{
            try
            {
                // Closing happens inside a try whose catch discards any exception. A failure while
                // closing therefore never replaces the method's result or the exception it is
                // already throwing.
                callableStatement.close();
                if (session!=null) session.close();
            }
            catch (Exception e)
            {
                // silent closure
            }
        }
		
		return retCount;
	}
	
	
	/**
	 * Runs SVC_LINE_COPY_UTILS.delete_costs_per_unit with eight inputs: set id, set type id,
	 * comma-joined entity ids, start and end dates as java.sql.Date, two nulls and the session id.
	 * Out parameters 9 to 11 return the count, error code and message. Departments and activities
	 * reach the procedure only through the temp table, which is cleared and refilled first, as in
	 * calculateCost.
	 */
	public Long deleteCostPerUnit(FinancialSet targetDataSet, Map<DimensionsEnum,List<DimensionInterface>> targetDimMap, Long startIndex, Long pageSize, 
							   MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId)
	{
		Long retCount = 0L;
		String errorMessage="";
		Long errorCode=0L;
		
		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> chargeActs = targetDimMap.get(DimensionsEnum.CHARGE_CODE);
		
		// Entities and departments are required. Cost components are not passed to this procedure.
		if (!isFilterable(entities) || !isFilterable(departments))
		{
			throw new IllegalArgumentException(" Valid Entities, Departments "+ " Need to be passed in ");
		}
		
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		
		List<Long> entityIds = extractObjectIds(entities);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> chargeActIds = new ArrayList<Long>();
		
		if (chargeActs != null)
		{
		   chargeActIds = extractObjectIds(chargeActs);
		}
		
		DimensionInterfaceUtil.getCurrentServiceLineProcess();
		
		String procedure = "SVC_LINE_COPY_UTILS.delete_costs_per_unit";
		 
		List<Object> params = new ArrayList<Object>();
		params.add(budgetScenario.getObjectId());
		params.add(budgetScenario.getType().getObjectId());
		params.add(StringUtils.join(entityIds.iterator(), ","));
		// Each java.util.Date is rewrapped as a java.sql.Date built from its millisecond time
		// before it is bound.
		params.add(new java.sql.Date(startDate.getTime()));
		params.add(new java.sql.Date(endDate.getTime()));
		params.add(null);
		params.add(null);
		params.add(sessionId);
		

		Session session = null;
		CallableStatement callableStatement = null;
		
		long recordCount = 0L;
		
		try
		{
			 session = getNewSession();
			 
			 Connection conn = session.connection();
			 
			 HibernateQueryUtil.clearTempTable(conn, "T");
			 
			 HibernateQueryUtil.populateIdsInTempTablePreserveAfterCommit(chargeActIds,conn, DimensionsEnum.CHARGE_CODE);
			 HibernateQueryUtil.populateIdsInTempTablePreserveAfterCommit(departmentIds,conn, DimensionsEnum.DEPARTMENT);
			  
			 callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
			
			 LOG.info("---------------SVC_LINE_COPY_UTILS.delete_costs_per_unit  Start --------------------------");
			
			 HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			
			 // Register output params: record count, error code, error message
			 callableStatement.registerOutParameter(params.size()+1, java.sql.Types.BIGINT);
			 callableStatement.registerOutParameter(params.size() + 2,java.sql.Types.BIGINT);
			 callableStatement.registerOutParameter(params.size() + 3,java.sql.Types.VARCHAR);
			 
			 callableStatement.executeUpdate();
			
			 retCount = callableStatement.getLong(params.size() + 1);
			 errorCode = callableStatement.getLong(params.size() + 2);
			 errorMessage = callableStatement.getString(params.size() + 3);
			 
			// As in calculateCost, an error code of -1 fails the call, and the procedure's message
			// goes into the exception.
			if (errorCode.longValue() == -1) {
				LOG.error("Error During SVC_LINE_COPY_UTILS.delete_costs_per_unit "
						+ errorMessage);
				throw new DataSetProcessException("SVC_LINE_COPY_UTILS.delete_costs_per_unit failed " + errorMessage);
			}				
			 
			 
			 LOG.info("---------------Total Records Deleted = " + retCount);
			 
			 LOG.info("---------------SVC_LINE_COPY_UTILS.delete_costs_per_unit End --------------------------");
			
			 callableStatement.clearParameters();
		} catch (SQLException e)
		{
			LOG.error("delete_costs_per_unit failed :" + procedure,e);
			throw new DataSetProcessException("delete_costs_per_unit failed:" + procedure);
		}
		finally
		{
            try
            {
                callableStatement.close();
                if (session!=null) session.close();
            }
            catch (Exception e)
            {
                // silent closure
            }
        }
		
		return retCount;
	}

	/**
	 * Passes a source set and period together with a target set and period to
	 * SVC_LINE_COPY_UTILS.calculate_costs_per_unit. There are fifteen inputs: source id and type
	 * id, target id and type id, entity ids, cost component ids, group flag, assigned cost
	 * destination, source start and end, target start and end, two nulls, and the session id. Out
	 * parameters 16 to 18 return the count, error code and message.
	 */
	public Long calculateCostPerUnit(FinancialSet targetDataSet, 
								  FinancialSet sourceDataSet, 
								  Map<DimensionsEnum,List<DimensionInterface>> targetDimMap, 
								  Long startIndex, Long pageSize, 
								  MeasureUnit timeIncrement, Date sourceStartDate, Date sourceEndDate, Date targetStartDate, Date targetEndDate, String sessionId)
	{
		Long retCount = 0L;
		String errorMessage="";
		Long errorCode=0L;
		
		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> chargeActs = targetDimMap.get(DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> costComponents = targetDimMap.get(DimensionsEnum.COST_COMPONENT_V4);
		
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(costComponents))
		{
			throw new IllegalArgumentException(" Valid Entities, Departments, Cost Components "+ " Need to be passed in ");
		}
		
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		
		List<Long> entityIds = extractObjectIds(entities);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> chargeActIds = new ArrayList<Long>();
		
		if (chargeActs != null)
		{
		   chargeActIds = extractObjectIds(chargeActs);
		}
		
		List<Long> costCompIds = extractObjectIds(costComponents);
		
		ServiceLineProcess sp = DimensionInterfaceUtil.getCurrentServiceLineProcess();
		
		String procedure = "SVC_LINE_COPY_UTILS.calculate_costs_per_unit";
		 
		List<Object> params = new ArrayList<Object>();
		
		// Both sets must be PersistentBudget instances. A null source set passes the cast but
		// fails at getObjectId.
		params.add(((PersistentBudget)sourceDataSet).getObjectId());
		params.add(((PersistentBudget)sourceDataSet).getType().getObjectId());
		params.add(budgetScenario.getObjectId());
		params.add(budgetScenario.getType().getObjectId());
		params.add(StringUtils.join(entityIds.iterator(),","));
		params.add(StringUtils.join(costCompIds.iterator(),","));
		
		// The group flag depends on the first cost component only, as in the other procedures.
		if (costComponents.get(0).isGroup())
		{
			params.add(1L);
		} 
		else 
		{
			params.add(0L);
		}

		params.add(sp.getAssignedCostDestination().getObjectId());
		params.add(new java.sql.Date(sourceStartDate.getTime()));
		params.add(new java.sql.Date(sourceEndDate.getTime()));
		params.add(new java.sql.Date(targetStartDate.getTime()));
		params.add(new java.sql.Date(targetEndDate.getTime()));
		params.add(null);
		params.add(null);
		params.add(sessionId);
		

		Session session = null;
		CallableStatement callableStatement = null;
		
		long recordCount = 0L;
		
		try
		{
			 session = getNewSession();
			 
			 Connection conn = session.connection();
			 
			 HibernateQueryUtil.clearTempTable(conn, "T");
			 
			 HibernateQueryUtil.populateIdsInTempTablePreserveAfterCommit(chargeActIds,conn, DimensionsEnum.CHARGE_CODE);
			 HibernateQueryUtil.populateIdsInTempTablePreserveAfterCommit(departmentIds,conn, DimensionsEnum.DEPARTMENT);
			  
			 callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
			
			 LOG.info("---------------SVC_LINE_COPY_UTILS.calculate_costs_per_unit  Start --------------------------");
			
			 HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			
			 // Register output params: record count, error code, error message
			 callableStatement.registerOutParameter(params.size()+1, java.sql.Types.BIGINT);
			 callableStatement.registerOutParameter(params.size() + 2,java.sql.Types.BIGINT);
			 callableStatement.registerOutParameter(params.size() + 3,java.sql.Types.VARCHAR);
			 
			 callableStatement.executeUpdate();
			
			 retCount = callableStatement.getLong(params.size() + 1);
			 errorCode = callableStatement.getLong(params.size() + 2);
			 errorMessage = callableStatement.getString(params.size() + 3);
			 
			if (errorCode.longValue() == -1) {
				LOG.error("Error During SVC_LINE_COPY_UTILS.calculate_costs_per_unit "
						+ errorMessage);
				throw new DataSetProcessException("SVC_LINE_COPY_UTILS.calculate_costs_per_unit failed " + errorMessage);
			}				
			 
			 
			 LOG.info("---------------Total Records Calculated = " + retCount);
			 
			 LOG.info("---------------SVC_LINE_COPY_UTILS.calculate_costs_per_unit End --------------------------");
			
			 callableStatement.clearParameters();
		} catch (SQLException e)
		{
			LOG.error("calculate_costs_per_unit failed :" + procedure,e);
			throw new DataSetProcessException("calculate_costs_per_unit failed:" + procedure,e);
		}
		finally
		{
            try
            {
                callableStatement.close();
                if (session!=null) session.close();
            }
            catch (Exception e)
            {
                // silent closure
            }
        }
		
		return retCount;
	}
	
	/**
	 * Passes the fixed and variable values found in valueMap to
	 * SVC_LINE_COPY_UTILS.enter_costs_per_unit for the target set and period. There are thirteen
	 * inputs, and out parameters 14 to 16 return the count, error code and message. Unlike its
	 * sibling methods, this one runs inside a Hibernate transaction that is committed on success
	 * and rolled back on any exception.
	 */
	public Long enterCostPerUnit(FinancialSet targetDataSet, 
		      				  Map<DimensionsEnum,List<DimensionInterface>> targetDimMap, 
		      				  Long startIndex, Long pageSize, 
		      				  MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, String sessionId, Map<String, Object> valueMap)
	{
		Long retCount = 0L;
		String errorMessage="";
		Long errorCode=0L;
		
		// Reads the keys "fixedCost" and "variableCost". A missing key gives null, which is passed
		// on as is, while a value of another type fails the Double cast before any session is
		// opened.
		Double fixedCostPerUnit = (Double)valueMap.get("fixedCost");
		Double variableCostPerUnit = (Double)valueMap.get("variableCost");
		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> chargeActs = targetDimMap.get(DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> costComponents = targetDimMap.get(DimensionsEnum.COST_COMPONENT_V4);
		
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(costComponents))
		{
			throw new IllegalArgumentException(" Valid Entities, Departments, Cost Components "+ " Need to be passed in ");
		}
		
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		
		List<Long> entityIds = extractObjectIds(entities);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> chargeActIds = new ArrayList<Long>();
		
		if (chargeActs != null)
		{
		   chargeActIds = extractObjectIds(chargeActs);
		}
		
		List<Long> costCompIds = extractObjectIds(costComponents);
		
		ServiceLineProcess sp = DimensionInterfaceUtil.getCurrentServiceLineProcess();
		
		String procedure = "SVC_LINE_COPY_UTILS.enter_costs_per_unit";
		 
		List<Object> params = new ArrayList<Object>();
		params.add(budgetScenario.getObjectId());
		params.add(budgetScenario.getType().getObjectId());
		params.add(StringUtils.join(entityIds.iterator(),","));
		params.add(StringUtils.join(costCompIds.iterator(),","));
		
		if(costComponents.get(0).isGroup())
		{
			params.add(1L);
		} 
		else 
		{
			params.add(0L);
		}

		params.add(sp.getAssignedCostDestination().getObjectId());
		params.add(new java.sql.Date(targetStartDate.getTime()));
		params.add(new java.sql.Date(targetEndDate.getTime()));
		params.add(fixedCostPerUnit);
		params.add(variableCostPerUnit);
		params.add(null);
		params.add(null);
		params.add(sessionId);

		Session session = null;
		CallableStatement callableStatement = null;
		
		long recordCount = 0L;
		
		try
		{
			 session = getNewSession();
			 session.beginTransaction();
			 
			 Connection conn = session.connection();
			  
			 // Here the plain temp table insert is used, inside the transaction begun above, and
			 // the table is not cleared first.
			 HibernateQueryUtil.populateIdsInTempTable(chargeActIds,conn, DimensionsEnum.CHARGE_CODE);
			 HibernateQueryUtil.populateIdsInTempTable(departmentIds,conn, DimensionsEnum.DEPARTMENT);
			  
			 callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
			
			 LOG.info("---------------SVC_LINE_COPY_UTILS.enter_costs_per_unit  Start --------------------------");
			
			 HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			
			 // Register output params: record count, error code, error message
			 callableStatement.registerOutParameter(params.size()+1, java.sql.Types.BIGINT);
			 callableStatement.registerOutParameter(params.size() + 2,java.sql.Types.BIGINT);
			 callableStatement.registerOutParameter(params.size() + 3,java.sql.Types.VARCHAR);
			 
			 callableStatement.executeUpdate();
			
			 // An error code of -1 from the procedure is treated as failure, as in the sibling
			 // procedures.
			 retCount = callableStatement.getLong(params.size() + 1);
			 errorCode = callableStatement.getLong(params.size() + 2);
			 errorMessage = callableStatement.getString(params.size() + 3);
			 
			if (errorCode.longValue() == -1) {
				LOG.error("Error During SVC_LINE_COPY_UTILS.enter_costs_per_unit "
						+ errorMessage);
				throw new DataSetProcessException("SVC_LINE_COPY_UTILS.enter_costs_per_unit failed " + errorMessage);
			}
			 
			 LOG.info("---------------Total Records Entered = " + retCount);
			 
			 LOG.info("---------------SVC_LINE_COPY_UTILS.enter_costs_per_unit End --------------------------");
			
			 callableStatement.clearParameters();
			 
			 session.getTransaction().commit();
		} 
		catch(Exception e)
		{
			session.getTransaction().rollback();
			LOG.error("enter_costs_per_unit failed :" + e.getMessage(), e);
			throw new DataSetProcessException("enter_costs_per_unit failed:" + procedure,e);
		} 
		finally
		{
            try
            {
                callableStatement.close();
                if (session!=null) session.close();
            }
            catch (Exception e)
            {
                // silent closure
            }
        }
		
		return retCount;
	}

	/**
	 * Gets the required ChargeableActUnitCostDataItem items
	 * 
	 * @param financialSets  budgetId values
	 * @param entities ID values
	 * @param dimsMap map containing all dimensions mapped to filter values
	 * @param timeIncrement time increment of the data
	 */
	@Override
	public List<ChargeableActUnitCostDataItem> getLineItems(List<FinancialSet> financialSets, List<Entity> entities, Map<DimensionsEnum,List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement)
	{
		List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> charges = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ccList = dimsMap.get(DimensionsEnum.COST_COMPONENT_V4);
        
		// An empty result is returned without a query only when isNullable flags the main lists
		// and no department or activity filter is present. In every other case getParameterData
		// decides, and it makes its own isNullable check.
		if(isNullable(financialSets, entities, ccList) && 
			(depts==null || depts.isEmpty()) && (charges==null || charges.isEmpty()))
		{
			return new ArrayList<ChargeableActUnitCostDataItem>();
		}
		return getParameterData(financialSets, entities, (List<DepartmentCode>)(List<? extends DimensionInterface>)depts, (List<ChargeableActivity>)(List<? extends DimensionInterface>)charges, (List<CostComponentV4>)(List<? extends DimensionInterface>)ccList, timeIncrement);		
	}
	
	/**
	 * Gets the requested range of ChargeableActUnitCostDataItem items
	 * 
	 * @param financialSets  budgetId values
	 * @param entities ID values
	 * @param depts departments to filter by when no chargeable activities are given
	 * @param charges chargeable activities to filter by
	 * @param costComps cost components to filter by
	 * @param startIndex index of the first chargeableactivity cost data item to retrieve
	 * @param batchSize maximum number of chargeableactivity cost data items to retrieve
	 * @param orderDescriptor field to order by
	 * @param ascDescFlag order direction
	 * @param timeIncrement time increment of the data
	 */
    private List<ChargeableActUnitCostDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities, List<DepartmentCode> depts,  List<ChargeableActivity> charges, List<CostComponentV4> costComps, final long startIndex, final long batchSize, final String orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement)
    {
		// Paging runs in two steps. First, a native query over the parameter table collects
		// matching row ids in a short session, joining the activity temp table when activities are
		// given. Then an HQL fetch loads only those ids with their values, ordered and windowed by
		// startIndex and batchSize.
		if(isNullable(financialSets, entities, costComps))
		{
			return new ArrayList<ChargeableActUnitCostDataItem>();
		}
		Session shortSession = null;
		shortSession = getNewSession();
		shortSession.beginTransaction();
		List objectIdList = new ArrayList();
		StringBuffer sb = new StringBuffer();
		Map<String,List> resultParamMap = new HashMap<String,List>();				
		// The first cost component decides whether filters match group ids or component ids. The
		// value is copied into a final local so that the anonymous callback below can read it.
		boolean costCompIsGroup = false;
		if(isFilterable(costComps) && costComps.get(0).isGroup()){
			costCompIsGroup = true;
		}
		final boolean isGroup = costCompIsGroup;
		try
		{
			// The temp table is filled only when activities are given, under the same condition
			// that adds the objectid_holder subquery below.
			if(isFilterable(charges)){
				HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(charges),shortSession.connection(), DimensionsEnum.CHARGE_CODE);
			}
			sb.append(" select slpi.OBJECTID from SVC_LINE_COST_PARAM_ITEM slpi, CHARGEABLEACTIVITY_V ca where ");
			sb.append(" slpi.chargeableactivity_id = ca.objectid ");
			sb.append(" and ");
			sb.append(HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)entities), " slpi.ENTITY_ID in (:entities) ", resultParamMap));
			// Departments filter through the activity view only when no activities are given. When
			// activities are given, the activity ids already fix the departments.
			if(!isFilterable(charges) && isFilterable(depts)){
				sb.append(" and ");
				String inStatement = " ca.department_id in  (:depts) ";
				String resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
				sb.append(resultHql);
			}
			 if(isFilterable(charges)){
	            	sb.append(" AND ");
	            	sb.append(" slpi.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
			 }
			 sb.append(" AND ");
			 sb.append(HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)financialSets), " slpi.DATA_SET_ID in (:financialSets) ", resultParamMap));
			if(isFilterable(costComps))
			{
				String inStatement = "";
				sb.append(" and ");
				// A group filter matches cost_component_group_id and a single filter matches
				// cost_Component_id. Both are bound to the same :costComponents name.
				if(isGroup){
					inStatement = " slpi.cost_component_group_id in (:costComponents) ";
				}else{
					inStatement = " slpi.cost_Component_id in (:costComponents) ";
				}
				String resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)costComps), inStatement, resultParamMap);
				sb.append(resultHql);
		     }
			
			SQLQuery query = shortSession.createSQLQuery(sb.toString());
			// Every name that the split helper recorded is bound here. The SQL text and the map
			// were built by the same calls, so they agree.
			for(String param : resultParamMap.keySet())
			{
				query.setParameterList(param, resultParamMap.get(param));
			}
	         
			objectIdList.addAll(query.list());
		} catch (HibernateException e)
		{
			LOG.error("\"Could not get objectIds of ChargeableActivity Cost Items  :", e);
			// A HibernateException goes through the exception helper. A SQLException raised while
			// filling the temp table is wrapped in a DataSetProcessException.
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectIds of ChargeableActivity Cost Items ", e));
		} catch (SQLException e)
		{
			LOG.error("Could not get objectids of ChargeableActivity Cost Items :", e);
			throw new DataSetProcessException("could not get objectids of CharegableActivityIds cost items :" + e);
		}
		finally{
			// The short session's transaction is committed and the session closed before the
			// second step, which runs through the Hibernate template instead.
			if(shortSession != null)
			{
				shortSession.getTransaction().commit();
				shortSession.close();
			}
		}
		ArrayList<Long> oids = new ArrayList<Long>();
		for(Object oid :objectIdList)
		{
			// Native SQL returns ids as BigDecimal, and each is turned into a Long for the HQL id
			// filter.
			oids.add(((BigDecimal)oid).longValue());
		}
		// With no ids the fetch is skipped. The empty list still goes through the same
		// tracking-cache synchronization as a non-empty result would, and it is that list that is
		// returned.
		if(!isFilterable(oids))
		{
			List<ChargeableActUnitCostDataItem> emptyList = new ArrayList<ChargeableActUnitCostDataItem>();
			if(charges==null || charges.isEmpty()){
				synchronizeResultSetWithoutCharge(financialSets, entities, depts, costComps,emptyList);
			} else{
				List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, depts, charges, costComps);
				synchronizeResultSet(ChargeableActUnitCostDataItem.class, emptyList, dims, ChargeableActUnitCostDataItem.DIM_ENUM_SEQ_ARRAY);
			}
			return emptyList;
		}		
        return (List<ChargeableActUnitCostDataItem>)getHibernateTemplate().executeFind(new HibernateCallback()
        {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Map<String,List> resultParamMap = new HashMap<String,List>();				
                StringBuffer sb = getRetrieveDataItemHQLTempTable(oids,isGroup,resultParamMap);
                // orderDescriptor is appended as a field of alias g, and ascDescFlag is appended
                // in lower case. ascDescFlag must therefore be non-null whenever an order is
                // given.
                if (orderDescriptor != null)
                {
                    sb.append(" order by g.");
                    sb.append(orderDescriptor);
                    sb.append(" ");
                    sb.append(ascDescFlag.toLowerCase());
                }
                Query query = session.createQuery(sb.toString());
                
                // A negative startIndex or batchSize turns paging off, and every matching row is
                // returned.
                if( startIndex > -1 && batchSize > -1 )
                {
                    query.setFirstResult((int)startIndex);
                    query.setMaxResults((int)batchSize); 
                }
                
                LOG.info(" QUERY LOG: service line[cost per unit] Parameter Query is "+ sb.toString());
                
                if(resultParamMap!=null && !resultParamMap.isEmpty()){
    				for(String param : resultParamMap.keySet()){
    			      query.setParameterList(param, resultParamMap.get(param));
    				}
    			}
                
                List<ChargeableActUnitCostDataItem> list = query.list();
                // A fetch join over the value collection repeats an item once for each of its
                // value rows. The LinkedHashSet removes these repeats while keeping the order the
                // query returned.
                List<ChargeableActUnitCostDataItem> finalList = new ArrayList<ChargeableActUnitCostDataItem>(new LinkedHashSet<ChargeableActUnitCostDataItem>(list));
                LOG.info("=================Size of results is "+finalList.size());
                // With no activity filter, activities are derived from cached created items in the
                // given departments. With activity filters, the sets for financial sets, entities,
                // activities and cost components go to synchronizeResultSet in DIM_ENUM_SEQ_ARRAY
                // order.
                if(charges==null || charges.isEmpty()){
                	synchronizeResultSetWithoutCharge(financialSets, entities, depts, costComps,finalList);
                } else{
                	List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, depts, charges, costComps);
                	synchronizeResultSet(ChargeableActUnitCostDataItem.class, finalList, dims, ChargeableActUnitCostDataItem.DIM_ENUM_SEQ_ARRAY);
                }
                LOG.info("=================after sync,  Size of results is "+finalList.size());
                return finalList;
            }
            
        });
    }
	
	
	/**
	 * The unpaged counterpart of getPagedParameterData. It runs one HQL fetch filtered by the
	 * given lists, orders by entity, department and activity, removes repeated items, and
	 * synchronizes with the tracking cache by the same two paths.
	 */
	private List<ChargeableActUnitCostDataItem> getParameterData(final List<FinancialSet> financialSets, final List<Entity> entities,  List<DepartmentCode> depts,  List<ChargeableActivity> charges, List<CostComponentV4> costComps, final MeasureUnit timeIncrement)
	{
		if(isNullable(financialSets, entities, costComps))
		{
			return new ArrayList<ChargeableActUnitCostDataItem>();
		}
        return (List<ChargeableActUnitCostDataItem>)getHibernateTemplate().executeFind(new HibernateCallback()
        {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                // construct query
                Map<String,List> resultParamMap = new HashMap<String,List>();
                StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, depts, charges, costComps, resultParamMap);                        
                // Ordering happens before deduplication, so the LinkedHashSet keeps the first row
                // of each item in entity, department and activity order.
                sb.append(" order by g.entityId, ch.departmentCodeId, ch.objectId ");

                Query query = session.createQuery(sb.toString());            
                
                LOG.info(" QUERY LOG: chargeable act unit cost Parameter Query is "+ sb.toString());
                
                if(resultParamMap!=null && !resultParamMap.isEmpty()){
    				for(String param : resultParamMap.keySet()){
    			      query.setParameterList(param, resultParamMap.get(param));
    				}
    			}
                
                List<ChargeableActUnitCostDataItem> list = query.list();
                List<ChargeableActUnitCostDataItem> finalList = new ArrayList<ChargeableActUnitCostDataItem>(new LinkedHashSet<ChargeableActUnitCostDataItem>(list));
                LOG.info("=================Size of results is "+finalList.size());
                if(charges==null || charges.isEmpty()){
                	synchronizeResultSetWithoutCharge(financialSets, entities, depts, costComps,finalList);
                } else{
                	List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, depts, charges, costComps);
                	synchronizeResultSet(ChargeableActUnitCostDataItem.class, finalList, dims, ChargeableActUnitCostDataItem.DIM_ENUM_SEQ_ARRAY);
                }
                LOG.info("=================after sync,  Size of results is "+finalList.size());
                return finalList;
            }
            
        });
    }
	
	/**
	 * Builds coordinate arrays for one page without loading any value rows. On the first page
	 * only, it then appends matching items from the tracking cache's created list.
	 */
	private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> financialSets, List<DimensionInterface> entities,  List<DimensionInterface> depts,  List<DimensionInterface> charges, List<DimensionInterface> costComps, 
            MeasureUnit timeIncrement, long startIndex, long batchSize)
	{
		// The session obtained here is used for a read-only HQL query with no transaction started,
		// and is closed before this method returns.
		Session shortSession = getNewSession();
		try {
		
		// Activities and departments are reduced to leaves and typed. Entities and cost components
		// are used as given, both in the HQL and in the cache filter below.
		List<ChargeableActivity> chargeList  = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(charges),ChargeableActivity.class);
		List<DepartmentCode> deptList  = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(depts),DepartmentCode.class);
		
		Map<String,List> resultParamMap = new HashMap<String,List>();
		
		StringBuffer sb = getRetrieveDataItemDimIdsHQL(financialSets, (List<Entity>)(List<? extends DimensionInterface>)entities, deptList, chargeList, (List<CostComponentV4>)(List<? extends DimensionInterface>)costComps, resultParamMap);
		Query query = shortSession.createQuery(sb.toString());
		
		 if( startIndex > -1 && batchSize > -1 )
         {
             query.setFirstResult((int)startIndex);
             query.setMaxResults((int)batchSize);                    
         }
         
        if(!resultParamMap.isEmpty()){
            for(String param : resultParamMap.keySet()){
               query.setParameterList(param, resultParamMap.get(param));
            }
         }	
        // Each row holds four values in the select's order: the Long entity id, the Long
        // department id, the activity object and the cost component object.
        List<Object[]> objectIdList = (List<Object[]>)query.list();
        
        List<Object[]> objectList = new ArrayList<Object[]>();
        for(Object[] objIdArr : objectIdList)
          {
			// Each array follows DIM_ENUM_ARRAY. The entity is looked up by id through
			// LongSessionUtil, the department through GlobalDimensionManager, and the activity and
			// cost component come as mapped objects from the query.
			Object[] objArr = new Object[4];
			objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long)objIdArr[0], DimensionsEnum.ENTITY);
			objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
			objArr[2] = (ChargeableActivity)objIdArr[2];
			objArr[3] = (CostComponentV4)objIdArr[3];
			objectList.add(objArr);
		}
			
		// DimensionUtil.convertToCoords turns the four-value rows into coordinate arrays, and the
		// cached items appended below use the same order.
		List<DimensionInterface[]> dimCoordList = DimensionUtil.convertToCoords(objectList);
		// Items created in this session that match the data set and dimension filters are appended
		// after the database coordinates of the first batch only.
		List<ChargeableActUnitCostDataItem> trackingCacheList = new ArrayList<ChargeableActUnitCostDataItem>();
		// Cached created items are added only when startIndex is 0 or less. They appear once,
		// after the first page's database rows, and never on later pages.
		if (startIndex <= 0) {
			for (ChargeableActUnitCostDataItem cached : (List<ChargeableActUnitCostDataItem>)trackingCaches.get().get(ChargeableActUnitCostDataItem.class).getAllCreated()) {
				// Each filter applies only when its list is filterable. The department filter is
				// skipped when activities are given, the same precedence the HQL uses.
				if ((!isFilterable(financialSets) || financialSets.contains(cached.getBudget())) && (!isFilterable(entities) || entities.contains(cached.getEntity()))
						&& (!isFilterable(chargeList) || chargeList.contains(cached.getChargeableActivity()))
						&& (isFilterable(chargeList) || !isFilterable(deptList) || deptList.contains(cached.getDepartmentCode()))
						&& (!isFilterable(costComps) || costComps.contains(cached.getCostComponent()))) {
					trackingCacheList.add(cached);
				}
			}
		}
		
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
		} finally {
			// The session is closed in finally, even if the query or a lookup throws. No
			// transaction was begun on it.
			shortSession.close();
		}
		
	}
	
	/**
	 * Builds HQL that selects, for each row, the entity id, the activity's department id, the
	 * activity, and the cost component or group. The clause where 1=1 lets every optional filter
	 * start with and. Rows are ordered by entity, department, activity and cost component, so
	 * paging windows follow a fixed order.
	 */
	private final StringBuffer getRetrieveDataItemDimIdsHQL(List<FinancialSet> financialSets, List<Entity> entities, List<DepartmentCode> depts,  List<ChargeableActivity> charges, List<CostComponentV4> costComponents, Map<String, List> resultParamMap)
	{
		boolean isGroup = false;
		
		// The first element decides between the group association and the single component
		// association, both in the select list and in the join.
		if(isFilterable(costComponents) && costComponents.get(0).isGroup()){
			isGroup = true;
		}
		
		StringBuffer sb = new StringBuffer();
		if(isGroup){
			sb.append("select g.entityId, ch.departmentCodeId, g.chargeableActivity, g.costComponentV4Group ");
		} else{
			sb.append("select g.entityId, ch.departmentCodeId, g.chargeableActivity, g.costComponentV4 ");
		}
		sb.append(" from ChargeableActUnitCostDataItem g ");
		sb.append(" join g.chargeableActivity ch ");
		if(isGroup){
		    sb.append(" join g.costComponentV4Group cc ");
		} else{
			sb.append(" join g.costComponentV4 cc ");
		}
		sb.append(" where 1=1 "); 
	     
	    String inStatement = null;
	    String resultHql = null;
	     
	    if(isFilterable(entities))
	     {
	    	 sb.append(" and  ");
	          
	         inStatement = " g.entityId IN  (:entitys) ";
	         resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
	         sb.append(resultHql);
	     }
	    
	     if(!isFilterable(charges) && isFilterable(depts))
	     {
	         // The department clause carries its own leading and, while the other filters append
	         // it separately.
	         inStatement = " and ch.departmentCodeId in  (:depts) ";
	         resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
	         sb.append(resultHql);
	     }
	       
	     if(isFilterable(charges))
	     {
	          sb.append(" and  ");
	          inStatement = " ch.objectId IN  (:charges) ";
	          resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)charges), inStatement, resultParamMap);
	          sb.append(resultHql);
	     }
	     
	     if(isFilterable(costComponents))
	     {
	          sb.append(" and  ");
	          if(isGroup){
	        	  inStatement = " g.costComponentV4Group IN  (:costComponent) ";
	          } else{
	        	  inStatement = " g.costComponentV4 IN  (:costComponent) ";
	          }
	          // Cost components are bound as objects rather than id lists, because the HQL
	          // compares the mapped association itself.
	          resultHql = HibernateQueryUtil.splitBigInStatement(costComponents, inStatement, resultParamMap);
	          sb.append(resultHql);
	     }
	     
	     if(isFilterable(financialSets))
	     {
	          sb.append(" and  ");
	          inStatement = " g.budgetId IN  (:dataSets )";
	          resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)financialSets), inStatement, resultParamMap);
	          sb.append(resultHql);
	     }
     
	     sb.append(" order by g.entityId, ch.departmentCodeId, ch.objectId, cc.objectId ");
	     
	    return sb;
	}
	
	/**
	 * Uses the same filters as getRetrieveDataItemDimIdsHQL but selects whole items. Values,
	 * activity and cost component are fetch-joined, so they are loaded with the item in the same
	 * query. The caller adds the order by clause.
	 */
	private StringBuffer getRetrieveDataItemHQL(List<FinancialSet> financialSets, List<Entity> entities, List<DepartmentCode> depts,  List<ChargeableActivity> charges, List<CostComponentV4> costComponents, Map<String, List> resultParamMap)
	{
		boolean isGroup = false;
		
		if(isFilterable(costComponents) && costComponents.get(0).isGroup()){
			isGroup = true;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(" from ChargeableActUnitCostDataItem g ");
		sb.append(" join fetch g.dataItemValues v ");
		sb.append(" join fetch g.chargeableActivity ch ");
		if(isGroup){
		    sb.append(" join fetch g.costComponentV4Group cc ");
		} else{
			sb.append(" join fetch g.costComponentV4 cc ");
		}
		sb.append(" where 1=1 "); 
	     
	    String inStatement = null;
	    String resultHql = null;
	     
	    if(isFilterable(entities))
	     {
	    	 sb.append(" and  ");
	          
	         inStatement = " g.entityId IN  (:entitys) ";
	         resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
	         sb.append(resultHql);
	     }

	     if(!isFilterable(charges) && isFilterable(depts))
	     {
	         inStatement = " and ch.departmentCodeId in  (:depts) ";
	         resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
	         sb.append(resultHql);
	     }
	       
	     if(isFilterable(charges))
	     {
	          sb.append(" and  ");
	          inStatement = " ch.objectId IN  (:charges) ";
	          resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)charges), inStatement, resultParamMap);
	          sb.append(resultHql);
	     }
	     
	     if(isFilterable(financialSets))
	     {
	          sb.append(" and  ");
	          inStatement = " g.budgetId IN  (:dataSets) ";
	          resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)financialSets), inStatement, resultParamMap);
	          sb.append(resultHql);
	     }
	     
	     if(isFilterable(costComponents)) {
	        	sb.append(" and ");
	        	if(isGroup){
					inStatement = " g.costComponentV4Group in (:costComponents) ";
				} else{
					inStatement = " g.costComponentV4 in (:costComponents) ";
		        }
				resultHql = HibernateQueryUtil.splitBigInStatement(costComponents, inStatement, resultParamMap);
				sb.append(resultHql);
	     }
     
	    return sb;
	}
	
	/**
	 * Builds the second-step fetch of getPagedParameterData, filtered only by the collected object
	 * ids. If the id list is empty, no filter is added; the caller returns before that case can
	 * arise.
	 */
	private StringBuffer getRetrieveDataItemHQLTempTable(List<Long> objectIds, boolean isGroup, Map<String, List> resultParamMap)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" from ChargeableActUnitCostDataItem g ");
		sb.append(" join fetch g.dataItemValues v ");
		sb.append(" join fetch g.chargeableActivity ch ");
		if(isGroup){
		    sb.append(" join fetch g.costComponentV4Group cc ");
		} else{
			sb.append(" join fetch g.costComponentV4 cc ");
		}
		sb.append(" where 1=1 "); 
	     
	    String inStatement = null;
	    String resultHql = null;
	     
	     if(isFilterable(objectIds))
	     {
	          sb.append(" and  ");
	          inStatement = " g.objectId IN  (:objectIds) ";
	          resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
	          sb.append(resultHql);
	     }
	     
	    return sb;
	}
	
	/**
	 * Builds the native SQL for getDimensionCoordinateCount: a count(*) over a distinct inner
	 * select. In actual mode it reads the value table and filters by data type ids. In parameter
	 * mode it reads the parameter table, adds a cost component filter (by group or single,
	 * depending on the first element) and filters by data set ids. The activity filter is a
	 * subquery on objectid_holder, so the caller must fill that table first.
	 */
	private final StringBuffer getRetrieveValueCountHQL(List<FinancialSet> financialSets,
			List<Entity> entities, List<DepartmentCode> depts,
			List<ChargeableActivity> charges, List<CostComponentV4> costComps,
			Map<String, List> resultParamMap, boolean isActual) {
		boolean isGroup = false;
		if (isFilterable(costComps) && costComps.get(0).isGroup()) {
			isGroup = true;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("  ");
		sb.append(" select ");
		sb.append(" count(*) ");
		sb.append(" from ");
		if(isActual){
			sb.append("(select distinct g.entity_id, g.CHARGEABLEACTIVITY_ID from ");
			sb.append(" SVC_LINE_COST_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch ");
		} else{
			if(isGroup){
				sb.append("(select distinct g.entity_id, g.CHARGEABLEACTIVITY_ID, g.COST_COMPONENT_GROUP_ID from ");
			} else{
				sb.append("(select distinct g.entity_id, g.CHARGEABLEACTIVITY_ID, g.COST_COMPONENT_ID from ");
			}
			sb.append(" SVC_LINE_COST_PARAM_ITEM g, CHARGEABLEACTIVITY_V ch ");
		}
		sb.append(" where g.CHARGEABLEACTIVITY_ID = ch.OBJECTID ");
		String inStatement = null;
		String resultHql = null;
		if (isFilterable(entities)) {
			inStatement = " and g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (!isFilterable(charges) && isFilterable(depts)) {
			inStatement = " and ch.DEPARTMENT_ID in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)depts), inStatement,resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(charges)) {
			sb.append(" and g.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
		}
		
		if(!isActual && isFilterable(costComps)){
			sb.append(" and  ");
			if (isGroup) {
				inStatement = " g.COST_COMPONENT_GROUP_ID IN  (:costComps) ";
			} else {
				inStatement = " g.COST_COMPONENT_ID IN  (:costComps) ";
			}
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)costComps), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		sb.append(" and  ");
		// For actual data, the data type ids of the financial sets are bound against
		// data_type_id. For parameter data, the financial set ids are bound against data_set_id.
		if(isActual){
			inStatement = " g.data_type_id in  (:finsets) ";
			List<Long> typeIds = new ArrayList<Long>();
			for(FinancialSet finSet : financialSets){
				typeIds.add(finSet.getType().getObjectId());
			}
			resultHql = HibernateQueryUtil.splitBigInStatement(typeIds, inStatement, resultParamMap);
		} else{
			inStatement = " g.data_set_id in  (:finsets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)financialSets), inStatement, resultParamMap);
		}
		sb.append(resultHql);
		// Closes the inner select that was opened in the from clause.
		sb.append(" )  ");

		return sb;
}
	
	/**
	 * Appends one array per cached item, reading each dimension from the item's map in
	 * DIM_ENUM_ARRAY order. The list passed in is changed in place and also returned.
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<ChargeableActUnitCostDataItem> trackingCacheList)
	{
		for(ChargeableActUnitCostDataItem aItem: trackingCacheList)
		{
			DimensionInterface[] dimCoords = new DimensionInterface[DIM_ENUM_ARRAY.length];
			for(int idx=0; idx<DIM_ENUM_ARRAY.length; idx++)
			{
				dimCoords[idx] = aItem.getMap().get(DIM_ENUM_ARRAY[idx]);
			}
			dimCoordList.add(dimCoords);			
		}
		return dimCoordList;
	}
	
	private List<ChargeableActUnitCostDataItem> filterTrackingCacheList(List<ChargeableActUnitCostDataItem> trackingCacheList, Map<DimensionsEnum,List<DimensionInterface>> dimMap)
	{
		List<ChargeableActUnitCostDataItem> result = new ArrayList<ChargeableActUnitCostDataItem>();
		for(ChargeableActUnitCostDataItem aItem: trackingCacheList)
		{
			boolean isMatching = true;
			
			for(DimensionsEnum dimEnum: dimMap.keySet())
			{
				List<DimensionInterface> value = dimMap.get(dimEnum);
				DimensionInterface dim = aItem.getMap().get(dimEnum);
				if(dim == null || !value.contains(dim))
				{
					isMatching = false;
					break;
				}
			}
			
			if(isMatching)
			{
				result.add(aItem);
			}
		}
		return result;
	}
	
	  /**
	   * Builds the cost pass of calculateRate. For each entity and activity pair it selects the
	   * sums of every FIXEDCOSTnn column, then of every VARIABLECOSTnn column, from the value
	   * table for one data type and an inclusive period. The cost component list only chooses the
	   * columns; it adds no where clause.
	   */
	  private StringBuffer getRetrieveCostSumQuery(List<Entity> entities, List<DepartmentCode> depts, 
				List<ChargeableActivity> charges, List<CostComponentV4> costComps, Map<String,List> resultParamMap, Map<String, Long> indexCCMap){
			 
		  boolean isGroup = false;
			if(isFilterable(costComps) && costComps.get(0).isGroup()){
				isGroup = true;
			} 
			// getColsForCostComponent fills indexCCMap as a side effect, and calculateRate reads
			// that map after this method returns.
			String[] indexCols = getColsForCostComponent(costComps,",", "g", indexCCMap, true);
			StringBuffer sb = new StringBuffer();	   
			sb.append(" SELECT g.entity_id, g.CHARGEABLEACTIVITY_ID,").append(indexCols[0]).append(", ").append(indexCols[1]);  
			sb.append(" FROM SVC_LINE_COST_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch");
			sb.append(" WHERE g.chargeableactivity_id = ch.objectId ");
			 String inStatement = "";
			 String resultHql = "";
			 
			 if(isFilterable(entities)){
				 inStatement = " and g.entity_id in  (:entities) ";
			     resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
			     sb.append(resultHql);
			 }
			    
			if(!isFilterable(charges) && isFilterable(depts)){
				inStatement = " and ch.DEPARTMENT_ID in  (:depts) ";		
			    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
			    sb.append(resultHql);
			}
			
			if(isFilterable(charges)){
            	sb.append(" and g.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
		    }
			// The named parameters :data_type_id, :start_period_value and :end_period_value are
			// bound directly by calculateRate. They are not recorded in resultParamMap.
			sb.append(" and g.data_type_id = :data_type_id ");
			sb.append(" and g.period_value between :start_period_value  and :end_period_value ");
		    sb.append(" group by g.entity_id, g.chargeableactivity_id ");
		    LOG.info("QRY:" + sb.toString());
		    return sb;
	  }
	  
	  /**
	   * Wraps the grouped volume select in count(*), so the result is the number of entity and
	   * activity pairs that have activity values in the period. The closing parenthesis at the end
	   * ends that inner select.
	   */
	  private StringBuffer getRetrieveVolumeCountQuery(List<Entity> entities, List<DepartmentCode> depts, List<ChargeableActivity> charges, Map<String,List> resultParamMap){
		  StringBuffer sb = new StringBuffer();		   
		  sb.append(" select count(*) from (select g.entity_id, g.chargeableactivity_id ");
		  sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch ");
		  sb.append(" where g.CHARGEABLEACTIVITY_ID = ch.objectId "); 
		     
		     String inStatement = "";
		     String resultHql = "";
		     if(isFilterable(entities)){
		    	 inStatement = " and g.entity_id in  (:entities) ";
			     resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
			     sb.append(resultHql);
		    }
		     if(!isFilterable(charges) && isFilterable(depts)){
		    	 inStatement = " and ch.DEPARTMENT_ID in  (:depts) ";
			     resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
			     sb.append(resultHql);
			 }
		     if(isFilterable(charges)){
            	sb.append(" and g.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
		     }
		     sb.append(" and g.data_type_id = :data_type_id ");
		     sb.append(" and g.period_value between :start_period_value  and :end_period_value ");
		     sb.append(" group by g.entity_id, g.chargeableactivity_id ) ");
		  
		  return sb;
	  }
	  
	  /**
	   * Sums quantity per entity and activity pair from the activity value table for one data type
	   * and period. The caller binds :data_type_id and the two period bounds itself, and fills the
	   * temp table when activities are given.
	   */
	  private StringBuffer getRetrieveVolumeSumQuery(List<Entity> entities, List<DepartmentCode> depts, List<ChargeableActivity> charges, Map<String,List> resultParamMap){
		  StringBuffer sb = new StringBuffer();		   
		  sb.append(" select g.entity_id, g.CHARGEABLEACTIVITY_ID, sum(g.quantity) ");
		  sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch ");
		  sb.append(" where g.CHARGEABLEACTIVITY_ID = ch.objectId "); 
		     
		     String inStatement = "";
		     String resultHql = "";
		     if(isFilterable(entities)){
		    	 inStatement = " and g.entity_id in  (:entities) ";
			     resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
			     sb.append(resultHql);
		    }
		     if(!isFilterable(charges) && isFilterable(depts)){
		    	 inStatement = " and ch.DEPARTMENT_ID in  (:depts) ";
			     resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
			     sb.append(resultHql);
			 }
		     if(isFilterable(charges)){
            	sb.append(" and g.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
		     }
		     sb.append(" and g.data_type_id = :data_type_id ");
		     sb.append(" and g.period_value between :start_period_value  and :end_period_value ");
		     sb.append(" group by g.entity_id, g.chargeableactivity_id ");
		  
		  return sb;
	  }
	  
	/**
	 * Wraps a volume sum, passing 2 alongside the value in both branches. On null, the cast
	 * selects the BigDecimal form of create.
	 */
	private AbstractQuantity createChargeVolumeQuantity(BigDecimal total) {
		if (total == null) {
			return StatisticQuantity.create((BigDecimal) null, 2);
		}
		return StatisticQuantity.create(total, 2);
	}
	  
	/**
	 * Both branches pass 2 alongside the value. A null total reaches MoneyQuantity.create as null.
	 */
	private AbstractQuantity createMoneyQuantity(Double total)
	{
		if (total == null)
		{
			return MoneyQuantity.create(null, 2);
		}
		return MoneyQuantity.create(total, 2);
	}
	  
	  /**
	   * A BigDecimal sum is converted with doubleValue, so the money quantity holds the double
	   * form of the database sum.
	   */
	  private AbstractQuantity createMoneyQuantity(BigDecimal total){
			if (total == null) {
				return MoneyQuantity.create(null, 2);
			}
			return createMoneyQuantity(total.doubleValue());
	  }
	 
	/**
	 * Returns the sets in a fixed order: financial sets, entities, activities when any are given,
	 * then cost components. Departments are never included, so the list has three sets without
	 * activities and four with them. The sets drop duplicates, and entities and cost components
	 * must be non-null lists.
	 */
	private List<Set<DimensionInterface>> getDimsForSync(List<FinancialSet> financialSets, 
			List<Entity> entities, List<DepartmentCode> depts, List<ChargeableActivity> charges, List<CostComponentV4> costComponentV4List)
	{
		List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
		Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
		dims.add(fSet);
		Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
		dims.add(eSet);
		if(charges!=null && !charges.isEmpty()){
			Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(charges);
			dims.add(cSet);
		}
		Set<DimensionInterface> aSet = new HashSet<DimensionInterface>(costComponentV4List);
		dims.add(aSet);
		
		
		return dims;
	}
	
	/**
	 * Runs aggregate_service_line.agg_charge_costs for reporting with twelve inputs. These are
	 * entity, department, activity and cost component ids joined with commas, group strings built
	 * by static helpers on AbstractServiceLineHibernateDAO, one literal "-1", and the group flag.
	 * Any exception is logged and not rethrown, so the method returns normally whether or not the
	 * rollup succeeded.
	 */
	@Override
	public void rollUpChargeableActivityCostsForReporting(FinancialSet budgetScenario, ServiceLineProcess serviceLineProcess, 
						   List<DimensionInterface> entities, List<DimensionInterface> departments,      
					       List<DimensionInterface> chargeableActivites, List<DimensionInterface> costComponents)
	{
		try 
		{
			// With no departments given, the departments of the given activities are used, each
			// once. In that case chargeableActivites must hold ChargeableActivity objects.
			if (departments == null || departments.isEmpty())
			{
				departments = new ArrayList<DimensionInterface>();
				Set<DimensionInterface> uniqueDepts = new HashSet<DimensionInterface>();
				
				for (DimensionInterface ca : chargeableActivites)
				{
					uniqueDepts.add(((ChargeableActivity)ca).getDepartmentCode());
				}
				
				departments.addAll(uniqueDepts);
			}
			
			String procedure = "aggregate_service_line.agg_charge_costs";
				
			List<Object> params = new ArrayList<Object>();
			
			params.add(((PersistentBudget)budgetScenario).getType().getObjectId());
			params.add(DimensionInterfaceUtil.getObjectIdString(entities,","));
			params.add(AbstractServiceLineHibernateDAO.getEntityGroupsStringForReportingRollup(serviceLineProcess));
			params.add(DimensionInterfaceUtil.getObjectIdString(departments,","));
			params.add(AbstractServiceLineHibernateDAO.getDepartmentGroupsStringForReportingRollup(serviceLineProcess, departments));
			params.add(DimensionInterfaceUtil.getObjectIdString(chargeableActivites,","));
			params.add("-1");
			params.add(AbstractServiceLineHibernateDAO.getServiceGroupsInHierarchyString(serviceLineProcess));
			params.add(AbstractServiceLineHibernateDAO.getPractitionerGroupsInHierarchyString(serviceLineProcess));
			params.add(AbstractServiceLineHibernateDAO.getInsurancePlanGroupsInHierarchyString(serviceLineProcess));
			params.add(DimensionInterfaceUtil.getObjectIdString(costComponents,","));
			
			// The group flag depends on the first cost component only.
			if(costComponents.get(0).isGroup())
			{
				params.add(1L);
			} 
			else 
			{
				params.add(0L);
			}
						
			LOG.info(" ---------------Rollup Costs Started : ");						
							
			// The call goes through invokeRollupForReportsStoredProcedure, using the current
			// session from getSession().
			AbstractServiceLineHibernateDAO.invokeRollupForReportsStoredProcedure(procedure, params, getSession());
			
			LOG.info(" ---------------Rollup Costs Successful : ");
		} 
		catch(Exception e) 
		{
			LOG.error(" Rollup ChargeableActivity Costs Failed:",e);			
		} 
	}

	/**
	 * Rolls up through the same procedure, but takes the cost components from the assigned cost
	 * destination acd. Departments and activities are passed as literal "-1" strings, and
	 * department, practitioner and insurance plan groups come from the process hierarchy. Services
	 * are passed both as ids and as group strings.
	 */
	@Override
	public void rollUpChargeableActivityCostsForActualsReporting(FinancialSet budgetScenario, ServiceLineProcess serviceLineProcess, 
						   List<DimensionInterface> entities, List<DimensionInterface> benefitPlanGroups, List<DimensionInterface> practitionerGroups,      
					       List<DimensionInterface> services, Long acd)
	{
		Long isGroup = 0L;
		CostComponentV4DAO costComponentV4DAO = (CostComponentV4DAO)SpringBeanLocator.getBean("costComponentV4DAO");
		
		// Single cost components for the destination are tried first. Only when none come back are
		// groups used, with the flag set to 1. This lookup sits outside the try, so failures here
		// do reach the caller.
		List<Long> costComponentIds = costComponentV4DAO.getCostComponentsByAssignedCostDest(acd);
		
		if (costComponentIds == null || costComponentIds.size() == 0)
		{
			costComponentIds = costComponentV4DAO.getCostComponentGroupsByAssignedCostDest(acd);
			isGroup = 1L;
		}
		
		try 
		{
			String procedure = "aggregate_service_line.agg_charge_costs";
				
			List<Object> params = new ArrayList<Object>();
			
			params.add(((PersistentBudget)budgetScenario).getType().getObjectId());
			params.add(DimensionInterfaceUtil.getObjectIdString(entities,","));
			params.add(AbstractServiceLineHibernateDAO.getEntityGroupsStringForReportingRollup(serviceLineProcess));
			params.add("-1");
			params.add(AbstractServiceLineHibernateDAO.getDepartmentGroupsInHierarchyString(serviceLineProcess));
			params.add("-1");
			params.add(DimensionInterfaceUtil.getObjectIdString(services,","));
			params.add(AbstractServiceLineHibernateDAO.getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
			params.add(AbstractServiceLineHibernateDAO.getPractitionerGroupsInHierarchyString(serviceLineProcess));
			params.add(AbstractServiceLineHibernateDAO.getInsurancePlanGroupsInHierarchyString(serviceLineProcess));
			params.add(StringUtils.join(costComponentIds.iterator(),","));
			params.add(isGroup);
						
			LOG.info(" ---------------Rollup Costs Started : ");						
							
			AbstractServiceLineHibernateDAO.invokeRollupForReportsStoredProcedure(procedure, params, getSession());
			
			LOG.info(" ---------------Rollup Costs Successful : ");
		} 
		catch(Exception e) 
		{
			LOG.error(" Rollup ChargeableActivity Costs Failed:",e);			
		} 
	}
	
	/**
	 * Service-line variant of calculate_costs. All six dimension lists are required, and cost
	 * components come from the destination of the first service line process, falling back to
	 * groups with flag 1. Services, insurance plan groups, practitioner groups and departments
	 * reach the procedure only through temp tables. Twelve inputs are passed, including four
	 * literal "-1" strings after the entity ids, and a single out parameter at position 13 returns
	 * the record count; this procedure returns no error code.
	 */
	@Override
	public Long calculateCost(FinancialSet srcFinSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			MeasureUnit timeIncrement, Date startDate, Date endDate)
	{
		Long retCount = 0L;
		
		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> services = targetDimMap.get(DimensionsEnum.SERVICE_LINE);
		List<DimensionInterface> insurancePlanGroups = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> practitionerGroups = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4);
		List<DimensionInterface> serviceLineProcs = targetDimMap.get(DimensionsEnum.SERVICE_LINE_PROCESS);
		
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(services) || !isFilterable(insurancePlanGroups) || !isFilterable(practitionerGroups) || !isFilterable(serviceLineProcs))
		{
			throw new IllegalArgumentException(" Valid Entities, Departments, Services, Benefit Plan Groups, Practitioner Groups, Service Line Process "+ " Need to be passed in ");
		}
		
		Long isGroup = 0L;
		CostComponentV4DAO costComponentV4DAO = (CostComponentV4DAO)SpringBeanLocator.getBean("costComponentV4DAO");
		// The assigned cost destination is taken from the first service line process only.
		Long acd = ((ServiceLineProcess)serviceLineProcs.get(0)).getAssignedCostDestination().getObjectId();
		
		List<Long> costComponentIds = costComponentV4DAO.getCostComponentsByAssignedCostDest(acd);
		
		if (costComponentIds == null || costComponentIds.size() == 0)
		{
			costComponentIds = costComponentV4DAO.getCostComponentGroupsByAssignedCostDest(acd);
			isGroup = 1L;
		}
		
		List<Long> entityIds = extractObjectIds(entities);
		List<Long> departmentIds = extractObjectIds(departments);
		List<Long> serviceIds = extractObjectIds(services);
		List<Long> insurancePlanGroupIds = extractObjectIds(insurancePlanGroups);
		List<Long> practitionerGroupIds = extractObjectIds(practitionerGroups);
		
		String procedure = "SVC_LINE_COPY_UTILS.calculate_costs";
		 
		List<Object> params = new ArrayList<Object>();
		params.add(budgetScenario.getObjectId());
		params.add(budgetScenario.getType().getObjectId());
		params.add(StringUtils.join(entityIds.iterator(),","));
		params.add("-1");
		params.add("-1");
		params.add("-1");
		params.add("-1");
		params.add(StringUtils.join(costComponentIds.iterator(),","));
		params.add(isGroup);
		params.add(acd);
		params.add(startDate);
		params.add(endDate);

		Session session = null;
		CallableStatement callableStatement = null;

		try
		 {
			 // This method uses getSession() rather than a new session. The finally block closes
			 // only the statement, not the session.
			 session = getSession();
			 
			 Connection conn = session.connection();
			  			 
			 // Plain temp table inserts are used here, and the table is not cleared beforehand.
			 HibernateQueryUtil.populateIdsInTempTable(serviceIds,conn, DimensionsEnum.SERVICE_LINE);
			 HibernateQueryUtil.populateIdsInTempTable(insurancePlanGroupIds,conn, DimensionsEnum.INSURANCE_PLAN_V4);
			 HibernateQueryUtil.populateIdsInTempTable(practitionerGroupIds,conn, DimensionsEnum.PRACTITIONER_V4);
			 HibernateQueryUtil.populateIdsInTempTable(departmentIds,conn, DimensionsEnum.DEPARTMENT);
			 
			 callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 1);
			
			 LOG.info("---------------SVC_LINE_COPY_UTILS.calculate_costs  Start --------------------------");
			
			 HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			
			 // Register output param: record count
			 callableStatement.registerOutParameter(params.size()+1, java.sql.Types.BIGINT);
			 
			 callableStatement.executeUpdate();
			
			 retCount = callableStatement.getLong(params.size() + 1);
			 				 
			 LOG.info("---------------Total Records Calculated = " + retCount);
			 
			 LOG.info("---------------SVC_LINE_COPY_UTILS.calculate_costs End --------------------------");
			
			 callableStatement.clearParameters();
		} catch (SQLException e)
		{
			LOG.error("calculate_costs failed :" + procedure,e);
			throw new DataSetProcessException("calculate_costs failed:" + procedure);
		}
		finally
		{
             try
             {
                 callableStatement.close();
             }
             catch (Exception e)
             {
                 // silent closure
             }
         }
		
		return retCount;
	}

	/**
	 * Rollup for calculated service line costs. It uses the same procedure, and the same cost
	 * component lookup by assigned cost destination, as the actuals variant, but its group strings
	 * come from the given departments, services, practitioner groups and insurance plan groups. No
	 * try block surrounds the call, so failures reach the caller, unlike in the other two rollups.
	 */
	@Override
	public void rollUpChargeableActivityCostsForReporting(FinancialSet budgetScenario, ServiceLineProcess serviceLineProcess, List<DimensionInterface> entities, List<DimensionInterface> services,
			List<DimensionInterface> insurancePlanGroups,
			List<DimensionInterface> practitionerGroups,
			List<DimensionInterface> departments) {
		
		Long acd = serviceLineProcess.getAssignedCostDestination().getObjectId();
		Long isGroup = 0L;
		CostComponentV4DAO costComponentV4DAO = (CostComponentV4DAO)SpringBeanLocator.getBean("costComponentV4DAO");
		List<Long> costComponentIds = costComponentV4DAO.getCostComponentsByAssignedCostDest(acd);
		
		if (costComponentIds == null || costComponentIds.size() == 0)
		{
			costComponentIds = costComponentV4DAO.getCostComponentGroupsByAssignedCostDest(acd);
			isGroup = 1L;
		}
		
		String procedure = "aggregate_service_line.agg_charge_costs";
			
		List<Object> params = new ArrayList<Object>();
		
		params.add(((PersistentBudget)budgetScenario).getType().getObjectId());
		params.add(DimensionInterfaceUtil.getObjectIdString(entities,","));
		params.add(AbstractServiceLineHibernateDAO.getEntityGroupsStringForReportingRollup(serviceLineProcess));
		params.add(DimensionInterfaceUtil.getObjectIdString(departments,","));
		params.add(AbstractServiceLineHibernateDAO.getDepartmentGroupsStringForReportingRollup(serviceLineProcess, departments));
		params.add("-1");
		params.add(DimensionInterfaceUtil.getObjectIdString(services,","));
		params.add(AbstractServiceLineHibernateDAO.getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
		params.add(AbstractServiceLineHibernateDAO.getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
		params.add(AbstractServiceLineHibernateDAO.getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, insurancePlanGroups));
		params.add(StringUtils.join(costComponentIds.iterator(),","));
		params.add(isGroup);
					
		LOG.info(" ---------------Rollup Costs Calc Svc Line Started : ");						
						
		AbstractServiceLineHibernateDAO.invokeRollupForReportsStoredProcedure(procedure, params, getSession());
		
		LOG.info(" ---------------Rollup Costs Calc Svc Line Successful : ");
		
	}

	/**
	 * Dispatches on sqlCalcType to the cost calculation, the cost-per-unit delete, or the
	 * cost-per-unit entry, passing -1 for startIndex and pageSize. Any other type returns 0
	 * without doing any work.
	 */
	@Override
	public Long calculateBySQL(FinancialSet writeableScenario,
			Map<DimensionsEnum,List<DimensionInterface>> targetDimMap,
			List<FinancialSet> referenceDataSets, Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
			MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId,
			SQLStrategyDAO.SQLCalcType sqlCalcType, Map<String, Object> valueMap)
	{
		long ret = 0;
		
		switch(sqlCalcType) {
		
			case CHG_ACT_COST_CALC:
				//calculate cost for all cost component for every entity, department and chargeable activity pair 
				return calculateCost(writeableScenario, targetDimMap, -1L, -1L, timeIncrement, startDate,endDate, sessionId);
				
			case CHG_ACT_COST_PER_UNIT_DEL:
				//delete cost per unit
				return deleteCostPerUnit(writeableScenario, targetDimMap, -1L, -1L, timeIncrement,startDate, endDate, sessionId);
			
			case CHG_ACT_ENTER_COST_PER_UNIT:
				//enter cost per unit with given fixed cost and variable cost
				return enterCostPerUnit(writeableScenario, targetDimMap, -1L, -1L, timeIncrement,startDate, endDate, sessionId, valueMap);

			default:
				break;
		}
		
		return ret;
	}
	
	// populate chargeable activity ids in temporary table which can later be used in other queries
	protected void populateChargeableActivityIdsInTempTable(	List<Long> chargeActIds,
																Connection conn) throws SQLException 
	{
		// Joins ids into comma-separated strings and sends each string in one call of
		// pop_chgact_ids_temp_tab. The length check compares the current string plus the next id
		// against 3999, before the comma is added. With five-digit ids a batch holds 666 ids, or
		// 3995 characters, and the id that would exceed the limit starts the next batch. An empty
		// list makes no call at all. The statement is closed in finally.
		String proc = "SVC_LINE_COPY_UTILS.pop_chgact_ids_temp_tab";
		CallableStatement callableStatement = HibernateQueryUtil.createCallableStatement(conn, proc, 1);
		try 
		{
			StringBuffer chgStr = new StringBuffer();
			for(Long chgId: chargeActIds)
			{
				String chgIdStr = String.valueOf(chgId);
				if(chgStr.length() + chgIdStr.length() <= 3999)
				{
					if(chgStr.length() == 0)
					{
						chgStr.append(chgIdStr);	
					}
					else
					{
						chgStr.append(",").append(chgIdStr);
					}
				}
				else
				{
					// When the next id would exceed the limit, the current batch is sent and the
					// parameters are cleared, so the same statement can be reused for the next
					// batch.
					List<Object> paramsChgAct = new ArrayList<Object>();
					paramsChgAct.add(chgStr.toString());
					
					LOG.info("---------------"+proc+"  Start --------------------------");
					
					 HibernateQueryUtil.setParamsForCallableStatement(callableStatement, paramsChgAct);
					 
					 callableStatement.executeUpdate();
					 
					 LOG.info("---------------"+proc+" End --------------------------");
					 
					 callableStatement.clearParameters();
					 
					 chgStr = new StringBuffer();
					 chgStr.append(chgIdStr);
				}
			}
			if(chgStr.length() > 0)
			{
			 List<Object> paramsChgAct = new ArrayList<Object>();
			 paramsChgAct.add(chgStr.toString());
							 
			 LOG.info("---------------"+proc+"  Start --------------------------");
					 
			 HibernateQueryUtil.setParamsForCallableStatement(callableStatement, paramsChgAct);
					 
			 callableStatement.executeUpdate();
					 
			 LOG.info("---------------"+proc+" End --------------------------");
					 
			 callableStatement.clearParameters();
			}
		} 
		finally 
		{
			try
            {
                if(callableStatement != null){
                	callableStatement.close();
                }
            }
            catch (Exception e)
            {
                // silent closure
            }
		}
	}
	
	/**
	 * Returns two column lists, fixed first and variable second, with one entry per cost component
	 * in list order. Order indexes are padded to two digits, so index 5 names FIXEDCOST05 and
	 * index 12 names FIXEDCOST12; with isSum, each entry is wrapped, as in sum(g.FIXEDCOST05).
	 * Each padded index is also recorded in indexCCMap against the component's object id, and
	 * calculateRate relies on that insertion order to pair columns with ids.
	 */
	private String[] getColsForCostComponent(List<CostComponentV4> ccList, String delimiter, String aliaName, Map<String, Long> indexCCMap, boolean isSum)
	{	
		StringBuffer sbFix = new StringBuffer();
		StringBuffer sbVar = new StringBuffer();
		
		String index;
		
		String[] costArr = null;
		
		for(CostComponentV4 cc : ccList)
	    {
			index = cc.getOrderIndex() < 10 ? "0"+String.valueOf(cc.getOrderIndex()) : String.valueOf(cc.getOrderIndex());
			
			indexCCMap.put(index,cc.getObjectId());
        
			if(sbFix.length() == 0)
	        {	    
				if(isSum)
				{
					sbFix.append("sum(").append(aliaName).append(".").append("FIXEDCOST").append(index).append(")");
					sbVar.append("sum(").append(aliaName).append(".").append("VARIABLECOST").append(index).append(")");	
				}
				else
				{
		        	sbFix.append(aliaName).append(".").append("FIXEDCOST").append(index);
		        	sbVar.append(aliaName).append(".").append("VARIABLECOST").append(index);
				}
	        } 
	        else 
	        {
	        	if(isSum)
				{
	        		sbFix.append(delimiter).append("sum(").append(aliaName).append(".").append("FIXEDCOST").append(index).append(")");
	        		sbVar.append(delimiter).append("sum(").append(aliaName).append(".").append("VARIABLECOST").append(index).append(")");
				}
	        	else
	        	{
	        		sbFix.append(delimiter).append(aliaName).append(".").append("FIXEDCOST").append(index);
	        		sbVar.append(delimiter).append(aliaName).append(".").append("VARIABLECOST").append(index);
	        	}
	        }
		}
		
		costArr = new String[]{sbFix.toString(), sbVar.toString()};
		
		return costArr;
	}

	/**
	 * Deletes the calc_status_holder rows for one session id, using a prepared statement in a new
	 * session and committing on the raw connection. Any failure is logged at info level and
	 * dropped, and errors while closing are ignored, so failures do not reach the caller.
	 */
	@Override
	public void deleteFromCalcStatusHolderTable(String httpSessionId)
	{
		StringBuffer sb = new StringBuffer();
		
		PreparedStatement ps = null;
		
		Session session = null;
		
		try
        {
            sb.append(" delete from calc_status_holder csh where csh.session_id = ? ");
            session = getNewSession();
			Connection conn = session.connection();
			ps = conn.prepareStatement(sb.toString());
            ps.setString(1, httpSessionId);

            ps.executeUpdate();
            conn.commit();  
        } 
        catch (Exception e) 
        {
        	LOG.info(" Could not Delete Calc Status from temporary table calc_status_holder for httpSessionId ");
		} 
        finally
        {
            try 
            {
            	if (ps!=null) ps.close();
                if (session!=null) { session.close();}
            } 
            catch (Exception e) 
            {
            	// silent closure
            }
        }
	}

	/**
	 * Handles only CHG_ACT_COST_PER_UNIT_FROM_HIST, using the first reference data set as the
	 * source for calculateCostPerUnit. Any other type returns 0. With no reference sets, the
	 * source passed on is null.
	 */
	@Override
	public Long calculateBySQLFromHistorical(
			FinancialSet writeableScenario,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			List<FinancialSet> referenceDataSets,
			Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
			MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate,
			Date sourceStartDate, Date sourceEndDate, String sessionId,
			SQLStrategyDAO.SQLCalcType sqlCalcType,
			Map<String, Object> valueMap) 
	{
		long ret = 0;
		
		switch(sqlCalcType) 
		{
			case CHG_ACT_COST_PER_UNIT_FROM_HIST:
				//calculate cost per unit from the first reference data set
				FinancialSet srcDataSet = null;
				if(isFilterable(referenceDataSets))
				{
					srcDataSet = referenceDataSets.get(0);
				}
				return calculateCostPerUnit(writeableScenario, srcDataSet, targetDimMap, -1L, -1L, timeIncrement,sourceStartDate, sourceEndDate, targetStartDate, targetEndDate, sessionId);
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * Used when no activity filter was given. It takes the created items in this class's tracking
	 * cache and keeps the activities whose department is among depts. It then builds the dimension
	 * sets with those activities and passes the collection to synchronizeCollection, with the sets
	 * sorted by DIM_ENUM_SEQ_ARRAY. A null created list leaves the collection as it is.
	 */
	protected void synchronizeResultSetWithoutCharge(List<FinancialSet> financialSets, 
			List<Entity> entities, List<DepartmentCode> depts, List<CostComponentV4> costComponentV4List, Collection<? extends Persistable> c)
	{
		Map<Class, CreateDeleteTrackingCache> tc = trackingCaches.get();
        CreateDeleteTrackingCache cdtc = tc.get(ChargeableActUnitCostDataItem.class);
		List created = cdtc.getAllCreated();
		if (created == null) return;
		
		// For example, with depts {7} and cached items on activity A (department 7) and activity B
		// (department 9), only A is used. If nothing matches, the activity set is left out, as
		// getDimsForSync does for an empty list.
		List<DimensionInterface> charges = getChargesFromTrackingCache((List<DimensionInterface>)(List<? extends DimensionInterface>)depts, created);	
		
		List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, depts, (List<ChargeableActivity>)(List<? extends DimensionInterface>)charges, costComponentV4List);
		cdtc.synchronizeCollection(c, DimensionUtil.sortForTrackingCacheKey(dims,ChargeableActUnitCostDataItem.DIM_ENUM_SEQ_ARRAY));
	}
	
	/**
	 * Matches items by the activity's department id against the department object ids and collects
	 * each activity once. The returned list follows the iteration order of the HashSet.
	 */
	protected List<DimensionInterface> getChargesFromTrackingCache(List<DimensionInterface> depts, List created)
	{	
		Set<Long> deptIds = new HashSet<Long>(convertToObjIdList((Collection<Persistable>)(Collection)depts));
		Set<DimensionInterface> charges = new HashSet<DimensionInterface>();
		
		for (ChargeableActUnitCostDataItem item : (List<ChargeableActUnitCostDataItem>)created){
			if (deptIds.contains(item.getChargeableActivity().getDepartmentCodeId())){
				charges.add(item.getChargeableActivity());
			}
		}
		
		return new ArrayList<DimensionInterface>(charges);
	}
	
}
