/*
 * Reads ChargeMaster rows with short HQL queries run through HibernateTemplate callbacks. It
 * returns either all charge masters for a department master or the single one with a given code.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.codesets.domain.DepartmentCodeSet;
import com.renmevel.costing.dao.ChargeMasterDAO;
import com.renmevel.costing.domain.ChargeMaster;
import com.renmevel.dao.AbstractHibernateDao;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ChargeMasterHibernateDAOImpl extends AbstractHibernateDao
	implements ChargeMasterDAO {

	@Override
	public Class getDomainClass() {
		return ChargeMaster.class;
	}


	@Override
	public List<ChargeMaster> getChargeMastersByDepartmentMaster(
			final DepartmentCodeSet deptCodeSet) {
		
		return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
            	// The department code set's code is matched against each charge master's
            	// departmentMasterCode, so all charge masters under that master are listed.
            	String deptMasterCode = deptCodeSet.getCode();
            	
                Query qry = session.createQuery(" from ChargeMaster cm where cm.departmentMasterCode = :deptMaster ");
                qry.setString("deptMaster", deptMasterCode);
                return qry.list();
            }
        });
		
	}
	
	@Override
	public ChargeMaster getChargeMasterByCode(final String code) {
		
		return (ChargeMaster) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
            	
                Query qry = session.createQuery(" from ChargeMaster cm where cm.code = :in_code");
                qry.setString("in_code", code);
                // uniqueResult returns null when no charge master has this code and throws a
                // NonUniqueResultException when several do.
                return qry.uniqueResult();
            }
        });
		
	}

}
