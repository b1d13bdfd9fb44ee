package com.renmevel.budget.dao;

import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * History queries shared by the staffing DAOs. The count and paging methods are meant to be used
 * together, for example a count of 250 with maxResults 50 gives five pages.
 */
public interface StaffingHoursHistoricalDAO  {


	/**
	 * Returns the number of rows that meet dimension selection criteria
	 * 
	 * @param financialSetList list of selected financial sets
	 * @param dimensionSelections dimension selections per selections category
	 * @return row count
	 */
	public int getHistoricalDataCount(List<FinancialSet> financialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionSelections, MeasureUnit muType);


	/**
	 * 
	 * Returns a Map of lists containing the history values for each paytype or pay group specified in the dimensionSelections
	 * 
	 * @param financialSetList list of current financialsets
	 * @param payTypeCodeGroup used to decide whether to return paytype or paygroup rows
	 * @param jobCodeGroup  used to decide whether to return jobcode or jobcodegroup rows
	 * @return a Map of data item lists keyed by pay type/pay group code
	 */
	public Map<String, List<AbstractStaffingHoursDataItem>> getHistoricalDataItem(
			List<FinancialSet> financialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionSelections,
			PayTypeCodeGroup payTypeCodeGroup, JobCodeGroup jobCodeGroup,
			MeasureUnit muType, Date lockedDate, Date preLockedDate, Forecast forecast ,boolean includeHistoricalRows);
	
	
	/**
	 * Returns a range of data items based on startIndex and maxResults and the selections in dimensionSelections
	 * Can order based on given orderBy and sort order
	 * 
	 * @param financialSetList list of selected financial sets
	 * @param dimensionSelections dimension selections per selections category
	 * @param firstResult - first row found for query
	 * @param maxResults - number of rows to return
	 * @return List<AbstractStaffingHoursDataItem> data items
	 */
	public List<AbstractStaffingHoursDataItem> getPagedHistoricalData(List<FinancialSet> financialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionSelections, long firstResult, long maxResults, MeasureUnit muType,
			FactDataDAO.SortOrder so, FactDataDAO.OrderBy ob);
	
	/**
	 * The long-session methods act on the session that holds history edits across several calls.
	 * Flush pushes pending changes; commit or rollback ends the unit of work.
	 */
	public void longSessionCommit();
	
	/**
	 * Discards the pending long-session changes.
	 */
	public void longSessionRollBack();
	
	/**
	 * Writes pending changes without ending the session, so a later rollback can still undo them.
	 */
	public void longSessionFlush();
	
}
