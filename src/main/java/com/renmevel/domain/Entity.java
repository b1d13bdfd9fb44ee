/*
 * Entity holds one organization's record: a code and description, address and provider
 * identifiers, role flags, and references to the code sets and configuration masters it uses. Nine
 * CodeSet fields are reached either through their own accessors or through getCodeSetOfType and
 * setCodeSetOfType, which route by DimensionsEnum. getAdaptedCodeSetOfType instead derives a code
 * set from the insurance plan master on each call. The entity reports itself as the single ENTITY
 * dimension, and its key is its code. A shared NoneEntity instance represents "no entity", with
 * code "None" and its own key.
 */
package com.renmevel.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.HcpcsMaster;
import com.renmevel.codesets.domain.InsurancePlanMaster;
import com.renmevel.common.domain.CareSetting;
import com.renmevel.common.domain.FeeScheduleMaster;
import com.renmevel.common.domain.FiscalYearConfig;
import com.renmevel.common.domain.Market;
import com.renmevel.common.domain.PayPeriodConfig;
import com.renmevel.common.domain.RevenueCodeMaster;
import com.renmevel.common.domain.ServiceArea;
import com.renmevel.costing.domain.CostModel;
import com.renmevel.security.acl.AclAware;
import com.renmevel.util.LongSessionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Entity extends UDFBase implements Codeable, DimensionMap, AclAware {

	/**
	 * The code doubles as the key: getKey returns getCode, so changing the code through setCode
	 * also changes the key that maps and lookups see.
	 */
	protected String code, description;	
	protected String columnLabel;

	private String city;
	private String country;	
	private String phonenumber;
	private String nationalproviderid;
	private String state;
	private String street1;
	private String street2;
	private String zipcode;
	
	/**
	 * codes that map to next tier up
	 * i.e. departmentCodes maps to Entity, Subentity maps to Department
	 */
	protected Set<DepartmentCode> departmentCodes = new HashSet<DepartmentCode>();
	
	private String county;
	private String npi;
	//boolean flag - facility is a buyer of services
	private boolean buyerOfService; 
	//boolean flag - facility is a insurance_carrier
	private boolean insuranceCarrier;
	//boolean flag - facility is a seller_of_services
	private boolean sellerOfServices;
	//boolean flag - facility is a care_delivery_facility (location)
	private boolean careDeliveryFacility;
	//boolean flag - facility is clinical
	private boolean clinical;
	// boolean flag to mark this entity to participate in costing
	private boolean costAccounting;
		
	/**
	 * Only read and written through its accessors here; no method in this class depends on it.
	 */
	private EntityType entityType;

	/**
	 * The nine CodeSet fields from here through employeeCodeSet are the ones getCodeSetOfType and
	 * setCodeSetOfType route between; hcpcsCodeSet below is an HcpcsMaster and is not part of that
	 * routing.
	 */
	private CodeSet departmentCodeSet;
	private CodeSet accountCodeSet;
	private CodeSet statisticCodeSet;
	private CodeSet jobCodeSet;
	private CodeSet payTypeCodeSet;
	
	private CodeSet supplyCodeSet;
	private CodeSet vendorCodeSet;	
	private CodeSet chargeCodeSet;
	private CodeSet employeeCodeSet;
	
	/** master for all Insurance Plans in the Entity (insurerCode) */
	private InsurancePlanMaster insurancePlanMaster;
	private HcpcsMaster hcpcsCodeSet;
	
	private RevenueCodeMaster revenueCodeMaster;
	
	/** fiscal year configuration */
	private FiscalYearConfig fiscalYearConfig;
	
	/** pay period configuration */
	private PayPeriodConfig payPeriodConfig;
	
	/**
	 * Deprecated current period values.
	 */
	private Date currentMonth;
    private Date currentDay;
	/**
	 * Package-private, unlike its neighbours; its setter is named setCurrentDayAsString rather
	 * than setCurrentDayStr, so frameworks that pair getter and setter by name will not link them.
	 */
	String currentDayStr;
	
	/**
	 * Care settings for an entity.
	 */
	private List<CareSetting> careSettings;
	
	/** Market that this Entity participates in. */
	private Market market;
	
	private ServiceArea serviceArea;
	
	private List<FeeScheduleMaster> feeScheduleMasters;
	
	/**
	 * Starts false for every new entity; only setForDeletion changes it, and isDeletable reports
	 * it.
	 */
	private boolean deletable = false;
	
	/* Activated costModel */
	private CostModel activeCostModel;
	
	/**
	 * Active cost model effective date. 
	 */
	private Date activeEffectiveDate;
	
	public Entity() {

	}

	/**
	 * Sets only the code, so getKey immediately returns the given key while the description stays
	 * null.
	 */
	public Entity(String key) {
		this.code = key;
	}
	
	/**
	 * A single instance is created during class initialization and returned by every call to
	 * getNoneEntity, so callers can test for it by identity.
	 */
	private static final NoneEntity NONE_ENTITY = new NoneEntity();
	
	public static NoneEntity getNoneEntity(){
		return NONE_ENTITY;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getKey() {
		return getCode();
	}

	public Set<DepartmentCode> getDepartmentCodes() {
		return departmentCodes;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setDepartmentCodes(Set<DepartmentCode> departmentCodes) {
		this.departmentCodes = departmentCodes;
	}

	@Override
	public String getColumnLabel() {
		return columnLabel;
	}

	@Override
	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}

	@Override
	public CodeSet getCodeSet() {
		return null;
	}

	@Override
	public void setCodeSet(CodeSet cs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, String> getCritAttributesMap() {
		// A new two-entry map is built on every call, so a caller may change the returned map
		// without affecting later calls.
		Map<String, String> hm = new HashMap<String, String>();
		hm.put("code", "code");
		hm.put("name", "name");
		return hm;
	}
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}
	
	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getNationalproviderid() {
		return nationalproviderid;
	}

	public void setNationalproviderid(String nationalproviderid) {
		this.nationalproviderid = nationalproviderid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}	

	@Override
	public DimensionsEnum getDimensionsEnum(){
		return DimensionsEnum.ENTITY;
	}
	
	public boolean isBuyerOfService() {
		return buyerOfService;
	}

	public void setBuyerOfService(boolean buyerOfService) {
		this.buyerOfService = buyerOfService;
	}
	public EntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(EntityType type) {
		this.entityType = type;
	}

	public CodeSet getAccountCodeSet() {
		return accountCodeSet;
	}

	public void setAccountCodeSet(CodeSet accountCodeSet) {
		this.accountCodeSet = accountCodeSet;
	}

	@Deprecated
	public CodeSet getChargeCodeSet() {
		return chargeCodeSet;
	}

	public void setChargeCodeSet(CodeSet chargeCodeSet) {
		this.chargeCodeSet = chargeCodeSet;
	}

	public CodeSet getDepartmentCodeSet() {
		return departmentCodeSet;
	}

	public void setDepartmentCodeSet(CodeSet departmentCodeSet) {
		this.departmentCodeSet = departmentCodeSet;
	}
	
	public HcpcsMaster getHcpcsCodeSet() {
		return hcpcsCodeSet;
	}

	public void setHcpcsCodeSet(HcpcsMaster hcpcsCodeSet) {
		this.hcpcsCodeSet = hcpcsCodeSet;
	}

	public CodeSet getJobCodeSet() {
		return jobCodeSet;
	}

	public void setJobCodeSet(CodeSet jobCodeSet) {
		this.jobCodeSet = jobCodeSet;
	}

	public CodeSet getPayTypeCodeSet() {
		return payTypeCodeSet;
	}

	public void setPayTypeCodeSet(CodeSet payTypeCodeSet) {
		this.payTypeCodeSet = payTypeCodeSet;
	}

	public CodeSet getStatisticCodeSet() {
		return statisticCodeSet;
	}

	public void setStatisticCodeSet(CodeSet statisticCodeSet) {
		this.statisticCodeSet = statisticCodeSet;
	}

	public CodeSet getSupplyCodeSet() {
		return supplyCodeSet;
	}

	public void setSupplyCodeSet(CodeSet supplyCodeSet) {
		this.supplyCodeSet = supplyCodeSet;
	}

	public CodeSet getVendorCodeSet() {
		return vendorCodeSet;
	}

	public void setVendorCodeSet(CodeSet vendorCodeSet) {
		this.vendorCodeSet = vendorCodeSet;
	}

	public CodeSet getCodeSetOfType(DimensionsEnum denum){
		// Nine dimensions map to fields; any other value, such as ENTITY or INSURANCE_PLAN_V4,
		// reaches default and returns null. A null argument throws NullPointerException, because
		// Java cannot switch on a null enum.
		switch(denum){
		case DEPARTMENT:{
			return this.getDepartmentCodeSet();
		}
		case ACCOUNT:{
			return this.getAccountCodeSet(); 
		}
		case STATISTIC:{
			return this.getStatisticCodeSet();
		}
		case JOB_CODE:{
			return this.getJobCodeSet();
		}
		case PAY_TYPE:{
			return this.getPayTypeCodeSet(); 
		}
		// Charge codes are still routed here even though getChargeCodeSet is deprecated, so this
		// switch remains a live path to that field.
		case CHARGE_CODE:{
			return this.getChargeCodeSet(); 
		}
		case SUPPLY_CODE:{
			return this.getSupplyCodeSet();
		}
		case VENDOR:{
			return this.getVendorCodeSet();
		}
		case EMPLOYEE:{
			return this.getEmployeeCodeSet();
		}
		default:
			return null;
		}
	}
	
	/**
	 * Returns a codeSet if it is "adapted", else returns null.
	 * @param denum
	 */
	public CodeSet getAdaptedCodeSetOfType(DimensionsEnum denum) {
		// Only INSURANCE_PLAN_V4 is handled: the code set is built from insurancePlanMaster by
		// LongSessionUtil on each call rather than stored. Every other dimension returns null,
		// including the nine that getCodeSetOfType serves.
		switch(denum){
		case INSURANCE_PLAN_V4:{
			return LongSessionUtil.getInsurancePlanCodeSet(getInsurancePlanMaster());
		}
		default:
			return null;
		}
	}
	
	/**
	 * Sets the code set matching the dimension of the given code set.
	 * @param codeSet
	 */
	public void setCodeSetOfType(CodeSet codeSet){
	    // The target field is chosen from the code set's own dimension, not from a parameter. For
	    // example, a set whose dimension is VENDOR replaces vendorCodeSet. A null codeSet throws
	    // NullPointerException before the switch is reached.
	    switch(codeSet.getDimensionsEnum()){
	    case DEPARTMENT:{
	      this.setDepartmentCodeSet(codeSet);
	      break;
	    }
	    case ACCOUNT:{
	      this.setAccountCodeSet(codeSet);
	      break;
	    }
	    case STATISTIC:{
	      this.setStatisticCodeSet(codeSet);
	      break;
	    }
	    case JOB_CODE:{
	      this.setJobCodeSet(codeSet);
	      break;
	    }
	    case PAY_TYPE:{
	      this.setPayTypeCodeSet(codeSet);
	      break;
	    }
	    case CHARGE_CODE:{
	      this.setChargeCodeSet(codeSet);
	      break;
	    }
	    case SUPPLY_CODE:{
	      this.setSupplyCodeSet(codeSet); 
	      break;
	    }
	    case VENDOR:{
	      this.setVendorCodeSet(codeSet);
	      break;
	    }
	    case EMPLOYEE:{
	      this.setEmployeeCodeSet(codeSet);
	      break;
	    }
	    // Dimensions with no matching field fall through here and are ignored silently, leaving
	    // every code set unchanged.
	    default:
	    }
	}

	public boolean isCareDeliveryFacility() {
		return careDeliveryFacility;
	}

	public void setCareDeliveryFacility(boolean careDeliveryFacility) {
		this.careDeliveryFacility = careDeliveryFacility;
	}

	public boolean isClinical() {
		return clinical;
	}

	public void setClinical(boolean clinical) {
		this.clinical = clinical;
	}

	public boolean isCostAccounting() {
		return costAccounting;
	}

	public void setCostAccounting(boolean costAccounting) {
		this.costAccounting = costAccounting;
	}

	public boolean isInsuranceCarrier() {
		return insuranceCarrier;
	}

	public void setInsuranceCarrier(boolean insuranceCarrier) {
		this.insuranceCarrier = insuranceCarrier;
	}

	public boolean isSellerOfServices() {
		return sellerOfServices;
	}

	public void setSellerOfServices(boolean sellerOfServices) {
		this.sellerOfServices = sellerOfServices;
	}
	
	/**
	 * Method to compare Facilities to see if they share the same Code Set Masters.
	 * 
	 * @param other - must not be null.
	 * @return true if Department,Account,Job,PayType,and Statistic Code Sets are the same.
	 */
	public boolean areMastersSame(Entity other){
		// Compares five of the nine code sets in order: department, account, job, pay type,
		// statistic. It stops at the first mismatch. Supply, vendor, charge and employee sets are
		// not compared, so two entities that differ only there still return true. The other
		// entity's sets are dereferenced, so a null set reached on other throws
		// NullPointerException.
		return
			(	
				other.getDepartmentCodeSet().equals(this.getDepartmentCodeSet())
			&&	other.getAccountCodeSet().equals(this.getAccountCodeSet())
			&& 	other.getJobCodeSet().equals(this.getJobCodeSet())
			&& 	other.getPayTypeCodeSet().equals(this.getPayTypeCodeSet())
			&&	other.getStatisticCodeSet().equals(this.getStatisticCodeSet())
			);
	}
	
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap(){
		// A new map with the single entry ENTITY → this is built on each call, so the entity is
		// its own coordinate in the ENTITY dimension.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>(); 
		retMap.put(DimensionsEnum.ENTITY, this);
		return retMap;
	}
	
	@Override
	public DomainType getType(){
		return DomainType.ENTITY;
	}

	public InsurancePlanMaster getInsurancePlanMaster() {
		return insurancePlanMaster;
	}

	public void setInsurancePlanMaster(InsurancePlanMaster insurancePlanMaster) {
		this.insurancePlanMaster = insurancePlanMaster;
	}
	/**
	 * Returns the reference to Fiscal Year history
	 */
	public FiscalYearConfig getFiscalYearConfig() {
		return fiscalYearConfig;
	}
	
	/**
	 * Sets the fiscal year reference for this Entity
	 * 
	 * @param fiscalYearConfig 
	 */
	public void setFiscalYearConfig(FiscalYearConfig fiscalYearConfig) {
		this.fiscalYearConfig = fiscalYearConfig;
	}
	
	/**
	 * Method to get Facility's PayPeriodConfig
	 */
	public PayPeriodConfig getPayPeriodConfig() {
		return payPeriodConfig;
	}
	
	/**
	 * Method to set facility's payPeriodConfig
	 * 
	 * @param payPeriodConfig
	 */
	public void setPayPeriodConfig(PayPeriodConfig payPeriodConfig) {
		this.payPeriodConfig = payPeriodConfig;
	}
	
	public RevenueCodeMaster getRevenueCodeMaster() {
		return revenueCodeMaster;
	}

	public void setRevenueCodeMaster(RevenueCodeMaster revenueCodeMaster) {
		this.revenueCodeMaster = revenueCodeMaster;
	}

	/**
	 * Static utility class to allow a null Facility.
	 */
	public static class NoneEntity extends Entity{

		/**
		 * Private, so the static NONE_ENTITY field is the only instance; both code and description
		 * are set to "None" through the inherited setters.
		 */
		private NoneEntity(){
			setCode("None");
			setDescription("None");
		}
		
		@Override
		public String getKey(){
			// The key is "None-Entity" while the code is "None", so for this instance alone getKey
			// and getCode return different strings.
			return "None-Entity";
		}
	}

	@Override
	public boolean isDeletable() {
		return deletable;
	}

	@Override
	public boolean isRecursive() {
		return false;
	}
	
	@Override
	public void setForDeletion(boolean flag) {
		this.deletable = flag;
	}

	public List<CareSetting> getCareSettings() {
		return careSettings;
	}

	public void setCareSettings(List<CareSetting> careSettings) {
		this.careSettings = careSettings;
	}

	public Market getMarket() {
		return market;
	}

	public void setMarket(Market market) {
		this.market = market;
	}

	public ServiceArea getServiceArea() {
		return serviceArea;
	}

	public void setServiceArea(ServiceArea serviceArea) {
		this.serviceArea = serviceArea;
	}
	
	@Deprecated
	public Date getCurrentDay() {
		return currentDay;
	}
	
	@Deprecated
	public void setCurrentDay(Date currentDay) {
		this.currentDay = currentDay;
	}	

	@Deprecated
	public Date getCurrentMonth() {
		return currentMonth;
	}

	@Deprecated
	public void setCurrentMonth(Date currentMonth) {
		this.currentMonth = currentMonth;
	}
	
	@Deprecated
	public String getCurrentDayStr() {
		return currentDayStr;
	}

	@Deprecated
	public void setCurrentDayAsString(String dateAsString) {
		this.currentDayStr = dateAsString;
	}

	public String getNpi() {
		return npi;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public List<FeeScheduleMaster> getFeeScheduleMasters() {
		return feeScheduleMasters;
	}

	public void setFeeScheduleMasters(List<FeeScheduleMaster> feeScheduleMasters) {
		this.feeScheduleMasters = feeScheduleMasters;
	}

	public CostModel getActiveCostModel() {
		return activeCostModel;
	}

	public void setActiveCostModel(CostModel activeCostModel) {
		this.activeCostModel = activeCostModel;
	}

	public Date getActiveEffectiveDate() {
		return activeEffectiveDate;
	}

	public void setActiveEffectiveDate(Date activeEffectiveDate) {
		this.activeEffectiveDate = activeEffectiveDate;
	}

	public CodeSet getEmployeeCodeSet() {
		return employeeCodeSet;
	}

	public void setEmployeeCodeSet(CodeSet employeeCodeSet) {
		this.employeeCodeSet = employeeCodeSet;
	}	
}
