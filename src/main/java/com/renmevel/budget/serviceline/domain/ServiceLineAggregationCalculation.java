package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.domain.EncounterType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceClassificationScheme;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.AssignedCostDestination;
import com.renmevel.domain.DescriptionInterface;
import com.renmevel.domain.Displayable;
import com.renmevel.domain.Entity;
import com.renmevel.domain.EnumDisplayable;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.i18n.I18n;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The {@link ServiceLineAggregationCalculation} defines a calculation for
 * service lines, holding the data used for running that calculation.
 */
public class ServiceLineAggregationCalculation extends AbstractServiceLineCalculation implements DescriptionInterface
{

	// Fields
	private ServiceLineProcess serviceLineProcess;
	/**
	 * Financial set the calculation reads from; held as given, with no check on whether it is
	 * null.
	 */
	private FinancialSet dataSet;

	// Date Range applied to the aggregations
	private Date endDate;
	/**
	 * Both dates are stored as set; nothing here checks that the start date falls before the end
	 * date.
	 */
	private Date startDate;

	// Flags for the aggregation process
	private boolean aggregateEncounter;
	/**
	 * The two flags are independent of each other, and each defaults to false until it is set.
	 */
	private boolean aggregateChargeableActitivtyVolume;

	// ChargeItemRevenueType for the charge items to be used
	private Integer chargeItemRevenueTypeId;
	/**
	 * The three type ids are stored as nullable Integers and turned into enums only in the
	 * getters. A null id makes the matching getter return null.
	 */
	private Integer reimbursementTypeId;
	private Integer encounterDateTypeId;

	private AssignedCostDestination assignedCostDestination;
	private ServiceClassificationScheme serviceClassificationScheme;

	/**
	 * Each set is created empty, so the list getters return an empty list, not null, until joins
	 * are added.
	 */
	private Set<ServiceLineAggregationCalculationEntityJoin> serviceLineCalculationEntityJoins = new HashSet<ServiceLineAggregationCalculationEntityJoin>();
	private Set<ServiceLineAggregationCalculationJobJoin> serviceLineCalculationJobJns = new HashSet<ServiceLineAggregationCalculationJobJoin>();
	private Set<ServiceLineAggregationCalculationServiceJoin> serviceLineCalculationServiceJns = new HashSet<ServiceLineAggregationCalculationServiceJoin>();
	private Set<ServiceLineAggregationCalculationCodeGroupJoin> serviceLineCalculationCodeGroupJoins = new HashSet<ServiceLineAggregationCalculationCodeGroupJoin>();
	private Set<ServiceLineAggregationCalculationEncounterTypeJoin> serviceLineCalculationEncounterTypeJoins = new HashSet<ServiceLineAggregationCalculationEncounterTypeJoin>();

	/**
	 * {@link Enum} defining the list of types for an EncounterDateType
	 */
	public enum EncounterDateType implements EnumDisplayable, Displayable
	{

		/**
		 * The ids here are the values kept in encounterDateTypeId. Renumbering them changes how
		 * stored values map back to enum constants.
		 */
		DISCHARGE_DATE				(1, "enum.serviceline.discharge.date"),
		ADMISSION_DATE				(2, "enum.serviceline.admission.date");

		// Fields
		private int id;
		private String sdlKey;

		/**
		 * The constructor is called only by the constants above, and the id and key never change
		 * after that.
		 */
		EncounterDateType(int id, String sdlKey)
		{
			this.id = id;
			this.sdlKey = sdlKey;
		}

		public int getId()
		{
			return id;
		}

		@Override
		public String getSDLKey()
		{
			return sdlKey;
		}

		/**
		 * Returns the {@link EncounterDateType} corresponding to the given
		 * id value
		 * 
		 * @param id the id to look up
		 * @return the matching type, or null if there is none
		 */
		public static EncounterDateType getById(int id)
		{
			// A linear scan is enough because there are only two constants. An id with no match
			// gives null, not an exception.
			for (EncounterDateType method : values())
			{
				if (method.getId() == id)
				{
					return method;
				}
			}
			return null;
		}

		@Override
		public String getLabel()
		{
			// The label and the short label are the same localized text for the key.
			return I18n.getLabel(getSDLKey());
		}

		@Override
		public String getShortLabel()
		{
			return I18n.getLabel(getSDLKey());
		}

		@Override
		public String toString()
		{
			return getLabel();
		}

	}


	/**
	 * {@link Enum} defining the list of types for a ChargeItemRevenueType
	 */
	public enum ChargeItemRevenueType implements EnumDisplayable, Displayable
	{
		/**
		 * NONE has id 0, so a stored 0 still resolves to a constant instead of null.
		 */
		NONE						(0, "enum.domain.type.none"),
		ACTUAL_CHARGES				(1, "enum.serviceline.actual.charges"),
		ESTIMATED_CHARGES_1			(2, "enum.serviceline.estimated.charges1"),
		ESTIMATED_CHARGES_2			(3, "enum.serviceline.estimated.charges2"),
		ESTIMATED_CHARGES_3			(4, "enum.serviceline.estimated.charges3"),
		ESTIMATED_CHARGES_4			(5, "enum.serviceline.estimated.charges4");

		// Fields
		private int id;
		private String sdlKey;

		ChargeItemRevenueType(int id, String sdlKey)
		{
			this.id = id;
			this.sdlKey = sdlKey;
		}

		public int getId()
		{
			return id;
		}

		@Override
		public String getSDLKey()
		{
			return sdlKey;
		}

		/**
		 * Returns the {@link ChargeItemRevenueType} corresponding to the given
		 * id value
		 * 
		 * @param id the id to look up
		 * @return the matching type, or null if there is none
		 */
		public static ChargeItemRevenueType getById(int id)
		{
			// Any id outside 0 to 5 has no match and returns null.
			for (ChargeItemRevenueType method : values())
			{
				if (method.getId() == id)
				{
					return method;
				}
			}
			return null;
		}

		@Override
		public String getLabel()
		{
			return I18n.getLabel(getSDLKey());
		}

		@Override
		public String getShortLabel()
		{
			return I18n.getLabel(getSDLKey());
		}

		@Override
		public String toString()
		{
			return getLabel();
		}

	}

	/**
	 * {@link Enum} defining the list of types for a ReimbursementType
	 */
	public enum ReimbursementType implements EnumDisplayable, Displayable
	{
		/**
		 * The ids 0 to 5 are the values kept in reimbursementTypeId.
		 */
		NONE						(0, "enum.domain.type.none"),
		EFR_CONTRACTED_ACTUAL_PAYMENT(1, "enum.serviceline.efr.contracted.actual.payment"),
		EFR_CONTRACTED_EXPECTED_PAYMENT(2, "enum.serviceline.efr.contracted.expected.payment"),
		EFR_CONTRACTED_EXPECTED_PAYMENT_2	(3, "enum.serviceline.efr.contracted.expected.payment2"),
		EFR_CONTRACTED_EXPECTED_PAYMENT_3			(4, "enum.serviceline.efr.contracted.expected.payment3"),
		EFR_CONTRACTED_EXPECTED_PAYMENT_4			(5, "enum.serviceline.efr.contracted.expected.payment4");

		// Fields
		private int id;
		private String sdlKey;

		ReimbursementType(int id, String sdlKey)
		{
			this.id = id;
			this.sdlKey = sdlKey;
		}

		public int getId()
		{
			return id;
		}

		@Override
		public String getSDLKey()
		{
			return sdlKey;
		}

		/**
		 * Returns the {@link ReimbursementType} corresponding to the given
		 * id value
		 * 
		 * @param id the id to look up
		 * @return the matching type, or null if there is none
		 */
		public static ReimbursementType getById(int id)
		{
			// An unknown id returns null, so callers must allow for a null result.
			for (ReimbursementType method : values())
			{
				if (method.getId() == id)
				{
					return method;
				}
			}
			return null;
		}

		@Override
		public String getLabel()
		{
			return I18n.getLabel(getSDLKey());
		}

		@Override
		public String getShortLabel()
		{
			return I18n.getLabel(getSDLKey());
		}

		@Override
		public String toString()
		{
			return getLabel();
		}

	}

	/**
	 * This always throws. The code groups come from getPractitionerCodeGroups instead.
	 */
	public List<PractitionerCodeGroup> getPractitionerGroups()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds a new list on each call. Only joins whose child is a PractitionerCodeGroup are copied
	 * out of the shared code group join set.
	 */
	public List<PractitionerCodeGroup> getPractitionerCodeGroups()
	{
		List<PractitionerCodeGroup> pgrps = new ArrayList<PractitionerCodeGroup>();
		ParentChildJoinUtil.getChildrenSetOfClass(getServiceLineCalculationCodeGroupJoins(), pgrps, PractitionerCodeGroup.class);
		return pgrps;
	}

	/**
	 * All three code group kinds share one join set, so the result is filtered by class.
	 */
	public List<ServiceLineCodeGroup> getServiceLineCodeGroups()
	{
		List<ServiceLineCodeGroup> pgrps = new ArrayList<ServiceLineCodeGroup>();
		ParentChildJoinUtil.getChildrenSetOfClass(getServiceLineCalculationCodeGroupJoins(), pgrps, ServiceLineCodeGroup.class);
		return pgrps;
	}

	public List<InsurancePlanCodeGroup> getInsurancePlanCodeGroups()
	{
		List<InsurancePlanCodeGroup> pgrps = new ArrayList<InsurancePlanCodeGroup>();
		ParentChildJoinUtil.getChildrenSetOfClass(getServiceLineCalculationCodeGroupJoins(), pgrps, InsurancePlanCodeGroup.class);
		return pgrps;
	}

	/**
	 * The join passed in is only a template for the helper. It replaces just the
	 * InsurancePlanCodeGroup members of the shared set and leaves the other kinds alone.
	 */
	public void setInsurancePlanCodeGroups(List<InsurancePlanCodeGroup> ipgrps)
	{
		ServiceLineAggregationCalculationCodeGroupJoin join = new ServiceLineAggregationCalculationCodeGroupJoin();
		ParentChildJoinUtil.setValuesForTypedCase(ipgrps, getServiceLineCalculationCodeGroupJoins(), join, this, ServiceLineAggregationCalculationCodeGroupJoin.class, InsurancePlanCodeGroup.class);
	}

	/**
	 * Only practitioner group joins are replaced here; the other code group kinds in the set
	 * remain.
	 */
	public void setPractitionerCodeGroups(List<PractitionerCodeGroup> pgrps)
	{
		ServiceLineAggregationCalculationCodeGroupJoin join = new ServiceLineAggregationCalculationCodeGroupJoin();
		ParentChildJoinUtil.setValuesForTypedCase(pgrps, getServiceLineCalculationCodeGroupJoins(), join, this, ServiceLineAggregationCalculationCodeGroupJoin.class, PractitionerCodeGroup.class);
	}

	/**
	 * Only service line group joins are replaced here; the other code group kinds in the set
	 * remain.
	 */
	public void setServiceLineCodeGroups(List<ServiceLineCodeGroup> ipgrps)
	{
		ServiceLineAggregationCalculationCodeGroupJoin join = new ServiceLineAggregationCalculationCodeGroupJoin();
		ParentChildJoinUtil.setValuesForTypedCase(ipgrps, getServiceLineCalculationCodeGroupJoins(), join, this, ServiceLineAggregationCalculationCodeGroupJoin.class, ServiceLineCodeGroup.class);
	}

	/**
	 * Encounter types have a set of their own, so the untyped helper returns every child in it.
	 */
	public List<EncounterType> getEncounterTypes()
	{
		List<EncounterType> pgrps = new ArrayList<EncounterType>();
		ParentChildJoinUtil.getChildrenSet(getServiceLineCalculationEncounterTypeJoins(), pgrps);
		return pgrps;
	}

	/**
	 * Unlike the other setters, the name is singular, though it takes and replaces the whole list.
	 */
	public void setEncounterType(List<EncounterType> etypes)
	{
		ServiceLineAggregationCalculationEncounterTypeJoin join = new ServiceLineAggregationCalculationEncounterTypeJoin();
		ParentChildJoinUtil.setValuesForSimpleCase(etypes, getServiceLineCalculationEncounterTypeJoins(), join, this, ServiceLineAggregationCalculationEncounterTypeJoin.class);
	}

	/**
	 * Returns the serviceLineProcess value of serviceLineProcess
	 * 
	 * @return the serviceLineProcess
	 */
	public ServiceLineProcess getServiceLineProcess()
	{
		return serviceLineProcess;
	}

	/**
	 * Sets the serviceLineProcess value of serviceLineProcess
	 * 
	 * @param serviceLineProcess the serviceLineProcess to set
	 */
	public void setServiceLineProcess(ServiceLineProcess serviceLineProcess)
	{
		this.serviceLineProcess = serviceLineProcess;
	}

	/**
	 * Returns the dataSet value of dataSet
	 * 
	 * @return the dataSet
	 */
	public FinancialSet getDataSet()
	{
		return dataSet;
	}

	/**
	 * Sets the dataSet value of dataSet
	 * 
	 * @param dataSet the dataSet to set
	 */
	public void setDataSet(FinancialSet dataSet)
	{
		this.dataSet = dataSet;
	}

	/**
	 * Returns the endDate value of endDate
	 * 
	 * @return the endDate
	 */
	public Date getEndDate()
	{
		return endDate;
	}

	/**
	 * Sets the endDate value of endDate
	 * 
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	/**
	 * Returns the startDate value of startDate
	 * 
	 * @return the startDate
	 */
	public Date getStartDate()
	{
		return startDate;
	}

	/**
	 * Sets the startDate value of startDate
	 * 
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * Returns the aggregateEncounter value of aggregateEncounter
	 * 
	 * @return the aggregateEncounter
	 */
	public boolean isAggregateEncounter()
	{
		return aggregateEncounter;
	}

	/**
	 * Sets the aggregateEncounter value of aggregateEncounter
	 * 
	 * @param aggregateEncounter the aggregateEncounter to set
	 */
	public void setAggregateEncounter(boolean aggregateEncounter)
	{
		this.aggregateEncounter = aggregateEncounter;
	}

	/**
	 * Returns the aggregateChargeableActitivtyVolume value of
	 * aggregateChargeableActitivtyVolume
	 * 
	 * @return the aggregateChargeableActitivtyVolume
	 */
	public boolean isAggregateChargeableActitivtyVolume()
	{
		return aggregateChargeableActitivtyVolume;
	}

	/**
	 * Sets the aggregateChargeableActitivtyVolume value of
	 * aggregateChargeableActitivtyVolume
	 * 
	 * @param aggregateChargeableActitivtyVolume the
	 *            aggregateChargeableActitivtyVolume to set
	 */
	public void setAggregateChargeableActitivtyVolume(boolean aggregateChargeableActitivtyVolume)
	{
		this.aggregateChargeableActitivtyVolume = aggregateChargeableActitivtyVolume;
	}

	/**
	 * Returns the assignedCostDestination value of assignedCostDestination
	 * 
	 * @return the assignedCostDestination
	 */
	public AssignedCostDestination getAssignedCostDestination()
	{
		return assignedCostDestination;
	}

	/**
	 * Sets the assignedCostDestination value of assignedCostDestination
	 * 
	 * @param assignedCostDestination the assignedCostDestination to set
	 */
	public void setAssignedCostDestination(AssignedCostDestination assignedCostDestination)
	{
		this.assignedCostDestination = assignedCostDestination;
	}

	public ServiceClassificationScheme getServiceClassificationScheme()
	{
		return serviceClassificationScheme;
	}

	public void setServiceClassificationScheme(ServiceClassificationScheme serviceClassificationScheme)
	{
		this.serviceClassificationScheme = serviceClassificationScheme;
	}

	/**
	 * Returns the chargeItemRevenueType value of chargeItemRevenueType
	 * 
	 * @return the chargeItemRevenueType
	 */
	public ChargeItemRevenueType getChargeItemRevenueType()
	{
		// This returns null when no revenue type has been set.
		return chargeItemRevenueTypeId == null ? null : ChargeItemRevenueType.getById(chargeItemRevenueTypeId);
	}

	/**
	 * Sets the chargeItemRevenueType value of chargeItemRevenueType
	 * 
	 * @param chargeItemRevenueType the chargeItemRevenueType to set
	 */
	public void setChargeItemRevenueType(ChargeItemRevenueType chargeItemRevenueType)
	{
		// Only the id is stored. Passing null throws a NullPointerException before anything
		// changes.
		this.chargeItemRevenueTypeId = chargeItemRevenueType.getId();
	}

	public ReimbursementType getReimbursementType()
	{
		// This returns null if reimbursementTypeId is still null.
		return reimbursementTypeId == null ? null : ReimbursementType.getById(reimbursementTypeId);
	}

	/**
	 * Sets the reimbursementType value of reimbursementType
	 * 
	 * @param reimbursementType the reimbursementType to set
	 */
	public void setReimbursementType(ReimbursementType reimbursementType)
	{
		// A null argument throws here and leaves the current id unchanged.
		this.reimbursementTypeId = reimbursementType.getId();
	}

	public EncounterDateType getEncounterDateType()
	{
		// This returns null if encounterDateTypeId is still null.
		return encounterDateTypeId == null ? null : EncounterDateType.getById(encounterDateTypeId);
	}

	/**
	 * Sets the encounterDateType value of encounterDateType
	 * 
	 * @param encounterDateType the encounterDateType to set
	 */
	public void setEncounterDateType(EncounterDateType encounterDateType)
	{
		// A null argument throws here and leaves the current id unchanged.
		this.encounterDateTypeId = encounterDateType.getId();
	}

	/**
	 * Returns the chargeItemRevenueTypeId value of chargeItemRevenueTypeId
	 * 
	 * @return the chargeItemRevenueTypeId
	 */
	private Integer getChargeItemRevenueTypeId()
	{
		// These private id accessors let the raw column value be read and written without
		// converting it to an enum.
		return chargeItemRevenueTypeId;
	}

	/**
	 * Sets the chargeItemRevenueTypeId value of chargeItemRevenueTypeId
	 * 
	 * @param chargeItemRevenueTypeId the chargeItemRevenueTypeId to set
	 */
	private void setChargeItemRevenueTypeId(Integer chargeItemRevenueTypeId)
	{
		this.chargeItemRevenueTypeId = chargeItemRevenueTypeId;
	}

	private Integer getReimbursementTypeId()
	{
		return reimbursementTypeId;
	}

	/**
	 * Sets the reimbursementTypeId value of reimbursementTypeId
	 * 
	 * @param reimbursementTypeId the reimbursementTypeId to set
	 */
	private void setReimbursementTypeId(Integer reimbursementTypeId)
	{
		this.reimbursementTypeId = reimbursementTypeId;
	}

	private Integer getEncounterDateTypeId()
	{
		return encounterDateTypeId;
	}

	/**
	 * Sets the encounterDateTypeId value of encounterDateTypeId
	 * 
	 * @param encounterDateTypeId the encounterDateTypeId to set
	 */
	private void setEncounterDateTypeId(Integer encounterDateTypeId)
	{
		this.encounterDateTypeId = encounterDateTypeId;
	}

	/**
	 *
	 * @see com.renmevel.budget.serviceline.domain.AbstractServiceLineCalculation#getEnumSelectable()
	 */
	@Override
	public EnumSelectable getEnumSelectable()
	{
		// Tells selectors this calculation is of the aggregation kind.
		return SelectorEnum.SERVICE_LINE_AGGREGATION_CALCULATION;
	}

	/**
	 * Returns the serviceLineCalculationEntityJoins value of
	 * serviceLineCalculationEntityJoins
	 * 
	 * @return the serviceLineCalculationEntityJoins
	 */
	private Set<ServiceLineAggregationCalculationEntityJoin> getServiceLineCalculationEntityJoins()
	{
		return serviceLineCalculationEntityJoins;
	}

	/**
	 * Sets the serviceLineCalculationEntityJoins value of
	 * serviceLineCalculationEntityJoins
	 * 
	 * @param serviceLineCalculationEntityJoins the
	 *            serviceLineCalculationEntityJoins to set
	 */
	private void setServiceLineCalculationEntityJoins(Set<ServiceLineAggregationCalculationEntityJoin> serviceLineCalculationEntityJoins)
	{
		this.serviceLineCalculationEntityJoins = serviceLineCalculationEntityJoins;
	}

	/**
	 *
	 * @return the serviceLineCalculationJobJns
	 */
	private Set<ServiceLineAggregationCalculationJobJoin> getServiceLineCalculationJobJns()
	{
		return serviceLineCalculationJobJns;
	}

	/**
	 *
	 * @param serviceLineCalculationJobJns the serviceLineCalculationJobJns to
	 *            set
	 */
	private void setServiceLineCalculationJobJns(Set<ServiceLineAggregationCalculationJobJoin> serviceLineCalculationJobJns)
	{
		this.serviceLineCalculationJobJns = serviceLineCalculationJobJns;
	}

	/**
	 * Returns a new list, so adding to it does not change the joins.
	 */
	public List<Entity> getEntities()
	{
		List<Entity> entities = new ArrayList<Entity>();
		ParentChildJoinUtil.getChildrenSet(getServiceLineCalculationEntityJoins(), entities);
		return entities;
	}

	/**
	 * Replaces the entity joins with joins built from the list, with this object as parent.
	 */
	public void setEntities(List<Entity> entities)
	{
		ServiceLineAggregationCalculationEntityJoin join = new ServiceLineAggregationCalculationEntityJoin();
		ParentChildJoinUtil.setValuesForSimpleCase(entities, getServiceLineCalculationEntityJoins(), join, this, ServiceLineAggregationCalculationEntityJoin.class);
	}

	/**
	 * Returns the serviceLineCalculationServiceJns value of
	 * serviceLineCalculationServiceJns
	 * 
	 * @return the serviceLineCalculationServiceJns
	 */
	private Set<ServiceLineAggregationCalculationServiceJoin> getServiceLineCalculationServiceJns()
	{
		return serviceLineCalculationServiceJns;
	}

	/**
	 * Sets the serviceLineCalculationServiceJns value of
	 * serviceLineCalculationServiceJns
	 * 
	 * @param serviceLineCalculationServiceJns the
	 *            serviceLineCalculationServiceJns to set
	 */
	private void setServiceLineCalculationServiceJns(Set<ServiceLineAggregationCalculationServiceJoin> serviceLineCalculationServiceJns)
	{
		this.serviceLineCalculationServiceJns = serviceLineCalculationServiceJns;
	}

	/**
	 * Returns a new list of the joined service lines; changing it has no effect on the joins.
	 */
	public List<ServiceLine> getServiceLines()
	{
		List<ServiceLine> serviceLines = new ArrayList<ServiceLine>();
		ParentChildJoinUtil.getChildrenSet(getServiceLineCalculationServiceJns(), serviceLines);
		return serviceLines;
	}

	/**
	 * Replaces the service line joins; the join instance is used only as a template.
	 */
	public void setServiceLines(List<ServiceLine> serviceLines)
	{
		ServiceLineAggregationCalculationServiceJoin join = new ServiceLineAggregationCalculationServiceJoin();
		ParentChildJoinUtil.setValuesForSimpleCase(serviceLines, getServiceLineCalculationServiceJns(), join, this, ServiceLineAggregationCalculationServiceJoin.class);
	}

	/**
	 * Returns the serviceLineCalculationCodeGroupJoins value of
	 * serviceLineCalculationCodeGroupJoins
	 * 
	 * @return the serviceLineCalculationCodeGroupJoins
	 */
	private Set<ServiceLineAggregationCalculationCodeGroupJoin> getServiceLineCalculationCodeGroupJoins()
	{
		return serviceLineCalculationCodeGroupJoins;
	}

	/**
	 * Sets the serviceLineCalculationCodeGroupJoins value of
	 * serviceLineCalculationCodeGroupJoins
	 * 
	 * @param serviceLineCalculationCodeGroupJoins the
	 *            serviceLineCalculationCodeGroupJoins to set
	 */
	private void setServiceLineCalculationCodeGroupJoins(Set<ServiceLineAggregationCalculationCodeGroupJoin> serviceLineCalculationCodeGroupJoins)
	{
		this.serviceLineCalculationCodeGroupJoins = serviceLineCalculationCodeGroupJoins;
	}

	/**
	 * This tests whether the join's class is assignable from tClass. That is the reverse of the
	 * usual instance check, so a subclass of the join class as tClass matches.
	 */
	private Set<ServiceLineAggregationCalculationCodeGroupJoin> getServiceLineCalculationCodeGroupJoins(Class tClass)
	{
		Set<ServiceLineAggregationCalculationCodeGroupJoin> tempSet = new HashSet<ServiceLineAggregationCalculationCodeGroupJoin>();
		for (ServiceLineAggregationCalculationCodeGroupJoin scgj : getServiceLineCalculationCodeGroupJoins())
		{
			if (scgj.getClass().isAssignableFrom(tClass))
			{
				tempSet.add(scgj);
			}
		}
		return tempSet;
	}

	/**
	 * Returns the serviceLineCalculationEncounterTypeJoins value of
	 * serviceLineCalculationEncounterTypeJoins
	 * 
	 * @return the serviceLineCalculationEncounterTypeJoins
	 */
	private Set<ServiceLineAggregationCalculationEncounterTypeJoin> getServiceLineCalculationEncounterTypeJoins()
	{
		return serviceLineCalculationEncounterTypeJoins;
	}

	/**
	 * Sets the serviceLineCalculationEncounterTypeJoins value of
	 * serviceLineCalculationEncounterTypeJoins
	 * 
	 * @param serviceLineCalculationEncounterTypeJoins the
	 *            serviceLineCalculationEncounterTypeJoins to set
	 */
	private void setServiceLineCalculationEncounterTypeJoins(Set<ServiceLineAggregationCalculationEncounterTypeJoin> serviceLineCalculationEncounterTypeJoins)
	{
		this.serviceLineCalculationEncounterTypeJoins = serviceLineCalculationEncounterTypeJoins;
	}

}
