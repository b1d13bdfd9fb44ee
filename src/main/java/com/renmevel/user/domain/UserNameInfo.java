/*
 * Exposes a user's id and display name.
 */
package com.renmevel.user.domain;

public interface UserNameInfo {
	String getUserId();
	public String getDisplayName();
}
