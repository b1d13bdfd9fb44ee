package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * Data access object for Entity.
 * 
 * 
 */
public interface EntityDAO extends BaseDao {

    /**
     * Method for fetching all Entities.
     * 
     * @return list of all entities
     */
    List<Entity> getAllEntities();
    
    /**
     * To get all entities for rules application
     * 
     * @return list of entities
     */
    List<Entity> getAllEntitiesForRule();

    /**
     * To find number of entities available in the database
     * 
     * @return number of entites
     */
    public Long countAllEntities();

    /**
     * Method for fetching all Entities based on CostAccountRole.
     * 
     * @return
     */
    public List<DimensionInterface> getEntityByCostAccountingRole();

    /**
     * Method to load entity and all the entity role details.
     * 
     * @param entityId
     * @return entity detail object
     */
    public Entity loadFullEntityById(Long entityId);

    /**
     * Retrieves a list of of Entity based on set Entity IDs.
     * 
     * @param ids
     * @return list of entities for the given ids
     */
    public List<Entity> loadFullEntityByIds(List ids);

    /**
     * Loads Entities for a list of the entity ids.
     * 
     * @param ids
     *        have the list of entity ids that were selected.
     * @return a list of Entity objects
     */
    public List<Entity> loadFullEntityByIdsForShortSession(List<Long> ids);

    /**
     * Deletes the given Entity.
     * 
     * @param entity
     *        the entity to be deleted.
     */
    public void delete(Entity entity);

    /**
     * To validate the given entity master is a valid department master or not.
     * <p>
     * 
     * @param entity
     *        entity
     * 
     * @return true if valid dept master otherwise false
     */
    public boolean isValidDepartmentMaster(Entity entity);

    /**
     * To validate the given entity master is a valid JobCode master or not.
     * <p>
     * 
     * @param entity
     *        entity
     * 
     * @return true if valid JobCode master otherwise false
     */
    public boolean isValidJobCodeMaster(Entity entity);

    /**
     * To validate the given entity master is a valid PayType master or not.
     * <p>
     * 
     * @param entity
     *        entity
     * 
     * @return true if valid PayType master otherwise false
     */
    public boolean isValidPayTypeMaster(Entity entity);

    /**
     * To validate the given entity master is a valid ChargeCode master or not.
     * <p>
     * 
     * @param entity
     *        entity
     * 
     * @return true if valid ChargeCode master otherwise false
     */
    public boolean isValidChargeCodeMaster(Entity entity);

    /**
     * Save or update the entity role data
     * 
     * @param entity
     */
    public void saveOrUpdateEntityRoles(Entity entity);

    /**
     * To retrieve list of entities based on the provided masterTypes.
     * 
     * @param masterTypes
     *        have the master type ids and name, by this master type you can fetch
     *        the entities for the provided type.
     * @return Return filtered list of entities based masterTypes. (Revenue UOM will
     *         be returned as Master.
     */
    public List<DimensionInterface> getEntitiesByMasterType(List<DimensionsEnum> masterTypes);

    /**
     * To retrieve list of entities based on the provided masterTypes and PayPeriodCalendar.
     * 
     * @param masterTypes
     *        have the master type ids and name, by this master type you can fetch
     *        the entities for the provided type.
     * @return Return filtered list of entities based masterTypes. (Revenue UOM will
     *         be returned as Master.
     */
    public List<DimensionInterface> getEntitiesByMasterAndPayPeriodCalendar(List<DimensionsEnum> masterTypes);

    /**
     * To EnterRVU for a group of entities
     * 
     * @return the list of entities available for enter rvu
     */
    public List<Entity> getEntitiesForEnterRVUs();

    /**
     * To get all entities based on the provided codes
     * 
     * @param entityCodes
     *        List of entity codes
     * @return List containing all entities based on codes
     *         Clients: ALL
     */
    public List<Entity> getEntitiesByCodes(List<String> entityCodes);

    /**
     * To load charge master for entity list.
     * 
     * @param entities
     *        provide list of entity without charge master.
     * @return List of entity which are having charge master details.
     */
    public List<Entity> loadChargeMastersForEntities(List<Entity> entities);

    /**
     * To load charge master for entity list.
     * 
     * @param entity
     *        provide entity without charge master.
     * @return entity Object which are having charge master details.
     */
    public Entity loadChargeMastersForEntities(Entity entity);

    /**
     * To load all roles in to entity object
     * 
     * @param entityObjectList
     */
    public void loadRoleObjects(List<Entity> entityObjectList);

}
