package com.renmevel.popchart.pcxml.textbox;

/**
 * The text of a text box, written as the element's content, and the link followed when it is
 * clicked.
 */
public class TextboxText {

	/**
	 * Written as the element's body, not as an attribute.
	 */
	private String content;
	private String drilldownURL;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDrilldownURL() {
		return drilldownURL;
	}

	public void setDrilldownURL(String drilldownURL) {
		this.drilldownURL = drilldownURL;
	}
}
