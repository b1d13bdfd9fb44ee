/*
 * Holds one budget process's settings and the budget data sets a calculation reads from and writes
 * to, and exposes them through CalcConfigContext and the dimension-style accessors of its parent
 * class. Default pay type and account distributions are kept twice: a set of distribution objects
 * is the source, and a map keyed by code group is built lazily from that set. Once the map exists,
 * addGroup and deleteGroup update the map and the set together. Each code-group hierarchy is held
 * as an object plus its object id, and when the object is absent the getter loads it by id through
 * GlobalDimensionManager. The projected index for each measure unit is cached, and that cache is
 * emptied whenever the start or end month changes.
 */
package com.renmevel.budget.process;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EmployeeCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.ApplicationProcess;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.ProcessUserPermission;
import com.renmevel.context.CalcConfigContext;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.ApplicationUserPermission;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.ParentChildJoinUtil;
import com.renmevel.workflow.domain.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Configuration options and data sets of a budget process: the actual, prior
 * year, current year, prior month and scenario budgets.
 */
public class BudgetProcess extends ApplicationProcess implements CalcConfigContext {

    private static final int NUM_MONTHS_IN_YEAR = 12;
    /**
     * When true, means we forecast all months, not just the remaining.
     */
    private boolean forecastingAllMonths;

    /**
     * When true, Staffing is entered at the employee level, otherwise FTE are
     * entered at (one or more levels) above the employee level.
     */
    private boolean forecastByEmployee;
    /**
     * When the module is turned on for this process.
     */
    private boolean workflowVolumeOn;
    /**
     * Like workflowVolumeOn, each of these three flags switches one module on for this process,
     * and getWorkflowEnabledModules turns the four flags into a list.
     */
    private boolean workflowRevenueOn;
    private boolean workflowStaffingOn;
    private boolean workflowNonWageOn;

    /**
     * Not read by getWorkflowEnabledModules, so it never adds a module to that list.
     */
    private boolean workflowAlertsOn;

    private Date currentMonth;
    /**
     * Returned by both getWriteableDataSet and getWriteable. Its setter narrows any Budget to
     * PersistentBudget, so only that subtype or null can be stored.
     */
    private PersistentBudget writeableDataSet;
    // used for cloning budgets
    private PersistentBudget copyFromDataSet;
    /**
     * Each data set below is stored as PersistentBudget but exposed as Budget. Every setter casts
     * its argument, so passing another Budget implementation throws ClassCastException.
     */
    private PersistentBudget currentYearActual;
    private PersistentBudget currentYearBudget;
    private PersistentBudget yearEndProjection;
    private PersistentBudget priorYear1;  // prior year
    private PersistentBudget priorYear2;  // prior prior year
    private PersistentBudget priorYear3;          // prior prior prior year
    private PersistentBudget priorMonth1; //Prior Month 1
    private PersistentBudget priorMonth2; //Prior Month 2
    private PersistentBudget priorMonth3; //Prior Month 3
    private PersistentBudget scenarioMonth1; //Scenario Month 1
    private PersistentBudget scenarioMonth2; //Scenario Month 2
    private PersistentBudget scenarioMonth3; //Scenario Month 3
    private PersistentBudget scenarioMonth4; //Scenario Month 4
    /**
     * Each hierarchy is kept as an object plus its object id. When the object field is null, the
     * getter loads by the id, so a process that holds only ids still returns hierarchies.
     */
    private DepartmentCodeGroup approvalHierarchy;
    private Long approvalHierarchyId;
    private PayTypeCodeGroup payTypeHierarchy;
    private Long payTypeHierarchyId;
    private StatisticCodeGroup statisticHierarchy;
    private Long statisticHierarchyId;
    /**
     * Join rows linking this process to its entities, read and rewritten only through getEntities
     * and setEntities. LinkedHashSet keeps insertion order.
     */
    private Set<BudgetProcessEntityJoin> budgetProcessEntityJoins = new LinkedHashSet<BudgetProcessEntityJoin>();
    /**
     * Index of defaultPayTypeDistributions by group. It stays null until getPayDistributions first
     * builds it.
     */
    private Map<PayTypeCodeGroup, List<DefaultPayTypeDistribution>> payDistributions;
    /**
     * Source set that the pay map is built from. addPayGroup and deletePayGroup change this set
     * and the map together so the two stay in step.
     */
    private Set<DefaultPayTypeDistribution> defaultPayTypeDistributions = new LinkedHashSet<DefaultPayTypeDistribution>();
    /**
     * Account counterpart of payDistributions, built lazily from defaultAccountDistributions in
     * the same way.
     */
    private Map<AccountCodeGroup, List<DefaultAccountDistribution>> accountDistributions;
    private Set<DefaultAccountDistribution> defaultAccountDistributions = new LinkedHashSet<DefaultAccountDistribution>();

    private DepartmentCodeGroup departmentHierarchy;
    private Long departmentHierarchyId;
    private AccountCodeGroup glAccountHierarchy;
    private Long glAccountHierarchyId;
    private JobCodeGroup jobCodeHierarchy;
    private Long jobCodeHierarchyId;
    private EmployeeCodeGroup employeeHierarchy;
    private Long employeeHierarchyId;
    private PayTypeCodeGroup payTypeGroupForEmployeeHours;
    private Long payTypeGroupForEmployeeHoursId;
    /**
     * Per-user permission entries; the parent class reaches them through getProcessUserPermissions
     * and creates new ones through createNewUserEntry.
     */
    private Set<BudgetProcessUserPermission> perms = new HashSet<BudgetProcessUserPermission>();
    /**
     * Starts false. markCalcDirty sets it, clearCalcDirty resets it, and nothing else in this
     * class changes it.
     */
    private boolean calcDirty;
    /**
     * Unlike the hierarchies above, these three have no id field and no load-by-id fallback, so
     * their getters return null until they are set.
     */
    private ServiceLineCodeGroup serviceLineHierarchy;
    private PractitionerCodeGroup practitionerHierarchy;
    private InsurancePlanCodeGroup insurancePlanHierarchy;

    /**
     * Cache for getProjectedIndex, with one entry per measure unit. setStartMonth and setEndMonth
     * clear it because the monthly value depends on both dates.
     */
    private Map<MeasureUnit, Integer> projectedIndexMap = new HashMap<MeasureUnit, Integer>();

    /**
     * Returns the live set, not a copy. Adding to or removing from it directly does not update the
     * group map once that map has been built.
     */
    public Set<DefaultPayTypeDistribution> getDefaultPayTypeDistributions() {
        return defaultPayTypeDistributions;
    }

    /**
     * The group map is built from this set only on its first access and is not reset here. Assign
     * the set before any call that reads the map, or the map keeps the old grouping.
     */
    public void setDefaultPayTypeDistributions(Set<DefaultPayTypeDistribution> defaultPayTypeDistributions) {
        this.defaultPayTypeDistributions = defaultPayTypeDistributions;
    }

    public Set<DefaultAccountDistribution> getDefaultAccountDistributions() {
        return defaultAccountDistributions;
    }

    public void setDefaultAccountDistributions(Set<DefaultAccountDistribution> defaultAccountDistributions) {
        this.defaultAccountDistributions = defaultAccountDistributions;
    }

    /**
     * Copies the map's keys into a new list. The order follows HashMap iteration, which is
     * unspecified.
     */
    public List<PayTypeCodeGroup> getPayTypeGroups() {
        return new ArrayList(getPayDistributions().keySet());
    }

    /**
     * Returns the group's own list from the map, so changes to that list alter the map but not the
     * backing set. A group that was never added gets an empty list rather than null.
     */
    public List<DefaultPayTypeDistribution> getPayDistributionsByGroup(PayTypeCodeGroup group) {
        List<DefaultPayTypeDistribution> retList = getPayDistributions().get(group);
        return retList == null ? getEmptyPayList() : retList;
    }

    /**
     * Collections.emptyList is immutable, so callers must not add to the list returned for an
     * unknown group.
     */
    private List<DefaultPayTypeDistribution> getEmptyPayList() {
        return Collections.emptyList();
    }

    /**
     * Same as getPayTypeGroups, for account groups.
     */
    public List<AccountCodeGroup> getAccountGroups() {
        return new ArrayList(getAccountDistributions().keySet());
    }

    /**
     * Same as getPayDistributionsByGroup, for account groups; an unknown group gets an immutable
     * empty list.
     */
    public List<DefaultAccountDistribution> getAccountDistributionsByGroup(AccountCodeGroup group) {
        List<DefaultAccountDistribution> retList = getAccountDistributions().get(group);
        return retList == null ? getEmptyAccountList() : retList;
    }

    private List<DefaultAccountDistribution> getEmptyAccountList() {
        return Collections.emptyList();
    }

    /**
     * Dispatches on the group's dimension. Pay type and account groups get default distributions,
     * and any other dimension throws UnsupportedOperationException before anything changes.
     */
    public void addGroup(CodeGroup group) {
        switch (group.getDimensionsEnum()) {
            case PAY_TYPE:
                // The cast relies on the reported dimension matching the group's class; a mismatch
                // throws ClassCastException.
                addPayGroup((PayTypeCodeGroup) group);
                break;
            case ACCOUNT:
                addAccountGroup((AccountCodeGroup) group);
                break;
            default:
                throw new UnsupportedOperationException(group.getDimensionsEnum() + " is not supported");
        }
    }

    /**
     * Creates one distribution per last descendant of the group and registers the list in both the
     * map and the backing set. For example, a group whose last descendants are three pay types
     * gets three DefaultPayTypeDistribution entries under one key. Both checks run before any
     * state changes, so a rejected call leaves the map and set as they were.
     */
    private void addPayGroup(PayTypeCodeGroup group) {
        // The duplicate check uses the map, so whether two groups count as the same depends on the
        // group's equals and hashCode.
        if (getPayDistributions().containsKey(group)) {
            throw new IllegalStateException("Attempting to add a group already present");
        }
        // get the children of the group (should be the leaves, but don't know)
        List<DimensionInterface> kids = group.getLastDescendents();
        // If there are no children, this group is of no interest
        if (kids.size() == 0) {
            throw new IllegalStateException("Must have at least one member to distribute.");
        }
        List<DefaultPayTypeDistribution> leafList = new LinkedList<DefaultPayTypeDistribution>();
        // add a distribution for each leaf child
        for (DimensionInterface kidDim : kids) {
            // Each descendant is cast to PayType. A descendant of another type throws
            // ClassCastException while the local list is being built, so the map and set are left
            // unchanged.
            leafList.add(new DefaultPayTypeDistribution(this, group, (PayType) kidDim));
        }
        // Both the map and the set are updated, so a later rebuild from the set gives the same
        // grouping.
        getPayDistributions().put(group, leafList);
        getDefaultPayTypeDistributions().addAll(leafList);
    }

    /**
     * Mirror of addPayGroup for account groups: the same duplicate and empty checks, with each
     * descendant cast to AccountCode.
     */
    private void addAccountGroup(AccountCodeGroup group) {
        if (getAccountDistributions().containsKey(group)) {
            throw new IllegalStateException("Attempting to add a group already present");
        }
        // get the children of the group (should be the leaves, but don't know)
        List<DimensionInterface> kids = group.getLastDescendents();
        // If there are no children, this group is of no interest
        if (kids.size() == 0) {
            throw new IllegalStateException("Must have at least one member to distribute.");
        }
        List<DefaultAccountDistribution> leafList = new LinkedList<DefaultAccountDistribution>();
        // add a distribution for each leaf child
        for (DimensionInterface kidDim : kids) {
            leafList.add(new DefaultAccountDistribution(this, group, (AccountCode) kidDim));
        }
        getAccountDistributions().put(group, leafList);
        getDefaultAccountDistributions().addAll(leafList);
    }

    /**
     * Dispatch mirrors addGroup; any dimension other than pay type or account throws
     * UnsupportedOperationException.
     */
    public void deleteGroup(CodeGroup doomed) {
        switch (doomed.getDimensionsEnum()) {
            case PAY_TYPE:
                deletePayGroup((PayTypeCodeGroup) doomed);
                break;
            case ACCOUNT:
                deleteAccountGroup((AccountCodeGroup) doomed);
                break;
            default:
                throw new UnsupportedOperationException(doomed.getDimensionsEnum() + " is not supported");
        }
    }

    /**
     * The group's list must be read from the map before the key is removed, because that list
     * identifies which set entries to drop. The method expects a group that was added, since get
     * returns null for any other key.
     */
    public void deletePayGroup(PayTypeCodeGroup doomed) {
        getDefaultPayTypeDistributions().removeAll(getPayDistributions().get(doomed));
        getPayDistributions().remove(doomed);
    }

    /**
     * Same order as deletePayGroup: drop the group's entries from the set using the map's list,
     * then remove the key.
     */
    public void deleteAccountGroup(AccountCodeGroup doomed) {
        getDefaultAccountDistributions().removeAll(getAccountDistributions().get(doomed));
        getAccountDistributions().remove(doomed);
    }

    /**
     * Computes the index once per unit and caches it. For MONTH it is 11 minus the whole months
     * from the start month to the end month, so January to December gives 11 - 11 = 0 and January
     * to June gives 11 - 5 = 6. YEAR gives 0. Any other unit throws UnsupportedOperationException,
     * and nothing is cached for it.
     */
    @Override
    public int getProjectedIndex(MeasureUnit granualarity) {
        Integer retVal = projectedIndexMap.get(granualarity);
        if (retVal == null) {
            switch (granualarity) {
                case MONTH:
                    retVal = 11 - monthDiff(getStartMonth(), getEndMonth());
                    break;
                case YEAR:
                    retVal = 0;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            // A cached value is returned until the map is cleared, so start and end month changes
            // must go through setStartMonth or setEndMonth, which clear it.
            projectedIndexMap.put(granualarity, retVal);
        }
        return retVal;
    }

    /**
     * Counts whole months between the two dates with Joda-Time in the default time zone. Partial
     * months are dropped, so 15 January to 10 March gives 1, and an end before the start gives a
     * negative count.
     */
    private int monthDiff(Date start, Date end) {
        DateTime startMonth = new DateTime(start);
        DateTime endMonth = new DateTime(end);
        Period per = new Period(startMonth, endMonth, PeriodType.months());
        return per.getMonths();
    }

    /**
     * Key, code and column label all come from the description. The matching setters ignore their
     * input and getCodeSet returns null, so none of these can be set apart from the description.
     */
    @Override
    public String getKey() {
        return getDescription();
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.BUDGET_PROCESS;
    }

    @Override
    public String getCode() {
        return getDescription();
    }

    @Override
    public void setCode(String code) {
        // no op
    }

    @Override
    public String getColumnLabel() {
        return getDescription();
    }

    @Override
    public void setColumnLabel(String columnLabel) {
        // no op
    }

    @Override
    public CodeSet getCodeSet() {
        return null;
    }

    @Override
    public void setCodeSet(CodeSet cs) {
        // no op
    }

    /**
     * Returns a new list on each call, filled by ParentChildJoinUtil from the join rows. Call
     * setEntities to change which entities are linked.
     */
    @Override
    public List<Entity> getEntities() {
        List<Entity> entity = new ArrayList<Entity>();
        ParentChildJoinUtil.getChildrenSet(getBudgetProcessEntityJoins(), entity);
        return entity;
    }

    @Override
    public void setEntities(List<Entity> entity) {
        // Passes the entity list, the current join set, a fresh empty join, this process and the
        // join class to ParentChildJoinUtil.
        BudgetProcessEntityJoin base = new BudgetProcessEntityJoin();
        ParentChildJoinUtil.setValuesForSimpleCase(entity, getBudgetProcessEntityJoins(), base, this, BudgetProcessEntityJoin.class);
    }

    /**
     * Private accessors; outside this class the joins are reached only as entities.
     */
    private Set<BudgetProcessEntityJoin> getBudgetProcessEntityJoins() {
        return budgetProcessEntityJoins;
    }

    private void setBudgetProcessEntityJoins(Set<BudgetProcessEntityJoin> budgetProcessEntityJoins) {
        this.budgetProcessEntityJoins = budgetProcessEntityJoins;
    }

    /**
     * @return the forecastingAllMonths
     */
    public boolean isForecastingAllMonths() {
        return forecastingAllMonths;
    }

    /**
     * @param forecastingAllMonths the forecastingAllMonths to set
     */
    public void setForecastingAllMonths(boolean forecastingAllMonths) {
        this.forecastingAllMonths = forecastingAllMonths;
    }

    /**
     * @return the workflowVolumeOn
     */
    public boolean isWorkflowVolumeOn() {
        return workflowVolumeOn;
    }

    /**
     * @param workflowVolumeOn the workflowVolumeOn to set
     */
    public void setWorkflowVolumeOn(boolean workflowVolumeOn) {
        this.workflowVolumeOn = workflowVolumeOn;
    }

    /**
     * @return the workflowRevenueOn
     */
    public boolean isWorkflowRevenueOn() {
        return workflowRevenueOn;
    }

    /**
     * @param workflowRevenueOn the workflowRevenueOn to set
     */
    public void setWorkflowRevenueOn(boolean workflowRevenueOn) {
        this.workflowRevenueOn = workflowRevenueOn;
    }

    /**
     * @return the workflowStaffingOn
     */
    public boolean isWorkflowStaffingOn() {
        return workflowStaffingOn;
    }

    /**
     * @param workflowStaffingOn the workflowStaffingOn to set
     */
    public void setWorkflowStaffingOn(boolean workflowStaffingOn) {
        this.workflowStaffingOn = workflowStaffingOn;
    }

    /**
     * @return the workflowNonWageOn
     */
    public boolean isWorkflowNonWageOn() {
        return workflowNonWageOn;
    }

    /**
     * @param workflowNonWageOn the workflowNonWageOn to set
     */
    public void setWorkflowNonWageOn(boolean workflowNonWageOn) {
        this.workflowNonWageOn = workflowNonWageOn;
    }

    /**
     * @return the workflowAlertsOn
     */
    public boolean isWorkflowAlertsOn() {
        return workflowAlertsOn;
    }

    /**
     * @param workflowAlertsOn the workflowAlertsOn to set
     */
    public void setWorkflowAlertsOn(boolean workflowAlertsOn) {
        this.workflowAlertsOn = workflowAlertsOn;
    }

    @Override
    public Budget getWriteableDataSet() {
        return writeableDataSet;
    }

    /**
     * @param writeableDataSet the writeableDataSet to set
     */
    public void setWriteableDataSet(Budget writeableDataSet) {
        // The cast accepts null, but any Budget that is not a PersistentBudget throws
        // ClassCastException.
        this.writeableDataSet = (PersistentBudget) writeableDataSet;
    }

    /**
     * Returns the same object as getWriteableDataSet, typed as FinancialSet.
     */
    @Override
    public FinancialSet getWriteable() {
        return getWriteableDataSet();
    }

    /**
     * Calculation dirty flag; see markCalcDirty and clearCalcDirty below.
     */
    @Override
    public boolean isCalcDirty() {
        return calcDirty;
    }

    @Override
    public void markCalcDirty() {
        calcDirty = true;
    }

    @Override
    public void clearCalcDirty() {
        calcDirty = false;
    }

    /**
     * @return the copyFromDataSet
     */
    public Budget getCopyFromDataSet() {
        return copyFromDataSet;
    }

    /**
     * @param copyFromDataSet the copyFromDataSet to set
     */
    public void setCopyFromDataSet(Budget copyFromDataSet) {
        // Narrowing cast, as in the other data-set setters.
        this.copyFromDataSet = (PersistentBudget) copyFromDataSet;
    }

    /**
     * @return the currentMonth
     */
    public Date getCurrentMonth() {
        return currentMonth;
    }

    /**
     * @param currentMonth the currentMonth to set
     */
    public void setCurrentMonth(Date currentMonth) {
        this.currentMonth = currentMonth;
    }

    /**
     * @return the currentYearActual
     */
    public Budget getCurrentYearActual() {
        return currentYearActual;
    }

    /**
     * @param currentYearActual the currentYearActual to set
     */
    public void setCurrentYearActual(Budget currentYearActual) {
        this.currentYearActual = (PersistentBudget) currentYearActual;
    }

    /**
     * @return the currentYearBudget
     */
    public Budget getCurrentYearBudget() {
        return currentYearBudget;
    }

    /**
     * @param currentYearBudget the currentYearBudget to set
     */
    public void setCurrentYearBudget(Budget currentYearBudget) {
        this.currentYearBudget = (PersistentBudget) currentYearBudget;
    }

    /**
     * @return the yearEndProjection
     */
    public Budget getYearEndProjection() {
        return yearEndProjection;
    }

    /**
     * @param yearEndProjection the yearEndProjection to set
     */
    public void setYearEndProjection(Budget yearEndProjection) {
        this.yearEndProjection = (PersistentBudget) yearEndProjection;
    }

    /**
     * @return the priorMonth1
     * @uml.property name="priorMonth1"
     */
    public Budget getPriorMonth1() {
        return priorMonth1;
    }

    /**
     * @param priorMonth1 the priorMonth1 to set
     * @uml.property name="priorMonth1"
     */
    public void setPriorMonth1(Budget priorMonth1) {
        this.priorMonth1 = (PersistentBudget) priorMonth1;
    }

    /**
     * @return the priorMonth2
     * @uml.property name="priorMonth2"
     */
    public Budget getPriorMonth2() {
        return priorMonth2;
    }

    /**
     * @param priorMonth2 the priorMonth2 to set
     * @uml.property name="priorMonth2"
     */
    public void setPriorMonth2(Budget priorMonth2) {
        this.priorMonth2 = (PersistentBudget) priorMonth2;
    }

    /**
     * @return the priorMonth3
     * @uml.property name="priorMonth3"
     */
    public Budget getPriorMonth3() {
        return priorMonth3;
    }

    /**
     * @param priorMonth3 the priorMonth3 to set
     * @uml.property name="priorMonth3"
     */
    public void setPriorMonth3(Budget priorMonth3) {
        this.priorMonth3 = (PersistentBudget) priorMonth3;
    }

    /**
     * @return the priorYear1
     * @uml.property name="priorYear1"
     */
    public Budget getPriorYear1() {
        return priorYear1;
    }

    /**
     * @param priorYear1 the priorYear1 to set
     * @uml.property name="priorYear1"
     */
    public void setPriorYear1(Budget priorYear1) {
        this.priorYear1 = (PersistentBudget) priorYear1;
    }

    /**
     * @return the priorYear2
     * @uml.property name="priorYear2"
     */
    public Budget getPriorYear2() {
        return priorYear2;
    }

    /**
     * @param priorYear2 the priorYear2 to set
     * @uml.property name="priorYear2"
     */
    public void setPriorYear2(Budget priorYear2) {
        this.priorYear2 = (PersistentBudget) priorYear2;
    }

    /**
     * @return the priorYear3
     * @uml.property name="priorYear3"
     */
    public Budget getPriorYear3() {
        return priorYear3;
    }

    /**
     * @param priorYear3 the priorYear3 to set
     * @uml.property name="priorYear3"
     */
    public void setPriorYear3(Budget priorYear3) {
        this.priorYear3 = (PersistentBudget) priorYear3;
    }

    /**
     * @return the scenarioMonth1
     * @uml.property name="scenarioMonth1"
     */
    public Budget getScenarioMonth1() {
        return scenarioMonth1;
    }

    /**
     * @param scenarioMonth1 the scenarioMonth1 to set
     * @uml.property name="scenarioMonth1"
     */
    public void setScenarioMonth1(Budget scenarioMonth1) {
        this.scenarioMonth1 = (PersistentBudget) scenarioMonth1;
    }

    /**
     * @return the scenarioMonth2
     * @uml.property name="scenarioMonth2"
     */
    public Budget getScenarioMonth2() {
        return scenarioMonth2;
    }

    /**
     * @param scenarioMonth2 the scenarioMonth2 to set
     * @uml.property name="scenarioMonth2"
     */
    public void setScenarioMonth2(Budget scenarioMonth2) {
        this.scenarioMonth2 = (PersistentBudget) scenarioMonth2;
    }

    /**
     * @return the scenarioMonth3
     * @uml.property name="scenarioMonth3"
     */
    public Budget getScenarioMonth3() {
        return scenarioMonth3;
    }

    /**
     * @param scenarioMonth3 the scenarioMonth3 to set
     * @uml.property name="scenarioMonth3"
     */
    public void setScenarioMonth3(Budget scenarioMonth3) {
        this.scenarioMonth3 = (PersistentBudget) scenarioMonth3;
    }

    /**
     * @return the scenarioMonth4
     * @uml.property name="scenarioMonth4"
     */
    public Budget getScenarioMonth4() {
        return scenarioMonth4;
    }

    /**
     * @param scenarioMonth4 the scenarioMonth4 to set
     * @uml.property name="scenarioMonth4"
     */
    public void setScenarioMonth4(Budget scenarioMonth4) {
        this.scenarioMonth4 = (PersistentBudget) scenarioMonth4;
    }

    /**
     * Falls back to loading by the stored id when no object is held. The loaded object is not kept
     * in the field, so each call made while the field is null loads again.
     */
    public DepartmentCodeGroup getApprovalHierarchy() {
        if (approvalHierarchy == null) {
            return GlobalDimensionManager.loadById(getApprovalHierarchyId(), DepartmentCodeGroup.class);
        }
        return approvalHierarchy;
    }

    /**
     * Keeps the id in step with the object; a null argument clears both.
     */
    public void setApprovalHierarchy(DepartmentCodeGroup approvalHierarchy) {
        this.approvalHierarchy = approvalHierarchy;
        approvalHierarchyId = approvalHierarchy == null ? null : approvalHierarchy.getObjectId();
    }

    public PayTypeCodeGroup getPayTypeHierarchy() {
        if (payTypeHierarchy == null) {
            return GlobalDimensionManager.loadById(getPayTypeHierarchyId(), PayTypeCodeGroup.class);
        }
        return payTypeHierarchy;
    }

    /**
     * Unlike setApprovalHierarchy, this reads the id straight from the argument, so it requires a
     * non-null group and throws NullPointerException on null.
     */
    public void setPayTypeHierarchy(PayTypeCodeGroup payTypeHierarchy) {
        this.payTypeHierarchy = payTypeHierarchy;
        payTypeHierarchyId = payTypeHierarchy.getObjectId();
    }

    public StatisticCodeGroup getStatisticHierarchy() {
        if (statisticHierarchy == null) {
            return GlobalDimensionManager.loadById(getStatisticHierarchyId(), StatisticCodeGroup.class);
        }
        return statisticHierarchy;
    }

    /**
     * Requires a non-null group for the same reason.
     */
    public void setStatisticHierarchy(StatisticCodeGroup statisticHierarchy) {
        this.statisticHierarchy = statisticHierarchy;
        statisticHierarchyId = statisticHierarchy.getObjectId();
    }

    /**
     * Builds the group map from the backing set on first use and reuses it afterwards. Every group
     * lookup, add and delete goes through here, so they all see the same map.
     */
    private Map<PayTypeCodeGroup, List<DefaultPayTypeDistribution>> getPayDistributions() {
        if (payDistributions == null) {
            payDistributions = initPayDistributions();
        }
        return payDistributions;
    }

    /**
     * Groups distributions by their pay type group, in the set's iteration order. For example, A
     * and B in group G and C in group H give {G: [A, B], H: [C]}.
     */
    private Map<PayTypeCodeGroup, List<DefaultPayTypeDistribution>> initPayDistributions() {
        Map<PayTypeCodeGroup, List<DefaultPayTypeDistribution>> retMap = new HashMap<PayTypeCodeGroup, List<DefaultPayTypeDistribution>>();
        for (DefaultPayTypeDistribution payDist : getDefaultPayTypeDistributions()) {
            PayTypeCodeGroup key = payDist.getPayTypeGroup();
            if (!retMap.containsKey(key)) {
                retMap.put(key, new LinkedList<DefaultPayTypeDistribution>());
            }
            retMap.get(key).add(payDist);
        }
        return retMap;
    }

    private Map<AccountCodeGroup, List<DefaultAccountDistribution>> getAccountDistributions() {
        if (accountDistributions == null) {
            accountDistributions = initAccountDistributions();
        }
        return accountDistributions;
    }

    /**
     * Same grouping as initPayDistributions, keyed by each distribution's account group.
     */
    private Map<AccountCodeGroup, List<DefaultAccountDistribution>> initAccountDistributions() {
        Map<AccountCodeGroup, List<DefaultAccountDistribution>> retMap = new HashMap<AccountCodeGroup, List<DefaultAccountDistribution>>();
        for (DefaultAccountDistribution payDist : getDefaultAccountDistributions()) {
            AccountCodeGroup key = payDist.getAccountGroup();
            if (!retMap.containsKey(key)) {
                retMap.put(key, new LinkedList<DefaultAccountDistribution>());
            }
            retMap.get(key).add(payDist);
        }
        return retMap;
    }

    /**
     * @return the perms
     */
    public Set<BudgetProcessUserPermission> getPerms() {
        return perms;
    }

    /**
     * @param perms the perms to set
     */
    public void setPerms(Set<BudgetProcessUserPermission> perms) {
        this.perms = perms;
    }

    /**
     * Users holding the forecast-method permission, looked up by the parent class's
     * getApplicationUsers. The setter passes its list to setApplicationUsers under the same
     * permission.
     */
    public List<ApplicationUser> getForecastChangeUsers() {
        return getApplicationUsers(ApplicationUserPermission.BUDGET_CHANGE_FORECAST_METHOD);
    }

    public void setForecastChangeUsers(List<ApplicationUser> changedList) {
        setApplicationUsers(ApplicationUserPermission.BUDGET_CHANGE_FORECAST_METHOD, changedList);
    }

    /**
     * Same pattern as the forecast-change users, for the distribution-percentage permission.
     */
    public List<ApplicationUser> getChangeDistributionPctUsers() {
        return getApplicationUsers(ApplicationUserPermission.BUDGET_CHANGE_DISTRIBUTION_PCT);
    }

    public void setChangeDistributionPctUsers(List<ApplicationUser> changedList) {
        setApplicationUsers(ApplicationUserPermission.BUDGET_CHANGE_DISTRIBUTION_PCT, changedList);
    }

    /**
     * Same pattern, for the edit-salary permission.
     */
    public List<ApplicationUser> getEditSalaryUsers() {
        return getApplicationUsers(ApplicationUserPermission.BUDGET_EDIT_SALARY);
    }

    public void setEditSalaryUsers(List<ApplicationUser> changedList) {
        setApplicationUsers(ApplicationUserPermission.BUDGET_EDIT_SALARY, changedList);
    }

    /**
     * @return a list of all the enabled modules
     */
    public List<Module> getWorkflowEnabledModules() {
        // Modules are added in a fixed order (non-wage, revenue, staffing, volume), whatever order
        // the flags were set in. The list is empty when all four flags are off.
        List<Module> modules = new LinkedList<Module>();
        if (isWorkflowNonWageOn()) {
            modules.add(Module.NONWAGE);
        }
        if (isWorkflowRevenueOn()) {
            modules.add(Module.REVENUE);
        }
        if (isWorkflowStaffingOn()) {
            modules.add(Module.STAFFING);
        }
        if (isWorkflowVolumeOn()) {
            modules.add(Module.VOLUME);
        }
        return modules;
    }

    @Override
    protected Collection<ProcessUserPermission> getProcessUserPermissions() {
        // The double cast through Collection<?> returns the set of BudgetProcessUserPermission as
        // a collection of its supertype without copying. It is the same object as perms.
        return (Collection<ProcessUserPermission>) (Collection<?>) getPerms();
    }

    /**
     * Supplies the entry type this process stores: each new permission is a
     * BudgetProcessUserPermission linked to this process.
     */
    @Override
    protected ProcessUserPermission createNewUserEntry(ApplicationUser user, ApplicationUserPermission perm) {
        return new BudgetProcessUserPermission(this, user, perm);
    }

    /**
     * Same load-by-id fallback as getApprovalHierarchy.
     */
    public DepartmentCodeGroup getDepartmentHierarchy() {
        if (departmentHierarchy == null) {
            return GlobalDimensionManager.loadById(getDepartmentHierarchyId(), DepartmentCodeGroup.class);
        }
        return departmentHierarchy;
    }

    /**
     * Requires a non-null group, since the id is read straight from the argument.
     */
    public void setDepartmentHierarchy(DepartmentCodeGroup departmentHierarchy) {
        this.departmentHierarchy = departmentHierarchy;
        departmentHierarchyId = departmentHierarchy.getObjectId();
    }

    /**
     * Same load-by-id fallback as getApprovalHierarchy.
     */
    public AccountCodeGroup getGlAccountHierarchy() {
        if (glAccountHierarchy == null) {
            return GlobalDimensionManager.loadById(getGlAccountHierarchyId(), AccountCodeGroup.class);
        }
        return glAccountHierarchy;
    }

    /**
     * Requires a non-null group, for the same reason as setDepartmentHierarchy.
     */
    public void setGlAccountHierarchy(AccountCodeGroup glAccountHiearchy) {
        this.glAccountHierarchy = glAccountHiearchy;
        glAccountHierarchyId = glAccountHiearchy.getObjectId();
    }

    /**
     * Same load-by-id fallback as getApprovalHierarchy.
     */
    public JobCodeGroup getJobCodeHierarchy() {
        if (jobCodeHierarchy == null) {
            return GlobalDimensionManager.loadById(getJobCodeHierarchyId(), JobCodeGroup.class);
        }
        return jobCodeHierarchy;
    }

    /**
     * Requires a non-null group, for the same reason as setDepartmentHierarchy.
     */
    public void setJobCodeHierarchy(JobCodeGroup jobCodeHierarchy) {
        this.jobCodeHierarchy = jobCodeHierarchy;
        jobCodeHierarchyId = jobCodeHierarchy.getObjectId();
    }

    /**
     * Same fallback written as one conditional. It loads through the protected id getter, so a
     * subclass that overrides that getter changes which id is loaded.
     */
    public EmployeeCodeGroup getEmployeeHierarchy() {
        return employeeHierarchy == null ? GlobalDimensionManager.loadById(getEmployeeHierarchyId(), EmployeeCodeGroup.class) : employeeHierarchy;
    }

    /**
     * Accepts null and clears the id in that case. The id is set through the protected setter
     * rather than directly on the field.
     */
    public void setEmployeeHierarchy(EmployeeCodeGroup employeeHierarchy) {
        this.employeeHierarchy = employeeHierarchy;
        Long employeeId = employeeHierarchy == null ? null : employeeHierarchy.getObjectId();
        setEmployeeHierarchyId(employeeId);
    }

    protected Long getEmployeeHierarchyId() {
        return employeeHierarchyId;
    }

    protected void setEmployeeHierarchyId(Long employeeHierarchyId) {
        this.employeeHierarchyId = employeeHierarchyId;
    }

    /**
     * Same load-by-id fallback as getApprovalHierarchy.
     */
    public PayTypeCodeGroup getPayTypeGroupForEmployeeHours() {
        if (payTypeGroupForEmployeeHours == null) {
            return GlobalDimensionManager.loadById(getPayTypeGroupForEmployeeHoursId(), PayTypeCodeGroup.class);
        }
        return payTypeGroupForEmployeeHours;
    }

    /**
     * Accepts null, clearing the id, like setApprovalHierarchy.
     */
    public void setPayTypeGroupForEmployeeHours(PayTypeCodeGroup payTypeGroupForEmployeeHours) {
        this.payTypeGroupForEmployeeHours = payTypeGroupForEmployeeHours;
        if (payTypeGroupForEmployeeHours == null) {
            payTypeGroupForEmployeeHoursId = null;
        } else {
            payTypeGroupForEmployeeHoursId = payTypeGroupForEmployeeHours.getObjectId();
        }
    }

    /**
     * @return the forecastByEmployee
     */
    public boolean isForecastByEmployee() {
        return forecastByEmployee;
    }

    /**
     * @param forecastByEmployee the forecastByEmployee to set
     */
    public void setForecastByEmployee(boolean forecastByEmployee) {
        this.forecastByEmployee = forecastByEmployee;
    }

    /**
     * Clearing the cache makes getProjectedIndex recompute the monthly index from the new dates.
     * The endMonth field itself belongs to the parent class.
     */
    public void setEndMonth(Date endMonth) {
        this.endMonth = endMonth;
        projectedIndexMap.clear();
    }

    /**
     * Clears the cache for the same reason as setEndMonth.
     */
    public void setStartMonth(Date startMonth) {
        this.startMonth = startMonth;
        projectedIndexMap.clear();
    }

    /**
     * @return the serviceLineHierarchy
     */
    public ServiceLineCodeGroup getServiceLineHierarchy() {
        return serviceLineHierarchy;
    }

    /**
     * @param serviceLineHierarchy the serviceLineHierarchy to set
     */
    public void setServiceLineHierarchy(ServiceLineCodeGroup serviceLineHierarchy) {
        this.serviceLineHierarchy = serviceLineHierarchy;
    }

    /**
     * @return the practitionerHierarchy
     */
    public PractitionerCodeGroup getPractitionerHierarchy() {
        return practitionerHierarchy;
    }

    /**
     * @param practitionerHierarchy the practitionerHierarchy to set
     */
    public void setPractitionerHierarchy(PractitionerCodeGroup practitionerHierarchy) {
        this.practitionerHierarchy = practitionerHierarchy;
    }

    /**
     * @return the insurancePlanHierarchy
     */
    public InsurancePlanCodeGroup getInsurancePlanHierarchy() {
        return insurancePlanHierarchy;
    }

    /**
     * @param insurancePlanHierarchy the insurancePlanHierarchy to set
     */
    public void setInsurancePlanHierarchy(InsurancePlanCodeGroup insurancePlanHierarchy) {
        this.insurancePlanHierarchy = insurancePlanHierarchy;
    }

    /**
     * @return the statisticHierarchyId
     */
    private Long getStatisticHierarchyId() {
        // Read by getStatisticHierarchy's load-by-id fallback; the other private id getters below
        // serve their hierarchy getters in the same way.
        return statisticHierarchyId;
    }

    /**
     * @param statisticHierarchyId the statisticHierarchyId to set
     */
    private void setStatisticHierarchyId(Long statisticHierarchyId) {
        this.statisticHierarchyId = statisticHierarchyId;
    }

    /**
     * @return the departmentHierarchyId
     */
    private Long getDepartmentHierarchyId() {
        return departmentHierarchyId;
    }

    /**
     * @param departmentHierarchyId the departmentHierarchyId to set
     */
    private void setDepartmentHierarchyId(Long departmentHierarchyId) {
        this.departmentHierarchyId = departmentHierarchyId;
    }

    /**
     * @return the glAccountHierarchyId
     */
    private Long getGlAccountHierarchyId() {
        return glAccountHierarchyId;
    }

    /**
     * @param glAccountHierarchyId the glAccountHierarchyId to set
     */
    private void setGlAccountHierarchyId(Long glAccountHierarchyId) {
        this.glAccountHierarchyId = glAccountHierarchyId;
    }

    /**
     * @return the payTypeHierarchyId
     */
    private Long getPayTypeHierarchyId() {
        return payTypeHierarchyId;
    }

    /**
     * @param payTypeHierarchyId the payTypeHierarchyId to set
     */
    private void setPayTypeHierarchyId(Long payTypeHierarchyId) {
        this.payTypeHierarchyId = payTypeHierarchyId;
    }

    /**
     * @return the payTypeGroupForEmployeeHoursId
     */
    private Long getPayTypeGroupForEmployeeHoursId() {
        return payTypeGroupForEmployeeHoursId;
    }

    /**
     * @param payTypeGroupForEmployeeHoursId the payTypeGroupForEmployeeHoursId
     * to set
     */
    private void setPayTypeGroupForEmployeeHoursId(Long payTypeGroupForEmployeeHoursId) {
        this.payTypeGroupForEmployeeHoursId = payTypeGroupForEmployeeHoursId;
    }

    /**
     * @return the approvalHierarchyId
     */
    private Long getApprovalHierarchyId() {
        return approvalHierarchyId;
    }

    /**
     * @param approvalHierarchyId the approvalHierarchyId to set
     */
    private void setApprovalHierarchyId(Long approvalHierarchyId) {
        this.approvalHierarchyId = approvalHierarchyId;
    }

    /**
     * Read by getJobCodeHierarchy when no job code group object is held.
     */
    private Long getJobCodeHierarchyId() {
        return jobCodeHierarchyId;
    }

    private void setJobCodeHierarchyId(Long jobCodeHierarchyId) {
        this.jobCodeHierarchyId = jobCodeHierarchyId;
    }

}
