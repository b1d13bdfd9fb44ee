/*
 * Session services for calculation code: the calc config context, plus releasing or evicting
 * persistent objects, loading a dimension object by id and type, filtering group or leaf lists by
 * security, and giving the user name.
 */
package com.renmevel.util;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.context.CalcConfigContext;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;

import java.util.List;

public interface SessionManager extends CalcConfigContext {

	void release(Persistable noLongerNeeded);

	void evict(Persistable noLongerNeeded);

	Persistable getDimensionObjectByIdAndType(Long id, DimensionsEnum domainType);

	<T extends BaseObject> List<T> getGroupObjectsFilteredBySecurity(DimensionsEnum denum, List<T> unsecuredValues);

	<T extends BaseObject> List<T> getLeafObjectsFilteredBySecurity(DimensionsEnum denum, List<T> unsecuredValues, CodeSet codeSet);

	String getUserName();
}
