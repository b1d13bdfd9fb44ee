/*
 * A vendor dimension member that holds its code, description, column label and vendor code set,
 * takes its key from the inherited base, and reports itself as the VENDOR dimension.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.VendorCodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.UDFBase;

import java.util.HashMap;
import java.util.Map;

public class Vendor extends UDFBase implements Codeable {

	private String code;
    private String description;
    private String columnLabel;

    private VendorCodeSet codeSet;
	
    public Vendor() {
	}

    @Override
    public String getKey() {
        return super.getKey();
    }

    public String getCode() {
        return code;
    }

    public CodeSet getCodeSet() {
        return this.codeSet;
    }

    public String getColumnLabel() {
        return this.columnLabel;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeSet(CodeSet cs) {
        // Casting to VendorCodeSet means any other CodeSet subtype throws ClassCastException.
        this.codeSet = (VendorCodeSet)cs;
    }

    public void setColumnLabel(String columnLabel) {
        this.columnLabel = columnLabel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.VENDOR;
	}
	@Override
    public Map<String, String> getCritAttributesMap() {
    	// Builds a new map on every call with only code and description, each mapped to the
    	// attribute of the same name; unlike the supply code, no base-class entries are included.
    	Map<String, String> hm = new HashMap<String, String>();
		hm.put("code", "code");
		hm.put("description", "description");
		return hm;
    }

}
