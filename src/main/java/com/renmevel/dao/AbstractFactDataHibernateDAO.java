/*
 * Base Hibernate DAO for fact line items (T) and the value rows (V) that belong to each item, with
 * subclasses supplying saveLineItem, deleteLineItem, getDataItemValues and needPersistentValue.
 * Every save and delete path handles the line item first, then its value rows, and touches the
 * value rows only when needPersistentValue returns true. Value rows are saved only when the first
 * one is Auditable; they are stamped with the given user id or, if none is given, with the one
 * from LongSessionUtil. The query methods throw UnsupportedOperationException, and initialize and
 * cleanSessionView do nothing, unless a subclass overrides them. Two helpers read and clear
 * calculation-status rows with native SQL on a session opened just for that call.
 */
package com.renmevel.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.domain.Auditable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

@SuppressWarnings("unchecked")
public abstract class AbstractFactDataHibernateDAO<T extends FactItem, V extends FactItem> extends AbstractHibernateDao implements FactDataDAO<T, V> {
    
    /**
     * The logger is named after the runtime subclass, so messages show which concrete DAO logged
     * them.
     */
    protected Logger log = Logger.getLogger(this.getClass().getName());
    
    /*
     * @see com.renmevel.dao.FactDataDAO#getData(java.util.List,com.renmevel.rules.domain.AbsoluteTimeSelection,java.util.Map,long,long,com.renmevel.budget.domain.MeasureUnit,com.renmevel.dao.FactDataDAO.SortOrder,java.lang.String,java.lang.String)
     */
    public List<V> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex,
            long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
        // Not supported at this level; a concrete DAO that serves fact queries must override this
        // and the other methods that throw here.
        throw new UnsupportedOperationException();
    }
    
    public List<V> getDataByDataType(FinancialSet finSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionid) {
        throw new UnsupportedOperationException();
    }
    
    public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum,
            List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
            String sessionId) {
        throw new UnsupportedOperationException();
    }
    
    public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            String sessionId) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Does nothing by default; subclasses that prepare per-session data override it.
     */
    public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
    }
    
    
    public void cleanSessionView(String sessionId) {
    }
    
    //base dao: save
    public void saveOrUpdate(T obj, String sessionId) {
        // A null user id makes saveItemValues stamp audit fields with the user id from
        // LongSessionUtil.
        saveLineItem(obj);
        if (needPersistentValue()) {
            saveItemValues(getDataItemValues(obj), null);
        }
    }
    
    //base dao: save
    public void saveOrUpdateByEntity(T obj, String sessionId,String entityName) {
        saveLineItem(obj);
        if (needPersistentValue()) {
            // Same as saveOrUpdate, except every value row is saved under entityName rather than
            // under its class's simple name.
            saveItemValuesByEntity(getDataItemValues(obj), null,entityName);
        }
    }
    
    //base dao: save
    public void saveOrUpdateByEntity(List<T> list, String sessionId,String entityName) {
        for (T obj : list) {
            // Items are saved one at a time, each line item followed by its values; an empty list
            // saves nothing.
            saveOrUpdateByEntity(obj, sessionId,entityName);
        }
    }
    
    
    //base dao: save list
    public void saveOrUpdate(List<T> list, String sessionId) {
        for (T obj : list) {
            saveOrUpdate(obj, sessionId);
        }
    }
    
    public void saveOrUpdateWithUserId(List<T> tList, Long applicationUserId) {
        for (T dataItem : tList) {
            // Uses the given user id for audit stamps instead of the session's, going through the
            // same path as store.
            saveOrUpdateFactItem(dataItem, applicationUserId);
        }
    }
    
    
    
    
    //base dao: save
    protected void saveItemValues(List<V> itemValues, Long applicationUserId) {
        // A null or empty list saves nothing; only the first element is tested for Auditable, and
        // if it is not Auditable none of the rows are saved.
        if (itemValues != null && !itemValues.isEmpty()) {
            if (Auditable.class.isInstance(itemValues.get(0))) {
                List<Auditable> aList = DimensionInterfaceUtil.convert(itemValues, Auditable.class);
                if(applicationUserId != null){
                    // Audit fields are set on every row before any row is handed to Hibernate, so
                    // each save carries the stamp.
                    updateAuditable(aList, applicationUserId);
                }else {
                    updateAuditable(aList, LongSessionUtil.getApplicationUserId());
                }                
                for (V itemValue : itemValues) {
                    // The entity name is the runtime class's simple name, so a row of class
                    // MonthValue is saved as entity "MonthValue".
                    getHibernateTemplate().saveOrUpdate(itemValue.getClass().getSimpleName(), (Persistable)itemValue);
                }
            }
        }
    }
    
    //base dao: save
    protected void saveItemValuesByEntity(List<V> itemValues, Long applicationUserId,String entityName) {
        if (itemValues != null && !itemValues.isEmpty()) {
            if (Auditable.class.isInstance(itemValues.get(0))) {
                List<Auditable> aList = DimensionInterfaceUtil.convert(itemValues, Auditable.class);
                if(applicationUserId != null){
                    updateAuditable(aList, applicationUserId);
                }else {
                    updateAuditable(aList, LongSessionUtil.getApplicationUserId());
                }                
                for (V itemValue : itemValues) {
                    // Every row in the list is saved under the same entityName whatever its
                    // runtime class.
                    getHibernateTemplate().saveOrUpdate(entityName, (Persistable)itemValue);
                }
            }
        }
    }
    
    //base dao: delete
    protected void deleteItemValues(List<V> itemVals) {
        // A null list deletes nothing; unlike the save path, deletion has no Auditable test and
        // deletes every row.
        if (itemVals != null) {
            for (V itemValue : itemVals) {
                getHibernateTemplate().delete((Persistable)itemValue);
            }
        }
    }
    
    //base dao: save
    public void store(Persistable obj) {
        // Fact items go through the line-item-plus-values path with no explicit user id; all other
        // objects use the parent's plain store.
        if (obj instanceof FactItem) {
            saveOrUpdateFactItem((T)obj, null);
        }
        else {
            super.store(obj);
        }
    }
    
    //base dao: delete
    public void delete(Persistable obj) {
        if (obj instanceof FactItem) {
            // The line item is deleted before its value rows, which are fetched from the subclass
            // after that delete.
            deleteLineItem((T)obj);
            if (needPersistentValue()) {
                deleteItemValues(getDataItemValues((T)obj));
            }
        }
        else {
            super.delete(obj);
        }
    }
    
    //base dao: delete
    public void delete(T obj, String sessionId) {
        // The sessionId is not used; this is the same as delete(Persistable).
        delete((Persistable)obj);
    }
    
    //base dao: delete
    public void delete(List<T> list, String sessionId) {
        for (T obj : list) {
            delete(obj, sessionId);
        }
    }
    
    public void commitChanges(String sessionId) {
        // The sessionId is not used; the commit goes to the parent's long-session commit.
        longSessionCommit();
    }
    
    public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId,
            boolean shouldDeleteFromTemp) {
        throw new UnsupportedOperationException();
    }
    
    //base dao: delete
    public void evict(T obj) {
        evict((Persistable)obj);
    }
    
    //base dao: delete
    public void evict(List<T> list) {
        for (T obj : list) {
            evict(obj);
        }
    }
    
    /**
     * Scans dims in order, skips nulls and adds at most one match per call; for dims {a, null, b}
     * where a and b both have dimEnum, only a is added, and the Set drops a dimension already
     * collected.
     */
    protected void collectDimSet(DimensionInterface[] dims, DimensionsEnum dimEnum, Set<DimensionInterface> dimSet) {
        for (DimensionInterface dim : dims) {
            if (dim != null && dim.getDimensionsEnum() == dimEnum) {
                dimSet.add(dim);
                // only the first element of the given DimensionsEnum type is collected
                break;
            }
        }
    }
    
    
    //dao: get
    protected abstract List<V> getDataItemValues(T obj);
    
    //dao: save
    protected abstract void saveLineItem(T obj);
    
    //dao: delete
    protected abstract void deleteLineItem(T obj);
    
    /**
     * When false, save and delete touch only the line item and never call getDataItemValues.
     */
    protected abstract boolean needPersistentValue();
    
    
    
    
    
    
    
    /**
     * Shared by store and saveOrUpdateWithUserId; a null applicationUserId falls back to the
     * session user in saveItemValues.
     */
    private void saveOrUpdateFactItem(T dataItem, Long applicationUserId) {
        saveLineItem(dataItem);
        if (needPersistentValue()) {
            saveItemValues(getDataItemValues(dataItem), applicationUserId);
        }
    }
    
    
    
    public void clearCalculateStatus(String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType) {
        Session session = null;
        try {
            // A separate session and transaction are used, so this delete does not run in the long
            // session used by commitChanges.
            session = getNewSession();
            session.beginTransaction();
            StringBuffer sb = new StringBuffer();
            
            // The table name comes from sqlCalcType and is placed in the SQL text, while the
            // session id and calc type are bound as parameters.
            sb.append(" delete from ").append(sqlCalcType.getCalcStatusTable());
            sb.append(" where SESSION_ID = :sessionId and calc_type = :calc_type ");
            SQLQuery delQry = session.createSQLQuery(sb.toString());
            delQry.setString("sessionId", sessionId);
            delQry.setString("calc_type", sqlCalcType.getCalcType());
            delQry.executeUpdate();
            session.getTransaction().commit();
        } catch (HibernateException e) {
            // A Hibernate failure is logged and rethrown as DataSetProcessException with the cause
            // attached, so callers see the failure.
            log.error("delete from [" + sqlCalcType.getCalcStatusTable() + "] failed ");
            throw new DataSetProcessException("delete from [" + sqlCalcType.getCalcStatusTable() + "] failed ", e);
        } finally {
            
            // Errors while closing the session are ignored so they cannot replace the result or
            // the exception from the delete.
            try {
                if (session != null) {
                    session.close();
                }
            } catch (Exception e) {
                
            }
        }
    }
    
    public Long getCalculateStatus(String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType) {
        Session session = null;
        // Stays zero if the query fails before a result is assigned.
        BigDecimal retCount = new BigDecimal(0);
        try {
            session = getNewSession();
            StringBuffer sb = new StringBuffer();
            sb.append(" select record_count from ").append(sqlCalcType.getCalcStatusTable());
            sb.append(" where SESSION_ID = :sessionId and calc_type = :calc_type ");
            SQLQuery qry = session.createSQLQuery(sb.toString());
            qry.setString("sessionId", sessionId);
            qry.setString("calc_type", sqlCalcType.getCalcType());
            
            // Any failure here, including more than one matching row, is swallowed by the catch
            // below, and the method then returns 0.
            retCount = (BigDecimal)qry.uniqueResult();
        } catch (Throwable e) {
            
        } finally {
            try {
                if (session != null) {
                    session.close();
                }
            } catch (Exception e) {
                
            }
        }
        // uniqueResult gives null when no row matches, which is reported as 0; a matching
        // record_count of 42 is returned as 42.
        if (retCount == null) {
            return new Long(0);
        }
        return retCount.longValue();
    }
}
