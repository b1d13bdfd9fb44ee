/*
 * Reads accounts-payable detail rows through Hibernate, optionally narrowed by entity, department,
 * account and a transaction-date range. initCommonHql writes the shared from clause with left
 * fetch joins to entity, department, account and vendor. It also adds an IN filter for each
 * non-empty list and leaves the parameter lists in a map that the caller must bind. Three query
 * methods reuse it: one with no filters, one filtered by the three lists, and one that also adds
 * an inclusive date range taken from a month selection. getAPByTransactionMonth builds its own
 * query for a single entity, department and account.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.AccountPayableDetailDAO;
import com.renmevel.budget.domain.AccountPayableDetail;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AccountPayableDetailHibernateDAOImpl extends AbstractHibernateDao 
    implements AccountPayableDetailDAO
{

    private static final Logger LOG = 
        Logger.getLogger(AccountPayableDetailHibernateDAOImpl.class.getName());
    
    @Override
    public Class getDomainClass() {
        return AccountPayableDetail.class;
    }
    
    /**
     * Appends to the caller's buffer and fills resultParamMap but creates no query. The lists must
     * be non-null; an empty list adds no condition, so three empty lists select every row. Left
     * joins keep rows whose entity, department, account or vendor is missing.
     */
    public void initCommonHql(final List<Entity> entity, final List<DepartmentCode> department, 
        final List<AccountCode> account, final StringBuffer hql, final Map<String, List> resultParamMap)
    {
        
        hql.append(" from AccountPayableDetail apd ");
        hql.append(" left join fetch apd.entity e ");
        hql.append(" left join fetch apd.department d ");
        hql.append(" left join fetch apd.account a ");
        hql.append(" left join fetch apd.vendor v ");
        hql.append(" where 1=1 ");
        
        // splitBigInStatement returns the IN fragment for this list and adds the matching named
        // parameter lists to resultParamMap.
        if (entity.size() > 0) {        
            String inStatement  = " and apd.entity in (:entity) ";
            String resultHql    = HibernateQueryUtil.splitBigInStatement(entity, 
                            inStatement, resultParamMap);
            hql.append(resultHql);
        }
                
        if (department.size() > 0) {        
            String inStatement  = " and apd.department in (:department) ";
            String resultHql    = HibernateQueryUtil.splitBigInStatement(department, 
                            inStatement, resultParamMap);
            hql.append(resultHql);
        }
        
        if (account.size() > 0) {        
            String inStatement  = " and apd.account in (:account) ";
            String resultHql    = HibernateQueryUtil.splitBigInStatement(account, 
                            inStatement, resultParamMap);
            hql.append(resultHql);
        }
    }
            
    /**
     * Passes three new empty lists, so initCommonHql adds no filters and leaves resultParamMap
     * empty, which is why no parameters are bound here.
     */
    @Override
    public List<AccountPayableDetail> getAllAccountPayableDetail() {
        return (List<AccountPayableDetail>) getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                final List<Entity> entity = new ArrayList<Entity>();
                final List<DepartmentCode> department = new ArrayList<DepartmentCode>();
                final List<AccountCode> account = new ArrayList<AccountCode>();
                
                // The outer instance is named explicitly because this code runs inside the
                // anonymous callback.
                AccountPayableDetailHibernateDAOImpl.this.initCommonHql(entity, department, account,
                    sb, resultParamMap);
               
                Query query = session.createQuery(sb.toString());
                        
                return query.list();
            }
        });
    }
    
    
    /**
     * Filters by whichever of the three lists are non-empty and binds every parameter list that
     * initCommonHql recorded.
     */
    @Override
    public List<AccountPayableDetail> getAccountPayableDetails(final List<Entity> entity, 
                    final List<DepartmentCode> department, final List<AccountCode> account) {
        
        return (List<AccountPayableDetail>) getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                
                AccountPayableDetailHibernateDAOImpl.this.initCommonHql(entity, department, account,
                    sb, resultParamMap);
               
                Query query = session.createQuery(sb.toString());
                if (!resultParamMap.isEmpty()) {
                    for (Map.Entry<String, List> param : resultParamMap.entrySet())
                        query.setParameterList(param.getKey(), param.getValue());
                }  
                return query.list();
            }
        });
    }

    
    /**
     * The month must be non-null because its start and end dates are read before the query runs.
     * Both bounds are inclusive and come after the common filters.
     */
    @Override
    public List<AccountPayableDetail> getAccountPayableDetailByTransactionMonth(final List<Entity> entity, 
                    final List<DepartmentCode> department, final List<AccountCode> account, 
                    AbsoluteTimeSelection month) {
        
        Date[] dates = new Date[2];
        dates[0] = month.getStartDate();
        dates[1] = month.getEndDate();
        
        // Copied into final locals so the anonymous callback can use them.
        final Date startingDate = dates[0];
        final Date endingDate = dates[1];
        
        LOG.info("Start Date is " + startingDate.toString());
        LOG.info("End Date is " + endingDate.toString());
        
        // getYear counts from 1900, so 1900 is added to log the calendar year.
        LOG.info("Start Date is Val " + (1900+startingDate.getYear()) + " " + startingDate.getMonth() + " " + startingDate.getDay());
        LOG.info("End Date is Val " + (1900+endingDate.getYear()) + " " + endingDate.getMonth() + " " + endingDate.getDay());

        return (List<AccountPayableDetail>) getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                                
                AccountPayableDetailHibernateDAOImpl.this.initCommonHql(entity, department, account,
                    sb, resultParamMap);
                
                // This follows the where clause written by initCommonHql, so it can begin with
                // and.
                sb.append(" and apd.transactionDate >= :startingDate and apd.transactionDate <= :endingDate ");
               
                Query query = session.createQuery(sb.toString());
                if (!resultParamMap.isEmpty()) {
                    for (Map.Entry<String, List> param : resultParamMap.entrySet())
                        query.setParameterList(param.getKey(), param.getValue());
                }  
                
                // The date parameters are bound after the IN lists; their names must match the
                // placeholders appended above.
                query.setDate("startingDate", startingDate);
                query.setDate("endingDate", endingDate);

                return query.list();
            }
        });
    }
    
        /**
         * Returns an empty list without querying when any argument is null. Otherwise it matches
         * one entity, department and account by equality within the inclusive date range and,
         * unlike initCommonHql, adds no fetch joins.
         */
        @Override
    public List<AccountPayableDetail> getAPByTransactionMonth(final Entity entity, 
                    final DepartmentCode dept, final AccountCode account, 
                    AbsoluteTimeSelection month) {
        
        if (entity == null || dept == null || 
            account == null || month == null) {
            return new ArrayList<AccountPayableDetail>();
        }
        
        Date[] dates = new Date[2];
        dates[0] = month.getStartDate();
        dates[1] = month.getEndDate();
        
        final Date startingDate = dates[0];
        final Date endingDate = dates[1];
        
        return (List<AccountPayableDetail>) getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sb = new StringBuffer();
                                
                sb.append(" from AccountPayableDetail apd ");
                sb.append(" where apd.entity = :entity ");
                sb.append(" and apd.department = :dept ");
                sb.append(" and apd.account = :account ");
                sb.append(" and apd.transactionDate >= :startingDate and apd.transactionDate <= :endingDate ");
               
                Query query = session.createQuery(sb.toString());
                query.setParameter("entity", entity);
                query.setParameter("dept", dept);
                query.setParameter("account", account);               
                query.setDate("startingDate", startingDate);
                query.setDate("endingDate", endingDate);

                return query.list();
            }
        });
    }

}
