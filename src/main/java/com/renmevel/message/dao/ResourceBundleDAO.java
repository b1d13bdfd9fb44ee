/*
 * Declares lookups of bundle definitions by code and of the root bundle, whose expected code is
 * kept here.
 */
package com.renmevel.message.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.message.domain.ResourceBundleDefn;

public interface ResourceBundleDAO extends BaseDao {
	/**
	 * Code the root bundle must have; the Hibernate implementation checks the root against it, and
	 * label key lookups use it to choose the base bundle.
	 */
	public static final String SDL_BUNDLES_BASE = "com.renmevel.sdl.bundles.Base";
	public ResourceBundleDefn find(String bundleName);
	public ResourceBundleDefn getRoot();
}
