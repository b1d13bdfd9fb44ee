/*
 * Describes a measure tied to a named property and an entry type, on top of the code, labels,
 * dimensionality and additivity that BasicMeasure keeps. The four constructors cover each mix of
 * an optional sub-type and optional label keys. Each one hands the shared arguments to the
 * matching super constructor and then stores the two extra fields. Both fields can still be
 * changed through plain setters after construction.
 */
package com.renmevel.measure.impl;

import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.MeasureSubType;

import java.util.List;

public class PropertyMeasure extends BasicMeasure {
    
    /**
     * Held as given; no constructor or setter checks it for null or emptiness.
     */
    private String propertyName;
    private EntryType entryType;
    
    public PropertyMeasure(String measureCode, String measureLabel, String shortlabel, 
            List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
            String propertyName, EntryType type) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity);
        this.propertyName = propertyName;
        this.entryType = type;
    }
    
    public PropertyMeasure(String measureCode, String measureLabel, String shortlabel, 
            List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
            String propertyName, EntryType type, 
            String labelSDLKey, String shortLabelSDLKey) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity,
                labelSDLKey, shortLabelSDLKey);
        this.propertyName = propertyName;
        this.entryType = type;
    }
    
    public PropertyMeasure(String measureCode, String measureLabel, String shortlabel, 
            List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
            String propertyName, EntryType type, MeasureSubType subType) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity);
        this.propertyName = propertyName;
        this.entryType = type;
        // The sub-type goes through the inherited setter, so it is applied only after the super
        // call, which Java requires to be the first statement of the constructor.
        setSubType(subType);
    }
    
    public PropertyMeasure(String measureCode, String measureLabel, String shortlabel, 
            List<DimensionDescriptor> dimensionality, AdditivityEnum additivity,
            String propertyName, EntryType type, MeasureSubType subType,
            String labelSDLKey, String shortLabelSDLKey) {
        super(measureCode, measureLabel, shortlabel, dimensionality, additivity,
                labelSDLKey, shortLabelSDLKey);
        this.propertyName = propertyName;
        this.entryType = type;
        setSubType(subType);
    }
    
    public String getPropertyName() {
        return propertyName;
    }
    
    public EntryType getEntryType() {
        return this.entryType;
    }
    
    /**
     * Replaces the property name on an existing measure; every caller holding this object sees the
     * change at once.
     */
    public void setPropertyName(String propName) {
        propertyName = propName;
    }
    
    public void setEntryType(EntryType type) {
        entryType = type;
    }
    
}
