/*
 * Declares the wage-rate fact-data DAO with two lookups. One returns WageRateByJobCode rows from
 * separate cost model, entity, time, charge-code department and job code lists. The other returns
 * FactItem records from a dimension map plus explicit coordinate arrays, bounded by a start and
 * end date and a pre-calculation flag.
 */
package com.renmevel.microcosting.dao;

import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.FactItem;
import com.renmevel.microcosting.domain.WageRateByJobCode;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface WageRateDAO extends FactDataDAO <FactItem, FactItem> {
	
	/**
	 * Gets a list of the {@link WageRateByJobCode}s according to parameters
	 */
	public List<WageRateByJobCode> getDataFromParameters(
											    List<DimensionInterface> costModel, 
												List<DimensionInterface> entity, 
												List<DimensionInterface> time, 
												List<DimensionInterface> chargeCodeDepartment, 
												List<DimensionInterface> jobCode);
	
	/**
	 * Gets list of records
	 */
	public List<FactItem> getWageRateData(Map<DimensionsEnum, List<DimensionInterface>> daoDims, 
            							  List<DimensionInterface[]> dimensionCombinations, 
            							  Date startDate, 
            							  Date endDate, 
            							  boolean isPreCalculate);

}
