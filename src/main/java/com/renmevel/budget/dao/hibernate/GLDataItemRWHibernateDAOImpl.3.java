package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GLDataItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class GLDataItemRWHibernateDAOImpl extends GLDataItemHibernateDAOImpl {

	/**
	 * This statement sets the total amount of the session view row of a particular
	 * entity, dept, account and session combination.
	 * 
	 * @return the update statement
	 */
	private StringBuffer getUpdateTotalSQLPS() {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append( " update " );
		sqlBuffer.append( "     gl_session_view " );
		sqlBuffer.append( " set " );
		sqlBuffer.append( "     total_amount = ?" );
		sqlBuffer.append( " where " );
		sqlBuffer.append( "     entity_id = ? and " );
		sqlBuffer.append( "     department_id = ? and " );
		sqlBuffer.append( "     account_id = ? and " );
		sqlBuffer.append( "     session_id = ? " );
		return sqlBuffer;
	}
	
	private List<Object[]> getYearlyValuesFromStatDataItemValue( List<DimensionInterface> entityList, 
			 													 List<DimensionInterface> departmentsList, 
			 													 List<DimensionInterface> statsList, 
			 													 FinancialSet financialSets, 
			 													 Session hsession ) {
		 
		 Map<String,List> resultParamMap = new HashMap<String, List>();
	     String       inStatement        = null;
	     String       resultHql          = null;
		 
		 StringBuffer sb = new StringBuffer();
		 sb.append(  " select " );
		 sb.append( "    gldiv.entity_id, " );
		 sb.append( "     gldiv.department_id, " );
		 sb.append( "     gldiv.account_id, " );
		 sb.append( "     sum(gldiv.total_amount) as yearly_total " );
		 sb.append( " from " );
		 sb.append( "     GL_DATA_ITEM_VALUE gldiv " );
		 sb.append( " where 1=1 " );
		 
		 if( isFilterable(entityList) ){
			    sb.append( " and  " );
	            inStatement  = " gldiv.entity_id in ( :entities ) ";
	            resultHql    = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
	            sb.append(resultHql);
	     }
		 
		 if( isFilterable(departmentsList) ){
			 sb.append( " and  " );
			 inStatement  = " gldiv.department_id in ( :depts ) ";
			 resultHql    = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
	         sb.append(resultHql);
		 }
         
		 if( isFilterable(statsList) ){
			 sb.append( " and  " );
			 inStatement  = " gldiv.account_id in ( :accts ) ";
			 resultHql    = HibernateQueryUtil.splitBigInStatement(statsList, inStatement, resultParamMap);
         	 sb.append(resultHql);
		 }
         
         sb.append( " and  " );
		 sb.append( "     gldiv.data_type_id in " );
		 sb.append( "     ( " );
		 sb.append( "     select" );
		 sb.append( "         dt.objectid " );
		 sb.append( "     from " );
		 sb.append( "         data_set fs, " ); 
		 sb.append( "         data_type dt         " ); 
		 sb.append( "     where                       " ); 
		 sb.append( "         fs.objectid in ( :datasets ) and " );
		 sb.append( "         fs.data_type_id = dt.objectid    " );
		 sb.append( "     ) and " );
		 sb.append( "     gldiv.period_value >=  " );
		 sb.append( "     ( " );
		 sb.append( "         select " );
		 sb.append( "             ds.start_period_value as start_period " );
		 sb.append( "         from " );
		 sb.append( "             data_set ds, " );
		 sb.append( "               data_type dt " );
		 sb.append( "         where " );
		 sb.append( "             ds.objectid in ( :datasets ) and " );
		 sb.append( "             ds.data_type_id = dt.objectid " );
		 sb.append( "     ) and " );
		 sb.append( "     gldiv.period_value <= " );
		 sb.append( "     ( " );
		 sb.append( "         select " );
		 sb.append( "             ds.end_period_value as end_period " );
		 sb.append( "         from " );
		 sb.append( "             data_set ds, " );
		 sb.append( "             data_type dt " );
		 sb.append( "         where " );
		 sb.append( "             ds.objectid in ( :datasets ) and " );
		 sb.append( "             ds.data_type_id = dt.objectid " );
		 sb.append( "     ) " );
		 sb.append( " group by " );
		 sb.append( "     gldiv.entity_id, " );
		 sb.append( "     gldiv.department_id, " );
		 sb.append( "     gldiv.account_id " );
		 sb.append( " order by " );
		 sb.append( "     gldiv.entity_id, " );
		 sb.append( "     gldiv.department_id, " );
		 sb.append( "     gldiv.account_id " );  
		 
		 SQLQuery sqlQuery = hsession.createSQLQuery(sb.toString());
	     if( !resultParamMap.isEmpty()){
	         for( String param : resultParamMap.keySet() ) {
	              sqlQuery.setParameterList(param, resultParamMap.get(param));
	         } 
	     }
		 sqlQuery.setParameter("datasets", financialSets);
		 
		 return new ArrayList<Object[]>(sqlQuery.list());
	}

	private String getYearlyTotalSumForStatSQL(){
		StringBuffer sb = new StringBuffer();
		sb.append(  " select " );
		sb.append( "    gldiv.entity_id, " );
		sb.append( "     gldiv.department_id, " );
		sb.append( "     gldiv.account_id, " );
		sb.append( "     sum(gldiv.total_amount) as yearly_total " );
		sb.append( " from " );
		sb.append( "     GL_DATA_ITEM_VALUE gldiv " );
		sb.append( " where " );
		sb.append( "     gldiv.entity_id in ( :entities ) and " );
		sb.append( "     gldiv.department_id in ( :depts ) and " );
		sb.append( "     gldiv.account_id in ( :accts ) and " );
		sb.append( "     gldiv.data_type_id in " );
		sb.append( "     ( " );
		sb.append( "     select" );
		sb.append( "         dt.objectid " );
		sb.append( "     from " );
		sb.append( "         data_set fs, " ); 
		sb.append( "         data_type dt         " ); 
		sb.append( "     where                       " ); 
		sb.append( "         fs.objectid in ( :datasets ) and " );
		sb.append( "         fs.data_type_id = dt.objectid    " );
		sb.append( "     ) and " );
		sb.append( "     gldiv.period_value >=  " );
		sb.append( "     ( " );
		sb.append( "         select " );
		sb.append( "             ds.start_period_value as start_period " );
		sb.append( "         from " );
		sb.append( "             data_set ds, " );
		sb.append( "               data_type dt " );
		sb.append( "         where " );
		sb.append( "             ds.objectid in ( :datasets ) and " );
		sb.append( "             ds.data_type_id = dt.objectid " );
		sb.append( "     ) and " );
		sb.append( "     gldiv.period_value <= " );
		sb.append( "     ( " );
		sb.append( "         select " );
		sb.append( "             ds.end_period_value as end_period " );
		sb.append( "         from " );
		sb.append( "             data_set ds, " );
		sb.append( "             data_type dt " );
		sb.append( "         where " );
		sb.append( "             ds.objectid in ( :datasets ) and " );
		sb.append( "             ds.data_type_id = dt.objectid " );
		sb.append( "     ) " );
		sb.append( " group by " );
		sb.append( "     gldiv.entity_id, " );
		sb.append( "     gldiv.department_id, " );
		sb.append( "     gldiv.account_id " );
		sb.append( " order by " );
		sb.append( "     gldiv.entity_id, " );
		sb.append( "     gldiv.department_id, " );
		sb.append( "     gldiv.account_id " );
		return sb.toString();
		
	}
	
	
	private StringBuffer getInsertIntoStatSessionViewSQL(String sessionId) {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append( " insert into " );
		sqlBuffer.append( " GL_SESSION_VIEW " );
		sqlBuffer.append( "  (  " );
		sqlBuffer.append( "   objectid, "); 
		sqlBuffer.append( "   PERM_GLPI_ID,  "); 
		sqlBuffer.append( "   entity_id,  "); 
		sqlBuffer.append( "   department_id,  "); 
		sqlBuffer.append( "   account_id,  "); 
		sqlBuffer.append( "   data_set_id,  "); 
		sqlBuffer.append( "   is_deleted, "); 
		sqlBuffer.append( "   lockversion,  "); 
		sqlBuffer.append( "   total_amount,  "); 
		sqlBuffer.append( "   session_id  " ); 
		sqlBuffer.append( "  )  " );
		sqlBuffer.append( "   select  " );
		sqlBuffer.append(  "    data_seq.nextval,  " );
		sqlBuffer.append(  "    objectid,  " );
		sqlBuffer.append(  "    entity_id,  " );
		sqlBuffer.append(  "    department_id,  " );
		sqlBuffer.append(  "    account_id,  " );
		sqlBuffer.append(  "    data_set_id,  " );
		sqlBuffer.append(  "    'F',  " );
		sqlBuffer.append(  "    0,  " );
		sqlBuffer.append(  "    0,  " );
		sqlBuffer.append(  " '");
		// quotes are doubled so the session id stays inside the SQL literal
		sqlBuffer.append( sessionId == null ? null : sessionId.replace( "'", "''" ) );
		sqlBuffer.append( "' ");
		sqlBuffer.append(  "   from " );
		sqlBuffer.append(  "    gl_param_item  " );
		sqlBuffer.append(  "   where  " );
		sqlBuffer.append(  "    entity_id in ( :entities ) and  " );
		sqlBuffer.append(  "    department_id in ( :depts ) and  " );
		sqlBuffer.append(  "    account_id in ( :accts ) and  " );
		sqlBuffer.append(  "    data_set_id in ( :datasets )" );

		return sqlBuffer;
	}

	private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMap(List<DimensionInterface> entityList,
			List<DimensionInterface> depList, List<DimensionInterface> statList) {

		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.ENTITY, entityList);
		dimsMap.put(DimensionsEnum.DEPARTMENT, depList);
		dimsMap.put(DimensionsEnum.ACCOUNT, statList);
		return dimsMap;
	}

	private List<Object[]> getSessionViewObjByParams( final List<FinancialSet> financialSets, 
										 		   final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
										 		   final String            	   ascDescFlag,
				 									final FactDataDAO.SortOrder    orderDescriptor,
				 									final long 	   			startIndex,
				 									final long 	   			batchSize,
				 									final String   			sessionId ) {

		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
				List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
				List<DimensionInterface> statsList = dimsMap.get(DimensionsEnum.ACCOUNT);
				StringBuffer sb = new StringBuffer();

				sb.append(" from GLSessionView g ");
				sb.append(" left join fetch g.permDataItem p ");
				sb.append(" left join p.forecastMethod fm ");
				sb.append(" left join p.spreadMethod sm ");
				sb.append(" left join fetch p.accountCode ac ");
				sb.append(" left join fetch p.departmentCode d ");
				sb.append(" left join fetch p.entity e ");
				sb.append(" left join fetch g.tempDataItem t ");
				sb.append(" left join t.forecastMethod fmt ");
				sb.append(" left join t.spreadMethod smt ");
				sb.append(" left join fetch t.accountCode act ");
				sb.append(" left join fetch t.departmentCode dt ");
				sb.append(" left join fetch t.entity et ");
				sb.append(" where 1=1 and ");
				sb.append(" g.sessionId =  :sessionid  and ");
				sb.append(" g.isDeleted = false ");
				
				Map<String, List> resultParamMap = new HashMap<String, List>( );
				String inStatement = null;
				String resultHql = null;

				if (isFilterable(entitiesList)) {

					sb.append(" and  ");
					inStatement = " g.entity IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
					sb.append(resultHql);
				}
				if (isFilterable(statsList)) {

					sb.append(" and  ");
					inStatement = " g.accountCode IN  (:accts) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(statsList, inStatement, resultParamMap);
					sb.append(resultHql);
				}
				if (isFilterable(departmentsList)) {

					sb.append(" and  ");
					inStatement = " g.departmentCode IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
					sb.append(resultHql);
				}
				if (isFilterable(financialSets)) {

					sb.append(" and  ");
					inStatement = " g.budget IN  (:dataSets) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
					sb.append(resultHql);

				}

				if (orderDescriptor != null) {
					sb.append(" order by g." );
					sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
					sb.append(" ");
					sb.append(ascDescFlag != null && "desc".equalsIgnoreCase(ascDescFlag.trim()) ? "desc" : "asc");
				}
				Query qry = session.createQuery(sb.toString());
				if(!resultParamMap.isEmpty()) {
					for( String param : resultParamMap.keySet() ) {
						qry.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				qry.setParameter("sessionid", sessionId);
				if (startIndex > -1 && batchSize > -1) {
					qry.setFirstResult((int)startIndex);
					qry.setMaxResults((int)batchSize );
				}

				List<Object[]> statisticSessionView = qry.list();

				return statisticSessionView;
			}
		});
	}
	
	

private List<GLDataItem>  addValuesToStatDataItems(List<GLDataItem> permList, 
    		final List<FinancialSet> financialSets, final MeasureUnit timeIncrement, 
    		final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String sessionId,
    		List<GLDataItem> retTempPermList, List<GLDataItem> tempList, Session session){
    
    if(!permList.isEmpty()){ 
    	
    	Set<GLDataItemValue> statdivsPerm = getStatDataItemValuesUsingSuffix(financialSets, timeIncrement, dimsMap, "Perm", sessionId, session);
        Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> statPermMap
            = super.generateGLDataItemValueMap(new ArrayList<GLDataItemValue>(statdivsPerm));
        assembleValuesIntoParams(permList, statPermMap, financialSets);
        
        retTempPermList.addAll(permList);
    }
    
    if(!tempList.isEmpty()){ 
    	
        Set<GLDataItemValue> statdivsTemp = getStatDataItemValuesUsingSuffix(financialSets, timeIncrement, dimsMap, "Temp", sessionId, session);
        Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> statTempMap
            = super.generateGLDataItemValueMap(new ArrayList<GLDataItemValue>(statdivsTemp));
        assembleValuesIntoParams(tempList, statTempMap, financialSets);
        
        retTempPermList.addAll(tempList);
    }
    
    return retTempPermList;
}

/**
 * Get the statistic data item values using the provided suffix. This will enable the
 * same code to be used for both perm and temp data item value.
 *
 * @return statdivs
 */
private Set<GLDataItemValue> getStatDataItemValuesUsingSuffix(List<FinancialSet> financialSets, final MeasureUnit timeIncrement,
        final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String suffix, String sessionId, Session session) {
    Set<GLDataItemValue> statdivs = new LinkedHashSet<GLDataItemValue>();
    for (FinancialSet fs : financialSets) {
        DataType dt = fs.getType();
        AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(),
                                                fs.getEndPeriodValue());
        
        List<DataType> dataTypes = new ArrayList<DataType>();
        dataTypes.add(dt);
        
        List<GLDataItemValue> statValues = getStatDataItemValueByParams(dataTypes, dimsMap, ats, suffix, sessionId, session);
        statdivs.addAll(statValues);
    }
    return statdivs;
}
    
    
    
    
    private List<GLDataItemValue> getStatDataItemValueByParams (final List<DataType>dataTypes,
									   					final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
									   					final AbsoluteTimeSelection timeSelection,
									   					final String tableSuffix,
									   					final String sessionId,
									   					Session session) {
			
			List<DimensionInterface> entitiesList = dimsMap.get( DimensionsEnum.ENTITY );
			List<DimensionInterface> departmentsList = dimsMap.get( DimensionsEnum.DEPARTMENT );
			List<DimensionInterface> statisticsList = dimsMap.get( DimensionsEnum.ACCOUNT );
			
			Date startDate = timeSelection.getStartDate();
			Date endDate = timeSelection.getEndDate();
			
			Map<String, List> resultParamMap = new HashMap<String, List>( );
		
				StringBuffer sb = new StringBuffer();
				sb.append(" from GLDataItemValue");
				sb.append(tableSuffix); 
				sb.append("  gliv ");
				sb.append(" join fetch gliv.dataType dt ");
				sb.append(" join fetch gliv.accountCode ac ");
				sb.append(" join fetch gliv.departmentCode d ");
				sb.append(" join fetch gliv.entity e ");
				sb.append(" where 1=1 ");
				String inStatement = null;
				String resultHql = null;
				if ( isFilterable( entitiesList )) {
					sb.append(" and  ");
					inStatement = " e IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement( entitiesList, inStatement, resultParamMap );
					sb.append(resultHql);
				}
				if ( isFilterable( statisticsList )) {
					sb.append(" and  ");
					inStatement = " ac IN  (:accts) ";
					resultHql = HibernateQueryUtil.splitBigInStatement( statisticsList, inStatement, resultParamMap );
					sb.append(resultHql);
				}
				if ( isFilterable( departmentsList )) {
					sb.append(" and  ");
					inStatement = " d IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement( departmentsList, inStatement, resultParamMap );
					sb.append(resultHql);
				}
				if ( isFilterable( dataTypes )) {
					sb.append(" and  ");
					inStatement = " dt IN  (:dataTypes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement( dataTypes, inStatement, resultParamMap );
					sb.append(resultHql);
				}
			
				sb.append(" and   gliv.periodValue >= :startingDate and gliv.periodValue <= :endingDate ");
			
				if(tableSuffix.equalsIgnoreCase("Temp"))
				{
					sb.append(" and   gliv.sessionId = :sessionId ");
				}
				sb.append(" order by e, d, ac, dt, gliv.periodValue ");

				Query query  = session.createQuery(sb.toString() );
				
				if( resultParamMap != null && !resultParamMap.isEmpty() ) {
				    for( String param : resultParamMap.keySet() ) {
				        query.setParameterList(param, resultParamMap.get(param) );
				    }
				}
				query.setDate("startingDate", startDate);
			    query.setDate("endingDate", endDate);
			    
			    if(tableSuffix.equalsIgnoreCase("Temp"))
				{
			    	query.setString("sessionId", sessionId);
				}
			    List<GLDataItemValue> statdivs = query.list();
			    return new ArrayList<GLDataItemValue>(new LinkedHashSet<GLDataItemValue>(statdivs));
		}

}
