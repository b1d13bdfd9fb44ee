/*
 * Holds the setup of a service line forecast: the budget written on save, a budget to copy from,
 * thirteen relative budgets used for comparison, the entities it covers and four hierarchy groups.
 * getProjectedIndex turns the start and end months into the position of the first projected period
 * and caches it per unit until either month is set again. getAllRelativeDataSets gathers the
 * relative budgets, and the unique and scenario variants narrow that list in turn. Each hierarchy
 * group is kept as an object plus its id, and the getters load by id when the object is absent.
 */
package com.renmevel.budget.process;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.domain.ApplicationProcess;
import com.renmevel.common.domain.AssignedCostDestinationFull;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ProcessUserPermission;
import com.renmevel.context.CalcConfigContext;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.ApplicationUserPermission;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Represents a Service Line Process Forecast and the collection of related budgets used for calculations.
 *
 */
public class ServiceLineProcess extends ApplicationProcess implements CalcConfigContext {

	/** The number of months in a year. */
	private static final int NUM_MONTHS_IN_YEAR = 12;
	
	/** Flag indicating if the process should forecast all months or only the remaining months in the year. */
	private boolean forecastingAllMonths;

	/** The ultimate destination of the forecast data on save. */
	private PersistentBudget writeableDataSet;
	
	/** Source of any data to be copied into the forecast. */
	private PersistentBudget copyFromDataSet;

	/** Actual numbers for the current year. */
	private PersistentBudget currentYearActual;

	/** Budget numbers currently set for the current year. */
	private PersistentBudget currentYearBudget;

	/** Projection for the end of the year. */
	private PersistentBudget yearEndProjection;

	/** Actual numbers from 1 year ago. */
	private PersistentBudget priorYear1Actual;
	
	/** Actual numbers from 2 years ago. */
	private PersistentBudget priorYear2Actual;

	/** Actual numbers from 3 years ago. */
	private PersistentBudget priorYear3Actual;

	/** Actual numbers for the month window 12 prior to the current forecast set. */
	private PersistentBudget priorMonth12Actual;
	
	/** Actual numbers for the month window 24 prior to the current forecast set. */
	private PersistentBudget priorMonth24Actual;

	/** Actual numbers for the month window 36 prior to the current forecast set. */
	private PersistentBudget priorMonth36Actual;
	
	/** Scenario 1 budget. */
	private PersistentBudget scenario1;
	
	/** Scenario 2 budget. */
	private PersistentBudget scenario2;

	/** Scenario 3 budget. */
	private PersistentBudget scenario3;

	/** Scenario 4 budget. */
	private PersistentBudget scenario4;
	
	/**
	 * Cache of getProjectedIndex results keyed by unit; setStartMonth and setEndMonth empty it so
	 * a changed range is recomputed.
	 */
	private Map<MeasureUnit, Integer> projectedIndexMap = new HashMap<MeasureUnit, Integer>();
	/**
	 * Join records linking this process to its entities; a LinkedHashSet, so iteration follows
	 * insertion order.
	 */
	private Set<ServiceLineProcessEntityJoin> serviceLineProcessEntityJoins = new LinkedHashSet<ServiceLineProcessEntityJoin>();

	/**
	 * Only markCalcDirty and clearCalcDirty write this flag.
	 */
	private boolean calcDirty;
	
	/**
	 * Computes the index once per unit and caches it. For MONTH it is 12 minus the whole months
	 * from start to end minus 1: January to December gives 11 months and index 0, April to
	 * December gives 8 and index 3. YEAR always gives 0.
	 */
	@Override
	public int getProjectedIndex(MeasureUnit granualarity) {
		Integer retVal = projectedIndexMap.get(granualarity);
		
		if (retVal == null) {
			// A null unit misses the cache and then makes the switch throw NullPointerException;
			// any unit other than MONTH or YEAR throws before anything is cached.
			switch (granualarity) {
			case MONTH:
				// If the end lies before the start the month count is negative and the index goes
				// past 11, e.g. a difference of -2 gives 13.
				retVal = NUM_MONTHS_IN_YEAR - monthDiff(getStartMonth(), getEndMonth()) - 1;
				break;

			case YEAR:
				retVal = 0;
				break;
				
			default:
				throw new UnsupportedOperationException();
			}
			
			projectedIndexMap.put(granualarity, retVal);
		}
		
		return retVal;
	}

	/**
	 * Returns the number of whole months between the start and end months.
	 */
	private int monthDiff(Date start, Date end) {
		
		DateTime startMonth  = new DateTime(start);
		DateTime endMonth = new DateTime(end);

		// Joda counts only complete months, so 15 January to 14 March gives 1, and an end before
		// the start gives a negative count.
		Period per = new Period(startMonth, endMonth, PeriodType.months());
		
		return per.getMonths();
	}

	
	/**
	 * Key, code and column label are all the description; the matching setters ignore their
	 * argument, so change the description to change them.
	 */
	@Override
	public String getKey() {
		return getDescription();
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.SERVICE_LINE_PROCESS;
	}

	@Override
	public String getCode() {
		return getDescription();
	}

	@Override
	public void setCode(String code) { }

	@Override
	public String getColumnLabel() {
		return getDescription();
	}

	@Override
	public void setColumnLabel(String columnLabel) { }

	@Override
	public CodeSet getCodeSet() {
		return null;
	}

	@Override
	public void setCodeSet(CodeSet cs) { }

	/**
	 * Builds a fresh list on each call from the children of the join records, so adding to or
	 * removing from the returned list leaves the joins as they are; use setEntities instead.
	 */
	@Override
	public List<Entity> getEntities() {
		List<Entity> entity = new ArrayList<Entity>();
		ParentChildJoinUtil.getChildrenSet(getServiceLineProcessEntityJoins(), entity);
		return entity;
	}

	/**
	 * Passes the list to ParentChildJoinUtil with the current join set, a blank join, this process
	 * as parent and the join class; the joins, not a stored list, hold the entities.
	 */
	@Override
	public void setEntities(List<Entity> entity) {
		ServiceLineProcessEntityJoin base = new ServiceLineProcessEntityJoin();
		ParentChildJoinUtil.setValuesForSimpleCase(entity, getServiceLineProcessEntityJoins(), base, this, ServiceLineProcessEntityJoin.class);
	}
	
	private Set<ServiceLineProcessEntityJoin> getServiceLineProcessEntityJoins() {
		return serviceLineProcessEntityJoins;
	}

	private void setServiceLineProcessEntityJoins(
			Set<ServiceLineProcessEntityJoin> serviceLineProcessEntityJoins) {
		this.serviceLineProcessEntityJoins = serviceLineProcessEntityJoins;
	}

	public boolean isForecastingAllMonths() {
		return forecastingAllMonths;
	}

	public void setForecastingAllMonths(boolean forecastingAllMonths) {
		this.forecastingAllMonths = forecastingAllMonths;
	}

	/**
	 * getWriteable hands out this same budget through the FinancialSet interface.
	 */
	@Override
	public Budget getWriteableDataSet() {
		return writeableDataSet;
	}
	
	/**
	 * Casts the argument, so a Budget that is not a PersistentBudget throws ClassCastException; a
	 * caller whose static type is PersistentBudget binds to the overload further down instead.
	 */
	public void setWriteableDataSet(Budget writeableDataSet) {
		this.writeableDataSet = (PersistentBudget)writeableDataSet;
	}
	
	
	@Override
	public FinancialSet getWriteable() {
		return getWriteableDataSet();
	}

	@Override
	public boolean isCalcDirty() {
		return calcDirty;
	}


	@Override
	public void markCalcDirty() {
		calcDirty = true;
	}

	@Override
	public void clearCalcDirty() {
		calcDirty = false;
	}

	
	public Budget getCopyFromDataSet() {
		return copyFromDataSet;
	}
	
	
	/**
	 * Same cast rule as setWriteableDataSet(Budget).
	 */
	public void setCopyFromDataSet(Budget copyFromDataSet) {
		this.copyFromDataSet = (PersistentBudget)copyFromDataSet;
	}

	
	public Budget getCurrentYearActual() {
		return currentYearActual;
	}

	
	/**
	 * Same cast rule as setWriteableDataSet(Budget).
	 */
	public void setCurrentYearActual(Budget     currentYearActual) {
		this.currentYearActual = (PersistentBudget)currentYearActual;
	}

	
	public Budget getCurrentYearBudget() {
		return currentYearBudget;
	}

	
	/**
	 * Same cast rule as setWriteableDataSet(Budget).
	 */
	public void setCurrentYearBudget(Budget     currentYearBudget) {
		this.currentYearBudget = (PersistentBudget)currentYearBudget;
	}

	
	public Budget getYearEndProjection() {
		return yearEndProjection;
	}

	
	/**
	 * Same cast rule as setWriteableDataSet(Budget).
	 */
	public void setYearEndProjection(Budget yearEndProjection) {
		this.yearEndProjection = (PersistentBudget)yearEndProjection;
	}

	/**
	 * Gathers and returns all the relative data sets for this process as a list.
	 * @return all the relative data sets.
	 */
	public List<Budget> getAllRelativeDataSets() {

		// Fixed order: current-year actual, year-end projection, current-year budget, the 12, 24
		// and 36 month windows, prior years 1 to 3, then scenarios 1 to 4. Unset slots are
		// skipped, so the list can be empty, and a budget held in two slots appears twice. The
		// writeable and copy-from budgets are not included.
		List<Budget> relDataSets = new ArrayList<Budget>();
		Budget currentYearActual = getCurrentYearActual();
		Budget yearEndProjection = getYearEndProjection();
		Budget currentYearBudget = getCurrentYearBudget();
		Budget priorMonth1 = getPriorMonth12Actual();
		Budget priorMonth2 = getPriorMonth24Actual();
		Budget priorMonth3 = getPriorMonth36Actual();
		Budget	priorYear1 = getPriorYear1Actual();
		Budget	priorYear2 = getPriorYear2Actual();
		Budget	priorYear3 = getPriorYear3Actual();
		Budget	scenarioMonth1 = getScenario1();
		Budget	scenarioMonth2 = getScenario2();
		Budget	scenarioMonth3 = getScenario3();
		Budget	scenarioMonth4 = getScenario4();
		
		if (currentYearActual != null) { relDataSets.add(currentYearActual); }
		if (yearEndProjection != null) { relDataSets.add(yearEndProjection); }
		if (currentYearBudget != null) { relDataSets.add(currentYearBudget); }
		if (priorMonth1       != null) { relDataSets.add(priorMonth1);       }
		if (priorMonth2       != null) { relDataSets.add(priorMonth2);       }
		if (priorMonth3       != null) { relDataSets.add(priorMonth3);       }
		if (priorYear1        != null) { relDataSets.add(priorYear1);        }
		if (priorYear2        != null) { relDataSets.add(priorYear2);        }
		if (priorYear3        != null) { relDataSets.add(priorYear3);        }
		if (scenarioMonth1    != null) {    relDataSets.add(scenarioMonth1);}
		if (scenarioMonth2    != null) {    relDataSets.add(scenarioMonth2);}
		if (scenarioMonth3    != null) {    relDataSets.add(scenarioMonth3);}
		if (scenarioMonth4    != null) {    relDataSets.add(scenarioMonth4);}
		
		
		return relDataSets;
	}
	
	/**
	 * Returns the unique relative data sets for this process as a list.
	 * @return the unique relative data sets for this process.
	 */
	public List<Budget> getAllUniqueRelativeDataSets() {
	
		// Duplicates drop out through a HashSet, which relies on Budget equals and hashCode and
		// loses the fixed order: the result comes back in hash order.
		List<Budget> relDataSets = getAllRelativeDataSets();
		Set<Budget> unqRelDS = new HashSet<Budget>();

		unqRelDS.addAll(relDataSets);
		// The freshly built list is reused as the result.
		relDataSets.clear();
		relDataSets.addAll(unqRelDS);
		
		return relDataSets;
	}
	
	
	
	/**
	 * Returns all the relative budget scenarios for this forecast process.  This restricts the results to
	 * all the unique relative data sets matching BudgetScenario type.
	 * @return all the relative budget scenarios for this forecast process.
	 */
	public List<Budget> getAllUniqueRelativeBudgetScenarios() {
		
		//Get all the unique relative data sets.
		List<Budget> relDataSets = getAllUniqueRelativeDataSets();
		// Keeps any unique relative budget whose type's data category is BudgetScenario, whichever
		// slot holds it, so a prior-year slot can pass and a scenario slot holding another
		// category does not.
		List<Budget> filteredList = new ArrayList<Budget>(relDataSets.size());
		
		//Iterate through the data sets pulling any matching BudgetScenario.
		for (Budget relDataSet : relDataSets) {
			// A budget with no type throws NullPointerException here.
			if (relDataSet.getType().getDataCategoryEnum() == DataCategoryEnum.BudgetScenario) {
				filteredList.add(relDataSet);
			}
		}
	
		return filteredList;
	}
	
	
	@Override
	protected ProcessUserPermission createNewUserEntry(ApplicationUser user,
			ApplicationUserPermission perm) {
		// Each new user entry points back at this process as its parent.
		return new ServiceLineProcessUserPermission(this, user, perm);
	}

	
	public void setEndMonth(Date endMonth) {
		this.endMonth = endMonth;
		
		// Forces getProjectedIndex to recompute with the new end month; assigning the month any
		// other way leaves cached indexes from the old range.
		projectedIndexMap.clear();
	}

	
	public void setStartMonth(Date startMonth) {
		this.startMonth = startMonth;
		
		// Same cache clearing for the start month.
		projectedIndexMap.clear();
	}
	

	

	/**
	 * When no group object is held, loads it by the stored id through GlobalDimensionManager; the
	 * loaded group is returned but not kept, so each such call loads again. The other three
	 * hierarchy getters follow the same pattern.
	 */
	public ServiceLineCodeGroup getServiceLineHierarchy() {
		if (serviceLineHierarchy == null) {
			return GlobalDimensionManager.loadById(getServiceLineHierarchyId(), ServiceLineCodeGroup.class);
		}
		
		return serviceLineHierarchy;
	}
	
	/**
	 * Stores the group and its object id together so the id fallback finds the same group; a null
	 * argument throws NullPointerException.
	 */
	public void setServiceLineHierarchy(ServiceLineCodeGroup serviceLineHierarchy) {
		this.serviceLineHierarchy = serviceLineHierarchy;
		this.serviceLineHierarchyId = serviceLineHierarchy.getObjectId()
;	}
	
	public PractitionerCodeGroup getPractitionerHierarchy() {
		if (practitionerHierarchy == null) {
			return GlobalDimensionManager.loadById(getPractitionerHierarchyId(), PractitionerCodeGroup.class);
		}
		
		return practitionerHierarchy;
	}
	
	/**
	 * Same pairing of object and id as setServiceLineHierarchy.
	 */
	public void setPractitionerHierarchy(PractitionerCodeGroup practitionerHierarchy) {
		this.practitionerHierarchy = practitionerHierarchy;
		this.practitionerHierarchyId = practitionerHierarchy.getObjectId()
;	}
	
	public InsurancePlanCodeGroup getInsurancePlanHierarchy() {
		if (insurancePlanHierarchy == null) {
			return GlobalDimensionManager.loadById(getInsurancePlanHierarchyId(), InsurancePlanCodeGroup.class);
		}
		
		return insurancePlanHierarchy;
	}
	
	/**
	 * Same pairing of object and id as setServiceLineHierarchy.
	 */
	public void setInsurancePlanHierarchy(InsurancePlanCodeGroup insurancePlanHierarchy) {
		this.insurancePlanHierarchy = insurancePlanHierarchy;
		this.insurancePlanHierarchyId = insurancePlanHierarchy.getObjectId()
;	}
	
	
	/**
	 * Read by the fallback in getDepartmentHierarchy.
	 */
	private Long getDepartmentHierarchyId() {
		return departmentHierarchyId;
	}

	private void setDepartmentHierarchyId(Long departmentHierarchyId) {
		this.departmentHierarchyId = departmentHierarchyId;
	}

	public DepartmentCodeGroup getDepartmentHierarchy() {
		if (departmentHierarchy == null) {
			return 	GlobalDimensionManager.loadById(getDepartmentHierarchyId(), DepartmentCodeGroup.class);
		}
		
		return departmentHierarchy;
	}
	
	/**
	 * Same pairing of object and id as setServiceLineHierarchy.
	 */
	public void setDepartmentHierarchy(DepartmentCodeGroup departmentHierarchy) {
		this.departmentHierarchy = departmentHierarchy;
		this.departmentHierarchyId = departmentHierarchy.getObjectId();
	}

	
	public PersistentBudget getPriorYear1Actual() {
		return priorYear1Actual;
	}

	
	public void setPriorYear1Actual(PersistentBudget priorYear1Actual) {
		this.priorYear1Actual = priorYear1Actual;
	}

	
	public PersistentBudget getPriorYear2Actual() {
		return priorYear2Actual;
	}

	
	public void setPriorYear2Actual(PersistentBudget priorYear2Actual) {
		this.priorYear2Actual = priorYear2Actual;
	}

	
	public PersistentBudget getPriorYear3Actual() {
		return priorYear3Actual;
	}

	
	public void setPriorYear3Actual(PersistentBudget priorYear3Actual) {
		this.priorYear3Actual = priorYear3Actual;
	}

	
	public PersistentBudget getPriorMonth12Actual() {
		return priorMonth12Actual;
	}

	
	public void setPriorMonth12Actual(PersistentBudget priorMonth12Actual) {
		this.priorMonth12Actual = priorMonth12Actual;
	}

	
	public PersistentBudget getPriorMonth24Actual() {
		return priorMonth24Actual;
	}

	
	public void setPriorMonth24Actual(PersistentBudget priorMonth24Actual) {
		this.priorMonth24Actual = priorMonth24Actual;
	}

	
	public PersistentBudget getPriorMonth36Actual() {
		return priorMonth36Actual;
	}

	
	public void setPriorMonth36Actual(PersistentBudget priorMonth36Actual) {
		this.priorMonth36Actual = priorMonth36Actual;
	}

	
	public PersistentBudget getScenario1() {
		return scenario1;
	}

	
	public void setScenario1(PersistentBudget scenario1) {
		this.scenario1 = scenario1;
	}

	
	public PersistentBudget getScenario2() {
		return scenario2;
	}

	
	public void setScenario2(PersistentBudget scenario2) {
		this.scenario2 = scenario2;
	}

	
	public PersistentBudget getScenario3() {
		return scenario3;
	}

	
	public void setScenario3(PersistentBudget scenario3) {
		this.scenario3 = scenario3;
	}

	
	public PersistentBudget getScenario4() {
		return scenario4;
	}

	
	public void setScenario4(PersistentBudget scenario4) {
		this.scenario4 = scenario4;
	}

	
	/**
	 * These PersistentBudget overloads store the budget without a cast and are chosen whenever the
	 * argument's static type is PersistentBudget.
	 */
	public void setWriteableDataSet(PersistentBudget writeableDataSet) {
		this.writeableDataSet = writeableDataSet;
	}

	
	public void setCopyFromDataSet(PersistentBudget copyFromDataSet) {
		this.copyFromDataSet = copyFromDataSet;
	}

	
	public void setCurrentYearActual(PersistentBudget currentYearActual) {
		this.currentYearActual = currentYearActual;
	}

	
	public void setCurrentYearBudget(PersistentBudget currentYearBudget) {
		this.currentYearBudget = currentYearBudget;
	}

	
	public void setYearEndProjection(PersistentBudget yearEndProjection) {
		this.yearEndProjection = yearEndProjection;
	}

	@Override
	protected Collection<ProcessUserPermission> getProcessUserPermissions() {
		return null;
	}
	
	/**
	 * Read by the lazy hierarchy getters above when no group object is held.
	 */
	private Long getServiceLineHierarchyId() {
		return serviceLineHierarchyId;
	}
	private void setServiceLineHierarchyId(Long serviceLineHierarchyId) {
		this.serviceLineHierarchyId = serviceLineHierarchyId;
	}
	private Long getPractitionerHierarchyId() {
		return practitionerHierarchyId;
	}
	private void setPractitionerHierarchyId(Long practitionerHierarchyId) {
		this.practitionerHierarchyId = practitionerHierarchyId;
	}
	private Long getInsurancePlanHierarchyId() {
		return insurancePlanHierarchyId;
	}
	private void setInsurancePlanHierarchyId(Long insurancePlanHierarchyId) {
		this.insurancePlanHierarchyId = insurancePlanHierarchyId;
	}
	

	public AssignedCostDestinationFull getAssignedCostDestination() {
		return assignedCostDestination;
	}
	public void setAssignedCostDestination(AssignedCostDestinationFull assignedCostDestination) {
		this.assignedCostDestination = assignedCostDestination;
	}

	/**
	 * Each hierarchy is kept as an object and its id; the public setters write both, while the
	 * private id setters change only the id.
	 */
	private DepartmentCodeGroup departmentHierarchy;
	private Long departmentHierarchyId;
	private Long serviceLineHierarchyId;
	private Long practitionerHierarchyId;
	private Long insurancePlanHierarchyId;
	private ServiceLineCodeGroup serviceLineHierarchy;
	private PractitionerCodeGroup practitionerHierarchy;
	private InsurancePlanCodeGroup insurancePlanHierarchy;
	private AssignedCostDestinationFull assignedCostDestination;



}
