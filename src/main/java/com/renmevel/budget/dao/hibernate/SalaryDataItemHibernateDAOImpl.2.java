package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.differential.StaffingPayTypeDifferentialWrapper;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.SyntheticGroupHoursDataItem;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.StaffingRaiseDataItemWrapper;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RaiseCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Salary DAO: its helpers index hours, wage-rate, differential, raise and salary-detail rows into
 * nested maps keyed entity → department → job [→ pay type] → financial set, then link salary
 * detail leaves to their matching rows.
 */
public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO implements SalaryDataItemDAO, StaffingValidationDAO, DataItemDocumantationDAO, SQLStrategyDAO {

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
                StaffingPayTypeDifferentialWrapper refDiff = StaffingPayTypeDifferentialWrapper.create(diff, deptCode, jobCode, payType);

                return refDiff;
            }

        } else {
            return null;
        }
    }

    private List<AbstractStaffingRaiseDataItem> findRaise(DimensionInterface entity, DimensionInterface deptCode, DimensionInterface jobCode, DimensionInterface budget, Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap,
                                          BudgetProcess budgetProcess,
                                          LinkedHashSet<CodeGroup> availableDepts,
                                          LinkedHashSet<CodeGroup> availableJobs
    ) {
        Finder<List<AbstractStaffingRaiseDataItem>> finder = new Finder<List<AbstractStaffingRaiseDataItem>>(deptCode, jobCode, availableDepts, availableJobs);
        // Starts as an empty map, so a miss skips the loop below and returns null instead of an
        // empty list.
        Map<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem> raiseCollectMap = new HashMap<>();
        // Raises are keyed only four levels deep, with no pay-type level, so null is passed for
        // the pay type.
        List<AbstractStaffingRaiseDataItem> raises = finder.find(raiseMap, 4, entity, null, budget, true);
        boolean isFind = finder.isFind();


        if (isFind) {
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

}
