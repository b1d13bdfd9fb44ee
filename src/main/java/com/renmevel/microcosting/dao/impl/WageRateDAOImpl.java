package com.renmevel.microcosting.dao.impl;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.TrackingItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.microcosting.dao.WageRateDAO;
import com.renmevel.microcosting.domain.CostModelDimensionWrapper;
import com.renmevel.microcosting.domain.WageRateByJobCode;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * This DAO is very unusual in that it inserts calculated data into the database!
 */
public class WageRateDAOImpl extends AbstractCostingDAO implements WageRateDAO {
  private static final int RATE_VALUE = 1;
  private static final int STRING_KEY = 0;

  @Override
  public Class getDomainClass() {
    return WageRateByJobCode.class;
  }

  /**
   * This method calculates the rate data for all combos sent in and looks up
   * the existing rate data.
   * If calculate is set to true, the calculated rates are applied to the existing items
   * (or new items are created) and returned; if false, the existing items are returned.
   *
   * @param daoDimMap map of all dimensions passed to this DAO.
   * @param dimensionCombinations all dim combos that we want WageRateByJobCode items for.
   * @param calculate return calculated data or not?
   * @return the wage rate items, possibly an empty list.
   */
  @Override
  public List<FactItem> getWageRateData(
          Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
          List<DimensionInterface[]> dimensionCombinations,
          Date startDate,
          Date endDate,
          boolean calculate
  ) {
    if ((daoDimMap == null) || (dimensionCombinations == null)) {
      throw new IllegalArgumentException("daoDimMap and dimensionCombos can not be null");
    }

    //This is the rates map, keyed off 'EntityId-DeptId-JobCodeId', where the value is the Rate value
    Map<String, AbstractRate> rateList = calculateWageRate(daoDimMap, dimensionCombinations, MeasureUnit.MONTH, startDate, endDate);

    // With no calculated rates, nothing is returned even when calculate is false and stored items
    // exist.
    if ((rateList == null) || rateList.isEmpty()) {
      return new ArrayList<FactItem>();
    }

    // Existing items are looked up before the rates are applied, so calculate can update them in
    // place and not create duplicates.
    List<FactItem> items = getExistingWageRates(daoDimMap, dimensionCombinations);
    if (calculate) {
      return calculate(items, rateList, daoDimMap);
    }

    return items;
  }

  /**
   * This one is a wrapper around the getWageRateByJobCode(...) method.
   * It gets the Unknown Dimension, which will actually be a MicroCostingCostModel,
   * and the list of Entities.  All other dimensions are optional.
   *
   * @param costModels Unknown Dimension
   * @param entities List of Entities to use.
   * @param time Optional time dimensions.
   * @param departments Optional department dimensions.
   * @param jobCodes Optional job code dimensions.
   *
   * @return a List<WageRateByJobCode> that represent the matching wage rate facts.
   */
  @Override
  public List<WageRateByJobCode> getDataFromParameters(
          List<DimensionInterface> costModels,
          List<DimensionInterface> entities,
          List<DimensionInterface> time,
          List<DimensionInterface> departments,
          List<DimensionInterface> jobCodes
  ) {
    List<FactItem> items = getWageRateByJobCode(costModels, entities, time, departments, jobCodes);
    List<WageRateByJobCode> wages = new ArrayList<WageRateByJobCode>();

    // The loop below casts every item, so all items must be WageRateByJobCode instances.
    if (items == null || items.isEmpty()) {
      return wages;
    }

    for (FactItem factItem : items) {
      wages.add((WageRateByJobCode) factItem);
    }
    return wages;
  }


  /**
   * This method calculates the rates for any / all dims that are sent in.
   * @param dimsMap  The lists of dims in a wrapper to return.
   * @param timeIncrement  The time Increment to calculate to.
   * @return Map of <'EntityId-DeptId-JobCodeId', WageRate Value>, or null if no hours or salaries were found.
   */
  private Map<String, AbstractRate> calculateWageRate
          (Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
           List<DimensionInterface[]> dimensionCombinations,
           MeasureUnit timeIncrement,
           Date startMonth, Date endMonth) {
    Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
    Map<String, AbstractQuantity> totalSalMap = new HashMap<String, AbstractQuantity>();
    List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();
    List<DimensionInterface> fs = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
    List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
    List<DimensionInterface> jobcodes = new ArrayList<DimensionInterface>();
    for (DimensionInterface[] dimArray : dimensionCombinations) {
      // Combination slots are positional: 0 cost model, 1 entity, 2 time, 3 department, 4 job
      // code. Every array needs at least five elements.
      depts.add(dimArray[3]);
      jobcodes.add(dimArray[4]);
    }
    // Validation runs after the departments and job codes are gathered from the combinations,
    // because those lists come from the combinations and not from the map.
    validateCalculateWageRateDimensions(fs, entities, depts, jobcodes);
    for (DimensionInterface finSet : fs) {
      dataTypes.add(((FinancialSet)finSet).getType());
    }
    Map<String, AbstractQuantity> totalHrsMap =
            getTotalProductiveAccumulatingHours(dataTypes, entities, depts, jobcodes, startMonth, endMonth, timeIncrement);
    totalSalMap = getTotalProductiveExpenses(dataTypes, entities, depts, jobcodes, startMonth, endMonth, timeIncrement);
    // A null return here means no rate at all. getWageRateData treats it like an empty map and
    // returns an empty list without querying existing rates.
    if (totalSalMap.isEmpty() || totalHrsMap.isEmpty()) {
      return null;
    }

    // Keys that exist only in the salary map are dropped, because the loop runs over the hours
    // keys. Zero hours are skipped to avoid dividing by zero.
    for (String hrsKey : totalHrsMap.keySet()) {
      AbstractQuantity totalHr = totalHrsMap.get(hrsKey);
      if (totalHr.isZero() || !totalSalMap.containsKey(hrsKey)) {
        //No and Zero hours means no rate!
        continue;
      }
      AbstractQuantity totalSalary = totalSalMap.get(hrsKey);
      AbstractRate example = MoneyPerStatistic.create(Double.valueOf(0.0), 0);
      // The rate is total salary divided by total hours for one key. For example, 52000 over 2080
      // hours gives 25.0 per hour. The zero-valued example rate only supplies the type used by
      // valueOf.
      AbstractRate resultingRate = example.valueOf(totalSalary, totalHr);
      rateMap.put(hrsKey, resultingRate);
    }
    return rateMap;
  }

  /**
   * This method applies the calculated rates to the existing wage rate items,
   * creating new items for keys that have no existing item.
   *
   * @param items existing wage rate items
   * @param rateList calculated rates keyed off 'EntityId-DeptId-JobCodeId'
   * @param daoDimMap map of all dimensions passed to this DAO
   * @return the updated and created wage rate items
   */
  private List<FactItem> calculate(List<FactItem> items, Map<String, AbstractRate> rateList,
                                   Map<DimensionsEnum, List<DimensionInterface>> daoDimMap) {
    Map<String, FactItem> factItemMap = new HashMap<String, FactItem>();
    List<FactItem> itemsWithHistory = new ArrayList<FactItem>();
    for (FactItem factItem : items) {
      if (factItem != null) {
        // Existing items are indexed by the same id key as the calculated rates. If two items
        // share a key, the later one wins.
        factItemMap.put(getRateListKey((WageRateByJobCode) factItem), factItem);
      }
    }
    for (String rateKey : rateList.keySet()) {
      AbstractRate abstractRate = rateList.get(rateKey);
      WageRateByJobCode wageRate = (WageRateByJobCode) factItemMap.get(rateKey);
      if (wageRate == null) {
        // New items take the first cost model and the first time selection in the map, whatever
        // combination the key came from. That is only correct when the map holds one of each.
        wageRate = WageRateByJobCode.create(
                getEntityIdFromKey(rateKey),
                getDepartmentIdFromKey(rateKey),
                ((CostModelDimensionWrapper) daoDimMap.get(DimensionsEnum.UNKNOWN).get(0)).getCostModel().getObjectId(),
                getJobCodeIdFromKey(rateKey),
                ((AbsoluteTimeSelection) daoDimMap.get(DimensionsEnum.TIME).get(0)).getStartDate(),
                Double.valueOf(abstractRate.doubleValue())
        );

        // New items are registered in the created-tracking cache right away, so they are tracked
        // even if saveOrUpdate is never called for them.
        if (wageRate != null && wageRate instanceof TrackingItem && getDomainClass().isInstance(wageRate)) {
          trackingCaches.get().get(wageRate.getClass()).
                  addCreated(wageRate, ((TrackingItem) wageRate).getTrackingCacheKey());
        }

      } else {
        //Set the rate on the existing one.
        if (abstractRate != null) {
          wageRate.setWageRate(abstractRate.doubleValue());
        }
      }
      itemsWithHistory.add(wageRate);
    }
    return itemsWithHistory;
  }

  /**
   * This method loops through all the combos sent in, and puts the models, entities, time, dept, jobCodes
   * into Sets, so they are not duplicated, then looks up the matching wage rates.
   *
   * @param dimensionCombinations List of all incoming dim combos.
   * @return A List of matching wage rate items.  Note: this could be an empty list.
   */
  private List<FactItem> getExistingWageRates(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
                                              List<DimensionInterface[]> dimensionCombinations) {
    // An empty or null combination list gives an empty result without running a query.
    if (!isFilterable(dimensionCombinations)) {
      return new ArrayList<FactItem>();
    }

    // Sets remove repeated dimensions across the combinations before they are turned into query
    // lists.
    Set<DimensionInterface> costModelSet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> timeSet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
    for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
      DimensionInterface costModel = dimensionCombination[0];
      costModelSet.add(costModel);
      DimensionInterface entity = dimensionCombination[1];
      entitySet.add(entity);
      DimensionInterface time = dimensionCombination[2];
      timeSet.add(time);
      DimensionInterface dept = dimensionCombination[3];
      deptSet.add(dept);
      DimensionInterface jobCode = dimensionCombination[4];
      jobCodeSet.add(jobCode);
    }

    List<DimensionInterface> costModelList = new ArrayList<DimensionInterface>(costModelSet);
    List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
    List<DimensionInterface> timeList = new ArrayList<DimensionInterface>(timeSet);
    List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
    List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);

    return getWageRateByJobCode(costModelList, entityList, timeList, deptList, jobCodeList);
  }


  /**
   * This little guy gets all the Wage Rates that match the sent in params from the database.
   *
   * @param costModelList where costModelId is
   * @param entityList where entityId is
   * @param timeList where effectiveBeginDate is
   * @param deptList where departmentId is
   * @param jobCodeList where jobCodeId is
   * @return the matching WageRates.
   */
  private List<FactItem> getWageRateByJobCode(
          final List<DimensionInterface> costModelList,
          final List<DimensionInterface> entityList,
          final List<DimensionInterface> timeList,
          final List<DimensionInterface> deptList,
          final List<DimensionInterface> jobCodeList) {
    return getHibernateTemplate().executeFind(
            new HibernateCallback() {
              @Override
              public Object doInHibernate(Session session)
                      throws HibernateException, SQLException {
                Query query;

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                initCommonHql(costModelList, entityList, timeList, deptList, jobCodeList, sb, resultParamMap);

                query = session.createQuery(sb.toString());

                // Only the first cost model is bound, even when the list holds more than one.
                // The cost model list must be non-empty, or get(0) throws.
                Long costModelId = ((CostModelDimensionWrapper)costModelList.get(0)).getCostModel().getObjectId();
                query.setParameter("costModel", costModelId);

                // These are the IN-list parameters that splitBigInStatement wrote into
                // resultParamMap while initCommonHql built the query.
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                  for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                  }
                }

                //Remove the redundant references to ensure unique rows.
                List<WageRateByJobCode> list = new ArrayList<WageRateByJobCode>();
                // Passing the rows through a HashSet removes duplicate references to the same row.
                // It also means the result comes back in no fixed order.
                list = new ArrayList<WageRateByJobCode>(new HashSet(query.list()));

                //Pull in the dependent entities
                List<Set<DimensionInterface>> dims = getDimsForSync(costModelList, entityList, timeList, deptList, jobCodeList);

                // The set order must match the order getDimsForSync builds: cost model, entity,
                // time, department, job code.
                synchronizeResultSet(WageRateByJobCode.class, list, dims);

                return list;
              }
            }
    );
  }

  /**
   * Yeah, kinda gross, wageRate items links to 5 dims, so we need to make sure all ok...
   *
   * @param costModelList possible cost models
   * @param entityList    possible entities
   * @param timeList      possible times
   * @param deptList      possible departments
   * @param jobCodeList   possible job Codes
   * @return A List of Sets, one for each dimension.
   */
  private List<Set<DimensionInterface>> getDimsForSync(List<DimensionInterface> costModelList, List<DimensionInterface> entityList, List<DimensionInterface> timeList, List<DimensionInterface> deptList, List<DimensionInterface> jobCodeList) {
    List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

    Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(costModelList);
    dims.add(cSet);
    Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entityList);
    dims.add(eSet);
    Set<DimensionInterface> tSet = new HashSet<DimensionInterface>(timeList);
    dims.add(tSet);
    Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(deptList);
    dims.add(dSet);
    Set<DimensionInterface> jSet = new HashSet<DimensionInterface>(jobCodeList);
    dims.add(jSet);
    return dims;
  }

  /**
   * Creates the HQL statement & parameter map for the common prefix
   * of all SQL statements executed in this class.
   *
   * @param entityList  The List of Entities that we're querying for.
   * @param timeList    The List of Times that we're Querying for.
   * @param costModelList The Cost Model element that we are querying for.
   * @param deptList      The List of departments to query for.
   * @param jobCodeList   The List of job codes to query for.
   * @param hql The HQL String buffer.
   * @param resultParamMap The param Map.
   */
  private void initCommonHql(
          List<DimensionInterface> costModelList,
          List<DimensionInterface> entityList,
          List<DimensionInterface> timeList,
          List<DimensionInterface> deptList,
          List<DimensionInterface> jobCodeList,
          StringBuffer hql, Map<String, List> resultParamMap) {

    hql.append(" from WageRateByJobCode wr ");
    String inStatement = null;
    String resultHql = null;

    // The later clauses all begin with "and", so the query is only valid when the cost-model
    // filter adds the "where". Line 289 also assumes the cost-model list is non-empty.
    if (isFilterable(costModelList)) {
      hql.append(" where wr.costModelId = :costModel ");
    }

    if (isFilterable(entityList)) {
      hql.append(" and ");
      inStatement = " wr.entityId in (:entities) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entityList), inStatement, resultParamMap);
      hql.append(resultHql);
    }

    if (isFilterable(timeList)) {
      hql.append(" and ");
      inStatement = " wr.effectiveBeginDate in (:time) ";
      // Time filters match on the start date of each AbsoluteTimeSelection. Any other kind of time
      // dimension is skipped by convertToObjDateList.
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjDateList(timeList), inStatement, resultParamMap);
      hql.append(resultHql);
    }

    if (isFilterable(deptList)) {
      hql.append(" and ");
      inStatement = " wr.departmentId in (:departments) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) deptList), inStatement, resultParamMap);
      hql.append(resultHql);
    }

    if (isFilterable(jobCodeList)) {
      hql.append(" and ");
      inStatement = " wr.jobCodeId in (:jobCodes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodeList), inStatement, resultParamMap);
      hql.append(resultHql);
    }
  }

  /**
   * Returns null for a null list. Entries that are null, are not an AbsoluteTimeSelection, or have
   * no start date are dropped, so the result can be empty.
   */
  public static List<Date> convertToObjDateList(List<DimensionInterface> timeList){
    if (timeList == null) {
      return null;
    }
    List<Date> idList = new ArrayList<Date>();
    for (DimensionInterface time : timeList) {
      if (time != null && (time instanceof AbsoluteTimeSelection)) {
        Date id = ((AbsoluteTimeSelection) time).getStartDate();
        if (id != null) {
          idList.add(id);
        }
      }
    }
    return idList;
  }

  private void validateCalculateWageRateDimensions(List<DimensionInterface> fs, List<DimensionInterface> entities, List<DimensionInterface> depts, List<DimensionInterface> jobcodes) {
    if (!(isFilterable(fs) &&
          isFilterable(entities) &&
          isFilterable(depts) &&
          isFilterable(jobcodes))){
      throw new IllegalArgumentException("All Dimensions are required for calculations!");
    }
    // Only one financial set is allowed, so dataTypes holds one type and each rate comes from one
    // data type.
    if(fs.size() > 1){
      throw  new IllegalArgumentException("We were only expecting one financial set!");
    }
  }


  /**
   * This method takes a List of Object[], where Object[0] is the hit's key,
   * and Object[1] is the large total value.  It transforms that into a map...
   * @param results Incoming return values from DB.
   * @return the properly formatted value map.
   */
  private HashMap<String, AbstractQuantity> convertObjArrToMap(List<Object[]> results) {
    HashMap<String, AbstractQuantity> mappedResults = new HashMap<String, AbstractQuantity>();
    for (Object[] result : results) {
      // result[0] is the key string and result[1] is the summed total, which must arrive as a
      // BigDecimal or this cast fails.
      AbstractQuantity quantity = StatisticQuantity.create((BigDecimal) result[1], SpreadPrecision.instance().getDefaultPrecision());
      mappedResults.put((String)result[0], quantity);
    }
    return mappedResults;
  }

  /**
   * This method runs a single SQL query that generates all the total productive accumulating hours
   * for all passed in dimensions.
   *
   * This method returns a Map, with KEY as 'EntityId + "-" + DeptId + "-" + JobCodeId',
   * and value the Total Hours for that combo.
   *  @param dataTypes ids of data types...
   * @param entities matching Entities
   * @param departments and Departments
   * @param jobCodes and JobCodes
   */
  private HashMap<String, AbstractQuantity> getTotalProductiveAccumulatingHours
          (List<DimensionInterface> dataTypes, List<DimensionInterface> entities, List<DimensionInterface> departments,
           List<DimensionInterface> jobCodes, Date startMonth, Date endMonth, MeasureUnit timeIncrement) {
    Map<String, List> resultParamMap = new HashMap<String, List>();
    String inStatement = null;
    String resultHql = null;
    // Each sum query runs in a separate new session taken from the superclass.
    Session shortSession = super.getNewSession();
    StringBuffer sb = new StringBuffer();
    sb.append(" SELECT ");
    // Keys are built in SQL as entity-department-jobcode ids joined by '-', e.g. 12-340-7. They
    // must match getRateListKey exactly, or the calculated rates will never meet their existing
    // items and duplicates get created instead.
    sb.append("  h.entity_id || '-' || h.department_id || '-' || h.job_code_id as key, ");
    sb.append("  sum(h.total_hours) AS sum_hrs ");
    sb.append(" FROM ");
    sb.append(" staffing_hours_data_item_value h ");
    sb.append(" WHERE h.period_value >= :startDate ");
    // Only pay types flagged accumulate_hours = 1 count toward hours. The expense query below has
    // no such flag, so salary may include pay types whose hours are left out.
    sb.append(" AND h.pay_type_id in (select p.objectid from pay_type p, pay_type_type pt ");
    sb.append(" where p.pay_type_type_id = pt.objectid and p.accumulate_hours = 1");
    sb.append(" and pt.code in  ('RG', 'OT', 'OP', 'CL')) ");
    sb.append(" AND h.period_value <= :endDate  ");
    sb.append(" AND h.time_increment = :timeIncrement  ");

    if (isFilterable(dataTypes)) {
      sb.append(" AND  ");
      inStatement = " h.data_type_id IN   (:datatypes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
      sb.append(resultHql);
    }

    if (isFilterable(entities)) {
      sb.append(" AND  ");
      inStatement = " h.entity_id IN  (:entities) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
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

    sb.append(" GROUP BY h.entity_id, h.department_id,h.job_code_id ");

    Query qry = shortSession.createSQLQuery(sb.toString());
    // setDate binds only the date part. Both bounds are inclusive, and the query filters on a
    // single time increment, MONTH, as passed from getWageRateData.
    qry.setDate("startDate", startMonth);
    qry.setDate("endDate", endMonth);
    qry.setInteger("timeIncrement", timeIncrement.getId());
    if (resultParamMap != null && !resultParamMap.isEmpty()) {
      for (String param : resultParamMap.keySet()) {
        qry.setParameterList(param, resultParamMap.get(param));
      }
    }

    List<Object[]> results;
    try {
      results = qry.list();
    } finally {
      shortSession.close();
    }
    if(results != null && !results.isEmpty()){
      return convertObjArrToMap(results);
    }
    return new HashMap<String, AbstractQuantity>();
  }


  /**
   * This method runs a single SQL query that generates all the total productive money paid
   * for all passed in dimensions.
   *
   * This method returns a Map, with KEY as 'EntityId + "-" + DeptId + "-" + JobCodeId',
   * and value the Total Salary for that combo.
   *  @param dataTypes ids of data types...
   * @param entities matching Entities
   * @param departments and Departments
   * @param jobCodes and JobCodes
   */
  private HashMap<String, AbstractQuantity> getTotalProductiveExpenses
          (List<DimensionInterface> dataTypes, List<DimensionInterface> entities, List<DimensionInterface> departments,
           List<DimensionInterface> jobCodes, Date
                   startMonth, Date endMonth, MeasureUnit timeIncrement) {
    Map<String, List> resultParamMap = new HashMap<String, List>();
    String inStatement = null;
    String resultHql = null;
    Session shortSession = super.getNewSession();
    StringBuffer sb = new StringBuffer();
    sb.append(" SELECT ");
    // This key expression must stay the same as the one in the hours query, because
    // calculateWageRate joins the two maps on the key string alone.
    sb.append("  h.entity_id || '-' || h.department_id || '-' || h.job_code_id as key, ");
    sb.append("  sum(h.Total_Salary) AS sum_sal ");
    sb.append(" FROM ");
    sb.append(" staff_expense_data_item_value h ");
    sb.append(" WHERE h.period_value >= :startDate ");
    sb.append(" AND h.pay_type_id in (select p.objectid from pay_type p, pay_type_type pt ");
    sb.append(" where p.pay_type_type_id = pt.objectid and pt.code in  ('RG', 'OT', 'OP', 'CL')) ");
    sb.append(" AND h.period_value <= :endDate  ");
    sb.append(" AND h.time_increment = :timeIncrement  ");

    if (isFilterable(dataTypes)) {
      sb.append(" AND  ");
      inStatement = " h.data_type_id IN   (:datatypes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
      sb.append(resultHql);
    }

    if (isFilterable(entities)) {
      sb.append(" AND  ");
      inStatement = " h.entity_id IN  (:entities) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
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

    sb.append(" GROUP BY h.entity_id, h.department_id,h.job_code_id ");

    Query qry = shortSession.createSQLQuery(sb.toString());
    qry.setDate("startDate", startMonth);
    qry.setDate("endDate", endMonth);
    qry.setInteger("timeIncrement", timeIncrement.getId());
    if (resultParamMap != null && !resultParamMap.isEmpty()) {
      for (String param : resultParamMap.keySet()) {
        qry.setParameterList(param, resultParamMap.get(param));
      }
    }

    List<Object[]> results;
    try {
      results = qry.list();
    } finally {
      shortSession.close();
    }
    if(results != null && !results.isEmpty()){
      return convertObjArrToMap(results);
    }
    return new HashMap<String, AbstractQuantity>();
  }

  /**
   * The key is split on '-', so these parsers assume none of the ids are negative. Index 0 is the
   * entity, 1 the department and 2 the job code.
   */
  private Long getEntityIdFromKey(String rateKey) {
    String[] ids = rateKey.split("-");
    return Long.valueOf(ids[0]);
  }

  private Long getDepartmentIdFromKey(String rateKey) {
    String[] ids = rateKey.split("-");
    return Long.valueOf(ids[1]);
  }

  private Long getJobCodeIdFromKey(String rateKey) {
    String[] ids = rateKey.split("-");
    return Long.valueOf(ids[2]);
  }

  private String getRateListKey(WageRateByJobCode item) {
    return "" + item.getEntityId() + "-" + item.getDepartmentId() + "-" + item.getJobCodeId();
  }


  // DELEGATED METHODS

  @Override
  public final void saveOrUpdate(FactItem obj, final String sessionId) {
    // We override this one, because it needs to add the item to the create caches.
    if(obj != null && obj instanceof TrackingItem && getDomainClass().isInstance(obj)) {
      trackingCaches.get().get(obj.getClass()).
        addCreated(obj, ((TrackingItem)obj).getTrackingCacheKey());
    }

    getHibernateTemplate().saveOrUpdate(obj);
  }

  @Override
  public final void saveOrUpdate(List<FactItem> list, final String sessionId) {
    if(list != null){
      for(FactItem factItem : list){
        if(factItem != null){
          saveOrUpdate(factItem, sessionId);
        }
      }
    }
  }

  @Override
  public final void commitChanges(final String sessionId) {
    longSessionCommit();
  }

  @Override
  public void delete(FactItem obj, final String sessionId) {
    // We override this one, because it needs to add the item to the delete caches.
    if(obj != null && obj instanceof TrackingItem && getDomainClass().isInstance(obj)) {
      trackingCaches.get().get(obj.getClass()).
        addDeleted(obj, ((TrackingItem)obj).getTrackingCacheKey());
    }

    delete((Persistable)obj);
  }

  @Override
  public void delete(List<FactItem> list, final String sessionId) {
    if(list != null){
      for(FactItem factItem : list){
        if(factItem != null){
          delete(factItem, sessionId);
        }
      }
    }

  }


  @Override
  public final void evict(List<FactItem> list) {
    // Every tracking cache is cleared, even when the list is null or empty.
    clearTrackingCaches();
    if(list != null){
      for(FactItem factItem : list){
        if(factItem != null){
          getSession().evict(factItem);
        }
      }
    }
  }

  @Override
  public final void evict(FactItem obj) {
    // Unlike the list overload, this evicts one object and leaves the tracking caches as they are.
    getSession().evict(obj);
  }

}
