/*
 * Holds one row of service-line encounter data. The row has ids for an entity, a service line,
 * their code groups, practitioner and insurance-plan groups and a data type, plus a time
 * increment, a period and five measures kept as Doubles. The typed quantity getters and the
 * derived per-encounter and margin figures all compute from those Doubles. getKey joins the ids
 * into a string key. getMapByRowDims turns the requested dimensions into loaded dimension objects
 * through DAOs and managers looked up at call time.
 */
package com.renmevel.servicelinereports.domain;

import com.renmevel.budget.dao.BudgetDAO;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.dao.EntityDAO;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.BaseObject;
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

public class ServiceLineEncounterFact extends BaseObject implements IndexableByRowDimensions	{
	private static final long serialVersionUID	= 1L;
	private Long entity;
	private Long insurancePlanCodeGroup;
	private Long practitionerCodeGroup;
	private Long entityCodeGroup;
	private Long dataType;
	private Long serviceLineCodeGroup;
	private Long serviceLine;
	private Integer	timeIncrement;
	private Date periodValue;
	/**
	 * The Double measures are what every quantity getter and derived figure reads. Their setters
	 * store null as 0.0, but a field never set stays null, and the derived getters unbox it, so
	 * they throw NullPointerException unless each Double they use has been set.
	 */
	private Double	encounterCountHBM;
	private AbstractQuantity encounterCount;
	private Double	revenueHBM;
	private AbstractQuantity revenue;
	private Double	reimbursementHBM;
	private AbstractQuantity reimbursement;
	private Double	fixedCostHBM;
	private AbstractQuantity fixedCost;
	private Double	variableCostHBM;
	private AbstractQuantity variableCost;
	private String justificationText;

	public Double getEncounterCountHBM()		{	return encounterCountHBM;	}
	public Double getRevenueHBM()		{	return revenueHBM;	}
	public Double getReimbursementHBM()		{	return reimbursementHBM;	}
	public Double getFixedCostHBM()		{	return fixedCostHBM;	}
	public Double getVariableCostHBM()		{	return variableCostHBM;	}

	// null values are stored as 0.0
	public void setEncounterCountHBM(Double encounterCountHBM) { this.encounterCountHBM =encounterCountHBM==null ? 0.0 : encounterCountHBM; }
	public void setEncounterCount(AbstractQuantity encounterCount) { this.encounterCount = encounterCount; }
	public void setRevenueHBM(Double revenueHBM) { this.revenueHBM =revenueHBM==null ? 0.0 : revenueHBM; }
	public void setRevenue(AbstractQuantity revenue) { this.revenue = revenue; }
	public void setReimbursementHBM(Double reimbursementHBM) { this.reimbursementHBM =reimbursementHBM==null ? 0.0 : reimbursementHBM; }
	public void setReimbursement(AbstractQuantity reimbursement) { this.reimbursement = reimbursement; }
	public void setFixedCostHBM(Double fixedCostHBM) { this.fixedCostHBM =fixedCostHBM==null ? 0.0 : fixedCostHBM; }
	public void setFixedCost(AbstractQuantity fixedCost) { this.fixedCost = fixedCost; }
	public void setVariableCostHBM(Double variableCostHBM) { this.variableCostHBM =variableCostHBM==null ? 0.0 : variableCostHBM; }
	public void setVariableCost(AbstractQuantity variableCost) { this.variableCost = variableCost; }

	/**
	 * @return Returns the timeIncrement.
	 */
	public Integer getTimeIncrement() { return this.timeIncrement; }
	/**
	 * @return Returns the periodValue.
	 */
	public Date getPeriodValue() { return periodValue; }


	/**
	 * Counts are created with a second argument of 0, plain money figures with 2, and
	 * per-encounter ratios with 6. Each call builds a new quantity from the Double field.
	 */
	public AbstractQuantity getEncounterCount() { return StatisticQuantity.create(encounterCountHBM, 0); }
	public AbstractQuantity getRevenue() { return MoneyQuantity.create(revenueHBM, 2); }
	public AbstractQuantity getReimbursement() { return MoneyQuantity.create(reimbursementHBM, 2); }
	public AbstractQuantity getFixedCost() { return MoneyQuantity.create(fixedCostHBM, 2); }
	public AbstractQuantity getVariableCost() { return MoneyQuantity.create(variableCostHBM, 2); }

	public String getJustificationText() 	{	return justificationText; }


	/**
	 * @return the entity
	 */
	public Long getEntity()	{	return this.entity;	}

	/**
	 * @return the insurancePlanCodeGroup
	 */
	public Long getInsurancePlanCodeGroup()	{	return this.insurancePlanCodeGroup;	}

	/**
	 * @return the practitionerCodeGroup
	 */
	public Long getPractitionerCodeGroup()	{	return this.practitionerCodeGroup;	}

	/**
	 * @return the entityCodeGroup
	 */
	public Long getEntityCodeGroup()	{	return entityCodeGroup;	}

	/**
	 * @return the dataType
	 */
	public Long getDataType()	{	return this.dataType;	}


	/**
	 * @return the serviceLineCodeGroup
	 */
	public Long getServiceLineCodeGroup()	{	return this.serviceLineCodeGroup;	}

	/**
	 * @return the serviceLine
	 */
	public Long getServiceLine()	{	return this.serviceLine;	}

	public void setEntity(Long entity)
	{
		this.entity = entity;
	}

	public void setInsurancePlanCodeGroup(Long insurancePlanCodeGroup)
	{
		this.insurancePlanCodeGroup = insurancePlanCodeGroup;
	}

	public void setPractitionerCodeGroup(Long practitionerCodeGroup)
	{
		this.practitionerCodeGroup = practitionerCodeGroup;
	}

	public void setEntityCodeGroup(Long entityCodeGroup)
	{
		this.entityCodeGroup = entityCodeGroup;
	}

	public void setDataType(Long dataType)
	{
		this.dataType = dataType;
	}

	public void setServiceLineCodeGroup(Long serviceLineCodeGroup)
	{
		this.serviceLineCodeGroup = serviceLineCodeGroup;
	}

	public void setServiceLine(Long serviceLine)
	{
		this.serviceLine = serviceLine;
	}

	/**
	 * @param timeIncrement
	 */
	public void setTimeIncrement(Integer timeIncrement)
	{
		this.timeIncrement = timeIncrement;
	}

	/**
	 * @param period
	 */
	public void setPeriodValue(Date period) { this.periodValue = period; }
	public void setJustificationText(String justificationText)	{	this.justificationText = justificationText;	}

	/**
	 * Returns null here; callers wanting a dimension map for this row use getMapByRowDims instead.
	 */
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() { return null; }
	@Override
	public DomainType getType() { return null; }
	@Override
	public String getLabel() { return null; }
	@Override
	public String getShortLabel() { return null; }
	@Override
	public String getKey() {
		// Joins nine fields with ':' in a fixed order, so changing the order changes every key.
		// Nulls print as "null" and the period prints through Date.toString, so entity 5 with
		// nothing else set gives "5:null:null:null:null:null:null:null:null".
		return this.getEntity() + ":" + this.getEntityCodeGroup() + ":" + this.getServiceLine() + ":" + this.getServiceLineCodeGroup() + ":" + this.practitionerCodeGroup + ":" + this.insurancePlanCodeGroup + ":" + this.getDataType() + ":" + this.getPeriodValue() + ":" + this.getTimeIncrement();
	}
	/**
	 * Revenue minus reimbursement, for example 1000.0 - 800.0 = 200.0.
	 */
	public AbstractQuantity getDeductions() { return MoneyQuantity.create(revenueHBM - reimbursementHBM, 2);	}
	/**
	 * The per-encounter figures divide Doubles, so a zero encounter count gives Infinity or NaN
	 * rather than an exception. For example, (1000.0 - 800.0) / 4.0 = 50.0.
	 */
	public AbstractQuantity getDeductionsPerEncounter() 	{	return MoneyQuantity.create((revenueHBM - reimbursementHBM) / encounterCountHBM, 6);	}
	public AbstractQuantity getFixedCostPerEncounter()		{	return MoneyQuantity.create(fixedCostHBM / encounterCountHBM, 6);	}
	public AbstractQuantity getRevenuePerEncounter()		{   return MoneyQuantity.create(revenueHBM / encounterCountHBM, 6);	}
	/**
	 * Margin starts from reimbursement, not revenue. For example, 800.0 - 300.0 - 200.0 = 300.0.
	 */
	public AbstractQuantity getNetMargin() 					{ return MoneyQuantity.create(reimbursementHBM - fixedCostHBM - variableCostHBM, 2); }
	public AbstractQuantity getReimbursementPerEncounter() 	{ return MoneyQuantity.create(reimbursementHBM / encounterCountHBM, 6); }
	/**
	 * Fixed plus variable cost, for example 300.0 + 200.0 = 500.0.
	 */
	public AbstractQuantity getTotalCost() 					{ return MoneyQuantity.create(fixedCostHBM + variableCostHBM, 2);	}
	public AbstractQuantity getTotalCostPerEncounter()		{	return MoneyQuantity.create((fixedCostHBM + variableCostHBM) / encounterCountHBM, 6);	}
	public AbstractQuantity getVariableCostPerEncounter() 	{ return MoneyQuantity.create(variableCostHBM / encounterCountHBM, 6); }

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMapByRowDims(List<DimensionsEnum> dimsInKey)
	{
		// A null or empty dimension list yields null rather than an empty map.
		if(dimsInKey == null || dimsInKey.isEmpty())
			return null;
		
		Map<DimensionsEnum, DimensionInterface> key = new HashMap<DimensionsEnum, DimensionInterface>();
		
		// Each requested dimension adds at most one entry. A dimension whose ids are null adds
		// nothing, and so does one with no case below, so the map can be smaller than the list. A
		// repeated dimension is loaded again and overwrites the earlier entry.
		for(DimensionsEnum dimInKey : dimsInKey)
		{
			switch(dimInKey)
			{
			case ENTITY:
				// When both an entity and an entity code group are set, the entity wins and the
				// group is ignored.
				if(this.getEntity() != null || this.getEntityCodeGroup() != null)
				{
					if(this.getEntity() != null)
					{
						// Beans are fetched by name on every call, so the Spring context must be
						// available whenever this method runs.
						EntityDAO entityDAO = (EntityDAO)SpringBeanLocator.getBean("entityDAO");
						
						DimensionInterface entity = (DimensionInterface)entityDAO.loadById(this.getEntity());
						key.put(dimInKey, entity);
					}
					else
					{
						CodeGroupDAO groupDAO = (CodeGroupDAO)SpringBeanLocator.getBean("codeGroupDAO");
						DimensionInterface group = (DimensionInterface)groupDAO.loadById(EntityCodeGroup.class, this.getEntityCodeGroup());
						key.put(dimInKey, group);
					}					
				}
				break;
			case SERVICE_LINE:
				if(this.getServiceLine() != null || this.getServiceLineCodeGroup() != null)
				{
					// As with entity, a specific service line takes precedence over its code
					// group.
					DimensionInterface serviceLine = (this.getServiceLine() == null)
							? (DimensionInterface)GlobalDimensionManager.loadById(this.getServiceLineCodeGroup(), ServiceLineCodeGroup.class)
							: (DimensionInterface)GlobalDimensionManager.loadById(this.getServiceLine(), ServiceLine.class);

					key.put(dimInKey, serviceLine);
				}
				break;	
			case FINANCIAL_SET:
				if(getDataType() != null)
				{
					BudgetDAO dataSetDAO = (BudgetDAO)SpringBeanLocator.getBean("budgetDAO");
					// The financial-set entry is the data set the budget DAO returns for this
					// row's data type.
					key.put(dimInKey, (DimensionInterface)dataSetDAO.getDataSetByDataType(this.getDataType()));
				}
				break;
			case TIME:
				// Unlike the other cases, TIME has no null check. It is always added, built from
				// the time increment's measure unit and the period value.
				AbsoluteTimeSelection ats = new AbsoluteTimeSelection(com.renmevel.budget.domain.MeasureUnit.getById(this.getTimeIncrement()), this.getPeriodValue());
				key.put(dimInKey, ats);
				break;
			case INSURANCE_PLAN_V4:
				if(getInsurancePlanCodeGroup() != null)
				{
					DimensionInterface insurancePlanGroup = GlobalDimensionManager.loadById(getInsurancePlanCodeGroup(), InsurancePlanCodeGroup.class);
					key.put(dimInKey, insurancePlanGroup);
				}
				break;
			case PRACTITIONER_V4:			
				if(getPractitionerCodeGroup() != null)
				{
					DimensionInterface practitionerGroup = GlobalDimensionManager.loadById(getPractitionerCodeGroup(), PractitionerCodeGroup.class);
					key.put(dimInKey, practitionerGroup);
				}
				break;
			}
		}

		return key;
	}

}
