/*
 * Reads and stores the single global configuration row. Storing also reruns the
 * POPULATE_TIME_DIM_FY stored procedure with the configuration's fiscal-year end month. That
 * procedure runs in a separate session and transaction opened only for that call.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.GlobalConfigDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.GlobalConfig;
import com.renmevel.error.AllianceExceptionHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.Query;
import org.hibernate.Session;

public class GlobalConfigHibernateDAOImpl extends AbstractHibernateDao implements GlobalConfigDAO {

    @Override
    public Class getDomainClass() {
        return GlobalConfig.class;
    }

    @Override
    public GlobalConfig findConfig() {
        GlobalConfig config = null;

        // Uses a session of its own rather than the template's, and closes it before returning the
        // result.
        Session session = getNewSession();
        Query query = session.createQuery("from GlobalConfig");
        // uniqueResult gives null when no configuration row exists and throws when there is more
        // than one.
        config = (GlobalConfig) query.uniqueResult();
        session.close();
        return config;
    }

    @Override
    public void storeConfig(final GlobalConfig config) {
        getHibernateTemplate().saveOrUpdate(config);
        // The save comes first, so the procedure is called only after the configuration has been
        // handed to Hibernate.
        refreshTimeDimTable(config.getFyEndMonth());
    }

    /**
     * Any failure while calling the procedure is wrapped with a message and passed to
     * AllianceExceptionHelper, which logs it and throws.
     */
    private void refreshTimeDimTable(final int firstMonth) {
        Session longSession = null;
        CallableStatement callableStatement = null;
        try {
            longSession = getNewSession();
            longSession.getTransaction().begin();
            Connection jdbcConn = longSession.connection();
            // JDBC escape syntax for a stored procedure call with one integer input, which is
            // bound on the next line.
            callableStatement = jdbcConn.prepareCall("{call POPULATE_TIME_DIM_FY(?)}");
            callableStatement.setInt(1, firstMonth);
            callableStatement.executeUpdate();
            longSession.getTransaction().commit();
        } catch (Exception e) {
            AllianceExceptionHelper.logAndThrowAllianceException(new Exception("Could not execute procedure populate_time_dim ", e));
        } finally {
            try {
                if (longSession != null) {
                    longSession.close();
                }
                if (callableStatement != null) {
                    callableStatement.close();
                }
            } catch (SQLException e) {
                AllianceExceptionHelper.logAndThrowAllianceException(new Exception("Could not close callableStatement ", e));
            }
        }
    }
}
