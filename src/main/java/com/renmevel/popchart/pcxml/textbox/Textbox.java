package com.renmevel.popchart.pcxml.textbox;

import java.util.ArrayList;
import java.util.List;

/**
 * A text box of a chart document: its name, anchor, position and width, and its items (text
 * and properties). Unset values are not written.
 */
public class Textbox {

	private String name;
	/**
	 * Free text here, while GraphLegend takes an AnchorEnum.
	 */
	private String anchor;
	/**
	 * Top, left and width are Shorts, so null means unwritten and the largest value is 32767.
	 */
	private Short top;
	private Short left;
	private Short width;
	/**
	 * Items keep the order they were added in; null items are kept too.
	 */
	private List<TextboxItem> textboxItems = new ArrayList<TextboxItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public Short getTop() {
		return top;
	}

	public void setTop(Short top) {
		this.top = top;
	}

	public Short getLeft() {
		return left;
	}

	public void setLeft(Short left) {
		this.left = left;
	}

	public Short getWidth() {
		return width;
	}

	public void setWidth(Short width) {
		this.width = width;
	}

	public void addTextboxItem(TextboxItem textboxItem) {
		textboxItems.add(textboxItem);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the items.
	 */
	public TextboxItem getTextboxItem(int index) {
		return textboxItems.get(index);
	}

	public TextboxItem[] getTextboxItem() {
		// Each call gives a new array; the items in it are shared.
		return textboxItems.toArray(new TextboxItem[textboxItems.size()]);
	}
}
