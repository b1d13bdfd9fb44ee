/*
 * Reads and writes general-ledger line items: parameter rows in gl_param_item, one per financial
 * set, entity, department and account, and their per-period value rows in gl_data_item_value,
 * keyed by data type instead of set. Most reads fetch parameter items and value rows separately.
 * They then index the values by entity, department, account and data type, and attach to each
 * budget item the values within its period span. Data sets have no parameter rows, so their items
 * are built from values alone. Writes record new or deleted items in the thread's tracking cache
 * before the session call, and only non-data-set items get a parameter row. Other methods count
 * coordinates for paging, sum values, attach inflation entries by searching from a code up to its
 * parent groups, and attach thresholds, including synthetic account-group items.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.InflationDAO;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.BudgetType;
import com.renmevel.budget.domain.GLDataAggregateValue;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GLDataItemValue;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.SyntheticGroupGLDataItem;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.budget.inflation.DepartmentAccountGroupInflation;
import com.renmevel.budget.inflation.DepartmentAccountInflation;
import com.renmevel.budget.inflation.DepartmentGroupAccountGroupInflation;
import com.renmevel.budget.inflation.DepartmentGroupAccountInflation;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.AccountCodeDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.GLThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.GLThresholdItemDAO;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.HashSizeSeeds;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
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

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Serves both as the GL data item DAO and as a GroupReferenceDAO. The group reference methods
 * build aggregate or lightweight items from stored values for one entity, department and account
 * or account group.
 */
public class GLDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements GLDataItemDAO, GroupReferenceDAO {

    private static final Logger LOG = Logger.getLogger(GLDataItemHibernateDAOImpl.class.getName());

    /**
     * Entity name under which saveOrUpdateForShortSession writes parameter items. store,
     * saveLineItem and the delete methods use the separate "GLDataItemPermDimId" mapping instead.
     */
    private static final String GL_DATA_ITEM_PERM_NAME = "GLDataItemPerm";

    /**
     * Entity name for value rows in saveOrUpdateForShortSession. saveItemValues and
     * deleteItemValues use the "GLDataItemValuePermDimId" mapping.
     */
    private static final String GL_DATA_ITEM_VAL_PERM_NAME = "GLDataItemValuePerm";

    /**
     * Indexes into the DimensionInterface arrays passed around as dimension combinations and
     * coordinates. When a fourth element is present it is the financial set, read with the literal
     * index 3 throughout.
     */
    public static final int ENTITY_POSITION = 0;

    public static final int DEPARTMENT_POSITION = 1;

    public static final int ACCOUNT_POSITION = 2;

    /**
     * Used by the two category lookups, which fetch accounts by category code before reading
     * short-session data.
     */
    private AccountCodeDAO accountCodeDAO;

    /**
     * Supplies the unsecured parent groups of departments and accounts. The parameter queries add
     * these groups to the leaves before asking for inflation data, and Builder.addAllParents
     * queries it as well.
     */
    private CodeGroupDAO codeGroupDAO;

    /**
     * Source of inflation entries, read through getInflationDAO inside the parameter queries when
     * inflation is requested.
     */
    private InflationDAO inflationDAO;

    /**
     * Read through its getter by both threshold assembly methods, so it must be injected before
     * any read that assembles thresholds.
     */
    private GLThresholdItemDAO glThresholdItemDAO;

    /**
     * Joins parameter rows to their forecast method parameters and exposes the dependent account,
     * account group, department and department group columns. The text ends inside a WHERE, so
     * callers append further conditions each starting with "and". hasDependantAccounts uses it
     * four times in one union.
     */
    private static final String SELECT_SQL =
            "SELECT\n" +
            "t.*,\n" +
            "fm.Forecast_Method,\n" +
            "fm.account_code_id AS dependant_stat,\n" +
            "fm.account_code_group_id AS dependant_stat_grp,\n" +
            "fm.department_id AS dependant_dept,\n" +
            "fm.department_group_id AS dependant_dept_grp\n" +
            "FROM gl_param_item t, forecast_method_parameters fm\n" +
            "WHERE fm.objectid = t.forecast_method_id ";

    /**
     * @return the glThresholdItemDAO
     */
    public GLThresholdItemDAO getGlThresholdItemDAO() {
        return glThresholdItemDAO;
    }

    /**
     * @param glThresholdItemDAO the glThresholdItemDAO to set
     */
    public void setGlThresholdItemDAO(final GLThresholdItemDAO glThresholdItemDAO) {
        this.glThresholdItemDAO = glThresholdItemDAO;
    }

    public CodeGroupDAO getCodeGroupDAO() {
        return codeGroupDAO;
    }

    public InflationDAO getInflationDAO() {
        return inflationDAO;
    }

    /**
     * Tells the inherited DAO code which mapped class this DAO serves.
     */
    @Override
    public Class getDomainClass() {
        return com.renmevel.budget.domain.GLDataItem.class;
    }

    public AccountCodeDAO getAccountCodeDAO() {
        return accountCodeDAO;
    }

    public void setCodeGroupDAO(final CodeGroupDAO codeGroupDAO) {
        this.codeGroupDAO = codeGroupDAO;
    }

    public void setInflationDAO(final InflationDAO inflationDAO) {
        this.inflationDAO = inflationDAO;
    }

    @Override
    public void saveOrUpdate(final List<GLDataItem> glDataItems) {
        this.store(glDataItems);
    }

    /**
     * Reaches store(Persistable), and so saveLineItem and then saveItemValues, with no explicit
     * user id.
     */
    @Override
    public void saveOrUpdate(final GLDataItem glDataItem) {
        this.store(glDataItem);
    }

    @Override
    public void store(final Persistable obj) {
        // The cast requires a GLDataItem. A null user id makes saveItemValues stamp audit fields
        // with the user taken from LongSessionUtil.
        final GLDataItem item = (GLDataItem) obj;
        this.store(item, null);
    }

    @Override
    public void delete(final Persistable obj) {
        final GLDataItem item = (GLDataItem) obj;
        // Data set items have no parameter row of their own, so only their values are deleted.
        // Budget items lose the parameter row first and then each value.
        if (!item.getBudget().isDataSet()) {
            this.deleteLineItem(item);
        }
        this.deleteItemValues(item);
    }

    private void deleteItemValues(final GLDataItem item) {
        // A null value list is skipped. Otherwise each value is removed one at a time through the
        // inherited deleteByEntity under the value mapping name.
        if (item.getGlDataItemValues() != null) {
            for (GLDataItemValue glDataItemValue : item.getGlDataItemValues()) {
                super.deleteByEntity("GLDataItemValuePermDimId", glDataItemValue);
            }
        }
    }

    private void deleteLineItem(final GLDataItem item) {
        // The tracking key is budget, entity, department, account in that order. saveLineItem uses
        // the same order for created items, and getParameterData hands its dimension sets to
        // synchronizeResultSet in that order. The deletion is recorded before the session delete
        // is issued.
        final List dims = new ArrayList();
        dims.add(0, item.getBudget());
        dims.add(1, item.getEntity());
        dims.add(2, item.getDepartmentCode());
        dims.add(3, item.getAccountCode());
        trackingCaches.get().get(GLDataItem.class).addDeleted(item, dims);
        getSession().delete("GLDataItemPermDimId", item);
    }

    public void setAccountCodeDAO(final AccountCodeDAO accountCodeDAO) {
        this.accountCodeDAO = accountCodeDAO;
    }

    @Override
    public void commitChanges(final String sessionId) {
        // The session id is not consulted; the inherited long-session commit runs instead.
        this.longSessionCommit();
    }

    @Override
    public void cleanSessionView(final String sessionId) {
        // Do nothing
    }

    @Override
    public GLDataItem getGlDataItemByIdForShortSession(final Long objectId) {
        // Runs in a template session and returns the item with every association it later needs
        // already loaded.
        final GLDataItem result = (GLDataItem) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                sb.append(" from GLDataItemPerm g ");
                // All associations are fetch-joined so the item stays usable after the template's
                // session closes. The joins are inner, so an item lacking a forecast method,
                // forecast method values or a spread method is not found and the result is null.
                sb.append(" join fetch g.forecastMethod fm");
                sb.append(" join fetch fm.forecastMethodValues ");
                sb.append(" join fetch g.spreadMethod sm");
                sb.append(" join fetch g.accountCode ac ");
                sb.append(" join fetch g.departmentCode d ");
                sb.append(" join fetch g.entity e ");
                sb.append(" join fetch g.budget b ");
                sb.append(" where g.objectId = :objectId ");
                final Query query = session.createQuery(sb.toString());
                query.setLong("objectId", objectId);
                // uniqueResult gives null when no row has this object id.
                return query.uniqueResult();
            }
        });
        return result;
    }

    @Override
    public void evict(final GLDataItem obj) {
        super.evict(obj);
    }

    @Override
    public void evict(final List<GLDataItem> tList) {
        // The thread's tracking caches are cleared once, before the loop, not once per item.
        clearTrackingCaches();
        for (GLDataItem glDataItem : tList) {
            this.evict(glDataItem);
        }
    }

    /**
     * Each combination is entity, department, account, financial set. Parameter and value row ids
     * are found chunk by chunk, the rows are loaded by id, and values are merged into their items.
     * The result holds one item per combination in input order: the stored item matching all four
     * keys, or else a fresh unsaved GLDataItem.create placeholder. A duplicated combination yields
     * the same instance twice.
     */
    @Override
    public List<GLDataItem> getAndCreateDataForShortSession(final List<DimensionInterface[]> dimensionCombinations) {

        // No combinations means no queries and an empty result.
        if (!isFilterable(dimensionCombinations)) {
            return new ArrayList<GLDataItem>();
        }

        final List<GLDataItem> retList = new ArrayList<GLDataItem>();
        final Set<FinancialSet> fsSet = new HashSet<FinancialSet>();

        // Get all the FSS for Value Queries
        for (DimensionInterface[] dimCombo : dimensionCombinations) {
            // Distinct financial sets are collected so assembleValuesIntoParams can build items
            // for data sets, which have no parameter rows, from their values.
            fsSet.add((FinancialSet) dimCombo[3]);
        }

        final List<Long> paramObjectIds = new ArrayList<Long>();
        final List<Long> valueObjectIds = new ArrayList<Long>();

        // query the object ids in chunks of 900 combinations
        int fromIndex = 0;
        boolean exitCondition = false;
        while (!exitCondition) {
            // Each pass covers up to 900 combinations, fromIndex to fromIndex+899. With 2000
            // combinations the passes cover 0–899, then 900–1799, then 1800–1999: there toIndex is
            // 2699, which is not below 1999, so the loop ends. Exactly 900 combinations take one
            // pass, because 899 is not below 899.
            int toIndex = fromIndex + 899;
            GLDataItemHibernateDAOImpl.LOG.debug("From Index is " + fromIndex);
            GLDataItemHibernateDAOImpl.LOG.debug("To Index is " + toIndex);
            List<Long> tempParamObjectIds = null;
            List<Long> tempValueObjectIds = null;
            if (toIndex < (dimensionCombinations.size() - 1)) {
                tempParamObjectIds = this.getObjectIdsForParameters(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, toIndex + 1)));
                tempValueObjectIds = this.getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, toIndex + 1)));
                fromIndex = toIndex + 1;
            } else {
                tempParamObjectIds = this.getObjectIdsForParameters(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())));
                tempValueObjectIds = this.getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())));
                exitCondition = true;
            }

            paramObjectIds.addAll(tempParamObjectIds);
            valueObjectIds.addAll(tempValueObjectIds);
        }

        GLDataItemHibernateDAOImpl.LOG.info(" Count of Param ObjectIds is " + paramObjectIds.size());
        GLDataItemHibernateDAOImpl.LOG.info(" Count of Value ObjectIds is " + valueObjectIds.size());
        // Items and values are loaded by their ids. The value query fetch-joins data type and
        // dimensions so the map below can read them.
        final List<GLDataItem> gldis = this.getShortSessionParameterData(paramObjectIds);
        GLDataItemHibernateDAOImpl.LOG.info(" Param results  Size is " + gldis.size());
        final List<GLDataItemValue> gldivs = this.getShortSessiontDataForReports(valueObjectIds);
        GLDataItemHibernateDAOImpl.LOG.info("Value results  Size is " + gldivs.size());
        // Values are keyed by data type rather than financial set; assembleValuesIntoParams
        // narrows them to each budget's period span.
        final Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> glMap = this.generateGLDataItemValueMap(new ArrayList<GLDataItemValue>(gldivs));
        this.assembleValuesIntoParams(gldis, glMap, new ArrayList<FinancialSet>(fsSet));
        GLDataItemHibernateDAOImpl.LOG.info("param results  Size After Actual Merge is " + gldis.size());

        // Built after the merge, so items created for data sets are found too. An item sharing all
        // four keys with an earlier one replaces it in the map.
        final Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<FinancialSet, GLDataItem>>>> gldiMap = this.generateGLDataItemMap(gldis);

        GLDataItem gldi = null;

        // Now to return an array with the dimensions according to the order
        // that they were passed on the dimensionCombinations
        for (DimensionInterface[] dimCombo : dimensionCombinations) {
            final Entity e = (Entity) dimCombo[ENTITY_POSITION];
            final DepartmentCode dc = (DepartmentCode) dimCombo[DEPARTMENT_POSITION];
            final AccountCode ac = (AccountCode) dimCombo[ACCOUNT_POSITION];
            final FinancialSet fs = (FinancialSet) dimCombo[3];
            // Each level is checked for null before descending, since a missing entity,
            // department, account or set means no stored item.
            if ((gldiMap.get(e) != null) && (gldiMap.get(e).get(dc) != null) && (gldiMap.get(e).get(dc).get(ac) != null) && (gldiMap.get(e).get(dc).get(ac).get(fs) != null)) {
                gldi = gldiMap.get(e).get(dc).get(ac).get(fs); // get the existing value
            } else {
                gldi = null;
            }
            if (gldi == null) {
                // The placeholder exists in memory only; nothing is written until a save method is
                // called with it.
                gldi = GLDataItem.create(fs, e, dc, ac);
                retList.add(gldi); // create a new dummy entry
            } else {
                retList.add(gldi);
            }

        }

        return retList;
    }

    /**
     * dimMap holds one dimension value per key. aggregateHQL turns the entity, department, account
     * and data set entries into IN conditions over value rows, expanding groups to leaves. The
     * TIME entry must be present and must be an AbsoluteTimeSelection; it bounds the periods. The
     * sum is null when no row matches, which leaves the aggregate's value null. The map is
     * attached to the result as given.
     */
    @Override
    public GLDataAggregateValue getAggregatdData(final Map<DimensionsEnum, DimensionInterface> dimMap) {
        final GLDataAggregateValue result = (GLDataAggregateValue) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                final StringBuffer sb = new StringBuffer();
                GLDataItemHibernateDAOImpl.this.aggregateHQL(dimMap, sb, resultParamMap);
                final AbsoluteTimeSelection absTimeSelection = (AbsoluteTimeSelection) dimMap.get(DimensionsEnum.TIME);
                final Date[] dates = new Date[2];
                dates[0] = absTimeSelection.getStartDate();
                dates[1] = absTimeSelection.getEndDate();

                final Date startingDate = dates[0];
                final Date endingDate = dates[1];

                // Both period bounds are inclusive. The dates are bound after every list parameter
                // that aggregateHQL collected.
                sb.append(" and ( g.periodValue >= :startingDate and g.periodValue <= :endingDate ) ");
                final Query query = session.createQuery(sb.toString());

                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                query.setDate("startingDate", startingDate);
                query.setDate("endingDate", endingDate);

                final Object result = query.uniqueResult();

                final GLDataAggregateValue glAggValue = new GLDataAggregateValue();

                if (result == null) {
                    glAggValue.setValue(null);
                } else {
                    // The sum is read through its string form into a Double, so whatever numeric
                    // type Hibernate returns for SUM is converted the same way.
                    glAggValue.setValue((MoneyQuantity) MoneyQuantity.create(Double.valueOf(result.toString()), 2));
                }

                glAggValue.setMap(dimMap);

                return glAggValue;
            }
        });
        return result;
    }

    /**
     * Writes through the template under the "Perm" mapping names, unlike store. It neither records
     * new items in the tracking cache nor stamps audit fields. Data set items skip the parameter
     * row. Every value is logged before it is saved, and the log calls toString on its period
     * value, which must therefore be set.
     */
    @Override
    public void saveOrUpdateForShortSession(final List<GLDataItem> glDataItems) {
        for (GLDataItem gldi : glDataItems) {
            if (!gldi.getBudget().isDataSet()) {
                this.getHibernateTemplate().saveOrUpdate(GLDataItemHibernateDAOImpl.GL_DATA_ITEM_PERM_NAME, gldi);
            }
            if (gldi.getGlDataItemValues() != null) {
                for (GLDataItemValue glDataItemValue : gldi.getGlDataItemValues()) {
                    GLDataItemHibernateDAOImpl.LOG.info("Key is " + glDataItemValue.getKey());
                    if (glDataItemValue.getTotalValue() != null) {
                        GLDataItemHibernateDAOImpl.LOG.info("Amount is " + glDataItemValue.getTotalValue());
                    } else {
                        GLDataItemHibernateDAOImpl.LOG.info("Amount is null");
                    }
                    GLDataItemHibernateDAOImpl.LOG.info("Date is " + glDataItemValue.getPeriodValue().toString());

                    this.getHibernateTemplate().saveOrUpdate(GLDataItemHibernateDAOImpl.GL_DATA_ITEM_VAL_PERM_NAME, glDataItemValue);
                }
            }
        }
    }

    /**
     * Reads the items of one budget with inflation attached and keeps those whose inflation is
     * contained in infValues, compared by the set's equals and hashCode. A null budget becomes an
     * empty set list. The entity, department and account filters are passed as null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<GLDataItem> getData(final FinancialSet budget, final List<AbstractInflation> infValues) {
        // First Add to infset
        final Set<AbstractInflation> infSet = new HashSet<AbstractInflation>(HashSizeSeeds.initialSize(infValues.size()));
        infSet.addAll(infValues);

        final List<GLDataItem> retList = new LinkedList<GLDataItem>();
        final List<FinancialSet> budList = new LinkedList<FinancialSet>();
        if (budget != null) {
            budList.add(budget);
        }
        final List<GLDataItem> rawList = this.getData(budList, null, null, null);
        for (GLDataItem item : rawList) {
            if (infSet.contains(item.getInflation())) {
                retList.add(item);
            }
        }
        return retList;
    }

    /**
     * The session-id overloads ignore the id and fall through to the plain forms, one item at a
     * time for lists.
     */
    @Override
    public void delete(final GLDataItem obj, final String sessionId) {
        this.delete(obj);
    }

    @Override
    public void delete(final List<GLDataItem> tList, final String sessionId) {
        for (GLDataItem glDataItem : tList) {
            this.delete(glDataItem);
        }

    }

    @Override
    public void saveOrUpdate(final GLDataItem obj, final String sessionId) {
        this.saveOrUpdate(obj);
    }

    @Override
    public void saveOrUpdate(final List<GLDataItem> tList, final String sessionId) {
        for (GLDataItem glDataItem : tList) {
            this.saveOrUpdate(glDataItem);
        }

    }

    public void delete(final List<FinancialSet> financialSets, final Map<com.renmevel.domain.DimensionsEnum, List<DimensionInterface>> dimsMap, final String sessionId) {
        throw new UnsupportedOperationException();

    }

    @Override
    public List<GLDataItem> getDataForShortSession(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts) {
        // Empty spread and forecast method lists are passed as those filters. The underlying query
        // adds a condition for a list only when that list is filterable.
        final List<SpreadMethod> spreadMethods = new ArrayList<SpreadMethod>();
        final List<ForecastMethod> forecastMethods = new ArrayList<ForecastMethod>();
        return this.getShortSessionDataForReports(financialSets, entities, departments, accounts, spreadMethods, forecastMethods);
    }

    /**
     * Returns one item for every element of the cross product, iterated entity, then department,
     * then account, then financial set. With 2 entities, 3 departments, 4 accounts and 1 set the
     * list has 24 entries. Each is the stored item for those four keys or a new unsaved
     * placeholder.
     */
    @Override
    public List<GLDataItem> getAndCreateDataForShortSession(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts) {
        final List<GLDataItem> retList = new ArrayList<GLDataItem>();
        final List<GLDataItem> gls = this.getDataForShortSession(financialSets, entities, departments, accounts);

        // Get the Entity, Dep and AC as their keys to place into a map
        final Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<FinancialSet, GLDataItem>>>> glMap = this.generateGLDataItemMap(gls);

        GLDataItem gldi = null;

        // Now to return an item for every requested combination
        for (Entity e : entities) {
            for (DepartmentCode dc : departments) {
                for (AccountCode ac : accounts) {
                    for (FinancialSet fs : financialSets) {
                        if ((glMap.get(e) != null) && (glMap.get(e).get(dc) != null) && (glMap.get(e).get(dc).get(ac) != null) && (glMap.get(e).get(dc).get(ac).get(fs) != null)) {
                            gldi = glMap.get(e).get(dc).get(ac).get(fs); // get the existing value
                        } else {
                            gldi = null;
                        }
                        if (gldi == null) {
                            retList.add(GLDataItem.create(fs, e, dc, ac)); // create a new dummy entry
                        } else {
                            retList.add(gldi);
                        }
                    }
                }
            }
        }
        return retList;
    }

    /**
     * Department and account lists may mix groups and leaves. Both are reduced to leaves and cast
     * to leaf types, while entities are used as given. The read includes inflation.
     */
    @Override
    public List<GLDataItem> getGLData(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DimensionInterface> departments,
            final List<DimensionInterface> accounts) {

        final List<DimensionInterface> accountCodes = DimensionInterfaceUtil.extractAllLeaves(accounts);
        final List<DimensionInterface> departmentCodes = DimensionInterfaceUtil.extractAllLeaves(departments);
        return this.getData(financialSets, entities, (List<DepartmentCode>) (List<?>) departmentCodes, (List<AccountCode>) (List<?>) accountCodes);

    }

    /**
     * Reads one entity, department and account for the given budget without inflation; a null
     * budget means an empty set list. Returns the first item read, or null when nothing is read.
     * Parameter items come before any appended for data sets.
     */
    @Override
    public GLDataItem getBudgetedNonWageDataWithDocumentation(final Entity entity, final DepartmentCode departmentCode, final AccountCode accountCode, final Budget budget) {
        final List<Entity> es = new ArrayList<Entity>();
        es.add(entity);
        final List<DepartmentCode> dcs = new ArrayList<DepartmentCode>();
        dcs.add(departmentCode);
        final List<FinancialSet> bs = new ArrayList<FinancialSet>();
        if (budget != null) {
            bs.add(budget);
        }

        final List<AccountCode> acs = new ArrayList<AccountCode>();
        acs.add(accountCode);
        final List<GLDataItem> gldi = this.getDataFromParameters(bs, es, dcs, acs, false);
        if (isFilterable(gldi)) {
            gldi.get(0).getGlDataItemDocumenation();
            return gldi.get(0);
        }
        return null;
    }

    /**
     * A group account is expanded to its leaves so all its items are read. With fetchThreshold
     * set, threshold assembly may append SyntheticGroupGLDataItem entries for account groups. A
     * leaf request returns the first item. A group request returns the first synthetic group item,
     * so it returns null without thresholds or without a visible group threshold.
     */
    @Override
    public GLDataItem getDataItemWithDocumentation(final Entity entity, final DepartmentCode departmentCode, final DimensionInterface account,
            final Budget budget,
            final MeasureUnit timeIncrement, final boolean fetchThreshold) {

        final List<Entity> es = DimensionUtil.getList(entity);
        final List<DepartmentCode> dcs = DimensionUtil.getList(departmentCode);
        final List<FinancialSet> bs = DimensionUtil.getList(budget);

        final List<AccountCode> acs = new ArrayList<AccountCode>();

        if (account.isGroup()) {
            acs.addAll((Collection<? extends AccountCode>) (Collection) DimensionInterfaceUtil.extractAllLeaves(account));
        } else {
            acs.add((AccountCode) account);
        }
        final List<GLDataItem> gldi = this.getDataFromParameters(bs, es, dcs, acs, false);
        if (fetchThreshold) {
            this.assembleThresholdsIntoGLDataItems(gldi, bs, (List) es, (List) dcs, DimensionUtil.getDimensionInterfaceList(account));
        }

        if (isFilterable(gldi)) {
            if (!account.isGroup()) {
                gldi.get(0).getGlDataItemDocumenation();
                return gldi.get(0);
            }
            for (GLDataItem item : gldi) {
                if (item instanceof SyntheticGroupGLDataItem) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Counts distinct entity, department and account triples in gl_data_item_value for the data
     * types of the given sets. It returns 0 unless entities, sets, departments and accounts are
     * all filterable. The work runs in a new session closed in finally, and a HibernateException
     * is wrapped in AllianceServerSidePagingException.
     */
    @Override
    public int getHistoricalGLDataCount(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit measureUnit) {
        Session session = null;
        BigDecimal retValue = null;
        try {
            session = GLDataItemHibernateDAOImpl.this.getNewSession();

            final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
            final List<DimensionInterface> acctList = dimsMap.get(DimensionsEnum.ACCOUNT);
            // nothing to count without these filters
            if (!isFilterable(entitiesList) || !isFilterable(financialSets)) {
                return 0;
            }

            if (!isFilterable(departmentsList) || !isFilterable(acctList)) {

                return 0;
            }
            final List<DataType> dataTypes = new ArrayList<DataType>();

            // Data types come from the sets, so two sets of the same type contribute the same
            // filter value.
            for (FinancialSet financialSet : financialSets) {
                dataTypes.add(financialSet.getType());
            }

            final Map<String, List> resultParamMap = new HashMap<String, List>();
            String statCodeLeafResultHql = "";
            String deptLeafResultHql = "";
            String entLeafResultHql = "";
            String dataTypeResultHql = "";

            final String entityStatement = " t.entity_id IN  (:entities) ";
            // Each call adds its named list parameters to resultParamMap and returns the clause
            // text. The loop below binds every collected list.
            entLeafResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

            final String deptLeafStatement = " t.department_id IN  (:deptIds) ";
            deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);

            final String statStatement = " t.account_id IN  (:accntIds) ";
            statCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(acctList, statStatement, resultParamMap);

            final String dataTypeStatement = " t.data_type_id IN  (:dataTypeIds) ";
            dataTypeResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement, resultParamMap);

            final StringBuffer sb = new StringBuffer();
            sb.append(" select count(*) from ");
            sb.append(" ( ");
            sb.append(" select t.entity_id, t.department_id,t.account_id from ");
            sb.append(" gl_data_item_value t ");
            sb.append(" where " + entLeafResultHql);
            sb.append(" and " + deptLeafResultHql);
            sb.append(" and " + statCodeLeafResultHql);
            sb.append(" and " + dataTypeResultHql);
            // UNION, unlike UNION ALL, removes duplicate rows, so the outer count is the number of
            // distinct entity, department, account triples.
            sb.append(" UNION ");
            sb.append(" select t.entity_id, t.department_id,t.account_id from ");
            sb.append(" gl_data_item_value t ");
            sb.append(" where " + entLeafResultHql);
            sb.append(" and " + deptLeafResultHql);
            sb.append(" and " + statCodeLeafResultHql);
            sb.append(" and " + dataTypeResultHql);
            sb.append(" ) ");

            final SQLQuery query = session.createSQLQuery(sb.toString());

            if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                for (final String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }
            retValue = (BigDecimal) query.uniqueResult();

        } catch (HibernateException e) {
            throw new AllianceServerSidePagingException(
                    "Could not get dimension coordinate count from gl_data_item_value table", e);
        } finally {
            if (session != null) {
                session.close();
            }
        }

        return retValue.intValue();
    }

    /**
     * A null direction defaults to ascending and is turned into its string form for the query. The
     * read includes inflation and pages parameter items by startIndex and batchSize.
     */
    @Override
    public List<GLDataItem> getPagedGLHistoricalData(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final long startIndex, final long batchSize, final MeasureUnit timeIncrement,
            final FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {
        if (ascDescFlag == null) {
            ascDescFlag = FactDataDAO.OrderBy.ASC;
        }

        return this.getPagedDataFromParameters(financialSets, (List<Entity>) (List<?>) this.getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY),
                (List<DepartmentCode>) (List<?>) this.getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT),
                (List<AccountCode>) (List<?>) this.getDimensionListFromMap(dimsMap, DimensionsEnum.ACCOUNT), true, startIndex, batchSize, orderDescriptor,
                FactDataDAO.OrderBy.getOrderBy(ascDescFlag));
    }

    /**
     * Counts parameter rows whose forecast method row has forecast_method equal to the given
     * forecast's id. A null forecast throws IllegalArgumentException. It returns 0 without
     * querying when no set is filterable, or when none of entities, departments and accounts is.
     * Each filterable list adds its own IN condition.
     */
    @Override
    public int getGLDataItemCountByFM(final List<FinancialSet> financialSets, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            final Forecast forecastMethod) {
        BigDecimal retValue = new BigDecimal(0);

        final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        final List<DimensionInterface> acctList = dimsMap.get(DimensionsEnum.ACCOUNT);

        if (forecastMethod == null) {
            throw new IllegalArgumentException("A Forecast Method is required!");
        }

        if (!isFilterable(financialSets)) {
            return retValue.intValue();
        }
        if (!isFilterable(entitiesList) && !isFilterable(departmentsList) && !isFilterable(acctList)) {
            return retValue.intValue();
        }

        String inStatement = null;
        String resultHql = null;
        Session shortSession = null;
        final StringBuffer sb = new StringBuffer();
        final Map<String, List> resultParamMap = new HashMap<String, List>();
        try {

            // A separate session is opened for the count and closed in finally. A
            // HibernateException is handed to AllianceExceptionHelper.
            shortSession = GLDataItemHibernateDAOImpl.this.getNewSession();
            sb.append(" select ");
            sb.append("     count(*) ");
            sb.append(" from ");
            sb.append("     gl_param_item gl, ");
            sb.append("     forecast_method_parameters fm ");
            sb.append(" where  gl.forecast_method_id = fm.objectid ");
            if (isFilterable(entitiesList)) {
                sb.append(" and  ");
                inStatement = " gl.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departmentsList)) {
                sb.append(" and  ");
                inStatement = " gl.department_id IN  (:depts) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(acctList)) {
                sb.append(" and  ");
                inStatement = " gl.account_id IN  (:accts) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(acctList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(financialSets)) {
                sb.append(" and  ");
                inStatement = " gl.data_set_id IN  (:finsets) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            sb.append(" and fm.forecast_method = :fmid ");
            this.logger.info(sb.toString());
            final SQLQuery sqlQuery = shortSession.createSQLQuery(sb.toString());
            sqlQuery.setParameter("fmid", forecastMethod.getId());

            if (!resultParamMap.isEmpty()) {
                for (final String param : resultParamMap.keySet()) {
                    sqlQuery.setParameterList(param, resultParamMap.get(param));
                }
            }

            retValue = (BigDecimal) sqlQuery.uniqueResult();
        } catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(e);
        } finally {
            if (shortSession != null) {
                shortSession.close();
            }
        }

        return retValue.intValue();
    }

    /**
     * Full read with inflation attached; getDataForReports below is the same read without
     * inflation.
     */
    @Override
    public List<GLDataItem> getData(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts) {
        return this.getDataFromParameters(financialSets, entities, departments, accounts, true);
    }

    @Override
    public List<GLDataItem> getDataForReports(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts) {

        return this.getDataFromParameters(financialSets, entities, departments, accounts, false);
    }

    /**
     * Accounts with category code "E" are looked up first and used as the account filter for the
     * one financial set.
     */
    @Override
    public List<GLDataItem> getGlDataExepenseForShortSession(final List<Entity> entities, final List<DepartmentCode> departments,
            final FinancialSet financialSet, final boolean isForecast) {
        // get the expense accounts
        final List<String> accountCategory = new ArrayList<String>();
        accountCategory.add("E");
        final List<AccountCode> accounts = this.accountCodeDAO.getAccountsByCategory(accountCategory);
        return this.getDataForShortSession(Collections.singletonList(financialSet), entities, departments, accounts);
    }

    /**
     * Same as the method above, with accounts whose category code is "D" or "R".
     */
    @Override
    public List<GLDataItem> getGlDataRevenueForShortSession(final List<Entity> entities, final List<DepartmentCode> departments, final FinancialSet financialSet,
            final boolean isForecast) {
        // get the revenue leaf accounts
        final List<String> accountCategory = new ArrayList<String>();
        accountCategory.add("D");
        accountCategory.add("R");
        final List<AccountCode> accounts = this.accountCodeDAO.getAccountsByCategory(accountCategory);
        return this.getDataForShortSession(Collections.singletonList(financialSet), entities, departments, accounts);
    }

    /**
     * Flattens the combinations into distinct entities, departments and accounts. It then reads
     * every value of the set's data type within the set's period, with paging turned off by -1
     * indices, and keeps one value per combination in combination order. The three dimensions are
     * filtered independently, so values of other cross combinations are read and then dropped by
     * the ordering step.
     */
    @Override
    public List<GLDataItemValue> getDataByDataType(final FinancialSet finSet, final List<DimensionInterface[]> dimensionCombinations, final MeasureUnit timeIncrement, final String sessionid) {

        final Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();

        final Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        final Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        final Set<DimensionInterface> acctSet = new HashSet<DimensionInterface>();
        final List<DataType> dataTypeList = new ArrayList<DataType>();
        dataTypeList.add(finSet.getType());
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            final DimensionInterface entity = dimensionCombination[ENTITY_POSITION];
            entitySet.add(entity);
            final DimensionInterface department = dimensionCombination[DEPARTMENT_POSITION];
            deptSet.add(department);
            final DimensionInterface accout = dimensionCombination[ACCOUNT_POSITION];
            acctSet.add(accout);

        }
        dimsMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entitySet));
        dimsMap.put(DimensionsEnum.DEPARTMENT, new ArrayList<DimensionInterface>(deptSet));
        dimsMap.put(DimensionsEnum.ACCOUNT, new ArrayList<DimensionInterface>(acctSet));

        // The time window is the whole period span of the financial set at the given increment.
        final AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement, finSet.getStartPeriodValue(), finSet.getEndPeriodValue());

        final List<GLDataItemValue> gldivs = this.getData(dataTypeList, ats, dimsMap, -1, -1, null, null, null, sessionid);

        List<GLDataItemValue> retList = new LinkedList<GLDataItemValue>();
        // lets make sure that it is ordered like the dim combos
        retList = this.orderGLDataItemsValueAccordingToDimCombos(dimensionCombinations, gldivs, retList);

        return retList;
    }

    /**
     * Counts distinct entity, department and account triples. If any set is a data set, the count
     * comes from gl_data_item_value filtered by the data types of all sets; otherwise it comes
     * from gl_param_item filtered by data set id. A missing entity, department, account or set
     * list returns 0. A new session is used and closed in finally.
     */
    @Override
    public int getDimensionCoordinateCount(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit timeIncrement, final String sessionId) {
        Session session = null;
        BigDecimal retValue = null;
        try {
            session = GLDataItemHibernateDAOImpl.this.getNewSession();

            final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
            final List<DimensionInterface> acctList = dimsMap.get(DimensionsEnum.ACCOUNT);
            // nothing to count without these filters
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
            final List<DataType> dataTypes = new ArrayList<DataType>();

            // One data set among the sets is enough to switch the whole count to value rows.
            for (FinancialSet finSet : financialSets) {
                if (finSet.isDataSet()) {
                    actuals = true;
                    break;
                }
            }
            if (actuals) {
                for (FinancialSet finSet : financialSets) {
                    dataTypes.add(finSet.getType());
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append(" select ");
            sb.append(" count(*) ");
            sb.append(" from ");
            sb.append("(select distinct g1.entity_id, g1.department_id, g1.account_id from");
            if (actuals) {
                sb.append(" gl_data_item_value g1 ");
            } else {
                sb.append(" gl_param_item g1");
            }
            sb.append(" where ");

            String inStatement;
            String resultHql;
            final Map<String, List> resultParamMap = new HashMap<String, List>();

            // The return above guarantees entities are filterable, so this clause opens the where
            // without a leading "and".
            if (isFilterable(entitiesList)) {

                inStatement = " g1.entity_id in  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
                sb.append(resultHql);

            }

            if (isFilterable(acctList)) {
                sb.append(" and  ");
                inStatement = " g1.account_id in  (:accts) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(acctList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departmentsList)) {
                sb.append(" and  ");
                inStatement = " g1.department_id in  (:depts) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (actuals) {
                sb.append(" and  ");
                inStatement = " g1.data_type_id in  (:dataTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                sb.append(resultHql);
            } else {
                sb.append(" and  ");
                inStatement = " g1.data_set_id in  (:finsets) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            sb.append(")");

            final SQLQuery sqlQuery = session.createSQLQuery(sb.toString());

            if (!resultParamMap.isEmpty()) {
                for (final String param : resultParamMap.keySet()) {
                    sqlQuery.setParameterList(param, resultParamMap.get(param));
                }
            }

            retValue = (BigDecimal) sqlQuery.uniqueResult();

        } catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count from satistic_session_view table", e));
        } finally {
            if (session != null) {
                session.close();
            }
        }

        return retValue.intValue();
    }

    /**
     * Counts value rows, not distinct triples, for the given session id whose period lies within
     * the selection's inclusive bounds. Each filterable list adds an IN condition. A list that is
     * not filterable adds none and leaves that dimension open.
     */
    @Override
    public int getDimensionCoordinateCount(final List<DataType> dataTypes, final AbsoluteTimeSelection timeSelection, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            final String sessionId) {

        final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        final List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);

        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();

        final BigDecimal retValue = (BigDecimal) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                sb.append(" select ");
                sb.append("     count(*) ");
                sb.append(" from ");
                sb.append("     gl_data_item_value g");
                sb.append(" where ");
                sb.append("     session_id = :sessionId ");
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                String inStatement = null;
                String resultHql = null;

                if (GLDataItemHibernateDAOImpl.this.isFilterable(entitiesList)) {
                    sb.append(" and  ");
                    inStatement = " entity_id IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(accountsList)) {
                    sb.append(" and  ");
                    inStatement = " account_id IN  (:accounts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(departmentsList)) {
                    sb.append(" and  ");
                    inStatement = " department_id IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(dataTypes)) {
                    sb.append(" and  ");
                    inStatement = " data_type_id IN  (:dataTypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                sb.append(" and period_value >= :startingDate and  period_value <= :endingDate ");
                final SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
                if (!resultParamMap.isEmpty()) {
                    for (final String param : resultParamMap.keySet()) {
                        sqlQuery.setParameterList(param, resultParamMap.get(param));
                    }
                }
                sqlQuery.setDate("startingDate", startDate);
                sqlQuery.setDate("endingDate", endDate);
                sqlQuery.setParameter("sessionId", sessionId);
                return (BigDecimal) sqlQuery.uniqueResult();
            }
        });
        return retValue.intValue();
    }

    @Override
    public void initialize(final List<FinancialSet> financialSets,
            final Map<com.renmevel.domain.DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit timeIncrement,
            final String sessionId) {
    }

    /**
     * Reads over the distinct entities, departments and accounts of the combinations, with
     * inflation, then keeps only items matching a combination. With combinations (E1,D1,A1) and
     * (E1,D2,A2) the read covers four triples, and filterExtraDataItems drops (E1,D1,A2) and
     * (E1,D2,A1). Empty combinations, entities, departments or accounts give an empty list.
     */
    @Override
    public List<GLDataItem> getDataByDataSet(final List<FinancialSet> finSetList,
            final List<DimensionInterface[]> dimensionCombinations,
            final MeasureUnit timeIncrement, final String sessionId) {
        final List<GLDataItem> retDataItemList = new ArrayList<GLDataItem>();
        if (!isFilterable(dimensionCombinations)) {
            return retDataItemList;
        }
        final Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        final Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        final Set<DimensionInterface> acctSet = new HashSet<DimensionInterface>();

        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            final DimensionInterface entity = dimensionCombination[ENTITY_POSITION];
            entitySet.add(entity);
            final DimensionInterface department = dimensionCombination[DEPARTMENT_POSITION];
            deptSet.add(department);
            final DimensionInterface accCode = dimensionCombination[ACCOUNT_POSITION];
            acctSet.add(accCode);
        }

        final List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
        final List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
        final List<DimensionInterface> acctList = new ArrayList<DimensionInterface>(acctSet);

        if (!isFilterable(entityList)) {
            return retDataItemList;
        }
        if (isFilterable(deptList) && isFilterable(acctList)) {

            final List<GLDataItem> largeListOfDataItems = this.getData(finSetList, (List<Entity>) (List<?>) entityList, (List<DepartmentCode>) (List<?>) deptList,
                    (List<AccountCode>) (List<?>) acctList);
            return this.filterExtraDataItems(largeListOfDataItems, dimensionCombinations);
        }
        return retDataItemList;

    }

    /**
     * Output follows combination order, and within one combination the read order. Financial sets
     * are not compared, so one item per matching set is kept. A combination listed twice adds its
     * items twice. Each combination scans the whole list.
     */
    private List<GLDataItem> filterExtraDataItems(final List<GLDataItem> largeListOfDataItems, final List<DimensionInterface[]> dimensionCombinations) {
        final List<GLDataItem> retAcutalList = new ArrayList<GLDataItem>();

        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            final DimensionInterface entity = dimensionCombination[ENTITY_POSITION];
            final DimensionInterface department = dimensionCombination[DEPARTMENT_POSITION];
            final DimensionInterface acctCode = dimensionCombination[ACCOUNT_POSITION];
            for (GLDataItem aDataItem : largeListOfDataItems) {
                if (aDataItem.getEntity().equals(entity) && aDataItem.getDepartmentCode().equals(department)
                        && aDataItem.getAccountCode().equals(acctCode)) {
                    retAcutalList.add(aDataItem);
                }
            }
        }

        return retAcutalList;
    }

    @Override
    public void delete(final List<FinancialSet> financialSets, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            final String sessionId, final boolean shouldDeleteFromTemp) {
        throw new UnsupportedOperationException();

    }

    @Override
    public List<GLDataItem> getGLData(final List<Entity> entities, final List<DepartmentCode> departments,
            final List<AccountCode> accounts, final List<BudgetType> budgetTypes, final AbsoluteTimeSelection absTimeSelection) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads value rows through the id-based mapping, turning dimension objects into ids with
     * convertToObjIdList. Rows are ordered by entity, department, account, data type and period,
     * and the LinkedHashSet drops repeated rows while keeping that order. When isNullable holds,
     * the shared immutable Collections.EMPTY_LIST is returned, which callers must not modify.
     */
    @Override
    public List<GLDataItemValue> getDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
            final List<DepartmentCode> departments, final List<AccountCode> accounts, final AbsoluteTimeSelection timeSelection) {
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();
        if (isNullable(dataTypes, entities, departments, accounts)) {
            return Collections.EMPTY_LIST;
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                final StringBuffer sb = new StringBuffer();
                sb.append(" from GLDataItemValuePermDimId gliv ");

                sb.append(" where 1=1 ");
                String inStatement = null;
                String resultHql = null;

                if (GLDataItemHibernateDAOImpl.this.isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " gliv.entityId IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(accounts)) {
                    sb.append(" and  ");
                    inStatement = " gliv.accountCodeId IN  (:accounts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(accounts), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " gliv.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                if (GLDataItemHibernateDAOImpl.this.isFilterable(dataTypes)) {
                    sb.append(" and  ");
                    inStatement = " gliv.dataTypeId IN  (:dataTypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(dataTypes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                // Both period bounds are inclusive.
                sb.append(" and   gliv.periodValue >= :startingDate and gliv.periodValue <= :endingDate ");
                sb.append(" order by gliv.entityId, gliv.departmentCodeId, gliv.accountCodeId, " +
                        "gliv.dataTypeId, gliv.periodValue ");
                final Query query = session.createQuery(sb.toString());
                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
                final List<GLDataItemValue> glivs = query.list();
                return new ArrayList<GLDataItemValue>(new LinkedHashSet<GLDataItemValue>(glivs));
            }
        });
    }

    /**
     * Paged form of the read above. Paging applies only when startIndex and batchSize are both at
     * least 0, so -1 reads everything. The row limit comes from the inherited getValueBatchSize
     * with no time increment. Without an orderDescriptor the query has no order by clause.
     */
    public List<GLDataItemValue> getPagedDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
            final List<DepartmentCode> departments, final List<AccountCode> accounts, final AbsoluteTimeSelection timeSelection,
            final long startIndex, final long batchSize,
            final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag) {
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();
        if (isNullable(dataTypes, entities, departments, accounts)) {
            return Collections.EMPTY_LIST;
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                final StringBuffer sb = new StringBuffer();
                sb.append(" from GLDataItemValuePermDimId gliv ");
                sb.append(" where 1=1 ");
                String inStatement = null;
                String resultHql = null;

                if (GLDataItemHibernateDAOImpl.this.isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " gliv.entityId IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(accounts)) {
                    sb.append(" and  ");
                    inStatement = " gliv.accountCodeId IN  (:accounts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(accounts), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " gliv.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                if (GLDataItemHibernateDAOImpl.this.isFilterable(dataTypes)) {
                    sb.append(" and  ");
                    inStatement = " gliv.dataTypeId IN  (:dataTypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(dataTypes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                sb.append(" and gliv.periodValue >= :startingDate and gliv.periodValue <= :endingDate ");
                if (orderDescriptor != null) {
                    sb.append(" order by gliv.");
                    sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
                    sb.append(" ,gliv.periodValue ");
                    // toSortDirection admits only asc or desc. The word follows gliv.periodValue,
                    // so it applies to that key.
                    sb.append(toSortDirection(ascDescFlag));
                }
                final Query query = session.createQuery(sb.toString());
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);

                if ((startIndex > -1) && (batchSize > -1)) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) GLDataItemHibernateDAOImpl.this.getValueBatchSize(batchSize, null));
                }

                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                final List<GLDataItemValue> glivs = query.list();
                return new ArrayList<GLDataItemValue>(new LinkedHashSet<GLDataItemValue>(glivs));
            }
        });
    }

    // only "asc" or "desc" may go into an order by clause
    private static String toSortDirection(final String ascDescFlag) {
        // For example " DESC " and "desc" give desc, while null, "asc" or "descending" give asc.
        if ((ascDescFlag != null) && "desc".equalsIgnoreCase(ascDescFlag.trim())) {
            return "desc";
        }
        return "asc";
    }

    /**
     * The panel's time selection is resolved against the book's into a start and end date. The
     * read continues with an absolute selection at the panel's increment.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<GLDataItem> getGLData(final List<Entity> entities, final List<DepartmentCode> departments,
            final List<AccountCode> accounts, final List<BudgetType> budgetTypes, final TimeSelection bookTimeSelection, final TimeSelection panelTimeSelection) {
        final Date[] dates = panelTimeSelection.getDateRange(bookTimeSelection);
        final AbsoluteTimeSelection resolvedTime = new AbsoluteTimeSelection(panelTimeSelection.getIncrement(), dates[0], dates[1]);
        return this.getGLData(entities, departments, accounts, budgetTypes, resolvedTime);

    }

    @Override
    public List<GLDataItem> getData(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final long startIndex, final long batchSize,
            final MeasureUnit timeIncrement, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag,
            final String sessionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit timeIncrement, final long startIndex,
            final long batchSize, final FactDataDAO.SortOrder orderDescriptor,
            final String ascDescFlag, final String sessionId, final boolean onlyExtractGroup) {
        final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        final List<DimensionInterface> accountList = dimsMap.get(DimensionsEnum.ACCOUNT);
        // Coordinates come from parameter rows and are produced only when entities, departments
        // and accounts are all filterable; otherwise the list is empty.
        if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(accountList)) {

            return this.getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, accountList, timeIncrement, startIndex, batchSize);
        }
        return new ArrayList<DimensionInterface[]>();
    }

    /**
     * Reads the entity, department and account ids of parameter rows, ordered by those ids and
     * paged when startIndex and batchSize are both at least 0, then turns each id triple into
     * dimension objects. Rows are not made distinct, so a triple stored under two data sets yields
     * two coordinates. Entities must be filterable because their clause opens the where.
     */
    private List<DimensionInterface[]> getDimensionCoordsFromParams(final List<FinancialSet> dataSets,
            final List<DimensionInterface> entities,
            final List<DimensionInterface> departments,
            final List<DimensionInterface> glAccounts,
            final MeasureUnit timeIncrement, final long startIndex, final long batchSize) {
        final Session shortSession = this.getNewSession();
        final List<Object[]> objectIdList;
        try {
            final StringBuffer sb = new StringBuffer();
            final Map<String, List> resultParamMap = new HashMap<String, List>();

            sb.append("select g.entityId, g.departmentCodeId, g.accountCodeId from GLDataItemPermDimId g ");

            sb.append(" where ");
            String inStatement = null;
            String resultHql = null;

            if (isFilterable(entities)) {
                inStatement = " g.entityId IN  (:entitys) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(glAccounts)) {
                sb.append(" and  ");
                inStatement = " g.accountCodeId IN  (:glAccounts) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) glAccounts), inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" and  ");
                inStatement = " g.departmentCodeId IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(dataSets)) {
                sb.append(" and  ");
                inStatement = " g.budgetId IN  (:dataSets) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataSets), inStatement, resultParamMap);
                sb.append(resultHql);
            }
            sb.append("order by g.entityId, g.departmentCodeId, g.accountCodeId ");
            final Query query = shortSession.createQuery(sb.toString());
            // -1 for either index reads every matching row.
            if ((startIndex > -1) && (batchSize > -1)) {
                query.setFirstResult((int) startIndex);
                query.setMaxResults((int) batchSize);
            }
            if (!resultParamMap.isEmpty()) {
                for (final String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }

            objectIdList = query.list();
        } finally {
            // The new session is closed in finally, after the id rows are read and before they are
            // resolved to objects.
            shortSession.close();
        }

        final List<Object[]> objectList = new ArrayList<Object[]>();

        for (Object[] objIdArr : objectIdList) {
            final Object[] objArr = new Object[3];

            // Entities are resolved through LongSessionUtil by id and type, departments and
            // accounts through GlobalDimensionManager by id and class.
            objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long) objIdArr[0], DimensionsEnum.ENTITY);
            objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[1], DepartmentCode.class);
            objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[2], AccountCode.class);

            objectList.add(objArr);
        }

        final List<DimensionInterface[]> dimCoordList = this.convertToCoords(objectList);

        // Items created in this thread but not yet written that match the data set and dimension
        // filters are appended after the database rows of the first page only, so new lines show
        // up as coordinates.
        final List<GLDataItem> trackingCacheList = new ArrayList<GLDataItem>();
        if (startIndex <= 0) {
            for (GLDataItem cached : (List<GLDataItem>) trackingCaches.get().get(GLDataItem.class).getAllCreated()) {
                if ((!isFilterable(dataSets) || dataSets.contains(cached.getBudget())) && entities.contains(cached.getEntity())
                        && departments.contains(cached.getDepartment()) && glAccounts.contains(cached.getAccountCode())) {
                    trackingCacheList.add(cached);
                }
            }
        }
        return this.mergeTrackingCacheList(dimCoordList, trackingCacheList);
    }

    /**
     * Appends to the list it is given and returns that same list. Coordinates from cached items
     * are not checked against those already read from the database.
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(final List<DimensionInterface[]> dimCoordList, final List<GLDataItem> trackingCacheList) {
        for (GLDataItem glDataItem : trackingCacheList) {
            final DimensionInterface[] dimCoords = new DimensionInterface[3];
            dimCoords[0] = glDataItem.getEntity();
            dimCoords[1] = glDataItem.getDepartment();
            dimCoords[2] = glDataItem.getAccountCode();
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;
    }

    /**
     * Each row becomes an array of its own length. Every element must be a DimensionInterface or
     * the cast fails.
     */
    private List<DimensionInterface[]> convertToCoords(final List<Object[]> objectList) {
        final List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
        for (Object[] objects : objectList) {
            final DimensionInterface[] di = new DimensionInterface[objects.length];
            for (int i = 0; i < objects.length; i++) {
                final Object object = objects[i];
                di[i] = (DimensionInterface) object;
            }
            dimCoordList.add(di);
        }
        return dimCoordList;
    }

    /**
     * Paged value read. Unlike the report reads, the dimension lists go to splitBigInStatement as
     * given rather than as ids. The order by names only the sort field from orderDescriptor, and
     * the row limit comes from getValueBatchSize with the time increment. -1 for either index
     * turns paging off, and an isNullable input returns the immutable empty list.
     */
    @Override
    public List<GLDataItemValue> getData(final List<DataType> dataTypes, final AbsoluteTimeSelection timeSelection, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            final long startIndex, final long batchSize, final MeasureUnit timeIncrement,
            final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final String sessionId) {
        final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        final List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);

        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();
        if (isNullable(dataTypes, entitiesList, departmentsList, accountsList)) {
            return Collections.EMPTY_LIST;
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                final StringBuffer sb = new StringBuffer();
                sb.append(" from GLDataItemValuePermDimId gliv ");

                sb.append(" where 1=1 ");
                String inStatement = null;
                String resultHql = null;

                if (GLDataItemHibernateDAOImpl.this.isFilterable(entitiesList)) {
                    sb.append(" and  ");
                    inStatement = " gliv.entityId IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(accountsList)) {
                    sb.append(" and  ");
                    inStatement = " gliv.accountCodeId IN  (:accounts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(departmentsList)) {
                    sb.append(" and  ");
                    inStatement = " gliv.departmentCodeId IN (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                if (GLDataItemHibernateDAOImpl.this.isFilterable(dataTypes)) {
                    sb.append(" and  ");
                    inStatement = " gliv.dataTypeId IN  (:dataTypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                sb.append(" and   gliv.periodValue >= :startingDate and gliv.periodValue <= :endingDate ");
                if (orderDescriptor != null) {
                    sb.append(" order by gliv.");
                    sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
                }
                final Query query = session.createQuery(sb.toString());

                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);

                if ((startIndex > -1) && (batchSize > -1)) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) GLDataItemHibernateDAOImpl.this.getValueBatchSize(batchSize, timeIncrement));
                }

                final List<GLDataItemValue> glivs = query.list();
                return new ArrayList<GLDataItemValue>(new LinkedHashSet<GLDataItemValue>(glivs));
            }
        });
    }

    /**
     * Turns a page of value rows into entity, department, account coordinates, one per value kept.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(final List<DataType> dataTypes, final AbsoluteTimeSelection timeSelection,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            final long startIndex, final long batchSize, final MeasureUnit timeIncrement,
            final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final String sessionId) {

        final List<GLDataItemValue> vals = this.getData(dataTypes, timeSelection, dimsMap, startIndex, batchSize, timeIncrement, orderDescriptor, ascDescFlag, sessionId);
        // The HashSet removes values equal under GLDataItemValue equality and loses the query
        // order. The coordinate itself is not deduplicated, so a triple with values for several
        // periods can appear several times.
        final Set<GLDataItemValue> setofVals = new HashSet<GLDataItemValue>(vals);
        vals.clear();
        vals.addAll(setofVals);

        final List<DimensionInterface[]> retList = new LinkedList<DimensionInterface[]>();

        for (GLDataItemValue glDataItemValue : vals) {
            final DimensionInterface[] acoord = this.extractCoordinateFromDataItemValue(glDataItemValue);

            retList.add(acoord);
        }
        return retList;

    }

    /**
     * Expands the reference department and main dimensions to unsecured leaves. It then walks the
     * matching historical items page by page and folds each into one AggregateGroupDataItem. Pages
     * can be evicted as they go, depending on currentDims.
     */
    @Override
    public GroupDataItem getGroupDataItem(final FinancialSet bud, final Entity ent, final DimensionInterface referenceDept, final List<DimensionInterface> referenceMainDim,
            final List<DimensionInterface> currentDims) {
        final List<FinancialSet> budgets = getList(bud);
        final List<Entity> entities = getList(ent);
        final List<DimensionInterface> departments = DimensionInterfaceUtil.extractAllUnsecuredLeaves(referenceDept);
        final List<DimensionInterface> accounts = DimensionInterfaceUtil.extractAllUnsecuredLeaves(referenceMainDim);
        // Page size for the loop below. With a total of 1200 the pages start at 0, 500 and 1000,
        // and the loop stops when start reaches 1500, no longer below 1200.
        final int maxSize = 500;
        final Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
        dimsMap.put(DimensionsEnum.ACCOUNT, accounts);
        dimsMap.put(DimensionsEnum.ENTITY, DimensionInterfaceUtil.convert(entities, DimensionInterface.class));
        dimsMap.put(DimensionsEnum.DEPARTMENT, departments);

        List<GLDataItem> list = null;
        // The aggregate is keyed by the first reference main dimension, so referenceMainDim must
        // hold at least one element.
        final AggregateGroupDataItem result = new AggregateGroupDataItem(ent, referenceDept, bud, referenceMainDim.get(0));
        int start = 0;

        // The count is of distinct coordinates. The do-while still reads one page even when it is
        // 0.
        final int total = getDimensionCoordinateCount(budgets, dimsMap, MeasureUnit.MONTH, null);

        LOG.info("Total GL DataItem:" + total);

        do {
            list = this.getPagedGLHistoricalData(budgets, dimsMap, start, maxSize, MeasureUnit.MONTH, null, null);
            if ((list != null) && (!list.isEmpty())) {
                for (GLDataItem item : list) {
                    result.aggregateDataItem(item);
                }

                // A non-empty currentDims evicts the page's leaves relative to those dimensions.
                // An empty list evicts the whole page, clearing the tracking caches first. Null
                // evicts nothing.
                if (currentDims != null) {
                    if (!currentDims.isEmpty()) {

                        this.evictGroupDataItemLeaves((List) list, currentDims);
                        LOG.info("After Evict List for Group");
                    } else {
                        this.evict(list);
                    }
                }
            }
            start = start + maxSize;
        } while ((start < total) && (!list.isEmpty()));

        list = null;
        return result;
    }

    public GroupDataItem getSimpleGroupDataItem(final FinancialSet bud, final Entity ent, final DimensionInterface referenceDept,
            final DimensionInterface referenceMainDim,
            final List<DimensionInterface> currentDims) {
        // not support
        throw new UnsupportedOperationException();
    }

    /**
     * Only a leaf account is handled: a null reference returns null and a group throws
     * UnsupportedOperationException. The department is cast to DepartmentCode, so it must be a
     * leaf as well.
     */
    @Override
    public LightWeightDataItem getLightWeightRefernce(final FinancialSet bud, final Entity ent,
            final DimensionInterface referenceDept,
            final DimensionInterface referenceMainDim, final List<DimensionInterface> currentDims) {
        if (referenceMainDim == null) {
            return null;
        }

        if (referenceMainDim.isGroup()) {
            throw new UnsupportedOperationException("Not support AccountGroup case.");
        }

        return (lookupHistoricalDataByDataSet(bud, ent, (DepartmentCode) referenceDept, (AccountCode) referenceMainDim));
    }

    /**
     * Wraps the account in a one-element reference list and passes null current dimensions, so the
     * pages read are not evicted.
     */
    @Override
    public GroupDataItem getGroupDataItem(final FinancialSet bud, final Entity ent, final DimensionInterface dept,
            final DimensionInterface account) {
        final List<DimensionInterface> refDims = new ArrayList<DimensionInterface>();
        refDims.add(account);
        return getGroupDataItem(bud, ent, dept, refDims, null);
    }

    /**
     * Supplies the inherited forecast code with the rate type for a statistic-volume forecast on
     * GL items: money per statistic.
     */
    @Override
    protected RateType getRateTypeForStatisticVolumeForecastMethod() {
        return RateType.MONEY_PER_STATISTIC;
    }

    /**
     * Groups values into entity, department, account and data type levels, creating each level on
     * first use. Values are appended in input order, so input sorted by period gives per-type
     * lists sorted by period. Two values for (E1,D1,A1) of types T1 and T2 end up in two
     * one-element lists under the same account map.
     */
    protected Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> generateGLDataItemValueMap(final List<GLDataItemValue> gldivs) {

        final Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> glMap = new HashMap<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>>();

        for (GLDataItemValue gliv : gldivs) {

            final Entity entity = gliv.getEntity();
            final DepartmentCode dep = gliv.getDepartmentCode();
            final AccountCode ac = gliv.getAccountCode();
            final DataType dt = gliv.getDataType();

            if (glMap.get(entity) == null) {
                final Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>> depMap = new HashMap<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>();
                glMap.put(entity, depMap);
            }
            if (glMap.get(entity).get(dep) == null) {
                final Map<AccountCode, Map<DataType, List<GLDataItemValue>>> acMap = new HashMap<AccountCode, Map<DataType, List<GLDataItemValue>>>();
                glMap.get(entity).put(dep, acMap);
            }
            if (glMap.get(entity).get(dep).get(ac) == null) {
                final Map<DataType, List<GLDataItemValue>> dtMap = new HashMap<DataType, List<GLDataItemValue>>();
                glMap.get(entity).get(dep).put(ac, dtMap);
            }
            if (glMap.get(entity).get(dep).get(ac).get(dt) == null) {
                final List<GLDataItemValue> gvs = new ArrayList<GLDataItemValue>();
                glMap.get(entity).get(dep).get(ac).put(dt, gvs);
            }
            // now that we have lists prepared enough data to populate them
            // accordingly

            glMap.get(entity).get(dep).get(ac).get(dt).add(gliv);

        }
        // we now have a full map
        return glMap;
    }

    /**
     * For each item, collects every inflation entry with the same budget and entity whose
     * department and account match in one of four shapes. Either both sides are equal leaves, or a
     * group's last descendants contain the item's code on either side or on both. All matches are
     * added, not just the nearest, and entries of other inflation classes are ignored. An
     * unfilterable item list returns at once.
     */
    protected void processGLDataItemsForInflation(final List<GLDataItem> glDataItems, final List<AbstractInflation> inflationDataItems) {
        // loop through the Item Values and assemble them
        if (!isFilterable(glDataItems)) {
            return;
        }
        for (GLDataItem gldi : glDataItems) {

            // check that an entry for D and AC exists
            // check that an Entry For DG and AC exists
            // check that an Entry For DG and ACG exists
            final List<AbstractInflation> inflationValues = new ArrayList<AbstractInflation>();

            for (AbstractInflation ai : inflationDataItems) {
                if (ai.getBud().equals(gldi.getBudget()) && ai.getEntity().equals(gldi.getEntity())) {
                    // ok entry that matches entity and budget

                    if (ai instanceof DepartmentAccountInflation) {
                        final DepartmentAccountInflation dai = (DepartmentAccountInflation) ai;
                        if (gldi.getAccountCode().equals(dai.getAccount()) && gldi.getDepartmentCode().equals(dai.getDept())) {
                            inflationValues.add(ai);
                        }
                    } else if (ai instanceof DepartmentAccountGroupInflation) {
                        final DepartmentAccountGroupInflation dai = (DepartmentAccountGroupInflation) ai;
                        if (dai.getAccount().getLastDescendents().contains(gldi.getAccountCode()) && gldi.getDepartmentCode().equals(dai.getDept())) {
                            inflationValues.add(ai);
                        }
                    } else if (ai instanceof DepartmentGroupAccountInflation) {
                        final DepartmentGroupAccountInflation dai = (DepartmentGroupAccountInflation) ai;
                        if (dai.getDept().getLastDescendents().contains(gldi.getDepartmentCode()) && gldi.getAccountCode().equals(dai.getAccount())) {
                            inflationValues.add(ai);
                        }
                    } else if (ai instanceof DepartmentGroupAccountGroupInflation) {
                        final DepartmentGroupAccountGroupInflation dai = (DepartmentGroupAccountGroupInflation) ai;
                        if (dai.getDept().getLastDescendents().contains(gldi.getDepartmentCode()) && dai.getAccount().getLastDescendents().contains(gldi.getAccountCode())) {
                            inflationValues.add(ai);
                        }
                    }
                }
            }
            gldi.addInflationValues(inflationValues);
        }
    }

    /**
     * Attaches at most one inflation entry per item. The inflation data is indexed by entity,
     * department, account and budget, and the group departments and accounts it mentions are
     * collected. findInflation then searches from the item's own codes out to groups. Items with
     * no match are left as they are, and unfilterable items or inflation data return at once.
     */
    protected void processGLDataItemsForInflation(final List<GLDataItem> glDataItems, final List<AbstractInflation> inflationDataItems, final BudgetProcess bp) {
        // loop through the Item Values and assemble them
        if (!isFilterable(glDataItems)) {
            return;
        }
        if (!isFilterable(inflationDataItems)) {
            return;
        }
        LinkedHashSet<CodeGroup> availableDepts = new LinkedHashSet<CodeGroup>();
        LinkedHashSet<CodeGroup> availableAccs = new LinkedHashSet<CodeGroup>();

        Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, AbstractInflation>>>> inflationMap = this.generateInflationItemMap(inflationDataItems, availableDepts, availableAccs);

        for (GLDataItem gldi : glDataItems) {
            final AbstractInflation inflation = this.findInflation(gldi.getEntity(), gldi.getDepartment(), gldi.getAccountCode(), gldi.getBudget(), inflationMap, bp, availableDepts,
                    availableAccs);
            if (inflation == null) {
                continue;
            }
            List<AbstractInflation> inflations = new ArrayList<AbstractInflation>();
            inflations.add(inflation);
            gldi.addInflationValues(inflations);
            inflations = null;
        }

        availableDepts = null;
        availableAccs = null;
        inflationMap = null;
    }

    /**
     * With a budget process, candidate groups come from its hierarchies; without one, from the
     * groups seen in the inflation data. The entry found is returned, or null when the search
     * misses.
     */
    protected AbstractInflation findInflation(final DimensionInterface entity, final DimensionInterface deptCode, final DimensionInterface accCode,
            final DimensionInterface budget,
            final Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, AbstractInflation>>>> inflationMap, final BudgetProcess budgetProcess,
            final LinkedHashSet<CodeGroup> availableDepts, final LinkedHashSet<CodeGroup> availableAccs) {
        AbstractInflation inflation = null;
        Finder<AbstractInflation> finder = null;
        if (budgetProcess != null) {
            finder = new Finder<AbstractInflation>(budgetProcess, deptCode, accCode);
        } else {
            finder = new Finder<AbstractInflation>(deptCode, accCode, availableDepts, availableAccs);
        }
        inflation = finder.find(inflationMap, entity, budget);
        final boolean isFind = finder.isFind();
        if (isFind) {
            return inflation;
        }
        return null;
    }

    /**
     * Runs in two phases. First, each item with no values takes those of its budget's data type
     * for its entity, department and account whose period lies in the budget's span, and each
     * taken value is pointed back at the item. Second, for every triple in the map and every data
     * set in financialSets, an item built from that set type's values is appended to gldis, which
     * must therefore accept additions.
     */
    protected void assembleValuesIntoParams(final List<GLDataItem> gldis,
            final Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> glMap, final List<FinancialSet> financialSets) {
        // loop through the Item Values and assemble them

        for (GLDataItem gldi : gldis) {
            // getGlDataItemValues must not be null here. A non-empty list marks an item already
            // filled, which is left alone.
            if (gldi.getGlDataItemValues().size() == 0) {
                final Entity ent = gldi.getEntity();
                final DepartmentCode dc = gldi.getDepartmentCode();
                final AccountCode ac = gldi.getAccountCode();
                final DataType dt = gldi.getBudget().getType();
                final Date startPeriod = gldi.getBudget().getStartPeriodValue();
                final Date endPeriod = gldi.getBudget().getEndPeriodValue();
                LOG.info(
                        "E:D:AC:DT is " + ent.getCode() + ":" + dc.getCode() + ":" + ac.getCode() + ":" + dt.getDescription());
                List<GLDataItemValue> gldivs = null;

                if ((glMap.get(ent) != null) && (glMap.get(ent).get(dc) != null) && (glMap.get(ent).get(dc).get(ac) != null) && (glMap.get(ent).get(dc).get(ac).get(dt) != null)) {
                    gldivs = glMap.get(ent).get(dc).get(ac).get(dt);
                } else {
                    gldivs = null;
                }
                if (gldivs != null) {
                    List<GLDataItemValue> glValues = new LinkedList<GLDataItemValue>();
                    // if the budget values match the param budget values add
                    // them to the resultant set
                    for (GLDataItemValue gliv : gldivs) {
                        // Values whose period falls outside the budget's start and end periods are
                        // skipped. DateUtil.isDateBetweenDates decides how the end points count.
                        if (DateUtil.isDateBetweenDates(gliv.getPeriodValue(), startPeriod, endPeriod)) {
                            // also inject in the parent
                            gliv.setGlDataItem(gldi);
                            glValues.add(gliv);
                        }
                    }
                    // An item with no value in range keeps its empty list rather than receiving an
                    // empty replacement.
                    if (isFilterable(glValues))
                    {
                        gldi.setGlDataItemValues(glValues);
                    }
                }
            }
        }
        // add items for the data sets built from their values
        for (Entity e : glMap.keySet()) {
            for (DepartmentCode dc : glMap.get(e).keySet()) {
                for (AccountCode ac : glMap.get(e).get(dc).keySet()) {
                    for (FinancialSet fs : financialSets) {
                        // Null sets and budgets are skipped, since only data sets lack parameter
                        // rows and need items built from values.
                        if ((fs == null) || (!fs.isDataSet())) {
                            continue;
                        }
                        final DataType dt = fs.getType();
                        final List<GLDataItemValue> glivs = glMap.get(e).get(dc).get(ac).get(dt);
                        if (glivs != null) {
                            // A data set item receives the full list for its type, without the
                            // period check applied to budget items above.
                            final GLDataItem glact = GLDataItem.createForDataSets(fs, e, dc, ac, glivs);
                            gldis.add(glact);
                        }
                    }
                }
            }
        }
    }

    /**
     * Value rows carry a data type rather than a financial set. Each set in a combination is
     * therefore swapped for its type before the tuple lookup on entity, department, account and
     * data type.
     */
    private List<Long> getObjectIdsForValues(final List<DimensionInterface[]> dimensionCombinations) {

        final List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();
        for (DimensionInterface[] dimCombo : dimensionCombinations) {
            // New arrays are built so the caller's combinations keep their financial sets.
            final DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
            for (int i = 0; i < dimCombo.length; i++) {
                if (dimCombo[i] instanceof FinancialSet) {
                    final FinancialSet fs = (FinancialSet) dimCombo[i];
                    dimComboNew[i] = fs.getType();
                } else {
                    dimComboNew[i] = dimCombo[i];
                }
            }
            dataTypeDimCombos.add(dimComboNew);
        }

        final String selectClause = " select objectid from gl_data_item_value   where ( entity_id , department_id , account_id , data_type_id ) ";
        return this.getObjectIdsForDimensionCombinations(selectClause, dataTypeDimCombos);
    }

    /**
     * Parameter rows carry the set itself, so the combinations are matched unchanged against
     * data_set_id.
     */
    private List<Long> getObjectIdsForParameters(final List<DimensionInterface[]> dimensionCombinations) {

        final String selectClause = " select objectid from gl_param_item   where ( entity_id , department_id , account_id , data_set_id ) ";
        return this.getObjectIdsForDimensionCombinations(selectClause, dimensionCombinations);
    }

    /**
     * Indexes items by entity, department, account and financial set. When two items share all
     * four keys, the later one replaces the earlier.
     */
    private Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<FinancialSet, GLDataItem>>>> generateGLDataItemMap(final List<GLDataItem> glDataItems) {

        final Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<FinancialSet, GLDataItem>>>> glsMap = new HashMap<Entity, Map<DepartmentCode, Map<AccountCode, Map<FinancialSet, GLDataItem>>>>();

        for (GLDataItem gldi : glDataItems) {

            final Entity entity = gldi.getEntity();
            final DepartmentCode dep = gldi.getDepartmentCode();
            final AccountCode ac = gldi.getAccountCode();
            final FinancialSet fs = gldi.getBudget();

            if (glsMap.get(entity) == null) {
                final Map<DepartmentCode, Map<AccountCode, Map<FinancialSet, GLDataItem>>> depMap = new HashMap<DepartmentCode, Map<AccountCode, Map<FinancialSet, GLDataItem>>>();
                glsMap.put(entity, depMap);
            }
            if (glsMap.get(entity).get(dep) == null) {
                final Map<AccountCode, Map<FinancialSet, GLDataItem>> acMap = new HashMap<AccountCode, Map<FinancialSet, GLDataItem>>();
                glsMap.get(entity).put(dep, acMap);
            }
            if (glsMap.get(entity).get(dep).get(ac) == null) {
                final Map<FinancialSet, GLDataItem> fsMap = new HashMap<FinancialSet, GLDataItem>();
                glsMap.get(entity).get(dep).put(ac, fsMap);
            }

            // now that we have lists prepared enough data to populate them
            // accordingly

            glsMap.get(entity).get(dep).get(ac).put(fs, gldi);

        }
        // we now have a full map
        return glsMap;
    }

    /**
     * An item without an object id is new, so it is recorded as created in the thread's tracking
     * cache under budget, entity, department and account; getDimensionCoordsFromParams reads those
     * records. Data set items are tracked when new but never written as parameter rows.
     */
    private void saveLineItem(final GLDataItem item) {
        if (item.getObjectId() == null) {
            final List dims = new ArrayList();
            dims.add(0, item.getBudget());
            dims.add(1, item.getEntity());
            dims.add(2, item.getDepartmentCode());
            dims.add(3, item.getAccountCode());
            trackingCaches.get().get(GLDataItem.class).addCreated(item, dims);
        }
        if (!item.getBudget().isDataSet()) {
            this.getSession().saveOrUpdate("GLDataItemPermDimId", item);
        }
    }

    /**
     * Reads the three dimensions from the value's dimension map into the entity, department and
     * account positions.
     */
    private DimensionInterface[] extractCoordinateFromDataItemValue(final DimensionMap dm) {

        final DimensionInterface[] coordinate = new DimensionInterface[3];

        coordinate[ENTITY_POSITION] = dm.getMap().get(DimensionsEnum.ENTITY);
        coordinate[DEPARTMENT_POSITION] = dm.getMap().get(DimensionsEnum.DEPARTMENT);
        coordinate[ACCOUNT_POSITION] = dm.getMap().get(DimensionsEnum.ACCOUNT);
        return coordinate;
    }

    /**
     * Loads parameter items by object id with every association fetch-joined, including the
     * budget's data type, ordered by entity, department, account and budget. An unfilterable id
     * list returns an empty list without querying.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<GLDataItem> getShortSessionParameterData(final List<Long> objectIds) {
        // get the param data for the given object ids
        if (!isFilterable(objectIds)) {
            return new ArrayList<GLDataItem>();
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                sb.append(" from GLDataItemPerm g ");
                sb.append(" join fetch g.forecastMethod fm");
                sb.append(" join fetch fm.forecastMethodValues ");
                sb.append(" join fetch g.spreadMethod sm");
                sb.append(" join fetch g.accountCode ac ");
                sb.append(" join fetch g.departmentCode d ");
                sb.append(" join fetch g.entity e ");
                sb.append(" join fetch g.budget b ");
                sb.append(" join fetch b.type dt ");
                sb.append(" where 1=1 ");
                String inStatement = null;
                String resultHql = null;
                sb.append(" and  ");
                inStatement = " g.objectId IN  (:objectIds) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
                sb.append(resultHql);
                sb.append(" order by e, d, ac, g.budget ");
                final Query query = session.createQuery(sb.toString());

                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                final List<GLDataItem> list = query.list();

                // Fetch-joining the forecast method values collection repeats each item once per
                // value row. The LinkedHashSet collapses the repeats while keeping the query
                // order.
                List<GLDataItem> glList = new ArrayList<GLDataItem>(new LinkedHashSet<GLDataItem>(list));

                for (GLDataItem gli : glList) {
                    // Initializes each budget's data type while the session is still open, so
                    // later calls to getBudget().getType() have it loaded.
                    Hibernate.initialize(gli.getBudget().getType());
                }

                return glList;
            }
        });

    }

    /**
     * Loads value rows by object id with data type and dimensions fetch-joined, ordered by entity,
     * department, account, data type and period, and removes repeated rows. An unfilterable id
     * list skips the query.
     */
    private List<GLDataItemValue> getShortSessiontDataForReports(final List<Long> objectIds) {
        // get the value data for the given object ids
        if (!isFilterable(objectIds)) {
            return new ArrayList<GLDataItemValue>();
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                final StringBuffer sb = new StringBuffer();
                sb.append(" from GLDataItemValuePerm gliv ");

                sb.append(" join fetch gliv.dataType dt ");
                sb.append(" join fetch gliv.accountCode ac ");
                sb.append(" join fetch gliv.departmentCode d ");
                sb.append(" join fetch gliv.entity e ");
                sb.append(" where 1=1 ");
                String inStatement = null;
                String resultHql = null;

                sb.append(" and  ");
                inStatement = " gliv.objectId IN  (:objectIds) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
                sb.append(resultHql);
                sb.append(" order by e, d, ac, dt, gliv.periodValue ");
                final Query query = session.createQuery(sb.toString());

                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                final List<GLDataItemValue> glivs = query.list();
                return new ArrayList<GLDataItemValue>(new LinkedHashSet<GLDataItemValue>(glivs));
            }
        });
    }

    /**
     * A group becomes its leaves; a leaf becomes an immutable one-element list.
     */
    private List<DimensionInterface> convertDimensionInterface(final DimensionInterface dimensionInterface) {
        List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
        if (dimensionInterface.isGroup()) {
            dimensionInterfaces = DimensionInterfaceUtil.extractAllLeaves(Collections.singletonList(dimensionInterface));
        } else {
            dimensionInterfaces = Collections.singletonList(dimensionInterface);
        }
        return dimensionInterfaces;
    }

    /**
     * Returns the first value whose entity, department and account equal the combination's, or
     * null. Data type and period are not compared.
     */
    private GLDataItemValue getDimCoordFromGLDataItemList(final DimensionInterface[] aDimCombo, final List<GLDataItemValue> glDataItemValues) {
        GLDataItemValue found = null;
        final Entity ein = (Entity) aDimCombo[ENTITY_POSITION];
        final DepartmentCode din = (DepartmentCode) aDimCombo[DEPARTMENT_POSITION];
        final AccountCode ain = (AccountCode) aDimCombo[ACCOUNT_POSITION];
        for (GLDataItemValue glDataItemValue : glDataItemValues) {
            final Entity eout = glDataItemValue.getEntity();
            final DepartmentCode dout = glDataItemValue.getDepartmentCode();
            final AccountCode aout = glDataItemValue.getAccountCode();

            if (ein.equals(eout) && din.equals(dout) && ain.equals(aout)) {
                found = glDataItemValue;
                break;
            }
        }
        return found;
    }

    /**
     * Adds one entry per combination, skipping a combination only when its match equals the match
     * just added. Combinations A, A, B with matches a, a, b give [a, b], while A, B, A give [a, b,
     * a]. A combination with no match contributes null, and a null is never treated as a repeat.
     */
    private List<GLDataItemValue> orderGLDataItemsValueAccordingToDimCombos(final List<DimensionInterface[]> dimensionCombinations, final List<GLDataItemValue> glDataItems,
            final List<GLDataItemValue> retList) {
        int position = 0;
        GLDataItemValue theDup = null;
        for (DimensionInterface[] aDimCombo : dimensionCombinations) {
            // if it matches this combo add it to the list
            final GLDataItemValue found = this.getDimCoordFromGLDataItemList(aDimCombo, glDataItems);
            if (theDup != null) {
                if (theDup.equals(found)) {
                    continue;
                }
                theDup = found;
                retList.add(position, found);
                position++;
            } else {
                // store the dup so that if we have more than one we can just
                // skip over it
                theDup = found;
                retList.add(position, found);
                position++;
            }

        }

        return retList;
    }

    /**
     * Starts a SUM over value rows and adds an IN condition for each entity, department, account
     * or data set entry. Groups are expanded to leaves, and a data set entry, cast to
     * PersistentBudget, filters by its data type. Other keys such as TIME add nothing here. Each
     * condition brings its own leading "and", and the parameter lists go into resultParamMap.
     */
    private void aggregateHQL(final Map<DimensionsEnum, DimensionInterface> dimMap, final StringBuffer hql, final Map<String, List> resultParamMap) {
        String inStatement = null;
        String resultHql = null;
        hql.append(" select SUM(totalValue) ");
        hql.append(" from GLDataItemValuePerm g ");
        hql.append(" where 1=1 ");

        for (Map.Entry<DimensionsEnum, DimensionInterface> e : dimMap.entrySet()) {
            final DimensionsEnum dimEnum = e.getKey();
            switch (dimEnum) {

                case ENTITY:
                    inStatement = " and g.entityId in (:entities) ";
                    final List<DimensionInterface> entities = this.convertDimensionInterface(e.getValue());
                    resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    hql.append(resultHql);
                    break;
                case DEPARTMENT:
                    inStatement = " and g.departmentCodeId in (:departments) ";
                    final List<DimensionInterface> departments = this.convertDimensionInterface(e.getValue());
                    resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                    hql.append(resultHql);
                    break;
                case ACCOUNT:
                    inStatement = " and g.accountCodeId in (:accountCodes) ";
                    final List<DimensionInterface> accountCodes = this.convertDimensionInterface(e.getValue());
                    resultHql = HibernateQueryUtil.splitBigInStatement(accountCodes, inStatement, resultParamMap);
                    hql.append(resultHql);
                    break;
                case DATA_SET:
                    inStatement = " and g.dataTypeId in (:dataTypes) ";
                    final PersistentBudget dataSet = (PersistentBudget) e.getValue();
                    final List<DataType> dataTypes = Collections.singletonList(dataSet.getType());
                    resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                    hql.append(resultHql);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads parameter items through the id mapping, with forecast method, its values and spread
     * method fetch-joined. The rows are filtered on every filterable list and ordered by entity,
     * department, account and budget ids. Repeats from the collection fetch are removed and the
     * result is reconciled with the tracking cache. Forecast and spread parameters are prepared at
     * month level, and inflation is attached when requested.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<GLDataItem> getParameterData(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts, final boolean getInflation) {
        if (isNullable(financialSets, entities, departments, accounts)) {
            return Collections.EMPTY_LIST;
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                sb.append(" from GLDataItemPermDimId g ");
                sb.append(" join fetch g.forecastMethod fm");
                sb.append(" join fetch fm.forecastMethodValues ");
                sb.append(" join fetch g.spreadMethod sm");
                sb.append(" where 1=1 ");
                String inStatement = null;
                String resultHql = null;
                if (GLDataItemHibernateDAOImpl.this.isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " g.entityId IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(accounts)) {
                    sb.append(" and  ");
                    inStatement = " g.accountCodeId IN  (:accounts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(accounts), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " g.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(financialSets)) {
                    sb.append(" and  ");
                    inStatement = " g.budgetId IN  (:dataSets) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(financialSets), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                sb.append(" order by g.entityId, g.departmentCodeId, g.accountCodeId, g.budgetId ");
                final Query query = session.createQuery(sb.toString());

                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                final List<GLDataItem> list = query.list();
                final List<GLDataItem> glList = new ArrayList<GLDataItem>(new LinkedHashSet<GLDataItem>(list));

                // The dimension sets go to synchronizeResultSet in financial set, entity,
                // department, account order. This matches the key order used when items are
                // tracked as created or deleted.
                final List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
                final Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
                dims.add(fSet);
                final Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
                dims.add(eSet);
                final Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
                dims.add(dSet);
                final Set<DimensionInterface> aSet = new HashSet<DimensionInterface>(accounts);
                dims.add(aSet);
                GLDataItemHibernateDAOImpl.this.synchronizeResultSet(GLDataItem.class, glList, dims);
                GLDataItemHibernateDAOImpl.this.preInitializeForecastSpreadParameters(glList, MeasureUnit.MONTH);
                GLDataItemHibernateDAOImpl.this.initializeSpreadHelper((List) glList);
                // Get the inflation for this entry
                if (getInflation && ((glList.size() > 0) && (!glList.isEmpty()))) {
                    System.currentTimeMillis();
                    // first lookup all the groups for the depts and accounts
                    List deptGrps = GLDataItemHibernateDAOImpl.this.codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT, departments);
                    // Leaves are added to their parent groups because inflation entries may sit on
                    // either. The list returned by getAllUnsecuredParentCodeGroups must accept
                    // additions.
                    deptGrps.addAll(departments);
                    List accGrps = GLDataItemHibernateDAOImpl.this.codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.ACCOUNT, accounts);
                    accGrps.addAll(accounts);
                    long endTime = System.currentTimeMillis();
                    final List<AbstractInflation> ais = GLDataItemHibernateDAOImpl.this.getInflationDAO().getInflationData(financialSets, entities, deptGrps, accGrps);
                    // A null budget process makes findInflation draw candidate groups from the
                    // inflation data itself.
                    GLDataItemHibernateDAOImpl.this.processGLDataItemsForInflation(glList, ais, null);
                    deptGrps = null;
                    accGrps = null;
                    endTime = System.currentTimeMillis();
                }
                return glList;
            }
        });
    }

    /**
     * Same read as getParameterData, with paging and optional ordering. Paging needs both indices
     * to be at least 0, and an orderDescriptor orders by its id field in the direction checked by
     * toSortDirection.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<GLDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts, final boolean getInflation,
            final long startIndex, final long batchSize,
            final FactDataDAO.SortOrder orderDescriptor,
            final String ascDescFlag) {
        if (isNullable(financialSets, entities, departments, accounts)) {
            return Collections.EMPTY_LIST;
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                sb.append(" from GLDataItemPermDimId g ");
                sb.append(" join fetch g.forecastMethod fm");
                sb.append(" join fetch fm.forecastMethodValues ");
                sb.append(" join fetch g.spreadMethod sm");
                sb.append(" where 1=1 ");
                String inStatement = null;
                String resultHql = null;
                if (GLDataItemHibernateDAOImpl.this.isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " g.entityId IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(accounts)) {
                    sb.append(" and  ");
                    inStatement = " g.accountCodeId IN  (:accounts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(accounts), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " g.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(financialSets)) {
                    sb.append(" and  ");
                    inStatement = " g.budgetId IN  (:dataSets) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(financialSets), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (orderDescriptor != null) {
                    sb.append(" order by g.");
                    sb.append(FactDataDAO.SortOrder.getIdFieldName(orderDescriptor));
                    sb.append(" ");
                    sb.append(toSortDirection(ascDescFlag));
                }
                final Query query = session.createQuery(sb.toString());
                if ((startIndex > -1) && (batchSize > -1)) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) batchSize);
                }

                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                final List<GLDataItem> list = query.list();
                final List<GLDataItem> glList = new ArrayList<GLDataItem>(new LinkedHashSet<GLDataItem>(list));

                final List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
                final Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
                dims.add(fSet);
                final Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
                dims.add(eSet);
                final Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
                dims.add(dSet);
                final Set<DimensionInterface> aSet = new HashSet<DimensionInterface>(accounts);
                dims.add(aSet);
                GLDataItemHibernateDAOImpl.this.synchronizeResultSet(GLDataItem.class, glList, dims);
                GLDataItemHibernateDAOImpl.this.preInitializeForecastSpreadParameters(glList, MeasureUnit.MONTH);
                GLDataItemHibernateDAOImpl.this.initializeSpreadHelper((List) glList);
                // Get the inflation for this entry
                if (getInflation && ((glList.size() > 0) && (!glList.isEmpty()))) {
                    System.currentTimeMillis();
                    // first lookup all the groups for the depts and accounts
                    List deptGrps = GLDataItemHibernateDAOImpl.this.codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT, departments);
                    deptGrps.addAll(departments);
                    List accGrps = GLDataItemHibernateDAOImpl.this.codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.ACCOUNT, accounts);
                    accGrps.addAll(accounts);
                    long endTime = System.currentTimeMillis();
                    final List<AbstractInflation> ais = GLDataItemHibernateDAOImpl.this.getInflationDAO().getInflationData(financialSets, entities, deptGrps, accGrps);
                    GLDataItemHibernateDAOImpl.this.processGLDataItemsForInflation(glList, ais, null);
                    deptGrps = null;
                    accGrps = null;
                    endTime = System.currentTimeMillis();
                }
                return glList;
            }
        });
    }

    /**
     * Reads parameter items and then, for each non-null set, the values of its data type within
     * its period, and assembles the values into the items. financialSets must not be null, since
     * it is iterated.
     */
    private List<GLDataItem> getDataFromParameters(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts, final boolean getInflation) {
        if ((financialSets == null) || (financialSets.size() <= 0)) {
            LOG.info("No Budgets Passed");
        }
        if ((entities != null) && (entities.size() > 0)) {
            // Codes of the first entity, department and account are logged only when that object
            // is already initialized, so logging does not load a proxy.
            if (Hibernate.isInitialized(entities.get(0))) {
                LOG.info("=====First Entity is " + entities.get(0).getCode());
            }
        } else {
            LOG.info("No Entities Passed");
        }
        if ((departments != null) && (departments.size() > 0)) {
            if (Hibernate.isInitialized(departments.get(0))) {
                LOG.info("First Department is " + departments.get(0).getCode());
            }
        } else {
            LOG.info("No Departments Passed");
        }
        if ((accounts != null) && (accounts.size() > 0)) {
            if (Hibernate.isInitialized(accounts.get(0))) {
                LOG.info("=========== First Account  is " + accounts.get(0).getCode());
            }
        } else {
            LOG.info("No Accounts Passed");
        }

        final List<GLDataItem> gldis = this.getParameterData(financialSets, entities, departments, accounts, getInflation);
        LOG.info("param results  Size is " + gldis.size());

        // Values from all sets share one LinkedHashSet, so two sets of the same data type and
        // overlapping periods do not add the same row twice.
        final Set<GLDataItemValue> gldivs = new LinkedHashSet<GLDataItemValue>();

        for (FinancialSet fs : financialSets) {
            if (fs == null) {
                continue;
            }
            final List<DataType> dataTypes = new ArrayList<DataType>();
            final DataType dt = fs.getType();
            final AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
            dataTypes.add(dt);
            final List<GLDataItemValue> glValues = this.getDataForReports(dataTypes, entities, departments, accounts, ats);
            gldivs.addAll(glValues);
        }

        LOG.info("Value results  Size is " + gldivs.size());
        final Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> glMap = this.generateGLDataItemValueMap(new ArrayList<GLDataItemValue>(gldivs));
        this.assembleValuesIntoParams(gldis, glMap, financialSets);
        LOG.info("param results  Size After Actual Merge is " + gldis.size());
        return gldis;
    }

    /**
     * Paged read for historical data. Parameter items are paged by startIndex and batchSize, and
     * the values of each set are merged into them as in getDataFromParameters.
     */
    private List<GLDataItem> getPagedDataFromParameters(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts, final boolean getInflation,
            final long startIndex, final long batchSize,
            final FactDataDAO.SortOrder orderDescriptor,
            final String ascDescFlag) {
        // Entities, departments and accounts are all required; if any is missing the result is an
        // empty list.
        if (!isFilterable(entities)) {
            return new ArrayList<GLDataItem>();
        }

        if (isFilterable(departments) && isFilterable(accounts)) {
            List<GLDataItem> gldis = null;

            gldis = this.getPagedParameterData(financialSets, entities, departments, accounts, getInflation, startIndex, batchSize, orderDescriptor, ascDescFlag);
            LOG.info("param results  Size is " + gldis.size());

            final Set<GLDataItemValue> gldivs = new LinkedHashSet<GLDataItemValue>();

            for (FinancialSet fs : financialSets) {
                if (fs == null) {
                    continue;
                }
                final List<DataType> dataTypes = new ArrayList<DataType>();
                final DataType dt = fs.getType();
                final AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
                dataTypes.add(dt);
                // A budget's values are read unpaged and merged into its page of parameter items,
                // which hold many value rows each. A data set has no parameter rows: its items
                // are built from its values, so only its value rows stay paged.
                final List<GLDataItemValue> glValues = this.getPagedDataForReports(dataTypes, entities, departments, accounts, ats, fs.isDataSet() ? startIndex : -1, batchSize, orderDescriptor, ascDescFlag);
                gldivs.addAll(glValues);

            }

            LOG.info("Value results  Size is " + gldivs.size());
            final Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> glMap = this.generateGLDataItemValueMap(new ArrayList<GLDataItemValue>(gldivs));
            this.assembleValuesIntoParams(gldis, glMap, financialSets);
            LOG.info("param results  Size After Actual Merge is " + gldis.size());
            return gldis;
        }
        return new ArrayList<GLDataItem>();
    }

    /**
     * Value read used for short-session reads. It filters on the mapped entity, account,
     * department and data type associations with the objects themselves rather than ids, and
     * fetch-joins them so they are usable after the session.
     */
    private List<GLDataItemValue> geShortSessiontDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
            final List<DepartmentCode> departments, final List<AccountCode> accounts, final AbsoluteTimeSelection timeSelection) {
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();
        if (isNullable(dataTypes, entities, departments, accounts)) {
            return Collections.EMPTY_LIST;
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                final StringBuffer sb = new StringBuffer();
                sb.append(" from GLDataItemValuePerm gliv ");

                sb.append(" join fetch gliv.dataType dt ");
                sb.append(" join fetch gliv.accountCode ac ");
                sb.append(" join fetch gliv.departmentCode d ");
                sb.append(" join fetch gliv.entity e ");

                sb.append(" where 1=1 ");
                String inStatement = null;
                String resultHql = null;

                if (GLDataItemHibernateDAOImpl.this.isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " e IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(accounts)) {
                    sb.append(" and  ");
                    inStatement = " ac IN  (:accounts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(accounts, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " d IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                if (GLDataItemHibernateDAOImpl.this.isFilterable(dataTypes)) {
                    sb.append(" and  ");
                    inStatement = " dt IN  (:dataTypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                sb.append(" and   gliv.periodValue >= :startingDate and gliv.periodValue <= :endingDate ");
                sb.append(" order by e, d, ac, dt, gliv.periodValue ");
                final Query query = session.createQuery(sb.toString());

                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
                final List<GLDataItemValue> glivs = query.list();
                return new ArrayList<GLDataItemValue>(new LinkedHashSet<GLDataItemValue>(glivs));
            }
        });
    }

    /**
     * Passes straight to getShortSessionDataFromParameters.
     */
    private List<GLDataItem> getShortSessionDataForReports(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts, final List<SpreadMethod> spreadMethods, final List<ForecastMethod> forecastMethods) {
        return this.getShortSessionDataFromParameters(financialSets, entities, departments, accounts, spreadMethods, forecastMethods);
    }

    /**
     * Same flow as getDataFromParameters, using the short-session queries that filter on
     * associations and fetch dimensions. Every set in the list must be non-null, since each is
     * read without a check.
     */
    private List<GLDataItem> getShortSessionDataFromParameters(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts, final List<SpreadMethod> spreadMethods, final List<ForecastMethod> forecastMethods) {

        if ((financialSets != null) && (financialSets.size() > 0)) {
            if (Hibernate.isInitialized(financialSets.get(0))) {
                LOG.info(" =====First Budget is " + financialSets.get(0).getShortName());
            }
        } else {
            LOG.info("No Budgets Passed");
        }

        if ((entities != null) && (entities.size() > 0)) {
            if (Hibernate.isInitialized(entities.get(0))) {
                LOG.info("=====First Entity is " + entities.get(0).getCode());
            }
        } else {
            LOG.info("No Entities Passed");
        }
        if ((departments != null) && (departments.size() > 0)) {
            if (Hibernate.isInitialized(departments.get(0))) {
                LOG.info("First Department is " + departments.get(0).getCode());
            }
        } else {
            LOG.info("No Departments Passed");
        }
        if ((accounts != null) && (accounts.size() > 0)) {
            if (Hibernate.isInitialized(accounts.get(0))) {
                LOG.info("=========== First Account  is " + accounts.get(0).getCode());
            }
        } else {
            LOG.info("No Accounts Passed");
        }

        final List<GLDataItem> gldis = this.getShortSessionParameterData(financialSets, entities, departments, accounts, spreadMethods, forecastMethods);
        LOG.info("param results  Size is " + gldis.size());

        final Set<GLDataItemValue> gldivs = new LinkedHashSet<GLDataItemValue>();

        for (FinancialSet fs : financialSets) {
            final List<DataType> dataTypes = new ArrayList<DataType>();
            final DataType dt = fs.getType();
            final AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
            dataTypes.add(dt);
            final List<GLDataItemValue> glValues = this.geShortSessiontDataForReports(dataTypes, entities, departments, accounts, ats);
            gldivs.addAll(glValues);
        }

        LOG.info("Value results  Size is " + gldivs.size());
        final Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> glMap = this.generateGLDataItemValueMap(new ArrayList<GLDataItemValue>(gldivs));
        this.assembleValuesIntoParams(gldis, glMap, financialSets);
        LOG.info("param results  Size After Actual Merge is " + gldis.size());

        return gldis;

    }

    /**
     * Parameter read for short sessions. It fetch-joins forecast method, its values, spread method
     * and dimensions, and filters on the associations with objects. Spread and forecast methods
     * are also filtered when those lists are filterable. Repeats from the collection fetch are
     * dropped, and each budget's data type is initialized before the session ends.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<GLDataItem> getShortSessionParameterData(final List<FinancialSet> financialSets, final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<AccountCode> accounts, final List<SpreadMethod> spreadMethods, final List<ForecastMethod> forecastMethods) {
        if (isNullable(financialSets, entities, departments, accounts, spreadMethods, forecastMethods)) {
            return Collections.EMPTY_LIST;
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session)
                    throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                final Map<String, List> resultParamMap = new HashMap<String, List>();
                sb.append(" from GLDataItemPerm g ");
                sb.append(" join fetch g.forecastMethod fm");
                sb.append(" join fetch fm.forecastMethodValues ");
                sb.append(" join fetch g.spreadMethod sm");
                sb.append(" join fetch g.accountCode ac ");
                sb.append(" join fetch g.departmentCode d ");
                sb.append(" join fetch g.entity e ");
                sb.append(" where 1=1 ");
                String inStatement = null;
                String resultHql = null;

                if (GLDataItemHibernateDAOImpl.this.isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " e IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(accounts)) {
                    sb.append(" and  ");
                    inStatement = " ac IN  (:accounts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(accounts, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " d IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(financialSets)) {
                    sb.append(" and  ");
                    inStatement = " g.budget IN  (:dataSets) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(spreadMethods)) {
                    sb.append(" and  ");
                    inStatement = " g.spreadMethod IN  (:spreadMethods) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(spreadMethods, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (GLDataItemHibernateDAOImpl.this.isFilterable(forecastMethods)) {
                    sb.append(" and  ");
                    inStatement = " g.forecastMethod IN  (:forecastMethods) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(forecastMethods, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                sb.append(" order by e, d, ac, g.budget ");
                final Query query = session.createQuery(sb.toString());

                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (final String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                final List<GLDataItem> list = query.list();
                final List<GLDataItem> glList = new ArrayList<GLDataItem>(new LinkedHashSet<GLDataItem>(list));

                for (GLDataItem gli : glList) {
                    Hibernate.initialize(gli.getBudget().getType());
                }

                return glList;
            }
        });

    }

    /**
     * Reports whether any parameter row for the given entities, data sets and accounts has a
     * forecast method depending on one of the given departments or accounts. All four lists are
     * required, else IllegalArgumentException. Four copies of SELECT_SQL joined by UNION ALL pair
     * the department leaf or group column with the account leaf or group column. It returns true
     * when the combined count is above 0.
     */
    @Override
    public boolean hasDependantAccounts(final Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
        final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        final List<DimensionInterface> acctList = dimsMap.get(DimensionsEnum.ACCOUNT);
        final List<DimensionInterface> dataSets = dimsMap.get(DimensionsEnum.FINANCIAL_SET);

        if (!(isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(acctList) && isFilterable(dataSets))) {
            throw new IllegalArgumentException("All dimension are required to execute this query!");
        }

        final Map<String, List> resultParamMap = new HashMap<String, List>();
        String acctCodeLeafResultHql = "";
        String acctCodeGrpLeafResultHql = "";
        String deptGrpResultHql = "";
        String deptLeafResultHql = "";
        String entLeafResultHql = "";
        String dataSetResultHql = "";
        String acctParamResultHql = "";

        final String entityStatement = " t.entity_id IN  (:entities) ";
        entLeafResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

        final String dataTypeStatement = " t.data_set_id IN  (:dataSetIds) ";
        dataSetResultHql = HibernateQueryUtil.splitBigInStatement(dataSets, dataTypeStatement, resultParamMap);

        final String acctParamStatement = " t.account_id IN  (:acParamId) ";
        acctParamResultHql = HibernateQueryUtil.splitBigInStatement(acctList, acctParamStatement, resultParamMap);

        final String deptLeafStatement = " fm.department_id IN  (:deptIds) ";
        deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);

        // The same department list is matched against both the leaf and the group column, under
        // separate parameter names so each IN gets its own binding. Accounts are handled the same
        // way.
        final String deptGrpStatement = " fm.department_group_id IN  (:deptGrpIds) ";
        deptGrpResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptGrpStatement, resultParamMap);

        final String acctStatement = " fm.account_code_id IN  (:acctIds) ";
        acctCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(acctList, acctStatement, resultParamMap);

        final String acctGrpStatement = " fm.account_code_group_id IN  (:acctGrpIds) ";
        acctCodeGrpLeafResultHql = HibernateQueryUtil.splitBigInStatement(acctList, acctGrpStatement, resultParamMap);

        Session shortSession = null;
        try {

            shortSession = this.getNewSession();

            final StringBuffer sb = new StringBuffer();

            sb.append(" SELECT COUNT(*) FROM ( ");

            sb.append(SELECT_SQL);
            sb.append(" and " + entLeafResultHql);
            sb.append(" and " + dataSetResultHql);
            sb.append(" and " + acctParamResultHql);
            sb.append(" and " + deptLeafResultHql);
            sb.append(" and " + acctCodeLeafResultHql);

            // UNION ALL keeps overlapping rows, which can only raise the count. Only whether the
            // count exceeds 0 matters.
            sb.append(" \nUNION ALL\n ");

            sb.append(SELECT_SQL);
            sb.append(" and " + entLeafResultHql);
            sb.append(" and " + dataSetResultHql);
            sb.append(" and " + acctParamResultHql);
            sb.append(" and " + deptLeafResultHql);
            sb.append(" and " + acctCodeGrpLeafResultHql);

            sb.append(" \nUNION ALL\n ");

            sb.append(SELECT_SQL);
            sb.append(" and " + entLeafResultHql);
            sb.append(" and " + dataSetResultHql);
            sb.append(" and " + acctParamResultHql);
            sb.append(" and " + deptGrpResultHql);
            sb.append(" and " + acctCodeGrpLeafResultHql);

            sb.append(" \nUNION ALL\n ");

            sb.append(SELECT_SQL);
            sb.append(" and " + entLeafResultHql);
            sb.append(" and " + dataSetResultHql);
            sb.append(" and " + acctParamResultHql);
            sb.append(" and " + deptGrpResultHql);
            sb.append(" and " + acctCodeLeafResultHql);

            sb.append(" ) ");

            final Query qry = shortSession.createSQLQuery(sb.toString());
            // Set list PARAMS
            if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                for (final String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }
            final BigDecimal result = (BigDecimal) qry.uniqueResult();
            if (result.intValue() <= 0) {
                return false;
            }
        } catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
            return false;
        } finally {
            shortSession.close();
        }

        return true;
    }

    /**
     * Saves each item with audit fields stamped by the given user instead of the session user.
     */
    @Override
    public void saveOrUpdateWithUserId(final List<GLDataItem> tList, final Long applicationUserId) {
        for (GLDataItem glDataItem : tList) {
            this.saveOrUpdate(glDataItem, applicationUserId);
        }
    }

    private void saveOrUpdate(final GLDataItem glDataItem, final Long applicationUserId) {
        this.store(glDataItem, applicationUserId);
    }

    /**
     * The parameter row is handled before the values.
     */
    private void store(final GLDataItem item, final Long applicationUserId) {
        this.saveLineItem(item);
        this.saveItemValues(item, applicationUserId);
    }

    /**
     * Audit fields are set on the whole value list before any save. A null user id falls back to
     * the user id from LongSessionUtil, and a null value list saves nothing.
     */
    private void saveItemValues(final GLDataItem item, final Long applicationUserId) {
        if (item.getGlDataItemValues() != null) {
            if (applicationUserId != null) {
                this.updateAuditable(item.getGlDataItemValues(), applicationUserId);
            } else {
                this.updateAuditable(item.getGlDataItemValues(), LongSessionUtil.getApplicationUserId());
            }
            for (GLDataItemValue glDataItemValue : item.getGlDataItemValues()) {
                this.getHibernateTemplate().saveOrUpdate("GLDataItemValuePermDimId", glDataItemValue);
            }
        }
    }

    /**
     * Indexes inflation entries by entity, department, account and budget. Every group department
     * and account seen is recorded in the sets passed in, in first-seen order. Entries sharing all
     * four keys leave the last one in the map.
     */
    private Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, AbstractInflation>>>> generateInflationItemMap(final List<AbstractInflation> inflationDataItems,
            final LinkedHashSet<CodeGroup> availableDepts,
            final LinkedHashSet<CodeGroup> availableAccs) {
        final Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, AbstractInflation>>>> resultMap = new HashMap<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, AbstractInflation>>>>();

        for (AbstractInflation item : inflationDataItems) {

            final Entity entity = item.getEntity();
            final DimensionInterface dep = item.getDepartment();

            if (dep.isGroup()) {
                availableDepts.add((CodeGroup) dep);
            }

            final DimensionInterface acc = item.getAccount();

            if (acc.isGroup()) {
                availableAccs.add((CodeGroup) acc);
            }

            final Budget bud = item.getBud();

            if (resultMap.get(entity) == null) {
                final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, AbstractInflation>>> depMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, AbstractInflation>>>();
                resultMap.put(entity, depMap);
            }
            if (resultMap.get(entity).get(dep) == null) {
                final Map<DimensionInterface, Map<DimensionInterface, AbstractInflation>> accMap = new HashMap<DimensionInterface, Map<DimensionInterface, AbstractInflation>>();
                resultMap.get(entity).put(dep, accMap);
            }

            if (resultMap.get(entity).get(dep).get(acc) == null) {
                final Map<DimensionInterface, AbstractInflation> budMap = new HashMap<DimensionInterface, AbstractInflation>();
                resultMap.get(entity).get(dep).put(acc, budMap);
            }

            // now that we have lists prepared enough data to populate them
            // accordingly

            resultMap.get(entity).get(dep).get(acc).put(bud, item);

        }

        return resultMap;
    }

    /**
     * Builds the ordered candidate departments and accounts for one item: the item's own code
     * first, then parent groups. The LinkedHashSets keep that order and drop duplicates, so Finder
     * always tries the exact code before any group.
     */
    private class Builder<T> {

        private Set<DimensionInterface> deptAvailableList;

        private Set<DimensionInterface> accAvailableList;

        private final DimensionInterface workingDept;

        private final DimensionInterface workingAcc;

        /**
         * Parent groups come from the budget process's department and account hierarchies when
         * those are present. Their groups and subtrees are searched for groups that contain the
         * code; without a hierarchy only the code itself is a candidate.
         */
        @SuppressWarnings("null")
        protected Builder(final BudgetProcess budgetProcess, final DimensionInterface deptCode, final DimensionInterface accCode) {
            // candidates are the code itself followed by its parent groups

            this.workingDept = deptCode;
            this.workingAcc = accCode;
            this.deptAvailableList = new LinkedHashSet<DimensionInterface>();
            this.accAvailableList = new LinkedHashSet<DimensionInterface>();
            List<DimensionInterface> deptGroupFromBP = new ArrayList<DimensionInterface>();
            List<DimensionInterface> accCodeGroupFromBP = new ArrayList<DimensionInterface>();

            if (budgetProcess != null && budgetProcess.getDepartmentHierarchy() != null) {
                deptGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllFromBP(budgetProcess, DimensionsEnum.DEPARTMENT));
            }
            if (budgetProcess != null && budgetProcess.getGlAccountHierarchy() != null) {
                accCodeGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllFromBP(budgetProcess, DimensionsEnum.ACCOUNT));
            }

            final List<DimensionInterface> deptParents = DimensionInterfaceUtil.getParentGroupsInGroups(
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getGroupsInSubTree(deptGroupFromBP), CodeGroup.class), deptCode, true);
            this.deptAvailableList.add(deptCode);
            if (deptParents != null) {
                this.deptAvailableList.addAll(deptParents);
            }

            final List<DimensionInterface> accParents = DimensionInterfaceUtil.getParentGroupsInGroups(
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getGroupsInSubTree(accCodeGroupFromBP), CodeGroup.class), accCode, true);
            this.accAvailableList.add(accCode);
            if (accParents != null) {
                this.accAvailableList.addAll(accParents);
            }
        }

        /**
         * Parent groups are limited to the group departments and accounts seen in the inflation
         * data, so only groups that can match an entry are tried.
         */
        private Builder(final DimensionInterface deptCode, final DimensionInterface accCode, final LinkedHashSet<CodeGroup> departments, final LinkedHashSet<CodeGroup> accCodes) {
            // candidates are the code itself followed by its parent groups
            this.workingDept = deptCode;
            this.workingAcc = accCode;
            this.deptAvailableList = new LinkedHashSet<DimensionInterface>();
            this.deptAvailableList.add(deptCode);
            this.accAvailableList = new LinkedHashSet<DimensionInterface>();
            this.accAvailableList.add(accCode);
            LinkedHashSet<CodeGroup> result;
            if (departments != null && !departments.isEmpty()) {
                result = new LinkedHashSet<CodeGroup>();
                result.addAll((Collection<? extends CodeGroup>) (Collection) DimensionInterfaceUtil.getParentGroupsInGroups(new ArrayList<>(departments), deptCode, true));
                if (!result.isEmpty()) {
                    this.deptAvailableList.addAll(result);
                }
                result = null;
            }

            if (accCodes != null && !accCodes.isEmpty()) {
                result = new LinkedHashSet<CodeGroup>();
                result.addAll((Collection<? extends CodeGroup>) (Collection) DimensionInterfaceUtil.getParentGroupsInGroups(new ArrayList<>(accCodes), accCode, true));
                if (!result.isEmpty()) {
                    this.accAvailableList.addAll(result);
                }
                result = null;
            }
        }

        /**
         * Adds every unsecured parent group returned by the code group DAO for the department and
         * for the account.
         */
        @SuppressWarnings("unused")
        private void addAllParents(final DimensionInterface accCode, final DimensionInterface dept) {
            final List<CodeGroup> allDeptParents = GLDataItemHibernateDAOImpl.this.codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT,
                    DimensionUtil.getList((DimensionBaseObject) dept));
            if ((allDeptParents != null) && !allDeptParents.isEmpty()) {
                this.deptAvailableList.addAll(DimensionInterfaceUtil.convert(allDeptParents, DimensionInterface.class));
            }

            final List<CodeGroup> allAccParents = GLDataItemHibernateDAOImpl.this.codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.ACCOUNT,
                    DimensionUtil.getList((DimensionBaseObject) accCode));
            if ((allAccParents != null) && !allAccParents.isEmpty()) {
                this.accAvailableList.addAll(DimensionInterfaceUtil.convert(allAccParents, DimensionInterface.class));
            }
        }

        /**
         * Returns a copy, so Finder can remove from its lists without changing the builder.
         */
        public List<DimensionInterface> getDeptAvailableList() {
            return new ArrayList<DimensionInterface>(this.deptAvailableList);
        }

        public List<DimensionInterface> getAccAvailableList() {

            return new ArrayList<DimensionInterface>(this.accAvailableList);
        }

        /**
         * @return the workingDept
         */
        public DimensionInterface getWorkingDept() {
            return this.workingDept;
        }

        /**
         * @return the workingAcc
         */
        public DimensionInterface getWorkingAcc() {
            return this.workingAcc;
        }

    }

    /**
     * Searches the four-level inflation map with the builder's candidates. Accounts form the outer
     * loop and departments the inner one, and the first hit ends the search. For department D1 in
     * group DG and account A1 in group AG, the keys tried are (D1,A1), (DG,A1), (D1,AG), (DG,AG).
     */
    private class Finder<T> {

        private List<DimensionInterface> deptAvailableList;

        private List<DimensionInterface> accAvailableList;

        /**
         * Reset at the start of every find and set on the first hit.
         */
        private boolean isFind = false;

        private final Builder builder;

        @SuppressWarnings("null")
        protected Finder(final BudgetProcess budgetProcess, final DimensionInterface deptCode, final DimensionInterface accCode) {
            this.builder = new Builder<T>(budgetProcess, deptCode, accCode);
            this.deptAvailableList = this.builder.getDeptAvailableList();
            this.accAvailableList = this.builder.getAccAvailableList();
        }

        protected Finder(final DimensionInterface deptCode, final DimensionInterface accCode, final LinkedHashSet<CodeGroup> departments, final LinkedHashSet<CodeGroup> accCodes) {
            this.builder = new Builder<T>(deptCode, accCode, departments, accCodes);
            this.deptAvailableList = this.builder.getDeptAvailableList();
            this.accAvailableList = this.builder.getAccAvailableList();
        }

        /**
         * A group candidate is skipped unless the working code is its child, so a group from an
         * unrelated branch never matches.
         */
        public T find(@SuppressWarnings("rawtypes") final Map candidates, final DimensionInterface entity, final DimensionInterface budget) {
            this.isFind = false;
            // With no account candidates there is nothing to search, and the flag stays false.
            if ((this.accAvailableList == null) || (this.accAvailableList.isEmpty())) {
                return null;
            }
            T target = null;
            for (DimensionInterface acc : this.accAvailableList) {
                if (this.isFind) {
                    break;
                }
                if (acc.isGroup()) {
                    if (!(DimensionInterfaceUtil.isChild((CodeGroup) acc, this.builder.getWorkingAcc()))) {
                        continue;
                    }
                }
                DimensionInterface[] keys = null;
                for (DimensionInterface dept : this.deptAvailableList) {
                    if (dept.isGroup()) {
                        if (!(DimensionInterfaceUtil.isChild((CodeGroup) dept, this.builder.getWorkingDept()))) {
                            continue;
                        }
                    }
                    keys = new DimensionInterface[] { entity, dept, acc, budget };
                    target = (T) GLDataItemHibernateDAOImpl.this.navigateFrom4LevelMap(candidates, keys);
                    if (target != null) {

                        this.isFind = true;
                        break;
                    }
                }
            }
            return target;
        }

        public boolean isFind() {
            return this.isFind;
        }

        /**
         * Drops a department and an account from this finder's candidate copies only.
         */
        public void remove(final DimensionInterface deptCode, final DimensionInterface code) {
            this.deptAvailableList.remove(deptCode);
            this.accAvailableList.remove(code);
        }

    }

    /**
     * Follows the keys entity, department, account and fourth key through nested maps. A missing
     * level makes a get return null and the next call throw NullPointerException, which is caught
     * and turned into null. Fewer than four keys or a null map also give null.
     */
    private <T, K1 extends DimensionInterface, K2 extends DimensionInterface> T navigateFrom4LevelMap(final Map<com.renmevel.domain.Entity, Map<K1, Map<K2, Map<DimensionInterface, T>>>> dataMap,
            final DimensionInterface[] keyArray) {
        if (keyArray.length >= 4) {
            if (dataMap != null) {
                try {
                    return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]);
                } catch (NullPointerException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Reads, on the current session, one entity, department and account's values of the set's data
     * type within the set's inclusive period, plus their sum. Rows sort by their literal row_type
     * tag, then period, and split into monthly and yearly quantities by comparing the tag with the
     * MeasureUnit ids; a tag matching neither is ignored. No matching values means no rows, since
     * the grouped sum yields none either, and null is returned.
     */
    private LightWeightDataItem lookupHistoricalDataByDataSet(final FinancialSet fs, final Entity e, final DepartmentCode d, final AccountCode ac) {
        final Session session = this.getSession();
        final DataType dt = fs.getType();

        final StringBuffer sb = new StringBuffer();
        sb.append(" select entity_id, department_id, account_id, data_type_id, total_amount, period_value, 2 as row_type from gl_data_item_value gldiv ");
        sb.append(" where entity_id = :entity_id ");
        sb.append(" and department_id = :department_id ");
        sb.append(" and account_id = :account_id ");
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and period_value between :start_period_value " + " and :end_period_value ");
        sb.append(" UNION ALL ");
        sb.append(" ( select entity_id, department_id, account_id, data_type_id, sum(total_amount), null as period_value, 0 as row_type from gl_data_item_value gldiv ");
        sb.append(" where entity_id = :entity_id ");
        sb.append(" and department_id = :department_id ");
        sb.append(" and account_id = :account_id ");
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and period_value between :start_period_value  and :end_period_value ");
        sb.append(" group by entity_id, department_id, account_id, data_type_id ) ");
        sb.append(" order by row_type, period_value ");
        final SQLQuery query = session.createSQLQuery(sb.toString());
        query.setLong("entity_id", e.getObjectId());
        query.setLong("department_id", d.getObjectId());
        query.setLong("account_id", ac.getObjectId());
        query.setLong("data_type_id", dt.getObjectId());
        query.setDate("start_period_value", fs.getStartPeriodValue());
        query.setDate("end_period_value", fs.getEndPeriodValue());
        final List<Object[]> retList = query.list();
        if (retList.size() == 0) {
            return null;
        }
        final LightWeightDataItem lwdi = new LightWeightDataItem(e, d, fs, ac);

        final List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
        final List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();

        for (Object[] retRow : retList) {
            final BigDecimal rowType = (BigDecimal) retRow[6];
            // Native numeric columns arrive as BigDecimal; amounts become MoneyQuantity at
            // SpreadPrecision's currency precision.
            final BigDecimal moneyQty = (BigDecimal) retRow[4];
            if (MeasureUnit.MONTH.getId() == rowType.intValue()) {
                monthlyQuantities.add(MoneyQuantity.create(moneyQty.doubleValue(), SpreadPrecision.instance().getCurrencyPrecision()));
            } else if (MeasureUnit.YEAR.getId() == rowType.intValue()) {
                yearlyQuantities.add(MoneyQuantity.create(moneyQty.doubleValue(), SpreadPrecision.instance().getCurrencyPrecision()));
            }
        }
        lwdi.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
        lwdi.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));

        return lwdi;
    }

    /**
     * For each data set, reads the values and per-triple sums for all combinations at once, with
     * plain JDBC on the session's connection. It builds one LightWeightDataItem per triple that
     * has a sum row, carrying monthly and yearly quantities. An SQLException is logged and that
     * set contributes no items, while items already built for earlier sets are still returned.
     */
    @Override
    public List<LightWeightDataItem> getDataByDataSet(final List<FinancialSet> finSetList, final List<DimensionInterface[]> dimensionCombinations,
            final MeasureUnit timeIncrement) {

        final List<LightWeightDataItem> retItems = new ArrayList<LightWeightDataItem>();

        final StringBuffer dimStr = new StringBuffer();
        // The tuple IN list has one (?,?,?) group per combination and is used in both halves of
        // the union, so the placeholders are bound in the same order twice.
        dimStr.append(" where (entity_id, department_id, account_id) IN  ");
        dimStr.append(" ( ");
        for (int x = 0; x < dimensionCombinations.size(); x++) {
            if (x != 0) {
                dimStr.append(" , ");
            }
            dimStr.append(" (?,?,?) ");
        }
        dimStr.append(" ) ");

        for (FinancialSet fs : finSetList) {

            final DataType dt = fs.getType();

            final StringBuffer sb = new StringBuffer();
            sb.append(" select entity_id, department_id, account_id, data_type_id, total_amount, period_value, 2 as row_type from gl_data_item_value gldiv ");
            sb.append(dimStr);
            sb.append(" and data_type_id = ? ");
            sb.append(" and period_value between ? and ? ");
            sb.append(" UNION ALL ");
            sb.append(" ( select entity_id, department_id, account_id, data_type_id, sum(total_amount), null as period_value, 1 as row_type from gl_data_item_value gldiv ");
            sb.append(dimStr);
            sb.append(" and data_type_id = ? ");
            sb.append(" and period_value between ? and ? ");
            sb.append(" group by entity_id, department_id, account_id, data_type_id ) ");
            sb.append(" order by entity_id, department_id, account_id, data_type_id,  row_type, period_value ");

            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                final Connection conn = this.getSession().connection();
                ps = conn.prepareStatement(sb.toString());

                // Binding follows the text: all entity, department, account triples, then data
                // type, start and end, then the same sequence again. With two combinations each
                // half takes 9 values, 18 in all.
                int x = 1;
                for (DimensionInterface[] dimensionCombination : dimensionCombinations) {

                    ps.setLong(x++, ((BaseObject) dimensionCombination[ENTITY_POSITION]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination[DEPARTMENT_POSITION]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination[ACCOUNT_POSITION]).getObjectId());
                }
                ps.setLong(x++, dt.getObjectId());
                ps.setDate(x++, (new java.sql.Date(fs.getStartPeriodValue().getTime())));
                ps.setDate(x++, (new java.sql.Date(fs.getEndPeriodValue().getTime())));

                for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
                    ps.setLong(x++, ((BaseObject) dimensionCombination[ENTITY_POSITION]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination[DEPARTMENT_POSITION]).getObjectId());
                    ps.setLong(x++, ((BaseObject) dimensionCombination[ACCOUNT_POSITION]).getObjectId());

                }

                ps.setLong(x++, dt.getObjectId());
                ps.setDate(x++, (new java.sql.Date(fs.getStartPeriodValue().getTime())));
                ps.setDate(x++, (new java.sql.Date(fs.getEndPeriodValue().getTime())));
                LOG.info(sb.toString());
                rs = ps.executeQuery();

                final Map<String, List<AbstractQuantity>> monthQtyMap = new HashMap<String, List<AbstractQuantity>>();
                final Map<String, List<AbstractQuantity>> yearQtyMap = new HashMap<String, List<AbstractQuantity>>();

                while (rs.next()) {
                    final Long entityId = rs.getLong("entity_id");
                    final Long depId = rs.getLong("department_id");
                    final Long accountId = rs.getLong("account_id");
                    final Double totalAmount = rs.getDouble("total_amount");
                    final Long rowType = rs.getLong("row_type");
                    final List<Long> dimensionIds = new ArrayList<Long>();
                    dimensionIds.add(entityId);
                    dimensionIds.add(depId);
                    dimensionIds.add(accountId);
                    // Rows are grouped by a key string built from the three ids, which is later
                    // converted back into dimension objects.
                    final String keyStr = DimensionInterfaceUtil.convertDimensionIdsToKeyString(dimensionIds);

                    // Rows tagged with MeasureUnit.MONTH's id accumulate in query order. Any other
                    // tag replaces the yearly list with a single quantity, as each triple has one
                    // sum row.
                    if (rowType.longValue() == MeasureUnit.MONTH.getId()) {

                        if (monthQtyMap.get(keyStr) == null) {

                            final List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
                            aqs.add(MoneyQuantity.create(totalAmount, SpreadPrecision.instance().getCurrencyPrecision()));
                            monthQtyMap.put(keyStr, aqs);
                        } else {
                            monthQtyMap.get(keyStr).add(MoneyQuantity.create(totalAmount, SpreadPrecision.instance().getCurrencyPrecision()));
                        }

                    } else {
                        final List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
                        aqs.add(MoneyQuantity.create(totalAmount, SpreadPrecision.instance().getCurrencyPrecision()));
                        yearQtyMap.put(keyStr, aqs);
                    }
                }

                rs.close();
                ps.close();

                // Items are made only for keys with a yearly row. Each takes the current data set
                // and both quantity arrays.
                for (String keyStr : yearQtyMap.keySet()) {
                    final List<DimensionsEnum> denumList = new ArrayList<DimensionsEnum>();
                    denumList.add(DimensionsEnum.ENTITY);
                    denumList.add(DimensionsEnum.DEPARTMENT);
                    denumList.add(DimensionsEnum.ACCOUNT);
                    final List<DimensionInterface> dis = DimensionInterfaceUtil.convertKeyStringToAtomicDimensions(keyStr, denumList);
                    final Entity e = (Entity) dis.get(ENTITY_POSITION);
                    final DepartmentCode dc = (DepartmentCode) dis.get(DEPARTMENT_POSITION);
                    final AccountCode ac = (AccountCode) dis.get(ACCOUNT_POSITION);
                    final LightWeightDataItem lwdi = new LightWeightDataItem(e, dc, fs, ac);
                    lwdi.setEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
                    lwdi.setEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
                    retItems.add(lwdi);
                }

            } catch (SQLException e) {
                LOG.error(" Error in DB Aggregation Query For Budget Comparison FM ");
            } finally {
                // Closing again, after the explicit closes above or after an exception, ignores
                // any error.
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (ps != null) {
                        ps.close();
                    }
                } catch (Exception e) { /* ignore */
                }

            }
        }
        return retItems;
    }

    /**
     * Reads leaf-level items with inflation. When assembleThresholds is set, thresholds are
     * assembled from the original lists, which may still contain account groups.
     */
    @Override
    public List<GLDataItem> getGLData(final List<FinancialSet> dataSets, final List<DimensionInterface> entities,
            final List<DimensionInterface> departments,
            final List<DimensionInterface> accounts, final boolean assembleThresholds) {

        final List<GLDataItem> gldis = this.getGLData(dataSets, (List<Entity>) (List<?>) entities, departments, accounts);

        if (assembleThresholds) {
            this.assembleThresholdsIntoGLDataItems(gldis, dataSets, entities, departments, accounts);
        }

        return gldis;
    }

    /**
     * Reads with a null session id and optionally attaches thresholds looked up for the same
     * combinations.
     */
    @Override
    public List<GLDataItem> getDataByDataSet(final List<FinancialSet> dataSetList, final List<DimensionInterface[]> dimensionCombinations,
            final MeasureUnit timeIncrement, final boolean assembleThresholds) {
        final List<GLDataItem> gldis = this.getDataByDataSet(dataSetList, dimensionCombinations, timeIncrement, null);

        if (assembleThresholds) {
            this.assembleThresholdsIntoGLDataItems(dataSetList, dimensionCombinations, timeIncrement, gldis);
        }
        return gldis;
    }

    /**
     * Looks up thresholds for the combinations and indexes them by entity, department, account,
     * data set and measure. Each item gets its measure map, which is null when it has none. Every
     * threshold attached is then given baseline totals.
     */
    private void assembleThresholdsIntoGLDataItems(final List<FinancialSet> dataSetList, final List<DimensionInterface[]> dimensionCombinations, final MeasureUnit timeIncrement,
            final List<GLDataItem> gldis) {
        final List<GLThresholdItem> glts = this.getGlThresholdItemDAO().getThresholdItems(dataSetList, dimensionCombinations, timeIncrement);
        final Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap = this.generateThresholdItemMap(glts,
                GLThresholdItem.class, DimensionsEnum.ACCOUNT);

        final List<GLThresholdItem> assembledThresholds = new ArrayList<GLThresholdItem>();

        for (GLDataItem gldi : gldis) {
            @SuppressWarnings("unchecked")
            final Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = this.navigateFrom5LevelMap(gltMap, gldi, DimensionsEnum.ACCOUNT);
            gldi.setThresholdsMap(map);
            if (map != null) {
                for (ThresholdMeasureEnum tenum : map.keySet()) {
                    assembledThresholds.add((GLThresholdItem) map.get(tenum));
                }
            }
        }

        this.populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, DimensionsEnum.ACCOUNT);
    }

    /**
     * Attaches thresholds to leaf items, then builds SyntheticGroupGLDataItem entries for
     * account-group thresholds whose descendants the viewer can all see, from the leaf items under
     * that group. One synthetic item per entity, department, group and data set is appended to
     * gldis and shared by all its measures. Every threshold attached is finally given baseline
     * totals.
     */
    private void assembleThresholdsIntoGLDataItems(final List<GLDataItem> gldis, final List<FinancialSet> dataSets, final List<DimensionInterface> entities,
            final List<DimensionInterface> departments,
            final List<DimensionInterface> accounts) {
        // Must retrieve left AND right hand side of threshold groups

        final List<DimensionInterface> codesAndGroups = new ArrayList<DimensionInterface>();

        // Both group nodes and leaves are requested, so thresholds set on groups come back along
        // with leaf thresholds.
        final List<DimensionInterface> accountGroups = DimensionInterfaceUtil.extractAllGroupNodes(accounts);
        final List<DimensionInterface> accountCodes = DimensionInterfaceUtil.extractAllLeaves(accounts);
        codesAndGroups.addAll(accountGroups);
        codesAndGroups.addAll(accountCodes);

        final Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
        dimsMap.put(DimensionsEnum.ENTITY, entities);
        dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
        dimsMap.put(DimensionsEnum.ACCOUNT, codesAndGroups);

        final List<GLThresholdItem> glts = this.getGlThresholdItemDAO().getThresholdItems(dataSets, dimsMap, MeasureUnit.MONTH);

        final Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, GLDataItem>>>> gldMap = this.generateDataItemMap(gldis, DimensionsEnum.ACCOUNT);

        final Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap = this.generateThresholdItemMap(glts,
                GLThresholdItem.class, DimensionsEnum.ACCOUNT);
        final List<GLThresholdItem> assembledThresholds = new ArrayList<GLThresholdItem>();

        this.populateThresholdsForLeafLevelItems(gldis, gltMap, assembledThresholds, DimensionsEnum.ACCOUNT);

        final Map<List<DimensionInterface>, SyntheticGroupGLDataItem> synthMap = new HashMap<List<DimensionInterface>, SyntheticGroupGLDataItem>();
        List<GLDataItem> syntheticGroupDataItemChildren = null;
        DimensionInterface[] keyArray = null;
        SyntheticGroupGLDataItem synthGroupItem = null;
        for (GLThresholdItem glt : glts) {

            // group terminal nodes are on the right hand side and must be
            // added to synthetic group account codes

            // First check if we have sufficient visibility
            if (!glt.getAccount().isGroup() || !glt.getAccountCodeGroup().canViewAllDecendents()) {

                continue;
            }

            syntheticGroupDataItemChildren = new ArrayList<GLDataItem>();

            // Each leaf under the group is looked up by entity, department, leaf account and data
            // set. Leaves without an item are left out of the synthetic item's children.
            for (DimensionInterface di : glt.getAccount().getLastDescendents()) {
                keyArray = new DimensionInterface[4];
                keyArray[ENTITY_POSITION] = glt.getEntity();
                keyArray[DEPARTMENT_POSITION] = glt.getDepartmentCode();
                keyArray[ACCOUNT_POSITION] = di;
                keyArray[3] = glt.getDataSet();

                final GLDataItem glChild = this.navigateItemFrom4LevelMap(gldMap, keyArray);

                if (glChild != null) {
                    syntheticGroupDataItemChildren.add(glChild);
                }
            }
            if (syntheticGroupDataItemChildren.size() > 0) {

                keyArray = new DimensionInterface[4];
                keyArray[ENTITY_POSITION] = glt.getEntity();
                keyArray[DEPARTMENT_POSITION] = glt.getDepartmentCode();
                keyArray[ACCOUNT_POSITION] = glt.getAccount();
                keyArray[3] = glt.getDataSet();

                // Arrays.asList gives a key compared by its elements. A later threshold for the
                // same entity, department, group and set therefore finds the item created earlier
                // and only adds its measure.
                synthGroupItem = synthMap.get(Arrays.asList(keyArray));
                if (synthGroupItem == null) {
                    synthGroupItem = new SyntheticGroupGLDataItem(glt.getAccountCodeGroup(), syntheticGroupDataItemChildren);
                    synthMap.put(Arrays.asList(keyArray), synthGroupItem);
                    gldis.add(synthGroupItem);
                }
                synthGroupItem.getThresholdsMap().put(glt.getThresholdMeasureEnum(), glt);
                assembledThresholds.add(glt);
            }
        }

        this.populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, DimensionsEnum.ACCOUNT);

    }

    /**
     * Only the BUD_GL_TOTAL measure is filled, computed by lookupThresholdBaselineDataByDataSet at
     * month level.
     */
    @Override
    protected Map<ThresholdMeasureEnum, AbstractQuantity> lookupBaselineDataByDataSet(final FinancialSet baseLineDataSet, final Entity entity, final DepartmentCode dept,
            final DimensionInterface ac,
            final MeasureUnit timeIncrement) {

        final Map<ThresholdMeasureEnum, AbstractQuantity> retMap = new HashMap<ThresholdMeasureEnum, AbstractQuantity>();
        // baseline GL total

        AbstractQuantity aq = this.lookupThresholdBaselineDataByDataSet(baseLineDataSet, entity, dept, ac, ThresholdMeasureEnum.BUD_GL_TOTAL, MeasureUnit.MONTH);
        retMap.put(ThresholdMeasureEnum.BUD_GL_TOTAL, aq);

        return retMap;
    }

    /**
     * Sums total_amount over the set's data type and inclusive period on the current session.
     * Entity, department and account are each expanded to unsecured leaves when a group. No
     * matching rows give a null sum, returned as a MoneyQuantity created from null.
     */
    @Override
    public AbstractQuantity lookupThresholdBaselineDataByDataSet(final FinancialSet fs, final DimensionInterface entity, final DimensionInterface department,
            final DimensionInterface account, final ThresholdMeasureEnum tenum, final MeasureUnit timeIncrement) {

        final List<DimensionInterface> es = new ArrayList<DimensionInterface>();
        es.add(entity);
        final List<DimensionInterface> dcs = new ArrayList<DimensionInterface>();
        dcs.add(department);
        final List<DimensionInterface> acs = new ArrayList<DimensionInterface>();
        acs.add(account);

        final Session session = this.getSession();
        final DataType dt = fs.getType();
        final StringBuffer sb = new StringBuffer();

        List<DimensionInterface> entityLeaves = null;
        List<DimensionInterface> deptLeaves = null;
        List<DimensionInterface> accountLeaves = null;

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

        if (account.isGroup()) {
            accountLeaves = ((CodeGroup) account).getUnSecuredLastDescendents();
        } else {
            accountLeaves = new ArrayList<DimensionInterface>(acs);
        }

        final Map<String, List> resultParamMap = new HashMap<String, List>();
        final String entitiesInStatement = " entity_id IN (:entity_ids) ";

        final String entitiesHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entityLeaves), entitiesInStatement, resultParamMap);

        final String deptsInStatement = " department_id IN (:dept_ids) ";

        final String deptsHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) deptLeaves), deptsInStatement, resultParamMap);

        final String acctsInStatement = " account_id IN (:account_ids) ";

        final String accountsHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) accountLeaves), acctsInStatement, resultParamMap);

        sb.append(" select sum(total_amount) from gl_data_item_value shdiv ");
        sb.append(" where  ");
        sb.append(entitiesHQL);
        sb.append(" and ");
        sb.append(deptsHQL);
        sb.append(" and ");
        sb.append(accountsHQL);
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and period_value between :start_period_value  and :end_period_value ");

        final SQLQuery query = session.createSQLQuery(sb.toString());
        query.setLong("data_type_id", dt.getObjectId());
        query.setDate("start_period_value", fs.getStartPeriodValue());
        query.setDate("end_period_value", fs.getEndPeriodValue());

        if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
            for (final String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }

        final BigDecimal retVal = (BigDecimal) query.uniqueResult();
        if (retVal == null) {
            return MoneyQuantity.create(null, SpreadPrecision.instance().getCurrencyPrecision());
        }
        return MoneyQuantity.create(retVal.doubleValue(), SpreadPrecision.instance().getCurrencyPrecision());
    }

    /**
     * Sums one entity and department, each expanded to unsecured leaves when a group, over several
     * accounts between explicit start and end months for the set's data type. The query groups by
     * entity and department, giving one sum per pair, and uniqueResult requires that at most one
     * such pair has data.
     */
    @Override
    public AbstractQuantity lookupGLTotalDataByDataSet(final FinancialSet fs, final DimensionInterface entity, final DimensionInterface department,
            final List<DimensionInterface> accounts,
            final Date startMonth, final Date endMonth) {

        final List<DimensionInterface> es = new ArrayList<DimensionInterface>();
        es.add(entity);
        final List<DimensionInterface> dcs = new ArrayList<DimensionInterface>();
        dcs.add(department);

        final Session session = this.getSession();
        final DataType dt = fs.getType();
        final StringBuffer sb = new StringBuffer();

        List<DimensionInterface> entityLeaves = new ArrayList<DimensionInterface>();
        List<DimensionInterface> deptLeaves = new ArrayList<DimensionInterface>();
        List<DimensionInterface> accountLeaves = new ArrayList<DimensionInterface>();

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

        // Groups in the account list contribute all their unsecured leaves and leaves are added as
        // they are; duplicates are not removed.
        for (DimensionInterface account : accounts) {
            if (account.isGroup()) {
                accountLeaves.addAll(((CodeGroup) account).getUnSecuredLastDescendents());
            } else {
                accountLeaves.add(account);
            }
        }

        final Map<String, List> resultParamMap = new HashMap<String, List>();
        final String entitiesInStatement = " entity_id IN (:entity_ids) ";

        final String entitiesHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entityLeaves), entitiesInStatement, resultParamMap);

        final String deptsInStatement = " department_id IN (:dept_ids) ";

        final String deptsHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) deptLeaves), deptsInStatement, resultParamMap);

        final String acctsInStatement = " account_id IN (:account_ids) ";

        final String accountsHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) accountLeaves), acctsInStatement, resultParamMap);

        sb.append(" select sum(total_amount) from gl_data_item_value shdiv ");
        sb.append(" where  ");
        sb.append(entitiesHQL);
        sb.append(" and ");
        sb.append(deptsHQL);
        sb.append(" and ");
        sb.append(accountsHQL);
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and period_value between :start_period_value and :end_period_value ");
        sb.append(" group by entity_id, department_id ");

        final SQLQuery query = session.createSQLQuery(sb.toString());
        query.setLong("data_type_id", dt.getObjectId());
        query.setDate("start_period_value", startMonth);
        query.setDate("end_period_value", endMonth);

        if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
            for (final String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }

        final BigDecimal retVal = (BigDecimal) query.uniqueResult();
        if (retVal == null) {
            return MoneyQuantity.create(null, SpreadPrecision.instance().getCurrencyPrecision());
        }
        return MoneyQuantity.create(retVal.doubleValue(), SpreadPrecision.instance().getCurrencyPrecision());
    }

}
