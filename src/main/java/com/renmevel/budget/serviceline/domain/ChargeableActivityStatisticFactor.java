/*
 * Holds one factor that links a chargeable activity to a statistic for an entity and budget. The
 * factor is stored as a nullable Double and is exposed and set only as a ChargesPerStatistic rate.
 * The department is always taken from the chargeable activity, and this item has no time-period
 * entries.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.BaseDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.Statistic;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.ChargesPerStatistic;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Map;

public class ChargeableActivityStatisticFactor extends BaseDataItem {
  private Long statisticId;
  private Statistic statistic;
  private ChargeableActivity chargeableActivity;
  /**
   * Null means no factor has been set; setFactorAsRate stores null for a rate that reports isNull.
   */
  private Double factor;
  private Budget budget;
  
  // EMPTY CONSTRUCTOR
  public ChargeableActivityStatisticFactor() {
    // empty
  }
  
  private Double getFactor() {
    return factor;
  }

  private void setFactor(Double factor) {
    this.factor = factor;
  }
  
  /**
   * Uses the rate precision from the shared SpreadPrecision setting.
   */
  public AbstractRate getFactorAsRate() {
      return ChargesPerStatistic.create(getFactor(), SpreadPrecision.instance().getRatePrecision());
  }
  
  /**
   * The argument must not be null, because it is dereferenced at once.
   */
  public void setFactorAsRate(AbstractRate newRate) {
    if (newRate.isNull()) {
      setFactor(null);
    } else {
      setFactor(newRate.doubleValue());
    }
  }
  
  /**
   * The budget is not part of this key, only entity:activity:statistic.
   */
  @Override
  public String getKey() {
    return getBaseObjectKey(getEntity()) + ":" + getBaseObjectKey(getChargeableActivity()) + ":" 
    + getBaseObjectKey(getStatistic());
  }

  /**
   * The factor has no breakdown by time, so there is no entry view.
   */
  @Override
  public ForecastEntryView getEntryByTime(MeasureUnit unit) {
    return null;
  }

  @Override
  public Budget getBudget() {
    return budget;
  }

  @Override
  public void setBudget(Budget budget) {
    this.budget = budget;    
  }  
  
  @Override
  public DomainType getType() {
    return DomainType.CHARGEABLEACTIVITY_STATISTIC_FACTORS;
  }

  private Long getStatisticId() {
    return statisticId;
  }

  /**
   * Loads the statistic by id only if no statistic object is held yet, so an existing statistic
   * object is kept.
   */
  private void setStatisticId(Long statisticId) {
    this.statisticId = statisticId;
    if(statistic == null) {
      statistic = GlobalDimensionManager.loadById(statisticId, Statistic.class);
    }
  }

  public ChargeableActivity getChargeableActivity() {
    return chargeableActivity;
  }

  public void setChargeableActivity(ChargeableActivity chrageableActivity) {
    this.chargeableActivity = chrageableActivity;
  }

  /**
   * Requires a chargeable activity, because the department id is read from it.
   */
  @Override
  public Long getDepartmentCodeId() {
    return getChargeableActivity().getDepartmentCodeId();
  }

  /**
   * The department code comes from the chargeable activity, so it cannot be set here.
   */
  @Override
  public void setDepartmentCodeId(Long id) {
    throw new UnsupportedOperationException("getDepartmentCodeId is based on chargeable activity. cannot set here");
  }

  public Statistic getStatistic() {
    return statistic;
  }

  /**
   * The argument must not be null, because its object id is read to keep statisticId in step.
   */
  public void setStatistic(Statistic statistic) {
    this.statistic = statistic;
    statisticId = statistic.getObjectId();
  }
  
  @Override
  public Map<DimensionsEnum, DimensionInterface> getMap() {
    Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
    retMap.put(DimensionsEnum.STATISTIC, getStatistic());
    retMap.put(DimensionsEnum.CHARGE_CODE, getChargeableActivity());
    return retMap;
  }

  /**
   * The order here is entity, department, statistic, chargeable activity, which differs from the
   * order of the map entries above.
   */
  @Override
  public DimensionInterface[] getDimensionCoordinate() {
    DimensionInterface[] coordinate = new DimensionInterface[4];
    coordinate[0] = getEntity();
    coordinate[1] = getDepartment();
    coordinate[2] = getStatistic();
    coordinate[3] = getChargeableActivity();
    return coordinate;
  }

}
