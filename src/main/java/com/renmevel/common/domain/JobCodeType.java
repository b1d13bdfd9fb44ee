package com.renmevel.common.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

/**
 * Job code group data element.
 * <p>
 * This code is used to group a set of job codes into a logical category (entry level, middle, etc).
 * </p>
 */
@Deprecated
public class JobCodeType extends SelectableAtomicBaseObject implements Codeable {

	/** Identifies a unique group of job codes. */
	private String code;
	/* Identifies a description of job group code. */
	private String description;
  /* used by spreadsheets and UI */
  private String columnLabel;


	public JobCodeType() {
	}

	/**
	 * The code serves as key, label and short label alike.
	 */
	public String getKey() {
		return getCode();
	}

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	/**
	 * Retrieve an object of type String, representing the code for this data element
	 * 
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

  /**
   * Column label is held apart from the code and used by spreadsheets and UI.
   */
  public String getColumnLabel() {
    return columnLabel;
  }

	/**
	 * Retrieve an object of type String, representing the description for this data element
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Selector lookups resolve deprecated job code groups through this enum value.
	 */
	@Override
	public EnumSelectable getEnumSelectable() {
		return SelectorEnum.JOB_CODE_TYPE;
	}

	public void setCode(String code) {
		this.code = code;
	}

  public void setColumnLabel(String columnLabel) {
    this.columnLabel = columnLabel;
  }

  public void setDescription(String description) {
    this.description = description;
  }

}
