package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.SyntheticGroupHoursDataItem;
import com.renmevel.budget.forecast.AbstractAnother;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.StatisticVolume;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.helper.SpreadHelper;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.salary.SalaryPayTypeCodeGroupDataItem;
import com.renmevel.budget.salary.SyntheticSalaryJobGroupDataItem;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.DaysInMonth;
import com.renmevel.budget.spread.FTEDivisor;
import com.renmevel.budget.spread.Historical;
import com.renmevel.budget.spread.Statistical;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.rules.helper.TimeSelectionHelper;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.JobCodeThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.BudgetThresholdItemDAO;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Base class for Data Item - Parameterized to plug in custom logic based on DomainType.
 * 
 */



@SuppressWarnings("ALL")
public abstract class BudgetDataItemHibernateDAOImpl extends AbstractHibernateDao {

    private static final Logger LOG = Logger.getLogger(BudgetDataItemHibernateDAOImpl.class.getName());

    private ForecastHelper forecastHelper;
    private SpreadHelper spreadHelper;
    private TimeSelectionHelper timeSelectionHelper;

    /**
     * This is a separator placed between SQL selects, so their rows are combined without removing
     * duplicates.
     */
    protected static final String UNION_ALL = " \nUNION ALL\n ";

    public BudgetDataItemHibernateDAOImpl() {

        super();
    }

    public ForecastHelper getForecastHelper() {

        return forecastHelper;
    }

    public void setSpreadHelper(SpreadHelper spreadHelper) {

        this.spreadHelper = spreadHelper;
    }

    public void setForecastHelper(ForecastHelper forecastHelper) {

        this.forecastHelper = forecastHelper;
    }

    public void setTimeSelectionHelper(TimeSelectionHelper timeSelectionHelper) {

        this.timeSelectionHelper = timeSelectionHelper;
    }

    protected abstract RateType getRateTypeForStatisticVolumeForecastMethod();

    protected SpreadHelper getSpreadHelper() {

        return spreadHelper;
    }

    protected TimeSelectionHelper getTimeSelectionHelper() {

        return timeSelectionHelper;
    }

    protected void preInitializeActiveVersionsForFinancialSets(List<AbstractDataItem> glList) {

    }

    /**
     * Each item's forecast method gets its lookup helper first. Then the spread method is wired
     * according to its type. Historical, another GL account and statistical spreads get the spread helper and the
     * containing item, and their data item is reset to null. Days-in-month gets the budget's
     * fiscal year. FTE divisor uses the item itself as its source, so such items must be
     * AbstractStaffingHoursDataItem or the cast fails. Other spread types are left untouched.
     */
    protected void initializeSpreadHelper(List<AbstractDataItem> glList) {

        for (AbstractDataItem gld : glList) {
            initializeForecastHelper(gld);
            switch (gld.getSpreadMethod().getType()) {
                case ANOTHER_GL_ACCOUNT:
                case HISTORICAL:
                    ((Historical) gld.getSpreadMethod()).setSpreadHelper(getSpreadHelper());
                    ((Historical) gld.getSpreadMethod()).setContainingLineItem(gld);
                    ((Historical) gld.getSpreadMethod()).setDataItem(null);
                    break;
                case STATISTIC:
                    ((Statistical) gld.getSpreadMethod()).setSpreadHelper(getSpreadHelper());
                    ((Statistical) gld.getSpreadMethod()).setContainingLineItem(gld);
                    ((Statistical) gld.getSpreadMethod()).setDataItem(null);
                    break;
                case DAYS_IN_MONTH:
                    ((DaysInMonth) gld.getSpreadMethod()).setFy(gld.getBudget().getFiscalYear());
                    break;
                case FTE_DIVISOR:
                    ((FTEDivisor) gld.getSpreadMethod()).setFteDivSource((AbstractStaffingHoursDataItem) gld);
                    break;
                default:
                    break;
            }
        }
    }

    protected List generateList(List<DimensionInterface> disList) {

        return disList;
    }

    /**
     * Sets the given time increment as the min unit of each data item. For items whose forecast method is not an ActualsForecastMethod, the time increment is
     * also set as granularity on the forecast and spread methods, the forecast method context is initialized, and the item becomes the parent of the forecast
     * method unless it is a pay type distribution.
     * 
     * @param gldis
     *            The data items to initialize.
     * @param timeIncrement
     *            The time increment to apply.
     */
    protected <T extends AbstractDataItem> void preInitializeForecastSpreadParameters(List<T> gldis, MeasureUnit timeIncrement) {

        // Every item gets the time increment as its minimum unit. Items with an actuals forecast
        // method get nothing else.
        for (T gld : gldis) {
            gld.setMinUnit(timeIncrement);
            if (!(gld.getForecastMethod() instanceof ActualsForecastMethod)) {

                AbstractForecastMethod afm = (AbstractForecastMethod) gld.getForecastMethod();
                afm.setGranualarity(timeIncrement);

                AbstractSpreadMethod asm = (AbstractSpreadMethod) gld.getSpreadMethod();
                asm.setGranularity(timeIncrement);

                ((AbstractForecastMethod) gld.getForecastMethod()).initializeForecastMethodContext(getRateTypeForStatisticVolumeForecastMethod());
                // Pay type distribution forecast methods are never given the item as parent. All
                // other non-actuals methods are.
                if (afm.getType() != Forecast.PAY_TYPE_DISTRIBUTION) {
                    afm.setParent(gld);
                }
            }
        }

    }

    protected List<Long> getObjectIdsForDimensionCombinations(String selectClause, List<DimensionInterface[]> dimensionCombinations) {

        List<Long> objectIdsList = new ArrayList<Long>();
        Session shortSession = null;
        PreparedStatement ps = null;
        Connection conn = null;
        ResultSet rs = null;
        StringBuffer bindVariables = new StringBuffer();
        bindVariables.append(" ( ");
        // Every combination is assumed to have as many dimensions as the first one. The single
        // placeholder group built here is reused for all of them. An empty list fails at get(0).
        for (int i = 0; i < dimensionCombinations.get(0).length; i++) {
            if (i != 0) {
                bindVariables.append(" , ");
            }
            bindVariables.append(" ? ");
        }
        // Each group ends with ", " so groups can be appended back to back. The trailing comma of
        // the last group is removed further down.
        bindVariables.append(" ), ");
        try {
            shortSession = getNewSession();
            conn = shortSession.connection();
            StringBuffer sb = new StringBuffer();
            sb.append(" ");
            sb.append(selectClause);
            sb.append(" IN ");

            sb.append(" ( ");
            int counter = 1;
            // One placeholder group is appended per combination. The combination values are bound
            // in a second pass below.
            for (DimensionInterface[] combination : dimensionCombinations) {

                sb.append(bindVariables.toString());
            }
            sb.append(" ) ");
            // This removes the trailing comma left by the last group. For two combinations of two
            // dimensions, "( ? , ? ), ( ? , ? ), " becomes "( ? , ? ), ( ? , ? ) " before the
            // closing parenthesis.
            int lastComma = sb.lastIndexOf(",");
            sb.deleteCharAt(lastComma);
            LOG.info(" ObjectId Query is " + sb.toString());
            ps = conn.prepareStatement(sb.toString());

            // Values are bound in the same order the placeholders were written: combination by
            // combination, then dimension by dimension. With two combinations of two dimensions,
            // the indexes run 1 to 4.
            for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
                for (DimensionInterface dimensionInterface : dimensionCombination) {

                    // Each dimension must be a Persistable with a non-null object id. Unboxing a
                    // null id into setLong throws.
                    Long id = ((Persistable) dimensionInterface).getObjectId();

                    ps.setLong(counter, id);
                    counter++;
                }
            }

            rs = ps.executeQuery();
            while (rs.next()) {
                objectIdsList.add(rs.getLong(1));
            }
        } catch (SQLException e) {

            throw new HibernateException(" Exception while retrieving ObjectIds from Table", e);

        } finally {

            // The statement, result set, connection and the short-lived session are closed here
            // whether or not the query succeeded.
            try {
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }
                if (conn != null) {
                    conn.close();
                }
                if (shortSession != null) {
                    shortSession.close();
                }
            } catch (SQLException e) {
                LOG.info("could not close statements or recordset");
            }

        }
        return objectIdsList;
    }

    private void initializeForecastHelper(AbstractDataItem adi) {

        // Only another-years-data, monthly-average and statistic-volume forecasts receive the
        // forecast helper as their item lookup. Other types need none here.
        switch (adi.getForecastMethod().getType()) {
            case ANOTHER_YEARS_DATA:
            case MONTHLY_AVERAGE:
                ((AbstractAnother) adi.getForecastMethod()).setItemLookerUpper(getForecastHelper());
                break;
            case STATISTIC_VOLUME:
                ((StatisticVolume) adi.getForecastMethod()).setItemLookerUpper(getForecastHelper());
                break;
            default:
                break;
        }
    }

    /**
     * 
     * Evicts persisted items of the current writable data set whose dimensions do not match the current dimension selection.
     * 
     * @param items
     * @param currentDims
     */
    protected void evictGroupDataItemLeaves(List<AbstractDataItem> items, List<DimensionInterface> currentDims) {

        Map<DimensionsEnum, LinkedHashSet<DimensionInterface>> dimMap = DimensionUtil.getDependDimMapSets(currentDims);

        for (AbstractDataItem item : items) {

            // Only items in the current writable data set are considered. Nothing is evicted when
            // no writable data set is current.
            if (DimensionInterfaceUtil.getCurrentWritableDataSet() != null
                    && item.getMap().get(DimensionsEnum.FINANCIAL_SET).equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
                boolean isCurrent = matchDimensionCombo(dimMap, item);
                // Only items with an object id are evicted. Items that were never saved are kept
                // even when their dimensions fall outside the selection.
                if (!isCurrent && item.getObjectId() != null) {
                    evict(item);
                }
            }

        }
    }

    /**
     * An item matches unless one of its set dimensions is outside the selected values for that
     * dimension. Dimensions the item does not carry, or that the selection does not mention, never
     * cause a mismatch.
     */
    private boolean matchDimensionCombo(Map<DimensionsEnum, LinkedHashSet<DimensionInterface>> dimMap, DimensionMap item) {

        for (DimensionsEnum dimEnum : dimMap.keySet()) {
            if ((item.getMap().get(dimEnum) != null) && !(dimMap.get(dimEnum).contains(item.getMap().get(dimEnum)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method generates map of threshold items. Entity->Department-> ac -> financialset-> ThresholdMeasureEnum.
     */
    protected <T extends AbstractBudgetThresholdItem> Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> generateThresholdItemMap(
            List<T> thresholdItems, Class<T> tClass, DimensionsEnum varyingDimension) {

        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> glsMap = new HashMap<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>>();

        for (T threshItem : thresholdItems) {

            Entity entity = threshItem.getEntity();
            DepartmentCode dep = threshItem.getDepartmentCode();
            DimensionInterface ac = threshItem.getMap().get(varyingDimension);
            FinancialSet fs = threshItem.getDataSet();
            ThresholdMeasureEnum tenum = threshItem.getThresholdMeasureEnum();

            if (glsMap.get(entity) == null) {
                Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>> depMap = new HashMap<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>();
                glsMap.put(entity, depMap);
            }

            if (glsMap.get(entity).get(dep) == null) {
                Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>> acMap = new HashMap<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>();
                glsMap.get(entity).put(dep, acMap);
            }

            if (glsMap.get(entity).get(dep).get(ac) == null) {
                Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>> fsMap = new HashMap<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>();
                glsMap.get(entity).get(dep).put(ac, fsMap);
            }

            if (glsMap.get(entity).get(dep).get(ac).get(fs) == null) {
                Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> tsMap = new HashMap<ThresholdMeasureEnum, AbstractBudgetThresholdItem>();
                glsMap.get(entity).get(dep).get(ac).put(fs, tsMap);
            }

            // There is one threshold per entity, department, varying dimension value, data set and
            // measure. A later item with the same keys replaces an earlier one.
            glsMap.get(entity).get(dep).get(ac).get(fs).put(tenum, threshItem);
        }

        return glsMap;

    }

    /**
     * This method will simply navigate the five level map.
     * 
     * @param dataMap
     *            - The data map.
     * @param gldi
     *            - The Abstract (G/L) data item we want to retrieve Hours/Salary/Statistics data for.
     * @param varyingDimension
     *            - The varying dimension for which we want to retrieve data for.
     * @return The item if one is found, else null.
     */
    protected <T extends AbstractBudgetThresholdItem, K extends DimensionInterface, V extends AbstractDataItem> Map<ThresholdMeasureEnum, T> navigateFrom5LevelMap(
            Map<Entity, Map<DepartmentCode, Map<K, Map<FinancialSet, Map<ThresholdMeasureEnum, T>>>>> dataMap, V gldi, DimensionsEnum varyingDimension) {

        if (dataMap == null) {
            return null;
        }

        try {
            DimensionInterface varyingDim = gldi.getMap().get(varyingDimension);
            // The data item's budget is used as the financial set key. A missing level at any
            // depth throws NullPointerException, which is turned into null, meaning "no
            // thresholds".
            return dataMap.get(gldi.getEntity()).get(gldi.getDepartmentCode()).get(varyingDim).get(gldi.getBudget());
        } catch (NullPointerException e) {
            return null;
        }

    }

    /**
     * This method will simply navigate the four level map.
     * 
     * @param dataMap
     *            - The data map.
     * @param keyArray
     *            - The key [4], Entity, Department, Account, FinancialSet.
     * @return The item if one is found, else null.
     */
    protected <T extends AbstractDataItem> T navigateItemFrom4LevelMap(Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, T>>>> dataMap,
            DimensionInterface[] keyArray) {

        // Keys are read in the order entity, department, varying dimension, financial set. Fewer
        // than four keys, or a missing level, yields null.
        if ((keyArray.length < 4) || (dataMap == null)) {
            return null;
        }

        try {
            return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]);
        } catch (NullPointerException e) {
            return null;
        }

    }

    protected <T extends AbstractDataItem> List<T> navigateItemFrom4LevelListMap(
            Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, List<T>>>>> dataMap, DimensionInterface[] keyArray) {

        if ((keyArray.length < 4) || (dataMap == null)) {
            return null;
        }

        try {
            return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]);
        } catch (NullPointerException e) {
            return null;
        }

    }

    /**
     * This method will generate a Map Structure of <Entity, <Department, <Varying Dim(G/L or Hours or Salary or Stats), <Financial Set, GLDI>>>> This will be used
     * to quickly look up GLDI values.
     */
    protected <T extends AbstractDataItem> Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, T>>>> generateDataItemMap(List<T> glDataItems,
            DimensionsEnum varyingDimension) {

        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, T>>>> glsMap = new HashMap<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, T>>>>();

        for (T gldi : glDataItems) {

            Entity entity = gldi.getEntity();
            DepartmentCode dep = gldi.getDepartmentCode();
            DimensionInterface ac = gldi.getMap().get(varyingDimension);
            FinancialSet fs = gldi.getBudget();

            if (glsMap.get(entity) == null) {
                Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, T>>> depMap = new HashMap<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, T>>>();
                glsMap.put(entity, depMap);
            }

            if (glsMap.get(entity).get(dep) == null) {
                Map<DimensionInterface, Map<FinancialSet, T>> acMap = new HashMap<DimensionInterface, Map<FinancialSet, T>>();
                glsMap.get(entity).put(dep, acMap);
            }

            if (glsMap.get(entity).get(dep).get(ac) == null) {
                Map<FinancialSet, T> fsMap = new HashMap<FinancialSet, T>();
                glsMap.get(entity).get(dep).put(ac, fsMap);
            }

            // Only one item is kept per full key; a later item overwrites an earlier one. Use the
            // list variant when several items share a key.
            glsMap.get(entity).get(dep).get(ac).put(fs, gldi);
        }

        return glsMap;
    }

    /**
     * This method will generate a Map Structure of <Entity, <Department, <Varying Dim(G/L or Hours or Salary or Stats), <Financial Set, List<GLDI>>>>> This will be used
     * to quickly look up GLDI values.
     */
    protected <T extends AbstractDataItem> Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, List<T>>>>> generateDataItemListMap(
            List<T> glDataItems, DimensionsEnum varyingDimension) {

        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, List<T>>>>> glsMap = new HashMap<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, List<T>>>>>();

        for (T gldi : glDataItems) {

            Entity entity = gldi.getEntity();
            DepartmentCode dep = gldi.getDepartmentCode();
            DimensionInterface ac = gldi.getMap().get(varyingDimension);
            FinancialSet fs = gldi.getBudget();

            if (glsMap.get(entity) == null) {
                Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, List<T>>>> depMap = new HashMap<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, List<T>>>>();
                glsMap.put(entity, depMap);
            }

            if (glsMap.get(entity).get(dep) == null) {
                Map<DimensionInterface, Map<FinancialSet, List<T>>> acMap = new HashMap<DimensionInterface, Map<FinancialSet, List<T>>>();
                glsMap.get(entity).put(dep, acMap);
            }

            if (glsMap.get(entity).get(dep).get(ac) == null) {
                Map<FinancialSet, List<T>> fsMap = new HashMap<FinancialSet, List<T>>();
                glsMap.get(entity).get(dep).put(ac, fsMap);
            }

            // The list is created on first use and new items are appended. This keeps every item
            // sharing the same entity, department, varying dimension and budget, in input order.
            List<T> itemList = glsMap.get(entity).get(dep).get(ac).get(fs);
            if (itemList == null) {
                itemList = new ArrayList<T>();
            }
            glsMap.get(entity).get(dep).get(ac).put(fs, itemList);
            itemList.add(gldi);
        }

        return glsMap;
    }

    /**
     * populate thresholds for leaf level items.
     */
    protected <T extends AbstractDataItem, K extends AbstractBudgetThresholdItem> void populateThresholdsForLeafLevelItems(List<T> gldis,
            Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap,
            List<K> assembledThresholds, DimensionsEnum dimEnum) {

        for (T gldi : gldis) {

            // Items outside the current writable data set are skipped, and their thresholds map is
            // left as it was.
            if (!gldi.getBudget().equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
                continue;
            }

            Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = navigateFrom5LevelMap(gltMap, gldi, dimEnum);
            // The map is assigned even when null, so a matching item with no thresholds has its
            // previous thresholds cleared.
            gldi.setThresholdsMap(map);

            if (map != null) {
                for (ThresholdMeasureEnum tenum : map.keySet()) {
                    assembledThresholds.add((K) map.get(tenum));
                }
            }
        }
    }

    /**
     * populate thresholds for leaf level items, keeping only thresholds of the given domain type.
     */
    protected <T extends AbstractDataItem, K extends AbstractBudgetThresholdItem> void populateThresholdsForLeafLevelItems(List<T> gldis,
            Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap,
            List<K> assembledThresholds, DomainType domainType) {

        for (T gldi : gldis) {

            if (!gldi.getBudget().equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
                continue;
            }

            // For a domain type without a mapped dimension, the varying dimension is null, so
            // lookup uses the item's null-key value.
            Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = navigateFrom5LevelMap(gltMap, gldi, getDimensionsEnumByDomainType(domainType));
            gldi.setThresholdsMap(map);

            if (map != null) {
                for (ThresholdMeasureEnum tenum : map.keySet()) {
                    // The item keeps the full thresholds map for its keys, but only measures of
                    // the requested domain type are collected for baseline processing.
                    if (domainType == tenum.getDomainType()) {
                        assembledThresholds.add((K) map.get(tenum));
                    }
                }
            }
        }
    }

    protected <T extends AbstractBudgetThresholdItem> void populateBaseLineTotalsForAssembledThresholdItems(List<T> assembledThresholds,
            DimensionsEnum varyingDimension) {

        Map<DimensionInterface[], Map<ThresholdMeasureEnum, AbstractQuantity>> baselineDataMap = new HashMap<DimensionInterface[], Map<ThresholdMeasureEnum, AbstractQuantity>>();

        for (T glt : assembledThresholds) {

            // The baseline is computed only for thresholds that have a baseline data set and no
            // baseline value yet, so earlier values are never overwritten.
            if ((glt.getBaseLineDataSet() != null) && (glt.getBaseLineValue() == null)) {

                // Create a key and see if monthly data exist for the entity, dep, ac combination in the baseline data set; if not go lookup the data and save it to the
                // map.
                DimensionInterface[] keyArray = new DimensionInterface[4];
                keyArray[0] = glt.getEntity();
                keyArray[1] = glt.getDepartmentCode();
                keyArray[2] = glt.getMap().get(varyingDimension);
                keyArray[3] = glt.getDataSet();

                // The lookup runs per threshold group at monthly granularity. Each threshold then
                // takes the value for its own measure, which may be null.
                if (baselineDataMap.get(keyArray) == null) {
                    Map<ThresholdMeasureEnum, AbstractQuantity> map = lookupBaselineDataByDataSet(glt.getBaseLineDataSet(), glt.getEntity(),
                            glt.getDepartmentCode(), glt.getMap().get(varyingDimension), MeasureUnit.MONTH);
                    baselineDataMap.put(keyArray, map);
                }

                AbstractQuantity baselineValue = baselineDataMap.get(keyArray).get(glt.getThresholdMeasureEnum());

                glt.setBaseLineValue(baselineValue);
            }
        }
    }

    protected abstract Map<ThresholdMeasureEnum, AbstractQuantity> lookupBaselineDataByDataSet(FinancialSet financialSet, Entity entity, DepartmentCode departmentCode,
            DimensionInterface dimension, MeasureUnit measureUnit);

    /**
     * Keeps only non-null data items that have no object id and whose pay type is either unset or the pay type hierarchy of the current budget process.
     * 
     * @param allList
     *            - The data items to filter.
     * @return The filtered data items.
     */
    protected <T extends AbstractDataItem> List<T> filterForJobCodeThreshold(List<T> allList) {

        List<T> result = new ArrayList<T>();

        for (T item : allList) {
            // Only unsaved items qualify. An item with a pay type must carry the pay type
            // hierarchy of the current budget process; items without one always pass.
            if (item != null && item.getObjectId() == null
                    && (item.getMap().get(DimensionsEnum.PAY_TYPE) == null || ((item.getMap().get(DimensionsEnum.PAY_TYPE)).equals(DimensionInterfaceUtil
                            .getCurrentBudgetProcess().getPayTypeHierarchy())))) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Gets the DimensionsEnum by using Domain Type. This is used for assembling threshold items. Note, if the Domain Type is GL line items, then we will get
     * DimensionsEnum.Account.
     * 
     * @param domainType
     *            - The domain type.
     * @return The dimension for which we want to access the threshold item.
     */
    protected DimensionsEnum getDimensionsEnumByDomainType(DomainType domainType) {

        switch (domainType) {
            case GENERAL_LEDGER:
                return DimensionsEnum.ACCOUNT;
            case SALARY:
            case HOURS:
                return DimensionsEnum.JOB_CODE;
            case STATISTIC:
                return DimensionsEnum.STATISTIC;
            default:
                // Domain types other than general ledger, salary, hours and statistic map to no
                // dimension.
                return null;
        }
    }

    protected <T extends AbstractDataItem> void assembleJobCodeThresholdsIntoDataItemsForGlobal(List<DimensionInterface[]> dimensionCombinations,
            MeasureUnit timeIncrement, List<T> inItemList, DomainType domainType, BudgetThresholdItemDAO thresholdDao) {

        // Thresholds are loaded only for the current writable data set.
        List<FinancialSet> dataSets = DimensionUtil.getList(DimensionInterfaceUtil.getCurrentWritableDataSet());
        List<JobCodeThresholdItem> glts = thresholdDao.getThresholdItems(dataSets, dimensionCombinations, timeIncrement);

        List<T> filteredList = filterForJobCodeThreshold(inItemList);

        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap = generateThresholdItemMap(
                glts, JobCodeThresholdItem.class, DimensionsEnum.JOB_CODE);

        List<JobCodeThresholdItem> assembledThresholds = new ArrayList<JobCodeThresholdItem>();

        for (T gldi : filteredList) {
            Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = navigateFrom5LevelMap(gltMap, gldi, getDimensionsEnumByDomainType(domainType));
            if (map != null) {
                for (ThresholdMeasureEnum tenum : map.keySet()) {
                    if (domainType == tenum.getDomainType()) {
                        // The item's thresholds map must already exist. Only measures of the
                        // requested domain type are copied into it and collected.
                        gldi.getThresholdsMap().put(tenum, map.get(tenum));
                        assembledThresholds.add((JobCodeThresholdItem) map.get(tenum));
                    }
                }
            }
        }

        populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, getDimensionsEnumByDomainType(domainType));
    }

    /**
     * This method will assemble thresholds (a.k.a Goals) into Data Item and establish the hierarchy.
     * 
     * @param inItemList
     *            - List of GL Data Items, Hours or Salary Data Items.
     * @param entities
     *            - List of Entities, these will be used to query for the goals.
     * @param departments
     *            - List of Departments, these will be used to query for the goals.
     * @param mainDim
     *            - List of "Varying" Dimensions Contains Account Number or JobCode. These will be used to query for the goals.
     * @param domainType
     *            - The Domain Type.
     * @param gClass
     *            - The class used to create a new instance of Synthetic Groups.
     * @param thresholdDao
     *            - The DAO used to load the threshold items.
     * @return The synthetic group items created for job code groups, or null if the input list is null or empty.
     */
    protected <T extends AbstractDataItem, G extends T> List<T> assembleJobCodeThresholdsIntoDataItems(List<T> inItemList, List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> mainDim, DomainType domainType, Class<G> gClass,
            BudgetThresholdItemDAO thresholdDao) {

        // Null or empty input returns null, not an empty list, and no thresholds are loaded.
        if (inItemList == null || inItemList.isEmpty()) {
            return null;
        }

        List<FinancialSet> dataSets = DimensionUtil.getList(DimensionInterfaceUtil.getCurrentWritableDataSet());
        List<DimensionInterface> codesAndGroups = new ArrayList<DimensionInterface>();
        List<DimensionInterface> groups = DimensionInterfaceUtil.extractAllGroupNodes(mainDim);
        List<DimensionInterface> codes = DimensionInterfaceUtil.extractAllLeaves(mainDim);

        // Group nodes are listed before leaves, so the thresholds query covers both group-level
        // and code-level goals.
        codesAndGroups.addAll(groups);
        codesAndGroups.addAll(codes);

        Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
        dimsMap.put(DimensionsEnum.ENTITY, entities);
        dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
        dimsMap.put(DimensionsEnum.JOB_CODE, codesAndGroups);

        List<JobCodeThresholdItem> thresholdItems = thresholdDao.getThresholdItems(dataSets, dimsMap, MeasureUnit.MONTH);

        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, List<T>>>>> gldMap = generateDataItemListMap(inItemList, DimensionsEnum.JOB_CODE);

        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap = generateThresholdItemMap(
                thresholdItems, JobCodeThresholdItem.class, DimensionsEnum.JOB_CODE);

        // IMPORTANT, THIS MUST BE LIMITED TO LEAF NODES ONLY!
        List<JobCodeThresholdItem> assembledThresholds = new ArrayList<JobCodeThresholdItem>();
        List<T> filteredList = filterForJobCodeThreshold(inItemList);
        populateThresholdsForLeafLevelItems(filteredList, gltMap, assembledThresholds, domainType);

        // If a job code - group exist, then 1) collect the persisted child items of the group 2) establish a new synthetic group item
        // if it is not already created and 3) add the threshold to it as well as add the synthetic item to the returned list.
        Map<List<DimensionInterface>, G> synthMap = new HashMap<List<DimensionInterface>, G>();
        List<T> newAddedGroups = new ArrayList<T>();
        for (JobCodeThresholdItem item : thresholdItems) {

            // Thresholds for a different domain type are ignored, since one query can return
            // measures for several domains.
            if (item.getThresholdMeasureEnum().getDomainType() != domainType) {
                continue;
            }

            // A synthetic item is built only for group job codes whose group allows viewing all
            // descendants.
            if ((item.getJob().isGroup()) && (item.getJobCodeGroup().canViewAllDecendents())) {

                // Collect the persisted data items of all last descendents to create the synthetic group item and assign thresholds.
                List<T> syntheticGroupDataItemChildren = new ArrayList<T>();

                DimensionInterface[] keyArray = new DimensionInterface[4];

                for (DimensionInterface di : item.getJob().getLastDescendents()) {

                    keyArray = new DimensionInterface[4];
                    keyArray[0] = item.getEntity();
                    keyArray[1] = item.getDepartmentCode();
                    keyArray[2] = di;
                    keyArray[3] = item.getDataSet();

                    List<T> glChild = navigateItemFrom4LevelListMap(gldMap, keyArray);

                    if ((glChild != null) && (!glChild.isEmpty())) {
                        for (T child : glChild) {
                            // Only saved child items are gathered for the group. Unsaved items at
                            // the leaf keys are left out.
                            if (child.getObjectId() != null) {
                                syntheticGroupDataItemChildren.add(child);
                            }
                        }
                    }
                }

                // A group with no saved children gets no synthetic item and its threshold is not
                // collected.
                if (syntheticGroupDataItemChildren.size() > 0) {
                    keyArray = new DimensionInterface[4];
                    keyArray[0] = item.getEntity();
                    keyArray[1] = item.getDepartmentCode();
                    keyArray[2] = item.getJob();
                    keyArray[3] = item.getDataSet();

                    G synthGroupItem = synthMap.get(Arrays.asList(keyArray));
                    // One synthetic item is meant per entity, department, group and data set. Each
                    // measure of that group adds its threshold to it, and the item is added to the
                    // returned list once.
                    if (synthGroupItem == null) {
                        synthGroupItem = createSyntheticGroup(domainType, item.getJobCodeGroup(), syntheticGroupDataItemChildren, gClass);
                        synthMap.put(Arrays.asList(keyArray), synthGroupItem);
                        newAddedGroups.add(synthGroupItem);
                    }
                    synthGroupItem.getThresholdsMap().put(item.getThresholdMeasureEnum(), item);
                    assembledThresholds.add(item);

                }
            }
        }

        populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, DimensionsEnum.JOB_CODE);

        return newAddedGroups;
    }

    /**
     * Creates a synthetic group data item for the given job code group and its child data items.
     * 
     * @param domainType
     *            - The Domain Type.
     * @param group
     *            - The JobCodeGroup.
     * @param syntheticGroupDataItemChildren
     *            - A list of all data items that are children of the synthetic job code group.
     * @param gClass
     *            - The G class to cast to.
     * @return A new SyntheticGroup Data Item, or null for other domain types or when no salary detail items are found.
     */
    protected <T extends AbstractDataItem, G extends T> G createSyntheticGroup(DomainType domainType, JobCodeGroup group, List<T> syntheticGroupDataItemChildren,
            Class<G> gClass) {

        G result = null;

        // For salary, collect the detail items, including those of unsaved pay type code group items.

        switch (domainType) {
            case SALARY:
                Set<SalaryDetailDataItem> retList = new LinkedHashSet<SalaryDetailDataItem>();
                for (T item : syntheticGroupDataItemChildren) {
                    // For salary, an unsaved pay type code group contributes its detail items.
                    // Saved detail items are added directly. The LinkedHashSet drops repeated
                    // details and keeps first-seen order.
                    if (item.getObjectId() == null) {
                        if (item instanceof SalaryPayTypeCodeGroupDataItem) {
                            retList.addAll(((SalaryPayTypeCodeGroupDataItem) item).getSalaryDetailDataItems());
                        }
                    }
                    if (item instanceof SalaryDetailDataItem) {
                        retList.add((SalaryDetailDataItem) item);
                    }
                }

                // No salary details means no synthetic salary group; null is returned.
                if (retList.isEmpty()) {
                    return null;
                }

                result = gClass.cast(new SyntheticSalaryJobGroupDataItem(group, new ArrayList<SalaryDetailDataItem>(retList)));
                break;
            case HOURS:
                // Hours groups take the child items as given.
                result = gClass.cast(new SyntheticGroupHoursDataItem(group, (List) syntheticGroupDataItemChildren));
                break;
            // Other domain types produce no synthetic item and return null.
            default:
                break;
        }

        return result;
    }

    /**
     * This is the main method to retrieve ObjectIds from the Parameter Table.
     * 
     * Note, if there is a special index and the index name is not equal to null, then it will use that index otherwise it will just use the primary key.
     * @param budget
     *            - The Budget and Data Set.
     * @param splitList
     *            - The list of combinations for a dimension, split into chunks.
     * @param tableName
     *            - The table name to query.
     * @param dimIdArray
     *            - The object id column dimenions
     * @param indexName
     *            - index name, if null it will use the primary index.
     * @param moreCondition
     *            -- The conditions on the query.
     * @param extraValues
     *            -- The actual values.
     * @return The list of objectIds.
     */
    protected List<Long> getDataItemObjectIdsByIndex(FinancialSet budget, List<List<DimensionInterface[]>> splitList, String tableName, String[] dimIdArray, String indexName, String moreCondition, Object[] extraValues) {
        // A null or empty chunk list, or a first chunk with no first combination, yields null
        // rather than an empty list. Callers must handle both.
        if (splitList == null || splitList.isEmpty() || splitList.get(0) == null || splitList.get(0).isEmpty() || splitList.get(0).get(0) == null) {
            return null;
        }

        Session hibSession = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        Connection conn = null;
        List<Long> idList = new ArrayList<Long>();
        int colSize = dimIdArray.length;
        // The combination width is taken from the first combination of the first chunk. When
        // combinations carry more dimensions than there are id columns, only the leading colSize
        // dimensions are queried. Rows can then repeat, so the result is deduplicated at the end.
        int dimSize = splitList.get(0).get(0).length;
        boolean filter = dimSize > colSize;
        boolean hasExtra = false;

        // The extra condition is appended and bound only when both the condition text and at least
        // one value are present. A condition without values is ignored entirely.
        if (moreCondition != null && extraValues != null && extraValues.length != 0) {
            hasExtra = true;
        }

        try {
            hibSession = getNewSession();
            conn = hibSession.connection();
            int lastSize = 0;
            StringBuilder sql = null;
            // The placeholder count depends only on the chunk size. So the statement is prepared
            // again only when the size changes from the previous chunk; otherwise it is reused
            // with its parameters cleared.
            for (List<DimensionInterface[]> sub : splitList) {
                int size = sub.size();
                if (size != lastSize) {

                    if(indexName == null) {
                        sql = HibernateQueryUtil.generatePrepareStmtForObjectId(sub, tableName, dimIdArray, null);
                    } else {
                        sql = HibernateQueryUtil.generatePrepareStmtForObjectIdByIndex(sub, tableName, dimIdArray, null, indexName);
                    }


                    sql.append(" AND DATA_SET_ID = ? ");
                    if (hasExtra) {
                        sql.append(moreCondition);
                    }
                    // The previous statement and result set are closed before a new statement
                    // replaces them. This happens only when both exist.
                    if (ps != null && rs != null) {
                        ps.close();
                        rs.close();
                    }
                    ps = conn.prepareStatement(sql.toString());
                    lastSize = size;
                } else {
                    ps.clearParameters();
                }
                // A null statement text means no statement was generated, so the remaining chunks
                // are skipped.
                if (sql == null) {
                    break;
                }
                int count = 1;
                for (DimensionInterface[] dimCombo : sub) {
                    // Null or empty combinations bind nothing. The generated statement must
                    // therefore have been built from the same chunk so that the placeholder counts
                    // agree.
                    if (dimCombo == null || dimCombo.length == 0) {
                        continue;
                    }
                    int colCount = 0;

                    for (DimensionInterface di : dimCombo) {
                        // Only the first colSize dimensions of a combination are bound, matching
                        // the id columns in dimIdArray. Any further dimensions are skipped.
                        if (colCount++ >= colSize) {
                            break;
                        }
                        ps.setLong(count++, ((BaseObject) di).getObjectId());
                    }
                }
                // The data set id is bound after all dimension ids. This matches " AND DATA_SET_ID
                // = ? " being appended after the generated statement. The extra values follow it,
                // in the order the extra condition expects.
                ps.setLong(count++, ((BaseObject) budget).getObjectId());
                if (hasExtra) {
                    for (Object obj : extraValues) {
                        ps.setObject(count++, obj);
                    }
                }
                long startFetchTime = System.currentTimeMillis();
                rs = ps.executeQuery();
                while(rs.next()) {
                    idList.add(rs.getLong(1));
                }
                long endFetchTime = System.currentTimeMillis();
                long fetchTime = endFetchTime - startFetchTime;
                LOG.info(" ------------------------Fetching time For Param ObjectIds  " + fetchTime);

            }
        } catch (Exception e) {
            // Any failure, including one raised while binding, is rethrown through the helper as a
            // server-side paging exception. The finally block still releases the statement,
            // connection and session.
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
                "Could not get objectids for Param Items ", e));
        } finally {
            try {
                if (ps != null) {
                    ps.clearParameters();
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }

                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                logger.error("sql err:", e);
            }
            if (hibSession != null) {
                hibSession.close();
            }

        }

        // Duplicates can only appear when combinations are wider than the id columns, so only then
        // are ids passed through a HashSet. This loses the fetch order. In the other case the ids
        // keep the order they were fetched in.
        List<Long> result = filter ? new ArrayList<Long>(new HashSet<Long>(idList)) : idList;
        LOG.info("###" + tableName + " LineItemId#########==>" + result.size());
        return result;

    }

    public void clearCalculateStatus(String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType) {

        Session session = null;
        try{
            session = getNewSession();
            // The delete runs in its own session and transaction and is committed before the
            // session closes. A Hibernate failure is rethrown as a data set process exception.
            session.beginTransaction();
            StringBuffer sb = new StringBuffer();
            sb.append(" delete from ").append(sqlCalcType.getCalcStatusTable());
            sb.append(" where SESSION_ID = :sessionId and calc_type = :calc_type ");

            SQLQuery delQry = session.createSQLQuery(sb.toString());
            delQry.setString("sessionId", sessionId);
            delQry.setString("calc_type", sqlCalcType.getCalcType());
            delQry.executeUpdate();
            session.getTransaction().commit();
        }catch(HibernateException e){
            LOG.error("delete from [" + sqlCalcType.getCalcStatusTable() + "] failed ");
            throw new DataSetProcessException("delete from [" + sqlCalcType.getCalcStatusTable() + "] failed ", e);
        }finally {
            try {
                if (session != null) {
                    session.close();
                }
            }catch(Exception e) {

            }
        }
    }

    public Long getCalculateStatus(String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType) {

        Session session = getNewSession();
        StringBuffer sb = new StringBuffer();
        sb.append(" select record_count from ").append(sqlCalcType.getCalcStatusTable());
        sb.append(" where SESSION_ID = :sessionId and calc_type = :calc_type ");
        SQLQuery qry = session.createSQLQuery(sb.toString());
        qry.setString("sessionId", sessionId);
        qry.setString("calc_type", sqlCalcType.getCalcType());
        // When there are no matching rows, the count is treated as 0. More than one matching row
        // makes uniqueResult throw.
        BigDecimal retCount = (BigDecimal)qry.uniqueResult();
        try {
            session.close();
        } catch(Exception e) {

        }

        if(retCount == null) {
            return (long)0;
        }
        return retCount.longValue();
    }


    public <T> List<Long> extractObjectIds(List<T> baseObjects) {

        List<Long> objectIds = new ArrayList<Long>();
        for(Persistable baseObj : (List<? extends Persistable>) baseObjects) {
            objectIds.add(baseObj.getObjectId());
        }
        return objectIds;

    }


}
