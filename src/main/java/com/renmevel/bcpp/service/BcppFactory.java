/*
 * Read-only view of a factory's source and target objects, its operation, and the metadata and
 * domain objects it removed.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.domain.PersistentDomainObject;

import java.util.List;
import java.util.Set;

public interface BcppFactory<T> {
	T getTargetObject();
	
	T getSourceObject();
	
	OperationEnum getOperationEnum();
	
	Set<MetaDataAttribute> getRemovedMetaCache();
	List<PersistentDomainObject> getRemovedDomainCache();
}
