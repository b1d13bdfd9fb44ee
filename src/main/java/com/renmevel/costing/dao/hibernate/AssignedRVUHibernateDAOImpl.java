/*
 * Loads a single AssignedRVU by its object id with an HQL query run inside a HibernateTemplate
 * callback, so the session is opened and released by the template around the query.
 * loadAssignedRVUById is the one method here that touches the database.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.dao.AssignedRVUDAO;
import com.renmevel.costing.domain.AssignedRVU;
import com.renmevel.costing.domain.RVUDisplay;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

@Deprecated
public class AssignedRVUHibernateDAOImpl extends AbstractHibernateDao 
	implements AssignedRVUDAO {

	@Override
	public Class getDomainClass() {
		return AssignedRVUHibernateDAOImpl.class;
	}

	@Override
	public <T> List<T> findAllSecured(Class<T> domainClass, List<String> recipients) {
		return null;
	}

	/**
	 * Always returns an empty list.
	 */
	@Override
	public ArrayList<RVUDisplay> getData(Entity entity,
			ArrayList<DepartmentCode> deptCodeList) {
		return new ArrayList();
	}
	
	@Override
	public AssignedRVU loadAssignedRVUById(final Long objectId) {
		// The callback's return value is passed back by execute, so the cast here relies on the
		// query yielding an AssignedRVU or null.
		return (AssignedRVU) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) 
					throws HibernateException, SQLException {
				
				StringBuffer sb = new StringBuffer();
				sb.append(" from AssignedRVU ar ");
				sb.append(" where ar.objectId = :objectId ");
				Query query = session.createQuery(sb.toString());
				// objectId is unboxed for setLong, so a null id throws NullPointerException before
				// any query runs.
				query.setLong("objectId", objectId);
				// uniqueResult gives null when no row has this id and throws a
				// NonUniqueResultException if more than one does.
				return (AssignedRVU) query.uniqueResult();
			}
		});
	}

	@Override
	public ArrayList<RVUDisplay> getData(Entity entity,
			ArrayList<DepartmentCode> deptCodeList, int filter,
			ArrayList<ChargeCode> chargeCodeList) {
		return null;
	}

	@Override
	public void saveList(ArrayList<RVUDisplay> list) {}

	@Override
	public ArrayList<RVUDisplay> getData(Entity entity,
			ArrayList<DepartmentCode> deptCodeList, int filter) {
		return null;
	}

	@Override
	public void saveRVUDisplay(RVUDisplay rvuDisplay) {
		
	}
	
}
