/*
 * Documentation entry tied to one GL data item; its key is that item's key, so the item must be
 * set first.
 */
package com.renmevel.budget.domain;

@SuppressWarnings("serial")
public class GLDataItemDocumenation extends AbstractDataItemDocumentation {
	private GLDataItem glDataItem;

	public GLDataItem getGlDataItem() {
		return glDataItem;
	}

	public void setGlDataItem(GLDataItem glDataItem) {
		this.glDataItem = glDataItem;
	}


	@Override
	public String getKey() {
		return getGlDataItem().getKey();
	}


}
