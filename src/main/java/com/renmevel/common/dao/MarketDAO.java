package com.renmevel.common.dao;

import com.renmevel.common.domain.Market;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.Map;

/**
 * DAO for {@link Market}
 * 
 * 
 */
public interface MarketDAO extends BaseDao {

    /**
     * Returns the market associated with the given entity.
     */
    public Market getMarketByEntity(Entity entity);

    /**
     * Method to update the Market Name from CareDeliveryFacility to associated
     * Entity.
     * 
     * @param entity
     */
    public void updateMarketFromCareDeliveryFacility(Entity entity);

    /**
     * Returns every market keyed by a string, so each key maps to exactly one market.
     */
    public Map<String, Market> getMarkets();
}
