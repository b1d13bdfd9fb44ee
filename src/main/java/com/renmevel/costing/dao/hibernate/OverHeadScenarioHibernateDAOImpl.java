/*
 * Reads overhead scenarios through Spring's HibernateTemplate, each query run inside a
 * HibernateCallback with an HQL string. The lookups for all scenarios, one by id and one by
 * description each call preLoad first and then run the same query, which fetch-joins every join
 * collection of the scenario and the row each join points to. loadByDateMatch skips both the
 * preload and the fetch joins and matches only on start and end month. getDomainClass binds the
 * inherited DAO behaviour to OverHeadScenario.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.costing.dao.OverHeadScenarioDAO;
import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class OverHeadScenarioHibernateDAOImpl extends AbstractHibernateDao implements
        OverHeadScenarioDAO {
    private static Logger log = Logger.getLogger(OverHeadScenarioHibernateDAOImpl.class
            .getName());

    @Override
    @SuppressWarnings("unchecked")
    public Class getDomainClass() {
        return OverHeadScenario.class;
    }

    @Override
    public List<OverHeadScenario> loadAllOverHeadScenario() {
        preLoad();
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from OverHeadScenario oh ");
                // Each collection is left-joined so a scenario with no rows in that collection
                // still comes back; the join into each collection's rows is left as well.
                sb.append(" left join fetch oh.ohSEntityJns  e");
                sb.append(" left join fetch e.entity ");
                sb.append(" left join fetch oh.ohSDepartmentJns dept ");
                sb.append(" left join fetch dept.departmentCode ");
                sb.append(" left join fetch oh.ohSAccountJns ac ");
                sb.append(" left join fetch ac.accountCode ");
                sb.append(" left join fetch oh.ohSAccountCodeGroupJns acg ");
                sb.append(" left join fetch acg.codeGroup ");
                sb.append(" left join fetch oh.ohSCodeGroupJns cg ");
                sb.append(" left join fetch cg.codeGroup ");
                sb.append(" left join fetch oh.ohSFinancialSetJns fs ");
                sb.append(" left join fetch fs.financialSet ");

                Query q = session.createQuery(sb.toString());
                // Fetch-joining several collections returns one row for each combination of joined
                // rows, so the same scenario instance repeats. For example, with 2 entity joins, 3
                // account joins and at most one row in each other collection, it appears 2 × 3 = 6
                // times. The LinkedHashSet keeps it once, in first-seen order.
                Set<OverHeadScenario> scenarios = new LinkedHashSet<OverHeadScenario>(q.list());
                return new ArrayList<OverHeadScenario>(scenarios);
            }
        });
    }

    @Override
    public OverHeadScenario loadOverHeadScenarioById(final Long objectId) {
        preLoad();
        // Uses the same fetch joins as loadAllOverHeadScenario, so the returned scenario has its
        // entity, department, account, code group and financial set collections filled.
        return (OverHeadScenario) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from OverHeadScenario oh ");
                sb.append(" left join fetch oh.ohSEntityJns  e");
                sb.append(" left join fetch e.entity ");
                sb.append(" left join fetch oh.ohSDepartmentJns dept ");
                sb.append(" left join fetch dept.departmentCode ");
                sb.append(" left join fetch oh.ohSAccountJns ac ");
                sb.append(" left join fetch ac.accountCode ");
                sb.append(" left join fetch oh.ohSAccountCodeGroupJns acg ");
                sb.append(" left join fetch acg.codeGroup ");
                sb.append(" left join fetch oh.ohSCodeGroupJns cg ");
                sb.append(" left join fetch cg.codeGroup ");
                sb.append(" left join fetch oh.ohSFinancialSetJns fs ");
                sb.append(" left join fetch fs.financialSet ");
                sb.append(" where oh.objectId = :objectId");
                Query q = session.createQuery(sb.toString());
                q.setParameter("objectId", objectId);
                // The fetch joins repeat the same scenario instance, which uniqueResult accepts as
                // one result. It returns null when no scenario has this id.
                return q.uniqueResult();
            }
        });
    }

    @Override
    public OverHeadScenario loadOverHeadScenarioByDescription(final String description) {
        preLoad();
        // Builds the full fetch-joined query as the id lookup does, but filters on description.
        return (OverHeadScenario) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from OverHeadScenario oh ");
                sb.append(" left join fetch oh.ohSEntityJns  e");
                sb.append(" left join fetch e.entity ");
                sb.append(" left join fetch oh.ohSDepartmentJns dept ");
                sb.append(" left join fetch dept.departmentCode ");
                sb.append(" left join fetch oh.ohSAccountJns ac ");
                sb.append(" left join fetch ac.accountCode ");
                sb.append(" left join fetch oh.ohSAccountCodeGroupJns acg ");
                sb.append(" left join fetch acg.codeGroup ");
                sb.append(" left join fetch oh.ohSCodeGroupJns cg ");
                sb.append(" left join fetch cg.codeGroup ");
                sb.append(" left join fetch oh.ohSFinancialSetJns fs ");
                sb.append(" left join fetch fs.financialSet ");
                sb.append(" where oh.description = :description");
                Query q = session.createQuery(sb.toString());
                q.setParameter("description", description);
                // Returns null when no scenario has this description. Hibernate throws
                // NonUniqueResultException if two different scenarios share it.
                return q.uniqueResult();
            }
        });
    }

    @Override
    public List<DimensionInterface> loadByDateMatch(final Date start, final Date end) {
        // Has no preLoad call and no fetch joins, so the returned scenarios come back with their
        // collections as the mapping loads them.
        return (List<DimensionInterface>) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from OverHeadScenario oh ");
                // Both months must be equal to the given dates. A scenario whose range only
                // overlaps or contains start to end is not returned.
                sb.append(" where oh.startMonth = :startMonth and oh.endMonth = :endMonth");

                Calendar cal = Calendar.getInstance();
                cal.setTime(end);
                // Only the end date's milliseconds are cleared; start is bound as given. For
                // example, an end of 23:59:59.999 becomes 23:59:59.000 before it is compared with
                // endMonth.
                cal.set(Calendar.MILLISECOND, 0);
                Date newEnd = cal.getTime();

                Query q = session.createQuery(sb.toString());
                q.setParameter("startMonth", start);
                q.setParameter("endMonth", newEnd);
                return q.list();
            }
        });
    }

    /**
     * Loads every row of account codes, department codes, department code groups, entities and
     * account code groups through the template. The three scenario lookups run it before their
     * fetch query. Its cost grows with the size of these tables, not with the number of scenarios.
     */
    private void preLoad() {
        getHibernateTemplate().loadAll(AccountCode.class);
        getHibernateTemplate().loadAll(DepartmentCode.class);
        getHibernateTemplate().loadAll(DepartmentCodeGroup.class);
        getHibernateTemplate().loadAll(Entity.class);
        getHibernateTemplate().loadAll(AccountCodeGroup.class);
    }
}
