package com.renmevel.common.dao;

import com.renmevel.common.domain.FeeScheduleMaster;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.List;
import java.util.Map;

/**
 * Data Access Object for Fee Sheduled Master Code Sets.
 * 
 * @see FeeScheduleMaster
 * 
 * 
 */
public interface FeeScheduleMasterDAO extends BaseDao {

    /**
     * To get all Fee Shedule Master
     * 
     *        Clients: All
     * @see FeeScheduleMaster
     */
    public List<FeeScheduleMaster> getAllFeeScheduleMasters();

    /**
     * To get all FeeSchedule Master for given entity.
     * 
     * @param entity
     *        The entity for which FeeSchedule Master need to retrive.
     */
    public List<FeeScheduleMaster> getFeeScheduleMastersByEntity(Entity entity);

    /**
     * To add the FeeSchedule Master to entity
     * 
     * @param entity
     * @see FeeScheduleMaster
     */
    void addFeeScheduleMasterToEntity(Entity entity);

    /**
     * To remove the FeeSchedule Master from the given entity
     * 
     * @param entity
     *        entity from which FeeSchedule Master need to remove.
     */
    void removeFeeScheduleMaster(Entity entity);

    /**
     * To get all feeScheduleMasters as a map from entity
     * id -> list of feeScheduleMaster's.
     * 
     * @return the mapping of entities to fee schedule masters
     */
    public Map<String, List<FeeScheduleMaster>> getFeeScheduleMasters();
}
