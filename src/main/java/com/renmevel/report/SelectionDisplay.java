/*
 * Pairs a display text with a URL as a mutable holder, and the constructor routes both values
 * through the setters.
 */
package com.renmevel.report;

public class SelectionDisplay {
	
	private String text;
	private String url;
	
	public SelectionDisplay(String someText, String anUrl) {
		this.setText(someText);
		this.setUrl(anUrl);
	}

	public String getText() {
		return text;
	}

	public void setText(String newText) {
		this.text = newText;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String newUrl) {
		this.url = newUrl;
	}

}
