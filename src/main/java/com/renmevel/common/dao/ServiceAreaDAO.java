package com.renmevel.common.dao;

import com.renmevel.common.domain.ServiceArea;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.Map;

/**
 * DAO for service areas, whose map view is keyed by service area name.
 */
public interface ServiceAreaDAO extends BaseDao {

    /**
     * Get the service area by entity
     * @param entity
     * @return
     */
    public ServiceArea getServiceAreaByEntity(Entity entity);


    /**
     * Get the list of all service areas
     * @return Map key by Service Area Name
     */
    public Map<String, ServiceArea> getServiceAreas();

    /**
     * Updates/adds service areas for the a care facility entity
     *
     * @param entity Care Delivery facility entity to add the service areas for
     */
    public void updateServiceAreaFromCareDeliveryFacility(Entity entity);

}
