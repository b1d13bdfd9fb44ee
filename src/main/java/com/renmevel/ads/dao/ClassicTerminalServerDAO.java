/*
 * Declares the directory operations for terminal server entries: list all, look up by name, create
 * or update from name/value pairs, remove by name, and read the crystal server host and port as
 * one string.
 */
package com.renmevel.ads.dao;

import com.renmevel.ads.domain.ClassicTerminalServer;
import com.renmevel.util.StringNameValuePair;

import java.util.List;

public interface ClassicTerminalServerDAO
{
	
	public List<ClassicTerminalServer> getAllClassicTerminalServers();
	
	public void removeClassicTerminalServer(String serverName);
	
	public void createClassicTerminalServer(StringNameValuePair[]  netValPerArray);
	
	public void udpateClassicTerminalServer(StringNameValuePair[]  netValPerArray );
	
	public ClassicTerminalServer getClassicTerminalServerForName(String nameValue);

	public String getCrystalServerInfo();
	
}
