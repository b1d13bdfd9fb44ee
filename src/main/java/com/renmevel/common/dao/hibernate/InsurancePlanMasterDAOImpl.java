/*
 * Lists all insurance plan masters, and finds the insurance plan code set whose code equals a
 * given master's code.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.codesets.domain.InsurancePlanCodeSet;
import com.renmevel.codesets.domain.InsurancePlanMaster;
import com.renmevel.common.dao.InsurancePlanMasterDAO;
import com.renmevel.dao.AbstractHibernateDao;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class InsurancePlanMasterDAOImpl extends AbstractHibernateDao implements InsurancePlanMasterDAO {

    @Override
    public Class getDomainClass() {
        return InsurancePlanMaster.class;
    }

    @Override
    public List<InsurancePlanMaster> getInsurancePlanMasters() {
        return findAll();
    }

    @Override
    public InsurancePlanCodeSet findInsurancePlanCodeSet(final InsurancePlanMaster insurancePlanMaster) {
        // A null master returns null without opening a session.
        if (insurancePlanMaster == null) {
            return null;
        }
        // Uses execute rather than executeFind because a single object, not a list, comes back.
        return (InsurancePlanCodeSet) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                sb.append(" from  InsurancePlanCodeSet cs");
                sb.append(" where cs.code =:code");
                final Query query = session.createQuery(sb.toString());
                // The code set is matched on the master's code alone.
                query.setString("code", insurancePlanMaster.getCode());

                // uniqueResult gives null when no code set has that code and throws if more than
                // one does.
                return (InsurancePlanCodeSet) query.uniqueResult();
            }
        });
    }

}
