/*
 * Models a threshold rule on a key-indicator measure, placed by a key statistic, a relative time
 * selection and up to six dimensions, each slot holding either a single member or a group. The
 * nested Builder sorts each DimensionInterface argument into the member or group field by isGroup.
 * The private constructor copies those fields in, using inherited setters for entity, department,
 * condition and baseline. The time selection and its key string are kept in step: setting the
 * selection rewrites the key, while setting the key drops the selection so it is looked up again
 * lazily through a Spring helper bean. getKey, getMap and the coordinate methods expose the same
 * dimension set in different shapes.
 */
package com.renmevel.threshold;

import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EncounterTypeCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.common.domain.EncounterType;
import com.renmevel.common.domain.InsurancePlan;
import com.renmevel.common.domain.InsurancePlanGroup;
import com.renmevel.common.domain.Mdc;
import com.renmevel.common.domain.Practitioner;
import com.renmevel.common.domain.PractitionerGroup;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Drg;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.keyindicator.domain.KeyIndicatorDataItem;
import com.renmevel.keyindicator.domain.KeyIndicatorDataType;
import com.renmevel.keyindicator.domain.KeyIndicatorDataTypeEnum;
import com.renmevel.keyindicator.domain.KeyStatistic;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.rules.helper.TimeSelectionHelper;
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Threshold item whose baseline can come from a linked KeyIndicatorDataItem, in addition to the
 * inherited constant and value.
 */
public class KPIThresholdItem extends AbstractThreshold implements FactItem {

	private KeyStatistic keyStatistic;
	private Drg drg;
	private EncounterType encounterType;
	private Practitioner practitioner;
	private InsurancePlan insurancePlan;
	private EncounterTypeCodeGroup encounterTypeCodeGroup;
	private InsurancePlanGroup insurancePlanCodeGroup;
	private PractitionerGroup practitionerCodeGroup;
	private Mdc mdc;
	/**
	 * Cached selection; null means it is resolved from timePeriodString on the next
	 * getRelativeTimeSelection call.
	 */
	private TimeSelection relativeTimeSelection;
	/**
	 * Key of relativeTimeSelection, kept so the selection can be rebuilt after it has been
	 * cleared.
	 */
	private String timePeriodString;
	/**
	 * Id of the time selection's increment, cached separately so it can also be set directly.
	 */
	private Integer timeIncrement;
	private Date periodValue;

	private KeyIndicatorDataType dataType;
	private KeyIndicatorDataType baseLineDataType;

	/**
	 * Set only through setDataTypeEnum or setThresholdMeasureEnum; getThresholdMeasureEnum derives
	 * its result from dataType and does not read this field.
	 */
	private KeyIndicatorDataTypeEnum dataTypeEnum;
	private KeyIndicatorDataTypeEnum baseLineDataTypeEnum;
	
	/**
	 * Source of calcBaselineValue; when it is null the calculated baseline is null.
	 */
	private KeyIndicatorDataItem baseLineItem;

	/**
	 * Filled on first use by getTimeSelectionHelper.
	 */
	private TimeSelectionHelper timeSelectionHelper;

	protected KPIThresholdItem() {
		super();
	}

	/**
	 * builder.timeSelection must be non-null, or the increment lookup below throws a
	 * NullPointerException.
	 */
	private KPIThresholdItem(Builder builder) {
		setEntity(builder.entity);
		setEntityCodeGroup(builder.entityCodeGroup);
		setDepartmentCode(builder.departmentCode);
		setDepartmentCodeGroup(builder.departmentCodeGroup);
		setThresholdCondition(builder.thresholdConditon);
		setBaseLineConstant(builder.baseLineConstant);
		setStatus(builder.status);
		setBaseLineValue(builder.baseLineValue);
		setBaseLineDataType(builder.baseLineDataType);
		this.keyStatistic = builder.keyStatistic;
		this.dataType = builder.dataType;
		this.baseLineDataType = builder.baseLineDataType;
		this.timeIncrement = builder.timeSelection.getIncrement().getId();
		this.drg = builder.drg;
		this.encounterType = builder.encounterType;
		this.practitioner = builder.practitioner;
		this.insurancePlan = builder.insurancePlan;
		this.encounterTypeCodeGroup = builder.encounterTypeCodeGroup;
		this.insurancePlanCodeGroup=builder.insurancePlanCodeGroup;
		this.practitionerCodeGroup=builder.practitionerCodeGroup;
		this.mdc=builder.mdc;
		// Runs last because it also sets timePeriodString and recomputes timeIncrement from the
		// same selection.
		this.setRelativeTimeSelection(builder.timeSelection);
	}

	public static class Builder {

		private Entity entity;
		private EntityCodeGroup entityCodeGroup;
		private DepartmentCode departmentCode;
		private DepartmentCodeGroup departmentCodeGroup;
		private ThresholdCondition thresholdConditon;
		private Double baseLineConstant;
		private Integer status;
		private Number baseLineValue;
		private KeyIndicatorDataType baseLineDataType;
		private KeyIndicatorDataType dataType;
		private KeyStatistic keyStatistic;
		private Drg drg;
		private EncounterType encounterType;
		private Practitioner practitioner;
		private InsurancePlan insurancePlan;
		private EncounterTypeCodeGroup encounterTypeCodeGroup;
		private InsurancePlanGroup insurancePlanCodeGroup;
		private PractitionerGroup practitionerCodeGroup;
		private Mdc mdc;
		private TimeSelection timeSelection;

		/**
		 * A null entity or department takes the group branch, and casting null is allowed, so both
		 * the member and group fields stay null. A non-group value is cast to the member type, so
		 * an argument of another kind throws ClassCastException.
		 */
		public Builder(final DimensionInterface entity,
				final DimensionInterface department, 
				final KeyIndicatorDataType dataType,
				final KeyStatistic keyStatistic,
				final TimeSelection timeSelection) {

			// required builder parameters
			if (entity == null  || entity.isGroup()) {
				this.entityCodeGroup = (EntityCodeGroup)entity;
			}
			else {
				this.entity = (Entity)entity;
			}
			if (department == null  || department.isGroup()) {
				this.departmentCodeGroup = (DepartmentCodeGroup)department;
			}
			else {
				this.departmentCode = (DepartmentCode)department;
			}
			this.dataType = dataType;
			this.keyStatistic = keyStatistic;
			this.timeSelection = timeSelection;

		}
		/**
		 * Copies entity, department, key statistic and data type from an existing data item, which
		 * must be non-null. The department group is read only when the item has no department
		 * code, and no entity group is taken.
		 */
		public Builder(final KeyIndicatorDataItem dataItem,
				 	   final TimeSelection timeSelection) {

			this.entity = dataItem.getEntity();
			this.departmentCode = dataItem.getDepartment();
			if (this.departmentCode == null) {
				this.departmentCodeGroup = dataItem.getDepartmentCodeGroup();
			}
			this.keyStatistic = dataItem.getKeyStatistic();
			this.dataType = dataItem.getDataType();
			this.timeSelection = timeSelection;

		}

		public KPIThresholdItem build() {
			return new KPIThresholdItem(this);
		}

		/**
		 * Exactly one of the two fields is set for a non-null argument and both are cleared for
		 * null, so a department and a department group are never both present.
		 */
		public Builder department(DimensionInterface itemOrGroup) {
            if (itemOrGroup == null) {
                this.departmentCode = null;
                this.departmentCodeGroup = null;
            }
            else {
                this.departmentCode = itemOrGroup.isGroup() ? null : (DepartmentCode)itemOrGroup;
                this.departmentCodeGroup = itemOrGroup.isGroup() ? (DepartmentCodeGroup)itemOrGroup : null;
            }
			return this;
		}

		/**
		 * Same rule as department: a group fills entityCodeGroup, a member fills entity, and the
		 * other field is cleared.
		 */
		public Builder entity(DimensionInterface itemOrGroup) {
            if (itemOrGroup == null) {
                this.entity = null;
                this.entityCodeGroup = null;
            }
            else {
                this.entity = itemOrGroup.isGroup() ? null : (Entity)itemOrGroup;
                this.entityCodeGroup = itemOrGroup.isGroup() ? (EntityCodeGroup)itemOrGroup : null;
            }
			return this;
		}

		public Builder thresholdCondition(ThresholdCondition rule) {
			this.thresholdConditon = rule;
			return this;
		}

		public Builder baseLineConstant(Double baseLineConstant) {
			this.baseLineConstant = baseLineConstant;
			return this;
		}

		public Builder status(Integer status) {
			this.status = status;
			return this;
		}

		public Builder baseLineValue(Number baseLineValue) {
			this.baseLineValue = baseLineValue;
			return this;
		}

		public Builder baseLineDataType(KeyIndicatorDataType baseLineDataSet) {
			this.baseLineDataType = baseLineDataSet;
			return this;
		}

		public Builder dataType(KeyIndicatorDataType dataSet) {
			this.dataType = dataSet;
			return this;
		}
		/**
		 * The group form of a DRG is an Mdc, so the mdc field doubles as the DRG group slot.
		 */
		public Builder drg(DimensionInterface itemOrGroup) {
            if (itemOrGroup == null) {
                this.drg = null;
                this.mdc = null;
            }
            else {
                this.drg = itemOrGroup.isGroup() ? null : (Drg)itemOrGroup;
                this.mdc = itemOrGroup.isGroup() ? (Mdc)itemOrGroup : null;
            }
			return this;
		}
		
		/**
		 * A group fills encounterTypeCodeGroup and a member fills encounterType; the other field
		 * is set to null.
		 */
		public Builder encounterType(DimensionInterface itemOrGroup) {
            if (itemOrGroup == null) {
                this.encounterType = null;
                this.encounterTypeCodeGroup = null;
            }
            else {
                this.encounterType = itemOrGroup.isGroup() ? null : (EncounterType)itemOrGroup;
                this.encounterTypeCodeGroup= itemOrGroup.isGroup() ? (EncounterTypeCodeGroup)itemOrGroup:null;
            }
			return this;
		}
		
		/**
		 * A group fills practitionerCodeGroup and a member fills practitioner; the other field is
		 * set to null.
		 */
		public Builder practitioner(DimensionInterface itemOrGroup) {
            if (itemOrGroup == null) {
                this.practitioner = null;
                this.practitionerCodeGroup = null;
            }
            else {
                this.practitioner = itemOrGroup.isGroup() ? null : (Practitioner)itemOrGroup;
                this.practitionerCodeGroup = itemOrGroup.isGroup() ? (PractitionerGroup)itemOrGroup : null;
            }
			return this;
		}
		
		/**
		 * A group fills insurancePlanCodeGroup and a member fills insurancePlan; the other field
		 * is set to null.
		 */
		public Builder insurancePlan(DimensionInterface itemOrGroup) {
            if (itemOrGroup == null) {
                this.insurancePlan = null;
                this.insurancePlanCodeGroup = null;
            }
            else {
                this.insurancePlan = itemOrGroup.isGroup() ? null : (InsurancePlan)itemOrGroup;
                this.insurancePlanCodeGroup=itemOrGroup.isGroup() ? (InsurancePlanGroup)itemOrGroup : null;
            }
			return this;
		}
		
	}

	public KeyStatistic getKeyStatistic() {
		return keyStatistic;
	}

	public void setKeyStatistic(KeyStatistic keyStatistic) {
		this.keyStatistic = keyStatistic;
	}
	
	public Drg getDrg() {
		return this.drg;
	}
	
	public void setDrg(Drg drg) {
		this.drg = drg;
	}
	
	public EncounterType getEncounterType() {
		return this.encounterType;
	}
	
	public void setEncounterType(EncounterType encounterType) {
		this.encounterType=encounterType;
	}
	
	public Practitioner getPractitioner() {
		return this.practitioner;
	}
	
	public void setPractitioner(Practitioner practitioner) {
		this.practitioner=practitioner;
	}
	
	public InsurancePlan getInsurancePlan() {
		return this.insurancePlan;
	}
	
	public void setInsurancePlan(InsurancePlan insurancePlan) {
		this.insurancePlan=insurancePlan;
	}
	
	public EncounterTypeCodeGroup getEncounterTypeCodeGroup() {
		return this.encounterTypeCodeGroup;
	}
	
	public void setEncounterTypeCodeGroup(EncounterTypeCodeGroup encounterTypeCodegroup) {
		this.encounterTypeCodeGroup=encounterTypeCodegroup;
	}

	public InsurancePlanGroup getInsurancePlanCodeGroup() {
		return insurancePlanCodeGroup;
	}

	public void setInsurancePlanCodeGroup(InsurancePlanGroup insurancePlanCodeGroup) {
		this.insurancePlanCodeGroup = insurancePlanCodeGroup;
	}

	public PractitionerGroup getPractitionerCodeGroup() {
		return practitionerCodeGroup;
	}

	public void setPractitionerCodeGroup(PractitionerGroup practitionerCodeGroup) {
		this.practitionerCodeGroup = practitionerCodeGroup;
	}

	public Mdc getMdc() {
		return mdc;
	}

	public void setMdc(Mdc mdc) {
		this.mdc = mdc;
	}

	/**
	 * Resolves the selection from the stored key on first call and caches it until
	 * setTimePeriodString clears it.
	 */
	public TimeSelection getRelativeTimeSelection() {
		if(relativeTimeSelection == null){
			relativeTimeSelection = getTimeSelectionHelper().getTimeSelectionByKey(getTimePeriodString());
		}
		return relativeTimeSelection;
	}
	/**
	 * Passing null clears the key but leaves timeIncrement unchanged.
	 */
	public void setRelativeTimeSelection(TimeSelection relativeTimeSelection) {

		this.relativeTimeSelection = relativeTimeSelection;
		if ( relativeTimeSelection != null) {
			this.timePeriodString = relativeTimeSelection.getKey();
			this.timeIncrement = relativeTimeSelection.getIncrement().getId();
		}
		else {
			this.timePeriodString = null;
		}
	}
	/**
	 * Falls back to the selection's increment when no increment was set directly.
	 */
	public Integer getTimeIncrement() {
		if( timeIncrement == null &&  relativeTimeSelection!= null) {
			timeIncrement = relativeTimeSelection.getIncrement().getId();
		}
		return timeIncrement;
	}
	public void setTimeIncrement(Integer timeIncrement) {
		this.timeIncrement = timeIncrement;
	}
	public Date getPeriodValue() {
		return periodValue;
	}

	public void setPeriodValue(Date periodValue) {
		this.periodValue = periodValue;
	}

	public KeyIndicatorDataType getDataType() {
		return dataType;
	}

	public void setDataType(KeyIndicatorDataType dataType) {
		this.dataType = dataType;
	}

	public KeyIndicatorDataType getBaseLineDataType() {
		return baseLineDataType;
	}

	public void setBaseLineDataType(KeyIndicatorDataType baseLineDataType) {
		this.baseLineDataType = baseLineDataType;
	}

	/**
	 * Looks up the measure enum by the data type's description and returns null when there is no
	 * data type.
	 */
	@Override
	public ThresholdMeasureEnum getThresholdMeasureEnum() {
		if(getDataType() == null){
			return null;
		}
		return ThresholdMeasureEnum.getByMeasureCode(getDataType().getDescription());
	}
	/**
	 * Same lookup for the baseline data type; it returns null when the baseline is a constant
	 * rather than a measure.
	 */
	@Override
	public ThresholdMeasureEnum getBaseLineThresholdMeasureEnum() {

		if(getBaseLineDataType() == null){
			return null;
		}
		return ThresholdMeasureEnum.getByMeasureCode(getBaseLineDataType().getDescription());
	}

	public KeyIndicatorDataTypeEnum getDataTypeEnum() {
		return dataTypeEnum;
	}

	public void setDataTypeEnum(KeyIndicatorDataTypeEnum measure) {
		this.dataTypeEnum  = measure;
	}

	public KeyIndicatorDataTypeEnum getBaseLineDataTypeEnum() {
		return baseLineDataTypeEnum;
	}

	public void setBaseLineDataTypeEnum(KeyIndicatorDataTypeEnum baseLineMeasure) {
		this.baseLineDataTypeEnum = baseLineMeasure;
	}

	/**
	 * Converts by measure code into a KeyIndicatorDataTypeEnum constant of the same name. valueOf
	 * throws IllegalArgumentException if no such constant exists, and a null argument throws
	 * NullPointerException.
	 */
	public void setThresholdMeasureEnum(ThresholdMeasureEnum thresholdeMesureEnum) {
		setDataTypeEnum(KeyIndicatorDataTypeEnum.valueOf(thresholdeMesureEnum.getMeasureCode()));
	}
	
	/**
	 * Same conversion as setThresholdMeasureEnum, stored in baseLineDataTypeEnum.
	 */
	public void setBaseLineThresholdMeasureEnum(ThresholdMeasureEnum thresholdeMesureEnum) {
		setBaseLineDataTypeEnum(KeyIndicatorDataTypeEnum.valueOf(thresholdeMesureEnum.getMeasureCode()));
	}


	/**
	 * Baseline taken from the linked data item's fact, or null when no item is linked.
	 */
	@Override
	protected Number calcBaselineValue() {

		if(getBaseLineItem() == null){
			return null;
		}
		return getBaseLineItem().getFact();
	}

	/**
	 * A persisted object id is used as the key when present. Otherwise the key joins the key
	 * statistic, data type, baseline data type and time selection keys with ":", then appends one
	 * getStringKey part per member/group pair. In that case all four of these must be non-null or
	 * a NullPointerException follows.
	 */
	@Override
	public String getKey() {

		return getObjectId() != null
				? String.valueOf(getObjectId())
						: getKeyStatistic().getKey()
						+":"+getDataType().getKey()
						+":"+getBaseLineDataType().getKey()
						+":"+getRelativeTimeSelection().getKey()
						+getStringKey(getEntity(), getEntityCodeGroup())
						+getStringKey(getDepartmentCode(), getDepartmentCodeGroup())
						+getStringKey(this.encounterType, this.encounterTypeCodeGroup)
						+getStringKey(this.insurancePlan, this.insurancePlanCodeGroup)
						+getStringKey(this.practitioner, this.practitionerCodeGroup)
						+getStringKey(this.drg, this.mdc);
	}
	
	/**
	 * With a baseline data type, the baseline text is empty and the baseline measure label is
	 * used. Otherwise the constant is printed and the measure label is empty, so
	 * getBaseLineConstant must be non-null. The data type must map to a measure enum, or the first
	 * line throws.
	 */
	@Override
	public String getShortLabel() {
		String measureLabel = getThresholdMeasureEnum().getLabel();
		String baselineLabel;
		String baseLineMeasureLabel;
		if(getBaseLineDataType() != null){
			baselineLabel = "";
			baseLineMeasureLabel = getBaseLineThresholdMeasureEnum().getLabel();
		}
		else{
			baselineLabel = getBaseLineConstant().toString();
			baseLineMeasureLabel = "";
		}
		return getThresholdCondition().getThresholdText(measureLabel, baselineLabel, baseLineMeasureLabel);
	}
	
	/**
	 * Builds "<data type description> <statistic name> for <time description>". For example,
	 * "Actual", "Census" and "Last Month" give "Actual Census for Last Month". This text is passed
	 * with a null middle argument and the baseline description, or the constant, as the third.
	 */
	@Override
	public String getLabel() {
		String dataTypeLabe = "";
		if(getDataType() !=null){
			dataTypeLabe = getDataType().getDescription();
		}
		StringBuffer sb = new StringBuffer();
		sb.append(dataTypeLabe).append(" ");
		if(getKeyStatistic() != null){
			sb.append(getKeyStatistic().getDisplayName());
		}
		if(getRelativeTimeSelection() != null){
			sb.append(" ").append("for").append(" ").append(getRelativeTimeSelection().getDescription());
		}

		String baselineLabel = "";
		if(getBaseLineDataType() != null){
			baselineLabel = getBaseLineDataType().getDescription();
		}
		else{
			baselineLabel = getBaseLineConstant().toString();
		}
		return getThresholdCondition().getThresholdText(sb.toString(), null, baselineLabel);
	}

	public KeyIndicatorDataItem getBaseLineItem() {
		return baseLineItem;
	}

	public void setBaseLineItem(KeyIndicatorDataItem baseLineItem) {
		this.baseLineItem = baseLineItem;
	}

	/**
	 * Key string behind the lazily resolved relative time selection.
	 */
	protected String getTimePeriodString() {
		return timePeriodString;
	}

	/**
	 * Clearing the cached selection forces getRelativeTimeSelection to resolve the new key instead
	 * of returning a stale selection.
	 */
	protected void setTimePeriodString(String timePeriodString) {
		this.timePeriodString = timePeriodString;
		this.relativeTimeSelection = null;
	}


	/**
	 * The three entries below are always added, even when their values are null (HashMap accepts
	 * null values). The remaining dimensions are added only when present, and a member is
	 * preferred over its group.
	 */
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		
		final Map<DimensionsEnum,DimensionInterface> retMap
			= new HashMap<DimensionsEnum, DimensionInterface>();
		
		retMap.put(DimensionsEnum.KEY_INDICATOR_DATA_TYPE, getDataType());
		retMap.put(DimensionsEnum.KEY_STATISTIC, getKeyStatistic());
		retMap.put(DimensionsEnum.TIME, getRelativeTimeSelection());
		
		DimensionInterface dim ;
		dim =	getEncounterType() != null ? getEncounterType() 
				: getEncounterTypeCodeGroup();
		if ( dim != null ) {
			retMap.put(DimensionsEnum.ENCOUNTER_TYPE, dim );
		}
		dim	= getInsurancePlan() != null ? getInsurancePlan() 
				: getInsurancePlanCodeGroup();
		if ( dim != null ) {
			retMap.put(DimensionsEnum.INSURANCE_PLAN, dim );
		}
		dim	= getPractitioner() != null ? getPractitioner() 
				: getPractitionerCodeGroup();
		if ( dim != null ) {
			retMap.put(DimensionsEnum.PRACTITIONER, dim );
		}
		dim	= getDrg() != null ? getDrg() 
				: getMdc();
		if ( dim != null ) {
			retMap.put(DimensionsEnum.DRG, dim );
		}
		dim = getEnt();
		if (dim != null) {
			retMap.put(DimensionsEnum.ENTITY, dim);
		}
		dim = getDept();
		if (dim != null) {
			retMap.put(DimensionsEnum.DEPARTMENT, dim);
		}

		return retMap;
	}

    @Override
    public DomainType getType() {
        return DomainType.KPI_THRESHOLD;
    }

	/**
	 * The member is preferred; the group is returned only when no member is set, and null when
	 * neither is set.
	 */
	public DimensionInterface getEntityOrGroup() {
		return (getEntity() == null) ? getEntityCodeGroup() : getEntity();
	}
	
	/**
	 * Prefers the department code, then falls back to the department group.
	 */
	public DimensionInterface getDepartmentOrGroup() {
		return (getDepartmentCode() == null) ? getDepartmentCodeGroup() : getDepartmentCode();
	}
	
	/**
	 * Prefers the DRG, then falls back to the Mdc.
	 */
	public DimensionInterface getDrgOrGroup() {
		return (getDrg() == null) ? getMdc() : getDrg();
	}
	
	/**
	 * Prefers the encounter type, then falls back to the encounter type group.
	 */
	public DimensionInterface getEncounterTypeOrGroup() {
		return (getEncounterType() == null) ? getEncounterTypeCodeGroup() : getEncounterType();
	}
	
	/**
	 * Prefers the insurance plan, then falls back to the insurance plan group.
	 */
	public DimensionInterface getInsurancePlanOrGroup() {
		return (getInsurancePlan() == null) ? getInsurancePlanCodeGroup() : getInsurancePlan();
	}
	
	/**
	 * Prefers the practitioner, then falls back to the practitioner group.
	 */
	public DimensionInterface getPractitionerOrGroup() {
		return (getPractitioner() == null) ? getPractitionerCodeGroup() : getPractitioner();
	}
	
	/**
	 * Fixed eight slots in the order given by getDimensionCoordinateOrder. Empty dimensions stay
	 * as null entries, so each index always means the same dimension.
	 */
	@Override
    public DimensionInterface[] getDimensionCoordinate() {
		
		final DimensionInterface[] coordinate = new DimensionInterface[8];
		int coordinateIndex = 0;
		
		//[ KeyStatistic, Entity, Department, Drg, EncounterType, Practitioner, InsurancePlan, Time ]
		
		coordinate[coordinateIndex++] = getKeyStatistic();
		coordinate[coordinateIndex++] = getEntityOrGroup();
		coordinate[coordinateIndex++] = getDepartmentOrGroup();
		coordinate[coordinateIndex++] = getDrgOrGroup();
		coordinate[coordinateIndex++] = getEncounterTypeOrGroup();
		coordinate[coordinateIndex++] = getPractitionerOrGroup();
		coordinate[coordinateIndex++] = getInsurancePlanOrGroup();
		coordinate[coordinateIndex++] = getRelativeTimeSelection();
		
        return coordinate;
    }
	
	/**
	 * Counts the non-null dimensions first so the array can be sized exactly, then fills it in the
	 * same order. Key statistic and time are left out. With only an entity and a DRG set, the
	 * count is 2 and the result is [entity, drg].
	 */
	public DimensionInterface[] getShortDimensionCoordinate() {
		
		int count = 0;
		DimensionInterface entity											// [0]
			= getEntityOrGroup();
		DimensionInterface department										// [1]
			= getDepartmentOrGroup();
		DimensionInterface drg												// [2]
			= getDrgOrGroup();
		DimensionInterface encounterType									// [3]
			= getEncounterTypeOrGroup();
		DimensionInterface practitioner     								// [4]
			= getPractitionerOrGroup();
		DimensionInterface insurancePlanOrGroup								// [5]
			= getInsurancePlanOrGroup();
		
		if (	entity !=null
				) {count++;}
		if (	department !=null
				) {count++;}
		if (	drg !=null
				) {count++;}
		if (	encounterType !=null
				) {count++;}
		if (	practitioner !=null
				) {count++;}
		if (	insurancePlanOrGroup !=null
				) {count++;}

		int coordinateIndex = 0;
		DimensionInterface[] coordinate = new DimensionInterface[count];

		if (entity != null) {
			coordinate[coordinateIndex++] = entity;
		}
		if (department != null) {
			coordinate[coordinateIndex++] = department;
		}
		if (drg != null) {
			coordinate[coordinateIndex++] = drg;
		}
		if (encounterType != null ) {
			coordinate[coordinateIndex++] = encounterType;
		}
		if (practitioner != null) {
			coordinate[coordinateIndex++] = practitioner;
		}
		if (insurancePlanOrGroup != null ) {
			// No increment is needed here because this is the last possible slot.
			coordinate[coordinateIndex] = insurancePlanOrGroup;
		}
		
        return coordinate;
    }

	/**
	 * Looks up the bean by name on first use and keeps it for the life of this instance.
	 */
	public TimeSelectionHelper getTimeSelectionHelper() {
		if(timeSelectionHelper == null){
			
			timeSelectionHelper = (TimeSelectionHelper)SpringBeanLocator.getBean("timeSelectionHelper");
		}
		return timeSelectionHelper;
	}

	/**
	 * Returns a new list on each call; its order must match the slots filled by
	 * getDimensionCoordinate.
	 */
	public static List<DimensionsEnum> getDimensionCoordinateOrder() {
		
        final List<DimensionsEnum> dimOrder = new ArrayList<DimensionsEnum>(8);
        
		//[ KeyStatistic, Entity, Department, Drg, EncounterType, Practitioner, InsurancePlan, Time ]

        dimOrder.add(DimensionsEnum.KEY_STATISTIC);
        dimOrder.add(DimensionsEnum.ENTITY);
        dimOrder.add(DimensionsEnum.DEPARTMENT);
        dimOrder.add(DimensionsEnum.DRG);
        dimOrder.add(DimensionsEnum.ENCOUNTER_TYPE);
        dimOrder.add(DimensionsEnum.PRACTITIONER);
        dimOrder.add(DimensionsEnum.INSURANCE_PLAN);
        dimOrder.add(DimensionsEnum.TIME);
        
        return dimOrder;
    }
}
