package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.SyntheticGroupHoursDataItem;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

@SuppressWarnings("rawtypes")
public class StaffingHoursDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO {
	

	private static final Logger		LOG	= Logger.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());
	

	private List<AbstractStaffingHoursDataItem> assembleSyntheticGroupHoursDataItemList(List<DimensionInterface> payTypeGroups, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap) {
		
		List<AbstractStaffingHoursDataItem> sdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		
		Set<DimensionInterface> payTypeLeavesSet = null;
		for (DimensionInterface item : payTypeGroups) {
			
			PayTypeCodeGroup ptcg = (PayTypeCodeGroup) item;
			
			List<DimensionInterface> payTypeLeaves = ptcg.getLastDescendents();
			// The leaves go into a set so the membership test done for each detail item in
			// assembleSyntheticGroup is a hash lookup rather than a list scan.
			payTypeLeavesSet = new LinkedHashSet<DimensionInterface>(payTypeLeaves);
			
			for (Entity e : detailMap.keySet()) {
				
				for (DepartmentCode dc : detailMap.get(e).keySet()) {
					
					for (JobCode jc : detailMap.get(e).get(dc).keySet()) {
						
						for (FinancialSet fs : detailMap.get(e).get(dc).get(jc).keySet()) {
							
							Set<AbstractStaffingHoursDataItem> shdi = detailMap.get(e).get(dc).get(jc).get(fs);
							// If the specified pay group already exists then skip the creation
							List<DimensionInterface> payGrp = this.getPayGroup(shdi);
							// A synthetic pay group is skipped when the detail set already holds a
							// real item whose pay code is this same group. This avoids having two
							// rows for one group.
							if (payGrp == null || payGrp.isEmpty() || !payGrp.contains(ptcg)) {

								SyntheticGroupHoursDataItem groupHoursDataItem = assembleSyntheticGroup(e, dc, jc, fs, ptcg, payTypeLeavesSet, detailMap, true);
								if (groupHoursDataItem != null) {
									sdiList.add(groupHoursDataItem);
								}
							}
						}
					}
				}
			}
		}
		return sdiList;
	}
	

	private List<AbstractStaffingHoursDataItem> assembleSyntheticGroupHoursDataItemListForJobGroup(Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap, List<DimensionInterface> jobGrps) {
		

		List<AbstractStaffingHoursDataItem> sdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		


		for (DimensionInterface jcGrp : jobGrps) {
			
			JobCodeGroup jobCodeGroup = (JobCodeGroup) jcGrp;
			
			List<DimensionInterface> leaves = jobCodeGroup.getLastDescendents();
			
			for (Entity e : detailMap.keySet()) {
				
				for (DepartmentCode dc : detailMap.get(e).keySet()) {
					
					// Items are merged per financial set across every job code under this group,
					// one level per department. One synthetic item then stands for the whole job
					// group in that department and set.
					Map<FinancialSet, Set<AbstractStaffingHoursDataItem>> subMap = new HashMap<FinancialSet, Set<AbstractStaffingHoursDataItem>>();
					// group all hours detail by its fiancial set
					for (JobCode jc : detailMap.get(e).get(dc).keySet()) {
						
						// Only job codes that are leaves of the group take part. Job codes outside
						// the group contribute nothing to this synthetic item.
						if (leaves.contains(jc)) {
							
							for (FinancialSet fs : detailMap.get(e).get(dc).get(jc).keySet()) {
								
								Set<AbstractStaffingHoursDataItem> shdi = detailMap.get(e).get(dc).get(jc).get(fs);
								
								Set<AbstractStaffingHoursDataItem> subSet = subMap.get(fs);
								if (subSet == null) {
									// copy so that merging does not alter the detail map's own set
									subMap.put(fs, new LinkedHashSet<AbstractStaffingHoursDataItem>(shdi));
								}
								else {
									subSet.addAll(shdi);
								}
							}
						}
					}
					
					for (FinancialSet budget : subMap.keySet()) {

						SyntheticGroupHoursDataItem groupHoursDataItem = assembleSyntheticGroupForJobCodeGroup(e, dc, jobCodeGroup, budget, new ArrayList<AbstractStaffingHoursDataItem>(subMap.get(budget)));
						if (groupHoursDataItem != null) {
							sdiList.add(groupHoursDataItem);
						}
					}
				}				
			}			
		}		
		return sdiList;
	}
	

	private SyntheticGroupHoursDataItem assembleSyntheticGroup(Entity e, DepartmentCode dc, DimensionInterface jc, FinancialSet fs, PayTypeCodeGroup payTopRoot, Set<DimensionInterface> payTypeLeaves, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap, boolean checkPayType) {
		// Returns null when no detail items exist for this key. When checkPayType is true, only
		// items whose pay code is one of the group's leaves become children. The group item is
		// still built even if no child passes that filter, so it can hold an empty child list.
		Set<AbstractStaffingHoursDataItem> shdi = lookupItem(e, dc, jc, fs, detailMap);
		if (shdi != null && !shdi.isEmpty()) {
			if (shdi != null && !shdi.isEmpty()) {
				List<AbstractStaffingHoursDataItem> hrsChildrenForSyntheticGroup = new ArrayList<AbstractStaffingHoursDataItem>();
				{
					for (AbstractStaffingHoursDataItem sddi : shdi) {
						
						if (sddi != null && (!checkPayType || (checkPayType && payTypeLeaves.contains(sddi.getPayCode())))) {
							hrsChildrenForSyntheticGroup.add(sddi);
						}
					}
				}
				SyntheticGroupHoursDataItem groupHoursDataItem = new SyntheticGroupHoursDataItem(payTopRoot, hrsChildrenForSyntheticGroup);
				groupHoursDataItem.setJob((JobCode) jc);
				groupHoursDataItem.setBudget((PersistentBudget) fs);
				groupHoursDataItem.setEntity(e);
				groupHoursDataItem.setDepartmentCode(dc);
				return groupHoursDataItem;
			}
			return null;
		}
		return null;
	}
	

	private SyntheticGroupHoursDataItem assembleSyntheticGroupForJobCodeGroup(Entity e, DepartmentCode dc, DimensionInterface jc, FinancialSet fs, List<AbstractStaffingHoursDataItem> retList) {
		// A job-group item is built only for the current writable data set and only when there is
		// at least one child. Any other data set yields null, so callers drop it.
		if (jc != null && retList != null && !retList.isEmpty() && fs != null && fs.equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
			if (retList != null && !retList.isEmpty()) {
				SyntheticGroupHoursDataItem groupHoursDataItem = new SyntheticGroupHoursDataItem((JobCodeGroup) jc, retList);
				groupHoursDataItem.setBudget((PersistentBudget) fs);
				groupHoursDataItem.setEntity(e);
				groupHoursDataItem.setDepartmentCode(dc);
				return groupHoursDataItem;
			}
			return null;
		}
		return null;
	}
	

	/**
	 * Builds the lookup tree entity, then department, then job code, then financial set, down to
	 * the items. Each level is created on first use. The LinkedHashSet keeps items in input order
	 * and drops an item that equals one already added. A null key at any level lands under the
	 * null entry of a HashMap.
	 */
	private Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> generateDBlLineItemMap(List<AbstractStaffingHoursDataItem> hoursLeafLineItems) {
		
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> salMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>();
		
		for (AbstractStaffingHoursDataItem shdi : hoursLeafLineItems) {
			
			Entity entity = shdi.getEntity();
			DepartmentCode dep = shdi.getDepartmentCode();
			JobCode jc = shdi.getJob();
			FinancialSet fs = shdi.getBudget();
			
			if (salMap.get(entity) == null) {
				Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>();
				salMap.put(entity, depMap);
			}
			
			if (salMap.get(entity).get(dep) == null) {
				Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>> jcMap = new HashMap<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>();
				salMap.get(entity).put(dep, jcMap);
			}
			
			if (salMap.get(entity).get(dep).get(jc) == null) {
				Map<FinancialSet, Set<AbstractStaffingHoursDataItem>> fsMap = new HashMap<FinancialSet, Set<AbstractStaffingHoursDataItem>>();
				salMap.get(entity).get(dep).put(jc, fsMap);
			}
			
			if (salMap.get(entity).get(dep).get(jc).get(fs) == null) {
				Set<AbstractStaffingHoursDataItem> hrsSet = new LinkedHashSet<AbstractStaffingHoursDataItem>();
				salMap.get(entity).get(dep).get(jc).put(fs, hrsSet);
			}
			
			salMap.get(entity).get(dep).get(jc).get(fs).add(shdi);
		}
		return salMap;
	}
	

	private List<DimensionInterface> getPayGroup(Set<AbstractStaffingHoursDataItem> detailHours) {
		
		List<DimensionInterface> payGrps = new ArrayList<DimensionInterface>();
		
		for (AbstractStaffingHoursDataItem leaf : detailHours) {
			// getPayCode must not be null for any item in the set, or this line throws.
			if (leaf.getPayCode().isGroup()) {
				payGrps.add(leaf.getPayCode());
			}
		}
		
		return payGrps;
	}
	

	@Override
	public boolean hasDependantDimSelections(Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
		

	    List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
	    List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
	    List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
	    List<DimensionInterface> ptList = dimsMap.get(DimensionsEnum.PAY_TYPE);
	    List<DimensionInterface> dataSets = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		

		// Every dimension list must pass isFilterable, because each one feeds an IN clause in
		// every branch of the union below. An unfilterable list would leave an "and" with nothing
		// to join, so the call is refused with IllegalArgumentException before any session is
		// opened.
		if (!isFilterable(entitiesList) || !isFilterable(departmentsList) || !isFilterable(jcList) || !isFilterable(dataSets) || !isFilterable(ptList)) {
			throw new IllegalArgumentException("All dimension are required to execute this query!");
		}
		

		Map<String,List> resultParamMap = new HashMap<String,List>();
		String ptCodeLeafResultHql = "";
		String ptCodeGrpLeafResultHql = "";
		String jcCodeLeafResultHql = "";
		String jcCodeGrpLeafResultHql = "";
		String deptGrpResultHql = "";
		String deptLeafResultHql = "";
		String entLeafResultHql = "";
		
		String dataSetResultHql = "";
		String jcParamResultHQL = "";
		String ptParamResultHQL = "";
		

		String entityStatement = " t.entity_id IN  (:entities) ";
		entLeafResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);
		

		String dataTypeStatement = " t.data_set_id IN  (:dataSetIds) ";
		dataSetResultHql = HibernateQueryUtil.splitBigInStatement(dataSets, dataTypeStatement, resultParamMap);
		

		String jcParamStatement = " t.job_code_id IN (:jcParamIds) ";
		jcParamResultHQL = HibernateQueryUtil.splitBigInStatement(jcList, jcParamStatement, resultParamMap);
		
		String ptParamStatement = " t.pay_type_id IN (:ptParamIds) ";
		ptParamResultHQL = HibernateQueryUtil.splitBigInStatement(ptList, ptParamStatement, resultParamMap);
		

		String deptLeafStatement = " fm.department_id IN  (:deptIds) ";
		deptLeafResultHql          = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
		

        String deptGrpStatement = " fm.department_group_id IN  (:deptGrpIds) ";
        // The same department list is bound twice, once against department ids and once against
        // department group ids. This lets a selected id match the parameter row whether it was
        // stored as a leaf or as a group.
        deptGrpResultHql          = HibernateQueryUtil.splitBigInStatement(departmentsList, deptGrpStatement, resultParamMap);
		

		String jcStatement = " fm.job_code_id IN  (:jcIds) ";
		jcCodeLeafResultHql          = HibernateQueryUtil.splitBigInStatement(jcList, jcStatement, resultParamMap);
		
		String jcGrpStatement = " fm.job_code_group_id IN  (:jcGrpIds) ";
		jcCodeGrpLeafResultHql          = HibernateQueryUtil.splitBigInStatement(jcList, jcGrpStatement, resultParamMap);
		
		String ptStatement = " fm.pay_type_id IN  (:ptIds) ";
		ptCodeLeafResultHql          = HibernateQueryUtil.splitBigInStatement(ptList, ptStatement, resultParamMap);
				
		String ptGrpStatement = " fm.pay_type_group_id IN  (:ptGrpIds) ";
		ptCodeGrpLeafResultHql          = HibernateQueryUtil.splitBigInStatement(ptList, ptGrpStatement, resultParamMap);;
		

		Session shortSession = null;
		try {
			shortSession = getNewSession();
			StringBuffer sb = new StringBuffer();
			// The six SELECTs share the same base join and the same entity, data set, job code and
			// pay type filters on t. They differ only in how the forecast method parameters in fm
			// match: by leaf or by group for department, job code and pay type. UNION ALL keeps
			// duplicate rows, so a row matched by more than one branch is counted more than once.
			// Only whether the total is above zero is used.
			sb.append(" SELECT COUNT(*) FROM ( ");
			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptLeafResultHql );
			sb.append(" and " + jcCodeLeafResultHql );
			sb.append(" and " + ptCodeLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptLeafResultHql );
			sb.append(" and " + jcCodeGrpLeafResultHql );
			sb.append(" and " + ptCodeLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptGrpResultHql );
			sb.append(" and " + jcCodeGrpLeafResultHql );
			sb.append(" and " + ptCodeGrpLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptGrpResultHql );
			sb.append(" and " + jcCodeLeafResultHql );
			sb.append(" and " + ptCodeLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptGrpResultHql );
			sb.append(" and " + jcCodeGrpLeafResultHql );
			sb.append(" and " + ptCodeLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptGrpResultHql );
			sb.append(" and " + jcCodeGrpLeafResultHql );
			sb.append(" and " + ptCodeGrpLeafResultHql );
			
			sb.append(" ) ");
			

			Query qry = shortSession.createSQLQuery(sb.toString());
			
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					qry.setParameterList(param, resultParamMap.get(param));
				}
			}
			// The native COUNT(*) is read as a BigDecimal, and a zero count returns false. The
			// cast ties this line to the numeric type the database driver returns for the count.
			BigDecimal result = (BigDecimal) qry.uniqueResult();
			if (result.intValue() <= 0) {
				return false;
			}
		}
		catch (HibernateException e) {
			// The HibernateException is wrapped and handed to the helper for logging and
			// rethrowing. The return after it is only reached if the helper does not throw.
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
			return false;
		}
		finally {
			// The session is opened per call rather than taken from the current one, so it must be
			// closed here on every path. If getNewSession itself throws, shortSession is still
			// null at this point.
			shortSession.close();
		}
		return true;
	}
	

	private void logObjectIdsFromCollection(List<Persistable> collection) {
		
		for (Persistable persistable : collection) {
			LOG.info(persistable.getObjectId() + ",");
		}
	}
	
	@Override
	public void saveOrUpdateWithUserId(List<AbstractStaffingHoursDataItem> list, Long applicationUserId) {
		store(list, applicationUserId);
	}
	

	private void store(List<AbstractStaffingHoursDataItem> list, Long applicationUserId) {
		
		for (AbstractStaffingHoursDataItem obj : list) {
			store(obj, applicationUserId);
		}
	}
	

	private void store(AbstractStaffingHoursDataItem obj, Long applicationUserId) {
		
		AbstractStaffingHoursDataItem item = (AbstractStaffingHoursDataItem) obj;
		
		// Synthetic group items, and items without a forecast method, are never stored themselves.
		// For a synthetic item, only its first documentation entry is stored, and any further
		// entries are ignored.
		if (obj instanceof SyntheticGroupHoursDataItem || item.getForecastMethod() == null) {
			if (obj instanceof SyntheticGroupHoursDataItem && obj.getDataItemDocumenation() != null && !obj.getDataItemDocumenation().isEmpty()) {
				super.store((Persistable) obj.getDataItemDocumenation().iterator().next());
			}
		}
		else {

			// Only items that will really be written are registered in the tracking cache, so
			// synthetic items never appear in it.
			addToTrackingCache(item);
			
			if (obj instanceof StaffingPayTypeHoursDataItem) {
	            storeLineItem("StaffingPayTypeHoursDataItemPerm", item);
	            
	            if (item.getHourValues() != null) {
	            	// Update the auditable fields of the hour values with the user id
	                if (applicationUserId != null) {
	                    updateAuditable(item.getHourValues(), applicationUserId);
                    }
                    else {
                        updateAuditable(item.getHourValues(), LongSessionUtil.getApplicationUserId());
                    }

	                for (StaffingHoursItemValue staffingHoursItemValue : item.getHourValues()) {
	                    storeByEntity("StaffingPayTypeHoursItemValuePerm", staffingHoursItemValue);
	                }
	            }
	        }
			else if (obj instanceof StaffingPayGroupHoursDataItem) {
	            // Items that are neither pay-type nor pay-group items are not written, even though
	            // they were added to the tracking cache.
	            storeGroupDataItem((StaffingPayGroupHoursDataItem) item, applicationUserId);
	        }
		}
	}
}
