/*
 * Reads criterion domain definitions and fetches dimension objects by id for whichever entity a
 * definition names. The entity name from getDomainName is pasted into the HQL text, while ids are
 * always bound as parameters. Long id lists are split by HibernateQueryUtil into several IN
 * clauses, each with its own parameter name, which are then bound one by one.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.CriterionDomainDefDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.selector.domain.Selectable;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * CriterionDomainDefDAOHibernateImpl implements CriterionDomainDefDAO for hibernate persistence.
 */
public class CriterionDomainDefDAOHibernateImpl extends AbstractHibernateDao implements CriterionDomainDefDAO {

    /**
     * @see com.renmevel.dao.AbstractHibernateDao#getDomainClass()
     */
    public Class getDomainClass() {
        return CriterionDomainDef.class;
    }
    
    /**
     * Returns the definitions whose code is one of eight fixed values bound as named parameters. A
     * code with no matching row is simply missing from the result, and no order is imposed.
     */
    public List<Selectable> getSelectableCriterionTypes() {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            /* (non-Javadoc)
             * @see org.springframework.orm.hibernate3.HibernateCallback#doInHibernate(org.hibernate.Session)
             */
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer hql = new StringBuffer();
                hql.append(" from CriterionDomainDef crt");
                hql.append(" where crt.code = :charge or");
                hql.append(" crt.code = :dept or");
                hql.append(" crt.code = :glacct or");
                hql.append(" crt.code = :job or");
                hql.append(" crt.code = :paytype or");
                hql.append(" crt.code = :stat or");
                hql.append(" crt.code = :supply or");
                hql.append(" crt.code = :vendor");
                Query query = session.createQuery(hql.toString());
                query.setString("charge", "CHARGE");
                query.setString("dept", "DEPARTMENT");
                query.setString("glacct", "ACCOUNT"); 
                query.setString("job", "JOBCODE");
                query.setString("paytype", "PAYTYPE");
                query.setString("stat", "STATISTIC");
                query.setString("supply", "SUPPLY CODE");
                query.setString("vendor", "VENDOR");
                
                return query.list();
            }
        });
    }

    /**
     * domainDef must name a mapped entity, because its name becomes the from clause. uniqueResult
     * yields null when no object has the id and throws NonUniqueResultException when more than one
     * does.
     */
    @Override
    public DimensionInterface getDimensionInterfaceByObjectId(final CriterionDomainDef domainDef, 
            final Long objectId){
        
        return (DimensionInterface) getHibernateTemplate().execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                
                StringBuffer hql = new StringBuffer();
                hql.append(" from " + domainDef.getDomainName() +" obj ");
                hql.append(" where obj.objectId = :objectId ");
                Query query = session.createQuery(hql.toString());
                query.setLong("objectId", objectId);
                return query.uniqueResult();
            }
        });
    }
    
    /**
     * splitBigInStatement returns the where fragment and fills resultParamMap with parameter name
     * to id sublist pairs. Each pair is bound with setParameterList, so the map's iteration order
     * does not matter.
     */
    @Override
    public List<DimensionInterface> getDimensionInterfacesByObjectIds(final CriterionDomainDef domainDef, 
            final List<Long> objectIds){
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer hql = new StringBuffer();
                hql.append(" from " + domainDef.getDomainName()+ " obj where ");
                String inStatement = " obj.objectId IN (:objectIds) ";
                String resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap); 
                hql.append(resultHql);
                Query query = session.createQuery(hql.toString());
                if(resultParamMap != null && !resultParamMap.isEmpty()){
                    for(String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                return query.list();
            }
        });
    }
}
