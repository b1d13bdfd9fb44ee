/*
 * Gives Hibernate access to MicroContainer entities on top of AbstractHibernateDao. getAll is the
 * one method here that issues a query: it runs through Spring's HibernateTemplate callback, so the
 * template supplies and manages the session. The other members implement the fact-data operations
 * declared by MicroContainerDAO.
 */
package com.renmevel.microcosting.dao.impl;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.FactItem;
import com.renmevel.microcosting.dao.MicroContainerDAO;
import com.renmevel.microcosting.domain.MicroContainer;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * MicroContainerDAO implementation
 */
public class MicroContainerDAOImpl extends AbstractHibernateDao implements MicroContainerDAO {

    /**
     * Reports MicroContainer as the entity type handled by this DAO.
     */
    @Override
    public Class getDomainClass() {
	return MicroContainer.class;
    }

    @Override
    public List<MicroContainer> getAll() {

	// executeFind runs the callback with a template-managed session and returns the callback's
	// result as a List. Hibernate exceptions thrown inside are translated by Spring into its
	// DataAccessException hierarchy.
	return getHibernateTemplate().executeFind(new HibernateCallback() {

	    @Override
	    public Object doInHibernate(Session session) throws HibernateException, SQLException {

		StringBuffer hql = new StringBuffer();

		// This HQL names the mapped entity, not a table. With no where or order by clause, it
		// returns every MicroContainer in database order.
		hql.append(" from MicroContainer e ");

		// list() returns an empty list rather than null when no rows exist.
		return session.createQuery(hql.toString()).list();
	    }
	});

    }

    @Override
    public void cleanSessionView(String sessionId) {
    }

    @Override
    public void commitChanges(String sessionId) {
    }

    @Override
    public void delete(FactItem obj, String sessionId) {
    }

    @Override
    public void delete(List<FactItem> list, String sessionId) {
    }

    @Override
    public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, boolean shouldDeleteFromTemp) {
    }

    @Override
    public void evict(FactItem obj) {
    }

    @Override
    public void evict(List<FactItem> list) {
    }

    @Override
    public List<FactItem> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
	    FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
	return null;
    }

    @Override
    public List<FactItem> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
	    MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
	return null;
    }

    @Override
    public List<FactItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
	return null;
    }

    @Override
    public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
	return null;
    }

    @Override
    public List<FactItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, boolean assembleThresholds) {
	return null;
    }

    @Override
    public List<FactItem> getDataByDataType(FinancialSet finSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionid) {
	return null;
    }

    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
	return 0;
    }

    @Override
    public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {
	return 0;
    }

    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, long startIndex,
	    long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup) {
	return null;
    }

    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex,
	    long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
	return null;
    }

    @Override
    public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
    }

    @Override
    public void saveOrUpdate(FactItem obj, String sessionId) {
    }

    @Override
    public void saveOrUpdate(List<FactItem> list, String sessionId) {
    }

    @Override
    public void saveOrUpdateWithUserId(List<FactItem> list, Long applicationUserId) {
    }

    @Override
    public <T> List<T> findAllSecured(Class<T> clazz, List<String> recipients) {
	return null;
    }
}
