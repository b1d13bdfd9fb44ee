/*
 * Dimension member for a care delivery network, holding a code, a column label and a description
 * but no code set.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

public class CareDeliveryNetwork extends DimensionBaseObject implements Codeable {
	private String code;
	private String columnLabel;
	private String description;

	@Override
	public String getCode() {
		return (code);
	}

	@Override
	public CodeSet getCodeSet() {
		return (null);
	}

	@Override
	public String getColumnLabel() {
		return (columnLabel);
	}

	@Override
	public String getDescription() {

		return (description);
	}

	@Override
	public void setCode(String code) {
    	this.code = code;
	}

	/**
	 * The code set is not stored, so getCodeSet returns null whatever is passed here.
	 */
	@Override
	public void setCodeSet(CodeSet cs) {
		// this information is currently not tracked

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
    	
    	return(super.getKey());
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return(DimensionsEnum.CARE_DELIVERY_NETWORK);
		
	}

    @Override
    public Map<String , String> getCritAttributesMap() {
        // Builds a new map on each call, linking the criteria names code and description to the
        // properties of the same names.
        Map<String , String> hm = new HashMap<String , String> ();

        hm.put("code" , "code");
        hm.put("description" , "description");

        return hm;

    }

}
