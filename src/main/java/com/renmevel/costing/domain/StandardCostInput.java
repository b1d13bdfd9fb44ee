/*
 * Holds one standard-cost input line for an entity, cost scenario, cost component and charge code,
 * with one monthly value per period of the scenario. The full constructor stores those links and
 * the line-item dimension, then fills the value set from the scenario's start and end months.
 * Reads take an absolute time selection and find the value whose period falls on the same calendar
 * day. Writes change that period and every later one. Concrete subclasses fix the line-item type,
 * and some of them add it to the dimension map.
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
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.util.DateUtil;
import com.renmevel.util.UUIDGenerator;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public abstract class StandardCostInput <T extends BaseObject> extends BaseObject implements DimensionMap{
	private static final Logger LOG = Logger.getLogger( StandardCostInput.class.getName() );

	/**
	 * Generated once by the no-argument constructor. It serves as key, label and short label, and
	 * is the prefix of each monthly value's key.
	 */
	protected String businessKey;
	
	protected Entity entity;
	protected CostScenario costScenario;
	protected CostComponent costComponent;
	protected ChargeCode chargeCode;
	/**
	 * Insertion order is kept, so values built by createItemSet iterate from the start month
	 * forward; a null time selection in getMonthlyValue depends on this.
	 */
	protected Set<StandardCostInputValue> standardCostInputValues = new LinkedHashSet<StandardCostInputValue>();
	protected Set<StandardCostInputDocumentation> standardCostInputDocumentations = new HashSet<StandardCostInputDocumentation>();
	
	/**
	 * Typed by the subclass; only the labor and other subclasses put it into the dimension map.
	 */
	protected T lineItemDimension;

	public T getLineItemDimension() {
		return lineItemDimension;
	}

	public void setLineItemDimension(T lineItemDimension) {
		this.lineItemDimension = lineItemDimension;
	}

	/**
	 * Assigns businessKey through the no-argument constructor.
	 */
	StandardCostInput (Entity entity, CostScenario costScenario, CostComponent costComponent, ChargeCode chargeCode, T dimValue) {
		this();
		this.entity = entity;
		this.costScenario = costScenario;
		this.costComponent = costComponent;
		this.chargeCode = chargeCode;
		this.lineItemDimension = dimValue;
		// Must run after costScenario is assigned, because it reads the scenario's start and end
		// months.
		createItemSet ();
	}

	/**
	 * Adds one value per period, starting at the start month and advancing while the end month is
	 * still after the current date. If nextMonth steps one month, a start of Jan 1 and an end of
	 * Apr 1 give Jan, Feb and Mar, with no value for the end month itself.
	 */
	private void createItemSet() {
		Date currentMonthDate = getCostScenario().getStartMonth();
		
		while ( costScenario.getEndMonth ().after (currentMonthDate) ) {
			StandardCostInputValue sciValue = new StandardCostInputValue();
			sciValue.setStandardCostInput(this);
			// Each period starts at zero quantity and zero frequency at the configured precisions,
			// not null.
			sciValue.setAverageQuantity(StatisticQuantity.create(0f, SpreadPrecision.instance().getStatisticPrecision ()));
			sciValue.setFrequency (Percentage.create(0f, SpreadPrecision.instance().getPercentagePrecision ()));
			sciValue.setPeriodValue(currentMonthDate);
			sciValue.setStandardCostInput(this);
			getStandardCostInputValues ().add(sciValue);

			currentMonthDate = DateUtil.nextMonth(currentMonthDate);
		}
	}
	
	StandardCostInput () {
		businessKey = UUIDGenerator.getUniqueKey();
	}

	public Set<StandardCostInputValue> getStandardCostInputValues() {
		return standardCostInputValues;
	}

	public void setStandardCostInputValues(
			Set<StandardCostInputValue> standardCostInputValues) {
		this.standardCostInputValues = standardCostInputValues;
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public ChargeCode getChargeCode() {
		return chargeCode;
	}

	public void setChargeCode(ChargeCode chargeCode) {
		this.chargeCode = chargeCode;
	}

	public CostComponent getCostComponent() {
		return costComponent;
	}

	public void setCostComponent(CostComponent costComponent) {
		this.costComponent = costComponent;
	}

	public CostScenario getCostScenario() {
		return costScenario;
	}

	public void setCostScenario(CostScenario costScenario) {
		this.costScenario = costScenario;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// A new map is built on each call, so subclasses can add their own dimension without
		// touching any shared state.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap <DimensionsEnum, DimensionInterface> ();
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.COST_COMPONENT, getCostComponent());
		retMap.put(DimensionsEnum.CHARGE_CODE, getChargeCode());
		return retMap;
	}

	@Override
	public DomainType getType() { throw new NotImplementedException ();	}

	@Override
	public String getKey() {
		return businessKey;
	}

	/**
	 * Returns null when no period matches the selection.
	 */
	public AbstractQuantity getAverageQuantity(TimeSelection timeSelection) {
		StandardCostInputValue sciv = getMonthlyValue (timeSelection);
		if (sciv != null) {
			return sciv.getAverageQuantity();
		}
		return null;
	}

	/**
	 * The selection must be an AbsoluteTimeSelection; any other type fails the cast. Returns null
	 * when nothing matches or the set is empty.
	 */
	private StandardCostInputValue getMonthlyValue(TimeSelection timeSelection) {
		final AbsoluteTimeSelection ats = (AbsoluteTimeSelection) timeSelection;
		
		// A null selection yields the first value in iteration order, which is the start month for
		// a set built by createItemSet.
		if (ats == null)
			if (standardCostInputValues.size() > 0) 
				return standardCostInputValues.iterator().next();
			else
				return null;
		
		StandardCostInputValue sciv = (StandardCostInputValue) CollectionUtils.find (standardCostInputValues, new Predicate () {
			@Override
			public boolean evaluate(Object arg0) {
				StandardCostInputValue sciv = (StandardCostInputValue) arg0;
				
				LOG.info (sciv.getPeriodValue().toString());
				
				// Only the calendar day, month and year are compared, so a time-of-day difference
				// still matches.
				if (sciv.getPeriodValue().getDate() == ats.getStartDate().getDate() &&
						sciv.getPeriodValue().getMonth () == ats.getStartDate().getMonth() &&
						sciv.getPeriodValue().getYear() == ats.getStartDate().getYear())
					return true;
				else 
					return false;
			}});
		return sciv;
	}

	public AbstractPercentage getFrequency(TimeSelection timeSelection) {
		StandardCostInputValue sciv = getMonthlyValue (timeSelection);
		if (sciv != null) {
			return sciv.getFrequency ();
		}
		return null;
	}

	/**
	 * Sets the quantity for the selected start period and every later one, and leaves earlier
	 * periods unchanged. The selection must be a non-null absolute selection.
	 */
	public void setAverageQuantity(AbstractQuantity qty, TimeSelection ts) {
		AbsoluteTimeSelection ats = (AbsoluteTimeSelection) ts;
		
		for (StandardCostInputValue sciv : standardCostInputValues) {
			if (!sciv.getPeriodValue().before(ats.getStartDate()))
				sciv.setAverageQuantity(qty);
		}
	}

	/**
	 * Uses the same cut-off as setAverageQuantity: the selected start period and every later one
	 * receive the frequency.
	 */
	public void setFrequency(AbstractPercentage frequency, TimeSelection ts) {
		AbsoluteTimeSelection ats = (AbsoluteTimeSelection) ts;

		for (StandardCostInputValue sciv : standardCostInputValues) {
			if (!sciv.getPeriodValue().before(ats.getStartDate()))
				sciv.setFrequency (frequency);
		}
	}

	public Set<StandardCostInputDocumentation> getStandardCostInputDocumentations() {
		return standardCostInputDocumentations;
	}

	public void setStandardCostInputDocumentations(
			Set<StandardCostInputDocumentation> standardCostInputDocumentations) {
		this.standardCostInputDocumentations = standardCostInputDocumentations;
	}
}
