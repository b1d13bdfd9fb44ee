/*
 * Enumerates the dimensions of the domain model. Each constant carries a code, a numeric id,
 * singular and plural label keys, a dimension type, the ids of the dimensions it depends on, a
 * group flag and an optional parent id. Constructors chain down to a four-argument form that fills
 * defaults, and each longer form overwrites single fields. The static lookups scan values() in
 * declaration order by id, label key or code and fall back to UNKNOWN; getDimensionsEnum adds a
 * fallback to the constant name. Setters change the shared constants, so later lookups see the new
 * values.
 */
package com.renmevel.domain;

import com.renmevel.i18n.I18n;

public enum DimensionsEnum implements EnumSelectable {
  
  CODE_SET("CodeSetProxy",0,"maintenance.master","maintenance.masters"),
  /**
   * Passing a null dependents array after dimType 0 replaces the {1} default set by the int
   * constructor, so ENTITY does not list itself as a dependency.
   */
  ENTITY("Entity",1,"common.entity","common.entities",0, null, true),
  DEPARTMENT("Department", 2,"common.department","common.departments",true),
  ACCOUNT("Account", 3,"common.gl.account","common.gl.accounts",true),
  TIME("Time", 4, "common.time.period","common.time.periods",2),
  STATISTIC("Statistic", 5, "common.statistic","common.statistics",true),
  /**
   * Dependent ids 1 and 2 are ENTITY and DEPARTMENT; dimType 1 sets no default, so only this array
   * applies.
   */
  CHARGE_CODE("Charge",6,"common.chargeable.activity","common.chargeable.activities", 1, new int[]{1, 2}, true),
  HIERARCHY("Hierarchy", 7, "common.hierarchy","common.hierarchies"),
  JOB_CODE("JobCode",8,"common.job.code","common.job.code",true),
  PAY_TYPE("payType",9,"common.pay.type", "common.pay.type",true),
  DRG("DRG", 12, "common.drg", "common.drg",5, true),
  PHYSICIAN_GROUP("Physician Group", 13, "make.this.sdl", "make.this.sdl"), // TBD
  KI_MEASURE("KI Measure",14,"make.this.sdl", "make.this.sdl",3), // TBD
  STATISTIC_VOLUME("Statistic (Volume)",15,"make.this.sdl", "make.this.sdl",2), // TBD
  STATISTIC_STAFFING("Statistic (Staffing)",16,"make.this.sdl", "make.this.sdl"), // TBD
  MEASURE("Measure",17,"common.measure","common.measures"),
  DATA_SET("Data Set",18,"common.data.set","common.data.set",3),
  EMPLOYEE("Employee",19,"common.employee","common.employee"),
  ENCOUNTER_TYPE("EncounterType",20,"common.encounter.type","common.encounter.types",3,true),
  EQUIPMENT_CODE("Equipment",21,"common.equipment.code","common.equipment.code"),
  GL_ACCOUNT_TYPE("AccountType",22,"common.gl.account.type","common.gl.account.type",2),
  GRADE("Grade",23,"common.grade","common.grade"),
  MISCELLANEOUS_COSTING_CODE("MiscCost",24,"common.costing.code.misc","common.costing.code.misc",3),
  STEP("Step",25,"common.step","common.step"),
  SUPPLY_CODE("Supply",26,"common.supply.code","common.supply.codes",true),
  UNION("Union",27,"common.union","common.union"),
  VENDOR("Vendor",28,"common.vendor","common.vendor",true),
  /**
   * getByCode trims codes, so "Time " compares equal to "Time" and returns TIME, which is declared
   * earlier, rather than this constant.
   */
  TIME2("Time ", 29, "common.timetwoquestionmark", "make.this.sdl"),
  PANEL("Panel",30,"maintenance.panel","maintenance.panels", 2, true),
  /**
   * Uses the boolean-then-int constructor, so 5 is the parent id (STATISTIC), not a dimType;
   * dimType stays 0 and the dependents default to ENTITY.
   */
  STATISTIC_PLUS_PROXY("Statistic", 31, "common.statistic", "common.statistics", true, 5),
  LDAP_USERS("Users", 32, "security.user", "security.users", 4),
  LDAP_ROLES("Roles", 33, "security.role", "security.roles", 4),
  LDAP_OPERATIONS("Operations", 34, "security.operations", "security.operations", 4),
  COST_COMPONENT("CostComponent",35,"common.costcomponent","common.costcomponents",2),
  INSURANCE_PLAN("InsurancePlan",36,"common.benefit.plan","common.benefit.plans", 5, true), 
  PRACTITIONER("Practitioner",37,"common.practitioner","common.practitioner",5, true),
  CARE_DELIVERY_NETWORK("CareDeliveryNetwork",38,"make.this.sdl", "make.this.sdl"), // TBD
  PROVIDER("Provider",39,"make.this.sdl", "make.this.sdl"), // TBD
  FINANCIAL_SET("FinancialSet", 40, "common.data.set", "common.data.sets" ,3),
  BOOK("Book",41,"maintenance.book","maintenance.books", 2, true),
  BUDGET_PROCESS("BudgetProcess",42,"common.budget.process","common.budget.process",3),
  COSTING_PROCESS("CostProcess",43,"common.cost.process","common.cost.processes",3),
  JOURNAL_DETAIL("Journal Detail",45,"common.journal.detail","common.journal.detail",3), 
  /**
   * Dependent id 49 is OVERHEAD_SCENARIO; ids are plain ints, so it can refer to a constant
   * declared further down.
   */
  ALLOCATION_RULE_OH("OverheadAllocationRules", 47, "enum.allocationrule.oh", "enum.allocationrule.oh", 3 ,new int[] {49}), 
  ALLOCATION_RULE_CORP("CorporateAllocationRules", 48, "enum.allocationrule.corp", "enum.allocationrule.corp", 3, new int[] {49}), 
  OVERHEAD_SCENARIO("OverheadScenario", 49, "enum.overhead.scenario", "enum.overhead.scenario", 3),
  RAISE_TYPE("RaiseType", 50, "budget.forecast.raise.type", "budget.forecast.raise.type", 3),
  ACCOUNT_PAYABLE("Account Payable", 51, "common.account.payable", "common.accounts.payable"),
  COST_SCENARIO("CostScenario",52,"common.cost.scenario","common.cost.scenarios",3),
  DATA_PREPARATION_SCENARIO("Data Preparation Scenario",53,"prepdata.data.prep.scenario","prepdata.data.prep.scenarios",3), 
  MENU_ITEM("Menu Item", 54, "security.menu.item", "security.menu.item"),
  DATASET_DATA_TYPE("DataSetDataType", 55, "common.data.set", "make.this.sdl", 3),
  PAY_PERIOD("Pay Period",56,"budget.forecast.pay.period","budget.forecast.pay.period",3),
  FISCAL_YEAR("Fiscal Year",57,"maintenance.dataset.fiscalyear","maintenance.dataset.fiscalyear",3),
  KEY_STATISTIC("KeyStatistic", 58, "common.key.performance.indicator.short", "common.key.performance.indicators.short", 3, true), 
  KEY_INDICATOR_DATA_TYPE("KeyIndicatorDataType", 59, "common.key.KeyIndicatorDataType", "common.key.KeyIndicatorDataType", 4),
  DATA_TYPE("DataType", 60, "common.data.type", "common.data.type", 4),
  RECLASS_ADJUST_RULE("Reclass Adjustment Rule", 61, "prepdata.maintanedRARule", "prepdata.maintanedRARules", 3),
  MEASURE_UNIT("Time Granularity", 62, "example.embedded","example.embedded", 3), 
  SUPPLY_BY_VENDOR("Supply By Vendor", 63, "common.supply.by.vendor", "common.supply.by.vendor"),
  ACQUISITION_COST("Aquisition Cost", 64, "common.costing.acquisition.cost", "common.costing.acquisition.cost"),
  ENCOUNTER_FINANCIAL_RECORD("Encounter Financial Record", 65, "common.efr", "common.efr"),
  MODIFIER("Modifier", 66, "common.modifier", "common.modifier"),
  SERVICE_LINE("ServiceLine",67,"common.service","common.services",5, true), 
  INSURANCE_PLAN_V4("InsurancePlanV4",68,"common.benefit.plan","common.benefit.plans", true),
  PRACTITIONER_V4("PractitionerV4",69,"common.practitioner","common.practitioner",5, true),
  EMPLOYEE_PROFILE("EmployeeProfile",70,"budget.employee.profile","budget.employee.profile",3),
  SERVICE_LINE_PROCESS("ServiceLineProcess",71,"common.service.line.process","common.service.line.process", 3), 
  COST_COMPONENT_V4("CostComponentV4",72,"common.costcomponent","common.costcomponents",2, true),
  ASSIGNED_COST_DESTINATION("Assigned Cost Destination",73,"common.assigned.cost.destination", "common.assigned.cost.destination", 3, false), 
  POPULATION("Population", 74, "common.population", "common.populations", false),
  
  /**
   * getById, getBySdl and getByCode return this constant when nothing matches.
   */
  UNKNOWN("Unknown - system error",1000, "make.this.sdl", "make.this.sdl",3);

  private String code;
  private int id;
  private String sdlSingular;
  private String sdlPlural;
  /**
   * This is 0 unless an int constructor sets it; a non-zero type leaves dependentDimEnums null
   * unless an array is passed.
   */
  private int dimType;
  /**
   * Holds ids of other constants, which getById can resolve; the field may be null.
   */
  private int[] dependentDimEnums;
  private boolean hasGroup = false;
  /**
   * The value -1 means no parent; getParentEnum checks for it.
   */
  private int parentEnumId = -1;
  
  /**
   * Every constant built through this constructor or the boolean-only ones gets dimType 0 and
   * depends on ENTITY.
   */
  private DimensionsEnum(String code, int id, String sdlSingular, String sdlPlural) {
    this.code = code;
    this.id = id;
    this.sdlSingular = sdlSingular;
    this.sdlPlural = sdlPlural;
    this.dimType = 0; // Default value
    this.dependentDimEnums = new int[] { 1 }; // depends on ENTITY
  }
  
  private DimensionsEnum(String code, int id, String sdlSingular, String sdlPlural, boolean hasGroup) {
    this(code, id, sdlSingular, sdlPlural);
    this.hasGroup = hasGroup;
  }

  private DimensionsEnum(String code, int id, String sdlSingular, String sdlPlural, boolean hasGroup, int parentEnumId){
  	this(code, id, sdlSingular, sdlPlural, hasGroup);
  	this.parentEnumId = parentEnumId;
  }
  
  /**
   * For any non-zero dimType this constructor leaves dependentDimEnums null; TIME, with type 2,
   * has no dependents for that reason.
   */
  private DimensionsEnum(String code, int id, String sdlSingular, String sdlPlural, int dimType) {
    this.code = code;
    this.id = id;
    this.sdlSingular = sdlSingular;
    this.sdlPlural = sdlPlural;
    this.dimType = dimType;
    if (dimType == 0) { 
      this.dependentDimEnums = new int[] { 1 }; // depends on ENTITY
    }
  }
  
  private DimensionsEnum(String code, int id, String sdlSingular, String sdlPlural, int dimType, boolean hasGroup) {
    this(code, id, sdlSingular, sdlPlural, dimType);
    this.hasGroup = hasGroup;
  }
  
  /**
   * Overwrites whatever default the int constructor set, including with null.
   */
  private DimensionsEnum(String code, int id, String sdlSingular, String sdlPlural, int dimType, int[] dependentDimEnums) {
    this(code, id, sdlSingular, sdlPlural, dimType);
    this.dependentDimEnums = dependentDimEnums;
  }
  
  private DimensionsEnum(String code, int id, String sdlSingular, String sdlPlural, int dimType, int[] dependentDimEnums, boolean hasGroup) {
    this(code, id, sdlSingular, sdlPlural, dimType, dependentDimEnums);
    this.hasGroup = hasGroup;
  }

  /**
   * These deprecated accessors read and write the same code field as getCode and setCode.
   */
  @Deprecated
  public String getInternalName() {
    return this.code;
  }
  
  @Deprecated
  public void setInternalName(String internalName) {
    this.code = internalName;
  }
  
  @Deprecated
  public String getName() {
    return this.code;
  }
  
  @Deprecated
  public void setName(String internalName) {
    this.code = internalName;
  }
  
  @Override
  public String getCode() {
    return this.code;
  }
  
  /**
   * Changes the code of the shared constant, which getByCode and getDimensionsEnum then match
   * against.
   */
  public void setCode(String code) {
    this.code = code;
  }
  
  @Override
  public int getId() {
    return this.id;
  }
  
  /**
   * getById compares against the current id, so a changed id moves the constant or hides it in
   * lookups.
   */
  public void setId(int id) {
    this.id = id;
  }
  
  /**
   * Scans values() in order and returns the first constant with a matching id; an unused id such
   * as 10 or 44 yields UNKNOWN, never null.
   */
  public static DimensionsEnum getById(int id) {
    DimensionsEnum[] all = DimensionsEnum.values();
    for (DimensionsEnum dimension : all) {
      if (dimension.getId() == id) {
        return dimension;
      }
    }
    return UNKNOWN;
  }

  /**
   * Matches only the singular key, ignoring case. A shared key such as "make.this.sdl" returns the
   * first holder, PHYSICIAN_GROUP. A null key matches nothing and yields UNKNOWN.
   */
  public static DimensionsEnum getBySdl(String key){
    DimensionsEnum[] all = DimensionsEnum.values(); // Retrieve all elements
    for (DimensionsEnum dimension: all){
      if (dimension.sdlSingular.equalsIgnoreCase(key))
        return dimension;
    }
    return UNKNOWN;
  }

  /**
   * A null code gives null, but an unmatched code gives UNKNOWN, so callers must handle both
   * results.
   */
  public static DimensionsEnum getByCode(String code) {
    if (code == null) {
      return null;
    }
    DimensionsEnum[] all = DimensionsEnum.values(); // Retrieve all elements
    for (DimensionsEnum dimension: all) {
      // Both sides are trimmed and compared ignoring case, so " charge " finds CHARGE_CODE.
      if (dimension.getCode().trim().equalsIgnoreCase(code.trim())) {
        return dimension;
      }
    }
    return UNKNOWN;
  }
  
  @Override
  public String getSDLKey() {
    return getSdlSingular();
  }
  
  /**
   * Returns what I18n.getLabel gives for the singular key, whereas getSdlSingular returns the key
   * itself.
   */
  public String getSingularSDLValue() {
    return I18n.getLabel(sdlSingular);
  }
  
  public String getPluralSDLValue() {
    return I18n.getLabel(sdlPlural);
  }
  
  @Override
  public String getSdlSingular() {
    return sdlSingular;
  }

  public void setSdlSingular(String sdlSingular) {
    this.sdlSingular = sdlSingular;
  }

  @Override
  public String getSdlPlural() {
    return sdlPlural;
  }

  public void setSdlPlural(String sdlPlural) {
    this.sdlPlural = sdlPlural;
  }
  
  public int getDimType() {
    return dimType;
  }
  
  /**
   * Returns the constant's own array, so changes to its elements are seen by every later caller.
   */
  public int[] getDependentDimEnums() {
    return dependentDimEnums;
  }

  public boolean hasGroup() {
    return hasGroup;
  }

  /**
   * Resolves a name by code first and then by constant name. "Charge" matches the code of
   * CHARGE_CODE. "job_code" misses the code "JobCode" and is found by valueOf("JOB_CODE").
   */
  public static DimensionsEnum getDimensionsEnum(String name) {
    if (name == null || name.trim().length() == 0)
      return null;

    DimensionsEnum dimEnum = getByCode(name);
    // An UNKNOWN result from getByCode counts as no match, so the name lookup still runs.
    // "unknown" reaches UNKNOWN through valueOf, while "Unknown - system error" fails valueOf and
    // returns null.
    if (dimEnum != null && dimEnum != DimensionsEnum.UNKNOWN) {
      return dimEnum;
    }

    try {
      return DimensionsEnum.valueOf(name.trim().toUpperCase());
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Only STATISTIC_PLUS_PROXY sets a parent id, so this returns STATISTIC for it and null for
   * every other constant.
   */
  public DimensionsEnum getParentEnum(){
  	if(parentEnumId == -1)
  		return null;
  	return getById(parentEnumId);
		
  }
 
}
