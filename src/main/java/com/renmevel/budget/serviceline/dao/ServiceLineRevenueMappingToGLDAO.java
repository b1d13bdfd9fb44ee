package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.serviceline.domain.ServiceLineRevenueMappingToGL;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.FactDataDAO;

import java.util.List;
import java.util.Map;

/**
 * Fact-data DAO for revenue-to-GL mappings, where the item type serves as both line item and value
 * type, like the chargeable activity statistic factor DAO.
 */
public interface ServiceLineRevenueMappingToGLDAO extends FactDataDAO<ServiceLineRevenueMappingToGL, ServiceLineRevenueMappingToGL> {

	/**
	 * Deletes the {@link ServiceLineRevenueMappingToGL}s represented by the given combinations.
	 * @param dimCoordinateListWithChargeableActivityKeys this maps dimension coordinate id lists to their {@link ChargeableActivity}.
	 */
	void deleteByCombinations(Map<List<Long>, ChargeableActivity> dimCoordinateListWithChargeableActivityKeys);

}
