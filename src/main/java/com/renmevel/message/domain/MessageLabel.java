/*
 * Holds one message's text for a label key in a bundle and splits that text into placeholder names
 * and the literal pieces around them. Setting the text reparses it, so the pieces always match the
 * current text. getDerivedText rebuilds the string by alternating literal pieces with caller
 * values.
 */
package com.renmevel.message.domain;

import com.renmevel.domain.BaseObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageLabel extends BaseObject {

	/**
	 * Placeholder delimiters, used to build the parse pattern.
	 */
	public static final char START_ENCAP = '{';
	public static final char END_ENCAP = '}';

	private LabelKey labelCode;
	private String text;
	private ResourceBundleDefn bundleDefn;
	/**
	 * Empty arrays, not null, so hasEncapsulation and getDerivedText work before any text is set.
	 */
	private String[] encapsulatedKeys = new String[0];
	private String[] keylessText = new String[0];

	/**
	 * Values are matched to placeholders by position, not by name. For "Hi {name}, bye" the pieces
	 * are "Hi " and ", bye" with one key, so values {"Ann"} give "Hi Ann, bye". Values must number
	 * at least the keys; extra ones are ignored.
	 */
	public String getDerivedText(String[] values) {
		// capacity estimt
		int capacity = text.length();
		for (String str : values) {
			capacity += str.length();
		}

		// use builder to avoid synchronized operation costs
		StringBuilder sb = new StringBuilder(capacity);

		// state machine for non-key/key coordination
		boolean textTurn = true;
		int keyIdx = 0;
		int textIdx = 0;

		// After a non-empty parse there is one more piece than there are keys, so the loop starts
		// and ends with text: 2k+1 appends.
		while (keyIdx < encapsulatedKeys.length || textIdx < keylessText.length) {
			sb.append(textTurn ? keylessText[textIdx++] : values[keyIdx++]);
			textTurn = !textTurn;
		}

		return sb.toString();
	}

	public boolean hasEncapsulation() {
		return encapsulatedKeys.length > 0;
	}

	/**
	 * Fills the two arrays; for null or empty text both stay empty, and getDerivedText returns "".
	 */
	private void parseForEncapsulation(String labelValue) {
		// drop results of any earlier parse
		encapsulatedKeys = new String[0];
		keylessText = new String[0];
		List<String> keys = new ArrayList<String>();
		List<String> filler = new ArrayList<String>();
		if (labelValue == null || labelValue.length() == 0) {
			return;
		}
		// Matches an opening brace, a letter, any characters other than a closing brace, then the
		// closing brace; so "{0}" and "{}" stay as literal text.
		Pattern pat = Pattern
				.compile("\\" + START_ENCAP + "[a-zA-Z][^\\" + END_ENCAP + "]*\\" + END_ENCAP);
		Matcher mat = pat.matcher(labelValue);
		int startIdx;

		// Each match adds the text between the previous match end and this match, then the name
		// with its braces removed.
		for (startIdx = 0; mat.find(startIdx); startIdx = mat.end()) {
			filler.add(labelValue.substring(startIdx, mat.start()));
			keys.add(labelValue.substring(mat.start()+1, mat.end()-1));
		}
		
		// add the remaining filler
		filler.add(labelValue.substring(startIdx));
		
		// set the parsed values
		encapsulatedKeys = keys.toArray(encapsulatedKeys);
		keylessText = filler.toArray(keylessText);
	}

	public LabelKey getLabelCode() {
		return labelCode;
	}

	public ResourceBundleDefn getBundle() {
		return bundleDefn;
	}
	public String getText(){
		return text;
	}
	public String getKey(){
		// Joins the bundle code and the label key's key with "#"; both the bundle and the label
		// code must be set.
		return this.getBundle().getKey()+"#"+this.getLabelCode().getKey();
	}
	public String getLabel(){
		return this.getKey();
	}
	public String getShortLabel(){
		return this.getKey();
	}

	public void setLabelCode(LabelKey labelCode) {
		this.labelCode = labelCode;
	}

	public void setBundle(ResourceBundleDefn bundleDefn) {
		this.bundleDefn = bundleDefn;
	}

	/**
	 * Reparses at once so the placeholder arrays follow the new text.
	 */
	public void setText(String text) {
		this.text = text;
		this.parseForEncapsulation(text);
	}
	
	/**
	 * Returns a copy so callers cannot change the parsed keys.
	 */
	public String[] getEncapsulatedKeys() { return encapsulatedKeys.clone(); }

}
