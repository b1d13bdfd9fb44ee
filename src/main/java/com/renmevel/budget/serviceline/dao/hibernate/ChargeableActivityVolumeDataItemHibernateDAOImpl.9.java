package com.renmevel.budget.serviceline.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeJustification;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends
		AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem,ChargeableActivityVolumeDataItemValue>
        implements
        ChargeableActivityVolumeDataItemDAO {

	public static final String[] DIM_ID_ARRAY = new String[] { "ENTITY_ID",
		"SERVICE_ID", "INSURANCE_PLAN_GROUP_ID", "PRACTITIONER_GROUP_ID",
		"CHARGEABLEACTIVITY_ID"};

	/**
	 * Runs a delete procedure that reads its dimension filters from temp tables filled on this
	 * same connection, so the temp tables must be populated before the call. Commits the session
	 * transaction on success and rolls it back on any failure.
	 */
	private void processDeleteDataProcedure(String procedure, List<Object> params,
			List<DimensionInterface> departmentLeaves, List<DimensionInterface> chargeActs, List<DimensionInterface> services,
			List<DimensionInterface> pracGrps, List<DimensionInterface> ipGrps) {

		CallableStatement callableStatement = null;
		Session session = getSession();
		Connection conn = null;

		try {
			conn= session.connection();
			HibernateQueryUtil.populateIdsInTempTable(
					this.extractObjectIds(departmentLeaves), conn, DimensionsEnum.DEPARTMENT);
			// Charge codes are optional here. Their temp table is filled only when a usable list
			// is passed, while the other four dimensions are always loaded.
			if (this.isFilterable(chargeActs)) {
			  HibernateQueryUtil.populateIdsInTempTable(
					this.extractObjectIds(chargeActs), conn, DimensionsEnum.CHARGE_CODE);
			}
			HibernateQueryUtil.populateIdsInTempTable(this
					.extractObjectIds(services), conn, DimensionsEnum.SERVICE_LINE);
			HibernateQueryUtil.populateIdsInTempTable(this
					.extractObjectIds(ipGrps), conn, DimensionsEnum.INSURANCE_PLAN_V4);
			HibernateQueryUtil.populateIdsInTempTable(this
					.extractObjectIds(pracGrps), conn, DimensionsEnum.PRACTITIONER_V4);


			// The procedure takes the input params followed by two out params, hence size + 2. For
			// example, with 3 inputs the out params sit at positions 4 and 5.
			callableStatement = HibernateQueryUtil.createCallableStatement(conn,
					procedure, params.size() + 2);

			int result = 0;
			String error = null;
			log.info("---------------Delete ChargeablActivity Volume Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement,
					params);

			// The first out position returns an integer result and the next one an error text.
			// Both are read back after the call.
			callableStatement.registerOutParameter(params.size() + 1,
					Types.INTEGER);
			callableStatement.registerOutParameter(params.size() + 2,
					Types.VARCHAR);

			callableStatement.executeUpdate();
			result = callableStatement.getInt(params.size() + 1);
			error = callableStatement.getString(params.size() + 2);
			log
					.info("---------------Delete ChargeablActivity Volume End --------------------------");
			callableStatement.clearParameters();

			session.getTransaction().commit();


		} catch (Exception e) {
			// Rolls back whatever the procedure did on this session before rethrowing as
			// DataSetProcessException.
			session.getTransaction().rollback();
			log.error("processDeleteDataProcedure failed :" + e.getMessage(), e);
			throw new DataSetProcessException("processDeleteDataProcedure failed:" + procedure, e);
		}finally{
			try {
				callableStatement.close();
			}catch(Exception e) {
			}
		}
	}

	/**
	 * Loads items for each non-null financial set, looking up ids through the unique index on the
	 * DIM_ID_ARRAY columns. A set that yields no items adds nothing, and the result is the
	 * concatenation in set order.
	 */
	private List<ChargeableActivityVolumeDataItem> getDataItemsFromIds(final List<FinancialSet> financialSets,
			List<List<DimensionInterface[]>> splitList, final MeasureUnit timeIncrement, boolean assembleValue) {
		List<ChargeableActivityVolumeDataItem> resultItemList = new ArrayList<ChargeableActivityVolumeDataItem>();
		List<ChargeableActivityVolumeDataItem> itemList = null;
		List<Long> parameterIds = null;
		for(FinancialSet fs : financialSets) {
			if(fs == null) continue;
			parameterIds = this.getDataObjectIdsByIndex(fs, splitList, "SVC_LINE_CHGACT_PARAM_ITEM", DIM_ID_ARRAY, "UNQ_SVCLINECHGCODEPARAMITEM");
			// When assembleValue is false, only items with forecast parameters are loaded. When it
			// is true, each item also gets its period values attached.
			if(!assembleValue) {
				itemList = this.getDataFromIds(parameterIds, timeIncrement, false, null);
			}else {
				itemList = this.getAllDataFromIds(parameterIds, fs, timeIncrement, null);
			}
			if(itemList != null && !itemList.isEmpty()) {
				resultItemList.addAll(itemList);
				itemList = null;
				parameterIds = null;
			}

		}
		splitList = null;
		return resultItemList;
	}



	/**
	 * Returns an empty list for null or empty ids without querying. The tracking cache is
	 * synchronised only when syncTrackingCache is true and dims is non-null.
	 */
	private List<ChargeableActivityVolumeDataItem> getDataFromIds(final List<Long> parameterIds, final MeasureUnit timeIncrement, final boolean syncTrackingCache,final List<Set<DimensionInterface>> dims) {
		if(this.isNullable(parameterIds))
			return new ArrayList<ChargeableActivityVolumeDataItem>();

		return (List<ChargeableActivityVolumeDataItem>) getHibernateTemplate().executeFind(
			new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Map<String, List> resultParamMap = new HashMap<String, List>();
					String inStatement = null;
					String resultHql = null;
					StringBuffer sb = new StringBuffer();
					sb.append(" from ChargeableActivityVolumeDataItem g ");
					// The fetch joins load forecast method values and the chargeable activity
					// eagerly. They can repeat an item once per joined row, which is why
					// duplicates are removed below.
					sb.append(" join fetch g.forecastMethod fm");
					sb.append(" join fetch fm.forecastMethodValues ");
					sb.append(" join fetch g.chargeableActivity ch");
					sb.append(" where ");
					inStatement = " g.objectId in (:parameterIds) ";
					// Large id lists are split into several IN clauses. Each clause gets its own
					// named parameter, and every entry of resultParamMap must be bound.
					resultHql =
						HibernateQueryUtil.splitBigInStatement(parameterIds,inStatement, resultParamMap);
					sb.append(resultHql);
					sb.append(" order by g.entityId, g.serviceLineId, ch.departmentCodeId, ch.objectId, g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId ");
					Query query = session.createQuery(sb.toString());

					if(resultParamMap !=null && !resultParamMap.isEmpty()) {
						for (String param :resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap.get(param));
						}
					}


					long startFetchTime = System.currentTimeMillis();
					List<ChargeableActivityVolumeDataItem> list= query.list();
					long endFetchTime = System.currentTimeMillis();
					long fetchTime = endFetchTime - startFetchTime;
					log.info("--------------Fetching time for getDataFromIds is "+fetchTime);

					List<ChargeableActivityVolumeDataItem> filtedList = new ArrayList<ChargeableActivityVolumeDataItem>();
					if(list != null && !list.isEmpty()) {
						// drop duplicate rows produced by the fetch joins, keeping query order
						filtedList = new ArrayList<ChargeableActivityVolumeDataItem>(new LinkedHashSet<ChargeableActivityVolumeDataItem>(list));
					}
					if(syncTrackingCache && dims != null) {
						synchronizeResultSet(ChargeableActivityVolumeDataItem.class,filtedList,dims, ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
						log.info("=================Size of results after sync is " + filtedList.size());
					}

					if(filtedList != null && !filtedList.isEmpty()) {
						// Spread parameters are prepared for the whole deduplicated list before it
						// leaves the session.
						preInitializeForecastSpreadParameters(filtedList,timeIncrement);
					}
					return filtedList;
				}
			}
		);
	}

	/**
	 * Attaches to each item its values for the financial set's data type and period range. An item
	 * with fewer values than the period count of timeIncrement is logged as bad data but still
	 * returned.
	 */
	public List<ChargeableActivityVolumeDataItem> getAllDataFromIds(List<Long> parameterIds, FinancialSet fs, MeasureUnit timeIncrement, List<Set<DimensionInterface>> dims) {

		if(this.isNullable(parameterIds))
			return new ArrayList<ChargeableActivityVolumeDataItem>();

		List<ChargeableActivityVolumeDataItem> itemList = getDataFromIds(parameterIds, timeIncrement, false, dims);
		List<ChargeableActivityVolumeDataItemValue> vals;

		if(itemList != null && !itemList.isEmpty()) {
			Map<Long, List<ChargeableActivityVolumeDataItemValue>> valueMap = getAllDataValueFromIds(parameterIds,fs,timeIncrement);
			for (ChargeableActivityVolumeDataItem item : itemList) {
				if(item == null) continue;
				vals = valueMap.get(item.getObjectId());
				if(vals.size() < EntryViewUtil.unitToSize(timeIncrement))
					log.error("==[Bad Data] ChargeableActivityVolumeDataItem ==>" + item.getObjectId());
				item.setDataItemValues(vals);
			}
			return itemList;
		} else {
			// Returns the shared immutable empty list, so callers must not add to the result in
			// this branch.
			return Collections.EMPTY_LIST;
		}
	}


	/**
	 * Maps item id to its values for the set's data type. Value rows are matched to items on
	 * entity, service line, insurance plan group, practitioner group and chargeable activity.
	 */
	private Map<Long, List<ChargeableActivityVolumeDataItemValue>> getAllDataValueFromIds(final List<Long> parameterIds, final FinancialSet fs, final MeasureUnit timeIncrement) {
		if(this.isNullable(parameterIds))
			return new HashMap<Long, List<ChargeableActivityVolumeDataItemValue>>();
		return (Map<Long, List<ChargeableActivityVolumeDataItemValue>> ) getHibernateTemplate().execute(
			new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Map<String, List> resultParamMap = new HashMap<String, List>();
					String inStatement = null;
					String resultHql = null;
					StringBuffer sb = new StringBuffer();
					sb.append("SELECT distinct g.objectId, v ");
					sb.append(", g.entityId, g.serviceLineId, ch.objectId ");
					sb.append(", g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId ");
					sb.append(" FROM ChargeableActivityVolumeDataItem g, ChargeableActivityVolumeDataItemValueDimId v ");
					sb.append(" join g.chargeableActivity ch");
					sb.append(" join v.chargeableActivity ch2 ");
					sb.append(" where ");
					inStatement = " g.objectId in (:parameterIds) ";
					resultHql =
						HibernateQueryUtil.splitBigInStatement(parameterIds,inStatement, resultParamMap);
					sb.append(resultHql);
					sb.append("and  g.entityId = v.entityId ");
					sb.append("and  g.serviceLineId = v.serviceLineId ");
					sb.append("and  g.insurancePlanCodeGroupId = v.insurancePlanCodeGroupId ");
					sb.append("and  g.practitionerCodeGroupId = v.practitionerCodeGroupId ");
					sb.append(" AND ch.objectId =  ch2.objectId ");
					sb.append("and  v.dataTypeId =:dataTypeId ");
					sb.append(" AND v.periodValue between :startMonth  and :endMonth ");

					sb.append(" ORDER BY g.entityId, g.serviceLineId, ch.objectId, g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId, v.periodValue ");
					Query query = session.createQuery(sb.toString());
					// The date range comes from the financial set's start and end period values
					// expanded at timeIncrement. Values with periodValue between the two dates,
					// inclusive, are kept.
					AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(), fs.getEndPeriodValue());

					if(resultParamMap !=null && !resultParamMap.isEmpty()) {
						for (String param :resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					DataType dt = fs.getType();
					query.setLong("dataTypeId", dt.getObjectId());
					query.setDate("startMonth", ats.getStartDate());
					query.setDate("endMonth", ats.getEndDate());

					long startFetchTime = System.currentTimeMillis();
					List<Object[]> list= query.list();
					long endFetchTime = System.currentTimeMillis();
					long fetchTime = endFetchTime-startFetchTime;
					log.info("--------------Fetching time for getAllDataValueFromIds is "+fetchTime);

					// rows are ordered by item, so values are grouped per consecutive item id
					Map<Long, List<ChargeableActivityVolumeDataItemValue>> resultMap = new HashMap<Long, List<ChargeableActivityVolumeDataItemValue>>();
					List<ChargeableActivityVolumeDataItemValue> valList = new ArrayList<ChargeableActivityVolumeDataItemValue>();
					Long lastItem = null;
					// Collects values into valList until the item id changes, then stores the
					// finished list under the previous id. This only groups correctly when all
					// rows of one item arrive consecutively.
					for (Object[] element : list) {
						Long item = (Long)element[0];
						ChargeableActivityVolumeDataItemValue val = (ChargeableActivityVolumeDataItemValue) element[1];
						// On a change of id, the new row's value becomes the first element of a
						// fresh list.
						if(lastItem != null && !item.equals(lastItem)) {
							resultMap.put(lastItem, new ArrayList<ChargeableActivityVolumeDataItemValue>(valList));
							valList = new ArrayList<ChargeableActivityVolumeDataItemValue>();
							valList.add(val);
							lastItem = item;
						}else {
							if(lastItem == null) lastItem = item;
							valList.add(val);
						}
					}
					list = null;
					// Stores the last group. With no rows at all this puts an empty list under a
					// null key.
					resultMap.put(lastItem, new ArrayList<ChargeableActivityVolumeDataItemValue>(valList));
					valList = null;
					return resultMap;
				}
			}
		);
	}



	/**
	 * Maps item id to its justifications, matched on entity, service line, chargeable activity and
	 * budget. Insurance plan and practitioner groups take no part in the match.
	 */
	private Map<Long, Set<ChargeableActivityVolumeJustification>> getJustificationFromIds(final List<Long> parameterIds) {
		if(this.isNullable(parameterIds))
			return new HashMap<Long, Set<ChargeableActivityVolumeJustification>>();
		return (Map<Long, Set<ChargeableActivityVolumeJustification>> ) getHibernateTemplate().execute(
			new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Map<String, List> resultParamMap = new HashMap<String, List>();
					String inStatement = null;
					String resultHql = null;
					StringBuffer sb = new StringBuffer();

					sb.append("SELECT distinct g.objectId, v ");
					sb.append(", g.entityId, g.serviceLineId, ch.objectId ");
					sb.append(", g.budgetId ");
					sb.append(" FROM ChargeableActivityVolumeDataItem g, ChargeableActivityVolumeJustification v ");
					sb.append(" join g.chargeableActivity ch");
					sb.append(" join v.chargeableActivity ch2 ");
					sb.append(" where ");
					inStatement = " g.objectId in (:parameterIds) ";
					resultHql =
						HibernateQueryUtil.splitBigInStatement(parameterIds,inStatement, resultParamMap);
					sb.append(resultHql);
					sb.append(" and  g.entityId = v.entityId ");
					sb.append(" and  g.serviceLineId = v.serviceLineId ");

					sb.append(" AND ch.objectId =  ch2.objectId ");
					sb.append(" and  g.budgetId = v.budgetId  ");

					sb.append(" ORDER BY g.objectId ");
					Query query = session.createQuery(sb.toString());

					if(resultParamMap !=null && !resultParamMap.isEmpty()) {
						for (String param :resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					List<Object[]> list= query.list();

					Map<Long, Set<ChargeableActivityVolumeJustification>> resultMap = new HashMap<Long, Set<ChargeableActivityVolumeJustification>>();
					Set<ChargeableActivityVolumeJustification> valList = new HashSet<ChargeableActivityVolumeJustification>();
					Long lastItem = null;
					// Accumulates through a map lookup rather than by row order, so rows of one
					// item need not be adjacent. Null justifications are skipped, and the set
					// drops repeats.
					for (Object[] element : list) {
						Long item = (Long)element[0];
						ChargeableActivityVolumeJustification val = (ChargeableActivityVolumeJustification) element[1];
						if(val == null) continue;
						valList = resultMap.get(item);
						if(valList == null)
							valList = new HashSet<ChargeableActivityVolumeJustification>();
						valList.add(val);
						resultMap.put(item, valList);
					}
					list = null;
					return resultMap;
				}
			}
		);
	}
       /**
        * Runs the recalculation procedure for the source budget over the target dimensions in a
        * session of its own. It commits or rolls back that session and always closes it, returning
        * the first out value as the record count.
        */
       public Long recalcChargeableActivityVolume(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                       MeasureUnit timeIncrement, java.util.Date startDate,
                       java.util.Date endDate, String sessionId) {
    	    Long retCount = 0l;
    	    String errorMessage = "";
        	Long errorCode = 0l;


               // The source financial set must be a PersistentBudget, otherwise this cast throws
               // ClassCastException.
               PersistentBudget budgetScenario = (PersistentBudget)srcFinSet;

               List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
               List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
               List<DimensionInterface> services = targetDimMap.get(DimensionsEnum.SERVICE_LINE);
               List<DimensionInterface> insurancePlanGroups = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
               List<DimensionInterface> practitionerGroups = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4);
               List<DimensionInterface> chargeActs = targetDimMap.get(DimensionsEnum.CHARGE_CODE);

               // Entity, department, service, insurance plan group and practitioner group filters
               // are required. Charge codes may be absent.
               if (!this.isFilterable(entities) || !this.isFilterable(departments) ||
               	!this.isFilterable(services) ||
               	!this.isFilterable(insurancePlanGroups) || !this.isFilterable(practitionerGroups) ) {
               	throw new IllegalArgumentException(
                               " Valid Entities, Departments, Services, Practitioner Groups, Insurance Plan Groups  Need to be passed in ");
               }

               // Only leaf departments are sent to the procedure, so a parent department is
               // expanded to its leaves.
               List<DimensionInterface> departmentLeaves =
            	DimensionInterfaceUtil.extractAllLeaves(departments);


               List<Long> entityIds = this.extractObjectIds(entities);
       	       List<Long> departmentIds = this.extractObjectIds(departmentLeaves);
       	       List<Long> serviceIds = this.extractObjectIds(services);
       	       List<Long> insurancePlanGroupIds = this.extractObjectIds(insurancePlanGroups);
       	       List<Long> practitionerGroupIds = this.extractObjectIds(practitionerGroups);

       	       // A null charge code list becomes an empty id list, and an empty temp table is
       	       // still populated below.
       	       List<Long> chargeActIds = new ArrayList<Long>();
       	       if (chargeActs != null){
	       	    	chargeActIds = this.extractObjectIds(chargeActs);
       	       }


       	       String procedure =
       	   	"SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume";

               // The order of these inputs must match the procedure's parameter order: budget id,
               // data type id, start date, end date, user name, session id.
               List<Object> params = new ArrayList<Object>();
               params.add(budgetScenario.getObjectId());
    		params.add(budgetScenario.getType().getObjectId());
    		params.add(new Date(startDate.getTime()));
    		params.add(new Date(endDate.getTime()));
    		params
    				.add(com.renmevel.security.SecurityManager
    						.getInstance().getUsername());
           params.add(sessionId);

           Session session = null;
           CallableStatement callableStatement = null;

           long recordCount = 0;

           try {

               // Uses a new session with an explicit transaction, so the temp tables and the
               // procedure share one connection and one transaction.
               session = getNewSession();
               session.beginTransaction();
               Connection conn = session.connection();

               HibernateQueryUtil.populateIdsInTempTable(
            		entityIds, conn, DimensionsEnum.ENTITY,"F");
               HibernateQueryUtil.populateIdsInTempTable(departmentIds,
			conn, DimensionsEnum.DEPARTMENT,"F");
               HibernateQueryUtil.populateIdsInTempTable(serviceIds, conn,
            		DimensionsEnum.SERVICE_LINE,"F");
               HibernateQueryUtil.populateIdsInTempTable(
            		insurancePlanGroupIds, conn, DimensionsEnum.INSURANCE_PLAN_V4,"F");
               HibernateQueryUtil.populateIdsInTempTable(
               		practitionerGroupIds, conn, DimensionsEnum.PRACTITIONER_V4,"F");

               HibernateQueryUtil.populateIdsInTempTable(
                  		chargeActIds, conn, DimensionsEnum.CHARGE_CODE,"F");

               // Three out params follow the six inputs, at positions 7, 8 and 9: record count,
               // error code and error message.
               callableStatement = HibernateQueryUtil.createCallableStatement(conn,
                           procedure, params.size() + 3);



               log
                               .info("---------------SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume  Start --------------------------");
               HibernateQueryUtil.setParamsForCallableStatement(callableStatement,
                  params);

               callableStatement.registerOutParameter(params.size() + 1,
	   			Types.BIGINT);
   			   callableStatement.registerOutParameter(params.size() + 2,
	   			Types.BIGINT);
   			   callableStatement.registerOutParameter(params.size() + 3,
	   			Types.VARCHAR);

   			   callableStatement.executeUpdate();
       		   retCount = callableStatement.getLong(params.size() + 1);
       		   errorCode = callableStatement.getLong(params.size() + 2);
	   	       errorMessage = callableStatement.getString(params.size() + 3);
               log.info("---------------Total Records Calculated = " + retCount);
               log
                                         .info("---------------SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume End --------------------------");
               callableStatement.clearParameters();

               session.getTransaction().commit();

           } catch (Exception e) {
               // Rolls back the recalculation session before rethrowing. The finally block closes
               // the statement and the session whether or not this path runs.
               session.getTransaction().rollback();
               log.error("recalc_chargeactivity_volume failed :" + e.getMessage(), e);
               throw new DataSetProcessException("recalc_chargeactivity_volume failed:" + procedure, e);
           }finally{
        	   try{
        		   if(callableStatement != null) callableStatement.close();
        		   if(session !=null ) session.close();
        	   }catch(Exception ex) { }
           }
           return retCount;
       }
}
