/*
 * Stores, deletes and looks up threshold items keyed by three dimensions: entity, department and
 * job code, each held either as a leaf id or as a group id. Lookups take either per-dimension
 * lists or explicit coordinate triples and hand the paged fetch to the inherited base class.
 * Coordinate queries build their HQL through initCommonHQL, turn the returned id rows back into
 * dimension objects, and append matching items from the tracking cache. Store and delete keep that
 * tracking cache in step with the session, so items created but not yet in the database still show
 * up in coordinate lookups. Coordinate arrays are read with entity at index 0, department at 1 and
 * job code at 2.
 */
package com.renmevel.threshold.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.domain.ThresholdUserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.JobCodeThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.JobCodeThresholdItemDAO;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

public class JobCodeThresholdItemHibernateDAOImpl extends AbstractThresholdItemHibernateDAOImpl
    implements JobCodeThresholdItemDAO {

  /**
   * Index of the job code inside a coordinate triple. The entity and department positions are
   * written as the literals 0 and 1 where they are used.
   */
  private static final int JOB_CODE_POSITION = 2;

  @Override
  public Class getDomainClass() {
    return JobCodeThresholdItem.class;
  }

  @Override
  public void deleteThresholdItems(List<JobCodeThresholdItem> newAbstractThresholds) {
    // Goes through this class's delete, so each item also leaves the tracking cache before the
    // session delete. An empty list does nothing.
    for (JobCodeThresholdItem item : newAbstractThresholds) {
      delete(item);
    }
  }

  @Override
  public int getDimensionCoordinateCount(List<FinancialSet> dataSetList,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
      MeasureUnit timeIncrement, ThresholdMeasureEnum measure) {
    // Passes JOB_CODE as the third dimension and this item class, so the shared counting logic
    // runs against this table.
    return super
        .getDimensionCoordinateCount(dataSetList, dimsMap, timeIncrement, measure,
            DimensionsEnum.JOB_CODE, JobCodeThresholdItem.class);
  }

  @Override
  public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement,
      ThresholdMeasureEnum measure, long startIndex, long batchSize) {
    List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
    List<DimensionInterface> jobCodesList = dimsMap.get(DimensionsEnum.JOB_CODE);

    // All three lists must pass isFilterable. If any one fails, no session is opened and the
    // caller gets an empty list.
    if (!(isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(
        jobCodesList))) {
      return new ArrayList<>();
    }
    // Both startIndex and batchSize go through unchanged. A negative value for either turns paging
    // off further down.
    return getDimensionCoordsFromParams(financialSets, entitiesList,
        departmentsList, jobCodesList, measure, timeIncrement, startIndex, batchSize);

  }

  @Override
  public List<JobCodeThresholdItem> getThresholdItems(List<FinancialSet> dataSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
      MeasureUnit timeIncrement) {
    // Passes null as the measure, unlike the four-argument map overload, which passes its measure
    // through. timeIncrement is not used by either.
    return getPagedThresholdDataItems(dataSets,
        dimsMap.get(DimensionsEnum.ENTITY),
        dimsMap.get(DimensionsEnum.DEPARTMENT),
        dimsMap.get(DimensionsEnum.JOB_CODE),
        null,
        JobCodeThresholdItem.class);
  }

  @Override
  public List<JobCodeThresholdItem> getThresholdItems(
      List<FinancialSet> dataSetList,
      List<DimensionInterface[]> dimensionCombinations,
      MeasureUnit timeIncrement) {
    // Same as the four-argument form with a null measure.
    return getThresholdItems(dataSetList, dimensionCombinations, timeIncrement, null);
  }

  @Override
  public List<JobCodeThresholdItem> getThresholdItems(
      List<FinancialSet> dataSetList,
      List<DimensionInterface[]> dimensionCombinations,
      MeasureUnit timeIncrement,
      ThresholdMeasureEnum measure) {
    List<JobCodeThresholdItem> retDataItemList = new ArrayList<>();
    // A null or unusable combination list returns the empty list at once, without a query.
    if (!isFilterable(dimensionCombinations)) {
      return retDataItemList;
    }
    Set<DimensionInterface> entitySet = new HashSet<>();
    Set<DimensionInterface> deptSet = new HashSet<>();
    Set<DimensionInterface> jobCodeSet = new HashSet<>();
    // Each triple is split into its three positions, and the HashSets drop repeats, so an entity
    // shared by many triples is queried once. This relies on the equals and hashCode of the
    // dimension objects.
    for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
      DimensionInterface entity = dimensionCombination[0];
      entitySet.add(entity);
      DimensionInterface department = dimensionCombination[1];
      deptSet.add(department);
      DimensionInterface accCode = dimensionCombination[JOB_CODE_POSITION];
      jobCodeSet.add(accCode);
    }

    List<DimensionInterface> entityList = new ArrayList<>(entitySet);
    List<DimensionInterface> deptList = new ArrayList<>(deptSet);
    List<DimensionInterface> jobCodeList = new ArrayList<>(jobCodeSet);
    if (isFilterable(entityList) && isFilterable(deptList) && isFilterable(jobCodeList)) {
      // The query runs over the cross product of the three sets, so it can return items for
      // combinations nobody asked for. For example, (E1,D1,J1) and (E2,D2,J2) query
      // {E1,E2}×{D1,D2}×{J1,J2}, which also matches (E1,D2,J1).
      List<JobCodeThresholdItem> largeListOfDataItems = getPagedThresholdDataItems(dataSetList,
          entityList,
          deptList, jobCodeList,
          measure, JobCodeThresholdItem.class);
      // Trims the cross-product result back to the exact triples in dimensionCombinations,
      // comparing on the job code dimension.
      return filterExtraDataItems(largeListOfDataItems,
          dimensionCombinations, DimensionsEnum.JOB_CODE);
    }

    return retDataItemList;
  }

  @Override
  public List<JobCodeThresholdItem> getThresholdItems(List<FinancialSet> dataSets,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
      MeasureUnit timeIncrement, ThresholdMeasureEnum measure) {
    return getPagedThresholdDataItems(dataSets,
        dimsMap.get(DimensionsEnum.ENTITY),
        dimsMap.get(DimensionsEnum.DEPARTMENT),
        dimsMap.get(DimensionsEnum.JOB_CODE),
        measure, JobCodeThresholdItem.class);
  }

  @Override
  public void storeThresholdItems(List<JobCodeThresholdItem> newAbstractThresholds) {
    for (JobCodeThresholdItem item : newAbstractThresholds) {
      store(item);
    }
  }

  @Override
  protected void initCommonHQL(List<DimensionInterface> entities,
      List<DimensionInterface> departments,
      List<DimensionInterface> jobCodes,
      StringBuffer thresholdsWhereClause, Map<String, List> resultParamMap) {

    // Each input list is split into leaf members and group members. Leaves are matched against the
    // item's leaf id columns and groups against its group id columns.
    List<DimensionInterface> entityLeaves = DimensionInterfaceUtil.getLeaves(entities);
    List<DimensionInterface> entityGroups = DimensionInterfaceUtil.getGroups(entities);

    List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departments);
    List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departments);

    List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
    List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);

    boolean entityLeavesExist = isFilterable(entityLeaves);
    boolean entityGroupsExist = isFilterable(entityGroups);

    boolean departmentLeavesExist = isFilterable(departmentLeaves);
    boolean departmentGroupsExist = isFilterable(departmentGroups);

    boolean jobCodeLeavesExist = isFilterable(jobCodeLeaves);
    boolean jobCodeGroupsExist = isFilterable(jobCodeGroups);

    // Decides whether an " OR " goes before the next branch, so the first branch that is written
    // has no leading separator.
    boolean priorConditionExists = false;

    // The opening parenthesis wraps every OR-ed branch, so together they act as one term joined by
    // "and" to the conditions already in the where clause.
    thresholdsWhereClause.append(" and ");
    thresholdsWhereClause.append(" ( ");

    String entityLeafResultHql = null;
    String entityGroupResultHql = null;

    String deptLeafResultHql = null;
    String deptGroupResultHql = null;

    String jobCodeLeafResultHql = null;
    String jobCodeGroupResultHql = null;

    // Each fragment is built only when that side has members. The fragment's named parameter
    // (entityLeaves, deptGroups and so on) is bound later from resultParamMap by name.
    if (entityLeavesExist) {
      entityLeafResultHql = generateResultHQL(" glti.entityId IN  (:entityLeaves) ",
          (List) entityLeaves, resultParamMap);
    }
    if (entityGroupsExist) {
      entityGroupResultHql = generateResultHQL(" glti.entityCodeGroupId IN  (:entityGroups) ",
          (List) entityGroups, resultParamMap);
    }
    if (departmentLeavesExist) {
      deptLeafResultHql = generateResultHQL(" glti.departmentCodeId IN  (:deptLeaves) ",
          (List) departmentLeaves, resultParamMap);
    }
    if (departmentGroupsExist) {
      deptGroupResultHql = generateResultHQL(" glti.departmentCodeGroupId IN  (:deptGroups) ",
          (List) departmentGroups, resultParamMap);
    }
    if (jobCodeLeavesExist) {
      jobCodeLeafResultHql = generateResultHQL(" glti.jobCodeId IN  (:jobCodeLeaves) ",
          (List) jobCodeLeaves, resultParamMap);
    }
    if (jobCodeGroupsExist) {
      jobCodeGroupResultHql = generateResultHQL(" glti.jobCodeGroupId IN  (:jobCodeGroups) ",
          (List) jobCodeGroups, resultParamMap);
    }

    // Each leaf/group combination of entity, department and job code becomes one OR-ed condition
    if (entityLeavesExist && departmentLeavesExist && jobCodeLeavesExist) {
      thresholdsWhereClause.append(" ( ");
      thresholdsWhereClause.append(entityLeafResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(deptLeafResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(jobCodeLeafResultHql);
      thresholdsWhereClause.append(" ) ");
      priorConditionExists = true;
    }

    // Example: with entity leaves, department leaves and only job code groups, this is the only
    // branch that is written, giving ( entity leaf and dept leaf and job group ).
    if (entityLeavesExist && departmentLeavesExist && jobCodeGroupsExist) {
      if (priorConditionExists) {
        thresholdsWhereClause.append(" OR ");
      }
      thresholdsWhereClause.append(" ( ");
      thresholdsWhereClause.append(entityLeafResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(deptLeafResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(jobCodeGroupResultHql);
      thresholdsWhereClause.append(" ) ");
      priorConditionExists = true;
    }

    if (entityLeavesExist && departmentGroupsExist && jobCodeLeavesExist) {
      if (priorConditionExists) {
        thresholdsWhereClause.append(" OR ");
      }
      thresholdsWhereClause.append(" ( ");
      thresholdsWhereClause.append(entityLeafResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(deptGroupResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(jobCodeLeafResultHql);
      thresholdsWhereClause.append(" ) ");
      priorConditionExists = true;
    }

    if (entityLeavesExist && departmentGroupsExist && jobCodeGroupsExist) {
      if (priorConditionExists) {
        thresholdsWhereClause.append(" OR ");
      }
      thresholdsWhereClause.append(" ( ");
      thresholdsWhereClause.append(entityLeafResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(deptGroupResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(jobCodeGroupResultHql);
      thresholdsWhereClause.append(" ) ");
      priorConditionExists = true;
    }

    if (entityGroupsExist && departmentLeavesExist && jobCodeLeavesExist) {
      if (priorConditionExists) {
        thresholdsWhereClause.append(" OR ");
      }

      thresholdsWhereClause.append(" ( ");
      thresholdsWhereClause.append(entityGroupResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(deptLeafResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(jobCodeLeafResultHql);
      thresholdsWhereClause.append(" ) ");
      priorConditionExists = true;
    }

    if (entityGroupsExist && departmentLeavesExist && jobCodeGroupsExist) {
      if (priorConditionExists) {
        thresholdsWhereClause.append(" OR ");
      }

      thresholdsWhereClause.append(" ( ");
      thresholdsWhereClause.append(entityGroupResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(deptLeafResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(jobCodeGroupResultHql);
      thresholdsWhereClause.append(" ) ");

      priorConditionExists = true;
    }

    if (entityGroupsExist && departmentGroupsExist && jobCodeLeavesExist) {
      if (priorConditionExists) {
        thresholdsWhereClause.append(" OR ");
      }

      thresholdsWhereClause.append(" ( ");
      thresholdsWhereClause.append(entityGroupResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(deptGroupResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(jobCodeLeafResultHql);
      thresholdsWhereClause.append(" ) ");
      priorConditionExists = true;

    }

    // The last branch does not set priorConditionExists, because nothing is appended after it. If
    // none of the eight branches applies, only the bare pair of parentheses is written.
    if (entityGroupsExist && departmentGroupsExist && jobCodeGroupsExist) {
      if (priorConditionExists) {
        thresholdsWhereClause.append(" OR ");
      }

      thresholdsWhereClause.append(" ( ");
      thresholdsWhereClause.append(entityGroupResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(deptGroupResultHql);
      thresholdsWhereClause.append(" and ");
      thresholdsWhereClause.append(jobCodeGroupResultHql);
      thresholdsWhereClause.append(" ) ");

    }

    // Closes the wrapper opened before the branches. The caller appends order by directly after
    // this.
    thresholdsWhereClause.append(" ) ");

  }

  private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets,
      List<DimensionInterface> entities, List<DimensionInterface> departments,
      List<DimensionInterface> jobCodes,
      ThresholdMeasureEnum measure, MeasureUnit timeIncrement, long startIndex, long batchSize) {
    // A session opened just for this query and closed in the finally block, whether the method
    // returns or throws.
    Session shortSession = null;
    try {
      shortSession = getNewSession();
      Map<String, List> resultParamMap = new HashMap<>();

      StringBuffer thresholdItemsQuery = new StringBuffer();

      // Selects only the six id columns, a leaf id and a group id for each dimension, rather than
      // whole items.
      thresholdItemsQuery.append(" select glti.entityId, glti.entityCodeGroupId, "
          + "glti.departmentCodeId, glti.departmentCodeGroupId, "
          + "glti.jobCodeId, glti.jobCodeGroupId ");

      thresholdItemsQuery.append(" from ");
      thresholdItemsQuery.append(" JobCodeThresholdItem glti ");

      // The always-true "1=1" lets every later condition, including the block from initCommonHQL,
      // begin with "and".
      thresholdItemsQuery.append(" where 1=1 ");
      thresholdItemsQuery.append(" and glti.measureCode  = :measureCode  ");
      thresholdItemsQuery.append(" and glti.dataSetId IN (:dataSetIds)  ");
      this.initCommonHQL(entities, departments, jobCodes, thresholdItemsQuery, resultParamMap);
      // Sorting on all six id columns gives a fixed row order, which setFirstResult and
      // setMaxResults need so that consecutive batches neither repeat nor skip rows.
      thresholdItemsQuery
          .append(" order by glti.entityId, glti.entityCodeGroupId,"
              + " glti.departmentCodeId, glti.departmentCodeGroupId,"
              + "glti.jobCodeId, glti.jobCodeGroupId  ");

      String qry = thresholdItemsQuery.toString();
      qry = HibernateQueryUtil.trimQueryEmptyBlock(qry);

      Query query = shortSession.createQuery(qry);

      // Paging applies only when both values are non-negative, so passing -1 for either returns
      // every row. Both values are narrowed to int.
      if (startIndex > -1 && batchSize > -1) {
        query.setFirstResult((int) startIndex);
        query.setMaxResults((int) batchSize);
      }
      // The data sets are reduced to their ids for the IN list. The measure is matched by its code
      // string.
      query.setParameterList("dataSetIds", convertToObjIdList((Collection) dataSets));
      query.setString("measureCode", measure.getMeasureCode());

      // Binds every list that initCommonHQL registered, one setParameterList call per named
      // parameter.
      if (resultParamMap != null && !resultParamMap.isEmpty()) {
        for (String param : resultParamMap.keySet()) {
          query.setParameterList(param, resultParamMap.get(param));
        }
      }

      List<Object[]> objectIdList = query.list();

      List<Object[]> objectList = new ArrayList<>();

      // Each six-column row becomes a three-slot array holding the leaf where its id is set,
      // otherwise the group. For example, the row [null, 7, 12, null, null, 30] gives the entity
      // loaded by id 7, department code 12 and job code group 30.
      for (Object[] objIdArr : objectIdList) {
        Object[] objArr = new Object[3];
        if (objIdArr[0] != null) {
          // Entity leaf and entity group ids both go through LongSessionUtil with the ENTITY type.
          // Departments and job codes are loaded by GlobalDimensionManager with an explicit leaf
          // or group class.
          objArr[0] = LongSessionUtil
              .getDimensionObjectByIdAndType((Long) objIdArr[0], DimensionsEnum.ENTITY);
        } else {
          objArr[0] = LongSessionUtil
              .getDimensionObjectByIdAndType((Long) objIdArr[1], DimensionsEnum.ENTITY);
        }
        if (objIdArr[2] != null) {
          objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[2], DepartmentCode.class);
        } else {
          objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[3], DepartmentCodeGroup.class);
        }
        if (objIdArr[4] != null) {
          objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[4], JobCode.class);
        } else {
          objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[5], JobCodeGroup.class);
        }
        objectList.add(objArr);
      }

      List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
      // Items created earlier and still only in the tracking cache that match the data set,
      // measure and dimension filters are appended after the paged rows of the first batch only.
      List<JobCodeThresholdItem> trackingCacheList = new ArrayList<>();
      // A startIndex of 0 or -1 both count as the first batch, so unpaged calls include the cache
      // too. Because the cached entries are appended after the paged rows, the first batch can
      // hold more than batchSize coordinates.
      if (startIndex <= 0) {
        for (JobCodeThresholdItem cached : (List<JobCodeThresholdItem>) trackingCaches.get()
            .get(JobCodeThresholdItem.class).getAllCreated()) {
          DimensionInterface[] coord = cached.getDimensionCoordinate();
          // Matching uses contains on the caller's lists, so an item whose coordinate is a group
          // matches only when that group object is itself in the list.
          if (dataSets.contains(cached.getDataSet())
              && measure.getMeasureCode().equals(cached.getMeasureCode())
              && entities.contains(coord[0]) && departments.contains(coord[1])
              && jobCodes.contains(coord[2])) {
            trackingCacheList.add(cached);
          }
        }
      }
      return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    } finally {
      if (shortSession != null) {
        shortSession.close();
      }
    }

  }

  private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList,
      List<JobCodeThresholdItem> trackingCacheList) {
    // Entries are appended to the given list in cache order, after the database rows, and that
    // same list is returned.
    for (JobCodeThresholdItem jobCodeThresholdItem : trackingCacheList) {

      // Cached items are added as three-slot arrays, collapsed like the database rows: the leaf
      // where it is set, otherwise the group.
      DimensionInterface[] dimCoords = new DimensionInterface[3];
      // For each dimension the leaf is taken when present, otherwise the group, the same
      // leaf-before-group rule used for the database rows.
      dimCoords[0] = jobCodeThresholdItem.getEntity() != null
          ? jobCodeThresholdItem.getEntity() : jobCodeThresholdItem.getEntityCodeGroup();
      dimCoords[1] = jobCodeThresholdItem.getDepartmentCode() != null
          ? jobCodeThresholdItem.getDepartmentCode()
          : jobCodeThresholdItem.getDepartmentCodeGroup();
      dimCoords[2] = jobCodeThresholdItem.getJobCode() != null
          ? jobCodeThresholdItem.getJobCode() : jobCodeThresholdItem.getJobCodeGroup();
      dimCoordList.add(dimCoords);
    }
    return dimCoordList;
  }

  @Override
  public void store(Persistable obj) {
    // Any other Persistable type fails this cast with a ClassCastException.
    JobCodeThresholdItem item = (JobCodeThresholdItem) obj;
    // The item is registered in the tracking cache before anything reaches the session, which lets
    // coordinate lookups see it from the first batch onward.
    this.addToTrackingCache(item, DimensionsEnum.JOB_CODE, JobCodeThresholdItem.class);
    // A set threshold condition is stored as a ThresholdUserRuleDef before the item that refers to
    // it. A null condition is skipped.
    if (item.getThresholdCondition() != null) {
      super.store((ThresholdUserRuleDef) item.getThresholdCondition());
    }
    super.store(obj);
  }

  @Override
  public void delete(Persistable obj) {
    JobCodeThresholdItem item = (JobCodeThresholdItem) obj;
    // The item leaves the tracking cache before the session delete. Its threshold condition is not
    // deleted here.
    this.deleteFromTrackingCache(item, DimensionsEnum.JOB_CODE, JobCodeThresholdItem.class);
    super.delete(obj);
  }
}
