/*
 * Reads default pay type distributions matching a list of pay type groups and one hierarchy. The
 * BudgetProcess overload first loads the pay type code group coded TOTALPAYTYPE and passes it as
 * the first argument to the query overload.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DefaultPayTypeDistributionDAO;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.DefaultPayTypeDistribution;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.dao.AbstractHibernateDao;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DefaultPayTypeDistributionHibernateDAOImpl extends AbstractHibernateDao
		implements DefaultPayTypeDistributionDAO {

	@Override
	public Class getDomainClass() {
		return DefaultPayTypeDistribution.class;
	}

	@Override
	public List<DefaultPayTypeDistribution> getDefaultPayTypeDistributions(final BudgetProcess budgetProcess, final List<PayTypeCodeGroup> payTypeCodeGroups) {
		// Delegates with the TOTALPAYTYPE code group as the first argument and the same group
		// list.
		return  getDefaultPayTypeDistributions(getPayTypeCodeGroup(), payTypeCodeGroups);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<DefaultPayTypeDistribution> getDefaultPayTypeDistributions(final Hierarchy payTypeHierarchy, final List<PayTypeCodeGroup> payTypeCodeGroups) {
		return (List<DefaultPayTypeDistribution>) getHibernateTemplate().executeFind(new HibernateCallback()
		  {
			 @Override
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
		      StringBuffer sb = new StringBuffer();
		      sb.append(" from DefaultPayTypeDistribution dptd ");
		      // Both conditions must hold: group in the given list and the exact hierarchy.
		      sb.append(" where dptd.payTypeGroup IN (:payTypeGroups) ");
		      sb.append(" and dptd.payTypeHierarchy = :payTypeHierarchy ");
		      Query query = session.createQuery(sb.toString());
		      query.setParameterList("payTypeGroups", payTypeCodeGroups);
		      // setEntity binds the hierarchy by its identifier.
		      query.setEntity("payTypeHierarchy", payTypeHierarchy);
		      return query.list();
			 }
		  });
	}
	
	@SuppressWarnings("unchecked")
	private PayTypeCodeGroup getPayTypeCodeGroup() {
		return (PayTypeCodeGroup) getHibernateTemplate().execute(new HibernateCallback()
		  {
			 @Override
			public Object doInHibernate(Session session)
			    throws HibernateException, SQLException {
		      StringBuffer sb = new StringBuffer();
		      sb.append(" from PayTypeCodeGroup ptcg ");
		      sb.append(" where ptcg.code = :code ");
		      Query query = session.createQuery(sb.toString());
		      // The code is fixed; uniqueResult gives null when no group has it and throws if more
		      // than one does.
		      query.setString("code", "TOTALPAYTYPE");
		      return (PayTypeCodeGroup)query.uniqueResult();
			 }
		  });
	}
}
