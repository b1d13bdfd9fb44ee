/*
 * Carries the express server name read from directory configuration.
 */
package com.renmevel.olap;

public class OLAPConfig {

	String expressServer;
	

	public String getExpressServer() {
		return expressServer;
	}

	public void setExpressServer(String expressServer) {
		this.expressServer = expressServer;
	}

}
