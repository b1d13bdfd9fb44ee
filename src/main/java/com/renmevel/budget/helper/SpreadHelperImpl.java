/*
 * Picks the source data item that a spread method draws its distribution from, and stores it on
 * that spread method. prepareForSpread is the entry point. For historical, another-GL-account and
 * other-encounters spreads, it fills a SpreadDims holder with one-element dimension lists and
 * dispatches on the item's domain type to a per-type lookup. For statistic spreads, it queries a
 * statistic row or a statistic group item. When no source data is found, the historical lookups
 * and the direct statistic lookup store a ProxyDataItem built from the item's dimensions and log a
 * warning. DAOs are resolved by bean name from the Spring context on each call, so the context
 * must be set before any lookup runs.
 */
package com.renmevel.budget.helper;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.dao.StatisticDataItemDAO;
import com.renmevel.budget.dao.StatisticDataItemMapperDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeFTEDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.ProxyDataItem;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItem;
import com.renmevel.budget.spread.AnotherGLAccountSpread;
import com.renmevel.budget.spread.Historical;
import com.renmevel.budget.spread.OtherEncountersSpread;
import com.renmevel.budget.spread.Spread;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.spread.Statistical;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.HashSizeSeeds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * @see SpreadHelper
 */
public class SpreadHelperImpl implements SpreadHelper, BudgetDAOFacade, ApplicationContextAware {
    /**
     * Injected by Spring through ApplicationContextAware; every DAO getter below reads from it, so
     * it must be set before prepareForSpread is called.
     */
    private ApplicationContext applicationContext;

    private static Logger log = Logger.getLogger(SpreadHelperImpl.class.getName());

    /**
     * Supplies group-level DAOs keyed by DomainType; it is used by the statistic group path and
     * the service encounter lookup, and must be injected through its setter.
     */
    private GroupReferenceDAOFactory groupReferenceDAOFactory;

    /**
     * @see BudgetDAOFacade#getStatisticDataItemMapperDAO()
     */
    @Override
    public StatisticDataItemMapperDAO getStatisticDataItemMapperDAO() {
        // Resolves the same bean name as getStatisticDataItemDAO, cast to a different interface,
        // so that one bean has to implement both StatisticDataItemMapperDAO and
        // StatisticDataItemDAO.
        return (StatisticDataItemMapperDAO) this.applicationContext.getBean("statisticDataItemDAO");
    }

    /**
     * @see BudgetDAOFacade#getGlDataItemDAO()
     */
    @Override
    public GLDataItemDAO getGlDataItemDAO() {
        // Each DAO getter looks its bean up on every call rather than caching it; a missing bean
        // fails in Spring's getBean, and a bean of another type fails with a ClassCastException.
        return (GLDataItemDAO) this.applicationContext.getBean("glDataItemDAO");
    }

    /**
     * @see BudgetDAOFacade#getEmployeeHoursDAO()
     */
    @Override
    public EmployeeHoursDataItemDAO getEmployeeHoursDAO() {
        return (EmployeeHoursDataItemDAO) this.applicationContext.getBean("employeeHoursDataItemDAO");
    }

    /**
     * @see BudgetDAOFacade#getStatisticDataItemDAO()
     */
    @Override
    public StatisticDataItemDAO getStatisticDataItemDAO() {
        return (StatisticDataItemDAO) this.applicationContext.getBean("statisticDataItemDAO");
    }

    /**
     * @see BudgetDAOFacade#getHoursDAO()
     */
    @Override
    public StaffingHoursDataItemDAO getHoursDAO() {
        return (StaffingHoursDataItemDAO) this.applicationContext.getBean("staffingDataItemDAO");
    }

    /**
     * @return the applicationContext
     */
    public ApplicationContext getApplicationContext() {
        return this.applicationContext;
    }

    /**
     * @param applicationContext
     *            the applicationContext to set
     */
    public void setApplicationContext(ApplicationContext applicationContext) {
        // Called by the Spring container during bean initialisation, because the class implements
        // ApplicationContextAware.
        this.applicationContext = applicationContext;
    }

    public SpreadHelperImpl() {
        super();
    }

    /**
     * Works only by side effect: each branch ends in setDataItem on the spread method. Spread
     * types other than historical, another GL account, other encounters and statistic leave the
     * spread untouched.
     */
    @Override
    public void prepareForSpread(AbstractDataItem adi, SpreadMethod sm) {
        // The cast below assumes that each of these three spread types is a Historical; the GL and
        // encounter helpers later narrow it further to AnotherGLAccountSpread or
        // OtherEncountersSpread.
        if (sm.getType() == Spread.HISTORICAL || sm.getType() == Spread.ANOTHER_GL_ACCOUNT
                || sm.getType() == Spread.OTHER_ENCOUNTERS) {
            Historical hsm = (Historical) sm;
            // invoke() allocates the four empty lists; without it the getters return null and the
            // add calls throw.
            SpreadDims spreadDims = new SpreadDims().invoke();
            // The budget list holds the spread's reference budget, not the item's own, so the
            // per-type lookups read data from that other budget.
            spreadDims.getBudgets().add(hsm.getAnother());
            spreadDims.getDepartments().add(adi.getDepartmentCode());
            spreadDims.getDiDepts().add(adi.getDepartment());
            spreadDims.getEntities().add(adi.getEntity());

            // Service encounter items are cast to ServiceLineEncounterDataItem here. An item type
            // without a helper throws UnsupportedOperationException instead of leaving the spread
            // unprepared.
            switch (adi.getType()) {
                case GENERAL_LEDGER:
                    prepareGeneralLedgerForSpread(adi, sm, hsm, spreadDims);
                    break;
                case STATISTIC:
                    prepareStatisticForSpread(adi, hsm, spreadDims);
                    break;
                case HOURS:
                case FTE:
                    prepareHoursFteForSpread(adi, hsm, spreadDims);
                    break;
                case SERVICE_ENCOUNTERS:
                    prepareServiceEncountersForSpread((ServiceLineEncounterDataItem) adi, sm, hsm, spreadDims);
                    break;
                case EMPLOYEE_HOURS:
                case EMPLOYEE_FTE:
                    prepareEmployeeHoursFteForSpread(adi, hsm, spreadDims);
                    break;
                default:
                    throw new UnsupportedOperationException("No helper support for: " + adi.getType());

            }
        }

        if (sm.getType() == Spread.STATISTIC) {
            Statistical ssm = (Statistical) sm;
            // The direct row lookup needs a statistic and a department that is absent or not a
            // group; a group department, or a missing statistic, falls to the group path below.
            if (ssm.getStatistic() != null && (ssm.getDepartment() == null || !ssm.getDepartment().isGroup())) {

                List<Entity> entities = new ArrayList<Entity>();
                entities.add(adi.getEntity());
                List<FinancialSet> budgets = new ArrayList<FinancialSet>();
                budgets.add(adi.getBudget());

                // The spread's department code overrides the item's. For example, a spread with no
                // department code queries the item's own department.
                DepartmentCode dept = (ssm.getDepartmentCode() == null ? adi.getDepartmentCode() : ssm
                        .getDepartmentCode());

                List<DepartmentCode> departments = new ArrayList<DepartmentCode>();
                departments.add(dept);
                List<Statistic> stats = new ArrayList<Statistic>();
                stats.add(ssm.getStatistic());
                // Unlike the historical path, this query uses the item's own budget.
                List<StatisticDataItem> sld = getStatisticDataItemDAO().getData(budgets, entities, departments, stats);

                // When several rows come back, only the first is used; a null or empty result
                // takes the proxy path.
                if (sld != null && sld.size() > 0) {
                    ssm.setDataItem(sld.get(0));
                } else {
                    // Error Condition
                    Map<DimensionsEnum, DimensionInterface> dimensionMap = new HashMap<DimensionsEnum, DimensionInterface>();
                    // The proxy is keyed on the item's department dimension, not on the department
                    // code that was queried.
                    dimensionMap.put(DimensionsEnum.FINANCIAL_SET, adi.getBudget());
                    dimensionMap.put(DimensionsEnum.ENTITY, adi.getEntity());
                    dimensionMap.put(DimensionsEnum.DEPARTMENT, adi.getDepartment());
                    dimensionMap.put(DimensionsEnum.STATISTIC, ssm.getStatistic());
                    ProxyDataItem proxyDataItem = new ProxyDataItem(DomainType.STATISTIC, dimensionMap);
                    ssm.setDataItem(proxyDataItem);
                    // Log an error
                    log.warn(this.generateErrorMessage(adi, dept, ssm));
                }
            } else {
                // To support distributions when statistic dimension is NOT
                // established.
                if (ssm.getStatisticDimensionValue() != null) {
                    DimensionInterface dept;
                    if (ssm.getDepartment() == null) {
                        dept = adi.getDepartment();
                    } else {
                        dept = ssm.getDepartment();
                    }

                    // For volume items the last argument is null; otherwise it is the item's own
                    // department as a one-element list. Whatever the DAO returns, including null,
                    // is stored without a fallback.
                    GroupDataItem gdi = this.getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.STATISTIC)
                            .getGroupDataItem(adi.getBudget(), adi.getEntity(), dept,
                                    DimensionUtil.getList(ssm.getStatisticDimensionValue()),
                                    adi.isVolume() ? null : DimensionUtil.getList(adi.getDepartment()));

                    ssm.setDataItem(gdi);
                }
            }
        }
    }

    /**
     * FTE items are resolved through their underlying hours item, so both types query hours data
     * by the same job, pay type and employee.
     */
    private void prepareEmployeeHoursFteForSpread(AbstractDataItem adi, Historical hsm, SpreadDims spreadDims) {
        EmployeeHoursDataItem employeeHoursItem;

        if (adi.getType() == DomainType.EMPLOYEE_FTE) {
            employeeHoursItem = (EmployeeHoursDataItem) ((EmployeeFTEDataItem) adi).getHoursDataItem();

        } else {
            employeeHoursItem = ((EmployeeHoursDataItem) adi);
        }

        List<DimensionInterface> jobCodes = new LinkedList<DimensionInterface>();
        jobCodes.add(employeeHoursItem.getJob());
        List<DimensionInterface> payTypes = new LinkedList<DimensionInterface>();
        payTypes.add(employeeHoursItem.getPayCode());
        List<DimensionInterface> employees = new LinkedList<DimensionInterface>();
        employees.add(employeeHoursItem.getEmployee());

        Map<DimensionsEnum, List<DimensionInterface>> dimMap = new HashMap<DimensionsEnum, List<DimensionInterface>>(
                HashSizeSeeds.initialSize(89));
        // The entities are copied into a new list because a List<Entity> cannot be stored in a map
        // of List<DimensionInterface>; diDepts already has that element type.
        dimMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(spreadDims.entities));
        dimMap.put(DimensionsEnum.DEPARTMENT, spreadDims.diDepts);
        dimMap.put(DimensionsEnum.JOB_CODE, jobCodes);
        dimMap.put(DimensionsEnum.PAY_TYPE, payTypes);
        dimMap.put(DimensionsEnum.EMPLOYEE, employees);

        // The result is read with size() without a null check; rows are requested per month from
        // the spread's reference budget.
        List<EmployeeHoursDataItem> hourItems = getEmployeeHoursDAO().getData(spreadDims.budgets, dimMap, -1L, -1L,
                MeasureUnit.MONTH, null, null, null);
        // A row matching both the pay code and the employee is preferred, and otherwise the first
        // row is used. For example, with rows payA/empX and payB/empY and an item of payB/empY,
        // the second row is chosen.
        if (hourItems.size() > 0) {
            boolean isFind = false;
            for (EmployeeHoursDataItem item : hourItems) {
                if (item.getPayCode().equals(employeeHoursItem.getPayCode())
                        && item.getEmployee().equals(employeeHoursItem.getEmployee())) {
                    hsm.setDataItem(item);
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                hsm.setDataItem(hourItems.get(0));
            }

        } else {
            // --- Proxy Data Item Set
            Map<DimensionsEnum, DimensionInterface> dimensionMap = new HashMap<DimensionsEnum, DimensionInterface>();
            dimensionMap.put(DimensionsEnum.FINANCIAL_SET, adi.getBudget());
            dimensionMap.put(DimensionsEnum.ENTITY, adi.getEntity());
            dimensionMap.put(DimensionsEnum.DEPARTMENT, adi.getDepartment());
            dimensionMap.put(DimensionsEnum.JOB_CODE, employeeHoursItem.getJob());
            dimensionMap.put(DimensionsEnum.PAY_TYPE, employeeHoursItem.getPayCode());
            dimensionMap.put(DimensionsEnum.EMPLOYEE, employeeHoursItem.getEmployee());

            // The proxy is typed EMPLOYEE_HOURS even when the item is an FTE item, matching the
            // hours data it stands in for.
            ProxyDataItem proxyDataItem = new ProxyDataItem(DomainType.EMPLOYEE_HOURS, dimensionMap);
            hsm.setDataItem(proxyDataItem);
            log.warn("Missing Source Data for another payType.");
        }
    }

    /**
     * An OTHER_ENCOUNTERS spread pairs the item's own budget with the spread's service line,
     * insurance plan group and practitioner group. Any other spread pairs the reference budget
     * with the item's own service line and groups.
     */
    private void prepareServiceEncountersForSpread(ServiceLineEncounterDataItem adi, SpreadMethod sm, Historical hsm,
            SpreadDims spreadDims) {

        ServiceLineEncounterDataItem encounterDataItem = adi;
        List<DimensionInterface> referenceMainDim = new ArrayList<DimensionInterface>(1);
        List<DimensionInterface> currentDims = new ArrayList<DimensionInterface>(1);
        FinancialSet refBudget;
        DimensionInterface serviceLine;
        if (Spread.OTHER_ENCOUNTERS == sm.getType()) {
            OtherEncountersSpread otherEncounters = (OtherEncountersSpread) sm;
            refBudget = encounterDataItem.getBudget();
            serviceLine = otherEncounters.getServiceLineDimension();
            referenceMainDim.add(otherEncounters.getInsurancePlanCodeGroup());
            currentDims.add(otherEncounters.getPractitionerCodeGroup());
        } else {
            serviceLine = encounterDataItem.getServiceLine();
            referenceMainDim.add(encounterDataItem.getInsurancePlanCodeGroup());
            currentDims.add(encounterDataItem.getPractitionerCodeGroup());
            refBudget = spreadDims.budgets.get(0);
        }

        // The entity comes from spreadDims, which holds the item's entity; the insurance plan list
        // is passed as the reference dimension and the practitioner list as the current dimension.
        GroupDataItem grpItem = this.getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.SERVICE_ENCOUNTERS)
                .getGroupDataItem(refBudget, spreadDims.entities.get(0), serviceLine, referenceMainDim, currentDims);
        if (grpItem != null) {
            hsm.setDataItem(grpItem);
        } else {
            // --- Proxy Data Item Set
            Map<DimensionsEnum, DimensionInterface> dimensionMap = new HashMap<DimensionsEnum, DimensionInterface>();

            dimensionMap.put(DimensionsEnum.ENTITY, encounterDataItem.getEntity());
            // The proxy repeats the branch choice made above, so it carries exactly the budget,
            // service line and groups that were looked up.
            if (sm.getType() == Spread.OTHER_ENCOUNTERS) {
                OtherEncountersSpread otherEncounters = (OtherEncountersSpread) sm;
                dimensionMap.put(DimensionsEnum.SERVICE_LINE, otherEncounters.getServiceLineDimension());
                dimensionMap.put(DimensionsEnum.INSURANCE_PLAN_V4, otherEncounters.getInsurancePlanCodeGroup());
                dimensionMap.put(DimensionsEnum.PRACTITIONER_V4, otherEncounters.getPractitionerCodeGroup());
                dimensionMap.put(DimensionsEnum.FINANCIAL_SET, encounterDataItem.getBudget());

            } else {
                dimensionMap.put(DimensionsEnum.SERVICE_LINE, encounterDataItem.getServiceLine());
                dimensionMap.put(DimensionsEnum.INSURANCE_PLAN_V4, encounterDataItem.getInsurancePlanCodeGroup());
                dimensionMap.put(DimensionsEnum.PRACTITIONER_V4, encounterDataItem.getPractitionerCodeGroup());
                dimensionMap.put(DimensionsEnum.FINANCIAL_SET, spreadDims.budgets.get(0));

            }

            ProxyDataItem proxyDataItem = new ProxyDataItem(DomainType.SERVICE_ENCOUNTERS, dimensionMap);
            hsm.setDataItem(proxyDataItem);
            log
                    .warn("Missing Source Data for Historial Encounter Volume Forecast Method.");
        }
    }

    /**
     * Handles both hours and FTE items through their common staffing base class; the query uses
     * the reference budget, the item's entity and department dimension, its job and its pay code.
     */
    private void prepareHoursFteForSpread(AbstractDataItem adi, Historical hsm, SpreadDims spreadDims) {
        AbstractStaffingHoursDataItem staffAdi = (AbstractStaffingHoursDataItem) adi;
        List<DimensionInterface> jobCodes = new LinkedList<DimensionInterface>();
        jobCodes.add(staffAdi.getJob());
        List<DimensionInterface> payTypes = new LinkedList<DimensionInterface>();
        payTypes.add(staffAdi.getPayCode());

        List<AbstractStaffingHoursDataItem> hourItems = getHoursDAO().getData(spreadDims.budgets, spreadDims.entities,
                spreadDims.diDepts, jobCodes, payTypes, MeasureUnit.MONTH);
        if (hourItems.size() > 0) {
            boolean isFind = false;
            for (AbstractStaffingHoursDataItem item : hourItems) {
                // Only the pay code is matched here; when no row matches, the first row is used,
                // as in the employee variant.
                if (item.getPayCode().equals(staffAdi.getPayCode())) {
                    hsm.setDataItem(item);
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                hsm.setDataItem(hourItems.get(0));
            }

        } else {
            // --- Proxy Data Item Set
            Map<DimensionsEnum, DimensionInterface> dimensionMap = new HashMap<DimensionsEnum, DimensionInterface>();
            dimensionMap.put(DimensionsEnum.FINANCIAL_SET, adi.getBudget());
            dimensionMap.put(DimensionsEnum.ENTITY, adi.getEntity());
            dimensionMap.put(DimensionsEnum.DEPARTMENT, adi.getDepartment());
            dimensionMap.put(DimensionsEnum.JOB_CODE, staffAdi.getJob());
            dimensionMap.put(DimensionsEnum.PAY_TYPE, staffAdi.getPayCode());

            // The proxy is typed HOURS for FTE items as well.
            ProxyDataItem proxyDataItem = new ProxyDataItem(DomainType.HOURS, dimensionMap);
            hsm.setDataItem(proxyDataItem);
            log.warn("Missing Source Data for another payType.");
        }
    }

    /**
     * Looks up the item's own statistic in the reference budget, entity and department code; the
     * first row wins, and an empty result yields a proxy.
     */
    private void prepareStatisticForSpread(AbstractDataItem adi, Historical hsm, SpreadDims spreadDims) {
        List<Statistic> stats = new ArrayList<Statistic>();
        stats.add(((StatisticDataItem) adi).getStatistic());
        List<StatisticDataItem> sld = getStatisticDataItemDAO().getData(spreadDims.budgets, spreadDims.entities,
                spreadDims.departments, stats);
        if (sld.size() > 0) {
            hsm.setDataItem(sld.get(0));
        } else {
            // --- Proxy Data Item Set
            Map<DimensionsEnum, DimensionInterface> dimensionMap = new HashMap<DimensionsEnum, DimensionInterface>();
            dimensionMap.put(DimensionsEnum.FINANCIAL_SET, adi.getBudget());
            dimensionMap.put(DimensionsEnum.ENTITY, adi.getEntity());
            dimensionMap.put(DimensionsEnum.DEPARTMENT, adi.getDepartment());
            dimensionMap.put(DimensionsEnum.STATISTIC, ((StatisticDataItem) adi).getStatistic());
            ProxyDataItem proxyDataItem = new ProxyDataItem(DomainType.STATISTIC, dimensionMap);
            hsm.setDataItem(proxyDataItem);

            log.warn("Missing Source Data");
        }
    }

    private void prepareGeneralLedgerForSpread(AbstractDataItem adi, SpreadMethod sm, Historical hsm,
            SpreadDims spreadDims) {
        List<DimensionInterface> accounts = new ArrayList<DimensionInterface>();
        // By default the account comes from the item's own dimension map.
        accounts.add(adi.getMap().get(DimensionsEnum.ACCOUNT));
        if (Spread.ANOTHER_GL_ACCOUNT == sm.getType()) {
            accounts = new ArrayList<DimensionInterface>();
            accounts.add(((AnotherGLAccountSpread) sm).getAccount());
            // For ANOTHER_GL_ACCOUNT the account and the department dimension list are both
            // replaced with the spread's. The department code list is left as it was, because only
            // diDepts is read below.
            spreadDims.diDepts = new ArrayList<DimensionInterface>();
            spreadDims.diDepts.add(((AnotherGLAccountSpread) sm).getDepartment());

        }

        AbstractDataItem retVal = this.retrieveGLDataItem(spreadDims.budgets, spreadDims.entities, spreadDims.diDepts,
                accounts);
        // retrieveGLDataItem returns null when no source data is found, in which case a proxy
        // data item is set instead.
        if (retVal != null) {
            hsm.setDataItem(retVal);
        } else {
            // --- Proxy Data Item Set
            Map<DimensionsEnum, DimensionInterface> dimensionMap = new HashMap<DimensionsEnum, DimensionInterface>();
            dimensionMap.put(DimensionsEnum.FINANCIAL_SET, adi.getBudget());
            dimensionMap.put(DimensionsEnum.ENTITY, adi.getEntity());
            dimensionMap.put(DimensionsEnum.DEPARTMENT, adi.getDepartment());
            // The account is the one that was looked up: the spread's for ANOTHER_GL_ACCOUNT,
            // otherwise the item's own.
            dimensionMap.put(DimensionsEnum.ACCOUNT, accounts.get(0));
            ProxyDataItem proxyDataItem = new ProxyDataItem(DomainType.GENERAL_LEDGER, dimensionMap);
            hsm.setDataItem(proxyDataItem);

            log.warn("Missing Source Data for Another GL");
        }
    }

    /**
     * @return the groupReferenceDAOFactory
     */
    public GroupReferenceDAOFactory getGroupReferenceDAOFactory() {
        return groupReferenceDAOFactory;
    }

    /**
     * @param groupReferenceDAOFactory
     *            the groupReferenceDAOFactory to set
     */
    public void setGroupReferenceDAOFactory(GroupReferenceDAOFactory groupReferenceDAOFactory) {
        this.groupReferenceDAOFactory = groupReferenceDAOFactory;
    }

    /**
     * Method to generate an Error Message if a Critical Data Item is missing in the
     * system
     * 
     * @param adi
     *            - the data item
     * @param dept
     *            - the department
     * @param ssm
     *            - the spread
     * @return the error message
     */
    private StringBuffer generateErrorMessage(AbstractDataItem adi, DepartmentCode dept, Statistical ssm) {
        Long dataItemObjId = adi.getObjectId();
        // The budget is cast to BaseObject to read its key and object id; a null object id on the
        // budget, entity, department or statistic throws a NullPointerException before any text is
        // built.
        String budget = ((BaseObject) adi.getBudget()).getKey();
        String budgetId = ((BaseObject) adi.getBudget()).getObjectId().toString();

        String entity = adi.getEntity().getCode();
        String entityId = adi.getEntity().getObjectId().toString();

        String dpt = dept.getCode();
        String dptId = dept.getObjectId().toString();

        String stat = ssm.getStatistic().getCode();
        String statId = ssm.getStatistic().getObjectId().toString();

        // A StringBuffer is returned and handed straight to log.warn, which accepts an Object and
        // logs its toString value.
        StringBuffer errMsg = new StringBuffer();

        errMsg.append(" Critical Data Appears to be missing. The following statistic data item could not be found for data item: ");
        errMsg.append(adi.getClass().getSimpleName());
        errMsg.append(" ( ");
        errMsg.append(dataItemObjId);
        errMsg.append(" ) ");
        errMsg.append(" Finanical Set: ");
        errMsg.append(budget);
        errMsg.append(" (");
        errMsg.append(budgetId);
        errMsg.append(")");
        errMsg.append(" Entity: ");
        errMsg.append(entity);
        errMsg.append(" (");
        errMsg.append(entityId);
        errMsg.append(")");
        errMsg.append(" Department: ");
        errMsg.append(dpt);
        errMsg.append(" (");
        errMsg.append(dptId);
        errMsg.append(")");
        errMsg.append(" Statistic: ");
        errMsg.append(stat);
        errMsg.append(" (");
        errMsg.append(statId);
        errMsg.append(")");
        errMsg.append(" Please correct this error using the Volume Budget Manager.");

        return errMsg;
    }

    /**
     * Walks every department and account, so later lookups overwrite earlier ones: retVal keeps
     * the last group result and glVals the last detail result. Callers pass one-element lists, so
     * exactly one lookup runs.
     */
    private AbstractDataItem retrieveGLDataItem(List<FinancialSet> finSets, List<Entity> entities,
            List<DimensionInterface> deptDims, List<DimensionInterface> accounts) {
        AbstractDataItem retVal = null;
        List<GLDataItem> glVals = null;
        for (DimensionInterface dept : deptDims) {
            // A group department is queried as a group item with only the first account. A detail
            // department with a group account is also queried as a group item, and only a detail
            // department with a detail account runs a row query.
            if (dept.isGroup()) {
                retVal = getGlDataItemDAO().getGroupDataItem(finSets.get(0), entities.get(0), dept, accounts.get(0));
            } else {
                for (DimensionInterface acc : accounts) {
                    if (acc.isGroup()) {
                        retVal = getGlDataItemDAO().getGroupDataItem(finSets.get(0), entities.get(0), dept, acc);
                    } else {
                        List<DepartmentCode> deptCodes = new ArrayList<DepartmentCode>();
                        deptCodes.add((DepartmentCode) dept);

                        List<AccountCode> accCodes = new ArrayList<AccountCode>();
                        accCodes.add((AccountCode) acc);

                        glVals = getGlDataItemDAO().getData(finSets, entities, deptCodes, accCodes);
                    }
                }
            }
        }
        // A result counts when a group lookup returned an item or the last detail query
        // returned at least one row, of which the first is used; otherwise null is returned.
        if (retVal != null || (glVals != null && glVals.size() > 0)) {
            // A group result takes precedence over detail rows when both exist.
            if (retVal == null) {
                retVal = glVals.get(0);
            }
            return retVal;
        } else {
            return null;
        }
    }

    /**
     * A per-call holder for the dimension lists passed to the lookups. It is not static, and its
     * lists stay null until invoke() is called.
     */
    private class SpreadDims {
        private List<FinancialSet> budgets;

        private List<DepartmentCode> departments;

        private List<DimensionInterface> diDepts;

        private List<Entity> entities;

        public List<FinancialSet> getBudgets() {
            return this.budgets;
        }

        public List<DepartmentCode> getDepartments() {
            return this.departments;
        }

        public List<DimensionInterface> getDiDepts() {
            return this.diDepts;
        }

        public List<Entity> getEntities() {
            return this.entities;
        }

        /**
         * Returns this, so construction and initialisation can be chained in one expression, as
         * prepareForSpread does.
         */
        public SpreadDims invoke() {
            this.budgets = new ArrayList<FinancialSet>();
            this.departments = new ArrayList<DepartmentCode>();
            // This list may be replaced by the GL helper for another-account spreads; because each
            // call gets its own SpreadDims, that replacement does not leak across calls.
            this.diDepts = new LinkedList<DimensionInterface>();
            this.entities = new ArrayList<Entity>();
            return this;
        }
    }
}
