/*
 * Loads every fiscal year configuration with its entries fetched in the same query, and returns
 * each configuration once, in the order first seen.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.FiscalYearConfigDAO;
import com.renmevel.common.domain.FiscalYearConfig;
import com.renmevel.dao.AbstractHibernateDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class FiscalYearConfigHibernateDAOImpl extends AbstractHibernateDao implements FiscalYearConfigDAO {

    @Override
    public Class getDomainClass() {
        return FiscalYearConfig.class;
    }

    @Override
    public List<FiscalYearConfig> getAllFiscalYearConfigs() {
        return (List<FiscalYearConfig>) getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {

                StringBuffer sb = new StringBuffer();
                sb.append(" from FiscalYearConfig ppc ");
                // The fetch join returns one row per entry, so a configuration with three entries
                // appears three times in the raw list.
                sb.append(" left join fetch ppc.fiscalYearConfigEntries ppces ");

                Query query = session.createQuery(sb.toString());
                List<FiscalYearConfig> ppcgs = (List<FiscalYearConfig>) query.list();

                // The LinkedHashSet drops those repeats while keeping first-seen order; a
                // configuration with no entries still appears once because the join is a left
                // join.
                return new ArrayList(new LinkedHashSet(ppcgs));
            }
        });
    }
}
