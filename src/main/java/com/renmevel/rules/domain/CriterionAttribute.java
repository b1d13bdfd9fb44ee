/*
 * Describes one attribute of a criterion domain. Its logical name is the key and its display name
 * serves as both labels. Its attribute type string drives the data, operator and dimension
 * lookups: getDataTypeEnum works out the type, and both getOperatorTypeEnum and getDimensionsEnum
 * build on its result.
 */
package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionsEnum;

public class CriterionAttribute extends BaseObject
{
	private CriterionDomainDef critDomainDef;
	private String dataType;
	private String logicAttrName;
	private String displayName;
	private String attrType;
	/**
	 * The owning domain reads this through isInvisible to leave hidden attributes out of its
	 * visible map; the default is visible.
	 */
	private Boolean invisible = false;
	

	public final static String ATTR_TYPE_CRIT = "C";
	public final static String ATTR_TYPE_RESULT = "R";
	

	public final static char OPTIONAL_YES ='T';
	public final static char OPTIONAL_NO ='F';
	/**
	 * Holds OPTIONAL_YES or OPTIONAL_NO and starts as OPTIONAL_NO.
	 */
	private char hasOptionalVal = OPTIONAL_NO;

	public CriterionAttribute()
	{
	}
	

	public CriterionAttribute(CriterionDomainDef critDomainDef, String dataType)
	{
		super();
		this.critDomainDef = critDomainDef;
		this.dataType = dataType;
	}

	/**
	 * Return the critDomainDef (possibly null).
	 *
	 * @return the critDomainDef
	 */
	public CriterionDomainDef getCritDomainDef()
	{
		return critDomainDef;
	}

	public char getHasOptionalVal() {
		return hasOptionalVal;
	}
	/**
	 * Return the dataType (possibly null).
	 *
	 * @return the dataType
	 */
	public String getDataType()
	{
		return dataType;
	}


	public String getAttrType() {
		return attrType;
	}


   @Override
	public String getKey() 
   {
	   return getLogicAttrName();
   }


   @Override
	public String getLabel()
    {
	   return getDisplayName();
    }


   @Override
	public String getShortLabel()
    {
	   return getDisplayName();
    }

	/**
	 * Return the logicAttrName (possibly null).
	 *
	 * @return the logicAttrName
	 */
	public String getLogicAttrName()
	{
		return logicAttrName;
	}

	

	public String getDisplayName() {
		return displayName;
	}

	public void setHasOptionalVal(char hasOptionalVal) {
		this.hasOptionalVal = hasOptionalVal;
	}
	public void setAttrType(String attrType) {
		this.attrType = attrType;
	}
	
	/**
	* Set the critDomainDef.
	*
	* @param critDomainDef
	*/
	public void setCritDomainDef(CriterionDomainDef critDomainDef)
	{
		this.critDomainDef = critDomainDef;
	}

	/**
	* Set the dataType.
	*
	* @param dataType
	*/
	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

	/**
	* Set the logicAttrName.
	*
	* @param logicFieldName
	*/
	public void setLogicAttrName(String logicFieldName)
	{
		this.logicAttrName = logicFieldName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}


	public DataType getDataTypeEnum() {
		
		// Reads attrType, not dataType. When attrType names the owning domain, ignoring case, the
		// attribute is an object of that domain. Otherwise the type is found by class-name suffix,
		// so "Integer" gives IntegerType. Both attrType and critDomainDef must be set.
		if (getAttrType().equalsIgnoreCase(getCritDomainDef().getDomainName())) {
			return DataType.ObjectType;
		}
		return DataType.getDataTypeEnum(getAttrType());
	}
	
	public OperatorType getOperatorTypeEnum() {
		
		// The operator set follows from the data type worked out above.
		return OperatorType.getOperatorTypeByDataType(getDataTypeEnum());
	}


	public DimensionsEnum getDimensionsEnum() {
		// Only dimension-typed attributes map to a DimensionsEnum; any other type throws.
		if (getDataTypeEnum() == DataType.DimensionType) {
			return DimensionsEnum.getDimensionsEnum(getAttrType());
		}
		else
			throw new UnsupportedOperationException("No cooresponding DimensionsEnum for attribute type-"+getAttrType());
	}


	protected Boolean isInvisible() {
		return invisible;
	}
	private void setInvisible(Boolean invisible) {
		this.invisible = invisible;
	}
	
}
