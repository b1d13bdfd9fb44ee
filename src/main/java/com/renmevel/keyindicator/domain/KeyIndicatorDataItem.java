/*
 * Holds one key indicator value (fact) for a key statistic at one time period, tagged with a data
 * type and, per dimension, either a single member or a group of members. Each dimension has an
 * item field and a group field: the OrGroup setters keep them exclusive by checking isGroup, and
 * the OrGroup getters prefer the item. getMap turns the key statistic's dimension list into a
 * dimension map, while getKey and generateMatchingKey build the same string layout, so an item can
 * be found from a dimension map. Threshold items in thresholdsMap are evaluated against the fact
 * on first request and keep their status.
 */
package com.renmevel.keyindicator.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EncounterTypeCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.common.domain.EncounterType;
import com.renmevel.common.domain.InsurancePlan;
import com.renmevel.common.domain.InsurancePlanGroup;
import com.renmevel.common.domain.Mdc;
import com.renmevel.common.domain.Practitioner;
import com.renmevel.common.domain.PractitionerGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Drg;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.KeyIndicatorQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.threshold.KPIThresholdItem;
import com.renmevel.threshold.ThresholdCondition;
import com.renmevel.threshold.ThresholdContext;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Pojo of key indicator data item
 */
public class KeyIndicatorDataItem extends BaseObject implements  DimensionMap, ThresholdContext<KPIThresholdItem> {

  /**
   * Supplies the dimension list that getMap walks and the time increment for its TIME entry, so it
   * must be set before getMap is called.
   */
  private  KeyStatistic keyStatistic;

  private DepartmentCode department;

  private Drg drg;

  private EncounterType encounterType;

  private Entity entity;

  private Practitioner practitioner;

  private InsurancePlan insurancePlan;

  private KeyIndicatorDataType dataType;

  // Code Groups / CLASSIFICATIONS
  private EntityCodeGroup entityCodeGroup;
  private EncounterTypeCodeGroup encounterTypeCodeGroup;
  private InsurancePlanGroup insurancePlanCodeGroup;
  private PractitionerGroup practitionerCodeGroup;
  private DepartmentCodeGroup departmentCodeGroup;
  /**
   * Group counterpart of drg: setDrgOrGroup stores a group here, so the DRG dimension pairs drg
   * with mdc rather than with a code group field.
   */
  private Mdc mdc;

  private Integer timeIncrement; // calendar unit of time.

  private Date periodValue; // value of the periodic interval. (first of the month, year, etc.)

  private Double fact;

  private Double weight;

  /**
   * Transient, so Java serialization skips it and a deserialized item comes back with a null map
   * until it is set again.
   */
  protected transient Map<ThresholdMeasureEnum, KPIThresholdItem> thresholdsMap;

  public KeyIndicatorDataItem() {}

  /**
   * The builder's time period must be non-null, because both its start date and its increment are
   * read here.
   */
  public KeyIndicatorDataItem(Builder builder) {
    this.keyStatistic = builder.keyStatistic;
    this.dataType = builder.kiDataType;
    this.periodValue = builder.timePeriod.getStartDate();
    this.timeIncrement = builder.timePeriod.getIncrement().getId();
    this.fact = builder.fact;

    // Each OrGroup setter places its value in the item or the group field according to isGroup. A
    // null builder value leaves both fields null.
    setEntityOrGroup(builder.entity);
    setDepartmentOrGroup(builder.dept);
    setDrgOrGroup(builder.drg);
    setEncounterTypeOrGroup(builder.encType);
    setInsurancePlanOrGroup(builder.insPlan);
    setPractitionerOrGroup(builder.pract);
  }

  /**
   * Wraps the fact, passing 6 as the second argument to KeyIndicatorQuantity.create. The fact must
   * be non-null or the unboxing throws.
   */
  public AbstractNumber getNumericFact() {
    return KeyIndicatorQuantity.create(getFact().doubleValue(), 6);
  }

  @Override
  public Map<DimensionsEnum, DimensionInterface> getMap() {
    // Only dimensions listed by the key statistic get an entry, so the keys follow its
    // configuration. A dimension with no value is stored as null rather than left out.
    Map<DimensionsEnum, DimensionInterface> dimMap = new HashMap<DimensionsEnum, DimensionInterface>();
    for (KeyStatisticDimensions ksDim : getKeyStatistic().getKeyStatisticDimensions()) {
      DimensionInterface di = null;
      // A dimension not handled by any case leaves di null, and that null is still put under its
      // key.
      switch (ksDim.getBackingDimEnum()) {
        case ENTITY:
          di = getEntityOrGroup();
          break;
        case DEPARTMENT:
          di = getDepartmentOrGroup();
          break;
        case DRG:
          di = getDrgOrGroup();
          break;
        case ENCOUNTER_TYPE:
          di = getEncounterTypeOrGroup();
          break;
        case KEY_STATISTIC:
          di = getKeyStatistic();
          break;
        case INSURANCE_PLAN:
          di = getInsurancePlanOrGroup();
          break;
        case PRACTITIONER:
          di = getPractitionerOrGroup();
          break;
        case KEY_INDICATOR_DATA_TYPE:
          di = getDataType();
          break;
        case TIME:
          // Uses the key statistic's increment, not this item's timeIncrement, and passes
          // periodValue for both date arguments.
          di = new AbsoluteTimeSelection(getKeyStatistic().getTimeIncrement(), getPeriodValue(),
                  getPeriodValue());
          break;
      }
      dimMap.put(ksDim.getBackingDimEnum(), di);
    }
    return dimMap;
  }


  // Convenience methods

  public DimensionInterface getEntityOrGroup() {
    // The item wins over the group: if both were set through the plain setters, the group is
    // hidden from every caller of this getter.
    return entity == null ? entityCodeGroup : entity;
  }

  public DimensionInterface getDepartmentOrGroup() {
    return department == null ? departmentCodeGroup : department;
  }

  public DimensionInterface getDrgOrGroup() {
    return drg == null ? mdc : drg;
  }

  public DimensionInterface getEncounterTypeOrGroup() {
    return encounterType == null ? encounterTypeCodeGroup : encounterType;
  }

  public DimensionInterface getInsurancePlanOrGroup() {
    return insurancePlan == null ? insurancePlanCodeGroup : insurancePlan;
  }

  public DimensionInterface getPractitionerOrGroup() {
    return practitioner == null ? practitionerCodeGroup : practitioner;
  }

  /**
   * A non-null argument sets exactly one field of the pair, chosen by isGroup, and clears the
   * other. The cast throws ClassCastException if a non-group is not an Entity or a group is not an
   * EntityCodeGroup. The other OrGroup setters below follow the same pattern.
   */
  public void setEntityOrGroup(DimensionInterface itemOrGroup) {
    if (itemOrGroup == null) {
      this.entity = null;
      this.entityCodeGroup = null;
    } else {
      this.entity = !itemOrGroup.isGroup() ? (Entity) itemOrGroup : null;
      this.entityCodeGroup = itemOrGroup.isGroup() ? (EntityCodeGroup) itemOrGroup : null;
    }
  }

  public void setDepartmentOrGroup(DimensionInterface itemOrGroup) {
    if (itemOrGroup == null) {
      this.department = null;
      this.departmentCodeGroup = null;
    } else {
      this.department = !itemOrGroup.isGroup() ? (DepartmentCode) itemOrGroup : null;
      this.departmentCodeGroup = itemOrGroup.isGroup() ? (DepartmentCodeGroup) itemOrGroup : null;
    }
  }

  /**
   * Groups on this dimension are stored as Mdc, so any group passed here must be an Mdc.
   */
  public void setDrgOrGroup(DimensionInterface itemOrGroup) {
    if (itemOrGroup == null) {
      this.drg = null;
      this.mdc = null;
    } else {
      this.drg = !itemOrGroup.isGroup() ? (Drg) itemOrGroup : null;
      this.mdc = itemOrGroup.isGroup() ? (Mdc) itemOrGroup : null;
    }
  }

  public void setEncounterTypeOrGroup(DimensionInterface itemOrGroup) {
    if (itemOrGroup == null) {
      this.encounterType = null;
      this.encounterTypeCodeGroup = null;
    } else {
      this.encounterType =
              !itemOrGroup.isGroup() ? (EncounterType) itemOrGroup : null;
      this.encounterTypeCodeGroup =
              itemOrGroup.isGroup() ? (EncounterTypeCodeGroup) itemOrGroup : null;
    }
  }

  public void setInsurancePlanOrGroup(DimensionInterface itemOrGroup) {
    if (itemOrGroup == null) {
      this.insurancePlan = null;
      this.insurancePlanCodeGroup = null;
    } else {
      this.insurancePlan = !itemOrGroup.isGroup() ? (InsurancePlan) itemOrGroup : null;
      this.insurancePlanCodeGroup =
              itemOrGroup.isGroup() ? (InsurancePlanGroup) itemOrGroup : null;
    }
  }

  public void setPractitionerOrGroup(DimensionInterface itemOrGroup) {
    if (itemOrGroup == null) {
      this.practitioner = null;
      this.practitionerCodeGroup = null;
    } else {
      this.practitioner = !itemOrGroup.isGroup() ? (Practitioner) itemOrGroup : null;
      this.practitionerCodeGroup =
              itemOrGroup.isGroup() ? (PractitionerGroup) itemOrGroup : null;
    }
  }

  /**
   * Returns null unless both periodValue and timeIncrement are set. Uses this item's own
   * increment, resolved through MeasureUnit.getById.
   */
  public AbsoluteTimeSelection getPeriodValueAsATS() {
    if (periodValue != null && timeIncrement != null) {
      return new AbsoluteTimeSelection(MeasureUnit.getById(timeIncrement), periodValue);
    }
    return null;
  }

  @Override
  public DomainType getType() {
    return DomainType.KEY_INDICATOR;
  }

  // Does NOT take into account actual data, so should only be used in comparison between data items
  @Override
  public String getKey() {
    // Parts are concatenated in a fixed order, each object id preceded by "|": data type description, period
    // millis, increment id, then the object ids of department, DRG, encounter type, insurance plan
    // and practitioner. Entity and key statistic are not included, and neither is fact, so items
    // differing only in those share a key.
    String key = "";
    if (this.getDataType() != null) key += this.getDataType().getDescription();
    // Millis and increment id are joined with no separator. For example, description ACTUAL,
    // period 1000 ms, increment id 2 and department object id 5 give "ACTUAL10002|5".
    if (this.getTimeIncrement()!= null && this.getPeriodValue() != null) key = key + this.getPeriodValue().getTime() + this.getTimeIncrement();
    // Each item or group must implement Persistable, or the cast throws.
    if (this.getDepartmentOrGroup() != null) key += "|" + ((Persistable) this.getDepartmentOrGroup()).getObjectId();
    if (this.getDrgOrGroup() != null) key += "|" + ((Persistable) this.getDrgOrGroup()).getObjectId();
    if (this.getEncounterTypeOrGroup() != null) key += "|" + ((Persistable) this.getEncounterTypeOrGroup()).getObjectId();
    if (this.getInsurancePlanOrGroup() != null) key += "|" + ((Persistable) this.getInsurancePlanOrGroup()).getObjectId();
    if (this.getPractitionerOrGroup() != null) key += "|" + ((Persistable) this.getPractitionerOrGroup()).getObjectId();
    return key;
  }

  /**
   * Rebuilds getKey's layout from a dimension map so the result can be compared with a stored
   * item's getKey: same part order, and time as start millis followed by increment id. ENTITY and
   * KEY_STATISTIC entries in the map are ignored, as in getKey. Non-null department, DRG,
   * encounter type, insurance plan and practitioner values must be Persistable, and TIME must be
   * an AbsoluteTimeSelection, or the casts throw.
   */
  public static String generateMatchingKey(Map<DimensionsEnum, DimensionInterface> dsMap,
                                           String kiDataType) {
    Persistable dept = (Persistable) dsMap.get(DimensionsEnum.DEPARTMENT);
    Persistable encounterType = (Persistable) dsMap.get(DimensionsEnum.ENCOUNTER_TYPE);
    Persistable drg = (Persistable) dsMap.get(DimensionsEnum.DRG);
    Persistable insurancePlan = (Persistable) dsMap.get(DimensionsEnum.INSURANCE_PLAN);
    Persistable practitioner = (Persistable) dsMap.get(DimensionsEnum.PRACTITIONER);
    DimensionInterface time = dsMap.get(DimensionsEnum.TIME);


    // kiDataType is used as given, so it has to equal the description that getKey reads from the
    // item's data type for the two keys to match.
    String matchingKey = kiDataType;
    if (time != null) {
      AbsoluteTimeSelection absTime = (AbsoluteTimeSelection) time;
      matchingKey = matchingKey + absTime.getStartDate().getTime() + absTime.getIncrement().getId();
    }
    if (dept != null) matchingKey += "|" + dept.getObjectId();
    if (drg != null) matchingKey += "|" + drg.getObjectId();
    if (encounterType != null) matchingKey += "|" + encounterType.getObjectId();
    if (insurancePlan !=  null) matchingKey += "|" + insurancePlan.getObjectId();
    if (practitioner != null) matchingKey += "|" + practitioner.getObjectId();
    return matchingKey;
  }

  @Override
  public String getLabel() {
    // Label and short label are both the key, so two items with the same key display the same.
    return this.getKey();
  }

  @Override
  public String getShortLabel() {
    return this.getKey();
  }

  public KeyStatistic getKeyStatistic() { return keyStatistic; }
  public void setKeyStatistic(KeyStatistic keyStatistic) { this.keyStatistic = keyStatistic; }
  public DepartmentCode getDepartment() { return department; }
  /**
   * The plain setters assign one field without clearing its counterpart, unlike the OrGroup
   * setters, so both fields of a pair can end up set.
   */
  public void setDepartment(DepartmentCode department) { this.department = department; }
  public Drg getDrg() { return drg; }
  public void setDrg(Drg drg) { this.drg = drg; }
  public EncounterType getEncounterType() { return encounterType; }
  public void setEncounterType(EncounterType encounterType) { this.encounterType = encounterType; }
  public Entity getEntity() { return entity; }
  public void setEntity(Entity entity) { this.entity = entity; }
  public InsurancePlan getInsurancePlan() { return insurancePlan; }
  public void setInsurancePlan(InsurancePlan insurancePlan) { this.insurancePlan = insurancePlan; }
  public Practitioner getPractitioner() { return practitioner; }
  public void setPractitioner(Practitioner practitioner) { this.practitioner = practitioner; }
  public KeyIndicatorDataType getDataType() { return dataType; }
  public void setDataType(KeyIndicatorDataType dataType) { this.dataType = dataType; }
  public Date getPeriodValue() { return periodValue; }
  public void setPeriodValue(Date periodValue) { this.periodValue = periodValue; }
  public Double getFact() { return fact; }
  public void setFact(Double fact) { this.fact = fact; }
  public Double getWeight() { return weight; }
  public void setWeight(Double weight) { this.weight = weight; }
  public Integer getTimeIncrement() { return timeIncrement; }
  public void setTimeIncrement(Integer timeIncrement) { this.timeIncrement = timeIncrement; }
  public DepartmentCodeGroup getDepartmentCodeGroup() { return departmentCodeGroup; }
  public void setDepartmentCodeGroup(DepartmentCodeGroup departmentCodeGroup) { this.departmentCodeGroup = departmentCodeGroup; }
  public EncounterTypeCodeGroup getEncounterTypeCodeGroup() { return encounterTypeCodeGroup; }
  public void setEncounterTypeCodeGroup(EncounterTypeCodeGroup encounterTypeCodeGroup) { this.encounterTypeCodeGroup = encounterTypeCodeGroup; }
  public Mdc getMdc() { return mdc; }
  public void setMdc(Mdc mdc) { this.mdc = mdc; }
  public EntityCodeGroup getEntityCodeGroup() { return entityCodeGroup; }
  public void setEntityCodeGroup(EntityCodeGroup entityCodeGroup) { this.entityCodeGroup = entityCodeGroup; }
  public InsurancePlanGroup getInsurancePlanCodeGroup() { return insurancePlanCodeGroup; }
  public void setInsurancePlanCodeGroup(InsurancePlanGroup insurancePlanCodeGroup) { this.insurancePlanCodeGroup = insurancePlanCodeGroup; }
  public PractitionerGroup getPractitionerCodeGroup() { return practitionerCodeGroup; }
  public void setPractitionerCodeGroup(PractitionerGroup practitionerCodeGroup) { this.practitionerCodeGroup = practitionerCodeGroup; }

  @Override
  public Map<ThresholdMeasureEnum, KPIThresholdItem> getThresholdsMap() {
    return thresholdsMap;
  }

  public void setThresholdsMap(Map<ThresholdMeasureEnum, KPIThresholdItem> thresholdsMap) {
    this.thresholdsMap = thresholdsMap;
  }

  @Override
  public String getThresholdsText(ThresholdMeasureEnum thresholdMeasureEnum) {
    // The thresholds map must be set and must contain this measure before the label is read.
    KPIThresholdItem threshold = getThresholdsMap().get(thresholdMeasureEnum);
    return threshold.getLabel();
  }

  @Override
  public Integer getThresholdsStatus(ThresholdMeasureEnum thresholdMeasureEnum,
                                     MeasureUnit measureUnit) {
    KPIThresholdItem threshold = getThresholdsMap().get(thresholdMeasureEnum);
    // Status 0 means not yet evaluated. The result is stored on the threshold item, so later calls
    // return the kept 1 or -1 without checking again, even if the fact has changed.
    if (threshold.getStatus() == 0) { //evaluate threshold status
      Boolean val = evaluateThreshold(threshold);
      // With no baseline, the status stays 0, so the next call evaluates again.
      if (val == null) {
        return null; //a null indicates that there is no baseline value for this
      } else if (val) {
        threshold.setStatus(1); //fire the alert
      } else {
        threshold.setStatus(-1); //unfire the alert
      }
    }
    return threshold.getStatus();
  }

  @Override
  public List<ThresholdCondition> getThresholdConditions() {
    // Returns null, not an empty list, when the map is null or empty.
    if (getThresholdsMap() != null && !getThresholdsMap().isEmpty()) {
      List<ThresholdCondition> result = new ArrayList<ThresholdCondition>();
      for (KPIThresholdItem val : getThresholdsMap().values()) {
        result.add(val.getThresholdCondition());
      }
      return result;
    }
    return null;
  }

  /**
   * Passes the fact as the main value and the baseline as the second value to the condition.
   * Returns null with no baseline, and getThresholdsStatus passes that on.
   */
  private Boolean evaluateThreshold(KPIThresholdItem threshold) {
    Number baseVal = threshold.getBaseLineValue();
    if (baseVal == null) {
      return null;
    }
    Number mainVal = getFact();
    return threshold.getThresholdCondition().evaluate(mainVal, baseVal);
  }

  /**
   * Takes the key statistic, data type and time period up front and optional dimension values
   * through chained calls. build() hands the builder to the item's constructor, which reads its
   * fields directly.
   */
  public static class Builder {
    private DimensionInterface entity;
    private KeyStatistic keyStatistic;
    private AbsoluteTimeSelection timePeriod;
    private DimensionInterface dept;
    private DimensionInterface drg;
    private DimensionInterface encType;
    private DimensionInterface insPlan;
    private DimensionInterface pract;
    private KeyIndicatorDataType kiDataType;
    /**
     * Defaults to 0.0, so an item built without calling fact() still has a non-null fact for
     * threshold checks and getNumericFact.
     */
    private Double fact = Double.valueOf(0.0);

    public Builder(KeyStatistic keyStatistic, KeyIndicatorDataType kiDataType, DimensionInterface timePeriod) {
      this.keyStatistic = keyStatistic;
      this.kiDataType = kiDataType;
      // The time period must be an AbsoluteTimeSelection, or this cast throws ClassCastException
      // when the builder is created.
      this.timePeriod = (AbsoluteTimeSelection) timePeriod;
    }

    public Builder entity(DimensionInterface entityOrGroup) {
      this.entity = entityOrGroup;
      return this;
    }

    public Builder dept(DimensionInterface deptOrGroup) {
      this.dept = deptOrGroup;
      return this;
    }

    public Builder drg(DimensionInterface drgOrGroup) {
      this.drg = drgOrGroup;
      return this;
    }

    public Builder encType(DimensionInterface encTypeOrGroup) {
      this.encType = encTypeOrGroup;
      return this;
    }

    public Builder insPlan(DimensionInterface insPlanOrGroup) {
      this.insPlan = insPlanOrGroup;
      return this;
    }

    public Builder pract(DimensionInterface practOrGroup) {
      this.pract = practOrGroup;
      return this;
    }

    public Builder fact(Double fact) {
      this.fact = fact;
      return this;
    }

    public KeyIndicatorDataItem build() {
      return new KeyIndicatorDataItem(this);
    }

    @Override
    public String toString() {
      // Lists every builder field by reflection, including unset dimensions, which show as null.
      return ToStringBuilder.reflectionToString(this);
    }

  }

}
