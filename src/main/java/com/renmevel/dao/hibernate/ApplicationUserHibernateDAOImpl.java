/*
 * Reads and writes ApplicationUser rows through the Hibernate template inherited from
 * AbstractHibernateDao, and getDomainClass names ApplicationUser as the entity the inherited
 * operations work on. Both lookups run an HQL query inside a HibernateCallback, bind the user name
 * as a named parameter, and return either the single matching user or only its objectId.
 */
package com.renmevel.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.ApplicationUserDAO;
import com.renmevel.domain.ApplicationUser;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ApplicationUserHibernateDAOImpl extends AbstractHibernateDao implements ApplicationUserDAO {

    @Override
    public Class getDomainClass() {
        return ApplicationUser.class;
    }
    
    /**
     * Returns the user whose userName equals the argument exactly, or null when none matches;
     * uniqueResult throws if more than one row matches.
     */
    public ApplicationUser findByUserName( String userName ){
        ApplicationUser result = (ApplicationUser) getHibernateTemplate().execute(new HibernateCallback(){

            @Override
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {
                
                StringBuffer sb = new StringBuffer();
                sb.append( " from ApplicationUser au " );
                sb.append( " where au.userName = :userName " );
                
                Query query = session.createQuery(sb.toString());
                query.setString( "userName", userName );
                
                
                
                return query.uniqueResult();
            }});
        return result;
    }
    
    public void saveOrUpdateApplicationUser( ApplicationUser applicationUser ){
        // saveOrUpdate inserts a user Hibernate does not yet know by identifier and updates one it
        // does.
        getHibernateTemplate().saveOrUpdate( applicationUser );
    }

    @Override
    public Long findUserIdByUserName(final String userName) {
    
        Long result = (Long) getHibernateTemplate().execute(new HibernateCallback(){

            @Override
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {
                
                StringBuffer sb = new StringBuffer();
                // Selecting only objectId makes uniqueResult return the id rather than the entity,
                // which is why the result is cast to Long; no match gives null.
                sb.append( " select objectId from ApplicationUser au " );
                sb.append( " where au.userName = :userName " );
                
                Query query = session.createQuery(sb.toString());
                query.setString( "userName", userName );
                
                
                
                return query.uniqueResult();
            }});
        return result;
    }

}
