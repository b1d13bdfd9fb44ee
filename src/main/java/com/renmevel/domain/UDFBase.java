/*
 * Gives domain objects a fixed set of user-defined slots: four dates, four decimals, four long
 * integers and ten text values, each reached through a plain getter and setter pair. Subclasses
 * inherit these slots along with whatever DimensionBaseObject supplies, and isUDFEnabled reports
 * true for every one of them. All slots start null, and no method here reads one slot while
 * setting another, so callers can set them in any order.
 */
package com.renmevel.domain;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Abstract, so only subclasses are instantiated; each instance carries its own twenty-two slots.
 */
public abstract class UDFBase extends DimensionBaseObject implements UDF{

	/**
	 * Setters keep the Date reference they are given, so changing that Date object later also
	 * changes what the getter returns.
	 */
	private Date dateField1;
	private Date dateField2;
	private Date dateField3;
	private Date dateField4;
	/**
	 * Although named float fields, these hold BigDecimal values, so storing a value adds no binary
	 * floating-point rounding.
	 */
	private BigDecimal floatField1;
	private BigDecimal floatField2;
	private BigDecimal floatField3;
	private BigDecimal floatField4;
	/**
	 * Integer slots are boxed Long values that may be null, so a caller that unboxes one unset
	 * slot gets a NullPointerException.
	 */
	private Long integerField1;
	private Long integerField2;
	private Long integerField3;
	private Long integerField4;
	private String textField1;
	private String textField2;
	private String textField3;
	private String textField4;
	private String textField5;
	private String textField6;
	private String textField7;
	private String textField8;
	private String textField9;
	private String textField10;

	/**
	 * These length limits are shared by all subclasses, but the setters here do not apply them, so
	 * any check must happen where values are entered or stored.
	 */
	public static final Integer UDF_DATE_FIELD_MAX_LENGTH = 10;
	/**
	 * A Long can hold up to nineteen digits, so this twelve-digit limit is a separate rule rather
	 * than a bound the field type enforces.
	 */
	public static final Integer UDF_INTEGER_FIELD_MAX_LENGTH = 12;
	public static final Integer UDF_TEXT_FIELD_MAX_LENGTH = 40;
	

	/*
	 * Methods inherited from UDF
	 */
	public boolean isUDFEnabled(){return true;}

	// <editor-fold defaultstate="collapsed" desc="UDF getters and setters">
	public Date getDateField1() {
		return dateField1;
	}

	public void setDateField1(Date dateField1) {
		this.dateField1 = dateField1;
	}

	public Date getDateField2() {
		return dateField2;
	}

	public void setDateField2(Date dateField2) {
		this.dateField2 = dateField2;
	}

	public Date getDateField3() {
		return dateField3;
	}

	public void setDateField3(Date dateField3) {
		this.dateField3 = dateField3;
	}

	public Date getDateField4() {
		return dateField4;
	}

	public void setDateField4(Date dateField4) {
		this.dateField4 = dateField4;
	}

	public BigDecimal getFloatField1() {
		return floatField1;
	}

	public void setFloatField1(BigDecimal floatField1) {
		this.floatField1 = floatField1;
	}

	public BigDecimal getFloatField2() {
		return floatField2;
	}

	public void setFloatField2(BigDecimal floatField2) {
		this.floatField2 = floatField2;
	}

	public BigDecimal getFloatField3() {
		return floatField3;
	}

	public void setFloatField3(BigDecimal floatField3) {
		this.floatField3 = floatField3;
	}

	public BigDecimal getFloatField4() {
		return floatField4;
	}

	/**
	 * The parameter name differs from its siblings, but the method stores into floatField4 the
	 * same way.
	 */
	public void setFloatField4(BigDecimal bigDecimal) {
		this.floatField4 = bigDecimal;
	}

	public Long getIntegerField1() {
		return integerField1;
	}

	public void setIntegerField1(Long integerField1) {
		this.integerField1 = integerField1;
	}

	public Long getIntegerField2() {
		return integerField2;
	}

	public void setIntegerField2(Long integerField2) {
		this.integerField2 = integerField2;
	}

	public Long getIntegerField3() {
		return integerField3;
	}

	public void setIntegerField3(Long integerField3) {
		this.integerField3 = integerField3;
	}

	public Long getIntegerField4() {
		return integerField4;
	}

	public void setIntegerField4(Long integerField4) {
		this.integerField4 = integerField4;
	}

	public String getTextField1() {
		return textField1;
	}

	public void setTextField1(String textField1) {
		this.textField1 = textField1;
	}

	public String getTextField2() {
		return textField2;
	}

	public void setTextField2(String textField2) {
		this.textField2 = textField2;
	}

	public String getTextField3() {
		return textField3;
	}

	public void setTextField3(String textField3) {
		this.textField3 = textField3;
	}

	public String getTextField4() {
		return textField4;
	}

	public void setTextField4(String textField4) {
		this.textField4 = textField4;
	}

	public String getTextField5() {
		return textField5;
	}

	public void setTextField5(String textField5) {
		this.textField5 = textField5;
	}

	public String getTextField6() {
		return textField6;
	}

	public void setTextField6(String textField6) {
		this.textField6 = textField6;
	}

	public String getTextField7() {
		return textField7;
	}

	public void setTextField7(String textField7) {
		this.textField7 = textField7;
	}

	public String getTextField8() {
		return textField8;
	}

	public void setTextField8(String textField8) {
		this.textField8 = textField8;
	}

	public String getTextField9() {
		return textField9;
	}

	public void setTextField9(String textField9) {
		this.textField9 = textField9;
	}

	public String getTextField10() {
		return textField10;
	}

	public void setTextField10(String textField10) {
		this.textField10 = textField10;
	}

	// </editor-fold>
}
