package com.renmevel.costing.dao.hibernate;

import com.renmevel.costing.dao.PriceListDAO;
import com.renmevel.costing.price.PriceList;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate DAO for PriceList rows.
 */
public class PriceListHibernateDAOImpl extends AbstractHibernateDao implements PriceListDAO {

	@Override
	public Class getDomainClass() {
		return PriceList.class;
	}

	@Override
	public List<PriceList> getPricesByEntity(final Entity ent) {

		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from PriceList pl ");
				sb.append(" where pl.chargeCodeSet.code = :codeSet ");

				Query query = session.createQuery(sb.toString());

				// Matches on the code set's code, which a stored charge code set and the charge
				// master adapter the entity DAO sets share with the charge master; the result is
				// empty when the entity has no price list for its code set.
				query.setParameter("codeSet", ent.getChargeCodeSet().getCode());

				return query.list();
			}

		});
	}
}
