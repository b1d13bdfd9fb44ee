package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.SyntheticGroupHoursDataItem;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItemValue;
import com.renmevel.budget.salary.SalaryJobCodeDataItem;
import com.renmevel.budget.salary.SalaryPayTypeCodeGroupDataItem;
import com.renmevel.budget.salary.SyntheticSalaryJobGroupDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO implements SalaryDataItemDAO, StaffingValidationDAO, DataItemDocumantationDAO, SQLStrategyDAO {

	private static final Logger LOG = Logger.getLogger(SalaryDataItemHibernateDAOImpl.class.getName());

	private List<SalaryDataItem> assembleSalaryPayTypeCodeGroupDataItemList(List<PayTypeCodeGroup> payTypeGroups, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap, BudgetProcess bp, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> salDetailMap,
			LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {


		List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();
		
		PayTypeCodeGroup root = null;
		if (bp != null) {
			root = bp.getPayTypeHierarchy();
		}
		
		boolean isRoot = false;
		

		Map<List<DimensionInterface>,SalaryPayTypeCodeGroupDataItem> rootSalaryJobCodeDataItemMap = new HashMap<List<DimensionInterface>,SalaryPayTypeCodeGroupDataItem>();

		
		// root was taken from the bp that was passed in, before this fallback. When no process is
		// given, root stays null and only the flag test and the current-process comparison can
		// mark a group as root.
		if(bp == null) {
			bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
		}
		
		for (PayTypeCodeGroup ptcg : payTypeGroups) {
			if (ptcg==null) {
				continue;
			}
			
			// getHierarchyFlag must not be null here, because unboxing it would throw.
			boolean topOfPayType = (1L == ptcg.getHierarchyFlag().longValue());

			// A group counts as root in three cases: it is flagged as top of the hierarchy when
			// the process has no hierarchy of its own, it equals the hierarchy of the process that
			// was passed in, or it equals the hierarchy of the current process. The last check
			// runs on bp after the fallback below, so bp must be non-null by then or this line
			// throws.
			if ( (topOfPayType && root==null) ||
					(root!=null &&  root.equals(ptcg)) ||
					(ptcg.equals(bp.getPayTypeHierarchy()))) {
				isRoot = true;
			} else {
				isRoot = false;
			}
			
			List<DimensionInterface> payTypeLeaves = ptcg.getLastDescendents();

			for (Entity e : salDetailMap.keySet()) {
				for (DepartmentCode dc : salDetailMap.get(e).keySet()) {
					for (JobCode jc : salDetailMap.get(e).get(dc).keySet()) {

						for (FinancialSet fs : salDetailMap.get(e).get(dc).get(jc).keySet()) {

							Set<SalaryDetailDataItem> shdi = salDetailMap.get(e).get(dc).get(jc).get(fs);
							List<SalaryDetailDataItem> childrenForSyntheticGrp = new ArrayList<SalaryDetailDataItem>();

							for (SalaryDetailDataItem ashdi : shdi) {
								// A detail item belongs to this group only when its pay type is
								// one of the group's leaf descendants. Intermediate group nodes
								// never match.
								if (payTypeLeaves.contains(ashdi.getPayType())) {
									childrenForSyntheticGrp.add(ashdi);
								}
							}
							// Combinations with no matching pay types produce no line item, so the
							// result can be shorter than the number of combinations.
							if (childrenForSyntheticGrp.size() > 0) {
								List<AbstractStaffingHoursDataItem> hrsChildrenForSyntheticGroup = new ArrayList<AbstractStaffingHoursDataItem>();
								for (SalaryDetailDataItem sddi : childrenForSyntheticGrp) {
									if (sddi.getHours() != null) {
										hrsChildrenForSyntheticGroup.add(sddi.getHours());
									}
								}
								SyntheticGroupHoursDataItem groupHoursDataItem = new SyntheticGroupHoursDataItem(ptcg, hrsChildrenForSyntheticGroup);
								groupHoursDataItem.setBudget((PersistentBudget) fs);
								groupHoursDataItem.setEntity(e);
								groupHoursDataItem.setDepartmentCode(dc);
								groupHoursDataItem.setJob(jc);

								List<DimensionInterface> dimKey = new ArrayList<DimensionInterface>(4);

								dimKey.add(e);
								dimKey.add(fs);
								dimKey.add(dc);
								dimKey.add(jc);


								if (!isRoot) {
									// Don't combine pay type children into single line item if the 
									// pay type hierarchy is NOT on root.
									
									SalaryPayTypeCodeGroupDataItem sdi = (SalaryPayTypeCodeGroupDataItem) SalaryDataItem.createSalaryPayTypeCodeGroupDataItem(
											groupHoursDataItem,
											navigateFrom4LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, fs }),
											childrenForSyntheticGrp);								
									sdi.setPayType(groupHoursDataItem.getPayCode());
									sdiList.add(sdi);
								} else {
									// The key is the list [entity, data set, department, job].
									// This relies on List.equals comparing elements in order, so
									// the same four dimensions always hit the same entry. At the
									// root, only the first root pay type group that matches a key
									// creates a line item. Later root groups with the same key add
									// nothing.
									if (rootSalaryJobCodeDataItemMap.get(dimKey) ==null) {

										// The hours list is copied so this item does not share its
										// list with groupHoursDataItem above. In this branch
										// groupHoursDataItem itself is built but not used.
										SyntheticGroupHoursDataItem item = new SyntheticGroupHoursDataItem(ptcg, new ArrayList(hrsChildrenForSyntheticGroup));
										item.setBudget((PersistentBudget) fs);
										item.setEntity(e);
										item.setDepartmentCode(dc);
										item.setJob(jc);

										SalaryPayTypeCodeGroupDataItem jobCodeDataItem = (SalaryPayTypeCodeGroupDataItem) SalaryDataItem.createSalaryJobCodeDataItem(
												item,
												navigateFrom4LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, fs }),
												childrenForSyntheticGrp);
										List<AbstractStaffingRaiseDataItem> raises = findRaise(e, dc,
												jc, fs, raiseMap,bp,availableDepts,availableJobs);
										jobCodeDataItem.addRaiseValues(raises);
										if (jobCodeDataItem.getPayType() ==null) {
											jobCodeDataItem.setPayType(DimensionInterfaceUtil.getCurrentBudgetProcess().getPayTypeHierarchy());
										}
										rootSalaryJobCodeDataItemMap.put(dimKey, jobCodeDataItem);
																			sdiList.add(jobCodeDataItem);
									} 
								}
							}
						}
					}

				}

			}

		}
		return sdiList;
	}

	private List<SalaryDataItem> assembleSalaryJobCodeDataItemList(Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap, BudgetProcess bp, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> salDetailMap,
			LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {
		List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();


		for (Entity e : salDetailMap.keySet()) {
			for (DepartmentCode dc : salDetailMap.get(e).keySet()) {
				for (JobCode jc : salDetailMap.get(e).get(dc).keySet()) {

					for (FinancialSet fs : salDetailMap.get(e).get(dc).get(jc).keySet()) {
						Set<SalaryDetailDataItem> shdi = salDetailMap.get(e).get(dc).get(jc).get(fs);
						List<AbstractStaffingHoursDataItem> hrsChildrenForSyntheticGroup = new ArrayList<AbstractStaffingHoursDataItem>();
						for (SalaryDetailDataItem sddi : shdi) {

							if (sddi.getHours() != null) {
								hrsChildrenForSyntheticGroup.add(sddi.getHours());
							}

						}

						// We are not providing a pay type dimension,
						// since the job code is the dimension that differentiates this group.
						SyntheticGroupHoursDataItem groupHoursDataItem = new SyntheticGroupHoursDataItem((PayTypeCodeGroup) null, new ArrayList(hrsChildrenForSyntheticGroup));
						groupHoursDataItem.setBudget((PersistentBudget) fs);
						groupHoursDataItem.setEntity(e);
						groupHoursDataItem.setDepartmentCode(dc);
						groupHoursDataItem.setJob(jc);

						SalaryJobCodeDataItem jobCodeDataItem = (SalaryJobCodeDataItem) SalaryDataItem.createSalaryJobCodeDataItem(groupHoursDataItem,
								navigateFrom4LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, fs }), new ArrayList<SalaryDetailDataItem>(shdi));

						List<AbstractStaffingRaiseDataItem> raises = findRaise(e, dc,
								jc, fs, raiseMap,bp,availableDepts,availableJobs);
						jobCodeDataItem.addRaiseValues(raises);
						sdiList.add(jobCodeDataItem);
						
						// The pay type defaults to the current process hierarchy only when such a
						// process exists. Otherwise it stays null.
						if (jobCodeDataItem.getPayType()==null && DimensionInterfaceUtil.getCurrentBudgetProcess()!=null) { 
							jobCodeDataItem.setPayType(DimensionInterfaceUtil.getCurrentBudgetProcess().getPayTypeHierarchy());
						}
					}

				}

			}

		}
		return sdiList;
	}

	private List<SalaryDataItem> assembleSyntheticSalaryJobGroupDataItemList(List<DimensionInterface> jobCodeGroupList, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> salDetailMap) {
		List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();


		for (DimensionInterface di : jobCodeGroupList) {
			// Every element must be a JobCodeGroup, or the cast throws ClassCastException.
			JobCodeGroup jobCodeGroup = (JobCodeGroup) di;
			List<DimensionInterface> leaves = jobCodeGroup.getLastDescendents();

			for (Entity e : salDetailMap.keySet()) {
				for (DepartmentCode dc : salDetailMap.get(e).keySet()) {
					Map<FinancialSet, Set<SalaryDetailDataItem>> subMap = new HashMap<FinancialSet, Set<SalaryDetailDataItem>>();
					for (JobCode jc : salDetailMap.get(e).get(dc).keySet()) {
						if (leaves.contains(jc)) {
							for (FinancialSet fs : salDetailMap.get(e).get(dc).get(jc).keySet()) {
								// Only the current writable data set is grouped. Every other data
								// set is skipped, so each entity and department yields at most one
								// group item per job group.
								if (fs != null && fs.equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
									Set<SalaryDetailDataItem> shdi = salDetailMap.get(e).get(dc).get(jc).get(fs);
									Set<SalaryDetailDataItem> subSet = subMap.get(fs);
									if (subSet == null) {
										// The first job's detail set is stored as is, not copied,
										// so addAll for later jobs in the same department grows
										// that job's set inside salDetailMap too. Both the
										// caller's map and this group see the merged contents.
										subMap.put(fs, shdi);
									} else {
										subSet.addAll(shdi);
									}
								}
							}
						}
					}


					for (FinancialSet budget : subMap.keySet()) {
						SyntheticSalaryJobGroupDataItem groupDataItem = new SyntheticSalaryJobGroupDataItem(jobCodeGroup, new ArrayList<SalaryDetailDataItem>(subMap.get(budget)));
						sdiList.add(groupDataItem);
					}
				}

			}
		}

		return sdiList;

	}


	private <T, K> List<T> navigateListFromMap(Map<K, T> lineMap, Collection<K> keyList) {
		List<T> results = new ArrayList<>();
		for (K key : keyList) {
			// A key missing from lineMap adds null, so the result always has one entry per key, in
			// key order.
			results.add(lineMap.get(key));
		}
		return results;
	}

	private <T, K1 extends DimensionInterface, K2 extends DimensionInterface> T navigateFrom4LevelMap(Map<Entity, Map<K1, Map<K2, Map<FinancialSet, T>>>> dataMap, DimensionInterface[] keyArray) {
		if (keyArray.length < 4 || dataMap == null) {
			return null;
		}

		try {
			return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]);
		} catch (NullPointerException e) {
			return null;
		}
	}


	private <T, K1 extends DimensionInterface, K2 extends DimensionInterface, K3 extends DimensionInterface> T navigateFrom5LevelMap(Map<Entity, Map<K1, Map<K2, Map<K3, Map<FinancialSet, T>>>>> dataMap, DimensionInterface[] keyArray) {
		if (keyArray.length < 5 || dataMap == null) {
			return null;
		}

		try {
			return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]).get(keyArray[4]);
		} catch (NullPointerException e) {
			return null;
		}
	}

	
	
	@Override
	public List<SalaryDetailDataItem> getLeafSalaryData(List<FinancialSet> dataSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, MeasureUnit timeIncrement) {
		return getDataFromParameters(dataSets, entities, departments, jobCodes, payTypes, timeIncrement);
	}


	@Override
	public AbstractDataItem getDataItemWithDocumentation(Entity entity, DepartmentCode departmentCode, DimensionInterface jobCode, Budget budget, DimensionInterface payType, MeasureUnit timeIncrement, boolean fetchThreshold) {
		// payType is allowed to be null here, but the other five arguments are required.
		if (entity == null || departmentCode == null || jobCode == null || budget == null || timeIncrement == null) {
			return null;
		}

		List<SalaryDetailDataItem> leaves = getSalaryLeavesForSingleJob(entity, departmentCode, jobCode, budget, payType, timeIncrement);
		List<SalaryDataItem> retList = new ArrayList<SalaryDataItem>();
		// addAll runs before the null check below, so a null leaves list throws here rather than
		// returning null.
		retList.addAll(leaves);

		if (leaves == null || leaves.isEmpty()) {
			return null;
		}
		// For a single job, the hours item from the hours DAO is returned when one exists, and
		// thresholds are attached to that item. Otherwise thresholds go onto the salary leaves,
		// and null is still returned. For a job group, the first assembled group item is returned.
		if (!(jobCode.isGroup())) {
			AbstractStaffingHoursDataItem item = (AbstractStaffingHoursDataItem) ((DataItemDocumantationDAO) getStaffingHoursDataItemDAO()).getDataItemWithDocumentation(entity, departmentCode, jobCode, budget, payType, timeIncrement, false);
			if (item != null) {
				assembleJobCodeThresholdsIntoDataItems((List) DimensionUtil.getList(item), DimensionUtil.getDimensionInterfaceList(entity), DimensionUtil.getDimensionInterfaceList(departmentCode), DimensionUtil.getDimensionInterfaceList(jobCode), DomainType.SALARY, SyntheticGroupHoursDataItem.class, getThresholdItemDAO());

				return item;
			} else {
				assembleJobCodeThresholdsIntoDataItems((List) retList, DimensionUtil.getDimensionInterfaceList(entity), DimensionUtil.getDimensionInterfaceList(departmentCode), DimensionUtil.getDimensionInterfaceList(jobCode), DomainType.SALARY, SyntheticSalaryJobGroupDataItem.class,
						getThresholdItemDAO());
			}


		} else {
			List<SalaryDataItem> grps = assembleJobCodeThresholdsIntoDataItems((List) retList, DimensionUtil.getDimensionInterfaceList(entity), DimensionUtil.getDimensionInterfaceList(departmentCode), DimensionUtil.getDimensionInterfaceList(jobCode), DomainType.SALARY, SyntheticSalaryJobGroupDataItem.class,
					getThresholdItemDAO());
			if (grps != null && !grps.isEmpty()) {
				return grps.get(0);
			}
		}


		return null;

	}

	@Override
	public boolean hasDataItem(final Entity entity, final DepartmentCode departmentCode, final DimensionInterface jobCode, final Budget budget, final DimensionInterface payType, final MeasureUnit timeIncrement) {

		Session shortSession = getNewSession();
		String sqlStr = "";
		// payType must not be null. A group pay type is counted in the group parameter table by
		// pay_type_group_id, and a single pay type is counted in the item table by pay_type_id.
		if (payType.isGroup()) {

			sqlStr="select count('x') from staff_hours_group_parameter hr  where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job  and hr.pay_type_group_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";

		} else {
			sqlStr ="select count('x') from staffing_expense_param_item hr  where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job  and hr.pay_type_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";


		}

		try {
			shortSession.beginTransaction();
			Query query = shortSession.createSQLQuery(sqlStr);
			query.setLong("entity",entity.getObjectId());
			query.setLong("dept",departmentCode.getObjectId());
			query.setLong("job",((BaseObject) jobCode).getObjectId());
			query.setLong("paytype",((BaseObject) payType).getObjectId());
			query.setLong("dataset",((BaseObject) budget).getObjectId());
			query.setLong("timeincrement",timeIncrement.getId());

			// A count query returns one row, so uniqueResult is expected to be non-null. Any count
			// above zero means the line item exists.
			Number num =(Number) query.uniqueResult();

			if (num.intValue()<=0) {
				return false ;
			}

			return true;


		} catch (HibernateException e) {

			LOG.error("Could not successfully fetching count for hours line item",e);
			return false;
		} finally {
			if (shortSession != null) {

				// The transaction is committed and the session closed on every path, including
				// after a HibernateException, which returns false.
				shortSession.getTransaction().commit();
				shortSession.close();

			}
		}




	}

	@Override
	public AbstractDataItemDocumentation getDocumentationDataItem(Entity entity, DepartmentCode departmentCode, JobCode jobCode, FinancialSet budget) {
		return ((DataItemDocumantationDAO) getStaffingHoursDataItemDAO()).getDocumentationDataItem(entity, departmentCode, jobCode, budget);

	}

	@Override
	public void storeDataItemDocumentation(AbstractDataItemDocumentation dataItemDoc) {
		((DataItemDocumantationDAO) getStaffingHoursDataItemDAO()).storeDataItemDocumentation(dataItemDoc);
	}

	

	private List<SalaryDetailDataItem> getDataFromParameters(List<FinancialSet> dataSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, MeasureUnit timeIncrement) {

		List<SalaryDetailDataItem> gldis = getParameterData(dataSets, entities, departments, jobCodes, payTypes, timeIncrement);
		LOG.info("param results  Size is " + gldis.size());
		Set<SalaryDetailDataItemValue> gldivs = new LinkedHashSet<SalaryDetailDataItemValue>();

		// Values are fetched per data set over that set's own start and end months, and a null
		// data set is skipped. The LinkedHashSet drops values returned by more than one data set
		// and keeps first-seen order.
		for (FinancialSet fs : dataSets) {
			if (fs == null) {continue;}
			List<DataType> dataTypes = new ArrayList<DataType>();
			DataType dt = fs.getType();
			AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
			dataTypes.add(dt);

			List<SalaryDetailDataItemValue> glValues = getDataForReports(dataTypes, entities, departments, jobCodes, payTypes, ats, timeIncrement);

			gldivs.addAll(glValues);
		}

		LOG.info("Value results  Size is " + gldivs.size());
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<SalaryDetailDataItemValue>>>>>> glMap = generateSalaryDataItemValueMap(new ArrayList<SalaryDetailDataItemValue>(gldivs));

		// The values are merged into the parameter items returned by getParameterData. That same
		// list is returned.
		assembleValuesIntoParams(gldis, glMap, dataSets, timeIncrement);

		LOG.info("param results  Size After Actual Merge is " + gldis.size());

		return gldis;

	}
}
