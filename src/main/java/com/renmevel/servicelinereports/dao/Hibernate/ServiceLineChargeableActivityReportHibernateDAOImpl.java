/*
 * Builds the data for a service line chargeable activity report. It turns the report's dimension
 * selections into an HQL query over ServiceLineChargeableActivityFact rows, turns each row into
 * one ServiceLineChargeableActivityObject per cost component of the current service line process,
 * and keys each object by the list of dimension objects it belongs to. getFactData is the entry
 * point and calls getChargeableActivityFactResults, which splits selections into code groups and
 * atomic items and widens row dimensions to their descendants. It then fills holder tables for
 * department, service line and charge code ids and builds the where clause through
 * getCoreSvcLnChgActFactQuery and the two appendQueryString overloads.
 */
package com.renmevel.servicelinereports.dao.Hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.dao.CostComponentV4DAO;
import com.renmevel.common.domain.AssignedCostDestinationFull;
import com.renmevel.common.domain.CostComponentV4;
import com.renmevel.common.domain.CostComponentV4Group;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.costing.dao.ChargeableActivityDAO;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.servicelinereports.dao.ServiceLineChargeableActivityReportDAO;
import com.renmevel.servicelinereports.domain.ServiceLineChargeableActivityFact;
import com.renmevel.servicelinereports.domain.ServiceLineChargeableActivityObject;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ServiceLineChargeableActivityReportHibernateDAOImpl extends AbstractHibernateDao implements ServiceLineChargeableActivityReportDAO {

    private ServiceLineChargeableActivityObject serviceLineChargeableActivityObject;
    /**
     * Value of a fact row's timeIncrement that marks monthly data; in getFactData only rows with
     * this value get a month time selection in their key.
     */
    private final static int TIME_INCREMENT_MONTHS = 2;
    private final static int TIME_INCREMENT_FISCAL_YEAR = 9;
    private final static int CALENDAR_MONTH = 3;

    /**
     * Used both to resolve the cost component or group ids placed in the fact map keys and to list
     * the process's cost components in getCostComponents.
     */
    private CostComponentV4DAO costComponentV4DAO;
    /**
     * Resolves each result row's chargeable activity id into the object placed in its key.
     */
    private ChargeableActivityDAO chargeableActivityDAO;
    /**
     * Each of these strings serves three roles at once: a key of the value and flag maps, a
     * ServiceLineChargeableActivityFact property name after "s.", and a named query parameter.
     * Each must therefore match the mapped property name exactly.
     */
    private static final String ENTITY = "entityId";
    private static final String ENTITYCODEGROUP = "entityCodeGroupId";
    private static final String SERVICELINE = "serviceLineId";
    private static final String SERVICELINECODEGROUP = "serviceLineCodeGroupId";
    private static final String PRACTITIONERCODEGROUP = "practitionerCodeGroupId";
    private static final String INSURANCEPLANCODEGROUP = "insurancePlanCodeGroupId";
    private static final String DATATYPE = "dataTypeId";
    private static final String TIMEINCREMENT = "timeIncrement";
    private static final String DEPARTMENT = "departmentId";
    private static final String DEPARTMENTCODEGROUP = "departmentCodeGroupId";
    private static final String COSTCOMPONENT = "costComponent";
    private static final String COSTCOMPONENTGROUP = "costComponentGroup";
    private static final String CHARGEABLEACTIVITY = "chargeableActivityId";
    /**
     * Keys into the map returned by getCostValue; FIXED selects the fixed cost and VARIABLE the
     * variable cost of one cost component slot.
     */
    private static final int VARIABLE = 1;
    private static final int FIXED = 2;
    private static Logger log = Logger.getLogger(ServiceLineChargeableActivityReportHibernateDAOImpl.class.getName());

    /**
     * Returns report cells keyed by dimension list, in this order: entity or entity group, service
     * line or its group, department or its group, the cost component slot, chargeable activity,
     * practitioner group, insurance plan group, data type, then the month selection or null.
     * Because keys are lists compared by equals, two rows with equal keys leave only the later one
     * in the map.
     */
    @Override
    public Map<List<DimensionInterface>, ServiceLineChargeableActivityObject> getFactData(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Integer> timeIncrement, final List<Date> periodValue, final Map<DimensionsEnum, Boolean> isRowDimMap) {

        // The session handed to the callback runs the fact query, and the session.load calls below
        // use that same session.
        return (Map<List<DimensionInterface>, ServiceLineChargeableActivityObject>) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                List<ServiceLineChargeableActivityObject> results;

                // Exclude rows with no Charge Code selection
                if ((dimMap.get(DimensionsEnum.CHARGE_CODE) == null) || (dimMap.get(DimensionsEnum.CHARGE_CODE).isEmpty())) {
                    // With no charge code selected the query is not run at all, and an empty map
                    // is returned.
                    results = Collections.emptyList();
                } else {
                    results = getChargeableActivityFactResults(dimMap, timeIncrement, isRowDimMap, session);
                }
                Map<List<DimensionInterface>, ServiceLineChargeableActivityObject> serviceLineChargeableActivityFactMap = new HashMap<List<DimensionInterface>, ServiceLineChargeableActivityObject>();

                Entity entity;
                ServiceLineCodeGroup servicelinecodegroup;
                DepartmentCodeGroup departmentcodegroup;
                DepartmentCode department;
                ChargeableActivity chargeableActivity;
                PractitionerCodeGroup practitionercodegroup;
                InsurancePlanCodeGroup insuranceplancodegroup;
                DataType datatype;
                for (ServiceLineChargeableActivityObject s : results) {
                    // Rows whose period fails the encounter report's isSelectedPeriod check
                    // against periodValue are dropped here rather than in the query, which filters
                    // only by time increment and dimensions.
                    if (!ServiceLineEncounterReportHibernateDAOImpl.isSelectedPeriod(periodValue, s.getPeriodValue())) {
                        continue;
                    }
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // Entity, service line and department each fill one slot: the group object
                    // when the row is aggregated at group level, otherwise the atomic item. For
                    // entity the atomic id must then be non-null, because it is unboxed with
                    // longValue().
                    if (s.getEntityCodeGroup() != null) {
                        EntityCodeGroup entitycodegroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, s.getEntityCodeGroup());
                        dimensionInterfaces.add(entitycodegroup);
                    } else {
                        entity = (Entity) session.load(Entity.class, s.getEntity().longValue());
                        dimensionInterfaces.add(entity);
                    }
                    if (s.getServiceLineCodeGroup() != null) {
                        servicelinecodegroup = GlobalDimensionManager.loadById(s.getServiceLineCodeGroup(), ServiceLineCodeGroup.class);
                        dimensionInterfaces.add(servicelinecodegroup);
                    } else {
                        ServiceLine svcline = GlobalDimensionManager.loadById(s.getServiceLine(), ServiceLine.class);
                        dimensionInterfaces.add(svcline);
                    }
                    if (s.getDepartmentCodeGroup() != null) {
                        departmentcodegroup = GlobalDimensionManager.loadById(s.getDepartmentCodeGroup(), DepartmentCodeGroup.class);
                        dimensionInterfaces.add(departmentcodegroup);
                    } else {
                        department = GlobalDimensionManager.loadById(s.getDepartment(), DepartmentCode.class);
                        dimensionInterfaces.add(department);
                    }

                    //Test to see if the Cost Component v4 component is selected
                    if ((dimMap.get(DimensionsEnum.COST_COMPONENT_V4) != null) && (!dimMap.get(DimensionsEnum.COST_COMPONENT_V4).isEmpty())) {
                        if (s.getCostComponentGroup() != null) {
                            CostComponentV4Group costcomponentv4group = (CostComponentV4Group) costComponentV4DAO.loadById(s.getCostComponentGroup(), true);
                            dimensionInterfaces.add(costcomponentv4group);
                        }
                        if (s.getCostComponent() != null) {
                            CostComponentV4 costcomponent = costComponentV4DAO.loadById(s.getCostComponent(), false);
                            dimensionInterfaces.add(costcomponent);
                        }
                    } else {
                        // No cost component selected: add a null dimension interface in its place.
                        dimensionInterfaces.add(null);
                    }

                    chargeableActivity = (ChargeableActivity) chargeableActivityDAO.loadById(s.getChargeableActivity());
                    dimensionInterfaces.add(chargeableActivity);
                    // Practitioner and insurance plan are only ever keyed at code group level,
                    // matching the query, which filters them only by group id.
                    practitionercodegroup = GlobalDimensionManager.loadById(s.getPractitionerCodeGroup(), PractitionerCodeGroup.class);
                    insuranceplancodegroup = GlobalDimensionManager.loadById(s.getInsurancePlanCodeGroup(), InsurancePlanCodeGroup.class);
                    datatype = (DataType) session.load(DataType.class, s.getDataType());
                    dimensionInterfaces.add(practitionercodegroup);
                    dimensionInterfaces.add(insuranceplancodegroup);
                    dimensionInterfaces.add(datatype);

                    // Monthly rows get a one-month AbsoluteTimeSelection that starts and ends at
                    // the row's period. Other increments put null here, so for those rows the
                    // period does not take part in the key.
                    if (s.getTimeIncrement() == TIME_INCREMENT_MONTHS) {
                        dimensionInterfaces.add(new AbsoluteTimeSelection(MeasureUnit.MONTH, s.getPeriodValue(), s.getPeriodValue()));
                    } else {
                        dimensionInterfaces.add(null);
                    }

                    // put replaces any earlier entry whose key list is equal.
                    serviceLineChargeableActivityFactMap.put(dimensionInterfaces, s);
                }
                return serviceLineChargeableActivityFactMap;
            }
        });

    }

    /**
     * Runs the fact query and expands every fact row into one object per cost component. The
     * ENTITY, SERVICE_LINE, INSURANCE_PLAN_V4, PRACTITIONER_V4, DEPARTMENT and CHARGE_CODE entries
     * of dimMap must be non-null lists, because they are iterated without checks. isRowDimMap must
     * hold a value for every dimension tested below, because the Boolean is unboxed.
     * COST_COMPONENT_V4 is the only optional selection.
     */
    protected List<ServiceLineChargeableActivityObject> getChargeableActivityFactResults(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Integer> timeIncrement,
            Map<DimensionsEnum, Boolean> isRowDimMap,
            final Session session) {

        List<ServiceLineChargeableActivityFact> serviceLineChargeableActivityFacts;
        StringBuffer sb = new StringBuffer();
        List<DimensionInterface> entityGroupList = getCodeGroups(dimMap.get(DimensionsEnum.ENTITY));
        List<DimensionInterface> entityAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.ENTITY));
        List<DimensionInterface> serviceLineGroupList = getCodeGroups(dimMap.get(DimensionsEnum.SERVICE_LINE));
        List<DimensionInterface> serviceLineAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.SERVICE_LINE));
        List<DimensionInterface> insurancePlanGroupList = getCodeGroups(dimMap.get(DimensionsEnum.INSURANCE_PLAN_V4));
        List<DimensionInterface> practitionerGroupList = getCodeGroups(dimMap.get(DimensionsEnum.PRACTITIONER_V4));
        List<DimensionInterface> departmentAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.DEPARTMENT));
        List<DimensionInterface> departmentGroupList = getCodeGroups(dimMap.get(DimensionsEnum.DEPARTMENT));
        List<DimensionInterface> chargeableActivityAtomicList = getAtomicItems(dimMap.get(DimensionsEnum.CHARGE_CODE));
        // Cost component selection is optional, so these start empty and stay empty when dimMap
        // has no COST_COMPONENT_V4 entry.
        List<DimensionInterface> costComponentList = new ArrayList<DimensionInterface>();
        List<DimensionInterface> costComponentGroupList = new ArrayList<DimensionInterface>();
        if (dimMap.get(DimensionsEnum.COST_COMPONENT_V4) != null) {
            costComponentList = getAtomicItems(dimMap.get(DimensionsEnum.COST_COMPONENT_V4));
            costComponentGroupList = getCodeGroups(dimMap.get(DimensionsEnum.COST_COMPONENT_V4));
        }

        // When a dimension is shown as rows, results are needed at every level below the chosen
        // groups. Descendant groups are added first, and leaf items are then taken from the
        // widened group list. Example: selecting group G with child group H adds H to the groups
        // and G's last descendants to the atomic items. The added entries may repeat items that
        // were already selected.
        if (isRowDimMap.get(DimensionsEnum.ENTITY)) {
            entityGroupList.addAll(getDescendantGroups(entityGroupList));
            entityAtomicList.addAll(getDescendantItems(entityGroupList));
        }

        if (isRowDimMap.get(DimensionsEnum.SERVICE_LINE)) {
            serviceLineGroupList.addAll(getDescendantGroups(serviceLineGroupList));
            serviceLineAtomicList.addAll(getDescendantItems(serviceLineGroupList));
        }

        // Insurance plan and practitioner are filtered by group id only, so only their descendant
        // groups are added.
        if (isRowDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4)) {
            insurancePlanGroupList.addAll(getDescendantGroups(insurancePlanGroupList));
        }

        if (isRowDimMap.get(DimensionsEnum.PRACTITIONER_V4)) {
            practitionerGroupList.addAll(getDescendantGroups(practitionerGroupList));
        }

        if (isRowDimMap.get(DimensionsEnum.DEPARTMENT)) {
            departmentGroupList.addAll(getDescendantGroups(departmentGroupList));
            departmentAtomicList.addAll(getDescendantItems(departmentGroupList));
        }
        // The null test comes first, so the Boolean for COST_COMPONENT_V4 is unboxed only when
        // that dimension was selected.
        if ((dimMap.get(DimensionsEnum.COST_COMPONENT_V4) != null)
                && (isRowDimMap.get(DimensionsEnum.COST_COMPONENT_V4))) {
            costComponentGroupList.addAll(getDescendantGroups(costComponentGroupList));
            costComponentList.addAll(getDescendantItems(costComponentGroupList));
        }

        // Retrieve the dimensions passed from the report and prepare for query.
        Map<String, List<Long>> hqlDimensionValuesMap = new HashMap<String, List<Long>>();
        // Each list is reduced to object ids under the same key the query builder looks up.
        // DATA_TYPE is taken straight from dimMap because it is not split into groups and items.
        // The double casts only change the generic type.
        hqlDimensionValuesMap.put(ENTITYCODEGROUP, convertToObjIdList((Collection<Persistable>) (Collection) entityGroupList));
        hqlDimensionValuesMap.put(ENTITY, convertToObjIdList((Collection<Persistable>) (Collection) entityAtomicList));
        hqlDimensionValuesMap.put(SERVICELINECODEGROUP, convertToObjIdList((Collection<Persistable>) (Collection) serviceLineGroupList));
        hqlDimensionValuesMap.put(SERVICELINE, convertToObjIdList((Collection<Persistable>) (Collection) serviceLineAtomicList));
        hqlDimensionValuesMap.put(INSURANCEPLANCODEGROUP, convertToObjIdList((Collection<Persistable>) (Collection) insurancePlanGroupList));
        hqlDimensionValuesMap.put(PRACTITIONERCODEGROUP, convertToObjIdList((Collection<Persistable>) (Collection) practitionerGroupList));
        hqlDimensionValuesMap.put(DATATYPE, convertToObjIdList((Collection<Persistable>) (List) dimMap.get(DimensionsEnum.DATA_TYPE)));
        hqlDimensionValuesMap.put(DEPARTMENTCODEGROUP, convertToObjIdList((Collection<Persistable>) (Collection) departmentGroupList));
        hqlDimensionValuesMap.put(DEPARTMENT, convertToObjIdList((Collection<Persistable>) (Collection) departmentAtomicList));
        hqlDimensionValuesMap.put(CHARGEABLEACTIVITY, convertToObjIdList((Collection<Persistable>) (Collection) chargeableActivityAtomicList));
        hqlDimensionValuesMap.put(COSTCOMPONENT, convertToObjIdList((Collection<Persistable>) (Collection) costComponentList));
        hqlDimensionValuesMap.put(COSTCOMPONENTGROUP, convertToObjIdList((Collection<Persistable>) (Collection) costComponentGroupList));


        // Flags telling, for each dimension, whether atomic or group level values are present.
        boolean hasEntityGroup = !entityGroupList.isEmpty();
        // In appendQueryString these flags decide whether a dimension adds a group clause, an
        // atomic clause, both joined by OR, or no condition at all.
        boolean hasEntityAtomicValues = !entityAtomicList.isEmpty();
        boolean hasSvcLineGroup = !serviceLineGroupList.isEmpty();
        boolean hasSvcLineAtomicValues = !serviceLineAtomicList.isEmpty();
        boolean hasDepartmentGroup = !departmentGroupList.isEmpty();
        boolean hasDepartmentAtomicValues = !departmentAtomicList.isEmpty();
        boolean hasCostComponentGroup = ((costComponentGroupList != null) && (!costComponentGroupList.isEmpty()));
        boolean hasCostComponentValues = ((costComponentList != null) && (!costComponentList.isEmpty()));

        Map<String, Boolean> hqlHasAtomicOrGroupValuesMap = new HashMap<String, Boolean>();
        hqlHasAtomicOrGroupValuesMap.put(ENTITYCODEGROUP, hasEntityGroup);
        hqlHasAtomicOrGroupValuesMap.put(ENTITY, hasEntityAtomicValues);
        hqlHasAtomicOrGroupValuesMap.put(SERVICELINECODEGROUP, hasSvcLineGroup);
        hqlHasAtomicOrGroupValuesMap.put(SERVICELINE, hasSvcLineAtomicValues);
        hqlHasAtomicOrGroupValuesMap.put(DEPARTMENTCODEGROUP, hasDepartmentGroup);
        hqlHasAtomicOrGroupValuesMap.put(DEPARTMENT, hasDepartmentAtomicValues);
        hqlHasAtomicOrGroupValuesMap.put(COSTCOMPONENTGROUP, hasCostComponentGroup);
        hqlHasAtomicOrGroupValuesMap.put(COSTCOMPONENT, hasCostComponentValues);

        // Populate the object id holder tables used by the query's subselects.
        processTemp(departmentAtomicList, DimensionsEnum.DEPARTMENT);
        // The query reads department, charge code and service line ids through subselects on
        // DepartmentHolder, ChargeHolder and ServiceHolder instead of bound lists. All three
        // holders must therefore be written before query.list() runs, which this order ensures.
        // The department and service line subselects appear only when their atomic flags are set.
        processTemp(chargeableActivityAtomicList, DimensionsEnum.CHARGE_CODE);
        processTemp(serviceLineAtomicList, DimensionsEnum.SERVICE_LINE);

        // Build the hql canned query.
        // The hql canned query is built out of a core static string.
        // But the core static string also depends on which group and the atomic values are
        // passed from the report to allocate lists to it.
        Map<String, List> resultParamMap = new HashMap<String, List>();
        // resultParamMap starts empty and is filled only while the where clause is built, so it
        // must exist before this call and be bound after it.
        sb.append(getCoreSvcLnChgActFactQuery(hqlHasAtomicOrGroupValuesMap, hqlDimensionValuesMap, resultParamMap));
        /*
         Bind all the query parameters.
         */
        Query query = session.createQuery(sb.toString());
        // Binds every parameter name recorded while the in clauses were appended to its id list.
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }

        // The time increment list is bound separately because getCoreSvcLnChgActFactQuery writes
        // :timeincrement directly instead of recording it in resultParamMap.
        query.setParameterList("timeincrement", timeIncrement);
        serviceLineChargeableActivityFacts = (List<ServiceLineChargeableActivityFact>) query.list();

        List<ServiceLineChargeableActivityObject> serviceLineChargeableActivityObjects = new ArrayList<ServiceLineChargeableActivityObject>();
        Map<Integer, Double> valueMap = new HashMap<Integer, Double>();

        // The current service line process decides both which cost components exist and whether
        // they are single components or groups.
        ServiceLineProcess process = DimensionInterfaceUtil.getCurrentServiceLineProcess();
        Map<Integer, DimensionInterface> ccMap = getCostComponents(process);

        // Each fact row becomes ccMap.size() objects, one per cost component position. Example:
        // with components at positions 0, 1 and 2, a row yields three objects. Their fixed and
        // variable values come from the row's totals, its Cost01 columns and its Cost02 columns in
        // that order. Revenue and volume are copied unchanged onto each of them.
        for (ServiceLineChargeableActivityFact serviceLineChargeableActivityFact : serviceLineChargeableActivityFacts) {

            for (Iterator iterator = ccMap.keySet().iterator(); iterator.hasNext();) {
                Object key = iterator.next();
                // The key is an Integer, so the toString and valueOf round trip gives back the
                // same position. A position above 15 matches no case in getCostValue and yields
                // null fixed and variable values.
                valueMap = getCostValue(
                        Integer.valueOf(key.toString()),
                        serviceLineChargeableActivityFact);
                // Exactly one of the cost component id and the cost component group id is
                // non-null, chosen by the process mode.
                ServiceLineChargeableActivityObject newObject = new ServiceLineChargeableActivityObject(
                        serviceLineChargeableActivityFact.getEntityId(),
                        serviceLineChargeableActivityFact.getEntityCodeGroupId(),
                        serviceLineChargeableActivityFact.getDepartmentId(),
                        serviceLineChargeableActivityFact.getDepartmentCodeGroupId(),
                        serviceLineChargeableActivityFact.getServiceLineId(),
                        serviceLineChargeableActivityFact.getServiceLineCodeGroupId(),
                        serviceLineChargeableActivityFact.getChargeableActivityId(),
                        serviceLineChargeableActivityFact.getInsurancePlanCodeGroupId(),
                        serviceLineChargeableActivityFact.getPractitionerCodeGroupId(),
                        serviceLineChargeableActivityFact.getDataTypeId(),
                        serviceLineChargeableActivityFact.getTimeIncrement(),
                        serviceLineChargeableActivityFact.getPeriodValue(),
                        getCostComponentId(process,
                        ccMap.get(key)),
                        getCostComponentGroupId(process,
                        ccMap.get(key)),
                        serviceLineChargeableActivityFact.getChargeableActivityRevenue(),
                        serviceLineChargeableActivityFact.getChargeableActivityVolume(),
                        null,
                        valueMap.get(FIXED),
                        valueMap.get(VARIABLE));

                serviceLineChargeableActivityObjects.add(newObject);

            }

        }

        return serviceLineChargeableActivityObjects;

    }


    /*
     Core canned query to retrieve the data from the DataWareHouse for this report.
     */
    private String getCoreSvcLnChgActFactQuery(final Map<String, Boolean> hqlHasAtomicOrGroupValuesMap,
            final Map<String, List<Long>> hqlDimensionValuesMap,
            Map<String, List> resultParamMap) {

        // The query opens with the time increment condition, so every later fragment can start
        // with "and". Fragments are appended in a fixed order: entity, service line, department,
        // data type, insurance plan group, practitioner group, charge code. The query has no cost
        // component condition; cost components come from the process in the loop that follows the
        // query.
        StringBuffer sb = new StringBuffer();
        sb.append(" from ServiceLineChargeableActivityFact s ");
        sb.append(" where ");

        // Time Increment supplied as a list.
        sb.append(" s.timeIncrement in (:timeincrement) ");

        // Entity and Entity Code Group dynamic multi dimension in clause.
        sb.append(this.appendQueryString(ENTITY, ENTITYCODEGROUP, hqlHasAtomicOrGroupValuesMap,
                hqlDimensionValuesMap, resultParamMap));

        // Service Line and Service Line Code Group multi dimension in clause.
        sb.append(this.appendQueryString(SERVICELINE, SERVICELINECODEGROUP, hqlHasAtomicOrGroupValuesMap,
                hqlDimensionValuesMap, resultParamMap));

        // Department and Department Code Group multi dimension in clause.
        sb.append(this.appendQueryString(DEPARTMENT, DEPARTMENTCODEGROUP, hqlHasAtomicOrGroupValuesMap,
                hqlDimensionValuesMap, resultParamMap));

        // Data Type in clause.
        sb.append(this.appendQueryString(DATATYPE, hqlDimensionValuesMap, resultParamMap));

        // Insurance Plan in Clause.
        sb.append(this.appendQueryString(INSURANCEPLANCODEGROUP, hqlDimensionValuesMap, resultParamMap));

        // Practitioner Code Group in clause.
        sb.append(this.appendQueryString(PRACTITIONERCODEGROUP, hqlDimensionValuesMap, resultParamMap));

        // Charge Code in clause.
        sb.append(this.appendQueryString(CHARGEABLEACTIVITY, hqlDimensionValuesMap, resultParamMap));

        return (sb.toString());
    }

    /*
     Dynamic multi dimension method used to add the dimensions to the canned hql query.
     */
    private StringBuffer appendQueryString(String atomic, String codegroup,
            Map<String, Boolean> hqlHasAtomicOrGroupValuesMap,
            Map<String, List<Long>> hqlDimensionValuesMap,
            Map<String, List> resultParamMap) {

        // Example: entity groups {5} and entities {7, 8} produce " and ( s.entityCodeGroupId in
        // (:entityCodeGroupId) OR s.entityId in (:entityId)  ) ", where each in clause shown is
        // the text handed to splitBigInStatement, so a row passes if it matches either level. Both
        // flags must be present in the map because they are unboxed. If neither flag is set, the
        // empty buffer leaves the dimension unfiltered.
        StringBuffer sb = new StringBuffer();
        String inStatement = null;

        if ((hqlHasAtomicOrGroupValuesMap.get(atomic)) && (hqlHasAtomicOrGroupValuesMap.get(codegroup))) {

            sb.append(" and ( ");
            inStatement = " s." + codegroup + " in (:" + codegroup + ")";
            sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(codegroup), inStatement, resultParamMap));
            sb.append(" OR ");
            // Department and service line atomic ids are not bound here; they are read from the
            // holder tables filled by processTemp. The == test compares references. It matches
            // because the caller passes the DEPARTMENT and SERVICELINE constants, whose interned
            // literals are the same objects as these.
            if (atomic == "departmentId") {
                sb.append(" s.departmentId in (select objectId from DepartmentHolder ) )");
            } else if (atomic == "serviceLineId") {
                sb.append(" s.serviceLineId in (select objectId from ServiceHolder ) )");
            } else {
                inStatement = " s." + atomic + " in (:" + atomic + ") ";
                sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(atomic), inStatement, resultParamMap));
                sb.append(" ) ");
            }

        } else {
            // When only one level is selected, only that level's and-clause is written; the group
            // clause comes before the atomic clause.
            if (hqlHasAtomicOrGroupValuesMap.get(codegroup)) {
                sb.append(" and  ");
                inStatement = " s." + codegroup + " in (:" + codegroup + ") ";
                sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(codegroup), inStatement, resultParamMap));
            }
            if (hqlHasAtomicOrGroupValuesMap.get(atomic)) {
                if (atomic == "departmentId") {
                    sb.append(" and s.departmentId in (select objectId from DepartmentHolder ) ");
                } else if (atomic == "serviceLineId") {
                    sb.append(" and s.serviceLineId in (select objectId from ServiceHolder ) ");
                } else {
                    sb.append(" and  ");
                    inStatement = " s." + atomic + " in (:" + atomic + ") ";
                    sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(atomic), inStatement, resultParamMap));

                }
            }
        }
        return sb;
    }

    /*
     Dynamic multi dimension method used to add the dimensions to the canned hql query.
     */
    private StringBuffer appendQueryString(String property,
            Map<String, List<Long>> hqlDimensionValuesMap,
            Map<String, List> resultParamMap) {

        // Unlike the two-level form, every call adds a condition. Charge code uses the
        // ChargeHolder subselect; any other property gets an in clause over its id list, which is
        // handed to splitBigInStatement whatever its size.
        StringBuffer sb = new StringBuffer(" ");
        String inStatement = null;

        // Matches by reference because the caller passes the CHARGEABLEACTIVITY constant.
        if (property == "chargeableActivityId") {
            sb.append(" and s.chargeableActivityId in (select objectId from ChargeHolder ) ");
        } else {
            sb.append(" and ");
            inStatement = " s." + property + " in (:" + property + ")";
            sb.append(HibernateQueryUtil.splitBigInStatement(hqlDimensionValuesMap.get(property), inStatement, resultParamMap));
        }
        return sb;
    }

    /**
     * Keeps the non-group entries in input order. A null list throws, which is why callers guard
     * the optional cost component entry before calling.
     */
    public List<DimensionInterface> getAtomicItems(List<DimensionInterface> itemsAndGroups) {
        List<DimensionInterface> atomicItems = new ArrayList<DimensionInterface>();
        for (DimensionInterface di : itemsAndGroups) {
            if (!di.isGroup()) {
                atomicItems.add(di);
            }
        }
        return atomicItems;
    }

    /**
     * Counterpart of getAtomicItems that keeps only groups, so together the two split a selection
     * into two disjoint lists.
     */
    public List<DimensionInterface> getCodeGroups(List<DimensionInterface> itemsAndGroups) {
        List<DimensionInterface> codeGroups = new ArrayList<DimensionInterface>();
        for (DimensionInterface di : itemsAndGroups) {
            if (di.isGroup()) {
                codeGroups.add(di);
            }
        }
        return codeGroups;
    }

    /**
     * Union of each group's last descendants; the set drops items reached through more than one
     * group.
     */
    public Set<DimensionInterface> getDescendantItems(List<DimensionInterface> groups) {
        Set<DimensionInterface> allDescendantItems = new HashSet<DimensionInterface>();
        for (DimensionInterface di : groups) {
            allDescendantItems.addAll(di.getLastDescendents());
        }
        return allDescendantItems;
    }

    /**
     * Keeps only the group nodes among all descendants of each given group, with duplicates
     * removed by the set.
     */
    public Set<DimensionInterface> getDescendantGroups(List<DimensionInterface> groups) {
        Set<DimensionInterface> allDescendantGroups = new HashSet<DimensionInterface>();
        for (DimensionInterface di : groups) {
            for (DimensionInterface descendant : di.getAllDescendents()) {
                if (descendant.isGroup()) {
                    allDescendantGroups.add(descendant);
                }
            }
        }
        return allDescendantGroups;
    }

    /**
     * Reports ServiceLineChargeableActivityObject as the domain class, although the query itself
     * reads ServiceLineChargeableActivityFact.
     */
    @Override
    public Class getDomainClass() {
        return ServiceLineChargeableActivityObject.class;
    }

    public CostComponentV4DAO getCostComponentV4DAO() {
        return costComponentV4DAO;
    }

    public ChargeableActivityDAO getChargeableActivityDAO() {
        return chargeableActivityDAO;
    }

    /**
     * Must be set before getFactData. Every query uses it to list the process's cost components,
     * and when cost components are selected every row also uses it.
     */
    public void setCostComponentV4DAO(CostComponentV4DAO costComponentV4DAO) {
        this.costComponentV4DAO = costComponentV4DAO;
    }

    /**
     * Must be set before getFactData, which loads the chargeable activity of each result row
     * through it.
     */
    public void setChargeableActivityDAO(ChargeableActivityDAO chargeableActivityDAO) {
        this.chargeableActivityDAO = chargeableActivityDAO;
    }

    /**
     * Returns the date one calendar year after startDate in the default time zone. For example, 15
     * March becomes 15 March of the next year, while 29 February becomes 28 February.
     */
    private Date getEndDate(Date startDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.add(Calendar.YEAR, 1);

        return cal.getTime();
    }

    /**
     * Maps a cost component position to the fact row's fixed and variable columns. Position 0
     * reads the totals and positions 1 to 15 read the matching numbered columns, so position 3
     * returns the Cost03 pair. Any other position returns an empty map, which callers read as
     * nulls.
     */
    private Map<Integer, Double> getCostValue(int orderIndex,
            ServiceLineChargeableActivityFact serviceLineChargeableActivityFact) {

        Map<Integer, Double> mapValue = new HashMap<Integer, Double>();
        switch (orderIndex) {
            case 0:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedTotal());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableTotal());
                break;
            case 1:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost01());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost01());
                break;
            case 2:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost02());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost02());
                break;
            case 3:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost03());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost03());
                break;
            case 4:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost04());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost04());
                break;
            case 5:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost05());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost05());
                break;
            case 6:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost06());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost06());
                break;
            case 7:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost07());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost07());
                break;
            case 8:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost08());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost08());
                break;
            case 9:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost09());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost09());
                break;
            case 10:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost10());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost10());
                break;
            case 11:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost11());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost11());
                break;
            case 12:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost12());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost12());
                break;
            case 13:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost13());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost13());
                break;
            case 14:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost14());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost14());
                break;
            case 15:
                mapValue.put(FIXED, serviceLineChargeableActivityFact.getFixedCost15());
                mapValue.put(VARIABLE, serviceLineChargeableActivityFact.getVariableCost15());
                break;
        }
        return mapValue;
    }

    /**
     * Lists either the cost components or the cost component groups of the process's assigned cost
     * destination. It numbers them from 0 in the DAO's list order, which is the position
     * getCostValue uses to pick columns. The mode is tested twice, but exactly one branch applies.
     */
    private Map<Integer, DimensionInterface> getCostComponents(ServiceLineProcess process) {
        Map<Integer, DimensionInterface> ccMap = new HashMap<Integer, DimensionInterface>();
        List<DimensionInterface> costComponents = new ArrayList<DimensionInterface>();
        int x = 0;
        if (!isCostComponentGroup(process)) {
            costComponents = getCostComponentV4DAO().getCostComponentsByAssignedCostDestination(process.getAssignedCostDestination().getObjectId());
        }
        if (isCostComponentGroup(process)) {
            costComponents = getCostComponentV4DAO().getCostComponentsGroupsByAssignedCostDestination(process.getAssignedCostDestination().getObjectId());
        }
        for (DimensionInterface di : costComponents) {
            ccMap.put(x, di);
            x++;
        }
        return ccMap;
    }

    /**
     * Returns the component id only in component mode; in group mode the entry is a group and null
     * is returned. The cast needs ccMap to have been built under the same mode.
     */
    private Long getCostComponentId(ServiceLineProcess process, DimensionInterface costComponent) {
        if (!isCostComponentGroup(process)) {
            return ((CostComponentV4) costComponent).getObjectId();
        } else {
            return null;
        }
    }

    /**
     * Mirror of getCostComponentId: returns an id only in group mode, so each object carries
     * exactly one of the two ids.
     */
    private Long getCostComponentGroupId(ServiceLineProcess process, DimensionInterface costComponent) {
        if (isCostComponentGroup(process)) {
            return ((CostComponentV4Group) costComponent).getObjectId();

        } else {
            return null;
        }
    }

    /**
     * Group mode is on whenever the assigned cost destination has any non-null cost component
     * group master code.
     */
    private boolean isCostComponentGroup(ServiceLineProcess process) {
        AssignedCostDestinationFull assignedCostDest = process.getAssignedCostDestination();

        if (assignedCostDest.getCostCompGroupMasterCode() != null) {
            return true;
        }

        return false;
    }

    /**
     * Writes the ids of the given items to the holder for dimEnum over the connection of
     * getSession(). A SQLException is logged and rethrown as DataSetProcessException, so
     * getChargeableActivityFactResults stops before its query runs.
     */
    private void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum) {
        CallableStatement callableStatement = null;
        Session session = getSession();

        try {
            Connection conn = session.connection();
            HibernateQueryUtil.populateObjectIdHolder(extractObjectIds(dimInterfaces), conn, dimEnum);
        } catch (SQLException e) {
            log.error("processDeleteDataProcedure failed : processTemp", e);
            throw new DataSetProcessException("processDeleteDataProcedure failed: processTemp");
        } finally {
            try {
                callableStatement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Collects getObjectId of each element in order. Every element must be a Persistable, or the
     * loop throws ClassCastException.
     */
    private <T> List<Long> extractObjectIds(List<T> baseObjects) {
        List<Long> objectIds = new ArrayList<Long>();
        for (Persistable baseObj : (List<? extends Persistable>) baseObjects) {
            objectIds.add(baseObj.getObjectId());
        }
        return objectIds;
    }
}
