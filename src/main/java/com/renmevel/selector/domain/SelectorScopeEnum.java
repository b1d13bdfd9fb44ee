/*
 * Lists three selector scopes: session, page and panel.
 */
package com.renmevel.selector.domain;

public enum SelectorScopeEnum {

	SESSION,
	PAGE,
	PANEL;
}
