package com.renmevel.threshold.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public abstract class AbstractThresholdItemHibernateDAOImpl extends AbstractHibernateDao {

  /** Where in the list of dimensions does the variable dimension occur. */
  private static final int VARIABLE_DIMENSION_POSITION = 2;

  /** logger. */
  private static final Logger LOG = Logger.getLogger(AbstractThresholdItemHibernateDAOImpl.class
      .getName());


  /**
   * Append the entity, department and varying dimension filters to the query and collect their
   * parameters.
   * 
   * @param entities a list of entities
   * @param departments a list of departments
   * @param varyingDimensions a list of varying dimensions
   * @param thresholdItemsQuery the query being built
   * @param resultParamMap the collected query parameters
   */
  protected abstract void initCommonHQL(List<DimensionInterface> entities,
      List<DimensionInterface> departments, List<DimensionInterface> varyingDimensions,
      StringBuffer thresholdItemsQuery, Map<String, List> resultParamMap);


  /**
   * Build dimension index to represent the dimension combinations. Convert the data from object
   * list to list of DimensionInterface array.
   * 
   * @param objectList the input object list
   * @return a list of dimension combination
   */
  protected List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
    // Each row keeps its column order, so the position of a dimension in the HQL select decides
    // its index in the array.
    List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
    for (Object[] objects : objectList) {
      DimensionInterface[] di = new DimensionInterface[objects.length];
      for (int i = 0; i < objects.length; i++) {
        Object object = objects[i];
        // Every column of the row must be a DimensionInterface, or the cast throws
        // ClassCastException.
        di[i] = (DimensionInterface) object;
      }
      dimCoordList.add(di);
    }
    return dimCoordList;
  }


  /**
   * Generate inStatement to handle the in parameter in hql query by param map.
   * 
   * @param inStatement the inStatement of hql query.
   * @param paramList the param list for pick up the sublist in paramMap.
   * @param resultParamMap the entity result param mapping
   * @return the inStatement to handle query parameter.
   */
  protected String generateResultHQL(String inStatement, List<Persistable> paramList,
      Map<String, List> resultParamMap) {

    // The id list is handed to splitBigInStatement, which may spread a long IN list over several
    // parameters, registering each one in resultParamMap.
    return HibernateQueryUtil.splitBigInStatement(convertToObjIdList(paramList), inStatement,
        resultParamMap);
  }


  /**
   * Correct the threshold item with the passed in dimension combination.
   * 
   * @param largeListOfDataItems a big list of threshold items
   * @param dimensionCombinations the threshold item in the passed in dimension combinations
   * @return a list of actual threshold tiem in the passed in dimension combinations.
   */
  @SuppressWarnings("unchecked")
  protected <T extends AbstractBudgetThresholdItem> List<T> filterExtraDataItems(
      List<T> largeListOfDataItems, List<DimensionInterface[]> dimensionCombinations,
      DimensionsEnum variableDimension) {

    // Pick up the actual list based on data id combination
    List<T> retAcutalList = new ArrayList<T>();

    // Each combination is read as [entity, department, varying dimension], so every array needs at
    // least three elements.
    for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
      DimensionInterface entity = dimensionCombination[0];
      DimensionInterface department = dimensionCombination[1];
      DimensionInterface acctCode = dimensionCombination[2];

      // This is a nested scan costing combinations times items; an item matching several
      // combinations is added once per match, and items matching none are dropped.
      for (T aDataItem : largeListOfDataItems) {
        // getEnt, getDept and the varying-dimension map entry must be non-null on every item, or
        // the equals calls throw.
        if (aDataItem.getEnt().equals(entity) && aDataItem.getDept().equals(department)
            && aDataItem.getMap().get(variableDimension).equals(acctCode)) {
          retAcutalList.add(aDataItem);
        }
      }
    }
    return retAcutalList;
  }


  /**
   * Add the threshold item to the tracking caches.
   * 
   * @param item the threshold item
   */
  protected <T extends AbstractBudgetThresholdItem> void addToTrackingCache(T item,
      DimensionsEnum varyingDimension, Class<T> tClass) {
    // Do not add items that already exist in the database
    if (item.getObjectId() == null) {
      // Position 3 holds the varying dimension for this item type, such as the account code for GL
      // items.
      List dims = new ArrayList();
      dims.add(0, item.getDataSet());
      dims.add(1, item.getEnt());
      dims.add(2, item.getDept());
      dims.add(3, item.getMap().get(varyingDimension));
      // trackingCaches must already hold a cache for tClass in the current thread, otherwise
      // get(tClass) returns null.
      trackingCaches.get().get(tClass).addCreated(item, dims);
    }
  }


  /**
   * Delete the threshold item from the tracking caches.
   * 
   * @param item a threshold item
   */
  protected <T extends AbstractBudgetThresholdItem> void deleteFromTrackingCache(T item,
      DimensionsEnum varyingDimension, Class<T> tClass) {
    // Unlike addToTrackingCache, deletion is recorded even for items that have no object id.
    List dims = new ArrayList();
    dims.add(0, item.getDataSet());
    dims.add(1, item.getEnt());
    dims.add(2, item.getDept());
    dims.add(3, item.getMap().get(varyingDimension));
    trackingCaches.get().get(tClass).addDeleted(item, dims);
  }


  /**
   * Get the threshold items from the database.
   * 
   * @param dataSetList a list of data set
   * @param entities a list of dimensions
   * @param departments a list of dimensions
   * @param varyingDimensions a list of dimensions
   * @param measure the threshold variance measure specification
   * @param tClass the threshold item class
   * @return a list of threshold items
   */
  protected <T extends AbstractBudgetThresholdItem> List<T> getPagedThresholdDataItems(
      final List<FinancialSet> dataSetList, final List<DimensionInterface> entities,
      final List<DimensionInterface> departments, final List<DimensionInterface> varyingDimensions,
      final ThresholdMeasureEnum measure, final Class<T> tClass) {

    // Runs inside the template's session; the callback's return value is cast to List<T>, so it
    // must only ever return a list of tClass instances.
    return (List<T>) getHibernateTemplate().execute(new HibernateCallback() {
      @Override
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        // Build HQL for the threshold items and initialize a resultParamMap for
        // search criteria.
        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuffer thresholdItemsQuery = new StringBuffer();
        thresholdItemsQuery.append(" from ").append(tClass.getName()).append(" glti");
        thresholdItemsQuery.append(" join fetch glti.thresholdCondition ");
        // "1=1" lets every following filter start with " and" whether or not the optional measure
        // filter is added.
        thresholdItemsQuery.append(" where 1=1 ");

        if (measure != null) {
          thresholdItemsQuery.append(" and glti.measureCode  = :measureCode  ");

        }
        thresholdItemsQuery.append(" and glti.dataSetId IN (:dataSetIds)  ");
        initCommonHQL(entities, departments, varyingDimensions, thresholdItemsQuery, resultParamMap);

        String qry = thresholdItemsQuery.toString();

        // Removes filter blocks that initCommonHQL left empty before the HQL is parsed.
        qry = HibernateQueryUtil.trimQueryEmptyBlock(qry);

        Query query = session.createQuery(qry);

        // dataSetList must not be empty, since an empty IN list is not valid in most databases.
        query.setParameterList("dataSetIds", convertToObjIdList(dataSetList));

        if (measure != null) {
          query.setString("measureCode", measure.getMeasureCode());
        }

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            // A parameter is bound only if its name appears in the trimmed query; binding a name
            // the query no longer holds would make Hibernate throw, so it is logged and skipped
            // instead.
            if (qry.indexOf(param) >= 0) {
              query.setParameterList(param, resultParamMap.get(param));
            } else {
              LOG.warn("[Missing Param]-" + param + " in query:" + qry);
            }

          }
        }

        List<T> retList = query.list();

        // we need to filter the list since we are using Join FETCH
        List<T> thresholdItemsList = new ArrayList<T>(new HashSet<T>(retList));
        
        // The four sets must stay in this order (data set, entity, department, varying dimension),
        // matching the dims order used by addToTrackingCache and deleteFromTrackingCache.
        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
        Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(dataSetList);
        dims.add(fSet);
        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
        dims.add(dSet);
        Set<DimensionInterface> aSet = new HashSet<DimensionInterface>(varyingDimensions);
        dims.add(aSet);

        synchronizeResultSet(tClass, thresholdItemsList, dims);
        return thresholdItemsList;
      }
    });
  }


  /**
   * Return the number of matching threshold items.
   * 
   * @param dataSetList a list of data set
   * @param dimsMap a map of entities,departs and accounts to be filtered for.
   * @param timeIncrement the current time setting
   * @param measure the current measure setting
   * @param varyingDimension the dimension that varies with entity and department
   * @param tClass the threshold item class
   * 
   * @return the number of matching threshold items
   */
  @SuppressWarnings("unchecked")
  protected <T extends AbstractBudgetThresholdItem> int getDimensionCoordinateCount(
      List<FinancialSet> dataSetList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
      MeasureUnit timeIncrement, ThresholdMeasureEnum measure, DimensionsEnum varyingDimension, Class<T> tClass) {

    Session session = null;
    Long retValue = null;

    try {
      session = getNewSession();

      List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
      List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
      List<DimensionInterface> acctList = dimsMap.get(varyingDimension);

      // Returns 0 without opening a query when isFilterable rejects any of the three dimension
      // lists.
      if (!isFilterable(entitiesList) || !isFilterable(departmentsList)
          || !isFilterable(acctList)) {
        return 0; // tried to filter at least one dimension but none were selected
      }

      StringBuffer thresholdItemsQuery = new StringBuffer();
      Map<String, List> resultParamMap = new HashMap<String, List>();

      // Unlike the paged item query, the measure filter here is unconditional, so measure must not
      // be null or setString below fails.
      thresholdItemsQuery.append(" select count(*) from ").append(tClass.getName()).append(" glti ");
      thresholdItemsQuery.append(" where glti.measureCode  = :measureCode  ");
      thresholdItemsQuery.append(" and glti.dataSetId IN (:dataSetIds)  ");
      initCommonHQL(entitiesList, departmentsList, acctList, thresholdItemsQuery, resultParamMap);

      String qry = thresholdItemsQuery.toString();

      qry = HibernateQueryUtil.trimQueryEmptyBlock(qry);

      Query query = session.createQuery(qry);

      query.setParameterList("dataSetIds", convertToObjIdList(dataSetList));
      query.setString("measureCode", measure.getMeasureCode());

      if (resultParamMap != null && !resultParamMap.isEmpty()) {
        for (String param : resultParamMap.keySet()) {
          if (qry.indexOf(param) >= 0) {
            query.setParameterList(param, resultParamMap.get(param));
          } else {
            LOG.warn("[Missing Param]-" + param + " in query:" + qry);
          }

        }
      }

      // count the matching threshold items
      retValue = (Long) query.uniqueResult();

    } catch (HibernateException e) {
      // The helper logs and throws, so retValue is only read after a successful uniqueResult; if
      // it ever returned instead, the intValue call below would fail on null.
      AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
          "Could not get dimension coordinate count from " + tClass.getName() + " table ",
          e));
    } finally {
      // The session comes from getNewSession rather than the template, so it is closed here on
      // every path, including the early return of 0.
      if (session != null) {
        session.close();
      }
    }
    // count(*) comes back as a Long; intValue truncates counts above Integer.MAX_VALUE.
    return retValue.intValue();
  }

}
