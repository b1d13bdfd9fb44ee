/*
 * Describes an encounter type dimension keyed by its code, with a column label, description,
 * costing flag and length-of-stay type. It reports the ENCOUNTER_TYPE dimension and throws
 * UnsupportedOperationException from its code-set accessors.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

public class EncounterType extends DimensionBaseObject implements Codeable 
{
	protected String	code;
	private String 		columnLabel;
	private String 		description;
	private boolean usedInCosting;
	private LengthOfStayType lengthOfStayType;

	public LengthOfStayType getLengthOfStayType() {
		return lengthOfStayType;
	}
	public void setLengthOfStayType(LengthOfStayType lengthOfStayType) {
		this.lengthOfStayType = lengthOfStayType;
	}
	public boolean isUsedInCosting() {
		return usedInCosting;
	}
	public void setUsedInCosting(boolean usedInCosting) {
		this.usedInCosting = usedInCosting;
	}
	public EncounterType()
	{
		
	}
	/**
	 * Stores the argument as the code, which getKey also returns.
	 */
	public EncounterType(String key)
	{
		this.code = key;
	}
	
	public String 		getCode() 					{ return code; }
	public CodeSet 		getCodeSet() 				{ throw new UnsupportedOperationException(); }
	public String 		getColumnLabel() 			{ return columnLabel; }
	public String 		getDescription() 			{ return description; }
	public void 		setCode(String code) 		{ this.code = code; }
	public void 		setCodeSet(CodeSet cs)		{ throw new UnsupportedOperationException(); }
	public void 		setColumnLabel(String columnLabel) 	{ this.columnLabel = columnLabel; }
	public void 		setDescription(String description) 	{ this.description = description; }
	
	/**
	 * Returns the code itself, so an instance without a code has a null key.
	 */
	public String getKey() 
	{
		return getCode();
	}
	
	public DimensionsEnum getDimensionsEnum() 
	{
		return DimensionsEnum.ENCOUNTER_TYPE;
	}
	
	/**
	 * Builds a fresh map on each call, pairing "code" with "code" and "name" with "name", unlike
	 * the cost component maps, which pair "code" with "name".
	 */
	public Map< String, String > getCritAttributesMap()
	{
		Map< String, String > hm = new HashMap< String, String >();
		hm.put( "code", "code" );
		hm.put( "name", "name" );
		return hm;
	}
}
