/*
 * Runs HQL queries for message labels inside Hibernate callbacks, using the session factory given
 * to the constructor. Each query fetch-joins the label key and the bundle into the returned
 * messages. findMessage needs both a bundle code and a key; the other two queries return lists
 * across all bundles.
 */
package com.renmevel.message.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.message.dao.MessageLabelDAO;
import com.renmevel.message.domain.MessageLabel;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateCallback;

public class MessageLabelHibernateDAOImpl extends AbstractHibernateDao implements
		MessageLabelDAO {
    
    public MessageLabelHibernateDAOImpl(SessionFactory sf) {
        setSessionFactory(sf);
    }
    
    /**
     * Returns the messages for one label key across every bundle; the list is empty when nothing
     * matches.
     */
    public List<MessageLabel> findAllByKey(final String key) {
        return (List<MessageLabel>)getHibernateTemplate().executeFind(new HibernateCallback() {
    
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                // The fetch joins load the key and bundle in the same query, so getKey on each
                // result reads both without further loads.
                sb.append(" from MessageLabel m join fetch m.labelCode lc join fetch m.bundle b");
                sb.append(" where lc.labelKey = :code ");
                Query query = session.createQuery(sb.toString());
                query.setString("code", key);
                return (List<MessageLabel>)query.list();
            } 
    	});
    } 

    
    /**
     * Finds the single message for one bundle code and one label key.
     */
    public MessageLabel findMessage(final String bundle, final String key){
    	return (MessageLabel)getHibernateTemplate().execute(new HibernateCallback(){

	    public Object doInHibernate(Session session)
		    throws HibernateException, SQLException {
		StringBuffer sb = new StringBuffer();
		sb.append(" from MessageLabel m join fetch m.labelCode lc join fetch m.bundle b");
		sb.append(" where lc.labelKey = :code ");
		sb.append(" and b.code = :bundle");
		Query query = session.createQuery(sb.toString());
		query.setString("code", key);
		query.setString("bundle", bundle);
		// uniqueResult gives null when no row matches and throws when more than one row does, so
		// one message per bundle and key is expected.
		return (MessageLabel)query.uniqueResult();
	    } 
    		
    	});
    }

    public Class getDomainClass() {
        return MessageLabel.class;
    }

    /**
     * Returns every editable message in every bundle, matching the editable flag against the
     * literal 1.
     */
    public List<MessageLabel> findAllMessages() {
        return (List<MessageLabel>)getHibernateTemplate().executeFind(new HibernateCallback() {
    
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from MessageLabel m join fetch m.labelCode lc join fetch m.bundle b");
                sb.append(" where lc.isEditable = 1 ");
                Query query = session.createQuery(sb.toString());
                return (List<MessageLabel>)query.list();
            } 
    	});
    }

}
