package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.dao.StaffingPayTypeDifferentialsDAO;
import com.renmevel.budget.dao.StaffingRaiseDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.dao.StaffingWageRateDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.salary.SyntheticSalaryJobGroupDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.threshold.dao.JobCodeThresholdItemDAO;
import com.renmevel.util.DimensionInterfaceUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;

public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO implements SalaryDataItemDAO, StaffingValidationDAO, DataItemDocumantationDAO, SQLStrategyDAO {

    protected StaffingRaiseDAO staffingRaiseDAO;
    protected StaffingHoursDataItemDAO staffingHoursDataItemDAO;
    protected StaffingWageRateDAO staffingWageRateDAO;
    protected StaffingPayTypeDifferentialsDAO staffingPayTypeDifferentialsDAO;
    protected CodeGroupDAO codeGroupDAO;
    private JobCodeThresholdItemDAO thresholdItemDAO;
    private static final Logger LOG = Logger.getLogger(SalaryDataItemHibernateDAOImpl.class.getName());
    private static final int DIRECT_ENTRY = 3;
    private static final int WAGE_RATE = 12;
    private static final int EMPLOYEE_SALARIES = 27;
    // counts the hours parameter rows of one pay type / pay type group for a dimension combination
    private static final String SQL_COUNT_PAY = "select count('x') from staffing_expense_param_item hr  where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job  and hr.pay_type_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";
    private static final String SQL_COUNT_PAY_GROUP = "select count('x') from staff_hours_group_parameter hr  where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job  and hr.pay_type_group_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";
    
    public JobCodeThresholdItemDAO getThresholdItemDAO() {
		return thresholdItemDAO;
	}

	public void setThresholdItemDAO(JobCodeThresholdItemDAO thresholdItemDAO) {
		this.thresholdItemDAO = thresholdItemDAO;
	}
	
    public CodeGroupDAO getCodeGroupDAO() {
        return codeGroupDAO;
    }

    public void setCodeGroupDAO(CodeGroupDAO codeGroupDAO) {
        this.codeGroupDAO = codeGroupDAO;
    }

    public StaffingHoursDataItemDAO getStaffingHoursDataItemDAO() {
        return staffingHoursDataItemDAO;
    }

    public void setStaffingHoursDataItemDAO(StaffingHoursDataItemDAO staffingHoursDataItemDAO) {
        this.staffingHoursDataItemDAO = staffingHoursDataItemDAO;
    }

    public StaffingPayTypeDifferentialsDAO getStaffingPayTypeDifferentialsDAO() {
        return staffingPayTypeDifferentialsDAO;
    }

    public void setStaffingPayTypeDifferentialsDAO(StaffingPayTypeDifferentialsDAO staffingPayTypeDifferentialsDAO) {
        this.staffingPayTypeDifferentialsDAO = staffingPayTypeDifferentialsDAO;
    }

    public StaffingRaiseDAO getStaffingRaiseDAO() {
        return staffingRaiseDAO;
    }

    public void setStaffingRaiseDAO(StaffingRaiseDAO staffingRaiseDAO) {
        this.staffingRaiseDAO = staffingRaiseDAO;
    }

    public StaffingWageRateDAO getStaffingWageRateDAO() {
        return staffingWageRateDAO;
    }

    public void setStaffingWageRateDAO(StaffingWageRateDAO staffingWageRateDAO) {
        this.staffingWageRateDAO = staffingWageRateDAO;
    }

    @Override
    public Class getDomainClass() {
        return SalaryDataItem.class;
    }


    @Override
    public List<SalaryDataItem> getSalary(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {
      return getSalary(financialSets, entities, departments, jobCodes, payTypes, timeIncrement, null, false);
    }

   @Override
    public List<SalaryDataItem> getSalarywithHours(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, MeasureUnit timeIncrement, BudgetProcess budgetProcess, boolean fetchThreshold) {
        List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();
        // "leaves-only" filter
        List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);

        // wages
        List<StaffingWageRateDataItem> wages = getStaffingWageRateDAO().getStaffingWageRateData(entities, departments, jobCodeLeaves, financialSets);

        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap = generateWageRateItemMap(wages);

        // raises
        List depts = new ArrayList();
        List jobs = new ArrayList();
        retrieveParentsForHQLCondition(departments, jobCodeLeaves, depts, jobs, budgetProcess);

        List<AbstractStaffingRaiseDataItem> raises = getStaffingRaiseDAO().getStaffingRaiseData(financialSets, entities, depts, jobs);

        LinkedHashSet<CodeGroup> availableDeptsRs = new LinkedHashSet<CodeGroup>();
        LinkedHashSet<CodeGroup> availableJobsRs = new LinkedHashSet<CodeGroup>();
        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap = generateRaisesItemMap(raises, availableDeptsRs, availableJobsRs);

        // starting the pay Types reading
        List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
        // differentials, Extracts leafs and groups
        List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroupsInSubTree(payTypes);

        LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
        LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>();
        // return as a top map
        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap = buildDifferentialMap(
                DimensionInterfaceUtil.convert(financialSets, DimensionInterface.class), DimensionInterfaceUtil.convert(entities, DimensionInterface.class), depts, jobs, payTypeLeaves, budgetProcess, availableDeptsDif, availableJobsDif);

        List<AbstractStaffingHoursDataItem> hoursline = getStaffingHoursDataItemDAO().getData(financialSets, entities, departments, jobCodeLeaves, payTypeLeaves, timeIncrement, false);
        List<SalaryDetailDataItem> sdiLeaves = getLeafSalaryData(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodeLeaves, (List<PayType>) (List) payTypeLeaves, timeIncrement);
        List<AbstractStaffingHoursDataItem> assembledHours = processSalaryLeafLineItems(hoursline, wagesMap, diffMap, budgetProcess, sdiLeaves, availableDeptsDif, availableJobsDif);
        // Doing the reversed process
        List<AbstractStaffingHoursDataItem> notAssembledHours =  ListUtils.subtract(hoursline, assembledHours);
       
        if (notAssembledHours != null && !notAssembledHours.isEmpty()) {
            // Create new Sal Expense Items
            List<SalaryDetailDataItem> newsalExpenseItems = new ArrayList<SalaryDetailDataItem>();
            for (AbstractStaffingHoursDataItem hoursItem : notAssembledHours) {
                SalaryDetailDataItem salExpenseItem = SalaryDataItem.createSalaryDetailDataItem(hoursItem, null);
                this.store(salExpenseItem);
                newsalExpenseItems.add(salExpenseItem);
                salExpenseItem.setCreatedOnLoading(true);
            }
            
            processNewCreatedSalaryLeafLineItems(wagesMap, diffMap, budgetProcess, newsalExpenseItems, availableDeptsDif, availableJobsDif);
            
            // Add to the list
           sdiLeaves.addAll(newsalExpenseItems);
        }
      
        sdiList.addAll(sdiLeaves);

        // pretty straightforward. (Assemble the summary items)
        List<SalaryDataItem> sdiGrpList = new ArrayList<SalaryDataItem>();
        // re-create a nested map, organized by Entity Dept and JobCode
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> salDetailMap = generateSalaryDetailLineItemMap(sdiLeaves);

        if (payTypeGroups != null && !payTypeGroups.isEmpty()) {
            sdiGrpList.addAll(assembleSalaryPayTypeCodeGroupDataItemList((List<PayTypeCodeGroup>) (List) payTypeGroups, wagesMap, raiseMap, budgetProcess, salDetailMap, availableDeptsRs, availableJobsRs));
        }
        if (sdiGrpList.isEmpty()) {
            // instead of assembleSalaryPayTypeCodeGroupDataItemList this!!!
            sdiGrpList.addAll(assembleSalaryJobCodeDataItemList(wagesMap, raiseMap, budgetProcess, salDetailMap, availableDeptsRs, availableJobsRs));
        }

        List<SalaryDataItem> addedList = null;
        
        if (fetchThreshold) {
            List<SalaryDataItem> retList = new ArrayList<SalaryDataItem>();
            retList.addAll(sdiLeaves);
            if (!sdiGrpList.isEmpty()) {
                retList.addAll(sdiGrpList);
            }
            List<DimensionInterface> jobCodeGroupList = DimensionInterfaceUtil.extractAllGroupNodes(jobCodes);
            
            boolean existingThreshold = false;
            if (jobCodeGroupList != null && !jobCodeGroupList.isEmpty() && existingThreshold) {
               jobCodes.addAll(jobCodeGroupList);
            }
            
           addedList = assembleJobCodeThresholdsIntoDataItems(retList, (List<DimensionInterface>) (List) entities, departments, jobCodes, DomainType.SALARY,SyntheticSalaryJobGroupDataItem.class, getThresholdItemDAO());
        }
        // help the garbage collector
        depts = null;
        jobs = null;
        availableDeptsRs = null;
        availableDeptsDif = null;
        availableJobsRs = null;
        availableJobsDif = null;

        sdiList.addAll(sdiGrpList);
        // sdiList currently contains leave and group
        List<Set<DimensionInterface>> dims = new ArrayList<>();
        Set<DimensionInterface> fSet = isFilterable(financialSets) ? new HashSet<>(financialSets) : new HashSet<>();
        dims.add(fSet);
        Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<>(entities) : new HashSet<>();
        dims.add(eSet);
        Set<DimensionInterface> dSet = isFilterable(departments) ? new HashSet<>(departments) : new HashSet<>();
        dims.add(dSet);
        Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<>(jobCodes) : new HashSet<>();
        dims.add(jSet);
        
        Set<DimensionInterface> pSet = isFilterable(payTypes) ? new HashSet<>(payTypes) : new HashSet<>();
        dims.add(pSet);
        
        // check leaves for query availability
        synchronizeResultSet(SalaryDetailDataItem.class, sdiLeaves, dims);
        sdiList.addAll(sdiLeaves);
       
        if (addedList != null && !addedList.isEmpty()){
            sdiList.addAll(addedList);
        }
        return new ArrayList<>(new LinkedHashSet(sdiList));
    
    }
   
    @Override
    public List<SalaryDataItem> getSalary(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, MeasureUnit timeIncrement, BudgetProcess budgetProcess, boolean fetchThreshold) {
        List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();
        // "leaves-only" filter
        List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);

        // wages
        List<StaffingWageRateDataItem> wages = getStaffingWageRateDAO().getStaffingWageRateData(entities, departments, jobCodeLeaves, financialSets);

        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap = generateWageRateItemMap(wages);

        // raises
        List depts = new ArrayList();
        List jobs = new ArrayList();
        if (budgetProcess != null) {
            getSession().refresh(budgetProcess);
        }
        retrieveParentsForHQLCondition(departments, jobCodeLeaves, depts, jobs, budgetProcess);

        List<AbstractStaffingRaiseDataItem> raises = getStaffingRaiseDAO().getStaffingRaiseData(financialSets, entities, depts, jobs);

        LinkedHashSet<CodeGroup> availableDeptsRs = new LinkedHashSet<CodeGroup>();
        LinkedHashSet<CodeGroup> availableJobsRs = new LinkedHashSet<CodeGroup>();
        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap = generateRaisesItemMap(raises, availableDeptsRs, availableJobsRs);

        // starting the pay Types reading
        List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
        // differentials, Extracts leafs and groups
        List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroupsInSubTree(payTypes);

        LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
        LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>();
        // return as a top map
        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap = buildDifferentialMap(
                DimensionInterfaceUtil.convert(financialSets, DimensionInterface.class), DimensionInterfaceUtil.convert(entities, DimensionInterface.class), depts, jobs, payTypeLeaves, budgetProcess, availableDeptsDif, availableJobsDif);

        List<AbstractStaffingHoursDataItem> hoursline = getStaffingHoursDataItemDAO().getData(financialSets, entities, departments, jobCodeLeaves, payTypeLeaves, timeIncrement, false);
        List<SalaryDetailDataItem> sdiLeaves = getLeafSalaryData(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodeLeaves, (List<PayType>) (List) payTypeLeaves, timeIncrement);
        processSalaryLeafLineItems(hoursline, wagesMap, diffMap, budgetProcess, sdiLeaves, availableDeptsDif, availableJobsDif);
        sdiList.addAll(sdiLeaves);

        // pretty straightforward. (Assemble the summary items)
        List<SalaryDataItem> sdiGrpList = new ArrayList<SalaryDataItem>();
        // re-create a nested map, organized by Entity Dept and JobCode
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> salDetailMap = generateSalaryDetailLineItemMap(sdiLeaves);

        if (payTypeGroups != null && !payTypeGroups.isEmpty()) {
            sdiGrpList.addAll(assembleSalaryPayTypeCodeGroupDataItemList((List<PayTypeCodeGroup>) (List) payTypeGroups, wagesMap, raiseMap, budgetProcess, salDetailMap, availableDeptsRs, availableJobsRs));
        }
        if (sdiGrpList.isEmpty()) {
            // instead of assembleSalaryPayTypeCodeGroupDataItemList this!!!
            sdiGrpList.addAll(assembleSalaryJobCodeDataItemList(wagesMap, raiseMap, budgetProcess, salDetailMap, availableDeptsRs, availableJobsRs));
        }

        List<SalaryDataItem> addedList = null;
        
        if (fetchThreshold) {
            List<SalaryDataItem> retList = new ArrayList<SalaryDataItem>();
            retList.addAll(sdiLeaves);
            if (!sdiGrpList.isEmpty()) {
                retList.addAll(sdiGrpList);
            }
            List<DimensionInterface> jobCodeGroupList = DimensionInterfaceUtil.extractAllGroupNodes(jobCodes);
            
            boolean existingThreshold = false;
            if (jobCodeGroupList != null && !jobCodeGroupList.isEmpty() && existingThreshold) {
               jobCodes.addAll(jobCodeGroupList);
            }
            
           addedList = assembleJobCodeThresholdsIntoDataItems(retList, (List<DimensionInterface>) (List) entities, departments, jobCodes, DomainType.SALARY,SyntheticSalaryJobGroupDataItem.class, getThresholdItemDAO());
        }
        // help the garbage collector
        depts = null;
        jobs = null;
        availableDeptsRs = null;
        availableDeptsDif = null;
        availableJobsRs = null;
        availableJobsDif = null;

        sdiList.addAll(sdiGrpList);
        // sdiList currently contains leave and group
        List<Set<DimensionInterface>> dims = new ArrayList<>();
        Set<DimensionInterface> fSet = isFilterable(financialSets) ? new HashSet<>(financialSets) : new HashSet<>();
        dims.add(fSet);
        Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<>(entities) : new HashSet<>();
        dims.add(eSet);
        Set<DimensionInterface> dSet = isFilterable(departments) ? new HashSet<>(departments) : new HashSet<>();
        dims.add(dSet);
        Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<>(jobCodes) : new HashSet<>();
        dims.add(jSet);

        Set<DimensionInterface> pSet = isFilterable(payTypes) ? new HashSet<>(payTypes) : new HashSet<>();
        dims.add(pSet);

        // check leaves for query availability
        synchronizeResultSet(SalaryDetailDataItem.class, sdiLeaves, dims);
        sdiList.addAll(sdiLeaves);
       
        if (addedList != null && !addedList.isEmpty()){
            sdiList.addAll(addedList);
        }
        return new ArrayList<>(new LinkedHashSet(sdiList));
       
    }
    
    @Override
    public void saveOrUpdate(SalaryDataItem salaryDataItem) {
        store(salaryDataItem);
    }

    @Override
    public void saveOrUpdate(List<SalaryDataItem> salaryDataItems) {
        for (SalaryDataItem salaryDataItem : salaryDataItems) {
            store(salaryDataItem);
        }
    }



    @Deprecated
    private List<SalaryDataItem> generateSalaryLeafLineItems(List<AbstractStaffingHoursDataItem> hoursLeafLineItems) {
        List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();
        for (AbstractStaffingHoursDataItem shdi : hoursLeafLineItems) {
            if (shdi instanceof StaffingPayTypeHoursDataItem) {
                SalaryDataItem sdi = SalaryDataItem.create(shdi, null, false);
                sdiList.add(sdi);
            }
        }

        return sdiList;
    }

    private List<AbstractStaffingHoursDataItem> processSalaryLeafLineItems(List<AbstractStaffingHoursDataItem> hoursLeafLineItems,
            Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap,
            Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap,
            BudgetProcess bp, List<SalaryDetailDataItem> sdiLeaves, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {
        Map<List<DimensionInterface>, StaffingPayTypeHoursDataItem> dimComboMap = generateStaffingHoursLeavesMap(hoursLeafLineItems);
          List<AbstractStaffingHoursDataItem> assembledHours = new ArrayList<AbstractStaffingHoursDataItem>();

        DimensionInterface[] wagesKeys = null;
        for (SalaryDetailDataItem sdi : sdiLeaves) {
            List<DimensionInterface> dimCombo = new ArrayList<DimensionInterface>();
            dimCombo.add(sdi.getBudget());
            dimCombo.add(sdi.getEntity());
            dimCombo.add(sdi.getDepartment());
            dimCombo.add(sdi.getJobCode());
            dimCombo.add(sdi.getPayType());
            StaffingPayTypeHoursDataItem item = dimComboMap.get(dimCombo);
            sdi.setHours(item);
            assembledHours.add(item);
            wagesKeys = new DimensionInterface[]{sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getBudget()};
            AbstractStaffingPayTypeDifferential diff = findPayTypeDifferential(sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getPayType(), sdi.getBudget(), diffMap, bp, availableDepts, availableJobs);
            sdi.setWages(navigateFrom4LevelMap(wagesMap, wagesKeys));
            sdi.setPayTypeDifferential(diff);
        }
        
        return assembledHours;
    }

  
}
