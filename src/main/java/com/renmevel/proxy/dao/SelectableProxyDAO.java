/*
 * Declares the data-access contract that lists the SelectableProxy items available for one
 * ProxyEnum type.
 */
package com.renmevel.proxy.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.proxy.ProxyEnum;
import com.renmevel.proxy.SelectableProxy;

import java.util.List;

public interface SelectableProxyDAO extends BaseDao 
{
	public List<SelectableProxy> getAvailableList( ProxyEnum denum );

}
