/*
 * Represents a piece of equipment as a dimension member scoped to an entity and a department, with
 * descriptive fields and purchase and depreciation details. Its key chains the entity key, the
 * department key and the inherited key, and it reports the EQUIPMENT_CODE dimension. The code-set
 * accessors throw UnsupportedOperationException, so code-set handling cannot be applied to it.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EquipmentCode extends DimensionBaseObject
{
	private Entity	entity;
	private DepartmentCode	department;
	private String code;
	private String description;
	private String columnLabel;
	private AbstractQuantity purchasePrice;
	private Date purchaseDate;
	private String purchaseOrderNumber;
	private Integer depreciationMonths;
	private String depreciationMethod;
	
	
	/**
	 * Needs both entity and department set, otherwise NullPointerException; the last part comes
	 * from DimensionBaseObject, so entity key "E1", department key "D2" and inherited key "K" give
	 * "E1:D2:K".
	 */
	@Override
	public String getKey() 
	{
		return getEntity().getKey() +":"+ getDepartment().getKey() +":"+ super.getKey();
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getColumnLabel() {
		return columnLabel;
	}
	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}
	public DepartmentCode getDepartment() {
		return department;
	}
	public void setDepartment(DepartmentCode department) {
		this.department = department;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Entity getEntity() {
		return entity;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	public String getDepreciationMethod() {
		return depreciationMethod;
	}
	public void setDepreciationMethod(String depreciationMethod) {
		this.depreciationMethod = depreciationMethod;
	}
	public Integer getDepreciationMonths() {
		return depreciationMonths;
	}
	public void setDepreciationMonths(Integer depreciationMonths) {
		this.depreciationMonths = depreciationMonths;
	}
	public Date getPurchaseDate() {
		return purchaseDate;
	}
	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}
	public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}
	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}
	public AbstractQuantity getPurchasePrice() {
		return purchasePrice;
	}
	public void setPurchasePrice(AbstractQuantity purchasePrice) {
		this.purchasePrice = purchasePrice;
	}
	
	@Override
	public CodeSet getCodeSet()		
	{ 
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void setCodeSet(CodeSet cs) 
	{ 
		throw new UnsupportedOperationException();
	}
	
	@Override
	public DimensionsEnum getDimensionsEnum() 
	{
		return DimensionsEnum.EQUIPMENT_CODE;
	}
	
	/**
	 * Builds a fresh map on each call, pairing "code" and "description" each with the property of
	 * the same name.
	 */
	@Override
	public Map< String, String > getCritAttributesMap()
	{
		Map< String, String > hm = new HashMap< String, String >();
		hm.put( "code", "code" );
		hm.put( "description", "description" );
		return hm;
	}

}
