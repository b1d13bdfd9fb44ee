/*
 * Loads SelectableProxy items for a ProxyEnum by running native SQL against the table that enum
 * names. Each call opens its own session and closes it in a finally block.
 */
package com.renmevel.proxy.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.proxy.ProxyEnum;
import com.renmevel.proxy.SelectableProxy;
import com.renmevel.proxy.dao.SelectableProxyDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

@SuppressWarnings( "rawtypes" )
public class SelectableProxyHibernateDAOImpl extends AbstractHibernateDao implements SelectableProxyDAO 
{
	
	private static Logger log = Logger.getLogger( SelectableProxyHibernateDAOImpl.class.getName() );
	/**
	 * Returns null; this class reads its rows by native SQL rather than through a mapped entity
	 * class.
	 */
	public Class getDomainClass() 
	{
		return null;
	}
    
    /**
     * gets a list of available items given the desired type
     */
	@SuppressWarnings( "unchecked" )
	public List<SelectableProxy> getAvailableList(ProxyEnum denum) 
	{
        Session session = null;

        List<SelectableProxy> acpList = new ArrayList<SelectableProxy>();
        try 
        {
            // The session is opened per call and is closed below whether the query succeeds or
            // fails.
            session = getNewSession();
            
            StringBuffer sb = new StringBuffer();
            
            sb.append( " select glac.objectId, glac.code, glac.description " );
            sb.append( " from " );
            // The table name comes from the enum and is appended as text, so that table must have
            // objectId, code and description columns in that order.
            sb.append( denum.getTableName() );
            sb.append( " glac " );
            // No filter is applied, so every row of the table becomes an item.
            sb.append( " where 1=1 ");

            SQLQuery query = session.createSQLQuery( sb.toString() );
            List<Object[]> retList = query.list();
            for (Object[] element : retList) 
            {
            	// The driver must hand back the id as a BigDecimal; for example, BigDecimal 42
            	// becomes Long 42, while any other type throws and ends in the catch below.
            	BigDecimal objectId =  (BigDecimal) element[0];
                String code= (String) element[1];
                String description = (String) element[2];
                SelectableProxy acp = new SelectableProxy( Long.valueOf( objectId.longValue() ), denum, code, description );

                acpList.add( acp );
            }
        } 
        catch (Exception ex) 
        {
            // Any failure is logged at info level and the items built before it are returned, so
            // callers may get a partial or empty list instead of an exception.
            log.info( ex.getMessage() );
            return acpList;
        } 
        finally 
        {
            // The session stays null when getNewSession itself threw.
            if (session != null) 
            {
                session.close();
            }
        }
        return acpList;
    }

}
