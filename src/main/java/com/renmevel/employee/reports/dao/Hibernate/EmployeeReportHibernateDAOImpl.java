/*
 * Loads EmployeeFact rows through HQL, filtered by time increments and by the selected values of
 * entity, department, job code, pay type, employee and data type. getEmployeeFactResults splits
 * each dimension's selection into code groups and atomic items and, when asked, widens them with
 * descendant groups and leaf items. It then turns them into object-id lists and presence flags and
 * writes the department, job code and employee item ids into holder tables through processTemp.
 * Finally it builds the where clause with appendQueryString and runs the query. The three public
 * fetch methods share that routine inside a HibernateTemplate callback and differ only in how the
 * list is returned. The holder writes must come before the query runs, because the generated HQL
 * reads DepartmentHolder, JobCodeHolder and EmployeeHolder.
 */
package com.renmevel.employee.reports.dao.Hibernate;

import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.employee.reports.dao.EmployeeReportDAO;
import com.renmevel.employee.reports.domain.EmployeeFact;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.impl.AbstractQueryImpl;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeReportHibernateDAOImpl extends AbstractHibernateDao implements
        EmployeeReportDAO {

	private EmployeeFact employeeFact; 
			
	
	/**
	 * These names serve as map keys, as EmployeeFact property names and as HQL parameter names,
	 * since appendQueryString builds "e.<name> in (:<name>)" from them. appendQueryString compares
	 * its argument with DEPARTMENT, JOBCODE and EMPLOYEE by reference, so callers must pass these
	 * constants themselves.
	 */
	private static final String ENTITY = "entity";
	private static final String ENTITYCODEGROUP = "entityCodeGroup"; 
	private static final String DEPARTMENT = "department";
	private static final String DEPARTMENTCODEGROUP = "departmentCodeGroup"; 
	private static final String JOBCODE = "jobCode"; 
	private static final String JOBCODECODEGROUP = "jobCodeCodeGroup"; 
	private static final String PAYTYPE = "payType"; 
	private static final String PAYTYPECODEGROUP = "payTypeCodeGroup"; 
	private static final String EMPLOYEE = "employee"; 
	private static final String EMPLOYEECODEGROUP = "employeeCodeGroup";
	private static final String DATATYPE = "dataType";
		
	private static Logger log = Logger.getLogger(EmployeeReportHibernateDAOImpl.class.getName());
	
	/**
	 * Indexes each fact by getKey(). Facts sharing a key collapse to one entry, and the one that
	 * comes later in the query's list wins.
	 */
	public Map<String, EmployeeFact> getFactData(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Integer> timeIncrement, final List<Date> periodValue, final Map<DimensionsEnum, Boolean> isRowDimMap) {
		
		return (Map<String, EmployeeFact>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						List<EmployeeFact> results = getEmployeeFactResults(dimMap, timeIncrement, isRowDimMap, session);
						
						Map<String, EmployeeFact> employeeFactMap = new HashMap<String, EmployeeFact>(); 
						
						for(EmployeeFact e : results) {
							
							employeeFactMap.put(e.getKey(), e);
							
						}
						
						return employeeFactMap;
						
					}
				});

	}
	
	/**
	 * Same as getFactData but keyed by getNumericKey(). Keys are List<Long>, which compare by
	 * content, so two facts with equal id sequences collapse to the later one.
	 */
	public Map<List<Long>, EmployeeFact> getFactDataWithNumericMap(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Integer> timeIncrement, final List<Date> periodValue, final Map<DimensionsEnum, Boolean> isRowDimMap) {
		
		return (Map<List<Long>, EmployeeFact>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						List<EmployeeFact> results = getEmployeeFactResults(dimMap, timeIncrement, isRowDimMap, session);
						
						Map<List<Long>, EmployeeFact> employeeFactMap = new HashMap<List<Long>, EmployeeFact>(); 
						
						for(EmployeeFact e : results) {
							
							employeeFactMap.put(e.getNumericKey(), e);
							
						}
						
						return employeeFactMap;
						
					}
				});

	}
	
	/**
	 * Returns the query's list as produced, without the de-duplication that keying by key or
	 * numeric key causes.
	 */
	public List<EmployeeFact> getFactDataNoMap(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Integer> timeIncrement, final List<Date> periodValue, final Map<DimensionsEnum, Boolean> isRowDimMap) {
		
		return (List<EmployeeFact>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						return getEmployeeFactResults(dimMap, timeIncrement, isRowDimMap, session);
						
					}
				});

	}


	


	public Class getDomainClass() {
		
		return EmployeeFact.class;
		
	}

		
    /**
     * It takes the mapping information in an employee fact record and uses that to construct the criteria
     * @param dimMap maps the dimension and associated rollupcodes to be rolled up to the selected dimension values 
     * @param timeIncrement the time values passed into the rule processor
     * @param isRowDimMap indicates if the selected dimension values are the end values for the evaluation
     * @return the employee fact data returned from the query
     */
    private List<EmployeeFact> getEmployeeFactResults(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Integer> timeIncrement, Map<DimensionsEnum, Boolean> isRowDimMap, Session session) {
    	
    	StringBuffer sb = new StringBuffer();
    	
    	// dimMap must hold a list for each of the five dimensions, because getCodeGroups and
    	// getAtomicItems iterate their argument directly. Both helpers return new lists, so the
    	// additions below leave dimMap's lists untouched.
    	List<DimensionInterface> entityCodeGroupList = getCodeGroups(dimMap.get(DimensionsEnum.ENTITY)); 
		List<DimensionInterface> entityAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.ENTITY)); 
		List<DimensionInterface> departmentCodeGroupList = getCodeGroups(dimMap.get(DimensionsEnum.DEPARTMENT));
		List<DimensionInterface> departmentAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.DEPARTMENT));
		List<DimensionInterface> jobCodeCodeGroupList = getCodeGroups(dimMap.get(DimensionsEnum.JOB_CODE));
		List<DimensionInterface> jobCodeAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.JOB_CODE));
		List<DimensionInterface> payTypeCodeGroupList = getCodeGroups(dimMap.get(DimensionsEnum.PAY_TYPE));
		List<DimensionInterface> payTypeAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.PAY_TYPE));
		List<DimensionInterface> employeeCodeGroupList = getCodeGroups(dimMap.get(DimensionsEnum.EMPLOYEE));
		List<DimensionInterface> employeeAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.EMPLOYEE));
		
		
		// Each isRowDimMap value is unboxed, so a missing dimension throws NullPointerException.
		// When the flag is true, descendant groups are added before leaves are collected, so
		// getDescendantItems also walks the added groups. Example: group G with child group H and
		// leaf L under H gives groups [G, H] and L added to the items.
		if (isRowDimMap.get(DimensionsEnum.ENTITY)) {
			
			entityCodeGroupList.addAll(getDescendantGroups(entityCodeGroupList));
			entityAtomicList.addAll(getDescendantItems(entityCodeGroupList));
			
		}
		
		if (isRowDimMap.get(DimensionsEnum.DEPARTMENT)) {
			
			departmentCodeGroupList.addAll(getDescendantGroups(departmentCodeGroupList));
			departmentAtomicList.addAll(getDescendantItems(departmentCodeGroupList));			
			
		}
		
		if (isRowDimMap.get(DimensionsEnum.JOB_CODE)) {
			
			jobCodeCodeGroupList.addAll(getDescendantGroups(jobCodeCodeGroupList));
			jobCodeAtomicList.addAll(getDescendantItems(jobCodeCodeGroupList));
			
		}
		
		if (isRowDimMap.get(DimensionsEnum.PAY_TYPE)) {
			
			payTypeCodeGroupList.addAll(getDescendantGroups(payTypeCodeGroupList));
			payTypeAtomicList.addAll(getDescendantItems(payTypeCodeGroupList));			
			
		}
		
		if (isRowDimMap.get(DimensionsEnum.EMPLOYEE)) {
			
			employeeCodeGroupList.addAll(getDescendantGroups(employeeCodeGroupList));
			employeeAtomicList.addAll(getDescendantItems(employeeCodeGroupList));			
			
		}
		
		// Holds id lists keyed by parameter name. The DATA_TYPE selection is taken as given,
		// neither split into groups and items nor widened.
		Map<String, List<Long>> hqlDimensionValuesMap = new HashMap<String, List<Long>>();
		
		hqlDimensionValuesMap.put(ENTITYCODEGROUP, this.convertToObjIdList((Collection<Persistable>) (Collection) entityCodeGroupList));
		hqlDimensionValuesMap.put(ENTITY, this.convertToObjIdList((Collection<Persistable>) (Collection) entityAtomicList));
		hqlDimensionValuesMap.put(DEPARTMENTCODEGROUP, this.convertToObjIdList((Collection<Persistable>) (Collection) departmentCodeGroupList));
		hqlDimensionValuesMap.put(DEPARTMENT, this.convertToObjIdList((Collection<Persistable>) (Collection) departmentAtomicList));
		hqlDimensionValuesMap.put(JOBCODECODEGROUP, this.convertToObjIdList((Collection<Persistable>) (Collection) jobCodeCodeGroupList));
		hqlDimensionValuesMap.put(JOBCODE, this.convertToObjIdList((Collection<Persistable>) (Collection) jobCodeAtomicList));
		hqlDimensionValuesMap.put(PAYTYPECODEGROUP, this.convertToObjIdList((Collection<Persistable>) (Collection) payTypeCodeGroupList));
		hqlDimensionValuesMap.put(PAYTYPE, this.convertToObjIdList((Collection<Persistable>) (Collection) payTypeAtomicList));
		hqlDimensionValuesMap.put(DATATYPE, this.convertToObjIdList((Collection<Persistable>) (List) dimMap.get(DimensionsEnum.DATA_TYPE)));
		hqlDimensionValuesMap.put(EMPLOYEE, this.convertToObjIdList((Collection<Persistable>) (Collection) employeeAtomicList));
		hqlDimensionValuesMap.put(EMPLOYEECODEGROUP, this.convertToObjIdList((Collection<Persistable>) (Collection) employeeCodeGroupList));
		
		// These flags decide which clauses appendQueryString writes. A dimension with neither
		// groups nor items adds no filter, so it matches every value.
		boolean hasEntityCodeGroup = !entityCodeGroupList.isEmpty();
		boolean hasEntityAtomicValues = !entityAtomicList.isEmpty();
		boolean hasDepartmentCodeGroup = !departmentCodeGroupList.isEmpty();
		boolean hasDepartmentAtomicValues = !departmentAtomicList.isEmpty();
		boolean hasJobCodeCodeGroup = !jobCodeCodeGroupList.isEmpty();
		boolean hasJobCodeAtomicValues = !jobCodeAtomicList.isEmpty();
		boolean hasPayTypeCodeGroup = !payTypeCodeGroupList.isEmpty();
		boolean hasPayTypeAtomicValues = !payTypeAtomicList.isEmpty();
		boolean hasEmployeeCodeGroup = !employeeCodeGroupList.isEmpty();
		boolean hasEmployeeAtomicValues = !employeeAtomicList.isEmpty();
		
		Map<String, Boolean> hqlHasAtomicOrGroupValuesMap = new HashMap<String, Boolean>();
		hqlHasAtomicOrGroupValuesMap.put(ENTITYCODEGROUP, hasEntityCodeGroup);
		hqlHasAtomicOrGroupValuesMap.put(ENTITY, hasEntityAtomicValues);
		hqlHasAtomicOrGroupValuesMap.put(DEPARTMENTCODEGROUP, hasDepartmentCodeGroup);
		hqlHasAtomicOrGroupValuesMap.put(DEPARTMENT, hasDepartmentAtomicValues);
		hqlHasAtomicOrGroupValuesMap.put(JOBCODECODEGROUP, hasJobCodeCodeGroup);
		hqlHasAtomicOrGroupValuesMap.put(JOBCODE, hasJobCodeAtomicValues);
		hqlHasAtomicOrGroupValuesMap.put(PAYTYPECODEGROUP, hasPayTypeCodeGroup);
		hqlHasAtomicOrGroupValuesMap.put(PAYTYPE, hasPayTypeAtomicValues);
		hqlHasAtomicOrGroupValuesMap.put(EMPLOYEECODEGROUP, hasEmployeeCodeGroup);
		hqlHasAtomicOrGroupValuesMap.put(EMPLOYEE, hasEmployeeAtomicValues);
		
      	// processing the departments, employees and jobcodes
    	processTemp(employeeAtomicList, DimensionsEnum.EMPLOYEE);
    	// Along with the employee call just above, puts the item ids for these three dimensions
    	// into holder tables instead of query parameters. The HQL reads them back through
    	// subselects, so this must finish before query.list().
    	processTemp(departmentAtomicList, DimensionsEnum.DEPARTMENT);
    	processTemp(jobCodeAtomicList, DimensionsEnum.JOB_CODE);
    	
    	// Filled by HibernateQueryUtil.splitBigInStatement while the clauses are built, mapping
    	// parameter names to id lists. Each entry is bound below as a parameter list.
    	Map<String, List> resultParamMap = new HashMap();
		sb.append(getCoreEmployeeFactQuery(hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
		
		Query query = session.createQuery(sb.toString()); 

		if (resultParamMap != null && !resultParamMap.isEmpty()) {
			for (String param: resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		
		// Bound separately because the core query writes ":timeincrement" itself rather than
		// through resultParamMap.
		query.setParameterList("timeincrement", timeIncrement);

        // The message string, including getSQLQueryString, is built even when debug logging is
        // off, since Java evaluates the argument before log.debug is called.
        log.debug("Query executed is: " + getSQLQueryString(query));
		@SuppressWarnings("unchecked")
		List<EmployeeFact> data = query.list();
		
		return data;
    	
    }
	
	/**
	 * Starts with the time filter so that every later clause can begin with "and". The data-type
	 * clause is appended with no emptiness check, so data type always takes part in the filter.
	 */
	@SuppressWarnings("unchecked")
	private String getCoreEmployeeFactQuery(Map<String, Boolean> hqlHasAtomicOrGroupValuesMap, Map<String, List<Long>> hqlDimensionValuesMap, Map<String, List> resultParamMap) {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(" from EmployeeFact e ");
		
		sb.append(" where ");
		sb.append(" e.timeIncrement in (:timeincrement) ");

		sb.append(appendQueryString(ENTITY, ENTITYCODEGROUP, hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
		sb.append(appendQueryString(DEPARTMENT, DEPARTMENTCODEGROUP, hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
		sb.append(appendQueryString(JOBCODE, JOBCODECODEGROUP, hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
		sb.append(appendQueryString(PAYTYPE, PAYTYPECODEGROUP, hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
		sb.append(appendQueryString(EMPLOYEE, EMPLOYEECODEGROUP, hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
		sb.append(appendQueryString(DATATYPE, hqlDimensionValuesMap, resultParamMap));
		
		return sb.toString();
		
	}
	
	
	/**
	 * Writes one dimension's filter in one of four shapes. With both groups and items it writes
	 * "and ( groups-in OR items )", so a fact matches through either one. With only groups it
	 * writes "and groups-in", and with only items it writes "and items". With neither it returns
	 * an empty buffer. For department, job code and employee, the item side is a subselect on the
	 * holder table filled by processTemp. For the others it is a named parameter list.
	 */
	private StringBuffer appendQueryString(String atomic, String codegroup, Map<String, Boolean> hqlHasAtomicOrGroupValuesMap, 
		Map<String, List<Long>> hqlDimensionValuesMap, Map<String, List> resultParamMap) {
		
		StringBuffer sb = new StringBuffer();
		
		String inStatement = null;
		if(hqlHasAtomicOrGroupValuesMap.get(atomic) && hqlHasAtomicOrGroupValuesMap.get(codegroup)) {
			
			sb.append(" and ( ");
			inStatement = " e." + codegroup + " in (:" + codegroup + ")";
			sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(codegroup), inStatement, resultParamMap));
			sb.append(" OR ");
			// The holder subselects close the parenthesis opened by " and ( ", and so does the
			// trailing " ) " in the else branch.
			if (atomic == DEPARTMENT || atomic == JOBCODE || atomic == EMPLOYEE) {

				if (atomic == DEPARTMENT) {
					sb.append(" e.department in (select objectId from DepartmentHolder ) )");
				}
				if (atomic == JOBCODE) {
					sb.append(" e.jobCode in (select objectId from JobCodeHolder ) )");
				}
				if (atomic == EMPLOYEE) {
					sb.append(" e.employee in (select objectId from EmployeeHolder ) ) ");
				}
		 	} else {
		 		inStatement = " e." + atomic + " in (:" + atomic + ") ";
		 		sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(atomic), inStatement, resultParamMap));
			 	sb.append(" ) ");
		 	}
			
		} else {
			
			// The group clause and the item clause are independent here, because at most one of
			// them has values in this branch.
			if(hqlHasAtomicOrGroupValuesMap.get(codegroup)) {
				sb.append(" and  ");
				inStatement = " e." + codegroup + " in (:" + codegroup + ") ";
				sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(codegroup), inStatement, resultParamMap));
			}
			
			if(hqlHasAtomicOrGroupValuesMap.get(atomic)) {
				 if (atomic == DEPARTMENT || atomic == JOBCODE || atomic == EMPLOYEE) {

						if (atomic == DEPARTMENT) {
							sb.append(" and e.department in (select objectId from DepartmentHolder ) ");
						}
						if (atomic == JOBCODE) {
							sb.append(" and e.jobCode in (select objectId from JobCodeHolder ) ");
						}
						if (atomic == EMPLOYEE) {
							sb.append(" and e.employee in (select objectId from EmployeeHolder ) ");
						}
				 } else {
					 sb.append(" and  ");
					 inStatement = " e." + atomic + " in (:" + atomic + ") ";
					 sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(atomic), inStatement, resultParamMap));
				 }
			}
			
		}
		
		return sb;
	}
	
	/**
	 * Unlike the five-argument form, this one checks no flag. It always adds an "in" clause for
	 * the property, whatever the size of its list.
	 */
	private StringBuffer appendQueryString(String property, Map<String, List<Long>> hqlDimensionValuesMap, Map<String, List> resultParamMap) {
	
		StringBuffer sb = new StringBuffer(" ");
		String inStatement = null;
		sb.append(" and ");
		inStatement = " e." + property + " in (:" + property + ")";
		sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(property), inStatement, resultParamMap));
		
		return sb;
	}	
	
	/**
	 * Keeps the non-group entries in input order. A null list throws NullPointerException.
	 */
	public List<DimensionInterface> getAtomicItems(List<DimensionInterface> itemsAndGroups) {
		List<DimensionInterface> atomicItems = new ArrayList<DimensionInterface>();
		
		for(DimensionInterface di : itemsAndGroups) {
			if(!di.isGroup()) {
				atomicItems.add(di);
			}
		}
		
		return atomicItems;
	}
	
	/**
	 * Keeps the group entries in input order, and returns a new list that callers can extend.
	 */
	public  List<DimensionInterface> getCodeGroups(List<DimensionInterface> itemsAndGroups) {
		List<DimensionInterface> codeGroups = new ArrayList<DimensionInterface>();
		for (DimensionInterface di : itemsAndGroups) {
			if (di.isGroup()) {
				codeGroups.add(di);
			}
		}
		return codeGroups;
	}
	
	/**
	 * Joins each group's getLastDescendents into a set, so a leaf reached through several groups
	 * appears once. Leaves already in the caller's item list can still be added again there.
	 */
	public Set<DimensionInterface> getDescendantItems(List<DimensionInterface> groups) {
		Set<DimensionInterface> allDescendantItems = new HashSet<DimensionInterface>();
		
		for(DimensionInterface di : groups) {
			allDescendantItems.addAll(di.getLastDescendents());
		}
		
		return allDescendantItems;
		
	}
	
	/**
	 * Keeps only the group members of each getAllDescendents result, leaving out leaves, and
	 * removes duplicates across the input groups.
	 */
	public Set<DimensionInterface> getDescendantGroups(List<DimensionInterface> groups) {
		Set<DimensionInterface> allDescendantGroups = new HashSet<DimensionInterface>();
		
		for(DimensionInterface di : groups) {
			for(DimensionInterface descendant : di.getAllDescendents()) {
				if(descendant.isGroup()) {
					allDescendantGroups.add(descendant);
				}
			}
		}
		
		return allDescendantGroups;
		
	}
	
	/**
	 * Adds one calendar year to startDate using the default time zone, so 29 February moves to 28
	 * February.
	 */
	private Date getEndDate(Date startDate) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		cal.add(Calendar.YEAR, 1);
		
		return cal.getTime();
	}
	
	/*
	 * For Logging utility 
	 */
	public static String getSQLQueryString(Query query) {
        
		// Starts with the HQL text. For an AbstractQueryImpl it substitutes positional values,
		// quoting strings. Any exception is printed to standard output, and the text built so far
		// is returned.
		String result = "";
       
        try {
        	result = query.getQueryString();
			
			if(query instanceof AbstractQueryImpl) {

				Object[] values = ((AbstractQueryImpl) query).valueArray();

				for(Object value : values) {

					// Each value replaces the leftmost remaining "?", so values are placed in
					// array order.
					result = result.replaceFirst("\\?", value instanceof String ? "'" +value +"'" : value+"");

				}

			}
        } catch (Exception e) {
        	
			System.out.println("Couldn't get query string: " + e.getMessage());
			
		}     
        
		return result;      
    }
	
    /*
     * populate the list of object Ids in respect with associated dimension
     */
    private void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum) {
    	  	
    	CallableStatement callableStatement = null;
    	// Item ids are written through the JDBC connection of the current Hibernate session.
    	Session session = getSession();
    	
    	try {

    	    Connection conn = session.connection();

    	    HibernateQueryUtil.populateObjectIdHolder(this.<DimensionInterface>extractObjectIds(dimInterfaces), conn, dimEnum);

    	}catch (SQLException e) {

    		log.error("processDeleteDataProcedure failed : processTemp", e);	

    		// An SQLException is logged, then rethrown as the unchecked DataSetProcessException
    		// without its cause, which ends the fetch before the query is built.
    		throw new DataSetProcessException("processDeleteDataProcedure failed: processTemp");

    	}finally {

    		try {

    			callableStatement.close();

    		}catch (Exception e) { }

    	}
    }
    
	/**
	 * helper method to extract the object ids from the object
	 * @param baseObjects
	 * @return object ids
	 */
	private <T> List<Long> extractObjectIds(List<T> baseObjects){
				
		// Each element is cast to Persistable, so a non-Persistable element throws
		// ClassCastException. The ids are returned in input order.
		List<Long> objectIds = new ArrayList<Long>();

		for(Persistable baseObj: (List<? extends Persistable>) baseObjects){

			objectIds.add(baseObj.getObjectId());

		}

		return objectIds;
	}

}
