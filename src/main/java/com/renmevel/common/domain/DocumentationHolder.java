/*
 * Abstract base object that adds one free-text documentation field, with plain accessors, for
 * subclasses to inherit.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.BaseObject;

public abstract class DocumentationHolder extends BaseObject
{
	private String	documentationText;
	
	public String getDocumentationText() {
		return documentationText;
	}
	public void setDocumentationText(String documentationText) {
		this.documentationText = documentationText;
	}


}
