/*
 * Supplies account-code choices for a filter by loading GL data items that match the dependent
 * dimensions and mapping each item to its account code. getFilterData splits the dependent
 * dimensions by kind and collects the entities, the single department, the atomic account codes
 * and the budget process's writeable data set. For ACCOUNT_FOR_ADD only, it runs an HQL query
 * through getGLDataItem and turns the rows into account codes with getAttributes. Every other
 * filter type, and getDomainClass, throw UnsupportedOperationException.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.dao.hibernate.AbstractFilterDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FilterEnum;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.workflow.toolkit.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate Data Access Object for account filter interactions with the database.
 */
public class AccountFilterHibernateDAOImpl extends AbstractFilterDAO<DimensionInterface>
{

    /**
     * Maps cached objects to their account codes and skips nulls. Elements before the first
     * GLDataItem add nothing because item is still null. Once one has been seen, every later
     * non-null element is cast to GLDataItem, so no other type may follow it. One code is added
     * per item, so repeated account codes stay in the result.
     */
    @Override
    protected List<DimensionInterface> getAttributes(List cachedObjects)
    {
        List<DimensionInterface> result = new ArrayList<DimensionInterface>();
        if (cachedObjects != null && !cachedObjects.isEmpty())
        {
            boolean isGLDataItem = false;
            GLDataItem item = null;
            for (Object obj : cachedObjects)
            {
                if (obj == null)
                {
                    continue;
                }
                if (!isGLDataItem)
                {
                    if (GLDataItem.class.isAssignableFrom(obj.getClass()))
                    {
                        isGLDataItem = true;
                        item = (GLDataItem) obj;
                    }
                }
                else
                {
                    item = (GLDataItem) obj;
                }
                if (item != null)
                {
                    result.add(item.getAccountCode());
                }
            }
        }
        return result;
    }

    /**
     * This DAO reports no single domain class, so any call here ends in an exception.
     */
    @Override
    public Class getDomainClass()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<DimensionInterface> getFilterData(List dependDims, 
            List currentWorkDims,
            FilterEnum filterEnum)
    {
        // break out the dims
        Map<DimensionsEnum, List< DimensionInterface>> dimMap;
        // Groups the dependent dimensions by their DimensionsEnum key so that each kind can be
        // taken out separately below.
        dimMap = DimensionUtil.getDependDimMaps(dependDims);

        List<Entity> entities = Utility.convertClassTypeForCollection(
                DimensionUtil.getDepends(dimMap, DimensionsEnum.ENTITY), Entity.class);
        
        List<DepartmentCode> departments = new ArrayList<DepartmentCode>();
        // Only one department is used, wrapped in a list so it can go through the same IN-list
        // filtering as the entities and accounts.
        departments.add((DepartmentCode) DimensionUtil.getSingleDependDim(dimMap,
            DimensionsEnum.DEPARTMENT, false));
        
        List<DimensionInterface> accList = DimensionUtil.getDepends(dimMap, DimensionsEnum.ACCOUNT);
        // Account dependencies are reduced to their atomic AccountCode values before they are used
        // as a filter.
        List<AccountCode> accounts = DimensionUtil.getAllAtomicValues(accList, AccountCode.class);
        
        BudgetProcess bp = (BudgetProcess) DimensionUtil.getSingleDependDim(dimMap, 
            DimensionsEnum.BUDGET_PROCESS,
            false);
        // A non-null data set restricts the rows through the g.budget condition in getGLDataItem;
        // a null one adds no data-set condition.
        FinancialSet dataSet = bp.getWriteableDataSet();
        
        switch (filterEnum)
        {
            case ACCOUNT_FOR_ADD:
            {
                List<GLDataItem> glDataItems = getGLDataItem(entities, 
                    departments, 
                    accounts, 
                    dataSet);
                return getAttributes(glDataItems);
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Loads the GL data items matching the given entities, departments,
     * accounts and data set.
     */
    private List<GLDataItem> getGLDataItem(final List<Entity> entities, 
        final List<DepartmentCode> departments,
        final List<AccountCode> accounts,
        final FinancialSet dataSet)
    {
        // Fetch joins load the forecast method, spread method, account, department and entity in
        // the same query as each item.
        return getHibernateTemplate().executeFind(new HibernateCallback()
        {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap<String, List>();

                sb.append(" from GLDataItemPerm g ");
                sb.append(" join fetch g.forecastMethod fm");
                sb.append(" join fetch g.spreadMethod sm");
                sb.append(" join fetch g.accountCode ac ");
                sb.append(" join fetch g.departmentCode d ");
                sb.append(" join fetch g.entity e ");

                //if not wildcard, then add filter by entity
                sb.append(" where 1=1");
                // Each filter is added only when isFilterable allows it. splitBigInStatement
                // returns the IN fragment and stores its parameter lists in resultParamMap, and
                // those lists are bound once the query has been created.
                if (isFilterable(entities))
                {
                    sb.append(" and  ");
                    String inStatement  = " e IN  (:entitys) ";
                    String resultHql    = HibernateQueryUtil.splitBigInStatement(entities, 
                        inStatement, 
                        resultParamMap);
                    sb.append(resultHql);
                }

                //if not wildcard, then add filter by account code
                if (isFilterable(accounts))
                {
                    sb.append(" and  ");
                    String inStatement  = " ac IN  (:accounts) ";
                    String resultHql    = HibernateQueryUtil.splitBigInStatement(accounts, 
                        inStatement, 
                        resultParamMap);
                    sb.append(resultHql);
                }

                //if not wildcard, then add filter by department code
                if (isFilterable(departments))
                {
                    sb.append(" and  ");
                    String inStatement  = " d IN  (:departments) ";
                    String resultHql    = HibernateQueryUtil.splitBigInStatement(departments, 
                        inStatement, 
                        resultParamMap);
                    sb.append(resultHql);
                }

                if (dataSet != null)
                {
                    sb.append(" and  ");
                    String resultHql    = " g.budget =:dataSet ";
                    sb.append(resultHql);
                }
                // Sorting by entity, department, account and data set fixes the order of the
                // items, and so the order of the account codes built from them.
                sb.append(" order by e, d, ac, g.budget ");
                
                Query query = session.createQuery(sb.toString());

                if (!resultParamMap.isEmpty())
                {
                    for (Map.Entry<String, List> param : resultParamMap.entrySet())
                        query.setParameterList(param.getKey(), param.getValue());

                }
                if (dataSet != null)
                {
                    // The named parameter exists only when the matching condition was appended
                    // above, so binding follows the same null check.
                    query.setParameter("dataSet", dataSet);
                }

                List<GLDataItem> list = query.list();
                
                // Removes duplicate results while keeping their order
                return new ArrayList<GLDataItem>(new LinkedHashSet(list));
            }
        });

    }

}
