/*
 * Stores the RVU weights for one entity, cost scenario, cost component and charge code, as one
 * RVUInputValue per month. createRVUInput seeds an empty weight for each month of the scenario.
 * getRVU reads the value for the start day of an AbsoluteTimeSelection, and setRVU writes a weight
 * to that month and every later one. The entity, scenario, component and charge code also make up
 * the key and the dimension map.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;

public class RVUInput extends BaseObject implements DimensionMap {

	private static final Logger LOG = Logger.getLogger(RVUInput.class.getName());
	
	private Entity entity;

	private ChargeCode chargeCode;

	private CostComponent costComponent;

	private CostScenario costScenario;

	/**
	 * Insertion order is kept, so values built by createRVUInput stay in month order and the first
	 * element is the earliest month.
	 */
	private Set<RVUInputValue> rvuInputValues = new LinkedHashSet<RVUInputValue>();

	private Set<RVUInputDocumentation> rvuInputDocumentations = new HashSet<RVUInputDocumentation>();
	
	private Date monthValue;

	private Float weight;

	/**
	 * Package-private; code outside the package creates inputs through createRVUInput.
	 */
	RVUInput() {

	}

	/**
	 * Creates an input with an empty value for every month of the scenario.
	 */
	public static RVUInput createRVUInput(Entity entity,
			CostScenario costScenario, ChargeCode chargeCode,
			CostComponent costComponent) {
		RVUInput rvui = new RVUInput();
		rvui.setEntity(entity);
		rvui.setChargeCode(chargeCode);
		rvui.setCostScenario(costScenario);
		rvui.setCostComponent(costComponent);
		// The end month is exclusive: a scenario from January to April yields January, February
		// and March. A scenario whose end is not after its start yields no values.
		for (Date currentMonthDate = costScenario.getStartMonth(); costScenario
				.getEndMonth().after(currentMonthDate); currentMonthDate = DateUtil
				.nextMonth(currentMonthDate)) {

			RVUInputValue rvuInputValue = new RVUInputValue();
			rvuInputValue.setRvuInput(rvui);
			// Each month starts with a null quantity at the statistic precision, which
			// RVUInputValue.setWeight stores as a null rvu.
			rvuInputValue.setWeight(StatisticQuantity.create(
					(Double) null, SpreadPrecision.instance()
							.getStatisticPrecision()));
			rvuInputValue.setPeriodValue(currentMonthDate);
			rvui.getRvuInputValues().add(rvuInputValue);
		}
		return rvui;
	}

	
	public Date getMonthValue() {
		return monthValue;
	}

	public Float getWeight() {
		return weight;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		
		// Joins the four keys with colons, so all four parts must be set. For example, keys E, S,
		// C and X give E:S:C:X.
		return getEntity().getKey() + ":" 
				+ getCostScenario().getKey() + ":"
				+ getCostComponent().getKey() + ":"
				+ getChargeCode().getKey();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		
		return null;
	}

	public ChargeCode getChargeCode() {
		return chargeCode;
	}

	public CostComponent getCostComponent() {
		return costComponent;
	}

	public CostScenario getCostScenario() {
		return costScenario;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setMonthValue(Date monthValue) {
		this.monthValue = monthValue;
	}


	public void setChargeCode(ChargeCode chargeCode) {
		this.chargeCode = chargeCode;
	}

	public void setCostComponent(CostComponent costComponent) {
		this.costComponent = costComponent;
	}

	public void setCostScenario(CostScenario costScenario) {
		this.costScenario = costScenario;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public Set<RVUInputDocumentation> getRvuInputDocumentations() {
		return rvuInputDocumentations;
	}

	public void setRvuInputDocumentations(
			Set<RVUInputDocumentation> rvuInputDocumentations) {
		this.rvuInputDocumentations = rvuInputDocumentations;
	}

	public Set<RVUInputValue> getRvuInputValues() {
		return rvuInputValues;
	}

	public void setRvuInputValues(Set<RVUInputValue> rvuInputValues) {
		this.rvuInputValues = rvuInputValues;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.COST_COMPONENT, getCostComponent());
		retMap.put(DimensionsEnum.CHARGE_CODE, getChargeCode());
		return retMap;
	}

	@Override
	public DomainType getType() {
		return DomainType.COSTING;
	}

	public AbstractQuantity getRVU(TimeSelection timeSelection) {
		RVUInputValue sciv = getMonthlyValue(timeSelection);
		if (sciv != null) {
			return sciv.getWeight();
		} else {
			return null;
		}
	}	

	private  RVUInputValue getMonthlyValue(TimeSelection timeSelection){
		// A null selection returns the first value in iteration order, or null if there are none.
		// Any other selection must be an AbsoluteTimeSelection, or the cast throws.
		final AbsoluteTimeSelection ats = (AbsoluteTimeSelection) timeSelection;
		if (ats == null) {
			if (rvuInputValues.size() > 0) {
				return rvuInputValues.iterator().next();
			} else {
				return null;
			}

		}
		RVUInputValue sciv = (RVUInputValue) CollectionUtils.find(rvuInputValues,
				new Predicate() {

					public boolean evaluate(Object object) {

						RVUInputValue sciv = (RVUInputValue) object;
						LOG.info(sciv.getPeriodValue().toString());
						// Matches on day of month, month and year only, so the time of day on
						// either date is ignored. find returns null when no month matches.
						if (sciv.getPeriodValue().getDate() == ats
								.getStartDate().getDate()
								&& sciv.getPeriodValue().getMonth() == ats
										.getStartDate().getMonth()
								&& sciv.getPeriodValue().getYear() == ats
										.getStartDate().getYear()) {
							return true;
						} else {
							return false;
						}
					}

				});
		
		return sciv;
	}
	
	public void setRVU(AbstractQuantity weight, TimeSelection ts) {

		AbsoluteTimeSelection ats = (AbsoluteTimeSelection) ts;
		for (RVUInputValue sciv : rvuInputValues) {
			// Every value dated on or after the start date gets the weight. With values for
			// January to March and a start in February, February and March change and January
			// stays as it was.
			if (!sciv.getPeriodValue().before(ats.getStartDate())) {
				sciv.setWeight(weight);
			}
		}

	}	
}
