/*
 * A selectable code entity for pay type types; its code, description and column label supply its
 * key, label and short label. PayTypeFlavor matches its code to pick a flavor.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

@SuppressWarnings("serial")
public class PayTypeType extends SelectableAtomicBaseObject implements Codeable
{
	private String code;
	private String description;
	private String columnLabel;

	/**
	 * The key is the code itself, so two entries with the same code share a key.
	 */
	public String getKey()
	{
		return this.getCode();
	}

	public String getLabel()
	{
		return this.getDescription();
	}

	public String getShortLabel()
	{
		return this.getColumnLabel();
	}

	@Override
	public String getCode()
	{
		return this.code;
	}

	public String getColumnLabel()
	{
		return columnLabel;
	}

	@Override
	public String getDescription()
	{
		return this.description;
	}

	@Override
	public EnumSelectable getEnumSelectable()
	{
		return SelectorEnum.PAY_TYPE_TYPE;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setColumnLabel(String columnLabel)
	{
		this.columnLabel = columnLabel;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}
}
