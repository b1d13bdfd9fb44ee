/*
 * Wraps a ChargeMaster so it can be passed where a ChargeCodeSet is expected. Identity, lock
 * version, key, labels and code read straight through to the wrapped charge master, and the
 * description is its name. Every setter, adding codeable objects, and every hierarchy navigation
 * method throw UnsupportedOperationException, so the adapter is read-only, and isGroup reports it
 * as a leaf.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.ChargeCodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionInterface;

import java.util.List;
import java.util.Map;

public class ChargeMasterToCodeSetAdapter extends ChargeCodeSet {

	/**
	 * Set once by the constructor; if it is null, every delegating getter throws a
	 * NullPointerException.
	 */
	ChargeMaster chargeMaster;
	
	public ChargeMasterToCodeSetAdapter(ChargeMaster chargeMaster) {
		super();
		this.chargeMaster = chargeMaster;
	}
		
	@Override
	public Long getObjectId() { return chargeMaster.getObjectId(); }
	public Long getLockVersion() {return chargeMaster.getLockVersion(); }
	
	public String getKey() { return chargeMaster.getKey(); }
	public String getLabel() { return chargeMaster.getLabel(); }
	public String getShortLabel() { return chargeMaster.getShortLabel(); }
	
	public void addCodeableObject(Codeable code) {
		throw new UnsupportedOperationException();
	}
	
	public String getCode() {
		return chargeMaster.getCode();
	}
	public void setCode(String code) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Unlike the other getters, this does not read from the charge master; it returns the
	 * ChargeCodeSet map.
	 */
	public Map<String,String> getCritAttributesMap() {
		return super.getCritAttributesMap();
	}
		
	/**
	 * The charge master name serves as the description, since ChargeMaster is read through getName
	 * here.
	 */
	public String getDescription() {
		return chargeMaster.getName();
	}
	
	public void setDescription(String description) {
		throw new UnsupportedOperationException();
	}
	public List<DimensionInterface> getAllChildren() {
		throw new UnsupportedOperationException();		
	}
	public List<DimensionInterface> getAllDescendents() {
		throw new UnsupportedOperationException();		
	}
	public List<DimensionInterface> getImmediateChildren() {
		throw new UnsupportedOperationException();		
	}
	public List<DimensionInterface> getLastDescendents() {
		throw new UnsupportedOperationException();		
		
	}
	public List<DimensionInterface> getMembers() {
		throw new UnsupportedOperationException();		
	}
	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		throw new UnsupportedOperationException();		
	}

	public boolean isGroup() {
		return false;
	}
	
}
