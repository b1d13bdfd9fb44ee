/*
 * Describes a leaf cost component identified by a master code plus the inherited name, with
 * optional account and department hierarchy ids. It extends CostComponentRVU and reports itself as
 * a non-group COST_COMPONENT_V4 dimension. Its code-set and cost-component-master accessors throw
 * UnsupportedOperationException. Instances order by the inherited order index, so sorted
 * collections follow that index rather than the key.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.costing.domain.CostComponentMaster;
import com.renmevel.costing.domain.CostComponentRVU;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

public class CostComponentV4 extends CostComponentRVU implements Comparable
{
	protected String		masterCode;
	private Long accountHierarchyId;
	private Long deptHierarchyId;
	
	public CostComponentV4()
	{
	}
	
	public CostComponentV4(String masterCode)
	{
		// Delegates to the no-arg constructor, so only masterCode is set here and both hierarchy
		// ids stay null.
		this();
		this.masterCode = masterCode;
	}

	public CostComponentV4(Long masterId, String name, String masterCode)
	{
		super(masterId, name);
		this.masterCode = masterCode;
	}
	
	public String getMasterCode() 
	{
		return masterCode;
	}

	public void setMasterCode(String masterCode) 
	{
		this.masterCode = masterCode;
	}

	public boolean 	isGroup() { return false; }
	
	public CostComponentMaster getCostComponentMaster(){ throw new UnsupportedOperationException(); }

	public void setCostComponentMaster(CostComponentMaster costComponentMaster){ throw new UnsupportedOperationException(); }
	
	public DimensionsEnum getDimensionsEnum() 
	{
		return DimensionsEnum.COST_COMPONENT_V4;
	}
	
	/**
	 * Joins master code and name with a colon, e.g. master code "LAB" and name "Draw" give
	 * "LAB:Draw"; a null part appears as the text "null".
	 */
	public String getKey() 
	{
		return masterCode+":"+name;
	}
	
	public void 	setCodeSet(CodeSet cs)	{ throw new UnsupportedOperationException();	}
	public CodeSet 	getCodeSet()			{ throw new UnsupportedOperationException();	}

	
	public Long getAccountHierarchyId() 
	{ 
		return accountHierarchyId; 
	}

	public void setAccountHierarchyId(Long accountHierarchyId) 
	{ 
		this.accountHierarchyId = accountHierarchyId; 
	}
	
	public Long getDeptHierarchyId() 
	{ 
		return deptHierarchyId; 
	}

	public void setDeptHierarchyId(Long deptHierarchyId) 
	{ 
		this.deptHierarchyId = deptHierarchyId; 
	}
	
	/**
	 * Builds a fresh two-entry map on every call, pairing the key "code" with the property "name"
	 * and "masterCode" with itself; CostComponentV4Group pairs the master code with
	 * "groupMasterCode" instead.
	 */
	public Map< String, String > getCritAttributesMap()
	{
		Map< String, String > hm = new HashMap< String, String >();
		hm.put( "code", "name" );
		hm.put( "masterCode", "masterCode" );
		return hm;
	}
	
	/**
	 * Casts the argument, so an object of another class throws ClassCastException. Order indexes
	 * are compared with equals first and then with unboxed <, so a null index on either side
	 * throws NullPointerException. Equal indexes return 0 even when keys differ; indexes 3 and 5
	 * give -1.
	 */
	public int compareTo(Object o) 
	{
		CostComponentV4 ccToCompare = (CostComponentV4)o;
		if(this.getOrderIndex().equals(ccToCompare.getOrderIndex()))
		{
			return 0;
		}
		else if(this.getOrderIndex() < ccToCompare.getOrderIndex())
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}
}
