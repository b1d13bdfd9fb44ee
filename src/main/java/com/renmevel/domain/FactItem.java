package com.renmevel.domain;

/**
 * 
 * FactItem interface (base class for all loaded data transfer objects)
 * 
 *
 */
public interface FactItem extends DimensionMap {	
	
	/**
	 * Entity the loaded data belongs to.
	 */
	public Entity getEntity();
	
	public void setEntity(Entity entity);
	
	/**
	 * Dimension values that place this item.
	 */
	public DimensionInterface[] getDimensionCoordinate();
	
	public String getKey();
  
}
