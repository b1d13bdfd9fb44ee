/*
 * Provider dimension member that holds a code, a column label and a description as plain mutable
 * fields. It has no code set support: reading or assigning a code set throws
 * UnsupportedOperationException. Its key comes unchanged from the base class.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

public class Provider extends DimensionBaseObject implements Codeable {

    private String code;
    private String columnLabel;
    private String description;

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
        return this.columnLabel;
    }

    @Override
    public String getDescription() {
        return this.description;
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
        return super.getKey();
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.PROVIDER;
    }

    /**
     * Builds a new map on each call. The map exposes code and description as criteria attributes,
     * each mapped to the property of the same name.
     */
    @Override
    public Map<String, String> getCritAttributesMap() {
        Map<String,String> hm = new HashMap<String, String>();
        hm.put("code", "code");
        hm.put("description", "description");
        return hm;
    }

}
