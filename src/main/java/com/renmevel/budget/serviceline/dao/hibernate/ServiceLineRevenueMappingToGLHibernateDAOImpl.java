/*
 * Reads, counts, pages and deletes service-line revenue-to-GL mapping rows through Hibernate.
 * Every read builds one HQL query in constructSQLFrom, which constrains entity, department, GL
 * account and financial set and adds a charge-activity filter only when one is given. getData then
 * reports its rows and the requested dimension sets to the shared tracking cache. getDataByDataSet
 * trims the rows to the exact combinations asked for, while the count and coordinate methods back
 * server-side paging. Single saves and deletes record the item in the tracking cache before
 * calling Hibernate, and bulk deletes by id use native SQL in chunks of at most 1000 tuples.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.dao.ServiceLineRevenueMappingToGLDAO;
import com.renmevel.budget.serviceline.domain.ServiceLineRevenueMappingToGL;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ServiceLineRevenueMappingToGLHibernateDAOImpl extends
AbstractFactDataHibernateDAO<ServiceLineRevenueMappingToGL, ServiceLineRevenueMappingToGL> 
        implements ServiceLineRevenueMappingToGLDAO{
	
    private static final int COORD_IDX_OFFSET = 4;

    /**
     * Slot positions inside each DimensionInterface[] combination read by getDataByDataSet;
     * filterExtraDataItems uses the same order as the literals 0 to 3.
     */
    public static final int ENTITY_IDX = 0;
    public static final int DEPT_IDX = 1;
    public static final int ACCT_IDX = 2;
    public static final int CHG_IDX = 3;

    /**
     * Delete Service Line Mapping from database
     */
    @Override
    protected void deleteLineItem(ServiceLineRevenueMappingToGL item) {
        // The item is recorded as deleted in the tracking cache before Hibernate removes the row,
        // while its tracking key can still be read from the object.
        removeFromTrackingCache(item);
        getHibernateTemplate().delete(item);
    }
    
    /**
     * Save New Service Line Mapping, so we contain the item in cache
     */
    @Override
    protected void saveLineItem(ServiceLineRevenueMappingToGL mapping) {
    	
        // A null objectId marks an object that has never been persisted, and only those are
        // recorded as created. The check runs before saveOrUpdate, because Hibernate assigns the
        // identifier to a new object when it saves it.
        if (mapping.getObjectId() == null){
        	List dims = mapping.getTrackingCacheKey();
            trackingCaches.get().get(ServiceLineRevenueMappingToGL.class).addCreated(mapping, dims);
        }

        getHibernateTemplate().saveOrUpdate(mapping);
    }
    

    /**
     * Check for persistent value
     */
    @Override
    protected boolean needPersistentValue() {
     return false;
    }

    @Override
    protected List<ServiceLineRevenueMappingToGL> getDataItemValues(ServiceLineRevenueMappingToGL dataItem) {
        return null;
    }
    
    /**
     * Fetch Service Line Mapping data from database
     */
    @Override
    public List<ServiceLineRevenueMappingToGL> getData(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
            MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
    	
        List<DimensionInterface> entityList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> deptList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> acctList = dimsMap.get(DimensionsEnum.ACCOUNT);
        List<DimensionInterface> chgActList = dimsMap.get(DimensionsEnum.CHARGE_CODE);

        // Returns an empty list here, unlike getDataByDataSet and getDimensionCoordinates, which
        // return null in the same case, so callers of getData need no null check.
        if (isNullable(entityList, deptList, acctList)) {
            return new ArrayList<>();
        }

        // Filled by constructSQLFrom with the named parameter lists its IN fragments use, then
        // bound by key inside the callback.
        Map<String, List> resultParamMap = new HashMap<>();
        final String sql = constructSQLFrom(financialSets, resultParamMap, entityList, deptList, acctList, chgActList);

        // execute the query
        List<ServiceLineRevenueMappingToGL> mappingList = (List<ServiceLineRevenueMappingToGL>)
                getHibernateTemplate().executeFind(new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        Query query = session.createQuery(sql);

                        if (resultParamMap != null && !resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, (Collection<?>) resultParamMap.get(param));
                            }
                        }

                        return query.list();
                    }
                });
        
        // Passes the requested dimension lists, not only the rows found, so the cache can tell
        // which coordinates were searched and came back empty.
        synchTrackingCache(mappingList, financialSets, (List)entityList, (List)deptList, (List)acctList, (List)chgActList);
        return mappingList;
    
    }

    /**
     * Construct single SQL string
     * @param financialSets
     * @param resultParamMap
     * @param entityList
     * @param deptList
     * @param acctList
     * @param chgActList
     */
    private String constructSQLFrom(List<FinancialSet> financialSets, Map<String, List> resultParamMap, List<DimensionInterface> entityList,List<DimensionInterface> deptList,
    		List<DimensionInterface> acctList, List<DimensionInterface> chgActList) {
    	
        // HQL on the mapped property names. The entity, department, GL account and financial set
        // conditions are always ANDed in, so an empty result on any one axis yields no rows.
        String sql =
                "from ServiceLineRevenueMappingToGL revMapping where " +
                HibernateQueryUtil.splitBigInStatement(entityList, " revMapping.entity in (:entityList) ", resultParamMap) +
                " and " + HibernateQueryUtil.splitBigInStatement(
                    deptList, " revMapping.department in (:deptList) ", resultParamMap
                )
                + " and "
                + HibernateQueryUtil.splitBigInStatement(
                    acctList, " revMapping.glAccount in (:acctList) ", resultParamMap
                )
                + " and " +
                HibernateQueryUtil.splitBigInStatement(financialSets, " revMapping.budget in (:financialSets) ", resultParamMap);
        // The charge filter is skipped when the list is null, or when it holds exactly one "for
        // all" activity. For example, [ForAll] matches every charge activity, but [ForAll, X]
        // still adds an IN clause with both values.
        if (chgActList != null && (chgActList.size() != 1 || !(chgActList.get(0) instanceof ChargeableActivity.ChargeableActivityForAll))){
            sql += " and " + HibernateQueryUtil.splitBigInStatement(chgActList, " revMapping.chargeAct in (:chgActList) ", resultParamMap);
        }

        return sql;
    }

    @Override
    public Class getDomainClass() {
    	return ServiceLineRevenueMappingToGL.class;
    }

    @Override
    public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ServiceLineRevenueMappingToGL> getDataByDataSet(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, boolean assembleThresholds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ServiceLineRevenueMappingToGL> getDataByDataSet(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {

        // Each axis is collected into a set, so a value shared by many combinations appears once
        // in its IN list.
        Set<DimensionInterface> entitySet = new HashSet<>();
        Set<DimensionInterface> deptSet = new HashSet<>();
        Set<DimensionInterface> acctSet = new HashSet<>();
        Set<DimensionInterface> chgActSet = new HashSet<>();

        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            entitySet.add(dimensionCombination[ENTITY_IDX]);
            deptSet.add(dimensionCombination[DEPT_IDX]);
            acctSet.add(dimensionCombination[ACCT_IDX]);
            chgActSet.add(dimensionCombination[CHG_IDX]);
        }

        List<DimensionInterface> entityList = new ArrayList<>(entitySet);
        List<DimensionInterface> deptList = new ArrayList<>(deptSet);
        List<DimensionInterface> acctList = new ArrayList<>(acctSet);
        List<DimensionInterface> chgActList = new ArrayList<>(chgActSet);

        // Unlike getData, this overload also passes the financial sets and charge activities to
        // isNullable, and it returns null rather than an empty list.
        if (isNullable(entityList, deptList, acctList, finSetList, chgActList)) {
            return null;
        }

        Map<String, List> resultParamMap = new HashMap<>();
        final String sql = constructSQLFrom(finSetList, resultParamMap, entityList, deptList, acctList, chgActList);

        // execute the query
        List<ServiceLineRevenueMappingToGL> mappingList = (List<ServiceLineRevenueMappingToGL>)
                getHibernateTemplate().executeFind(new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        Query query = session.createQuery(sql);

                        if (resultParamMap != null && !resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, (Collection<?>) resultParamMap.get(param));
                            }
                        }

                        return query.list();
                    }
                });
        // The per-axis IN lists match the cross product of the values. For example, requesting
        // (E1,D1,A1,C1) and (E2,D2,A2,C2) also fetches (E1,D2,A1,C2) if that row exists, so the
        // rows are trimmed back to the requested tuples.
        mappingList = filterExtraDataItems(mappingList, dimensionCombinations);
        return mappingList;
    }

    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum,
            List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {

        List entityList = dimsMap.get(DimensionsEnum.ENTITY);
        List deptList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List acctList = dimsMap.get(DimensionsEnum.ACCOUNT);
        List<DimensionInterface> chgActList = dimsMap.get(DimensionsEnum.CHARGE_CODE);

        // An empty charge list becomes the single "for all" marker, which makes constructSQLFrom
        // drop the charge clause, so empty means every activity. The marker is added to the list
        // held in dimsMap, so the caller sees the change too.
        if (chgActList != null && chgActList.size() == 0){
            chgActList.add(ChargeableActivity.getChargeableActivityForAll());
        }

        Map<String, List> resultParamMap = new HashMap<>();

        // Returns 0 without querying. The check comes after the charge-list change above, so that
        // change happens even when no query runs.
        if (isNullable(entityList, deptList, acctList, financialSets)) {
            return 0;
        }

        String sql =
                "select count(*) " +
                constructSQLFrom(financialSets, resultParamMap, entityList, deptList, acctList, chgActList);

        Session session = null;
        int result;

        try {
            // This session is opened here rather than taken from the template, so it is closed in
            // the finally block whether the query succeeds or not.
            session = getNewSession();
            Query query = session.createQuery(sql);

            // Binds every list constructSQLFrom registered, in the same way as the callbacks in
            // the other read methods.
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }

            result = ((Long) query.uniqueResult()).intValue();
        } catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(
                    new AllianceServerSidePagingException("Could not get dimension coordinate count", e)
            );
            result = -1;
        } finally {
            if (session != null) {
                session.close();
            }
        }
        return result;
    }


    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(final List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, final long startIndex,
            final long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId,
            boolean onlyExtractGroup) {

        List entityList = dimsMap.get(DimensionsEnum.ENTITY);
        List deptList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List acctList = dimsMap.get(DimensionsEnum.ACCOUNT);
        List<DimensionInterface> chgActList = dimsMap.get(DimensionsEnum.CHARGE_CODE);

        if (isNullable(entityList, deptList, acctList, financialSets)) {
            return null;
        }

        Map<String, List> resultParamMap = new HashMap<>();

        final String sql = constructSQLFrom(financialSets, resultParamMap, entityList, deptList, acctList, chgActList);

        List<ServiceLineRevenueMappingToGL> mappingList = (List<ServiceLineRevenueMappingToGL>)
                getHibernateTemplate().executeFind(new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        Query query = session.createQuery(sql);

                        if (resultParamMap != null && !resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, (Collection<?>) resultParamMap.get(param));
                            }
                        }

                        // paginate the results
                        if (startIndex > -1 && batchSize > -1) {
                            // Paging applies only when both values are zero or more, so -1 in
                            // either returns every row. For example, startIndex 50 with batchSize
                            // 25 returns rows 51 to 75 of the query result.
                            query.setFirstResult((int) startIndex);
                            query.setMaxResults((int) batchSize);
                        }

                        return query.list();
                    }
                });

        // Each fetched mapping contributes one coordinate array, so the returned list keeps the
        // page's row order and size.
        List<DimensionInterface[]> coordinates = new ArrayList<>(mappingList.size());

        for (ServiceLineRevenueMappingToGL dataItem : mappingList) {
            coordinates.add(dataItem.getDimensionCoordinate());
        }

        return coordinates;
    }

    /**
     * Remove Service Line Mapping from cache
     * @param obj
     */
    private void removeFromTrackingCache(Persistable obj) {
        // Callers pass only ServiceLineRevenueMappingToGL objects; any other Persistable would
        // fail this cast.
        ServiceLineRevenueMappingToGL mapping = (ServiceLineRevenueMappingToGL)obj;
        List dimCoords = mapping.getTrackingCacheKey();
    	trackingCaches.get().get(ServiceLineRevenueMappingToGL.class).addDeleted(obj, dimCoords);
    }
    	
    /**
     * Synchronize fetched Service Line Mappings with the cache
     * @param mapping
     * @param financialSet
     * @param entity
     * @param dept
     * @param glAccount
     * @param chgAct
     */
    private void synchTrackingCache(List<ServiceLineRevenueMappingToGL> mapping,List<FinancialSet> financialSet, 
    		List<Entity> entity, List<DepartmentCode> dept, List<AccountCode> glAccount,List<ChargeableActivity> chgAct ){
    	
    	// Builds the searched scope in a fixed order: financial sets, entities, departments,
    	// accounts, then charge activities. synchronizeResultSet receives it alongside the fetched
    	// rows.
    	List dims = new ArrayList();
    	
    	dims.add(new HashSet(financialSet) );
    	dims.add(new HashSet(entity) );
    	dims.add(new HashSet(dept) );
    	dims.add(new HashSet(glAccount) );
    	// A null charge list stays null instead of becoming an empty set, so "no charge filter"
    	// stays distinguishable from "no charge activities".
    	dims.add(chgAct == null ? null : new HashSet(chgAct) );
    	
    	synchronizeResultSet(ServiceLineRevenueMappingToGL.class, mapping, dims );
    	
    }

    /**
     * The result is grouped by combination order, not row order. A row that matches two requested
     * combinations is added once for each of them.
     */
    private List<ServiceLineRevenueMappingToGL> filterExtraDataItems(
            List<ServiceLineRevenueMappingToGL> largeListOfDataItems,
            List<DimensionInterface[]> dimensionCombinations
    ) {

        List<ServiceLineRevenueMappingToGL> mappingList = new ArrayList<>();

        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            for (ServiceLineRevenueMappingToGL item : largeListOfDataItems) {
                    // The charge slot matches either by equals, or when the combination holds the
                    // very object returned by getChargeableActivityForAll (an identity check, not
                    // equals), which accepts any charge activity.
                    if (item.getEntity().equals(dimensionCombination[0]) &&
                        item.getDepartment().equals(dimensionCombination[1]) &&
                        item.getGlAccount().equals(dimensionCombination[2]) &&
                        (item.getChargeableActivity().equals(dimensionCombination[3]) || dimensionCombination[3] == ChargeableActivity.getChargeableActivityForAll())) {
                        mappingList.add(item);
                    }
            }
        }

        return mappingList;
    }

    private List<DimensionInterface[]> mergeTrackingCacheList(
            List<DimensionInterface[]> dimCoordList,
            List<ServiceLineRevenueMappingToGL> trackingCacheList
    ) {
        for (ServiceLineRevenueMappingToGL mapping : trackingCacheList) {
            DimensionInterface[] dimCoords = mapping.getCoordinateKey();
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;
    }

    /**
     * Delete By Combinations
     */
        @Override
        public void deleteByCombinations(Map<List<Long>, ChargeableActivity> coordinateIdsMap) {
        // Each key is a list of four ids in the order data set, entity, department, account,
        // matching the placeholders bound in deleteUsingCoordinates.
        Set<List<Long>> myVals = coordinateIdsMap.keySet();
        
        List<List<Long>> withChargeIdsList = new ArrayList<List<Long>>();
        List<List<Long>> withoutChargeIdsList = new ArrayList<List<Long>>();			 
        
        for(List<Long> dimCombo : myVals) {
        	// A non-null ChargeableActivity puts the combo in withChargeIdsList, which is then
        	// deleted with "chargeableactivity_id is not null"; a null one, or the "for all" activity
        	// that stands for null, goes to withoutChargeIdsList and is deleted with "is null".
        	if( coordinateIdsMap.get(dimCombo) != null && !(coordinateIdsMap.get(dimCombo) instanceof ChargeableActivity.ChargeableActivityForAll) ) 
        		withChargeIdsList.add(dimCombo);
        	else
        		withoutChargeIdsList.add(dimCombo);
        }
        
        // The two groups are deleted by separate statements, each restricted by the charge
        // column's nullness, so a combo only removes rows on its own side.
        deleteUsingCoordinates(withChargeIdsList, false);
        deleteUsingCoordinates(withoutChargeIdsList, true);			 
     }
        
        /**
         * Deletes by raw table columns with a row-value IN list. nullColumn chooses whether rows
         * with a null or a non-null chargeableactivity_id are removed.
         */
        private void deleteUsingCoordinates(List<List<Long>> chargeIdsList, boolean nullColumn) {
        	 int numberOfChunks =1;
             
        	 // Returns without running any statement when isFilterable rejects the list.
        	 if(!isFilterable(chargeIdsList)) 
             	return;
        	 
             // split the coordinates into chunks of at most 1000 tuples
             if (chargeIdsList.size() >= 1000) {
                 // Example: 2500 tuples gives 2500 / 1000 + 1 = 3 chunks; 2000 gives exactly 2;
                 // anything under 1000 keeps the default of 1.
                 if (chargeIdsList.size() % 1000 == 0) {
                     numberOfChunks = chargeIdsList.size() / 1000;
                 } else {
                     numberOfChunks = chargeIdsList.size() / 1000 + 1;
                 }
             }
             for (int k = 1; k <= numberOfChunks; k++) {
            	 List<List<Long>> idsList;
                 // Full chunks cover [(k-1)*1000, k*1000), and the last chunk runs to the list
                 // end. For 2500 tuples the chunks are 0–999, 1000–1999 and 2000–2499.
                 if (k != numberOfChunks) {
                	 idsList = chargeIdsList.subList((k - 1) * 1000, k * 1000);
                 } else {
                	 idsList = chargeIdsList.subList((k - 1) * 1000, chargeIdsList.size());
                 }
                 
                 
        StringBuffer dimStr = new StringBuffer();
		    		
		dimStr.append(" delete from svc_line_rev_mapping_to_gl ");
    	dimStr.append(" where (data_set_id, entity_id, department_id, account_id ) IN  ");
    	dimStr.append(" ( ");
    	for(int x=0; x< idsList.size(); x++){
    		if(x != 0)
    			dimStr.append(" , ");
    		
    		// Writes one four-placeholder tuple per coordinate, so a chunk of n tuples needs 4n
    		// bound values; a full chunk of 1000 uses 4000 parameters.
    		dimStr.append(" (?,?,?,?) ");
    	}
    	dimStr.append(" ) ");
    	// Both branches restrict the charge column, so each call deletes only from one side of the
    	// split made in deleteByCombinations.
    	if(nullColumn)
    		dimStr.append(" and chargeableactivity_id is null ");
    	else
    		dimStr.append(" and chargeableactivity_id is not null ");
		    	    			 
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The connection is taken from the current Hibernate session and is not closed here;
			// only the statement and result set are.
			Connection conn = getSession().connection();
			ps = conn.prepareStatement(dimStr.toString());

    			// The parameter index runs continuously across tuples. The first tuple fills 1–4
    			// and the second fills 5–8, each in the order data set, entity, department,
    			// account.
    			int x=1;
    			for(List<Long> dimCombo : idsList) {
            	    ps.setLong(x++, dimCombo.get(0));
            	    ps.setLong(x++, dimCombo.get(1));
            	    ps.setLong(x++, dimCombo.get(2));
            	    ps.setLong(x++, dimCombo.get(3));
    			}

    			// Logs the SQL text with its placeholders only; the bound ids do not appear in the
    			// log.
    			log.info(dimStr.toString());
				rs = ps.executeQuery();

			} catch (SQLException ex) {
				// Any SQL failure is rethrown as DataSetProcessException with the original as its
				// cause, which ends the chunk loop.
				throw new DataSetProcessException(ex.getMessage(), ex);
			} finally {
				// Errors raised while closing are ignored, so the exception from the try block, if
				// any, is what reaches the caller.
				try {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
				} catch (Exception e) {
				}
			}
        }
     }

}
