/*
 * Serves budgets in two ways. As the domain for rule criteria, a rule selects PersistentBudget
 * rows through the shared HQL helper. As a source of financial sets, calls are forwarded to the
 * budget DAO, which is fetched by bean name from the Spring context. Spring injects that context
 * through setApplicationContext, and this must happen before getFinancialSets is called, because
 * the budget DAO is looked up from the context on every call rather than kept in a field.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.BudgetDAO;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.common.dao.FinancialSetDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.HibernateCallback;

public class FinancialSetHibernateDAOImpl extends AbstractHibernateDao implements FinancialSetDAO,
    CriterionDomainDao<PersistentBudget>, ApplicationContextAware {
    /**
     * Bean name looked up in the application context on each getFinancialSets call; it must match
     * the budget DAO's bean id in the Spring configuration.
     */
    private static final String DATA_SET_DAO_NAME = "budgetDAO";

    private ApplicationContext applicationContext;

    @Override
    public Class getDomainClass() {
        return PersistentBudget.class;
    }

    /**
     * Loading every budget as a criterion object is not supported, so callers must go through
     * getCriterionDomainObjectsByRule instead.
     */
    public List<PersistentBudget> getAllCriterionDomainObjects() {
        throw new UnsupportedOperationException();
    }

    public List<PersistentBudget> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                final StringBuffer hql = new StringBuffer();

                hql.append(" from PersistentBudget p ");

                // Ties the class name to the alias "p" used in the from clause above; the two must
                // stay the same for criteria to refer to the right entity.
                final Map<String, String> domainAliasMap = new HashMap<String, String>();
                domainAliasMap.put(PersistentBudget.class.getName(), "p");

                final Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                // A throwaway instance is created only to supply the class's criterion attribute
                // map.
                domainAttributesMap.put(PersistentBudget.class.getName(), (new PersistentBudget()).getCritAttributesMap());

                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql,
                    session);
            }
        });
    }

    public List<FinancialSet> getFinancialSets() {
        // Reads the bean from the context at call time, so a null context (setApplicationContext
        // never called) fails here.
        return getBudgetDAO().getAllDataSets();
    }

    public void setApplicationContext(ApplicationContext appContext) throws BeansException {
        applicationContext = appContext;
    }

    private BudgetDAO getBudgetDAO() {
        return (BudgetDAO) applicationContext.getBean(DATA_SET_DAO_NAME);
    }
}
