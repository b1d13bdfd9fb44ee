/*
 * Statistic dimension member with a code, description, column label, client code set, patient type
 * and a summable flag that defaults to true. It maps itself under the STATISTIC dimension and
 * reports the STAT domain type. Its criteria attributes add a departmentStatistic entry to the
 * base set. Its patient type supplies the flavor that primary statistics match against.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.HashMap;
import java.util.Map;

public class Statistic extends DimensionBaseObject implements Codeable, DimensionMap
{
	public Statistic() {}

	public Statistic(String key)
	{
		this.code = key;
	}
    
    @Override
    public String getColumnLabel() {
        return this.columnLabel;
    }

    @Override
    public void setColumnLabel(String columnLabel) {
        this.columnLabel = columnLabel;
    }

    /**
     * getSummable and isSummable return the same flag.
     */
    public boolean getSummable()
    {
        return this.summable;
    }

    public void setSummable(boolean summable)
    {
        this.summable = summable;
    }

    public boolean isSummable() 
    {
        return this.summable;
    }
	
	@Override
	public String getKey()
	{
		return super.getKey();
	}
	@Override
	public String getCode()
	{
		return code;
	}
	@Override
	public void setCode(String code)
	{
		this.code = code;
	}
	@Override
	public String getDescription()
	{
		return description;
	}
	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	@Override
	public CodeSet getCodeSet()
    {
        return codeSet;
    }
	
	@Override
	public void setCodeSet( CodeSet cs ){
		// Only ClientCodeSet instances are stored; any other CodeSet type throws
		// ClassCastException.
		codeSet = (ClientCodeSet) cs;
	}
	
	@Override
	public Map<String, String> getCritAttributesMap() {
		// Adds departmentStatistic with an empty value to the map from the base class, and keeps
		// that map in the inherited criteriaAttributeMap field.
		criteriaAttributeMap = super.getCritAttributesMap();
		criteriaAttributeMap.put("departmentStatistic", "");
		return criteriaAttributeMap;
	}
	
    @Override
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.STATISTIC;
    }

    public PatientType getPatientType() {
		return patientType;
	}
	
	public String getPatientTypeAsString() {
        // Throws NullPointerException when no patient type is set.
        return patientType.getCode();
    }

    public void setPatientType(PatientType patient) {
		patientType = patient;
	}

    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        // Builds a new single-entry map on each call.
        Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
        retMap.put( DimensionsEnum.STATISTIC, this);
        return retMap;
    }

    @Override
    public DomainType getType() {
        return DomainType.STAT;
    }

	private String code;
	private String description;
    private boolean summable = true;
    private String columnLabel;
	private ClientCodeSet codeSet;
	private PatientType patientType;	
}
