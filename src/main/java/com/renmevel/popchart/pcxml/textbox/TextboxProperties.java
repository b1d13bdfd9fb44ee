/*
 * Holds the layout settings of one text box item as plain get/set pairs with no checks. Each value
 * is null until set, and null clears it.
 */
package com.renmevel.popchart.pcxml.textbox;

import com.renmevel.popchart.pcxml.types.BooleanEnum;
import com.renmevel.popchart.pcxml.types.BorderTypeEnum;
import com.renmevel.popchart.pcxml.types.HJustificationEnum;

/**
 * Layout of a text box: justification, border, transparent fill and font. Unset values are not
 * written.
 */
public class TextboxProperties {

	/**
	 * The accessors spell this HJustification with a capital H, so the bean property name differs
	 * from the field name.
	 */
	private HJustificationEnum hJustification;
	private BorderTypeEnum borderType;
	/**
	 * Takes any BooleanEnum constant, so YES and NO are accepted as well as TRUE and FALSE.
	 */
	private BooleanEnum transparentFill;
	/**
	 * Free text, not checked against any list.
	 */
	private String font;

	public HJustificationEnum getHJustification() {
		return hJustification;
	}

	public void setHJustification(HJustificationEnum hJustification) {
		this.hJustification = hJustification;
	}

	public BorderTypeEnum getBorderType() {
		return borderType;
	}

	public void setBorderType(BorderTypeEnum borderType) {
		this.borderType = borderType;
	}

	public BooleanEnum getTransparentFill() {
		return transparentFill;
	}

	public void setTransparentFill(BooleanEnum transparentFill) {
		this.transparentFill = transparentFill;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}
}
