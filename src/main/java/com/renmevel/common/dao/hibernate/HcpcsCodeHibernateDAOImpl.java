/*
 * Looks up HCPCS codes in two ways. One method returns at most 100 codes with no filter. The other
 * matches a prefix against either the code or the description, ignoring case.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.HcpcsCodeDAO;
import com.renmevel.common.domain.HcpcsCode;
import com.renmevel.dao.AbstractHibernateDao;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/** Hibernate implementation of HcpcsCodeDAO. */
public class HcpcsCodeHibernateDAOImpl extends AbstractHibernateDao implements HcpcsCodeDAO {

    @Override
    public Class getDomainClass() {
        return HcpcsCode.class;
    }

    @Override
    public List<HcpcsCode> getHcpcsCodes() {
        return (List<HcpcsCode>) this.getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                sb.append(" from HcpcsCode h ");

                final Query query = session.createQuery(sb.toString());
                // Caps the unfiltered listing at 100 rows; with no order by clause, which rows
                // come back is left to the database.
                query.setMaxResults(100);
                return query.list();
            }
        });
    }

    @Override
    public List<HcpcsCode> find(final String prefix) {
        return (List<HcpcsCode>) this.getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                sb.append(" from HcpcsCode h ");
                // Both sides are upper-cased, so "j1" matches a code such as "J1000"; the same
                // parameter is tested against both code and description.
                sb.append(" where upper(h.code) like upper(:codeOrDesc) ");
                sb.append(" or upper(h.description) like upper(:codeOrDesc) ");

                final Query query = session.createQuery(sb.toString());
                // The appended % makes this a starts-with match; any % or _ inside the prefix also
                // acts as a wildcard, and a null prefix becomes the literal text "null%".
                query.setParameter("codeOrDesc", prefix + "%");
                return query.list();
            }
        });
    }
}
