/*
 * Contract for fetching selectable services: model services, all services and available ones.
 */
package com.renmevel.dao.remote;

import java.util.ArrayList;
import java.util.Collection;

public interface RemoteServiceDAO {
	
	public Collection getModelServices();
	
	public Collection getAllServices();
	
	public ArrayList getAllAvailable();

}
