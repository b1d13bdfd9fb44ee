package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StatisticDataItemDAO;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.BudgetType;
import com.renmevel.budget.domain.EntryViewByTime;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.domain.StatisticDataItemValue;
import com.renmevel.budget.domain.SyntheticGroupStatDataItem;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.spread.Spread;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.StatisticDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.SampleStatisticQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.StatisticThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.StatisticThresholdItemDAO;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.HashSizeSeeds;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.workflow.toolkit.Utility;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Relies on inherited helpers seen in use below (trackingCaches, storeByEntity, deleteByEntity,
 * isFilterable, getNewSession, synchronizeResultSet, convertToObjIdList and the threshold map
 * builders). The Spring ApplicationContext it receives is used only for lazy bean lookups of the
 * threshold DAO and the statistic DAO, so those paths need setApplicationContext to have run
 * first.
 */
public class StatisticDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements StatisticDataItemDAO,
    ApplicationContextAware, GroupReferenceDAO {

  private static Logger log = Logger.getLogger(StatisticDataItemHibernateDAOImpl.class.getName());

  /**
   * Hibernate entity name of the line item mapping; it appears in HQL from clauses and is passed
   * to storeByEntity and deleteByEntity so both use the same mapping.
   */
  private static final String STAT_DATA_ITEM_PERM_NAME = "StatisticDataItemPerm";
  /**
   * Entity name of the per-period value mapping, used in the same two ways as the line item name,
   * for the value queries and for saving or deleting single values.
   */
  private static final String STAT_DATA_ITEM_VAL_PERM_NAME = "StatisticDataItemValuePerm";

  /**
   * Set once by Spring through setApplicationContext; getStatisticThresholdItemDAO and both
   * getReferenceStatistics methods dereference it, so calling them before injection fails with a
   * NullPointerException.
   */
  private ApplicationContext applicationContext;
  private static final int STATISTIC_POSITION = 2;
  private StatisticThresholdItemDAO statisticThresholdItemDAO;

  /**
   * Shared head of the dependant-statistic count: joins each parameter row to its forecast method
   * parameters and exposes the referenced statistic, statistic group, department and department
   * group. It already ends inside a WHERE clause, so callers append further conditions starting
   * with " and ".
   */
  private static final String SELECT_SQL = "SELECT\n" + "t.*,\n" + "fm.Forecast_Method,\n"
      + "fm.statistic_id AS dependant_stat,\n" + "fm.statistic_group_id AS dependant_stat_grp,\n"
      + "fm.department_id AS dependant_dept,\n" + "fm.department_group_id AS dependant_dept_grp\n"
      + "FROM statistic_param_item t, forecast_method_parameters fm\n"
      + "WHERE fm.objectid = t.forecast_method_id ";

  /**
   * Positions of the key string and the rate in each row of the rate-per-unit queries;
   * convertObjArrToMap reads the same two positions as the literals 0 and 1.
   */
  private static final int STRING_KEY = 0;
  private static final int RATE_VALUE = 1;

  /**
   * Looks the threshold DAO up from the application context on first use and caches it in the
   * field, so later calls skip the lookup. If setStatisticThresholdItemDAO has already stored an
   * instance, that instance is returned instead of the bean.
   */
  private StatisticThresholdItemDAO getStatisticThresholdItemDAO() {
    if (statisticThresholdItemDAO == null) {
      statisticThresholdItemDAO = (StatisticThresholdItemDAO) applicationContext.getBean("volThresholdDAO");
    }
    return statisticThresholdItemDAO;
  }

  /**
   * Private setter; a value stored here takes precedence over the bean lookup in the getter
   * because the getter only looks up when the field is null.
   */
  private void setStatisticThresholdItemDAO(StatisticThresholdItemDAO statisticThresholdItemDAO) {
    this.statisticThresholdItemDAO = statisticThresholdItemDAO;
  }

  /**
   * Tells the generic base DAO which persistent class this DAO serves.
   */
  public Class getDomainClass() {
    return StatisticDataItem.class;
  }

  /**
   * Saves items one by one in list order; each call ends in store(item, null), so value audit
   * fields get the user from LongSessionUtil rather than an explicit id.
   */
  public void saveOrUpdate(List<StatisticDataItem> statisticDataItems) {
    for (StatisticDataItem statisticDataItem : statisticDataItems) {
      saveOrUpdate(statisticDataItem);
    }
  }

  /**
   * The cast means any Persistable other than a StatisticDataItem fails with ClassCastException.
   * Passing a null user id makes saveItemValues fall back to the long-session user.
   */
  public void store(Persistable obj) {
    StatisticDataItem item = (StatisticDataItem) obj;
    store(item, null);
  }

  /**
   * Data-set budgets never get a parameter row from saveLineItem, so only non-data-set items have
   * a line row to remove; the value rows are deleted in every case.
   */
  public void delete(Persistable obj) {
    StatisticDataItem item = (StatisticDataItem) obj;

    if (!item.getBudget().isDataSet()) {
      deleteLineItem(item);
    }
    deleteItemValues(item);
  }

  /**
   * A null value collection is treated as nothing to delete; otherwise each value is removed
   * separately through its own entity name.
   */
  private void deleteItemValues(StatisticDataItem item) {
    if (item.getStatisticDataItemValues() != null) {
      for (StatisticDataItemValue statisticDataItemValue : item.getStatisticDataItemValues()) {
        super.deleteByEntity(STAT_DATA_ITEM_VAL_PERM_NAME, statisticDataItemValue);
      }
    }
  }

  /**
   * The dimension list must keep the order budget, entity, department, statistic, the same order
   * saveLineItem uses when registering created items, so the tracking cache sees the deletion
   * under the same coordinate. The cache is told before the row is deleted.
   */
  private void deleteLineItem(StatisticDataItem obj) {
    StatisticDataItem item = obj;
    List dims = new ArrayList();
    dims.add(0, item.getBudget());
    dims.add(1, item.getEntity());
    dims.add(2, item.getDepartmentCode());
    dims.add(3, item.getStatistic());

    trackingCaches.get().get(StatisticDataItem.class).addDeleted(obj, dims);
    super.deleteByEntity(STAT_DATA_ITEM_PERM_NAME, obj);

  }

  /**
   * Insert versus update is not decided here; store handles both, and saveLineItem only treats the
   * item as new for the tracking cache when its objectId is still null.
   */
  public void saveOrUpdate(StatisticDataItem statDataItem) {
    store(statDataItem);
  }

  /**
   * The session id is ignored; there is no per-session view to clean in this DAO.
   */
  public void cleanSessionView(String sessionId) {
    // do nothing

  }

  /**
   * Commits the long session through the inherited helper; the session id argument plays no part.
   */
  public void commitChanges(String sessionId) {
    longSessionCommit();
  }

  /**
   * Loads one line item with its forecast method, the method's values and its spread method
   * fetched in the same query. The fetches are inner joins, so an item lacking a forecast method
   * or a spread method is not found and null is returned.
   */
  public StatisticDataItem getStatisticDataItemByIdForShortSession(final Long objectId) {
    return (StatisticDataItem) getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sb = new StringBuffer();
        sb.append(" from " + STAT_DATA_ITEM_PERM_NAME + " g ");
        sb.append(" join fetch g.forecastMethod fm");
        sb.append(" join fetch fm.forecastMethodValues ");
        sb.append(" join fetch g.spreadMethod sm");

        sb.append(" where g.objectId = :objectId ");

        Query query = session.createQuery(sb.toString());
        query.setLong("objectId", objectId);

        return (StatisticDataItem) query.uniqueResult();
      }
    });

  }

  /**
   * Detaches a single item through the base class without touching the tracking caches.
   */
  public void evict(StatisticDataItem obj) {
    super.evict(obj);
  }

  /**
   * Clears the tracking caches before detaching each item, so any created or deleted records held
   * for this thread are dropped along with the evicted objects.
   */
  public void evict(List<StatisticDataItem> tList) {
    clearTrackingCaches();
    for (StatisticDataItem statisticDataItem : tList) {
      super.evict(statisticDataItem);
    }
  }
  /**
   * Called by Spring during bean setup; stores the context for the lazy lookups in this class.
   */
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }

  /**
   * The session id is ignored; saving always goes through the same store path.
   */
  public void saveOrUpdate(StatisticDataItem obj, String sessionId) {
    saveOrUpdate(obj);

  }

  public void saveOrUpdate(List<StatisticDataItem> tList, String sessionId) {
    saveOrUpdate(tList);

  }

  /**
   * The session id is ignored; deletion follows delete(Persistable) rules for data-set budgets.
   */
  public void delete(StatisticDataItem obj, String sessionId) {
    delete(obj);

  }

  /**
   * Deletes items in list order; each one follows the same data-set rule as the single delete.
   */
  public void delete(List<StatisticDataItem> tList, String sessionId) {
    for (StatisticDataItem statisticDataItem : tList) {
      delete(statisticDataItem);
    }

  }

  /**
   * Uses monthly granularity for the value query and the parameter initialisation.
   */
  public List<StatisticDataItem> getData(List<FinancialSet> financialSets, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> stats) {
    return getData(financialSets, entities, departments, stats, MeasureUnit.MONTH);
  }

  /**
   * Wraps the single statistic group in a list and passes null for currentDims, so the paged items
   * are aggregated but never evicted.
   */
  public GroupDataItem getGroupDataItem(FinancialSet bud, Entity ent, DimensionInterface dept,
      DimensionInterface statGroup) {
    List<DimensionInterface> refDims = new ArrayList();
    refDims.add(statGroup);
    return getGroupDataItem(bud, ent, dept, refDims, null);
  }

  /**
   * Aggregates every matching statistic line into one AggregateGroupDataItem by paging through
   * parameter data and feeding each item to aggregateDataItem. Department and statistic references
   * are expanded to unsecured leaves first, and null or empty budgets, departments or statistics
   * return null. The result is labelled with the first entry of referenceMainDim.
   */
  public GroupDataItem getGroupDataItem(FinancialSet bud, Entity ent, DimensionInterface referenceDept,
      List<DimensionInterface> referenceMainDim, List<DimensionInterface> currentDims) {

    List<FinancialSet> budgets = getList(bud);
    List<Entity> entities = getList(ent);
    List<DimensionInterface> departments = DimensionInterfaceUtil.extractAllUnsecuredLeaves(referenceDept);
    List<DimensionInterface> stats = DimensionInterfaceUtil.extractAllUnsecuredLeaves(referenceMainDim);

    if (budgets == null || departments == null || stats == null || stats.isEmpty() || departments.isEmpty()
        || budgets.isEmpty()) {
      return null;

    }

    // Page size for the loop below. Example: with a total of 1200 coordinates the loop reads pages
    // starting at 0, 500 and 1000, then start becomes 1500 and the loop ends.
    int maxSize = 500;
    Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();

    dimsMap.put(DimensionsEnum.STATISTIC, stats);
    dimsMap.put(DimensionsEnum.ENTITY, DimensionInterfaceUtil.convert(entities, DimensionInterface.class));
    dimsMap.put(DimensionsEnum.DEPARTMENT, departments);

    List<StatisticDataItem> list = null;
    AggregateGroupDataItem result = new AggregateGroupDataItem(ent, referenceDept, bud, referenceMainDim.get(0));
    int start = 0;
    // The distinct coordinate count bounds the loop; paging also stops early when a page comes
    // back empty.
    int total = getDimensionCoordinateCount(budgets, dimsMap, MeasureUnit.MONTH, null);
    log.info("Total GL DataItem:" + total);
    do {
      // No sort order is given, so page contents follow whatever order the parameter query yields
      // without an order by clause.
      list = getPagedHistoricalData(budgets, dimsMap, start, maxSize, MeasureUnit.MONTH, null, null);
      if (list != null && !list.isEmpty()) {

        for (StatisticDataItem item : list) {
          result.aggregateDataItem(item);
        }
        // Eviction keeps memory bounded across pages: null currentDims keeps everything attached,
        // an empty list evicts the whole page, and a non-empty list evicts only the leaves handled
        // by evictGroupDataItemLeaves.
        if (currentDims != null) {
          if (!currentDims.isEmpty()) {
            evictGroupDataItemLeaves((List) list, currentDims);
          } else {
            evict(list);
          }
        }

      }
      start = start + maxSize;

    } while (start < total && !list.isEmpty());
    list = null;
    return result;
  }


  public GroupDataItem getSimpleGroupDataItem(FinancialSet bud, Entity ent, DimensionInterface referenceDept,
      DimensionInterface referenceMainDim, List<DimensionInterface> currentDims) {
    return getSimpleGroupDataItem(bud, ent, referenceDept, referenceMainDim, currentDims, MeasureUnit.MONTH);
  }

  /**
   * Sums total_volume per period in native SQL for the given data type, entity, department and
   * statistic leaves at the requested granularity, and packs the ordered sums into a twelve-slot
   * monthly array. Unlike getGroupDataItem the department is not expanded to leaves, only wrapped
   * in a list. No matching rows leave groupItem null.
   */
  public GroupDataItem getSimpleGroupDataItem(FinancialSet bud, Entity ent, DimensionInterface referenceDept,
      DimensionInterface referenceMainDim, List<DimensionInterface> currentDims, MeasureUnit timeIncrement) {
    Session session = null;
    GroupDataItem groupItem = null;
    try {

      session = getNewSession();
      List<DataType> dataTypes = new ArrayList<DataType>();
      dataTypes.add(bud.getType());
      List<Entity> entities = getList(ent);
      List<DimensionInterface> departments = getList(referenceDept);
      List<DimensionInterface> stats = DimensionInterfaceUtil.extractAllUnsecuredLeaves(referenceMainDim);
      // The dataTypes list was just built with one element, so only missing departments or
      // statistics end the call early; the finally block still closes the new session.
      if (dataTypes == null || departments == null || stats == null || stats.isEmpty() || departments.isEmpty()
          || dataTypes.isEmpty()) {
        return null;
      }


      StringBuffer sb = new StringBuffer();

      // -- sum all items per period
      sb.append(" select ");
      // One sum per period_value; the group by and ascending order make row i the i-th period that
      // has any data.
      sb.append(" sum(t.total_volume) ");
      sb.append(" from ");
      sb.append(" statistic_data_item_value t ");
      sb.append(" where ");

      Map<String, List> resultParamMap = new HashMap<String, List>();
      String inStatement = null;
      String resultHql = null;

      // Each filter calls splitBigInStatement, which returns the IN fragment for the SQL text and
      // records the parameter lists under their names in resultParamMap; all those lists are bound
      // after the query is created.
      if (isFilterable(entities)) {
        inStatement = " entity_id in  (:entities) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
        sb.append(resultHql);
      }

      if (isFilterable(stats)) {
        sb.append(" and  ");
        inStatement = " statistic_id in  (:stats) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(stats, inStatement, resultParamMap);
        sb.append(resultHql);
      }
      if (isFilterable(departments)) {
        sb.append(" and  ");
        inStatement = " department_id in  (:depts) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
        sb.append(resultHql);
      }

      if (isFilterable(dataTypes)) {
        sb.append(" and  ");
        inStatement = " data_type_id in  (:dataTypes) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
        sb.append(resultHql);
      }
      // The granularity is always filtered, using the id of timeIncrement bound below.
      sb.append(" and t.time_increment = :timeGranularity ");

      sb.append(" group by t.period_value ");
      sb.append(" order by t.period_value asc ");
      Query query = session.createSQLQuery(sb.toString());
      if (!resultParamMap.isEmpty()) {
        for (String param : resultParamMap.keySet()) {
          query.setParameterList(param, resultParamMap.get(param));
        }
      }

      query.setInteger("timeGranularity", timeIncrement.getId());

      List<Object> results = query.list();

      // Slots are filled by row position, not by matching period_value. Example: nine returned
      // sums fill slots 0 to 8 and slots 9 to 11 are created from null; a period without rows
      // shifts later sums one slot left.
      AbstractQuantity[] monthlyValues = new AbstractQuantity[12];
      if (results != null && !results.isEmpty()) {
        for (int idx = 0; idx < monthlyValues.length; idx++) {
          monthlyValues[idx] =
              StatisticQuantity.create((BigDecimal) (idx < results.size() ? results.get(idx) : null), SpreadPrecision.instance()
                  .getStatisticPrecision());
        }
        // The map holds a single entry under the EntryByTime view, which the
        // AggregateGroupDataItem constructor receives together with currentDims.
        Map<com.renmevel.budget.domain.AggregateGroupDataItem.ViewType, AbstractQuantity[]> monthlyValueMap =
            new HashMap<com.renmevel.budget.domain.AggregateGroupDataItem.ViewType, AbstractQuantity[]>(
                HashSizeSeeds.initialSize(1));
        monthlyValueMap.put(AggregateGroupDataItem.ViewType.EntryByTime, monthlyValues);
        groupItem =
            new AggregateGroupDataItem(ent, referenceDept, bud, referenceMainDim, monthlyValueMap, currentDims);
      }
    } catch (HibernateException e) {
      // Hibernate failures are wrapped in an AllianceServerSidePagingException and passed to the
      // helper, which logs and throws it; the finally block closes the session either way.
      AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
          "Error occurred while retrieving Statistic Group monthly values", e));
    } finally {
      session.close();
    }
    return groupItem;
  }

  /**
   * Gives a lightweight historical view for a single statistic only: null yields null, a group
   * throws UnsupportedOperationException, and a leaf runs lookupHistoricalDataByDataSet, which
   * needs referenceDept to be a DepartmentCode.
   */
  public LightWeightDataItem getLightWeightRefernce(FinancialSet bud, Entity ent, DimensionInterface referenceDept,
      DimensionInterface referenceMainDim, List<DimensionInterface> currentDims) {

    if (referenceMainDim == null) {
      return null;
    }
    if (referenceMainDim.isGroup()) {
      throw new UnsupportedOperationException("Not support StatisticGroup case.");
    } else {
      return lookupHistoricalDataByDataSet(bud, ent, (DepartmentCode) referenceDept, (Statistic) referenceMainDim);
    }
  }

  /**
   * Expands statistic and department groups to their leaves (not the unsecured variant) before the
   * monthly getData; entities are passed unchanged. The double casts only relabel the lists, so
   * any non-leaf element would surface later as ClassCastException.
   */
  public List<StatisticDataItem> getStatisticData(List<FinancialSet> financialSets, List<Entity> entities,
      List<DimensionInterface> departments, List<DimensionInterface> statistics) {
    List<DimensionInterface> statisticCodes = DimensionInterfaceUtil.extractAllLeaves(statistics);
    List<DimensionInterface> departmentCodes = DimensionInterfaceUtil.extractAllLeaves(departments);
    return getData(financialSets, entities, (List<DepartmentCode>) (List) departmentCodes,
        (List<Statistic>) (List) statisticCodes);
  }

  /**
   * Same data as getData with four lists, monthly granularity.
   */
  public List<StatisticDataItem> getDataForReports(List<FinancialSet> financialSets, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> statistics) {
    return getData(financialSets, entities, departments, statistics);
  }

  /**
   * isForecast is not read; the short-session load is called with empty statistic, spread method
   * and forecast method lists and with inclusive entity and department filters.
   */
  public List<StatisticDataItem> getDataForShortSession(List<FinancialSet> budgets, List<Entity> entities,
      List<DepartmentCode> departments, boolean isForecast) {
    List<Statistic> statistics = new ArrayList<Statistic>();
    List<SpreadMethod> spreadMethod = new ArrayList<SpreadMethod>();
    List<ForecastMethod> forecastMethod = new ArrayList<ForecastMethod>();
    return getShortSessionData(budgets, entities, departments, statistics, spreadMethod, forecastMethod, false);
  }

  /**
   * Each combination array holds entity, department and statistic at positions 0, 1 and 2. The
   * distinct values per position are queried as a cross product through getData and then narrowed
   * back to the exact combinations. Example: combinations (E1,D1,S1) and (E2,D2,S2) query 2x2x2 =
   * 8 coordinates and keep only the two requested ones. timeIncrement and sessionId are not used;
   * getData runs monthly.
   */
  public List<StatisticDataItem> getDataByDataSet(List<FinancialSet> finSetList,
      List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {

    List<StatisticDataItem> retDataItemList = new ArrayList<StatisticDataItem>();
    if (!isFilterable(dimensionCombinations)) {
      return retDataItemList;
    }

    // Collect the distinct entities, departments and stats of the requested combinations
    Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
    // Sets remove repeated dimensions so the IN lists sent to getData hold each id once.
    Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> statSet = new HashSet<DimensionInterface>();

    for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
      DimensionInterface entity = dimensionCombination[0];
      entitySet.add(entity);
      DimensionInterface department = dimensionCombination[1];
      deptSet.add(department);
      DimensionInterface statCode = dimensionCombination[2];
      statSet.add(statCode);
    }

    List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
    List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
    List<DimensionInterface> statList = new ArrayList<DimensionInterface>(statSet);
    // No entity means no query at all; an empty list is returned instead.
    if (!isFilterable(entityList)) {
      return retDataItemList;
    }

    // Departments and statistics must both be usable as filters, otherwise the result is empty
    // rather than unfiltered.
    if (isFilterable(deptList) && isFilterable(statList)) {
      List<StatisticDataItem> largeListOfDataItems =
          getData(finSetList, (List<Entity>) (List) entityList, (List<DepartmentCode>) (List) deptList,
              (List<Statistic>) (List) statList);
      return filterExtraDataItems(largeListOfDataItems, dimensionCombinations);
    }
    return retDataItemList;
  }

  /**
   * Keeps only items whose entity, department and statistic equal one requested combination,
   * comparing with equals. Output follows combination order, then the order of the loaded list; an
   * item matching a combination listed twice is added twice, and items for every financial set of
   * a kept coordinate are all retained.
   */
  private List<StatisticDataItem> filterExtraDataItems(List<StatisticDataItem> largeListOfDataItems,
      List<DimensionInterface[]> dimensionCombinations) {
    List<StatisticDataItem> retAcutalList = new ArrayList<StatisticDataItem>();

    for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
      DimensionInterface entity = dimensionCombination[0];
      DimensionInterface department = dimensionCombination[1];
      DimensionInterface acctCode = dimensionCombination[2];
      for (StatisticDataItem aDataItem : largeListOfDataItems) {
        if (aDataItem.getEntity().equals(entity) && aDataItem.getDepartmentCode().equals(department)
            && aDataItem.getStatistic().equals(acctCode)) {

          retAcutalList.add(aDataItem);

        }
      }
    }
    return retAcutalList;
  }

  /**
   * Not supported by this DAO; any call throws.
   */
  public List<StatisticDataItemValue> getDataByDataType(FinancialSet finSet,
      List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionid) {

    throw new UnsupportedOperationException();
  }

  /**
   * Counts with monthly granularity for the value-table case.
   */
  public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {

    return getDimensionCoordinateCount(financialSets, dimsMap, timeIncrement, sessionId, MeasureUnit.MONTH);
  }

  /**
   * Counts distinct entity, department and statistic triples. If any financial set is a data set,
   * the count comes from statistic_data_item_value filtered by the data types of all given sets
   * and by granularity; otherwise it comes from statistic_param_item filtered by data set id.
   * Missing entities, departments, statistics or sets return 0 before any query runs.
   */
  public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId,
      MeasureUnit statValueTimeIncrement) {
    Session session = null;
    BigDecimal retValue = null;
    try {
      session = getNewSession();

      List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
      List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
      List<DimensionInterface> acctList = dimsMap.get(DimensionsEnum.STATISTIC);

      if (!isFilterable(entitiesList)) {
        return 0;
      }
      if (!isFilterable(departmentsList) || !isFilterable(acctList)) {
        return 0;
      }
      if (!isFilterable(financialSets)) {
        return 0;
      }

      boolean actuals = false;
      List<DataType> dataTypes = new ArrayList<DataType>();
      // Stops at the first data set; one data set in the list is enough to switch the whole count
      // to the value table.
      for (FinancialSet finSet : financialSets) {
        if (finSet.isDataSet()) {
          actuals = true;
          break;
        }
      }

      // In value-table mode the data type of every set is collected, including sets that are not
      // data sets. Example: a budget set and an actuals data set give both data types in the IN
      // list.
      if (actuals) {
        for (FinancialSet finSet : financialSets) {
          dataTypes.add(finSet.getType());
        }
      }

      StringBuffer sb = new StringBuffer();

      sb.append(" select ");
      sb.append(" count(*) ");
      sb.append(" from ");

      // The inner select distinct removes repeated triples, so the outer count(*) counts
      // coordinates, not rows or periods.
      sb.append(" (select distinct s1.entity_id, s1.department_id, s1.statistic_id from ");
      if (actuals) {
        sb.append(" statistic_data_item_value s1 ");
      } else {
        sb.append(" statistic_param_item s1 ");
      }
      sb.append(" where ");

      Map<String, List> resultParamMap = new HashMap<String, List>();
      if (isFilterable(entitiesList)) {
        String inStatement = " ENTITY_ID IN  (:entities) ";

        String resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
        sb.append(resultHql);
      }
      if (isFilterable(acctList)) {
        sb.append(" and  ");
        String inStatement = " STATISTIC_ID IN  (:stats) ";
        String resultHql = HibernateQueryUtil.splitBigInStatement(acctList, inStatement, resultParamMap);
        sb.append(resultHql);

      }
      if (isFilterable(departmentsList)) {
        sb.append(" and  ");
        String inStatement = " DEPARTMENT_ID IN  (:depts) ";
        String resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
        sb.append(resultHql);
      }
      if (actuals) {

        sb.append(" and  ");
        String inStatement = " DATA_TYPE_ID IN  (:dataTypes) ";
        String resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
        sb.append(resultHql);
      } else {
        sb.append(" and  ");
        String inStatement = " DATA_SET_ID IN  (:finsets) ";
        String resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
        sb.append(resultHql);

      }

      // Only the value table carries a granularity column here, so the parameter-table count is
      // not filtered by time.
      if (actuals) {
        sb.append(" and TIME_INCREMENT = :timeGranularity ");
      }
      sb.append(")");

      SQLQuery sqlQuery = session.createSQLQuery(sb.toString());

      if (!resultParamMap.isEmpty()) {
        for (String param : resultParamMap.keySet()) {
          sqlQuery.setParameterList(param, resultParamMap.get(param));
        }
      }

      if (actuals) {
        sqlQuery.setInteger("timeGranularity", timeIncrement.getId());
      }
      // The native count is read as BigDecimal and narrowed with intValue when returned.
      retValue = (BigDecimal) sqlQuery.uniqueResult();

    }

    catch (HibernateException e) {
      // Failures are logged and rethrown as a paging exception; the session from getNewSession is
      // closed in finally.
      AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
          "Could not get dimension coordinate count from STATISTIC_PARAM_ITEM table", e));
    } finally {
      session.close();
    }

    return retValue.intValue();
  }

  /**
   * Not supported by this DAO; any call throws.
   */
  public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {

    throw new UnsupportedOperationException();
  }

  /**
   * No preparation is needed before reads here; the call has no effect.
   */
  public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
      MeasureUnit timeIncrement, String sessionId) {
    // do nothing
  }

  /**
   * Bulk delete by dimension map is not supported here.
   */
  public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
      String sessionId, boolean shouldDeleteFromTemp) {

    throw new UnsupportedOperationException();
  }

  /**
   * Runs a single-coordinate getData and touches the documentation collection of the first item so
   * it is loaded before the item is handed back. If the budget is a data set, the first item may
   * be one built by assembleValuesIntoParams. No match returns null.
   */
  public StatisticDataItem getStatisticDataWithDocumentation(Entity entity, DepartmentCode departmentCode,
      Statistic statistic, Budget budget) {
    List<Entity> es = new ArrayList<Entity>();
    es.add(entity);
    List<DepartmentCode> dcs = new ArrayList<DepartmentCode>();
    dcs.add(departmentCode);
    List<FinancialSet> bs = new ArrayList<FinancialSet>();
    bs.add(budget);
    List<Statistic> stats = new ArrayList<Statistic>();
    stats.add(statistic);

    List<StatisticDataItem> sdi = getData(bs, es, dcs, stats);
    if (isFilterable(sdi)) {
      sdi.get(0).getStatisticDataItemDocumenations(); // initialize the item
      return sdi.get(0);
    }
    return null;
  }

  /**
   * Loads one coordinate, or all leaves of a statistic group, and optionally attaches thresholds.
   * For a leaf the first item is returned with documentation loaded. For a group the first
   * SyntheticGroupStatDataItem is returned; such items are only added by threshold assembly, so a
   * group call with fetchThreshold false, or with no group thresholds, returns null.
   */
  public StatisticDataItem getDataItemWithDocumentation(Entity entity, DepartmentCode departmentCode,
      DimensionInterface statistic, Budget budget, MeasureUnit timeIncrement, boolean fetchThreshold) {

    List<Entity> es = DimensionUtil.getList(entity);
    List<DepartmentCode> dcs = DimensionUtil.getList(departmentCode);
    List<FinancialSet> bs = DimensionUtil.getList(budget);
    List<Statistic> stats = new ArrayList<Statistic>();
    if (statistic.isGroup()) {
      // The double cast only relabels the leaf list; elements are not checked until used as
      // Statistic.
      stats.addAll((Collection<? extends Statistic>) (Collection) DimensionInterfaceUtil.extractAllLeaves(statistic));
    } else {
      stats.add((Statistic) statistic);
    }
    List<StatisticDataItem> statItems = getData(bs, es, dcs, stats);

    if (fetchThreshold) {
      // Threshold assembly receives the original statistic, group included, through
      // getDimensionInterfaceList so group-level thresholds can be matched.
      assembleThresholdsIntoStatisticDataItems(statItems, bs, (List) es, (List) dcs,
          DimensionUtil.getDimensionInterfaceList(statistic));
    }

    if (isFilterable(statItems)) {
      if (!statistic.isGroup()) {

        statItems.get(0).getStatisticDataItemDocumenations(); // initialize the item
        return statItems.get(0);
      } else {
        for (StatisticDataItem item : statItems) {
          if (item instanceof SyntheticGroupStatDataItem) {
            return item;
          }
        }
      }
    }
    return null;

  }


  /**
   * Monthly default for the short-session read.
   */
  public List<StatisticDataItem> getStatisticDataForShortSession(List<FinancialSet> datasets, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> statistics) {
    return getStatisticDataForShortSession(datasets, entities, departments, statistics, MeasureUnit.MONTH);
  }

  /**
   * Monthly default for the variant that excludes the given entities and departments.
   */
  public List<StatisticDataItem> getStatisticDataForShortSessionExcludeEntDep(List<FinancialSet> datasets,
      List<Entity> entities, List<DepartmentCode> departments, List<Statistic> statistics) {
    return getStatisticDataForShortSessionExcludeEntDep(datasets, entities, departments, statistics, MeasureUnit.MONTH);
  }

  /**
   * Not supported; throws on every call.
   */
  public List<StatisticDataItem> getStatisticData(List<Entity> entities, List<DepartmentCode> departments,
      List<Statistic> statistics, List<BudgetType> budgetTypes, AbsoluteTimeSelection absoluteTimeSelection) {
    throw new UnsupportedOperationException();
  }

  /**
   * Monthly default for value reads used by reports.
   */
  public List<StatisticDataItemValue> getDataForReports(List<DataType> dataTypes, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> statistics, AbsoluteTimeSelection timeSelection) {
    return getDataForReports(dataTypes, entities, departments, statistics, timeSelection, MeasureUnit.MONTH);
  }

  /**
   * Forwards with monthly granularity; paging and ordering arguments pass through unchanged.
   */
  public List<StatisticDataItemValue> getPagedDataForReports(List<DataType> dataTypes, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> statistics, AbsoluteTimeSelection timeSelection,
      long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag) {
    return getPagedDataForReports(dataTypes, entities, departments, statistics, timeSelection, startIndex, batchSize,
        orderDescriptor, ascDescFlag, MeasureUnit.MONTH);
  }

  /**
   * Reads values in the selection's date range, bounds included, filtered by id lists and
   * granularity. Paging is applied only when startIndex and batchSize are both non-negative, so -1
   * disables it. The window size comes from getValueBatchSize for the given batch size and
   * granularity. Duplicates are removed with a LinkedHashSet, keeping first occurrences in query
   * order.
   */
  public List<StatisticDataItemValue> getPagedDataForReports(final List<DataType> dataTypes,
      final List<Entity> entities, final List<DepartmentCode> departments, final List<Statistic> statistics,
      AbsoluteTimeSelection timeSelection, final long startIndex, final long batchSize,
      final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement) {
    final Date startDate = timeSelection.getStartDate();
    final Date endDate = timeSelection.getEndDate();

    return (List<StatisticDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuffer sb = new StringBuffer();
        sb.append(" from " + STAT_DATA_ITEM_VAL_PERM_NAME + " sliv ");
        sb.append(" where 1=1 ");

        String inStatement = null;
        String resultHql = null;
        if (isFilterable(entities)) {
          sb.append(" and  ");
          inStatement = " sliv.entityId IN  (:entitys) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(statistics)) {
          sb.append(" and  ");
          inStatement = " sliv.statisticId IN  (:statistics) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(statistics), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(departments)) {
          sb.append(" and  ");
          inStatement = " sliv.departmentCodeId IN  (:departments) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(dataTypes)) {
          sb.append(" and  ");
          inStatement = " sliv.dataTypeId IN  (:dataTypes) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(dataTypes), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        sb.append(" and sliv.timeGranularity = :timeGranularity ");

        sb.append(" and   sliv.periodValue >= :startingDate and sliv.periodValue <= :endingDate ");
        // The ascending or descending flag is attached to periodValue only; the column named by
        // the sort descriptor uses the default direction. ascDescFlag must not be null when a
        // descriptor is given because toLowerCase is called on it.
        if (orderDescriptor != null) {
          sb.append(" order by sliv.");
          sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
          sb.append(" ");
          sb.append(",sliv.periodValue ");
          sb.append(ascDescFlag.toLowerCase());
        }
        Query query = session.createQuery(sb.toString());
        query.setInteger("timeGranularity", timeIncrement.getId());
        query.setDate("startingDate", startDate);
        query.setDate("endingDate", endDate);

        if (startIndex > -1 && batchSize > -1) {
          query.setFirstResult((int) startIndex);
          query.setMaxResults((int) getValueBatchSize(batchSize, timeIncrement));
        }

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            query.setParameterList(param, resultParamMap.get(param));
          }
        }

        List<StatisticDataItemValue> slivs = (List<StatisticDataItemValue>) query.list();
        return new ArrayList(new LinkedHashSet(slivs));
      }
    });

  }

  /**
   * Inclusive entity and department filters and monthly granularity.
   */
  public List<StatisticDataItemValue> getShortSessionDataForReports(List<DataType> dataTypes, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> statistics, AbsoluteTimeSelection timeSelection) {
    return getShortSessionDataForReports(dataTypes, entities, departments, statistics, timeSelection, false);
  }

  /**
   * Finds statistics whose parameter rows, for the given entity in the process's writeable data
   * set, use the statistic-volume forecast method with the current line's statistic and department
   * as reference. The outer select keeps only rows whose own department is the user-selected one.
   * The statistic ids are then loaded through the statisticDAO bean. No rows give an empty list.
   */
  public List<Statistic> getReferenceStatisticsForForecastMethod(Entity entity, DepartmentCode dept,
      Statistic currentStatistic, BudgetProcess budgetProcess, DepartmentCode userSelectedDept) {
    List<Long> statisticIds = new ArrayList<Long>();

    // Runs on getSession(), so the session is not opened or closed here.
    final SQLQuery sql = getSession().createSQLQuery(

        " select statistic_id, department_id from ( " + " select spi.statistic_id, spi.department_id "
            + " from statistic_param_item spi, forecast_method_parameters fmp " + " where spi.forecast_method_id = fmp.objectid "
            + " and fmp.forecast_method = :forecast_method " + " and (fmp.statistic_id, fmp.department_id) IN ((:line_statistic_id, :line_department_id)) "
            + " and spi.entity_id = :line_entity_id and spi.data_set_id = :line_dataset_id) " + " where department_id = :selector_department_id ");

    sql.setLong("forecast_method", Forecast.STATISTIC_VOLUME.getId());
    sql.setLong("line_statistic_id", currentStatistic.getObjectId());
    sql.setLong("line_department_id", dept.getObjectId());
    sql.setLong("line_entity_id", entity.getObjectId());
    // The writeable data set must be a PersistentBudget for the cast to succeed; its object id
    // fixes which parameter rows are searched.
    sql.setLong("line_dataset_id", ((PersistentBudget) budgetProcess.getWriteableDataSet()).getObjectId());
    sql.setLong("selector_department_id", userSelectedDept.getObjectId());
    List<Object[]> idRows = sql.list();

    if (idRows != null && !idRows.isEmpty()) {

      // Native numeric ids are read as BigDecimal and narrowed to long; one id is added per
      // returned row, so a statistic listed on several rows appears several times in the id list.
      for (Object[] obj : idRows) {
        BigDecimal bd = (BigDecimal) (obj[0]);
        statisticIds.add(Long.valueOf(bd.longValue()));

      }

      StatisticDAO sdao = (StatisticDAO) applicationContext.getBean("statisticDAO");

      return sdao.loadByIds(statisticIds);
    }

    return new ArrayList<Statistic>();
  }


  /**
   * Same lookup as the forecast variant, but the match is through spread_method_parameters with
   * the statistic spread method and the spread_method_id column of the parameter row.
   */
  public List<Statistic> getReferenceStatisticsForSpreadMethod(Entity entity, DepartmentCode dept,
      Statistic currentStatistic, BudgetProcess budgetProcess, DepartmentCode userSelectedDept) {
    // Filter out all lines with current statistic and leave only atomic account which could be
    // use for reference account
    filterCurrentStatistic(currentStatistic, budgetProcess);
    // Navigate the Parameter Table to determine if any statistic codes reference the department and
    // entities
    // of the current line.
    List<Long> statisticIds = new ArrayList<Long>();

    final SQLQuery sql =
        getSession()
            .createSQLQuery(
                " select statistic_id, department_id from ( " + " select spi.statistic_id, spi.department_id "
                    + " from statistic_param_item spi, spread_method_parameters smp "
                    + " where spi.spread_method_id = smp.objectid " + " and smp.spread_method = :spread_method "
                    + " and (smp.statistic_id, smp.department_id) IN ((:line_statistic_id, :line_department_id)) "
                    + " and spi.entity_id = :line_entity_id and spi.data_set_id = :line_dataset_id) "
                    + " where department_id = :selector_department_id ");

    // The spread method id decides which parameter rows count as statistic-based spreads.
    sql.setLong("spread_method", Spread.STATISTIC.getId());
    sql.setLong("line_statistic_id", currentStatistic.getObjectId());
    sql.setLong("line_department_id", dept.getObjectId());
    sql.setLong("line_entity_id", entity.getObjectId());
    sql.setLong("line_dataset_id", ((PersistentBudget) budgetProcess.getWriteableDataSet()).getObjectId());
    sql.setLong("selector_department_id", userSelectedDept.getObjectId());

    List<Object[]> idRows = sql.list();
    if (idRows != null && !idRows.isEmpty()) {

      for (Object[] obj : idRows) {
        BigDecimal bd = (BigDecimal) (obj[0]);
        statisticIds.add(Long.valueOf(bd.longValue()));

      }

      // Ids are resolved through the statisticDAO bean, which needs the application context set.
      StatisticDAO sdao = (StatisticDAO) applicationContext.getBean("statisticDAO");

      return sdao.loadByIds(statisticIds);
    }

    return new ArrayList<Statistic>();

  }


  /**
   * Not supported; throws on every call.
   */
  public List<StatisticDataItem> getStatisticData(List<Entity> entities, List<DepartmentCode> departments,
      List<Statistic> statistics, List<BudgetType> budgetTypes, TimeSelection bookTimeSelection,
      TimeSelection panelTimeSelection) {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported; throws on every call.
   */
  public List<StatisticDataItem> getData(List<FinancialSet> financialSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
      MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {

    throw new UnsupportedOperationException();

  }

  /**
   * Returns coordinate triples from the parameter table only when entity, department and statistic
   * filters are all usable; otherwise an empty list. The granularity, order and session arguments
   * do not affect the result.
   */
  public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, long startIndex,
      long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId,
      boolean onlyExtractGroup) {

    List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
    List<DimensionInterface> statisticList = dimsMap.get(DimensionsEnum.STATISTIC);
    if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(statisticList)) {
      return getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, statisticList, timeIncrement,
          startIndex, batchSize);
    }
    return new ArrayList();

  }

  /**
   * Pages entity, department and statistic ids out of the parameter entity, resolves them to
   * dimension objects and appends matching items created in this thread. Example: startIndex 0 and
   * batchSize 50 yield up to 50 database triples plus any matching unsaved items; startIndex 50
   * yields database triples only.
   */
  private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets,
      List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> statistics,
      MeasureUnit timeIncrement, long startIndex, long batchSize) {
    StringBuffer sb = new StringBuffer();
    Map<String, List> resultParamMap = new HashMap<String, List>();
    // Only the three id columns are selected, so no line item objects are loaded for coordinate
    // paging.
    sb.append("select g.entityId, g.departmentCodeId, g.statisticId from " + STAT_DATA_ITEM_PERM_NAME + " g ");
    sb.append(" where ");

    String inStatement = null;
    String resultHql = null;
    if (isFilterable(entities)) {
      inStatement = " g.entityId IN  (:entitys) ";
      resultHql =
          HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
              inStatement, resultParamMap);
      sb.append(resultHql);
    }

    if (isFilterable(statistics)) {

      sb.append(" and  ");
      inStatement = " g.statisticId IN  (:statistics) ";
      resultHql =
          HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) statistics),
              inStatement, resultParamMap);
      sb.append(resultHql);
    }

    if (isFilterable(departments)) {

      sb.append(" and  ");
      inStatement = " g.departmentCodeId IN  (:departments) ";
      resultHql =
          HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments),
              inStatement, resultParamMap);
      sb.append(resultHql);
    }

    if (isFilterable(dataSets)) {

      sb.append(" and  ");
      inStatement = " g.budgetId IN  (:dataSets) ";
      resultHql =
          HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataSets),
              inStatement, resultParamMap);
      sb.append(resultHql);
    }

    // A fixed order over all three ids keeps page boundaries stable between successive calls with
    // growing startIndex.
    sb.append("order by g.entityId, g.departmentCodeId, g.statisticId ");

    // This session is opened here and closed once the ids have been read.
    Session shortSession = getNewSession();
    // The ids are read inside try and the short session is closed in finally, before any dimension
    // object is resolved.
    List<Object[]> objectIdList;
    try {
      Query query = shortSession.createQuery(sb.toString());
      if (startIndex > -1 && batchSize > -1) {

        query.setFirstResult((int) startIndex);
        query.setMaxResults((int) batchSize);

      }
      if (!resultParamMap.isEmpty()) {
        for (String param : resultParamMap.keySet()) {
          query.setParameterList(param, resultParamMap.get(param));
        }

      }
      objectIdList = query.list();
    } finally {
      shortSession.close();
    }
    // Each row becomes [entity, department, statistic]; entities come through LongSessionUtil and
    // the other two through GlobalDimensionManager, so resolution does not use the closed session.
    List<Object[]> objectList = new ArrayList<Object[]>();
    for (Object[] objIdArr : objectIdList) {
      Object[] objArr = new Object[3];
      objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long) objIdArr[0], DimensionsEnum.ENTITY);
      objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[1], DepartmentCode.class);
      objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[2], Statistic.class);
      objectList.add(objArr);
    }
    List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
    // Items created in this thread but not yet in the parameter table that match the data set and
    // dimension filters are appended after the rows of the first page only.
    List<StatisticDataItem> trackingCacheList = new ArrayList<StatisticDataItem>();
    // Only the first page (startIndex 0 or below) receives tracking-cache items; a data set filter
    // that is not usable accepts items of any budget.
    if (startIndex <= 0) {
      for (StatisticDataItem cached : (List<StatisticDataItem>) trackingCaches.get().get(StatisticDataItem.class).getAllCreated()) {
        if ((!isFilterable(dataSets) || dataSets.contains(cached.getBudget())) && entities.contains(cached.getEntity())
            && departments.contains(cached.getDepartment()) && statistics.contains(cached.getStatistic())) {
          trackingCacheList.add(cached);
        }
      }
    }
    return mergeTrackingCacheList(dimCoordList, trackingCacheList);
  }

  /**
   * Appends one [entity, department, statistic] triple per cached item to the list it was given
   * and returns that same list. No check is made against triples already read from the database.
   */
  private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList,
      List<StatisticDataItem> trackingCacheList) {
    for (StatisticDataItem statDataItem : trackingCacheList) {
      DimensionInterface[] dimCoords = new DimensionInterface[3];
      dimCoords[0] = statDataItem.getEntity();
      dimCoords[1] = statDataItem.getDepartment();
      dimCoords[2] = statDataItem.getStatistic();
      dimCoordList.add(dimCoords);
    }
    return dimCoordList;
  }

  /**
   * Copies each row into a DimensionInterface array of the same length; an element of another type
   * fails with ClassCastException.
   */
  private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
    List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();

    for (Object[] objects : objectList) {
      DimensionInterface[] di = new DimensionInterface[objects.length];
      for (int i = 0; i < objects.length; i++) {
        Object object = objects[i];
        di[i] = (DimensionInterface) object;
      }
      dimCoordList.add(di);
    }

    return dimCoordList;

  }

  /**
   * Monthly default for the paged parameter read.
   */
  private List<StatisticDataItem> getPagedDataFromParameters(List<FinancialSet> financialSets, List entities,
      List departments, List stats, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor,
      String ascDescFlag) {
    return getPagedDataFromParameters(financialSets, entities, departments, stats, startIndex, batchSize,
        orderDescriptor, ascDescFlag, MeasureUnit.MONTH);
  }

  /**
   * Loads one page of parameter rows, then all values for the full filter (not only the page's
   * coordinates) per financial set within its period, with no paging and the caller's sort. Values
   * are merged without duplicates, grouped and attached; assembly runs with monthly granularity.
   */
  private List<StatisticDataItem> getPagedDataFromParameters(List<FinancialSet> financialSets, List entities,
      List departments, List stats, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor,
      String ascDescFlag, MeasureUnit timeIncrement) {
    // The paged parameter Data should be handled separately from Actuals and Non Actuals and then
    // merged.
    List<StatisticDataItem> sldis =
        getPagedParameterData(financialSets, entities, departments, stats, startIndex, batchSize, orderDescriptor,
            ascDescFlag);
    // The LinkedHashSet keeps first-seen order while dropping values returned for more than one
    // financial set.
    Set<StatisticDataItemValue> sldivs = new LinkedHashSet<StatisticDataItemValue>();

    for (FinancialSet fs : financialSets) {
      List<DataType> dataTypes = new ArrayList<DataType>();
      DataType dt = fs.getType();
      AbsoluteTimeSelection ats =
          new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(), fs.getEndPeriodValue());
      dataTypes.add(dt);
      List<StatisticDataItemValue> statValues =
          getPagedDataForReports(dataTypes, entities, departments, stats, ats, -1, -1, orderDescriptor, ascDescFlag);
      sldivs.addAll(statValues);
    }

    log.info("Value results  Size is " + sldivs.size());

    Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>> statMap =
        generateStatisticDataItemValueMap((new ArrayList(sldivs)));

    // assembleValuesIntoParams also appends items for data-set financial sets, so the returned
    // list can be longer than the page.
    assembleValuesIntoParams(sldis, statMap, financialSets, MeasureUnit.MONTH);

    log.info("param results  Size After Actual Merge is " + sldis.size());

    return sldis;

  }

  public List<StatisticDataItemValue> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
      MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
    throw new UnsupportedOperationException();
  }

  public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes,
      AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex,
      long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
      String sessionId) {
    throw new UnsupportedOperationException();
  }

  /**
   * Fixed rate type for this DAO: statistic per statistic, whatever the item.
   */
  protected RateType getRateTypeForStatisticVolumeForecastMethod() {
    return RateType.STATISTIC_PER_STATISTIC;
  }

  /**
   * Groups values by entity, then department, then statistic, then data type, creating each level
   * on first use. Keys rely on equals and hashCode of the domain objects, and each leaf list keeps
   * input order. Example: three values for (E1, D1, S1, Actual) and one for (E1, D1, S2, Actual)
   * give one entity entry, one department entry and two statistic entries holding lists of 3 and
   * 1.
   */
  protected Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>> generateStatisticDataItemValueMap(
      List<StatisticDataItemValue> sdivs) {
    Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>> statsMap =
        new HashMap<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>>();

    for (StatisticDataItemValue sdiv : sdivs) {
      Entity entity = sdiv.getEntity();
      DepartmentCode dep = sdiv.getDepartmentCode();
      Statistic ac = sdiv.getStatistic();
      DataType dt = sdiv.getDataType();

      // Each level is created only when missing, so later values for the same prefix reuse the
      // existing inner maps.
      if (statsMap.get(entity) == null) {
        Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>> depMap =
            new HashMap<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>();
        statsMap.put(entity, depMap);

      }

      if (statsMap.get(entity).get(dep) == null) {
        Map<Statistic, Map<DataType, List<StatisticDataItemValue>>> statMap =
            new HashMap<Statistic, Map<DataType, List<StatisticDataItemValue>>>();
        statsMap.get(entity).put(dep, statMap);
      }

      if (statsMap.get(entity).get(dep).get(ac) == null) {
        Map<DataType, List<StatisticDataItemValue>> dtMap = new HashMap<DataType, List<StatisticDataItemValue>>();
        statsMap.get(entity).get(dep).put(ac, dtMap);
      }

      if (statsMap.get(entity).get(dep).get(ac).get(dt) == null) {
        List<StatisticDataItemValue> gvs = new ArrayList<StatisticDataItemValue>();
        statsMap.get(entity).get(dep).get(ac).put(dt, gvs);
      }

      // Values are appended in input order, so chronological input stays chronological per leaf
      // list.
      statsMap.get(entity).get(dep).get(ac).get(dt).add(sdiv);
    }
    return statsMap;
  }

  /**
   * Runs two passes over the values map. The first attaches values to each item that has none yet,
   * picking the list for its coordinate and budget data type and keeping only periods inside the
   * budget's start and end dates. The second appends, for every coordinate in the map and every
   * data-set financial set, a new item built from all values of that set's type. The caller's list
   * is changed in place.
   */
  protected void assembleValuesIntoParams(List<StatisticDataItem> sdis,
      Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>> statMap,
      List<FinancialSet> financialSets, MeasureUnit timeIncrement) {
    for (StatisticDataItem sdi : sdis) {

      // Items that already hold values are left as they are, so values attached earlier are not
      // replaced.
      if (sdi.getStatisticDataItemValues().size() == 0) {

        Entity ent = sdi.getEntity();
        DepartmentCode dc = sdi.getDepartmentCode();
        Statistic stat = sdi.getStatistic();
        DataType dt = sdi.getBudget().getType();
        Date startPeriod = sdi.getBudget().getStartPeriodValue();
        Date endPeriod = sdi.getBudget().getEndPeriodValue();

        log.info("E:D:STAT:DT is " + ent.getCode() + ":" + dc.getCode() + ":" + stat.getCode() + ":"
            + dt.getDescription());

        List<StatisticDataItemValue> sdivs = null;
        // Every level is checked before the lookup; any missing level leaves sdivs null and the
        // item unchanged.
        if (statMap.get(ent) != null && statMap.get(ent).get(dc) != null && statMap.get(ent).get(dc).get(stat) != null
            && statMap.get(ent).get(dc).get(stat).get(dt) != null) {
          sdivs = statMap.get(ent).get(dc).get(stat).get(dt);
        } else {
          sdivs = null;
        }

        if (sdivs != null) {
          List<StatisticDataItemValue> statisticDataItemValues = new LinkedList<StatisticDataItemValue>();
          for (StatisticDataItemValue sdiv : sdivs) {
            // Each accepted value gets its back reference to the item before the list is set.
            // Example: a budget running January to December keeps twelve monthly values and
            // ignores the following year's value for the same data type.
            if (DateUtil.isDateBetweenDates(sdiv.getPeriodValue(), startPeriod, endPeriod)) {
              sdiv.setStatisticDataItem(sdi);
              statisticDataItemValues.add(sdiv);
            }
          }
          // The list is set only when at least one value fell inside the period, so an item keeps
          // its original value collection otherwise.
          if (isFilterable(statisticDataItemValues)) {
            sdi.setStatisticDataItemValues(statisticDataItemValues);
          }
        }
      }
    }

    // Data-set items come only from this pass, since saveLineItem never stores parameter rows for
    // data sets. The map is a HashMap, so the order of appended items is not defined.
    for (Entity e : statMap.keySet()) {
      for (DepartmentCode dc : statMap.get(e).keySet()) {
        for (Statistic stat : statMap.get(e).get(dc).keySet()) {
          for (FinancialSet fs : financialSets) {
            if (fs.isDataSet()) {
              DataType dt = fs.getType();
              List<StatisticDataItemValue> slivs = statMap.get(e).get(dc).get(stat).get(dt);
              if (slivs != null) {
                // No date filter is applied here; all values of the data set's type for the
                // coordinate go into the new item.
                StatisticDataItem slact = StatisticDataItem.createForDataSets(fs, e, dc, stat, slivs, timeIncrement);
                sdis.add(slact);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns the same list object under the narrower element type; no element is checked or copied.
   */
  private List<Statistic> toStatistic(List rawStats) {
    return rawStats;
  }

  /**
   * Same unchecked relabelling as toStatistic; a wrong element fails only when read.
   */
  private List<EntryViewByTime> toEntryViewByTime(List rawItems) {
    return rawItems;
  }

  /**
   * Registers an item as created in the tracking cache only while its objectId is null, using the
   * order budget, entity, department, statistic that deleteLineItem also uses. Registration
   * happens for data-set items too, although only non-data-set items are stored as parameter rows.
   */
  private void saveLineItem(StatisticDataItem item) {

    if (item.getObjectId() == null) {

      List dims = new ArrayList();
      dims.add(0, item.getBudget());
      dims.add(1, item.getEntity());
      dims.add(2, item.getDepartmentCode());
      dims.add(3, item.getStatistic());
      trackingCaches.get().get(StatisticDataItem.class).addCreated(item, dims);
    }

    if (!item.getBudget().isDataSet()) {

      super.storeByEntity(STAT_DATA_ITEM_PERM_NAME, item);
    }

  }


  // Filter out all the current item accounts and leave only the atomic account list
  private List<Statistic> filterCurrentStatistic(Statistic currentStatistic, BudgetProcess budgetProcess) {
    // Returns the leaf statistics of the process hierarchy minus the current statistic, compared
    // with equals; ListUtils.subtract removes one occurrence. An empty or null leaf list returns
    // null.
    List<Statistic> atomicList =
        Utility.convertClassTypeForCollection(budgetProcess.getStatisticHierarchy().getLastDescendents(),
            Statistic.class);
    List<Statistic> current = new ArrayList<Statistic>();
    current.add(currentStatistic);
    if (atomicList != null && !atomicList.isEmpty()) {
      return (List<Statistic>) ListUtils.subtract(atomicList, current);
    }
    return null;
  }

  /**
   * Loads parameter rows with forecast method, method values and spread method fetched, filtered
   * by entity, statistic, department and budget ids, ordered by those ids. The where keyword is
   * written only with the entity filter, so later filters rely on entities being present; getData
   * checks that before calling.
   */
  private List<StatisticDataItem> getParameterData(final List<FinancialSet> financialSets, final List<Entity> entities,
      final List<DepartmentCode> departments, final List<Statistic> statistics, final MeasureUnit timeIncrement) {

    return (List<StatisticDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sb = new StringBuffer();
        Map<String, List> resultParamMap = new HashMap<String, List>();
        sb.append(" from " + STAT_DATA_ITEM_PERM_NAME + " g ");
        sb.append(" join fetch g.forecastMethod fm");
        sb.append(" join fetch fm.forecastMethodValues ");
        sb.append(" join fetch g.spreadMethod sm");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(entities)) {
          sb.append(" where  ");
          inStatement = " g.entityId IN  (:entitys) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
          sb.append(resultHql);

        }

        if (isFilterable(statistics)) {
          sb.append(" and  ");
          inStatement = " g.statisticId IN  (:statistics) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(statistics), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(departments)) {
          sb.append(" and  ");
          inStatement = " g.departmentCodeId IN  (:departments) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(financialSets)) {
          sb.append(" and  ");
          inStatement = " g.budgetId IN  (:dataSets) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(financialSets), inStatement, resultParamMap);
          sb.append(resultHql);
        }


        sb.append(" order by g.entityId, g.departmentCodeId, g.statisticId, g.budgetId ");

        Query query = session.createQuery(sb.toString());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            query.setParameterList(param, resultParamMap.get(param));
          }
        }

        List<StatisticDataItem> list = query.list();

        // A fetch join on a collection repeats the parent item once per fetched child row; the
        // LinkedHashSet keeps one copy of each item in query order.
        List<StatisticDataItem> statList = new ArrayList(new LinkedHashSet(list));
        // The filter sets go in the order financial set, entity, department, statistic, matching
        // the order items are registered in the tracking cache. An unusable statistic list becomes
        // an empty set.
        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
        Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
        dims.add(fSet);
        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
        dims.add(dSet);
        Set<DimensionInterface> sSet = new HashSet<DimensionInterface>();
        if (isFilterable(statistics)) {
          sSet = new HashSet<DimensionInterface>(statistics);
        }
        dims.add(sSet);


        // The loaded list and the filter sets are handed to synchronizeResultSet before the
        // forecast and spread parameters are initialised.
        synchronizeResultSet(StatisticDataItem.class, statList, dims);

        // Forecast and spread parameters are prepared with the caller's granularity, then the
        // spread helper is set up on the same list.
        preInitializeForecastSpreadParameters(statList, timeIncrement);
        initializeSpreadHelper((List) statList);
        return statList;
      }
    });
  }

  /**
   * Paged form of getParameterData: same fetches and filters, an optional caller-chosen sort, and
   * a result window when startIndex and batchSize are both non-negative. Tracking-cache handling
   * matches the unpaged version, and forecast and spread parameters are always prepared monthly.
   */
  private List<StatisticDataItem> getPagedParameterData(final List<FinancialSet> financialSets,
      final List<Entity> entities, final List<DepartmentCode> departments, final List<Statistic> statistics,
      final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor,
      final String ascDescFlag) {

    return (List<StatisticDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sb = new StringBuffer();
        Map<String, List> resultParamMap = new HashMap<String, List>();
        sb.append(" from " + STAT_DATA_ITEM_PERM_NAME + " g ");
        sb.append(" join fetch g.forecastMethod fm");
        sb.append(" join fetch fm.forecastMethodValues ");
        sb.append(" join fetch g.spreadMethod sm");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(entities)) {
          sb.append(" where  ");
          inStatement = " g.entityId IN  (:entitys) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
          sb.append(resultHql);
        }
        if (isFilterable(statistics)) {
          sb.append(" and  ");
          inStatement = " g.statisticId IN  (:statistics) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(statistics), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(departments)) {
          sb.append(" and  ");
          inStatement = " g.departmentCodeId IN  (:departments) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(financialSets)) {
          sb.append(" and  ");
          inStatement = " g.budgetId IN  (:dataSets) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(financialSets), inStatement, resultParamMap);
          sb.append(resultHql);

        }

        // ascDescFlag is applied to the single sort column and must be non-null whenever a
        // descriptor is given.
        if (orderDescriptor != null) {
          sb.append(" order by g.");
          sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
          sb.append(" ");
          sb.append(ascDescFlag.toLowerCase());
        }
        Query query = session.createQuery(sb.toString());
        if (startIndex > -1 && batchSize > -1) {
          query.setFirstResult((int) startIndex);
          query.setMaxResults((int) batchSize);
        }

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            query.setParameterList(param, resultParamMap.get(param));
          }
        }
        List<StatisticDataItem> list = query.list();
        List<StatisticDataItem> statList = new ArrayList(new LinkedHashSet(list));
        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
        Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
        dims.add(fSet);
        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
        dims.add(dSet);
        Set<DimensionInterface> sSet = new HashSet<DimensionInterface>();
        if (isFilterable(statistics)) {
          sSet = new HashSet<DimensionInterface>(statistics);
        }
        dims.add(sSet);


        synchronizeResultSet(StatisticDataItem.class, statList, dims);

        log.info("=================Size of results after sync is " + statList.size());

        preInitializeForecastSpreadParameters(statList, MeasureUnit.MONTH);

        initializeSpreadHelper((List) statList);
        return statList;
      }
    });
  }

  /**
   * Monthly default for the fetching value read.
   */
  private List<StatisticDataItemValue> getShortSessionDataForReports(List<DataType> dataTypes, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> statistics, AbsoluteTimeSelection timeSelection,
      boolean excludeEntitiesAndDepartments) {
    return getShortSessionDataForReports(dataTypes, entities, departments, statistics, timeSelection,
        excludeEntitiesAndDepartments, MeasureUnit.MONTH);
  }

  /**
   * Fetches data type, statistic, department and entity with each value so they can be used after
   * the template's session ends. Filters compare whole objects rather than ids. With the exclude
   * flag, entity and department become NOT IN filters while statistic and data type stay
   * inclusive. Results are ordered by entity, department, statistic, data type and period, then
   * deduplicated keeping order.
   */
  private List<StatisticDataItemValue> getShortSessionDataForReports(final List<DataType> dataTypes,
      final List<Entity> entities, final List<DepartmentCode> departments, final List<Statistic> statistics,
      AbsoluteTimeSelection timeSelection, final boolean excludeEntitiesAndDepartments,
      final MeasureUnit timeIncrement) {
    final Date startDate = timeSelection.getStartDate();
    final Date endDate = timeSelection.getEndDate();

    return (List<StatisticDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuffer sb = new StringBuffer();

        sb.append(" from " + STAT_DATA_ITEM_VAL_PERM_NAME + " sliv ");
        sb.append(" join fetch sliv.dataType dt ");
        sb.append(" join fetch sliv.statistic stat ");
        sb.append(" join fetch sliv.departmentCode d ");
        sb.append(" join fetch sliv.entity e ");
        sb.append(" where 1=1 ");

        String inStatement = null;
        String resultHql = null;
        if (isFilterable(entities)) {
          sb.append(" and  ");
          if (excludeEntitiesAndDepartments) {
            inStatement = " e NOT IN  (:entitys) ";
          } else {
            inStatement = " e IN  (:entitys) ";
          }
          resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
          sb.append(resultHql);
        }
        if (isFilterable(statistics)) {
          sb.append(" and  ");
          inStatement = " stat IN  (:statistics) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(statistics, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(departments)) {
          sb.append(" and  ");
          if (excludeEntitiesAndDepartments) {
            inStatement = " d NOT IN  (:departments) ";
          } else {
            inStatement = " d IN  (:departments) ";
          }
          resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(dataTypes)) {
          sb.append(" and  ");
          inStatement = " dt IN  (:dataTypes) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        sb.append(" and sliv.timeGranularity = :timeGranularity ");

        // Both range ends are inclusive.
        sb.append(" and sliv.periodValue >= :startingDate and sliv.periodValue <= :endingDate ");
        sb.append(" order by e, d, stat, dt, sliv.periodValue ");
        Query query = session.createQuery(sb.toString());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            query.setParameterList(param, resultParamMap.get(param));
          }
        }
        query.setInteger("timeGranularity", timeIncrement.getId());
        query.setDate("startingDate", startDate);
        query.setDate("endingDate", endDate);

        List<StatisticDataItemValue> slivs = (List<StatisticDataItemValue>) query.list();
        return new ArrayList(new LinkedHashSet(slivs));
      }
    });

  }

  /**
   * Monthly default for the short-session load.
   */
  private List<StatisticDataItem> getShortSessionData(List<FinancialSet> financialSets, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> stats, List<SpreadMethod> spreadMethods,
      List<ForecastMethod> forecastMethods, boolean excludeEntitiesAndDepartments) {
    return getShortSessionData(financialSets, entities, departments, stats, spreadMethods, forecastMethods,
        excludeEntitiesAndDepartments, MeasureUnit.MONTH);
  }

  /**
   * Logs the first element of each list only when Hibernate reports it initialised, so logging
   * never loads a proxy. It then loads parameter rows, reads values per financial set within that
   * set's period, merges them without duplicates, builds the grouping map and assembles with
   * monthly granularity.
   */
  private List<StatisticDataItem> getShortSessionData(List<FinancialSet> financialSets, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> stats, List<SpreadMethod> spreadMethods,
      List<ForecastMethod> forecastMethods, boolean excludeEntitiesAndDepartments, MeasureUnit timeIncrement) {

    if (financialSets != null && financialSets.size() > 0) {
      if (Hibernate.isInitialized(financialSets.get(0))) {
        log.info(" =====First Budget is " + financialSets.get(0).getShortName());
      }
    } else {
      log.info("No Budgets Passed");
    }
    if (entities != null && entities.size() > 0) {
      if (Hibernate.isInitialized(entities.get(0))) {

        log.info("=====First Entity is " + entities.get(0).getCode());
      }
    } else {
      log.info("No Entities Passed");
    }

    if (departments != null && departments.size() > 0) {
      if (Hibernate.isInitialized(departments.get(0))) {
        log.info("First Department is " + departments.get(0).getCode());
      }
    } else {
      log.info("No Departments Passed");
    }
    if (stats != null && stats.size() > 0) {
      if (Hibernate.isInitialized(stats.get(0))) {
        log.info("=========== First Statistic  is " + stats.get(0).getCode());
      }
    } else {
      log.info("No Statistics Passed");
    }

    // The method lists narrow the parameter rows only; the value reads below use entity,
    // department, statistic and data type filters.
    List<StatisticDataItem> sldis =
        getShortSessionParameterData(financialSets, entities, departments, stats, spreadMethods, forecastMethods,
            excludeEntitiesAndDepartments);

    for (StatisticDataItem sldi : sldis) {
      log.info(" NEW PARAM gldi : " + sldi.getKey());
    }

    log.info("param results  Size is " + sldis.size());
    Set<StatisticDataItemValue> sldivs = new LinkedHashSet<StatisticDataItemValue>();

    for (FinancialSet fs : financialSets) {
      List<DataType> dataTypes = new ArrayList<DataType>();
      DataType dt = fs.getType();
      AbsoluteTimeSelection ats =
          new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(), fs.getEndPeriodValue());
      dataTypes.add(dt);
      List<StatisticDataItemValue> statValues =
          getShortSessionDataForReports(dataTypes, entities, departments, stats, ats, excludeEntitiesAndDepartments);

      sldivs.addAll(statValues);
    }

    log.info("Value results  Size is " + sldivs.size());

    Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>> glMap =
        generateStatisticDataItemValueMap((new ArrayList(sldivs)));

    assembleValuesIntoParams(sldis, glMap, financialSets, MeasureUnit.MONTH);

    log.info("param results  Size After Actual Merge is " + sldis.size());

    return sldis;

  }

  /**
   * Short-session parameter read with the same fetches and id filters as getParameterData, plus
   * optional forecast-method and spread-method filters; the exclude flag turns entity and
   * department filters into NOT IN. Rows are deduplicated but not synchronised with the tracking
   * cache.
   */
  private List<StatisticDataItem> getShortSessionParameterData(final List<FinancialSet> financialSets,
      final List<Entity> entities, final List<DepartmentCode> departments, final List<Statistic> statistics,
      final List<SpreadMethod> spreadMethods, final List<ForecastMethod> forecastMethods,
      boolean excludeEntitiesAndDepartments) {


    return (List<StatisticDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {

      public Object doInHibernate(Session session) throws HibernateException, SQLException {

        StringBuffer sb = new StringBuffer();
        Map<String, List> resultParamMap = new HashMap<String, List>();
        sb.append(" from " + STAT_DATA_ITEM_PERM_NAME + " g ");
        sb.append(" join fetch g.forecastMethod fm");
        sb.append(" join fetch fm.forecastMethodValues ");
        sb.append(" join fetch g.spreadMethod sm");

        String inStatement = null;
        String resultHql = null;
        if (isFilterable(entities)) {
          sb.append(" where  ");
          if (excludeEntitiesAndDepartments) {
            inStatement = " g.entityId NOT IN  (:entitys) ";
          } else {
            inStatement = " g.entityId IN  (:entitys) ";
          }
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(statistics)) {
          sb.append(" and  ");
          inStatement = " g.statisticId IN  (:statistics) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(statistics), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(departments)) {
          sb.append(" and  ");
          if (excludeEntitiesAndDepartments) {
            inStatement = " g.departmentCodeId NOT IN  (:departments) ";
          } else {
            inStatement = " g.departmentCodeId IN  (:departments) ";
          }
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(financialSets)) {
          sb.append(" and  ");
          inStatement = " g.budgetId IN  (:dataSets) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(financialSets), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(forecastMethods)) {
          sb.append(" and  ");
          inStatement = " g.forecastMethod IN  (:forecastMethods) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(forecastMethods, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(spreadMethods)) {
          sb.append(" and  ");
          inStatement = " g.spreadMethod IN  (:spreadMethods) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(spreadMethods, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        sb.append(" order by g.entityId, g.departmentCodeId, g.statisticId, g.budgetId ");

        Query query = session.createQuery(sb.toString());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            query.setParameterList(param, resultParamMap.get(param));
          }
        }

        List<StatisticDataItem> list = query.list();

        List<StatisticDataItem> statList = new ArrayList(new LinkedHashSet(list));
        // Each item's budget data type is loaded here because assembleValuesIntoParams reads
        // getBudget().getType() and its description after this callback's session is gone.
        for (StatisticDataItem sdi : statList) {
          Hibernate.initialize(sdi.getBudget().getType());
        }
        return statList;
      }
    });
  }

  /**
   * Monthly default for the historical count.
   */
  public int getHistoricalDataCount(List<FinancialSet> financialSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit measureUnit) {
    return getHistoricalDataCount(financialSets, dimsMap, measureUnit, MeasureUnit.MONTH);
  }

  /**
   * Counts distinct entity, department and statistic triples in statistic_data_item_value for the
   * data types of all given sets at the given granularity. UNION removes duplicate rows across the
   * two identical selects, so repeated periods of one triple count once. Missing filters return 0;
   * Hibernate failures are rethrown directly as a paging exception.
   */
  public int getHistoricalDataCount(List<FinancialSet> financialSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit measureUnit, MeasureUnit timeIncrement) {
    Session session = null;
    BigDecimal retValue = null;

    try {
      session = getNewSession();

      List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
      List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
      List<DimensionInterface> acctList = dimsMap.get(DimensionsEnum.STATISTIC);

      if (!isFilterable(entitiesList) || !isFilterable(financialSets)) {
        return 0;
      }
      if (!isFilterable(departmentsList) || !isFilterable(acctList)) {
        return 0;
      }

      List<DataType> dataTypes = new ArrayList<DataType>();

      for (FinancialSet financialSet : financialSets) {
        dataTypes.add(financialSet.getType());
      }

      // execute request to query DB.
      Map<String, List> resultParamMap = new HashMap<String, List>();

      // Each fragment is built once and reused in both selects; the parameter lists recorded in
      // resultParamMap are bound once by name and serve both.
      String statCodeLeafResultHql = "";
      String deptLeafResultHql = "";
      String entLeafResultHql = "";
      String dataTypeResultHql = "";

      String entityStatement = " t.entity_id IN  (:entities) ";

      entLeafResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

      String deptLeafStatement = " t.department_id IN  (:deptIds) ";

      deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);

      String statStatement = " t.statistic_id IN  (:statIds) ";

      statCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(acctList, statStatement, resultParamMap);

      String dataTypeStatement = " t.data_type_id IN  (:dataTypeIds) ";

      dataTypeResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement, resultParamMap);

      StringBuffer sb = new StringBuffer();

      sb.append(" select count(*) from ");
      sb.append(" ( ");
      sb.append(" select t.entity_id, t.department_id,t.statistic_id from ");
      sb.append(" statistic_data_item_value t ");
      sb.append(" where " + entLeafResultHql);
      sb.append(" and " + deptLeafResultHql);
      sb.append(" and " + statCodeLeafResultHql);
      sb.append(" and " + dataTypeResultHql);
      sb.append(" and " + "time_increment = :timeGranularity ");
      sb.append(" UNION ");
      sb.append(" select t.entity_id, t.department_id,t.statistic_id from ");
      sb.append(" statistic_data_item_value t ");
      sb.append(" where " + entLeafResultHql);
      sb.append(" and " + deptLeafResultHql);
      sb.append(" and " + statCodeLeafResultHql);
      sb.append(" and " + dataTypeResultHql);
      sb.append(" and " + "time_increment = :timeGranularity ");
      sb.append(" ) ");


      SQLQuery query = session.createSQLQuery(sb.toString());
      if (resultParamMap != null && !resultParamMap.isEmpty()) {
        for (String param : resultParamMap.keySet()) {
          query.setParameterList(param, resultParamMap.get(param));
        }
      }

      query.setInteger("timeGranularity", timeIncrement.getId());

      retValue = (BigDecimal) query.uniqueResult();

    }

    catch (HibernateException e) {
      throw new AllianceServerSidePagingException(
          "Could not get dimension coordinate count from statistic_data_item_value table", e);
    } finally {
      session.close();
    }
    return retValue.intValue();
  }

  /**
   * A null flag becomes OrderBy.NONE and is turned into its string through getOrderBy before
   * delegating. The timeIncrement argument is not forwarded; the eight-argument overload used here
   * fixes monthly granularity.
   */
  public List<StatisticDataItem> getPagedHistoricalData(List<FinancialSet> financialSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
      MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {

    if (ascDescFlag == null) {
      ascDescFlag = FactDataDAO.OrderBy.NONE;
    }
    return getPagedDataFromParameters(financialSets, getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY),
        getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT),
        getDimensionListFromMap(dimsMap, DimensionsEnum.STATISTIC), startIndex, batchSize, orderDescriptor,
        FactDataDAO.OrderBy.getOrderBy(ascDescFlag));
  }


  // check dependant stat for a given line item
  public boolean hasDependantStatistics(Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {

    // Tells whether any parameter row in the given data sets and entities for the given statistics
    // uses a forecast method whose parameters reference one of the given departments or
    // statistics. All four lists are required, otherwise IllegalArgumentException. Four UNION ALL
    // branches cover department leaf or group combined with statistic leaf or group, and any count
    // above zero returns true.
    List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
    List<DimensionInterface> statList = dimsMap.get(DimensionsEnum.STATISTIC);
    List<DimensionInterface> dataSets = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
    if (!isFilterable(entitiesList) || !isFilterable(departmentsList) || !isFilterable(statList)
        || !isFilterable(dataSets)) {
      throw new IllegalArgumentException("All dimension are required to execute this query!");
    }

    Map<String, List> resultParamMap = new HashMap<String, List>();

    String statCodeLeafResultHql = "";
    String statCodeGrpLeafResultHql = "";
    String deptGrpResultHql = "";
    String deptLeafResultHql = "";

    String entLeafResultHql = "";
    String dataSetResultHql = "";
    String statParamResultHql = "";

    String entityStatement = " t.entity_id IN  (:entities) ";

    entLeafResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

    String dataTypeStatement = " t.data_set_id IN  (:dataSetIds) ";

    dataSetResultHql = HibernateQueryUtil.splitBigInStatement(dataSets, dataTypeStatement, resultParamMap);

    String statParamStatement = " t.statistic_id IN  (:statParamIds) ";

    statParamResultHql = HibernateQueryUtil.splitBigInStatement(statList, statParamStatement, resultParamMap);

    String deptLeafStatement = " fm.department_id IN  (:deptIds) ";

    deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);

    // The same department list is bound to both the department leaf column and the department
    // group column, so one list matches a reference at either level.
    String deptGrpStatement = " fm.department_group_id IN  (:deptGrpIds) ";

    deptGrpResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptGrpStatement, resultParamMap);

    String statStatement = " fm.statistic_id IN  (:statIds) ";

    statCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(statList, statStatement, resultParamMap);

    // Likewise the statistic list feeds both the leaf and the group column of the forecast method
    // parameters.
    String statGrpStatement = " fm.statistic_group_id IN  (:statGrpIds) ";

    statCodeGrpLeafResultHql = HibernateQueryUtil.splitBigInStatement(statList, statGrpStatement, resultParamMap);

    Session shortSession = null;
    try {
      shortSession = getNewSession();
      StringBuffer sb = new StringBuffer();
      sb.append(" SELECT COUNT(*) FROM ( ");

      sb.append(SELECT_SQL);
      sb.append(" and " + entLeafResultHql);
      sb.append(" and " + dataSetResultHql);
      sb.append(" and " + statParamResultHql);
      sb.append(" and " + deptLeafResultHql);
      sb.append(" and " + statCodeLeafResultHql);

      // UNION ALL can count a row in more than one branch; only whether the total is positive
      // matters.
      sb.append(" \n" + "UNION ALL" + "\n ");

      sb.append(SELECT_SQL);
      sb.append(" and " + entLeafResultHql);
      sb.append(" and " + dataSetResultHql);
      sb.append(" and " + statParamResultHql);
      sb.append(" and " + deptLeafResultHql);
      sb.append(" and " + statCodeGrpLeafResultHql);

      sb.append(" \n" + "UNION ALL" + "\n ");

      sb.append(SELECT_SQL);
      sb.append(" and " + entLeafResultHql);
      sb.append(" and " + dataSetResultHql);
      sb.append(" and " + statParamResultHql);
      sb.append(" and " + deptGrpResultHql);
      sb.append(" and " + statCodeGrpLeafResultHql);

      sb.append(" \n" + "UNION ALL" + "\n ");

      sb.append(SELECT_SQL);
      sb.append(" and " + entLeafResultHql);
      sb.append(" and " + dataSetResultHql);
      sb.append(" and " + statParamResultHql);
      sb.append(" and " + deptGrpResultHql);
      sb.append(" and " + statCodeLeafResultHql);
      sb.append(" ) ");


      Query qry = shortSession.createSQLQuery(sb.toString());

      if (resultParamMap != null && !resultParamMap.isEmpty()) {
        for (String param : resultParamMap.keySet()) {
          qry.setParameterList(param, resultParamMap.get(param));
        }
      }

      // Rows are counted, not returned, so the single aggregate is read with uniqueResult and
      // compared with zero.
      BigDecimal result = (BigDecimal) qry.uniqueResult();
      if (result.intValue() <= 0) {
        return false;
      }
      return true;
    } catch (HibernateException e) {
      AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
          "Could not hasDependantStatistics", e));
    } finally {
      shortSession.close();
    }
    return false;
  }


  /**
   * Monthly default for the statistic value granularity.
   */
  public Map<String, AbstractRate> calculateRatePerUnitForGL(List<DimensionsEnum> keyDimensions,
      List<DimensionsEnum> aggregateDimensions, Map<DimensionsEnum, List<DimensionInterface>> dimMap,
      List<DimensionInterface> overrideDims, MeasureUnit timeIncrement, Date start, Date end) {
    return calculateRatePerUnitForGL(keyDimensions, aggregateDimensions, dimMap, overrideDims, timeIncrement, start,
        end, MeasureUnit.MONTH);
  }

  /**
   * Gives, per entity, department and account, the GL total amount divided by the summed statistic
   * volume in the same date range. The key joins the three ids with '-'. Example: amount 1000 over
   * volume 250 gives 4.0 under key "11-22-33". Without override departments, volume comes from the
   * same entity and department; with them, from the same entity summed over the override
   * departments.
   */
  public Map<String, AbstractRate> calculateRatePerUnitForGL(List<DimensionsEnum> keyDimensions,
      List<DimensionsEnum> aggregateDimensions, Map<DimensionsEnum, List<DimensionInterface>> dimMap,
      List<DimensionInterface> overrideDims, MeasureUnit timeIncrement, Date start, Date end,
      MeasureUnit statValTimeIncrement) {

    // Any non-empty override list switches the volume lookup from the line's own department to the
    // override departments.
    boolean overrideDepartment = overrideDims == null || overrideDims.isEmpty() ? false : true;

    Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
    List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();



    List<DimensionInterface> fs = dimMap.get(DimensionsEnum.FINANCIAL_SET);
    List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
    List<DimensionInterface> accounts = dimMap.get(DimensionsEnum.ACCOUNT);
    List<DimensionInterface> statistics = dimMap.get(DimensionsEnum.STATISTIC);

    // At most one financial set is allowed, so dataTypes ends up with a single data type.
    if (fs.size() > 1) {
      throw new IllegalArgumentException("We were only expecting one financial set!");
    }

    if (isFilterable(fs) && isFilterable(entities) && isFilterable(depts) && isFilterable(accounts)
        && isFilterable(statistics)) {

      // Get the DataType
      for (DimensionInterface finSet : fs) {
        dataTypes.add(((FinancialSet) finSet).getType());
      }

      Map<String, List> resultParamMap = new HashMap<String, List>();
      String entityStatement = " g.entity_id IN  (:entities) ";
      String entityResultHql = HibernateQueryUtil.splitBigInStatement(entities, entityStatement, resultParamMap);

      String dataTypeStatement = " g.data_type_id IN  (:dataTypeIds) ";
      String dataTypetResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement, resultParamMap);


      String accountParamStatement = " g.account_id IN  (:accounts) ";
      String accountParamRequestHql =
          HibernateQueryUtil.splitBigInStatement(accounts, accountParamStatement, resultParamMap);

      String deptLeafStatement = " g.department_id IN  (:deptIds) ";
      String deptResultHql = HibernateQueryUtil.splitBigInStatement(depts, deptLeafStatement, resultParamMap);

      String statStatement = " s.statistic_id IN  (:statIds) ";
      String statParamResultHql = HibernateQueryUtil.splitBigInStatement(statistics, statStatement, resultParamMap);

      String statDeptStatement = " s.department_id IN  (:overrideDeptIds) ";
      // The override fragment is built only when needed; otherwise it stays null and is never
      // appended.
      String statDeptResultHql = overrideDepartment
          ? HibernateQueryUtil.splitBigInStatement(overrideDims, statDeptStatement, resultParamMap) : null;

      String statDataTypeStatement = " s.data_type_id IN  (:dataTypeIds) ";
      String statDataTypetResultHql =
          HibernateQueryUtil.splitBigInStatement(dataTypes, statDataTypeStatement, resultParamMap);

      Session shortSession = null;

      try {
        shortSession = getNewSession();
        StringBuffer sb = new StringBuffer();

        if (overrideDepartment) {
          sb.append(" select ");
          sb.append(" g.entity_id || '-' || g.department_id || '-' ||g.account_id as key, ");
          sb.append(" sum(g.total_amount) / ");
          sb.append(" ( ");
          // nullif turns a zero volume into null, making the division null instead of failing;
          // convertObjArrToMap then drops that key.
          sb.append("                     select nullif(sum(s.total_volume),0) from ");
          sb.append("                     statistic_data_item_value s  ");
          sb.append("                     where g.entity_id = s.entity_id ");
          sb.append("                     and " + statDeptResultHql);
          sb.append("                     and " + statDataTypetResultHql);
          sb.append("                     and " + statParamResultHql);
          sb.append("                     and s.period_value >= :startDate");
          sb.append("                     and s.period_value <= :endDate  ");
          sb.append("                     and s.time_increment = :timeGranularity ");
          // Grouping the subquery by entity alone sums the volume of all override departments
          // together, so every department of an entity shares one denominator.
          sb.append("                     group by s.entity_id ");
          sb.append(" ) as rate ");
          sb.append(" from gl_data_item_value g ");
          sb.append(" where ");
          sb.append(entityResultHql + " and ");
          sb.append(deptResultHql + " and ");
          sb.append(accountParamRequestHql + " and ");
          sb.append(dataTypetResultHql + " and ");
          sb.append(" g.period_value >= :startDate and ");
          sb.append(" g.period_value <= :endDate  ");
          sb.append(" group by g.entity_id, g.department_id, g.account_id ");
        } else {
          sb.append(" select ");
          sb.append(" g.entity_id || '-' || g.department_id || '-' ||g.account_id as key, ");
          sb.append(" sum(g.total_amount) / ");
          sb.append(" ( ");
          sb.append("                     select nullif(sum(s.total_volume),0) from ");
          sb.append("                     statistic_data_item_value s  ");
          sb.append("                     where g.entity_id = s.entity_id ");
          sb.append("                     and g.department_id = s.department_id ");
          sb.append("                     and " + statDataTypetResultHql);
          sb.append("                     and " + statParamResultHql);
          sb.append("                     and s.period_value >= :startDate");
          sb.append("                     and s.period_value <= :endDate  ");
          sb.append("                     and s.time_increment = :timeGranularity ");
          sb.append("                     group by s.entity_id, s.department_id ");
          sb.append(" ) as rate ");
          sb.append(" from gl_data_item_value g ");
          sb.append(" where ");
          sb.append(entityResultHql + " and ");
          sb.append(deptResultHql + " and ");
          sb.append(accountParamRequestHql + " and ");
          sb.append(dataTypetResultHql + " and ");
          sb.append(" g.period_value >= :startDate and ");
          sb.append(" g.period_value <= :endDate  ");
          sb.append(" group by g.entity_id, g.department_id, g.account_id ");
        }

        Query qry = shortSession.createSQLQuery(sb.toString());
        qry.setDate("startDate", start);
        qry.setDate("endDate", end);
        // The :timeGranularity parameter is used only inside the volume subquery here, and it
        // takes the statistic value granularity.
        qry.setInteger("timeGranularity", statValTimeIncrement.getId());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            qry.setParameterList(param, resultParamMap.get(param));
          }
        }


        List<Object[]> results = qry.list();
        rateMap = convertObjArrToMap(results);


      } catch (HibernateException e) {
        AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
            "Could not calculate Rate Per Unit for GL", e));
      } finally {
        shortSession.close();
      }
    } else {
      throw new IllegalArgumentException("All Dimensions are required for calculations!");
    }

    return rateMap;
  }
  
  
  /**
   * Monthly default for the statistic value granularity.
   */
  public Map<String, AbstractRate> calculateRatePerUnitForHours(List<DimensionsEnum> keyDimensions,
      List<DimensionsEnum> aggregateDimensions, Map<DimensionsEnum, List<DimensionInterface>> dimMap,
      List<DimensionInterface> overrideDims, MeasureUnit timeIncrement, Date start, Date end) {
    return calculateRatePerUnitForHours(keyDimensions, aggregateDimensions, dimMap, overrideDims, timeIncrement,
        start, end, MeasureUnit.MONTH);
  }
  
  /**
   * Hours version of the rate calculation: sums total_hours from staffing_hours_data_item_value
   * per entity, department, job code and pay type and divides by summed statistic volume. The key
   * joins the four ids with '-'. If the first pay type is a group, the whole call is delegated to
   * the pay-type group variant, which treats every pay type entry as a group.
   */
  public Map<String, AbstractRate> calculateRatePerUnitForHours(List<DimensionsEnum> keyDimensions,
      List<DimensionsEnum> aggregateDimensions, Map<DimensionsEnum, List<DimensionInterface>> dimMap,
      List<DimensionInterface> overrideDims, MeasureUnit timeIncrement, Date start, Date end,
      MeasureUnit statValTimeIncrement) {

    boolean overrideDepartment = overrideDims == null || overrideDims.isEmpty() ? false : true;

    Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
    List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();


    List<DimensionInterface> fs = dimMap.get(DimensionsEnum.FINANCIAL_SET);
    List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
    List<DimensionInterface> jobCodes = dimMap.get(DimensionsEnum.JOB_CODE);
    List<DimensionInterface> payTypes = dimMap.get(DimensionsEnum.PAY_TYPE);
    List<DimensionInterface> statistics = dimMap.get(DimensionsEnum.STATISTIC);

    if (fs.size() > 1) {
      throw new IllegalArgumentException("We were only expecting one financial set!");
    }

    if (isFilterable(fs) && isFilterable(entities) && isFilterable(depts) && isFilterable(jobCodes)
        && isFilterable(payTypes) && isFilterable(statistics)) {
      
      // Only the first pay type decides the branch; a mixed list of groups and leaves follows that
      // first entry.
      if (payTypes.get(0).isGroup()){   
        return calculateRatePerUnitForPayTypeGroup(dimMap, overrideDims, timeIncrement, start, end,
            statValTimeIncrement);
      }

      // Get the DataType
      for (DimensionInterface finSet : fs) {
        dataTypes.add(((FinancialSet) finSet).getType());
      }

      Map<String, List> resultParamMap = new HashMap<String, List>();
      String entityStatement = " g.entity_id IN  (:entities) ";
      String entityResultHql = HibernateQueryUtil.splitBigInStatement(entities, entityStatement, resultParamMap);

      String dataTypeStatement = " g.data_type_id IN  (:dataTypeIds) ";
      String dataTypetResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement, resultParamMap);


      String jobCodeParamStatement = " g.job_code_id IN  (:jobCodes) ";
      String jobCodeParamRequestHql =
          HibernateQueryUtil.splitBigInStatement(jobCodes, jobCodeParamStatement, resultParamMap);
      
      String payTypeParamStatement = " g.pay_type_id IN  (:payTypes) ";
      String payTypeParamRequestHql =
          HibernateQueryUtil.splitBigInStatement(payTypes, payTypeParamStatement, resultParamMap);

      
      String deptLeafStatement = " g.department_id IN  (:deptIds) ";
      String deptResultHql = HibernateQueryUtil.splitBigInStatement(depts, deptLeafStatement, resultParamMap);

      String statStatement = " s.statistic_id IN  (:statIds) ";
      String statParamResultHql = HibernateQueryUtil.splitBigInStatement(statistics, statStatement, resultParamMap);

      String statDeptStatement = " s.department_id IN  (:overrideDeptIds) ";
      String statDeptResultHql = overrideDepartment
          ? HibernateQueryUtil.splitBigInStatement(overrideDims, statDeptStatement, resultParamMap) : null;

      String statDataTypeStatement = " s.data_type_id IN  (:dataTypeIds) ";
      String statDataTypetResultHql =
          HibernateQueryUtil.splitBigInStatement(dataTypes, statDataTypeStatement, resultParamMap);

      Session shortSession = null;

      try {
        shortSession = getNewSession();
        StringBuffer sb = new StringBuffer();

        if (overrideDepartment) {
          sb.append(" select ");
          sb.append(" g.entity_id || '-' || g.department_id || '-' || g.job_code_id || '-' || g.pay_type_id as key, ");
          sb.append(" sum(g.total_hours) / ");
          sb.append(" ( ");
          sb.append("                     select nullif(sum(s.total_volume),0) from ");
          sb.append("                     statistic_data_item_value s  ");
          sb.append("                     where g.entity_id = s.entity_id ");
          sb.append("                     and " + statDeptResultHql);
          sb.append("                     and " + statDataTypetResultHql);
          sb.append("                     and " + statParamResultHql);
          sb.append("                     and s.period_value >= :startDate");
          sb.append("                     and s.period_value <= :endDate  ");
          sb.append("                     and s.time_increment = :timeGranularity ");
          sb.append("                     group by s.entity_id ");
          sb.append(" ) as rate ");
          sb.append(" from staffing_hours_data_item_value g ");
          sb.append(" where ");
          sb.append(entityResultHql + " and ");
          sb.append(deptResultHql + " and ");
          sb.append(jobCodeParamRequestHql + " and ");
          sb.append(payTypeParamRequestHql + " and ");
          sb.append(dataTypetResultHql + " and ");
          sb.append(" g.period_value >= :startDate and ");
          sb.append(" g.period_value <= :endDate and ");
          // Here :timeGranularity also filters the hours rows, so hours and volume share the
          // statistic value granularity.
          sb.append(" g.time_increment = :timeGranularity ");
          sb.append(" group by g.entity_id, g.department_id, g.job_code_id, g.pay_type_id ");
        } else {
          sb.append(" select ");
          sb.append(" g.entity_id || '-' || g.department_id || '-' || g.job_code_id || '-' || g.pay_type_id as key, ");
          sb.append(" sum(g.total_hours) / ");
          sb.append(" ( ");
          sb.append("                     select nullif(sum(s.total_volume),0) from ");
          sb.append("                     statistic_data_item_value s  ");
          sb.append("                     where g.entity_id = s.entity_id ");
          sb.append("                     and g.department_id = s.department_id ");
          sb.append("                     and " + statDataTypetResultHql);
          sb.append("                     and " + statParamResultHql);
          sb.append("                     and s.period_value >= :startDate");
          sb.append("                     and s.period_value <= :endDate  ");
          sb.append("                     and s.time_increment = :timeGranularity ");
          sb.append("                     group by s.entity_id, s.department_id ");
          sb.append(" ) as rate ");
          sb.append(" from staffing_hours_data_item_value g ");
          sb.append(" where ");
          sb.append(entityResultHql + " and ");
          sb.append(deptResultHql + " and ");
          sb.append(jobCodeParamRequestHql + " and ");
          sb.append(payTypeParamRequestHql + " and ");
          sb.append(dataTypetResultHql + " and ");
          sb.append(" g.period_value >= :startDate and ");
          sb.append(" g.period_value <= :endDate and ");
          sb.append(" g.time_increment = :timeGranularity ");
          sb.append(" group by g.entity_id, g.department_id, g.job_code_id, g.pay_type_id ");
        }

        Query qry = shortSession.createSQLQuery(sb.toString());
        qry.setDate("startDate", start);
        qry.setDate("endDate", end);
        qry.setInteger("timeGranularity", statValTimeIncrement.getId());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            qry.setParameterList(param, resultParamMap.get(param));
          }
        }


        List<Object[]> results = qry.list();
        rateMap = convertObjArrToMap(results);


      } catch (HibernateException e) {
        AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
            "Could not calculate Rate Per Unit for Hours", e));
      } finally {
        shortSession.close();
      }
    } else {
      throw new IllegalArgumentException("All Dimensions are required for calculations!");
    }

    return rateMap;
  }

  /**
   * Fixed-rate form: scales summed hours by (1 - percentVariability / 100) and divides by the
   * summed fte_divisor values in the date range, a denominator shared by every key. Example:
   * variability 40 gives factor 0.6, so 1000 hours over an FTE sum of 2080 yields 600 / 2080,
   * about 0.288.
   */
  @Override
  public Map<String, AbstractRate> calculateFixedRatePerUnitForHours(List<DimensionsEnum> keyDimensions,
      Map<DimensionsEnum, List<DimensionInterface>> dimMap, MeasureUnit timeIncrement, Date start, Date end,
      AbstractPercentage percentVariability) {

    Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
    List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();

    List<DimensionInterface> fs = dimMap.get(DimensionsEnum.FINANCIAL_SET);
    List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
    List<DimensionInterface> jobCodes = dimMap.get(DimensionsEnum.JOB_CODE);
    List<DimensionInterface> payTypes = dimMap.get(DimensionsEnum.PAY_TYPE);
    List<DimensionInterface> statistics = dimMap.get(DimensionsEnum.STATISTIC);

    if (fs.size() > 1) {
      throw new IllegalArgumentException("We were only expecting one financial set!");
    }

    if (isFilterable(fs) && isFilterable(entities) && isFilterable(depts) && isFilterable(jobCodes)
        && isFilterable(payTypes) && isFilterable(statistics)) {
      
      // A group as first pay type moves the whole calculation to the per-group variant.
      if (payTypes.get(0).isGroup()){   
        return calculateFixedRatePerUnitForPayTypeGroup(dimMap, timeIncrement, start, end, percentVariability);                
      }

      // Get the DataType
      for (DimensionInterface finSet : fs) {
        dataTypes.add(((FinancialSet) finSet).getType());
      }

      Map<String, List> resultParamMap = new HashMap<String, List>();
      String entityStatement = " g.entity_id IN  (:entities) ";
      String entityResultHql = HibernateQueryUtil.splitBigInStatement(entities, entityStatement, resultParamMap);

      String dataTypeStatement = " g.data_type_id IN  (:dataTypeIds) ";
      String dataTypetResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement, resultParamMap);


      String jobCodeParamStatement = " g.job_code_id IN  (:jobCodes) ";
      String jobCodeParamRequestHql =
          HibernateQueryUtil.splitBigInStatement(jobCodes, jobCodeParamStatement, resultParamMap);
      
      String payTypeParamStatement = " g.pay_type_id IN  (:payTypes) ";
      String payTypeParamRequestHql =
          HibernateQueryUtil.splitBigInStatement(payTypes, payTypeParamStatement, resultParamMap);

      
      String deptLeafStatement = " g.department_id IN  (:deptIds) ";
      String deptResultHql = HibernateQueryUtil.splitBigInStatement(depts, deptLeafStatement, resultParamMap);

      
      Session shortSession = null;

      try {
        shortSession = getNewSession();
        StringBuffer sb = new StringBuffer();
        // The factor is computed in Java and written into the SQL text as a literal rather than
        // bound as a parameter.
        double fixedRate = 1 - (percentVariability.doubleValue() / 100);

        sb.append(" select ");
        sb.append(" g.entity_id || '-' || g.department_id || '-' || g.job_code_id || '-' || g.pay_type_id as key, ");
        sb.append(" sum(g.total_hours) * " + fixedRate + " / ");
        sb.append(" ( ");
        // The fte_divisor subquery is not tied to any dimension of the outer row, only to the date
        // range and granularity.
        sb.append("                     select nullif(sum(f.value),0) from ");
        sb.append("                     fte_divisor f ");
        sb.append("                     where f.period_value >= :startDate");
        sb.append("                     and f.period_value <= :endDate  ");
        sb.append("                     and f.time_increment = :timeGranularity ");
        sb.append(" ) as rate ");
        sb.append(" from staffing_hours_data_item_value g ");
        sb.append(" where ");
        sb.append(entityResultHql + " and ");
        sb.append(deptResultHql + " and ");
        sb.append(jobCodeParamRequestHql + " and ");
        sb.append(payTypeParamRequestHql + " and ");
        sb.append(dataTypetResultHql + " and ");
        sb.append(" g.period_value >= :startDate and ");
        sb.append(" g.period_value <= :endDate and ");
        sb.append(" g.time_increment = :timeGranularity ");
        sb.append(" group by g.entity_id, g.department_id, g.job_code_id, g.pay_type_id ");


        Query qry = shortSession.createSQLQuery(sb.toString());
        qry.setDate("startDate", start);
        qry.setDate("endDate", end);
        qry.setInteger("timeGranularity", timeIncrement.getId());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            qry.setParameterList(param, resultParamMap.get(param));
          }
        }


        List<Object[]> results = qry.list();
        rateMap = convertObjArrToMap(results);


      } catch (HibernateException e) {
        AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
            "Could not calculate Rate Per Unit for Hours", e));
      } finally {
        shortSession.close();
      }
    } else {
      throw new IllegalArgumentException("All Dimensions are required for calculations!");
    }

    return rateMap;
  }

  /**
   * Per pay-type group, expands the group to its last descendants, sums hours over them per
   * entity, department and job code, applies the fixed factor and divides by the FTE sum. The key
   * ends with the group's object id instead of a pay type id; example: group 77 gives
   * "11-22-33-77". Each group runs in its own short session and results are merged with putAll.
   */
  private Map<String, AbstractRate> calculateFixedRatePerUnitForPayTypeGroup(
      Map<DimensionsEnum, List<DimensionInterface>> dimMap,
      MeasureUnit timeIncrement, Date start, Date end, AbstractPercentage percentVariability) {

    Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
    List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();

    List<DimensionInterface> fs = dimMap.get(DimensionsEnum.FINANCIAL_SET);
    List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
    List<DimensionInterface> jobCodes = dimMap.get(DimensionsEnum.JOB_CODE);
    List<DimensionInterface> payTypeGroups = dimMap.get(DimensionsEnum.PAY_TYPE);
    List<DimensionInterface> statistics = dimMap.get(DimensionsEnum.STATISTIC);

    if (fs.size() > 1) {
      throw new IllegalArgumentException("We were only expecting one financial set!");
    }

    if (isFilterable(fs) && isFilterable(entities) && isFilterable(depts) && isFilterable(jobCodes)
        && isFilterable(payTypeGroups) && isFilterable(statistics)) {

      // Get the DataType
      for (DimensionInterface finSet : fs) {
        dataTypes.add(((FinancialSet) finSet).getType());
      }

      Map<String, List> resultParamMap = new HashMap<String, List>();
      String entityStatement = " g.entity_id IN  (:entities) ";
      String entityResultHql = HibernateQueryUtil.splitBigInStatement(entities, entityStatement, resultParamMap);

      String dataTypeStatement = " g.data_type_id IN  (:dataTypeIds) ";
      String dataTypetResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement, resultParamMap);


      String jobCodeParamStatement = " g.job_code_id IN  (:jobCodes) ";
      String jobCodeParamRequestHql =
          HibernateQueryUtil.splitBigInStatement(jobCodes, jobCodeParamStatement, resultParamMap);

      String deptLeafStatement = " g.department_id IN  (:deptIds) ";
      String deptResultHql = HibernateQueryUtil.splitBigInStatement(depts, deptLeafStatement, resultParamMap);

      Session shortSession = null;
      for (DimensionInterface payTypeGroup : payTypeGroups) {
        try {
          shortSession = getNewSession();
          StringBuffer sb = new StringBuffer();

          CodeGroup group = (CodeGroup) payTypeGroup;
          List<DimensionInterface> payTypes = group.getLastDescendents();
          String payTypeParamStatement = " g.pay_type_id IN  (:payTypes) ";
          // Each group's leaf list is recorded in the shared resultParamMap under the pay-type
          // parameter before binding, so the query for this group binds the lists present at that
          // point.
          String payTypeParamRequestHql =
              HibernateQueryUtil.splitBigInStatement(payTypes, payTypeParamStatement, resultParamMap);
          double fixedRate = 1 - (percentVariability.doubleValue() / 100);

          sb.append(" select ");
          sb.append(" g.entity_id || '-' || g.department_id || '-' || g.job_code_id || '-' || " + group.getObjectId());
          sb.append(" as key, ");
          sb.append(" sum(g.total_hours) * " + fixedRate + " / ");
          sb.append(" ( ");
          sb.append("                     select nullif(sum(f.value),0) from ");
          sb.append("                     fte_divisor f ");
          sb.append("                     where f.period_value >= :startDate");
          sb.append("                     and f.period_value <= :endDate  ");
          sb.append("                     and f.time_increment = :timeGranularity ");
          sb.append(" ) as rate ");
          sb.append(" from staffing_hours_data_item_value g ");
          sb.append(" where ");
          sb.append(entityResultHql + " and ");
          sb.append(deptResultHql + " and ");
          sb.append(jobCodeParamRequestHql + " and ");
          sb.append(payTypeParamRequestHql + " and ");
          sb.append(dataTypetResultHql + " and ");
          sb.append(" g.period_value >= :startDate and ");
          sb.append(" g.period_value <= :endDate and ");
          sb.append(" g.time_increment = :timeGranularity ");
          // Pay type is left out of the grouping, so all leaves of the group add up into one row
          // per entity, department and job code.
          sb.append(" group by g.entity_id, g.department_id, g.job_code_id ");

          Query qry = shortSession.createSQLQuery(sb.toString());
          qry.setDate("startDate", start);
          qry.setDate("endDate", end);
          qry.setInteger("timeGranularity", timeIncrement.getId());

          if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
              qry.setParameterList(param, resultParamMap.get(param));
            }
          }


          List<Object[]> results = qry.list();
          // putAll lets a later group overwrite an equal key, which only happens for a repeated
          // group id.
          rateMap.putAll(convertObjArrToMap(results));

        } catch (HibernateException e) {
          AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
              "Could not calculate Rate Per Unit for Hours", e));
        } finally {
          shortSession.close();
        }
      }

    } else {
      throw new IllegalArgumentException("All Dimensions are required for calculations!");
    }

    return rateMap;
  }

  /**
   * Monthly default for the statistic value granularity.
   */
  private Map<String, AbstractRate> calculateRatePerUnitForPayTypeGroup(
      Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<DimensionInterface> overrideDims,
      MeasureUnit timeIncrement, Date start, Date end) {

    return calculateRatePerUnitForPayTypeGroup(dimMap, overrideDims, timeIncrement,
        start, end, MeasureUnit.MONTH);

  }

  /**
   * Per-group version of the hours rate: for each pay-type group, hours over the group's last
   * descendants are summed per entity, department and job code and divided by the statistic volume
   * of the same entity and department, or of the override departments. Keys end with the group
   * object id, and each group gets its own session.
   */
  private Map<String, AbstractRate> calculateRatePerUnitForPayTypeGroup(
      Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<DimensionInterface> overrideDims,
      MeasureUnit timeIncrement, Date start, Date end, MeasureUnit statValTimeIncrement) {

    boolean overrideDepartment = overrideDims == null || overrideDims.isEmpty() ? false : true;

    Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>(HashSizeSeeds.initialSize(89));
    List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();



    List<DimensionInterface> fs = dimMap.get(DimensionsEnum.FINANCIAL_SET);
    List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
    List<DimensionInterface> jobCodes = dimMap.get(DimensionsEnum.JOB_CODE);
    List<DimensionInterface> payTypeGroups = dimMap.get(DimensionsEnum.PAY_TYPE);
    List<DimensionInterface> statistics = dimMap.get(DimensionsEnum.STATISTIC);

    if (fs.size() > 1) {
      throw new IllegalArgumentException("We were only expecting one financial set!");
    }

    if (isFilterable(fs) && isFilterable(entities) && isFilterable(depts) && isFilterable(jobCodes)
        && isFilterable(payTypeGroups) && isFilterable(statistics)) {

      // Get the DataType
      for (DimensionInterface finSet : fs) {
        dataTypes.add(((FinancialSet) finSet).getType());
      }

      Map<String, List> resultParamMap = new HashMap<String, List>();
      String entityStatement = " g.entity_id IN  (:entities) ";
      String entityResultHql = HibernateQueryUtil.splitBigInStatement(entities, entityStatement, resultParamMap);

      String dataTypeStatement = " g.data_type_id IN  (:dataTypeIds) ";
      String dataTypetResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement, resultParamMap);


      String jobCodeParamStatement = " g.job_code_id IN  (:jobCodes) ";
      String jobCodeParamRequestHql =
          HibernateQueryUtil.splitBigInStatement(jobCodes, jobCodeParamStatement, resultParamMap);

      String deptLeafStatement = " g.department_id IN  (:deptIds) ";
      String deptResultHql = HibernateQueryUtil.splitBigInStatement(depts, deptLeafStatement, resultParamMap);

      String statStatement = " s.statistic_id IN  (:statIds) ";
      String statParamResultHql = HibernateQueryUtil.splitBigInStatement(statistics, statStatement, resultParamMap);


      String statDeptStatement = " s.department_id IN  (:overrideDeptIds) ";
      String statDeptResultHql = overrideDepartment
          ? HibernateQueryUtil.splitBigInStatement(overrideDims, statDeptStatement, resultParamMap) : null;

      String statDataTypeStatement = " s.data_type_id IN  (:dataTypeIds) ";
      String statDataTypetResultHql =
          HibernateQueryUtil.splitBigInStatement(dataTypes, statDataTypeStatement, resultParamMap);

      Session shortSession = null;

      for (DimensionInterface payTypeGroup : payTypeGroups) {
        try {
          shortSession = getNewSession();
          StringBuffer sb = new StringBuffer();

          CodeGroup group = (CodeGroup) payTypeGroup;
          List<DimensionInterface> payTypes = group.getLastDescendents();
          String payTypeParamStatement = " g.pay_type_id IN  (:payTypes) ";
          String payTypeParamRequestHql =
              HibernateQueryUtil.splitBigInStatement(payTypes, payTypeParamStatement, resultParamMap);
          // The override choice mirrors calculateRatePerUnitForHours: override departments give
          // one volume per entity, otherwise the volume follows the hours row's department.
          if (overrideDepartment) {
            sb.append(" select ");
            sb.append(" g.entity_id || '-' || g.department_id || '-' || g.job_code_id || '-' || " + group.getObjectId());
            sb.append(" as key, ");
            sb.append(" sum(g.total_hours) / ");
            sb.append(" ( ");
            sb.append("                     select nullif(sum(s.total_volume),0) from ");
            sb.append("                     statistic_data_item_value s  ");
            sb.append("                     where g.entity_id = s.entity_id ");
            sb.append("                     and " + statDeptResultHql);
            sb.append("                     and " + statDataTypetResultHql);
            sb.append("                     and " + statParamResultHql);
            sb.append("                     and s.period_value >= :startDate");
            sb.append("                     and s.period_value <= :endDate  ");
            sb.append("                     and s.time_increment = :timeGranularity ");
            sb.append("                     group by s.entity_id ");
            sb.append(" ) as rate ");
            sb.append(" from staffing_hours_data_item_value g ");
            sb.append(" where ");
            sb.append(entityResultHql + " and ");
            sb.append(deptResultHql + " and ");
            sb.append(jobCodeParamRequestHql + " and ");
            sb.append(payTypeParamRequestHql + " and ");
            sb.append(dataTypetResultHql + " and ");
            sb.append(" g.period_value >= :startDate and ");
            sb.append(" g.period_value <= :endDate and");
            sb.append(" g.time_increment = :timeGranularity ");
            sb.append(" group by g.entity_id, g.department_id, g.job_code_id");
          } else {
            sb.append(" select ");
            sb.append(" g.entity_id || '-' || g.department_id || '-' || g.job_code_id || '-' || " + group.getObjectId());
            sb.append(" as key, ");
            sb.append(" sum(g.total_hours) / ");
            sb.append(" ( ");
            sb.append("                     select nullif(sum(s.total_volume),0) from ");
            sb.append("                     statistic_data_item_value s  ");
            sb.append("                     where g.entity_id = s.entity_id ");
            sb.append("                     and g.department_id = s.department_id ");
            sb.append("                     and " + statDataTypetResultHql);
            sb.append("                     and " + statParamResultHql);
            sb.append("                     and s.period_value >= :startDate");
            sb.append("                     and s.period_value <= :endDate  ");
            sb.append("                     and s.time_increment = :timeGranularity ");
            sb.append("                     group by s.entity_id, s.department_id ");
            sb.append(" ) as rate ");
            sb.append(" from staffing_hours_data_item_value g ");
            sb.append(" where ");
            sb.append(entityResultHql + " and ");
            sb.append(deptResultHql + " and ");
            sb.append(jobCodeParamRequestHql + " and ");
            sb.append(payTypeParamRequestHql + " and ");
            sb.append(dataTypetResultHql + " and ");
            sb.append(" g.period_value >= :startDate and ");
            sb.append(" g.period_value <= :endDate  and ");
            sb.append(" g.time_increment = :timeGranularity ");
            sb.append(" group by g.entity_id, g.department_id, g.job_code_id");
          }

          Query qry = shortSession.createSQLQuery(sb.toString());
          qry.setDate("startDate", start);
          qry.setDate("endDate", end);
          // Hours rows and statistic volume are filtered by the same statistic value granularity.
          qry.setInteger("timeGranularity", statValTimeIncrement.getId());

          if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
              qry.setParameterList(param, resultParamMap.get(param));
            }
          }


          List<Object[]> results = qry.list();
          rateMap.putAll(convertObjArrToMap(results));

        } catch (HibernateException e) {
          AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
              "Could not calculate Rate Per Unit for Hours", e));
        } finally {
          shortSession.close();
        }
      }

    } else {
      throw new IllegalArgumentException("All Dimensions are required for calculations!");
    }

    return rateMap;
  }


  /**
   * Builds the key-to-rate map from rows of [key string, BigDecimal rate]. Null rates, which come
   * from a zero or missing denominator through nullif, are skipped. Each rate becomes a
   * MoneyPerStatistic at the default spread precision via doubleValue; a repeated key keeps the
   * last row's rate.
   */
  private HashMap<String, AbstractRate> convertObjArrToMap(List<Object[]> results) {
    HashMap<String, AbstractRate> mappedResults = new HashMap<String, AbstractRate>();

    for (Object[] result : results) {
      BigDecimal bigDecimal = (BigDecimal) result[1];
      if (bigDecimal == null) {
        continue;
      }
      AbstractRate rate =
          MoneyPerStatistic.create(bigDecimal.doubleValue(), SpreadPrecision.instance().getDefaultPrecision());
      mappedResults.put((String) result[0], rate);
    }

    return mappedResults;
  }

  /**
   * Saves each item with the given user recorded on its values' audit fields instead of the
   * long-session user.
   */
  public void saveOrUpdateWithUserId(List<StatisticDataItem> list, Long applicationUserId) {
    for (StatisticDataItem statisticDataItem : list) {
      saveOrUpdate(statisticDataItem, applicationUserId);
    }
  }

  private void saveOrUpdate(StatisticDataItem statisticDataItem, Long applicationUserId) {
    store(statisticDataItem, applicationUserId);
  }

  /**
   * The line item goes first so a new item is registered in the tracking cache and its parameter
   * row exists before its values are stored.
   */
  private void store(StatisticDataItem item, Long applicationUserId) {

    saveLineItem(item);
    saveItemValues(item, applicationUserId);
  }

  /**
   * A null value collection saves nothing. An explicit user id wins; otherwise the long-session
   * user id is written to every value's audit fields before each value is stored.
   */
  private void saveItemValues(StatisticDataItem item, Long applicationUserId) {
    if (item.getStatisticDataItemValues() != null) {
      if (applicationUserId != null) {
        updateAuditable(item.getStatisticDataItemValues(), applicationUserId);
      } else {
        updateAuditable(item.getStatisticDataItemValues(), LongSessionUtil.getApplicationUserId());
      }
      for (StatisticDataItemValue statisticDataItemValue : item.getStatisticDataItemValues()) {
        super.storeByEntity(STAT_DATA_ITEM_VAL_PERM_NAME, statisticDataItemValue);
      }
    }
  }

  /**
   * Reads, with plain JDBC, per financial set, the detail and total volumes of the given entity,
   * department and statistic triples and builds one LightWeightDataItem per triple that has a
   * total row. The IN list has three placeholders per combination and appears in both halves of a
   * UNION ALL, so 2 x (3n + 3) values are bound. Example: two combinations need 18 parameters.
   */
  public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList,
      List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {

    List<LightWeightDataItem> retItems = new ArrayList<LightWeightDataItem>();
    StringBuffer dimStr = new StringBuffer();
    dimStr.append(" where (entity_id, department_id, statistic_id) IN  ");
    dimStr.append(" ( ");
    // Tuples are listed as (?,?,?) separated by commas, one per combination, matching the
    // (entity_id, department_id, statistic_id) comparison.
    for (int x = 0; x < dimensionCombinations.size(); x++) {
      if (x != 0) {
        dimStr.append(" , ");
      }
      dimStr.append(" (?,?,?) ");
    }
    dimStr.append(" ) ");

    // very ugly jdbc direct query
    // return entry by time
    for (FinancialSet fs : finSetList) {
      DataType dt = fs.getType();

      StringBuffer sb = new StringBuffer();
      // Detail rows carry row_type 2 and their period; the grouped half adds one total row with
      // row_type 1 and a null period. Ordering by key, then row_type, then period keeps each
      // triple's rows together with details in period order.
      sb.append(" select entity_id, department_id, statistic_id, data_type_id, total_volume, period_value, 2 as row_type from statistic_data_item_value gldiv ");
      sb.append(dimStr);
      sb.append(" and data_type_id = ? ");
      sb.append(" and period_value between ? and ? ");
      // The granularity id is written as a literal into the SQL, while dimension ids, data type
      // and dates are bound.
      sb.append(" and time_increment = " + timeIncrement.getId());
      sb.append(" UNION ALL ");
      sb.append(" ( select entity_id, department_id, statistic_id, data_type_id, sum(total_volume), null as period_value, 1 as row_type from statistic_data_item_value gldiv ");
      sb.append(dimStr);
      sb.append(" and data_type_id = ? ");
      sb.append(" and period_value between ? and ? ");
      sb.append(" and time_increment =  " + timeIncrement.getId());
      sb.append(" group by entity_id, department_id, statistic_id, data_type_id ) ");
      sb.append(" order by entity_id, department_id, statistic_id, data_type_id,  row_type, period_value ");

      PreparedStatement ps = null;
      ResultSet rs = null;
      try {
        // The JDBC connection belongs to the current Hibernate session and is not closed here;
        // only the statement and result set are.
        Connection conn = getSession().connection();

        ps = conn.prepareStatement(sb.toString());
        int x = 1;
        // Binding order must follow the SQL text: all tuple ids, then data type, start and end
        // date for the detail half, then the same sequence again for the total half.
        for (int j = 0; j < dimensionCombinations.size(); j++) {
          ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[0]).getObjectId());
          ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[1]).getObjectId());
          ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[2]).getObjectId());
        }
        ps.setLong(x++, dt.getObjectId());
        ps.setDate(x++, new java.sql.Date(fs.getStartPeriodValue().getTime()));
        ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue().getTime()));

        for (int j = 0; j < dimensionCombinations.size(); j++) {
          ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[0]).getObjectId());
          ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[1]).getObjectId());
          ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[2]).getObjectId());
        }
        ps.setLong(x++, dt.getObjectId());
        ps.setDate(x++, new java.sql.Date(fs.getStartPeriodValue().getTime()));
        ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue().getTime()));

        log.info(sb.toString());
        rs = ps.executeQuery();
        Map<String, List<AbstractQuantity>> monthQtyMap = new HashMap<String, List<AbstractQuantity>>();
        Map<String, List<AbstractQuantity>> yearQtyMap = new HashMap<String, List<AbstractQuantity>>();

        while (rs.next()) {
          Long entityId = rs.getLong("entity_id");
          Long depId = rs.getLong("department_id");
          Long statisticId = rs.getLong("statistic_id");
          Double totalAmount = rs.getDouble("total_volume");
          Long rowType = rs.getLong("row_type");
          List<Long> dimensionIds = new ArrayList<Long>();
          dimensionIds.add(entityId);
          dimensionIds.add(depId);
          dimensionIds.add(statisticId);
          Statistic stat = GlobalDimensionManager.loadById(statisticId, Statistic.class);
          String keyStr = DimensionInterfaceUtil.convertDimensionIdsToKeyString(dimensionIds);
          // Rows whose row_type equals the MONTH id are appended to the triple's monthly list; any
          // other row replaces the triple's yearly list with a single total.
          if (rowType == MeasureUnit.MONTH.getId()) {
            if (monthQtyMap.get(keyStr) == null) {
              List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
              aqs.add(createAbstractQuantity(totalAmount, stat));
              monthQtyMap.put(keyStr, aqs);
            } else {

              monthQtyMap.get(keyStr).add(createAbstractQuantity(totalAmount, stat));
            }
          } else {
            List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
            aqs.add(createAbstractQuantity(totalAmount, stat));
            yearQtyMap.put(keyStr, aqs);
          }
        }
        // Statement and result set are closed once the rows are read; the finally block closes
        // them again and ignores any exception from that.
        rs.close();
        ps.close();
        // Items are built only for triples present in the yearly map, each getting the yearly
        // total and its monthly list.
        for (String keyStr : yearQtyMap.keySet()) {
          List<DimensionsEnum> denumList = new ArrayList<DimensionsEnum>();
          denumList.add(DimensionsEnum.ENTITY);
          denumList.add(DimensionsEnum.DEPARTMENT);
          denumList.add(DimensionsEnum.STATISTIC);
          List<DimensionInterface> dis = DimensionInterfaceUtil.convertKeyStringToAtomicDimensions(keyStr, denumList);
          Entity e = (Entity) dis.get(0);
          DepartmentCode dc = (DepartmentCode) dis.get(1);
          Statistic ac = (Statistic) dis.get(2);
          LightWeightDataItem lwdi = new LightWeightDataItem(e, dc, fs, ac);
          lwdi.setEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
          lwdi.setEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
          retItems.add(lwdi);
        }
      } catch (SQLException e) {
        // JDBC failures are logged and rethrown as a paging exception; the loop does not continue
        // to the next financial set after that.
        AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
            " Error in DB Aggregation Query For Budget Comparison FM ", e));
      } finally {
        try {
          if (rs != null)
            rs.close();
          if (ps != null)
            ps.close();
        } catch (Exception e) {
          // ignore close exception
        }
      }
    }
    return retItems;
  }

  /**
   * Summable statistics become StatisticQuantity and others SampleStatisticQuantity, both at the
   * statistic precision from SpreadPrecision.
   */
  private AbstractQuantity createAbstractQuantity(Double totalAmount, Statistic stat) {
    if (stat.isSummable())
      return StatisticQuantity.create(totalAmount, SpreadPrecision.instance().getStatisticPrecision());
    return SampleStatisticQuantity.create(totalAmount, SpreadPrecision.instance().getStatisticPrecision());
  }

  /**
   * Single-coordinate version of the JDBC lookup, as a native query on the current session: detail
   * rows and one total row for the data type within the set's period, both halves filtered by
   * time_increment 2. The total row has row_type 0 here, so ordering by row_type puts it first. No
   * rows return null.
   */
  private LightWeightDataItem lookupHistoricalDataByDataSet(FinancialSet fs, Entity e, DepartmentCode d,
      Statistic stat) {
    Session session = getSession();
    DataType dt = fs.getType();

    StringBuffer sb = new StringBuffer();
    sb.append(" select entity_id, department_id, statistic_id, data_type_id, total_volume, period_value, 2 as row_type from statistic_data_item_value gldiv ");
    sb.append(" where entity_id = :entity_id ");
    sb.append(" and department_id = :department_id ");
    sb.append(" and statistic_id = :statistic_id ");
    sb.append(" and data_type_id = :data_type_id ");
    sb.append(" and period_value between :start_period_value  and :end_period_value ");
    sb.append(" and time_increment = 2 ");
    sb.append(" UNION ALL ");
    sb.append(" ( select entity_id, department_id, statistic_id, data_type_id, sum(total_volume), null as period_value, 0 as row_type from statistic_data_item_value gldiv ");
    sb.append(" where entity_id = :entity_id ");
    sb.append(" and department_id = :department_id ");
    sb.append(" and statistic_id = :statistic_id ");
    sb.append(" and data_type_id = :data_type_id ");
    sb.append(" and period_value between :start_period_value  and :end_period_value ");
    sb.append(" and time_increment = 2 ");
    sb.append(" group by entity_id, department_id, statistic_id, data_type_id ) ");
    sb.append(" order by row_type, period_value ");


    SQLQuery query = session.createSQLQuery(sb.toString());

    query.setLong("entity_id", e.getObjectId());
    query.setLong("department_id", d.getObjectId());
    query.setLong("statistic_id", stat.getObjectId());
    query.setLong("data_type_id", dt.getObjectId());
    query.setDate("start_period_value", fs.getStartPeriodValue());
    query.setDate("end_period_value", fs.getEndPeriodValue());
    List<Object[]> retList = query.list();
    if (retList.size() == 0) {
      return null;
    }
    LightWeightDataItem lwdi = new LightWeightDataItem(e, d, fs, stat);
    List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
    List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();

    // Rows are sorted by row type into monthly and yearly quantity lists; a row whose row_type
    // equals neither the MONTH nor the YEAR id is skipped.
    for (Object[] retRow : retList) {
      BigDecimal rowType = (BigDecimal) retRow[6];
      BigDecimal volumeQty = (BigDecimal) retRow[4];
      if (MeasureUnit.MONTH.getId() == rowType.intValue()) {
        // returning order result must sorted by month
        monthlyQuantities.add(createAbstractQuantity(volumeQty.doubleValue(), stat));
      } else if (MeasureUnit.YEAR.getId() == rowType.intValue()) {
        yearlyQuantities.add(createAbstractQuantity(volumeQty.doubleValue(), stat));
      }
    }
    lwdi.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
    lwdi.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));
    return lwdi;
  }

  /**
   * Main read path: requires usable financial sets and entities, otherwise logs a warning and
   * returns an empty list. Parameter rows come through getParameterData, values per financial set
   * inside that set's period at the given granularity, then both are merged by
   * assembleValuesIntoParams with the same granularity.
   */
  public List<StatisticDataItem> getData(List<FinancialSet> financialSets, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> stats, MeasureUnit timeIncrement) {

    if (!isFilterable(financialSets) || !isFilterable(entities)) {
      logger.warn("Financial Set or Entity were NULL!");
      return new ArrayList<StatisticDataItem>();
    }

    List<StatisticDataItem> sldis = getParameterData(financialSets, entities, departments, stats, timeIncrement);

    for (StatisticDataItem sldi : sldis) {
      log.info(" NEW PARAM gldi : " + sldi.getKey());
    }

    log.info("param results  Size is " + sldis.size());
    // Values from all sets are merged into one LinkedHashSet, so a value returned for two sets is
    // kept once.
    Set<StatisticDataItemValue> sldivs = new LinkedHashSet<StatisticDataItemValue>();

    for (FinancialSet fs : financialSets) {
      List<DataType> dataTypes = new ArrayList<DataType>();
      DataType dt = fs.getType();
      AbsoluteTimeSelection ats =
          new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(), fs.getEndPeriodValue());
      dataTypes.add(dt);
      List<StatisticDataItemValue> statValues =
          getDataForReports(dataTypes, entities, departments, stats, ats, timeIncrement);
      sldivs.addAll(statValues);
    }

    log.info("Value results  Size is " + sldivs.size());

    Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>> glMap =
        generateStatisticDataItemValueMap((new ArrayList(sldivs)));

    assembleValuesIntoParams(sldis, glMap, financialSets, timeIncrement);

    log.info("param results  Size After Actual Merge is " + sldis.size());

    return sldis;

  }

  /**
   * Value read used by getData: id filters, granularity, inclusive date range, ordered by entity,
   * department, statistic, data type and period. That order is what keeps each leaf list in
   * generateStatisticDataItemValueMap chronological. Duplicates are removed keeping first
   * occurrences.
   */
  public List<StatisticDataItemValue> getDataForReports(List<DataType> dataTypes, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> statistics, AbsoluteTimeSelection timeSelection,
      MeasureUnit timeIncrement) {
    final Date startDate = timeSelection.getStartDate();
    final Date endDate = timeSelection.getEndDate();

    return (List<StatisticDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuffer sb = new StringBuffer();
        sb.append(" from " + STAT_DATA_ITEM_VAL_PERM_NAME + " sliv ");
        sb.append(" where 1=1 ");

        String inStatement = null;
        String resultHql = null;
        if (isFilterable(entities)) {
          sb.append(" and  ");
          inStatement = " sliv.entityId IN  (:entitys) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(statistics)) {
          sb.append(" and  ");
          inStatement = " sliv.statisticId IN  (:statistics) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(statistics), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(departments)) {
          sb.append(" and  ");
          inStatement = " sliv.departmentCodeId IN  (:departments) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(dataTypes)) {
          sb.append(" and  ");
          inStatement = " sliv.dataTypeId IN  (:dataTypes) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(dataTypes), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        sb.append(" and sliv.timeGranularity = :timeGranularity ");

        sb.append(" and sliv.periodValue >= :startingDate and sliv.periodValue <= :endingDate ");
        sb.append(" order by sliv.entityId, sliv.departmentCodeId, sliv.statisticId, sliv.dataTypeId, sliv.periodValue ");
        Query query = session.createQuery(sb.toString());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            query.setParameterList(param, resultParamMap.get(param));
          }
        }
        query.setInteger("timeGranularity", timeIncrement.getId());
        query.setDate("startingDate", startDate);
        query.setDate("endingDate", endDate);

        List<StatisticDataItemValue> slivs = (List<StatisticDataItemValue>) query.list();
        return new ArrayList(new LinkedHashSet(slivs));
      }
    });

  }

  /**
   * Delegates with inclusive filters and empty method lists; the seven-argument
   * getShortSessionData used here runs with monthly granularity.
   */
  public List<StatisticDataItem> getStatisticDataForShortSession(List<FinancialSet> datasets, List<Entity> entities,
      List<DepartmentCode> departments, List<Statistic> statistics, MeasureUnit timeIncrement) {
    List<SpreadMethod> spreadMethods = new ArrayList<SpreadMethod>();
    List<ForecastMethod> forecastMethods = new ArrayList<ForecastMethod>();
    return getShortSessionData(datasets, entities, departments, statistics, spreadMethods, forecastMethods, false);
  }

  /**
   * Entities and departments become NOT IN filters for both the parameter rows and the values, and
   * the given granularity is passed through.
   */
  public List<StatisticDataItem> getStatisticDataForShortSessionExcludeEntDep(List<FinancialSet> datasets,
      List<Entity> entities, List<DepartmentCode> departments, List<Statistic> statistics, MeasureUnit timeIncrement) {
    List<SpreadMethod> spreadMethods = new ArrayList<SpreadMethod>();
    List<ForecastMethod> forecastMethods = new ArrayList<ForecastMethod>();
    return getShortSessionData(datasets, entities, departments, statistics, spreadMethods, forecastMethods, true,
        timeIncrement);
  }

  /**
   * Loads items for the exact combinations, with a null session id, then optionally links
   * threshold items to them.
   */
  public List<StatisticDataItem> getDataByDataSet(List<FinancialSet> dataSetList,
      List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, boolean assembleThresholds) {

    List<StatisticDataItem> gldis = getDataByDataSet(dataSetList, dimensionCombinations, timeIncrement, null);

    if (assembleThresholds) {
      assembleThresholdsIntoStatisticDataItems(dataSetList, dimensionCombinations, timeIncrement, gldis);
    }

    return gldis;
  }

  /**
   * Fetches threshold items for the combinations, groups them into a five-level map by entity,
   * department, statistic, financial set and measure, and sets each item's thresholds map from it,
   * possibly null. Every linked threshold is collected and passed to
   * populateBaseLineTotalsForAssembledThresholdItems afterwards.
   */
  private void assembleThresholdsIntoStatisticDataItems(List<FinancialSet> dataSetList,
      List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, List<StatisticDataItem> gldis) {
    // make a DAO call to get the threshold items for a budget

    List<StatisticThresholdItem> glts = getStatisticThresholdItemDAO().getThresholdItems(dataSetList, dimensionCombinations, timeIncrement);


    // generate an appropriate assembly map of gl threshold items
    Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap =
        generateThresholdItemMap(glts, StatisticThresholdItem.class, DimensionsEnum.STATISTIC);

    List<StatisticThresholdItem> assembledThresholds = new ArrayList<StatisticThresholdItem>();
    // now iterate over the gldis and link their thresholds
    for (StatisticDataItem gldi : gldis) {
      // now navigate to see if there is a map of thresholds defined for us
      Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map =
          navigateFrom5LevelMap(gltMap, gldi, DimensionsEnum.STATISTIC);
      gldi.setThresholdsMap(map);

      if (map != null) {
        for (ThresholdMeasureEnum tenum : map.keySet()) {
          assembledThresholds.add((StatisticThresholdItem) map.get(tenum));
        }
      }
    }

    populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, DimensionsEnum.STATISTIC);

  }

  /**
   * Loads monthly data with groups expanded to leaves and optionally assembles thresholds,
   * including group-level ones that add synthetic items to the returned list.
   */
  public List<StatisticDataItem> getStatisticData(List<FinancialSet> dataSets, List<DimensionInterface> entities,
      List<DimensionInterface> departments, List<DimensionInterface> statistics, boolean assembleThresholds) {
    List<StatisticDataItem> gldis = getStatisticData(dataSets, (List<Entity>) (List) entities, departments, statistics);
    if (assembleThresholds) {
      assembleThresholdsIntoStatisticDataItems(gldis, dataSets, entities, departments, statistics);
    }
    return gldis;
  }

  /**
   * The threshold query covers both group nodes and leaves of the statistics, so thresholds set on
   * a group are fetched too. Leaf thresholds are linked by populateThresholdsForLeafLevelItems;
   * group thresholds then build synthetic group items from the matching leaf items, and every
   * linked threshold gets its baseline totals.
   */
  private void assembleThresholdsIntoStatisticDataItems(List<StatisticDataItem> gldis, List<FinancialSet> dataSets,
      List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> stats) {

    List<DimensionInterface> codesAndGroups = new ArrayList<DimensionInterface>();
    List<DimensionInterface> statGroups = DimensionInterfaceUtil.extractAllGroupNodes(stats);

    List<DimensionInterface> statLeaves = DimensionInterfaceUtil.extractAllLeaves(stats);
    codesAndGroups.addAll(statGroups);
    codesAndGroups.addAll(statLeaves);

    Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
    dimsMap.put(DimensionsEnum.ENTITY, entities);
    dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
    dimsMap.put(DimensionsEnum.STATISTIC, codesAndGroups);


    // Thresholds are always fetched for monthly granularity.
    List<StatisticThresholdItem> glts = getStatisticThresholdItemDAO().getThresholdItems(dataSets, dimsMap, MeasureUnit.MONTH);

    // generate an appropriate assembly map of gl threshold items
    Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, StatisticDataItem>>>> gldMap =
        generateDataItemMap(gldis, DimensionsEnum.STATISTIC);

    Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap =
        generateThresholdItemMap(glts, StatisticThresholdItem.class, DimensionsEnum.STATISTIC);

    List<StatisticThresholdItem> assembledThresholds = new ArrayList<StatisticThresholdItem>();

    populateThresholdsForLeafLevelItems(gldis, gltMap, assembledThresholds, DimensionsEnum.STATISTIC);
    // The keys are lists of the coordinate, so the lookup matches by element equality.
    Map<List<DimensionInterface>, SyntheticGroupStatDataItem> synthMap =
        new HashMap<List<DimensionInterface>, SyntheticGroupStatDataItem>();

    // next process the group level items
    for (StatisticThresholdItem glt : glts) {

      // Only group thresholds whose group can view all descendants produce a synthetic item;
      // others are left without one.
      if (glt.getStat().isGroup() && glt.getStatisticCodeGroup().canViewAllDecendents()) {

        List<StatisticDataItem> syntheticGroupDataItemChildren = new ArrayList<StatisticDataItem>();
        DimensionInterface[] keyArray = new DimensionInterface[4];
        // Child lookup uses the group's last descendants with the threshold's entity, department
        // and data set; leaves without a loaded item are skipped.
        for (DimensionInterface di : glt.getStat().getLastDescendents()) {
          keyArray = new DimensionInterface[4];

          keyArray[0] = glt.getEntity();
          keyArray[1] = glt.getDepartmentCode();
          keyArray[2] = di;
          keyArray[3] = glt.getDataSet();
          StatisticDataItem glChild = navigateItemFrom4LevelMap(gldMap, keyArray);
          if (glChild != null) {
            syntheticGroupDataItemChildren.add(glChild);
          }
        }

        // With no loaded children the group threshold is not linked and not counted among
        // assembled thresholds.
        if (syntheticGroupDataItemChildren.size() > 0) {
          keyArray = new DimensionInterface[4];

          keyArray[0] = glt.getEntity();
          keyArray[1] = glt.getDepartmentCode();
          keyArray[2] = glt.getStatistic();
          keyArray[3] = glt.getDataSet();
          // Keying on the list of entity, department, group and data set gives one synthetic item
          // per coordinate. Example: measures M1 and M2 on (E1, D1, G, B) share one synthetic item
          // holding two threshold entries.
          SyntheticGroupStatDataItem synthGroupItem = synthMap.get(Arrays.asList(keyArray));
          if (synthGroupItem == null) {
            // note we do not consider virtual hierarchies, that is why using the getLastDescendents
            // instead of getLastSecuredDescendents
            synthGroupItem =
                new SyntheticGroupStatDataItem(glt.getStatisticCodeGroup(), syntheticGroupDataItemChildren);
            synthMap.put(Arrays.asList(keyArray), synthGroupItem);

            // New synthetic items are appended to the caller's list, which is how
            // getDataItemWithDocumentation later finds them.
            gldis.add(synthGroupItem);
          }
          synthGroupItem.getThresholdsMap().put(glt.getThresholdMeasureEnum(), glt);

          assembledThresholds.add(glt);
        }
      }
    }

    populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, DimensionsEnum.STATISTIC);
  }

  /**
   * Builds a one-entry map holding the BUD_STAT_TOTAL baseline for the coordinate, computed with
   * monthly granularity.
   */
  protected Map<ThresholdMeasureEnum, AbstractQuantity> lookupBaselineDataByDataSet(FinancialSet baseLineDataSet,
      Entity entity, DepartmentCode departmentCode, DimensionInterface statistic, MeasureUnit month) {
    Map<ThresholdMeasureEnum, AbstractQuantity> retMap = new HashMap<ThresholdMeasureEnum, AbstractQuantity>();
    AbstractQuantity aq =
        lookupThresholdBaselineDataByDataSet(baseLineDataSet, entity, departmentCode, statistic,
            ThresholdMeasureEnum.BUD_STAT_TOTAL, MeasureUnit.MONTH);
    retMap.put(ThresholdMeasureEnum.BUD_STAT_TOTAL, aq);
    return retMap;
  }

  /**
   * Sums total_volume for the financial set's data type within its start and end period, both
   * inclusive, over the unsecured last descendants of any group given as entity, department or
   * statistic. Leaves are used as given. The sum runs on the current session.
   */
  public AbstractQuantity lookupThresholdBaselineDataByDataSet(FinancialSet fs, DimensionInterface entity,
      DimensionInterface department, DimensionInterface statistic, ThresholdMeasureEnum tenum,
      MeasureUnit timeIncrement) {

    List<DimensionInterface> es = new ArrayList<DimensionInterface>();
    es.add(entity);
    List<DimensionInterface> dcs = new ArrayList<DimensionInterface>();
    dcs.add(department);
    List<DimensionInterface> acs = new ArrayList<DimensionInterface>();
    acs.add(statistic);

    Session session = getSession();
    DataType dt = fs.getType();

    StringBuffer sb = new StringBuffer();
    List<DimensionInterface> entityLeaves = null;
    List<DimensionInterface> deptLeaves = null;
    List<DimensionInterface> statLeaves = null;

    // A group entity must be a CodeGroup for the cast; its unsecured descendants are used so the
    // total is not reduced by the viewer's security.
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

    if (statistic.isGroup()) {
      // we use the unsecured last descendents in case we are dealing with stat group
      statLeaves = ((CodeGroup) statistic).getUnSecuredLastDescendents();
    } else {
      statLeaves = new ArrayList<DimensionInterface>(acs);
    }

    Map<String, List> resultParamMap = new HashMap<String, List>();

    String entitiesInStatement = " entity_id IN (:entity_ids) ";
    String entitiesHQL =
        HibernateQueryUtil.splitBigInStatement(
            convertToObjIdList((Collection<Persistable>) (Collection) entityLeaves), entitiesInStatement,
            resultParamMap);

    String deptsInStatement = " department_id IN (:dept_ids) ";
    String deptsHQL =
        HibernateQueryUtil.splitBigInStatement(
            convertToObjIdList((Collection<Persistable>) (Collection) deptLeaves), deptsInStatement, resultParamMap);

    String acctsInStatement = " statistic_id IN (:statistic_ids) ";
    String accountsHQL =
        HibernateQueryUtil.splitBigInStatement(
            convertToObjIdList((Collection<Persistable>) (Collection) statLeaves), acctsInStatement, resultParamMap);

    // One total over all leaves; no grouping, so exactly one row comes back, with a null sum when
    // nothing matches.
    sb.append(" select sum(total_volume) from statistic_data_item_value shdiv ");
    sb.append(" where  ");
    sb.append(entitiesHQL);
    sb.append(" and ");
    sb.append(deptsHQL);
    sb.append(" and ");
    sb.append(accountsHQL);
    sb.append(" and data_type_id = :data_type_id ");
    sb.append(" and period_value between :start_period_value  and :end_period_value ");

    SQLQuery query = session.createSQLQuery(sb.toString());
    query.setLong("data_type_id", dt.getObjectId());
    query.setDate("start_period_value", fs.getStartPeriodValue());
    query.setDate("end_period_value", fs.getEndPeriodValue());
    if (!resultParamMap.isEmpty()) {
      for (String param : resultParamMap.keySet()) {
        query.setParameterList(param, resultParamMap.get(param));
      }
    }

    BigDecimal retVal = (BigDecimal) query.uniqueResult();
    // A null sum is passed to StatisticQuantity.create as is; a found sum is converted through
    // doubleValue at the statistic precision.
    if (retVal == null) {
      return StatisticQuantity.create(retVal, SpreadPrecision.instance().getStatisticPrecision());
    } else {
      return StatisticQuantity.create(retVal.doubleValue(), SpreadPrecision.instance().getStatisticPrecision());
    }
  }

  /**
   * Expands statistics and departments to leaves and runs getData at the given granularity;
   * entities are passed unchanged and the returned list holds no threshold data.
   */
  public List<StatisticDataItem> getStatisticData(List<FinancialSet> dataSets, List<DimensionInterface> entities,
      List<DimensionInterface> departments, List<DimensionInterface> statistics, MeasureUnit timeIncrement,
      boolean assembleThresholds) {

    List<DimensionInterface> statisticCodes = DimensionInterfaceUtil.extractAllLeaves(statistics);
    List<DimensionInterface> departmentCodes = DimensionInterfaceUtil.extractAllLeaves(departments);
    List<StatisticDataItem> gldis =
        getData(dataSets, (List<Entity>) (List) entities, (List<DepartmentCode>) (List) departmentCodes,
            (List<Statistic>) (List) statisticCodes, timeIncrement);
    // TODO threshold assmbly

    return gldis;
  }


}
