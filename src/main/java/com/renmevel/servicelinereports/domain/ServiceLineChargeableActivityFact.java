package com.renmevel.servicelinereports.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.Date;
import java.util.Map;

/**
 * Flat record for one service line and chargeable activity in one period. Each dimension is held
 * as a raw Long id, and each cost is split into fifteen fixed and fifteen variable slots. Every
 * field is a boxed type, so any value may be null until it is set. Nothing here resolves the ids
 * into dimension objects, and nothing checks or computes any value.
 */
public class ServiceLineChargeableActivityFact extends BaseObject implements DimensionMap{

	private static final long serialVersionUID = 1L;
	/**
	 * Dimension ids. Most dimensions have both a member id and a code group id. This class does
	 * not force either of them to be set, and does not stop both from being set.
	 */
	private Long entityId;
	private Long insurancePlanCodeGroupId;
	private Long practitionerCodeGroupId;
	private Long entityCodeGroupId;
	/**
	 * Stored as an id only. Resolving it to a data set is left to whoever reads this fact.
	 */
	private Long dataTypeId;
	private Long serviceLineCodeGroupId;
	private Long serviceLineId;
	private Long departmentId;
	private Long chargeableActivityId;
	private Long departmentCodeGroupId;
	/**
	 * Paired with periodValue. Together they place the fact on the time axis, one holding the
	 * increment and the other the period date.
	 */
	private Integer timeIncrement;
	/**
	 * Kept as a mutable java.util.Date reference. The setter stores the caller's instance and the
	 * getter returns it, so a change made through either side shows up in this fact.
	 */
	private Date periodValue;
	/**
	 * Revenue and volume are plain Doubles with no scale attached. Turning them into quantities
	 * happens outside this class.
	 */
	private Double chargeableActivityRevenue;
	private Double chargeableActivityVolume;
	/**
	 * Fifteen numbered fixed cost slots. The numbering suffix is the only link between a slot and
	 * its cost bucket, so renumbering them changes what each value means to code that reads them
	 * by name.
	 */
	private Double fixedCost01;
	private Double fixedCost02;
	private Double fixedCost03;
	private Double fixedCost04;
	private Double fixedCost05;
	private Double fixedCost06;
	private Double fixedCost07;
	private Double fixedCost08;
	private Double fixedCost09;
	private Double fixedCost10;
	private Double fixedCost11;
	private Double fixedCost12;
	private Double fixedCost13;
	private Double fixedCost14;
	private Double fixedCost15;
	/**
	 * Set separately from the fifteen slots. Nothing here keeps it equal to their sum, so a caller
	 * that changes one slot must update the total itself if the two should agree.
	 */
	private Double fixedTotal;
	/**
	 * Fifteen numbered variable cost slots, mirroring the fixed ones one for one.
	 */
	private Double variableCost01;
	private Double variableCost02;
	private Double variableCost03;
	private Double variableCost04;
	private Double variableCost05;
	private Double variableCost06;
	private Double variableCost07;
	private Double variableCost08;
	private Double variableCost09;
	private Double variableCost10;
	private Double variableCost11;
	private Double variableCost12;
	private Double variableCost13;
	private Double variableCost14;
	private Double variableCost15;
	/**
	 * Like fixedTotal, set independently. It is not derived from variableCost01 to variableCost15.
	 */
	private Double variableTotal;
	
	
	


	@Override
	public String getKey() {
		return null;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		return null;
	}

	@Override
	public DomainType getType() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

	

	

	
	/**
	 * @return the chargeableActivityId
	 */
	public Long getChargeableActivityId() {
		return chargeableActivityId;
	}

	/**
	 * @param chargeableActivityId the chargeableActivityId to set
	 */
	public void setChargeableActivityId(Long chargeableActivityId) {
		this.chargeableActivityId = chargeableActivityId;
	}

	/**
	 * @return the chargeableActivityRevenue
	 */
	public Double getChargeableActivityRevenue() {
		return chargeableActivityRevenue;
	}

	/**
	 * @param chargeableActivityRevenue the chargeableActivityRevenue to set
	 */
	public void setChargeableActivityRevenue(Double chargeableActivityRevenue) {
		this.chargeableActivityRevenue = chargeableActivityRevenue;
	}

	/**
	 * @return the chargeableActivityVolume
	 */
	public Double getChargeableActivityVolume() {
		return chargeableActivityVolume;
	}

	/**
	 * @param chargeableActivityVolume the chargeableActivityVolume to set
	 */
	public void setChargeableActivityVolume(Double chargeableActivityVolume) {
		this.chargeableActivityVolume = chargeableActivityVolume;
	}

	/**
	 * @return the dataTypeId
	 */
	public Long getDataTypeId() {
		return dataTypeId;
	}

	/**
	 * @param dataTypeId the dataTypeId to set
	 */
	public void setDataTypeId(Long dataTypeId) {
		this.dataTypeId = dataTypeId;
	}

	/**
	 * @return the departmentCodeGroupId
	 */
	public Long getDepartmentCodeGroupId() {
		return departmentCodeGroupId;
	}

	/**
	 * @param departmentCodeGroupId the departmentCodeGroupId to set
	 */
	public void setDepartmentCodeGroupId(Long departmentCodeGroupId) {
		this.departmentCodeGroupId = departmentCodeGroupId;
	}

	/**
	 * @return the departmentId
	 */
	public Long getDepartmentId() {
		return departmentId;
	}

	/**
	 * @param departmentId the departmentId to set
	 */
	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * @return the entityCodeGroupId
	 */
	public Long getEntityCodeGroupId() {
		return entityCodeGroupId;
	}

	/**
	 * @param entityCodeGroupId the entityCodeGroupId to set
	 */
	public void setEntityCodeGroupId(Long entityCodeGroupId) {
		this.entityCodeGroupId = entityCodeGroupId;
	}

	/**
	 * @return the entityId
	 */
	public Long getEntityId() {
		return entityId;
	}

	/**
	 * @param entityId the entityId to set
	 */
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	/**
	 * @return the fixedCost01
	 */
	public Double getFixedCost01() {
		return fixedCost01;
	}

	/**
	 * @param fixedCost01 the fixedCost01 to set
	 */
	public void setFixedCost01(Double fixedCost01) {
		this.fixedCost01 = fixedCost01;
	}

	/**
	 * @return the fixedCost02
	 */
	public Double getFixedCost02() {
		return fixedCost02;
	}

	/**
	 * @param fixedCost02 the fixedCost02 to set
	 */
	public void setFixedCost02(Double fixedCost02) {
		this.fixedCost02 = fixedCost02;
	}

	/**
	 * @return the fixedCost03
	 */
	public Double getFixedCost03() {
		return fixedCost03;
	}

	/**
	 * @param fixedCost03 the fixedCost03 to set
	 */
	public void setFixedCost03(Double fixedCost03) {
		this.fixedCost03 = fixedCost03;
	}

	/**
	 * @return the fixedCost04
	 */
	public Double getFixedCost04() {
		return fixedCost04;
	}

	/**
	 * @param fixedCost04 the fixedCost04 to set
	 */
	public void setFixedCost04(Double fixedCost04) {
		this.fixedCost04 = fixedCost04;
	}

	/**
	 * @return the fixedCost05
	 */
	public Double getFixedCost05() {
		return fixedCost05;
	}

	/**
	 * @param fixedCost05 the fixedCost05 to set
	 */
	public void setFixedCost05(Double fixedCost05) {
		this.fixedCost05 = fixedCost05;
	}

	/**
	 * @return the fixedCost06
	 */
	public Double getFixedCost06() {
		return fixedCost06;
	}

	/**
	 * @param fixedCost06 the fixedCost06 to set
	 */
	public void setFixedCost06(Double fixedCost06) {
		this.fixedCost06 = fixedCost06;
	}

	/**
	 * @return the fixedCost07
	 */
	public Double getFixedCost07() {
		return fixedCost07;
	}

	/**
	 * @param fixedCost07 the fixedCost07 to set
	 */
	public void setFixedCost07(Double fixedCost07) {
		this.fixedCost07 = fixedCost07;
	}

	/**
	 * @return the fixedCost08
	 */
	public Double getFixedCost08() {
		return fixedCost08;
	}

	/**
	 * @param fixedCost08 the fixedCost08 to set
	 */
	public void setFixedCost08(Double fixedCost08) {
		this.fixedCost08 = fixedCost08;
	}

	/**
	 * @return the fixedCost09
	 */
	public Double getFixedCost09() {
		return fixedCost09;
	}

	/**
	 * @param fixedCost09 the fixedCost09 to set
	 */
	public void setFixedCost09(Double fixedCost09) {
		this.fixedCost09 = fixedCost09;
	}

	/**
	 * @return the fixedCost10
	 */
	public Double getFixedCost10() {
		return fixedCost10;
	}

	/**
	 * @param fixedCost10 the fixedCost10 to set
	 */
	public void setFixedCost10(Double fixedCost10) {
		this.fixedCost10 = fixedCost10;
	}

	/**
	 * @return the fixedCost11
	 */
	public Double getFixedCost11() {
		return fixedCost11;
	}

	/**
	 * @param fixedCost11 the fixedCost11 to set
	 */
	public void setFixedCost11(Double fixedCost11) {
		this.fixedCost11 = fixedCost11;
	}

	/**
	 * @return the fixedCost12
	 */
	public Double getFixedCost12() {
		return fixedCost12;
	}

	/**
	 * @param fixedCost12 the fixedCost12 to set
	 */
	public void setFixedCost12(Double fixedCost12) {
		this.fixedCost12 = fixedCost12;
	}

	/**
	 * @return the fixedCost13
	 */
	public Double getFixedCost13() {
		return fixedCost13;
	}

	/**
	 * @param fixedCost13 the fixedCost13 to set
	 */
	public void setFixedCost13(Double fixedCost13) {
		this.fixedCost13 = fixedCost13;
	}

	/**
	 * @return the fixedCost14
	 */
	public Double getFixedCost14() {
		return fixedCost14;
	}

	/**
	 * @param fixedCost14 the fixedCost14 to set
	 */
	public void setFixedCost14(Double fixedCost14) {
		this.fixedCost14 = fixedCost14;
	}

	/**
	 * @return the fixedCost15
	 */
	public Double getFixedCost15() {
		return fixedCost15;
	}

	/**
	 * @param fixedCost15 the fixedCost15 to set
	 */
	public void setFixedCost15(Double fixedCost15) {
		this.fixedCost15 = fixedCost15;
	}

	/**
	 * @return the insurancePlanCodeGroupId
	 */
	public Long getInsurancePlanCodeGroupId() {
		return insurancePlanCodeGroupId;
	}

	/**
	 * @param insurancePlanCodeGroupId the insurancePlanCodeGroupId to set
	 */
	public void setInsurancePlanCodeGroupId(Long insurancePlanCodeGroupId) {
		this.insurancePlanCodeGroupId = insurancePlanCodeGroupId;
	}

	/**
	 * @return the periodValue
	 */
	public Date getPeriodValue() {
		return periodValue;
	}

	/**
	 * @param periodValue the periodValue to set
	 */
	public void setPeriodValue(Date periodValue) {
		this.periodValue = periodValue;
	}

	/**
	 * @return the practitionerCodeGroupId
	 */
	public Long getPractitionerCodeGroupId() {
		return practitionerCodeGroupId;
	}

	/**
	 * @param practitionerCodeGroupId the practitionerCodeGroupId to set
	 */
	public void setPractitionerCodeGroupId(Long practitionerCodeGroupId) {
		this.practitionerCodeGroupId = practitionerCodeGroupId;
	}

	/**
	 * @return the serviceLineCodeGroupId
	 */
	public Long getServiceLineCodeGroupId() {
		return serviceLineCodeGroupId;
	}

	/**
	 * @param serviceLineCodeGroupId the serviceLineCodeGroupId to set
	 */
	public void setServiceLineCodeGroupId(Long serviceLineCodeGroupId) {
		this.serviceLineCodeGroupId = serviceLineCodeGroupId;
	}

	/**
	 * @return the serviceLineId
	 */
	public Long getServiceLineId() {
		return serviceLineId;
	}

	/**
	 * @param serviceLineId the serviceLineId to set
	 */
	public void setServiceLineId(Long serviceLineId) {
		this.serviceLineId = serviceLineId;
	}

	/**
	 * @return the timeIncrement
	 */
	public Integer getTimeIncrement() {
		return timeIncrement;
	}

	/**
	 * @param timeIncrement the timeIncrement to set
	 */
	public void setTimeIncrement(Integer timeIncrement) {
		this.timeIncrement = timeIncrement;
	}

	/**
	 * @return the variableCost01
	 */
	public Double getVariableCost01() {
		return variableCost01;
	}

	/**
	 * @param variableCost01 the variableCost01 to set
	 */
	public void setVariableCost01(Double variableCost01) {
		this.variableCost01 = variableCost01;
	}

	/**
	 * @return the variableCost02
	 */
	public Double getVariableCost02() {
		return variableCost02;
	}

	/**
	 * @param variableCost02 the variableCost02 to set
	 */
	public void setVariableCost02(Double variableCost02) {
		this.variableCost02 = variableCost02;
	}

	/**
	 * @return the variableCost03
	 */
	public Double getVariableCost03() {
		return variableCost03;
	}

	/**
	 * @param variableCost03 the variableCost03 to set
	 */
	public void setVariableCost03(Double variableCost03) {
		this.variableCost03 = variableCost03;
	}

	/**
	 * @return the variableCost04
	 */
	public Double getVariableCost04() {
		return variableCost04;
	}

	/**
	 * @param variableCost04 the variableCost04 to set
	 */
	public void setVariableCost04(Double variableCost04) {
		this.variableCost04 = variableCost04;
	}

	/**
	 * @return the variableCost05
	 */
	public Double getVariableCost05() {
		return variableCost05;
	}

	/**
	 * @param variableCost05 the variableCost05 to set
	 */
	public void setVariableCost05(Double variableCost05) {
		this.variableCost05 = variableCost05;
	}

	/**
	 * @return the variableCost06
	 */
	public Double getVariableCost06() {
		return variableCost06;
	}

	/**
	 * @param variableCost06 the variableCost06 to set
	 */
	public void setVariableCost06(Double variableCost06) {
		this.variableCost06 = variableCost06;
	}

	/**
	 * @return the variableCost07
	 */
	public Double getVariableCost07() {
		return variableCost07;
	}

	/**
	 * @param variableCost07 the variableCost07 to set
	 */
	public void setVariableCost07(Double variableCost07) {
		this.variableCost07 = variableCost07;
	}

	/**
	 * @return the variableCost08
	 */
	public Double getVariableCost08() {
		return variableCost08;
	}

	/**
	 * @param variableCost08 the variableCost08 to set
	 */
	public void setVariableCost08(Double variableCost08) {
		this.variableCost08 = variableCost08;
	}

	/**
	 * @return the variableCost09
	 */
	public Double getVariableCost09() {
		return variableCost09;
	}

	/**
	 * @param variableCost09 the variableCost09 to set
	 */
	public void setVariableCost09(Double variableCost09) {
		this.variableCost09 = variableCost09;
	}

	/**
	 * @return the variableCost10
	 */
	public Double getVariableCost10() {
		return variableCost10;
	}

	/**
	 * @param variableCost10 the variableCost10 to set
	 */
	public void setVariableCost10(Double variableCost10) {
		this.variableCost10 = variableCost10;
	}

	/**
	 * @return the variableCost11
	 */
	public Double getVariableCost11() {
		return variableCost11;
	}

	/**
	 * @param variableCost11 the variableCost11 to set
	 */
	public void setVariableCost11(Double variableCost11) {
		this.variableCost11 = variableCost11;
	}

	/**
	 * @return the variableCost12
	 */
	public Double getVariableCost12() {
		return variableCost12;
	}

	/**
	 * @param variableCost12 the variableCost12 to set
	 */
	public void setVariableCost12(Double variableCost12) {
		this.variableCost12 = variableCost12;
	}

	/**
	 * @return the variableCost13
	 */
	public Double getVariableCost13() {
		return variableCost13;
	}

	/**
	 * @param variableCost13 the variableCost13 to set
	 */
	public void setVariableCost13(Double variableCost13) {
		this.variableCost13 = variableCost13;
	}

	/**
	 * @return the variableCost14
	 */
	public Double getVariableCost14() {
		return variableCost14;
	}

	/**
	 * @param variableCost14 the variableCost14 to set
	 */
	public void setVariableCost14(Double variableCost14) {
		this.variableCost14 = variableCost14;
	}

	/**
	 * @return the variableCost15
	 */
	public Double getVariableCost15() {
		return variableCost15;
	}

	/**
	 * @param variableCost15 the variableCost15 to set
	 */
	public void setVariableCost15(Double variableCost15) {
		this.variableCost15 = variableCost15;
	}

	/**
	 * @return the fixedTotal
	 */
	public Double getFixedTotal() {
		return fixedTotal;
	}

	/**
	 * @param fixedTotal the fixedTotal to set
	 */
	public void setFixedTotal(Double fixedTotal) {
		this.fixedTotal = fixedTotal;
	}

	/**
	 * @return the variableTotal
	 */
	public Double getVariableTotal() {
		return variableTotal;
	}

	/**
	 * @param variableTotal the variableTotal to set
	 */
	public void setVariableTotal(Double variableTotal) {
		this.variableTotal = variableTotal;
	}

	
}
