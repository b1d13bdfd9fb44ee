/*
 * Lists the fiscal months of one fiscal year, ordered by their month number within that year. The
 * two entry points differ only in taking a FiscalYear object or a plain year number.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.TimeDimMoDAO;
import com.renmevel.common.domain.TimeDimMo;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.time.FiscalYear;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class TimeDimMoHibernateDAOImpl  extends AbstractHibernateDao implements TimeDimMoDAO {

	@Override
	public Class getDomainClass() {
		return TimeDimMo.class;
	}


	@SuppressWarnings({ "serial", "unchecked" })
	@Override
	public List<TimeDimMo> getFiscalMonths(final FiscalYear fiscalYear) {
		// execute returns Object, hence the cast; query.list gives an empty list when the year has
		// no months.
		return (List<TimeDimMo>)getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from TimeDimMo t where t.fiscalYear = :fiscalYear order by t.monthOfFiscalYear");
				
				Query query = session.createQuery(sb.toString());				
				// The year number is read from the FiscalYear before binding, so a null fiscalYear
				// throws NullPointerException inside the callback instead of running a query.
				query.setLong("fiscalYear", fiscalYear.getYear());
				
				return query.list();
			}
		});
	}

	
	@SuppressWarnings({ "serial", "unchecked" })
	@Override
	public List<TimeDimMo> getFiscalMonths(final long fiscalYear) {
		return (List<TimeDimMo>)getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from TimeDimMo t where t.fiscalYear = :fiscalYear order by t.monthOfFiscalYear");
				
				Query query = session.createQuery(sb.toString());				
				query.setLong("fiscalYear", fiscalYear);
				
				return query.list();
			}
		});
	}
}
