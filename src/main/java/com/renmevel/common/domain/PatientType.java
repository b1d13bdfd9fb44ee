package com.renmevel.common.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

/**
 * A derived dimension category object for common categories.
 * 
 */
public class PatientType extends SelectableAtomicBaseObject {

  private String code;
  private String description;
  /* used by spreadsheets and UI */
  private String columnLabel;

  /**
   * Reference code values; getFlavor resolves codes by their upper-case form.
   */
  public static final String INPATIENT = "INPATIENT";
  public static final String OUTPATIENT = "OUTPATIENT";

  public PatientType() {
  }

  public String getColumnLabel() {
    return columnLabel;
  }

  public void setColumnLabel(String columnLabel) {
    this.columnLabel = columnLabel;
  }
  
  public String getDescription() {
    return description;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**Get the statistical flavor for this patient type ... not for all.
   * @return a correct flavor if it can be determined ... not for all.
   */
  public StatisticFlavor getFlavor(){
    return StatisticFlavor.getFlavorByCode(code.toUpperCase());
  }
  
  /**
   * Replaces the code with the flavor's database name, which changes the key as well.
   */
  public void setFlavor(StatisticFlavor flavor){
    this.code = flavor.getDbCodeName();
  }

  @Override
  public EnumSelectable getEnumSelectable() {
    return SelectorEnum.PATIENT_TYPE;
  }

  /**
   * Key, label and short label all equal the raw code.
   */
  @Override
  public String getKey() {
    return code;
  }

  @Override
  public String getLabel() {
    return getKey();
  }

  @Override
  public String getShortLabel() {
    return getKey();
  }

}
