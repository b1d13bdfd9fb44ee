package com.renmevel.common.dao;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.rules.application.dao.CriterionDomainDao;

import java.util.List;

/**
 * Data access object for criterion domain
 */
public interface CommonCriterionDomainDAO extends CriterionDomainDao<DimensionInterface> {

	/**
	 * Get the domain class for the specified string.
	 * 
	 * @param domainObjectClassName
	 * 
	 * @return
	 */
	public Class getDomainClass(String domainObjectClassName);

	/**
	 * Get all of the domain objects for a given class name.
	 * 
	 * @param domainObjectClassName
	 *        Name of the domain object
	 * 
	 * @return list of domain objects
	 */
	public List<DimensionInterface> getAllCriterionDomainObjects(String domainObjectClassName);
	
}
