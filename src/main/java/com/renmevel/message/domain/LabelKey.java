package com.renmevel.message.domain;

import com.renmevel.domain.BaseObject;

/**
 * The key a message label is found by, shared by the label's texts in every resource bundle.
 * Keys whose isEditable flag is 1 may have their texts changed by users. The key string is its
 * key and label.
 */
public class LabelKey extends BaseObject {

	private String labelKey;
	/** 1 marks an editable key. */
	private Long isEditable;

	@Override
	public String getKey() {
		// Null until setLabelKey is called.
		return getLabelKey();
	}

	@Override
	public String getLabel() {
		// Label and short label are both the key string, not a translated text.
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public String getLabelKey() {
		return labelKey;
	}

	public void setLabelKey(String labelKey) {
		this.labelKey = labelKey;
	}

	public Long getIsEditable() {
		return isEditable;
	}

	public void setIsEditable(Long isEditable) {
		this.isEditable = isEditable;
	}
}
