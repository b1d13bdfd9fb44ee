/*
 * Reads and saves BlobObject rows, each call opening its own Hibernate session and closing it in a
 * finally block instead of using the template. Lookups by file id turn any failure into a null
 * result, while saves run in their own transaction that is rolled back and rethrown on a Hibernate
 * error.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.BlobObjectDAO;
import com.renmevel.common.domain.BlobObject;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Persistable;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class BlobObjectHibernateDAOImpl extends AbstractHibernateDao implements BlobObjectDAO {

    private static Logger log = Logger.getLogger(BlobObjectHibernateDAOImpl.class.getName());

    public BlobObjectHibernateDAOImpl() {
    }

    
    public Class getDomainClass() {
        return BlobObject.class;
    }

    public BlobObject getBlobObjectByFileId(String fileId){
        Session session = getNewSession();
        try {
            final StringBuffer sb = new StringBuffer();
            sb.append(" from BlobObject blobObject");
            sb.append(" where blobObject.fileId = :fileid ");
            final Query query = session.createQuery(sb.toString());
            query.setString("fileid", fileId);
            // uniqueResult gives null when no row matches; when several rows share the file id it
            // throws, and the catch turns that into null too.
            return  (BlobObject) query.uniqueResult();
        }catch(Exception ex){
            log.info(" Exception while retrieving Blob for Panel Node Id : "+ fileId);
            return null;
        }finally {
            session.close();
        }
    }

    /* create and persist the BLOB Object  */
    public void store(Persistable obj) {
        Session session = getNewSession();
        try {
            session.beginTransaction();
            // saveOrUpdate inserts a new object or updates an existing one; the commit runs before
            // the finally block closes the session.
            session.saveOrUpdate(obj);
            session.getTransaction().commit();
        }catch(HibernateException ex){
            session.getTransaction().rollback();
            log.error("Exception while persisting the BLOB Object"+ ex.getMessage());
            throw ex;
        }finally {
            session.close();
        }

    }
      
     
}
