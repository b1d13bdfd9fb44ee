/*
 * Holds one row of service-line chargeable-activity figures, keyed by dimension ids, and turns it
 * into report values. The raw Double fields ending in HBM feed the quantity getters, which wrap
 * them in a MoneyQuantity or StatisticQuantity on each call. Per-unit figures are those doubles
 * divided by volume, and total cost adds the fixed and variable quantities. getMapByRowDims
 * resolves the stored ids into dimension objects for the requested row dimensions, loading them
 * through GlobalDimensionManager or through DAO beans fetched by name from SpringBeanLocator. The
 * HBM setters turn null into 0.0, but the constructor stores its arguments as given.
 */
package com.renmevel.servicelinereports.domain;

import com.renmevel.budget.dao.BudgetDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.dao.CostComponentV4DAO;
import com.renmevel.common.dao.EntityDAO;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.dao.ChargeableActivityDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.IndexableByRowDimensions;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.SpringBeanLocator;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceLineChargeableActivityObject extends BaseObject implements IndexableByRowDimensions {

	private static final long serialVersionUID = 1L;
	/**
	 * Each dimension has a single-member id and, for several, a code-group id. getMapByRowDims
	 * uses the single id when it is set and falls back to the group id otherwise.
	 */
	private Long entity;
	private Long insurancePlanCodeGroup;
	private Long practitionerCodeGroup;
	private Long entityCodeGroup;
	private Long dataType;
	private Long serviceLineCodeGroup;
	private Long serviceLine;
	private Long department;
	private Long chargeableActivity;
	private Long departmentCodeGroup;
	/**
	 * Cost component and cost component group follow the same rule: the component id is used when
	 * present, otherwise the group id, with a flag telling the DAO which kind to load.
	 */
	private Long costComponent;
	private Long costComponentGroup;
	private Integer timeIncrement;
	private Date periodValue;
	/**
	 * The HBM doubles are the values every quantity getter and per-unit ratio reads. A null left
	 * here by the constructor is not replaced with 0.0, unlike in the setters.
	 */
	private Double chargeableActivityRevenueHBM;
	private AbstractQuantity chargeableActivityRevenue;
	private Double chargeableActivityVolumeHBM;
	private AbstractQuantity chargeableActivityVolume;
	private String justification;
	private Double fixedCostHBM;
	private AbstractQuantity fixedCost;
	private Double variableCostHBM;
	private AbstractQuantity variableCost;
	

	/**
	 * Copies each argument straight into its field with no null handling. To get the setters'
	 * null-to-zero behaviour, call the HBM setters after construction.
	 */
	public ServiceLineChargeableActivityObject(Long entity, Long entityCodeGroup, Long department,
			Long departmentCodeGroup, Long serviceLine, Long serviceLineCodeGroup, Long chargeableActivity,
			Long insurancePlanCodeGroup, Long practitionerCodeGroup, Long dataType, Integer timeIncrement,
			Date periodValue, Long costComponent, Long costComponentGroup, Double chargeableActivityRevenueHBM,
			Double chargeableActivityVolumeHBM, String justification, Double fixedCostHBM, Double variableCostHBM) {
		super();
		this.entity = entity;
		this.entityCodeGroup = entityCodeGroup;
		this.department = department;
		this.departmentCodeGroup = departmentCodeGroup;
		this.serviceLine = serviceLine;
		this.serviceLineCodeGroup = serviceLineCodeGroup;
		this.chargeableActivity = chargeableActivity;
		this.insurancePlanCodeGroup = insurancePlanCodeGroup;
		this.practitionerCodeGroup = practitionerCodeGroup;
		this.dataType = dataType;
		this.timeIncrement = timeIncrement;
		this.periodValue = periodValue;
		this.costComponent = costComponent;
		this.costComponentGroup = costComponentGroup;
		this.chargeableActivityRevenueHBM = chargeableActivityRevenueHBM;
		this.chargeableActivityVolumeHBM = chargeableActivityVolumeHBM;
		this.justification = justification;
		this.fixedCostHBM = fixedCostHBM;
		this.variableCostHBM = variableCostHBM;
	}

	public Long getChargeableActivity() {
		return chargeableActivity;
	}

	public AbstractQuantity getChargeableActivityRevenue() {
		// Revenue is wrapped as a MoneyQuantity with scale 2 and rebuilt from
		// chargeableActivityRevenueHBM on each call. Anything passed to
		// setChargeableActivityRevenue is ignored here.
		return MoneyQuantity.create(chargeableActivityRevenueHBM, 2);
	}

	public Double getChargeableActivityRevenueHBM() {
		return chargeableActivityRevenueHBM;
	}

	/**
	 * Volume uses scale 6 rather than the scale 2 used for money amounts. This keeps fractional
	 * volumes from being rounded at two places.
	 */
	public AbstractQuantity getChargeableActivityVolume() {
		return StatisticQuantity.create(chargeableActivityVolumeHBM, 6);
	}

	public Double getChargeableActivityVolumeHBM() {
		return chargeableActivityVolumeHBM;
	}

	public Long getCostComponent() {
		return costComponent;
	}

	public Long getCostComponentGroup() {
		return costComponentGroup;
	}

	public Long getDataType() {
		return dataType;
	}

	public Long getDepartment() {
		return department;
	}

	public Long getDepartmentCodeGroup() {
		return departmentCodeGroup;
	}

	public Long getEntity() {
		return entity;
	}

	public Long getEntityCodeGroup() {
		return entityCodeGroup;
	}

	public Double getFixedCostHBM() {
		return fixedCostHBM;
	}

	/**
	 * Rebuilt from fixedCostHBM on every call, so a value passed to setFixedCost does not reach
	 * this result.
	 */
	public AbstractQuantity getFixedCost() {
		return MoneyQuantity.create(fixedCostHBM, 2);
	}

	/**
	 * Plain double division happens before wrapping, at scale 6. For example, fixed 150.0 over
	 * volume 4.0 gives 37.5. A volume of 0.0 gives Infinity, or NaN when the fixed cost is also
	 * 0.0, and a null operand throws NullPointerException on unboxing.
	 */
	public AbstractQuantity getFixedCostPerUnit() {
		Double result = fixedCostHBM / chargeableActivityVolumeHBM;
		return MoneyQuantity.create(result, 6);
	}

	public Long getInsurancePlanCodeGroup() {
		return insurancePlanCodeGroup;
	}

	public String getJustification() {
		return justification;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		return null;
	}

	public Date getPeriodValue() {
		return periodValue;
	}

	public Long getPractitionerCodeGroup() {
		return practitionerCodeGroup;
	}

	/**
	 * Same calculation as the fixed-cost ratio, but with revenue as the numerator. For example,
	 * revenue 90.0 over volume 3.0 gives 30.0 at scale 6. It has the same zero-volume and
	 * null-unboxing outcomes.
	 */
	public AbstractQuantity getRevenuePerUnit() {
		Double result = chargeableActivityRevenueHBM / chargeableActivityVolumeHBM;
		return MoneyQuantity.create(result, 6);
	}

	public Long getServiceLine() {
		return serviceLine;
	}

	public Long getServiceLineCodeGroup() {
		return serviceLineCodeGroup;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

	public Integer getTimeIncrement() {
		return timeIncrement;
	}

	/**
	 * Adds two scale-2 money quantities, both rebuilt from the HBM doubles. For example, fixed
	 * 100.0 and variable 25.5 give 125.5.
	 */
	public AbstractQuantity getTotalCost() {
		return getFixedCost().add(getVariableCost());
	}

	@Override
	public DomainType getType() {
		return null;
	}

	public Double getVariableCostHBM() {
		return variableCostHBM;
	}

	/**
	 * Like getFixedCost, this reads only variableCostHBM, so setVariableCost does not change it.
	 */
	public AbstractQuantity getVariableCost() {
		return MoneyQuantity.create(variableCostHBM, 2);
	}

	/**
	 * Divides variable cost by volume before wrapping at scale 6. For example, 30.0 over 8.0 gives
	 * 3.75. Zero volume yields Infinity or NaN, as in the other per-unit getters.
	 */
	public AbstractQuantity getVariableCostPerUnit() {
		Double result = variableCostHBM / chargeableActivityVolumeHBM;
		return MoneyQuantity.create(result, 6);
	}

	public void setChargeableActivity(Long chargeableActivity) {
		this.chargeableActivity = chargeableActivity;
	}

	public void setChargeableActivityRevenue(AbstractQuantity chargeableActivityRevenue) {
		this.chargeableActivityRevenue = chargeableActivityRevenue;
	}

	/**
	 * Null becomes 0.0 so that the quantity getters and per-unit divisions never unbox null for
	 * values set through here.
	 */
	public void setChargeableActivityRevenueHBM(Double chargeableActivityRevenueHBM) {
		this.chargeableActivityRevenueHBM = chargeableActivityRevenueHBM == null ? Double.valueOf(0.0)
				: chargeableActivityRevenueHBM;
	}

	public void setChargeableActivityVolume(AbstractQuantity chargeableActivityVolume) {
		this.chargeableActivityVolume = chargeableActivityVolume;
	}

	/**
	 * Null becomes 0.0. As a divisor, 0.0 makes every per-unit getter return Infinity or NaN
	 * rather than throw.
	 */
	public void setChargeableActivityVolumeHBM(Double chargeableActivityVolumeHBM) {
		this.chargeableActivityVolumeHBM = chargeableActivityVolumeHBM == null ? Double.valueOf(0.0)
				: chargeableActivityVolumeHBM;
	}

	public void setCostComponent(Long costComponent) {
		this.costComponent = costComponent;
	}

	public void setCostComponentGroup(Long costComponentGroup) {
		this.costComponentGroup = costComponentGroup;
	}

	public void setDataType(Long dataType) {
		this.dataType = dataType;
	}

	public void setDepartment(Long department) {
		this.department = department;
	}

	public void setDepartmentCodeGroup(Long departmentCodeGroup) {
		this.departmentCodeGroup = departmentCodeGroup;
	}

	public void setEntity(Long entity) {
		this.entity = entity;
	}

	public void setEntityCodeGroup(Long entityCodeGroup) {
		this.entityCodeGroup = entityCodeGroup;
	}

	public void setFixedCost(AbstractQuantity fixedCost) {
		this.fixedCost = fixedCost;
	}

	/**
	 * Null becomes 0.0. For example, setFixedCostHBM(null) with volume 4.0 makes
	 * getFixedCostPerUnit yield 0.0.
	 */
	public void setFixedCostHBM(Double fixedCostHBM) {
		this.fixedCostHBM = fixedCostHBM == null ? Double.valueOf(0.0) : fixedCostHBM;
	}

	public void setInsurancePlanCodeGroup(Long insurancePlanCodeGroup) {
		this.insurancePlanCodeGroup = insurancePlanCodeGroup;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public void setPeriodValue(Date periodValue) {
		this.periodValue = periodValue;
	}

	public void setPractitionerCodeGroup(Long practitionerCodeGroup) {
		this.practitionerCodeGroup = practitionerCodeGroup;
	}

	public void setServiceLine(Long serviceLine) {
		this.serviceLine = serviceLine;
	}

	public void setServiceLineCodeGroup(Long serviceLineCodeGroup) {
		this.serviceLineCodeGroup = serviceLineCodeGroup;
	}

	public void setTimeIncrement(Integer timeIncrement) {
		this.timeIncrement = timeIncrement;
	}

	public void setVariableCost(AbstractQuantity variableCost) {
		this.variableCost = variableCost;
	}

	public void setVariableCostHBM(Double variableCostHBM) {
		this.variableCostHBM = variableCostHBM == null ? Double.valueOf(0.0)
				: variableCostHBM;
	}

	/**
	 * Returns null for a null or empty list. Otherwise it returns a map with an entry only for the
	 * listed dimensions that this row can resolve, so the map can be empty. Dimensions with no
	 * case below are skipped, and a repeated dimension is loaded again and overwrites its own
	 * entry. A null element fails in the switch with NullPointerException.
	 */
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMapByRowDims(List<DimensionsEnum> dimsInKey) {
		if (dimsInKey == null || dimsInKey.isEmpty()) { return null; }
		
		Map<DimensionsEnum, DimensionInterface> key = new HashMap<DimensionsEnum, DimensionInterface>();
		for (DimensionsEnum dimInKey : dimsInKey){
			switch(dimInKey){
				case PRACTITIONER_V4: if (getPractitionerCodeGroup() != null){
					DimensionInterface practitionerGroup = GlobalDimensionManager.loadById(getPractitionerCodeGroup(), PractitionerCodeGroup.class);
					key.put(dimInKey, practitionerGroup);
				} break;
				case INSURANCE_PLAN_V4: if (getInsurancePlanCodeGroup() != null){
					DimensionInterface insurancePlanGroup = GlobalDimensionManager.loadById(getInsurancePlanCodeGroup(), InsurancePlanCodeGroup.class);
					key.put(dimInKey, insurancePlanGroup);
				} break;
				// The DAO bean is looked up by name on each pass, and the loaded object is cast to
				// DimensionInterface.
				case CHARGE_CODE: if( getChargeableActivity() != null) {
					ChargeableActivityDAO caDAO = (ChargeableActivityDAO) SpringBeanLocator.getBean("chargeableActivityDAO");
					key.put(dimInKey, (DimensionInterface) caDAO.loadById(getChargeableActivity()) );
				} break;
				case COST_COMPONENT_V4:
					if (getCostComponent() == null && getCostComponentGroup() == null) {
						break;
					}
					// a single cost component wins over its group
					Long ccId = getCostComponent() != null ? getCostComponent() : getCostComponentGroup();
					// The flag is true only when the row carries just the group id. For example,
					// component null and group 12 loads 12 as a group.
					boolean isGroup =  getCostComponent() == null;
					CostComponentV4DAO ccDAO = (CostComponentV4DAO)SpringBeanLocator.getBean("costComponentV4DAO");
					key.put(dimInKey, ccDAO.loadById(ccId, isGroup));
					break;
				// The entity id takes precedence. For example, entity null and entityCodeGroup 7
				// loads EntityCodeGroup 7 through codeGroupDAO instead of entityDAO.
				case ENTITY: if(getEntity() != null || getEntityCodeGroup() != null) {
					if(getEntity() != null) {
						EntityDAO entityDAO = (EntityDAO) SpringBeanLocator.getBean("entityDAO");
						key.put(dimInKey, (DimensionInterface) entityDAO.loadById(getEntity()));
					}
					else 
					{
						CodeGroupDAO groupDAO = (CodeGroupDAO)SpringBeanLocator.getBean("codeGroupDAO");
						key.put(dimInKey, groupDAO.loadById(EntityCodeGroup.class, getEntityCodeGroup()));
					}
				} break;
				// The service line id wins over its code group, and both are loaded through
				// GlobalDimensionManager rather than a DAO bean.
				case SERVICE_LINE: if(getServiceLine() != null || getServiceLineCodeGroup() != null)
				{ 
					@SuppressWarnings("rawtypes")
					DimensionInterface serviceLine;
					if(getServiceLine() != null) {
						serviceLine = (DimensionInterface) GlobalDimensionManager.loadById(getServiceLine(), ServiceLine.class);
					} else {
						serviceLine = (DimensionInterface) GlobalDimensionManager.loadById(getServiceLineCodeGroup(), ServiceLineCodeGroup.class);
					}
					key.put(dimInKey, serviceLine);
				} break;
				// The department code id wins over the department code group, and either one is
				// loaded through GlobalDimensionManager.
				case DEPARTMENT: if(getDepartment() != null || getDepartmentCodeGroup() != null){
					@SuppressWarnings("rawtypes")
					DimensionInterface department;
					if(getDepartment() != null) {
						department = (DimensionInterface) GlobalDimensionManager.loadById(getDepartment(), DepartmentCode.class);
					} else {
						department = (DimensionInterface) GlobalDimensionManager.loadById(getDepartmentCodeGroup(), DepartmentCodeGroup.class);
					}
					key.put(dimInKey, department);
				} break;
				// Unlike the other cases, this has no null check, so an entry is added whenever
				// TIME is requested. It is built from the time increment's MeasureUnit and the
				// period date.
				case TIME:
					MeasureUnit mu = MeasureUnit.getById(getTimeIncrement());
					AbsoluteTimeSelection ats = new AbsoluteTimeSelection(mu, getPeriodValue());
					key.put(dimInKey, (DimensionInterface) ats);
				break;
				// The data type id is mapped to its data set through budgetDAO. The entry is
				// skipped when no data type is set.
				case FINANCIAL_SET:
					if(getDataType() != null){
						BudgetDAO dataSetDAO = (BudgetDAO) SpringBeanLocator.getBean("budgetDAO");
						key.put(dimInKey, (DimensionInterface) dataSetDAO.getDataSetByDataType(getDataType()));
					} break;
			}
		}
		
		return key;
	}
}
