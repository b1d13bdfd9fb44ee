package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class StaffingHoursDataItemHibernateDAOImpl
        extends BudgetDataItemHibernateDAOImpl
        implements  StaffingHoursDataItemRWDAO,
                    DataItemDocumantationDAO,
                    StaffingValidationDAO,
                    GroupReferenceDAO,
                    SQLStrategyDAO {

    private final static Logger LOG = Logger.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());


    /**
     * Turns per-pay-type hour sums into each pay type's share of its job code's total, keyed by
     * entity, department and job code. The string key built here must match the
     * "entity-department-jobcode" format produced by getSumOfHoursForJobCode, for example
     * "10-20-30". Otherwise every row is skipped.
     */
    private Map<List<DimensionInterface>, AbstractPercentage> calculatePayTypePercent( Map<String, BigDecimal> sumForJobCodeMap, List<Object[]> summedHrsByPayType){
        Map<List<DimensionInterface>, AbstractPercentage> retMap  = null;
        StringBuilder idKey = null;
        Map<Long, Map<Long, Map<Long, Map<Long, Long>>>> ptPercentMap = new HashMap<Long, Map<Long, Map<Long, Map<Long, Long>>>>();
        // Rows are expected as entity id, department id, job code id, pay type id and summed
        // hours, all as BigDecimal, in the column order of getSumOfHoursForEachPayType.
        for(Object[] objects : summedHrsByPayType){
            if (objects==null){
                continue;
            }
            List<Long> entities = new ArrayList<Long>();

            //#1 - get keys for the basic sumMap
            idKey = new StringBuilder();
            BigDecimal entityId=(BigDecimal)objects[0];
            BigDecimal departmentId=(BigDecimal)objects[1];
            BigDecimal jobCodeId=(BigDecimal)objects[2];
            BigDecimal payTypeId=(BigDecimal)objects[3];

            idKey.append(entityId).append("-")
                    .append(departmentId)
                    .append("-").append(jobCodeId);
            BigDecimal sumForJobCode = sumForJobCodeMap.get(idKey.toString());

            // Job codes without a nonzero, non-negative total are absent from the sum map, so
            // their pay type rows contribute nothing.
            if (sumForJobCode==null){
                continue;
            }

            BigDecimal sumHrsByPayType = (BigDecimal) objects[4];


            //#2 - get keys for local pt map and build up map structure for percentages
            Map<Long, Map<Long, Map<Long, Long>>> subEntMap = ptPercentMap.get(entityId.longValue());
            if (subEntMap==null){
                subEntMap = new HashMap<Long, Map<Long, Map<Long, Long>>>();
                ptPercentMap.put(entityId.longValue(), subEntMap);
            }
            Map<Long, Map<Long, Long>> subdeptMap = subEntMap.get(departmentId.longValue());
            if (subdeptMap ==null){
                subdeptMap = new HashMap<Long, Map<Long,Long>>();
                subEntMap.put(departmentId.longValue(), subdeptMap);
            }
            Map<Long, Long> subjobMap = subdeptMap.get(jobCodeId.longValue());
            if (subjobMap == null){
                subjobMap = new HashMap<Long,Long>();
                subdeptMap.put(jobCodeId.longValue(), subjobMap);
            }

            // The numerator comes from getSumOfHoursForEachPayType, which multiplies hours by 100.
            // The denominator is the plain job code total. For example, 40 pay type hours of a
            // 160-hour job code give 4000 / 160 = 25.
            Long result = 0l;
            if (sumHrsByPayType!=null && sumForJobCode!=null){
                result = AbstractPercentage.toLongBits(3, sumHrsByPayType.doubleValue()/sumForJobCode.doubleValue());
            }
            // The query also groups by data type, so one pay type can appear in several rows. A
            // later row for the same pay type replaces the earlier share.
            if (result!=0l){ //zero shares are not stored
                subjobMap.put(payTypeId.longValue(), result);
            }
        }

        retMap = new HashMap<List<DimensionInterface>, AbstractPercentage>();
        // This cache is shared across every job code passed to adjustPercent in this call.
        Map<Long, DimensionInterface> ptMap = new HashMap<Long, DimensionInterface>();
        for(Long entityId : ptPercentMap.keySet()){
            Map<Long, Map<Long, Map<Long, Long>>> subEntMap = ptPercentMap.get(entityId);
            // The dimension objects are resolved once per entity and once per department, not once
            // per row.
            DimensionInterface ent = (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(entityId, DimensionsEnum.ENTITY);
            for(Long departmentId : subEntMap.keySet()){
                Map<Long, Map<Long, Long>> subdeptMap = subEntMap.get(departmentId);
                DimensionInterface dept = (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(departmentId, DimensionsEnum.DEPARTMENT);
                for(Long jobCodeId : subdeptMap.keySet()){
                    Map<Long, Long> subjobMap = subdeptMap.get(jobCodeId);
                    // A job code whose shares were all zero has an empty map here and produces no
                    // entries.
                    if (subjobMap==null||subjobMap.isEmpty()){
                        continue; //no pay type shares for this job code, skip
                    }
                    List<DimensionInterface> coords = new ArrayList<DimensionInterface>();
                    coords.add(ent);
                    coords.add(dept);
                    coords.add((DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(jobCodeId, DimensionsEnum.JOB_CODE));
                    Map<List<DimensionInterface>, AbstractPercentage> subResult = adjustPercent(subjobMap, coords, ptMap);
                    if (subResult != null){
                        retMap.putAll(subResult);
                    }
                }
            }
        }
        return retMap;
    }


    /**
     * Adds one entry per row, keyed by entity, department, job code and pay type, holding that
     * row's hours divided by the single overall denominator. The passed map is filled in place and
     * also returned.
     */
    private Map<List<DimensionInterface>, AbstractPercentage> calculateDistributionForEachPayType(List<Object[]> summedHrsByPayType, BigDecimal denominator,
                                                                                                  Map<List<DimensionInterface>, AbstractPercentage> retMap) {
        for (Object[] objects : summedHrsByPayType) {
            List<DimensionInterface> coords = new ArrayList<>();
            BigDecimal entityId=(BigDecimal)objects[0];
            coords.add( (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(Long.valueOf(entityId.longValue()), DimensionsEnum.ENTITY));
            BigDecimal departmentId=(BigDecimal)objects[1];
            coords.add( (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(Long.valueOf(departmentId.longValue()), DimensionsEnum.DEPARTMENT));
            BigDecimal jobCodeId=(BigDecimal)objects[2];
            coords.add( (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(Long.valueOf(jobCodeId.longValue()), DimensionsEnum.JOB_CODE));
            BigDecimal payTypeId=(BigDecimal)objects[3];
            coords.add( (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(Long.valueOf(payTypeId.longValue()), DimensionsEnum.PAY_TYPE));
            BigDecimal sumHrsByPayType = (BigDecimal) objects[4];
            double result = 0d;
            // When the hours or the denominator are null, the entry still exists but holds a null
            // percentage at scale 8.
            AbstractPercentage ap = Percentage.create((Double)null, 8);

            if (sumHrsByPayType!=null && denominator!=null){
                // The numerator is the hours multiplied by 100 from getSumOfHoursForEachPayType.
                // The denominator from getSumOfHoursOverAllSelectedPayTypes is not multiplied. For
                // example, 40 of 160 hours gives 4000 / 160 = 25.
                result = sumHrsByPayType.doubleValue()/denominator.doubleValue();
                ap = Percentage.create(Double.valueOf(result), 8);
            }

            retMap.put(coords, ap);
        }
        return retMap;
    }


    /**
     * Returns one row per job code, department, entity, pay type and data type group. Each row
     * holds the ids and the hour sum times 100, floored at 0 by greatest. If any filter list is
     * null, it returns an empty list rather than null.
     */
    private List<Object[]> getSumOfHoursForEachPayType(List<DimensionInterface> dataTypes,
                                                       List<DimensionInterface> entities,
                                                       List<DimensionInterface> departments,
                                                       List<DimensionInterface> jobCodes,
                                                       List<DimensionInterface> payTypeLeaves,
                                                       Date startMonth,
                                                       Date endMonth,
                                                       MeasureUnit timeIncrement){


        Map<String, List> resultParamMap = new HashMap<>();
        String inStatement = null;
        String resultHql = null;
        Session shortSession=null;
        List<Object[]> result = null;

        // Callers can rely on a non-null list from this early exit.
        if (isNullable(dataTypes, entities, departments, jobCodes, payTypeLeaves)) {
            return Collections.EMPTY_LIST;
        }
        try {
            shortSession =  super.getNewSession();
            StringBuffer sb = new StringBuffer();

            sb.append(" SELECT ");
            sb.append("   h.entity_id, ")
                    .append("   h.department_id, ")
                    .append("   h.job_code_id, ")
                    .append("   h.pay_type_id, ")
                    .append("   greatest((sum(h.Total_Hours)*100),0) AS sum_hrs ");
            sb.append(" FROM ");
            sb.append("  staffing_hours_data_item_value h ");
            sb.append(" WHERE h.period_value >= :startDate ");
            sb.append(" AND h.period_value <= :endDate  ");
            sb.append(" AND h.time_increment = :timeIncrement  ");

            // splitBigInStatement writes the IN clause and records its parameter lists in
            // resultParamMap. Those lists are bound by name after the query is created, so each
            // filter's placeholder name must stay unique.
            if (isFilterable(dataTypes)) {
                sb.append(" AND  ");
                inStatement = " h.data_type_id IN   (:datatypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(entities)) {
                sb.append(" AND  ");
                inStatement = " h.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" AND  ");
                inStatement = " h.department_id IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodes)) {
                sb.append(" AND  ");
                inStatement = " h.job_code_id IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(payTypeLeaves)) {
                sb.append(" AND  ");
                inStatement = " h.pay_type_id IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            // The select does not include data_type_id, but it is still grouped on, so several
            // rows can share the same four ids.
            sb.append("GROUP BY ");
            sb.append(" h.job_code_id,h.department_id, h.entity_id,h.pay_type_id, h.data_type_id ");

            Query qry = shortSession.createSQLQuery(sb.toString());
            qry.setDate("startDate", startMonth);
            qry.setDate("endDate",   endMonth );
            qry.setInteger("timeIncrement", timeIncrement.getId());


            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }
            result = (List<Object[]>) qry.list();
        }catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(e);
        }finally {
            if (shortSession!=null){
                shortSession.close();
            }
        }

        return result;
    }



    /**
     * Returns the plain hour total across all filtered rows, without the 100 factor. It returns
     * null when any filter list is null, and callers must handle that.
     */
    private BigDecimal getSumOfHoursOverAllSelectedPayTypes(List<DimensionInterface> dataTypes,
                                                            List<DimensionInterface> entities,
                                                            List<DimensionInterface> departments,
                                                            List<DimensionInterface> jobCodes,
                                                            List<DimensionInterface> allSelectedPayTyp,
                                                            Date startMonth, Date endMonth,
                                                            MeasureUnit timeIncrement){

        Map<String, List> resultParamMap = new HashMap<>();
        String inStatement = null;
        String resultHql = null;
        BigDecimal result = null;
        Session shortSession=null;

        if (isNullable(dataTypes, entities, departments, jobCodes, allSelectedPayTyp)) {
            return null;
        }
        try {
            shortSession =  super.getNewSession();
            StringBuffer sb = new StringBuffer();

            sb.append(" SELECT ");
            sb.append("  sum(h.Total_Hours) AS sum_hrs ");
            sb.append(" FROM ");
            sb.append("  staffing_hours_data_item_value h ");
            sb.append(" WHERE h.period_value >= :startDate ");
            sb.append(" AND h.period_value <= :endDate  ");
            sb.append(" AND h.time_increment = :timeIncrement  ");


            if (isFilterable(dataTypes)) {
                sb.append(" AND  ");
                inStatement = " h.data_type_id IN   (:datatypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(entities)) {
                sb.append(" AND  ");
                inStatement = " h.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" AND  ");
                inStatement = " h.department_id IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodes)) {
                sb.append(" AND  ");
                inStatement = " h.job_code_id IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(allSelectedPayTyp)) {
                sb.append(" AND  ");
                inStatement = " h.pay_type_id IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(allSelectedPayTyp, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            Query qry = shortSession.createSQLQuery(sb.toString());
            qry.setDate("startDate", startMonth);
            qry.setDate("endDate", endMonth);
            qry.setInteger("timeIncrement", timeIncrement.getId());

            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }
            // A single aggregate row is expected. With no matching rows, the SQL sum yields null.
            result = (BigDecimal) qry.uniqueResult();
        }catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(e);
        }finally {
            if (shortSession!=null){
                shortSession.close();
            }
        }

        return result;

    }

    /**
     * Returns the job code hour totals keyed as "entity-department-jobcode". It returns null, not
     * an empty map, when any filter list is null.
     */
    private Map<String, BigDecimal> getSumOfHoursForJobCode(List<DimensionInterface> dataTypes,
                                                            List<DimensionInterface> entities,
                                                            List<DimensionInterface> departments,
                                                            List<DimensionInterface> jobCodes,
                                                            List<DimensionInterface> allSelectedPayTyp,
                                                            Date startMonth,
                                                            Date endMonth,
                                                            MeasureUnit timeIncrement){

        Map<String, List> resultParamMap = new HashMap<>();
        String inStatement = null;
        String resultHql = null;
        List<Object[]> result = null;
        Map<String, BigDecimal> resultMap = new HashMap<String, BigDecimal>();
        Session shortSession=null;

        if (isNullable(dataTypes, entities, departments, jobCodes, allSelectedPayTyp)) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        try {
            shortSession =  super.getNewSession();
            sb.append(" SELECT ");
            sb.append("   ph.entity_id, ")
                    .append("   ph.department_id, ")
                    .append("   ph.job_code_id, ")
                    .append("   sum(ph.total_hour) AS sum_hrs FROM (");
            sb.append(" SELECT ");
            // nvl counts missing hours as 0 so a null does not blank out a group's inner sum.
            sb.append("  h.job_code_id, h.department_id, h.entity_id, h.pay_type_id, h.data_type_id, sum(nvl(h.Total_Hours,0)) as total_hour ");
            sb.append(" FROM ");
            sb.append("  staffing_hours_data_item_value h ");
            sb.append(" WHERE h.period_value >= :startDate ");
            sb.append(" AND h.period_value <= :endDate  ");
            sb.append(" AND h.time_increment = :timeIncrement  ");


            if (isFilterable(dataTypes)) {
                sb.append(" AND  ");
                inStatement = " h.data_type_id IN   (:datatypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(entities)) {
                sb.append(" AND  ");
                inStatement = " h.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" AND  ");
                inStatement = " h.department_id IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodes)) {
                sb.append(" AND  ");
                inStatement = " h.job_code_id IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(allSelectedPayTyp)) {
                sb.append(" AND  ");
                inStatement = " h.pay_type_id IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(allSelectedPayTyp, inStatement, resultParamMap);
                sb.append( resultHql );
            }

            sb.append(" group by h.job_code_id,h.department_id, h.entity_id,h.pay_type_id, h.data_type_id ) ph");
            // Inner groups with a negative total are dropped before the job code total is formed.
            // This keeps negative entries from reducing the denominator.
            sb.append(" where ph.total_hour >= 0 ");
            sb.append("GROUP BY ");
            sb.append("  ph.entity_id, ph.department_id, ph.job_code_id ");


            Query qry = shortSession.createSQLQuery(sb.toString());
            qry.setDate("startDate", startMonth);
            qry.setDate("endDate", endMonth);
            qry.setInteger("timeIncrement", timeIncrement.getId());


            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }

            result = (List<Object[]>) qry.list();

            for(Object[] args : result){
                if (args==null){
                    continue;
                }
                BigDecimal ent=(BigDecimal)args[0];
                BigDecimal dept=(BigDecimal)args[1];
                BigDecimal job=(BigDecimal)args[2];
                BigDecimal sum=(BigDecimal)args[3];
                // The comparison uses the truncated long value, so any sum below 1 is skipped as
                // well. For example, 0.5 truncates to 0.
                if (sum==null || Math.abs(sum.longValue()-0l)<1e-8){
                    continue;
                }
                StringBuilder strKeys = new StringBuilder();
                strKeys.append(ent).append("-").append(dept).append("-").append(job);
                resultMap.put(strKeys.toString(), sum);
            }
        }catch (HibernateException e) {
            // The full SQL is logged before rethrowing so the failing statement can be seen.
            LOG.error("err query: "+sb.toString()+"\n", e);
            AllianceExceptionHelper.logAndThrowAllianceException(e);
        }finally {
            if (shortSession!=null){
                shortSession.close();
            }
        }

        return resultMap;
    }

    /**
     * Loads the stored values for the given dimension combinations and creates twelve monthly
     * placeholder values for every combination that has none.
     *
     * @param dataSet
     * @param dimensionCombinations
     * @param timeIncrement
     * @param applicationUserId
     */
    @Override
    public List<StaffingPayTypeHoursItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Long applicationUserId){

        if (!isFilterable(dimensionCombinations))
            return new ArrayList<StaffingPayTypeHoursItemValue>();

        List<StaffingPayTypeHoursItemValue> retList = new ArrayList<StaffingPayTypeHoursItemValue>();
        List<Long> valueObjectIds = new ArrayList<Long>();
        int fromIndex=0;
        boolean exitCondition = false;
        // query the object ids in batches of 900 combinations
        while(!exitCondition){
            int toIndex = fromIndex+899;
            LOG.info("From Index is " + fromIndex);
            LOG.info("To Index is " + toIndex);
            List<Long> tempValueObjectIds= null;
            // The final branch always takes the remainder up to the end of the list and ends the
            // loop, so every combination is queried exactly once.
            if (toIndex<dimensionCombinations.size()-1){
                // subList is copied into a new list before being passed on.
                tempValueObjectIds = getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, toIndex+1)), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
                fromIndex = toIndex + 1;
            }else{
                tempValueObjectIds = getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
                exitCondition = true;
            }
            valueObjectIds.addAll(tempValueObjectIds);
        }
        LOG.info(" Count of Value ObjectIds is " + valueObjectIds.size());
        List<StaffingPayTypeHoursItemValue> shdivs = getShortSessionDataForReports(valueObjectIds);

        LOG.info("Value results  Size is " + shdivs.size());

        // The lookup below depends on equals and hashCode of the dimension objects, matching the
        // loaded values to the requested combinations.
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> hrsLeavesMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(shdivs));

        for(DimensionInterface [] dimCombo : dimensionCombinations){

            // Each combination must hold entity, department, job code, pay type and data type at
            // indexes 0 to 4, or these casts fail.
            Entity e = (Entity)dimCombo[0];
            DepartmentCode dc = (DepartmentCode)dimCombo[1];
            JobCode jc = (JobCode)dimCombo[2];
            PayType pt = (PayType)dimCombo[3];
            DataType dt = (DataType)dimCombo[4];
            //look up the stored values for this entity / department / job code / pay type / data type
            List<StaffingPayTypeHoursItemValue> gldi = null;
            if(hrsLeavesMap.get(e)!=null && hrsLeavesMap.get(e).get(dc)!=null && hrsLeavesMap.get(e).get(dc).get(jc)!=null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt)!=null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(dt)!=null)
                gldi = hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(dt);
            else
                gldi = null;
            // Only combinations with no stored values get placeholders. Existing values are
            // returned as loaded, whatever months they cover.
            if (gldi==null){
                Date currentMonthDate = dataSet.getStartingMonth();
                // Twelve consecutive months are created, starting at the data set's starting
                // month.
                for(int idx=0;idx<12;idx++){
                    StaffingPayTypeHoursItemValue sphval = new StaffingPayTypeHoursItemValue();
                    sphval.setEntity(e);
                    sphval.setDepartmentCode(dc);
                    sphval.setJob(jc);
                    sphval.setPay(pt);
                    // Placeholders take the data set's type, not the data type from the
                    // combination.
                    sphval.setDataType(dataSet.getType());
                    sphval.setPeriodValue(currentMonthDate);
                    sphval.setTimeIncrement(timeIncrement);
                    sphval.setLastUpdatedBy(applicationUserId);
                    // Every placeholder is stamped with the calling user and the current time.
                    sphval.setLastUpdateDate(new Date());

                    currentMonthDate = DateUtil.nextMonth(currentMonthDate);
                    retList.add(sphval);
                }
            }else{
                retList.addAll(gldi);
            }

        }


        return retList;
    }
}
