/*
 * Holds one period's charge volume and charge money for a chargeable-activity volume item and
 * exposes the volume as the value's total. The chargeable activity is stored as an id plus an
 * optional loaded object that is fetched by id on first use. The department is never stored; it is
 * read from the chargeable activity, so the value's department, key, coordinate and dimension map
 * all depend on that activity resolving. Merging copies only the two amounts.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Enhancing/Have items to support Chargeable Activity Volume
 */
public class ChargeableActivityVolumeDataItemValue extends AbstractServiceLineDataItemValue {
	// ================
	// Instance members
	// ================

	private Double chargeVolume;
	private Double chargeMoney;
	
	/**
	 * The id and the cached object are kept in step by the two setters: setting the id drops the
	 * object, and setting the object also sets its id.
	 */
	private Long chargeableActivityId;
	private ChargeableActivity chargeableActivity;

	// ===========
	// constructor
	// ===========
	public ChargeableActivityVolumeDataItemValue() {
		super();
	}

	/**
	 * A parent built from a proxy has no loaded activity, so only its id is copied and the object
	 * is loaded later on demand.
	 */
	public ChargeableActivityVolumeDataItemValue(ChargeableActivityVolumeDataItem serviceLineItem, Date currentDate) {
		super(serviceLineItem, currentDate);
		if (serviceLineItem.getChargeableActivity() != null) {
		    this.setChargeableActivity(serviceLineItem.getChargeableActivity());
		} else {
		    this.setChargeableActivityId(serviceLineItem.getChargeableActivityId());
		}
	}

    /**
     * Exposing 
     * @return
     */
    public Long getChargeableActivityId() {
        return chargeableActivityId;
    }

    /**
     * Exposing also nulls ChargeableActivity so that it will need to be retrieved based on this value
     * @param chargeableActivityId
     */
    public void setChargeableActivityId(Long chargeableActivityId) {
        this.chargeableActivityId = chargeableActivityId;
        // Dropping the cached object makes the next getChargeableActivity load the activity for
        // the new id instead of returning a stale one.
        this.chargeableActivity = null;
    }

    /**
     * @return the chargeableActivity
     */
    public ChargeableActivity getChargeableActivity() {
        if (this.chargeableActivity == null) {
            // Loads by the stored id and caches the result, so later calls skip the lookup once a
            // non-null object is found.
            this.chargeableActivity = GlobalDimensionManager.loadById(this.getChargeableActivityId(), ChargeableActivity.class);
        }
        return chargeableActivity;
    }

    /**
     * @param chargeableActivity the chargeableActivity to set
     */
    public void setChargeableActivity(ChargeableActivity chargeableActivity) {
        // Order matters: setChargeableActivityId clears the cached object, so the object must be
        // assigned after it or it would be lost and reloaded.
        this.setChargeableActivityId((chargeableActivity == null ? null : chargeableActivity.getObjectId()));
        this.chargeableActivity = chargeableActivity;
    }

    /**
     * This field is tied to the DepartmentCode linked to the ChargeableActivity as this is the link.
     */
    @Override
    public void setDepartmentCode(DepartmentCode departmentCode) {
        // The department follows the chargeable activity and cannot be set on its own.
        throw new UnsupportedOperationException();
    }
    /**
     * This field is tied to the DepartmentCode linked to the ChargeableActivity as this is the link.
     */
    @Override
    public DepartmentCode getDepartmentCode() {
        if (this.getChargeableActivity() == null) {
            return null;
        }
        return this.getChargeableActivity().getDepartmentCode();
    }
    // ==================================
    // getChargeVolume & getChargeMoney
    // ==================================   
    
	public Double getChargeVolume() {
	    return this.chargeVolume;
	}

	public void setChargeVolume(final Double chargeVolume) {
		this.chargeVolume = chargeVolume;
	}
	
	public Double getChargeMoney() {
		return this.chargeMoney;
	}

	public void setChargeMoney(final Double chargeMoney) {
		this.chargeMoney = chargeMoney;
	}
	
	// =================================
	// getChargeVolume Quantity & Money
	// =================================
	
	public AbstractQuantity getChargeVolumeQuantity() {
	    // new BigDecimal(double) keeps the double's exact binary value, so 0.1 becomes
	    // 0.1000000000000000055...; the data type's default precision is passed along with it, and
	    // a null volume is passed through as null.
	    BigDecimal retVal = (this.chargeVolume == null ? null : new BigDecimal(this.chargeVolume.doubleValue()));
		return StatisticQuantity.create(retVal, this.getServiceLineDataType().getDefaultPrecision());
	}
	
	public AbstractQuantity getChargeMoneyQuantity() {
		// Money is always created with two decimal places.
		return MoneyQuantity.create(this.chargeMoney, 2);
	}


	@Override
	public ServiceLineDataType getServiceLineDataType() {
		return ServiceLineDataType.CHARGE_ACTIVITY_VOL;
	}
	
	/**
	 * Merger for Chargeable Activity Volume
	 */
	@Override
	public void merge(Detachable copy) {
	    // A copy of another value type fails with ClassCastException; dimensions and the activity
	    // are not copied, only volume and money.
	    ChargeableActivityVolumeDataItemValue otherValue = (ChargeableActivityVolumeDataItemValue) copy;
	    this.setChargeVolume(otherValue.getChargeVolume());
	    this.setChargeMoney(otherValue.getChargeMoney());
    }
	@Override
    public AbstractQuantity getTotal() {
	    // The total is the volume, not the money.
	    return this.getChargeVolumeQuantity();
    }
	@Override
    public void setTotal(Number number) {
	    // Null clears the volume; other numbers go through doubleValue, so a BigDecimal with more
	    // digits than a double holds loses them.
	    this.setChargeVolume((number == null ? null : number.doubleValue()));
    }
    @Override
    public String getKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.getKey());
        sb.append(":");
        // Calling getChargeableActivity here may trigger the lazy load by id.
        sb.append(getKeyFromBaseObject(this.getChargeableActivity()));
        return sb.toString();
    }
    @Override
	public DimensionInterface[] getDimensionCoordinate() {
	    return new DimensionInterface[] {
		    this.getEntity(), 
		    this.getServiceLine(), 
            this.getDepartmentCode(),
		    this.getChargeableActivity(),
            this.getPractitionerCodeGroup(), 
            this.getInsurancePlanCodeGroup() 
	    };
	}
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// A fresh map is built on each call and stored in the inherited retMap field, replacing
		// any earlier one.
		retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.DATASET_DATA_TYPE, this.getDataType());
		retMap.put(DimensionsEnum.ENTITY, this.getEntity());
		retMap.put(DimensionsEnum.SERVICE_LINE, this.getServiceLine());
		if (this.getInsurancePlanCodeGroup() != null) {
		    retMap.put(DimensionsEnum.INSURANCE_PLAN_V4, this.getInsurancePlanCodeGroup());
		}
		if (this.getPractitionerCodeGroup() != null) {
		    retMap.put(DimensionsEnum.PRACTITIONER_V4, this.getPractitionerCodeGroup());
		}
		// The department is added only with the activity because it is derived from it.
		if (this.getChargeableActivity() != null) {
		    retMap.put(DimensionsEnum.CHARGE_CODE, this.getChargeableActivity());
	        retMap.put(DimensionsEnum.DEPARTMENT, this.getDepartmentCode());
		}
		return retMap;
	}   
}
