/*
 * Represents one cost component as a dimension member that belongs to a master by id and may also
 * hold the master object itself. Its name serves as code, description and label at once, so
 * setting any of them rewrites the same field. The code set and column label parts of the
 * dimension contract are not supported and throw.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

/**
 * Dimension representing Cost Components.
 */
public class CostComponentRVU extends DimensionBaseObject {

	/* Fields */
	protected Long masterId;
	protected String name;
	protected Long orderIndex;
	private CostComponentMaster costComponentMaster;

	
	/* Constructors */
	public CostComponentRVU() {};	
	/**
	 * The order index and the master object stay null until set separately.
	 */
	public CostComponentRVU(Long masterId, String name) {
		this.masterId = masterId;
		this.name = name;
	};

	/**
	 * Joins master id and name with a colon, e.g. master 12 and name "Labor" give "12:Labor". A
	 * null masterId throws NullPointerException at toString().
	 */
	@Override
	public String getKey() {
		return masterId.toString() + ":" + name;
	};
	
	/* Properties */	
	public Long getMasterId() {return masterId; }
	public void setMasterId(Long masterId) { this.masterId = masterId; }
	@Override
	public String getName() { return this.name; }
	@Override
	public void setName(String name) { this.name = name; }
	public Long getOrderIndex() {return orderIndex; }
	public void setOrderIndex(Long orderIndex) { this.orderIndex = orderIndex; }
	public CostComponentMaster getCostComponentMaster() {
		return costComponentMaster;
	}
	public void setCostComponentMaster(CostComponentMaster costComponentMaster) {
		this.costComponentMaster = costComponentMaster;
	}
	/**
	 * Code, description and label all read the name. setCode and setDescription both write it, so
	 * the last call wins.
	 */
	@Override
	public String getCode() {
		return this.getName();
	}
	/**
	 * These four overrides throw UnsupportedOperationException, so callers must not use code sets
	 * or column labels with this dimension.
	 */
	@Override
	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException();
	}
	@Override
	public String getColumnLabel() {
		throw new UnsupportedOperationException();
	}
	@Override
	public String getDescription() {
		return this.getName();
	}
	@Override
	public void setCode(String code) {
		this.setName(code);
	}
	@Override
	public void setCodeSet(CodeSet cs) {
		throw new UnsupportedOperationException();
	}
	@Override
	public void setColumnLabel(String columnLabel) {
		throw new UnsupportedOperationException();		
	}
	@Override
	public void setDescription(String description) {
		this.setName(description);		
	}
	/**
	 * Fixes this class to the cost component dimension whatever its field values.
	 */
	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.COST_COMPONENT;
	}
	@Override
	public String getLabel() {
		return getName();
	}
	
}
