/*
 * Maps each domain type to the group-reference DAO that serves it, for the forecast helper's group
 * lookups.
 */
package com.renmevel.budget.helper;

import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.domain.DomainType;

import java.util.HashMap;
import java.util.Map;

public class GroupReferenceDAOFactory {

	private  Map<DomainType, GroupReferenceDAO > grpDAOFactories = new HashMap<DomainType, GroupReferenceDAO>();

	/**
	 * Returns null for a type with no entry; callers that chain a call onto the result then throw
	 * NullPointerException.
	 */
	public  GroupReferenceDAO getGroupReferenceDAO(DomainType domainType){
		return this.getGrpDAOFactories().get(domainType);
	}

	public Map<DomainType, GroupReferenceDAO> getGrpDAOFactories() {
		return grpDAOFactories;
	}

	public void setGrpDAOFactories(Map<DomainType, GroupReferenceDAO> grpDAOFactories) {
		this.grpDAOFactories = grpDAOFactories;
	}

	
	
	
}
