/*
 * Reads the OLAP configuration from a directory entry through the shared lookup context. It copies
 * the entry's server attribute into a new OLAPConfig.
 */
package com.renmevel.olap.dao;

import com.renmevel.olap.OLAPConfig;
import com.renmevel.util.ConfigurationLookupUtility;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.apache.log4j.Logger;

public class OLAPConfigDAOImpl implements OLAPConfigDAO {

	private static final Logger LOG = Logger.getLogger(OLAPConfigDAOImpl.class);
	String oracleExpressOBJ = "cn=oracleExpressConfig, ou=configuration";
	
	public OLAPConfig getOLAPConfig() {

		OLAPConfig olapConfig = new OLAPConfig();
		try {
			Attributes attributes = ConfigurationLookupUtility.getContext().getAttributes(oracleExpressOBJ);
			olapConfig.setExpressServer((String) attributes.get("server").get());
			return olapConfig;
		} catch (NamingException e) {
			LOG.error("got an exception retreaving info from ldap:", e);
		}
		// Reached only when the directory lookup throws, so callers must handle a null
		// configuration.
		return null;
	}

}
