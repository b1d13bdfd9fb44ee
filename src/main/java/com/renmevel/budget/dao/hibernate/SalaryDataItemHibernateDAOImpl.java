package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingPayTypeDifferentialsDAO;
import com.renmevel.budget.dao.StaffingRaiseDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.dao.StaffingWageRateDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.differential.StaffingDeptGroupJobCodeDifferential;
import com.renmevel.budget.differential.StaffingDeptGroupJobCodeGroupDifferential;
import com.renmevel.budget.differential.StaffingDeptJobCodeDifferential;
import com.renmevel.budget.differential.StaffingDeptJobCodeGroupDifferential;
import com.renmevel.budget.differential.StaffingPayTypeDifferentialWrapper;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.domain.SyntheticGroupHoursDataItem;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.StaffingDeptGroupJobCodeGroupRaise;
import com.renmevel.budget.raise.StaffingDeptGroupJobCodeRaise;
import com.renmevel.budget.raise.StaffingDeptJobCodeGroupRaise;
import com.renmevel.budget.raise.StaffingDeptJobCodeRaise;
import com.renmevel.budget.raise.StaffingRaiseDataItemWrapper;
import com.renmevel.budget.salary.SalaryCalculationEntryView;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItemValue;
import com.renmevel.budget.salary.SalaryJobCodeDataItem;
import com.renmevel.budget.salary.SalaryPayTypeCodeGroupDataItem;
import com.renmevel.budget.salary.SyntheticSalaryJobGroupDataItem;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.wagerate.NullWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RaiseCode;
import com.renmevel.domain.RateType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.JobCodeThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.JobCodeThresholdItemDAO;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate DAO for salary line items. Leaf SalaryDetailDataItem rows and their values are read
 * with HQL and native SQL. Pay type group rows and job code summary rows are built in memory from
 * those leaves, together with wage rates, raises and pay type differentials. Bulk calculations and
 * the rollup to GL run through stored procedures on callable statements.
 */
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
    /**
     * hasDataItem builds these same two statements inline, so a change to a table or column name
     * here has to be repeated there. The group form counts by pay_type_group_id in
     * staff_hours_group_parameter instead of by pay_type_id.
     */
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


    /**
     * Runs the full getSalary pipeline with no budget process and no thresholds. Without a
     * process, retrieveParentsForHQLCondition keeps every parent group without narrowing and logs
     * an error. The pay type root test then falls back to the current budget process.
     */
    @Override
    public List<SalaryDataItem> getSalary(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {
      return getSalary(financialSets, entities, departments, jobCodes, payTypes, timeIncrement, null, false);
    }

   /**
    * This is the same pipeline as the eight-argument getSalary, with two differences. The budget
    * process is not refreshed from the session first. Hours lines that no salary leaf claimed get
    * a new salary leaf, which is stored at once and added to the result, so calling this can write
    * to the session.
    */
   @Override
    public List<SalaryDataItem> getSalarywithHours(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, MeasureUnit timeIncrement, BudgetProcess budgetProcess, boolean fetchThreshold) {
        List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();
        // "leaves-only" filter
        List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);

        // wages
        List<StaffingWageRateDataItem> wages = getStaffingWageRateDAO().getStaffingWageRateData(entities, departments, jobCodeLeaves, financialSets);

        // Wage rates are nested entity, department, job code leaf, financial set. Lookups must
        // build their key arrays in the same order, or every lookup returns null.
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap = generateWageRateItemMap(wages);

        // raises
        List depts = new ArrayList();
        // depts and jobs are filled below with the requested codes plus their parent groups.
        // Raises and differentials are queried with these widened lists, so a value defined on a
        // group is fetched for the leaves under it.
        List jobs = new ArrayList();
        retrieveParentsForHQLCondition(departments, jobCodeLeaves, depts, jobs, budgetProcess);

        // Raises are fetched for the widened department and job lists, not for the leaves alone.
        // findRaise then maps group raises back to each leaf.
        List<AbstractStaffingRaiseDataItem> raises = getStaffingRaiseDAO().getStaffingRaiseData(financialSets, entities, depts, jobs);

        // generateRaisesItemMap fills these two sets with every department and job group that
        // carries a raise. findRaise searches a leaf's parents only among them, so they must be
        // filled before any summary row is assembled.
        LinkedHashSet<CodeGroup> availableDeptsRs = new LinkedHashSet<CodeGroup>();
        LinkedHashSet<CodeGroup> availableJobsRs = new LinkedHashSet<CodeGroup>();
        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap = generateRaisesItemMap(raises, availableDeptsRs, availableJobsRs);

        // starting the pay Types reading
        List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
        // differentials, Extracts leafs and groups
        List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroupsInSubTree(payTypes);

        // buildDifferentialMap fills these with the department and job groups that carry a
        // differential. The leaf processing step reads them, so buildDifferentialMap must run
        // first.
        LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
        LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>();
        // return as a top map
        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap = buildDifferentialMap(
                DimensionInterfaceUtil.convert(financialSets, DimensionInterface.class), DimensionInterfaceUtil.convert(entities, DimensionInterface.class), depts, jobs, payTypeLeaves, budgetProcess, availableDeptsDif, availableJobsDif);

        // Hours are read for leaf job codes and leaf pay types, and for the departments exactly as
        // given.
        List<AbstractStaffingHoursDataItem> hoursline = getStaffingHoursDataItemDAO().getData(financialSets, entities, departments, jobCodeLeaves, payTypeLeaves, timeIncrement, false);
        // The double casts reinterpret the lists without copying or checking. Departments must
        // already be DepartmentCode instances and the extracted leaves must be JobCode and
        // PayType. Otherwise a ClassCastException appears later, when an element is read.
        List<SalaryDetailDataItem> sdiLeaves = getLeafSalaryData(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodeLeaves, (List<PayType>) (List) payTypeLeaves, timeIncrement);
        // The returned list holds, for each salary leaf in order, the hours item found for it. A
        // leaf without a matching hours line contributes null.
        List<AbstractStaffingHoursDataItem> assembledHours = processSalaryLeafLineItems(hoursline, wagesMap, diffMap, budgetProcess, sdiLeaves, availableDeptsDif, availableJobsDif);
        // Doing the reversed process
        List<AbstractStaffingHoursDataItem> notAssembledHours =  ListUtils.subtract(hoursline, assembledHours);
       
        // ListUtils.subtract removed, by equals, one occurrence of every matched hours item, so
        // what is left are hours lines with no salary leaf. A null entry in the matched list
        // removes nothing.
        if (notAssembledHours != null && !notAssembledHours.isEmpty()) {
            // Create new Sal Expense Items
            List<SalaryDetailDataItem> newsalExpenseItems = new ArrayList<SalaryDetailDataItem>();
            for (AbstractStaffingHoursDataItem hoursItem : notAssembledHours) {
                // The new leaf is stored before it is added to the list and flagged, so store sees
                // it without the created-on-loading flag. store records it in the tracking cache
                // as created when it has no object id yet.
                SalaryDetailDataItem salExpenseItem = SalaryDataItem.createSalaryDetailDataItem(hoursItem, null);
                this.store(salExpenseItem);
                newsalExpenseItems.add(salExpenseItem);
                salExpenseItem.setCreatedOnLoading(true);
            }
            
            // Only those new leaves whose forecast method is wage rate get wages and a
            // differential. Their hours are not set again here.
            processNewCreatedSalaryLeafLineItems(wagesMap, diffMap, budgetProcess, newsalExpenseItems, availableDeptsDif, availableJobsDif);
            
            // Add to the list
           sdiLeaves.addAll(newsalExpenseItems);
        }
      
        // The leaves are added here and once more after synchronizeResultSet below. The
        // LinkedHashSet built on return collapses the repeat, so each leaf appears once, at this
        // first position.
        sdiList.addAll(sdiLeaves);

        // pretty straightforward. (Assemble the summary items)
        List<SalaryDataItem> sdiGrpList = new ArrayList<SalaryDataItem>();
        // re-create a nested map, organized by Entity Dept and JobCode
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> salDetailMap = generateSalaryDetailLineItemMap(sdiLeaves);

        // Pay type group rows are tried first. Job code summary rows are built only when that step
        // gave nothing, either because no groups were requested or because no group covered any
        // leaf.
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
            
           // The threshold items returned here are appended after the leaves and group rows in the
           // result.
           addedList = assembleJobCodeThresholdsIntoDataItems(retList, (List<DimensionInterface>) (List) entities, departments, jobCodes, DomainType.SALARY,SyntheticSalaryJobGroupDataItem.class, getThresholdItemDAO());
        }
        // help the garbage collector
        depts = null;
        jobs = null;
        availableDeptsRs = null;
        availableDeptsDif = null;
        availableJobsRs = null;
        availableJobsDif = null;

        // Group rows follow the leaves. Once duplicates are collapsed, the final order is leaves,
        // group rows, then threshold items.
        sdiList.addAll(sdiGrpList);
        // sdiList currently contains leave and group
        List<Set<DimensionInterface>> dims = new ArrayList<>();
        // dims is read by position, in the order financial set, entity, department, job code, pay
        // type, as in getParameterData. jobCodes and payTypes are the caller's lists, groups
        // included, not the leaves used for fetching.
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
        // sdiList was filled before synchronizeResultSet ran, so a leaf that it removes from
        // sdiLeaves still stays in sdiList.
        sdiList.addAll(sdiLeaves);
       
        if (addedList != null && !addedList.isEmpty()){
            sdiList.addAll(addedList);
        }
        // The LinkedHashSet collapses equal items, including the leaves added twice, and keeps
        // each at its first position: leaves, then group rows, then threshold items. A new
        // ArrayList is returned, so changes the caller makes to it do not touch sdiList.
        return new ArrayList<>(new LinkedHashSet(sdiList));
    
    }
   
    /**
     * Loads salary leaves for the given dimensions and attaches hours, wage rates and
     * differentials to them. It then builds pay type group rows, or job code summary rows when no
     * group row results, and optionally threshold items. Root pay type rows and job code rows get
     * raises. Leaves and other pay type rows do not.
     */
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
        // Refreshing reloads the process from the database and discards unsaved in-memory changes.
        // The department, job and pay type hierarchies read below therefore match the persisted
        // state.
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
        // The matched-hours list returned here is ignored. Hours lines without a salary leaf are
        // left out, unlike in getSalarywithHours, which creates leaves for them.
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

    /**
     * Each item goes through store(Persistable) and then store(sdi, null). The same skip rules and
     * the long-session user id therefore apply, one item at a time.
     */
    @Override
    public void saveOrUpdate(List<SalaryDataItem> salaryDataItems) {
        for (SalaryDataItem salaryDataItem : salaryDataItems) {
            store(salaryDataItem);
        }
    }



    /**
     * Only pay-type hours leaves become salary items. Group and synthetic hours rows are skipped.
     * getShortSessionSalary still uses this for its leaf rows.
     */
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

    /**
     * Sets hours, wage rate and differential on every salary leaf, whatever its forecast method.
     * Returns the hours item looked up for each leaf, in leaf order, with null where none matched.
     */
    private List<AbstractStaffingHoursDataItem> processSalaryLeafLineItems(List<AbstractStaffingHoursDataItem> hoursLeafLineItems,
            Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap,
            Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap,
            BudgetProcess bp, List<SalaryDetailDataItem> sdiLeaves, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {
        // Keys are five-element lists in the order budget, entity, department, job, pay type. The
        // lookup list built for each leaf below must use the same order, since List.equals
        // compares by position.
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
            // When no hours line matches, null is set here, replacing any hours the leaf had
            // before.
            sdi.setHours(item);
            // null is added too, so the list keeps one entry per leaf, aligned with sdiLeaves.
            assembledHours.add(item);
            // The order entity, department, job, budget follows the nesting of wagesMap. Any other
            // order makes navigateFrom4LevelMap return null.
            wagesKeys = new DimensionInterface[]{sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getBudget()};
            // This may return a wrapper around a group differential, refined to this leaf's
            // department, job and pay type, or null when none applies.
            AbstractStaffingPayTypeDifferential diff = findPayTypeDifferential(sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getPayType(), sdi.getBudget(), diffMap, bp, availableDepts, availableJobs);
            sdi.setWages(navigateFrom4LevelMap(wagesMap, wagesKeys));
            sdi.setPayTypeDifferential(diff);
        }
        
        return assembledHours;
    }


    /**
     * Used for the leaves that getSalarywithHours creates from unmatched hours lines. Leaves with
     * other forecast methods pass through unchanged.
     */
    private void processNewCreatedSalaryLeafLineItems(Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap,
                                                    Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap,
                                                    BudgetProcess bp,
                                                   List<SalaryDetailDataItem> sdiLeaves,
                                                    LinkedHashSet<CodeGroup> availableDepts,
                                                    LinkedHashSet<CodeGroup> availableJobs
                                        ) {

        DimensionInterface [] wagesKeys = null;

        for(SalaryDetailDataItem sdi : sdiLeaves) {
            // dimCombo is built but not used in this method.
            List<DimensionInterface> dimCombo = new ArrayList<>();
            dimCombo.add(sdi.getBudget());
            dimCombo.add(sdi.getEntity());
            dimCombo.add(sdi.getDepartment());
            dimCombo.add(sdi.getJobCode());
            dimCombo.add(sdi.getPayType());

            // related Wage rate only if the forecast method is WAGE RATE
            if (Forecast.WAGE_RATE == sdi.getForecastMethod().getType()) {

                // Unlike generateSalaryLeafLineItemsMap, hours are not set here and nothing is
                // collected. Only wages and the differential are attached.
                wagesKeys = new DimensionInterface[] {
                        sdi.getEntity(),
                        sdi.getDepartment(),
                        sdi.getJobCode(),
                        sdi.getBudget()
                };

                AbstractStaffingPayTypeDifferential diff = findPayTypeDifferential(sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getPayType(), sdi.getBudget(), diffMap, bp, availableDepts, availableJobs);
                sdi.setWages(navigateFrom4LevelMap(wagesMap, wagesKeys));
                sdi.setPayTypeDifferential(diff);
            }
        }
    }

    /**
     * Builds a map from each hours item to the wage-rate salary leaf it belongs to, setting hours
     * on every leaf along the way.
     */
    private Map<AbstractStaffingHoursDataItem, SalaryDetailDataItem> generateSalaryLeafLineItemsMap(List<AbstractStaffingHoursDataItem> hoursLeafLineItems,
                                                                     Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap,
                                                                     Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap,
                                                                                                                     BudgetProcess bp,
                                                                                                                     List<DimensionInterface> depts,
                                                                                                                     List<DimensionInterface> jobCodes,
                                                                   List<SalaryDetailDataItem> sdiLeaves,
                                                                     LinkedHashSet<CodeGroup> availableDepts,
                                                                     LinkedHashSet<CodeGroup> availableJobs
                                        ) {
        // The lookup key is the five-item list budget, entity, department, job and pay. Lists
        // compare element by element, so the salary-side key below must be built in this same
        // order.
        Map<List<DimensionInterface>, StaffingPayTypeHoursDataItem> dimComboMap = generateStaffingHoursLeavesMap(hoursLeafLineItems);
        Map<AbstractStaffingHoursDataItem, SalaryDetailDataItem> itemMap = new HashMap<>();
        DimensionInterface [] wagesKeys = null;

        for(SalaryDetailDataItem sdi : sdiLeaves) {
            List<DimensionInterface> dimCombo = new ArrayList<>();
            dimCombo.add(sdi.getBudget());
            dimCombo.add(sdi.getEntity());
            dimCombo.add(sdi.getDepartment());
            dimCombo.add(sdi.getJobCode());
            dimCombo.add(sdi.getPayType());

            // This is null when no hours leaf matches. The null is still set on sdi, and for
            // wage-rate items it also becomes a HashMap key.
            StaffingPayTypeHoursDataItem item = dimComboMap.get(dimCombo);
            sdi.setHours(item);
            // related Wage rate only if the forecast method is WAGE RATE
            if (Forecast.WAGE_RATE == sdi.getForecastMethod().getType()) {

                // The order entity, department, job, budget follows the nesting levels of
                // wagesMap.
                wagesKeys = new DimensionInterface[] {
                        sdi.getEntity(),
                        sdi.getDepartment(),
                        sdi.getJobCode(),
                        sdi.getBudget()
                };

                AbstractStaffingPayTypeDifferential diff = findPayTypeDifferential(sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getPayType(), sdi.getBudget(), diffMap, bp, availableDepts, availableJobs);
                sdi.setWages(navigateFrom4LevelMap(wagesMap, wagesKeys));
                sdi.setPayTypeDifferential(diff);
                // Two sdi items whose keys resolve to the same hours item, or both to null,
                // collide here, and the later one wins.
                itemMap.put(item, sdi);
            }
        }
        return itemMap;
    }

    /**
     * The key is built from getJob and getPay of the hours item, while the salary side uses
     * getJobCode and getPayType. The two keys are equal only when those getters return equal
     * objects. Null elements are allowed in the key list.
     */
    private Map<List<DimensionInterface>, StaffingPayTypeHoursDataItem> generateStaffingHoursLeavesMap(List<AbstractStaffingHoursDataItem> hoursLeafLineItems) {
        Map<List<DimensionInterface>, StaffingPayTypeHoursDataItem> dimComboMap = new HashMap<>();
        for(AbstractStaffingHoursDataItem ashdi : hoursLeafLineItems) {
            if (ashdi instanceof StaffingPayTypeHoursDataItem) {

                StaffingPayTypeHoursDataItem sdi = (StaffingPayTypeHoursDataItem) ashdi;
                List<DimensionInterface> dimCombo = new ArrayList<>();
                dimCombo.add(sdi.getBudget());
                dimCombo.add(sdi.getEntity());
                dimCombo.add(sdi.getDepartment());
                dimCombo.add(sdi.getJob());
                dimCombo.add(sdi.getPay());
                // Leaves with identical five-key combos overwrite each other, so the last one
                // wins.
                dimComboMap.put(dimCombo, sdi);
            }
        }
        return dimComboMap;
    }

    /**
     * Looks up the differential for one leaf cell, falling back to department and job groups taken
     * from availableDepts and availableJobs. In single mode the Finder returns its first hit, so a
     * differential on the exact department and job wins over any group one. A group hit is wrapped
     * so that it reports the leaf's own department, job and pay type.
     */
    private AbstractStaffingPayTypeDifferential findPayTypeDifferential(DimensionInterface entity,
                                                                        DimensionInterface deptCode,
                                                                        DimensionInterface jobCode,
                                                                        PayType payType,
                                                                        DimensionInterface budget,
                                                                        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap,
                                                                        BudgetProcess budgetProcess,
                                                                        LinkedHashSet<CodeGroup> availableDepts,
                                                                        LinkedHashSet<CodeGroup> availableJobs
                                                                            ) {
        // The Finder starts with the leaf department and job and adds their parent groups found
        // among availableDepts and availableJobs. Empty sets limit the search to the exact cell.
        Finder<AbstractStaffingPayTypeDifferential> finder = new Finder<AbstractStaffingPayTypeDifferential>(deptCode, jobCode, availableDepts, availableJobs);
        // Depth 5 covers entity, department, job, pay type and financial set. The last argument is
        // false here and true for raises, where each financial-set value is a list.
        AbstractStaffingPayTypeDifferential diff = finder.find(diffMap, 5, entity, payType, budget, false);
        boolean isFind = finder.isFind();


        // Only read diff when the finder reports a hit. On a miss diff is not dereferenced and the
        // method returns null.
        if (isFind) {

            // if jobcode or department group used we'll need to build DTO
            if (jobCode.equals(diff.getJob()) && deptCode.equals(diff.getDepartment())) {
                return diff;
            } else {
                // we'll need to refine the diff to its own jobcode, department and pay type
                return StaffingPayTypeDifferentialWrapper.create(diff, deptCode, jobCode, payType);
            }

        } else {
            return null;
        }
    }

    /**
     * Collects raises for one cell from the cell itself and from any parent group cells the Finder
     * reaches, then keeps one raise per raise type. collectRaiseMap keeps the first raise of each
     * type, and the Finder reaches the exact cell first. So a raise defined on the leaf department
     * and job beats an inherited group raise of the same type. Returns null, not an empty list,
     * when nothing applies.
     */
    private List<AbstractStaffingRaiseDataItem> findRaise(DimensionInterface entity, DimensionInterface deptCode, DimensionInterface jobCode, DimensionInterface budget, Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap,
                                          BudgetProcess budgetProcess,
                                          LinkedHashSet<CodeGroup> availableDepts,
                                          LinkedHashSet<CodeGroup> availableJobs
    ) {
        // The parents searched come only from the two available-group sets filled by
        // generateRaisesItemMap.
        Finder<List<AbstractStaffingRaiseDataItem>> finder = new Finder<List<AbstractStaffingRaiseDataItem>>(deptCode, jobCode, availableDepts, availableJobs);
        // Starts as an empty map, so a miss skips the loop below and returns null instead of an
        // empty list.
        Map<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem> raiseCollectMap = new HashMap<>();
        // Raises are keyed only four levels deep, with no pay-type level, so null is passed for
        // the pay type.
        List<AbstractStaffingRaiseDataItem> raises = finder.find(raiseMap, 4, entity, null, budget, true);
        boolean isFind = finder.isFind();


        if (isFind) {
            // collectRaiseMap keeps the first raise of each type. The Finder reaches the exact
            // cell before any group cell, so a leaf's own raise wins over an inherited raise of
            // the same type.
            raiseCollectMap = collectRaiseMap(raises);
        }

        if (!raiseCollectMap.isEmpty()) {
            List<AbstractStaffingRaiseDataItem> refRaises = new ArrayList<>();
            for(AbstractStaffingRaiseDataItem ref : raiseCollectMap.values()) {

                // Values in the collected map may be null. They are skipped, so the returned list
                // can still be empty when every value is null.
                if (ref == null) {
                    continue;
                }
                // if jobcode or department group used we'll need to build DTO
                if (jobCode.equals(ref.getJob()) && deptCode.equals(ref.getDepartment())) {
                    refRaises.add(ref);
                } else {
                    // A group raise is wrapped so that it reports this leaf's department and job
                    // instead of the group's.
                    StaffingRaiseDataItemWrapper refRaise = StaffingRaiseDataItemWrapper.create(ref, deptCode, jobCode);
                    refRaises.add(refRaise);
                }
            }
            // This yields at most one raise per key of the collected map, which is keyed by raise
            // type.
            return refRaises;
        } else {
            return null;
        }
    }

    /**
     * Builds synthetic group salary rows from hours leaves for the short-session path. The caller
     * attaches wages and raises afterwards.
     */
    private List<SalaryDataItem> generateSalaryGroupLineItems(List<PayTypeCodeGroup> payTypeGroups, List<AbstractStaffingHoursDataItem> hoursLeafLineItems) {
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<StaffingPayTypeHoursDataItem>>>>> hoursMap = generateHourLineItemMap(hoursLeafLineItems);
        List<SalaryDataItem> sdiList = new ArrayList<>();
        for(PayTypeCodeGroup ptcg : payTypeGroups) {

            // Only pay types among the group's last descendants count toward this group.
            List<DimensionInterface> payTypeLeaves = ptcg.getLastDescendents();

            // One synthetic group row is built for each entity/department/job/financial-set cell
            // that has at least one matching hours leaf. With 2 pay-type groups and 3 cells, up to
            // 6 rows are built.
            for (Entity e : hoursMap.keySet()) {
                for (DepartmentCode dc : hoursMap.get(e).keySet()) {
                    for (JobCode jc : hoursMap.get(e).get(dc).keySet()) {
                        for (FinancialSet fs : hoursMap.get(e).get(dc).get(jc).keySet()) {
                            Set<StaffingPayTypeHoursDataItem> shdi = hoursMap.get(e).get(dc).get(jc).get(fs);

                            List<AbstractStaffingHoursDataItem> childrenForSyntheticGrp = new ArrayList<>();
                            for(StaffingPayTypeHoursDataItem ashdi : shdi) {
                                if (payTypeLeaves.contains(ashdi.getPayCode())) {
                                    childrenForSyntheticGrp.add(ashdi);
                                }
                            }

                            // Cells with no matching pay type get no group row, so no empty group
                            // rows are created.
                            if (childrenForSyntheticGrp.size() > 0) {
                                SyntheticGroupHoursDataItem sghdi = new SyntheticGroupHoursDataItem(ptcg, childrenForSyntheticGrp);
                                // The cast assumes the financial-set keys from the hours map are
                                // PersistentBudget. They come from getBudget() on the hours
                                // leaves.
                                sghdi.setBudget((PersistentBudget) fs);
                                sghdi.setEntity(e);
                                sghdi.setDepartmentCode(dc);
                                sghdi.setJob(jc);
                                // A hierarchy flag equal to 1 marks a top-level pay-type group.
                                // Only that value sets the flag.
                                boolean topOfPayType = 1L == ptcg.getHierarchyFlag().longValue();
                                // The second argument is passed as null for synthetic group rows.
                                SalaryDataItem sdi = SalaryDataItem.create(sghdi, null, topOfPayType);
                                sdiList.add(sdi);
                            }
                        }
                    }
                }
            }
        }
        return sdiList;
    }

    /**
     * Builds the wage lookup used by navigateFrom4LevelMap and lookupWageRate, keyed entity,
     * department, job code, financial set.
     */
    private Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> generateWageRateItemMap(List<StaffingWageRateDataItem> wages) {
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap = new HashMap<>();
        for(StaffingWageRateDataItem wageline : wages) {
            Entity entity = wageline.getEntity();
            DepartmentCode dep = wageline.getDepartment();
            JobCode jc = wageline.getJobCode();
            FinancialSet fs = wageline.getFinancialSet();
            // Creates each map level lazily. A later row with the same entity, department, job and
            // financial set replaces the earlier wage rate, so the last row wins.
            if (wagesMap.get(entity) == null) {
                Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>> depMap = new HashMap<>();
                wagesMap.put(entity, depMap);
            }

            if (wagesMap.get(entity).get(dep) == null) {
                Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>> jcMap = new HashMap<>();
                wagesMap.get(entity).put(dep, jcMap);
            }

            if (wagesMap.get(entity).get(dep).get(jc) == null) {
                Map<FinancialSet, StaffingWageRateDataItem> fsMap = new HashMap<>();
                wagesMap.get(entity).get(dep).put(jc, fsMap);
            }
            // Only one wage rate is kept per financial set.
            wagesMap.get(entity).get(dep).get(jc).put(fs, wageline);
        }

        return wagesMap;
    }


    /**
     * Builds the raise lookup for findRaise and records each distinct department and job group
     * that carries a raise. A group is added to the sets only when its map level is first created.
     * That is enough, because the sets drop repeats anyway. Groups must be CodeGroup instances for
     * the casts.
     */
    private Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> generateRaisesItemMap(List<AbstractStaffingRaiseDataItem> raises,
                                                                                                                     LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {
        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> resultMap = new HashMap<>();

        for(AbstractStaffingRaiseDataItem item : raises) {
            Entity entity = item.getEntity();
            DimensionInterface dep = item.getDepartment();
            DimensionInterface jc = item.getJob();
            FinancialSet fs = item.getFinancialSet();

            if (resultMap.get(entity) == null) {
                Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>> depMap = new HashMap<>();
                resultMap.put(entity, depMap);
            }

            if (resultMap.get(entity).get(dep) == null) {
                Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>> jcMap = new HashMap<>();
                resultMap.get(entity).put(dep, jcMap);

                // build available dept list
                if (dep.isGroup()) {
                    availableDepts.add((CodeGroup) dep);
                }
            }

            if (resultMap.get(entity).get(dep).get(jc) == null) {
                Map<FinancialSet, List<AbstractStaffingRaiseDataItem>> fsMap = new HashMap<>();
                resultMap.get(entity).get(dep).put(jc, fsMap);

                // build available job list
                if (jc.isGroup()) {
                    availableJobs.add((CodeGroup) jc);
                }
            }

            if (resultMap.get(entity).get(dep).get(jc).get(fs) == null) {
                List<AbstractStaffingRaiseDataItem> list = new ArrayList<>();
                resultMap.get(entity).get(dep).get(jc).put(fs, list);
            }
            // Raises are appended rather than replaced, so several raises can share a cell. This
            // is unlike the wage and differential maps.
            resultMap.get(entity).get(dep).get(jc).get(fs).add(item);
        }

        return resultMap;
    }

    /**
     * Builds the differential lookup for findPayTypeDifferential, keyed entity, department, job,
     * pay type, financial set. It records the department and job groups that carry a differential
     * in the same way as generateRaisesItemMap.
     */
    private Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> generateDifferentialItemMap(List<AbstractStaffingPayTypeDifferential> differentialList,
                                                                                                                LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs)  {
        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> resultMap = new HashMap<>();

        for(AbstractStaffingPayTypeDifferential item : differentialList) {
            Entity entity = item.getEntity();
            DimensionInterface dep = item.getDepartment();
            DimensionInterface jc = item.getJob();
            DimensionInterface pt = item.getPayType();
            FinancialSet fs = item.getFinancialSet();

            if (resultMap.get(entity) == null) {
                Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>> depMap = new HashMap<>();
                resultMap.put(entity, depMap);
            }

            if (resultMap.get(entity).get(dep) == null) {
                Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>> jcMap = new HashMap<>();
                resultMap.get(entity).put(dep, jcMap);

                // build available dept list
                if (dep.isGroup()) {
                    availableDepts.add((CodeGroup) dep);
                }
            }

            if (resultMap.get(entity).get(dep).get(jc) == null) {
                Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>> fsMap = new HashMap<>();
                resultMap.get(entity).get(dep).put(jc, fsMap);

                // build available job list
                if (jc.isGroup()) {
                    availableJobs.add((CodeGroup) jc);
                }
            }

            if (resultMap.get(entity).get(dep).get(jc).get(pt) == null) {
                Map<FinancialSet, AbstractStaffingPayTypeDifferential> fsMap = new HashMap<>();
                resultMap.get(entity).get(dep).get(jc).put(pt, fsMap);
            }
            // Like wages, a later differential with identical keys overwrites the earlier one.
            resultMap.get(entity).get(dep).get(jc).get(pt).put(fs, item);
        }

        return resultMap;
    }

    /**
     * Groups pay-type hours leaves by entity, department, job and financial set for
     * generateSalaryGroupLineItems.
     */
    private Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<StaffingPayTypeHoursDataItem>>>>> generateHourLineItemMap(List<AbstractStaffingHoursDataItem> hoursLeafLineItems) {
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<StaffingPayTypeHoursDataItem>>>>> hoursMap = new HashMap<>();
        for(AbstractStaffingHoursDataItem shdi : hoursLeafLineItems) {
            // Hours leaves of other subtypes are ignored here and in
            // generateStaffingHoursLeavesMap.
            if (shdi instanceof StaffingPayTypeHoursDataItem) {

                Entity entity = shdi.getEntity();
                DepartmentCode dep = shdi.getDepartmentCode();
                JobCode jc = shdi.getJob();
                FinancialSet fs = shdi.getBudget();

                if (hoursMap.get(entity) == null) {
                    Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<StaffingPayTypeHoursDataItem>>>> depMap = new HashMap<>();
                    hoursMap.put(entity, depMap);
                }

                if (hoursMap.get(entity).get(dep) == null) {
                    Map<JobCode, Map<FinancialSet, Set<StaffingPayTypeHoursDataItem>>> jcMap = new HashMap<>();
                    hoursMap.get(entity).put(dep, jcMap);
                }

                if (hoursMap.get(entity).get(dep).get(jc) == null) {
                    Map<FinancialSet, Set<StaffingPayTypeHoursDataItem>> fsMap = new HashMap<>();
                    hoursMap.get(entity).get(dep).put(jc, fsMap);
                }

                // A LinkedHashSet keeps the order in which items arrive and drops duplicates by
                // equals.
                if (hoursMap.get(entity).get(dep).get(jc).get(fs) == null) {
                    Set<StaffingPayTypeHoursDataItem> hrsSet = new LinkedHashSet<>();
                    hoursMap.get(entity).get(dep).get(jc).put(fs, hrsSet);
                }
                hoursMap.get(entity).get(dep).get(jc).get(fs).add((StaffingPayTypeHoursDataItem) shdi);
            }
        }
        return hoursMap;
    }

    /**
     * Groups salary leaves by entity, department, job and budget. The summary row builders iterate
     * these cells. HashMap accepts null keys, so a leaf with a null budget or dimension still
     * forms a cell under a null key.
     */
    private Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> generateSalaryDetailLineItemMap(List<SalaryDetailDataItem> hoursLeafLineItems) {
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> salMap = new HashMap<>();
        for(SalaryDetailDataItem shdi : hoursLeafLineItems) {

            Entity entity = shdi.getEntity();
            // Grouped by department code and job code. Duplicate items within a cell collapse by
            // equals in the LinkedHashSet.
            DepartmentCode dep = shdi.getDepartmentCode();
            JobCode jc = shdi.getJobCode();
            FinancialSet fs = shdi.getBudget();

            if (salMap.get(entity) == null) {
                Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>> depMap = new HashMap<>();
                salMap.put(entity, depMap);
            }

            if (salMap.get(entity).get(dep) == null) {
                Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>> jcMap = new HashMap<>();
                salMap.get(entity).put(dep, jcMap);
            }

            if (salMap.get(entity).get(dep).get(jc) == null) {
                Map<FinancialSet, Set<SalaryDetailDataItem>> fsMap = new HashMap<>();
                salMap.get(entity).get(dep).put(jc, fsMap);
            }

            if (salMap.get(entity).get(dep).get(jc).get(fs) == null) {
                Set<SalaryDetailDataItem> hrsSet = new LinkedHashSet<>();
                salMap.get(entity).get(dep).get(jc).put(fs, hrsSet);
            }

            salMap.get(entity).get(dep).get(jc).get(fs).add(shdi);
        }
        return salMap;
    }


	/**
	 * Attaches to each salary item the raises that apply to it. A raise applies only when both its
	 * financial set and its entity equal the item's. Its department and job must then match in one
	 * of four ways. A plain code must be equal to the item's code. A group must have the item's
	 * code among its last descendents. Raises of any other subtype are ignored. Each item receives
	 * a list, which may be empty.
	 */
	private void processRaiseItems(List<SalaryDataItem> salaryItems, List<AbstractStaffingRaiseDataItem> raiseItems) {
    	// An empty or unusable salary list skips both the preload and the matching.
    	if (!isFilterable(salaryItems)) return;
    	// Identify all the possible groups and preload.
    	Set<CodeSet> d = new HashSet<CodeSet>();		// Note this should be possible in one db call
    	Set<CodeSet> j = new HashSet<CodeSet>();		// Note this should be possible in one db call
    	for (SalaryDataItem salary : salaryItems) {
    		// Every item must carry hours with a department and a job here, or this throws
    		// NullPointerException. The short-session items passed in are built from hours rows.
    		d.add(salary.getHours().getDepartmentCode().getCodeSet());
    		j.add(salary.getHours().getJob().getCodeSet());
    	}
    	// The returned groups are not kept. These calls serve only to load every department and
    	// job code group for the code sets in use, before the loop below calls getLastDescendents
    	// on them.
    	getCodeGroupDAO().getCodeGroups(new ArrayList<CodeSet>(d), DepartmentCodeGroup.class);
    	getCodeGroupDAO().getCodeGroups(new ArrayList<CodeSet>(j), JobCodeGroup.class);
    	
    	// Every raise is tested against every salary item, so the cost grows as salaries times
    	// raises.
    	for (SalaryDataItem salary : salaryItems) {
    		List<AbstractStaffingRaiseDataItem> raiseList = new ArrayList<AbstractStaffingRaiseDataItem>();
    		
			for (AbstractStaffingRaiseDataItem raise : raiseItems) {
    			// Financial set and entity act as the outer filter. Only raises that pass both
    			// reach the subtype checks.
    			if (salary.getFinSet().equals(raise.getFinancialSet()) && salary.getHours().getEntity().equals(raise.getEntity())) {
					if (raise instanceof StaffingDeptJobCodeRaise) {
						StaffingDeptJobCodeRaise deptJob = (StaffingDeptJobCodeRaise) raise;
						if (salary.getHours().getJob().equals(raise.getJob()) && salary.getHours().getDepartmentCode().equals(raise.getDepartment()))
							raiseList.add(deptJob);
    				}
    				else if (raise instanceof StaffingDeptJobCodeGroupRaise) {
    					StaffingDeptJobCodeGroupRaise deptJobGroup = (StaffingDeptJobCodeGroupRaise) raise;
    					if (deptJobGroup.getJob().getLastDescendents().contains(salary.getHours().getJob()) && salary.getHours().getDepartmentCode().equals(raise.getDepartment()))
    						raiseList.add(deptJobGroup);
    				}
    				else if (raise instanceof StaffingDeptGroupJobCodeRaise) {
    					StaffingDeptGroupJobCodeRaise deptGroupJob = (StaffingDeptGroupJobCodeRaise) raise;
    					if (salary.getHours().getJob().equals(raise.getJob()) && deptGroupJob.getDepartment().getLastDescendents().contains(salary.getHours().getDepartmentCode()))
    						raiseList.add(deptGroupJob);
    				}
    				else if (raise instanceof StaffingDeptGroupJobCodeGroupRaise) {
    					StaffingDeptGroupJobCodeGroupRaise deptGroupJobGroup = (StaffingDeptGroupJobCodeGroupRaise) raise;
    					if (deptGroupJobGroup.getJob().getLastDescendents().contains(salary.getHours().getJob()) && deptGroupJobGroup.getDepartment().getLastDescendents().contains(salary.getHours().getDepartmentCode()))
    						raiseList.add(deptGroupJobGroup);
    				}
    			}
    		}
    		salary.addRaiseValues(raiseList);
    	}
    }
    
	/**
	 * Uses the same matching rules as processRaiseItems, with pay type differentials in place of
	 * raises. The financial set and entity must match first. Then department and job are compared
	 * as a plain code or as a group's last descendents.
	 */
	private void processDifferentialItems(List<SalaryDataItem> salaryItems, List<AbstractStaffingPayTypeDifferential> diffItems) {
    	if (!isFilterable(salaryItems)) return;
    	// Identify all the possible groups and preload.
    	Set<CodeSet> d = new HashSet<CodeSet>();		// Note this should be possible in one db call
    	for (SalaryDataItem salary : salaryItems) {
    		d.add(salary.getHours().getDepartmentCode().getCodeSet());
    	}
    	Set<CodeSet> j = new HashSet<CodeSet>();		// Note this should be possible in one db call
    	for (SalaryDataItem salary : salaryItems) {
    		j.add(salary.getHours().getJob().getCodeSet());
    	}
    	// As in processRaiseItems, the results are discarded; the calls only load the groups ahead
    	// of the getLastDescendents calls below.
    	getCodeGroupDAO().getCodeGroups(new ArrayList<CodeSet>(d), DepartmentCodeGroup.class);
    	getCodeGroupDAO().getCodeGroups(new ArrayList<CodeSet>(j), JobCodeGroup.class);
    	
    	for (SalaryDataItem salary : salaryItems) {
    		List<AbstractStaffingPayTypeDifferential> diffList = new ArrayList<AbstractStaffingPayTypeDifferential>();
			for (AbstractStaffingPayTypeDifferential diff : diffItems) {
    			if (salary.getFinSet().equals(diff.getFinancialSet()) && salary.getHours().getEntity().equals(diff.getEntity())) {
					if (diff instanceof StaffingDeptJobCodeDifferential) {
						StaffingDeptJobCodeDifferential deptJob = (StaffingDeptJobCodeDifferential) diff;
						if (salary.getHours().getJob().equals(diff.getJob()) && salary.getHours().getDepartmentCode().equals(diff.getDepartment()))
							diffList.add(deptJob);
    				}
    				else if (diff instanceof StaffingDeptJobCodeGroupDifferential) {
    					StaffingDeptJobCodeGroupDifferential deptJobGroup = (StaffingDeptJobCodeGroupDifferential) diff;
    					if (deptJobGroup.getJob().getLastDescendents().contains(salary.getHours().getJob()) && salary.getHours().getDepartmentCode().equals(diff.getDepartment()))
    						diffList.add(deptJobGroup);
    				}
    				else if (diff instanceof StaffingDeptGroupJobCodeDifferential) {
    					StaffingDeptGroupJobCodeDifferential deptGroupJob = (StaffingDeptGroupJobCodeDifferential) diff;
    					if (salary.getHours().getJob().equals(diff.getJob()) && deptGroupJob.getDepartment().getLastDescendents().contains(salary.getHours().getDepartmentCode()))
    						diffList.add(deptGroupJob);
    				}
    				else if (diff instanceof StaffingDeptGroupJobCodeGroupDifferential) {
    					StaffingDeptGroupJobCodeGroupDifferential deptGroupJobGroup = (StaffingDeptGroupJobCodeGroupDifferential) diff;
    					if (deptGroupJobGroup.getJob().getLastDescendents().contains(salary.getHours().getJob()) && deptGroupJobGroup.getDepartment().getLastDescendents().contains(salary.getHours().getDepartmentCode()))
    						diffList.add(deptGroupJobGroup);
    				}
    			}
    		}
    	}
    }
	
	/**
	 * Walks the four-level map in a fixed order: entity, then department, then job code, then
	 * financial set. It returns null when any level has no entry, so an item with no exact match
	 * gets no wage rate rather than a fallback.
	 */
	private StaffingWageRateDataItem lookupWageRate(AbstractStaffingHoursDataItem hoursLineItem, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap) {
	     Entity entity = hoursLineItem.getEntity();
	     DepartmentCode dep = hoursLineItem.getDepartmentCode();
	     JobCode jc = hoursLineItem.getJob();
	     FinancialSet fs = hoursLineItem.getBudget();
	     if (wagesMap.get(entity) != null && wagesMap.get(entity).get(dep) != null && wagesMap.get(entity).get(dep).get(jc) != null && wagesMap.get(entity).get(dep).get(jc).get(fs) != null)
	         return wagesMap.get(entity).get(dep).get(jc).get(fs);
	     else // TODO: complete search for balance, also order is department, job, not time, finset, entity
	         return null;
	}
	
	/**
	 * Every item is overwritten, including with null when no rate is found. This means a rate set
	 * earlier on the item does not survive this call.
	 */
	private void processWageRateItems(List<SalaryDataItem> sdiList, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap) {
		       for (SalaryDataItem sdi : sdiList) {
		           sdi.setWages(lookupWageRate(sdi.getHours(), wagesMap));
		       }
	}

    /**
     * Every element must be a SalaryDataItem, because store(Persistable) casts it.
     */
    @Override
    public void store(List<? extends Persistable> objects) {
        for (Persistable obj : objects) {
            store(obj);
        }
    }
    
    /**
     * Copies the computed total salary of each time slot onto the leaf hours values and saves the
     * hours item. The salary item itself is not written. Group and synthetic hours rows are
     * skipped with a log line.
     */
    @Override
    public void storeTotalSalary(SalaryDataItem sdi, MeasureUnit measureUnit) {
    	AbstractStaffingHoursDataItem hours = sdi.getHours();
    	if (hours instanceof StaffingPayGroupHoursDataItem) {
    		logger.info("The AbstractStaffingHoursDataItem was a group type not a leaf. Not saving anything");
    		return;
    	}
    	if (hours instanceof SyntheticGroupHoursDataItem) {
    		logger.info("The AbstractStaffingHoursDataItem was a group type not a leaf. Not saving anything");
    		return;
    	}
    	
    	SalaryCalculationEntryView salaryCalculationEntryView = sdi.getSalaryCalculationEntryView();
    	ForecastEntryView forecastEntryView = salaryCalculationEntryView.getTotalSalariesByTime(measureUnit);
    	AbstractQuantity[] totalSalary =  forecastEntryView.getEntries();
    	StaffingHoursItemValue staffingHoursItemValue;
    	List<StaffingHoursItemValue> hoursValue = hours.getHourValues();
    	// The position of each hour value is used as an index into totalSalary. Entry i of the
    	// forecast view must therefore line up with hour value i. If there are more hour values
    	// than entries, the array index goes out of bounds. Values that are not pay type values
    	// leave their slot unused.
    	for (int i=0; i < hoursValue.size(); i++){
    		staffingHoursItemValue = hoursValue.get(i);
	    			if (staffingHoursItemValue instanceof StaffingPayTypeHoursItemValue){
	    				StaffingPayTypeHoursItemValue leafHoursValue = (StaffingPayTypeHoursItemValue)staffingHoursItemValue;
	    				// Both the quantity and its double form are stored, so the two fields hold
	    				// the same amount.
	    				leafHoursValue.setTotalSalary(totalSalary[i]);
	    				leafHoursValue.setTotalSalaryValue(totalSalary[i].doubleValue());
	    			}
    	}
    	
        getStaffingHoursDataItemDAO().saveOrUpdate(hours);

	}
    
    /**
     * Any Persistable other than a SalaryDataItem throws ClassCastException. No user id is passed,
     * so saveItemValues stamps the long-session user on the values.
     */
    @Override
	public void store(Persistable obj) {
		SalaryDataItem sdi = (SalaryDataItem)obj;
        store(sdi, null);
    }
    
	/**
	 * Only detail items whose budget is not a data set are deleted. Group rows and data-set items
	 * are ignored without notice. The item is deleted first, then each of its values.
	 */
	@Override
    public void delete(Persistable obj) {
    	SalaryDataItem sdi = (SalaryDataItem)obj;
    	if( sdi instanceof SalaryDetailDataItem ){
    		SalaryDetailDataItem sddi = (SalaryDetailDataItem)sdi;

    		if( !sddi.getBudget().isDataSet() ){
    			// The tracking cache is told of the deletion before the rows are deleted.
    			deleteFromTrackingCache(sddi);
    			deleteLineItem( sddi );
    			delelteLineItemValues( sddi );
    		}
    	}
    }
    private void delelteLineItemValues(SalaryDetailDataItem salaryDetailItem) {
    	//Delete the values of this line item
    	List<SalaryDetailDataItemValue> salVals = salaryDetailItem.getSalaryDetailDataItemValues();
		// A null or empty value list deletes nothing.
		if( salVals != null && salVals.size() > 0 ){
			for (SalaryDetailDataItemValue salVal : salVals) {
				getHibernateTemplate().delete(salVal);
			}
		}
	}
    private void deleteLineItem(SalaryDetailDataItem salaryDetailItem) {
    	getHibernateTemplate().delete(salaryDetailItem);
	}
    /**
     * Only items without an object id, that is, not yet persisted, are recorded as created. Items
     * that have already been saved are ignored.
     */
    private void addToTrackingCache(SalaryDetailDataItem item) {
    	if (item.getObjectId() == null) {
    		// The dimension order here is budget, entity, department, job code, pay type. It
    		// matches deleteFromTrackingCache, and the two must stay the same for created and
    		// deleted entries to line up.
    		List dims = new ArrayList();
    		dims.add(0, item.getBudget());
    		dims.add(1, item.getEntity());
    		dims.add(2, item.getDepartmentCode());
    		dims.add(3, item.getJobCode());
    		dims.add(4, item.getPayType());
    		// Entries recorded here are merged into the first page of getDimensionCoordsFromParams
    		// until the tracking caches are cleared.
    		trackingCaches.get().get(SalaryDetailDataItem.class).addCreated(item, dims);
    	}
    }
    private void deleteFromTrackingCache(SalaryDetailDataItem item) {
    	List dims = new ArrayList();
    	dims.add(0, item.getBudget());
    	dims.add(1, item.getEntity());
    	dims.add(2, item.getDepartmentCode());
    	dims.add(3, item.getJobCode());
    	dims.add(4, item.getPayType());
    	trackingCaches.get().get(SalaryDetailDataItem.class).addDeleted(item, dims);
    }
	
    @Override
	public List<SalaryDataItem> getDataForReports(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}
    
    /**
     * Passes empty job code, pay type, spread method and forecast method lists. The isForecast
     * flag is not used.
     */
    @Override
    public List<SalaryDataItem> getSalaryForShortSession(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments,boolean isForecast, MeasureUnit timeIncrement){
    	List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>();
		List<DimensionInterface> payTypes= new ArrayList<DimensionInterface>();
		List<SpreadMethod> spreadMethods= new ArrayList<SpreadMethod>();
		List<ForecastMethod> forecastMethods= new ArrayList<ForecastMethod>();
		return getShortSessionSalary(financialSets, entities, departments, jobCodes, payTypes, spreadMethods, forecastMethods, timeIncrement);
    	
    }
    
    
    /**
     * Builds salary items from short-session hours lines. Leaf items come first, then one set of
     * group items for the pay type groups found under payTypes. Raises are attached before wage
     * rates are set.
     */
    public List<SalaryDataItem> getShortSessionSalary(List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, List<SpreadMethod> spreadMethods, List<ForecastMethod> forecastMethods,
			MeasureUnit timeIncrement) {
	    List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();
		// Short-session raises are fetched only by financial set and entity. processRaiseItems
		// does the department and job matching in memory.
		List<StaffingWageRateDataItem> wages = getStaffingWageRateDAO().getShortSessionStaffingWageRateData(entities, departments, jobCodes, financialSets);
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap = generateWageRateItemMap(wages);

		List<AbstractStaffingRaiseDataItem> raises = getStaffingRaiseDAO().getShortSessionStaffingRaiseData(financialSets, entities);
		// Hours are fetched for the leaf pay types only. The groups are rebuilt afterwards from
		// those same hours lines.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroupsInSubTree(payTypes);
		List<AbstractStaffingHoursDataItem> hoursline = getStaffingHoursDataItemDAO().getShortSessionData(financialSets, entities, departments, jobCodes, payTypeLeaves, spreadMethods, forecastMethods, timeIncrement);
		// Leaf rows come first and pay type group rows after them. Both are built from the same
		// hours lines.
		sdiList.addAll(generateSalaryLeafLineItems(hoursline));
		// Unchecked cast: every group in the pay type subtree is expected to be a
		// PayTypeCodeGroup.
		sdiList.addAll(generateSalaryGroupLineItems((List<PayTypeCodeGroup>)(List<?>)payTypeGroups, hoursline));
	    processRaiseItems(sdiList, raises);
		// processWageRateItems overwrites wages on every item, group rows included, using each
		// item's hours as the key.
		processWageRateItems(sdiList, wagesMap);
		return sdiList;
	}
    
    @Override
    public List<SalaryDataItem> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
    	throw new UnsupportedOperationException();
    }
    
    
    /**
     * Each combination is read by position: 0 is entity, 1 is department, 2 is job code, 3 is pay
     * type. A shorter array throws an index exception.
     */
    @Override
    public List<SalaryDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId){
    	List<SalaryDataItem> retDataItemList = new ArrayList<SalaryDataItem>();
    	
    	// if list contains 0 element return empty list
    	
    	if (!isFilterable(dimensionCombinations)) return retDataItemList;

    	
    	Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
    	
    	// The combinations are flattened into four independent sets. The query below can therefore
    	// return cross combinations that were never asked for. filterExtraDataItems narrows the
    	// result back to the requested tuples.
    	for (DimensionInterface[] dimensionCombination : dimensionCombinations){
    		DimensionInterface entity = dimensionCombination[0];
    		entitySet.add(entity);
    		DimensionInterface department = dimensionCombination[1];
    		deptSet.add(department);
    		DimensionInterface jobCode = dimensionCombination[2];
    		jobCodeSet.add(jobCode);
    		DimensionInterface payCode = dimensionCombination[3];
    		payTypeSet.add(payCode);
    	}
    	
    	List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
    	List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
    	List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
    	List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
    	
    	

    	// With no entity there is nothing to query, so an empty list is returned.
    	if (!isFilterable(entityList)) return retDataItemList; //we need the Entity parameter
    	// Departments, job codes and pay types must each have entries
    	if( isFilterable(deptList) && isFilterable(jobCodeList) && isFilterable(payTypeList)){
    		
    		// This getSalary overload passes no budget process, so parent groups are not narrowed
    		// to a process hierarchy.
    		List<SalaryDataItem> largeListOfDataItems = getSalary(finSetList, (List<Entity>)(List<?>)entityList, deptList, jobCodeList, payTypeList, timeIncrement);
    		
      		//Now remove any duplicates
      		Set<SalaryDataItem> dupRemover = new HashSet<SalaryDataItem>(largeListOfDataItems);  		
      		// The HashSet drops equal items and also loses the order. The filter below puts the
      		// items back in combination order.
      		List<SalaryDataItem> noDupList = new ArrayList<SalaryDataItem>(dupRemover);
      		// Only detail items survive this step, and only those whose dimensions match one of
      		// the requested combinations.
      		List<SalaryDetailDataItem> actualListOfDataItems = filterExtraDataItems(extractSalaryDetailItems(noDupList), dimensionCombinations);
      		
      		return (List<SalaryDataItem>)(List<?>)actualListOfDataItems;
    	}
    	
    	return retDataItemList;
    }
    
    @Override
    public List<SalaryDataItem> getDataByDataSetWithBudgetProcess(List<FinancialSet> finSetList,
    		List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, BudgetProcess budgetProcess) {

    	// Used without filtering, so items outside the exact requested combinations, and items
    	// that are not detail items, can be returned.
    	return retrieveDataByDataSetWithBudgetProcess(finSetList,dimensionCombinations,timeIncrement,budgetProcess,false);
    }
    
    @Override
    public List<SalaryDataItem> getDataByDataSetForDirectEntry(List<FinancialSet> finSetList,
    		List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, BudgetProcess budgetProcess) {
    	// Direct entry filters the result down to detail items that match the requested
    	// combinations.
    	return retrieveDataByDataSetWithBudgetProcess(finSetList, dimensionCombinations, 
    			timeIncrement, budgetProcess, true);
    }



	/**
	 * Uses the same flattening and emptiness rules as getDataByDataSet, with the budget process
	 * passed to the query. When needFilter is false, the de-duplicated list is returned as is.
	 */
	private List<SalaryDataItem> retrieveDataByDataSetWithBudgetProcess(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement,
			BudgetProcess budgetProcess, boolean needFilter) {
		List<SalaryDataItem> retDataItemList = new ArrayList<SalaryDataItem>();

    	// if list contains 0 element return empty list
    	
    	if (!isFilterable(dimensionCombinations)) return retDataItemList;

    	
    	Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
    	
    	for (DimensionInterface[] dimensionCombination : dimensionCombinations){
    		DimensionInterface entity = dimensionCombination[0];
    		entitySet.add(entity);
    		DimensionInterface department = dimensionCombination[1];
    		deptSet.add(department);
    		DimensionInterface jobCode = dimensionCombination[2];
    		jobCodeSet.add(jobCode);
    		DimensionInterface payCode = dimensionCombination[3];
    		payTypeSet.add(payCode);
    	}
    	
    	List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
    	List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
    	List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
    	List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
    	
    	

    	if (!isFilterable(entityList)) return retDataItemList; //we need the Entity parameter
    	// Departments, job codes and pay types must each have entries
    	if( isFilterable(deptList) && isFilterable(jobCodeList) && isFilterable(payTypeList) ){
    		
    		// Passing the budget process makes getSalary refresh it from the session and narrow
    		// parent groups to its hierarchies.
    		List<SalaryDataItem> largeListOfDataItems = getSalary(finSetList, (List<Entity>)(List<?>)entityList, deptList, jobCodeList, payTypeList, timeIncrement, budgetProcess, false);
    		// A null or empty query result becomes a new empty list, so callers never receive
    		// null.
    		if( largeListOfDataItems == null || largeListOfDataItems.isEmpty() ){
    			return new ArrayList<SalaryDataItem>();
    		}
    		//Now remove any duplicates
      		Set<SalaryDataItem> dupRemover = new HashSet<SalaryDataItem>(largeListOfDataItems);  		
      		List<SalaryDataItem> noDupList = new ArrayList<SalaryDataItem>(dupRemover);
      		
      		// Without the filter, group items and cross combinations from the flattened query
      		// remain in the result.
      		if (!needFilter) {
      			return noDupList;
      		} else {
      			List<SalaryDetailDataItem> actualListOfDataItems = filterExtraDataItems(extractSalaryDetailItems(noDupList), dimensionCombinations);
      			return (List<SalaryDataItem>)(List<?>)actualListOfDataItems;
      		}
    	}
    	
    	return retDataItemList;
	}

    
    /**
     * Keeps only detail items; other SalaryDataItem subtypes are dropped.
     */
    private List<SalaryDetailDataItem> extractSalaryDetailItems(List<SalaryDataItem> largeListOfDataItems) {
        List<SalaryDetailDataItem> sddi = new ArrayList<SalaryDetailDataItem>();
        for (SalaryDataItem largeListOfDataItem : largeListOfDataItems) {
            if (largeListOfDataItem instanceof SalaryDetailDataItem) {
                sddi.add((SalaryDetailDataItem) largeListOfDataItem);
            }
        }
        return sddi;
    }

    /**
     * Keeps items whose four dimensions equal those of a combination. Results follow the order of
     * the combinations, and an item matching several combinations is added once for each.
     */
    private List<SalaryDetailDataItem> filterExtraDataItems(List<SalaryDetailDataItem> largeListOfDataItems, List<DimensionInterface[]> dimensionCombinations) {
        List<SalaryDetailDataItem> retAcutalList = new ArrayList<SalaryDetailDataItem>();
        // Every combination is compared with every item, so the cost grows as combinations times
        // items.
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            // Each combination is read as entity, department, job code, pay type at indexes 0 to
            // 3; shorter arrays throw ArrayIndexOutOfBoundsException.
            DimensionInterface entity = dimensionCombination[0];
            DimensionInterface department = dimensionCombination[1];
            DimensionInterface jobCode = dimensionCombination[2];
            DimensionInterface payType = dimensionCombination[3];
            for (SalaryDetailDataItem aDataItem : largeListOfDataItems) {
                if (aDataItem.getEntity().equals(entity)
                        && aDataItem.getDepartmentCode().equals(department)
                        && aDataItem.getJobCode().equals(jobCode)
                        && aDataItem.getPayType().equals(payType)) {
                    retAcutalList.add(aDataItem);
                }
            }
        }
        return retAcutalList;
    }

    /**
     * Returns coordinates as four-slot arrays in the order entity, department, job code, pay type,
     * one page at a time per startIndex and batchSize.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, final long startIndex, final long batchSize,
            FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, String sessionId, boolean onlyExtractGroup) {

        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> ptList = dimsMap.get(DimensionsEnum.PAY_TYPE);

        // An unfilterable list for any of the four dimensions ends the lookup with an empty
        // result, before any query is run.
        if (!isFilterable(entitiesList) || !isFilterable(departmentsList)
                || !isFilterable(jcList) || !isFilterable(ptList)){
            return new ArrayList<DimensionInterface[]>();
        }

        // financialSets is not checked here. An empty or null list leaves the data set condition
        // out of the query, which then matches every data set.
        return getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, jcList, ptList, timeIncrement,
                startIndex, batchSize, orderDescriptor, ascDescFlag);
    }

    /**
     * Builds one four-slot coordinate per detail item, in the same order as the coordinate query;
     * other item types are skipped.
     */
    private List<DimensionInterface[]> extractCoordinates(List<SalaryDataItem> sddi) {
        List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();
        for (SalaryDataItem salaryDataItem : sddi) {
            if (salaryDataItem instanceof SalaryDetailDataItem) {
                SalaryDetailDataItem sddi1 = (SalaryDetailDataItem) salaryDataItem;
                DimensionInterface dimensionInterface[] = new DimensionInterface[4];
                dimensionInterface[0] = sddi1.getEntity();
                dimensionInterface[1] = sddi1.getDepartmentCode();
                dimensionInterface[2] = sddi1.getJobCode();
                dimensionInterface[3] = sddi1.getPayType();
                retList.add(dimensionInterface);
            }
        }
        return retList;
    }

    /**
     * Pages coordinates straight from the database, ordered by entity, department, job code and
     * pay type. It then appends the coordinates of items created in the tracking cache but not yet
     * saved.
     */
    private List<DimensionInterface[]> getDimensionCoordsFromParams(final List<FinancialSet> dataSets, final List<DimensionInterface> entities,
            final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes,
            final MeasureUnit timeIncrement, final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag) {
        List<DimensionInterface[]> retList = (List<DimensionInterface[]>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap<String, List>();

                // departmentCodeId, jobCodeId and payTypeId are raw id columns, so their filters
                // below compare against object id lists from convertToObjIdList. Entity and budget
                // are compared as mapped objects.
                sb.append("select g.entity, g.departmentCodeId, g.jobCodeId, g.payTypeId from SalaryDetailDataItem g ");
                sb.append(" join g.entity e ");

                // Every optional filter below is appended with a leading "and", so this fixed
                // condition must stay first in the where clause.
                sb.append(" where g.timeGranularity = :timeGranularity  ");

                String inStatement = null;
                String resultHql = null;
                if (isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " e IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");
                    inStatement = " g.jobCodeId IN  (:jobcodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(payTypes)) {
                    sb.append(" and  ");
                    inStatement = " g.payTypeId IN  (:payTypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(payTypes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " g.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(dataSets)) {
                    sb.append(" and  ");
                    inStatement = " g.budget IN  (:dataSets) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                // A stable order is needed so that setFirstResult and setMaxResults return
                // consecutive, non-overlapping pages across calls.
                sb.append("order by g.entity, g.departmentCodeId, g.jobCodeId, g.payTypeId ");

                Query query = session.createQuery(sb.toString());
                query.setInteger("timeGranularity", timeIncrement.getId());
                // Paging is applied only when both values are zero or more; passing -1 for either
                // returns every matching coordinate. The casts to int truncate values above
                // Integer.MAX_VALUE.
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) batchSize);
                }

                // splitBigInStatement may have split one IN list into several named parameters, so
                // every key it added to the map is bound here by name.
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                // Each row has four columns, in select order: the entity object, then the
                // department, job code and pay type ids.
                List<Object[]> objectIdList = query.list();
                List<Object[]> objectList = new ArrayList<Object[]>();
                
                // lets convert ids to entities
                for (Object[] objIdArr : objectIdList) {
                    Object[] objArr = new Object[4];
                    objArr[0] = objIdArr[0];
                    // The query returns raw id columns for department, job code and pay type, so
                    // each id is resolved through GlobalDimensionManager; the entity column comes
                    // back as a mapped object and is copied unchanged.
                    objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
                    objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCode.class);
                    objArr[3] = GlobalDimensionManager.loadById((Long)objIdArr[3], PayType.class);
                    objectList.add(objArr);
                }

                List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
                
                // Items created in the tracking cache are not yet in the database, so the
                // coordinates of those that match the data set and dimension filters are appended
                // after the rows of the first page only.
                List<SalaryDetailDataItem> trackingCacheList = new ArrayList<SalaryDetailDataItem>();
                // A startIndex of -1, the unpaged case, also counts as the first page. The cached
                // coordinates are added on top of the page, so the first page can hold more than
                // batchSize entries.
                if (startIndex <= 0) {
                    // contains is called on all four dimension lists, so they must be non-null;
                    // both callers check this first. A cached item passes only when every test
                    // holds. The data set test is skipped when no data sets were given.
                    for (SalaryDetailDataItem cached : (List<SalaryDetailDataItem>) trackingCaches.get().get(SalaryDetailDataItem.class).getAllCreated()) {
                        if ((!isFilterable(dataSets) || dataSets.contains(cached.getBudget())) && entities.contains(cached.getEntity())
                                && departments.contains(cached.getDepartmentCode()) && jobCodes.contains(cached.getJobCode())
                                && payTypes.contains(cached.getPayType())) {
                            trackingCacheList.add(cached);
                        }
                    }
                }
                return mergeTrackingCacheList(dimCoordList, trackingCacheList);

            }
        });

        return retList;
    }

    /**
     * Adds to and returns the same list it was given, so the caller's list is modified. Order per
     * coordinate is entity, department, job code, pay type.
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(
            List<DimensionInterface[]> dimCoordList,
            List<SalaryDetailDataItem> trackingCacheList) {
        DimensionInterface[] dimCoords = new DimensionInterface[4];
        for (SalaryDetailDataItem salaryDetailDataItem : trackingCacheList) {
            // A new array is made for each item so the added coordinates do not share one array.
            dimCoords = new DimensionInterface[4];
            dimCoords[0] = salaryDetailDataItem.getEntity();
            dimCoords[1] = salaryDetailDataItem.getDepartment();
            dimCoords[2] = salaryDetailDataItem.getJobCode();
            dimCoords[3] = salaryDetailDataItem.getPayType();
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;
    }

    private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
        List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
        for (Object[] objects : objectList) {
            // The array is sized from the row, so with four-column rows it matches the four-slot
            // coordinates built elsewhere; a slot stays null when its value is neither a
            // DimensionInterface nor a Long in position 1.
            DimensionInterface[] di = new DimensionInterface[objects.length];
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                if(object instanceof DimensionInterface){
                    di[i] = (DimensionInterface) object;
                }
                else if (object instanceof Long && i == 1) {
                    di[i] =  (DimensionInterface) GlobalDimensionManager.loadById((Long)object, DepartmentCode.class.getName());
                }
            }
            dimCoordList.add(di);
        }
        return dimCoordList;
    }

    @Override
    public List<SalaryDataItem> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
            FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<SalaryDataItem> getDataByDataType(FinancialSet finSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Counts parameter rows in STAFFING_EXPENSE_PARAM_ITEM with native SQL, joined to
     * forecast_method_parameters, using a new session that is closed in finally.
     */
    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
        Session session = null;
        BigDecimal retValue = null;
        try{
            session = getNewSession();

           
            List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
            List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
            List<DimensionInterface> ptList = dimsMap.get(DimensionsEnum.PAY_TYPE);

            // Returns zero instead of querying when any of the four dimension filters cannot be
            // applied.
            if (!isFilterable(entitiesList) ) {
                return 0;
            }
            
            if (!isFilterable(departmentsList) || !isFilterable(jcList) || !isFilterable(ptList)) {
                return 0;
            }
            
            StringBuffer sb = new StringBuffer();
            sb.append(" select ");
            sb.append("     count(*) ");
            sb.append(" from ");
            sb.append("     STAFFING_EXPENSE_PARAM_ITEM t, forecast_method_parameters fm ");
            // The join on forecast_method_id counts only rows that have a matching forecast
            // method.
            sb.append(" where t.TIME_INCREMENT=:time_increment AND t.forecast_method_id = fm.objectid ");

            // splitBigInStatement fills this with every parameter name it generates. Each one is
            // bound by name once the SQL is complete.
            Map<String, List> resultParamMap = new HashMap<String, List>();

            String inStatement = null;
            String resultHql = null;
            if (isFilterable(entitiesList)) {
                sb.append(" and  ");
                inStatement = " t.ENTITY_ID IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
                sb.append(resultHql);
            }


            if (isFilterable(departmentsList)) {
                sb.append(" and  ");
                inStatement = " t.DEPARTMENT_ID IN  (:depts) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(jcList)) {
                sb.append(" and  ");
                inStatement = " t.JOB_CODE_ID IN  (:jc) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jcList, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(ptList)) {
                sb.append(" and  ");
                inStatement = " t.PAY_TYPE_ID IN  (:pt) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(ptList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            
            if (isFilterable(financialSets)) {
                sb.append(" and  ");
                inStatement = " t.DATA_SET_ID IN  (:finsets) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
            sqlQuery.setInteger("time_increment", timeIncrement.getId());
            if(!resultParamMap.isEmpty()){
                for (String param : resultParamMap.keySet()) {
                    sqlQuery.setParameterList(param, resultParamMap.get(param));
                }
            }
            // The native count(*) result is read as a BigDecimal, so a driver returning another
            // numeric type would make this cast fail.
            retValue = (BigDecimal) sqlQuery.uniqueResult();
        }catch(HibernateException e){
            // HibernateException is wrapped in a paging exception and passed to the helper that
            // logs and throws it.
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count from STAFFING_EXPENSE_PARAM_ITEM table", e));
        }finally{
            session.close();
        }
        return retValue.intValue();
    }

    @Override
    public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing here; no per-session state is prepared for salary data.
     */
    @Override
    public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
    }

    /**
     * No per-session view is kept here, so there is nothing to clean.
     */
    @Override
    public void cleanSessionView(String sessionId) {
    }

    /**
     * The session id is not used; the item is saved through the inherited saveOrUpdate.
     */
    @Override
    public void saveOrUpdate(SalaryDataItem obj, String sessionId) {
        saveOrUpdate(obj);
    }

    /**
     * Saves each item one by one in list order; nothing is written as a batch here.
     */
    @Override
    public void saveOrUpdate(List<SalaryDataItem> tList, String sessionId) {
        for (SalaryDataItem salaryDataItem : tList) {
            saveOrUpdate(salaryDataItem);
            
        }
    }

    /**
     * This goes through delete(Persistable), so only detail items outside data sets are removed.
     */
    @Override
    public void delete(SalaryDataItem obj, String sessionId) {
        delete(obj);
    }

    @Override
    public void delete(List<SalaryDataItem> tList, String sessionId) {
        for (SalaryDataItem salaryDataItem : tList) {
            delete(salaryDataItem);
            
        }
    }

    /**
     * Changes saved through the methods above reach the database only when the long session
     * commits here.
     */
    @Override
    public void commitChanges(String sessionId) {
        longSessionCommit();
    }

    @Override
    public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, boolean shouldDeleteFromTemp) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void evict(SalaryDataItem obj) {
        super.evict(obj);
    }

    /**
     * Tracking caches are cleared before the items are evicted, so coordinates merged from them by
     * the coordinate query are dropped as well.
     */
    @Override
    public void evict(List<SalaryDataItem> tList) {
        clearTrackingCaches();
        for (SalaryDataItem salaryDataItem : tList) {
            evict(salaryDataItem);

        }
    }

    /**
     * The final true argument selects the salary variant of the shared hours-and-salary coordinate
     * count.
     */
    @Override
    public int getSalaryDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, boolean isJobCodeLevel) {
        return super.getSalaryHoursDimensionCoordinateCount(financialSets, dimsMap, timeIncrement, isJobCodeLevel, true);
    }

    /**
     * Only hours data is loaded, and it is stored under DomainType.HOURS; an empty map is returned
     * when there are no combinations or any dimension set is unfilterable.
     */
    @Override
    public Map<DomainType, List<AbstractDataItem>> getSalaryDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
        Map<DomainType, List<AbstractDataItem>> retMap = new HashMap<DomainType, List<AbstractDataItem>>();
        if(!isFilterable(dimensionCombinations)){
            return retMap;
        }
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
        // The sets gather the distinct values of each dimension across all combinations, so that
        // each dimension can be checked on its own.
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            DimensionInterface entity = dimensionCombination[0];
            entitySet.add(entity);
            DimensionInterface department = dimensionCombination[1];
            deptSet.add(department);
            DimensionInterface jobCode = dimensionCombination[2];
            jobCodeSet.add(jobCode);
            DimensionInterface payCode = dimensionCombination[3];
            payTypeSet.add(payCode);
        }
        
        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
        List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
        
        
        if (!isFilterable(entityList)) {
            return retMap;
        }

        if (!isFilterable(deptList) || !isFilterable(jobCodeList) || !isFilterable(payTypeList)) {
            return retMap;
        }

        // The original combinations are passed on, not the distinct sets, so hours are fetched for
        // exactly those coordinates.
        List<AbstractStaffingHoursDataItem> hours = ((StaffingHoursDataItemRWDAO)getStaffingHoursDataItemDAO()).getDataByDataSet(finSetList, dimensionCombinations, timeIncrement, null);
        retMap.put(DomainType.HOURS, (List) hours);
        return retMap;
    }

	/**
	 * Builds pay type group rows from the salary leaves, one per group and per
	 * entity/department/job/financial-set cell that has leaves under the group. A group that is
	 * not the root gives a SalaryPayTypeCodeGroupDataItem, and no raises are attached to it. Root
	 * groups give a job-code style row instead, at most one per cell, with raises from findRaise
	 * attached. A cell whose leaves match no group gets no row.
	 */
	private List<SalaryDataItem> assembleSalaryPayTypeCodeGroupDataItemList(List<PayTypeCodeGroup> payTypeGroups, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap, BudgetProcess bp, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> salDetailMap,
			LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {


		List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();
		
		PayTypeCodeGroup root = null;
		if (bp != null) {
			root = bp.getPayTypeHierarchy();
		}
		
		boolean isRoot = false;
		

		// The key list is [entity, financial set, department, job]. It keeps the root path to one
		// row per cell across all root groups.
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
								// The children are the hours of the matched leaves. Leaves without
								// hours are left out of the synthetic hours row but still count as
								// salary children below.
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


								// isRoot was decided once per group above, so every cell of a
								// group takes the same branch.
								if (!isRoot) {
									// Don't combine pay type children into single line item if the 
									// pay type hierarchy is NOT on root.
									
									SalaryPayTypeCodeGroupDataItem sdi = SalaryDataItem.createSalaryPayTypeCodeGroupDataItem(
											groupHoursDataItem,
											navigateFrom4LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, fs }),
											childrenForSyntheticGrp);								
									// The row reports the group's pay code as its pay type.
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

										// The cast requires createSalaryJobCodeDataItem to return
										// a SalaryPayTypeCodeGroupDataItem here. Any other subtype
										// throws ClassCastException.
										SalaryPayTypeCodeGroupDataItem jobCodeDataItem = (SalaryPayTypeCodeGroupDataItem) SalaryDataItem.createSalaryJobCodeDataItem(
												item,
												navigateFrom4LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, fs }),
												childrenForSyntheticGrp);
										// Raises are looked up for the cell and its parent groups
										// and attached to the root row. Rows in the non-root
										// branch get none.
										List<AbstractStaffingRaiseDataItem> raises = findRaise(e, dc,
												jc, fs, raiseMap,bp,availableDepts,availableJobs);
										jobCodeDataItem.addRaiseValues(raises);
										if (jobCodeDataItem.getPayType() ==null) {
											// getCurrentBudgetProcess must return a process here
											// whenever the row has no pay type.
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

	/**
	 * Builds one job code summary row per entity/department/job/financial-set cell. Each row holds
	 * every leaf in the cell, whatever its pay type, together with the cell's wage rate and its
	 * raises.
	 */
	private List<SalaryDataItem> assembleSalaryJobCodeDataItemList(Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap, BudgetProcess bp, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<SalaryDetailDataItem>>>>> salDetailMap,
			LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {
		List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();


		for (Entity e : salDetailMap.keySet()) {
			for (DepartmentCode dc : salDetailMap.get(e).keySet()) {
				for (JobCode jc : salDetailMap.get(e).get(dc).keySet()) {

					for (FinancialSet fs : salDetailMap.get(e).get(dc).get(jc).keySet()) {
						// A leaf without hours still counts among the salary children but adds
						// nothing to the synthetic hours row.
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

						// The children are copied into a new list, so the row does not share the
						// set held in salDetailMap.
						SalaryJobCodeDataItem jobCodeDataItem = SalaryDataItem.createSalaryJobCodeDataItem(groupHoursDataItem,
								navigateFrom4LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, fs }), new ArrayList<SalaryDetailDataItem>(shdi));

						// raises may be null when nothing applies, and addRaiseValues receives it
						// as is.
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

	/**
	 * Builds one synthetic job group row per job group, entity and department, using only the
	 * leaves of the current writable data set.
	 */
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


					// subMap holds at most one entry, the current writable data set, so at most
					// one row is built here.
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

	/**
	 * A level with no entry makes the chained get throw NullPointerException, which is caught and
	 * turned into null, so any miss returns null. A NullPointerException from a key's own equals
	 * or hashCode is swallowed the same way. Elements after the fourth are ignored.
	 */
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


	/**
	 * Works like navigateFrom4LevelMap with five levels. The Finder uses it for differentials,
	 * which are keyed by pay type.
	 */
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

	
	
	/**
	 * Loads salary leaves with their values merged in. The lists are used as filters exactly as
	 * given, so callers pass leaf codes.
	 */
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

		// Group job codes and group pay types are expanded to their leaves before the lookup.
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
			// The hours DAO must also implement DataItemDocumantationDAO for this cast to succeed.
			AbstractStaffingHoursDataItem item = (AbstractStaffingHoursDataItem) ((DataItemDocumantationDAO) getStaffingHoursDataItemDAO()).getDataItemWithDocumentation(entity, departmentCode, jobCode, budget, payType, timeIncrement, false);
			if (item != null) {
				assembleJobCodeThresholdsIntoDataItems((List) DimensionUtil.getList(item), DimensionUtil.getDimensionInterfaceList(entity), DimensionUtil.getDimensionInterfaceList(departmentCode), DimensionUtil.getDimensionInterfaceList(jobCode), DomainType.SALARY, SyntheticGroupHoursDataItem.class, getThresholdItemDAO());

				return item;
			} else {
				assembleJobCodeThresholdsIntoDataItems((List) retList, DimensionUtil.getDimensionInterfaceList(entity), DimensionUtil.getDimensionInterfaceList(departmentCode), DimensionUtil.getDimensionInterfaceList(jobCode), DomainType.SALARY, SyntheticSalaryJobGroupDataItem.class,
						getThresholdItemDAO());
			}


		} else {
			// For a job group, the first synthetic item built from the leaves is returned, so the
			// order of grps decides which one that is.
			List<SalaryDataItem> grps = assembleJobCodeThresholdsIntoDataItems((List) retList, DimensionUtil.getDimensionInterfaceList(entity), DimensionUtil.getDimensionInterfaceList(departmentCode), DimensionUtil.getDimensionInterfaceList(jobCode), DomainType.SALARY, SyntheticSalaryJobGroupDataItem.class,
					getThresholdItemDAO());
			if (grps != null && !grps.isEmpty()) {
				return grps.get(0);
			}
		}


		return null;

	}

	/**
	 * Counts parameter rows for one exact cell with native SQL, in a short session of its own.
	 * jobCode, payType and budget must be BaseObject instances for the id casts.
	 */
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

	/**
	 * Documentation lives with the hours items, so both reading and storing it go through the
	 * hours DAO.
	 */
	@Override
	public AbstractDataItemDocumentation getDocumentationDataItem(Entity entity, DepartmentCode departmentCode, JobCode jobCode, FinancialSet budget) {
		return ((DataItemDocumantationDAO) getStaffingHoursDataItemDAO()).getDocumentationDataItem(entity, departmentCode, jobCode, budget);

	}

	@Override
	public void storeDataItemDocumentation(AbstractDataItemDocumentation dataItemDoc) {
		((DataItemDocumantationDAO) getStaffingHoursDataItemDAO()).storeDataItemDocumentation(dataItemDoc);
	}

	

	/**
	 * Loads the parameter items, then their values per data set, and merges the values into the
	 * items. The returned list can be longer than the parameter result, because
	 * assembleValuesIntoParams adds items for data sets.
	 */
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
			// The range is built at month granularity from the financial set's own start and end
			// period values.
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


	// key is entity, department, jobCode, payType, dataType
	protected Map<Entity,
	Map<DepartmentCode,
	Map<JobCode,
	Map<PayType,
	Map<DataType,
	List<SalaryDetailDataItemValue>>
	>
	>
	>
	> generateSalaryDataItemValueMap(List<SalaryDetailDataItemValue> shlivs) {

		Map<Entity,
		Map<DepartmentCode,
		Map<JobCode,
		Map<PayType,
		Map<DataType,
		List<SalaryDetailDataItemValue>>
		>
		>
		>
		> glMap = new HashMap<Entity,
		Map<DepartmentCode,
		Map<JobCode,
		Map<PayType,
		Map<DataType,
		List<SalaryDetailDataItemValue>>
		>
		>
		>
		>();

		// Values keep their input order within each list. The report query sorts by period, so
		// each list comes out in period order.
		for(SalaryDetailDataItemValue sliv: shlivs) {

			Entity entity = sliv.getEntity();
			DepartmentCode dep = sliv.getDepartmentCode();
			JobCode jc = sliv.getJobCode();
			PayType pt = sliv.getPayType();
			DataType dt = sliv.getDataType();

			if (glMap.get(entity)==null) {
				Map<DepartmentCode,
				Map<JobCode,
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				>
				>
				depMap = new HashMap<DepartmentCode,
				Map<JobCode,
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				>
				>
				();

				glMap.put(entity, depMap);
			}

			if (glMap.get(entity).get(dep)==null) {
				Map<JobCode,
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				>
				acMap = new HashMap<JobCode,
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				>();

				glMap.get(entity).put(dep, acMap);
			}

			if (glMap.get(entity).get(dep).get(jc)==null) {
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				acMap = new HashMap<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>();

				glMap.get(entity).get(dep).put(jc, acMap);
			}

			if (glMap.get(entity).get(dep).get(jc).get(pt)==null) {
				Map<DataType,
				List<SalaryDetailDataItemValue>
				>
				dtMap = new HashMap<DataType,
				List<SalaryDetailDataItemValue>
				>();

				glMap.get(entity).get(dep).get(jc).put(pt, dtMap);
			}

			if (glMap.get(entity).get(dep).get(jc).get(pt).get(dt)==null) {

				List<SalaryDetailDataItemValue> gvs = new ArrayList<SalaryDetailDataItemValue>();

				glMap.get(entity).get(dep).get(jc).get(pt).put(dt, gvs);
			}

			glMap.get(entity).get(dep).get(jc).get(pt).get(dt).add(sliv);


		}

		return glMap;

	}

	/**
	 * Loads salary leaf items with the forecast method, its values, the budget and the entity
	 * fetched in one query. A filter list that is empty or null drops its condition instead of
	 * matching nothing.
	 */
	private List<SalaryDetailDataItem> getParameterData(final List<FinancialSet> dataSets, final List<Entity> entities,
			final List<DepartmentCode> departments, final List<JobCode> jobCodes, final List<PayType> paytypes,
			final MeasureUnit timeIncrement) {

		return (List<SalaryDetailDataItem>)
				getHibernateTemplate().executeFind(new HibernateCallback() {

					@Override
					public Object doInHibernate(org.hibernate.Session session)
							throws HibernateException, java.sql.SQLException {

						StringBuffer sb = new StringBuffer();
						Map<String,List> resultParamMap = new HashMap<String,List>();

						// Fetching the forecastMethodValues collection returns one row per value,
						// which is why the result is de-duplicated below.
						sb.append(" from SalaryDetailDataItem g ");
						sb.append(" join fetch g.forecastMethod fm");
						sb.append(" join fetch fm.forecastMethodValues ");
						sb.append(" join fetch g.budget b ");
						sb.append(" join fetch g.entity e ");

						sb.append(" where g.timeGranularity = :timeGranularity  ");

						String inStatement = null;
						String resultHql = null;

						if(isFilterable(entities)){
							sb.append(" and  ");
							inStatement = " e IN  (:entitys) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
							sb.append(resultHql);

						}

						if(isFilterable(jobCodes)){
							sb.append(" and  ");
							inStatement = " g.jobCodeId IN  (:jobcodes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(paytypes)){
							sb.append(" and  ");
							inStatement = " g.payTypeId IN  (:payTypes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(paytypes),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(departments)){
							sb.append(" and  ");
							inStatement = " g.departmentCodeId IN  (:departments) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(dataSets)){
							sb.append(" and  ");
							inStatement = " b IN  (:dataSets) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(dataSets,inStatement,resultParamMap);
							sb.append(resultHql);
						}

						// Department, job code and pay type filters compare against object ids.
						// Entities and data sets compare as mapped objects.
						Query query = session.createQuery(sb.toString());
						query.setInteger("timeGranularity", timeIncrement.getId());

						if(resultParamMap != null && ! resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						// The parameter map is filled while the IN clauses are built, so the
						// clause text and the bound lists must come from the same
						// splitBigInStatement calls.
						List<SalaryDetailDataItem> leavesList = (List<SalaryDetailDataItem>)query.list();
						// the fetch joins repeat entries, so duplicates are removed keeping the order
						List<SalaryDetailDataItem> shLeavesList = new ArrayList<SalaryDetailDataItem>(new LinkedHashSet<SalaryDetailDataItem>(leavesList));


						// SYNCHRONIZE RESULTS WITH THE PARAMETERS
						// dims order [fs, entity, dept, jc, pt]
						List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();// should be ordered like above
						// A dimension that was not filtered contributes an empty set rather than
						// being left out, because the position in dims identifies the dimension:
						// financial set, entity, department, job code, pay type.
						Set<DimensionInterface> fSet = isFilterable(dataSets) ? new HashSet<DimensionInterface >(dataSets) : new HashSet<DimensionInterface>();
						dims.add(fSet);
						Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
						dims.add(eSet);
						Set<DimensionInterface> dSet = isFilterable(departments) ? new HashSet<DimensionInterface>(departments) : new HashSet<DimensionInterface>();
						dims.add(dSet);
						Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
						dims.add(jSet);
						Set<DimensionInterface> pSet = isFilterable(paytypes) ? new HashSet<DimensionInterface>(paytypes) : new HashSet<DimensionInterface>();
						dims.add(pSet);

						synchronizeResultSet(SalaryDetailDataItem.class,shLeavesList,dims);

						// Runs after synchronization so that only the items that are finally
						// returned get their forecast spread parameters.
						preInitializeForecastSpreadParameters(shLeavesList, timeIncrement);

						return shLeavesList;

					}
				}
						);

	}

	/**
	 * Loads stored values of the given data types within the inclusive date range. The values are
	 * ordered so that each grouped list stays in period order. An empty or null filter list leaves
	 * its dimension unrestricted.
	 */
	private List<SalaryDetailDataItemValue> getDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
			final List<DepartmentCode> departments, final List<JobCode> jobCodes, final List<PayType> payTypeLeaves,
			AbsoluteTimeSelection timeSelection, final MeasureUnit timeIncrement) {

		final Date startDate = timeSelection.getStartDate();
		final Date endDate = timeSelection.getEndDate();

		return (List<SalaryDetailDataItemValue>)
				getHibernateTemplate().executeFind(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						Map<String,List> resultParamMap = new HashMap<String,List>();
						StringBuffer sb = new StringBuffer();

						sb.append(" from SalaryDetailDataItemValue shliv ");
						sb.append(" join fetch shliv.dataType dt ");
						sb.append(" join fetch shliv.entity e ");

						sb.append(" where shliv.timeGranularity = :timeGranularity ");

						String inStatement = null;
						String resultHql = null;

						if(isFilterable(entities)){
							sb.append(" and  ");
							inStatement = " e IN  (:entitys) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(departments)){
							sb.append(" and  ");
							inStatement = " shliv.departmentCodeId IN  (:departments) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(jobCodes)){
							sb.append(" and  ");
							inStatement = " shliv.jobCodeId IN  (:jobcodes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(payTypeLeaves)){
							sb.append(" and  ");
							inStatement = " shliv.payTypeId IN  (:paytypes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(payTypeLeaves),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(dataTypes)){
							sb.append(" and  ");
							inStatement = " dt IN  (:dataTypes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes,inStatement,resultParamMap);
							sb.append(resultHql);
						}

						// Both period bounds are inclusive.
						sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");
						// This ordering keeps values of the same entity, department, job code, pay
						// type and data type together and in period order, so each grouped list
						// built from them is ordered by period.
						sb.append(" order by e, shliv.departmentCodeId, shliv.jobCodeId, shliv.payTypeId, dt, shliv.periodValue ");

						Query query = session.createQuery(sb.toString());

						if(resultParamMap != null && ! resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						// The named parameters may be bound in any order once the query text is
						// complete.
						query.setInteger("timeGranularity", timeIncrement.getId());
						query.setDate("startingDate", startDate);
						query.setDate("endingDate", endDate);

						List<SalaryDetailDataItemValue> shlivs = (List<SalaryDetailDataItemValue>)query.list();
						// the fetch joins repeat entries, so duplicates are removed keeping the order
						return new ArrayList<SalaryDetailDataItemValue>(new LinkedHashSet<SalaryDetailDataItemValue>(shlivs));

					}
				}
						);

	}


	/**
	 * Statistic-volume forecasts on salary lines are rated as money per statistic.
	 */
	@Override
	protected RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.MONEY_PER_STATISTIC;
	}

	/**
	 * First fills items that have no values of their own from the grouped values, keeping only
	 * values whose period falls in the item budget's start and end period. It then adds a new item
	 * for each data set financial set that has grouped values, so the passed list grows and the
	 * caller sees those new items.
	 */
	protected void assembleValuesIntoParams(List<SalaryDetailDataItem> gldis,
			Map<Entity,
			Map<DepartmentCode,
			Map<JobCode,
			Map<PayType,
			Map<DataType,
			List<SalaryDetailDataItemValue>>
			>
			>
			>
			> glMap, List<FinancialSet> financialSets, MeasureUnit timeIncrement) {

		// getSalaryDetailDataItemValues must be non-null for every item, since its size is read.
		for(SalaryDetailDataItem gldi : gldis) {

			// Items that already carry values are left untouched, so their values are never mixed
			// with the grouped ones.
			if (gldi.getSalaryDetailDataItemValues().size()  ==  0 ) {

				Entity ent = gldi.getEntity();
				DepartmentCode dc = gldi.getDepartmentCode();
				JobCode jc = gldi.getJobCode();
				PayType pt = gldi.getPayType();
				// Values are matched by the data type of the item's budget. Two budgets of the
				// same type therefore share one value list and are told apart only by their period
				// range.
				DataType dt = gldi.getBudget().getType();


				Date  startPeriod = gldi.getBudget().getStartPeriodValue();
				Date  endPeriod = gldi.getBudget().getEndPeriodValue();

				List<SalaryDetailDataItemValue> gldivs = null;

				if (glMap.get(ent) != null 	&&
						glMap.get(ent).get(dc) != null &&
						glMap.get(ent).get(dc).get(jc) != null &&
						glMap.get(ent).get(dc).get(jc).get(pt) != null &&
						glMap.get(ent).get(dc).get(jc).get(pt).get(dt) != null )

					gldivs = glMap.get(ent).get(dc).get(jc).get(pt).get(dt);

				else gldivs = null;

				if (gldivs != null) {
					for(SalaryDetailDataItemValue gliv : gldivs) {				
						if(DateUtil.isDateBetweenDates(gliv.getPeriodValue(), startPeriod, endPeriod)){		
							gldi.getSalaryDetailDataItemValues().add(gliv);
							// Links in both directions so the value points at the item it now
							// belongs to.
							gliv.setSalaryDetailDataItem(gldi);
						}

					}
				}
			}
		}


		// This second pass runs over every cell in glMap, whether or not an item above already
		// took its values.
		for(Entity e : glMap.keySet()) {
			for(DepartmentCode dc : glMap.get(e).keySet()) {
				for(JobCode jc : glMap.get(e).get(dc).keySet()) {
					for (PayType pt : glMap.get(e).get(dc).get(jc).keySet()) {
						for(FinancialSet fs : financialSets) {
							// Financial sets that are not data sets are skipped here.
							if(!fs.isDataSet()) continue;;
							DataType dt = fs.getType();
							List<SalaryDetailDataItemValue> slivs = glMap.get(e).get(dc).get(jc).get(pt).get(dt);

							if(slivs != null) {
								// The new item receives the whole list for its data type, with no
								// period filter.
								SalaryDetailDataItem glact = SalaryDetailDataItem.createForDataSets(fs, e, dc, jc, pt, slivs, timeIncrement);
								gldis.add(glact);
							}
						}
					}
				}
			}
		}

	}

	@Override
	public List<SalaryDetailDataItem> getData(List<FinancialSet> dataSets,
			List<Entity> entities, List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {

		// Pay types and job codes are reduced to their leaves because values are stored only at
		// leaf level; departments are passed as given.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		return getLeafSalaryData(dataSets, entities, (List<DepartmentCode>)(List)departments, (List<JobCode>)(List)jobCodeLeaves, (List<PayType>)(List)payTypeLeaves, timeIncrement);
	}

	/**
	 * Resolves wage rates and differentials for the given salary detail data items.
	 * 
	 */
	@Override
	public List<SalaryDetailDataItem> resolveWagesDifferentialsAndRaises(
			List<SalaryDetailDataItem> salaryDetailDataItems, BudgetProcess budgetProcess) 
	{

		List<SalaryDetailDataItem> shliResult = new ArrayList<SalaryDetailDataItem>();
		// Null or empty input returns a new empty list rather than the input.
		if(!isFilterable(salaryDetailDataItems)) return new ArrayList<SalaryDetailDataItem>();

		Set<DimensionInterface> unqFinSets = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqEntities = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqDepts = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqJobCodes = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqPayTypes = new HashSet<DimensionInterface>();
		// A null hours item is kept as one null entry and passed on.
		// generateStaffingHoursLeavesMap skips it, because null is not an instance of any type.
		Set<AbstractStaffingHoursDataItem> unqHours = new HashSet<AbstractStaffingHoursDataItem>();

		List<DimensionInterface> financialSets = new ArrayList<DimensionInterface>();
		List<DimensionInterface> entities = new ArrayList<DimensionInterface>();
		List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>();
		List<DimensionInterface> payTypes = new ArrayList<DimensionInterface>();
		List<AbstractStaffingHoursDataItem> hoursList = new ArrayList<AbstractStaffingHoursDataItem>();


		// grab uniques
		for(SalaryDetailDataItem detailDataItem : salaryDetailDataItems) {

			unqFinSets.add(detailDataItem.getBudget());
			unqEntities.add(detailDataItem.getEntity());
			unqDepts.add(detailDataItem.getDepartment());
			unqJobCodes.add(detailDataItem.getJobCode());
			unqPayTypes.add(detailDataItem.getPayType());
			unqHours.add(detailDataItem.getHours());
		}

		financialSets.addAll(unqFinSets);
		entities.addAll(unqEntities);
		departments.addAll(unqDepts);
		jobCodes.addAll(unqJobCodes);
		payTypes.addAll(unqPayTypes);
		hoursList.addAll(unqHours);


		// <<<<<<<<<<<<<<<<<<<< wages  >>>>>>>>>>>>>>>>>>>>>>
		List<StaffingWageRateDataItem> wages = this.getStaffingWageRateDAO().getStaffingWageRateData((List<Entity>)(List)entities, departments, jobCodes, (List<FinancialSet>)(List)financialSets);
		Map<Entity,
		Map<DepartmentCode, 
		Map<JobCode,Map<FinancialSet,
		StaffingWageRateDataItem>
		>
		>							
		> wagesMap = generateWageRateItemMap(wages);


		// <<<<<<<<<<<<<<<<<<<< differentials >>>>>>>>>>>>>>>>>>>>>>
		// get all department and job code parents for validation fetching

		List depts = new ArrayList();
		List jobs = new ArrayList();


		LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>(); 

		// Fills depts and jobs with the parent codes so that differentials defined on a parent
		// also apply to its children.
		retrieveParentsForHQLCondition(departments, jobCodes, depts, jobs, budgetProcess);




		// The available differential sets are filled by this call and then read by the processing
		// step, so their order of calls matters.
		Map<Entity,
		Map<DimensionInterface, 
		Map<DimensionInterface, 
		Map<DimensionInterface, 
		Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap = buildDifferentialMap(financialSets, entities, depts, jobs, payTypes,
				budgetProcess, availableDeptsDif, availableJobsDif);

		// Works on the passed items themselves; the method returns the same list it was given, not
		// a copy.
		processSalaryLeafLineItems(hoursList,
				wagesMap, 
				diffMap, 
				budgetProcess, 
				salaryDetailDataItems, 
				availableDeptsDif, 
				availableJobsDif);


		depts = null;
		jobs = null;


		return salaryDetailDataItems;

	}

	/**
	 * Returns the leaf coordinates under the process's pay type hierarchy. A total coordinate that
	 * carries the hierarchy itself is inserted before each entity, department and job code
	 * combination.
	 */
	@Override
	public List<DimensionInterface[]> getDimesionCoordinatesWithTotalPayType(List<FinancialSet> financialSets, 
			Map<DimensionsEnum,List<DimensionInterface>> dimsMap) {

		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> bpList = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
		// All four dimensions must be filterable; if any one is missing or empty, no coordinates
		// are produced at all.
		if (!(isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(jcList) && isFilterable(bpList)))
			return new ArrayList<DimensionInterface[]>();
		List<DimensionInterface> ptList = new ArrayList<DimensionInterface>();
		// resolve budget process
		BudgetProcess bp = (BudgetProcess) bpList.get(0);
		// The budget process is refreshed from the session before its pay type hierarchy is read,
		// so the hierarchy reflects the current persisted state rather than whatever state the
		// passed object carried.
		getSession().refresh(bp);
		PayTypeCodeGroup hier = bp.getPayTypeHierarchy();
		// Only the leaf pay types of the hierarchy take part in the coordinates; the totals above
		// them are added afterwards.
		ptList = hier.getLastDescendents();
		// Passing -1 for both startIndex and batchSize turns paging off, and MONTH fixes the
		// granularity, so every coordinate is read at once. Tracking-cache coordinates are
		// appended as well.
		List<DimensionInterface[]> coords = getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList,
				jcList, 
				ptList,
				MeasureUnit.MONTH, -1L, -1L, null, null);
		// insert the total pay types
		return insertPayTypeHierarchyOnTopOfJobCode(coords,hier);

	}
	/**
	 * Walks the coordinates in their given order and puts one total coordinate just before the
	 * first coordinate of each entity, department and job code combination. For example,
	 * E1|D1|J1|P1, E1|D1|J1|P2, E1|D1|J2|P1 becomes T(E1|D1|J1), the two J1 rows, T(E1|D1|J2),
	 * then the J2 row. Every input coordinate is kept; empty input gives an empty list.
	 */
	private List<DimensionInterface[]> insertPayTypeHierarchyOnTopOfJobCode(List<DimensionInterface[]> coords, PayTypeCodeGroup hier) {
		Set<String> keyBucket = new HashSet<String>();
		List coordsWithPayGroup = new ArrayList();
		Set<DimensionInterface> totalPayTypesSet = new HashSet<DimensionInterface>();
		
		// Holds entity, department, job code and the pay type hierarchy in that order; the
		// hierarchy sits in the pay type slot because it stands for the total of all pay types.
		DimensionInterface[] total = new DimensionInterface[4]; // for E|D|JC|PT (PT = hier = total)
		int counter = 0;
		// grab e|dc|jc uniques
		for(DimensionInterface[] aCoorArray : coords) {
			// The casts require each coordinate to hold Entity, DepartmentCode, JobCode and
			// PayType in slots 0 to 3. The query sorts by entity, department and job, so each
			// combination's rows are contiguous. A tracking-cache coordinate appended at the end
			// whose combination was already seen is added without a second total.
			Entity e = (Entity) aCoorArray[0];
			DepartmentCode dc = (DepartmentCode) aCoorArray[1];
			JobCode jc = (JobCode) aCoorArray[2];
			PayType pt = (PayType) aCoorArray[3];
			String toMatch = generateUniqueKey(e,dc,jc);
			// the first coordinate of each new e|dc|jc combination is preceded by its total coordinate
			if (counter==0) {
				total = produceTotalCoordinate(e,dc,jc,hier);
				coordsWithPayGroup.add(total);
				coordsWithPayGroup.add(aCoorArray);
				String key = generateUniqueKey(e,dc,jc);
				keyBucket.add(key);				

			}
			else { 
				if (keyBucket.contains(toMatch)) {
					coordsWithPayGroup.add(aCoorArray);					
				}
				else {
					String key = generateUniqueKey(e,dc,jc);
					keyBucket.add(key);				
					total = produceTotalCoordinate(e,dc,jc,hier);
					coordsWithPayGroup.add(total);
					coordsWithPayGroup.add(aCoorArray);
				}
			}
			counter++;			
		}
		return coordsWithPayGroup;
	}
	private String generateUniqueKey(Entity e, DepartmentCode dc, JobCode jc) {
		// Keys are joined with no separator, so two different combinations whose key strings run
		// together the same way, e.g. "A"+"BC"+"D" and "AB"+"C"+"D", share one entry and get only
		// one total.
		return e.getKey()+dc.getKey()+jc.getKey();
	}
	private DimensionInterface[] produceTotalCoordinate(Entity e, DepartmentCode dc, JobCode jc, PayTypeCodeGroup hier) {
		DimensionInterface[] total = new DimensionInterface[4]; 
		total[0] = e;
		total[1] = dc;
		total[2] = jc;
		total[3] = hier;// the hierarchy is the total
		
		return total;
	}

  /**
   * Reads stored values of one data type between the earliest and the latest pay period, at every
   * granularity except MONTH.
   */
  public List<SalaryDetailDataItemValue> getShortSessionDataForPayPeriods(final DataType dataType, final List<Entity> entities, final List<DepartmentCode> departments,  List<Date> payPeriods) {
    // Pay periods are required because they set the date range; an empty or missing list is
    // rejected rather than reading every period.
    if (!isFilterable(payPeriods)) {
      throw new UnsupportedOperationException("Need to Pass In Pay Periods ");
    } else {
      // The TreeSet sorts and drops duplicate dates, so the first and last elements give the range
      // bounds; with periods [Mar 5, Jan 1, Mar 5] the query runs from Jan 1 to Mar 5.
      List<Date> sortedPayPeriods = new ArrayList<Date>(new TreeSet(payPeriods));
      final Date startDate = sortedPayPeriods.get(0);
      final Date endDate = sortedPayPeriods.get(sortedPayPeriods.size()-1);
      return (List<SalaryDetailDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
        public Object doInHibernate(Session session) throws HibernateException, SQLException {
          Map<String,List>  resultParamMap = new HashMap<String,  List>();
          StringBuffer sb = new StringBuffer();
          sb.append(" from SalaryDetailDataItemValue shliv ");
          sb.append(" join fetch shliv.dataType dt ");
          sb.append(" join fetch shliv.entity e ");
          sb.append(" where shliv.timeGranularity != :timeIncrement ");
          String inStatement = null;
          String resultHql = null;
          if (isFilterable(entities)) {
              sb.append(" and  ");
              inStatement = " e IN  (:entitys) ";
              // splitBigInStatement may split a long list into several IN clauses with their own
              // parameter names, collected in resultParamMap and bound in the loop below.
              resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
              sb.append(resultHql);
          }
          if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " shliv.departmentCodeId IN  (:departments) ";
            // Departments are matched by object id, so they are turned into an id list first.
            resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
            sb.append(resultHql);
          }

          sb.append(" and  dt = :dataType ");
          sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate " );
          sb.append(" order by e, shliv.departmentCodeId, shliv.jobCodeId, shliv.payTypeId, shliv.periodValue ");
          Query query = session.createQuery(sb.toString());
          if (resultParamMap != null && !resultParamMap.isEmpty()) {
              for( String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
              }
          }
          // Rows whose time granularity is MONTH are excluded.
          query.setInteger("timeIncrement", MeasureUnit.MONTH.getId());
          query.setEntity("dataType", dataType);
          query.setDate("startingDate", startDate);
          query.setDate("endingDate", endDate);
          List<SalaryDetailDataItemValue> shlivs = query.list();
          // Join fetch can repeat a root row; the LinkedHashSet drops repeats while keeping the
          // query's sort order.
          return new ArrayList(new LinkedHashSet(shlivs));
        }
      });
    }
  }

  /**
   * Passes a null user id, so placeholder values built for missing combinations carry a null
   * last-updated-by.
   */
  public List<SalaryDetailDataItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet , List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
    return getAndCreateShortSessionValueData(dataSet, dimensionCombinations, timeIncrement, null);
  }

  private List<SalaryDetailDataItemValue> getShortSessionDataForReports(final List<Long> objectIds) {
    // With no ids an empty list is returned, so the IN clause below is never built with an empty
    // list.
    if (!isFilterable(objectIds)) {
      return new ArrayList();
    } else {
      return (List<SalaryDetailDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
        public Object doInHibernate(Session session) throws HibernateException, SQLException {
          Map<String,List>  resultParamMap = new HashMap<String,  List>();
          StringBuffer sb = new StringBuffer();
          sb.append(" from SalaryDetailDataItemValue shliv ");
          sb.append(" join fetch shliv.dataType dt ");
          sb.append(" join fetch shliv.entity e ");
          // 1=1 lets the IN filter always be joined with a leading "and".
          sb.append(" where 1=1 ");
          String inStatement = null;
          String resultHql = null;
          sb.append(" and  ");
          inStatement = " shliv.objectId IN  (:objectIds) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
          sb.append(resultHql);
          // Unlike the pay-period query, this one also sorts by data type, since it is not limited
          // to a single type.
          sb.append(" order by e, shliv.departmentCodeId, shliv.jobCodeId, shliv.payTypeId, dt, shliv.periodValue ");
          Query query = session.createQuery(sb.toString());
          if (resultParamMap != null && !resultParamMap.isEmpty()) {
              for( String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
              }
          }
          List<StaffingPayTypeHoursItemValue> shlivs = query.list();

          return new ArrayList(new LinkedHashSet(shlivs));
        }
      });
    }
  }

  /**
   * Combinations are expected to have five elements. A FinancialSet in any slot is replaced by its
   * DataType, so the tuple lines up with the five columns in the select clause.
   */
  private List<Long> getObjectIdsForValues( List<DimensionInterface[]> dimensionCombinations , MeasureUnit timeIncrement) {

    List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();

    for( DimensionInterface[] dimCombo : dimensionCombinations) {
      DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
      for( int i=0; i < dimCombo.length; i++) {
        if (dimCombo[i] instanceof FinancialSet) {
          FinancialSet fs = (FinancialSet)dimCombo[i];
          // A FinancialSet is replaced by its type so the tuple lines up with the data_type_id
          // column in the select clause.
          dimComboNew[i] = fs.getType(); // set the type
        } else {
          dimComboNew[i] = dimCombo[i];
        }
      }
      dataTypeDimCombos.add( dimComboNew);
    }
    // The time increment id is concatenated into the SQL, while the dimension tuples are bound by
    // HibernateQueryUtil; this variant uses a new session, unlike the dated one below.
    String selectClause = " select objectid from staff_expense_data_item_value " +
          "  where TIME_INCREMENT = " + timeIncrement.getId() + "  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id ) ";
    Session session = getNewSession();
    try {
      // The new session is closed in finally, whether the lookup succeeds or throws.
      return HibernateQueryUtil.getObjectIdsForDimensionCombinations( selectClause, dataTypeDimCombos , session);
    } finally {
      session.close();
    }
  }

  /**
   * The same id lookup, limited to period values between startDate and endDate. It is used for the
   * full 900-combination chunks.
   */
  private List<Long> getObjectIdsForValues( List<DimensionInterface[]> dimensionCombinations , MeasureUnit timeIncrement, Date startDate , Date endDate) {

    List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();

    for( DimensionInterface[] dimCombo : dimensionCombinations) {
      DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
      for( int i=0; i < dimCombo.length; i++) {
        if (dimCombo[i] instanceof FinancialSet) {
          FinancialSet fs = (FinancialSet)dimCombo[i];
          dimComboNew[i] = fs.getType(); // set the type
        } else {
          dimComboNew[i] = dimCombo[i];
        }
      }
      dataTypeDimCombos.add( dimComboNew);
    }
    // The two placeholders are bound in order to startDate and endDate, so the BETWEEN range
    // includes both ends.
    String selectClause =
        new StringBuilder().append(" select objectid from staff_expense_data_item_value  ").
         append("  where TIME_INCREMENT = ").append(timeIncrement.getId()).
          append("  and period_value between  ? and ? ").
          append("  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id ) ").toString();
    // This variant runs on the current session, unlike the undated one above, which opens a new
    // one.
    return HibernateQueryUtil.getObjectIdsForDimensionCombinations( selectClause, dataTypeDimCombos , startDate, endDate, getSession());
  }

  public void saveOrUpdateShortSessionValues(List<SalaryDetailDataItemValue> salaryDetailDataItemValues) {
    // Each value is saved or updated one at a time through the template; no batching is done here.
    for( SalaryDetailDataItemValue salaryDetailDataItemValue : salaryDetailDataItemValues) {
      getHibernateTemplate().saveOrUpdate(salaryDetailDataItemValue);
    }
  }

  /**
   * Pay types are reduced to their leaves before loading differentials, and the result is keyed by
   * entity, then three dimension levels, then financial set.
   */
  private Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>>  buildDifferentialMap(
      List<DimensionInterface> financialSets, List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
      List<DimensionInterface> payTypes, BudgetProcess budgetProcess, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs ) {
    List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

    List<AbstractStaffingPayTypeDifferential> differentials = getStaffingPayTypeDifferentialsDAO().
        getDifferentialData((List<FinancialSet>)(List)financialSets, (List<Entity>)(List)entities, departments, jobCodes,  payTypeLeaves);
    return generateDifferentialItemMap(differentials, availableDepts, availableJobs);
  }

  /**
   * Returns leaf salary items for the combinations whose forecast method is either wage rate with
   * a matching hours row, direct entry, or employee salaries. Wage-rate items without an hours row
   * are the ones left out.
   */
  public List<SalaryDetailDataItem> getSalaryWithHours(final List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, BudgetProcess budgetProcess  ) {
    List<SalaryDetailDataItem> dataItemsWithHours = new ArrayList<SalaryDetailDataItem>();
    // An empty or missing combination list returns an empty list without touching the database.
    if (!isFilterable(dimensionCombinations)) {
      return dataItemsWithHours;
    }
    // Also need to include the salary items even if there is no hours data
    // keep a set of each dimension
    Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
    
    for( DimensionInterface [] dimensionCombination : dimensionCombinations) {
      // Each combination is read by position: 0 entity, 1 department, 2 job code, 3 pay type, so
      // every array needs at least four elements.
      DimensionInterface entity = dimensionCombination[0];
      entitySet.add(entity);

      DimensionInterface department = dimensionCombination[1];
      deptSet.add(department);
      
      DimensionInterface jobCode = dimensionCombination[2];
      jobCodeSet.add(jobCode);
     
      DimensionInterface payCode = dimensionCombination[3];
      payTypeSet.add(payCode);
    }
    
    List<DimensionInterface> entities = new ArrayList(entitySet);
    List<DimensionInterface> departments = new ArrayList(deptSet);
    List<DimensionInterface> jobCodes = new ArrayList(jobCodeSet);
    List<DimensionInterface> payTypeLeaves = new ArrayList(payTypeSet);
    
    if (!isFilterable(entities)) {
      return dataItemsWithHours;
    }
    // If any of department, job code or pay type is empty, no lookup runs and the empty list is
    // returned.
    if (isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves)) {
      // The three id lists are read in separate new sessions and merged below.
      final List<Long> wrIds = getSalaryObjectIdsWithHrs(entities,departments,jobCodes,payTypeLeaves,finSetList,timeIncrement);
      // now need to obtain all the DE ids
      final List<Long> deIds = getSalaryObjectIdsWithDE(entities,departments,jobCodes,payTypeLeaves,finSetList,timeIncrement);
      // here we need to find the remaining salary items
      final List<Long> empSalIds = getSalaryObjectIdsWithEmployeeSalaries(entities,departments,jobCodes,payTypeLeaves,finSetList,timeIncrement);
      
      // The three id lists are merged into deIds, which may then hold the same id more than once;
      // the later contains check is unaffected by repeats.
      deIds.addAll(wrIds);
      deIds.addAll(empSalIds);
     
      // The items come back from a fresh getSalary call over the distinct dimensions of these ids,
      // so they can include items outside the id list. The loop below narrows them.
      dataItemsWithHours = getSalaryDetailItemsWithHoursWageRateAndRaises( timeIncrement, deIds, budgetProcess);
      
      // keep only the items whose object id was collected above
      List<SalaryDetailDataItem> retList = new ArrayList<SalaryDetailDataItem>();
    
      for( SalaryDetailDataItem dataItemsWithHour : dataItemsWithHours) {
        // Only items whose object id was collected from the hours, DE or employee-salary lookups
        // are kept; ids are matched with List.contains, so the cost grows with both list sizes.
        if (deIds.contains( dataItemsWithHour.getObjectId())) {
          retList.add(dataItemsWithHour);
        }
      }
      
      return retList;
     
    }
    return dataItemsWithHours;
  }

  
  /**
   * Loads detail items by object id with their values merged in, at any time granularity.
   * getSalaryDetailItemsWithHoursWageRateAndRaises, by contrast, also filters by granularity.
   */
  private List<SalaryDetailDataItem> getSalaryDataItemsByObjectId(final MeasureUnit timeIncrement, final List<Long> objIds) {
    if (!isFilterable(objIds)) {
      return new ArrayList<SalaryDetailDataItem>();
    }
    List<SalaryDetailDataItem> leavesList = (List<SalaryDetailDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sb = new StringBuffer();
        Map<String,List>  resultParamMap = new HashMap<String,  List>();
        sb.append(" from SalaryDetailDataItem g ");
        sb.append(" join fetch g.forecastMethod fm");
        sb.append(" join fetch fm.forecastMethodValues ");
        sb.append(" join fetch g.budget b ");
        sb.append(" join fetch g.entity e ");
        // The where clause is filled only by the IN filter; the empty-list check at the top
        // ensures objIds is never empty here, so the HQL always has a condition.
        sb.append(" where ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(objIds)) {
          inStatement = " g.objectId IN  (:objIds) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(objIds, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        Query query = session.createQuery(sb.toString());
         if (resultParamMap != null && !resultParamMap.isEmpty()) {
           for( String param : resultParamMap.keySet()) {
              query.setParameterList(param, resultParamMap.get(param));
           }
         }

        List<SalaryDetailDataItem> leavesListDups = query.list();

        // The HashSet removes repeats caused by join fetching the forecast method values, but it
        // also drops the query order.
        Set<SalaryDetailDataItem> leaveSet = new HashSet<SalaryDetailDataItem>(leavesListDups);
        List<SalaryDetailDataItem> leavesList = new ArrayList<SalaryDetailDataItem>(leaveSet);
        Set<Entity> eSet = new HashSet<Entity>();
        Set<DepartmentCode> dSet = new HashSet<DepartmentCode>();
        Set<JobCode> jcSet = new HashSet<JobCode>();
        Set<PayType> ptSet = new HashSet<PayType>();
        Set<FinancialSet> fsSet = new HashSet<FinancialSet>();
        // The distinct entities, departments, job codes, pay types and budgets bound the value
        // lookup, so values are fetched for their cross product and then matched per item by the
        // map below.
        for (SalaryDetailDataItem salaryDetailDataItem : leaveSet) {
          eSet.add(salaryDetailDataItem.getEntity());
          dSet.add(salaryDetailDataItem.getDepartmentCode());
          jcSet.add(salaryDetailDataItem.getJobCode());
          ptSet.add(salaryDetailDataItem.getPayType());
          fsSet.add(salaryDetailDataItem.getBudget());
        }
        Set<SalaryDetailDataItemValue> gldivs = new LinkedHashSet<SalaryDetailDataItemValue>();

        // A budget may be null on an item; such items contribute no data type or period range and
        // are skipped.
        for (FinancialSet fs : fsSet) {
          if (fs == null) {
            continue;
          }
          List<DataType> dataTypes = new ArrayList<DataType>();
          DataType dt = fs.getType();
          // Values are read over the budget's full span from its start to its end period.
          AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());

          dataTypes.add(dt);
          List<SalaryDetailDataItemValue> glValues = getDataForReports(dataTypes, new ArrayList(eSet), new ArrayList(dSet), new ArrayList(jcSet), new ArrayList(ptSet), ats, timeIncrement);

          // Adding to a LinkedHashSet keeps a value only once when several budgets return it.
          gldivs.addAll(glValues);
        }
        LOG.info("Value results  Size is " + gldivs.size());
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType,  Map<DataType,  List<SalaryDetailDataItemValue>>>>>> glMap = generateSalaryDataItemValueMap(new ArrayList<SalaryDetailDataItemValue>(gldivs));
        // For budgets that are data sets, assembleValuesIntoParams may append new items to
        // leavesList, and those are returned as well.
        assembleValuesIntoParams(leavesList,  glMap, new ArrayList<FinancialSet>(fsSet), timeIncrement);
        return leavesList;
      }
    });
    return leavesList;
  }

  /**
   * Loads the items for the ids only to collect their distinct entities, departments, jobs, pay
   * types and budgets. The result is a fresh getSalary call over those values, reduced to detail
   * items.
   */
  private List<SalaryDetailDataItem> getSalaryDetailItemsWithHoursWageRateAndRaises( final MeasureUnit timeIncrement, final List<Long> objIds, final BudgetProcess budgetProcess) {
    if (!isFilterable(objIds)) {
      return new ArrayList<SalaryDetailDataItem>();
    }
    List<SalaryDetailDataItem> salaryLeaves = (List<SalaryDetailDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sb = new StringBuffer();
        Map<String,List>  resultParamMap = new HashMap<String,  List>();
        sb.append(" from SalaryDetailDataItem g ");
        sb.append(" join fetch g.forecastMethod fm");
        sb.append(" join fetch fm.forecastMethodValues ");
        sb.append(" join fetch g.budget b ");
        sb.append(" join fetch g.entity e ");
        sb.append(" where g.timeGranularity = :timeGranularity ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(objIds)) {
          sb.append(" and ");
          inStatement = " g.objectId IN  (:objIds) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(objIds, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        Query query = session.createQuery(sb.toString());
         if (resultParamMap != null && !resultParamMap.isEmpty()) {
           for( String param : resultParamMap.keySet()) {
              query.setParameterList(param, resultParamMap.get(param));
           }
         }
        // Only items at the requested time granularity are loaded, even if other object ids were
        // passed.
        query.setInteger("timeGranularity", timeIncrement.getId());

        List<SalaryDetailDataItem> leavesListDups = query.list();

        // As in getSalaryDataItemsByObjectId, the HashSet removes rows repeated by the fetch join
        // and drops the query order.
        Set<SalaryDetailDataItem> leaveSet = new HashSet<SalaryDetailDataItem>(leavesListDups);
        List<SalaryDetailDataItem> leavesList = new ArrayList<SalaryDetailDataItem>(leaveSet);
        Set<Entity> eSet = new HashSet<Entity>();
        Set<DepartmentCode> dSet = new HashSet<DepartmentCode>();
        Set<JobCode> jcSet = new HashSet<JobCode>();
        Set<PayType> ptSet = new HashSet<PayType>();
        Set<FinancialSet> fsSet = new HashSet<FinancialSet>();
        for (SalaryDetailDataItem salaryDetailDataItem : leaveSet) {
          eSet.add(salaryDetailDataItem.getEntity());
          dSet.add(salaryDetailDataItem.getDepartmentCode());
          jcSet.add(salaryDetailDataItem.getJobCode());
          ptSet.add(salaryDetailDataItem.getPayType());
          fsSet.add(salaryDetailDataItem.getBudget());
        }
        Set<SalaryDetailDataItemValue> gldivs = new LinkedHashSet<SalaryDetailDataItemValue>();

        for (FinancialSet fs : fsSet) {
          if (fs == null) {
            continue;
          }
          List<DataType> dataTypes = new ArrayList<DataType>();
          DataType dt = fs.getType();
          AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
          dataTypes.add(dt);
          List<SalaryDetailDataItemValue> glValues = getDataForReports(dataTypes, new ArrayList(eSet), new ArrayList(dSet), new ArrayList(jcSet), new ArrayList(ptSet), ats, timeIncrement);

          gldivs.addAll(glValues);
        }
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType,  Map<DataType,  List<SalaryDetailDataItemValue>>>>>> glMap = generateSalaryDataItemValueMap(new ArrayList<SalaryDetailDataItemValue>(gldivs));
        assembleValuesIntoParams(leavesList,  glMap, new ArrayList<FinancialSet>(fsSet), timeIncrement);
        return leavesList;
      }
    });
    // The query result only picks the dimensions and budgets passed to getSalary; the items
    // returned are those it yields, narrowed to SalaryDetailDataItem, so the assembled leaves
    // fetched above are not themselves returned.
    Set<Entity> eSet = new HashSet<Entity>();
    Set<DepartmentCode> dSet = new HashSet<DepartmentCode>();
    Set<JobCode> jcSet = new HashSet<JobCode>();
    Set<PayType> ptSet = new HashSet<PayType>();
    Set<FinancialSet> fsSet = new HashSet<FinancialSet>();
    for (SalaryDetailDataItem salaryDetailDataItem : salaryLeaves) {
          eSet.add(salaryDetailDataItem.getEntity());
          dSet.add(salaryDetailDataItem.getDepartmentCode());
          jcSet.add(salaryDetailDataItem.getJobCode());
          ptSet.add(salaryDetailDataItem.getPayType());
          fsSet.add(salaryDetailDataItem.getBudget());
        }
    // The final boolean passed to getSalary is false here.
    List<SalaryDataItem> sdi = getSalary( new ArrayList(fsSet), new ArrayList(eSet), new ArrayList(dSet), new ArrayList(jcSet), new ArrayList(ptSet), timeIncrement , budgetProcess, false);
    // The HashSet removes repeated items and drops the order.
    Set<SalaryDataItem> sdiSet = new HashSet<SalaryDataItem>(sdi);
    List<SalaryDetailDataItem> sddi = new ArrayList<SalaryDetailDataItem>();
    for( SalaryDataItem salaryDataItem : sdiSet) {
       if (salaryDataItem instanceof SalaryDetailDataItem){
         sddi.add((SalaryDetailDataItem)salaryDataItem);
       }
    }
    return sddi;

  }

    /**
     * Ids of wage-rate salary parameter rows that have a matching hours row, within the optional
     * filters.
     */
    @SuppressWarnings("unchecked")
    private List<Long> getSalaryObjectIdsWithHrs(List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypeLeaves, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;

        StringBuffer sb = new StringBuffer();
        // Inner join on entity, department, job code, pay type, data set and time increment: a
        // salary row is returned only when an hours row agrees on all six.
        sb.append(" select sal.objectid from staffing_expense_param_item sal, staffing_hours_param_item hrs, forecast_method_parameters fm ");
        sb.append(" where sal.entity_id = hrs.entity_id ");
        sb.append(" and sal.department_id = hrs.department_id ");
        sb.append(" and sal.job_code_id = hrs.job_code_id ");
        sb.append(" and sal.pay_type_id = hrs.pay_type_id ");
        sb.append(" and sal.data_set_id = hrs.data_set_id ");
        sb.append(" and sal.time_increment = hrs.time_increment ");
        sb.append(" and sal.forecast_method_id = fm.objectid ");
        sb.append(" and fm.forecast_method = :wrfm ");
        sb.append(" and sal.time_increment = :timeGranularity ");

        // Each filter is added only when isFilterable passes; a skipped list leaves that dimension
        // unrestricted, so passing nothing widens the match rather than narrowing it.
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " sal.entity_id IN  (:entitys) ";
            // splitBigInStatement may turn one IN clause into several and records each generated
            // parameter name with its values in resultParamMap; the names it uses are the ones
            // bound later.
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " sal.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement = " sal.job_code_id IN  (:jobcodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeLeaves)) {
            sb.append(" and  ");
            inStatement = " sal.pay_type_id IN  (:paytypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(finSetList)) {
            sb.append(" and  ");
            inStatement = " sal.data_set_id IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        // A fresh session is opened for every call, so these selects run outside any session the
        // caller may be holding.
        Session session = getNewSession();
        List<BigDecimal> objIds;
        try {
            Query query = session.createSQLQuery(sb.toString());

            query.setInteger("timeGranularity", timeIncrement.getId());
            // Same forecast-method value as getSalaryObjectIdsWithOutHrs, so the two queries split one
            // set of salary rows into with-hours and without-hours.
            query.setInteger("wrfm", Forecast.WAGE_RATE.getId());

            // Every parameter recorded by splitBigInStatement must be bound here, or the query fails
            // on an unbound name.
            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }

            // The native query returns numeric ids as BigDecimal, which is why the list is converted
            // to Long before returning.
            objIds = query.list();
        } finally {
            session.close();
        }

        return convertBigDecimalToLong(objIds);

    }
    
    /**
     * Ids of direct-entry salary parameter rows within the optional filters. Hours are not
     * consulted.
     */
    @SuppressWarnings("unchecked")
    private List<Long> getSalaryObjectIdsWithDE(List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypeLeaves, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;

        StringBuffer sb = new StringBuffer();
        // No hours table here: rows are chosen only by forecast method and the optional dimension
        // filters.
        sb.append(" select sal.objectid from staffing_expense_param_item sal, forecast_method_parameters fm ");
        sb.append(" where ");
        sb.append(" sal.forecast_method_id = fm.objectid ");
        sb.append(" and fm.forecast_method = :defm ");
        sb.append(" and sal.time_increment = :timeGranularity ");

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " sal.entity_id IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " sal.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement = " sal.job_code_id IN  (:jobcodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeLeaves)) {
            sb.append(" and  ");
            inStatement = " sal.pay_type_id IN  (:paytypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(finSetList)) {
            sb.append(" and  ");
            inStatement = " sal.data_set_id IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        Session session = getNewSession();
        List<BigDecimal> objIds;
        try {
            Query query = session.createSQLQuery(sb.toString());

            query.setInteger("timeGranularity", timeIncrement.getId());
            // The only differences from getSalaryObjectIdsWithEmployeeSalaries are this bound value
            // and the method name.
            query.setInteger("defm", Forecast.DIRECT_ENTRY.getId());

            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }
            objIds = query.list();
        } finally {
            session.close();
        }

        return convertBigDecimalToLong(objIds);
    }

    /**
     * Ids of employee-salaries parameter rows within the optional filters. Hours are not
     * consulted.
     */
    @SuppressWarnings("unchecked")
    private List<Long> getSalaryObjectIdsWithEmployeeSalaries(List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypeLeaves, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;

        StringBuffer sb = new StringBuffer();
        sb.append(" select sal.objectid from staffing_expense_param_item sal, forecast_method_parameters fm ");
        sb.append(" where ");
        sb.append(" sal.forecast_method_id = fm.objectid ");
        sb.append(" and fm.forecast_method = :defm ");
        sb.append(" and sal.time_increment = :timeGranularity ");

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " sal.entity_id IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " sal.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement = " sal.job_code_id IN  (:jobcodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeLeaves)) {
            sb.append(" and  ");
            inStatement = " sal.pay_type_id IN  (:paytypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(finSetList)) {
            sb.append(" and  ");
            inStatement = " sal.data_set_id IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        Session session = getNewSession();
        List<BigDecimal> objIds;
        try {
            Query query = session.createSQLQuery(sb.toString());

            query.setInteger("timeGranularity", timeIncrement.getId());
            query.setInteger("defm", Forecast.EMPLOYEE_SALARIES.getId());

            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }

            objIds = query.list();
        } finally {
            session.close();
        }

        return convertBigDecimalToLong(objIds);

    }

    /**
     * Ids of wage-rate salary parameter rows that have no matching hours row. The delete methods
     * use these to find the salary items to remove.
     */
    @SuppressWarnings("unchecked")
    private List<Long> getSalaryObjectIdsWithOutHrs(List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypeLeaves, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;

        StringBuffer sb = new StringBuffer();
        sb.append(" select sal.objectid from staffing_expense_param_item sal, staffing_hours_param_item hrs, forecast_method_parameters fm ");
        // The (+) markers make hrs the optional side of an Oracle outer join: every salary row is
        // kept, and hrs columns stay null where no hours row matches all six keys.
        sb.append(" where sal.entity_id = hrs.entity_id(+) ");
        sb.append(" and sal.department_id = hrs.department_id(+) ");
        sb.append(" and sal.job_code_id = hrs.job_code_id(+) ");
        sb.append(" and sal.pay_type_id = hrs.pay_type_id(+) ");
        sb.append(" and sal.data_set_id = hrs.data_set_id(+) ");
        sb.append(" and sal.time_increment = hrs.time_increment(+) ");
        sb.append(" and sal.forecast_method_id = fm.objectid ");
        sb.append(" and fm.forecast_method = :wrfm ");
        sb.append(" and sal.time_increment = :timeGranularity ");
        // Together with the outer join this keeps only salary rows that have no matching hours
        // row, so the result is the complement of getSalaryObjectIdsWithHrs for the same filters.
        sb.append(" and hrs.objectid is null ");

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " sal.entity_id IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " sal.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement = " sal.job_code_id IN  (:jobcodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeLeaves)) {
            sb.append(" and  ");
            inStatement = " sal.pay_type_id IN  (:paytypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(finSetList)) {
            sb.append(" and  ");
            inStatement = " sal.data_set_id IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        Session session = getNewSession();
        List<BigDecimal> objIds;
        try {
            Query query = session.createSQLQuery(sb.toString());

            query.setInteger("timeGranularity", timeIncrement.getId());
            query.setInteger("wrfm", Forecast.WAGE_RATE.getId());

            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }

            objIds = query.list();
        } finally {
            session.close();
        }

        return convertBigDecimalToLong(objIds);

    }

    /**
     * Converts with longValue, which drops any fraction and wraps values outside the long range;
     * ids are expected to be whole and small enough. An empty input gives an empty list, and a
     * null element throws.
     */
    private List<Long> convertBigDecimalToLong(List<BigDecimal> objIds) {
        List<Long> retList = new ArrayList<Long>();
        for (BigDecimal objId : objIds) {
            retList.add(objId.longValue());
        }
        return retList;
    }

    /**
     * Deletes salary items that have no matching hours row, limited to the given combinations,
     * data sets and time increment. It returns without doing anything when there are no
     * combinations or a dimension list comes out empty.
     */
    @Override
    public void deleteSalaryWithOutHours(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
        List<Long> objIds = new ArrayList<Long>();

        if (!isFilterable(dimensionCombinations)) {
            return;
        }

        // Values are collected per dimension, so the query matches the cross product of the
        // collected sets, not only the exact combinations passed in. For example, (E1,D1) and
        // (E2,D2) also match (E1,D2).
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();

        // Each combination is read positionally: index 0 entity, 1 department, 2 job code, 3 pay
        // type. An array shorter than four throws.
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            DimensionInterface entity = dimensionCombination[0];
            entitySet.add(entity);

            DimensionInterface department = dimensionCombination[1];
            deptSet.add(department);

            DimensionInterface jobCode = dimensionCombination[2];
            jobCodeSet.add(jobCode);

            DimensionInterface payCode = dimensionCombination[3];
            payTypeSet.add(payCode);
        }

        List<DimensionInterface> entities = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> departments = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>(jobCodeSet);
        List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>(payTypeSet);

        // A single null entity still counts as one element here; what isFilterable does with it
        // decides whether the method returns.
        if (!isFilterable(entities)) {
            return;
        }
        List<SalaryDetailDataItem> dataItems;

        // Deletion runs only when department, job code and pay type are all filterable; otherwise
        // nothing is deleted, because an unfiltered dimension would widen the match to every
        // value.
        if (isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves)) {
            objIds = getSalaryObjectIdsWithOutHrs(entities, departments, jobCodes, payTypeLeaves, finSetList,
                    timeIncrement);
            // Items are reloaded by id together with their values, so delete sees their value
            // lists.
            dataItems = getSalaryDataItemsByObjectId(timeIncrement, objIds);
            List itemsToDelete = new ArrayList(dataItems.size());
            for (SalaryDetailDataItem dataItem : dataItems) {
                // Employee-salaries items are kept even when they have no hours row.
                if (dataItem.getForecastMethod().getType() != Forecast.EMPLOYEE_SALARIES)
                    itemsToDelete.add(dataItem);
            }

            try {
                // This goes through delete(Persistable), so only items whose budget is not a data
                // set are removed. Nothing is flushed here, so the deletes stay pending in the
                // long session until it flushes or commits.
                delete(itemsToDelete, null);
            } catch (HibernateException e) {
                // The long session is rolled back before the exception is logged and rethrown, so
                // no part of the deletes stays pending.
                longSessionRollBack();
                AllianceExceptionHelper.logAndThrowAllianceException(e);
            }
        } else {
            return;
        }
    }

    /**
     * Collects the departments and job codes that are available for a lookup, each together with
     * its parent groups. Both sets keep insertion order and drop duplicates, so the starting code
     * always comes first.
     */
    private class Builder<T> {
        private Set<DimensionInterface> deptAvailableList = new LinkedHashSet<DimensionInterface>();
        private Set<DimensionInterface> jobAvailableList = new LinkedHashSet<DimensionInterface>();

        protected Builder(BudgetProcess budgetProcess, DimensionInterface deptCode, DimensionInterface jobCode) {
            List<DimensionInterface> deptGroupFromBP = new ArrayList<DimensionInterface>();
            List<DimensionInterface> jobCodeGroupFromBP = new ArrayList<DimensionInterface>();
            // Without a budget process or its hierarchy, the group list stays empty and no parents
            // are found.
            if (budgetProcess != null && budgetProcess.getDepartmentHierarchy() != null)
                deptGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(
                        budgetProcess, DimensionsEnum.DEPARTMENT));
            if (budgetProcess != null && budgetProcess.getJobCodeHierarchy() != null)
                jobCodeGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(
                        budgetProcess, DimensionsEnum.JOB_CODE));

            // Parents are searched only among the groups in the subtrees of the budget process
            // groups.
            List<DimensionInterface> deptParents = DimensionInterfaceUtil.getParentGroupsInGroups(
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getGroupsInSubTree(deptGroupFromBP),
                            CodeGroup.class), deptCode, true);

            deptAvailableList.add(deptCode);
            if (deptParents != null) {
                deptAvailableList.addAll(deptParents);
            }

            List<DimensionInterface> jobParents = DimensionInterfaceUtil.getParentGroupsInGroups(
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getGroupsInSubTree(jobCodeGroupFromBP),
                            CodeGroup.class), jobCode, true);
            jobAvailableList.add(jobCode);
            if (jobParents != null) {
                jobAvailableList.addAll(jobParents);
            }
        }

        /**
         * Unlike the single-code constructor, this one adds all groups from the budget process as
         * they are, without resolving parents of the given codes.
         */
        protected Builder(BudgetProcess budgetProcess, List<DimensionInterface> departments,
                List<DimensionInterface> jobCodes) {
            List<DimensionInterface> deptGroupFromBP = new ArrayList<DimensionInterface>();
            List<DimensionInterface> jobCodeGroupFromBP = new ArrayList<DimensionInterface>();
            if (budgetProcess != null && budgetProcess.getDepartmentHierarchy() != null)
                deptGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(
                        budgetProcess, DimensionsEnum.DEPARTMENT));
            if (budgetProcess != null && budgetProcess.getJobCodeHierarchy() != null)
                jobCodeGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(
                        budgetProcess, DimensionsEnum.JOB_CODE));

            // departments and jobCodes must not be null; addAll throws on null.
            deptAvailableList.addAll(departments);
            if (deptGroupFromBP != null) {
                deptAvailableList.addAll(deptGroupFromBP);
            }

            jobAvailableList.addAll(jobCodes);
            if (jobCodeGroupFromBP != null) {
                jobAvailableList.addAll(jobCodeGroupFromBP);
            }
        }

        /**
         * Parent groups are searched only within the supplied sets; a null or empty set leaves
         * just the code itself.
         */
        private Builder(DimensionInterface deptCode, DimensionInterface jobCode, LinkedHashSet<CodeGroup> departments,
                LinkedHashSet<CodeGroup> jobCodes) {

            // Each set starts with the code itself, so the exact cell is always tried before any
            // parent group.
            deptAvailableList.add(deptCode);
            jobAvailableList.add(jobCode);

            if (departments != null && !departments.isEmpty()) {
                LinkedHashSet<CodeGroup> result = new LinkedHashSet<CodeGroup>();
                // The raw cast is needed because getParentGroupsInGroups is typed to
                // DimensionInterface while the result set holds CodeGroup.
                result.addAll((Collection<? extends CodeGroup>) (Collection) DimensionInterfaceUtil.getParentGroupsInGroups(new ArrayList<CodeGroup>(departments),
                        deptCode, true));
                if (!result.isEmpty()) {
                    deptAvailableList.addAll(result);
                }
                result = null;
            }
            if (jobCodes != null && !jobCodes.isEmpty()) {
                LinkedHashSet<CodeGroup> result = new LinkedHashSet<CodeGroup>();
                result.addAll((Collection<? extends CodeGroup>) (Collection) DimensionInterfaceUtil.getParentGroupsInGroups(new ArrayList<CodeGroup>(jobCodes),
                        jobCode, true));
                if (!result.isEmpty()) {
                    jobAvailableList.addAll(result);
                }
                result = null;
            }
        }

        /**
         * Looks up parents through codeGroupDAO for the leaf members of the lists only; group
         * members are not used as starting points.
         */
        private void addAllParents(List<DimensionInterface> jobCodes, List<DimensionInterface> depts) {
            // DeptParents:- Get dept list parents and add them to existing
            // deptAvailableList
            List<CodeGroup> allDeptParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT,
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getLeaves(depts),
                            DimensionBaseObject.class));
            if (allDeptParents != null && !allDeptParents.isEmpty()) {
                deptAvailableList.addAll(DimensionInterfaceUtil.convert(allDeptParents,
                        DimensionInterface.class));
            }
            // JobParents:- Get job list parents and add them to existing
            // jobAvailableList
            List<CodeGroup> allJobParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.JOB_CODE,
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getLeaves(jobCodes),
                            DimensionBaseObject.class));
            if (allJobParents != null && !allJobParents.isEmpty()) {
                jobAvailableList
                        .addAll(DimensionInterfaceUtil.convert(allJobParents, DimensionInterface.class));
            }
        }

        /**
         * The casts assume both arguments are DimensionBaseObject instances; anything else throws
         * ClassCastException.
         */
        private void addAllParents(DimensionInterface jobCode, DimensionInterface dept) {
            // DeptParents:- Get dept list parents and add them to existing
            // deptAvailableList
            List<CodeGroup> allDeptParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT,
                    DimensionUtil.getList((DimensionBaseObject) dept));
            if (allDeptParents != null && !allDeptParents.isEmpty()) {
                deptAvailableList.addAll(DimensionInterfaceUtil.convert(allDeptParents,
                        DimensionInterface.class));
            }
            // JobParents:- Get job list parents and add them to existing
            // jobAvailableList
            List<CodeGroup> allJobParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.JOB_CODE,
                    DimensionUtil.getList((DimensionBaseObject) jobCode));
            if (allJobParents != null && !allJobParents.isEmpty()) {
                jobAvailableList
                        .addAll(DimensionInterfaceUtil.convert(allJobParents, DimensionInterface.class));
            }
        }

        /**
         * Returns a copy, so callers cannot change the builder's set.
         */
        public List<DimensionInterface> getDeptAvailableList() {
            return new ArrayList<DimensionInterface>(deptAvailableList);
        }

        public List<DimensionInterface> getJobAvailableList() {
            return new ArrayList<DimensionInterface>(jobAvailableList);
        }
    }

	/**
	 * Searches a nested lookup map for a department and job code, trying the codes themselves and
	 * then their parent groups from the available lists. isFind tells whether the last find call
	 * had any hit, which is how callers tell a miss from a null value.
	 */
	private class Finder<T> {
		private List<DimensionInterface> deptAvailableList;
		private List<DimensionInterface> jobAvailableList;
		private final DimensionInterface workingDept;
		private final DimensionInterface workingJob;
		private boolean isFind = false;

		protected Finder(BudgetProcess budgetProcess, DimensionInterface deptCode, DimensionInterface jobCode) {
			this.workingDept = deptCode;
			this.workingJob = jobCode;
			Builder builder = new Builder(budgetProcess, deptCode, jobCode);
			deptAvailableList = builder.getDeptAvailableList();
			jobAvailableList = builder.getJobAvailableList();
			// It's possible and valid if the result of deptAvailabeList/jobAvailableList is empty

		}

		protected Finder(DimensionInterface deptCode, DimensionInterface jobCode, LinkedHashSet<CodeGroup> departments, LinkedHashSet<CodeGroup> jobCodes) {
			this.workingDept = deptCode;
			this.workingJob = jobCode;
			Builder builder = new Builder(deptCode, jobCode, departments, jobCodes);
			deptAvailableList = builder.getDeptAvailableList();
			jobAvailableList = builder.getJobAvailableList();
		}

		/**
		 * Jobs form the outer loop and departments the inner, both in list order. Each list starts
		 * with the code itself, followed by its parent groups. So the leaf job with the leaf
		 * department is tried first, then the leaf job with each parent department, then each
		 * parent job. The key array must follow the nesting order of the map passed in: entity,
		 * department, job, then pay type at level 5, then budget.
		 */
		@SuppressWarnings("unchecked")
		public T find(Map candidates, int mapLevel, DimensionInterface entity, DimensionInterface payType, DimensionInterface budget, boolean isMult) {
			// This is reset on every call, so isFind reports only the most recent search.
			isFind = false;
			// An empty or null job list means no lookup is tried, and the result is null.
			if (jobAvailableList == null || jobAvailableList.isEmpty()) {
				return null;
			}
			T target = null;
			T midleResult = null;
			for (DimensionInterface job : jobAvailableList) {
				DimensionInterface[] keys = null;
				// Group entries are skipped unless the working job, or below it the working
				// department, lies under them. Leaf entries are always tried.
				if (job.isGroup()) {
					if (!DimensionInterfaceUtil.isChild((CodeGroup) job, workingJob)) {
						continue;
					}
				}
				for (DimensionInterface dept : deptAvailableList) {
					if (dept.isGroup()) {
						if (!DimensionInterfaceUtil.isChild((CodeGroup) dept, workingDept)) {
							continue;
						}
					}
					// Only map levels 5 and 4 are navigated. Any other level leaves the result
					// unset, so find returns null and isFind stays false.
					if (mapLevel == 5) {
						keys = new DimensionInterface[] { entity, dept, job, payType, budget };
						midleResult = (T) navigateFrom5LevelMap(candidates, keys);
					}else if (mapLevel == 4){
						// The four-level key has no pay type slot, so payType plays no part at
						// this level.
						keys = new DimensionInterface[] { entity, dept, job, budget };
						midleResult = (T) navigateFrom4LevelMap(candidates, keys);
					}
					// In single mode, the first matching job and department pair wins, with jobs
					// tried in the outer loop. In multiple mode, later results are appended only
					// when the first result is a List. Any other type keeps just the first match.
					if (midleResult != null) {
						isFind = true;
						if (isMult) {
							if (target == null) {
								target = midleResult;
							} else {
								// In multiple mode the first result is kept as the target, and
								// later list results are added onto it.
								if (target instanceof List) {
									((List) target).addAll((List) midleResult);
								}
							}
						} else {
							return midleResult;
						}
					}
				}
			}
			// Without a hit, target is still null. In multiple mode it holds the first result plus
			// any later lists.
			return target;
		}

		/**
		 * Read this right after find, because the next find call resets it.
		 */
		public boolean isFind() {
			return isFind;

		}

		/**
		 * Only the job code is removed from the candidates. The department argument has no effect.
		 */
		public void remove(DimensionInterface deptCode, DimensionInterface jobCode) {
			jobAvailableList.remove(jobCode);

		}
	}

	/**
	 * Keeps the first raise seen for each raise type and skips null entries. The loop stops early
	 * once every RaiseType has an entry.
	 */
	private Map<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem> collectRaiseMap(List<AbstractStaffingRaiseDataItem> raises) {
		Map<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem> existingMap = new HashMap<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem>();
		for (AbstractStaffingRaiseDataItem raise : raises) {
			if (raise == null) {
				continue;
			}
			// The raise code and its raise type must be non-null, or this throws.
			if (!existingMap.containsKey(raise.getRaiseCode().getRaiseType())) {
				existingMap.put(raise.getRaiseCode().getRaiseType(), raise);
			}
			if (existingMap.size() == RaiseCode.RaiseType.values().length) {
				break;
			}
		}
		return existingMap;
	}

	/**
	 * Returns the stored values for each combination, or twelve unsaved monthly placeholders when
	 * a combination has none. Each combination needs five elements: entity, department, job code,
	 * pay type and data type. Slot 4 is read both by the id query and by the map lookup below.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<SalaryDetailDataItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Long applicationUserId) {

		if (!isFilterable(dimensionCombinations)) {
			return new ArrayList<SalaryDetailDataItemValue>();

		}

		List<SalaryDetailDataItemValue> retList = new ArrayList<SalaryDetailDataItemValue>();
		int fromIndex = 0;
		boolean exitCondition = false;

		List<Long> valueObjectIds = new ArrayList<Long>();
		while (!exitCondition) {
			// query the object ids in chunks of 900 dimension combinations
			int toIndex = fromIndex + 899;
			LOG.info("From Index is " + fromIndex);
			LOG.info("To Index is " + toIndex);
			List<Long> tempValueObjectIds = null;
			// Each chunk holds at most 900 combinations (fromIndex through fromIndex + 899). A
			// full chunk that is not the last one is queried with the data set's start and end
			// period. The final chunk, or the whole list when it has 900 or fewer entries, is
			// queried without a period range. With 2000 combinations, the chunks are 0..899,
			// 900..1799 and 1800..1999, and only the last one skips the period filter.
			if (toIndex < dimensionCombinations.size() - 1) {
				// subList is copied before the call, so the chunk is not a view of the caller's
				// list.
				tempValueObjectIds = getObjectIdsForValues(new ArrayList(dimensionCombinations.subList(fromIndex, toIndex + 1)), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());

				fromIndex = toIndex + 1;
			} else {

				tempValueObjectIds = getObjectIdsForValues(new ArrayList(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())), timeIncrement);
				exitCondition = true;
			}
			valueObjectIds.addAll(tempValueObjectIds);

		}
		LOG.info(" Count of Value ObjectIds is " + valueObjectIds.size());
		// When no ids were found, this returns an empty list and every combination gets
		// placeholders.
		List<SalaryDetailDataItemValue> shdivs = this.getShortSessionDataForReports(valueObjectIds);
		LOG.info("Value results  Size is " + shdivs.size());
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<SalaryDetailDataItemValue>>>>>> hrsLeavesMap = generateSalaryDataItemValueMap(new ArrayList<SalaryDetailDataItemValue>(shdivs));
		for (DimensionInterface[] dimCombo : dimensionCombinations) {
			Entity e = (Entity) dimCombo[0];
			DepartmentCode dc = (DepartmentCode) dimCombo[1];
			JobCode jc = (JobCode) dimCombo[2];
			PayType pt = (PayType) dimCombo[3];
			// The fifth element is cast to DataType here, so each combination must carry a
			// DataType in slot 4.
			DataType dt = (DataType) dimCombo[4];

			List<SalaryDetailDataItemValue> gldi = null;

			// Each level is checked for null before the next lookup. A combination that is missing
			// at any level falls through to the placeholder branch instead of throwing.
			if (hrsLeavesMap.get(e) != null && hrsLeavesMap.get(e).get(dc) != null && hrsLeavesMap.get(e).get(dc).get(jc) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(dt) != null) {
				gldi = hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(dt);
			} else {
				gldi = null;
			}

			// A combination with no stored values gets twelve unsaved placeholder values. They run
			// from the data set's start period and advance one month at a time, so callers always
			// see twelve periods for it. The data type on these placeholders comes from the data
			// set's type, not from the combination's fifth element.
			if (gldi == null) {
				// dataSet must be non-null, because its start period seeds the twelve months.
				Date currentMonthDate = dataSet.getStartPeriodValue();
				for (int idx = 0; idx < 12; idx++) {

					SalaryDetailDataItemValue sphval = new SalaryDetailDataItemValue();
					sphval.setEntity(e);
					sphval.setDepartmentCode(dc);
					sphval.setJobCode(jc);
					sphval.setPayType(pt);
					sphval.setDataType(dataSet.getType());
					sphval.setPeriodValue(currentMonthDate);
					sphval.setTimeIncrement(timeIncrement);
					// Placeholders carry the given user id and the current time as audit values.
					// They are not saved here.
					sphval.setLastUpdatedBy(applicationUserId);
					sphval.setLastUpdateDate(new Date());
					currentMonthDate = DateUtil.nextMonth(currentMonthDate);
					retList.add(sphval);

				}
			} else {
				// Stored values are returned as loaded, and no placeholders are added for months
				// they do not cover.
				retList.addAll(gldi);
			}
		}
		return retList;
	}

	/**
	 * Loads full leaf items at MONTH granularity only to test whether any exist.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean hasPreDefined(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, boolean checkGroup) {
		List<DimensionInterface> financialSetList = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);

		List<SalaryDetailDataItem> dataItems = this.getData(DimensionInterfaceUtil.convert(financialSetList, FinancialSet.class), DimensionInterfaceUtil.convert(entitiesList, Entity.class), departmentsList, jobCodeList, payTypeList, MeasureUnit.MONTH);
		// Any matching detail item for the given dimensions counts as predefined data.
		if (dataItems != null && !dataItems.isEmpty()) {
			dataItems = null;
			return true;
		}
		return false;
	}

	/**
	 * Unlike deleteSalaryWithOutHours, this deletes employee-salaries items too and flushes the
	 * session at once. It also clears the tracking caches instead of rolling the long session
	 * back.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void deleteSalaryWithOutHoursForCalculations(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
		List<SalaryDetailDataItem> retList = new ArrayList<SalaryDetailDataItem>();

		if (!isFilterable(dimensionCombinations)) {
			return ;
		}
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();

		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
			DimensionInterface payCode = dimensionCombination[3];
			payTypeSet.add(payCode);

		}

		List<DimensionInterface> entities = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> departments = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>(payTypeSet);

		// Deletion goes ahead only when every collected dimension list is filterable. Otherwise
		// nothing is removed.
		if (!isFilterable(entities)) {
			return ;
		}
		
		if (!isFilterable(departments) || !isFilterable(jobCodes) 
				|| !isFilterable(payTypeLeaves)) {
			return ;
		}

		List<Long> objIds = getSalaryObjectIdsWithOutHrs(entities, departments, jobCodes, payTypeLeaves, finSetList, timeIncrement);
		// Items are reloaded by id so that their values are available to the delete.
		List<SalaryDetailDataItem> dataItems = getSalaryDataItemsByObjectId(timeIncrement, objIds);
		// The tracking caches are cleared on both success and failure, so a failed delete does not
		// leave stale entries. The Hibernate error is then rethrown through
		// AllianceExceptionHelper.
		try {
			delete((List) dataItems, null);
			getSession().flush();
			clearTrackingCaches();
		} catch (HibernateException e) {
			clearTrackingCaches();
			AllianceExceptionHelper.logAndThrowAllianceException(e);
		}
	}

	/**
	 * The user id is stamped onto the item values as the last updater. Everything else is stored
	 * as in store(Persistable).
	 */
	@Override
	public void saveOrUpdateWithUserId(List<SalaryDataItem> list,
			Long applicationUserId) {
		for (SalaryDataItem salaryDataItem : list) {
			saveOrUpdate(salaryDataItem, applicationUserId);
		}
		
	}

	private void saveOrUpdate(SalaryDataItem salaryDataItem, Long applicationUserId) {
		store(salaryDataItem, applicationUserId);
		
	}

	/**
	 * Wage-rate detail items without hours are logged and skipped entirely, so their wages,
	 * differentials and raises are not stored either.
	 */
	private void store(SalaryDataItem sdi, Long applicationUserId) {
		if (sdi instanceof SalaryDetailDataItem) {
			// Wage-rate leaves must have hours to be stored. Those without hours are logged and
			// dropped.
			if (sdi.isWageRate()) {
				if (sdi.getHours() == null) {
					LOG.warn("There was a SalaryDetailDataItem that did not have hours. This item was not saved! " + sdi.getKey());
					return;
				}
			}


			// The item is added to the tracking cache before the session save.
			addToTrackingCache((SalaryDetailDataItem) sdi);
			SalaryDetailDataItem sddi = (SalaryDetailDataItem) sdi;
			
			// Detail items whose budget is a data set are not saved themselves, but their values
			// are still saved below.
			if (!sddi.getBudget().isDataSet()) {
				getSession().saveOrUpdate(sdi);
			}
			saveItemValues(sddi, applicationUserId);

		}

		// NullWageRateDataItem marks the absence of wages, so it is never passed to the wage-rate
		// DAO.
		if (sdi.getWages() != null && !(sdi.getWages() instanceof NullWageRateDataItem)) // check to make sure we have wages and they're not null
		{
			getStaffingWageRateDAO().store(sdi.getWages()); // always store the standard wages themselves
		}

		if (sdi.getPayTypeDifferential() != null) {

			// A wrapper is stored through its child, and only when the child has values. An empty
			// child differential is not persisted.
			if (sdi.getPayTypeDifferential() instanceof StaffingPayTypeDifferentialWrapper) {
				StaffingPayTypeDifferentialWrapper wrapper = (StaffingPayTypeDifferentialWrapper) sdi.getPayTypeDifferential();
				if (!wrapper.getChildDifferential().getPayTypeDifferentialValues().isEmpty()) {
					LOG.info("Store StaffingPayTypeDifferentialWrapper: " + wrapper.getChildDifferential().getKey());

					// Only the child differential is stored; the wrapper itself is not.
					getStaffingPayTypeDifferentialsDAO().store(wrapper.getChildDifferential());
				}
			} else {
				getStaffingPayTypeDifferentialsDAO().store(sdi.getPayTypeDifferential());
			}
		}

		if (sdi instanceof SalaryJobCodeDataItem) { // job code items also carry raises and documentation
			// Each raise in the map is stored on its own, keyed by raise code.
			Map<RaiseCode, AbstractStaffingRaiseDataItem> raisesMap = sdi.getRaisesMap();
			if (raisesMap != null && !raisesMap.isEmpty()) {
				Set<RaiseCode> raiseCodes = raisesMap.keySet();
				for (RaiseCode raiseCode : raiseCodes) {
					AbstractStaffingRaiseDataItem raiseDataItem = raisesMap.get(raiseCode);

					// A wrapped raise is stored through the pay-type-differential DAO, and only
					// when the child raise has values. Unwrapped raises go to the raise DAO.
					if (raiseDataItem instanceof StaffingRaiseDataItemWrapper) {
						StaffingRaiseDataItemWrapper wrapper = (StaffingRaiseDataItemWrapper) raiseDataItem;
						if (!wrapper.getChildRaise().getStaffingRaiseDataItemValue().isEmpty()) {
							LOG.info("Store StaffingRaiseDataItemWrapper: " + wrapper.getChildRaise().getKey());

							getStaffingPayTypeDifferentialsDAO().store(wrapper.getChildRaise());
						}
					} else {
						getStaffingRaiseDAO().store(raiseDataItem);
					}
				}
			}

			// Only the first documentation element is stored.
			if (sdi.getDataItemDocumenation() != null && !sdi.getDataItemDocumenation().isEmpty()) {
				super.store((Persistable) sdi.getDataItemDocumenation().iterator().next());
			}
		}
	}

	private void saveItemValues(SalaryDetailDataItem item,
			Long applicationUserId) {
		// Audit fields are stamped before each value is saved. If no user id is passed, the user
		// id from the long session is used.
		if (item.getSalaryDetailDataItemValues() != null) {
			if (applicationUserId != null) {
				updateAuditable(item.getSalaryDetailDataItemValues(), applicationUserId);
			} else {
				updateAuditable(item.getSalaryDetailDataItemValues(), LongSessionUtil.getApplicationUserId());
			}
			for (SalaryDetailDataItemValue salaryDetailDataItemValue : item.getSalaryDetailDataItemValues()) {
				getHibernateTemplate().saveOrUpdate(salaryDetailDataItemValue);
			}
		}
	}

	/**
	 * Fills resultDepts and resultJobs with the given codes and their parent groups, narrowed to
	 * the process hierarchy when one is set. The list returned by getAllUnsecuredParentCodeGroups
	 * must be mutable, because the codes are appended to it.
	 */
	@SuppressWarnings({ "unchecked" })
	private void retrieveParentsForHQLCondition(List departments, List jobCodes, List resultDepts, List resultJobs, BudgetProcess budgetProcess) {
		List deptGrps = getCodeGroupDAO().getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT, DimensionInterfaceUtil.convert(departments, DimensionBaseObject.class));
		// Both lists combine the parent groups with the original codes. The result lists must be
		// mutable, because matches are appended to them.
		deptGrps.addAll(departments);
		
		List jobGrps = getCodeGroupDAO().getAllUnsecuredParentCodeGroups(DimensionsEnum.JOB_CODE, DimensionInterfaceUtil.convert(jobCodes, DimensionBaseObject.class));
		jobGrps.addAll(jobCodes);
		
		// Without a budget process, every parent group plus the given codes is used unfiltered,
		// and an error is logged. With a hierarchy, the candidates are narrowed to those the
		// Builder reports as available.
		if (budgetProcess == null) {
			resultDepts.addAll(deptGrps);
			resultJobs.addAll(jobGrps);
			LOG.error("Budget Process is null. This may cause data can't sync w/ other panel.");
		} else {
			// The list constructor of Builder is used here. Its available lists are the given
			// codes plus the process's groups, with no parents resolved.
			Builder builder = new Builder(budgetProcess, departments, jobCodes);
			if (budgetProcess.getDepartmentHierarchy() == null) {
				resultDepts.addAll(deptGrps);
			} else {
				// With a department hierarchy, only parents that also appear in the Builder list
				// are kept. That list, from the list constructor, holds the given codes plus the
				// groups DimensionInterfaceUtil returns for the process's departments. Parent
				// groups outside those are dropped.
				resultDepts.addAll(ListUtils.intersection(deptGrps, builder.getDeptAvailableList()));
			}
	
			if (budgetProcess.getJobCodeHierarchy() == null) {
				resultJobs.addAll(jobGrps);
			} else {
				// Job codes are narrowed the same way, against the job code groups of the process.
				resultJobs.addAll(ListUtils.intersection(jobGrps, builder.getJobAvailableList()));
			}
			builder = null;
		}
		deptGrps = null;
		jobGrps = null;
	}

	@Override
	public void rollUpSalaryDataToGL(FinancialSet fs, List<Entity> entities,List<DepartmentCode> departments, Date startDate, Date endDate) {
		Map<DimensionsEnum, List<DimensionInterface>> targetDimMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		targetDimMap.put(DimensionsEnum.ENTITY, (List<DimensionInterface>) (List) entities);
		targetDimMap.put(DimensionsEnum.DEPARTMENT, (List<DimensionInterface>) (List) departments);
		// Every job code and pay type is rolled up for the given entities and departments, at
		// monthly granularity.
		rollUpJobCodeSalariesToGL(fs, targetDimMap, MeasureUnit.MONTH, startDate, endDate, "-1", "-1");
	}


	@Override
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
		// The LightWeightDataItem variant is not supported and always throws.
		throw new UnsupportedOperationException();
	}

	
	
	@Override
	public List<SalaryDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {

		// The null argument selects the sessionId overload, since null cannot be a boolean.
		List<SalaryDataItem> retList = getDataByDataSet(finSetList, dimensionCombinations, timeIncrement, null);
		
		if (assembleThresholds) { // if we have a request to assemble the thresholds into the data items then do so after we have the data from the database
			// Thresholds are merged in only after the data has been loaded from the database.
			assembleJobCodeThresholdsIntoDataItemsForGlobal(dimensionCombinations, timeIncrement, retList, DomainType.SALARY, getThresholdItemDAO());
		}
		return retList;
	}

	
	private List<SalaryDetailDataItem> getSalaryLeavesForSingleJob(Entity entity, DepartmentCode departmentCode, DimensionInterface jobCode, Budget budget, DimensionInterface payType,
			MeasureUnit timeIncrement) {
		List<Entity> entities = new ArrayList<Entity>();
		entities.add(entity);
		List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
		departments.add(departmentCode);
		List<FinancialSet> financialSets = new ArrayList<FinancialSet>();
		financialSets.add(budget);
		
		List<DimensionInterface> jobCodes;
		// A group job code or pay type is expanded to all of its leaves. Leaf salary data exists
		// only at leaf level. A null pay type is passed on as a single-element list.
		if (jobCode.isGroup()) {
			jobCodes = DimensionInterfaceUtil.extractAllLeaves(jobCode);
		} else {
			jobCodes = DimensionUtil.getList(jobCode);
		}
		
		List<DimensionInterface> payTypes;
		if (payType != null && payType.isGroup()) {
			payTypes = DimensionInterfaceUtil.extractAllLeaves(payType);
		} else {
			payTypes = DimensionUtil.getList(payType);
		}
		
		return getLeafSalaryData(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodes, (List<PayType>) (List) payTypes, timeIncrement);
	}
	
	@Override
	protected Map<ThresholdMeasureEnum, AbstractQuantity> lookupBaselineDataByDataSet(FinancialSet baseLineDataSet, Entity entity, DepartmentCode departmentCode, DimensionInterface jobCode,
			MeasureUnit month) {
		Map<ThresholdMeasureEnum, AbstractQuantity> retMap = new HashMap<ThresholdMeasureEnum, AbstractQuantity>();

		// Only the budget salaries total is looked up. The month is always MeasureUnit.MONTH,
		// whatever argument is passed.
		AbstractQuantity aq = lookupThresholdBaselineDataByDataSet(baseLineDataSet, entity, departmentCode, jobCode, ThresholdMeasureEnum.BUD_SALARIES_TOTAL, MeasureUnit.MONTH);
		retMap.put(ThresholdMeasureEnum.BUD_SALARIES_TOTAL, aq);

		return retMap;
	}


    /**
     * Attaches job code thresholds to each data item by entity, department, job code, data set and
     * measure. It then fills baseline totals for the thresholds that were found.
     */
    private void assembleThresholdsIntoDataItems(List<FinancialSet> dataSetList,
                                                 List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, List<AbstractDataItem> gldis) {
        List<JobCodeThresholdItem> glts = getThresholdItemDAO().getThresholdItems(dataSetList, dimensionCombinations,
                timeIncrement);
        // Thresholds are indexed by entity, department, job code, data set and measure so each
        // data item can find its own set in one walk.
        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap = generateThresholdItemMap(
                glts, JobCodeThresholdItem.class, DimensionsEnum.JOB_CODE);
        List<JobCodeThresholdItem> assembledThresholds = new ArrayList<JobCodeThresholdItem>();
        for (AbstractDataItem gldi : gldis) {
            Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = navigateFrom5LevelMap(
                    gltMap, gldi, DimensionsEnum.JOB_CODE);
            // Items with no matching thresholds get a null map set on them.
            gldi.setThresholdsMap(map);
            if (map != null) {
                for (ThresholdMeasureEnum tenum : map.keySet()) {
                    assembledThresholds.add((JobCodeThresholdItem) map.get(tenum));
                }
            }
        }
        populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, DimensionsEnum.JOB_CODE);
    }

    /**
     * Sets leaf thresholds on the retrieved items. It returns one synthetic job group item for
     * each group threshold that has at least one leaf item under it, and only those synthetic
     * items are returned.
     */
    private List<SalaryDataItem> assembleThresholdsIntoDataItems(List<SalaryDataItem> retrievedItemList,
                                                                 List<FinancialSet> dataSets, List<DimensionInterface> entities,
                                                                 List<DimensionInterface> departments, List<DimensionInterface> accounts) {

        List<SalaryDataItem> result = new ArrayList<SalaryDataItem>();
        List<DimensionInterface> codesAndGroups = new ArrayList<DimensionInterface>();
        // Thresholds are requested for both the groups and the leaves of the given job codes, so
        // that group thresholds can be matched below.
        List<DimensionInterface> groups = DimensionInterfaceUtil.extractAllGroupNodes(accounts);
        List<DimensionInterface> codes = DimensionInterfaceUtil.extractAllLeaves(accounts);
        codesAndGroups.addAll(groups);
        codesAndGroups.addAll(codes);

        Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
        dimsMap.put(DimensionsEnum.ENTITY, entities);
        dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
        dimsMap.put(DimensionsEnum.JOB_CODE, codesAndGroups);

        List<JobCodeThresholdItem> thresholdItems = getThresholdItemDAO().getThresholdItems(dataSets, dimsMap,
                MeasureUnit.MONTH);
        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, SalaryDataItem>>>> gldMap = generateDataItemMap(
                retrievedItemList, DimensionsEnum.JOB_CODE);

        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap = generateThresholdItemMap(
                thresholdItems, JobCodeThresholdItem.class, DimensionsEnum.JOB_CODE);
        List<JobCodeThresholdItem> assembledThresholds = new ArrayList<JobCodeThresholdItem>();

        // populate leaves
        populateThresholdsForLeafLevelItems(retrievedItemList, gltMap, assembledThresholds, DomainType.SALARY);

        // Keyed by array identity, since Java arrays do not override equals or hashCode; a freshly
        // built key array never matches an earlier one, so a lookup here finds nothing and each
        // group threshold gets its own synthetic item.
        Map<List<DimensionInterface>, SyntheticSalaryJobGroupDataItem> synthMap = new HashMap<List<DimensionInterface>, SyntheticSalaryJobGroupDataItem>();

        // as you go through group thresholds check to see if we have leaves that fall under it
        for (JobCodeThresholdItem item : thresholdItems) {

            // Only group thresholds whose group allows viewing all descendants get a synthetic
            // item; leaf thresholds were handled above.
            if (item.getJob().isGroup() && item.getJobCodeGroup().canViewAllDecendents()) {
                // synthetic gl group is 4 keys wide
                List<AbstractDataItem> syntheticGroupDataItemChildren = new ArrayList<AbstractDataItem>();
                AbstractDataItem glChild;
                DimensionInterface[] keyArray = new DimensionInterface[4];
                // collect every leaf of the group that has a data item
                for (DimensionInterface di : item.getJob().getLastDescendents()) {
                    // A fresh key array per leaf keeps earlier lookups unaffected.
                    keyArray = new DimensionInterface[4];
                    keyArray[0] = item.getEntity();
                    keyArray[1] = item.getDepartmentCode();
                    keyArray[2] = di;
                    keyArray[3] = item.getDataSet();

                    glChild = navigateItemFrom4LevelMap(gldMap, keyArray);
                    if (glChild != null) {
                        syntheticGroupDataItemChildren.add(glChild);
                    }
                }
                // A group none of whose leaves has a retrieved data item yields no synthetic item
                // and its threshold is left out of the baseline totals.
                if (syntheticGroupDataItemChildren.size() > 0) {
                    // create the synthetic gl group item
                    keyArray = new DimensionInterface[4];
                    keyArray[0] = item.getEntity();
                    keyArray[1] = item.getDepartmentCode();
                    keyArray[2] = item.getJob();
                    keyArray[3] = item.getDataSet();
                    // Arrays.asList wraps the array in a List whose equals and hashCode compare
                    // elements. So a later threshold for the same entity, department, job group
                    // and data set finds the item created earlier and adds its measure to it.
                    SyntheticSalaryJobGroupDataItem synthGroupItem = synthMap.get(Arrays.asList(keyArray));
                    // don't create one if one had been created before for this entity, dept, group combination
                    if (synthGroupItem == null) {
                        synthGroupItem = new SyntheticSalaryJobGroupDataItem(item.getJobCodeGroup(),
                                (List) syntheticGroupDataItemChildren);
                        synthMap.put(Arrays.asList(keyArray), synthGroupItem);
                        result.add(synthGroupItem);
                    }
                    // Thresholds are keyed by measure, so a second threshold of the same measure
                    // for the same item replaces the first.
                    synthGroupItem.getThresholdsMap().put(item.getThresholdMeasureEnum(), item);
                    assembledThresholds.add(item);
                }
            }
        }

        populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, DimensionsEnum.JOB_CODE);

        return result;
    }

    @Override
    public AbstractQuantity lookupThresholdBaselineDataByDataSet(FinancialSet fs, DimensionInterface entity,
                                                                 DimensionInterface department, DimensionInterface jobCode, ThresholdMeasureEnum tenum,
                                                                 MeasureUnit timeIncrement) {

        List<DimensionInterface> es = new ArrayList<DimensionInterface>();
        es.add(entity);
        List<DimensionInterface> dcs = new ArrayList<DimensionInterface>();
        dcs.add(department);
        List<DimensionInterface> jcs = new ArrayList<DimensionInterface>();
        jcs.add(jobCode);

        // Runs on the current session, unlike the count queries, which open a new one.
        Session session = getSession();
        DataType dt = fs.getType();
        StringBuffer sb = new StringBuffer();
        List<DimensionInterface> entityLeaves = null;
        List<DimensionInterface> deptLeaves = null;
        List<DimensionInterface> jobCodeLeaves = null;
        // Group dimensions are expanded to their leaves without security filtering, because the
        // stored values sit only at leaf level and the baseline must count every leaf under the
        // group.
        if (entity.isGroup()) {
            entityLeaves = ((CodeGroup) entity).getUnSecuredLastDescendents();
        } else {
            entityLeaves = new ArrayList<DimensionInterface>(es);
        }

        if (department.isGroup()) {
            deptLeaves = ((CodeGroup) department).getUnSecuredLastDescendents();
        } else {
            deptLeaves = new ArrayList<DimensionInterface>(dcs);
        }

        if (jobCode.isGroup()) {
            jobCodeLeaves = ((CodeGroup) jobCode).getUnSecuredLastDescendents();
        } else {
            jobCodeLeaves = new ArrayList<DimensionInterface>(jcs);
        }

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String entitiesInStatement = " entity_id IN (:entity_ids) ";
        // Long ID lists are split into several IN clauses, and their parameter names and values
        // are collected in resultParamMap to be bound below.
        String entitiesHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entityLeaves), entitiesInStatement, resultParamMap);

        String deptsInStatement = " department_id IN (:dept_ids) ";
        String deptsHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) deptLeaves), deptsInStatement, resultParamMap);

        String jobCodesInStatement = " job_code_id IN (:job_code_ids) ";
        String jobCodesHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodeLeaves), jobCodesInStatement, resultParamMap);

        // Each IN clause is always appended, so every leaf list must hold at least one id. The sum
        // covers every leaf combination over the data set's start and end period.
        sb.append(" select sum(total_salary) from staff_expense_data_item_value shdiv ");
        sb.append(" where  ");
        sb.append(entitiesHQL);
        sb.append(" and ");
        sb.append(deptsHQL);
        sb.append(" and ");
        sb.append(jobCodesHQL);
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and time_increment = :time_increment ");
        sb.append(" and period_value between :start_period_value  and :end_period_value ");

        SQLQuery query = session.createSQLQuery(sb.toString());
        query.setLong("data_type_id", dt.getObjectId());
        // Fixed time increment code for the stored values, whatever timeIncrement is passed in.
        query.setLong("time_increment", MeasureUnit.MONTH.getId());
        query.setDate("start_period_value", fs.getStartPeriodValue());
        query.setDate("end_period_value", fs.getEndPeriodValue());
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }

        BigDecimal retVal = (BigDecimal) query.uniqueResult();
        // sum() over no matching rows returns null, which becomes an empty money quantity rather
        // than zero.
        if (retVal == null) {
            return MoneyQuantity.create(null, SpreadPrecision.instance().getCurrencyPrecision());
        } else {
            return MoneyQuantity.create(retVal.doubleValue(), SpreadPrecision.instance().getCurrencyPrecision());
        }

    }

    /**
     * Rolls salary data up to GL through the stored procedure, in the caller's session.
     * Departments are passed as given here, while rollUpJobCodeSalariesToGL reduces them to leaves
     * first.
     */
    @Override
    public void rollUpSalaryDataToGLForCalcBudget(FinancialSet fs, BudgetProcess budgetProcess,
                                                  List<Entity> entities, List<DepartmentCode> departments, Date startDate, Date endDate,
                                                  String applicationUserName) {

        List<Long> entityIds = extractObjectIds(entities);
        List<Long> departmentIds = extractObjectIds(departments);
        // fs must be a PersistentBudget. The procedure takes its id and the id of its type.
        PersistentBudget dataSet = (PersistentBudget) fs;

        String procedure = "SALARY_DATA_UTILS.rollup_salary_data_to_gl";

        List<Object> params = new ArrayList<Object>();
        params.add(dataSet.getObjectId());
        params.add(dataSet.getType().getObjectId());
        params.add(budgetProcess.getObjectId());
        params.add(new java.sql.Date(startDate.getTime()));
        params.add(new java.sql.Date(endDate.getTime()));
        params.add(applicationUserName);
        // The two trailing "-1" values are passed to the procedure as strings, in the positions it
        // expects after the user name.
        params.add("-1");
        params.add("-1");

        // Entity and department ids go through temp tables rather than parameters, so the
        // parameter list holds only scalar values.
        rollUpSalaryDataToGLProcedureForCalcBudget(procedure, params, entityIds, departmentIds);
    }

    private void rollUpSalaryDataToGLProcedureForCalcBudget(String procedure, List<Object> params,
                                                            List<Long> entityIds, List<Long> departmentIds) {

        String errorMessage = "";
        Long errorCode = 0L;
        Long retCount = 0L;

        CallableStatement callableStatement = null;
        Session session = getSession();
        try {

            Connection conn = session.connection();
            // populate entities
            HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
            // populate depts
            HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");

            callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
            LOG.info("---------------" + procedure + "  Start--------------------------");
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);

            // The procedure takes its inputs first and then three out parameters in this order:
            // record count, error code, error message; the indexes here must match the size + 3
            // passed to createCallableStatement.
            callableStatement.registerOutParameter(params.size() + 1, Types.BIGINT);
            callableStatement.registerOutParameter(params.size() + 2, Types.BIGINT);
            callableStatement.registerOutParameter(params.size() + 3, Types.VARCHAR);

            long startTime = System.currentTimeMillis();
            callableStatement.executeUpdate();
            long endTime = System.currentTimeMillis();

            LOG.info("Total Time is " + (endTime - startTime));

            retCount = callableStatement.getLong(params.size() + 1);
            errorCode = callableStatement.getLong(params.size() + 2);
            errorMessage = callableStatement.getString(params.size() + 3);

            LOG.info("---------------Total Records Calculated = " + retCount);
            LOG.info("---------------" + procedure + "  End --------------------------");
            callableStatement.clearParameters();
        } catch (Exception e) {
            // Any failure, including in the temp table inserts, is rethrown as
            // DataSetProcessException; the session is the caller's, so no rollback happens here.
            LOG.error("rollUpSalaryDataToGLProcedure failed :" + e.getMessage(), e);
            throw new DataSetProcessException("rollUpSalaryDataToGLProcedure failed:" + procedure, e);
        } finally {
            try {
                // If createCallableStatement was never reached, callableStatement is still null
                // here and the resulting exception is swallowed by the empty catch.
                callableStatement.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void rollUpSalaryDataToGL(FinancialSet budgetScenario, BudgetProcess budgetProcess,
                                     List<Entity> entities, List<DepartmentCode> departments, Date startDate, Date endDate,
                                     boolean sessionDirtyCheck) {

        boolean performRollup = false;

        // The user name is read before the dirty check and passed to the procedure as the
        // application user.
        String applicationUserName = com.renmevel.security.SecurityManager.getInstance().getUsername();

        // Without the dirty check the rollup always runs; with it, the rollup runs only when the
        // session holds unflushed changes.
        if (!sessionDirtyCheck || (sessionDirtyCheck && getSession().isDirty())) {
            performRollup = true;
        }

        if (performRollup) {
            // Flush first so the stored procedure, which reads the tables directly, sees changes
            // still pending in this Hibernate session.
            getSession().flush();

            rollUpSalaryDataToGLForCalcBudget(budgetScenario, budgetProcess, entities, departments, startDate, endDate,
                    applicationUserName);

        }
    }

    @Override
    public Long calculateBySQL(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                               List<FinancialSet> referenceDataSets, Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
                               MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId, SQLCalcType sqlCalcType,
                               Map<String, Object> valueMap) {

        long ret = 0;

        // Calc types other than the three below return 0 and run nothing.
        switch (sqlCalcType) {
            // Each calculation first updates job code salaries and then rolls them up to GL with
            // its own calc type; the returned count comes from the calculation step only.
            case STAFF_SAL_RECALC:
                ret = reCalculateSalaries(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId);
                rollUpJobCodeSalariesToGL(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId,
                        SQLCalcType.STAFF_SAL_RECALC.getCalcType());
                break;
            case STAFF_SAL_ADJUST:
                ret = adjustSalaries(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId, valueMap);
                rollUpJobCodeSalariesToGL(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId,
                        SQLCalcType.STAFF_SAL_ADJUST.getCalcType());
                break;
            case STAFF_SAL_CALC_HR_WAGE_RT:
                ret = calculateSalaryFromHoursAndWageRates(srcFinSet, targetDimMap, timeIncrement, startDate, endDate,
                        sessionId);
                rollUpJobCodeSalariesToGL(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId,
                        SQLCalcType.STAFF_SAL_CALC_HR_WAGE_RT.getCalcType());
                break;
            default:
                break;

        }
        return ret;
    }


    @Override
    public Long calculateBySQLFromHistorical(FinancialSet srcFinSet,
                                             Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                                             List<FinancialSet> referenceDataSets,
                                             Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap, MeasureUnit timeIncrement, Date targetStartDate,
                                             Date targetEndDate, Date sourceStartDate, Date sourceEndDate, String sessionId,
                                             SQLCalcType sqlCalcType, Map<String, Object> valueMap) {

        throw new UnsupportedOperationException();
    }

    /**
     * Calculates job code salaries from hours and wage rates for the selection through a stored
     * procedure. The current budget process supplies the process id and must not be null.
     */
    private Long calculateSalaryFromHoursAndWageRates(FinancialSet srcFinSet,
                                                      Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement, Date startDate,
                                                      Date endDate, String sessionId) {
        Long retCount = 0L;
        String errorMessage = "";
        Long errorCode = 0L;

        // srcFinSet must be a PersistentBudget for this cast.
        PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
        List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypes = targetDimMap.get(DimensionsEnum.PAY_TYPE);

        // All four dimensions must carry usable filters; the procedure relies on each temp table
        // being filled.
        if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypes)) {
            throw new IllegalArgumentException(
                    " Valid Entities, Departments, JobCodes, Pay Types  Need to be passed in ");
        }

        // Departments, job codes and pay types are reduced to their leaves before their IDs are
        // taken, while entities are passed as given.
        List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
        List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
        List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

        List<Long> entityIds = extractObjectIds(entities);
        List<Long> departmentIds = extractObjectIds(departmentLeaves);
        List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
        List<Long> payTypeIds = extractObjectIds(payTypeLeaves);

        BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();

        String procedure = "STAFFING_CALC_UTILS.calculate_job_code_salaries";

        List<Object> params = new ArrayList<Object>();
        params.add(budgetScenario.getObjectId());
        params.add(budgetScenario.getType().getObjectId());
        // The procedure receives the constant 1L and the wage rate forecast ID here, in front of
        // the date range.
        params.add(1L);
        params.add(Forecast.WAGE_RATE.getId());
        params.add(new java.sql.Date(startDate.getTime()));
        params.add(new java.sql.Date(endDate.getTime()));
        params.add(bp.getObjectId());
        params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
        params.add(sessionId);

        return processCalculateSalaryProcedure(entityIds, departmentIds, jobCodeIds, payTypeIds, procedure, params);
    }

    /**
     * Fills the temp tables, runs the procedure and commits, all in a new session. A null pay type
     * id list skips the pay type temp table. The entity, department and job code tables are always
     * filled.
     */
    private Long processCalculateSalaryProcedure(List<Long> entityIds, List<Long> departmentIds,
                                                 List<Long> jobCodeIds, List<Long> payTypeIds, String procedure, List<Object> params) {
        Long retCount = 0L;
        Session session = null;
        Long errorCode = 0l;
        CallableStatement callableStatement = null;
        long recordCount = 0;
        String errorMessage = "";
        try {

            // Runs in a new session with its own transaction, so the calculation commits or rolls
            // back on its own, apart from the caller's session.
            session = getNewSession();
            session.beginTransaction();

            Connection conn = session.connection();
            // populate entities
            HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
            // populate depts
            HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
            // populate job codes
            HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");

            // populate pay types

            if (isFilterable(payTypeIds)) {
                HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");
            }
            callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
            LOG.info("---------------" + procedure + "  Start --------------------------");
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);

            // Out parameters follow the inputs in the order count, error code, error message,
            // which is why the statement is sized params.size() + 3.
            callableStatement.registerOutParameter(params.size() + 1, Types.BIGINT);
            callableStatement.registerOutParameter(params.size() + 2, Types.BIGINT);
            callableStatement.registerOutParameter(params.size() + 3, Types.VARCHAR);

            callableStatement.executeUpdate();

            // The error code and message are read back but are not checked; only the record count
            // is returned.
            retCount = callableStatement.getLong(params.size() + 1);
            errorCode = callableStatement.getLong(params.size() + 2);
            errorMessage = callableStatement.getString(params.size() + 3);

            LOG.info("---------------Total Records Calculated = " + retCount);
            LOG.info("---------------" + procedure + "  End --------------------------");
            callableStatement.clearParameters();

            // Commits the temp-table inserts and the procedure's work in this session's
            // transaction.
            session.getTransaction().commit();
        } catch (Exception e) {
            // If getNewSession itself failed, session is still null here and this call throws in
            // place of the wrapped exception.
            session.getTransaction().rollback();
            LOG.error(procedure + " failed :" + e.getMessage(), e);
            throw new DataSetProcessException(procedure + " failed:" + procedure, e);
        } finally {
            try {
                if (callableStatement != null) {
                    callableStatement.close();
                }
                if (session != null) {
                    session.close();
                }
            } catch (Exception e) {
            }
        }

        return retCount;
    }
	
	/**
	 * method to recalculate the job code level salary data for the selection
	 */
	private Long reCalculateSalaries(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId) {
		
		Long retCount = 0L;
		String errorMessage = "";
		Long recordCount = 0L;
		
		PersistentBudget budgetScenario = (PersistentBudget)srcFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
		
		
		// Entities, departments and job codes are required. Pay types play no part on this path,
		// and null is passed for them.
		if(isFilterable(entities) && isFilterable(departments) && isFilterable(jobCodes)) {
			//now break down departments and jobcodes to leaf nodes
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
			
			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			
			
			
			//get the current budget process
			BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
			
			 // Parameter order must match the procedure signature: scenario id, data type id, time
			 // increment, forecast id, start date, end date, budget process id, user name, session
			 // id.
			 String procedure = "STAFFING_CALC_UTILS.calculate_job_code_salaries";
			 
			 List<Object> params = new ArrayList<Object>();
			 
			 params.add(budgetScenario.getObjectId());
			 params.add(budgetScenario.getType().getObjectId());
			 // The time increment argument is ignored here; 2 is always passed regardless of the
			 // MeasureUnit given.
			 params.add((long) MeasureUnit.MONTH.getId()); // monthly time increment
			 params.add(Forecast.WAGE_RATE.getId());
			 params.add( new java.sql.Date(startDate.getTime()));
			 params.add(new java.sql.Date(endDate.getTime()));
			 
			 params.add(bp.getObjectId());
			 params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			 params.add(sessionId);
			 
			 // Null pay type ids make processCalculateSalaryProcedure skip the pay type temp
			 // table.
			 return processCalculateSalaryProcedure(entityIds, departmentIds, jobCodeIds, null, procedure, params);
		}else{
			throw new IllegalArgumentException(" Valid Entities, Departments, JobCodes Need to be passed in ");
		}    
	}
	
	/**
	 * method to perform the procedure call for Adjust Salaries
	 */
	private Long adjustSalaries(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId, Map<String,Object> valueMap) {
		
		Long retCount = 0L;
		String errorMessage = "";
		Long recordCount = 0L;
	
		//get the user entered start and end month and pct change
		Date adjustStartDate = (Date)valueMap.get("startMonth");
		Date adjustEndDate = (Date)valueMap.get("endMonth");
		// valueMap must hold Date values under startMonth and endMonth, or the getTime calls below
		// throw. percentageChange is passed to the procedure as it is, null included.
		Double pctChange = (Double)valueMap.get("percentageChange");
		
		
		PersistentBudget budgetScenario = (PersistentBudget)srcFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
		
		
		if(isFilterable(entities) && isFilterable(departments) && isFilterable(jobCodes)) {
			//now break down departments and jobcodes to leaf nodes
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
			
			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			
			
			
			//get the current budget process
			BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
			
			 // Parameter order must match the procedure signature; note there is no time increment
			 // or forecast id here, unlike the recalculation call, and the adjustment window and
			 // percentage sit between the budget process id and the user name.
			 String procedure = "STAFFING_CALC_UTILS.adjust_job_code_salaries";
			 
			 List<Object> params = new ArrayList<Object>();
			 
			 params.add(budgetScenario.getObjectId());
			 params.add(budgetScenario.getType().getObjectId());
			
			 params.add( new java.sql.Date(startDate.getTime()));
			 params.add(new java.sql.Date(endDate.getTime()));
			 
			 params.add(bp.getObjectId());
			 params.add(pctChange); //pass the percentage change
			 params.add(new java.sql.Date(adjustStartDate.getTime())); //pass the adjust start date for adjustment
			 params.add(new java.sql.Date(adjustEndDate.getTime())); // pass the adjust end date for adjustment
			
			 params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			 params.add(sessionId);
			 
			 return processCalculateSalaryProcedure(entityIds, departmentIds, jobCodeIds, null, procedure, params);
		}else{
			throw new IllegalArgumentException(" Valid Entities, Departments, JobCodes, Need to be passed in ");
		}    
	}
	
	/**
	 * method for recalculate budget calculation framework - JC Level Salaries
	 */
	@Override
	public Long reCalculateSalariesCalcBudget(FinancialSet targetDataSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			MeasureUnit timeIncrement, String applicationUserName, Long logKey) {
		
		Long retCount = 0L;
		String errorMessage = "";
		Long recordCount = 0L;
		
		PersistentBudget budgetScenario = (PersistentBudget)targetDataSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> budgetProcessList = targetDimMap.get(DimensionsEnum.BUDGET_PROCESS);
		
		// The calculation range comes from the budget process, not from timeIncrement or from any
		// dates supplied by the caller.
		if (isFilterable(entities)&&isFilterable(departments)&&isFilterable(budgetProcessList)) {
			// Only the first budget process in the list is used; its start and end months define
			// the calculation range instead of caller-supplied dates.
			BudgetProcess budgetProcess = (BudgetProcess)budgetProcessList.get(0);
			//now break down departments to leaf nodes
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			
			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			
			// Same procedure as the interactive recalculation but with fewer arguments: no time
			// increment, forecast id or session id, and the log key goes in the session id
			// position at the end.
			String procedure = "STAFFING_CALC_UTILS.calculate_job_code_salaries";
			 
			List<Object> params = new ArrayList<Object>();
			 
			params.add(budgetScenario.getObjectId());
			params.add(budgetScenario.getType().getObjectId());
			params.add( new java.sql.Date(budgetProcess.getStartMonth().getTime()));
			params.add(new java.sql.Date(budgetProcess.getEndMonth().getTime()));
			params.add(budgetProcess.getObjectId());
			params.add(applicationUserName);
			params.add(logKey);
			
			return processCalculateSalaryProcedureForCalcBudget(entityIds, departmentIds, procedure, params);
		}else{
			throw new IllegalArgumentException(" Valid Entities, Departments, Budget Process Need to be passed in ");
		}    
	}
	
	
	
	/**
	 * Uses the current session rather than a new one and neither begins nor commits a transaction,
	 * so the work joins whatever transaction the caller holds and the session is left open.
	 */
	private Long processCalculateSalaryProcedureForCalcBudget(List<Long> entityIds, List<Long> departmentIds, String procedure, List<Object> params) {
		Long retCount = 0L; // i.e. number of record getting calculated;
		Session session =  null;;
		CallableStatement callableStatement=null;
		long recordCount = 0L;
	
	
	
		try {
			session = getSession();
	
			Connection conn = session.connection();
	
			//populate the entity selections in a temporary table
			HibernateQueryUtil.populateIdsInTempTable(entityIds ,conn,DimensionsEnum.ENTITY,"F");
			
			//populate the department selections in a temporary table
			HibernateQueryUtil.populateIdsInTempTable(departmentIds ,conn,DimensionsEnum.DEPARTMENT,"F");
	
			// The statement is built with params.size()+3 placeholders: the in-parameters fill
			// positions 1..params.size() in list order, and the three out-parameters follow, so
			// adding or removing a param shifts all out positions together.
			callableStatement = HibernateQueryUtil.createCallableStatement(conn,procedure, params.size()+3);
	
			LOG.info("---------------" +procedure +"  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			// out parameters: calculated count, error count, error messages
			callableStatement.registerOutParameter(params.size()+1, Types.BIGINT);
			callableStatement.registerOutParameter(params.size()+2, Types.BIGINT);
			callableStatement.registerOutParameter(params.size()+3, Types.VARCHAR);
	
	
	
			// execute the stored procedure
			callableStatement.executeUpdate();
	
			// and read the out parameter
			retCount = new Long(callableStatement.getLong(params.size()+1));
			Long errorCount = new Long (callableStatement.getLong(params.size()+2));
			String errorMessage= callableStatement.getString(params.size()+3);
	
			LOG.info("---------------" +"Total Records Calculated = "+retCount);
			LOG.info("---------------" + procedure +"  End --------------------------");
			callableStatement.clearParameters();
	
		}
		catch(Exception e) {
			LOG.error(procedure+" failed :"+e.getMessage(),e);
			throw new DataSetProcessException(procedure+" failed:"+procedure,e);
		}
		finally {
			// If the failure happened before the statement was created, close throws on null and
			// the empty catch swallows it.
			try {callableStatement.close();}catch(Exception e) {

			}

		}
		return retCount;
	}

	/**
	 * Checks whether any value row exists for the exact entity, department, job code, pay type,
	 * data type and time increment combination.
	 */
	@Override
	public boolean isSalaryDataItemExisting(FinancialSet dataSet,
			DimensionInterface[] dimensionCombination,
			MeasureUnit timeIncrement) {

		// The combination must be exactly four dimensions in the order entity, department, job
		// code, pay type; anything else is rejected with IllegalArgumentException.
		if (dimensionCombination != null
				&& dimensionCombination.length == 4
				&& dimensionCombination[0] instanceof Entity
				&& dimensionCombination[1] instanceof DepartmentCode
				&& dimensionCombination[2] instanceof JobCode
				&& dimensionCombination[3] instanceof PayType) {

			// dataSet supplies only its data type, so the count spans every period stored for that
			// type.
			DataType dtype = dataSet.getType();
			Entity ent = (Entity) dimensionCombination[0];
			DepartmentCode dep = (DepartmentCode) dimensionCombination[1];
			JobCode jc = (JobCode) dimensionCombination[2];
			PayType pt = (PayType) dimensionCombination[3];

			String resultHql = null;
			BigDecimal result = null;

			Session shortSession = null;
			try {
				// A separate session is opened so the count query does not touch the caller's
				// session; it is closed in the finally block.
				shortSession = super.getNewSession();

				StringBuffer sb = new StringBuffer();
				sb.append(" SELECT ");
				sb.append("  count(*)  ");

				sb.append(" FROM ");
				sb.append("  staff_expense_data_item_value sediv ");
				
				sb.append(" WHERE sediv.entity_id = :entity_id ");

				sb.append(" AND   sediv.department_id = :department_id  ");
				sb.append(" AND   sediv.job_code_id   = :job_code_id  ");
				sb.append(" AND   sediv.pay_type_id   = :pay_type_id  ");
				sb.append(" AND   sediv.data_type_id  = :data_type_id  ");
				sb.append(" AND   sediv.time_increment    = :timeIncrement  ");
				
				Query qry = shortSession.createSQLQuery(sb.toString());

				qry.setLong("entity_id", ent.getObjectId());
				qry.setLong("department_id", dep.getObjectId());
				qry.setLong("job_code_id", jc.getObjectId());
				qry.setLong("pay_type_id", pt.getObjectId());
				qry.setLong("data_type_id", dtype.getObjectId());
				qry.setInteger("timeIncrement", timeIncrement.getId());

				// The native count comes back as a BigDecimal; a null result is treated as no
				// rows.
				result = (BigDecimal) qry.uniqueResult();

			} catch (Exception ex) {
				AllianceExceptionHelper
				.logAndThrowAllianceException(new AllianceServerSidePagingException(
						"Could not get count from STAFF_EXPENSE_DATA_ITEM_VALUE table ",
						ex));
			} finally {
				shortSession.close();
			}

			// A null or zero count means the cell has no stored value.
			if (result != null && result.longValue() > 0L) {
				return true;
			} else {
				return false;
			}

		} else {

			throw new IllegalArgumentException(
					"Valid Dim Coordinates need to be passed in : Ent, Dep, JobCode, PayType");
		}

	}
	
	/**
	 * method to  perform procedure call for rolling up salary data to gl
	 */
	private Long rollUpJobCodeSalariesToGL(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId, String globalCalculationType) {
		
		Long retCount = 0L;
		String errorMessage = "";
		Long recordCount = 0L;
		
		PersistentBudget budgetScenario = (PersistentBudget)srcFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		
		if(isFilterable(entities) && isFilterable(departments)) {
			//now break down departments to leaf nodes
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			
			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			
			BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
			
			// Parameter order must match the procedure signature: scenario id, data type id,
			// budget process id, start date, end date, user name, session id, calculation type.
			String procedure = "SALARY_DATA_UTILS.rollup_salary_data_to_gl";
			 
			List<Object> params = new ArrayList<Object>();
			
			params.add(budgetScenario.getObjectId());
			params.add(budgetScenario.getType().getObjectId());
			params.add(bp.getObjectId());
			params.add( new java.sql.Date(startDate.getTime()));
			params.add(new java.sql.Date(endDate.getTime()));
			params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			params.add(sessionId);
			params.add(globalCalculationType);
			return processRollupToGLProcedure(entityIds, departmentIds, procedure, params);
		}else{
			throw new IllegalArgumentException(" Valid Entities, Departments Need to be passed in ");
		}    
	}
	
	private Long processRollupToGLProcedure(List<Long> entityIds, List<Long> departmentIds, String procedure, List<Object> params) {
		Long retCount = 0L; // i.e. number of record getting calculated;
		Session session =  null;;
		CallableStatement callableStatement=null;
		long recordCount = 0L;


		try {
			// Unlike the calculation path, this opens its own session and transaction, so the
			// rollup commits independently of the caller and is rolled back on any failure.
			session = getNewSession();
			session.beginTransaction();
			Connection conn = session.connection(); 

			//populate the entity selections in a temporary table
			HibernateQueryUtil.populateIdsInTempTable(entityIds ,conn,DimensionsEnum.ENTITY,"F");
			
			//populate the department selections in a temporary table
			HibernateQueryUtil.populateIdsInTempTable(departmentIds ,conn,DimensionsEnum.DEPARTMENT,"F");
			
			callableStatement = HibernateQueryUtil.createCallableStatement(conn,procedure, params.size()+3);

			LOG.info("---------------" +procedure +"  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			// out parameters: calculated count, error count, error messages
			callableStatement.registerOutParameter(params.size()+1, Types.BIGINT);
			callableStatement.registerOutParameter(params.size()+2, Types.BIGINT);
			callableStatement.registerOutParameter(params.size()+3, Types.VARCHAR);



			// execute the stored procedure
			callableStatement.executeUpdate();

			// and read the out parameter
			retCount = new Long(callableStatement.getLong(params.size()+1));
			Long errorCount = new Long (callableStatement.getLong(params.size()+2));
			String errorMessage= callableStatement.getString(params.size()+3);

			LOG.info("---------------" +"Total Records Calculated = "+retCount);
			LOG.info("---------------" + procedure +"  End --------------------------");
			callableStatement.clearParameters();
			
			session.getTransaction().commit();
			
		}
		catch(Exception e) {
			// Rollback is attempted on any exception before the error is rethrown wrapped in
			// DataSetProcessException.
			session.getTransaction().rollback();
			LOG.error(procedure+" failed :"+e.getMessage(),e);
			throw new DataSetProcessException(procedure+" failed:"+procedure,e);
		}
		finally {
			// Closing failures are ignored so they do not hide the original exception or the
			// result.
			try {
				if(callableStatement != null){
					callableStatement.close();
				}
				if(session != null){
					session.close();
				}
			}catch(Exception e) {

			}

			

		}
		return retCount;
	}
	
	/**
	 * method to roll up the job code salary data to gl after a calculation
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void rollUpSalaryDataToGLPostCalculation(
			FinancialSet budgetScenario, BudgetProcess budgetProcess,
			List<Entity> entities, List<DepartmentCode> departments, Date startDate, Date endDate) {
		
		// Entity and department lists are cast through List<?> to fit the dimension map; the lists
		// are used as given.
		Map<DimensionsEnum, List<DimensionInterface>> targetDimMap = new HashMap<DimensionsEnum,List<DimensionInterface>>();
		targetDimMap.put(DimensionsEnum.ENTITY,(List<DimensionInterface>) (List<?>) entities);
		targetDimMap.put(DimensionsEnum.DEPARTMENT,(List<DimensionInterface>) (List<?>) departments);

		// The rollup always runs on monthly increments, with "-1" passed as both session id and
		// global calculation type.
		rollUpJobCodeSalariesToGL(budgetScenario,targetDimMap,MeasureUnit.MONTH,startDate,endDate,"-1","-1");
		
	}

  
}
