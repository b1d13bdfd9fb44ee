/*
 * Resolves the source data item a forecasting method needs from its dimension coordinates,
 * choosing between direct DAO lookups and group-reference lookups by the coordinate's domain type.
 * Both lookupSource overloads follow the same path, and getDims wraps each dimension value in a
 * list. DAOs are fetched from the Spring bean locator by name on every call, while the
 * group-reference factory is fetched once and kept. When general ledger, statistic or hours data
 * can't be found, a ProxyDataItem carrying the requested coordinates is returned instead of null.
 */
package com.renmevel.budget.helper;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.dao.StatisticDataItemDAO;
import com.renmevel.budget.dao.StatisticDataItemMapperDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.ProxyDataItem;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Default implementation of the ForecastHelper interface.
 *
 */
public class ForecastHelperImpl implements ForecastHelper, BudgetDAOFacade {
	/**
	 * Defaults to monthly; setGranularity keeps the current value when passed null.
	 */
	private MeasureUnit granularity = MeasureUnit.MONTH;
	private GroupReferenceDAOFactory groupReferenceDAOFactory;
	
	private static Logger log = Logger.getLogger(ForecastHelperImpl.class.getName());
	
	@Override
	public DimensionMap lookupSource(final DimensionMap srcDims) {
		// With null currentDims the hours branches add nothing to a search list, and group DAOs
		// receive null.
		return lookupSource(srcDims, null);
	}
	
	@Override
	public DimensionMap lookupSource(final DimensionMap srcProxyDims, final List<DimensionInterface> currentDims) {
		DimensionMap retVal			= null;
		Map<DimensionsEnum, DimensionInterface> dimMap = srcProxyDims.getMap();
		// Each list holds at most one value because the map has one value per dimension; a missing
		// financial set or entity gives an empty list, so the later get(0) throws
		// IndexOutOfBoundsException.
		List<FinancialSet> finSets	= getDims(DimensionsEnum.FINANCIAL_SET, dimMap);
		List<Entity> entities		= getDims(DimensionsEnum.ENTITY, dimMap);
		List<DimensionInterface> depts			= getDims(DimensionsEnum.DEPARTMENT, dimMap);
		List<DimensionInterface> serviceLine  		= getDims(DimensionsEnum.SERVICE_LINE, dimMap);
		List<DimensionInterface> insurancePlan	= getDims(DimensionsEnum.INSURANCE_PLAN_V4, dimMap);
		List<DimensionInterface> practitioner  = getDims(DimensionsEnum.PRACTITIONER_V4, dimMap);
		List<DimensionInterface> refDims ;
		
		//Determine what the source is and get the data item in accordance
		switch(srcProxyDims.getType()){
		case GENERAL_LEDGER:
			List<DimensionInterface> accounts = getDims(DimensionsEnum.ACCOUNT, dimMap);
			List<GLDataItem> glVals = null;
			// A group department goes with all accounts to the GL group DAO. A leaf department is
			// looked up one account at a time, and a group account goes to the group DAO on its
			// own. Later iterations overwrite retVal and glVals.
			for (DimensionInterface dept : depts){
				if (dept.isGroup()) {
					retVal = this.getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.GENERAL_LEDGER).getGroupDataItem(finSets.get(0), entities.get(0), dept, accounts, currentDims);
					continue;
				}
				for (DimensionInterface acc: accounts){
					if (acc.isGroup()){
						refDims = new ArrayList<DimensionInterface>();
						refDims.add(acc);
						retVal = this.getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.GENERAL_LEDGER).getGroupDataItem(finSets.get(0), entities.get(0), dept, refDims, currentDims);
						continue;
					}
					List<DepartmentCode> deptCodes = new ArrayList<DepartmentCode>();
					deptCodes.add((DepartmentCode)dept);
					List<AccountCode> accCodes = new ArrayList<AccountCode>();
					accCodes.add((AccountCode)acc);
					glVals = this.getGlDataItemDAO().getData(finSets, entities, deptCodes, accCodes);
				}
			}
			// A direct GL result counts only if exactly one item matches, and then it replaces any
			// group result.
			if (glVals != null && glVals.size() == 1)
				retVal = glVals.get(0);
			if(retVal == null){
				ProxyDataItem proxyDataItem = new ProxyDataItem(DomainType.GENERAL_LEDGER,dimMap);
				log.warn("Missing Source Data for Another GL");
				return proxyDataItem;
			}
			break;
		case STATISTIC:
			List<DimensionInterface> stats = getDims(DimensionsEnum.STATISTIC, dimMap);
			// Any group department or group statistic sends the whole lookup to the statistic
			// group DAO with the first department; the inner break leaves only the statistic loop.
			boolean isGroupRef = false;
			for (DimensionInterface dept : depts){
				if (dept.isGroup()){
					isGroupRef = true;
					break;
				}
				for (DimensionInterface stat: stats){
					if (stat.isGroup()){
						isGroupRef = true;
						break;
					}
				}
			}
			if (isGroupRef) {
				// A null from the group DAO is returned as it is, with no proxy.
				retVal = this.getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.STATISTIC).getGroupDataItem(finSets.get(0), entities.get(0), depts.get(0), stats, currentDims);
				break;
			}
			// Without group references the DAO must return exactly one item; zero or several give
			// a proxy.
			List<StatisticDataItem> statVals = this.getStatisticDataItemDAO().getData(finSets, entities, (List<DepartmentCode>)(List<?>)depts , (List<Statistic>)(List<?>)stats );
			if (statVals.size() != 1) {
				ProxyDataItem proxyDataItem = new ProxyDataItem(DomainType.STATISTIC,dimMap);
				log.warn("Missing Source Data for Another Statistic");
				return proxyDataItem;
			} else {
				retVal = statVals.get(0);
			}

			break;
		// No lookup is made for this type, so null is returned.
		case SERVICE_CHARGE_ITEM_VOL:
			break;
		case HOURS:
		case FTE:
			// Adds each source department, in place, to the caller's currentDims list unless it is
			// already there, so the group DAO below receives it.
			for (DimensionInterface dept:depts){
						if (currentDims != null && !currentDims.contains(dept)){
							currentDims.add(dept);
						}
					}		
			List<DimensionInterface> jobCodes = getDims(DimensionsEnum.JOB_CODE, dimMap);
			List<DimensionInterface> payTypes = getDims(DimensionsEnum.PAY_TYPE, dimMap);
			List<AbstractStaffingHoursDataItem> hourVals = null;
			// isGroup starts true and is cleared when a leaf job code meets a leaf pay type; the
			// read-only monthly item from the hours DAO is then used. Otherwise the job code and
			// the first pay type go to the hours group DAO. Example: a leaf job code with a group
			// pay type leaves isGroup true, so the group DAO is used.
			boolean isGroup = true;
			for (DimensionInterface jc : jobCodes){
				if (!jc.isGroup()){
					for (DimensionInterface pt : payTypes){
						if (!pt.isGroup()){
							retVal = this.getHoursDAO().getReferenceReadOnlyDataItem(finSets.get(0), entities.get(0), depts.get(0), jc, payTypes.get(0), MeasureUnit.MONTH, DimensionInterfaceUtil.getCurrentBudgetProcess());
							isGroup = false;
						}
						
					}
				}
				if (isGroup){
					refDims = new ArrayList<DimensionInterface>();
					refDims.add(jc);
					refDims.add(payTypes.get(0));
					retVal = this.getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.HOURS).getGroupDataItem(finSets.get(0), entities.get(0), depts.get(0), refDims, currentDims);
				}
			}
			
			
			if (hourVals != null && hourVals.size() == 1)
				retVal = hourVals.get(0);
			if(retVal == null){
				ProxyDataItem proxyDataItem = new ProxyDataItem(DomainType.HOURS,dimMap);
				log.warn("Missing Source Data for percent hours");
				return proxyDataItem;
			}
			break;
		case EMPLOYEE_HOURS:
		case EMPLOYEE_FTE:
			for (DimensionInterface dept:depts){
				if (currentDims != null && !currentDims.contains(dept)){
					currentDims.add(dept);
				}
			}	
			List<DimensionInterface> jobCodesEmp = getDims(DimensionsEnum.JOB_CODE, dimMap);
			List<DimensionInterface> payTypesEmp = getDims(DimensionsEnum.PAY_TYPE, dimMap);
			List<DimensionInterface> employees = getDims(DimensionsEnum.EMPLOYEE, dimMap);
			// Only a single assembled item is used. None or several leave retVal null, and
			// employee hours get no proxy.
			List<AbstractStaffingHoursDataItem> hourValsEmp = this.getEmployeeHoursDAO().getAssembledData(finSets, entities, depts, jobCodesEmp, payTypesEmp, employees, MeasureUnit.MONTH);
			if (hourValsEmp != null && hourValsEmp.size() == 1)
				retVal = hourValsEmp.get(0);
			break;
		case SERVICE_ENCOUNTERS:
		case SERVICE_REIMBURSE:
			// Insurance plan and practitioner values, when present, become the reference
			// dimensions and the service line is the main one; the group DAO is picked by the
			// source's own type.
			List<DimensionInterface> referenceMainDim = new ArrayList<DimensionInterface>();
			if (insurancePlan != null && !insurancePlan.isEmpty()){
				referenceMainDim.addAll(insurancePlan);
			}
			if (practitioner != null && !practitioner.isEmpty()){
				referenceMainDim.addAll(practitioner);
			}
			GroupDataItem grpItem = this.getGroupReferenceDAOFactory().getGroupReferenceDAO(srcProxyDims.getType()).getGroupDataItem(finSets.get(0), entities.get(0), serviceLine.get(0), referenceMainDim, currentDims);
			if (grpItem != null) 
				retVal = grpItem;
			break;
		default:
			throw new UnsupportedOperationException();
		}
		
		return retVal;
	}
	
	@SuppressWarnings("unchecked")
	protected <T> List<T> getDims(DimensionsEnum dimEnum, Map<DimensionsEnum, DimensionInterface> dimMap){
		List<T> retList = new LinkedList<T>();
		T dim = (T) dimMap.get(dimEnum);
		if (dim == null)
			return new ArrayList(0);
		else{
			retList.add(dim);
			return retList;
		}
		
	}

	@Override
	public StatisticDataItemMapperDAO getStatisticDataItemMapperDAO() {
		// Uses the same bean name as getStatisticDataItemDAO, so that bean must implement both
		// interfaces or this cast throws ClassCastException.
		return (StatisticDataItemMapperDAO)SpringBeanLocator.getBean("statisticDataItemDAO");
	}

	@Override
	public GLDataItemDAO getGlDataItemDAO() {
		return (GLDataItemDAO)SpringBeanLocator.getBean("glDataItemDAO");
	}

	@Override
	public StatisticDataItemDAO getStatisticDataItemDAO() {
		return (StatisticDataItemDAO)SpringBeanLocator.getBean("statisticDataItemDAO");
	}

	@Override
	public StaffingHoursDataItemDAO getHoursDAO() {
		return (StaffingHoursDataItemDAO)SpringBeanLocator.getBean("staffingDataItemDAO");
	}

	@Override
	public EmployeeHoursDataItemDAO getEmployeeHoursDAO() {
		return (EmployeeHoursDataItemDAO)SpringBeanLocator.getBean("employeeHoursDataItemDAO");
	}

	public MeasureUnit getGranularity() {
		return granularity;
	}

	public void setGranularity(MeasureUnit granularity) {
		//Check for null
		if (granularity != null)
			this.granularity = granularity;
	}

	public GroupReferenceDAOFactory getGroupReferenceDAOFactory() {
		// Fetches the Spring bean on first use if nothing was injected through the setter, then
		// keeps returning that instance.
		if (this.groupReferenceDAOFactory == null){
			this.groupReferenceDAOFactory = (GroupReferenceDAOFactory) SpringBeanLocator.getBean("groupReferenceDAOFactory");
		}
		return groupReferenceDAOFactory;
	}

	public void setGroupReferenceDAOFactory(
			GroupReferenceDAOFactory groupReferenceDAOFactory) {
		this.groupReferenceDAOFactory = groupReferenceDAOFactory;
	}
	
	
	
	
}
