package com.renmevel.costing.dao;

import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.standards.AbstractStandardCostResult;
import com.renmevel.costing.standards.StandardCostLineItemResult;
import com.renmevel.costing.standards.StandardCostResult;
import com.renmevel.costing.standards.StandardsCalculation;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Stores and removes standards calculations and their results for each cost scenario.
 */
public interface StandardsCalculationDAO extends BaseDao {
	
	<T extends AbstractStandardCostResult> void saveOrUdpateStandardResults(Collection<T> results);
	
	/**
	 * Removal is bounded by scenario, entities, base objects and a date range; the boolean gives
	 * the outcome.
	 */
	boolean removeExistingResult(CostScenario costScenario, List<Entity> entityList, Collection<BaseObject> baseObjectList, Date startDate, Date endDate);
	
	List<StandardsCalculation> getAllStandardsCalculations(CostScenario costScenario);
	
	/**
	 * Returns one active calculation for the scenario, unlike getAllStandardsCalculations.
	 */
	StandardsCalculation getActiveStandardsCalculation(CostScenario costScenario);
	
	List<StandardCostResult> getStandardCostResults(CostScenario costScenario);

	List<StandardCostLineItemResult> getStandardCostLineItemResults(CostScenario costScenario);
	
	/**
	 * remove calculation results from database by StandardsCalculation object
	 */
	boolean removeCalculationByCalculation(StandardsCalculation calculation);
	

	/**
	 * get standard cost result by given cost scenario and result class
	 */
	<T extends AbstractStandardCostResult> List<T> getAllStandardCostResults(
			CostScenario costScenario, Class<T> resultClass);

	/**
	 * remove standard costs calculation results by cost scenario and calculation name
	 * @param costScenario
	 * @param calculationName
	 */
	boolean removeCalculationByCalcName(CostScenario costScenario, String calculationName);
	
	/**
	 *  create new Standards Calculation or overwrite the existing calculation
	 * @param calculation
	 * @param replaceFlag
	 * @param entityList
	 * @param baseObjectList
	 */
	void createStandardsCalculation(StandardsCalculation calculation, boolean replaceFlag,List<Entity> entityList, List<DimensionInterface> baseObjectList);

}
