/*
 * Exposes the staffing-raise fact data access of its parent class through overrides that pass each
 * argument unchanged to the parent. Reads, writes, deletes, eviction and commit therefore behave
 * exactly as the parent defines them. The three overloads that take a DataType list with an
 * AbsoluteTimeSelection throw UnsupportedOperationException instead of delegating, so working
 * selection goes through the FinancialSet and MeasureUnit overloads.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.util.List;
import java.util.Map;

public class StaffingRaiseRWHibernateDAOImpl extends  StaffingRaiseHibernateDAOImpl {

	@Override
	public void saveOrUpdate(List<AbstractStaffingRaiseDataItem> abstractDataItems) {
		super.saveOrUpdate(abstractDataItems);
	}

	@Override
	public void saveOrUpdate(AbstractStaffingRaiseDataItem obj) {
		super.saveOrUpdate(obj);
		
	}

	/**
	 * Paged read; startIndex and range are forwarded untouched, so paging rules and any argument
	 * checks come from the parent.
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getData(
			List<FinancialSet> finSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex,
			long range, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDesc, String orderby, String sessionId) {
		
		return super.getData(finSets, dimsMap, startIndex, range, timeIncrement, orderDesc, orderby, sessionId);
	}

	/**
	 * Reads items for explicit coordinate arrays rather than a filter map; each
	 * DimensionInterface[] reaches the parent as given.
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getDataByDataSet(List<FinancialSet> finSetList, 
			List<DimensionInterface[]> coordinatesList, MeasureUnit timeIncrement, String sessionId) {
		
		return super.getDataByDataSet(finSetList, coordinatesList, timeIncrement, sessionId);
	}

	/**
	 * Forwards all arguments in the order received, including extractVariableDimension, so this
	 * variant's result matches the parent's for the same inputs.
	 */
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> finSets, 
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, 
			long startIndex, long range, FactDataDAO.SortOrder orderDesc, 
			String orderby, String sessionId, boolean extractVariableDimension) {
		return super.getDimensionCoordinates( finSets,  dimsMap,  timeIncrement, startIndex, range, 
				 orderDesc,  orderby,  sessionId,  extractVariableDimension);
	}

	/* (non-Javadoc)
	 * @see com.renmevel.dao.FactDataDAO#getData(java.util.List, com.renmevel.rules.domain.AbsoluteTimeSelection, java.util.Map, long, long, com.renmevel.budget.domain.MeasureUnit, com.renmevel.dao.FactDataDAO.SortOrder, java.lang.String, java.lang.String)
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getData(List<DataType> dataTypes,
			AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long range, MeasureUnit timeIncrement,
			SortOrder orderDesc, String orderby, String sessionid) {
		// Selection by DataType list and AbsoluteTimeSelection is not offered here; every call
		// fails at once, before any argument is read, even when all are null.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.dao.FactDataDAO#getDataByDataType(com.renmevel.common.domain.FinancialSet, java.util.List, com.renmevel.budget.domain.MeasureUnit, java.lang.String)
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getDataByDataType(
			FinancialSet finSet, List<DimensionInterface[]> coordinatesList,
			MeasureUnit timeIncrement, String sessionid) {
		// Single-FinancialSet read over explicit coordinates; unlike the DataType overloads, this
		// one reaches the parent.
		return super.getDataByDataType(finSet, coordinatesList, timeIncrement, sessionid);
	}

	/* (non-Javadoc)
	 * @see com.renmevel.dao.FactDataDAO#getDimensionCoordinates(java.util.List, com.renmevel.rules.domain.AbsoluteTimeSelection, java.util.Map, long, long, com.renmevel.budget.domain.MeasureUnit, com.renmevel.dao.FactDataDAO.SortOrder, java.lang.String, java.lang.String)
	 */
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long range, MeasureUnit timeIncrement,
	        SortOrder orderDesc, String orderby, String sessionid){
		// Fails the same way as the timeSelection getData overload; the FinancialSet and
		// MeasureUnit variant above is the one that delegates.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.dao.FactDataDAO#getDimensionCoordinateCount(java.util.List, com.renmevel.rules.domain.AbsoluteTimeSelection, java.util.Map, java.lang.String)
	 */
	@Override
	public int getDimensionCoordinateCount(List<DataType> dataTypes,
			AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionid) {
		
		// Counting by timeSelection also fails, so a caller that pairs a count with a paged read
		// has to use the FinancialSet overloads for both.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.dao.FactDataDAO#getDimensionCoordinateCount(java.util.List, java.util.Map, com.renmevel.budget.domain.MeasureUnit, java.lang.String)
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> dataTypes,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionid) {
		// Count over FinancialSets; pairing it with the FinancialSet getData overload keeps totals
		// and pages on the same parent logic.
		return super.getDimensionCoordinateCount(dataTypes, dimsMap, timeIncrement, sessionid);
	}

	@Override
	public void initialize(List<FinancialSet> dataTypes,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit measureUnit, String sessionid){
		 super.initialize(dataTypes, dimsMap, measureUnit, sessionid);
	}

	@Override
	public void cleanSessionView(String sessionid) {
		super.cleanSessionView(sessionid);	
	}

	@Override
	public void saveOrUpdate(AbstractStaffingRaiseDataItem obj, String sessionid) {
        super.saveOrUpdate(obj,sessionid);
	}

	@Override
	public void saveOrUpdate(List<AbstractStaffingRaiseDataItem> tList, String sessionid) {
		super.saveOrUpdate(tList,sessionid);
	}

	@Override
	public void delete(AbstractStaffingRaiseDataItem obj, String sessionid) {
		super.delete(obj,sessionid);
	}

	@Override
	public void delete(List<AbstractStaffingRaiseDataItem> tList, String sessionid) {
		super.delete(tList,sessionid);
	}

	/**
	 * Commit is delegated by session id, so changes passed through the session-id saveOrUpdate and
	 * delete overloads are handled by the parent under that same id.
	 */
	@Override
	public void commitChanges(String sessionid){
		super.commitChanges(sessionid);

	}

	/**
	 * Bulk delete by FinancialSets and a filter map; searchWithFilterValue is forwarded unchanged,
	 * so its effect on matching is defined by the parent.
	 */
	@Override
	public void delete(List<FinancialSet> finSets, Map<DimensionsEnum, List<DimensionInterface>> filterValues,
			String sessionName, boolean searchWithFilterValue){
		super.delete(finSets,filterValues,sessionName,searchWithFilterValue);
	}

	@Override
	public void evict(AbstractStaffingRaiseDataItem obj) {
		super.evict(obj);
	}

	/**
	 * List eviction is one delegated call, like the single-item form above, with no per-item loop
	 * here.
	 */
	@Override
	public void evict(List<AbstractStaffingRaiseDataItem> tList) {
		super.evict(tList);
	}
	
}
