/*
 * Operation kinds with a book-level permit flag: edit and replicate are permitted, the combined
 * operation is not.
 */
package com.renmevel.bcpp.service;

public enum OperationEnum {
	EDIT, REPLICATE, BOTH(false);

	private boolean bookOperationPermit = true;

	OperationEnum() {
	}

	OperationEnum(boolean bookOperationPermit) {
		this.bookOperationPermit = bookOperationPermit;
	}

	public boolean isBookOperationPermit() {
		return bookOperationPermit;
	}
}
