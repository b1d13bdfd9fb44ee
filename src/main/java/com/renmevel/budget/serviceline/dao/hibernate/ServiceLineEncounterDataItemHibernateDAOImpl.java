package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.dao.ServiceLineEncounterDataItemDAO;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItem;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItemValue;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.NullDimensionBaseObject;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.StatisticPerStatistic;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Most column lists, positional arrays and key strings here follow the order entity, service line,
 * insurance plan group, practitioner group. summaryHistoricalEncountersByAllIds builds its keys
 * with the practitioner group before the insurance plan group, so check the order before reading
 * or writing any key.
 */
public class ServiceLineEncounterDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ServiceLineEncounterDataItem, ServiceLineEncounterDataItemValue> implements ServiceLineEncounterDataItemDAO {

    private static final Logger LOG = Logger.getLogger(ServiceLineEncounterDataItemHibernateDAOImpl.class.getName());

    /**
     * Column names of the four coordinate dimensions, in coordinate order. getDataItemsFromIds
     * passes them together with LINE_ITEM_TABLE and LINE_ITEM_INDEX to getDataObjectIdsByIndex,
     * which turns dimension combinations into parameter row ids for one financial set.
     */
    public static final String[] DIM_ID_ARRAY = new String[]{"ENTITY_ID", "SERVICE_ID", "INSURANCE_PLAN_GROUP_ID", "PRACTITIONER_GROUP_ID"};
    public static final String LINE_ITEM_TABLE = "SVC_LINE_ENC_PARAM_ITEM";
    public static final String LINE_ITEM_VALUE_TABLE = "SVC_LINE_ENC_ITEM_VALUE";
    /**
     * Index name handed to getDataObjectIdsByIndex together with the parameter table and the
     * dimension columns.
     */
    public static final String LINE_ITEM_INDEX = "UNQ_SERVICELINEENCPARAMITEM";


    /**
     * Base native SQL for hasDependantDimSelections. It joins each parameter row to its forecast
     * method row and exposes the method's dependent service, service group, insurance plan group
     * and practitioner group as aliased columns. The text ends inside the WHERE clause, so every
     * condition appended after it must begin with "and".
     */
    private static final String SELECT_SQL = "SELECT\n" +
            "t.*,\n" +
            "fm.Forecast_Method,\n" +
            "fm.service_id AS dependant_service,\n" +
            "fm.service_group_id AS dependant_service_grp,\n" +
            "fm.INSURANCE_PLAN_GROUP_ID AS dependant_ip_grp,\n" +
            "fm.PRACTITIONER_GROUP_ID AS dependant_pra_grp\n" +
            "FROM SVC_LINE_ENC_PARAM_ITEM t, svc_line_fcast_meth_param fm\n" +
            "WHERE fm.objectid = t.forecast_method_id ";

    /**
     * Index of the String key in a rate result row
     */
    private static final int STRING_KEY = 0;
    /**
     * Index of the rate value in a rate result row
     */
    private static final int RATE_VALUE = 1;


    /**
     * Paged read of parameter items with their values. Only the service line selection is
     * flattened to leaf ServiceLines here. Entities, insurance plans and practitioners come
     * through getDimensionListFromMap, and getPagedDataFromParameters narrows the plan and
     * practitioner lists to last groups later. The string sort direction is passed through
     * unchanged.
     */
    @Override
    public List<ServiceLineEncounterDataItem> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
                                                      FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
        List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)), ServiceLine.class);
        // The double casts through a raw List change only the compile-time element type. No
        // conversion happens, so the elements must already be of the target classes.
        return getPagedDataFromParameters(financialSets,
                (List<Entity>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY),
                serviceLines,
                (List<InsurancePlanCodeGroup>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4),
                (List<PractitionerCodeGroup>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4), startIndex, batchSize, orderDescriptor, ascDescFlag, timeIncrement);

    }

    /**
     * Unpaged read that loads the parameter items for the cross product of the selections and then
     * attaches their encounter values (fetchValue true). The insurance plan and practitioner lists
     * are taken from the map as given; getDataFromParameters checks them with isNullable and
     * narrows them to last groups.
     */
    @Override
    public List<ServiceLineEncounterDataItem> getLineItems(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> serviceList
            , Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
        return getDataFromParameters(financialSets, entities, (List<ServiceLine>) (List) serviceList, ipList, praList, timeIncrement, true);
    }

    /**
     * Same path as getLineItems with fetchValue false. The parameter items come back with their
     * forecast and spread methods fetched, and no value query runs.
     */
    @Override
    public List<ServiceLineEncounterDataItem> getLineItemsWithoutValues(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> serviceList
            , Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
        return getDataFromParameters(financialSets, entities, (List<ServiceLine>) (List) serviceList, ipList, praList, timeIncrement, false);
    }

    /**
     * Paged variant that takes a typed sort direction and otherwise follows the same path as
     * getData.
     */
    @Override
    public List<ServiceLineEncounterDataItem> getPagedLineItems(List<FinancialSet> financialSets,
                                                                Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
                                                                MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {


        // A null direction becomes ascending here. FactDataDAO.OrderBy.getOrderBy then turns it
        // into the string that getPagedDataForReports and getPagedParameterData compare against
        // "desc".
        if (ascDescFlag == null) {
            ascDescFlag = FactDataDAO.OrderBy.ASC;
        }

        List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)), ServiceLine.class);
        return getPagedDataFromParameters(financialSets,
                (List<Entity>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY),
                serviceLines,
                (List<InsurancePlanCodeGroup>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4),
                (List<PractitionerCodeGroup>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4), startIndex, batchSize, orderDescriptor, FactDataDAO.OrderBy.getOrderBy(ascDescFlag), timeIncrement);


    }

    /**
     * Loads parameter items with values for an explicit list of coordinate combinations instead of
     * a cross product of selections. The combinations are split into batches, mapped to parameter
     * row ids per financial set through the unique index, and loaded with the values for each
     * set's period. The loaded items are then reconciled with the distinct dimensions collected
     * from all combinations. sessionId is not used on this path.
     */
    @Override
    public List<ServiceLineEncounterDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {

        List<ServiceLineEncounterDataItem> retDataItemList = new ArrayList<ServiceLineEncounterDataItem>();
        // An unfilterable combination list returns the empty result without any query.
        if (!isFilterable(dimensionCombinations)) {
            return retDataItemList;
        }

        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> serviceSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> ipGroupSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> praGroupSet = new HashSet<DimensionInterface>();

        // Each combination adds its entity, service line, insurance plan and practitioner member
        // to four sets, so repeats across combinations collapse. Example: combinations
        // (E1,S1,I1,P1) and (E1,S2,I1,P1) give one entity, two services, one plan group and one
        // practitioner group.
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {

            collectDimSet(dimensionCombination, DimensionsEnum.ENTITY, entitySet);
            collectDimSet(dimensionCombination, DimensionsEnum.SERVICE_LINE, serviceSet);
            collectDimSet(dimensionCombination, DimensionsEnum.INSURANCE_PLAN_V4, ipGroupSet);
            collectDimSet(dimensionCombination, DimensionsEnum.PRACTITIONER_V4, praGroupSet);

        }
        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> serviceList = new ArrayList<DimensionInterface>(serviceSet);
        List<DimensionInterface> ipList = new ArrayList<DimensionInterface>(ipGroupSet);
        List<DimensionInterface> praList = new ArrayList<DimensionInterface>(praGroupSet);

        // Only the entity, service and insurance plan lists are checked here. If any of these
        // three is unfilterable, no items are returned.
        if (!isFilterable(entityList) || !isFilterable(serviceList) || !isFilterable(ipList)) {
            return retDataItemList;
        }

        // getSplitList partitions the combinations. Each inner list is resolved to parameter ids
        // separately for every financial set inside getDataItemsFromIds.
        List<List<DimensionInterface[]>> splitList = getSplitList(dimensionCombinations);


        // With assembleValue true, each financial set goes through getAllDataFromIds, so the items
        // come back with their values for that set's data type and period.
        List<ServiceLineEncounterDataItem> largeListOfDataItems = getDataItemsFromIds(finSetList, splitList, timeIncrement, true);

        // The sync sets are built from the distinct dimension lists, not from the combinations.
        // Their positional order is financial sets, entities, services, insurance plan groups,
        // practitioner groups.
        List<Set<DimensionInterface>> dims = getDimsForSync(finSetList, (List<Entity>) (List) entityList, (List<ServiceLine>) (List) serviceList,
                (List<InsurancePlanCodeGroup>) (List) ipList, (List<PractitionerCodeGroup>) (List) praList);


        synchronizeResultSet(ServiceLineEncounterDataItem.class, largeListOfDataItems, dims, ServiceLineEncounterDataItem.DIM_ENUM_SEQ_ARRAY);

        LOG.info("###====ServiceLineEncounterDataItem ====###:" + largeListOfDataItems.size());

        return largeListOfDataItems;
    }

    /**
     * Alternative form of the combination read. It loads, with values, the cross product of the
     * collected dimensions through getDataFromParameters. filterExtraDataItems then drops the
     * items whose coordinates are not among the given combinations.
     */
    public List<ServiceLineEncounterDataItem> getDataByDataSetOld(List<FinancialSet> finSetList,
                                                                  List<DimensionInterface[]> dimensionCombinations,
                                                                  MeasureUnit timeIncrement, String sessionId) {
        List<ServiceLineEncounterDataItem> retDataItemList = new ArrayList<ServiceLineEncounterDataItem>();

        if (!isFilterable(dimensionCombinations)) {
            return retDataItemList;
        }

        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> serviceSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> ipGroupSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> praGroupSet = new HashSet<DimensionInterface>();


        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            collectDimSet(dimensionCombination, DimensionsEnum.ENTITY, entitySet);
            collectDimSet(dimensionCombination, DimensionsEnum.SERVICE_LINE, serviceSet);
            collectDimSet(dimensionCombination, DimensionsEnum.INSURANCE_PLAN_V4, ipGroupSet);
            collectDimSet(dimensionCombination, DimensionsEnum.PRACTITIONER_V4, praGroupSet);
        }

        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> serviceList = new ArrayList<DimensionInterface>(serviceSet);
        List<DimensionInterface> ipList = new ArrayList<DimensionInterface>(ipGroupSet);
        List<DimensionInterface> praList = new ArrayList<DimensionInterface>(praGroupSet);

        // The cross product can cover more coordinates than were asked for. Example: with only
        // (E1,S1) and (E2,S2) requested, items for (E1,S2) and (E2,S1) may be loaded, and the
        // filter removes them.
        List<ServiceLineEncounterDataItem> largeListOfDataItems =
                getDataFromParameters(finSetList, (List<Entity>) (List) entityList, (List<ServiceLine>) (List) serviceList, ipList, praList, timeIncrement, true);
        return 
                filterExtraDataItems(largeListOfDataItems, dimensionCombinations);
    }

    /**
     * Returns one coordinate array per matching parameter row, paged by startIndex and batchSize,
     * without loading the items themselves. Only the four dimension lists are validated here, and
     * any unfilterable one returns an empty list. getDimensionCoordsFromParams normalises the
     * lists and runs the query.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(
            List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            MeasureUnit timeIncrement, long startIndex, long batchSize,
            FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
            String sessionId, boolean onlyExtractGroup) {
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> serviceList = dimsMap.get(DimensionsEnum.SERVICE_LINE);
        List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);

        if (!isFilterable(entitiesList) || !isFilterable(serviceList) || !isFilterable(ipList) || !isFilterable(praList)) {
            return new ArrayList<DimensionInterface[]>();
        }

        return getDimensionCoordsFromParams(
                financialSets, entitiesList, serviceList, ipList, praList,
                timeIncrement, startIndex, batchSize);
    }

    /**
     * Counts the distinct four-id coordinates in the selection; this is the total used for
     * server-side paging. When any financial set is a data set, the count comes from the value
     * table filtered by the sets' data types. Otherwise it comes from the parameter table filtered
     * by the sets' own ids.
     */
    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
                                           Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                           MeasureUnit timeIncrement, String sessionId) {

        Session session = null;
        BigDecimal retValue = null;


        try {

            // A new session is opened for this count and is closed in the finally block on every
            // path.
            session = getNewSession();

            List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            List<DimensionInterface> orgServiceLines = dimsMap.get(DimensionsEnum.SERVICE_LINE);
            List<DimensionInterface> orgIpGroups = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
            List<DimensionInterface> orgPraGroups = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);

            // Service lines are flattened to leaves, and the insurance plan and practitioner
            // selections are narrowed to last groups, so the ids compare against what the tables
            // store. If any of the four lists is unfilterable, the count is 0 without a query.
            List<ServiceLine> serviceList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgServiceLines), ServiceLine.class);
            List<InsurancePlanCodeGroup> ipList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups), InsurancePlanCodeGroup.class);
            List<PractitionerCodeGroup> praList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups), PractitionerCodeGroup.class);

            if (!isFilterable(entitiesList) || !isFilterable(serviceList) || !isFilterable(ipList) || !isFilterable(praList)) {
                return 0;
            }

            // One financial set reporting isDataSet is enough to switch the whole count to the
            // value table.
            boolean isActual = false;
            List<DataType> dataTypes = new ArrayList<DataType>();

            for (FinancialSet finSet : financialSets) {
                if (finSet.isDataSet()) {
                    isActual = true;
                    break;
                }
            }

            // Data types are collected only in the value-table case. The parameter-table query
            // filters data_set_id on the financial sets themselves.
            if (isActual) {
                for (FinancialSet finSet : financialSets) {
                    dataTypes.add(finSet.getType());
                }
            }

            Map<String, List> resultParamMap = new HashMap<String, List>();
            StringBuffer sb = getRetrieveValueCountHQL(financialSets, dataTypes, (List) entitiesList,
                    serviceList, ipList, praList, resultParamMap, isActual);
            // The text is native SQL, so it goes through createSQLQuery. Every chunk that
            // splitBigInStatement produced registered its own list in resultParamMap, and all of
            // those lists are bound here.
            SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
            if (!resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    sqlQuery.setParameterList(param, resultParamMap.get(param));
                }
            }

            // The native count(*) is read as a BigDecimal and narrowed with intValue.
            retValue = (BigDecimal) sqlQuery.uniqueResult();
        } catch (HibernateException e) {
            // Hibernate failures are wrapped in AllianceServerSidePagingException and passed to
            // logAndThrowAllianceException.
            AllianceExceptionHelper.logAndThrowAllianceException(
                    new AllianceServerSidePagingException("Could not get dimension coordinate count for Encounter data item", e));
        } finally {
            if (session != null) {
                session.close();
            }
        }
        return retValue.intValue();
    }

    /**
     * Builds LightWeightDataItems for the given coordinate combinations using plain JDBC on the
     * current session's connection. Each financial set gets its own query with that set's data
     * type and period. An item is produced for each coordinate with a summed row, holding its
     * monthly quantities and a yearly total. Items for all sets are collected in one list.
     */
    @Override
    public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {

        List<LightWeightDataItem> retItems = new ArrayList<LightWeightDataItem>();


        // The tuple IN filter is built once and reused in both halves of every per-set query.
        StringBuffer dimStr = new StringBuffer();
        // Up to 1000 combinations go into a single tuple IN list. Larger lists are split into IN
        // lists of at most 1000 tuples each, joined by OR and wrapped in parentheses.
        if (dimensionCombinations.size() <= 1000) {
            dimStr.append(" where (entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID) IN  ");
            dimStr.append(" ( ");
            for (int x = 0; x < dimensionCombinations.size(); x++) {
                if (x != 0) {
                    dimStr.append(" , ");
                }
                dimStr.append(" (?,?,?,?) ");
            }
            dimStr.append(" ) ");
        } else {
            // The chunk count is the ceiling of size / 1000. For 2500 combinations, 2500 % 1000 is
            // 500, so the count is 2500 / 1000 + 1 = 3 chunks.
            int numberOfChunks = 1;
            if (dimensionCombinations.size() % 1000 == 0) {
                numberOfChunks = dimensionCombinations.size() / 1000;
            } else {
                numberOfChunks = (dimensionCombinations.size() / 1000) + 1;
            }
            dimStr.append(" where (");
            for (int k = 1; k <= numberOfChunks; k++) {
                // Every chunk holds 1000 tuples except the last, which holds the remainder. For
                // 2500 combinations, chunk 3 gives 3 * 1000 > 2500, so numCount becomes 2500 -
                // 2000 = 500.
                int numCount = 1000;
                if (k * numCount > dimensionCombinations.size()) {
                    numCount = dimensionCombinations.size() - ((k - 1) * numCount);
                }
                if (k != 1) {
                    dimStr.append(" OR ");
                }
                dimStr.append(" (entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID) IN  ( ");

                for (int x = 0; x < numCount; x++) {
                    if (x != 0) {
                        dimStr.append(" , ");
                    }
                    dimStr.append(" (?,?,?,?) ");
                }

                dimStr.append(" ) ");
            }

            dimStr.append(")");
        }


        for (FinancialSet fs : finSetList) {
            DataType dt = fs.getType();
            StringBuffer sb = new StringBuffer();
            // The first half returns one row per stored period with row_type 2. The UNION ALL half
            // returns one summed row per coordinate, with a null period and row_type 1. The ORDER
            // BY keeps each coordinate's rows together: the summed row first, because 1 sorts
            // before 2, then the periods in date order.
            sb.append(" select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, " +
                            "data_type_id, encounter_count, period_value, 2 as row_type from SVC_LINE_ENC_ITEM_VALUE shdiv ");
            // dimStr starts with "where", so the data type and period conditions that follow start
            // with "and".
            sb.append(dimStr);
            sb.append(" and data_type_id = ? ");
            sb.append(" and period_value between ? and ? ");
            sb.append(" UNION ALL ");
            sb.append(" ( select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID," +
                    " data_type_id, sum(encounter_count), null as period_value, 1 as row_type from SVC_LINE_ENC_ITEM_VALUE shdiv ");
            sb.append(dimStr);
            sb.append(" and data_type_id = ? ");
            sb.append(" and period_value between ? and ? ");
            sb.append(" group by entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, data_type_id ) ");
            sb.append(" order by entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, data_type_id, " +
                    " row_type, period_value ");

            PreparedStatement ps = null;
            ResultSet rs = null;

            try {

                // The connection belongs to the current Hibernate session and is not closed here;
                // only the statement and the result set are.
                Connection conn = getSession().connection();

                ps = conn.prepareStatement(sb.toString());

                // Placeholders are numbered from 1 in the order they appear: four ids per
                // combination, then data type, start date and end date for the first half, then
                // the same again for the second half. With 3 combinations that is 12 + 3 = 15 per
                // half, 30 in total.
                int x = 1;

                for (DimensionInterface[] dimensionCombination1 : dimensionCombinations) {

                    // Each combination array must hold the entity, service line, insurance plan
                    // group and practitioner group at positions 0 to 3, and each element must be a
                    // BaseObject or the cast fails.
                    ps.setLong(x++, ((BaseObject) dimensionCombination1[0]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination1[1]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination1[2]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination1[3]).getObjectId());
                }


                ps.setLong(x++, dt.getObjectId());
                // The set's period bounds are converted from java.util.Date to java.sql.Date for
                // setDate.
                ps.setDate(x++, new java.sql.Date(fs.getStartPeriodValue().getTime()));
                ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue().getTime()));

                // The same bindings are repeated because dimStr appears twice in the SQL text.
                for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
                    ps.setLong(x++, ((BaseObject) dimensionCombination[0]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination[1]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination[2]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination[3]).getObjectId());
                }

                ps.setLong(x++, dt.getObjectId());
                ps.setDate(x++, new java.sql.Date(fs.getStartPeriodValue().getTime()));
                ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue().getTime()));


                LOG.info(sb.toString());
                rs = ps.executeQuery();

                // Rows are grouped under a string key built from the four ids. monthQtyMap
                // collects the detail quantities in row order, so months stay in date order.
                // yearQtyMap holds the summed quantity.
                Map<String, List<AbstractQuantity>> monthQtyMap = new HashMap<String, List<AbstractQuantity>>();
                Map<String, List<AbstractQuantity>> yearQtyMap = new HashMap<String, List<AbstractQuantity>>();


                while (rs.next()) {

                    // JDBC getLong returns 0 for SQL NULL, so a null encounter count becomes a
                    // quantity of 0 here.
                    Long entityId = rs.getLong("entity_id");
                    Long serviceId = rs.getLong("service_id");
                    Long ipGrpId = rs.getLong("INSURANCE_PLAN_GROUP_ID");
                    Long praGrpId = rs.getLong("PRACTITIONER_GROUP_ID");
                    Long encCount = rs.getLong("encounter_count");
                    Long rowType = rs.getLong("row_type");

                    List<Long> dimensionIds = new ArrayList<Long>();

                    dimensionIds.add(entityId);
                    dimensionIds.add(serviceId);
                    dimensionIds.add(ipGrpId);
                    dimensionIds.add(praGrpId);

                    String keyStr = DimensionInterfaceUtil.convertDimensionIdsToKeyString(dimensionIds);
                    // Rows whose row_type equals MeasureUnit.MONTH's id are treated as monthly
                    // detail, and every other row as the yearly total.
                    if (rowType == MeasureUnit.MONTH.getId()) {

                        if (monthQtyMap.get(keyStr) == null) {
                            List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
                            aqs.add(createEncounterQuantity(encCount));
                            monthQtyMap.put(keyStr, aqs);
                        } else {
                            monthQtyMap.get(keyStr).add(createEncounterQuantity(encCount));
                        }
                    } else {
                        // Each yearly row replaces any earlier list for its key. The grouped half
                        // yields one row per coordinate because the data type is fixed for the
                        // query.
                        List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
                        aqs.add(createEncounterQuantity(encCount));
                        yearQtyMap.put(keyStr, aqs);
                    }


                }

                // Result set and statement are closed before the items are built. The finally
                // block closes them again, and JDBC close on an already closed object has no
                // effect.
                rs.close();
                ps.close();

                // Items are built only for keys that have a yearly row. Each key string is turned
                // back into dimension objects in the order given by
                // getCoordinateDimensionsEnumArray, and the casts below expect entity, service
                // line, plan group and practitioner group at positions 0 to 3.
                for (String keyStr : yearQtyMap.keySet()) {
                    List<DimensionInterface> dis = DimensionInterfaceUtil.convertKeyStringToDimensions(keyStr, getCoordinateDimensionsEnumArray());

                    Entity e = (Entity) dis.get(0);
                    ServiceLine serviceLine = (ServiceLine) dis.get(1);
                    InsurancePlanCodeGroup insurancePlanCodeGroup = (InsurancePlanCodeGroup) dis.get(2);
                    PractitionerCodeGroup practitionerCodeGroup = (PractitionerCodeGroup) dis.get(3);
                    // The item's dependency list is the service line followed by the practitioner
                    // group.
                    List<DimensionInterface> dependsList = new ArrayList<DimensionInterface>();
                    dependsList.add(serviceLine);
                    dependsList.add(practitionerCodeGroup);

                    LightWeightDataItem lwdi = new LightWeightDataItem(e, serviceLine,
                            fs, insurancePlanCodeGroup, dependsList);
                    // Entries and base entries each receive their own array built from the same
                    // quantity lists.
                    lwdi.setEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
                    lwdi.setEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
                    lwdi.setBaseEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
                    lwdi.setBaseEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));

                    retItems.add(lwdi);
                }


            } catch (SQLException e) {
                // A SQL error is logged and the loop moves on to the next financial set, so the
                // result may hold items for only some of the sets.
                LOG.error(" Error in DB Aggregation Query For Budget Comparison FM ", e);
            } finally {
                // Exceptions raised while closing are ignored.
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (ps != null) {
                        ps.close();
                    }
                } catch (Exception ex) {

                }


            }
        }

        return retItems;
    }


    /**
     * Supplies DIM_ENUM_ARRAY as the coordinate order. convertKeyStringToDimensions uses it to
     * rebuild dimension objects from key strings in getDataByDataSet.
     */
    @Override
    protected DimensionsEnum[] getCoordinateDimensionsEnumArray() {
        return DIM_ENUM_ARRAY;
    }


    /**
     * These two methods report the mapped entity classes of this DAO: the parameter item and its
     * value.
     */
    @Override
    public Class getLineItemClass() {
        return ServiceLineEncounterDataItem.class;
    }

    @Override
    public Class getValueClass() {
        return ServiceLineEncounterDataItemValue.class;
    }

    /**
     * Statistic volume forecasts on encounters use statistic-per-statistic rates, the same kind
     * that calculateRate creates through StatisticPerStatistic.
     */
    @Override
    protected RateType getRateTypeForStatisticVolumeForecastMethod() {
        return RateType.STATISTIC_PER_STATISTIC;
    }

    /**
     * Looks up historical lightweight data for a reference service. The current and reference
     * dimensions are combined, and both an insurance plan and a practitioner must be among them.
     * Returns null when both input lists are empty, or when either the insurance plan or the
     * practitioner list is missing or empty.
     */
    @Override
    public GroupDataItem getGroupDataItem(FinancialSet bud, Entity ent, DimensionInterface referenceService, List<DimensionInterface> referenceMainDim, List<DimensionInterface> currentDims) {
        if ((referenceMainDim == null || referenceMainDim.isEmpty()) &&
                (currentDims == null || currentDims.isEmpty())) {
            return null;
        }

        List<DimensionInterface> all = new ArrayList<DimensionInterface>();
        if (currentDims != null && !currentDims.isEmpty()) {
            all.addAll(currentDims);
        }
        if (referenceMainDim != null && !referenceMainDim.isEmpty()) {
            all.addAll(referenceMainDim);
        }
        Map<DimensionsEnum, List<DimensionInterface>> dimMap = DimensionUtil.getDependDimMaps(all);
        List<DimensionInterface> insurancePlan = dimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> practitioner = dimMap.get(DimensionsEnum.PRACTITIONER_V4);

        if (insurancePlan == null || insurancePlan.isEmpty() || practitioner == null || practitioner.isEmpty()) {
            return null;
        }

        // Only the first insurance plan member is used. The whole practitioner list is passed on,
        // and getLightWeightRefernce keeps only its first member.
        return getLightWeightRefernce(bud, ent, referenceService, insurancePlan.get(0), practitioner);
    }

    /**
     * Returns null unless currentDims contains a practitioner. Only the first practitioner is
     * queried, together with the given reference service and insurance plan group.
     */
    @Override
    public LightWeightDataItem getLightWeightRefernce(FinancialSet bud, Entity ent, DimensionInterface referenceService,
                                                      DimensionInterface refInsurancePlanGrp,
                                                      List<DimensionInterface> currentDims) {
        if (currentDims == null || currentDims.isEmpty()) {
            return null;
        }

        Map<DimensionsEnum, List<DimensionInterface>> dimMap = DimensionUtil.getDependDimMaps(currentDims);
        List<DimensionInterface> practitioner = dimMap.get(DimensionsEnum.PRACTITIONER_V4);
        if (practitioner == null || practitioner.isEmpty()) {
            return null;
        }
        return lookupHistoricalDataByDataSet(bud, ent, referenceService, refInsurancePlanGrp, practitioner.get(0));
    }

    /**
     * Answers whether the selection contains a parameter row whose forecast method depends on
     * dimensions that are also selected. It counts SELECT_SQL rows where the row's own service,
     * plan group and practitioner group ids, and the method's dependent service, plan group and
     * practitioner group ids, are all among the selected ids, for the selected entities and data
     * sets.
     */
    @Override
    public boolean hasDependantDimSelections(Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {

        List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> serviceLines = dimsMap.get(DimensionsEnum.SERVICE_LINE);
        List<DimensionInterface> ipList = DimensionInterfaceUtil.extractLastGroups(dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4));
        List<DimensionInterface> praList = DimensionInterfaceUtil.extractLastGroups(dimsMap.get(DimensionsEnum.PRACTITIONER_V4));
        List<DimensionInterface> dataSets = dimsMap.get(DimensionsEnum.FINANCIAL_SET);

        // When isNullable flags any of the selections, including the financial sets, the answer is
        // false without a query.
        if (isNullable(dataSets, entities, serviceLines, ipList, praList)) {
            return false;
        }


        Map<String, List> resultParamMap = new HashMap<String, List>();

        String ipResultHql = "";
        String ipParamHql = "";
        String praResultHql = "";
        String praParamHql = "";
        String serviceParamHql = "";
        String serviceLeafResultHql = "";
        String serviceGrpParamHql = "";
        String serviceGrpResultHql = "";
        String entLeafResultHql = "";
        String dataSetResultHql = "";

        // Each statement produces a SQL fragment and registers its id list in resultParamMap. The
        // t. and fm. fragments of one dimension use the same parameter name with the same id list.
        String entityStatement = " t.entity_id IN  (:entities) ";
        entLeafResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) entities), entityStatement, resultParamMap);

        String dataTypeStatement = " t.data_set_id IN  (:dataSetIds) ";
        dataSetResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) dataSets), dataTypeStatement, resultParamMap);

        String serviceParamStatement = " t.service_id IN  (:serviceIds) ";
        serviceParamHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), serviceParamStatement, resultParamMap);

        // Matching fm.SERVICE_ID against the service ids covers forecast methods that depend on a
        // single service.
        String serviceLeafStatement = " fm.SERVICE_ID IN  (:serviceIds) ";
        serviceLeafResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), serviceLeafStatement, resultParamMap);

        // When any selected service line is a group, a second branch matches on service group ids
        // instead. Its fragments are built from the same list of selected service ids.
        boolean hasGroup = hasGroup(serviceLines);
        if (hasGroup) {

            String serviceGrpStatement = " fm.SERVICE_GROUP_ID IN  (:serviceGrpIds) ";
            serviceGrpResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), serviceGrpStatement, resultParamMap);

            String serviceGrpParamStatement = " t.SERVICE_GROUP_ID IN  (:serviceGrpIds) ";
            serviceGrpParamHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), serviceGrpParamStatement, resultParamMap);

        }



        String ipParamStatement = " t.INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
        ipParamHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) ipList), ipParamStatement, resultParamMap);

        String ipStatement = " fm.INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
        ipResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) ipList), ipStatement, resultParamMap);

        String praGrpParamStatement = " t.PRACTITIONER_GROUP_ID IN  (:praIds) ";
        praParamHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) praList), praGrpParamStatement, resultParamMap);

        String praGrpStatement = " fm.PRACTITIONER_GROUP_ID IN  (:praIds) ";
        praResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) praList), praGrpStatement, resultParamMap);

        Session shortSession = null;

        try {
            shortSession = getNewSession();
            StringBuffer sb = new StringBuffer();
            // Both branches sit under one COUNT(*) joined by UNION ALL, so a row matching both is
            // counted twice. Only whether the count is above zero matters.
            sb.append(" SELECT COUNT(*) FROM ( ");
            sb.append(SELECT_SQL);
            sb.append(" and ").append(entLeafResultHql);
            sb.append(" and ").append(dataSetResultHql);
            sb.append(" and ").append(serviceLeafResultHql);
            sb.append(" and ").append(ipResultHql);
            sb.append(" and ").append(praResultHql);
            sb.append(" and ").append(serviceParamHql);
            sb.append(" and ").append(ipParamHql);
            sb.append(" and ").append(praParamHql);

            if (hasGroup) {
                sb.append(" \nUNION ALL\n ");
                sb.append(SELECT_SQL);

                sb.append(" and ").append(entLeafResultHql);
                sb.append(" and ").append(dataSetResultHql);
                sb.append(" and ").append(serviceGrpResultHql);
                sb.append(" and ").append(ipResultHql);
                sb.append(" and ").append(praResultHql);
                sb.append(" and ").append(serviceGrpParamHql);
                sb.append(" and ").append(ipParamHql);
                sb.append(" and ").append(praParamHql);
            }
            sb.append(" ) ");
            // The query is native SQL, and the count comes back as a BigDecimal.
            Query qry = shortSession.createSQLQuery(sb.toString());

            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }

            BigDecimal result = (BigDecimal) qry.uniqueResult();

            return result.intValue() > 0;

        } catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));

        } finally {
            shortSession.close();
        }
        return false;
    }


    /**
     * Only the other-encounters forecast is reported as having dependent dimensions.
     */
    @Override
    public Forecast[] getForecastMethodsWithDependentDims() {
        return new Forecast[]{Forecast.OTHER_ENCOUNTERS};
    }


    /**
     * Loads value rows for the given data types and coordinates between the time selection's start
     * and end dates. Rows are ordered by entity, service line, plan group, practitioner group,
     * data type and period. The insurance plan and practitioner inputs are narrowed to last groups
     * first. When isNullable flags the inputs, the method returns Collections.EMPTY_LIST, which
     * cannot be modified.
     */
    public List<ServiceLineEncounterDataItemValue> getDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
                                                                     final List<ServiceLine> serviceLines, final List<InsurancePlanCodeGroup> orgIpGroups,
                                                                     final List<PractitionerCodeGroup> orgPraGroups,
                                                                     final AbsoluteTimeSelection timeSelection) {

        final java.util.Date startDate = timeSelection.getStartDate();
        final java.util.Date endDate = timeSelection.getEndDate();

        if (isNullable(dataTypes, entities, serviceLines, orgIpGroups, orgPraGroups)) {
            return Collections.EMPTY_LIST;
        }

        final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>) (Collection) orgIpGroups), InsurancePlanCodeGroup.class);
        final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>) (Collection) orgPraGroups), PractitionerCodeGroup.class);


        // executeFind runs the callback with the template's session and expects a List back.
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, serviceLines, ipGroups, praGroups,
                        resultParamMap, true);

                Query query = session.createQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);

                List<ServiceLineEncounterDataItemValue> glivs = query.list();

                // A LinkedHashSet drops repeated values while keeping the query order.
                return new ArrayList<ServiceLineEncounterDataItemValue>((new LinkedHashSet<ServiceLineEncounterDataItemValue>(glivs)));
            }
        });
    }

    /**
     * Maps the SortOrder to its id field name, or to null for no ordering, and delegates to the
     * string overload.
     */
    private List<ServiceLineEncounterDataItemValue> getPagedDataForReports(List<DataType> dataTypes, List<Entity> entities,
                                                                           List<ServiceLine> serviceLines, List<InsurancePlanCodeGroup> orgIpGroups,
                                                                           List<PractitionerCodeGroup> orgPraGroups,
                                                                           AbsoluteTimeSelection timeSelection,
                                                                           long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
                                                                           MeasureUnit timeIncrement) {

        String orderDescriptorStr = (orderDescriptor == null) ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);

        return getPagedDataForReports(dataTypes, entities, serviceLines, orgIpGroups,
                orgPraGroups, timeSelection, startIndex, batchSize,
                orderDescriptorStr, ascDescFlag, timeIncrement);

    }

    /**
     * Paged value read. Ordering is by the requested field, then by periodValue, so the periods of
     * a coordinate stay in date order within the page.
     */
    private List<ServiceLineEncounterDataItemValue> getPagedDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
                                                                           final List<ServiceLine> serviceLines, final List<InsurancePlanCodeGroup> orgIpGroups,
                                                                           final List<PractitionerCodeGroup> orgPraGroups,
                                                                           final AbsoluteTimeSelection timeSelection,
                                                                           final long startIndex, final long batchSize,
                                                                           final String orderDescriptor, final String ascDescFlag,
                                                                           final MeasureUnit timeIncrement) {

        final java.util.Date startDate = timeSelection.getStartDate();
        final java.util.Date endDate = timeSelection.getEndDate();

        if (isNullable(dataTypes, entities, serviceLines, orgIpGroups, orgPraGroups)) {
            return Collections.EMPTY_LIST;
        }

        final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>) (Collection) orgIpGroups), InsurancePlanCodeGroup.class);
        final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>) (Collection) orgPraGroups), PractitionerCodeGroup.class);

        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, serviceLines, ipGroups, praGroups,
                        resultParamMap, false);
                // Ordering is added only for a non-blank field. Any direction other than "desc",
                // compared without case, becomes asc: "DESC" gives desc, and null or "ASC" give
                // asc.
                if (orderDescriptor != null && orderDescriptor.trim().length() > 0) {
                    sb.append(" order by g.");
                    sb.append(orderDescriptor);
                    sb.append(" ")
                            .append("desc".equalsIgnoreCase(ascDescFlag) ? "desc" : "asc");
                    sb.append(" , g.periodValue ");
                }
                Query query = session.createQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);

                // Paging applies only when both bounds are non-negative. Both bounds are passed
                // through getValueBatchSize with the time increment before they are set on the
                // query.
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) getValueBatchSize(startIndex, timeIncrement));
                    query.setMaxResults((int) getValueBatchSize(batchSize, timeIncrement));
                }

                List<ServiceLineEncounterDataItemValue> glivs = query.list();

                return new ArrayList<ServiceLineEncounterDataItemValue>((new LinkedHashSet<ServiceLineEncounterDataItemValue>(glivs)));
            }
        });
    }

    private List<ServiceLineEncounterDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities,
                                                                     final List<ServiceLine> serviceLines, final List<InsurancePlanCodeGroup> ipGroups,
                                                                     final List<PractitionerCodeGroup> praGroups,
                                                                     final long startIndex, final long batchSize, FactDataDAO.SortOrder orderDescriptor,
                                                                     final String ascDescFlag, final MeasureUnit timeIncrement) {

        String orderDescriptorStr = (orderDescriptor == null) ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);

        return getPagedParameterData(financialSets, entities, serviceLines, ipGroups,
                praGroups, startIndex,
                batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);

    }

    /**
     * Paged parameter read. It orders by the given field, applies startIndex and batchSize
     * directly to the item query, then deduplicates, synchronizes with the selection and
     * pre-initializes spread parameters. Unlike the value read, only a null field disables
     * ordering here.
     */
    private List<ServiceLineEncounterDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities,
                                                                     final List<ServiceLine> serviceLines, final List<InsurancePlanCodeGroup> ipGroups,
                                                                     final List<PractitionerCodeGroup> praGroups,
                                                                     final long startIndex, final long batchSize, final String orderDescriptor,
                                                                     final String ascDescFlag, final MeasureUnit timeIncrement) {

        if (isNullable(financialSets, entities, serviceLines, ipGroups, praGroups)) {
            return new ArrayList<ServiceLineEncounterDataItem>();
        }

        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, serviceLines, ipGroups, praGroups,
                        resultParamMap);


                if (orderDescriptor != null) {
                    sb.append(" order by g.");
                    sb.append(orderDescriptor);
                    sb.append(" ")
                            .append("desc".equalsIgnoreCase(ascDescFlag) ? "desc" : "asc");
                }

                Query query = session.createQuery(sb.toString());

                // Paging applies only when both bounds are non-negative, and the values are used
                // as given.
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) batchSize);
                }

                LOG.info(" QUERY LOG: Service Enc Parameter Query is " + sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                List<ServiceLineEncounterDataItem> list = query.list();
                // A join fetch on the forecastMethodValues collection returns one row per forecast
                // value, so an item can appear several times. The LinkedHashSet keeps one copy of
                // each, in query order.
                List<ServiceLineEncounterDataItem> glList = new ArrayList<ServiceLineEncounterDataItem>(new LinkedHashSet<ServiceLineEncounterDataItem>(list));
                LOG.info("=================Size of results is " + glList.size());
                List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities,
                        serviceLines, ipGroups, praGroups);
                // The sizes logged before and after this call show whether synchronizeResultSet
                // changed the list against the selection sets.
                synchronizeResultSet(ServiceLineEncounterDataItem.class, glList, dims, ServiceLineEncounterDataItem.DIM_ENUM_SEQ_ARRAY);
                LOG.info("=================Size of results after sync is " + glList.size());
                // Spread parameters are pre-initialized for the time increment while the session
                // is still open inside the callback.
                preInitializeForecastSpreadParameters(glList, timeIncrement);
                return glList;
            }
        });
    }

    /**
     * Unpaged parameter read, ordered by coordinate and then budget id, for getDataFromParameters.
     */
    private List<ServiceLineEncounterDataItem> getParameterData(final List<FinancialSet> financialSets, final List<Entity> entities,
                                                                final List<ServiceLine> serviceLines, final List<InsurancePlanCodeGroup> ipGroups,
                                                                final List<PractitionerCodeGroup> praGroups, final MeasureUnit timeIncrement) {

        if (isNullable(financialSets, entities, serviceLines, ipGroups, praGroups)) {
            return new ArrayList<ServiceLineEncounterDataItem>();
        }

        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, serviceLines, ipGroups, praGroups,
                        resultParamMap);
                sb.append(" order by g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId," +
                        "g.practitionerCodeGroupId, g.budgetId ");

                Query query = session.createQuery(sb.toString());

                LOG.info(" QUERY LOG: ENC Parameter Query is " + sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                List<ServiceLineEncounterDataItem> list = query.list();
                // An empty or null query result is returned as it is, so synchronization and
                // spread pre-initialization are skipped for it.
                if (list == null || list.isEmpty()) {
                    return list;
                }

                List<ServiceLineEncounterDataItem> glList = new ArrayList<ServiceLineEncounterDataItem>(new LinkedHashSet<ServiceLineEncounterDataItem>(list));
                LOG.info("=================Size of results is " + glList.size());
                List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities,
                        serviceLines, ipGroups, praGroups);
                synchronizeResultSet(ServiceLineEncounterDataItem.class, glList, dims, ServiceLineEncounterDataItem.DIM_ENUM_SEQ_ARRAY);
                LOG.info("=================Size of results after sync is " + glList.size());
                preInitializeForecastSpreadParameters(glList, timeIncrement);
                return glList;
            }
        });
    }

    /**
     * Loads parameter items for the cross product of the selections. When fetchValue is true, it
     * also attaches their values for each financial set's period. Any input flagged by isNullable
     * gives an empty list.
     */
    private List<ServiceLineEncounterDataItem> getDataFromParameters(final List<FinancialSet> financialSets, final List<Entity> entities,
                                                                     final List<ServiceLine> serviceLines,
                                                                     final List<DimensionInterface> orgIpGroups,
                                                                     final List<DimensionInterface> orgPraGroups, MeasureUnit timeIncrement,
                                                                     boolean fetchValue) {

        if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups)) {
            return new ArrayList<ServiceLineEncounterDataItem>();
        }

        // Plan and practitioner selections are narrowed to last groups once, and the same lists
        // feed both the parameter query and the value queries.
        final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups), InsurancePlanCodeGroup.class);
        final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups), PractitionerCodeGroup.class);

        List<ServiceLineEncounterDataItem> gldis = getParameterData(financialSets, entities, serviceLines,
                ipGroups, praGroups, timeIncrement);
        LOG.info("param results  Size is " + gldis.size());
        if (fetchValue) {
            Set<ServiceLineEncounterDataItemValue> gldivs = new LinkedHashSet<ServiceLineEncounterDataItemValue>();
            // Values are gathered per financial set because each set has its own data type and
            // period. The LinkedHashSet drops value rows returned by more than one set's query.
            // Null sets are skipped.
            for (FinancialSet fs : financialSets) {

                if (fs == null) {
                    continue;
                }

                List<DataType> dataTypes = new ArrayList<DataType>();
                DataType dt = fs.getType();
                // The time selection spans exactly the set's start and end period values at the
                // requested increment.
                AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement,
                        fs.getStartPeriodValue(), fs.getEndPeriodValue());

                dataTypes.add(dt);
                List<ServiceLineEncounterDataItemValue> glValues = getDataForReports(dataTypes, entities, serviceLines,
                        ipGroups, praGroups, ats);

                gldivs.addAll(glValues);

            }

            LOG.info("Value results  Size is " + gldivs.size());

            // The key order decides how the map nests: entity, then service line, insurance plan
            // group, practitioner group, and finally data type mapped to its value list.
            DimensionsEnum[] keyDims = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE,
                    DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.PRACTITIONER_V4};

            Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<ServiceLineEncounterDataItemValue>>>>>> glMap = generate4DimLevelDataItemValueMap(new ArrayList<ServiceLineEncounterDataItemValue>(gldivs), keyDims);
            // assembleValuesIntoParamsFor4Dims receives the items, the nested value map, the key
            // order and the financial sets. The same gldis list is returned afterwards.
            assembleValuesIntoParamsFor4Dims(gldis, glMap, keyDims, financialSets);

            LOG.info("param results  Size After Actual Merge is " + gldis.size());

        }

        return gldis;
    }

    /**
     * Paged read. It loads one page of parameter items, then value rows fetched with the same page
     * bounds for each financial set, and merges them by coordinate.
     */
    private List<ServiceLineEncounterDataItem> getPagedDataFromParameters(final List<FinancialSet> financialSets, final List<Entity> entities,
                                                                          final List<ServiceLine> serviceLines,
                                                                          final List<InsurancePlanCodeGroup> orgIpGroups,
                                                                          final List<PractitionerCodeGroup> orgPraGroups,
                                                                          final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor,
                                                                          final String ascDescFlag, MeasureUnit timeincrement) {

        if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups)) {
            return new ArrayList<ServiceLineEncounterDataItem>();
        }

        final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>) (Collection) orgIpGroups), InsurancePlanCodeGroup.class);
        final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>) (Collection) orgPraGroups), PractitionerCodeGroup.class);

        List<ServiceLineEncounterDataItem> gldis = getPagedParameterData(financialSets, entities, serviceLines,
                ipGroups, praGroups, startIndex,
                batchSize, orderDescriptor, ascDescFlag, timeincrement);
        LOG.info("param results  Size is " + gldis.size());
        Set<ServiceLineEncounterDataItemValue> gldivs = new LinkedHashSet<ServiceLineEncounterDataItemValue>();
        // The value query filters by data type, not financial set, so a sort by financial set
        // becomes a sort by data type for the value rows.
        FactDataDAO.SortOrder valueOrder = orderDescriptor;
        if (orderDescriptor == FactDataDAO.SortOrder.BY_FINANCIAL_SET) {
            valueOrder = FactDataDAO.SortOrder.BY_DATA_TYPE;
        }

        for (FinancialSet fs : financialSets) {

            if (fs == null) {
                continue;
            }

            List<DataType> dataTypes = new ArrayList<DataType>();
            DataType dt = fs.getType();
            // Value reads use a monthly time selection here, while timeincrement still reaches
            // getPagedDataForReports for scaling the page bounds.
            AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH,
                    fs.getStartPeriodValue(), fs.getEndPeriodValue());

            dataTypes.add(dt);
            List<ServiceLineEncounterDataItemValue> glValues = getPagedDataForReports(dataTypes, entities, serviceLines,
                    ipGroups, praGroups, ats, startIndex, batchSize, valueOrder, ascDescFlag, timeincrement);

            gldivs.addAll(glValues);

        }

        LOG.info("Value results  Size is " + gldivs.size());

        DimensionsEnum[] keyDims = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE,
                DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.PRACTITIONER_V4};

        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<ServiceLineEncounterDataItemValue>>>>>> glMap =
                generate4DimLevelDataItemValueMap(new ArrayList<ServiceLineEncounterDataItemValue>(gldivs), keyDims);
        assembleValuesIntoParamsFor4Dims(gldis, glMap, keyDims, financialSets);

        LOG.info("param results  Size After Actual Merge is " + gldis.size());

        return gldis;
    }

    /**
     * Reads a page of coordinate ids from the parameter table and resolves each id into its
     * dimension object.
     */
    private List<DimensionInterface[]> getDimensionCoordsFromParams(
            List<FinancialSet> financialSets,
            List<DimensionInterface> entities,
            List<DimensionInterface> orgServiceLines,
            List<DimensionInterface> orgIpGroups, List<DimensionInterface> orgPraGroups,
            MeasureUnit timeIncrement, long startIndex, long batchSize) {

        // A new session is opened for the id query and closed in the finally block.
        Session shortSession = getNewSession();
        try {

        // Service lines are flattened to leaves and the plan and practitioner selections narrowed
        // to last groups, matching the ids stored in parameter rows.
        List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgServiceLines), ServiceLine.class);
        List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups), InsurancePlanCodeGroup.class);
        List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups), PractitionerCodeGroup.class);

        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuffer sb = getRetrieveDataItemDimIdsHQL(financialSets, (List) entities, serviceLines, ipGroups, praGroups,
                resultParamMap);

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


        // Each row holds four Long ids in the select order of getRetrieveDataItemDimIdsHQL:
        // entity, service line, plan group, practitioner group.
        List<Object[]> objectIdList = query.list();
        List<Object[]> objectList = new ArrayList<Object[]>();


        for (Object[] objIdArr : objectIdList) {
            Object[] objArr = new Object[4];
            // Entities are resolved through LongSessionUtil. The other three dimensions are loaded
            // by id and class through GlobalDimensionManager.
            objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long) objIdArr[0], DimensionsEnum.ENTITY);
            objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[1], ServiceLine.class);
            objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[2], InsurancePlanCodeGroup.class);
            objArr[3] = GlobalDimensionManager.loadById((Long) objIdArr[3], PractitionerCodeGroup.class);
            objectList.add(objArr);

        }

        List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
        // trackingCacheList starts empty and is passed to synchronizeResultSet.
        // mergeTrackingCacheList then combines whatever it holds with the coordinates read from
        // the table.
        List<ServiceLineEncounterDataItem> trackingCacheList = new ArrayList<ServiceLineEncounterDataItem>();
        List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, (List<Entity>) (List) entities,
                serviceLines, ipGroups, praGroups);
        synchronizeResultSet(ServiceLineEncounterDataItem.class, trackingCacheList, dims, ServiceLineEncounterDataItem.DIM_ENUM_SEQ_ARRAY);
        return mergeTrackingCacheList(dimCoordList, trackingCacheList);
        } finally {
            shortSession.close();
        }

    }



    private final StringBuffer getRetrieveValueCountHQL(List<FinancialSet> financialSets, List<DataType> dataTypes,
                                                        List<Entity> entities, List<ServiceLine> serviceLines,
                                                        List<InsurancePlanCodeGroup> ipGroups,
                                                        List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap, boolean isActual) {

        // Builds native SQL that counts distinct four-id tuples. "where 1=1" lets each optional
        // filter start with "and". Example with entities and actual data: select count(*) from
        // (select distinct … from SVC_LINE_ENC_ITEM_VALUE g where 1=1 and g.entity_id in
        // (:entities) … and g.data_type_id in (:dataTypes)).
        StringBuffer sb = new StringBuffer();
        sb.append("  ");
        sb.append(" select ");
        sb.append(" count(*) ");
        sb.append(" from ");
        sb.append("(select distinct g.entity_id, g.SERVICE_ID, g.INSURANCE_PLAN_GROUP_ID, g.PRACTITIONER_GROUP_ID from");
        if (isActual) {
            sb.append(" SVC_LINE_ENC_ITEM_VALUE g ");
        } else {
            sb.append(" SVC_LINE_ENC_PARAM_ITEM g");
        }
        sb.append(" where 1=1 ");
        String inStatement = null;
        String resultHql = null;
        // The entity fragment carries its own "and". For the other dimensions, "and" is appended
        // before the fragment.
        if (isFilterable(entities)) {
            inStatement = " and g.entity_id in  (:entities) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) entities), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
            inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), inStatement, resultParamMap);
            sb.append(resultHql);

        }

        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
            inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) ipGroups), inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(praGroups)) {
            sb.append(" and  ");
            inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) praGroups), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        // One of the two set filters is always appended: data types for actuals, financial set ids
        // for the parameter table.
        if (isActual) {
            sb.append(" and  ");
            inStatement = " g.data_type_id in  (:dataTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) dataTypes), inStatement, resultParamMap);
            sb.append(resultHql);

        } else {
            sb.append(" and  ");
            inStatement = " g.data_set_id in  (:finsets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) financialSets), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        sb.append(" )  ");
        return sb;
    }


    /**
     * Query for Encounter value data
     */
    private final StringBuffer getRetrieveValueHQL(List<DataType> dataTypes, List<Entity> entities,
                                                   List<ServiceLine> serviceLines,
                                                   List<InsurancePlanCodeGroup> ipGroups,
                                                   List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap,
                                                   boolean hasDefaultOrderBy) {

        // HQL over the value entity. Each dimension filter is added only for a filterable list, so
        // an unfilterable list puts no restriction on that dimension. Callers must bind
        // startingDate and endingDate.
        StringBuffer sb = new StringBuffer();
        sb.append(" from ServiceLineEncounterDataItemValueDimId g ");
        sb.append(" where 1=1 ");
        String inStatement = null;
        String resultHql = null;

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " g.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) entities), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
            inStatement = " g.serviceLineId IN  (:serviceLines) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), inStatement, resultParamMap);
            sb.append(resultHql);

        }

        if (isFilterable(dataTypes)) {
            sb.append(" and  ");
            inStatement = " g.dataTypeId IN  (:dataTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) dataTypes), inStatement, resultParamMap);
            sb.append(resultHql);

        }

        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
            inStatement = " g.insurancePlanCodeGroupId IN  (:ipGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) ipGroups), inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(praGroups)) {
            sb.append(" and  ");
            inStatement = " g.practitionerCodeGroupId IN  (:praGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) praGroups), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        sb.append(" and   g.periodValue >= :startingDate and g.periodValue <= :endingDate ");

        // Paged callers pass false and append their own ORDER BY.
        if (hasDefaultOrderBy) {
            sb.append(" order by g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId," +
                    " g.practitionerCodeGroupId, g.dataTypeId, g.periodValue ");
        }

        return sb;
    }


    /**
     * Query for Parameter Data
     */
    private final StringBuffer getRetrieveDataItemHQL(List<FinancialSet> financialSets, List<Entity> entities,
                                                      List<ServiceLine> serviceLines,
                                                      List<InsurancePlanCodeGroup> ipGroups,
                                                      List<PractitionerCodeGroup> praGroups,
                                                      Map<String, List> resultParamMap) {

        // The forecast method, its values and the spread method are fetched in the same query as
        // the items. Fetching the value collection repeats item rows, and callers remove the
        // repeats with a LinkedHashSet.
        StringBuffer sb = new StringBuffer();
        sb.append(" from ServiceLineEncounterDataItem g ");
        sb.append(" join fetch g.forecastMethod fm");
        sb.append(" join fetch fm.forecastMethodValues ");
        sb.append(" join fetch g.spreadMethod sm");
        sb.append(" where 1=1 ");
        String inStatement = null;
        String resultHql = null;

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " g.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) entities), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
            inStatement = " g.serviceLineId IN  (:serviceLines) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), inStatement, resultParamMap);
            sb.append(resultHql);

        }

        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
            inStatement = " g.insurancePlanCodeGroupId IN  (:ipGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) ipGroups), inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(praGroups)) {
            sb.append(" and  ");
            inStatement = " g.practitionerCodeGroupId IN  (:praGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) praGroups), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        // Financial sets filter on budgetId, the financial set id stored on the parameter row.
        if (isFilterable(financialSets)) {
            sb.append(" and  ");
            inStatement = " g.budgetId IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) financialSets), inStatement, resultParamMap);
            sb.append(resultHql);
        }


        return sb;
    }

    private final StringBuffer getRetrieveDataItemDimIdsHQL(List<FinancialSet> financialSets, List<Entity> entities,
                                                            List<ServiceLine> serviceLines,
                                                            List<InsurancePlanCodeGroup> ipGroups,
                                                            List<PractitionerCodeGroup> praGroups,
                                                            Map<String, List> resultParamMap) {
        // Projection of the four coordinate ids, ordered by the same four ids.
        // getDimensionCoordsFromParams reads positions 0 to 3 in this select order.
        StringBuffer sb = new StringBuffer();
        sb.append("select g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId, g.practitionerCodeGroupId ");
        sb.append(" from ServiceLineEncounterDataItem g ");
        sb.append(" where 1=1 ");
        String inStatement = null;
        String resultHql = null;

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " g.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) entities), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
            inStatement = " g.serviceLineId IN  (:serviceLines) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), inStatement, resultParamMap);
            sb.append(resultHql);

        }

        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
            inStatement = " g.insurancePlanCodeGroupId IN  (:ipGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) ipGroups), inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(praGroups)) {
            sb.append(" and  ");
            inStatement = " g.practitionerCodeGroupId IN  (:praGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) praGroups), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(financialSets)) {
            sb.append(" and  ");
            inStatement = " g.budgetId IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) financialSets), inStatement, resultParamMap);
            sb.append(resultHql);
        }


        sb.append(" order by g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId, g.practitionerCodeGroupId ");

        return sb;
    }


    private List<Set<DimensionInterface>> getDimsForSync(final List<FinancialSet> financialSets, final List<Entity> entities,
                                                         final List<ServiceLine> serviceLines,
                                                         final List<InsurancePlanCodeGroup> ipGroups,
                                                         final List<PractitionerCodeGroup> praGroups) {

        // Positional list of the selection sets: financial sets, entities, services, insurance
        // plan groups, practitioner groups. All five lists must be non-null, because the HashSet
        // copy constructor throws on null.
        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

        Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
        dims.add(fSet);

        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);

        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(serviceLines);
        dims.add(dSet);

        Set<DimensionInterface> aSet = new HashSet<DimensionInterface>(ipGroups);
        dims.add(aSet);

        Set<DimensionInterface> pSet = new HashSet<DimensionInterface>(praGroups);
        dims.add(pSet);
        return dims;
    }

    private LightWeightDataItem lookupHistoricalDataByDataSet(FinancialSet fs, Entity entity,
                                                              DimensionInterface service, DimensionInterface ip, DimensionInterface pra) {
        // The reference service is expanded to its leaf services, and the plan and practitioner
        // members to their last groups, so the query covers every stored row beneath them.
        List<DimensionInterface> serviceLines = DimensionInterfaceUtil.extractAllLeaves(service);
        List<DimensionInterface> ipList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(ip));
        List<DimensionInterface> praList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(pra));

        Map<String, List> resultParamMap = new HashMap<String, List>();

        String serviceStatement = " and SERVICE_ID IN  (:serviceIds) ";
        String serviceResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), serviceStatement, resultParamMap);

        String ipStatement = " and INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
        String ipResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) ipList), ipStatement, resultParamMap);

        String praGrpStatement = " and PRACTITIONER_GROUP_ID IN  (:praIds) ";
        String praResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) praList), praGrpStatement, resultParamMap);


        // Runs on the current session, not on a new one.
        Session session = getSession();

        DataType dt = fs.getType();
        StringBuffer sb = new StringBuffer();
        // Detail rows carry row_type 2 and the summed row carries row_type 0. Ordering by row_type
        // puts the sum first, then the periods in date order. The named parameters appear in both
        // halves and are bound once each.
        sb.append(" select entity_id, service_id, insurance_plan_group_id, practitioner_group_id, " +
                "data_type_id, encounter_count, period_value, 2 as row_type from " +
                "SVC_LINE_ENC_ITEM_VALUE gldiv ");
        sb.append(" where entity_id = :entity_id ");
        sb.append(serviceResultHql);
        sb.append(ipResultHql);
        sb.append(praResultHql);
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and period_value between :start_period_value  and :end_period_value ");
        sb.append(" UNION ALL ");
        sb.append(" ( select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, practitioner_group_id," +
                "data_type_id, sum(encounter_count), null as period_value, 0 as row_type from " +
                "SVC_LINE_ENC_ITEM_VALUE gldiv ");
        sb.append(" where entity_id = :entity_id ");
        sb.append(serviceResultHql);
        sb.append(ipResultHql);
        sb.append(praResultHql);
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and period_value between :start_period_value  and :end_period_value ");
        sb.append(" group by entity_id, service_id, INSURANCE_PLAN_GROUP_ID,practitioner_group_id, data_type_id ) ");
        sb.append(" order by row_type, period_value ");

        SQLQuery query = session.createSQLQuery(sb.toString());
        query.setLong("entity_id", entity.getObjectId());
        query.setLong("data_type_id", dt.getObjectId());
        query.setDate("start_period_value", fs.getStartPeriodValue());
        query.setDate("end_period_value", fs.getEndPeriodValue());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }


        List<Object[]> retList = query.list();
        // No rows in the period gives null rather than an empty item.
        if (retList.size() == 0) {
            return null;
        }
        // The dependency list is the practitioner list from DimensionUtil.getList with the service
        // appended.
        List<DimensionInterface> depends = DimensionUtil.getList(pra);
        depends.add(service);
        LightWeightDataItem lwdi = new LightWeightDataItem(entity, service, fs, ip, depends);

        List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
        List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();


        // Column 5 is the encounter count and column 7 the row type, following the select list.
        // The casts expect the native query to return numbers as BigDecimal.
        for (Object[] retRow : retList) {
            BigDecimal rowType = (BigDecimal) retRow[7];
            BigDecimal moneyQty = (BigDecimal) retRow[5];
            // Rows typed with MeasureUnit.MONTH's id become monthly quantities, and a null count
            // stays a null quantity. Rows typed with MeasureUnit.YEAR's id become yearly
            // quantities. Rows of any other type are skipped.
            if (MeasureUnit.MONTH.getId() == rowType.intValue()) {

                if (moneyQty == null) {
                    monthlyQuantities.add(StatisticQuantity.create(null));
                } else {
                    monthlyQuantities.add(StatisticQuantity.create(moneyQty.doubleValue(), 0));
                }

            } else if (MeasureUnit.YEAR.getId() == rowType.intValue()) {
                yearlyQuantities.add(StatisticQuantity.create(moneyQty.doubleValue(), 0));
            }
        }

        lwdi.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
        lwdi.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));
        lwdi.setBaseEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
        lwdi.setBaseEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));

        return lwdi;
    }

    private LightWeightDataItem aggregateHistoricalData(FinancialSet fs, Entity entity,
                                                        DimensionInterface allService,
                                                        DimensionInterface rootIp,
                                                        DimensionInterface rootPra) {

        // Totals for one entity across all service lines. There is no service filter, only the
        // plan and practitioner groups under the given roots, for the set's data type and period.
        List<DimensionInterface> ipList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(rootIp));
        List<DimensionInterface> praList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(rootPra));

        Map<String, List> resultParamMap = new HashMap<String, List>();


        String ipStatement = " and INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
        String ipResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) ipList), ipStatement, resultParamMap);

        String praGrpStatement = " and PRACTITIONER_GROUP_ID IN  (:praIds) ";
        String praResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) praList), praGrpStatement, resultParamMap);


        Session session = getSession();

        DataType dt = fs.getType();
        StringBuffer sb = new StringBuffer();
        // The first half sums per period (row_type 2), and the second gives one grand total
        // (row_type 0). The HAVING count(*) > 0 drops the lone null-sum row an aggregate would
        // return on no matches. With no data at all, the query returns nothing and the method
        // returns null.
        sb.append(" select sum(encounter_count), period_value, 2 as row_type from " +
                "SVC_LINE_ENC_ITEM_VALUE gldiv ");
        sb.append(" where entity_id = :entity_id ");
        sb.append(ipResultHql);
        sb.append(praResultHql);
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and period_value between :start_period_value  and :end_period_value ");
        sb.append(" group by period_value ");
        sb.append(" UNION ALL ");
        sb.append(" ( select sum(encounter_count), null as period_value, 0 as row_type from " +
                "SVC_LINE_ENC_ITEM_VALUE gldiv ");
        sb.append(" where entity_id = :entity_id ");
        sb.append(ipResultHql);
        sb.append(praResultHql);
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and period_value between :start_period_value  and :end_period_value having count(*) > 0 )");
        sb.append(" order by row_type, period_value ");


        SQLQuery query = session.createSQLQuery(sb.toString());
        query.setLong("entity_id", entity.getObjectId());
        query.setLong("data_type_id", dt.getObjectId());
        query.setDate("start_period_value", fs.getStartPeriodValue());
        query.setDate("end_period_value", fs.getEndPeriodValue());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }


        List<Object[]> retList = query.list();
        if (retList.size() == 0) {
            return null;
        }

        // allService is appended to the root practitioner list to form the dependency list. The
        // item is built for allService and the root insurance plan.
        List<DimensionInterface> depends = DimensionUtil.getList(rootPra);
        depends.add(allService);
        LightWeightDataItem lwdi = new LightWeightDataItem(entity, allService, fs, rootIp, depends);

        List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
        List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();


        // In this select, column 0 is the sum and column 2 the row type.
        for (Object[] retRow : retList) {
            BigDecimal rowType = (BigDecimal) retRow[2];
            BigDecimal moneyQty = (BigDecimal) retRow[0];
            if (MeasureUnit.MONTH.getId() == rowType.intValue()) {
                monthlyQuantities.add(StatisticQuantity.create(moneyQty.doubleValue(), 0));

            } else if (MeasureUnit.YEAR.getId() == rowType.intValue()) {
                yearlyQuantities.add(StatisticQuantity.create(moneyQty.doubleValue(), 0));
            }
        }

        lwdi.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
        lwdi.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));
        lwdi.setBaseEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
        lwdi.setBaseEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));

        return lwdi;
    }

    /**
     * Builds one aggregated item per financial set, keyed by the set; a set with no data in its
     * period maps to null. rootBenefitPlan is passed as the practitioner root, and only
     * allServiceLine, not the service list, reaches the query.
     */
    @Override
    public Map<FinancialSet, LightWeightDataItem> getAggregatedDataItem(List<FinancialSet> finSetList,
                                                                        Entity entity, List<DimensionInterface> service, ServiceLine allServiceLine,
                                                                        DimensionInterface rootInsurancePlan, DimensionInterface rootBenefitPlan, MeasureUnit timeIncrement) {
        Map<FinancialSet, LightWeightDataItem> resultMap = new HashMap<FinancialSet, LightWeightDataItem>();
        for (FinancialSet fs : finSetList) {
            LightWeightDataItem lineItem = aggregateHistoricalData(fs, entity, allServiceLine, rootInsurancePlan, rootBenefitPlan);
            resultMap.put(fs, lineItem);
        }

        return resultMap;
    }

    @Override
    public AbstractQuantity summarizeAggregatedDataItem(FinancialSet budget, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, java.util.Date startMonth, java.util.Date endMonth) {

        // Service lines are flattened to leaves, and the plan and practitioner selections are
        // narrowed to last groups. A dimension whose list is unfilterable puts no restriction on
        // the sum.
        List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)), ServiceLine.class);
        List<DimensionInterface> entities = getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY);
        List<DimensionInterface> ips = getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> pras = getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4);

        List<DimensionInterface> ipList = DimensionInterfaceUtil.extractLastGroups(ips);
        List<DimensionInterface> praList = DimensionInterfaceUtil.extractLastGroups(pras);


        Map<String, List> resultParamMap = new HashMap<String, List>();

        StringBuffer sb = new StringBuffer();

        sb.append(" select sum(encounter_count) from " +
                "SVC_LINE_ENC_ITEM_VALUE gldiv ");
        sb.append(" where 1=1 ");

        String inStatement = "";
        String resultHql = "";

        if (isFilterable(entities)) {

            sb.append(" and  ");
            inStatement = " entity_Id IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) entities), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(serviceLines)) {
            String serviceStatement = " and SERVICE_ID IN  (:serviceIds) ";
            String serviceResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), serviceStatement, resultParamMap);
            sb.append(serviceResultHql);
        }

        if (isFilterable(ipList)) {
            inStatement = " and INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) ipList), inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(praList)) {
            inStatement = " and PRACTITIONER_GROUP_ID IN  (:praIds) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) praList), inStatement, resultParamMap);
            sb.append(resultHql);
        }


        Session session = getSession();

        DataType dt = budget.getType();

        // The period comes from the budget's own start and end period values and the data type
        // from the budget's type; startMonth and endMonth do not take part in the query.
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and period_value between :start_period_value  and :end_period_value ");
        SQLQuery query = session.createSQLQuery(sb.toString());
        query.setLong("data_type_id", dt.getObjectId());
        query.setDate("start_period_value", budget.getStartPeriodValue());
        query.setDate("end_period_value", budget.getEndPeriodValue());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }

        // A SUM over no matching rows is SQL NULL, so sum can be null here and is passed to
        // createEncounterQuantity as it is.
        BigDecimal sum = (BigDecimal) query.uniqueResult();


        return createEncounterQuantity(sum);

    }

    /**
     * Sums encounters per entity, service and practitioner group for the budget's data type
     * between startDate and endDate. With noPratitioner it sums per entity and service only.
     * Quantities are keyed "entity-service-practitioner", for example "10-20-30".
     */
    @Override
    public Map<String, AbstractQuantity> summaryHistoricalEncountersByIds(FinancialSet budget, Map<DimensionsEnum, List<DimensionInterface>> dimIdMap, MeasureUnit timeIncrement, java.util.Date startDate, java.util.Date endDate, boolean noPratitioner) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        List<Long> praIds = convertToObjIdList((Collection) dimIdMap.get(DimensionsEnum.PRACTITIONER_V4));

        StringBuffer sb = retrieveSumById(convertToObjIdList((Collection) dimIdMap.get(DimensionsEnum.ENTITY)), convertToObjIdList((Collection) dimIdMap.get(DimensionsEnum.SERVICE_LINE)), convertToObjIdList((Collection) dimIdMap.get(DimensionsEnum.INSURANCE_PLAN_V4)), praIds, resultParamMap, noPratitioner);


        SQLQuery query = getSession().createSQLQuery(sb.toString());


        DataType dt = budget.getType();

        query.setLong("data_type_id", dt.getObjectId());
        query.setDate("start_period_value", startDate);
        query.setDate("end_period_value", endDate);

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }


        List<Object[]> objectIdList = query.list();
        List<Object[]> objectList = new ArrayList<Object[]>();


        Map<String, AbstractQuantity> result = new HashMap<String, AbstractQuantity>();
        String key = null;
        for (Object[] objIdArr : objectIdList) {
            long ent = ((BigDecimal) objIdArr[0]).longValue();
            long sv = ((BigDecimal) objIdArr[1]).longValue();


            // With noPratitioner the select returns a literal null practitioner column, so the key
            // uses the id of a NullDimensionBaseObject for PRACTITIONER_V4 in its place.
            long pra = noPratitioner && objIdArr[2] == null ? new NullDimensionBaseObject(DimensionsEnum.PRACTITIONER_V4).getObjectId() : ((BigDecimal) objIdArr[2]).longValue();
            BigDecimal total = (BigDecimal) objIdArr[3];
            key = ent + "-" + sv + "-" + pra;
            result.put(key, createEncounterQuantity(total));

        }


        return result;

    }

    /**
     * Like summaryHistoricalEncountersByIds, but grouped by all four ids. Keys are
     * "entity-service-practitioner-insuranceplan", for example "10-20-30-40" for practitioner
     * group 30 and plan group 40; calculateRate's keys put the plan group before the practitioner
     * group.
     */
    @Override
    public Map<String, AbstractQuantity> summaryHistoricalEncountersByAllIds(FinancialSet budget, Map<DimensionsEnum, List<DimensionInterface>> dimIdMap, MeasureUnit timeIncrement, java.util.Date startDate, java.util.Date endDate) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        List<Long> praIds = convertToObjIdList((Collection) dimIdMap.get(DimensionsEnum.PRACTITIONER_V4));

        StringBuffer sb = retrieveSumByIdbyAll(convertToObjIdList((Collection) dimIdMap.get(DimensionsEnum.ENTITY)), convertToObjIdList((Collection) dimIdMap.get(DimensionsEnum.SERVICE_LINE)), convertToObjIdList((Collection) dimIdMap.get(DimensionsEnum.INSURANCE_PLAN_V4)), praIds, resultParamMap);


        SQLQuery query = getSession().createSQLQuery(sb.toString());


        DataType dt = budget.getType();

        query.setLong("data_type_id", dt.getObjectId());
        query.setDate("start_period_value", startDate);
        query.setDate("end_period_value", endDate);

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }


        List<Object[]> objectIdList = query.list();
        List<Object[]> objectList = new ArrayList<Object[]>();


        Map<String, AbstractQuantity> result = new HashMap<String, AbstractQuantity>();
        String key = null;
        for (Object[] objIdArr : objectIdList) {
            long ent = ((BigDecimal) objIdArr[0]).longValue();
            long sv = ((BigDecimal) objIdArr[1]).longValue();
            long pra = ((BigDecimal) objIdArr[2]).longValue();
            long ip = ((BigDecimal) objIdArr[3]).longValue();
            BigDecimal total = (BigDecimal) objIdArr[4];
            key = ent + "-" + sv + "-" + pra + "-" + ip;
            result.put(key, createEncounterQuantity(total));

        }


        return result;
    }

    /**
     * True as soon as one member reports isGroup; a null or empty list gives false.
     */
    private boolean hasGroup(List<DimensionInterface> inList) {

        if (inList == null || inList.isEmpty()) {
            return false;
        }

        for (DimensionInterface di : inList) {
            if (di.isGroup()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Computes one rate for each selected coordinate: its encounter total over the dates, divided
     * by a denominator total for the same entity. The denominator matches the coordinate's service
     * line, plan group and practitioner group, except that a dimension named in overrideDimMap is
     * summed over the override ids instead. Results are keyed
     * "entity-service-insuranceplan-practitioner".
     */
    @Override
    public Map<String, AbstractRate> calculateRate(
            List<DimensionsEnum> keyDims,
            Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            Map<DimensionsEnum, List<DimensionInterface>> overrideDimMap,
            MeasureUnit timeIncrement,
            java.util.Date startDate,
            java.util.Date endDate) {

        boolean overrideServiceLine = overrideDimMap != null &&
                overrideDimMap.containsKey(DimensionsEnum.SERVICE_LINE);
        boolean overridePractitioner = overrideDimMap != null &&
                overrideDimMap.containsKey(DimensionsEnum.PRACTITIONER_V4);
        boolean overrideInsurancePlan = overrideDimMap != null &&
                overrideDimMap.containsKey(DimensionsEnum.INSURANCE_PLAN_V4);


        Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
        List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();

        List<DimensionInterface> fs = dimMap.get(DimensionsEnum.FINANCIAL_SET);
        List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> serviceLines = dimMap.get(DimensionsEnum.SERVICE_LINE);
        List<DimensionInterface> practitionerGroups = dimMap.get(DimensionsEnum.PRACTITIONER_V4);
        List<DimensionInterface> insurancePlanGroups = dimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);

        // At most one financial set is accepted; more than one throws before any query. The set's
        // data type filters both the numerator and the denominator.
        if (fs.size() > 1) {
            throw new IllegalArgumentException("We were only expecting one financial set!");
        }

        // All five dimensions must be filterable, otherwise IllegalArgumentException is thrown.
        if (!isFilterable(fs) || !isFilterable(entities) || !isFilterable(serviceLines) ||
                !isFilterable(practitionerGroups) || !isFilterable(insurancePlanGroups)) {
            throw new IllegalArgumentException("All Dimensions are required for calculations!");
        }

        for (DimensionInterface finSet : fs) {
            dataTypes.add(((FinancialSet) finSet).getType());
        }

        Map<String, List> resultParamMap = new HashMap<String, List>();

        String overriddenServiceLineResultHql = null;

        String overridenPractitionerParamResultHql = null;

        String overridenInsurancePlanParamRequestHql = null;


        String entityStatement = " g.entity_id IN  (:entities) ";
        String entityResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) entities), entityStatement, resultParamMap);

        String dataTypeStatement = " g.data_type_id IN  (:dataTypeIds) ";
        String dataTypetResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) dataTypes), dataTypeStatement, resultParamMap);

        String serviceLineStatement = " g.service_id IN  (:serviceLineIds) ";
        String serviceLineResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) serviceLines), serviceLineStatement, resultParamMap);

        String insurancePlanStatement = " g.insurance_plan_group_id IN  (:insurancePlanGroupIds) ";
        String insurancePlanParamRequestHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) insurancePlanGroups), insurancePlanStatement, resultParamMap);

        String practitionerStatement = " g.practitioner_group_id IN  (:practitionerGroupIds) ";
        String practitionerParamResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) practitionerGroups), practitionerStatement, resultParamMap);


        // Override fragments are built only for dimensions present in overrideDimMap. For the
        // others, the variables stay null and are never appended.
        String overriddenServiceLineStatement = " s.service_id IN  (:overrideServiceLineIds) ";
        if (overrideServiceLine) {
            overriddenServiceLineResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) overrideDimMap.get(DimensionsEnum.SERVICE_LINE)), overriddenServiceLineStatement, resultParamMap);
        }

        String overriddenInsurancePlanStatement = " s.insurance_plan_group_id IN  (:overrideInsurancePlanGroupIds) ";
        if (overrideInsurancePlan) {
            overridenInsurancePlanParamRequestHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) overrideDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4)), overriddenInsurancePlanStatement, resultParamMap);
        }

        String overriddenPractitionerPlanStatement = " s.practitioner_group_id IN  (:overridePractitionerGroupIds) ";
        if (overridePractitioner) {
            overridenPractitionerParamResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) overrideDimMap.get(DimensionsEnum.PRACTITIONER_V4)), overriddenPractitionerPlanStatement, resultParamMap);
        }


        // The subquery's data type filter uses the same :dataTypeIds name and the same id list as
        // the outer filter.
        String subQueryDataTypeStatement = " s.data_type_id IN  (:dataTypeIds) ";
        String subQueryDataTypetResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection) dataTypes), subQueryDataTypeStatement, resultParamMap);


        Session shortSession = null;

        try {
            shortSession = getNewSession();

            StringBuffer sb = new StringBuffer();

            sb.append(" select ");
            // The key is concatenated in SQL. convertObjArrToMap reads it from column STRING_KEY
            // and the rate from RATE_VALUE, so the select order must stay key first, rate second.
            sb.append(" g.entity_id || '-' || g.service_id || '-' || g.insurance_plan_group_id || '-' || g.practitioner_group_id as key, ");
            // Example: a coordinate with 30 encounters and a denominator sum of 120 gets 30 / 120
            // = 0.25. nullif turns a zero denominator into NULL, which makes the rate NULL, and
            // convertObjArrToMap drops such rows.
            sb.append(" sum(g.encounter_count) / ");
            sb.append(" ( ");
            sb.append("                     select nullif(sum(s.encounter_count),0) from ");
            sb.append("                     SVC_LINE_ENC_ITEM_VALUE s  ");
            sb.append("                     where s.entity_id  = g.entity_id ");

            // An overridden dimension is filtered by its override id list instead of being matched
            // to the outer row. Example: overriding the service line with S1 and S2 divides each
            // coordinate's count by the entity's total across S1 and S2 for the same plan and
            // practitioner groups.
            if (overrideServiceLine) {
                sb.append("                     and ").append(overriddenServiceLineResultHql);
            } else {
                sb.append("                     and s.service_id  = g.service_id ");
            }
            if (overrideInsurancePlan) {
                sb.append("                     and ").append(overridenInsurancePlanParamRequestHql);
            } else {
                sb.append("                     and s.insurance_plan_group_id  = g.insurance_plan_group_id ");
            }
            if (overridePractitioner) {
                sb.append("                     and ").append(overridenPractitionerParamResultHql);
            } else {
                sb.append("                     and s.practitioner_group_id = g.practitioner_group_id ");
            }

            sb.append("                     and ").append(subQueryDataTypetResultHql);
            sb.append("                     and s.period_value >= :startDate");
            sb.append("                     and s.period_value <= :endDate  ");
            // The subquery groups by entity plus each non-overridden dimension, and all of these
            // are fixed to the outer row's values, so it yields at most one row per outer
            // coordinate.
            sb.append("                     group by s.entity_id ");
            if (!overrideServiceLine) {
                sb.append(", s.service_id ");
            }
            if (!overrideInsurancePlan) {
                sb.append(", s.insurance_plan_group_id ");
            }
            if (!overridePractitioner) {
                sb.append(", s.practitioner_group_id ");
            }
            sb.append(" ) as rate ");
            sb.append(" from SVC_LINE_ENC_ITEM_VALUE g ");
            sb.append(" where ");
            sb.append(entityResultHql).append(" and ");
            sb.append(serviceLineResultHql).append(" and ");
            sb.append(insurancePlanParamRequestHql).append(" and ");
            sb.append(practitionerParamResultHql).append(" and ");
            sb.append(dataTypetResultHql).append(" and ");
            sb.append(" g.period_value >= :startDate and ");
            sb.append(" g.period_value <= :endDate ");
            sb.append(" group by g.entity_id, g.service_id, g.insurance_plan_group_id, g.practitioner_group_id ");

            Query qry = shortSession.createSQLQuery(sb.toString());

            qry.setDate("startDate", startDate);
            qry.setDate("endDate", endDate);


            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }

            @SuppressWarnings("unchecked")
            List<Object[]> results = qry.list();
            // Replaces the empty map created above with the converted results.
            rateMap = convertObjArrToMap(results);
        } catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(
                    new AllianceServerSidePagingException("Could not successfully calculate Rate", e));

        } finally {
            // The new session is closed on every path.
            shortSession.close();
        }

        return rateMap;
    }

    /**
     * The first column is the key, be aware of the column order!
     *
     * @return the converted Rates in Maps
     */
    private HashMap<String, AbstractRate> convertObjArrToMap(List<Object[]> results) {
        // Rows with a null rate are skipped, so a coordinate with a zero denominator gets no map
        // entry. Each rate is created with the rate precision from SpreadPrecision.
        HashMap<String, AbstractRate> mappedResults = new HashMap<String, AbstractRate>();

        AbstractRate rate;
        for (Object[] result : results) {
            BigDecimal bigDecimal = (BigDecimal) result[RATE_VALUE];
            if (bigDecimal == null) {
                continue;
            }
            rate = StatisticPerStatistic.create(bigDecimal.doubleValue(),
                    SpreadPrecision.instance().getRatePrecision());
            mappedResults.put((String) result[STRING_KEY], rate);
        }
        return mappedResults;
    }

    /**
     * Retrieve Sum encounter volumes by id
     */
    private StringBuffer retrieveSumById(List<Long> entities, List<Long> serviceLines,
                                         List<Long> ipGroups,
                                         List<Long> praGroups, Map<String, List> resultParamMap, boolean noPra) {

        // With noPra the practitioner column is a literal null and the grouping leaves out the
        // practitioner, so sums run across practitioner groups. Otherwise the practitioner group
        // is selected and grouped. In both forms the insurance plan group is filtered but neither
        // selected nor grouped, so sums run across plan groups.
        String inStatement = "";
        String resultHql = "";

        StringBuffer sb = new StringBuffer();

        if (noPra) {
            sb.append("select g.entity_id as entity_id, g.service_id as service_id, null as practitioner_group_id, sum(g.encounter_count)\n" +
                    "from SVC_LINE_ENC_ITEM_VALUE g where 1=1 ");
        } else {
            sb.append("select g.entity_id as entity_id, g.service_id as service_id,  g.practitioner_group_id," +
                    "sum(g.encounter_count)\n" +
                    "from SVC_LINE_ENC_ITEM_VALUE g where 1=1 ");
        }

        // The entity fragment carries its own "and"; the other fragments get "and" appended before
        // them.
        if (isFilterable(entities)) {
            inStatement = " and g.entity_id in  (:entities) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
            inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(serviceLines, inStatement, resultParamMap);
            sb.append(resultHql);

        }

        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
            inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(ipGroups, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(praGroups)) {
            sb.append(" and  ");
            inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(praGroups, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        // The caller binds data_type_id and both period bounds as named parameters.
        sb.append(" and g.data_type_id = :data_type_id ");
        sb.append(" and g.period_value between :start_period_value  and :end_period_value ");

        if (noPra) {
            sb.append(" group by g.entity_id, g.service_id ");
        } else {
            sb.append(" group by g.entity_id, g.service_id,g.practitioner_group_id ");
        }


        return sb;
    }

    private StringBuffer retrieveSumByIdbyAll(List<Long> entities, List<Long> serviceLines,
                                              List<Long> ipGroups,
                                              List<Long> praGroups, Map<String, List> resultParamMap) {

        String inStatement = "";
        String resultHql = "";

        StringBuffer sb = new StringBuffer();

        // Same filters as retrieveSumById, but it also selects and groups by practitioner group
        // and insurance plan group, in that column order, which
        // summaryHistoricalEncountersByAllIds reads by position.
        sb.append("select g.entity_id as entity_id, g.service_id as service_id,  " +
                " g.practitioner_group_id, g.INSURANCE_PLAN_GROUP_ID, sum(g.encounter_count)\n" +
                "from SVC_LINE_ENC_ITEM_VALUE g where 1=1 ");

        if (isFilterable(entities)) {
            inStatement = " and g.entity_id in  (:entities) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
            inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(serviceLines, inStatement, resultParamMap);
            sb.append(resultHql);

        }

        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
            inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(ipGroups, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(praGroups)) {
            sb.append(" and  ");
            inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(praGroups, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        sb.append(" and g.data_type_id = :data_type_id ");
        sb.append(" and g.period_value between :start_period_value  and :end_period_value ");

        sb.append(" group by g.entity_id, g.service_id,g.practitioner_group_id,g.INSURANCE_PLAN_GROUP_ID  ");


        return sb;
    }

    @Override
    public void rollUpEncounterVolumesForReporting(FinancialSet dataSet, ServiceLineProcess serviceLineProcess,
                                                   List<DimensionInterface> entities, List<DimensionInterface> services,
                                                   List<DimensionInterface> benefitPlanGroups, List<DimensionInterface> practitionerGroups,
                                                   boolean sessionDirtyCheck, boolean rollupForActuals) {
        //Only Call Roll up for reports only if the session is dirty, i.e there are changes since
        //previous Roll up.
        //However if session dirty check is false, and rollup for reports is needed, proceed
        //with Roll Up.
        boolean performRollup = false;
        // && binds tighter than ||, so this reads !sessionDirtyCheck || (sessionDirtyCheck &&
        // isDirty()). With the check off it is always true; with the check on it equals isDirty().
        if (!sessionDirtyCheck || sessionDirtyCheck && getSession().isDirty()) {

            performRollup = true;
        }

        if (performRollup) {
            // For non-actual rollups, pending session changes are flushed before the procedure
            // runs.
            if (!rollupForActuals) {
                getSession().flush();
            }
            try {
                String procedure = "aggregate_service_line.agg_encounter_vol";
                List<Object> params = new ArrayList<Object>();

                // Positional procedure arguments: data type id, comma-separated entity ids, entity
                // groups, comma-separated service ids, service groups, practitioner groups,
                // insurance plan groups. The data set must be a PersistentBudget for the cast, and
                // benefitPlanGroups feeds the insurance plan argument.
                params.add(((PersistentBudget) dataSet).getType().getObjectId());
                params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
                params.add(getEntityGroupsStringForReportingRollup(serviceLineProcess));
                params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
                params.add(getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
                params.add(getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
                params.add(getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));
                LOG.info(" ---------------Rollup Encounter Volume Started : ");
                invokeRollupForReportsStoredProcedure(procedure, params, getSession());
                LOG.info(" ---------------Rollup Encounter Volume Successful : ");
            } catch (Exception e) {
                LOG.error(" Rollup Enc Volume Failed:", e);
            }
        } else {
            LOG.info("Do Not Invoke Report Rollup since no changes were made before Book Save ");
        }
    }

    /**
     * Variant with no dirty check and no flush. Exceptions from the procedure call propagate to
     * the caller.
     */
    @Override
    public void rollUpEncounterVolumesForReporting(FinancialSet budgetScenario, ServiceLineProcess serviceLineProcess,
                                                   List<DimensionInterface> entities, List<DimensionInterface> services,
                                                   List<DimensionInterface> benefitPlanGroups, List<DimensionInterface> practitionerGroups) {

        String procedure = "aggregate_service_line.agg_encounter_vol";
        List<Object> params = new ArrayList<Object>();

        params.add(((PersistentBudget) budgetScenario).getType().getObjectId());
        params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
        params.add(getEntityGroupsStringForReportingRollup(serviceLineProcess));
        params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
        params.add(getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
        params.add(getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
        params.add(getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));
        LOG.info(" ---------------Rollup Encounter Volume for Calc Svc Line Started : ");
        invokeRollupForReportsStoredProcedure(procedure, params, getSession());
        LOG.info(" ---------------Rollup Encounter Volume for Calc Svc Line Successful : ");

    }

    /**
     * Loads the data items of each financial set for the given split dimension combinations.
     */
    private List<ServiceLineEncounterDataItem> getDataItemsFromIds(List<FinancialSet> financialSets, List<List<DimensionInterface[]>> splitList, MeasureUnit timeIncrement, boolean assembleValue) {
        // For each non-null financial set, the ids of that set's parameter rows matching the split
        // combinations are fetched through the unique index. The rows are then loaded with values
        // when assembleValue is true, or without them when it is false.
        List<ServiceLineEncounterDataItem> resultItemList = new ArrayList<ServiceLineEncounterDataItem>();
        List<ServiceLineEncounterDataItem> itemList = null;
        for (FinancialSet fs : financialSets) {

            if (fs == null) {
                continue;
            }

            List<Long> parameterIds = getDataObjectIdsByIndex(fs, splitList, LINE_ITEM_TABLE, DIM_ID_ARRAY, LINE_ITEM_INDEX);
            if (!assembleValue) {
                itemList = getDataFromIds(parameterIds, timeIncrement);
            } else {
                itemList = getAllDataFromIds(parameterIds, fs, timeIncrement);

            }

            // Empty results add nothing. The local references are cleared once their items are
            // copied.
            if (itemList != null && !itemList.isEmpty()) {
                resultItemList.addAll(itemList);
                itemList = null;
                parameterIds = null;
            }
        }
        splitList = null;
        return resultItemList;
    }


    /**
     * Return ServiceLineEncounterDataItem with Forecast Method and Spread Method Eagerly fetched
     */
    private List<ServiceLineEncounterDataItem> getDataFromIds(List<Long> parameterIds, MeasureUnit timeIncrement) {
        // When isNullable flags the id list, an empty list is returned without a query.
        if (isNullable(parameterIds)) {
            return new ArrayList<ServiceLineEncounterDataItem>();
        }

        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                String inStatement = null;
                String resultHql = null;
                StringBuffer sb = new StringBuffer();
                // Uses the same fetch joins as getRetrieveDataItemHQL, filtered on the item object
                // ids and ordered by coordinate and budget id.
                sb.append(" from ServiceLineEncounterDataItem g ");
                sb.append(" join fetch g.forecastMethod fm");
                sb.append(" join fetch fm.forecastMethodValues ");
                sb.append(" join fetch g.spreadMethod sm");
                sb.append(" where ");

                inStatement = " g.objectId in (:parameterIds) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(parameterIds, inStatement, resultParamMap);
                sb.append(resultHql);
                sb.append(" order by g.entityId, g.serviceLineId,")
                        .append("g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId ");

                Query query = session.createQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                long startFetchTime = System.currentTimeMillis();
                List<ServiceLineEncounterDataItem> list = query.list();
                long endFetchTime = System.currentTimeMillis();
                long fetchTime = endFetchTime - startFetchTime;
                LOG.info("--------------Fetching time for getDataFromIds is " + fetchTime);
                List<ServiceLineEncounterDataItem> filtedList = new ArrayList<ServiceLineEncounterDataItem>();
                // Repeats caused by the collection fetch are dropped before spread parameters are
                // pre-initialized.
                if (list != null && !list.isEmpty()) {
                    filtedList = new ArrayList<ServiceLineEncounterDataItem>(
                            new LinkedHashSet<ServiceLineEncounterDataItem>(list));

                    preInitializeForecastSpreadParameters(filtedList, timeIncrement);
                }
                return filtedList;
            }
        });
    }

    /**
     * Loads the data items for the given ids and attaches their values for the financial set's period.
     */
    public List<ServiceLineEncounterDataItem> getAllDataFromIds(List<Long> parameterIds, FinancialSet fs, MeasureUnit timeIncrement) {

        if (isNullable(parameterIds)) {
            return new ArrayList<ServiceLineEncounterDataItem>();
        }

        // Values are loaded only when at least one item came back; otherwise the immutable
        // Collections.EMPTY_LIST is returned.
        List<ServiceLineEncounterDataItem> itemList = getDataFromIds(parameterIds, timeIncrement);

        if (itemList != null && !itemList.isEmpty()) {
            Map<Long, List<ServiceLineEncounterDataItemValue>> valueMap = getAllDataValueFromIds(parameterIds, fs, timeIncrement);

            for (ServiceLineEncounterDataItem item : itemList) {

                if (item == null) {
                    continue;
                }

                // Items with no values in the period have no map entry, so they get an empty list.
                List<ServiceLineEncounterDataItemValue> vals = valueMap.get(item.getObjectId());
                if (vals == null) {
                    vals = new ArrayList<ServiceLineEncounterDataItemValue>();
                }

                // An item with fewer value rows than EntryViewUtil.unitToSize gives for the
                // increment is logged as bad data, but still receives the values it has.
                if (vals.size() < EntryViewUtil.unitToSize(timeIncrement)) {
                    LOG.error("==[Bad Data] ServiceLineEncounterDataItem ==>" + item.getObjectId());
                }

                item.setDataItemValues(vals);
            }

            return itemList;
        } else {
            return Collections.EMPTY_LIST;
        }

    }


    /**
     * Loads the values of the given data items, keyed by data item id.
     */
    private Map<Long, List<ServiceLineEncounterDataItemValue>> getAllDataValueFromIds(List<Long> parameterIds, FinancialSet fs, MeasureUnit timeIncrement) {
        // When isNullable flags the id list, an empty map is returned without a query.
        if (isNullable(parameterIds)) {
            return new HashMap<Long, List<ServiceLineEncounterDataItemValue>>();
        }

        return (Map<Long, List<ServiceLineEncounterDataItemValue>>) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                String inStatement = null;
                String resultHql = null;
                StringBuffer sb = new StringBuffer();

                // Value rows are joined to parameter rows by the four coordinate ids, not by item
                // id, and limited to the set's data type and the time selection's dates; distinct
                // removes repeated pairs. The loop below groups consecutive rows with the same
                // item id, and ordering by coordinate and budget id is what places an item's rows
                // next to each other.
                sb.append("SELECT distinct g.objectId, v ");
                sb.append(", g.entityId, g.serviceLineId ");
                sb.append(", g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId ");
                sb.append(" FROM ServiceLineEncounterDataItem g, ServiceLineEncounterDataItemValueDimId v ");
                sb.append(" where ");
                inStatement = " g.objectId in (:parameterIds) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(parameterIds, inStatement, resultParamMap);
                sb.append(resultHql);
                sb.append("and  g.entityId = v.entityId ");
                sb.append("and  g.serviceLineId = v.serviceLineId ");
                sb.append("and  g.insurancePlanCodeGroupId = v.insurancePlanCodeGroupId ");
                sb.append("and  g.practitionerCodeGroupId = v.practitionerCodeGroupId ");
                sb.append("and  v.dataTypeId =:dataTypeId ");
                sb.append(" AND v.periodValue between :startMonth  and :endMonth ");
                sb.append(" ORDER BY g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId, v.periodValue ");

                Query query = session.createQuery(sb.toString());
                // AbsoluteTimeSelection turns the set's period into start and end dates for the
                // requested increment.
                AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement,
                        fs.getStartPeriodValue(), fs.getEndPeriodValue());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                DataType dt = fs.getType();
                query.setLong("dataTypeId", dt.getObjectId());
                query.setDate("startMonth", ats.getStartDate());
                query.setDate("endMonth", ats.getEndDate());

                long startFetchTime = System.currentTimeMillis();

                List<Object[]> list = query.list();

                Map<Long, List<ServiceLineEncounterDataItemValue>> resultMap = new HashMap<Long, List<ServiceLineEncounterDataItemValue>>();

                // rows are ordered by data item, so values are grouped per consecutive item id
                List<ServiceLineEncounterDataItemValue> valList = new ArrayList<ServiceLineEncounterDataItemValue>();
                // Trace for rows with item ids 5, 5, 7: the first two values collect under 5. When
                // 7 arrives, 5 → [v1, v2] is stored and a new list starts with v3. The final put
                // after the loop stores 7 → [v3].
                Long lastItem = null;
                for (Object[] element : list) {
                    Long item = (Long) element[0];
                    ServiceLineEncounterDataItemValue val = (ServiceLineEncounterDataItemValue) element[1];

                    if (lastItem != null && !item.equals(lastItem)) {
                        resultMap.put(lastItem, new ArrayList<ServiceLineEncounterDataItemValue>(valList));
                        valList = new ArrayList<ServiceLineEncounterDataItemValue>();
                        valList.add(val);
                        lastItem = item;
                        continue;
                    }
                    if (lastItem == null) {
                        lastItem = item;
                    }
                    valList.add(val);
                }


                list = null;
                // With no rows, lastItem is still null, so the map holds only a null key with an
                // empty list and every lookup by item id misses.
                resultMap.put(lastItem, valList);
                valList = null;
                return resultMap;
            }
        });
    }
}
