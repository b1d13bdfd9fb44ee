package com.renmevel.common.dao;

import com.renmevel.common.domain.AssignedCostDestinationFull;
import com.renmevel.common.domain.CostComponentV4;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;

import java.util.List;

/**
 * Data Access Object for Cost Components.
 * <p>
 * Client:All
 * 
 * @see CostComponentV4
 * 
 */
public interface CostComponentV4DAO extends BaseDao {

	/**
	 * To retrieve list of cost components based on filter option.
	 * 
	 * @param assignedCostDestination
	 *        has the selected Assigned Cost Destination filter option
	 * 
	 * @return list of loaded Cost Component filtered by Assigned Cost Destination
	 *         Entity type
	 * 
	 *         Clients:All
	 */
	public List<CostComponentV4> getCostComponentByAssignedCostDest( AssignedCostDestinationFull assignedCostDestination );

	/**
	 * To get all active objects. This will load all the child object need to
	 * display in all components.
	 * <p>
	 * Client :All
	 * 
	 * @return List of CostComponent object
	 */
	public List<CostComponentV4> loadAll();

	/**
	 * To get the cost component for given id.
	 * 
	 * @param id
	 *        Id of the assigned cost component.
	 * @return Instance of CostComponent
	 */
	CostComponentV4 loadById( Long id, boolean isReadOnly );

	/**
	 * To retrieve all the cost components, which are assigned to the
	 * assigned cost destination.
	 * 
	 * @param assignedCostDestinationId
	 *        Id of the assigned cost destination object
	 * @return List of cost component ids
	 */
	List<Long> getCostComponentsByAssignedCostDest( Long assignedCostDestinationId );

	/**
	 * To retrieve all the cost component group, which are assigned to the
	 * assigned cost destination.
	 * 
	 * @param assignedCostDestinationId
	 *        Id of the assigned cost destination object
	 * @return List of cost component group ids
	 */
	List<Long> getCostComponentGroupsByAssignedCostDest( Long assignedCostDestinationId );


	/**
	 * Retrieves a list of cost component based on the ID of the cost component
	 * master
	 * 
	 * @param costComponentMasterId
	 *        the ID of the cost component master
	 * @return list of cost component
	 */
	public List<CostComponentV4> getCostComponentByCostComponentMasterId( Long costComponentMasterId );

	/**
	 * To retrieve all the cost component, which are assigned to the assigned
	 * cost destination.
	 * 
	 * @param assignedCostDestinationId
	 *        Id of the assigned cost destination object
	 * @return List of cost components
	 */
	List<DimensionInterface> getCostComponentsByAssignedCostDestination( Long assignedCostDestinationId );

	/**
	 * To retrieve all the cost component group, which are assigned to the
	 * assigned cost destination.
	 * 
	 * @param assignedCostDestinationId
	 *        Id of the assigned cost destination object
	 * @return List of cost component groups
	 */
	List<DimensionInterface> getCostComponentsGroupsByAssignedCostDestination( Long assignedCostDestinationId );
}
