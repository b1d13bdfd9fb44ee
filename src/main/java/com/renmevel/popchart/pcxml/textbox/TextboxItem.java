package com.renmevel.popchart.pcxml.textbox;

/**
 * One item of a text box: its text and its properties. Its parts are written straight into the
 * text box element, without an element of their own.
 */
public class TextboxItem {

	/**
	 * Either part may be null; an item holds at most one of each.
	 */
	private TextboxText textboxText;
	private TextboxProperties textboxProperties;

	public TextboxText getTextboxText() {
		return textboxText;
	}

	public void setTextboxText(TextboxText textboxText) {
		this.textboxText = textboxText;
	}

	public TextboxProperties getTextboxProperties() {
		return textboxProperties;
	}

	public void setTextboxProperties(TextboxProperties textboxProperties) {
		this.textboxProperties = textboxProperties;
	}
}
