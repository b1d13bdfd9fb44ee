package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.hibernate.Session;

/**
 * DAO for chargeable activity volume and RUP data. Each public method stages its dimension filters
 * in temporary tables and then calls one stored procedure in the SVC_LINE_FCAST_UTILS package on
 * the same JDBC connection.
 */
public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem,ChargeableActivityVolumeDataItemValue> implements ChargeableActivityVolumeDataItemDAO  {

	/**
	 * Recalculates chargeable activity volume for the scenario in srcFinSet over the given dates.
	 * It runs on the current session and does not begin or commit a transaction itself. It returns
	 * the record count reported by the procedure.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public Long recalcChargeableActivityVolumeForCalcSvcLine(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement,
			Date startDate, Date endDate, String userName) {

		Long retCount = 0L;

		String errorMessage = "";
		Long errorCode = 0L;

		// The cast requires srcFinSet to be a PersistentBudget; any other FinancialSet throws
		// ClassCastException here.
		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
		
		List<DimensionInterface> entityList = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentList = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> serviceList = targetDimMap.get(DimensionsEnum.SERVICE_LINE);

		List<DimensionInterface> insurancePlanList = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4); 
		List<DimensionInterface> practitionergroupList = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4);
		
		

			// All five dimension lists must pass isFilterable before anything touches the
			// database. Otherwise the call fails fast with IllegalArgumentException and no temp
			// rows are written.
			if(!isFilterable(entityList) || !isFilterable(departmentList) || !isFilterable(serviceList)
					|| !isFilterable(insurancePlanList) || !isFilterable(practitionergroupList)
					) {
				throw new IllegalArgumentException(" Valid Entities, Departments, Services, Benefit Plan Groups, Practitioner Groups Need to be passed in ");
			}
			
			// Departments are passed as given here. The RUP methods below expand them to leaves
			// first.
			List<Long> entityIds = extractObjectIds(entityList);
			List<Long> departmentIds = extractObjectIds(departmentList);
			List<Long> serviceIds = extractObjectIds(serviceList);
			List<Long> insurancePlangroupIds = extractObjectIds(insurancePlanList);
			List<Long> practitionergroupIds = extractObjectIds(practitionergroupList);
			
		
		String procedureName = "SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume";

		// The order of these input values must match the procedure's parameter order, because they
		// are bound by position.
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(budgetScenario .getObjectId());
		parameters.add(budgetScenario.getType().getObjectId());
		
		
		// The dates are converted to java.sql.Date for JDBC binding. A null startDate or endDate
		// throws NullPointerException at this point.
		parameters.add(new java.sql.Date (startDate.getTime()));
		parameters.add(new java.sql.Date (endDate.getTime()));
		parameters.add(userName);

		Session session = null;
		CallableStatement cs = null;

		try{
			
				session = getSession();
				
				// The temp tables and the procedure call must share this one connection, or the
				// procedure would not see the staged IDs.
				Connection connection = session.connection();
		
				
				
				// Every filter list is written before the call, since the procedure reads its
				// filters from these temp tables rather than from parameters.
				HibernateQueryUtil.populateIdsInTempTable(entityIds, connection, DimensionsEnum.ENTITY,"F");
				HibernateQueryUtil.populateIdsInTempTable(serviceIds, connection, DimensionsEnum.SERVICE_LINE,"F");
				HibernateQueryUtil.populateIdsInTempTable(insurancePlangroupIds, connection, DimensionsEnum.INSURANCE_PLAN_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(practitionergroupIds, connection, DimensionsEnum.PRACTITIONER_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(departmentIds, connection, DimensionsEnum.DEPARTMENT,"F");
		
				// Three placeholders are added after the inputs for the out values. With 5 inputs,
				// the statement has 8 placeholders, and the out values are at 6, 7 and 8.
				cs = HibernateQueryUtil.createCallableStatement(connection, procedureName, parameters.size()+3);
				
				
				log.info ("---------------SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume  Start --------------------------");
				
				HibernateQueryUtil.setParamsForCallableStatement(cs, parameters);
				// The out positions are derived from parameters.size(), so adding an input shifts
				// them automatically. The procedure signature must change to match.
				cs.registerOutParameter(parameters.size()+1, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+2, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+3, java.sql.Types.VARCHAR);
				
				cs.executeUpdate();
				
				// The out values are read in the same order they were registered: the record
				// count, then a numeric code, then a text message.
				retCount = cs.getLong(parameters.size()+1);
				errorCode = cs.getLong(parameters.size()+2);
				errorMessage = cs.getString(parameters.size()+3);				
						
				log.info("---------------Total Records Calculated = " + retCount);
						
				 log.info ("---------------SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume End --------------------------");
					
		         cs.clearParameters();
			
		} catch (SQLException e) {
			log.error("SVC_LINE_FCAST_UTILS failed :" + e.getMessage(), e);
		
		throw new DataSetProcessException(
					"recalc_chargeactivity_volume failed:" + procedureName, e);
		} finally{
			try{ cs.close(); }catch(Exception e){}
		}
		
		return retCount;
	}
	
	
	
	
	/**
	 * Copies RUP values derived from sourceDataSet history into targetDataSet. It works in its own
	 * new session and transaction, which are committed on success, rolled back on any exception,
	 * and always closed. startIndex, pageSize and timeIncrement are not used.
	 */
	public Long calculateRUPFromHistory(FinancialSet targetDataSet, FinancialSet sourceDataSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			Long startIndex, Long pageSize, MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, Date sourceStartDate, Date sourceEndDate, String sessionId) {

		Long retCount = 0L;

		String errorMessage = "";
		Long errorCode = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;

		List<DimensionInterface> entityList = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> serviceList = targetDimMap.get(DimensionsEnum.SERVICE_LINE);

		List<DimensionInterface> insurancePlanList = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4); 
		List<DimensionInterface> practitionergroupList = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4); 
		// The charge code filter is optional. When it is absent, an empty ID list is staged
		// instead of skipping the temp table.
		List<DimensionInterface> chargeActList = targetDimMap.get(DimensionsEnum.CHARGE_CODE); 
		List<DimensionInterface> departmentList = targetDimMap.get(DimensionsEnum.DEPARTMENT);

	
			if(!isFilterable(entityList) || !isFilterable(departmentList) || !isFilterable(serviceList)
					|| !isFilterable(insurancePlanList) || !isFilterable(practitionergroupList)
					) {
				throw new IllegalArgumentException(" Valid Entities, Departments, Services, Practitioner Groups, Insurance Plan Groups  Need to be passed in ");
			}
			
			// Departments are expanded to their leaf members, so the procedure receives only leaf
			// department IDs.
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departmentList);
			
			List<Long> entityIds = extractObjectIds(entityList);	
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> serviceIds = extractObjectIds(serviceList);
	
			List<Long> insurancePlangroupIds = extractObjectIds(insurancePlanList);
			List<Long> practitionergroupIds = extractObjectIds(practitionergroupList);
			List<Long> chargeActIds = new ArrayList<Long>();

			if(chargeActList != null){
				chargeActIds = extractObjectIds(chargeActList);
			}
		
		String procedureName = "SVC_LINE_FCAST_UTILS.calc_rup_from_history";
	

		List<Object> parameters = new ArrayList<Object>();
		parameters.add(budgetScenario.getObjectId());
		parameters.add(budgetScenario.getType().getObjectId());
		
		
		parameters.add(new java.sql.Date (targetStartDate.getTime()));
		parameters.add(new java.sql.Date (targetEndDate.getTime()));
		// The target budget's starting month goes in as a separate date, after the target range.
		parameters.add(new java.sql.Date (budgetScenario.getStartingMonth().getTime()));

		// The source set must also be a PersistentBudget, or the cast throws ClassCastException.
		parameters.add(((PersistentBudget) sourceDataSet).getObjectId());
		parameters.add(((PersistentBudget) sourceDataSet).getType().getObjectId());
		parameters.add(new java.sql.Date (sourceStartDate.getTime()));
		parameters.add(new java.sql.Date (sourceEndDate.getTime()));
		
		parameters.add(1L);
		parameters.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		// With 12 inputs, the out values land at positions 13, 14 and 15.
		parameters.add(sessionId);

		Session session = null;
		CallableStatement cs = null;
		
		long recordCount = 0;

		try{
			
				// A fresh session keeps this transaction separate from any work already open on
				// the current session.
				session = getNewSession();
				
				session.beginTransaction();

				Connection connection = session.connection();
		
				
				HibernateQueryUtil.populateIdsInTempTable(entityIds, connection, DimensionsEnum.ENTITY,"F");
				HibernateQueryUtil.populateIdsInTempTable(departmentIds, connection, DimensionsEnum.DEPARTMENT,"F");
				HibernateQueryUtil.populateIdsInTempTable(serviceIds, connection, DimensionsEnum.SERVICE_LINE,"F");
				
				HibernateQueryUtil.populateIdsInTempTable(insurancePlangroupIds, connection, DimensionsEnum.INSURANCE_PLAN_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(practitionergroupIds, connection, DimensionsEnum.PRACTITIONER_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(chargeActIds, connection, DimensionsEnum.CHARGE_CODE,"F");
		
				cs = HibernateQueryUtil.createCallableStatement(connection, procedureName, parameters.size()+3);
				
				
				log.info ("---------------SVC_LINE_FCAST_UTILS.calc_rup_from_history  Start --------------------------");
				
				HibernateQueryUtil.setParamsForCallableStatement(cs, parameters);
				cs.registerOutParameter(parameters.size()+1, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+2, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+3, java.sql.Types.VARCHAR);
				
				cs.executeUpdate();
				
				retCount = cs.getLong(parameters.size()+1);
				errorCode = cs.getLong(parameters.size()+2);
				errorMessage = cs.getString(parameters.size()+3);				
						
				log.info("---------------Total Records Calculated = " + retCount);
						
				 log.info ("---------------SVC_LINE_FCAST_UTILS.calc_rup_from_history End --------------------------");
					
		         cs.clearParameters();
		         
		         // Commit only after all out values are read, so the temp rows and the procedure's
		         // writes become durable together.
		         session.getTransaction().commit();
			
		} catch (Exception e) {
			// Any failure, including one from a temp table insert, rolls back the staged IDs along
			// with the procedure's work.
			session.getTransaction().rollback();
			log.error("calc_rup_from_history failed :" + e.getMessage(), e);
		
		throw new DataSetProcessException(
					"calc_rup_from_history failed:" + procedureName, e);
		} finally{
			// Closing is null-guarded because the exception may occur before the statement or
			// session exists. Errors while closing are swallowed so they cannot hide the original
			// exception.
			try{ 
				if(cs != null){cs.close();}
				if(session != null){session.close();}
			}catch(Exception e){		}
		}
		
		return retCount;
	}
	
	
	/**
	 * Writes one RUP value from valueMap into the target scenario for the selected dimensions and
	 * dates. It uses its own transaction, like calculateRUPFromHistory.
	 */
	public Long enterRUP(FinancialSet targetDataSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			Long startIndex, Long pageSize, MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, String sessionId, Map<String, Object> valueMap) {

		Long retCount = 0L;

		String errorMessage = "";
		Long errorCode = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;

		// The value under "quantityOverEncounter" must be a Double or null. Another type throws
		// ClassCastException. A null value is passed to the procedure as is.
		Double rupValue = (Double) valueMap.get("quantityOverEncounter");
		
		
		List<DimensionInterface> entityList = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> serviceList = targetDimMap.get(DimensionsEnum.SERVICE_LINE);

		List<DimensionInterface> insurancePlanList = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4); 
		List<DimensionInterface> practitionergroupList = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4); 
		List<DimensionInterface> chargeActList = targetDimMap.get(DimensionsEnum.CHARGE_CODE); 
		List<DimensionInterface> departmentList = targetDimMap.get(DimensionsEnum.DEPARTMENT);

	
			if(!isFilterable(entityList) || !isFilterable(departmentList) || !isFilterable(serviceList)
					|| !isFilterable(insurancePlanList) || !isFilterable(practitionergroupList)
					) {
				throw new IllegalArgumentException(" Valid Entities, Departments, Services, Practitioner Groups, Insurance Plan Groups  Need to be passed in ");
			}
			
			
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departmentList);
			List<Long> entityIds = extractObjectIds(entityList);
			
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			
			List<Long> serviceIds = extractObjectIds(serviceList);
			List<Long> insurancePlangroupIds = extractObjectIds(insurancePlanList);
			List<Long> practitionergroupIds = extractObjectIds(practitionergroupList);
			List<Long> chargeActIds = new ArrayList<Long>();
			if(chargeActList != null){
				chargeActIds = extractObjectIds(chargeActList);
			}
		
		String procedureName = "SVC_LINE_FCAST_UTILS.enter_rup_data";

		List<Object> parameters = new ArrayList<Object>();
		parameters.add(budgetScenario.getObjectId());
		parameters.add(budgetScenario.getType().getObjectId());
		
		parameters.add(new java.sql.Date (targetStartDate.getTime()));
		parameters.add(new java.sql.Date (targetEndDate.getTime()));
		// With 7 inputs, the out values land at positions 8, 9 and 10. Note that sessionId comes
		// before the username here, the reverse of calculateRUPFromHistory.
		parameters.add(rupValue);
		
		parameters.add(sessionId);
		parameters.add(com.renmevel.security.SecurityManager.getInstance().getUsername());

		Session session = null;
		CallableStatement cs = null;
		
		long recordCount = 0;

		try{
			
				session = getNewSession();
				
				session.beginTransaction();

				Connection connection = session.connection();
		
				
				HibernateQueryUtil.populateIdsInTempTable(entityIds, connection, DimensionsEnum.ENTITY,"F");
				HibernateQueryUtil.populateIdsInTempTable(departmentIds, connection, DimensionsEnum.DEPARTMENT,"F");
				HibernateQueryUtil.populateIdsInTempTable(serviceIds, connection, DimensionsEnum.SERVICE_LINE,"F");
				
				HibernateQueryUtil.populateIdsInTempTable(insurancePlangroupIds, connection, DimensionsEnum.INSURANCE_PLAN_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(practitionergroupIds, connection, DimensionsEnum.PRACTITIONER_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(chargeActIds, connection, DimensionsEnum.CHARGE_CODE,"F");
		
				cs = HibernateQueryUtil.createCallableStatement(connection, procedureName, parameters.size()+3);
				
				
				log.info ("---------------SVC_LINE_FCAST_UTILS.enter_rup_data  Start --------------------------");
				
				HibernateQueryUtil.setParamsForCallableStatement(cs, parameters);
				cs.registerOutParameter(parameters.size()+1, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+2, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+3, java.sql.Types.VARCHAR);
				
				cs.executeUpdate();
				
				retCount = cs.getLong(parameters.size()+1);
				errorCode = cs.getLong(parameters.size()+2);
				errorMessage = cs.getString(parameters.size()+3);				
						
				log.info("---------------Total Records Calculated = " + retCount);
						
				 log.info ("---------------SVC_LINE_FCAST_UTILS.enter_rup_data End --------------------------");
					
		         cs.clearParameters();
		         
		         session.getTransaction().commit();
			
		} catch (Exception e) {
			session.getTransaction().rollback();
			log.error("enter_rup_data failed :" + e.getMessage(), e);
		
		throw new DataSetProcessException(
					"enter_rup_data failed:" + procedureName, e);
		} finally{
			try{ 
				if(cs != null){cs.close();}
				if(session != null){session.close();}
			}catch(Exception e){		}
		}
		
		return retCount;
	}

	
	
	/**
	 * Copies RUP data from the source set identified in valueMap into the target scenario. It uses
	 * its own transaction, like calculateRUPFromHistory. The sourceDataSet argument itself is not
	 * read.
	 */
	public Long copyRUP(FinancialSet targetDataSet, FinancialSet sourceDataSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, Long startIndex, Long pageSize,
			MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, String sessionId,
			Map<String, Object> valueMap) {

		Long retCount = 0L;

		String errorMessage = "";
		Long errorCode = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;

		// These valueMap entries must hold Long or null. A mismatched type throws
		// ClassCastException before any database work starts.
		Long sourceUpdateForIP = (Long) valueMap.get("INSURANCEPLAN-2");
		Long sourceUpdateForProv = (Long) valueMap.get("PRACTITIONER-2");
		Long srcDataSetId = (Long) valueMap.get("sourceDataSet");
		Long srcDataSetType = (Long) valueMap.get("sourceDataType");
		
		
		List<DimensionInterface> entityList = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> serviceList = targetDimMap.get(DimensionsEnum.SERVICE_LINE);

		List<DimensionInterface> insurancePlanList = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4); 
		List<DimensionInterface> practitionergroupList = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4); 
		List<DimensionInterface> chargeActList = targetDimMap.get(DimensionsEnum.CHARGE_CODE); 
		List<DimensionInterface> departmentList = targetDimMap.get(DimensionsEnum.DEPARTMENT);

	
			if(!isFilterable(entityList) || !isFilterable(departmentList) || !isFilterable(serviceList)
					|| !isFilterable(insurancePlanList) || !isFilterable(practitionergroupList)
					) {
				throw new IllegalArgumentException(" Valid Entities, Departments, Services, Practitioner Groups, Insurance Plan Groups  Need to be passed in ");
			}
			
			
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departmentList);
			
			List<Long> entityIds = extractObjectIds(entityList);
			
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> serviceIds = extractObjectIds(serviceList);
			List<Long> insurancePlangroupIds = extractObjectIds(insurancePlanList);
			List<Long> practitionergroupIds = extractObjectIds(practitionergroupList);
			List<Long> chargeActIds = new ArrayList<Long>();
			if(chargeActList != null){
				chargeActIds = extractObjectIds(chargeActList);
			}
		
		String procedureName = "SVC_LINE_FCAST_UTILS.copy_rup_data";

		List<Object> parameters = new ArrayList<Object>();
		parameters.add(budgetScenario.getObjectId());
		parameters.add(budgetScenario.getType().getObjectId());
		
		// The source is identified by the IDs from valueMap, not by the sourceDataSet argument.
		parameters.add(srcDataSetId);
		parameters.add(srcDataSetType);
		
		parameters.add(sourceUpdateForIP);
		
		parameters.add(sourceUpdateForProv);
		
		parameters.add(new java.sql.Date (targetStartDate.getTime()));
		parameters.add(new java.sql.Date (targetEndDate.getTime()));
		
		// With 10 inputs, the out values land at positions 11, 12 and 13.
		parameters.add(sessionId);
		parameters.add(com.renmevel.security.SecurityManager.getInstance().getUsername());

		Session session = null;
		CallableStatement cs = null;
		
		long recordCount = 0;

		try{
			
				session = getNewSession();
				
				session.beginTransaction();

				Connection connection = session.connection();
		
				
				HibernateQueryUtil.populateIdsInTempTable(entityIds, connection, DimensionsEnum.ENTITY,"F");
				HibernateQueryUtil.populateIdsInTempTable(departmentIds, connection, DimensionsEnum.DEPARTMENT,"F");
				HibernateQueryUtil.populateIdsInTempTable(serviceIds, connection, DimensionsEnum.SERVICE_LINE,"F");
				
				HibernateQueryUtil.populateIdsInTempTable(insurancePlangroupIds, connection, DimensionsEnum.INSURANCE_PLAN_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(practitionergroupIds, connection, DimensionsEnum.PRACTITIONER_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(chargeActIds, connection, DimensionsEnum.CHARGE_CODE,"F");
		
				cs = HibernateQueryUtil.createCallableStatement(connection, procedureName, parameters.size()+3);
				
				
				log.info ("---------------SVC_LINE_FCAST_UTILS.copy_rup_data  Start --------------------------");
				
				HibernateQueryUtil.setParamsForCallableStatement(cs, parameters);
				cs.registerOutParameter(parameters.size()+1, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+2, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+3, java.sql.Types.VARCHAR);
				
				cs.executeUpdate();
				
				retCount = cs.getLong(parameters.size()+1);
				errorCode = cs.getLong(parameters.size()+2);
				errorMessage = cs.getString(parameters.size()+3);				
						
				log.info("---------------Total Records Calculated = " + retCount);
						
				 log.info ("---------------SVC_LINE_FCAST_UTILS.copy_rup_data End --------------------------");
					
		         cs.clearParameters();
		         
		         session.getTransaction().commit();
			
		} catch (Exception e) {
			session.getTransaction().rollback();
			log.error("copy_rup_data failed :" + e.getMessage(), e);
		
		throw new DataSetProcessException(
					"copy_rup_data failed:" + procedureName, e);
		} finally{
			try{ 
				if(cs != null){cs.close();}
				if(session != null){session.close();}
			}catch(Exception e){		}
		}
		
		return retCount;
	}

	

}
