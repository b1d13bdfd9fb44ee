/*
 * A dimension whose code, description and column label are one value: all three getters read the
 * description field and all three setters write it. Both code set accessors throw
 * UnsupportedOperationException.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

@SuppressWarnings("serial")
public class Population extends DimensionBaseObject
{

	/**
	 * Starts as "no name", so all three getters return that text until a setter runs; the static
	 * constant is set before any instance exists.
	 */
	private String description = DEFAULT_NAME;

	private static final String DEFAULT_NAME = "no name";

	@Override
	public String getCode()
	{
		return this.getDescription();
	}

	@Override
	public void setCode(String code)
	{
		this.setDescription(code);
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
	public String getColumnLabel()
	{
		return this.getDescription();
	}

	@Override
	public void setColumnLabel(String columnLabel)
	{
		this.setDescription(columnLabel);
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
		return DimensionsEnum.POPULATION;
	}
}
