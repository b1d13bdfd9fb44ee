/*
 * Reads service-line encounter facts through Hibernate and returns them keyed by the dimension
 * members each fact belongs to. getFactData runs inside a Hibernate callback:
 * getEncounterFactResults splits each selected dimension into groups and atomic items, widens row
 * dimensions with their descendants, and turns the ids into HQL "in" filters.
 * getCoreSvcLnEncFactQuery and the two appendQueryString overloads build that HQL and record split
 * parameter lists in a shared map, which is bound to the query afterwards. Each returned fact is
 * then mapped back to loaded dimension objects, and facts outside the selected periods are
 * dropped.
 */
package com.renmevel.servicelinereports.dao.Hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.servicelinereports.dao.ServiceLineEncounterReportDAO;
import com.renmevel.servicelinereports.domain.ServiceLineEncounterFact;
import com.renmevel.util.GlobalDimensionManager;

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

/**
 * Extends the shared Hibernate DAO base class, which supplies the HibernateTemplate that
 * getFactData uses; getDomainClass names the fact type for it.
 */
public class ServiceLineEncounterReportHibernateDAOImpl extends AbstractHibernateDao implements
		ServiceLineEncounterReportDAO {
	
	private ServiceLineEncounterFact serviceLineEncounterFact;
	
	//Time increment value of monthly facts.
	private static final int TIME_INCREMENT_MONTHS = 2;
	private static final int TIME_INCREMENT_FISCAL_YEAR = 9;
	private static final int CALENDAR_MONTH = 3;
	//entity dimensions
	private static final String ENTITY = "entity";
	/**
	 * Each of these strings is used three ways at once: as the fact's HQL property name, as the
	 * named query parameter, and as the key in the id and has-values maps, so they must match the
	 * mapped property names exactly.
	 */
	private static final String ENTITYCODEGROUP = "entityCodeGroup";
	//service line dimensions
	private static final String SERVICELINE = "serviceLine";
	private static final String SERVICELINECODEGROUP = "serviceLineCodeGroup";
	//practitioner dimension
	private static final String PRACTITIONERCODEGROUP = "practitionerCodeGroup";
	//insurance plan  dimension
	private static final String INSURANCEPLANCODEGROUP = "insurancePlanCodeGroup";
	//data type dimension
	private static final String DATATYPE = "dataType";
	//time  dimension
	private static final String TIMEINCREMENT = "timeIncrement";
	private static Logger log = Logger.getLogger(ServiceLineEncounterReportHibernateDAOImpl.class.getName());
	
	/**
	 * The result key is a six-element list in a fixed order: entity or entity group, service line
	 * or service-line group, practitioner group, insurance plan group, data type, then a monthly
	 * time selection or null; callers must look facts up with lists built in that same order.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<List<DimensionInterface>, ServiceLineEncounterFact> getFactData(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Integer> timeIncrement, final List<Date> periodValue, final Map<DimensionsEnum, Boolean> isRowDimMap) {

		// The query, the parameter binding and the session.load calls all run in one session
		// supplied by the template.
		return (Map) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				// Gets every fact matching the dimension and time-increment filters; period
				// filtering happens afterwards in memory, not in the HQL.
				List<ServiceLineEncounterFact> results = getEncounterFactResults(dimMap, timeIncrement,isRowDimMap, session);
				
				Map<List<DimensionInterface>, ServiceLineEncounterFact> serviceLineEncounterFactMap = new HashMap<List<DimensionInterface>, ServiceLineEncounterFact>();
				
				for (ServiceLineEncounterFact s : results) {
					// For example, with periodValue holding one month start, only facts whose
					// period has exactly that millisecond value are kept; with an empty or null
					// list every fact passes.
					if (!isSelectedPeriod(periodValue, s.getPeriodValue())) {
						continue;
					}
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					// A fact carries either a group id or an atomic id for this dimension; when
					// the group id is null the code assumes the entity id is set, since it calls
					// longValue on it.
					if (s.getEntityCodeGroup() != null) {
						EntityCodeGroup entitycodegroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,
								s.getEntityCodeGroup());
						dimensionInterfaces.add(entitycodegroup);
					} else {
						Entity entity = (Entity) session.load(Entity.class, s.getEntity().longValue());
						dimensionInterfaces.add(entity);
					}
					
					// Service lines follow the same group-or-atomic rule but are resolved through
					// GlobalDimensionManager rather than the session.
					if (s.getServiceLineCodeGroup() != null) {
						ServiceLineCodeGroup servicelinecodegroup = GlobalDimensionManager
								.loadById(s.getServiceLineCodeGroup(), ServiceLineCodeGroup.class);
						dimensionInterfaces.add(servicelinecodegroup);
					} else {
						ServiceLine svcline = GlobalDimensionManager
								.loadById(s.getServiceLine(), ServiceLine.class);
						dimensionInterfaces.add(svcline);
					}
					
					// Practitioner and insurance plan only ever appear as code groups, so no
					// atomic fallback exists for them.
					PractitionerCodeGroup practitionercodegroup = GlobalDimensionManager
							.loadById(s.getPractitionerCodeGroup(), PractitionerCodeGroup.class);
					
					InsurancePlanCodeGroup insuranceplancodegroup = GlobalDimensionManager
							.loadById(s.getInsurancePlanCodeGroup(), InsurancePlanCodeGroup.class);
					
					DataType datatype =  (DataType) session.load(DataType.class, s.getDataType());
					
					dimensionInterfaces.add(practitionercodegroup);
					dimensionInterfaces.add(insuranceplancodegroup);
					dimensionInterfaces.add(datatype);
					
					// Only monthly facts get a time element, built as a one-month range from the
					// fact's period to itself; every other increment puts null in that slot so the
					// key keeps six entries.
					if(s.getTimeIncrement()==TIME_INCREMENT_MONTHS){
						dimensionInterfaces.add(new AbsoluteTimeSelection(MeasureUnit.MONTH, s.getPeriodValue(), s.getPeriodValue()));
					}else{
						dimensionInterfaces.add(null);
					}
	
					// Two facts producing equal key lists overwrite each other, and the later one
					// in query order wins.
					serviceLineEncounterFactMap.put(dimensionInterfaces, s);
				}
				return serviceLineEncounterFactMap;
			}
		});
	}
	/**
	 * Fetches the result from the fact query
	 * @param dimMap
	 * @param timeIncrement
	 * @param isRowDimMap
	 * @param session
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<ServiceLineEncounterFact> getEncounterFactResults(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
																	final List<Integer> timeIncrement, final Map<DimensionsEnum, Boolean> isRowDimMap, Session session){
		
		StringBuffer sb = new StringBuffer();
		
		// Groups and atomic items are separated because they filter different fact properties, for
		// example entityCodeGroup versus entity.
		List<DimensionInterface> entityGroupList = getCodeGroups(dimMap.get(DimensionsEnum.ENTITY));
		List<DimensionInterface> entityAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.ENTITY));
		
		List<DimensionInterface> serviceLineGroupList = getCodeGroups(dimMap.get(DimensionsEnum.SERVICE_LINE));
		List<DimensionInterface> serviceLineAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.SERVICE_LINE));
		
		List<DimensionInterface> insurancePlanGroupList =  getCodeGroups(dimMap.get(DimensionsEnum.INSURANCE_PLAN_V4));
		List<DimensionInterface> practitionerGroupList =  getCodeGroups(dimMap.get(DimensionsEnum.PRACTITIONER_V4));
		
		//Apply drill downs on row dimensions.
		//Entity
		if(isRowDimMap.get(DimensionsEnum.ENTITY)){
			// The group list is extended before the leaf items are collected, so the descendant
			// items come from both the selected groups and their descendant groups; the Boolean
			// from isRowDimMap is unboxed, so each of these four dimensions must have an entry.
			entityGroupList.addAll(getDescendantGroups(entityGroupList));
			entityAtomicList.addAll(getDescendantItems(entityGroupList));
		}
		//Service line
		if(isRowDimMap.get(DimensionsEnum.SERVICE_LINE)){
			serviceLineGroupList.addAll(getDescendantGroups(serviceLineGroupList));
			serviceLineAtomicList.addAll(getDescendantItems(serviceLineGroupList));
		}
		//Insurance plan
		if(isRowDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4)){
			insurancePlanGroupList.addAll(getDescendantGroups(insurancePlanGroupList));
		}
		//Practitioner
		if(isRowDimMap.get(DimensionsEnum.PRACTITIONER_V4)){
			practitionerGroupList.addAll(getDescendantGroups(practitionerGroupList));
		}
		
		
		// Converts every selected or drilled-down dimension member to its object id, keyed by the
		// HQL property it will filter.
		Map<String, List<Long>> hqlDimensionValuesMap = new HashMap<String, List<Long>>();
		
		// The double cast only changes the generic type so the lists can be passed to
		// convertToObjIdList as persistables.
		hqlDimensionValuesMap.put(ENTITYCODEGROUP, convertToObjIdList((Collection<Persistable>) (Collection) entityGroupList));
		hqlDimensionValuesMap.put(ENTITY, convertToObjIdList((Collection<Persistable>) (Collection) entityAtomicList));
		hqlDimensionValuesMap.put(SERVICELINECODEGROUP, convertToObjIdList((Collection<Persistable>) (Collection) serviceLineGroupList));
		hqlDimensionValuesMap.put(SERVICELINE, convertToObjIdList((Collection<Persistable>) (Collection) serviceLineAtomicList));
		hqlDimensionValuesMap.put(INSURANCEPLANCODEGROUP, convertToObjIdList((Collection<Persistable>) (Collection) insurancePlanGroupList));
		hqlDimensionValuesMap.put(PRACTITIONERCODEGROUP, convertToObjIdList((Collection<Persistable>) (Collection) practitionerGroupList));
		// Data type values are not split into groups and items; the list from dimMap is used as
		// given.
		hqlDimensionValuesMap.put(DATATYPE, convertToObjIdList((Collection<Persistable>) (List) dimMap.get(DimensionsEnum.DATA_TYPE)));
		
		// These flags decide later whether an entity or service-line filter is emitted at all; an
		// empty list adds no condition for that dimension.
		boolean hasEntityGroup = !entityGroupList.isEmpty();
		boolean hasEntityAtomicValues =  !entityAtomicList.isEmpty();
		boolean hasSvcLineGroup = !serviceLineGroupList.isEmpty();
		boolean hasSvcLineAtomicValues = !serviceLineAtomicList.isEmpty();
		
		Map<String, Boolean> hqlHasAtomicOrGroupValuesMap = new HashMap<String, Boolean>();
		hqlHasAtomicOrGroupValuesMap.put(ENTITYCODEGROUP,hasEntityGroup );
		hqlHasAtomicOrGroupValuesMap.put(ENTITY,hasEntityAtomicValues);
		hqlHasAtomicOrGroupValuesMap.put(SERVICELINECODEGROUP,hasSvcLineGroup );
		hqlHasAtomicOrGroupValuesMap.put(SERVICELINE,hasSvcLineAtomicValues );
		
		//Collects the parameter lists produced when large in-statements are split
		Map<String,List> resultParamMap = new HashMap<String,List>();
		
		// Building the HQL also fills resultParamMap, so the parameters can only be bound after
		// this call returns.
		sb.append(getCoreSvcLnEncFactQuery(hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
		
		Query query = session.createQuery(sb.toString());
		
		//Populates parameters that will replace variables
		if(resultParamMap != null && !resultParamMap.isEmpty()){
			for(String param : resultParamMap.keySet()){
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		
		// Bound separately because the time increment clause is written directly into the query
		// rather than produced by the splitter.
		query.setParameterList("timeincrement", timeIncrement);
	
		// The logged text is built from the query string with positional values substituted, see
		// getSQLQueryString.
		log.debug("Query executed is: "+getSQLQueryString(query));
		return query.list();
	}
	
	/**
	 * Generates the main query
	 * @param hqlHasAtomicOrGroupValuesMap
	 * @param hqlDimensionValuesMap
	 * @param resultParamMap
	 * @return
	 */
	private String getCoreSvcLnEncFactQuery (Map<String, Boolean> hqlHasAtomicOrGroupValuesMap, Map<String, List<Long>> hqlDimensionValuesMap, 
			Map<String,List> resultParamMap) {
		
		StringBuffer sb = new StringBuffer();
		
		// Starts with the time increment clause so every dimension clause after it can begin with
		// "and".
		sb.append(" from ServiceLineEncounterFact s ");
		sb.append(" where ");
		
		sb.append(" s." + TIMEINCREMENT + " in (:timeincrement) ");
		
		//Append that part of the query that filters by entities
		sb.append(appendQueryString(ENTITY, ENTITYCODEGROUP,hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
		//Append that part of the query that filters by service line
		sb.append(appendQueryString(SERVICELINE, SERVICELINECODEGROUP,hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
		//Append that part of the query that filters by data type
		sb.append(appendQueryString(DATATYPE, hqlDimensionValuesMap, resultParamMap));
		//Append that part of the query that filters by insurance plan
		sb.append(appendQueryString(INSURANCEPLANCODEGROUP, hqlDimensionValuesMap, resultParamMap));
		//Append that part of the query that filters by practitioner
		sb.append(appendQueryString(PRACTITIONERCODEGROUP, hqlDimensionValuesMap, resultParamMap));
		
		return sb.toString();
		
	}
	
	/**
	 * generates the query part that filters entities and services lines
	 * @param atomic
	 * @param codegroup
	 * @param hqlHasAtomicOrGroupValuesMap
	 * @param hqlDimensionValuesMap
	 * @param resultParamMap
	 * @return
	 */
	private StringBuffer appendQueryString(String atomic, String codegroup, Map<String, Boolean> hqlHasAtomicOrGroupValuesMap, Map<String, List<Long>> hqlDimensionValuesMap, Map<String,List> resultParamMap){
		
		// Produces nothing when neither the group list nor the atomic list has values, leaving
		// that dimension unfiltered.
		StringBuffer sb = new StringBuffer();
		String inStatement = null;
		
		// With both present, a fact matches if its group is selected or its atomic item is, giving
		// for entities " and ( s.entityCodeGroup in (...) OR s.entity in (...) ) ".
		if (hqlHasAtomicOrGroupValuesMap.get(atomic) && hqlHasAtomicOrGroupValuesMap.get(codegroup)) {
			sb.append(" and ( ");
			
			// The template names the property and the parameter the same;
			// HibernateQueryUtil.splitBigInStatement receives the ids, this template and the
			// shared parameter map, and its returned text is what is appended.
			inStatement = " s." + codegroup + " in (:" + codegroup + ")";
			sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(codegroup), inStatement, resultParamMap));
			
			sb.append(" OR ");
			
			inStatement = " s." + atomic + " in (:" + atomic + ") ";
			sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(atomic), inStatement, resultParamMap));
			
			sb.append(" ) ");
		} else {
			// With only one of the two lists present, a single "and" clause is added for that side
			// alone.
			if (hqlHasAtomicOrGroupValuesMap.get(codegroup)) {
				sb.append(" and  ");
				
				inStatement = " s." + codegroup + " in (:" + codegroup + ") ";
				sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(codegroup), inStatement, resultParamMap));
			}
			
			if (hqlHasAtomicOrGroupValuesMap.get(atomic)) {
				sb.append(" and  ");
				
				inStatement = " s." + atomic + " in (:" + atomic + ") ";
				sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(atomic), inStatement, resultParamMap));
			}
		}
		
		return sb;
	}
	
	/**
	 * Appends the query part that filters a single dimension property
	 * @param property
	 * @param hqlDimensionValuesMap
	 * @param resultParamMap
	 * @return
	 */
	private StringBuffer appendQueryString(String property, Map<String, List<Long>> hqlDimensionValuesMap, Map<String,List> resultParamMap){
		// Unlike the two-property version, this always adds an "and" clause for the property,
		// whatever the size of its id list.
		StringBuffer sb = new StringBuffer(" ");
		String inStatement = null;
		sb.append(" and ");
		
		inStatement = " s." + property + " in (:" + property + ")";
		sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(property), inStatement, resultParamMap));
		
		return sb;
	}
	/**
	 * Gives you the actual items to query on for each hierarchy
	 * @param itemsAndGroups
	 * @return List<DimensionInterface> 
	 */
	public List<DimensionInterface> getAtomicItems(List<DimensionInterface> itemsAndGroups){
		 // Keeps only members whose isGroup is false, preserving input order; the input list must
		 // be non-null.
		 List<DimensionInterface> atomicItems = new ArrayList<DimensionInterface>();
		 for (DimensionInterface di: itemsAndGroups) {
			 if (!di.isGroup()) {
				 atomicItems.add(di);
			 }
		 }	   	
	   	return atomicItems;
	}
	/**
	 * Gives you hierarchies
	 * @param itemsAndGroups
	 * @return List<DimensionInterface> 
	 */
	public List<DimensionInterface> getCodeGroups(List<DimensionInterface> itemsAndGroups){
		// The complement of getAtomicItems: keeps only members whose isGroup is true.
		List<DimensionInterface> codeGroups = new ArrayList<DimensionInterface>();
		for (DimensionInterface di: itemsAndGroups) {
			if (di.isGroup()) {
				codeGroups.add(di);
			}
		}
		return codeGroups;
	}
	
	/**
	 * Gives you the entities that need to be displayed, given the codegroups that were selected   
	 * @param groups
	 * @return Set<DimensionInterface> 
	 */
	public Set<DimensionInterface> getDescendantItems(List<DimensionInterface> groups) {
		// Collects the getLastDescendents of each group into a set, so a leaf reachable from
		// several selected groups is added once.
		Set<DimensionInterface> allDescendantItems = new HashSet<DimensionInterface>();
		for (DimensionInterface di: groups) {
			allDescendantItems.addAll(di.getLastDescendents());
		}
		return allDescendantItems;
	}
	
	/**
	 * Gives you the hierarchies that need to be displayed, given the hierarchies that were selected just below it   
	 * @param groups
	 * @return Set<DimensionInterface> 
	 */
	public Set<DimensionInterface> getDescendantGroups(List<DimensionInterface> groups) {
		// Walks getAllDescendents of each group and keeps only the descendants that are themselves
		// groups, de-duplicated by the set.
		Set<DimensionInterface> allDescendantGroups = new HashSet<DimensionInterface>();
		for (DimensionInterface di: groups) {
			for (DimensionInterface descendant : di.getAllDescendents()) {
				if (descendant.isGroup()) {
					allDescendantGroups.add(descendant);
				}
			}
		}
		return allDescendantGroups;
	}
	
	@Override
	public Class getDomainClass() {
		// Tells the base DAO which mapped class this DAO works on.
		return ServiceLineEncounterFact.class;
	}
	
	/**
	 * Tells whether a fact period is one of the selected periods; no selection keeps every period.
	 */
	static boolean isSelectedPeriod(List<Date> periods, Date value) {
		// A null or empty selection means no period filter, so every fact is kept; a fact with no
		// period is dropped whenever a selection exists.
		if (periods == null || periods.isEmpty()) {
			return true;
		}
		if (value == null) {
			return false;
		}
		for (Date d : periods) {
			// Compares by millisecond value, so a selected date must match the fact's period
			// exactly, including its time of day; null entries in the list are skipped.
			if (d != null && d.getTime() == value.getTime()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the date exactly one calendar year after startDate, using the default time zone and
	 * locale.
	 */
	private Date getEndDate(Date startDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		cal.add(Calendar.YEAR, 1);
		return cal.getTime();
	}
	
	/**
	 * Returns the query text with bound positional values inlined, for logging only; any failure
	 * is caught and an empty or partial string is returned instead of throwing.
	 */
	public static String getSQLQueryString(Query query){
		String result = "";
		
		try{	
			result = query.getQueryString();
			
			//In Hibernate, in order to get the values passed for parameters in 
			//a parameterized query is to retrieve it from the AbstractQueryImpl class.
			if(query instanceof AbstractQueryImpl){
				// valueArray exposes the positional parameter values held by Hibernate's query
				// implementation.
				Object[] values = ((AbstractQueryImpl)query).valueArray();
					
				for(Object value: values){
					// Each value replaces the next "?" in order, with strings wrapped in single
					// quotes; for example a query "a = ? and b = ?" with values "x" and 5 becomes
					// "a = 'x' and b = 5".
					result = result.replaceFirst("\\?", value instanceof String?"'"+value+"'":value+"");
				}
			}
		}catch(Exception e){
			// The error goes to standard output rather than to the class logger.
			System.out.println("Couldn't get query string: " + e.getMessage());
		}
		
		return result;
	}
}
