/*
 * Contract for an object identified by a session id. It holds a map from DimensionsEnum to
 * dimension values, a permanent and a temporary FactItem, and a deleted flag.
 */
package com.renmevel.domain;

import java.util.Map;

public interface SessionView {

	public String getSessionId();

	public void setSessionId(String sessionId);

	public Map<DimensionsEnum, DimensionInterface> getDimensions();

	public void setDimensions(Map<DimensionsEnum, DimensionInterface> dimensions) ;

	public FactItem getPermDataItem() ;

	public void setPermDataItem(FactItem permDataItem);

	public FactItem getTempDataItem();

	public void setTempDataItem(FactItem tempDataItem);

	public boolean getIsDeleted();

	public void setIsDeleted(boolean isDeleted);
	

}
