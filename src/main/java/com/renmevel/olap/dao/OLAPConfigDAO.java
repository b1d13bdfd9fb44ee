/*
 * Supplies the OLAP configuration without fixing where it comes from.
 */
package com.renmevel.olap.dao;

import com.renmevel.olap.OLAPConfig;

public interface OLAPConfigDAO {

	public OLAPConfig getOLAPConfig();
}
