/*
 * Keeps a per-session editing copy of staffing pay type differentials on top of the permanent
 * STAFFING_DIFF_DATA_ITEM and STAFFING_DIFF_DATA_ITEM_VALUE tables. initialize copies the
 * permanent items that match the chosen entities, departments, job codes, pay types and data sets
 * into STAFF_DIFF_SESSION_VIEW rows tagged with a session id. The count and coordinate queries
 * page through those rows, and getData turns a page of coordinates back into data items, taking
 * either the permanent item or an edited copy. saveOrUpdate stores each edit as one flat row with
 * twelve month columns in STAFFING_DIFF_FLAT_DATA_ITEM, points the session view row's temp id at
 * it and keeps the object in the long session under that id, while delete only flags the session
 * view row. commitChanges then replays the flags and flat rows onto the permanent tables in one
 * transaction and empties the session's staging rows.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.differential.StaffingDeptGroupJobCodeDifferential;
import com.renmevel.budget.differential.StaffingDeptGroupJobCodeGroupDifferential;
import com.renmevel.budget.differential.StaffingDeptJobCodeDifferential;
import com.renmevel.budget.differential.StaffingDeptJobCodeGroupDifferential;
import com.renmevel.budget.differential.StaffingDifferentialFlatDataItem;
import com.renmevel.budget.differential.StaffingPayTypeDifferentialsSessionView;
import com.renmevel.budget.differential.StaffingPayTypeDifferentialsValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Write methods go through short sessions from getNewSession that are begun, committed and closed
 * inside each call, so staged rows are in the database when the call returns; the long session
 * from getSession() only keeps edited objects under the entity name
 * AbstractStaffingPayTypeDifferentialPermDimId.
 */
public class StaffingPayTypeDifferentialsRWHibernateDAOImpl extends StaffingPayTypeDifferentialsHibernateDAOImpl {

	/**
	 * Class type ids stored on each flat row: flattening picks one from the item's subclass,
	 * updateSessionViewTable and beginUnFlattenProcess switch on it to know which department and
	 * job code columns hold ids, and the commit SQL's decode turns 1, 2, 3 and any other value
	 * into the diff_class codes DGJ, DGJG, DJ and DJG.
	 */
	private static final int DEPT_GRP_JOBCODE_LEAF = 1;
	private static final int DEPT_GRP_JOBCODE_GRP = 2;
	private static final int DEPT_LEAF_JOBCODE_LEAF = 3;
	private static final int DEPT_LEAF_JOBCODE_GRP = 4;
	
	//-----WRITE METHODS-----//
	

	/**
	 * Writes the session's flat rows to the permanent items (new items under the flat row's id) and
	 * removes the items whose session view rows are marked deleted. The long session's copies, held
	 * under the flat rows' ids, are dropped rather than flushed.
	 */
	@Override
	public void commitChanges(String sessionId) {
		// All commit statements run in one fresh short session and one transaction, so a failure
		// in any of them rolls back the whole sequence, including the deletes that had already
		// executed.
		Session shortSession = getNewSession();
		try {
			shortSession.getTransaction().begin();
			for (String sql : getCommitSQL()) {
				// Every statement from getCommitSQL uses the named parameter session_id, so only
				// rows staged under this session are read or changed.
				shortSession.createSQLQuery(sql).setString("session_id", sessionId).executeUpdate();
			}
			shortSession.getTransaction().commit();
		} catch (HibernateException e) {
			shortSession.getTransaction().rollback();
			// The exception is wrapped only after the rollback; the clear below is then skipped,
			// so the long session still holds its edited objects.
			throw new AllianceServerSidePagingException("Could not commit the staff_diff_session_view changes.", e);
		} finally {
			shortSession.close();
		}
		// Runs only when the commit succeeded. The long session held the edited objects under flat
		// row ids, and after the commit those flat rows are gone and the session view rows carry
		// only permanent ids.
		getSession().clear();
	}

	/**
	 * Builds the ordered statement list for commitChanges. The edited fragment joins each flat row
	 * to the live (not deleted) session view row whose temp id is that flat row's objectid;
	 * perm_sdiff_id then separates an edit of a permanent item (set) from a new item (null). The
	 * deleted fragment lists the permanent ids of the session's flagged rows.
	 */
	private List<String> getCommitSQL() {
		String edited = " from STAFFING_DIFF_FLAT_DATA_ITEM f, STAFF_DIFF_SESSION_VIEW sv where f.objectid = sv.temp_sdiff_id and sv.is_deleted = 'F' and sv.session_id = :session_id ";
		String deleted = " (select perm_sdiff_id from STAFF_DIFF_SESSION_VIEW where is_deleted = 'T' and session_id = :session_id) ";
		List<String> sqls = new ArrayList<String>();
		// Deletion order is values, then their items, then the flagged session view rows; the
		// first two find their targets through the deleted subquery on those rows, so removing the
		// rows earlier would leave the permanent rows in place.
		sqls.add("delete from STAFFING_DIFF_DATA_ITEM_VALUE where staff_diff_data_item_id in" + deleted);
		sqls.add("delete from STAFFING_DIFF_DATA_ITEM where objectid in" + deleted);
		sqls.add("delete from STAFF_DIFF_SESSION_VIEW where is_deleted = 'T' and session_id = :session_id");
		// For an edited permanent item only diff_type and the lock version change. The exists
		// clause limits the update to items with a live edited row; without it the scalar
		// subselect would find no row for every other item and set its diff_type to null.
		sqls.add("update STAFFING_DIFF_DATA_ITEM i set diff_type = (select f.dim_differential_type" + edited + "and sv.perm_sdiff_id = i.objectid), "
				+ "lockversion = lockversion + 1 where exists (select 1" + edited + "and sv.perm_sdiff_id = i.objectid)");
		// New items take the flat row's objectid as their permanent objectid, the same id
		// saveOrUpdate gave the object and the session view row's temp id, which is why the later
		// session view update can copy temp into perm. Example: a new flat row with id 9001 and
		// class type 2 becomes item 9001 with diff_class DGJG.
		sqls.add("insert into STAFFING_DIFF_DATA_ITEM (objectid, lockversion, diff_class, entity_id, pay_type_id, data_set_id, diff_type, department_id, "
				+ "department_group_id, job_code_id, job_code_group_id) select f.objectid, 0, decode(f.data_item_class_type_id, 1, 'DGJ', 2, 'DGJG', 3, 'DJ', 'DJG'), "
				+ "f.dim_entity_id, f.dim_pay_type_id, f.dim_data_set_id, f.dim_differential_type, f.dim_department_id, f.dim_department_group_id, "
				+ "f.dim_job_code_id, f.dim_job_code_group_id" + edited + "and sv.perm_sdiff_id is null");
		// One update and one insert per month column. For month 3, String.format gives
		// f.period003, so the statements read f.period003 for the period date and
		// f.period003_diff_value for the amount, the same columns flattenDataItemVals fills for
		// March.
		for (int month = 1; month <= 12; month++) {
			String period = String.format("f.period%03d", month);
			// Only value rows already stored for an edited item are changed, and only those whose
			// period_value equals the flat row's period date for this month; a month whose flat
			// period is null matches no row.
			sqls.add("update STAFFING_DIFF_DATA_ITEM_VALUE v set differential_value = (select " + period + "_diff_value" + edited
					+ "and sv.perm_sdiff_id = v.staff_diff_data_item_id), lockversion = lockversion + 1 where exists (select 1" + edited
					+ "and sv.perm_sdiff_id = v.staff_diff_data_item_id and " + period + " = v.period_value)");
			// Value rows for new items get fresh ids from data_seq, and a month whose flat period
			// date is null gets no row.
			sqls.add("insert into STAFFING_DIFF_DATA_ITEM_VALUE (objectid, lockversion, staff_diff_data_item_id, period_value, differential_value) "
					+ "select data_seq.nextval, 0, f.objectid, " + period + ", " + period + "_diff_value" + edited + "and sv.perm_sdiff_id is null and "
					+ period + " is not null");
		}
		// Must run after the inserts, which select rows with perm_sdiff_id null. Afterwards every
		// remaining row of the session has a perm id, a new row taking its temp id, which is now
		// the id of the inserted permanent item, and no temp id.
		sqls.add("update STAFF_DIFF_SESSION_VIEW set perm_sdiff_id = nvl(perm_sdiff_id, temp_sdiff_id), temp_sdiff_id = null where session_id = :session_id");
		// Last, because every earlier edit statement joins to these flat rows.
		sqls.add("delete from STAFFING_DIFF_FLAT_DATA_ITEM where session_id = :session_id");
		return sqls;
	}

	@Override
	public void delete(List<AbstractStaffingPayTypeDifferential> tList, String sessionId) {
		// Each item is flagged in its own short session and transaction, so a failure part way
		// leaves the earlier items flagged.
		for (AbstractStaffingPayTypeDifferential obj : tList) {
			delete(obj, sessionId);
		}
	}

	/**
	 * Marks the item's session view row deleted; the commit removes the permanent item.
	 */
	@Override
	public void delete(AbstractStaffingPayTypeDifferential obj, String sessionId) {
		// Matches either id column because saveOrUpdate replaces an item's id with its flat row
		// id. A row flagged through its temp id still carries its permanent id, or null for a new
		// item, and that column is what the commit's deleted subquery reads.
		Session shortSession = getNewSession();
		try {
			shortSession.getTransaction().begin();
			shortSession.createSQLQuery("update STAFF_DIFF_SESSION_VIEW set is_deleted = 'T' where session_id = :session_id "
					+ "and (perm_sdiff_id = :id or temp_sdiff_id = :id)").setString("session_id", sessionId).setLong("id", obj.getObjectId())
					.executeUpdate();
			shortSession.getTransaction().commit();
		} finally {
			shortSession.close();
		}
	}

	@Override
	public void saveOrUpdate(List<AbstractStaffingPayTypeDifferential> tList,
			String sessionId) {
		// Nothing is staged, and no session is opened, when isFilterable rejects the list.
		if(!isFilterable(tList)){
			return;
		}
	    StaffingDifferentialFlatDataItem flatDataItem = null;
		// Items that already had an id are collected with their new flat rows so their existing
		// session view rows can be repointed in one JDBC batch after the loop.
		Map<AbstractStaffingPayTypeDifferential, StaffingDifferentialFlatDataItem> existingMap = new HashMap<AbstractStaffingPayTypeDifferential, StaffingDifferentialFlatDataItem>();
		Session shortSession = null;
	    try {
	      shortSession = getNewSession();
	      shortSession.getTransaction().begin();
	      // save each item to the flat table
	      for (AbstractStaffingPayTypeDifferential abstractStaffingPayTypeDifferential : tList) {
	    	  // A new flat row per item; flattenLeafDataItem copies the item's current id into it,
	    	  // null for a new item and the old id for an edited one.
	    	  flatDataItem = new StaffingDifferentialFlatDataItem();
	    	  if (abstractStaffingPayTypeDifferential.getObjectId() == null){
				  // this is a new piece of data
					flatDataItem = flattenLeafDataItem(flatDataItem, abstractStaffingPayTypeDifferential, sessionId);
					// The id returned by the short session becomes the item's id, its session view
					// row's temp id and, at commit, the permanent id of the new item.
					Long tempObjectId = (Long) shortSession.save(flatDataItem);
					abstractStaffingPayTypeDifferential.setObjectId(tempObjectId);
					// The object is kept in the long session under that same id so that
					// beginUnFlattenProcess finds it there by the flat row id and returns this
					// instance instead of rebuilding it.
					Long tempId = (Long) getSession().save("AbstractStaffingPayTypeDifferentialPermDimId", abstractStaffingPayTypeDifferential);
					getSession().lock("AbstractStaffingPayTypeDifferentialPermDimId", abstractStaffingPayTypeDifferential, LockMode.NONE);    					
					// Only new items get a session view row here: it carries the item's
					// dimensions, the session id, no permanent id and the temp id of its flat row,
					// which makes the commit insert it as a new permanent item.
					StaffingPayTypeDifferentialsSessionView sessionView = new StaffingPayTypeDifferentialsSessionView();
					sessionView.setEntity(abstractStaffingPayTypeDifferential.getEntity());
					sessionView.setPayType(abstractStaffingPayTypeDifferential.getPayType());
					DimensionInterface dept = abstractStaffingPayTypeDifferential.getDepartment();
					// Exactly one of the department and department group references is set, chosen
					// by isGroup, and the same holds for job code and job code group; the other
					// column stays null, which the JDBC lookups compare as -1 through nvl.
					if (dept.isGroup()){
						sessionView.setDepartmentCodeGroup((DepartmentCodeGroup) dept);
					}else{
						sessionView.setDepartmentCode((DepartmentCode) dept);
					}
					DimensionInterface jobCode = abstractStaffingPayTypeDifferential.getJob();
					if(jobCode.isGroup()){
						sessionView.setJobCodeGroup((JobCodeGroup) jobCode);
					}else{
						sessionView.setJobCode((JobCode) jobCode);
					}
					sessionView.setDataSet(abstractStaffingPayTypeDifferential.getFinancialSet());
					sessionView.setSessionId(sessionId);
					sessionView.setTempDataItemId(tempObjectId);
					shortSession.save(sessionView);
	    	  }else{
	    		  // in the case where this object already exists as a leaf and is being updated
	    		  	flatDataItem = flattenLeafDataItem(flatDataItem, abstractStaffingPayTypeDifferential, sessionId);
					Long tempObjectId = (Long) shortSession.save(flatDataItem);
					// For an edited item the old id is overwritten with the flat row id; the old
					// permanent id survives only on the session view row, which
					// updateSessionViewTable finds by dimensions rather than by id.
					abstractStaffingPayTypeDifferential.setObjectId(tempObjectId);
					getSession().save("AbstractStaffingPayTypeDifferentialPermDimId", abstractStaffingPayTypeDifferential);
					getSession().lock("AbstractStaffingPayTypeDifferentialPermDimId", abstractStaffingPayTypeDifferential, LockMode.NONE);    					
					existingMap.put(abstractStaffingPayTypeDifferential, flatDataItem);
	    	  }
	      }
	      // Existing rows are repointed inside the same short session and before its commit, so
	      // the flat rows and the new temp ids are committed together.
	      if (existingMap.size() > 0){
	    	  updateSessionViewTable(existingMap, shortSession, sessionId);	    	  
	      }
	      if(shortSession != null){
	    	  shortSession.getTransaction().commit();
	      }
	    }  catch (HibernateException e) {
			// The wrapped exception is passed to logAndThrowAllianceException; the finally block
			// closes the short session on every path.
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(" could not Save a list of data items ", e));    	      
			if(shortSession != null){
				shortSession.getTransaction().rollback();
			}
			return;
	    } finally{
	    	if (shortSession != null){
	    		shortSession.close();
	    	}
	    }
	}
	
	
	/**
	 * Repoints the session view rows of already-known items at the flat rows just saved, with one
	 * prepared statement batched over all entries of existingMap.
	 */
	private void updateSessionViewTable(
			Map<AbstractStaffingPayTypeDifferential, StaffingDifferentialFlatDataItem> existingMap,
			Session shortSession, String sessionId) {
		// flush the shortSession and do the direct connection update
	    try {
	    	// The flush sends the pending flat row inserts through the short session's connection
	    	// before the raw JDBC batch runs on that same connection, keeping both inside the one
	    	// transaction in write order.
	    	shortSession.flush();
	    	// The row is located by its full dimension key plus session id, an unused department,
	    	// department group, job code or job code group counting as -1, and its temp id is
	    	// pointed at the newly saved flat item.
	    	String sql = "update staff_diff_session_view set TEMP_SDIFF_ID = ?  where entity_id = ? and pay_type_id = ? and DATA_SET_ID = ? and nvl(department_id,-1) = ? and nvl(department_group_id,-1) = ? and nvl(job_code_id,-1) = ? and nvl(job_code_group_id,-1) = ? and session_id = ? ";
	    	Connection conn = shortSession.connection();
	    	
	    	PreparedStatement ps = conn.prepareStatement(sql);
	    	Set<AbstractStaffingPayTypeDifferential> keys = existingMap.keySet();
	    	for (AbstractStaffingPayTypeDifferential key : keys ){
	    		// Ids come from the flat row and from the item's dimension getters; the item's own
	    		// id has already been replaced by the flat row id, so it cannot locate the row.
	    		Long tempId = existingMap.get(key).getObjectId();
	    		int type = existingMap.get(key).getDataItemClassTypeId();
	    		Long entityId = key.getEntity().getObjectId();
	    		Long deptId = key.getDepartmentId();
	    		Long jobCodeId = key.getJobCodeId();
	    		Long payTypeId = key.getPayTypeId();
	    		Long budgetId = key.getFinancialSetId();
	    		ps.setLong(1, tempId);
	    		ps.setLong(2, entityId);
	    		ps.setLong(3, payTypeId);
	    		ps.setLong(4, budgetId);
	    		// The class type id recorded during flattening chooses which of the four
	    		// department and job code columns carry ids and which are bound as -1. The
	    		// values 1-4 match the constants at the top of this class.
	    		switch(type){
		    	  	case DEPT_GRP_JOBCODE_LEAF:
		    	  		ps.setLong(5, -1l);
		    	  		ps.setLong(6, deptId);
		    	  		ps.setLong(7, jobCodeId);
		    	  		ps.setLong(8, -1l);
		    	  		break;
		    	  	// Example: an item for department group 40 and job code group 70 has class
		    	  	// type 2 and binds -1, 40, -1, 70 to department id, department group id, job
		    	  	// code id and job code group id.
		    	  	case DEPT_GRP_JOBCODE_GRP:
		    	  		ps.setLong(5, -1l);
		    	  		ps.setLong(6, deptId);
		    	  		ps.setLong(7, -1l);
		    	  		ps.setLong(8, jobCodeId);
		    	  		break;
		    	  	case DEPT_LEAF_JOBCODE_LEAF:
		    	  		ps.setLong(5, deptId);
		    	  		ps.setLong(6, -1l);
		    	  		ps.setLong(7, jobCodeId);
		    	  		ps.setLong(8, -1l);
		    	  		break;
		    	  	case DEPT_LEAF_JOBCODE_GRP:
		    	  		ps.setLong(5, deptId);
		    	  		ps.setLong(6, -1l);
		    	  		ps.setLong(7, -1l);
		    	  		ps.setLong(8, jobCodeId);
		    	  		break;
		    	  	default: logger.warn("Invalid month.");
	    		}
				ps.setString(9, sessionId);
				ps.addBatch();
	    	}
	    	
	    	// All updates run as one batch on the short session's connection; an SQLException is
	    	// wrapped and passed to logAndThrowAllianceException.
	    	ps.executeBatch();
	    	ps.close();
	    }catch(SQLException e ){
	    	AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(" could not update the session view table with existing data item temp ids ", e));
	    }

	}

	@Override
	public void saveOrUpdate(AbstractStaffingPayTypeDifferential obj, String sessionId) {
		// A single item goes through the list path, so it gets the same flat row and session view
		// handling.
		saveOrUpdate(Collections.singletonList(obj), sessionId);
	}

	@Override
	public void cleanSessionView(String sessionId) {
		super.cleanSessionView(sessionId);
	}

	//-----CROSS TABLE/OTHER METHODS-----//
	@Override
	public void initialize(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) {
		// The four dimension lists are read from dimsMap by key and passed on as they are.
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		Session hsession = null;
		try{
			// insert all the rows from the data table into the session view table with the matched criteria
		    hsession = getNewSession();
		    hsession.getTransaction().begin();
		    // Copies the matching permanent items into session view rows inside this transaction;
		    // each row starts with a permanent id, is_deleted F and no temp id.
		    initializeDataItemsToSessionView(entitiesList,departmentsList, jobCodeList, payTypeList, financialSets, hsession, sessionId);
			if(hsession != null){
				hsession.getTransaction().commit();
			}
		}catch(HibernateException e){
			if(hsession != null){
				hsession.getTransaction().rollback();
			}
			// On failure the insert is rolled back, so the session view holds no partial copy.
			throw new AllianceServerSidePagingException("Could not initialize the staff_diff_session_view table.", e);
		}finally{
			hsession.close();
		}
		
		
	}


	/**
	 * Appends one bracketed filter for each department/job code pairing (leaf/leaf, leaf/group,
	 * group/group, group/leaf) that has values on both sides. The base SQL ends in where 1=1, so
	 * the first clause is added with and and the rest with OR; by SQL precedence that reads as a
	 * row matching any of the clauses. Example: with department leaves and job code groups only,
	 * just the leaf/group clause is added.
	 */
	private void initializeDataItemsToSessionView(List<DimensionInterface> entitiesList,
			List<DimensionInterface> departmentsList,
			List<DimensionInterface> jobCodeList,
			List<DimensionInterface> payTypeList,
			List<FinancialSet> financialSets, Session hsession,
			String sessionId) {
		// base insert ... select statement, filters are appended below
		StringBuffer sb = getInsertIntoSessionViewSQL();
		// break down department into groups and leaf
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil
				.getLeaves(departmentsList);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil
				.getGroups(departmentsList);
		// break down job code into groups and leaf
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil
				.getLeaves(jobCodeList);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil
				.getGroups(jobCodeList);
		
		// Pay types are reduced to leaves and matched against PAY_TYPE_ID only, while departments
		// and job codes are matched against both their leaf and their group columns.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypeList);
		
		// we need entityList to be non empty
		if (!isFilterable(entitiesList)) {
			return;
		}
		
		// Rows are copied only when entities passed the check above and departments, job codes and
		// pay types are all present; otherwise the method returns without a query.
		if (isFilterable(departmentsList) && isFilterable(jobCodeList)
				&& isFilterable(payTypeList)) {
			
			boolean mergeFlag = false;
			// Shared by every clause: each splitBigInStatement call returns a fragment and records
			// here the values its named parameters need. Each fragment is built once and repeated
			// in every clause, so each parameter list is bound once for the whole statement.
			Map<String, List> resultParamMap = new HashMap<String, List>();

			String entityStatement = " entity_id IN  (:entities) ";
			String entityResultHql = HibernateQueryUtil.splitBigInStatement(
					entitiesList, entityStatement, resultParamMap);

			String jobCodeLeafResultHql = "";
			String payTypeLeafResultHql = "";
			String deptLeafResultHql = "";
			String jobCodeGroupResultHql = "";
			String deptGroupResultHql = "";

			if (isFilterable(jobCodeLeaves)) {
				String jobCodeLeafStatement = " JOB_CODE_ID IN  (:jobCodeLeaves) ";
				jobCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(
						jobCodeLeaves, jobCodeLeafStatement, resultParamMap);
			}
			if(isFilterable(payTypeLeaves)){
				String payTypeLeafStatement = " PAY_TYPE_ID IN  (:payTypeLeaves) ";
				payTypeLeafResultHql = HibernateQueryUtil.splitBigInStatement(
						payTypeLeaves, payTypeLeafStatement, resultParamMap);
			}
			if (isFilterable(departmentLeaves)) {
				String deptLeafStatement = " department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(
						departmentLeaves, deptLeafStatement, resultParamMap);
			}
			if (isFilterable(jobCodeGroups)) {
				String jobCodeGroupStatement = " JOB_CODE_GROUP_ID IN  (:jobCodeGroups) ";
				jobCodeGroupResultHql = HibernateQueryUtil
						.splitBigInStatement(jobCodeGroups,
								jobCodeGroupStatement, resultParamMap);
			}
			if (isFilterable(departmentGroups)) {
				String deptGroupStatement = " department_group_id IN  (:deptGroups) ";
				deptGroupResultHql = HibernateQueryUtil.splitBigInStatement(
						departmentGroups, deptGroupStatement, resultParamMap);
			}

			// count and mergeFlag record whether a clause was already appended, which decides
			// between the leading and and an OR.
			int count = 0;
			String andClause = "";
			if (isFilterable(departmentLeaves) && isFilterable(jobCodeLeaves)) {
				sb.append(" and  "
						+ " ( "
						+ entityResultHql
						+ " and "
						+ payTypeLeafResultHql
						+" and "
						+ deptLeafResultHql
						+ " and "
						+ jobCodeLeafResultHql
						+ " and " + "data_set_id in ( :datasets ) ) ");
				mergeFlag = true;
				count++;
			}
			if (isFilterable(departmentLeaves) && isFilterable(jobCodeGroups)) {
				if (mergeFlag && count != 0) {
					sb.append(" OR ");
					andClause = " ";

				} else {
					andClause = " and ";
				}
				sb.append(andClause
						+ " ( "
						+ entityResultHql
						+ " and "
						+ payTypeLeafResultHql
						+" and "
						+ deptLeafResultHql
						+ " and "
						+ jobCodeGroupResultHql
						+ " and " + "data_set_id in ( :datasets ) ) ");
				mergeFlag = true;
				count++;
			}
			if (isFilterable(departmentGroups) && isFilterable(jobCodeGroups)) {
				if (mergeFlag && count != 0) {
					sb.append(" OR ");
					andClause = " ";
				} else {
					andClause = " and ";
				}
				sb.append(andClause
						+ " ( "
						+ entityResultHql
						+ " and "
						+ payTypeLeafResultHql
						+" and "
						+ deptGroupResultHql
						+ " and "
						+ jobCodeGroupResultHql
						+ " and " + "data_set_id in ( :datasets ) ) ");
				mergeFlag = true;
				count++;
			}

			// The last pairing updates neither flag because nothing is appended after it.
			if (isFilterable(departmentGroups) && isFilterable(jobCodeLeaves)) {
				if (mergeFlag && count != 0) {
					sb.append(" OR ");		
					andClause = " ";
				} else {
					andClause = " and ";
				}
				sb.append(andClause
						+ " ( "
						+ entityResultHql
						+ " and "
						+ payTypeLeafResultHql
						+" and "
						+ deptGroupResultHql
						+ " and "
						+ jobCodeLeafResultHql
						+ " and " + "data_set_id in ( :datasets ) ) ");
			}
			
			
			
			logger.info("Query to insert into STAFF_DIFF_SESSION_VIEW is " + sb.toString());
			SQLQuery query = hsession.createSQLQuery(sb.toString());

			// Binds every list recorded by splitBigInStatement, then the data sets and the session
			// id that is written into each inserted row.
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}

			}

			query.setParameterList("datasets", financialSets);

			// set session
			query.setString("session_id", sessionId);
			query.executeUpdate();
		}
	}


	/**
	 * The insert and select column lists correspond by position: a new objectid from data_seq, the
	 * permanent item id into PERM_SDIFF_ID, the dimension ids and data set copied unchanged, then
	 * is_deleted F, lock version 0 and the session id parameter. The trailing where 1=1 lets the
	 * caller append and-clauses without tracking which one is first.
	 */
	private StringBuffer getInsertIntoSessionViewSQL() {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" insert into ");
		sqlBuffer.append(" STAFF_DIFF_SESSION_VIEW ");
		sqlBuffer.append("  (  ");
		sqlBuffer.append("   objectid, ");
		sqlBuffer.append("   PERM_SDIFF_ID,  ");
		sqlBuffer.append("   entity_id,  ");
		sqlBuffer.append("   PAY_TYPE_ID,  ");
		sqlBuffer.append("   department_id,  ");
		sqlBuffer.append("   department_group_id,  ");
		sqlBuffer.append("   JOB_CODE_ID,  ");
		sqlBuffer.append("   JOB_CODE_GROUP_ID,  ");
		sqlBuffer.append("   data_set_id,  ");
		sqlBuffer.append("   is_deleted, ");
		sqlBuffer.append("   lockversion,  ");
		sqlBuffer.append("   session_id  ");
		sqlBuffer.append("  )  ");		
		sqlBuffer.append("   select  ");
		sqlBuffer.append("    data_seq.nextval,  ");
		sqlBuffer.append("    objectid,  ");
		sqlBuffer.append("    entity_id,  ");
		sqlBuffer.append("    PAY_TYPE_ID,  ");
		sqlBuffer.append("    department_id,  ");
		sqlBuffer.append("    department_group_id,  ");
		sqlBuffer.append("    JOB_CODE_ID,  ");
		sqlBuffer.append("    JOB_CODE_GROUP_ID,  ");
		sqlBuffer.append("    data_set_id,  ");
		sqlBuffer.append("    'F',  ");
		sqlBuffer.append("    0,  ");
		sqlBuffer.append(" :session_id ");
		sqlBuffer.append("   from ");
		sqlBuffer.append("    staffing_diff_data_item  ");
		sqlBuffer.append("    where 1=1  ");
		return sqlBuffer;
	}

	@Override
	public int getDimensionCoordinateCount(List<DataType> dataTypes,
			AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			String sessionId) {
		// The overload keyed by data types and a time selection is not supported here; callers use
		// the overload taking financial sets.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) {
		// Counts the session's live rows matching the filters with the same four pairings as
		// initialize, each a sub-select joined by UNION ALL. UNION ALL keeps duplicates, so the
		// count relies on each row matching only one pairing, which holds while a row has just one
		// of department id and department group id and just one of job code id and job code group
		// id.
		Session session = null;
		BigDecimal retValue = null;
		try {
		    session = getNewSession();
		    List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
			List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		    // break down department into groups and leaf
		    List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departmentsList);
		    List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departmentsList);
		    // break down job code into groups and leaf
		    List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodeList);
		    List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodeList);
		    
		    List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypeList);
		    
		    // ok.... we need entityList to be non empty
		    // then we need to have at least one of each dimension...not depts, not job code
		    if (!isFilterable(entitiesList)){
		    	return 0;
		    }

		    // Returns 0 without a query when entities are missing or any of departments, job codes
		    // or pay types is missing; the finally block still closes the session opened above.
		    if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(payTypeList)){
			    return 0;
		    }
		    
		    boolean mergeFlag = false;
		    
		    // here we are going to run this query using a merged union to see the distinct # rows
		    Map<String, List> resultParamMap = new HashMap<String, List>();
		    String entityStatement = " isv.entity_id IN  (:entities) ";
		    String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

		    String jobCodeLeafResultHql = "";
		    String deptLeafResultHql = "";
		    String jobCodeGroupResultHql = "";
		    String deptGroupResultHql = "";
		    String payTypeLeafResultHql = "";
		    
		    if(isFilterable(jobCodeLeaves)) {
				String accountLeafStatement = " isv.JOB_CODE_ID IN  (:jobCodeLeaves) ";
		    	jobCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeLeaves, accountLeafStatement, resultParamMap);
		    }
		    if(isFilterable(departmentLeaves)) {
		    	String deptLeafStatement = " isv.department_id IN  (:deptLeaves) ";
		    	deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentLeaves, deptLeafStatement, resultParamMap);
		    }
		    if(isFilterable(jobCodeGroups)) {
		    	String jobCodeGroupStatement = " isv.JOB_CODE_GROUP_ID IN  (:jobCodeGroups) ";
		    	jobCodeGroupResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeGroups, jobCodeGroupStatement , resultParamMap);
		    }
		    if(isFilterable(departmentGroups)) {
		    	String deptGroupStatement = " isv.department_group_id IN  (:deptGroups) ";
		    	deptGroupResultHql = HibernateQueryUtil.splitBigInStatement(departmentGroups, deptGroupStatement, resultParamMap);
		    }	
		    if(isFilterable(payTypeLeaves)){
		    	String payTypeLeafStatement = " isv.PAY_TYPE_ID IN  (:payTypeLeaves) ";
		    	payTypeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, payTypeLeafStatement, resultParamMap);
		    }

		    
			// select count(*) wraps select objectid over the union, so the query yields one
			// number.
			StringBuffer sb = new StringBuffer();
			
			sb.append(" select count(*) from ");
			sb.append(" ( ");
			
			sb.append(" select objectid from  ");

		    sb.append(" (  ");

			
			if (isFilterable(departmentLeaves) && isFilterable(jobCodeLeaves)) {
				sb.append(" select isv.objectid  ");
				sb.append(" from STAFF_DIFF_SESSION_VIEW isv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + payTypeLeafResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + jobCodeLeafResultHql);
				sb.append(" and  isv.data_set_id in ( :dataSets ) ");
				sb.append(" and isv.session_Id = :sessionid and isv.is_deleted = 'F' ");
				mergeFlag = true;
			}
			
			if (isFilterable(departmentLeaves) && isFilterable(jobCodeGroups)) {
				if (mergeFlag) {
					sb.append(" UNION ALL ");
				}
				sb.append(" select isv.objectid ");
				sb.append(" from STAFF_DIFF_SESSION_VIEW isv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + payTypeLeafResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + jobCodeGroupResultHql);
				sb.append(" and  isv.data_set_id in ( :dataSets ) ");
				sb.append(" and isv.session_Id = :sessionid and isv.is_deleted = 'F' ");
				mergeFlag = true;
			}
			
			if (isFilterable(departmentGroups) && isFilterable(jobCodeGroups)) {
				if (mergeFlag) {
					sb.append(" UNION ALL ");
				}
				sb.append(" select isv.objectid ");
				sb.append(" from STAFF_DIFF_SESSION_VIEW isv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + payTypeLeafResultHql);	
				sb.append(" and " + deptGroupResultHql);
				sb.append(" and " + jobCodeGroupResultHql);
				sb.append(" and  isv.data_set_id in ( :dataSets ) ");
				sb.append(" and isv.session_Id = :sessionid and isv.is_deleted = 'F' ");
				mergeFlag = true;
			}

			if (isFilterable(departmentGroups) && isFilterable(jobCodeLeaves)) {
				if (mergeFlag) {
					sb.append(" UNION ALL ");
				}
				sb.append(" select isv.objectid ");
				sb.append(" from STAFF_DIFF_SESSION_VIEW isv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + payTypeLeafResultHql);
				sb.append(" and " + deptGroupResultHql);
				sb.append(" and " + jobCodeLeafResultHql);
				sb.append(" and  isv.data_set_id in ( :dataSets ) ");
				sb.append(" and isv.session_Id = :sessionid and isv.is_deleted = 'F' ");
			}
			
			sb.append(" ) ");

			
			sb.append(" ) ");
			
			SQLQuery query = session.createSQLQuery(sb.toString());
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			
			query.setParameterList("dataSets", financialSets);
			query.setParameter("sessionid", sessionId);
			// The native count(*) comes back as a BigDecimal; intValue converts it after the
			// finally block has closed the session.
			retValue = (BigDecimal) query.uniqueResult();

		} catch (HibernateException e) {
			throw new AllianceServerSidePagingException("Could not get dimension coordinate count from STAFF_DIFF_SESSION_VIEW table", e);
		} finally {
		    session.close();
		}
		return retValue.intValue();
	}

	
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex,
			long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
			String sessionId) {
		// Not supported in this class; the overload taking financial sets is the one in use.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<AbstractStaffingPayTypeDifferential> getDataByDataType(
			FinancialSet finSet, List<DimensionInterface[]> ctCombos,
			MeasureUnit timeincrement, String sessionid) {
		return super.getDataByDataType(finSet, ctCombos, timeincrement, sessionid);
	}

	@Override
	public List<AbstractStaffingPayTypeDifferential> getData(
			List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex,
			long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
			String sessionId) {
		// Not supported in this class; getData with financial sets is the supported path.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<FinancialSet> financialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, long startIndex, long batchSize,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup) {
		// Pages session view rows by the filters, sort order and range, then turns each row into
		// an entity, department, job code, pay type array.
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		
		List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();
		List<StaffingPayTypeDifferentialsSessionView> isvList = getSessionViewObjByParams(
			financialSetList,  ascDescFlag,
			orderDescriptor, startIndex, batchSize, sessionId, getSession(), dimsMap);
		
		for (StaffingPayTypeDifferentialsSessionView isv : isvList) {
			// Coordinates keep the order of the page query.
			retList.add(extractCoordinateFromSessionView(isv));
		}
		return retList;
	}

	
	/**
	 * Two steps: a JDBC query picks the page of session view ids in sort order, then an HQL query
	 * loads those rows with their permanent items; an empty page returns an empty list without the
	 * second query.
	 */
	private List<StaffingPayTypeDifferentialsSessionView> getSessionViewObjByParams(
			List<FinancialSet> financialSetList,
			String ascDescFlag, FactDataDAO.SortOrder orderDescriptor, long startIndex,
			long batchSize, String sessionId, Session hibSession, Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
		
		List<StaffingPayTypeDifferentialsSessionView> svList = new ArrayList<StaffingPayTypeDifferentialsSessionView>();
		List<Long> sessionViewObjectIds = getSessionViewObjectsByDimensionId(
				financialSetList, dimsMap, orderDescriptor, ascDescFlag,
				startIndex, batchSize, sessionId, hibSession);
		
		if (!isFilterable(sessionViewObjectIds)) {
			return svList;
		}
		
		svList = getSessionViewObjectsByIds(sessionViewObjectIds, hibSession, sessionId);
		return svList;
	}

	
	private List<StaffingPayTypeDifferentialsSessionView> getSessionViewObjectsByIds(
			final List<Long> sessionViewObjectIds, final Session hibSession, 
			final String sessionId) {
		// Loads the session view rows for the ids, fetching each row's permanent item and its
		// values in the same query; rows of other sessions and rows flagged deleted are filtered
		// out, so such ids are dropped.
		List<StaffingPayTypeDifferentialsSessionView> svList = getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
								
				sb.append(" from StaffingPayTypeDifferentialsSessionView isv ");
				sb.append(" left join fetch isv.permDataItem p ");
				sb.append(" left join fetch p.payTypeDifferentialValues ");
				sb.append(" where ");
			
				
				String inStatement = " isv.objectId IN (:objectIds) ";
				String resultHql = HibernateQueryUtil.splitBigInStatement(sessionViewObjectIds, inStatement, resultParamMap);
				
				sb.append(resultHql);				
				sb.append(" and isv.sessionId =  :sessionid ");
				sb.append(" and isv.isDeleted = :del_flag ");
				
				// The query runs on the hibSession argument, which both callers pass as the long
				// session, so the loaded rows and permanent items are attached to it.
				Query query = hibSession.createQuery(sb.toString());
				
				query.setBoolean("del_flag", false);
				
				query.setParameter("sessionid", sessionId);
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
										
						query.setParameterList(param, resultParamMap.get(param));
					}
				} 
				
				List<StaffingPayTypeDifferentialsSessionView> diffSVList = query.list();
				// following will return distinct Session view Objects in the order of the given ids and not allow duplicates resulting from join
				Map<Long, StaffingPayTypeDifferentialsSessionView> byId = new HashMap<Long, StaffingPayTypeDifferentialsSessionView>();
				for (StaffingPayTypeDifferentialsSessionView sv : diffSVList) {
					byId.put(sv.getObjectId(), sv);
				}
				List<StaffingPayTypeDifferentialsSessionView> ordered = new ArrayList<StaffingPayTypeDifferentialsSessionView>();
				// Example: ids [7, 3, 7] with join rows for 3, 7, 7 give [row 7, row 3]; remove
				// makes a repeated id produce its row only once, and ids whose row was filtered
				// out are skipped.
				for (Long id : sessionViewObjectIds) {
					StaffingPayTypeDifferentialsSessionView sv = byId.remove(id);
					if (sv != null) {
						ordered.add(sv);
					}
				}
				return ordered;
			}
		});
		
		return svList;
	}

	
	/**
	 * Returns one page of session view ids through three query levels: the innermost union of up
	 * to four sub-selects joins each live row to its entity, data set, pay type and department/job
	 * code tables for sortable codes; the middle level orders the union and numbers it with
	 * rownum; the outer level keeps the requested rnum range. Lists are spread over plain JDBC
	 * placeholders.
	 */
	private List<Long> getSessionViewObjectsByDimensionId(
			List<FinancialSet> financialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, 
			FactDataDAO.SortOrder orderDescriptor,String ascDescFlag, 
			long startIndex,long batchSize, String sessionId, Session hibSession) {
		List<Long> objectIdsList = new ArrayList<Long>();
		
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		
		// break down department into groups and leaf
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departmentsList);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departmentsList);
		// break down job code into groups and leaf
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodeList);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodeList);
		
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypeList);
		
		
		// An empty list, not null, is returned when entities are missing, and likewise below when
		// departments, job codes or pay types are missing.
		if(!isFilterable(entitiesList)){
			//we need entityList to be non empty
			return objectIdsList;
		}
		if(!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(payTypeList)){
			//we need at least one of each dimension...depts, job codes, pay types
			return objectIdsList;
		}
		
		// mergeFlag decides whether UNION ALL precedes a sub-select; each of the four block flags
		// records that its sub-select was appended, so the binding phase later binds exactly the
		// same blocks in the same order.
		boolean mergeFlag = false;
		// here we are going to run this query using a merged union to get the page we want for the end user
			// also using rownum we are going to filter down the recs returned
		boolean depLeafJobCodeLeaf = false;
		boolean depLeafJobCodeGrp = false;
		boolean depGrpAccGrp = false;
		boolean depGrpAccLeaf = false;
		
		// the IN lists are split into JDBC bind parameters because they might be too big
		
		
		String entityStatement = " isv.entity_id IN  (?) ";
		String payTypeStatement = " isv.PAY_TYPE_ID IN  (?) ";
		String jobCodeLeafStatement = " isv.JOB_CODE_ID IN  (?) ";
		String deptLeafStatement = " isv.department_id IN  (?) ";
		String jobCodeGroupStatement = " isv.JOB_CODE_GROUP_ID IN  (?) ";
		String deptGroupStatement = " isv.department_group_id IN  (?) ";
		String dataSetStatement = " isv.data_set_id IN (?) ";

	    // bind index -> id maps, maintained for each sub-select
	    LinkedHashMap<Long, Long> parameterMapForEntity1 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForPayType1 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForDepLeaf1 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForJobCodeLeaf1 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForDataSet1 = new LinkedHashMap<Long, Long>();
	    
	    LinkedHashMap<Long, Long> parameterMapForEntity2 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForPayType2 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForDepLeaf2 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForJobCodeGroup2 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForDataSet2 = new LinkedHashMap<Long, Long>();
	    
	    LinkedHashMap<Long, Long> parameterMapForEntity3 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForPayType3 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForDepGroup3 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForJobCodeGroup3 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForDataSet3 = new LinkedHashMap<Long, Long>();
	    
	    LinkedHashMap<Long, Long> parameterMapForEntity4 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForPayType4 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForDepGroup4 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForJobCodeLeaf4 = new LinkedHashMap<Long, Long>();
	    LinkedHashMap<Long, Long> parameterMapForDataSet4 = new LinkedHashMap<Long, Long>();
	    
	    
	    // Next free placeholder position across the whole statement; each splitParamsForJDBC call
	    // returns the position after the ones it used, and the extra increment at the end of each
	    // block accounts for its session_Id placeholder.
	    long nextIndex = 1l;

	    
	    
		StringBuffer sb = new StringBuffer();
		
		// objectid is selected twice at the outer level and only the first column is read back.
		sb.append(" select objectid, objectid from ");
		sb.append(" ( ");
		
		sb.append(" select objectid, rownum as rnum from ");
		sb.append(" ( ");
		
		sb.append(" select objectid from  ");
	    sb.append(" (  ");

		
		if (isFilterable(departmentLeaves) && isFilterable(jobCodeLeaves)) {
			depLeafJobCodeLeaf = true;
			StringBuffer retStrEnt = new StringBuffer();
			// getObjectIdSet turns each list into its ordered, distinct objectids before they are
			// spread over placeholders; the map filled alongside records each placeholder's
			// position and id.
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entitiesList), entityStatement, retStrEnt, parameterMapForEntity1, nextIndex);
			
			StringBuffer retStrPayType = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypeLeaves), payTypeStatement, retStrPayType, parameterMapForPayType1, nextIndex);
			
			StringBuffer retStrDepLeaf = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(departmentLeaves), deptLeafStatement, retStrDepLeaf, parameterMapForDepLeaf1, nextIndex);
			
			StringBuffer retStrAccLeaf = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(jobCodeLeaves), jobCodeLeafStatement, retStrAccLeaf, parameterMapForJobCodeLeaf1, nextIndex);
			
			StringBuffer retStrDataSet = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSetList), dataSetStatement, retStrDataSet, parameterMapForDataSet1, nextIndex);
			
			// Every sub-select names its codes ent_code, data_set_desc, dep_code, jc_code and
			// pt_code, so the order by after the union can use these aliases whichever blocks are
			// present.
			sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, d.deptcode as dep_code, jc.code as jc_code, pt.code as pt_code  ");
			sb.append(" from STAFF_DIFF_SESSION_VIEW isv, department2 d, job_code jc, entity2 e, data_set ds, pay_type pt ");
			sb.append(" where isv.department_id = d.objectid and isv.JOB_CODE_ID = jc.objectid and isv.is_deleted = 'F' ");
			sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid and isv.PAY_TYPE_ID = pt.objectid ");
			
			//entityString
			sb.append(" and ( " + retStrEnt + " )");
			
			//payTypeString
			sb.append(" and ( " + retStrPayType + " )");
			
			//deptString
			sb.append(" and ( " + retStrDepLeaf + " )");
			
			//jobCodeString
			sb.append(" and ( " + retStrAccLeaf + " )");
			
			//dataSetString
			sb.append(" and ( " + retStrDataSet + " )");
			
			sb.append(" and isv.session_Id = ? ");
			mergeFlag = true;
			nextIndex++;
		}
		
		if (isFilterable(departmentLeaves) && isFilterable(jobCodeGroups)) {
			depLeafJobCodeGrp = true;
			StringBuffer retStrEnt = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entitiesList), entityStatement, retStrEnt, parameterMapForEntity2, nextIndex);
			
			StringBuffer retStrPayType = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypeLeaves), payTypeStatement, retStrPayType, parameterMapForPayType2, nextIndex);
			
			StringBuffer retStrDepLeaf = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(departmentLeaves), deptLeafStatement, retStrDepLeaf, parameterMapForDepLeaf2, nextIndex);
			
			StringBuffer retStrAccGroup = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(jobCodeGroups), jobCodeGroupStatement, retStrAccGroup, parameterMapForJobCodeGroup2, nextIndex);
			
			StringBuffer retStrDataSet = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSetList), dataSetStatement, retStrDataSet, parameterMapForDataSet2, nextIndex);
			
			
	
			if (mergeFlag) {
				sb.append(" UNION ALL ");
			}
			
			// Job code groups are looked up in code_group, so jc_code in this block is a group
			// code.
			sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, d.deptcode as dep_code, cg.code as jc_code, pt.code as pt_code  ");
			sb.append(" from STAFF_DIFF_SESSION_VIEW isv, department2 d, code_group cg, entity2 e, data_set ds, pay_type pt ");
			sb.append(" where isv.department_id = d.objectid and isv.JOB_CODE_GROUP_ID = cg.objectid and isv.is_deleted = 'F' ");
			sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid and isv.PAY_TYPE_ID = pt.objectid ");
			
			//entityString
			sb.append(" and ( " + retStrEnt + " )");
			
			//payTypeString
			sb.append(" and ( " + retStrPayType + " )");
			
			//deptString
			sb.append(" and ( " + retStrDepLeaf + " )");
			
			//jobCodeString
			sb.append(" and ( " + retStrAccGroup + " )");
			
			//dataSetString
			sb.append(" and ( " + retStrDataSet + " )");
			
			sb.append(" and isv.session_Id = ? ");
			
			mergeFlag = true;
			nextIndex++;
		}
		
		if (isFilterable(departmentGroups) && isFilterable(jobCodeGroups)) {
			depGrpAccGrp = true;
			StringBuffer retStrEnt = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entitiesList), entityStatement, retStrEnt, parameterMapForEntity3, nextIndex);
			
			StringBuffer retStrPayType = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypeLeaves), payTypeStatement, retStrPayType, parameterMapForPayType3, nextIndex);
			
			StringBuffer retStrDepGroup = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(departmentGroups), deptGroupStatement, retStrDepGroup, parameterMapForDepGroup3, nextIndex);
			
			StringBuffer retStrAccGroup = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(jobCodeGroups), jobCodeGroupStatement, retStrAccGroup, parameterMapForJobCodeGroup3, nextIndex);
			
			StringBuffer retStrDataSet = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSetList), dataSetStatement, retStrDataSet, parameterMapForDataSet3, nextIndex);
			
			if (mergeFlag) {
				sb.append(" UNION ALL ");
			}
			
			// Department and job code groups both come from code_group, joined twice as cg1 and
			// cg2.
			sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, cg1.code as dep_code, cg2.code as jc_code, pt.code as pt_code  ");
			sb.append(" from STAFF_DIFF_SESSION_VIEW isv, code_group cg1, code_group cg2, entity2 e, data_set ds, pay_type pt ");
			sb.append(" where isv.department_group_id = cg1.objectid and isv.JOB_CODE_GROUP_ID = cg2.objectid and isv.is_deleted = 'F' ");
			sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid and isv.PAY_TYPE_ID = pt.objectid ");
			
			//entityString
			sb.append(" and ( " + retStrEnt + " )");
			
			//payTypeString
			sb.append(" and ( " + retStrPayType + " )");
			
			//deptString
			sb.append(" and ( " + retStrDepGroup + " )");
			
			//jobCodeString
			sb.append(" and ( " + retStrAccGroup + " )");
			
			//dataSetString
			sb.append(" and ( " + retStrDataSet + " )");
			
			sb.append(" and isv.session_Id = ? ");
			
			mergeFlag = true;
			nextIndex++;
		}

		if (isFilterable(departmentGroups) && isFilterable(jobCodeLeaves)) {
			depGrpAccLeaf = true;
			StringBuffer retStrEnt = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entitiesList), entityStatement, retStrEnt, parameterMapForEntity4, nextIndex);
			
			StringBuffer retStrPayType = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypeLeaves), payTypeStatement, retStrPayType, parameterMapForPayType4, nextIndex);
			
			StringBuffer retStrDepGroup = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(departmentGroups), deptGroupStatement, retStrDepGroup, parameterMapForDepGroup4, nextIndex);
			
			StringBuffer retStrAccLeaf = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(jobCodeLeaves), jobCodeLeafStatement, retStrAccLeaf, parameterMapForJobCodeLeaf4, nextIndex);
			
			StringBuffer retStrDataSet = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSetList), dataSetStatement, retStrDataSet, parameterMapForDataSet4, nextIndex);
			
			if (mergeFlag) {
				sb.append(" UNION ALL ");
			}
			
			sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, cg1.code as dep_code, jc.code as jc_code, pt.code as pt_code   ");
			sb.append(" from STAFF_DIFF_SESSION_VIEW isv, code_group cg1, job_code jc, entity2 e, data_set ds, pay_type pt ");
			sb.append(" where isv.department_group_id = cg1.objectid and isv.JOB_CODE_ID = jc.objectid and isv.is_deleted = 'F' ");
			sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid and isv.PAY_TYPE_ID = pt.objectid");
			
			//entityString
			sb.append(" and ( " + retStrEnt + " )");
			
			//payTypeString
			sb.append(" and ( " + retStrPayType + " )");
			
			//deptString
			sb.append(" and ( " + retStrDepGroup + " )");
			
			//jobCodeString
			sb.append(" and ( " + retStrAccLeaf + " )");
			
			//dataSetString
			sb.append(" and ( " + retStrDataSet + " )");
			
			sb.append(" and isv.session_Id = ? ");
			
			mergeFlag = true;
			nextIndex++;
		}

		
		// sort on the code column that matches the requested dimension, pay type by default
		sb.append(" ) order by ");
		// The order by sits inside the parentheses that rownum is applied to, so numbers are
		// assigned after sorting and the page follows the chosen sort.
		if (orderDescriptor == FactDataDAO.SortOrder.BY_JOB_CODE) {
			sb.append(" jc_code ");
		} else if (orderDescriptor == FactDataDAO.SortOrder.BY_DEPARTMENT) {
			sb.append(" dep_code ");
		} else if (orderDescriptor == FactDataDAO.SortOrder.BY_ENTITY) {
			sb.append(" ent_code ");
		}else{
			sb.append(" pt_code ");
		}
		if (ascDescFlag != null) {
			// only a sort direction may reach the SQL text
			sb.append("DESC".equalsIgnoreCase(ascDescFlag.trim()) ? " DESC " : " ASC ");
		} else {
			sb.append(" ASC ");
		}
		
		sb.append(" ) ");
		
		
		
		sb.append(" ) ");
		
		// Paging applies only when both startIndex and batchSize are non-negative; otherwise every
		// matching id is returned and no range placeholders are written or bound.
		if (startIndex > -1 && batchSize > -1) {
			sb.append("where rnum >= ? and rnum <= ? ");
		}
		
		// The connection belongs to hibSession and is left open; only the statement and result set
		// are closed below.
		Connection conn = hibSession.connection();
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sb.toString());
			
			// bindIndex must land on each block's session id position: it advances once per map
			// entry, which matches only while the map positions run on from where the block began,
			// as nextIndex counted when the SQL was built. Example: if block one spreads 2 entity
			// ids, 1 pay type, 3 departments, 2 job codes and 1 data set over positions 1 to 9,
			// the session id goes to 10 and the next block starts at 11.
			long bindIndex = 1l;
			
			if(depLeafJobCodeLeaf){
				
				// set the parameters 
				
				// eStr param
				for(long bindIndexKey : parameterMapForEntity1.keySet()){
					// Map keys are the placeholder positions themselves, so each id is bound where
					// its placeholder was written.
					ps.setLong((int)bindIndexKey, parameterMapForEntity1.get(bindIndexKey));
					bindIndex++;
				}
				
				// payTypeStr param
				for(long bindIndexKey : parameterMapForPayType1.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForPayType1.get(bindIndexKey));
					bindIndex++;
				}
				
				// dStr param
				for(long bindIndexKey : parameterMapForDepLeaf1.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForDepLeaf1.get(bindIndexKey));
					bindIndex++;
				}
				
				// jStr param
				for(long bindIndexKey : parameterMapForJobCodeLeaf1.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForJobCodeLeaf1.get(bindIndexKey));
					bindIndex++;
				}
				
				// ds param
				for(long bindIndexKey : parameterMapForDataSet1.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForDataSet1.get(bindIndexKey));
					bindIndex++;
				}
								
				// The session id of the first sub-select; each later block binds its own copy the
				// same way.
				ps.setString((int)bindIndex++, sessionId);
				
			}
			
			
			if(depLeafJobCodeGrp){
				
				// set the parameters 
				
				// eStr param
				for(long bindIndexKey : parameterMapForEntity2.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForEntity2.get(bindIndexKey));
					bindIndex++;
				}
				
				// payTypeStr param
				for(long bindIndexKey : parameterMapForPayType2.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForPayType2.get(bindIndexKey));
					bindIndex++;
				}
				
				// dStr param
				for(long bindIndexKey : parameterMapForDepLeaf2.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForDepLeaf2.get(bindIndexKey));
					bindIndex++;
				}
				
				// jStr param
				for(long bindIndexKey : parameterMapForJobCodeGroup2.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForJobCodeGroup2.get(bindIndexKey));
					bindIndex++;
				}
				
				// ds param
				for(long bindIndexKey : parameterMapForDataSet2.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForDataSet2.get(bindIndexKey));
					bindIndex++;
				}
								
				ps.setString((int)bindIndex++, sessionId);
				
			}
			
			
			if(depGrpAccGrp){
								
				// set the parameters 
				
				// eStr param
				for(long bindIndexKey : parameterMapForEntity3.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForEntity3.get(bindIndexKey));
					bindIndex++;
				}

				// payTypeStr param
				for(long bindIndexKey : parameterMapForPayType3.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForPayType3.get(bindIndexKey));
					bindIndex++;
				}
				
				// dStr param
				for(long bindIndexKey : parameterMapForDepGroup3.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForDepGroup3.get(bindIndexKey));
					bindIndex++;
				}
				
				// jStr param
				for(long bindIndexKey : parameterMapForJobCodeGroup3.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForJobCodeGroup3.get(bindIndexKey));
					bindIndex++;
				}
				
				// ds param
				for(long bindIndexKey : parameterMapForDataSet3.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForDataSet3.get(bindIndexKey));
					bindIndex++;
				}
								
				ps.setString((int)bindIndex++, sessionId);
				
			}
			
			
			if(depGrpAccLeaf){
				
				// set the parameters 
				
				// eStr param
				for(long bindIndexKey : parameterMapForEntity4.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForEntity4.get(bindIndexKey));
					bindIndex++;
				}
				
				// payTypeStr param
				for(long bindIndexKey : parameterMapForPayType4.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForPayType4.get(bindIndexKey));
					bindIndex++;
				}
				
				// dStr param
				for(long bindIndexKey : parameterMapForDepGroup4.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForDepGroup4.get(bindIndexKey));
					bindIndex++;
				}
				
				// jStr param
				for(long bindIndexKey : parameterMapForJobCodeLeaf4.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForJobCodeLeaf4.get(bindIndexKey));
					bindIndex++;
				}
				
				// ds param
				for(long bindIndexKey : parameterMapForDataSet4.keySet()){
					ps.setLong((int)bindIndexKey, parameterMapForDataSet4.get(bindIndexKey));
					bindIndex++;
				}
								
				ps.setString((int)bindIndex++, sessionId);
				
			}

			if (startIndex > -1 && batchSize > -1) {
				
				// set the rownum range params
				
				if (startIndex == 0) {
					// rownum starts at 1, so startIndex 0 with batchSize 10 asks for rnum 0 to 10
					// and gets rows 1 to 10, while startIndex 20 asks for rnum 21 to 30, the ten
					// rows after the first twenty.
					ps.setLong((int)bindIndex++, startIndex);
				} else {
					ps.setLong((int)bindIndex++, startIndex + 1);
				}

				ps.setLong((int)bindIndex++, batchSize + startIndex);
			}
			
			
			
			logger.info("the monster Query is " + sb.toString());
			
			rs = ps.executeQuery();
			while (rs.next()) {
				objectIdsList.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			// On an SQLException the message is logged and the ids read so far are returned, so
			// callers see a short or empty page rather than an exception.
			logger.info("Exception while getting Staffing Pay Type Differentials Session View ObjectIds "
					+ e.getMessage());
			return objectIdsList;
		} finally {
			try {
				if (ps != null) {
					ps.clearParameters();
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException sqlEx) {
				logger.error(sqlEx);
			}
		}
		return objectIdsList;
	
	}

	/**
	 * Builds the dimension coordinate (entity, department, job code, pay type) of a session view row.
	 * @param sessionView
	 * @return coordinate
	 */
	private DimensionInterface[] extractCoordinateFromSessionView(
			StaffingPayTypeDifferentialsSessionView sessionView) {
		// Slot 3 holds the pay type and slots 1 and 2 the department and job code, the layout
		// getDataByDataSet and getSessionViewObjectIdsByCoordinates read; a leaf is used when the
		// row has one, otherwise the group.
		DimensionInterface[] coordinate = new DimensionInterface[4];
		coordinate[0] = sessionView.getEntity();
		coordinate[3] = sessionView.getPayType();
		if (sessionView.getDepartmentCode() != null) {
			coordinate[1] = sessionView.getDepartmentCode();
		} else {
			coordinate[1] = sessionView.getDepartmentCodeGroup();
		}
		if (sessionView.getJobCode() != null) {
			coordinate[2] = sessionView.getJobCode();
		} else {
			coordinate[2] = sessionView.getJobCodeGroup();
		}
		return coordinate;
	}

	
	

	/*
	 * Loads the data items for the given financial sets and dimension coordinates,
	 * taking the perm item or the unflattened temp item of each session view row.
	 * */
	@Override
	public List<AbstractStaffingPayTypeDifferential> getDataByDataSet(
			List<FinancialSet> finSetList, List<DimensionInterface[]> ctCombos,
			MeasureUnit timeincrement, String sessionid) {
		
		List<AbstractStaffingPayTypeDifferential> sortedStaffHrsDataItems = new ArrayList<AbstractStaffingPayTypeDifferential>();
		
		
		// We don't want NPE being thrown if finSetList is null or empty
		if(!isFilterable(finSetList)){
			return sortedStaffHrsDataItems;
		}
		
		// we also don't want to execute query if no dimension combinations are passed
		if(!isFilterable(ctCombos)){
			return sortedStaffHrsDataItems;
		}
		
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
				
		for (DimensionInterface[] dimensionCombination : ctCombos) {
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface payType = dimensionCombination[3];
			payTypeSet.add(payType);
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
		}
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entitySet));
		dimsMap.put(DimensionsEnum.DEPARTMENT, new ArrayList<DimensionInterface>(deptSet));
		dimsMap.put(DimensionsEnum.PAY_TYPE, new ArrayList<DimensionInterface>(payTypeSet));
		dimsMap.put(DimensionsEnum.JOB_CODE, new ArrayList<DimensionInterface>(jobCodeSet));
	
		
		// Session view rows are found by exact coordinate tuples within the given data sets; rows
		// of all sets come back together and are split per set in the loop below.
		List<StaffingPayTypeDifferentialsSessionView> staffingDiffSessionViews = getSessionViewObjByParamsUsingCoordinates(
				finSetList, sessionid, getSession(), ctCombos);
		
		// data items collected per financial set, in the order of finSetList
		List<AbstractStaffingPayTypeDifferential> globalRetList = new ArrayList<AbstractStaffingPayTypeDifferential>();
		
		// The result is grouped by financial set in finSetList order, and within each set follows
		// ctCombos; a set with no matching rows adds nothing.
		for (FinancialSet fs : finSetList) {
			// Can either be a temp object or perm object hooked to the session
			List<AbstractStaffingPayTypeDifferential> retTempPermList = new ArrayList<AbstractStaffingPayTypeDifferential>();
			List<AbstractStaffingPayTypeDifferential> tempObjList = new ArrayList<AbstractStaffingPayTypeDifferential>();
			List<Long> tempIdList = new ArrayList<Long>();
			for (StaffingPayTypeDifferentialsSessionView staffingDiffSessionView : staffingDiffSessionViews) {
				// if the fin set of the isv object matches the current fs, only then we go ahead and consider getting the details of this isv obj
				if (fs.equals(staffingDiffSessionView.getDataSet())) { 
					// no temp, only perm
					if (!staffingDiffSessionView.hasTempObject()) {
						// Rows for which hasTempObject is false contribute their fetched permanent
						// item; the others contribute their temp id, the flat row of the latest
						// edit staged for them.
						retTempPermList.add((AbstractStaffingPayTypeDifferential) staffingDiffSessionView
								.getPermDataItem());
					} else if (staffingDiffSessionView.hasTempObject()) {
						tempIdList.add(staffingDiffSessionView
								.getTempDataItemId());
					}
				}
			}	
			// get the temp objects of the current fs and unflatten them
			tempObjList = beginUnFlattenProcess(tempIdList,
					timeincrement);
			// add the collected perm and unflattened temp objects
			retTempPermList.addAll(tempObjList);
			
			// All temp ids of the set were unflattened together above, with one flat-row query;
			// ordering against ctCombos then also drops any item whose coordinate is not among the
			// combos.
			if (retTempPermList.size() > 0) {
				// order this list based on ctCombos..
				List<AbstractStaffingPayTypeDifferential> retList = orderDataItemsAccordingToDimCombos(
								ctCombos, retTempPermList);
				// add them to global list
				globalRetList.addAll(retList);
			}
		}
		
		return globalRetList;
	}

	
	/**
	 * This method is used to order sessionId-dataSet based dataItems according to dimension combinations passed.
	 * @param dimensionCombinations
	 * @param diffDataItems
	 * @return
	 */
	private List<AbstractStaffingPayTypeDifferential> orderDataItemsAccordingToDimCombos(List<DimensionInterface[]> dimensionCombinations, List<AbstractStaffingPayTypeDifferential> diffDataItems) {
		// For each combination the first item equal on entity, department, job code and pay type
		// is taken, so the result follows the combination order, holds at most one item per
		// combination and leaves out items no combination names.
		List<AbstractStaffingPayTypeDifferential> retList = new ArrayList<AbstractStaffingPayTypeDifferential>();
		
		// build a list of diff data items according to the dim combos
		// FOR EACH DIM COMBO
			// DATA ITEMS LOOP
				// Check combo match
				// IF MATCH
					// add it to retList and break loop
		
		// FOR EACH DIM COMBO
		for(DimensionInterface[] aDimCombo: dimensionCombinations){
			// Example: combinations [A, B] with items [b, a] give [a, b]; an item c with no
			// combination is not returned.
			Entity entCombo = (Entity) aDimCombo[0];
			DimensionInterface deptCombo = aDimCombo[1];
			DimensionInterface jobCodeCombo = aDimCombo[2];
			DimensionInterface payTypeCombo = aDimCombo[3];
			
			// DATA ITEMS LOOP
			for(AbstractStaffingPayTypeDifferential diffItem: diffDataItems){
				Entity entLine = diffItem.getEntity();
				DimensionInterface deptLine = diffItem.getDepartment();
				DimensionInterface jobCodeLine = diffItem.getJob();
				DimensionInterface payTypeLine = diffItem.getPayType();
				
				if(entCombo.equals(entLine) &&
						deptCombo.equals(deptLine) &&
						jobCodeCombo.equals(jobCodeLine) &&
						payTypeCombo.equals(payTypeLine)){
					retList.add(diffItem);
					break;
				}
			}
		}
		
		return retList;
	}
	
	
	@Override
	public List<AbstractStaffingPayTypeDifferential> getData(
			List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		// Pages coordinates first and then loads items for exactly that page, so items come out
		// grouped by data set and, within a set, in the page's sort order.
		return getDataByDataSet(financialSets, getDimensionCoordinates(financialSets, dimsMap, timeIncrement, startIndex, batchSize,
				orderDescriptor, ascDescFlag, sessionId, false), timeIncrement, sessionId);
	}

	@Override
	public void delete(List<FinancialSet> finSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			String sessionId, boolean shouldDeleteFromTemp) {
		super.delete(finSetList, dimsMap, sessionId, shouldDeleteFromTemp);
	}

	@Override
	public void evict(AbstractStaffingPayTypeDifferential obj) {
		super.evict(obj);
	}

	@Override
	public void evict(List<AbstractStaffingPayTypeDifferential> tList) {
		super.evict(tList);
	}
	
	/**
	 * Returns null for a null or empty list, and otherwise the objectids of the BaseObject
	 * elements in list order without duplicates; other elements are skipped. Example: elements
	 * with ids 5, 3, 5 give {5, 3}.
	 */
	private Set<Long> getObjectIdSet(List baseObjects) {
		if (baseObjects == null || baseObjects.isEmpty()) {
			return null;
		}
		Set<Long> idSet = new LinkedHashSet<Long>();
		for (Object element : baseObjects) {
			if (element instanceof BaseObject) {
				idSet.add(((BaseObject) element).getObjectId());
			}
		}
		return idSet;
	}

	/**
	 * Flattens the leaf data item into the given flat data item, staging it for saving.
	 * @param flatDataItem
	 * @param dataItem
	 * @param sessionId
	 * @return flatDataItem
	 */
	private StaffingDifferentialFlatDataItem flattenLeafDataItem(
			StaffingDifferentialFlatDataItem flatDataItem, AbstractStaffingPayTypeDifferential dataItem, String sessionId) {
		
		// The flat row starts with the item's own id, null for a new item, and records the same id
		// as its existing id; saveOrUpdate then gives the item whatever id the short session
		// returns when saving the flat row.
		flatDataItem.setObjectId(dataItem.getObjectId());
		flatDataItem.setSessionId(sessionId);
		flatDataItem.setDimEntityId(dataItem.getEntity().getObjectId());
		flatDataItem.setDimPayTypeId(dataItem.getPayType().getObjectId());
		flatDataItem.setDimDataSetId(((Persistable) dataItem.getFinancialSet()).getObjectId());
		// The differential type is stored by its numeric id; createNewDataItem maps it back
		// through DifferentialType.getDifferentialTypeById.
		flatDataItem.setDimDifferentialType((long)dataItem.getDifferentialType().getId());
		flatDataItem.setExistingObjectId(dataItem.getObjectId());
		flatDataItem = setAppropriateGroupOrLeafIds(flatDataItem, dataItem);
		flatDataItem = flattenDataItemVals(dataItem, flatDataItem);	
		return flatDataItem;
	}
	
	/**
	 * We need to set the appropriate department/job code ids based on what type of differential data item we are saving
	 * @return flatDataItem
	 */
	private StaffingDifferentialFlatDataItem setAppropriateGroupOrLeafIds(
			StaffingDifferentialFlatDataItem flatDataItem, AbstractStaffingPayTypeDifferential leafItem)
	{
        // Fills exactly one department column and one job code column, chosen by the item's
        // subclass, and records the class name and class type id; an item of none of the four
        // subclasses leaves all of these unset.
        if(leafItem instanceof StaffingDeptGroupJobCodeDifferential)
        {
        	// department group / job code leaf
        	StaffingDeptGroupJobCodeDifferential item  = (StaffingDeptGroupJobCodeDifferential)leafItem;
            flatDataItem.setDimDepartmentGroupId(((Persistable) item.getDepartment()).getObjectId());                    
            flatDataItem.setDimJobCodeId(((Persistable) item.getJob()).getObjectId());
            flatDataItem.setDataItemClassName(item.getClass().getName());
            flatDataItem.setDataItemClassTypeId(DEPT_GRP_JOBCODE_LEAF);
        }
        else if(leafItem instanceof StaffingDeptGroupJobCodeGroupDifferential)
        {
        	// department group / job code group
        	StaffingDeptGroupJobCodeGroupDifferential item  = (StaffingDeptGroupJobCodeGroupDifferential)leafItem;
            flatDataItem.setDimDepartmentGroupId(((Persistable) item.getDepartment()).getObjectId());                    
            flatDataItem.setDimJobCodeGroupId(((Persistable) item.getJob()).getObjectId());
            flatDataItem.setDataItemClassName(item.getClass().getName());
            flatDataItem.setDataItemClassTypeId(DEPT_GRP_JOBCODE_GRP);
        }
        else if(leafItem instanceof StaffingDeptJobCodeDifferential)
        {
        	// department leaf / job code leaf
        	StaffingDeptJobCodeDifferential item  = (StaffingDeptJobCodeDifferential)leafItem;
            flatDataItem.setDimDepartmentId(((Persistable) item.getDepartment()).getObjectId());                    
            flatDataItem.setDimJobCodeId(((Persistable) item.getJob()).getObjectId());
            flatDataItem.setDataItemClassName(item.getClass().getName());
            flatDataItem.setDataItemClassTypeId(DEPT_LEAF_JOBCODE_LEAF);
        }
        else if(leafItem instanceof StaffingDeptJobCodeGroupDifferential)
        {
        	// department leaf / job code group
        	StaffingDeptJobCodeGroupDifferential item  = (StaffingDeptJobCodeGroupDifferential)leafItem;
            flatDataItem.setDimDepartmentId(((Persistable) item.getDepartment()).getObjectId());                    
            flatDataItem.setDimJobCodeGroupId(((Persistable) item.getJob()).getObjectId());
            flatDataItem.setDataItemClassName(item.getClass().getName());
            flatDataItem.setDataItemClassTypeId(DEPT_LEAF_JOBCODE_GRP);
        }
        return flatDataItem;
	}
	
	/**
	 * This method is just for flattening the data item values into the monthly period columns.
	 * @param leafItem
	 * @return flatDataItem
	 */
	private StaffingDifferentialFlatDataItem flattenDataItemVals(
			AbstractStaffingPayTypeDifferential leafItem, StaffingDifferentialFlatDataItem flatDataItem) 
	{  
		// Calendar.MONTH counts from 0, so a value dated in March gives Calendar.MARCH and fills
		// period003 and period003DiffValue, the columns the commit reads as month 3. The month is
		// taken in the default time zone, and a second value in the same month overwrites the
		// first.
		for (StaffingPayTypeDifferentialsValue dataItemValue : leafItem.getPayTypeDifferentialValues()) {
			Date thePeriod = dataItemValue.getPeriodValue();
			Calendar cal = Calendar.getInstance();
			cal.setTime(thePeriod);
			int theMonth = cal.get(Calendar.MONTH);
			switch (theMonth) {
			// A null differential stays null in the flat row rather than becoming 0.
			case Calendar.JANUARY:	flatDataItem.setPeriod001DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod001(dataItemValue.getPeriodValue());
					break;
			case Calendar.FEBRUARY:	flatDataItem.setPeriod002DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod002(dataItemValue.getPeriodValue());
					break;
			case Calendar.MARCH:	flatDataItem.setPeriod003DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod003(dataItemValue.getPeriodValue());
					break;
			case Calendar.APRIL:	flatDataItem.setPeriod004DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod004(dataItemValue.getPeriodValue());
					break;
			case Calendar.MAY:	flatDataItem.setPeriod005DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod005(dataItemValue.getPeriodValue());
					break;
			case Calendar.JUNE:	flatDataItem.setPeriod006DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod006(dataItemValue.getPeriodValue());
					break;
			case Calendar.JULY:	flatDataItem.setPeriod007DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod007(dataItemValue.getPeriodValue());
					break;
			case Calendar.AUGUST: flatDataItem.setPeriod008DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod008(dataItemValue.getPeriodValue());
					break;
			case Calendar.SEPTEMBER: flatDataItem.setPeriod009DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod009(dataItemValue.getPeriodValue());
					break;
			case Calendar.OCTOBER:	flatDataItem.setPeriod010DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod010(dataItemValue.getPeriodValue());
					break;
			case Calendar.NOVEMBER: flatDataItem.setPeriod011DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod011(dataItemValue.getPeriodValue());
					break;
			case Calendar.DECEMBER: flatDataItem.setPeriod012DiffValue((dataItemValue.getDifferentialValue() != null ? dataItemValue.getDifferentialValue()
					.doubleValue() : null));
					flatDataItem.setPeriod012(dataItemValue.getPeriodValue());
					break;
			default:
				logger.error("Invalid Month");
			}
		}
		return flatDataItem;
	}
	
	/**
	 * Reads the flat rows for the given ids and returns them after the short session is closed.
	 * Unless the list passes isFilterable the query ends right after where, so the only caller
	 * passes a non-empty list.
	 */
	private List<StaffingDifferentialFlatDataItem> getFlatDataItemsByIds(final List<Long> tempIDList) {
		Session shortSession = getNewSession();
		// The transaction begun on this short session is committed and the session closed once the items are read.
		shortSession.beginTransaction();
		try {
		List<StaffingDifferentialFlatDataItem> flatDataItems = null;
		
		Map<String, List> resultParamMap = new HashMap<String, List>(); 
		String resultHql = "";
		StringBuffer sb = new StringBuffer();
		sb.append("from StaffingDifferentialFlatDataItem o where ");
		
		if(isFilterable(tempIDList)){
			String inStatement = " o.objectId IN  (:objIds) ";
			// splitBigInStatement fills resultParamMap with the lists its fragment names, and they
			// are bound below.
			resultHql = HibernateQueryUtil.splitBigInStatement(tempIDList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
			
		Query query = shortSession.createQuery(sb.toString());
		
		if(!resultParamMap.isEmpty()){
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		
		flatDataItems = (List<StaffingDifferentialFlatDataItem>) query.list();
		shortSession.getTransaction().commit();
		return flatDataItems;
		} finally {
			shortSession.close();
		}
	}
	
	
	/**
	 * We will call this method to initiate the process of unflattening the temp list of dataitems
	 * @param tempIDList
	 * @return
	 */
	private List<AbstractStaffingPayTypeDifferential> beginUnFlattenProcess(List<Long> tempIDList, MeasureUnit timeincrement) {
		// Returns one item per flat row read, in the order the query returns them rather than the
		// order of tempIDList; an empty list gives an empty result without a query.
		List<AbstractStaffingPayTypeDifferential> unFlattenedList = new ArrayList<AbstractStaffingPayTypeDifferential>();
		if (tempIDList.size() != 0 && !tempIDList.isEmpty()) {
			List<StaffingDifferentialFlatDataItem> flatDataItems = getFlatDataItemsByIds(tempIDList);
			AbstractStaffingPayTypeDifferential dataItemToReturn = null;
			for (StaffingDifferentialFlatDataItem flatDataItem : flatDataItems) {
				Long newDataItemObjectId = flatDataItem.getObjectId();
				flatDataItem.getExistingObjectId();
				// Looks first in the long session under the flat row id, where saveOrUpdate stored
				// the edited object, so edits held there come back as the same instance.
				dataItemToReturn = (AbstractStaffingPayTypeDifferential)getSession().get("AbstractStaffingPayTypeDifferentialPermDimId", newDataItemObjectId);
				
				// not yet in the session: rebuild it from the flat data item
				if(dataItemToReturn == null){
					String classTypeName = flatDataItem.getDataItemClassName();
					Integer classType = flatDataItem.getDataItemClassTypeId();
					Long entityId = flatDataItem.getDimEntityId();
					Long payTypeId = flatDataItem.getDimPayTypeId();
					Long dataSetId = flatDataItem.getDimDataSetId();
					Long diffType = flatDataItem.getDimDifferentialType();
					Long departmentId;
					Long jobCodeId;
					Long departmentGroupId;
					Long jobCodeGroupId;
					
			        // The class type id tells which department and job code columns of the flat
			        // row hold ids; leaf and group ids go to the same parameter positions of
			        // createNewDataItem.
			        switch(classType)
			        {
			        case DEPT_GRP_JOBCODE_LEAF:
			        	// department group / job code leaf
			        	departmentGroupId = flatDataItem.getDimDepartmentGroupId();                  
			            jobCodeId = flatDataItem.getDimJobCodeId();
		            	dataItemToReturn = createNewDataItem(entityId, departmentGroupId, payTypeId, jobCodeId, dataSetId, diffType);
			            logger.info(classTypeName);
			            break;
			        case DEPT_GRP_JOBCODE_GRP:
			        	// department group / job code group
			        	departmentGroupId = flatDataItem.getDimDepartmentGroupId();                   
			            jobCodeGroupId = flatDataItem.getDimJobCodeGroupId();
		            	dataItemToReturn = createNewDataItem(entityId, departmentGroupId, payTypeId, jobCodeGroupId, dataSetId, diffType);
			            logger.info(classTypeName);
			            break;
			        case DEPT_LEAF_JOBCODE_LEAF:
			        	// department leaf / job code leaf
			        	departmentId = flatDataItem.getDimDepartmentId();            
			            jobCodeId = flatDataItem.getDimJobCodeId();
		            	dataItemToReturn = createNewDataItem(entityId, departmentId, payTypeId, jobCodeId, dataSetId, diffType);
			            logger.info(classTypeName);
			            break;
			        case DEPT_LEAF_JOBCODE_GRP:
			        	// department leaf / job code group
			        	departmentId = flatDataItem.getDimDepartmentId();            
					    jobCodeGroupId = flatDataItem.getDimJobCodeGroupId();
		            	logger.info(classTypeName);
		            	dataItemToReturn = createNewDataItem(entityId, departmentId, payTypeId, jobCodeGroupId, dataSetId, diffType);
			            break;
			        default: logger.info(classTypeName);
			        }
					// The rebuilt item takes its month values from the flat row and the flat row
					// id, and is saved into the long session under it; the get afterwards returns
					// the instance that session now holds, so a later call finds it by the first
					// lookup.
					dataItemToReturn = unFlattenFlatDataItem(dataItemToReturn,
							flatDataItem);
					dataItemToReturn.setObjectId(newDataItemObjectId);
					Long id = (Long) getSession().save("AbstractStaffingPayTypeDifferentialPermDimId", dataItemToReturn);
					getSession().lock("AbstractStaffingPayTypeDifferentialPermDimId", dataItemToReturn, LockMode.NONE);
					dataItemToReturn = (AbstractStaffingPayTypeDifferential) getSession().get("AbstractStaffingPayTypeDifferentialPermDimId", newDataItemObjectId);
				}
				unFlattenedList.add(dataItemToReturn);
			}
			return unFlattenedList;
		}
		return unFlattenedList;
		}
	
	
	/**
	 * The parameter order is entity, department, pay type, job code, data set, differential type.
	 * The department and job code ids may be of leaves or groups (the lookup falls back to the code
	 * group); the new item has a value for each month of the data set, all null.
	 */
	private AbstractStaffingPayTypeDifferential createNewDataItem(Long entityId,Long departmentId, Long payTypeId, Long jobCodeId,
			Long dataSetId, Long diffTypeId) {
		
		// The differential type is looked up by its int id, each dimension is loaded through
		// LongSessionUtil by id and dimension kind, and create builds the item in monthly
		// increments.
		DifferentialType differentialType = DifferentialType.getDifferentialTypeById(diffTypeId.intValue());
		
		// load the dimension objects
        Entity entity = (Entity) LongSessionUtil.getDimensionObjectByIdAndType(entityId, DimensionsEnum.ENTITY);
        DimensionInterface department = (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(departmentId, DimensionsEnum.DEPARTMENT);
        PayType payType = (PayType) LongSessionUtil.getDimensionObjectByIdAndType(payTypeId, DimensionsEnum.PAY_TYPE);
        DimensionInterface jobCode = (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(jobCodeId, DimensionsEnum.JOB_CODE);
        FinancialSet dataSet = (FinancialSet) LongSessionUtil.getDimensionObjectByIdAndType(dataSetId, DimensionsEnum.FINANCIAL_SET);
         
        return AbstractStaffingPayTypeDifferential.create(dataSet, entity, department, jobCode, payType, differentialType, MeasureUnit.MONTH);
	}

	/**
	 * Merges the period values of the flat data item into the given data item.
	 * @param leafToReturn
	 * @param flatDataItem
	 * @return
	 */
	private AbstractStaffingPayTypeDifferential unFlattenFlatDataItem(
			AbstractStaffingPayTypeDifferential leafToReturn,
			StaffingDifferentialFlatDataItem flatDataItem) {
		// traverse and reset the values for the appropriate period and return the parent input item
		leafToReturn = mergeLeafValues(leafToReturn, flatDataItem);
		return leafToReturn;
	}
	
	/**
	 * This method will take an individual leaf item and merge in the values of the flat data item
	 * into the leaf item's existing values, matched by the month of each value's period
	 * @param dataItem
	 * @param flatDataItem
	 * @return dataItem
	 */
	private AbstractStaffingPayTypeDifferential mergeLeafValues(
			AbstractStaffingPayTypeDifferential dataItem,
			StaffingDifferentialFlatDataItem flatDataItem) 
	{
				
		// One Calendar is reused, since setTime resets it for each value. Each value's month
		// selects the flat columns that overwrite both its period date and its amount; a month
		// with a null amount on the flat row gets a null amount. Example: the April value takes
		// period004 and period004DiffValue.
		Calendar cal = Calendar.getInstance();
		for(StaffingPayTypeDifferentialsValue dataItemValue : dataItem.getPayTypeDifferentialValues()) {
			Date thePeriod = dataItemValue.getPeriodValue();
			cal.setTime(thePeriod);
			int theMonth = cal.get(Calendar.MONTH);
			switch(theMonth)
			{
				case Calendar.JANUARY: dataItemValue.setPeriodValue(flatDataItem.getPeriod001());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod001DiffValue() != null ? flatDataItem.getPeriod001DiffValue().doubleValue(): null));
				        break;
				case Calendar.FEBRUARY: dataItemValue.setPeriodValue(flatDataItem.getPeriod002());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod002DiffValue() != null ? flatDataItem.getPeriod002DiffValue().doubleValue(): null));
						break;			
				case Calendar.MARCH: dataItemValue.setPeriodValue(flatDataItem.getPeriod003());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod003DiffValue() != null ? flatDataItem.getPeriod003DiffValue().doubleValue(): null));
						break;			
				case Calendar.APRIL: dataItemValue.setPeriodValue(flatDataItem.getPeriod004());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod004DiffValue() != null ? flatDataItem.getPeriod004DiffValue().doubleValue(): null));
						break;			
				case Calendar.MAY: dataItemValue.setPeriodValue(flatDataItem.getPeriod005());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod005DiffValue() != null ? flatDataItem.getPeriod005DiffValue().doubleValue(): null));
						break;			
				case Calendar.JUNE: dataItemValue.setPeriodValue(flatDataItem.getPeriod006());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod006DiffValue() != null ? flatDataItem.getPeriod006DiffValue().doubleValue(): null));
						break;			
				case Calendar.JULY: dataItemValue.setPeriodValue(flatDataItem.getPeriod007());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod007DiffValue() != null ? flatDataItem.getPeriod007DiffValue().doubleValue(): null));
						break;			
				case Calendar.AUGUST: dataItemValue.setPeriodValue(flatDataItem.getPeriod008());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod008DiffValue() != null ? flatDataItem.getPeriod008DiffValue().doubleValue(): null));
						break;
				case Calendar.SEPTEMBER: dataItemValue.setPeriodValue(flatDataItem.getPeriod009());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod009DiffValue() != null ? flatDataItem.getPeriod009DiffValue().doubleValue(): null));
						break;			
				case Calendar.OCTOBER: dataItemValue.setPeriodValue(flatDataItem.getPeriod010());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod010DiffValue() != null ? flatDataItem.getPeriod010DiffValue().doubleValue(): null));
						break;			
				case Calendar.NOVEMBER: dataItemValue.setPeriodValue(flatDataItem.getPeriod011());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod011DiffValue() != null ? flatDataItem.getPeriod011DiffValue().doubleValue(): null));
						break;
				case Calendar.DECEMBER: dataItemValue.setPeriodValue(flatDataItem.getPeriod012());
						dataItemValue.setDifferentialValue((flatDataItem.getPeriod012DiffValue() != null ? flatDataItem.getPeriod012DiffValue().doubleValue(): null));
						break;
				default: logger.error("Invalid Month");
			}
		}
		return dataItem;
	}
	
	
	@SuppressWarnings("unchecked")
	private List<StaffingPayTypeDifferentialsSessionView> getSessionViewObjByParamsUsingCoordinates(List<FinancialSet> financialSets, String sessionId, Session hSession, List<DimensionInterface[]> dimensionCombinations) {
		
		// Ids by exact coordinate first, then the rows through getSessionViewObjectsByIds, which
		// also drops rows flagged deleted because the id query does not filter on is_deleted.
		List<Long> sessionViewObjIds = getSessionViewObjectIdsByCoordinates(financialSets,
				sessionId, dimensionCombinations); 
		return getSessionViewObjectsByIds(sessionViewObjIds, hSession, sessionId);
		
	}

	
	/**
	 * Finds session view ids with a multi-column IN over one six-value tuple per combination,
	 * comparing null department and job code columns as -1 through nvl, limited to the session and
	 * any of the given data sets. At least one combination and one financial set are needed, since
	 * the tuple list and the first data_set_id placeholder are written unconditionally;
	 * getDataByDataSet checks both first.
	 */
	private List<Long> getSessionViewObjectIdsByCoordinates(List<FinancialSet> financialSets,
			String sessionId, List<DimensionInterface[]> dimensionCombinations) {
		
		List<Long> objectIdsList = new ArrayList<Long>();
		Session shortSession = null;
		PreparedStatement ps = null;
	    ResultSet rs =null;
	    try {
	    	 shortSession =  getNewSession();
		     List<Long> ids =  new ArrayList<Long>();
		      Connection conn = shortSession.connection();
		      String sql = " select objectid from STAFF_DIFF_SESSION_VIEW where  ( entity_id, nvl(department_id,-1), nvl(department_group_id, -1), nvl(job_code_id,-1) , nvl(job_code_group_id,-1), pay_type_id  ) ";
		      StringBuffer sb = new StringBuffer(sql);
		      sb.append(" IN ");
		      sb.append(" ( ");
		      
		      for(int i=0;i<dimensionCombinations.size();i++){
		    	  sb.append(" ( ?, ?, ?, ?, ?, ? ),");
		      }
		      
		      sb.append(" ) ");
		      sb.append(" and session_id = ? ");
		      sb.append(" and ( data_set_id = ? ");
		      for (int i = 1; i < financialSets.size(); i++) {
		    	  sb.append(" or data_set_id = ? ");
		      }
		      sb.append(" ) ");
		      
		      // now get the last comma and remove it by calling lastIndexOf
		      int lastComma = sb.lastIndexOf(",");
		      // The comma after the last tuple is the last comma in the statement, because the
		      // session and data set clauses appended after it contain none.
		      sb.deleteCharAt(lastComma);
		      
		      ps = conn.prepareStatement(sb.toString());
		     		      
		      int counter = 1;
		      // The bind order must match the column order of the tuple: entity, department id,
		      // department group id, job code id, job code group id, pay type, the order in which
		      // the combination slots 0,1,2,3 are visited.
		      for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
		    	  // Each combination takes six positions from four slots: department and job code
		    	  // each bind an id and a -1, leaf column before group column. Example: entity 5,
		    	  // department group 40, job code leaf 12 and pay type 3 bind 5, -1, 40, 12, -1,
		    	  // 3.
		    	  for(int i = 0;i<dimensionCombination.length;i++){
		    		  DimensionInterface dimensionInterface = dimensionCombination[i];
		    		  if(i == 0) { // entity
		    			  Long id = ((Persistable) dimensionInterface).getObjectId();
		    			  ps.setLong(counter, id);
		    		  }else if(i == 3) { // pay type
		    			  Long id = ((Persistable) dimensionInterface).getObjectId();
		    			  ps.setLong(counter, id);
		    		  }else if(i==1){ // dept
		    			    if(!dimensionInterface.isGroup()){
		    			    	Long id = ((Persistable) dimensionInterface).getObjectId();
		    			    	ps.setLong(counter, id);
		    			    	counter++;
		    			    	ps.setLong(counter, -1l);
		    			    }else{
		    			    	Long id = ((Persistable) dimensionInterface).getObjectId();
		    			    	ps.setLong(counter, -1l);
		    			    	counter++;
		    			    	ps.setLong(counter,id);
		    			    }
		    		  }else if(i==2){ // job code
		    			    if(!dimensionInterface.isGroup()){
		    			    	Long id = ((Persistable) dimensionInterface).getObjectId();
		    			    	ps.setLong(counter, id);
		    			    	counter++;
		    			    	ps.setLong(counter, -1l);
		    			    }else{
		    			    	Long id = ((Persistable) dimensionInterface).getObjectId();
		    			    	ps.setLong(counter, -1l);
		    			    	counter++;
		    			    	ps.setLong(counter, id);
		    			    }
		    		  }
		    		  // Together with the extra increments inside the department and job code
		    		  // branches, this gives those slots two positions each and the entity and pay
		    		  // type one.
		    		  counter++;
		    	  }
		      }
		      // Every financial set in the list is bound, so rows of all the sets are returned.
		  	  // The session id and data set binds follow all tuple binds, matching where those
		  	  // clauses were appended after the IN list.
		  	  ps.setString(counter++,sessionId);
		      for (FinancialSet dataSet : financialSets) {
		    	  ps.setLong(counter++, ((Persistable) dataSet).getObjectId());
		      }
		      // Ids come back in database order, not combination order; getSessionViewObjectsByIds
		      // keeps that order and getDataByDataSet reorders by combination.
		      rs = ps.executeQuery();
		      while (rs.next()) {
		        ids.add(rs.getLong(1));
		      }
		      
		      ps.close();
		      rs.close();
		      objectIdsList.addAll(ids);
	    }catch (SQLException e) {
			// An SQLException is wrapped and passed to logAndThrowAllianceException; the finally
			// block closes the statement, the result set and the short session.
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get session_ids from staffing_hours_session_view table", e));
		} finally{
			try{
				ps.close();
				rs.close();
				shortSession.close();
			} catch(SQLException e){
				logger.error("could not close statements or recordset", e);
			}
		}
	    return objectIdsList;
	}

}
