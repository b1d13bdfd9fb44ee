/*
 * A forecast method for encounter statistics, keyed by a service line or service line group, a
 * practitioner group, an insurance plan group and a comparison budget. Each dimension is kept as
 * an id plus a cached object loaded lazily through GlobalDimensionManager. Setting an id drops the
 * cached object, so the next getter reloads it. initDimensions routes incoming dimensions by their
 * DimensionsEnum to the matching setter. getReferenceDimMap and getSDLKey read them back.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItem;
import com.renmevel.budget.spread.OtherEncountersSpread;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceValidationException;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.util.GlobalDimensionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service line may be a group or a single service line; practitioner and
 * benefit plan must be groups.
 */
public class OtherEncounters extends AbstractOthers
{

   /**
    * Cached dimension objects, filled on first get from the matching id field below and cleared
    * whenever that id is set.
    */
   protected ServiceLine serviceLine;
   protected ServiceLineCodeGroup serviceLineCodeGroup;
   protected PractitionerCodeGroup practitionerCodeGroup;
   protected InsurancePlanCodeGroup insurancePlanCodeGroup;

   /**
    * Ids of the dimensions; these are the values the lazy getters load from.
    */
   protected Long serviceLineId;
   protected Long serviceLineCodeGroupId;
   protected Long practitionerCodeGroupId;
   protected Long insurancePlanCodeGroupId;

   /**
    * Granularity defaults to MONTH.
    */
   protected OtherEncounters() {
      super(MeasureUnit.MONTH);
   }

   /**
    * The four dimensions go through initDimensions, which picks each one by its enum, not by its
    * position in the list. Service line and budget may arrive as either kind the setters accept.
    * Source reloading is switched off.
    */
   public OtherEncounters(DimensionInterface serviceLine, DimensionInterface practitioner,
         DimensionInterface insurancePlan, AbstractRate[] rateChgs, MeasureUnit granualarity,
         DimensionInterface budget) {
      super(granualarity);
      List<DimensionInterface> dims = new ArrayList<DimensionInterface>();
      dims.add(serviceLine);
      dims.add(practitioner);
      dims.add(insurancePlan);
      dims.add(budget);
      initDimensions(dims);

      this.rateChgs = rateChgs;
      setRates(rateChgs);
      setReloadSource(false);
   }

   /**
    * Granularity comes from the reference item's smallest unit, and the dimensions come from the
    * values of its map.
    */
   public OtherEncounters(AbstractDataItem refDataItem, double[] rates) {
      super(refDataItem.getMinUnit());
      setSrcItem(refDataItem);
      initDimensions(refDataItem.getMap().values());
      setRateChgs(rates);
      setReloadSource(false);
   }

   public OtherEncounters(AbstractDataItem refDataItem, AbstractRate[] rates) {
      super(refDataItem.getMinUnit());
      setSrcItem(refDataItem);
      initDimensions(refDataItem.getMap().values());
      setRateChgs(rates);
      setReloadSource(false);
   }

   public Long getServiceLineId() {
      return serviceLineId;
   }

   public void setServiceLineId(Long serviceLineId) {
      this.serviceLineId = serviceLineId;
      this.serviceLine = null;
   }

   public ServiceLine getServiceLine() {
      if (serviceLine == null) {
         serviceLine = GlobalDimensionManager.loadById(getServiceLineId(), ServiceLine.class);
      }
      return serviceLine;
   }

   /**
    * setServiceLineId clears the cached object, so the object is assigned only after that call. A
    * non-null single service line drops the cached group object.
    */
   public void setServiceLine(ServiceLine serviceLine) {
      this.setServiceLineId(serviceLine == null ? null : serviceLine.getObjectId());
      this.serviceLine = serviceLine;
      if (this.serviceLine != null) {
         serviceLineCodeGroup = null;
      }
   }

   public ServiceLineCodeGroup getServiceLineCodeGroup() {
      if (serviceLineCodeGroup == null) {
         serviceLineCodeGroup = GlobalDimensionManager.loadById(getServiceLineCodeGroupId(),
               ServiceLineCodeGroup.class);
      }
      return serviceLineCodeGroup;
   }

   /**
    * A non-null group clears the single service line's id and cached object.
    * getServiceLineDimension then falls through to the group instead of a stale single line.
    */
   public void setServiceLineCodeGroup(ServiceLineCodeGroup serviceLineCodeGroup) {
      serviceLineCodeGroupId = serviceLineCodeGroup == null ? null : serviceLineCodeGroup.getObjectId();
      this.serviceLineCodeGroup = serviceLineCodeGroup;
      if (serviceLineCodeGroup != null) {
         setServiceLineId(null);
      }
   }

   public Long getServiceLineCodeGroupId() {
      return serviceLineCodeGroupId;
   }

   public void setServiceLineCodeGroupId(Long serviceLineCodeGroupId) {
      this.serviceLineCodeGroupId = serviceLineCodeGroupId;
      serviceLineCodeGroup = null;
   }

   /**
    * A single service line wins over a group. If neither is set, the group getter's result is
    * returned.
    */
   public DimensionInterface getServiceLineDimension() {
      if (this.getServiceLine() == null)
         return this.getServiceLineCodeGroup();
      return this.getServiceLine();
   }

   /**
    * Chooses the setter by isGroup(). A null argument throws NullPointerException, and an object
    * of the other class throws ClassCastException.
    */
   public void setServiceLineDimension(DimensionInterface serviceLine) {
      if (serviceLine.isGroup())
         setServiceLineCodeGroup((ServiceLineCodeGroup) serviceLine);
      else
         setServiceLine((ServiceLine) serviceLine);
   }

   public Long getPractitionerCodeGroupId() {
      return practitionerCodeGroupId;
   }

   public void setPractitionerCodeGroupId(Long practitionerCodeGroupId) {
      this.practitionerCodeGroupId = practitionerCodeGroupId;
      practitionerCodeGroup = null;
   }

   public Long getInsurancePlanCodeGroupId() {
      return insurancePlanCodeGroupId;
   }

   public void setInsurancePlanCodeGroupId(Long insurancePlanCodeGroupId) {
      this.insurancePlanCodeGroupId = insurancePlanCodeGroupId;
      insurancePlanCodeGroup = null;
   }

   public PractitionerCodeGroup getPractitionerCodeGroup() {
      if (practitionerCodeGroup == null) {
         practitionerCodeGroup = GlobalDimensionManager.loadById(getPractitionerCodeGroupId(),
               PractitionerCodeGroup.class);
      }
      return practitionerCodeGroup;
   }

   /**
    * The id setter clears the cache, so the object is stored afterwards; the same order applies to
    * the insurance plan setter.
    */
   public void setPractitionerCodeGroup(PractitionerCodeGroup practitionerCodeGroup) {
      setPractitionerCodeGroupId(practitionerCodeGroup == null ? null : practitionerCodeGroup.getObjectId());
      this.practitionerCodeGroup = practitionerCodeGroup;

   }

   public InsurancePlanCodeGroup getInsurancePlanCodeGroup() {
      if (insurancePlanCodeGroup == null) {
         insurancePlanCodeGroup = GlobalDimensionManager.loadById(getInsurancePlanCodeGroupId(),
               InsurancePlanCodeGroup.class);
      }
      return insurancePlanCodeGroup;
   }

   public void setInsurancePlanCodeGroup(InsurancePlanCodeGroup insurancePlanCodeGroup) {
      setInsurancePlanCodeGroupId(insurancePlanCodeGroup == null ? null : insurancePlanCodeGroup.getObjectId());
      this.insurancePlanCodeGroup = insurancePlanCodeGroup;
   }

   /**
    * Builds a fresh map with exactly four keys. Values come from the lazy getters and may be null
    * when no id or object is set.
    */
   public Map<DimensionsEnum, DimensionInterface> getReferenceDimMap() {
      Map<DimensionsEnum, DimensionInterface> map = new HashMap<DimensionsEnum, DimensionInterface>();
      map.put(DimensionsEnum.SERVICE_LINE, getServiceLineDimension());
      map.put(DimensionsEnum.PRACTITIONER_V4, getPractitionerCodeGroup());
      map.put(DimensionsEnum.INSURANCE_PLAN_V4, getInsurancePlanCodeGroup());
      map.put(DimensionsEnum.FINANCIAL_SET, getAnotherBudget());
      return map;
   }

   public SpreadMethod defaultSpread(AbstractDataItem adi) {
      return new OtherEncountersSpread(adi, getGranualarity());
   }

   @Override
   public void initDimensions(Collection<DimensionInterface> dimensions) {
      for (DimensionInterface dim : dimensions) {
         if (dim.getDimensionsEnum() == DimensionsEnum.SERVICE_LINE) {
            setServiceLineDimension(dim);
         }

         if (dim.getDimensionsEnum() == DimensionsEnum.PRACTITIONER_V4) {
            if (!dim.isGroup())
               throw new AllianceValidationException("Not support atomic PRACTITIONER.");
            setPractitionerCodeGroup((PractitionerCodeGroup) dim);
         }

         if (dim.getDimensionsEnum() == DimensionsEnum.INSURANCE_PLAN_V4) {
            if (!dim.isGroup())
               throw new AllianceValidationException("Not support atomic Benefit plan.");
            setInsurancePlanCodeGroup((InsurancePlanCodeGroup) dim);
         }

         if (dim.getDimensionsEnum() == DimensionsEnum.FINANCIAL_SET) {
            setAnotherBudget((Budget) dim);
         }
      }
   }

   @Override
   public Forecast getType() {
      return Forecast.OTHER_ENCOUNTERS;
   }

   @Override
   public Class getPersistentLineItemClass() {
      return ServiceLineEncounterDataItem.class;
   }

   @Override
   public FactorType getFactorType() {
      return FactorType.RateForStatistic;
   }

   /**
    * The label comes from the single service line first, then the group. The superclass key is
    * used only when neither exists.
    */
   @Override
   public String getSDLKey() {
      if (getServiceLine() != null)
         return getServiceLine().getShortLabel();
      if (getServiceLineCodeGroup() != null)
         return getServiceLineCodeGroup().getShortLabel();
      return super.getSDLKey();
   }
}
