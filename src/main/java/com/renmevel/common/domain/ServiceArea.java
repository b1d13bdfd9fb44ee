/*
 * Selectable service area identified by code and entity id. Its label, short label and description
 * attribute all come from its name.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

public class ServiceArea extends SelectableAtomicBaseObject implements Codeable {


    @Override
    public EnumSelectable getEnumSelectable() {
        return SelectorEnum.SERVICE_AREA;
    }

    @Override
    public String getKey() {
        // Example: code "N1" and entity id 7 give the key "N1:7". A null part appears as "null".
        return getCode()+":"+getEntityId();
    }

    @Override
    public String getDisplayValue(String attrName) {
        
        // Only "key" is compared ignoring case; the other names must match exactly. "description"
        // and "name" both return the name, and unknown names return null. A null name passes the
        // first test and then throws NullPointerException at the "code" comparison.
        if( "key".equalsIgnoreCase(attrName)) {
            return this.getKey();
        } else if( attrName.equals("code")) {
            return this.getCode();
        } else if( attrName.equals("description")) {
            return this.getName();
        } else if( attrName.equals("name")){
            return this.getName();
        } else {
            return null;
        }
    }
    
    @Override
    public String getLabel() {
        return this.getName();
    }

    @Override
    public String getShortLabel() {
        return getName();
    }

    @Override
    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getEntityId() {
        return this.entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

	
	private String code;
	private String name;
	private Long entityId;

}
