/*
 * Displayable item that also reports whether it is a group or a book.
 */
package com.renmevel.domain;

public interface Reportable extends Displayable {
	public boolean isGroup();
	public boolean isBook();
}
