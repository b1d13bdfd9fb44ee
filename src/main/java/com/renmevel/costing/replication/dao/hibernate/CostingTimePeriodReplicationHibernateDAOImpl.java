/*
 * Looks up CostingTimePeriod rows whose name matches a financial set's code, ignoring case. Each
 * method opens its own session from getNewSession and runs an HQL query with the upper-cased code
 * bound to :finsetname. The session is closed in finally, whatever the outcome.
 */
package com.renmevel.costing.replication.dao.hibernate;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.costing.domain.CostingTimePeriod;
import com.renmevel.costing.replication.dao.CostingTimePeriodReplicationDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.error.AllianceReplicationException;

import org.hibernate.Query;
import org.hibernate.Session;

public class CostingTimePeriodReplicationHibernateDAOImpl extends AbstractHibernateDao implements CostingTimePeriodReplicationDAO {

	@Override
	public Class getDomainClass() {
		return CostingTimePeriod.class;
	}

	/**
	 * Counts matching periods and returns true for any count of 1 or more and false for 0. An
	 * AllianceReplicationException is logged and gives false.
	 */
	@Override
	public boolean hasUniqueCode(FinancialSet finSetToReplicate) {
		Session shortSession = null;
		Long count = null;
		StringBuffer sb = new StringBuffer();
		// Upper-casing both the code and the name makes the match case-insensitive, e.g. code abc
		// matches name ABC. A null code throws before any session opens.
		String finSetCode = finSetToReplicate.getCode().toUpperCase();
		finSetToReplicate.getStartPeriodValue();
		finSetToReplicate.getEndPeriodValue();

		try {
			shortSession = getNewSession();
			sb.append(" select count(*) from CostingTimePeriod ctp ");
			sb.append(" where upper(ctp.name) = :finsetname ");

			Query qry = shortSession.createQuery(sb.toString());
			qry.setString("finsetname", finSetCode);

			count = (Long)qry.uniqueResult();
			if (count.intValue() < 1) 
				return false;
			else
				return true;
		} catch (AllianceReplicationException e) {
			logger.error(e);
			return false;
		} finally {
			// Closing here releases the session on a normal return and on an exception alike.
			if (shortSession!=null) shortSession.close();
		}
	}

	@Override
	public CostingTimePeriod getCostingTimePeriodByCode(FinancialSet finSetToReplicate) {
		Session shortSession = null;
		CostingTimePeriod costingTimePeriod =  null;
		StringBuffer sb = new StringBuffer();
		String finSetCode = finSetToReplicate.getCode().toUpperCase();
		finSetToReplicate.getStartPeriodValue();
		finSetToReplicate.getEndPeriodValue();

		try {
			shortSession = getNewSession();
			sb.append(" from CostingTimePeriod ctp ");
			sb.append(" where upper(ctp.name) = :finsetname ");

			Query qry = shortSession.createQuery(sb.toString());
			qry.setString("finsetname", finSetCode);

			// uniqueResult gives null when nothing matches and throws if more than one period has
			// the name.
			costingTimePeriod = (CostingTimePeriod)qry.uniqueResult();

		} catch (AllianceReplicationException e) {
			// On AllianceReplicationException the error is logged and the method returns null.
			logger.error(e);
		} finally {
			if (shortSession!=null) shortSession.close();
		}

		return costingTimePeriod;
	}
	
}
