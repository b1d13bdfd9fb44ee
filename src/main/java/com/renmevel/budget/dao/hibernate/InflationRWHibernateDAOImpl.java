/*
 * Keeps a per-session editing workspace of inflation data items in the INFLATION_SESSION_VIEW
 * table, where each row ties one coordinate (entity, department or department group, account or
 * account group, data set) to a permanent item and, once edited, a temp copy. initialize fills the
 * view from inflation_data_item. Saves, updates and deletes then work on the temp tables and on
 * the view's is_deleted flag, commitChanges hands the session to a stored procedure, and
 * cleanSessionView drops the session's temp data. Reads run in two steps: a native query picks
 * ordered, optionally paged view ids, then an HQL fetch loads those rows with their items and
 * values, and the rows are put back in id order, with a row's temp item preferred over its perm
 * item. Each write opens a new Hibernate session with its own transaction. The shared session from
 * getSession() is evicted from or relocked, so the same objects are not tracked by both sessions
 * at once.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.budget.inflation.InflationDataItemValue;
import com.renmevel.budget.inflation.InflationSessionView;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Builds on InflationDAOImpl, through which it inherits the getNewSession, getSession,
 * getHibernateTemplate, isFilterable, logger and log members used here.
 */
public class InflationRWHibernateDAOImpl extends InflationDAOImpl {

    private static final String TEMP_SUFFIX = "Temp";
    private static final String PERM_SUFFIX = "Perm";
    /**
     * Slots of a DimensionInterface[] coordinate. extractCoordinateFromSessionView fills a 3-slot
     * array at the entity, department and account positions, and getDataByDataSet and
     * orderInflationDataItemsAccordingToDimCombos read incoming combinations by the same slots.
     */
    private static final int ENTITY_POSITION = 0;
    private static final int DEPARTMENT_POSITION = 1;
    private static final int ACCOUNT_POSITION = 2;
    private static final int FIN_SET_POSITION = 3;

    /**
     * Publishes the session's edits by calling the stored procedure
     * INFLATION_DATA_UTILS.COMMIT_CHANGES inside a new session's transaction. The work itself is
     * done by the procedure; this method passes the session id and reads back an integer status
     * and a text message.
     */
    @Override
    public void commitChanges(String sessionId) {
        logger.info("commiting the changes...");
        CallableStatement callableStatement = null;
        Session session = getNewSession();
        session.getTransaction().begin();
        try {
            Connection conn = session.connection();
            callableStatement = HibernateQueryUtil.createCallableStatement(conn, "INFLATION_DATA_UTILS.COMMIT_CHANGES", 3);
            int result = 0;
            String error = null;
            List<Object> params = new ArrayList<Object>();
            params.add(sessionId);
            // sessionId is the only input value, so it takes position 1, ahead of the two out
            // parameters registered at positions 2 and 3.
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
            callableStatement.registerOutParameter(2, Types.INTEGER);
            callableStatement.registerOutParameter(3, Types.VARCHAR);
            callableStatement.executeUpdate();
            // Both out values are read only after executeUpdate, because a callable statement
            // fills its out parameters when it runs.
            result = callableStatement.getInt(2);
            error = callableStatement.getString(3);
            // A negative status means the procedure reported failure, so the transaction is rolled
            // back and the message from position 3 goes into the exception text; zero or a
            // positive status counts as success.
            if (result < 0) {
                session.getTransaction().rollback();
                log.info(" procedure COMMIT_CHANGES failed due to : " + error);
                throw new AllianceServerSidePagingException(" procedure INFLATION_DATA_UTILS.COMMIT_CHANGES failed due to "
                    + error);
            }
            callableStatement.clearParameters();
            // Committing here makes whatever the procedure changed visible; nothing in this method
            // writes through Hibernate itself.
            session.getTransaction().commit();
            log.info(" procedure COMMIT_CHANGES finished successfully ");
        } catch (Exception e) {
            // Any exception from the block, driver errors included, triggers a rollback and is
            // wrapped in AllianceServerSidePagingException.
            session.getTransaction().rollback();
            throw new AllianceServerSidePagingException(e);
        } finally {
            try {
                if (callableStatement != null) {
                    callableStatement.close();
                }
                if (session != null) {
                    session.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drops everything the session staged. In one new-session transaction,
     * deleteDataFromTempStorage removes the session's temp values, its INFLATION_SESSION_VIEW rows
     * and its temp items, and only then is the shared session cleared.
     */
    @Override
    public void cleanSessionView(String sessionId) {
        Session hsession = null;
        logger.info("Cleaning Session View by sessionid " + sessionId);
        try {
            hsession = getNewSession();
            hsession.getTransaction().begin();
            deleteDataFromTempStorage(hsession, sessionId, true);
            if (hsession != null) {
                hsession.getTransaction().commit();
            }

            // We are doing a clear every time
            getSession().clear();
        }
        catch (HibernateException e) {
            // hsession can be null here only when getNewSession itself threw.
            if (hsession != null) {
                hsession.getTransaction().rollback();
            }
            throw new AllianceServerSidePagingException("Clean session failed...", e);
        }
        finally {
            if (hsession != null) {
                hsession.close();
            }
        }
    }

    /**
     * Detaches the item's values and then the item from the shared session, so that session stops
     * tracking their changes. The value set returned by getInflationDataItemValues must be
     * non-null, since it is iterated directly.
     */
    @Override
    public void evict(AbstractInflation obj) {
        Set<InflationDataItemValue> inflDataItemValues = obj.getInflationDataItemValues();
        for(InflationDataItemValue inflDataItemValue : inflDataItemValues) {
            this.getSession().evict(inflDataItemValue);
        }
        this.getSession().evict(obj);
    }

    /**
     * Applies the single-item evict to each element in list order.
     */
    @Override
    public void evict(List<AbstractInflation> tList) {
        for(AbstractInflation inflDataItem : tList) {
            this.evict(inflDataItem);
        }
    }

    /**
     * Soft-deletes the session view rows of the listed items in one new-session transaction. The
     * distinct data sets, entities, departments and accounts of all items form the filter, and the
     * query treats them as a cross product, so it can return rows for combinations that no listed
     * item has. The map built below keys each row by its visible item, and each listed item then
     * finds its own row by equality.
     */
    @Override
    public void delete(List<AbstractInflation> tList, String sessionId) {
        Session shortHSession = getNewSession();
        shortHSession.getTransaction().begin();

        List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
        Set<FinancialSet> finSetSet = new HashSet<FinancialSet>();
        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
        List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
        List<DimensionInterface> acctList = new ArrayList<DimensionInterface>();

        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> depSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> acctSet = new HashSet<DimensionInterface>();

        // The sets drop repeated dimensions. For example, three items on entity E1 and data set F1
        // with accounts A1, A1 and A2 give one entity, one data set and two accounts.
        for(AbstractInflation ai : tList) {
            finSetSet.add(ai.getBud());
            entitySet.add(ai.getEntity());
            depSet.add(ai.getDept());
            acctSet.add(ai.getAccount());
        }

        finSetList.addAll(finSetSet);
        entityList.addAll(entitySet);
        depList.addAll(depSet);
        acctList.addAll(acctSet);

        Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, acctList);
        // A start index and batch size of -1 switch paging off, and a null order falls back to
        // ent_code ascending, so every matching row comes back. The short session is passed so the
        // rows are loaded into it and can be updated there.
        List<InflationSessionView> inflSVList = this.getSessionViewObjByParams(finSetList, dimsMap, null, null, -1l, -1l, sessionId, shortHSession);
        Map<AbstractInflation, InflationSessionView> retTempPermMap = new HashMap<AbstractInflation, InflationSessionView>();
        for(InflationSessionView inflSV : inflSVList) {
            // Temp data item wins if they both exist
            if(!inflSV.hasTempObject()) {
                // A row is keyed by the same instance that reads return for it: the temp item if
                // present, otherwise the perm item.
                retTempPermMap.put((AbstractInflation) inflSV.getPermDataItem(), inflSV);
            } else if(inflSV.hasTempObject()) {
                retTempPermMap.put((AbstractInflation) inflSV.getTempDataItem(), inflSV);
            }
        }


        try {
            for(AbstractInflation ai : tList) {
                // Items without an object id have never been stored and are skipped, as are items
                // whose lookup finds no row. The lookup depends on AbstractInflation's equals and
                // hashCode matching the loaded instance.
                if(ai.getObjectId() != null && retTempPermMap.get(ai) != null) {
                    // Do the delete
                    InflationSessionView isv = retTempPermMap.get(ai);
                    // The row is only flagged, not removed. The HQL fetch in
                    // getSessionViewObjByParams keeps only rows whose isDeleted is false, so the
                    // item drops out of later reads.
                    isv.setIsDeleted(true);
                    shortHSession.update(isv);
                }
            }
            // One commit covers all flagged rows; a HibernateException on any of them rolls back
            // every flag set in this call.
            shortHSession.getTransaction().commit();
        }
        catch (HibernateException e) {
            shortHSession.getTransaction().rollback();
            log.info(e.getMessage());
            throw new AllianceServerSidePagingException(e);
        }
        finally {
            shortHSession.close();
        }
    }

    /**
     * Soft-deletes every view row at the item's exact coordinate in its data set, and ignores an
     * item without an object id. Unlike the list version, no temp-or-perm matching is done, so all
     * rows the lookup returns are flagged.
     */
    @Override
    public void delete(AbstractInflation obj, String sessionId) {
        if ((obj.getObjectId() != null)) {
            Session hSession = null;
            try{
                List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
                finSetList.add(obj.getBud());
                // Each dimension list holds only this item's entity, department and account, so
                // the lookup matches a single coordinate.
                Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMapFromInflationDataItem(obj);
                hSession = getNewSession();
                hSession.getTransaction().begin();
                // The int literals -1 widen to long and, as in the list version, turn paging off.
                List<InflationSessionView> isvList = getSessionViewObjByParams(finSetList, dimsMap, null, null, -1, -1, sessionId, hSession);
                for(InflationSessionView isv : isvList) {
                    // Do the delete
                    isv.setIsDeleted(true);
                    hSession.update(isv);
                }
                hSession.getTransaction().commit();
            }
            catch (HibernateException e) {
                logger.error(e);
                hSession.getTransaction().rollback();
                throw new AllianceServerSidePagingException(e);
            }
            finally{
                hSession.close();
            }
        }
    }

    /**
     * Writes the given items into the session's temp storage in one new-session transaction. Items
     * without an object id are new and get a temp row plus a new view row. The rest are paired
     * with their view rows: a row holding only a perm item gets a temp copy, and a row already
     * holding a temp item has that item overwritten. Items with an id but no paired row are left
     * unwritten, and an input list rejected by isFilterable returns at once.
     */
    @Override
    public void saveOrUpdate(List<AbstractInflation> tList, String sessionId) {
        if (!isFilterable(tList)) {
            return;
        }

        Session shortHSession = getNewSession();
        shortHSession.getTransaction().begin();

        List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
        Set<FinancialSet> finSetSet = new HashSet<FinancialSet>();
        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
        List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
        List<DimensionInterface> acctList = new ArrayList<DimensionInterface>();

        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> depSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> acctSet = new HashSet<DimensionInterface>();

        List<AbstractInflation> newItemList = new ArrayList<AbstractInflation>();

        for(AbstractInflation ai : tList) {
            // A null id marks an item that has no view row yet, so it is kept out of the lookup
            // filters.
            if(ai.getObjectId() == null) {
                newItemList.add(ai);
            } else {
                finSetSet.add(ai.getBud());
                entitySet.add(ai.getEntity());
                depSet.add(ai.getDept());
                acctSet.add(ai.getAccount());
            }
        }

        finSetList.addAll(finSetSet);
        entityList.addAll(entitySet);
        depList.addAll(depSet);
        acctList.addAll(acctSet);

        Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, acctList);
        // One lookup serves both pairings. Each map keys listed items by equality: the first to
        // rows with a perm item and no temp item, the second to rows with a temp item.
        List<InflationSessionView> isvList = this.getSessionViewObjByParams(finSetList, dimsMap, null, null, -1l, -1l, sessionId, shortHSession);
        Map<AbstractInflation, InflationSessionView> insertPermToTempMap = pairDataItemAndSessionViewForInsert(finSetList, tList, isvList);
        Map<AbstractInflation, InflationSessionView> updateTempMap = pairDataItemAndSessionViewForUpdate(finSetList, tList, isvList);

        try {

            if(newItemList.size() > 0 && !newItemList.isEmpty()) {
                for(AbstractInflation ai : newItemList) {
                    // Each new item is saved under the temp entity name, together with a fresh
                    // view row that links to it.
                    insertNewInflationItemIntoTemp(ai, sessionId, shortHSession);
                }
            }

            if(insertPermToTempMap.size() > 0 && !insertPermToTempMap.isEmpty()) {
                for(AbstractInflation ai : insertPermToTempMap.keySet()) {
                    // The item is saved as the row's temp copy next to its perm reference, and its
                    // values are saved as temp values too.
                    insertExistingPermInflationDataItemIntoTemp(ai, sessionId, shortHSession, insertPermToTempMap.get(ai));
                }
            }

            if (updateTempMap.size() > 0 && !updateTempMap.isEmpty()) {
                for(AbstractInflation glDataItem : updateTempMap.keySet()) {
                    // The loop key is the caller's item, and the value is its row, whose current
                    // temp instance is replaced by the caller's item.
                    updateExistingTempInflationDataItem(updateTempMap.get(glDataItem), shortHSession, glDataItem, sessionId);
                }
            }

            if (shortHSession != null){
                // All three kinds of write commit together or, on a HibernateException, roll back
                // together.
                shortHSession.getTransaction().commit();
            }

        }
        catch (HibernateException e) {
            shortHSession.getTransaction().rollback();
            throw new AllianceServerSidePagingException(e);
        }
        finally{
            // The finally block closes the short session and then reattaches each item copied into
            // temp to the shared session under the temp entity name; LockMode.NONE reassociates
            // the object without a version check or a database lock. Because the loop sits in
            // finally, it also runs when the transaction was rolled back.
            shortHSession.close();
            for(AbstractInflation ai : insertPermToTempMap.keySet()) {
                getSession().lock("AbstractInflationTemp", ai, LockMode.NONE);
            }
        }
    }

    /**
     * Single-item form of the list save. A new item gets a temp row and a view row; for an
     * existing item, its view row decides between copying the perm item into temp and overwriting
     * the existing temp item.
     */
    @Override
    public void saveOrUpdate(AbstractInflation obj, String sessionId) {
        Session hSession = null;
        boolean success = false;
        boolean isUpdate = false;
        try {
            hSession = getNewSession();
            hSession.getTransaction().begin();
            // A null object id means the item has never been stored.
            if(obj.getObjectId() == null) {
                logger.info("Inserting new Inflation data item in temp");
                insertNewInflationItemIntoTemp(obj, sessionId, hSession);
            } else {
                List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
                finSetList.add(obj.getBud());
                List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
                entityList.add(obj.getEntity());
                List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
                List<DimensionInterface> acctList = new ArrayList<DimensionInterface>();
                depList.add(obj.getDept());
                acctList.add(obj.getAccount());
                // The map holds one-element lists, so the lookup returns the rows at this item's
                // coordinate in its data set.
                Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
                dimsMap.put(DimensionsEnum.ENTITY, entityList);
                dimsMap.put(DimensionsEnum.DEPARTMENT, depList);
                dimsMap.put(DimensionsEnum.ACCOUNT, acctList);

                // Look up the inflation session view
                List<InflationSessionView> inflSVList = this.getSessionViewObjByParams(finSetList, dimsMap, null, null, -1l, -1l, sessionId, hSession);
                // Only the first returned row is used. An existing item with no live view row
                // makes get(0) throw IndexOutOfBoundsException, which the HibernateException
                // handler below does not catch.
                InflationSessionView isv = inflSVList.get(0);

                // With a perm item only, the row has not been edited in this session yet, so the
                // item is copied into temp.
                if(isv.getTempDataItem() == null && isv.getPermDataItem() != null) {
                    logger.info("Inserting exisiting Inflation data item in temp");
                    insertExistingPermInflationDataItemIntoTemp(obj, sessionId, hSession, isv);
                } else if((isv.getTempDataItem() != null && isv.getPermDataItem() != null)
                    || (isv.getTempDataItem() != null && isv.getPermDataItem() == null)) {
                    // Any row with a temp item, with or without a perm item, is an update;
                    // isUpdate keeps the item from being relocked in the finally block. A row with
                    // neither item falls through both branches, and only the commit runs.
                    isUpdate = true;
                    logger.info("Updating Inflation data item in temp");
                    // The previous temp instance is evicted from both sessions and the given item
                    // from the shared one, so hSession can take the given item as the only
                    // instance for that id. Hibernate rejects an update when another instance with
                    // the same id is already in the session.
                    this.getSession().evict(isv.getTempDataItem());
                    hSession.evict(isv.getTempDataItem());
                    this.getSession().evict(obj);
                    obj.setSessionId(sessionId);
                    // The temp entity name sends the update to the temp mapping rather than the
                    // perm one.
                    hSession.update("AbstractInflationTemp", obj);
                    hSession.update(isv);
                }
            }

            if (hSession != null){
                hSession.getTransaction().commit();
                // success is set only after the commit, so the finally block can tell a committed
                // save from a failed one.
                success = true;
            }
        }
        catch (HibernateException e) {
            if (hSession != null){
                hSession.getTransaction().rollback();
            }
            throw new AllianceServerSidePagingException("Could not save into temporary storage!", e);
        }
        finally{
            if (hSession != null){
                if (success){
                    hSession.close();
                    // After a committed insert or perm-to-temp copy, the item is reattached to the
                    // shared session under the temp entity name. After an update it stays
                    // detached, because it was evicted from the shared session above.
                    if(!isUpdate) {
                        this.getSession().lock("AbstractInflationTemp", obj, LockMode.NONE);
                    }
                }
                else{
                    // A failed save only closes the session; the exception from the catch block
                    // propagates.
                    hSession.close();
                }
            }
        }
    }

    /**
     * Delete the items based on dimension combinations.
     *
     * @param financialSets
     * @param dimsMap
     * @param sessionId
     * @param shouldDeleteFromTemp
     */
    @Override
    public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
        String sessionId, boolean shouldDeleteFromTemp) {
        // Flags the matching rows with one native UPDATE built by
        // generateBulkUpdateStatementForDelete. The flag value and the binds are set here, so the
        // whole delete is a single statement in one new-session transaction.
        Session hSession = null;
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);
        // Each mixed list is split into leaves and groups because view rows keep leaf ids and
        // group ids in separate columns, and each leaf/group pairing gets its own subquery.
        List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departmentsList);
        List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departmentsList);
        List<DimensionInterface> accountLeaves = DimensionInterfaceUtil.getLeaves(accountsList);
        List<DimensionInterface> accountGroups = DimensionInterfaceUtil.getGroups(accountsList);

        // Without entities nothing is flagged and no session is opened.
        if(!isFilterable(entitiesList)) {
            return;
        }
        // nothing is deleted unless both departments and accounts are given
        if(isFilterable(departmentsList) && isFilterable(accountsList)) {
            try {
                hSession = getNewSession();
                hSession.getTransaction().begin();

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                this.generateBulkUpdateStatementForDelete(entitiesList, departmentLeaves, departmentGroups, accountLeaves,
                    accountGroups, sb, resultParamMap);

                SQLQuery query = hSession.createSQLQuery(sb.toString());

                // The IN-list parameters recorded while the statement was built are bound here by
                // name; an empty map means none were recorded.
                if(resultParamMap != null && !resultParamMap.isEmpty()) {
                    for(String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                // dataSets and sessionid are written into every subquery by the generator, so one
                // bind serves all of them.
                query.setParameterList("dataSets", financialSets);
                query.setString("sessionid", sessionId);
                // Deleted rows are marked with the string T, while the session view insert writes
                // F for new rows.
                query.setString("del_flag", "T");
                logger.info("Infl uery is " + query.toString());
                // The update count is not checked, so a filter that matches no rows commits with
                // nothing changed.
                query.executeUpdate();

                if (hSession != null){
                    hSession.getTransaction().commit();
                }

            }
            catch (HibernateException e) {
                hSession.getTransaction().rollback();
                throw new AllianceServerSidePagingException("Could not delete by dimension. Transaction rolled back", e);
            }
            finally{
                hSession.close();
            }
        }

    }

    /**
     * Fills the inflation session view of the given session with the inflation data items
     * matching the given data sets and dimensions.
     */
    @Override
    public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
        // Inserts one INFLATION_SESSION_VIEW row per matching inflation_data_item row in a
        // new-session transaction; each new row starts with only a perm reference.
        try{
            List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
            List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);
            Session hsession = null;
            try{
                hsession = getNewSession();
                hsession.getTransaction().begin();
                // The filtering by department and account leaves and groups happens inside
                // insertInflationDataItemsToSessionView. That method writes nothing when
                // isFilterable rejects the entities, departments or accounts, and the commit then
                // has nothing to save.
                this.insertInflationDataItemsToSessionView(entitiesList, departmentsList, accountsList, financialSets, hsession, sessionId);

                if (hsession != null){
                    hsession.getTransaction().commit();
                }
            }
            catch(HibernateException e){
                if (hsession != null){
                    hsession.getTransaction().rollback();
                }
                throw new AllianceServerSidePagingException("Could not initialize the statistic_session_view table.", e);
            }
            finally{
                // The session is closed whether the insert committed or rolled back.
                hsession.close();
            }
        }
        catch(HibernateException e){
            throw new AllianceServerSidePagingException("Initialize the global transaction failed", e);
        }
    }

    /**
     * Lookups by data type and time selection are not supported here; this overload throws
     * UnsupportedOperationException.
     */
    @Override
    public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
        Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the count of dimension coordinates in the inflation session view.
     * @param financialSets
     * @param dimsMap
     * @param timeIncrement
     * @param sessionId
     */
    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
        MeasureUnit timeIncrement, String sessionId) {
        // Counts view rows with one native count over a UNION ALL of up to four subqueries, one
        // for each pairing of department leaves or groups with account leaves or groups. Each
        // subquery is also filtered by entity, data set and session id. Unlike the HQL fetch used
        // by reads, this SQL has no is_deleted condition.
        Session session = null;
        BigDecimal retValue = null;
        try{
            session = this.getNewSession();
            List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
            List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);
            List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departmentsList);
            List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departmentsList);
            List<DimensionInterface> accountLeaves = DimensionInterfaceUtil.getLeaves(accountsList);
            List<DimensionInterface> accountGroups = DimensionInterfaceUtil.getGroups(accountsList);
            // No entities, departments or accounts gives a count of 0 without running a query.
            if(!isFilterable(entitiesList)) {
                return 0;
            }

            if(!isFilterable(departmentsList) || !isFilterable(accountsList)) {
                // departments and accounts are mandatory here
                return 0;
            }

            boolean mergeFlag = false;
            Map<String, List> resultParamMap = new HashMap<String, List>();
            // splitBigInStatement returns the condition text to embed and records in
            // resultParamMap each named list it needs bound; the whole map is bound in one loop
            // before the query runs.
            String entityStatement = " isv.entity_id IN  (:entities) ";
            String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement,
                resultParamMap);

            String accountLeafResultHql = "";
            String deptLeafResultHql = "";
            String accountGroupResultHql = "";
            String deptGroupResultHql = "";

            if(isFilterable(accountLeaves)) {
                String accountLeafStatement = " isv.account_id IN  (:accountLeaves) ";
                accountLeafResultHql = HibernateQueryUtil.splitBigInStatement(accountLeaves,
                    accountLeafStatement, resultParamMap);
            }
            if(isFilterable(departmentLeaves)) {
                String deptLeafStatement = " isv.department_id IN  (:deptLeaves) ";
                deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentLeaves,
                    deptLeafStatement, resultParamMap);
            }
            if(isFilterable(accountGroups)) {
                String accountGroupStatement = " isv.account_group_id IN  (:accountGroups) ";
                accountGroupResultHql = HibernateQueryUtil.splitBigInStatement(accountGroups,
                    accountGroupStatement, resultParamMap);
            }
            if(isFilterable(departmentGroups)) {
                String deptGroupStatement = " isv.department_group_id IN  (:deptGroups) ";
                deptGroupResultHql = HibernateQueryUtil.splitBigInStatement(departmentGroups,
                    deptGroupStatement, resultParamMap);
            }

            StringBuffer sb = new StringBuffer();
            sb.append(" select count(*) from ");
            sb.append(" ( ");
            sb.append(" select objectid from  ");
            sb.append(" (  ");
            // mergeFlag records whether a subquery has already been written, so UNION ALL goes
            // only between subqueries. For departments [leaf D1, group G1] and accounts [leaf A1],
            // the leaf/leaf and group/leaf subqueries are written, joined by one UNION ALL.
            if(isFilterable(departmentLeaves) && isFilterable(accountLeaves)) {
                sb.append(" select isv.objectid  ");
                sb.append(" from inflation_session_view isv ");
                // Every subquery repeats the entity, data set and session conditions with the same
                // parameter names, so each name is bound only once.
                sb.append(" where " + entityResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + accountLeafResultHql);
                sb.append(" and  isv.data_set_id in ( :dataSets ) ");
                sb.append(" and isv.session_Id = :sessionid ");
                mergeFlag = true;
            }
            if(isFilterable(departmentLeaves) && isFilterable(accountGroups)) {
                if(mergeFlag) {
                    sb.append(" UNION ALL ");
                }
                sb.append(" select isv.objectid ");
                sb.append(" from inflation_session_view isv ");
                sb.append(" where " + entityResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + accountGroupResultHql);
                sb.append(" and  isv.data_set_id in ( :dataSets ) ");
                sb.append(" and isv.session_Id = :sessionid ");
                mergeFlag = true;
            }
            if(isFilterable(departmentGroups) && isFilterable(accountGroups)) {
                if(mergeFlag) {
                    sb.append(" UNION ALL ");
                }
                sb.append(" select isv.objectid ");
                sb.append(" from inflation_session_view isv ");
                sb.append(" where " + entityResultHql);
                sb.append(" and " + deptGroupResultHql);
                sb.append(" and " + accountGroupResultHql);
                sb.append(" and  isv.data_set_id in ( :dataSets ) ");
                sb.append(" and isv.session_Id = :sessionid ");
                mergeFlag = true;
            }
            // This is the last pairing, so it has no need to set mergeFlag.
            if(isFilterable(departmentGroups) && isFilterable(accountLeaves)) {
                if(mergeFlag) {
                    sb.append(" UNION ALL ");
                }
                sb.append(" select isv.objectid ");
                sb.append(" from inflation_session_view isv ");
                sb.append(" where " + entityResultHql);
                sb.append(" and " + deptGroupResultHql);
                sb.append(" and " + accountLeafResultHql);
                sb.append(" and  isv.data_set_id in ( :dataSets ) ");
                sb.append(" and isv.session_Id = :sessionid ");
            }
            // The first parenthesis closes the union and the second closes the inline view that
            // select count(*) counts.
            sb.append(" ) ");
            sb.append(" ) ");

            SQLQuery query = session.createSQLQuery(sb.toString());
            if(resultParamMap != null && !resultParamMap.isEmpty()) {
                for(String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }
            query.setParameterList("dataSets", financialSets);
            query.setParameter("sessionid", sessionId);
            // The native count comes back as a BigDecimal, which is narrowed to int on return.
            retValue = (BigDecimal) query.uniqueResult();
        }
        catch(HibernateException e){
            throw new AllianceServerSidePagingException("Could not get dimension coordinate count from " +
            "inflation_session_view table", e);
        }
        finally{
            // The count runs without a transaction, and the new session is closed on every path.
            session.close();
        }
        return retValue.intValue();
    }


    /**
     * Lookups by data type are not supported here; this method throws
     * UnsupportedOperationException.
     */
    @Override
    public List<AbstractInflation> getDataByDataType(FinancialSet finSet,
        List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionid) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the visible items for the given combinations, grouped by data set in finSetList
     * order and, within each data set, in combination order. The combinations are flattened into
     * distinct entity, department and account lists for one lookup through the shared session. The
     * cross product that lookup returns is then narrowed back to the requested combinations by
     * orderInflationDataItemsAccordingToDimCombos.
     */
    @Override
    public List<AbstractInflation> getDataByDataSet(List<FinancialSet> finSetList,
        List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
        Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> accSet = new HashSet<DimensionInterface>();

        // Only slots 0 to 2 of each combination are read. For combinations (E1,D1,A1) and
        // (E1,D2,A1), the lookup gets entity E1, departments D1 and D2, and account A1.
        for(DimensionInterface[] dimensionCombination : dimensionCombinations) {
            DimensionInterface entity = dimensionCombination[ENTITY_POSITION];
            entitySet.add(entity);
            DimensionInterface department = dimensionCombination[DEPARTMENT_POSITION];
            deptSet.add(department);
            DimensionInterface accout = dimensionCombination[ACCOUNT_POSITION];
            accSet.add(accout);
        }
        dimsMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entitySet));
        dimsMap.put(DimensionsEnum.DEPARTMENT, new ArrayList<DimensionInterface>(deptSet));
        dimsMap.put(DimensionsEnum.ACCOUNT, new ArrayList<DimensionInterface>(accSet));

        // Paging is off and the rows are loaded into the shared session, so the returned items are
        // attached to it.
        List<InflationSessionView> inflSVList = this.getSessionViewObjByParams(finSetList, dimsMap, null, null, -1l, -1l, sessionId, this.getSession());

        List<AbstractInflation> globalRetList = new ArrayList<AbstractInflation>();
        for(FinancialSet fs : finSetList) {
            List<AbstractInflation> retTempPermList = new ArrayList<AbstractInflation>();
            for(InflationSessionView inflSV : inflSVList) {
                // Rows are bucketed by data set with FinancialSet.equals, so each pass of the
                // outer loop scans the whole row list.
                if(fs.equals(inflSV.getBudget())) {
                    if(!inflSV.hasTempObject()) {
                        retTempPermList.add((AbstractInflation) inflSV.getPermDataItem());
                    } else if(inflSV.hasTempObject()) {
                        retTempPermList.add((AbstractInflation) inflSV.getTempDataItem());
                    }
                }
            }
            // A data set with no rows adds nothing. Within a data set, each combination yields at
            // most one item and combinations with no item are skipped, so the result can be
            // shorter than the combination list.
            if(retTempPermList.size() > 0) {
                List<AbstractInflation> retList = this.orderInflationDataItemsAccordingToDimCombos(dimensionCombinations, retTempPermList);
                globalRetList.addAll(retList);
            }
        }
        return globalRetList;
    }

    /**
     * Returns one coordinate per matching view row, in the order and page the id query picks, with
     * the rows loaded into the shared session. Each coordinate holds the entity, plus the
     * department and account leaf, or the group where no leaf is set.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
        Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, long startIndex,
        long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup) {

        List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();

        List<InflationSessionView> isvList = getSessionViewObjByParams(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex, batchSize, sessionId, this.getSession());

        for(InflationSessionView isv : isvList) {
            retList.add(this.extractCoordinateFromSessionView(isv));
        }

        return retList;
    }

    /**
     * Returns one visible item per view row, temp preferred over perm, from the shared session.
     * This calls the entity-only lookup, so only entities, data sets and the session id filter the
     * rows. Departments and accounts in dimsMap are not applied, and ordering uses the column
     * named by SortOrder.getStringColumnName.
     */
    @Override
    public List<AbstractInflation> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
        long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId){

        List<AbstractInflation> retTempPermList = new ArrayList<AbstractInflation>();
        List<InflationSessionView> inflSVList = this.getSessionViewObjByParams(financialSets, dimsMap.get(DimensionsEnum.ENTITY), ascDescFlag, orderDescriptor, startIndex, batchSize, sessionId, this.getSession());

        for(InflationSessionView inflSV : inflSVList) {
            if(!inflSV.hasTempObject()) {
                retTempPermList.add((AbstractInflation) inflSV.getPermDataItem());
            } else if(inflSV.hasTempObject()) {
                retTempPermList.add((AbstractInflation) inflSV.getTempDataItem());
            }
        }
        return retTempPermList;
    }


    /**
     * Get session, inflation and inflation value objects at once
     * from INFLATION_SESSION_VIEW table.
     *
     * @param financialSets Financial Budget Sets to which these objects belong to.
     * @param entityList financial entities.
     * @param ascDescFlag ascending or descending order.
     * @param orderDescriptor use this value to specify order parameters.
     * @param startIndex start at.
     * @param batchSize take this many records.
     * @param sessionId sessionId.
     * @param longSession look to this session for objects.
     * @return The list of InflationSessionView objects.
     */
    private List<InflationSessionView> getSessionViewObjByParams(List<FinancialSet> financialSets,
        List<DimensionInterface> entityList,String ascDescFlag,FactDataDAO.SortOrder orderDescriptor, long startIndex, long batchSize,String sessionId, Session longSession){

        // Entity-only variant of the lookup, used by getData. Its id query filters by session,
        // entity and data set, orders by the caller's column and pages with Hibernate's
        // first-result and max-results.
        List<InflationSessionView> isvList = new ArrayList<InflationSessionView>();
        List inlationSessionViewObjectIds = this.getInflationIDFromSessionView(entityList, financialSets,
            sessionId, longSession, ascDescFlag, orderDescriptor, startIndex, batchSize);
        // No ids means an empty list and no fetch query.
        if(!isFilterable(inlationSessionViewObjectIds)){
            return isvList;
        }

        List<Long> newList = new ArrayList<Long>();

        // The native query returns objectid as BigDecimal, so the ids are converted to Long to
        // match the HQL id parameter.
        for (Iterator iterator = inlationSessionViewObjectIds.iterator(); iterator.hasNext();) {
            BigDecimal bigIDs = (BigDecimal) iterator.next();
            newList.add(bigIDs.longValue());
        }

        // The callback ignores its own session argument and builds the query on longSession, so
        // the fetched rows and items are attached to the session the caller passed in.
        isvList =  getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // The fetch joins load each row's perm and temp items, with their value sets, data
                // set and entity, in one query, so later access needs no further loads.
                sb.append(" from InflationSessionView isv ");
                sb.append(" left join fetch isv.permDataItem p ");
                sb.append(" left join fetch p.inflationDataItemValues ");
                sb.append(" left join fetch p.bud b ");
                sb.append(" left join fetch p.entity e ");
                sb.append(" left join fetch isv.tempDataItem t ");
                sb.append(" left join fetch t.inflationDataItemValues ");
                sb.append(" left join fetch t.bud b ");
                sb.append(" left join fetch t.entity e ");
                sb.append(" where ");

                String inStatement = " isv.objectId IN (:objectIds) ";
                // The id list can be split into several IN lists; their parameters are bound from
                // resultParamMap below.
                String resultHql = HibernateQueryUtil.splitBigInStatement(newList, inStatement, resultParamMap);

                sb.append(resultHql);
                sb.append(" and isv.sessionId =  :sessionid ");
                // Rows flagged deleted are dropped here, after paging was already applied by the
                // id query, so a page can hold fewer rows than the batch size.
                sb.append(" and isv.isDeleted = :del_flag ");
                Query query = longSession.createQuery(sb.toString());
                query.setBoolean("del_flag", false);
                query.setParameter("sessionid", sessionId);
                if(!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                List<InflationSessionView> isvList = query.list();

                // Fetching a collection repeats the root row once per value, and a session returns
                // the same instance for the same row, so the LinkedHashSet keeps one copy of each
                // row in first-seen order.
                return new ArrayList<InflationSessionView>(new LinkedHashSet<InflationSessionView>(isvList));
            }
        });

        // order according to inflation session view obj id list, keeping only the fetched rows
        Map<Long, InflationSessionView> fetchedById = new HashMap<Long, InflationSessionView>();
        for (InflationSessionView fetched : isvList) {
            fetchedById.put(fetched.getObjectId(), fetched);
        }
        List<InflationSessionView> isvListSorted = new ArrayList<InflationSessionView>();
        // For ids [7, 3, 9] where row 9 is flagged deleted, the fetched rows come back as [7, 3].
        for (Iterator iterator = inlationSessionViewObjectIds.iterator(); iterator.hasNext();) {
            BigDecimal id = (BigDecimal) iterator.next();
            InflationSessionView isv = fetchedById.get(id.longValue());
            if (isv != null) {
                isvListSorted.add(isv);
            }
        }

        return isvListSorted;
    }

    /**
     * Returns the objectid values of the session's view rows. Entity and data set conditions are
     * added only when isFilterable accepts those lists, so when it rejects entitiesList every
     * entity in the session matches. There is no department, account or is_deleted condition, and
     * without an orderDescriptor the row order is whatever the database returns.
     */
    private List getInflationIDFromSessionView(List<DimensionInterface> entitiesList,
        List<FinancialSet> financialSets, String sessionId,Session shortSession,String ascDescFlag,FactDataDAO.SortOrder orderDescriptor,
        long startIndex, long batchSize) {
        StringBuffer sb = new StringBuffer();
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        sb.append(" select ");
        sb.append("   objectid ");
        sb.append(" from ");
        sb.append("   inflation_session_view isv");
        sb.append(" where ");
        sb.append("   isv.session_id = :session_id");
        if(this.isFilterable(entitiesList)) {
            sb.append(" and  ");
            inStatement = " isv.entity_id IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if(this.isFilterable(financialSets)) {
            sb.append(" and  ");
            inStatement = " isv.data_set_id IN  (:finset) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if(orderDescriptor != null){
            sb.append(" order by isv.");
            // The column name comes from SortOrder.getStringColumnName and is prefixed with the
            // isv alias.
            sb.append(FactDataDAO.SortOrder.getStringColumnName(orderDescriptor));
            sb.append(" ");
            // only a known sort direction goes into the SQL
            sb.append(ascDescFlag != null && "desc".equalsIgnoreCase(ascDescFlag.trim()) ? "desc" : "asc");
        }

        SQLQuery query = shortSession.createSQLQuery(sb.toString());

        // Here paging applies when the start index is not negative and the batch size is greater
        // than zero. A start index of 0 returns the first page.
        if(startIndex >= 0 && batchSize > 0){
            // setFirstResult counts from 0, so startIndex 20 with batchSize 10 returns the 21st to
            // 30th ids in sort order. Both long values are narrowed to int.
            query.setFirstResult((int) startIndex);
            query.setMaxResults((int) batchSize);
        }

        if(resultParamMap != null && !resultParamMap.isEmpty()) {
            for(String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }
        // The values are returned exactly as the driver yields them; the caller casts each one to
        // BigDecimal.
        query.setParameter("session_id", sessionId);
        return query.list();
    }

    /**
     * Lookups by data type and time selection are not supported here; this overload throws
     * UnsupportedOperationException.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes,
        AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex,
        long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads by data type and time selection are not supported here; this overload throws
     * UnsupportedOperationException.
     */
    @Override
    public List<AbstractInflation> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
        Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
        MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Builds an INSERT ... SELECT that copies matching inflation_data_item rows into
     * INFLATION_SESSION_VIEW. Each new row gets an id from data_seq.nextval, the source objectid
     * as PERM_IDI_ID, is_deleted F, lockversion 0 and the bound session id; the temp reference
     * column is not listed. The trailing where 1=1 lets insertInflationDataItemsToSessionView
     * append its conditions starting with and.
     */
    private StringBuffer getInsertIntoInflationSessionViewSQL() {
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" insert into ");
        sqlBuffer.append(" INFLATION_SESSION_VIEW ");
        sqlBuffer.append("  (  ");
        sqlBuffer.append("   objectid, ");
        sqlBuffer.append("   PERM_IDI_ID,  ");
        sqlBuffer.append("   entity_id,  ");
        sqlBuffer.append("   department_id,  ");
        sqlBuffer.append("   department_group_id,  ");
        sqlBuffer.append("   account_id,  ");
        sqlBuffer.append("   account_group_id,  ");
        sqlBuffer.append("   data_set_id,  ");
        sqlBuffer.append("   is_deleted, ");
        sqlBuffer.append("   lockversion,  ");
        sqlBuffer.append("   session_id  ");
        sqlBuffer.append("  )  ");
        sqlBuffer.append("   select  ");
        sqlBuffer.append("    data_seq.nextval,  ");
        sqlBuffer.append("    objectid,  ");
        sqlBuffer.append("    entity_id,  ");
        sqlBuffer.append("    department_id,  ");
        sqlBuffer.append("    department_group_id,  ");
        sqlBuffer.append("    account_id,  ");
        sqlBuffer.append("   account_group_id,  ");
        sqlBuffer.append("    data_set_id,  ");
        sqlBuffer.append("    'F',  ");
        sqlBuffer.append("    0,  ");
        sqlBuffer.append(" :session_id ");
        sqlBuffer.append("   from ");
        sqlBuffer.append("    inflation_data_item  ");
        sqlBuffer.append("    where 1=1  ");
        return sqlBuffer;
    }

    /**
     * Removes the session's temp items. deleteDataFromTempStorage runs it last, because the value
     * delete finds its rows through these items and the view rows point to them.
     */
    private String getCleanSessionInflationTempSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append(" delete from inflation_data_item_svtmp ");
        sb.append(" where ");
        sb.append(" session_id = :session_id  ");

        return sb.toString();
    }

    /**
     * Removes temp values whose parent temp item belongs to the session. The session is reached
     * only through inflation_data_item_svtmp, so this must run while those items still exist.
     */
    private String getCleanSessionInflationValueTempSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append(" delete from inflation_data_itm_value_svtmp ");
        sb.append(" where ");
        sb.append(" inflation_data_item_svtmp_id in  ");
        sb.append(" ( select objectid from inflation_data_item_svtmp idi where Idi.Session_Id = :session_id ) ");
        return sb.toString();
    }

    /**
     * Clears the temp reference on every view row of the session, leaving perm references and
     * delete flags as they are.
     */
    private String getGlobalNullifyTempSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append(" update inflation_session_view o1 set o1.temp_idi_id = null where o1.session_id = :session_id");
        return sb.toString();
    }

    /**
     * Wraps the item's entity, department and account in one-element lists for a single-coordinate
     * lookup.
     */
    private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMapFromInflationDataItem(AbstractInflation obj) {
        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
        List<DimensionInterface> deptList = new ArrayList<DimensionInterface>();
        List<DimensionInterface> acctList = new ArrayList<DimensionInterface>();
        entityList.add(obj.getEntity());
        deptList.add(obj.getDept());
        acctList.add(obj.getAccount());
        return buildDimsMap(entityList, deptList, acctList);
    }

    /**
     * The department and account slots each take the leaf code when it is set and the code group
     * otherwise; a row with neither leaves that slot null.
     */
    private DimensionInterface[] extractCoordinateFromSessionView(InflationSessionView inflationSessionView) {
        DimensionInterface[] coordinate = new DimensionInterface[3];
        coordinate[ENTITY_POSITION] = inflationSessionView.getEntity();
        if(inflationSessionView.getDepartmentCode() != null) {
            coordinate[DEPARTMENT_POSITION] = inflationSessionView.getDepartmentCode();
        } else {
            coordinate[DEPARTMENT_POSITION] = inflationSessionView.getDepartmentCodeGroup();
        }
        if(inflationSessionView.getAccountCode() != null) {
            coordinate[ACCOUNT_POSITION] = inflationSessionView.getAccountCode();
        } else {
            coordinate[ACCOUNT_POSITION] = inflationSessionView.getAccountCodeGroup();
        }
        return coordinate;
    }

    /**
     * Rows with a temp item, with or without a perm item, are the ones saveOrUpdate overwrites.
     */
    private List<InflationSessionView> getUpdateList(List<InflationSessionView> isvList) {
        List<InflationSessionView> retList = new ArrayList<InflationSessionView>();
        for(InflationSessionView isv : isvList) {
            if(isv.getTempDataItem() != null) {
                retList.add(isv);
            }
        }
        return retList;
    }

    /**
     * Rows with a perm item and no temp item are the ones saveOrUpdate copies into temp.
     */
    private List<InflationSessionView> getInsertExsitingList(List<InflationSessionView> isvList) {
        List<InflationSessionView> retList = new ArrayList<InflationSessionView>();
        for(InflationSessionView isv : isvList) {
            if(isv.getPermDataItem() != null && isv.getTempDataItem() == null) {
                retList.add(isv);
            }
        }
        return retList;
    }

    /**
     * Collects the object ids of BaseObject elements in list order, dropping repeats and skipping
     * other element types. A null or empty list gives null rather than an empty set.
     */
    private Set<Long> getObjectIdSet(List baseObjects) {
        if (baseObjects == null || baseObjects.isEmpty()){
            return null;
        }
        Set<Long> idSet = new LinkedHashSet<Long>();
        for (Object element : baseObjects) {
            if (element instanceof BaseObject){
                idSet.add(((BaseObject)element).getObjectId());
            }
        }
        return idSet;
    }

    /**
     * For each combination, takes the first item whose entity, department and account all equal
     * the combination's, so a repeated combination repeats its item and items that match no
     * combination are dropped. Slot 0 of each combination must be an Entity, and slots 1 and 2
     * must be non-null. For combinations (E1,D2,A1),(E1,D1,A1) and items at (E1,D1,A1),(E1,D2,A1),
     * the result is the D2 item and then the D1 item.
     */
    private List<AbstractInflation> orderInflationDataItemsAccordingToDimCombos(List<DimensionInterface[]> dimensionCombinations, List<AbstractInflation> inflDataItems) {
        List<AbstractInflation> retList = new ArrayList<AbstractInflation>();
        for (DimensionInterface[] aDimCombo : dimensionCombinations) {
            Entity entCombo = (Entity)aDimCombo[ENTITY_POSITION];
            DimensionInterface deptCombo=aDimCombo[DEPARTMENT_POSITION];
            DimensionInterface acctCombo=aDimCombo[ACCOUNT_POSITION];
            for (AbstractInflation inflItem : inflDataItems) {
                Entity entLine = inflItem.getEntity();
                DimensionInterface deptLine = inflItem.getDept();
                DimensionInterface acctLine = inflItem.getAccount();
                if (entCombo.equals(entLine) && deptCombo.equals(deptLine) && acctCombo.equals(acctLine)){
                    retList.add(inflItem);
                    break;
                }
            }
        }
        return retList;
    }

    /**
     * Runs the nullify statement from getGlobalNullifyTempSQL with the session id bound.
     */
    private void nullifyTempIdsInSessionView(Session session, String sessionId) {
        SQLQuery updSVQry = session.createSQLQuery(this.getGlobalNullifyTempSQL());
        updSVQry.setString("session_id", sessionId);
        updSVQry.executeUpdate();
    }

    /**
     * Stores the given lists themselves, so later changes to them show through the map.
     */
    private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMap(List<DimensionInterface> entityList, List<DimensionInterface> depList,
        List<DimensionInterface> acctList) {
        Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
        dimsMap.put(DimensionsEnum.ENTITY, entityList);
        dimsMap.put(DimensionsEnum.DEPARTMENT, depList);
        dimsMap.put(DimensionsEnum.ACCOUNT, acctList);
        return dimsMap;
    }


    /**
     * Creates a view row whose temp reference is the new item and whose perm reference is null.
     * The item is saved under the temp entity name before the row, so the row refers to an item
     * that is already persistent.
     */
    private void insertNewInflationItemIntoTemp(AbstractInflation obj, String sessionId, Session hSession) {

        // Create new inflation session view
        InflationSessionView inflationSessionView  = new InflationSessionView();
        // The row copies the item's coordinate and data set, so the id queries can find it by
        // coordinate like rows created by initialize.
        inflationSessionView.setEntity(obj.getEntity());
        inflationSessionView.setBudget(obj.getBud());
        inflationSessionView.setDepartment(obj.getDept());
        inflationSessionView.setAccount(obj.getAccount());

        // Set transient obj to the session view
        inflationSessionView.setTempDataItem(obj);
        inflationSessionView.setPermDataItem(null);

        inflationSessionView.setSessionId(sessionId);
        inflationSessionView.setIsDeleted(false);

        // The session id on the item ties its temp row to this session, which is the column the
        // cleanup deletes filter on.
        obj.setSessionId(sessionId);

        hSession.save("AbstractInflationTemp", obj);
        hSession.save(inflationSessionView);
    }

    /**
     * Deletes in the order the rows' references need. Temp values go first, since their delete
     * finds them through the temp items. Next come the session's view rows, or only their temp
     * references when isCleanSessionView is false. The temp items go last.
     */
    private void deleteDataFromTempStorage(Session session, String sessionId, boolean isCleanSessionView) {
        SQLQuery delInflValQry = session.createSQLQuery(this.getCleanSessionInflationValueTempSQL());
        delInflValQry.setString("session_id", sessionId);
        delInflValQry.executeUpdate();
        if(isCleanSessionView) {
            // With isCleanSessionView true the view rows themselves are removed, so reads for this
            // session find nothing until it is initialized again.
            SQLQuery delIVQry = session.createSQLQuery("delete from INFLATION_SESSION_VIEW where session_id = :session_id");
            delIVQry.setString("session_id", sessionId);
            delIVQry.executeUpdate();
        } else {
            // With false, only the temp references are cleared. Rows fall back to their perm
            // items, and rows created for new items are left holding neither reference.
            this.nullifyTempIdsInSessionView(session, sessionId);
        }
        SQLQuery delInflQry = session.createSQLQuery(this.getCleanSessionInflationTempSQL());
        delInflQry.setString("session_id", sessionId);
        delInflQry.executeUpdate();
    }

    /**
     * Keys each row that has a perm item and no temp item by that perm item, then keeps only the
     * keys that equal an item in tList.
     */
    private Map<AbstractInflation, InflationSessionView> pairDataItemAndSessionViewForInsert(List<FinancialSet> finSetList, List<AbstractInflation> tList,
        List<InflationSessionView> isvList) {
        //get session view list that's ok to insert data item
        Map<AbstractInflation, InflationSessionView> exsitingSessionViewDataItemMap = new HashMap<AbstractInflation, InflationSessionView>();

        Map<AbstractInflation, InflationSessionView> finalmap = new HashMap<AbstractInflation, InflationSessionView>();

        List<InflationSessionView> existingSVList = this.getInsertExsitingList(isvList);

        for(InflationSessionView isv : existingSVList) {
            AbstractInflation ai = (AbstractInflation) isv.getPermDataItem();
            exsitingSessionViewDataItemMap.put(ai, isv);
        }
        for(AbstractInflation theDataItemWeWant : tList) {
            // Membership uses AbstractInflation's equals and hashCode, so a caller's copy of a
            // perm item matches the loaded instance only as far as those methods allow.
            if(exsitingSessionViewDataItemMap.size()>0 && exsitingSessionViewDataItemMap.containsKey(theDataItemWeWant)){
                finalmap.put(theDataItemWeWant, exsitingSessionViewDataItemMap.get(theDataItemWeWant));
            }
        }
        return finalmap;
    }

    /**
     * Same pairing as for inserts, but keyed by each row's temp item.
     */
    private Map<AbstractInflation, InflationSessionView> pairDataItemAndSessionViewForUpdate(List<FinancialSet> finSetList, List<AbstractInflation> tList,
        List<InflationSessionView> isvList) {
        Map<AbstractInflation, InflationSessionView> updateSessionViewDataItemMap = new HashMap<AbstractInflation, InflationSessionView>();

        Map<AbstractInflation, InflationSessionView> finalmap = new HashMap<AbstractInflation, InflationSessionView>();

        // Candidates are rows that hold a temp item, with or without a perm item, keyed by the
        // temp item.
        List<InflationSessionView> updateSVList = this.getUpdateList(isvList);

        for(InflationSessionView isv : updateSVList) {
            AbstractInflation ai = (AbstractInflation) isv.getTempDataItem();
            updateSessionViewDataItemMap.put(ai, isv);
        }
        for(AbstractInflation theDataItemWeWant : tList) {
            if(updateSessionViewDataItemMap.size()>0 && updateSessionViewDataItemMap.containsKey(theDataItemWeWant)){
                finalmap.put(theDataItemWeWant, updateSessionViewDataItemMap.get(theDataItemWeWant));
            }
        }
        return finalmap;
    }

    /**
     * Same steps as the update branch of the single-item saveOrUpdate. The previous temp instance
     * is evicted from both sessions and the given item from the shared one; the item is then
     * updated under the temp entity name and the row is updated in hSession. It returns true in
     * every case.
     */
    private boolean updateExistingTempInflationDataItem(InflationSessionView isv, Session hSession, AbstractInflation obj, String sessionId) {
        boolean isUpdate = true;
        logger.info("Updating inflation data item in temp");
        this.getSession().evict(isv.getTempDataItem());
        hSession.evict(isv.getTempDataItem());
        this.getSession().evict(obj);
        obj.setSessionId(sessionId);
        hSession.update("AbstractInflationTemp", obj);
        hSession.update(isv);
        return isUpdate;
    }

    /**
     * Copies an item that so far exists only as a perm row into the temp tables and points the
     * view row's temp reference at it. The item and its values are saved under the temp entity
     * names through hSession.
     */
    private void insertExistingPermInflationDataItemIntoTemp(AbstractInflation obj, String sessionId, Session hSession, InflationSessionView isv) {
        obj.setSessionId(sessionId);
        // The data item from the perm goes into the tmp. We first make sure that the object is evicted from the sessions
        // so that the save does not fail
        this.getSession().evict(obj);
        hSession.evict(obj);

        // Set transient obj to session view
        hSession.save("AbstractInflationTemp", obj);
        // The row now holds both references, so reads return the temp copy and later saves take
        // the update path.
        isv.setTempDataItem(obj);
        hSession.update(isv);

        // A null value set means only the item is copied. Each value is evicted from both sessions
        // before being saved as a temp value, for the same reason as the item.
        if(obj.getInflationDataItemValues() != null) {
            for(InflationDataItemValue inflationDataItemValue : obj.getInflationDataItemValues()) {
                this.getSession().evict(inflationDataItemValue);
                hSession.evict(inflationDataItemValue);
                hSession.save("InflationDataItemValueTemp", inflationDataItemValue);
            }
        }
    }

    // executes a sql to insert data items from inflation_data_item table to INFLATION_SESSION_VIEW
    private void insertInflationDataItemsToSessionView(List<DimensionInterface> entitiesList,
        List<DimensionInterface> departmentsList, List<DimensionInterface> accountsList,
        List<FinancialSet> financialSets, Session hsession, String sessionId) {

        // Starts from the INSERT ... SELECT that ends in where 1=1, then appends one condition per
        // leaf/group pairing, joined by OR.
        StringBuffer sb = this.getInsertIntoInflationSessionViewSQL();

        List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departmentsList);
        List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departmentsList);
        // Unlike the other queries, account leaves are built by hand here. An AccountCode stays as
        // is, an AccountCodeGroup contributes its last descendants, and other types are skipped.
        // For accounts [A1, group G1 with descendants A2 and A3], the leaves are A1, A2 and A3,
        // while G1 still goes into the groups list. accountsList must be non-null, because it is
        // iterated before the isFilterable checks.
        List<DimensionInterface> accountLeaves = new ArrayList<DimensionInterface>();
        for(DimensionInterface accountLeave : accountsList) {
            if(accountLeave instanceof AccountCode) {
                accountLeaves.add(accountLeave);
            }
            else if(accountLeave instanceof AccountCodeGroup) {
                accountLeaves.addAll(accountLeave.getLastDescendents());
            }
        }
        List<DimensionInterface> accountGroups = DimensionInterfaceUtil.getGroups(accountsList);

        // No entities, or no departments or accounts, means nothing is inserted.
        if(!isFilterable(entitiesList)) {
            return;
        }
        if(isFilterable(departmentsList) && isFilterable(accountsList)) {
            boolean mergeFlag = false;
            Map<String, List> resultParamMap = new HashMap<String, List>();
            String entityStatement = " entity_id IN  (:entities) ";
            String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement,
                resultParamMap);

            String accountLeafResultHql = "";
            String deptLeafResultHql = "";
            String accountGroupResultHql = "";
            String deptGroupResultHql = "";

            if(isFilterable(accountLeaves)) {
                String accountLeafStatement = " account_id IN  (:accountLeaves) ";
                accountLeafResultHql = HibernateQueryUtil.splitBigInStatement(accountLeaves,
                    accountLeafStatement, resultParamMap);
            }
            if(isFilterable(departmentLeaves)) {
                String deptLeafStatement = " department_id IN  (:deptLeaves) ";
                deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentLeaves,
                    deptLeafStatement, resultParamMap);
            }
            if(isFilterable(accountGroups)) {
                String accountGroupStatement = " account_group_id IN  (:accountGroups) ";
                accountGroupResultHql = HibernateQueryUtil.splitBigInStatement(accountGroups,
                    accountGroupStatement, resultParamMap);
            }
            if(isFilterable(departmentGroups)) {
                String deptGroupStatement = " department_group_id IN  (:deptGroups) ";
                deptGroupResultHql = HibernateQueryUtil.splitBigInStatement(departmentGroups,
                    deptGroupStatement, resultParamMap);
            }

            int count = 0;
            String andClause = "";
            // The first clause gets and and later clauses get OR, giving where 1=1 and (c1) OR
            // (c2) OR (c3). Since and binds tighter than OR, this selects rows matching any
            // clause, and each clause carries its own entity and data set filter.
            if(isFilterable(departmentLeaves) && isFilterable(accountLeaves)) {
                sb.append(" and  ( " + entityResultHql + " and " + deptLeafResultHql + " and " +
                    accountLeafResultHql + " and " + "data_set_id in ( :datasets ) ) ");
                mergeFlag = true;
                count++;
            }
            if(isFilterable(departmentLeaves) && isFilterable(accountGroups)) {
                // count and mergeFlag both change after the first clause is written, so either one
                // alone picks the OR prefix.
                if(mergeFlag && count != 0) {
                    sb.append(" OR ");
                    andClause = " ";
                } else {
                    andClause = " and ";
                }
                sb.append(andClause + " ( " + entityResultHql + " and " + deptLeafResultHql + " and " +
                    accountGroupResultHql + " and " + "data_set_id in ( :datasets ) ) ");
                mergeFlag = true;
                count++;
            }
            if(isFilterable(departmentGroups) && isFilterable(accountGroups)) {
                if(mergeFlag && count != 0) {
                    sb.append(" OR ");
                    andClause = " ";
                } else {
                    andClause = " and ";
                }
                sb.append(andClause + " ( " + entityResultHql + " and " + deptGroupResultHql + " and " +
                    accountGroupResultHql + " and " + "data_set_id in ( :datasets ) ) ");
                mergeFlag = true;
                count++;
            }
            if(isFilterable(departmentGroups) && isFilterable(accountLeaves)) {
                if(mergeFlag && count != 0) {
                    sb.append(" OR ");
                    andClause = " ";
                } else {
                    andClause = " and ";
                }
                sb.append(andClause + " ( " + entityResultHql + " and " + deptGroupResultHql + " and " +
                    accountLeafResultHql + " and " + "data_set_id in ( :datasets ) ) ");
            }

            log.info("Query to insert into Inflation_Session_View is " + sb.toString());
            SQLQuery query = hsession.createSQLQuery(sb.toString());
            if(resultParamMap != null && !resultParamMap.isEmpty()) {
                for(String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }
            // datasets is shared by every clause, and session_id fills the select list of the
            // insert rather than a condition.
            query.setParameterList("datasets", financialSets);
            query.setString("session_id", sessionId);
            // The insert count is not checked; zero matching rows leaves the view unchanged and
            // still commits.
            query.executeUpdate();
        }

    }

    /**
     * Appends the bulk flag update to sb and records its IN-list parameters in resultParamMap; the
     * caller binds those plus dataSets, sessionid and del_flag. Each subquery inner-joins the view
     * to the code, entity and data set tables, so a row whose referenced code, entity or data set
     * row is missing is not flagged. The update reads only the objectid column from the
     * subqueries.
     */
    private void generateBulkUpdateStatementForDelete(List<DimensionInterface> entitiesList,
        List<DimensionInterface> departmentLeaves, List<DimensionInterface> departmentGroups,
        List<DimensionInterface> accountLeaves, List<DimensionInterface> accountGroups, StringBuffer sb,
        Map<String, List> resultParamMap) {
        boolean mergeFlag = false;
        String entityStatement = " isv.entity_id IN  (:entities) ";
        String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement,
            resultParamMap);

        String accountLeafResultHql = "";
        String deptLeafResultHql = "";
        String accountGroupResultHql = "";
        String deptGroupResultHql = "";

        if(isFilterable(accountLeaves)) {
            String accountLeafStatement = " isv.account_id IN  (:accountLeaves) ";
            accountLeafResultHql = HibernateQueryUtil.splitBigInStatement(accountLeaves, accountLeafStatement,
                resultParamMap);
        }
        if(isFilterable(departmentLeaves)) {
            String deptLeafStatement = " isv.department_id IN  (:deptLeaves) ";
            deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentLeaves, deptLeafStatement,
                resultParamMap);
        }
        if(isFilterable(accountGroups)) {
            String accountGroupStatement = " isv.account_group_id IN  (:accountGroups) ";
            accountGroupResultHql = HibernateQueryUtil.splitBigInStatement(accountGroups,
                accountGroupStatement, resultParamMap);
        }
        if(isFilterable(departmentGroups)) {
            String deptGroupStatement = " isv.department_group_id IN  (:deptGroups) ";
            deptGroupResultHql = HibernateQueryUtil.splitBigInStatement(departmentGroups,
                deptGroupStatement, resultParamMap);
        }

        // The target rows are named by objectid, so one UPDATE covers the union of all pairings.
        sb.append(" update INFLATION_SESSION_VIEW SET IS_DELETED = :del_flag where objectid in ( ");
        sb.append(" select objectid from  ");
        sb.append(" (  ");
        if(isFilterable(departmentLeaves) && isFilterable(accountLeaves)) {
            sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, d.deptcode as dep_code, ac.code as ac_code  ");
            sb.append(" from inflation_session_view isv, department2 d, account_code ac, entity2 e, data_set ds ");
            sb.append(" where isv.department_id = d.objectid and isv.account_id = ac.objectid ");
            sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid ");
            sb.append(" and " + entityResultHql);
            sb.append(" and " + deptLeafResultHql);
            sb.append(" and " + accountLeafResultHql);
            sb.append(" and  isv.data_set_id in ( :dataSets ) ");
            sb.append(" and isv.session_Id = :sessionid ");
            mergeFlag = true;
        }
        if(isFilterable(departmentLeaves) && isFilterable(accountGroups)) {
            if(mergeFlag) {
                sb.append(" UNION ALL ");
            }
            sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, d.deptcode as dep_code, cg.code as ac_code  ");
            sb.append(" from inflation_session_view isv, department2 d, code_group cg, entity2 e, data_set ds  ");
            sb.append(" where isv.department_id = d.objectid and isv.account_group_id = cg.objectid ");
            sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid ");
            sb.append(" and " + entityResultHql);
            sb.append(" and " + deptLeafResultHql);
            sb.append(" and " + accountGroupResultHql);
            sb.append(" and  isv.data_set_id in ( :dataSets ) ");
            sb.append(" and isv.session_Id = :sessionid ");
            mergeFlag = true;
        }
        if(isFilterable(departmentGroups) && isFilterable(accountGroups)) {
            if(mergeFlag) {
                sb.append(" UNION ALL ");
            }
            sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, cg1.code as dep_code, cg2.code as ac_code   ");
            sb.append(" from inflation_session_view isv, code_group cg1, code_group cg2, entity2 e, data_set ds  ");
            sb.append(" where isv.department_group_id = cg1.objectid and isv.account_group_id = cg2.objectid  ");
            sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid ");
            sb.append(" and " + entityResultHql);
            sb.append(" and " + deptGroupResultHql);
            sb.append(" and " + accountGroupResultHql);
            sb.append(" and  isv.data_set_id in ( :dataSets ) ");
            sb.append(" and isv.session_Id = :sessionid ");
            mergeFlag = true;
        }
        if(isFilterable(departmentGroups) && isFilterable(accountLeaves)) {
            if(mergeFlag) {
                sb.append(" UNION ALL ");
            }
            sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, cg.code as dep_code, ac.code as ac_code  ");
            sb.append(" from inflation_session_view isv, account_code ac, code_group cg, entity2 e, data_set ds  ");
            sb.append(" where isv.department_group_id = cg.objectid and isv.account_id = ac.objectid ");
            sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid ");
            sb.append(" and " + entityResultHql);
            sb.append(" and " + deptGroupResultHql);
            sb.append(" and " + accountLeafResultHql);
            sb.append(" and  isv.data_set_id in ( :dataSets ) ");
            sb.append(" and isv.session_Id = :sessionid ");
        }
        // The first parenthesis closes the inline view and the second closes the in list.
        sb.append(" ) ) ");
    }

    /**
     * Returns ordered, optionally paged view ids through plain JDBC on the Hibernate session's
     * connection, using positional placeholders. Each leaf/group pairing adds a subquery with its
     * own copies of the entity, leaf or group, and data set conditions, so each pairing needs its
     * own bind maps. The four flags record which pairings were written, so binding follows the
     * same order. No is_deleted condition is applied here.
     */
    private List<Long> getSessionViewObjectIds(List<FinancialSet> financialSets,
        Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String ascDescFlag, FactDataDAO.SortOrder orderDescriptor,
        long startIndex, long batchSize, String sessionId, Session hibSession) {

        List<Long> objectIdsList = new ArrayList<Long>();
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);
        List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departmentsList);
        List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departmentsList);
        List<DimensionInterface> accountLeaves = DimensionInterfaceUtil.getLeaves(accountsList);
        List<DimensionInterface> accountGroups = DimensionInterfaceUtil.getGroups(accountsList);

        if(!isFilterable(entitiesList)) {
            return objectIdsList;
        }
        if(isFilterable(departmentsList) && isFilterable(accountsList)) {
            boolean mergeFlag = false;
            boolean depLeafAccLeaf = false;
            boolean depLeafAccGrp = false;
            boolean depGrpAccGrp = false;
            boolean depGrpAccLeaf = false;
            // These templates are handed to splitParamsForJDBC, which writes a condition into a
            // buffer and fills a map from placeholder position to id; the binding loops below set
            // each map entry at its key.
            String entityStatement = " isv.entity_id IN  (?) ";
            String accountLeafStatement = " isv.account_id IN  (?) ";
            String deptLeafStatement = " isv.department_id IN  (?) ";
            String accountGroupStatement = " isv.account_group_id IN  (?) ";
            String deptGroupStatement = " isv.department_group_id IN  (?) ";
            String dataSetStatement = " isv.data_set_id IN (?) ";
            LinkedHashMap<Long, Long> parameterMapForEntity1 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForDepLeaf1 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForAccLeaf1 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForDataSet1 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForEntity2 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForDepLeaf2 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForAccGroup2 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForDataSet2 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForEntity3 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForDepGroup3 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForAccGroup3 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForDataSet3 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForEntity4 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForDepGroup4 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForAccLeaf4 = new LinkedHashMap<Long, Long>();
            LinkedHashMap<Long, Long> parameterMapForDataSet4 = new LinkedHashMap<Long, Long>();
            // nextIndex is the next free placeholder position and is threaded through every
            // splitParamsForJDBC call in statement order.
            long nextIndex = 1;

            StringBuffer sb = new StringBuffer();
            // Only column 1 is read from the result, although the select list names objectid
            // twice.
            sb.append(" select objectid, objectid from ");
            sb.append(" ( ");

            // rownum is assigned in this outer query after the inner query has sorted the union,
            // so rnum follows the sort order. Numbering in the same query as the order by would
            // number the rows before sorting.
            sb.append(" select objectid, rownum as rnum from ");
            sb.append(" ( ");
            sb.append(" select objectid from  ");
            sb.append(" (  ");
            if(isFilterable(departmentLeaves) && isFilterable(accountLeaves)) {
                depLeafAccLeaf = true;
                StringBuffer retStrEnt = new StringBuffer();
                // Each call returns the position after the placeholders it wrote, and the
                // following call continues from there.
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(entitiesList), entityStatement, retStrEnt, parameterMapForEntity1,
                    nextIndex);

                StringBuffer retStrDepLeaf = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(this.getObjectIdSet(departmentLeaves),
                    deptLeafStatement, retStrDepLeaf, parameterMapForDepLeaf1, nextIndex);

                StringBuffer retStrAccLeaf = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(accountLeaves), accountLeafStatement, retStrAccLeaf,
                    parameterMapForAccLeaf1, nextIndex);

                StringBuffer retStrDataSet = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(financialSets), dataSetStatement, retStrDataSet,
                    parameterMapForDataSet1, nextIndex);

                sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, d.deptcode as dep_code, ac.code as ac_code  ");
                sb.append(" from inflation_session_view isv, department2 d, account_code ac, entity2 e, data_set ds ");
                sb.append(" where isv.department_id = d.objectid and isv.account_id = ac.objectid ");
                sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid ");
                // Each condition is wrapped in parentheses, so whatever the split writes stays a
                // single term of this subquery's and chain.
                sb.append(" and ( " + retStrEnt + " )");
                sb.append(" and ( " + retStrDepLeaf + " )");
                sb.append(" and ( " + retStrAccLeaf + " )");
                sb.append(" and ( " + retStrDataSet + " )");
                sb.append(" and isv.session_Id = ? ");

                mergeFlag = true;
                // The session-id placeholder written just above takes position nextIndex, so the
                // counter steps past it.
                nextIndex = nextIndex + 1;
            }
            if(isFilterable(departmentLeaves) && isFilterable(accountGroups)) {
                depLeafAccGrp = true;
                StringBuffer retStrEnt = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(entitiesList), entityStatement, retStrEnt, parameterMapForEntity2,
                    nextIndex);

                StringBuffer retStrDepLeaf = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(this.getObjectIdSet(departmentLeaves),
                    deptLeafStatement, retStrDepLeaf, parameterMapForDepLeaf2, nextIndex);

                StringBuffer retStrAccGroup = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(accountGroups), accountGroupStatement, retStrAccGroup,
                    parameterMapForAccGroup2, nextIndex);

                StringBuffer retStrDataSet = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(financialSets), dataSetStatement, retStrDataSet,
                    parameterMapForDataSet2, nextIndex);

                if(mergeFlag) {
                    sb.append(" UNION ALL ");
                }
                sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, d.deptcode as dep_code, cg.code as ac_code  ");
                sb.append(" from inflation_session_view isv, department2 d, code_group cg, entity2 e, data_set ds ");
                sb.append(" where isv.department_id = d.objectid and isv.account_group_id = cg.objectid ");
                sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid ");
                sb.append(" and ( " + retStrEnt + " )");
                sb.append(" and ( " + retStrDepLeaf + " )");
                sb.append(" and ( " + retStrAccGroup + " )");
                sb.append(" and ( " + retStrDataSet + " )");
                sb.append(" and isv.session_Id = ? ");


                mergeFlag = true;
                nextIndex = nextIndex + 1;
            }
            if(isFilterable(departmentGroups) && isFilterable(accountGroups)) {
                depGrpAccGrp = true;
                StringBuffer retStrEnt = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(entitiesList), entityStatement, retStrEnt, parameterMapForEntity3,
                    nextIndex);

                StringBuffer retStrDepGroup = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(this.getObjectIdSet(departmentGroups),
                    deptGroupStatement, retStrDepGroup, parameterMapForDepGroup3, nextIndex);

                StringBuffer retStrAccGroup = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(accountGroups), accountGroupStatement, retStrAccGroup,
                    parameterMapForAccGroup3, nextIndex);

                StringBuffer retStrDataSet = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(financialSets), dataSetStatement, retStrDataSet,
                    parameterMapForDataSet3, nextIndex);

                if(mergeFlag) {
                    sb.append(" UNION ALL ");
                }
                sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, cg1.code as dep_code, cg2.code as ac_code  ");
                sb.append(" from inflation_session_view isv, code_group cg1, code_group cg2, entity2 e, data_set ds ");
                sb.append(" where isv.department_group_id = cg1.objectid and isv.account_group_id = cg2.objectid ");
                sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid ");
                sb.append(" and ( " + retStrEnt + " )");
                sb.append(" and ( " + retStrDepGroup + " )");
                sb.append(" and ( " + retStrAccGroup + " )");
                sb.append(" and ( " + retStrDataSet + " )");
                sb.append(" and isv.session_Id = ? ");

                mergeFlag = true;
                nextIndex = nextIndex + 1;
            }
            if(isFilterable(departmentGroups) && isFilterable(accountLeaves)) {
                depGrpAccLeaf = true;
                StringBuffer retStrEnt = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(entitiesList), entityStatement, retStrEnt, parameterMapForEntity4,
                    nextIndex);

                StringBuffer retStrDepGroup = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(this.getObjectIdSet(departmentGroups),
                    deptGroupStatement, retStrDepGroup, parameterMapForDepGroup4, nextIndex);

                StringBuffer retStrAccLeaf = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(accountLeaves), accountLeafStatement, retStrAccLeaf,
                    parameterMapForAccLeaf4, nextIndex);

                StringBuffer retStrDataSet = new StringBuffer();
                nextIndex = HibernateQueryUtil.splitParamsForJDBC(
                    this.getObjectIdSet(financialSets), dataSetStatement, retStrDataSet,
                    parameterMapForDataSet4, nextIndex);

                if(mergeFlag) {
                    sb.append(" UNION ALL ");
                }
                sb.append(" select isv.objectid, e.code as ent_code, ds.description as data_set_desc, cg1.code as dep_code, ac.code as ac_code  ");
                sb.append(" from inflation_session_view isv, code_group cg1, account_code ac, entity2 e, data_set ds ");
                sb.append(" where isv.department_group_id = cg1.objectid and isv.account_id = ac.objectid ");
                sb.append(" and isv.entity_id = e.objectid and isv.data_set_id = ds.objectid ");
                sb.append(" and ( " + retStrEnt + " )");
                sb.append(" and ( " + retStrDepGroup + " )");
                sb.append(" and ( " + retStrAccLeaf + " )");
                sb.append(" and ( " + retStrDataSet + " )");
                sb.append(" and isv.session_Id = ? ");

                mergeFlag = true;
                nextIndex = nextIndex + 1;
            }

            sb.append(" ) order by ");

            // BY_ACCOUNT orders by ac_code and BY_DEPARTMENT by dep_code, which hold the
            // code_group code for group rows. Any other value, including null, orders by ent_code.
            if (orderDescriptor == FactDataDAO.SortOrder.BY_ACCOUNT){
                sb.append(" ac_code ");
            }
            else if (orderDescriptor == FactDataDAO.SortOrder.BY_DEPARTMENT){
                sb.append(" dep_code ");
            }
            else{
                sb.append(" ent_code ");
            }

            // only a known sort direction goes into the SQL
            if (ascDescFlag != null && "DESC".equalsIgnoreCase(ascDescFlag.trim())){
                sb.append("DESC");
            }
            else{
                sb.append("ASC");
            }

            sb.append(" ) ");

            sb.append(" ) ");

            // A negative start index or batch size turns paging off, which is why callers pass -1l
            // to read every matching row. Zero in both still adds the rnum filter, unlike the
            // other id query, which needs a batch size greater than zero.
            if(startIndex > -1 && batchSize > -1) {
                // The paging bounds are the last two placeholders, bound after every subquery's
                // values.
                sb.append("where rnum >= ? and rnum <= ? ");
            }

            // The connection belongs to the Hibernate session and is not closed here; only the
            // statement and result set are closed, in the finally block.
            Connection conn = hibSession.connection();
            ResultSet rs = null;
            PreparedStatement ps = null;
            try {
                // Prepared Statement
                ps = conn.prepareStatement(sb.toString());
                // bindIndex advances once per bound id. Each block's session id lands on the right
                // position only if the bind-map keys so far were exactly positions 1 to bindIndex
                // - 1, which holds when splitParamsForJDBC writes one placeholder per id starting
                // from the index it is given.
                long bindIndex = 1;
                // Bind parameters to prepared statement
                if(depLeafAccLeaf) {
                    for(long bindIndexKey : parameterMapForEntity1.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForEntity1.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForDepLeaf1.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForDepLeaf1.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForAccLeaf1.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForAccLeaf1.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForDataSet1.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForDataSet1.get(bindIndexKey));
                        bindIndex++;
                    }
                    // Suppose a first block binds 2 entities, 1 department leaf, 3 account leaves
                    // and 1 data set, one per placeholder. bindIndex is then 8 here, the session
                    // id takes position 8, and the next block starts at 9.
                    ps.setString((int) bindIndex++, sessionId);
                }
                if(depLeafAccGrp) {
                    for(long bindIndexKey : parameterMapForEntity2.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForEntity2.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForDepLeaf2.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForDepLeaf2.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForAccGroup2.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForAccGroup2.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForDataSet2.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForDataSet2.get(bindIndexKey));
                        bindIndex++;
                    }
                    ps.setString((int) bindIndex++, sessionId);
                }
                if(depGrpAccGrp) {
                    for(long bindIndexKey : parameterMapForEntity3.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForEntity3.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForDepGroup3.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForDepGroup3.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForAccGroup3.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForAccGroup3.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForDataSet3.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForDataSet3.get(bindIndexKey));
                        bindIndex++;
                    }
                    ps.setString((int) bindIndex++, sessionId);
                }
                if(depGrpAccLeaf) {
                    for(long bindIndexKey : parameterMapForEntity4.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForEntity4.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForDepGroup4.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForDepGroup4.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForAccLeaf4.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForAccLeaf4.get(bindIndexKey));
                        bindIndex++;
                    }
                    for(long bindIndexKey : parameterMapForDataSet4.keySet()) {
                        ps.setLong((int) bindIndexKey, parameterMapForDataSet4.get(bindIndexKey));
                        bindIndex++;
                    }
                    ps.setString((int) bindIndex++, sessionId);
                }
                if(startIndex > -1 && batchSize > -1) {
                    // rownum starts at 1. startIndex 0 with batchSize 10 binds 0 and 10 and keeps
                    // rnum 1 to 10, while startIndex 20 binds 21 and 30 and keeps rnum 21 to 30.
                    // startIndex and batchSize both 0 bind 0 and 0, which match no row.
                    if(startIndex == 0) {
                        ps.setLong((int) bindIndex++, startIndex);
                    } else {
                        ps.setLong((int) bindIndex++, startIndex + 1);
                    }
                    ps.setLong((int) bindIndex++, batchSize + startIndex);
                }

                logger.info("Infl Query is " + sb.toString());
                rs = ps.executeQuery();
                while(rs.next()) {
                    // Ids are added in result order, which is the sort order the query applied.
                    objectIdsList.add(rs.getLong(1));
                }
            } catch(SQLException e) {
                log.info("Exception while getting Inflation Session View ObjectIds " + e.getMessage());
                throw new AllianceServerSidePagingException(e);
            } finally {
                // A failure while closing is logged, not thrown, so it cannot replace the query's
                // result or its exception.
                try {
                    if(ps != null) {
                        ps.clearParameters();
                        ps.close();
                    }
                    if(rs != null) {
                        rs.close();
                    }
                } catch(SQLException e) {
                    logger.error(e);
                }
            }
        }
        return objectIdsList;
    }

    /**
     * Get session, inflation and inflation value objects at once
     * from INFLATION_SESSION_VIEW table.
     * @param financialSets Financial Budget Sets to which these objects belong to.
     * @param dimsMap entities, departments and accounts to filter by.
     * @param ascDescFlag ascending or descending order.
     * @param orderDescriptor use this value to specify order parameters.
     * @param startIndex start at.
     * @param batchSize take this many records.
     * @param sessionId sessionId.
     * @param hibSession look to this session for objects.
     * @return The list of InflationSessionView objects.
     */
    private List<InflationSessionView> getSessionViewObjByParams(List<FinancialSet> financialSets,
        Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String ascDescFlag, FactDataDAO.SortOrder orderDescriptor,
        long startIndex, long batchSize, String sessionId, Session hibSession) {

        // Returns the session's view rows picked by getSessionViewObjectIds, each fetched with its
        // perm and temp items, values, data set and entity, in the order of the id query.
        List<InflationSessionView> isvList = new ArrayList<InflationSessionView>();
        List<Long> inlationSessionViewObjectIds = this.getSessionViewObjectIds(financialSets, dimsMap,
            ascDescFlag, orderDescriptor, startIndex, batchSize, sessionId, hibSession);

        // No ids means an empty list and no fetch query.
        if(!isFilterable(inlationSessionViewObjectIds)) {
            return isvList;
        }

        // The callback builds its query on hibSession rather than its own session argument, so
        // rows and items attach to the session the caller passed. That is the shared session for
        // reads and the short write session for deletes and saves.
        isvList = getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" from InflationSessionView isv ");
                sb.append(" left join fetch isv.permDataItem p ");
                sb.append(" left join fetch p.inflationDataItemValues ");
                sb.append(" left join fetch p.bud b ");
                sb.append(" left join fetch p.entity e ");
                sb.append(" left join fetch isv.tempDataItem t ");
                sb.append(" left join fetch t.inflationDataItemValues ");
                sb.append(" left join fetch t.bud b ");
                sb.append(" left join fetch t.entity e ");
                sb.append(" where ");

                String inStatement = " isv.objectId IN (:objectIds) ";
                String resultHql = HibernateQueryUtil.splitBigInStatement(inlationSessionViewObjectIds,
                    inStatement, resultParamMap);

                sb.append(resultHql);
                sb.append(" and isv.sessionId =  :sessionid ");
                // Rows flagged deleted are dropped here, after paging was already applied by the
                // id query, so a page can hold fewer rows than the batch size.
                sb.append(" and isv.isDeleted = :del_flag ");
                Query query = hibSession.createQuery(sb.toString());
                query.setBoolean("del_flag", false);
                query.setParameter("sessionid", sessionId);

                if(!resultParamMap.isEmpty()) {
                    for(String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                List<InflationSessionView> isvList = query.list();
                // The collection fetches repeat a row once per value, and the session returns the
                // same instance for each repeat, so the LinkedHashSet keeps one of each.
                return new ArrayList<InflationSessionView>(new LinkedHashSet<InflationSessionView>(isvList));
            }
        });

        // The fetch query returns rows in no guaranteed order. Picking the fetched rows in the
        // order of the id list restores the order chosen by the SQL, and ids that the fetch
        // filtered out are left out.
        Map<Long, InflationSessionView> fetchedById = new HashMap<Long, InflationSessionView>();
        for(InflationSessionView fetched : isvList) {
            fetchedById.put(fetched.getObjectId(), fetched);
        }
        List<InflationSessionView> isvListSorted = new ArrayList<InflationSessionView>();
        for(Long id : inlationSessionViewObjectIds) {
            InflationSessionView isv = fetchedById.get(id);
            if(isv != null) {
                isvListSorted.add(isv);// get ordered objects
            }
        }
        return isvListSorted;
    }

    /**
     * Historical counts are not supported here; this method throws UnsupportedOperationException.
     */
    public int getHistoricalDataCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
         MeasureUnit measureUnit) {
        throw new UnsupportedOperationException();

    }

    /**
     * Paged historical data is not supported here; this method throws
     * UnsupportedOperationException.
     */
    public List<AbstractInflation> getPagedHistoricalData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
        long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {

        throw new UnsupportedOperationException();
    }
}
