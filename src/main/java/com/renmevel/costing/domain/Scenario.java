/*
 * Names a scenario by its description, which serves as its key, label, short label and code. It
 * also holds a column label and a start and end month. As a dimension it is a single non-group
 * member, and each of its six hierarchy-navigation methods throws UnsupportedOperationException.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;

import java.util.Date;
import java.util.List;

public abstract class Scenario extends BaseObject implements DimensionInterface  {

	// ---------------------- MEMBERS
	// ---------------------------------------------------------------

	String description;

	String columnLabel;
	
	Date startMonth;

	Date endMonth;
	
	// ---------------------- Constructors
	// ----------------------------------------------------

	
	protected  Scenario() {
		// empty protected constructor
		super();
	}
	
	/**
	 * Sets only the description; the column label and months stay null until their setters are
	 * called.
	 */
	protected  Scenario(String description) {
		super();
		this.description = description;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		
		// Null when no description is set, which also makes the label, short label and code null.
		return description;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		return getKey();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		return getKey();
	}

	public String getColumnLabel() {
		return columnLabel;
	}

	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getEndMonth() {
		return endMonth;
	}

	public void setEndMonth(Date endMonth) {
		this.endMonth = endMonth;
	}

	public Date getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(Date startMonth) {
		this.startMonth = startMonth;
	}
	
	public List<DimensionInterface> getAllChildren() {
		// Throws on every call, so callers cannot walk the children or members of a scenario.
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

	/* (non-Javadoc)
	 * @see com.renmevel.domain.DimensionInterface#isGroup()
	 */
	public boolean isGroup() {
		
		// A scenario is always a leaf member, never a group.
		return false;
	}
	
	public String getCode() {
		// Returns the same value as getKey.
		return description;
	}


}
