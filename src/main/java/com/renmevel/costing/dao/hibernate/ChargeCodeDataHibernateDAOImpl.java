/*
 * Fetches ChargeCodeDataValue rows filtered by entities, departments, charge codes and the data
 * types of the given financial sets, and links each row to its financial set. initCommonHql builds
 * the HQL and fills a shared map of parameter lists, which getChargeCodeDataValues then binds to
 * the query. An empty filter list adds neither a join nor a condition, so passing every list empty
 * reads all rows. The three-argument overload passes an empty charge-code list, and the
 * short-session variant removes duplicates from the same result.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.costing.dao.ChargeCodeDataDAO;
import com.renmevel.costing.domain.ChargeCodeDataValue;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ChargeCodeDataHibernateDAOImpl extends AbstractHibernateDao
	implements ChargeCodeDataDAO {

    private static Logger log = Logger.getLogger(ChargeCodeDataHibernateDAOImpl.class.getName());
	
	/**
	 * Loads the matching ChargeCodeDataValues and sets on each one
	 * the FinancialSet whose type is the value's DataType.
	 */
	@Override
	public List<ChargeCodeDataValue> getChargeCodeDataValues(
				final List<Entity> entities, final List<ChargeCode> chargeCodes
				, final List<FinancialSet> financialSets
				, final List<DepartmentCode> departments) {
		
        // executeFind returns the List built by the callback, so its items are the
        // ChargeCodeDataValue objects from query.list().
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
            	
            	// Filled by initCommonHql with parameter name to value list pairs, and every entry
            	// is later bound with setParameterList.
            	Map<String, List> resultParamMap = new HashMap();
            	List<DataType> dataTypes = new ArrayList();
            	// Lets each loaded value find its FinancialSet by DataType after the query. If two
            	// financial sets share a type, put keeps only the later one.
            	Map<DataType,FinancialSet> dataTypeMaps = new HashMap();
            	
            	//get DataType being used before querying in order to add a FinancialSet instance to each 
            	//ChargeCodeDataValue instance
            	for(FinancialSet fs : financialSets){
            		log.debug("get DataTypes being used from FinanciaSet ");
            		// Duplicate types can end up in this list when financial sets share a type,
            		// which only repeats a value inside the IN filter.
            		dataTypes.add(fs.getType());
            		
            		log.debug("add DataType to FinancialSet Map ");
            		dataTypeMaps.put(fs.getType(), fs);
            	}
            	
            	StringBuffer sb = new StringBuffer();
            	
            	initCommonHql(entities, departments, chargeCodes, dataTypes, sb, resultParamMap);
            	
                // This clause must come after initCommonHql, because the joins and where
                // conditions have to precede it in the HQL.
                sb.append("order by ccdv.entity, ccdv.departmentCode, ccdv.chargeCode, ccdv.dataType, ccdv.periodValue ");
                
                Query query = session.createQuery(sb.toString());
                // Empty only when all four filter lists are empty; in that case the HQL has no
                // named parameters to bind.
                if (!resultParamMap.isEmpty()) {
                	for (String param : resultParamMap.keySet()) {
                		query.setParameterList(param, resultParamMap.get(param));    
                	}
                }
                
                List<ChargeCodeDataValue> values = query.list();
                
                log.debug("set a financialSet for each ChargeCodeDataValue by its DataType map");
                for(ChargeCodeDataValue value : values){
                	// A value whose DataType has no entry gets a null FinancialSet; with no
                	// financial sets given, no data-type filter applies, so every value gets null.
                	value.setFinancialSet(dataTypeMaps.get(value.getDataType()));
                }
                
                return values;
            }
        });

	}
	
	/**
	 * Same values as getChargeCodeDataValues, with duplicates removed in their original order.
	 */
	@Override
	public List<ChargeCodeDataValue> getShortSessionChargeCodeDataValues(final List<Entity> entities, final List<ChargeCode> chargeCodes
			, final List<FinancialSet> financialSets, final List<DepartmentCode> departments) {
		
		List<ChargeCodeDataValue> values = getChargeCodeDataValues(entities, chargeCodes, financialSets, departments);
		
		// LinkedHashSet drops values that are equal by ChargeCodeDataValue's equals and hashCode,
		// keeping the first one of each and the query's order.
		return new ArrayList(new LinkedHashSet(values));

	}

	@Override
	public Class getDomainClass() {
		return ChargeCodeDataValue.class;
	}

	/**
	 * Builds the common HQL, adding a join and an IN filter for each non-empty list.
	 */
	private void initCommonHql(final List<Entity> entities, final List<DepartmentCode> departments
			, final List<ChargeCode> chargeCodes, final List<DataType> dataTypes, 
			StringBuffer hql, Map<String, List> resultParamMap) {
		
    	// Both locals are reused for each of the four filters below; each filter overwrites them
    	// before use.
    	String inStatement = null;
		String resultHql = null;
    	
        hql.append(" from ChargeCodeDataValue ccdv ");
        
        // Each non-empty list gets a left join fetch, so that association is loaded in the same
        // query as the values.
        if(!entities.isEmpty()){
            hql.append(" left join fetch ccdv.entity e ");
        }
        
        if(!departments.isEmpty()){
            hql.append(" left join fetch ccdv.departmentCode dc ");
        }
        
        if(!chargeCodes.isEmpty()){
            hql.append(" left join fetch ccdv.chargeCode cc ");
        }
        
        if(!dataTypes.isEmpty()){
            hql.append(" left join fetch ccdv.dataType dt ");
        }
        
        if(!entities.isEmpty() || !departments.isEmpty() || !chargeCodes.isEmpty() || !dataTypes.isEmpty()){
            // An always-true condition, so each filter appended below can begin with " and "
            // whichever filters are present.
            hql.append(" where 1 = 1 ");
        }
        
        if (!entities.isEmpty()) {
        	inStatement = " and ccdv.entity in (:entities) ";
			// splitBigInStatement returns the HQL fragment to append and records the parameter
			// lists for it in resultParamMap, which the caller binds to the query.
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
			hql.append(resultHql);  
        }

        if (!departments.isEmpty()) {
        	inStatement = " and ccdv.departmentCode in (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
			hql.append(resultHql);  
		}

        if (!chargeCodes.isEmpty()) {
        	inStatement = " and ccdv.chargeCode in (:chargeCodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(chargeCodes, inStatement, resultParamMap);
			hql.append(resultHql);
		}
        
        if (!dataTypes.isEmpty()) {
        	inStatement = " and ccdv.dataType in (:dataTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
			hql.append(resultHql);
		}
	}

	@Override
	public List<ChargeCodeDataValue> getChargeCodeDataValues(List<Entity> entities, List<FinancialSet> financialSets,
			List<DepartmentCode> departments) {
		// An empty list makes initCommonHql add no charge-code join or condition, so values for
		// every charge code are returned.
		List<ChargeCode> chargeCodes = new ArrayList();
		return getChargeCodeDataValues(entities, chargeCodes, financialSets, departments);
	}

}
