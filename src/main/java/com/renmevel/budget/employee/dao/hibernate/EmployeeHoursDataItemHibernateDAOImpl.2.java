package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.MissingDataException;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.Session;

public class EmployeeHoursDataItemHibernateDAOImpl
  extends AbstractFactDataHibernateDAO<EmployeeHoursDataItem, EmployeeHoursDataItemValue>
  implements EmployeeHoursDataItemDAO, StaffingValidationDAO, SQLStrategyDAO 
{
  private static final Logger LOG = Logger.getLogger(EmployeeHoursDataItemHibernateDAOImpl.class);
  private static final DimensionsEnum[] DIM_ENUM_ARRAY = 
  { DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE };  
  

  @SuppressWarnings("unchecked")
  public List<Long[]> getDimensionCoordinatesSQL(List<FinancialSet> financialSets,List<DimensionInterface> entities, List<DimensionInterface> departments,List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, List<DimensionInterface> employees, MeasureUnit timeIncrement,long startIndex, long batchSize)
  {
	  boolean isActual=false;
	  List<DataType> dtypes=new ArrayList<DataType>();
	  // The first set alone decides the mode: a data set means actuals filtered by data type,
	  // otherwise plan sets filtered by set id. The whole list is assumed to be one kind, and an
	  // empty list fails here.
	  if(financialSets.get(0).isDataSet()){
		  isActual=true;
		  for(FinancialSet fs:financialSets){
			  dtypes.add(fs.getType());
		  }
	  }
	  
	  Session shortSession=getNewSession();
	  shortSession.beginTransaction();      		  
	  Connection conn=shortSession.connection();
	  PreparedStatement ps=null;
	  ResultSet rs=null;
	  String inStatement=null;
	  List<Long[]> idsList=new ArrayList<Long[]>();
	  Long startTime=System.currentTimeMillis();
	
	  // These fill the DEPARTMENT_HOLDER, JOB_CODE_HOLDER and employee_holder tables that the
	  // subqueries below read. They must run in this same session and transaction before the query
	  // executes.
	  processTemp(departments,DimensionsEnum.DEPARTMENT,shortSession);
	  processTemp(jobCodes,DimensionsEnum.JOB_CODE,shortSession);
	  processTemp(employees,DimensionsEnum.EMPLOYEE,shortSession);
	  Long endTime=System.currentTimeMillis();
	   LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinatesSQL - process temp: "+ ((endTime-startTime)/1000) + " seconds.");
	  
	   String entityStatement=" t.entity_id IN (?) ";
	   String payTypeStatement=" t.pay_type_id IN (?) ";
	   String financialSetStatement=" t.data_set_id IN (?) ";
	   String dataTypesStatement=" t.data_type_id IN (?) ";
	   
	   LinkedHashMap<Long,Long> parameterMapForEntity=new LinkedHashMap<Long,Long>();
	   LinkedHashMap<Long,Long> parameterMapForPayType=new LinkedHashMap<Long,Long>();
	   LinkedHashMap<Long,Long> parameterMapForDataSet=new LinkedHashMap<Long,Long>();
	   // The bind position is carried from one split call to the next, so the placeholder numbers
	   // run on across the entity, pay type and data set or data type groups. The calls must stay
	   // in the same order as the clauses appended to the SQL below.
	   long nextIndex=1;
	   StringBuffer retStrEnt=new StringBuffer();
	   nextIndex=HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities),entityStatement,retStrEnt, parameterMapForEntity,nextIndex);
	   
	   StringBuffer retStrPay=new StringBuffer();
	   // The pay type clause is added only when the list filters. The same check guards the SQL
	   // text and the binding, so the placeholders and the values stay aligned.
	   if (isFilterable(payTypes)) {
		   nextIndex=HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes),payTypeStatement,retStrPay, parameterMapForPayType,nextIndex);
	   }
	   
	   StringBuffer retStrDataSet=new StringBuffer();
	   StringBuffer retStrDataType=new StringBuffer();
	   
	   // Actuals match on the data type of each set, and plan rows match on the set id itself.
	   // Only one of the two clauses is ever built, and both feed the same parameter map.
	   if(isActual){
		   nextIndex=HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(dtypes),dataTypesStatement,retStrDataType, parameterMapForDataSet,nextIndex);
	   }
	   else{
		   nextIndex=HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets),financialSetStatement,retStrDataSet, parameterMapForDataSet,nextIndex);
	   }
	   
	   
	   
	   StringBuffer sb = new StringBuffer();
	   buildSelectPhase1(isActual,sb);
	   if (isFilterable(departments)) {
		   // Filters come through the holder tables instead of bound lists. This keeps large
		   // department, job code and employee selections out of the statement text.
		   inStatement = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
		   sb.append(inStatement);
       }	     
	   if (isFilterable(jobCodes)) {
		   inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
		   sb.append(inStatement);
       }
	   if (isFilterable(employees)) {
		   inStatement = " and t.employee_id in  (SELECT objectId from employee_holder) ";
		   sb.append(inStatement);
       }
	   sb.append(" and ( "+retStrEnt+") ");
	   if (isFilterable(payTypes)) {
		   sb.append(" and ( "+retStrPay+") ");
       }
	   
	   
	   if(isActual){
		   sb.append(" and ( "+retStrDataType+") ");
	   }
	   else{
		   sb.append(" and ( "+retStrDataSet+") ");
	   }
	   
	   sb.append(" and t.time_increment = ? ");	   
	   
	   // The closing parenthesis ends the inner select opened in buildSelectPhase1. The order by
	   // fixes the rownum sequence, so paging gives the same slices on each call.
	   sb.append(" order by entity_Id, department_Id, job_code_Id, pay_type_Id, employee_Id )");
	   // Both bounds are inclusive. With startIndex 1 and batchSize 100, rows 1 through 101 are
	   // returned.
	   sb.append(" where rowval >= ? and rowval <= ? ");
	   
	   LOG.info(" Coords query is "+sb.toString());
	   
	   try {
			startTime=System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());
			long bindIndexKey;
			long bindIndex=1;
			
			for(Iterator<Long> i=parameterMapForEntity.keySet().iterator();i.hasNext();){		
				bindIndexKey=(long)i.next();
				ps.setLong((int)bindIndexKey, parameterMapForEntity.get(bindIndexKey));
				bindIndex++;
			}
			
			if (isFilterable(payTypes)) {
				for(Iterator<Long> i=parameterMapForPayType.keySet().iterator();i.hasNext();){		
					bindIndexKey=(long)i.next();
					ps.setLong((int)bindIndexKey, parameterMapForPayType.get(bindIndexKey));
					bindIndex++;
				}
			}
			
			for(Iterator<Long> i=parameterMapForDataSet.keySet().iterator();i.hasNext();){		
				bindIndexKey=(long)i.next();
				ps.setLong((int)bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
				bindIndex++;
			}
			
			// The time increment and the two row bounds take the positions after the last IN
			// value. For example, 2 entities, 1 pay type and 3 sets use positions 1 to 6. The time
			// increment then goes to 7, the start row to 8 and the end row to 9. This relies on
			// the split calls numbering from 1 with no gaps.
			long timeIncrementIndex=bindIndex++;
			ps.setLong((int)timeIncrementIndex, timeIncrement.getId()); 			
			long startIndexPos=bindIndex++;
			ps.setLong((int)startIndexPos, startIndex);
			long endIndexPos=bindIndex++;
			ps.setLong((int)endIndexPos, (startIndex+batchSize));
			
			endTime=System.currentTimeMillis();
			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - Bind Keys: "+ ((endTime-startTime)/1000) + " seconds.");
	          
			startTime=System.currentTimeMillis();
			rs = ps.executeQuery();
			endTime=System.currentTimeMillis();
			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - execute: "+ ((endTime-startTime)/1000) + " seconds.");
			startTime=System.currentTimeMillis();
			while (rs.next()) {
				Long []idsArray=setIds(rs);
				idsList.add(idsArray);
		   }
		   endTime=System.currentTimeMillis();
		   LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - Iterate RS: "+ ((endTime-startTime)/1000) + " seconds.");
		   
		   
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get getDimensionCoordinates", e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				conn.commit();
				ps.close();
				rs.close();
				shortSession.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	   }
     
	   return idsList;
  }
  
	 //Entity, Department,Job Code, Pay Type, Employee
	
	private Long[] setIds(ResultSet rs) throws SQLException {
		 // Positions follow the select column order: entity, department, job code, pay type,
		 // employee. A SQL NULL comes back as 0 from getLong.
		 Long[] idsArray=new Long[5];
		 idsArray[0] = rs.getLong(1);
		 idsArray[1] = rs.getLong(2);
		 idsArray[2] = rs.getLong(3);
		 idsArray[3] = rs.getLong(4);
		 idsArray[4] = rs.getLong(5);
		 
		 return idsArray;
	}

	/**
	 * This opens a parenthesis that the caller must close after adding its filters and its order
	 * by.
	 */
	private void buildSelectPhase1(boolean actual,StringBuffer sb){
		 
		 sb.append(" select distinct entity_id, department_id, job_code_id, pay_type_id, employee_id from ");
		 sb.append(" ( ");
		 // For actuals, distinct is applied inside the numbered select as well as in the outer
		 // select.
		 if(actual){
			 sb.append(" select distinct entity_id, department_id, job_code_id, pay_type_id, employee_id, rownum as rowval ");
		 }
		 else{
			 sb.append(" select entity_id, department_id, job_code_id, pay_type_id, employee_id, rownum as rowval ");
		 }
		 if(actual){
			 sb.append(" from EMP_HOURS_ITEM_VALUE t ");
		 }
		 else{
			 sb.append(" from EMP_HOURS_PARAM_ITEM t ");
		 }
		 
		 // The always-true condition lets every later filter start with " and ".
		 sb.append(" where 1=1 ");
	 }
	 
	/**
	 * Convert list.
	 *
	 * @param objectList the object list
	 * @return the list
	 */
	private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
		for (Object[] objects : objectList) {
			DimensionInterface[] di = new DimensionInterface[objects.length];
			for (int i = 0; i < objects.length; i++) {
				Object object = objects[i];
				di[i] = (DimensionInterface)object;
			}
			dimCoordList.add(di);
		}
		return dimCoordList;
	}
	
	
	/**
	 * Merge trackingCacheList into dimCoordList.
	 * 
	 * @param dimCoordList
	 * @param trackingCacheList
	 * @return the List of dim coords
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<EmployeeHoursDataItem> trackingCacheList){
		DimensionsEnum[] dimArray = getCoordinateDimensionsEnumArray();
        for (EmployeeHoursDataItem aItem : trackingCacheList) {
            DimensionInterface[] dimCoords = new DimensionInterface[dimArray.length];
            for (int idx = 0; idx < dimArray.length; idx++) {
                dimCoords[idx] = aItem.getMap().get(dimArray[idx]);
            }
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;		
	}
	
	private DimensionsEnum[] getCoordinateDimensionsEnumArray() {
		return DIM_ENUM_ARRAY;
	}

  
  private List<EmployeeHoursDataItem> getPagedDataFromParameters(List<FinancialSet> financialSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, MeasureUnit timeincrement,Map<FinancialSet,List<FTEDivisorItemValue>> fteDivsMap)
  {
    
    // If any dimension list counts as nullable, the method returns an empty result and runs no
    // query.
    if (isNullable(financialSets, entities, departments, jobCodes, payTypes, employees)) {
      return new ArrayList<EmployeeHoursDataItem>();
    }
    
    List<EmployeeHoursDataItem> itmDis = getPagedParameterData(financialSets, entities, departments, jobCodes, payTypes, employees, startIndex, batchSize, orderDescriptor, ascDescFlag,timeincrement);
    
    LOG.info("param results  Size is "+itmDis.size());
    
    // The linked set drops a value returned for more than one set and keeps the first-seen order.
    Set<EmployeeHoursDataItemValue> itmValues=new LinkedHashSet<EmployeeHoursDataItemValue>();

    // Values carry a data type, not a financial set, so sorting by set is mapped to sorting by
    // data type.
    FactDataDAO.SortOrder valueOrder=orderDescriptor;
    if(orderDescriptor==FactDataDAO.SortOrder.BY_FINANCIAL_SET)
    {
    	valueOrder=FactDataDAO.SortOrder.BY_DATA_TYPE;
    }
    
    
    for(FinancialSet fs:financialSets)
    {
    	if(fs==null)
    		continue;
    	List<DataType> dataTypes=new ArrayList<DataType>();
    	DataType dt=fs.getType();
    	// Each set's value query uses a monthly window from that set's start period to its end
    	// period.
    	AbsoluteTimeSelection ats=new AbsoluteTimeSelection(MeasureUnit.MONTH,fs.getStartPeriodValue(),fs.getEndPeriodValue());
    	dataTypes.add(dt);
    	List<EmployeeHoursDataItemValue> empValues=getPagedDataForReports(dataTypes,entities,departments, jobCodes, payTypes, employees, ats, startIndex,batchSize, valueOrder, ascDescFlag,timeincrement);
    	itmValues.addAll(empValues);
    }
    
    LOG.info("Value results  Size is "+itmValues.size());
    
    Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> employeeValueMap = generateEmployeeHoursDataItemValueMap(new ArrayList<EmployeeHoursDataItemValue>(itmValues));        
    assembleValuesIntoParams(itmDis, employeeValueMap, financialSets, timeincrement, fteDivsMap);        
		
    LOG.info("param results  Size After Actual Merge is "+itmDis.size());
   
    		
    // Justifications are loaded only for plan sets; data sets have none.
    for(FinancialSet dataSet:financialSets){
    	if(!dataSet.isDataSet()){    		
    		 List<StaffingJobCodeDataItemDocumenation> retrievedList=retrieveJustificationsUsingTemp(dataSet,entities,(List<DimensionInterface>)(List)departments,(List<DimensionInterface>)(List)jobCodes);  		         
    		 assembleJustification(convertJustificationsMapFromCollection(retrievedList), itmDis);		
	    }
    }
    	   
    return itmDis;
  }
  
  /**
   * A null or empty input gives an empty map. When doc keys repeat, the later item replaces the
   * earlier one.
   */
  private Map<String,StaffingJobCodeDataItemDocumenation> convertJustificationsMapFromCollection(Collection<StaffingJobCodeDataItemDocumenation> inList) {
		Map<String,StaffingJobCodeDataItemDocumenation> result=new HashMap<String,StaffingJobCodeDataItemDocumenation>();
		if (inList != null && !inList.isEmpty()) {
			for (StaffingJobCodeDataItemDocumenation aItem : inList) {
				result.put(aItem.getDocIdKey(),aItem);
			}
		}
		return result;
	}
  
  private void assembleJustification(Map<String,StaffingJobCodeDataItemDocumenation> docMap,List<EmployeeHoursDataItem> lineItems){	  
	  for(EmployeeHoursDataItem item:lineItems){
		  item.assembleJustification(docMap);
	  }
  }
  
  
  /**
   * Values are nested by the five dimensions in keyArray order, then by data type. Each leaf list
   * keeps its values in input order, and null dimension keys act as ordinary keys.
   */
  private Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> generate5DimLevelDataItemValueMap(List<EmployeeHoursDataItemValue> shlivs,DimensionsEnum[] keyArray) { 
	    Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> resultMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>>(); 
		for (EmployeeHoursDataItemValue sliv : shlivs) { 
	      DimensionInterface[] keys = new DimensionInterface[keyArray.length]; 
	      int idx = 0;  
	      for (DimensionsEnum dimEnum : keyArray) { 
	        keys[idx++] = sliv.getMap().get(dimEnum); 
	      } 

	      DataType dt = sliv.getDataType(); 
	      
	      if (resultMap.get(keys[0]) == null) { 
	        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>(); 
	        resultMap.put(keys[0], subMap); 
	      } 
	      if (resultMap.get(keys[0]).get(keys[1]) == null) { 
	        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>(); 
	        resultMap.get(keys[0]).put(keys[1], subMap); 
	      } 
	      if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]) == null) { 
	        Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeHoursDataItemValue>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeHoursDataItemValue>>>>(); 
	        resultMap.get(keys[0]).get(keys[1]).put(keys[2], subMap); 
	      } 
	      if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]) == null) { 
		        Map<DimensionInterface, Map<DataType, List<EmployeeHoursDataItemValue>>> subMap = new HashMap<DimensionInterface, Map<DataType, List<EmployeeHoursDataItemValue>>>(); 
		        resultMap.get(keys[0]).get(keys[1]).get(keys[2]).put(keys[3], subMap); 
		      } 

	      
	      if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]) == null) { 
		        Map<DataType, List<EmployeeHoursDataItemValue>> subMap = new HashMap<DataType, List<EmployeeHoursDataItemValue>>(); 
		        resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).put(keys[4], subMap); 
		      } 

	      if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt) == null) { 
	        List<EmployeeHoursDataItemValue> gvs = new ArrayList<EmployeeHoursDataItemValue>(); 
	        resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).put(dt, gvs); 
	      } 
	      resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt).add(sliv); 
	              
	    } 
	    return resultMap; 
	  } 
  
  
  /**
   * The lookup key is the key dimensions plus the budget's data type, which is the sixth level of
   * the map.
   */
  private void assembleValuesIntoParams(List<EmployeeHoursDataItem> dataItems, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> valueMap, DimensionsEnum[] keyDims, List<FinancialSet> financialSets)
  {
    for (EmployeeHoursDataItem dataItem : dataItems) 
    {
    	// Items that already hold values are left as they are.
    	if(dataItem.getEmployeeHoursDataItemValues()!=null && !dataItem.getEmployeeHoursDataItemValues().isEmpty())
    		continue;
    	
    	DimensionInterface[] keyArray = new DimensionInterface[keyDims.length+1];
        
    	int idx = 0;
        for (DimensionsEnum dimEnum : keyDims) 
        {
          keyArray[idx++] = dataItem.getMap().get(dimEnum);
        }
       
        keyArray[idx] =  dataItem.getBudget().getType();
              
        Date startPeriod  =dataItem.getBudget().getStartPeriodValue();
        Date endPeriod =dataItem.getBudget().getEndPeriodValue();
        
        
        // If no value list is found, the item is left without values and no error is raised.
        List<EmployeeHoursDataItemValue> vList = DimensionUtil.navigateFrom6LevelMap(valueMap, keyArray);
        if (vList != null)
        {
          
           List<EmployeeHoursDataItemValue>   dataItemValues=new ArrayList<EmployeeHoursDataItemValue>();
		           
           for(EmployeeHoursDataItemValue itemValue:vList)
    		{          	
           		
           		// Only values whose period falls within the budget's start and end periods are
           		// kept.
           		if(DateUtil.isDateBetweenDates(itemValue.getPeriodValue(),startPeriod, endPeriod)){
           			dataItemValues.add(itemValue);
           		}
    			
    		}

          // The kept values must match exactly the number of periods for the item's minimum unit.
          // A partial or excess set throws MissingDataException instead of being assigned.
          if(dataItemValues != null && dataItemValues.size() == EntryViewUtil.unitToSize(dataItem.getMinUnit())){
              dataItem.setEmployeeHoursDataItemValues(dataItemValues);
          }else {	
              throw new MissingDataException("Missing Value data for " + dataItem.getKey());
          }
        }
    }
  }

  
}
