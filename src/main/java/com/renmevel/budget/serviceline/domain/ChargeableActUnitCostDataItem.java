/*
 * Stores fixed and variable unit-cost rates for one budget, entity, chargeable activity and cost
 * component, held as one value object per time period. The static create method builds a fully
 * populated item, and its order of steps matters: the per-period values copy the entity, the
 * budget type and the department code when they are constructed. Callers reach the rates through
 * two BaseRateView instances, one for the fixed rate and one for the variable rate. Both views
 * read and write the same value list, so the two rates always cover the same periods. The quantity
 * and total operations of the base class are not supported and throw.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.AbstractSourceDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.MeasureUnitSelector;
import com.renmevel.budget.domain.PeriodItemValue;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.CostComponentV4;
import com.renmevel.common.domain.CostComponentV4Group;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.TrackingItem;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ChargeableActUnitCostDataItem extends AbstractSourceDataItem implements TrackingItem, FactItem {
  public enum CostRateType {
    FIXED_RATE("Fixed"), VARIABLE_RATE("Variable");
    private CostRateType(String name) {
      this.name = name;
    }
    
    private String name;
  }
  
  /**
   * Key dimension order must stay in step with getTrackingCacheKey: budget (financial set),
   * entity, charge code, cost component.
   */
  public static final DimensionsEnum[] DIM_ENUM_SEQ_ARRAY = //
  { DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.CHARGE_CODE, DimensionsEnum.COST_COMPONENT_V4, };
  @SuppressWarnings("unused")
  private static final Logger LOG = Logger.getLogger(ChargeableActUnitCostDataItem.class);
  /**
   * Only monthly granularity is accepted by this item's unit selector.
   */
  private static final MeasureUnit[] MU = { MeasureUnit.MONTH, };
  /**
   * The id is the persistent reference to the activity; the chargeableActivity field below is a
   * cache that is reloaded from this id when it is null.
   */
  private Long chargeableActivityId;
  private ChargeableActivity chargeableActivity;
  /**
   * At most one of costComponentV4 and costComponentV4Group is non-null. The setters clear the
   * other field whenever they store a non-null value.
   */
  private CostComponentV4 costComponentV4;
  private CostComponentV4Group costComponentV4Group;
  private List<ChargeableActUnitCostDataItemValue> dataItemValues = new LinkedList<ChargeableActUnitCostDataItemValue>();
  private Map<MeasureUnit, VariableExpenseView> fixedRateConverters;
  private Map<MeasureUnit, VariableExpenseView> varRateConverters;

  /**
   * Registers one fixed-rate view and one variable-rate view, each under minUnit. Until this has
   * run, both converter maps are null and the two entry getters cannot be used.
   */
  @Override
  protected void initConverters(MeasureUnit minUnit) {
    ourSelector = new MeasureUnitSelector(MU);
    this.minUnit = minUnit;
    fixedRateConverters = new HashMap<MeasureUnit, VariableExpenseView>();
    fixedRateConverters.put(minUnit, new BaseRateView(CostRateType.FIXED_RATE));
    varRateConverters = new HashMap<MeasureUnit, VariableExpenseView>();
    varRateConverters.put(minUnit, new BaseRateView(CostRateType.VARIABLE_RATE));
  }
  
  /**
   * The budget must be set before createItemValues, because the value dates start at the budget's
   * start period. The entity and activity must also be set first, because each value copies the
   * entity, the budget type and the department code when it is constructed.
   */
  public static ChargeableActUnitCostDataItem create(FinancialSet bud, Entity entity, ChargeableActivity chargeActivity,
      CostComponentV4 costComponenet, MeasureUnit timeIncrement) {
    ChargeableActUnitCostDataItem retItem = new ChargeableActUnitCostDataItem();
    retItem.reinitGranualarity(timeIncrement);
    retItem.setBudget((Budget) bud);
    retItem.setEntity(entity);
    retItem.setChargeableActivity(chargeActivity);
    retItem.setCostComponent(costComponenet);
    retItem.setDataItemValues(retItem.createItemValues(retItem));
    return retItem;
  }
  
  /**
   * Returns a view only if the unit is the key registered in initConverters and the selector also
   * accepts it. Any other unit throws instead of returning null.
   */
  @Override
  public VariableExpenseView getFixedEntryByTime(MeasureUnit unit) {
    VariableExpenseView retView = fixedRateConverters.get(unit);
    if (retView != null && getMuSelect().hasUnit(unit)) {
      return retView;
    }
    throw new UnsupportedOperationException("Units of " + unit + " are not supported");
  }
  
  @Override
  public VariableExpenseView getVariableEntryByTime(MeasureUnit unit) {
    VariableExpenseView retView = varRateConverters.get(unit);
    if (retView != null && getMuSelect().hasUnit(unit)) {
      return retView;
    }
    throw new UnsupportedOperationException("Units of " + unit + " are not supported");
  }

  /**
   * This item has no quantity entries, only rates, so the base-entry and entry views are
   * unsupported.
   */
  @Override
  public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ForecastEntryView getEntryByTime(MeasureUnit unit) {
    throw new UnsupportedOperationException();
  }

  /**
   * No running totals are kept for rates, so updating and syncing them does nothing.
   */
  @Override
  public void updateTotals() {
  }

  @Override
  public void checkSync() {
  }

  /**
   * Passing null makes each value store 0.0, so clearing sets both rates to zero in every period
   * rather than leaving them empty.
   */
  @Override
  public void clearTotals() {
    for (ChargeableActUnitCostDataItemValue sdiv : this.getServiceLineDataItemValues()) {
      sdiv.setFixedUnitCost(null);
      sdiv.setVariableUnitCost(null);
    }
  }
  
  @Override
  public void setRawTotal(int index, AbstractQuantity val) {
    throw new UnsupportedOperationException();
  }

  @Override
  protected void writeTotals(AbstractQuantity[] totVals) {
    throw new UnsupportedOperationException();
  }

  @Override
  public AbstractQuantity[] getRawTotals() {
    throw new UnsupportedOperationException();
  }

  /**
   * The list is stored as given, not copied; its order must match the period order that the rate
   * arrays index into.
   */
  public void setDataItemValues(List<ChargeableActUnitCostDataItemValue> dataItemValues) {
    this.dataItemValues = dataItemValues;
  }
  
  public List<ChargeableActUnitCostDataItemValue> getServiceLineDataItemValues() {
    return this.dataItemValues;
  }
  
  /**
   * Exposes the same values to the base class through its PeriodItemValue type.
   */
  @Override
  protected List<PeriodItemValue> getDataItemValues() {
    return DimensionInterfaceUtil.convert(dataItemValues, PeriodItemValue.class);
  }
  
  public Long getChargeableActivityId() {
    return chargeableActivityId;
  }

  /**
   * Setting a new id drops the cached activity, so the next getChargeableActivity call loads it
   * again for that id.
   */
  public void setChargeableActivityId(Long chargeableActivityId) {
    this.chargeableActivityId = chargeableActivityId;
    this.chargeableActivity = null;
  }

  /**
   * Loads the activity on first access and keeps it until the id changes.
   */
  public ChargeableActivity getChargeableActivity() {
    if (this.chargeableActivity == null) {
      this.chargeableActivity = GlobalDimensionManager.loadById(getChargeableActivityId(), ChargeableActivity.class);
    }
    return this.chargeableActivity;
  }
  
  /**
   * setChargeableActivityId clears the cache, so the object has to be assigned after that call;
   * reversing the two lines would leave the cache empty.
   */
  public void setChargeableActivity(ChargeableActivity chargeableActivity) {
    setChargeableActivityId(chargeableActivity==null?null:chargeableActivity.getObjectId());
    this.chargeableActivity = chargeableActivity;
  }

  private CostComponentV4 getCostComponentV4() {
    return costComponentV4;
  }

  private void setCostComponentV4(CostComponentV4 costComponentV4) {
    this.costComponentV4 = costComponentV4;
    if (costComponentV4 != null)
      this.costComponentV4Group = null;
  }

  private CostComponentV4Group getCostComponentV4Group() {
    return costComponentV4Group;
  }

  private void setCostComponentV4Group(CostComponentV4Group costComponentV4Group) {
    this.costComponentV4Group = costComponentV4Group;
    if (costComponentV4Group != null)
      this.costComponentV4 = null;
  }

  /**
   * Returns the group when no plain component is held. It returns null only when neither field has
   * been set.
   */
  public CostComponentV4 getCostComponent() {
    if(costComponentV4 != null) {
      return costComponentV4;
    } else {
      return costComponentV4Group; 
    }
  }

  /**
   * A null argument leaves both fields unchanged. A group is stored in the group field and a plain
   * component in the other field, so the two never hold values at the same time.
   */
  public void setCostComponent(CostComponentV4 costComponent) {
    if (costComponent != null && costComponent.isGroup()) {
      costComponentV4Group = (CostComponentV4Group)costComponent;
      costComponentV4 = null;
    } else if (costComponent != null && !costComponent.isGroup()){
      costComponentV4 = costComponent;
      costComponentV4Group = null;
    }
  }
  
  /**
   * Refreshes the stored department from the activity whenever an activity is available. Without
   * an activity, it returns whatever department value is already stored.
   */
  @Override
  public DepartmentCode getDepartmentCode() {
    if(this.getChargeableActivity() != null) {
      this.departmentCode = this.getChargeableActivity().getDepartmentCode();
    }
    return departmentCode;
  }

  public ServiceLineDataType getServiceLineDataType() {
    return ServiceLineDataType.CHARGE_ITEM_UNIT_COST;
  }

  public ChargeableActUnitCostDataItemValue createNewDataItemValue(Date currentDate) {
    return new ChargeableActUnitCostDataItemValue(this, currentDate);
  }
  
  /**
   * Starts from the base map, then adds the charge code, department and cost component. The
   * department comes from the activity through getDepartmentCode.
   */
  @Override
  public Map<DimensionsEnum, DimensionInterface> getMap() {
    retMap = super.getMap();
    retMap.put(DimensionsEnum.CHARGE_CODE, getChargeableActivity());
    retMap.put(DimensionsEnum.DEPARTMENT, getDepartmentCode());
    retMap.put(DimensionsEnum.COST_COMPONENT_V4, getCostComponent());
    return retMap;
  }
  
  @Override
  public DomainType getType() {
    return DomainType.SERVICE_CHARGE_ITEM_UNIT_COST;
  }

  @Override
  public DimensionsEnum[] getTrackingCacheKeySequence() {
    return DIM_ENUM_SEQ_ARRAY;
  }

  /**
   * Builds entity:budget:activity:component. The literal text "null" is used when no cost
   * component of either kind is set.
   */
  @Override
  public String getKey() {
    StringBuffer sb = new StringBuffer();
    sb.append(getKeyFromBaseObject(getEntity()));
    sb.append(":");
    sb.append(getKeyFromBaseObject((PersistentBudget) getBudget()));
    sb.append(":");
    sb.append(getKeyFromBaseObject(getChargeableActivity()));
    sb.append(":");
    sb.append((costComponentV4 != null) ? costComponentV4.getKey() : 
    	(costComponentV4Group != null) ? costComponentV4Group.getKey() : "null" );
    return sb.toString();
  }

  @Override
  public List<DimensionInterface> getTrackingCacheKey() {
    List<DimensionInterface> key = new ArrayList<DimensionInterface>();
    key.add(getBudget());
    key.add(getEntity());
    key.add(getChargeableActivity());
    key.add(getCostComponent());
    return key;
  }
  
  /**
   * Traced: the tracking key [budget, entity, activity, component] loses the budget and becomes
   * [entity, activity, component]. Inserting the department at index 1 then gives [entity,
   * department, activity, component]. This requires a non-null chargeable activity.
   */
  @Override
  public DimensionInterface[] getDimensionCoordinate() {
    List<DimensionInterface> key = getTrackingCacheKey();
    key.remove(0);
    key.add(1, getChargeableActivity().getDepartmentCode());
    DimensionInterface[] coordinate = new DimensionInterface[key.size()];
    return key.toArray(coordinate);
  }
  
  /**
   * Creates one value per period of the minimum unit. The dates run start, next(start),
   * next(next(start)) and so on, beginning at the budget's start period.
   */
  private List<ChargeableActUnitCostDataItemValue> createItemValues(ChargeableActUnitCostDataItem dataItem) {
    List<ChargeableActUnitCostDataItemValue> retList = new LinkedList<ChargeableActUnitCostDataItemValue>();
    Date currentDate = dataItem.getBudget().getStartPeriodValue();
    for (int idx = 0; idx < EntryViewUtil.unitToSize(dataItem.getMinUnit()); idx++) {
      ChargeableActUnitCostDataItemValue value = dataItem.createNewDataItemValue(currentDate);
      retList.add(value);
      currentDate = dataItem.getMinUnit().next(currentDate);
    }
    return retList;
  }
  
  /**
   * The array is as long as the value list, and each slot holds the selected rate of one value, in
   * list order.
   */
  private AbstractRate[] getRawRates(CostRateType rateType) {
    List<ChargeableActUnitCostDataItemValue> values = getServiceLineDataItemValues();
    AbstractRate[] retRates = new AbstractRate[values.size()];
    int idx = 0;
    for (ChargeableActUnitCostDataItemValue val : values) {
      if (rateType == CostRateType.FIXED_RATE) {
        retRates[idx++] = val.getFixedCostRate(); 
      } else if (rateType == CostRateType.VARIABLE_RATE) {
        retRates[idx++] = val.getVariableCostRate();
      }
    }
    return retRates;
  }
  
  /**
   * The index is a position in the value list; an out-of-range index fails in List.get.
   */
  private void setRawRate(int index, AbstractRate newRate, CostRateType rateType) {
    if (rateType == CostRateType.FIXED_RATE) {
      getServiceLineDataItemValues().get(index).setFixedCostRate(newRate);
    } else if (rateType == CostRateType.VARIABLE_RATE){
      getServiceLineDataItemValues().get(index).setVariableCostRate(newRate);
    }
  }
  
  /**
   * The array length must equal the number of periods for the minimum granularity, or the method
   * throws before any value changes. Element i goes to the i-th value in list order.
   */
  public void setRawRates(AbstractRate[] newRates, CostRateType rateType) {
    if (newRates.length != EntryViewUtil.unitToSize(getMinGranularity())) {
      throw new IllegalArgumentException("The number of rates is not matching the granularity.");
    }
    int idx = 0;
    for(ChargeableActUnitCostDataItemValue val : getServiceLineDataItemValues()) {
      if (rateType == CostRateType.FIXED_RATE) {
        val.setFixedCostRate(newRates[idx]);
      } else if(rateType == CostRateType.VARIABLE_RATE){
        val.setVariableCostRate(newRates[idx]);
      }
      idx++;
    }
  }
  
  /**
   * A rate-only view bound to one rate type. It reads and writes the rates of the enclosing item's
   * values, and volume and entry access are not supported.
   */
  private class BaseRateView implements VariableExpenseView {
    private final CostRateType rateType;
    
    private BaseRateView(CostRateType rateType) {
      this.rateType = rateType;
    }
    
    public AbstractQuantity[] getVolume() {
      throw new UnsupportedOperationException();
    }
    
    public AbstractRate[] getRates() {
      return getRawRates(rateType);
    }
    
    public void setRate(int index, AbstractRate newRate) {
      setRawRate(index, newRate, rateType);
    }
    
    public AbstractQuantity[] getEntries() {
      throw new UnsupportedOperationException();
    }
    
    public void setEntry(int index, AbstractQuantity value) {
      throw new UnsupportedOperationException();
    }
  }

}
