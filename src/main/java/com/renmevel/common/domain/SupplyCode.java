/*
 * A supply code dimension member that holds its code, description, column label, supply code set
 * and an optional supply cost, and reports itself as the SUPPLY_CODE dimension. Its key comes from
 * the inherited base, and its criteria map adds a supplyCode attribute to the base's entries.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.SupplyCodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.UDFBase;

import java.util.Map;

public class SupplyCode extends UDFBase implements Codeable {

	private String code;
	private String description;
	private String columnLabel;

	private SupplyCodeSet codeSet;

	private Double supplyCost;

	@Override
	public String getKey() {
		return super.getKey();
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public CodeSet getCodeSet() {
		return this.codeSet;
	}

	@Override
	public String getColumnLabel() {
		return this.columnLabel;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void setCodeSet(CodeSet cs) {
		// Narrows the generic CodeSet to SupplyCodeSet, so passing any other CodeSet subtype
		// throws ClassCastException.
		this.codeSet = (SupplyCodeSet) cs;
	}

	@Override
	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.SUPPLY_CODE;
	}

	@Override
	public Map<String, String> getCritAttributesMap() {
		// Stores the base class's map in the inherited field, then adds a supplyCode entry with an
		// empty value, so the base attributes stay alongside it.
		criteriaAttributeMap = super.getCritAttributesMap();
		criteriaAttributeMap.put("supplyCode", "");
		return criteriaAttributeMap;
	}

	/**
	 * @return the supplyCost
	 */
	public Double getSupplyCost() {
		return supplyCost;
	}

	/**
	 * @param supplyCost the supplyCost to set
	 */
	public void setSupplyCost(Double supplyCost) {
		this.supplyCost = supplyCost;
	}
}
