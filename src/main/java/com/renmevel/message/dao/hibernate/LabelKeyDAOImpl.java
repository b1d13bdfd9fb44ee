/*
 * Reads label keys through Hibernate by way of the shared base DAO, which uses the session factory
 * given to the constructor. Prefix search loads every key and filters in memory. The editable-key
 * query goes through the messages in the base bundle and takes the key from each, so the result
 * follows message text order.
 */
package com.renmevel.message.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.message.dao.LabelKeyDao;
import com.renmevel.message.dao.ResourceBundleDAO;
import com.renmevel.message.domain.LabelKey;
import com.renmevel.message.domain.MessageLabel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateCallback;

public class LabelKeyDAOImpl extends AbstractHibernateDao implements LabelKeyDao {
    
    public LabelKeyDAOImpl(SessionFactory sf) {
        setSessionFactory(sf);
    }

    public Class getDomainClass() {
        return LabelKey.class;
    }

    /**
     * Loads every LabelKey row, then keeps those whose key string starts with the prefix; an empty
     * prefix keeps them all.
     */
    public List<LabelKey> findStartsWith(String prefix) {
	List<LabelKey> rawLabels = findAll();
	List<LabelKey> returnLabels = new LinkedList<LabelKey>(); 
	for (LabelKey key:rawLabels) {
	    if (key.getLabelKey().startsWith(prefix)) {
		returnLabels.add(key);
	    }
	}
	return returnLabels;
    }
    
    public List<LabelKey> findAllLabelKey() {

	// Queries MessageLabel, not LabelKey, because the filter on bundle code and the ordering by
	// text live on the message.
	return (List<LabelKey>)getHibernateTemplate().executeFind(new HibernateCallback(){

	    public Object doInHibernate(Session session) throws HibernateException,
		    SQLException {
		StringBuffer sb = new StringBuffer();
		sb.append(" from MessageLabel m ");
		sb.append(" join fetch m.labelCode lc ");
		sb.append(" join fetch m.bundle b ");
		sb.append(" where lc.isEditable = :edit ");
		sb.append(" and b.code = :resBundle ");
		sb.append(" order by m.text ");
		// Matches editable keys by the numeric value 1.
		Long edit = 1L;
		String resBundle = ResourceBundleDAO.SDL_BUNDLES_BASE;
		Query query = session.createQuery(sb.toString());
		query.setLong("edit", edit);
		query.setString("resBundle", resBundle);
		List<MessageLabel> m = query.list();
		
		List<LabelKey> lableKeyList = new ArrayList<LabelKey>();
		// Adds one key per matched message, in the same order, so a key that has several
		// base-bundle messages appears once for each.
		for(MessageLabel message: m){
		    lableKeyList.add(message.getLabelCode());
		    
		}
		return lableKeyList;
	    }
	
	});
    }
    
    public LabelKey find(Long id){
    	// Delegates to the base class loader by primary key.
    	return (LabelKey)loadById(id);
    }

}
