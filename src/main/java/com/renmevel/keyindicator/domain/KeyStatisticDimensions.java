/*
 * Names one dimension that a key statistic can be analysed by. The name serves as key, label,
 * short label, code and column label, while the dimension itself is kept as a numeric
 * DimensionsEnum id.
 */
package com.renmevel.keyindicator.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

public class KeyStatisticDimensions extends SelectableAtomicBaseObject  {
	private String name;
	/**
	 * Stored as the enum's id rather than as the enum itself, and converted back in
	 * getDimensionsEnum.
	 */
	private Long dimEnum;
	private String code;
	private String description;
	private String columnLabel;
	
	public String getKey() {
		return getName();
	}
	
	public String getLabel() {
		return getKey();
	}
	
	
	public String getShortLabel() {
		return getKey();
	}

	private Long getDimEnum() {
		return this.dimEnum;
	}
	private void setDimEnum(Long dimEnum) {
		this.dimEnum = dimEnum;
	}
	
	public DimensionsEnum getDimensionsEnum() {
		// Until an id is set, this method and getDescription throw IllegalStateException rather
		// than returning null.
		if (dimEnum != null) {
			return DimensionsEnum.getById(dimEnum.intValue());
		}
		throw new IllegalStateException("KeyStatDimension hasn't been properly loaded");
	}
	
	public void setDimensionsEnum(DimensionsEnum type) {
		// type must be non-null; its int id is widened to a Long for storage.
		setDimEnum(Long.valueOf(type.getId()));
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Deprecated
	public DimensionsEnum getBackingDimEnum() {
		if (dimEnum != null) {
			return DimensionsEnum.getById(dimEnum.intValue());
		}
		throw new IllegalStateException("KeyStatDimension hasn't been properly loaded");
	}
	
	@Override
    public EnumSelectable getEnumSelectable() {
        return SelectorEnum.KPI_DIMENSIONS;
    }
	
	@Override
	public String getCode() {
		return this.name;
	}

	@Override
	public String getDescription() {
		// The text comes from the dimension's enum, not from any description passed to
		// setDescription.
		return getDimensionsEnum().getSingularSDLValue();
	}

	/**
	 * @return the name, used as the column label
	 */
	public String getColumnLabel() {
		return this.name;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param columnLabel the columnLabel to set
	 */
	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}	
	
}
