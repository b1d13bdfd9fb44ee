/*
 * Declares lookup of the price lists for one entity.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.price.PriceList;
import com.renmevel.domain.Entity;

import java.util.List;

public interface PriceListDAO {
	List<PriceList> getPricesByEntity(Entity entity);
}
