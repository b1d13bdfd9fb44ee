/*
 * Holds one insurance plan as a coded dimension member, with codes, a name, line-of-business and
 * product-line ids, a description and a column label set through plain accessors. Its key adds the
 * master code to the base key. Its criteria map is built fresh on each call. Plans sort by
 * description, falling back to code. Code sets are not supported, and both code-set accessors
 * throw UnsupportedOperationException.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

public class InsurancePlan extends DimensionBaseObject implements Codeable, Comparable {

	private String code;
	private String masterCode;
	private String insuranceCarrierEntityCode;
	private String name;
	private Long lineOfBusinessId;
	private Long productLineId;
	private String description;
	private String columnLabel;

	public InsurancePlan() {
		// empty constructor, only to be used to instantiate object
	}
	
	/**
	 * Sets only the code; every other field stays null until its setter runs.
	 */
	public InsurancePlan(String key) {
		this.code = key;
	}

	public String getInsuranceCarrierEntityCode() {
		return insuranceCarrierEntityCode;
	}

	public void setInsuranceCarrierEntityCode(String insuranceCarrierEntityCode) {
		this.insuranceCarrierEntityCode = insuranceCarrierEntityCode;
	}

	public Long getLineOfBusinessId() {
		return lineOfBusinessId;
	}

	public void setLineOfBusinessId(Long lineOfBusinessId) {
		this.lineOfBusinessId = lineOfBusinessId;
	}

	public String getMasterCode() {
		return masterCode;
	}

	public void setMasterCode(String masterPlanCode) {
		this.masterCode = masterPlanCode;
	}

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getProductLineId() {
    return productLineId;
  }

  public void setProductLineId(Long productLineId) {
    this.productLineId = productLineId;
  }

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getColumnLabel() {
		return columnLabel;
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
		throw new UnsupportedOperationException();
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
	public String getKey() {
		// The master code is appended with no separator, so a base key of A1 and master code M
		// give A1M; a null master code adds the text null.
		return super.getKey() + getMasterCode();
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.INSURANCE_PLAN;
	}

	@Override
	public Map<String, String> getCritAttributesMap() {
		// A new map is built per call, so a caller that edits the result changes nothing shared;
		// the V4 subclass replaces these pairs.
		Map<String,String> hm = new HashMap<String, String>();
		hm.put("code", "code");
		hm.put("description", "description");
		return hm;
	}

	@Override
	public int compareTo(Object o) {
		// An argument that is not a DimensionInterface throws ClassCastException; a null one
		// returns -1, placing this plan before it.
		DimensionInterface di = (DimensionInterface)o;
		if(di == null) {
			return -1;
		}
		
		// Descriptions are compared ignoring case only when both exist, so alpha sorts before
		// Beta; if either is missing, the codes are compared case-sensitively.
		if(getDescription() != null && di.getDescription() != null) {
			return getDescription().compareToIgnoreCase(di.getDescription());
		} else {
			return getCode().compareTo(di.getCode());
		}
	}
}
