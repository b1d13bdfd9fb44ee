package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.util.DateUtil;

import java.util.Date;

/**
 * Dimension row keyed by entity, supply code, vendor and an optional effective month; the code,
 * code set, column label and description setters are unsupported.
 */
public class SupplyByVendor extends DimensionBaseObject {

	private Entity entity;

	private SupplyCode supplyCode;

	private Vendor vendor;

	private Date effectiveMonth;

	private Float cost;

	private String vendorUnitOfMeasure;
	private String issueUnitOfMeasure;
	private String dispenseUnitOfMeasure;
	private Double vendorToIssueUOMFactor;
	private Double issueToDispenseUOMFactor;
	private Double averageWarehousePrice;

	/**
	 * Key is "entity:supplyCode:vendor", with ":" and the month's Date.toString() appended only
	 * when a month is set. Entity, supply code and vendor must all be non-null or this throws
	 * NullPointerException.
	 */
	public String getKey() {
		if (this.getEffectiveMonth() == null) {
			return this.getEntity().getKey() + ":" + this.getSupplyCode().getKey() + ":" + this.getVendor().getKey();
		} else {
			return this.getEntity().getKey() + ":" + this.getSupplyCode().getKey() + ":" + this.getVendor().getKey()
					+ ":" + this.getEffectiveMonth().toString();
		}
	}

	/**
	 * Label, short label and description all reuse the composite key.
	 */
	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	/**
	 * @return the dispenseUnitOfMeasure
	 */
	public String getDispenseUnitOfMeasure() {
		return dispenseUnitOfMeasure;
	}

	/**
	 * @param dispenseUnitOfMeasure
	 *            the dispenseUnitOfMeasure to set
	 */
	public void setDispenseUnitOfMeasure(String dispenseUnitOfMeasure) {
		this.dispenseUnitOfMeasure = dispenseUnitOfMeasure;
	}

	/**
	 * @return the effectiveMonth
	 */
	public Date getEffectiveMonth() {
		return effectiveMonth;
	}

	/**
	 * Requires a non-null effective month; unlike getKey, this does not handle a missing month.
	 */
	public String getEffectiveMonthFormatted() {
		return DateUtil.MONTH_YEAR_SDF.format(effectiveMonth);
	}

	/**
	 * @param effectiveMonth
	 *            the effectiveMonth to set
	 */
	public void setEffectiveMonth(Date effectiveMonth) {
		this.effectiveMonth = effectiveMonth;
	}

	/**
	 * @return the entity
	 */
	public Entity getEntity() {
		return entity;
	}

	/**
	 * @param entity
	 *            the entity to set
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/**
	 * @return the issueUnitOfMeasure
	 */
	public String getIssueUnitOfMeasure() {
		return issueUnitOfMeasure;
	}

	/**
	 * @param issueUnitOfMeasure
	 *            the issueUnitOfMeasure to set
	 */
	public void setIssueUnitOfMeasure(String issueUnitOfMeasure) {
		this.issueUnitOfMeasure = issueUnitOfMeasure;
	}

	/**
	 * @return the supplyCode
	 */
	public SupplyCode getSupplyCode() {
		return supplyCode;
	}

	/**
	 * @param supplyCode
	 *            the supplyCode to set
	 */
	public void setSupplyCode(SupplyCode supplyCode) {
		this.supplyCode = supplyCode;
	}

	/**
	 * @return the unitCost
	 */
	public AbstractQuantity getUnitCost() {
		Float currentCost = getCost();
		if (cost == null) {
			return MoneyQuantity.create(null, SpreadPrecision.instance().getCurrencyPrecision());
		} else {
			return MoneyQuantity.create(currentCost.doubleValue(),
					SpreadPrecision.instance().getCurrencyPrecision());
		}
	}

	/**
	 * @param unitCost
	 *            the unitCost to set
	 */
	public void setUnitCost(AbstractQuantity unitCost) {
		// A null-valued quantity clears the cost; otherwise the value is narrowed to float, so
		// doubles beyond float precision lose digits. Passing a null reference throws
		// NullPointerException.
		this.cost = unitCost.isNull() ? null : unitCost.floatValue();
	}

	/**
	 * @return the vendor
	 */
	public Vendor getVendor() {
		return vendor;
	}

	/**
	 * @param vendor
	 *            the vendor to set
	 */
	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	/**
	 * @return the vendorUnitOfMeasure
	 */
	public String getVendorUnitOfMeasure() {
		return vendorUnitOfMeasure;
	}

	/**
	 * @param vendorUnitOfMeasure
	 *            the vendorUnitOfMeasure to set
	 */
	public void setVendorUnitOfMeasure(String vendorUnitOfMeasure) {
		this.vendorUnitOfMeasure = vendorUnitOfMeasure;
	}

	/**
	 * @return the cost
	 */
	public Float getCost() {
		return cost;
	}

	/**
	 * @param cost
	 *            the cost to set
	 */
	public void setCost(Float cost) {
		this.cost = cost;
	}

	/**
	 * @return the averageWarehousePrice
	 */
	public Double getAverageWarehousePrice() {
		return averageWarehousePrice;
	}

	/**
	 * @param averageWarehousePrice
	 *            the averageWarehousePrice to set
	 */
	public void setAverageWarehousePrice(Double averageWarehousePrice) {
		this.averageWarehousePrice = averageWarehousePrice;
	}

	/**
	 * @return the issueToDispenseUOMFactor
	 */
	public Double getIssueToDispenseUOMFactor() {
		return issueToDispenseUOMFactor;
	}

	/**
	 * @param issueToDispenseUOMFactor
	 *            the issueToDispenseUOMFactor to set
	 */
	public void setIssueToDispenseUOMFactor(Double issueToDispenseUOMFactor) {
		this.issueToDispenseUOMFactor = issueToDispenseUOMFactor;
	}

	/**
	 * @return the vendorToIssueUOMFactor
	 */
	public Double getVendorToIssueUOMFactor() {
		return vendorToIssueUOMFactor;
	}

	/**
	 * @param vendorToIssueUOMFactor
	 *            the vendorToIssueUOMFactor to set
	 */
	public void setVendorToIssueUOMFactor(Double vendorToIssueUOMFactor) {
		this.vendorToIssueUOMFactor = vendorToIssueUOMFactor;
	}

	/**
	 * The composite object has no single code, so code-set accessors throw instead of returning
	 * placeholders.
	 */
	public String getCode() {
		throw new UnsupportedOperationException();
	}

	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException();
	}

	public String getColumnLabel() {
		throw new UnsupportedOperationException();
	}

	public String getDescription() {
		return getKey();
	}

	public void setCode(String code) {
		throw new UnsupportedOperationException();
	}

	public void setCodeSet(CodeSet cs) {
		throw new UnsupportedOperationException();
	}

	public void setColumnLabel(String columnLabel) {
		throw new UnsupportedOperationException();
	}

	public void setDescription(String description) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.SUPPLY_BY_VENDOR;
	}

}
