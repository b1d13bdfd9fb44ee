package com.renmevel.budget.dao;

import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractRate;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Differential data combines fact-data access with history paging; the item type and the value
 * type are the same class.
 */
public interface StaffingPayTypeDifferentialsDAO extends BaseDao, FactDataDAO<AbstractStaffingPayTypeDifferential, AbstractStaffingPayTypeDifferential>, StaffingHoursHistoricalDAO {
	
	/**
	 * 
	 * returns a list of staff diff data for forecast methods
	 * 
	 * @param financialSetList list of selected financial sets
	 * @param entityList list of selected entities (facilities)
	 */
		
	public List<AbstractStaffingPayTypeDifferential> getDifferentialData(List<FinancialSet> financialSetList,
			List<Entity> entityList, List<DimensionInterface> deptDepList,
			List<DimensionInterface> payTypeDimDepList, List<DimensionInterface> jobDimList);

	
	
	/**
	 * 
	 * returns a list of differential data for budgeting
	 * 
	 * @param financialSetList
	 * @param entityList
	 */
	public List<AbstractStaffingPayTypeDifferential> getDifferentialData(List<FinancialSet> financialSetList,
			List<Entity> entityList);

	/**
	 * Saves a batch of differentials; the single-item overload follows.
	 */
	public void saveOrUpdate(List<AbstractStaffingPayTypeDifferential> listMade);


	public void saveOrUpdate(AbstractStaffingPayTypeDifferential created);


	
	/**
	 * Averages forecast wage rates over the history date range, using the job list given. A Double
	 * return leaves room for null.
	 */
	public Double calculateAvgForecastWageRate(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, MeasureUnit muType,
			List<DimensionInterface> correctedJobList, Date histStartDate, Date histEndDate);



	/**
	 * Same inputs as the forecast average, but computed from source data.
	 */
	public Double calculateAvgSrcWageRate(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, MeasureUnit muType,
			List<DimensionInterface> correctedJobList, Date histStartDate, Date histEndDate);


	/**
	 * calculate averages the average wage rate for each combination of the 'groupby' dimensions. the average is calculated using the "otherGroupBy" dimensions.  additionally users can add additional dimension selections critieria to control 
	 * how data items get selected
	 * 
	 * @param groupByList - only the unique combination of these dimensions are retrieved for the results  
	 * @param otherGroupByList - a list of dimensions used to gather rate per unit and units for calculating the average rate per unit for the 'groupBy' dimensions
	 * @param dimSelMap - other generic dimension selections criterias
	 * @param muType - measure unit to search for
	 * @param startDate - start date
	 * @param endDate	- end date
	 */
	public Map<String, AbstractRate> calculateWageRate(List<DimensionsEnum> groupByList, List<DimensionsEnum> otherGroupByList,Map<DimensionsEnum, List<DimensionInterface>> dimSelMap, 
			MeasureUnit muType, Date startDate, Date endDate);



	/**
	 * Same filters as getDifferentialData, but matches by object id.
	 */
	public List<AbstractStaffingPayTypeDifferential> getDifferentialDataUsingObjectId(List<FinancialSet> financialSetList,
			List<Entity> entityList, List<DimensionInterface> deptDepList,
			List<DimensionInterface> payTypeDimDepList, List<DimensionInterface> jobDimList);



}
