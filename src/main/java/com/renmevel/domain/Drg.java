/*
 * Holds one DRG dimension member: a code qualified by a classification scheme, descriptive text,
 * and numeric measures stored as nullable Floats. It reports itself as DimensionsEnum.DRG and
 * derives its key and labels from the code. It rejects any code set access, so it fulfils Codeable
 * without carrying a CodeSet.
 */
package com.renmevel.domain;

import com.renmevel.codesets.domain.CodeSet;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class Drg extends DimensionBaseObject implements Codeable
{
	private String classificationSchemeCode;
	private String code;
	private String name;
	private String description;
	private String columnLabel;
	private Float alos;
	private Float costWeight;
	private Float glos;
	private Float mdcid;
	private String msIndicator;
	private Float outlier;
	
	public Drg()
	{
		super();
	}
	
	/**
	 * Sets only the code; the classification scheme stays null until setClassificationSchemeCode
	 * runs, so getKey on a Drg built as new Drg("470") yields "470:null".
	 */
	public Drg(String key)
	{
		this.code = key;
	}
	
	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code)
	{
		this.code = code;
	}

	/**
	 * @param classificationSchemeCode the classificationSchemeCode to set
	 */
	public void setClassificationSchemeCode(String classificationSchemeCode)
	{
		this.classificationSchemeCode = classificationSchemeCode;
	}

	/**
	 * A combination of the Code and Classification Scheme Code.
	 */
	public String getKey()
	{
		// String concatenation turns a null part into the text null; code "470" with scheme "MS"
		// gives "470:MS".
		return getCode()+":"+getClassificationSchemeCode();
	}
	
	/**
	 * @return the code
	 */
	public String getCode()
	{
		return code;
	}
	/**
	 * @return the classificationSchemeCode
	 */
	public String getClassificationSchemeCode()
	{
		return classificationSchemeCode;
	}

	@Override
	public String getLabel()
	{
		// A missing name shows as the text null, so code "470" with no name gives "470 null".
		return code+" "+name;
	}
	
	@Override
	public String getShortLabel()
	{
		return code;
	}
	
	@Override
	public Map<String, String> getCritAttributesMap()
	{
		// Builds a fresh map on every call, mapping each of code, description and
		// classificationSchemeCode to itself; name is not among the entries.
		Map<String,String> hm = new HashMap<String,String>();
		hm.put("code", "code");
		hm.put("description", "description");
		hm.put("classificationSchemeCode", "classificationSchemeCode");
		return hm;
	}
	
	
	/**
	 * @return the description
	 */
	@Override
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public String getColumnLabel()
	{
		return columnLabel;
	}

	@Override
	public void setColumnLabel(String columnLabel)
	{
		this.columnLabel = columnLabel;
	}

	/**
	 * @return DimensionsEnum.DRG
	 */
    @Override
	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.DRG;
	}

	/**
	 * Does not have code set info
	 */
	@Override
	public CodeSet getCodeSet()
	{
		// Any caller reaching this through a Drg gets UnsupportedOperationException, so code
		// handling Codeable in general must not assume a code set is available.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Does not have code set info
	 */
	@Override
	public void setCodeSet(CodeSet cs)
	{
		// Refused the same way as the getter, so no code set is ever stored on a Drg.
		throw new UnsupportedOperationException();
	}

	public Float getAlos() {
		return alos;
	}

	public void setAlos(Float alos) {
		this.alos = alos;
	}

	public Float getCostWeight() {
		return costWeight;
	}

	public void setCostWeight(Float costWeight) {
		this.costWeight = costWeight;
	}

	public Float getGlos() {
		return glos;
	}

	public void setGlos(Float glos) {
		this.glos = glos;
	}

	public Float getMdcid() {
		return mdcid;
	}

	public void setMdcid(Float mdcid) {
		this.mdcid = mdcid;
	}

	public String getMsIndicator() {
		return msIndicator;
	}

	public void setMsIndicator(String msIndicator) {
		this.msIndicator = msIndicator;
	}

	public Float getOutlier() {
		return outlier;
	}

	public void setOutlier(Float outlier) {
		this.outlier = outlier;
	}
	
}
