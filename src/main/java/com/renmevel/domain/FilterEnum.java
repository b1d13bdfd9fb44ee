/*
 * Each constant is a preset for a dimension selector filter, binding a dimension, a grouping mode,
 * a service name string and display and initialization flags. Three constructors fill the fields:
 * the two six-argument ones leave the initialization and event flags at their field defaults, and
 * the eleven-argument one sets every field explicitly. The getters expose the stored settings, and
 * getSelectorDefinition turns them into a fresh SelectorDefinition together with a few settings
 * that are the same for every constant. Constants never change after class initialization, so the
 * same instance is shared by all callers.
 */
package com.renmevel.domain;

import com.renmevel.selector.domain.SelectorDefinition;
import com.renmevel.util.Constants;

public enum FilterEnum {

  /**
   * Arguments are positional: dimension, grouping (a boolean or a Constants group code), service
   * name, hideHierarchy, selectMulti and isCached; the eleven-argument constants add initMeta,
   * isUpdateDimProvider, involveDimChgEvent, initALL and an explicit group code.
   */
  DEPARTMENT_FROM_BUDGETPROCESS(DimensionsEnum.DEPARTMENT, true,	"budgetProcessFilterService", true, true, false), 
  ENTITY_FROM_BUDGETPROCESS(DimensionsEnum.ENTITY,false,"budgetProcessFilterService", true, true,false),
  ACCOUNT_FROM_BUDGETPROCESS(DimensionsEnum.ACCOUNT,true,"budgetProcessFilterService", true, true,false),
  STATISTIC_FROM_BUDGETPROCESS(DimensionsEnum.STATISTIC,true,	"budgetProcessFilterService", true, true, false), 
  SERVICE_LINE_FROM_BP(DimensionsEnum.SERVICE_LINE,true,	"budgetProcessFilterService", true, false, false), 
  /**
   * Passing a Constants group code instead of a boolean picks the Character constructor, which
   * stores the code as selectGroup and derives applyGroup from it.
   */
  PRACTITIONER_BOTTOM_GRP_FROM_BP(DimensionsEnum.PRACTITIONER_V4, Constants.SELECT_GROUP_ONLY, "budgetProcessFilterService", true, false, false),
  INSURANCE_PLAN_BOTTOM_GRP_FROM_BP(DimensionsEnum.INSURANCE_PLAN_V4, Constants.SELECT_GROUP_ONLY, "budgetProcessFilterService", true, false,false),
  PRACTITIONER_FROM_BP(DimensionsEnum.PRACTITIONER_V4, Constants.SELECT_GROUP_ONLY, "budgetProcessFilterService", true, false, false), 
  INSURANCE_PLAN_FROM_BP(DimensionsEnum.INSURANCE_PLAN_V4, Constants.SELECT_GROUP_ONLY, "budgetProcessFilterService", true, false,false),
  COST_COMPONENTV4_FROM_SP(DimensionsEnum.COST_COMPONENT_V4, false, "budgetProcessFilterService", true, true, false), 
  EMPLOYEE_FROM_BP(DimensionsEnum.EMPLOYEE,true,	"budgetProcessFilterService", true, true, false),
  DEPARTMENT_ALL(DimensionsEnum.DEPARTMENT, true, "allDimensionFilterService", true,true, false),
  /**
   * The twelve DEPARTMENT_FROM_DEPT_RESP_* constants carry identical settings, so callers can only
   * tell them apart by the constant itself, for example its name().
   */
  DEPARTMENT_FROM_DEPT_RESP_TAKE_OWNERSHIP_VOLUME(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_TAKE_OWNERSHIP_NONWAGE(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_TAKE_OWNERSHIP_STAFFING(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_TAKE_OWNERSHIP_REVENUE(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_APPROVE_VOLUME(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_APPROVE_NONWAGE(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_APPROVE_STAFFING(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_APPROVE_REVENUE(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_SUBMIT_VOLUME(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_SUBMIT_NONWAGE(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_SUBMIT_STAFFING(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),
  DEPARTMENT_FROM_DEPT_RESP_SUBMIT_REVENUE(DimensionsEnum.DEPARTMENT, false,	"deptRespFilterService", true, true, false),  
  ACCOUNT_ALL(DimensionsEnum.ACCOUNT,true,	"allDimensionFilterService", true, true, false),
  /**
   * These four account constants are the only ones passing hideHierarchy as false, so their
   * selector definitions get "false" for the hierarchy selector.
   */
  ACCOUNT_EXPENSE(DimensionsEnum.ACCOUNT,true,	"accountFilterService", false,	true, false),
  ACCOUNT_BENEFIT(DimensionsEnum.ACCOUNT,true,	"accountFilterService", false,	true, false),
  ACCOUNT_REVENUE(DimensionsEnum.ACCOUNT,true,	"accountFilterService", false,	true, false),
  ACCOUNT_REVENUE_DEDUCTION(DimensionsEnum.ACCOUNT,true,	"accountFilterService", false,	true, false),
  ACCOUNT_FOR_ADD(DimensionsEnum.ACCOUNT, false,	"accountFilterService", true, true, false),
  GL_ACCOUNT_FORECAST(DimensionsEnum.ACCOUNT,true,	"accountFilterService", true, true, false),
  GL_ACCOUNT_SPREAD(DimensionsEnum.ACCOUNT, true,	"accountFilterService", true, true, false),
  STATISTIC_ALL(DimensionsEnum.STATISTIC,true,	"allDimensionFilterService", true,	true, false),
  STATISTIC_AND_PROXY_ALL(DimensionsEnum.STATISTIC,true,	"statisticFilterService", true,	true, false),
  /**
   * With selectMulti false, getSelectorDefinition sets Multi to Constants.FALSE_CHAR for this
   * constant.
   */
  STATISTIC_ALL_EXCLUDE_SELF(DimensionsEnum.STATISTIC,true,	"statisticFilterService", true, false, false),
  STATISTIC_AND_PROXY_ALL_EXCLUDE_SELF(DimensionsEnum.STATISTIC,true,	"statisticFilterService", true,	false, false),
  JOBCODE_ALL(DimensionsEnum.JOB_CODE,true,"allDimensionFilterService", true, true, false),
  JOBCODE_FROM_BUDGETPROCESS(DimensionsEnum.JOB_CODE,true,"budgetProcessFilterService", true, true, false),
  PAYTYPE_FROM_BUDGETPROCESS(DimensionsEnum.PAY_TYPE, true, "budgetProcessFilterService", true, true, false),
  PAYTYPE_FROM_BP_EXCLUDE_ROOT(DimensionsEnum.PAY_TYPE, true, "budgetProcessFilterService", true, true, false),
  PAYTYPE_ALL(DimensionsEnum.PAY_TYPE,true, "allDimensionFilterService", true, true, false),
  PAYTYPE_DIST_FROM_BP(DimensionsEnum.PAY_TYPE,true,"budgetProcessFilterService",true,true,false),
  PAYTYPE_DEFAULT_DIST_FROM_BP(DimensionsEnum.PAY_TYPE,true,"budgetProcessFilterService",true,true,false),
  PAYTYPE_DIST_GRP_FROM_BP(DimensionsEnum.PAY_TYPE,true,"budgetProcessFilterService",true,true,false),
  HR_PAYTYPE_FORECAST(DimensionsEnum.PAY_TYPE, true,	"payTypeFilterService", true,	true, false),
  HR_PAYTYPE_SPREAD(DimensionsEnum.PAY_TYPE, true,	"payTypeFilterService", true,	true, false),
  STATISTIC_PLUS_PROXY_ALL(DimensionsEnum.STATISTIC_PLUS_PROXY,true,	"allDimensionFilterService", true,	true, false),
  STATISTIC_FORECAST(DimensionsEnum.STATISTIC, true,	"statisticFilterService", true,	true, false),
  STATISTIC_SPREAD(DimensionsEnum.STATISTIC, true, "statisticFilterService", true,	true, false),
  GL_STATISTIC_FORECAST_GLOBAL(DimensionsEnum.STATISTIC, true,	"statisticFilterService", true,	true, false),
  GL_STATISTIC_SPREAD_GLOBAL(DimensionsEnum.STATISTIC, true,	"statisticFilterService", true,	true, false),
  GL_STATISTIC_FORECAST(DimensionsEnum.STATISTIC, true,	"statisticFilterService", true,	true, false),
  GL_STATISTIC_SPREAD(DimensionsEnum.STATISTIC, true,	"statisticFilterService", true,	true, false),
  /**
   * Traced through the eleven-argument constructor: applyGroup false, isCached false, initMeta
   * false, isUpdateDimProvider true, involveDimChgEvent false, initALL true and selectGroup '0'.
   */
  ACCOUNT_ALL_AVAILABLE(DimensionsEnum.ACCOUNT,false,"allDimensionFilterService", true, true, false, false, true, false, true, '0'),
  ACCOUNTS_REV_DEDUCT_ONLY(DimensionsEnum.ACCOUNT,false,"allDimensionFilterService", true, true, false, false, true, false, true, '0'),
  /**
   * The eleven-argument constructor does not tie applyGroup to selectGroup, so this constant pairs
   * true with '1' while its neighbours pair false with '0'.
   */
  ACCOUNT_ALL_AVAILABLE_ITEMS_AND_GROUPS(DimensionsEnum.ACCOUNT,true,"allDimensionFilterService", true, true, false, false, true, false, true, '1'),
  STATISITC_ALL_AVAILABLE(DimensionsEnum.STATISTIC,false,"allDimensionFilterService", true, true, false, false, true, false, true, '0'),
  CHARGE_CODE_ALL_AVAILABLE(DimensionsEnum.CHARGE_CODE,false,"allDimensionFilterService", true, true, false, false, true, false, true,'0'),
  EMPLOYEE_ALL(DimensionsEnum.EMPLOYEE,true,"allDimensionFilterService", true, true, false),
  SERVICE_LINE_ALL(DimensionsEnum.SERVICE_LINE, true, "allDimensionFilterService", true, true, false), 
  INSURANCE_PLAN_V4_ALL(DimensionsEnum.INSURANCE_PLAN_V4,Constants.SELECT_GROUP_ONLY,"allDimensionFilterService", true, true, false),
  PRACTITIONER_V4_ALL(DimensionsEnum.PRACTITIONER_V4,Constants.SELECT_GROUP_ONLY,"allDimensionFilterService", true, true, false),
  SERVICE_LINE_FROM_BP_EXCLUDE_SELF(DimensionsEnum.SERVICE_LINE, true, "budgetProcessFilterService", true, false, false),  
  PRACTITIONER_FROM_BP_EXCLUDE_SELF(DimensionsEnum.PRACTITIONER_V4, Constants.SELECT_GROUP_ONLY, "budgetProcessFilterService", true, false, false), 
  INSURANCE_PLAN_FROM_BP_EXCLUDE_SELF(DimensionsEnum.INSURANCE_PLAN_V4, Constants.SELECT_GROUP_ONLY, "budgetProcessFilterService", true, false,false),
  /**
   * SELECT_RULE_ATOMIC goes through the Character constructor, so applyGroup is true unless that
   * constant equals SELECT_NO_GROUP.
   */
  ENTITY_SAME_DEPT_ACCOUNT_MASTER(DimensionsEnum.ENTITY, Constants.SELECT_RULE_ATOMIC, "entityFilterService", true, false, false);
  
  /**
   * The field's type is the EnumSelectable interface, although every constant here passes a
   * DimensionsEnum value.
   */
  private EnumSelectable dimEnum;
  private boolean applyGroup;
  private String serviceName;
  /**
   * Field initializers run before the constructor body, but all three constructors assign
   * hideHierarchy and selectMulti, so these two defaults never survive.
   */
  private boolean hideHierarchy = true;
  private boolean selectMulti = true;
  /**
   * Only the eleven-argument constructor assigns these four flags; every other constant keeps
   * true, true, true and false.
   */
  private boolean isInitMeta= true;
  private boolean isUpdateDimProvider = true;
  private boolean involveDimChgEvent = true;
  private boolean initALL = false;
  /**
   * The first constructor keeps this SELECT_BOTH default when applyGroup is true and replaces it
   * with SELECT_NO_GROUP when applyGroup is false.
   */
  private Character selectGroup = Constants.SELECT_BOTH;
  private boolean isCached = false;
  
  /**
   * Constructor for constants that give grouping as a boolean; for example,
   * ENTITY_FROM_BUDGETPROCESS passes false and ends with selectGroup set to SELECT_NO_GROUP.
   */
  FilterEnum(EnumSelectable dimEnum, boolean applyGroup, 
		  String serviceName, 
		  boolean hideHierarchy, 
		  boolean selectMulti, 
		  boolean isCached) {
    this.dimEnum = dimEnum;
    this.applyGroup = applyGroup;
    this.serviceName = serviceName;
    this.hideHierarchy = hideHierarchy;
    this.selectMulti = selectMulti;
    if(!applyGroup) this.selectGroup = Constants.SELECT_NO_GROUP;
    this.isCached= isCached;
  }
  
  /**
   * Constructor for constants that give a group code; applyGroup is computed from the code rather
   * than passed in.
   */
  FilterEnum(EnumSelectable dimEnum, Character selectGroup, 
	  String serviceName, 
	  boolean hideHierarchy, 
	  boolean selectMulti, 
	  boolean isCached) {
	
	this.dimEnum = dimEnum;
	// A null selectGroup would throw NullPointerException here, during enum class initialization.
	this.applyGroup = !(selectGroup.equals(Constants.SELECT_NO_GROUP)); // true unless SELECT_NO_GROUP
	this.serviceName = serviceName;
	this.hideHierarchy = hideHierarchy;
	this.selectMulti = selectMulti;
	this.selectGroup = selectGroup;
	this.isCached= isCached;
  }
	  
	  /**
	   * Sets every field from its arguments, with no derivation between applyGroup and
	   * selectGroup.
	   */
	  FilterEnum(EnumSelectable dimEnum, boolean applyGroup, 
			  String serviceName, 
			  boolean hideHierarchy, 
			  boolean selectMulti, 
			  boolean isCached,
			  boolean initMeta,
			  boolean isUpdateDimProvider,
			  boolean involveDimChgEvent, 
			  boolean initALL,
			  Character selectGroup) {
	  this.dimEnum = dimEnum;
	  this.applyGroup = applyGroup;
	  this.serviceName = serviceName;
	  this.hideHierarchy = hideHierarchy;
	  this.selectMulti = selectMulti;
	  this.isUpdateDimProvider = isUpdateDimProvider;
	  this.isCached= isCached;
	  this.isInitMeta = initMeta;
	  this.involveDimChgEvent = involveDimChgEvent;
	  this.initALL = initALL;
	  // The code is stored as passed, even null, which is why getSelectorDefinition checks
	  // selectGroup for null.
	  this.selectGroup = selectGroup;
	  
	}
  
  /**
   * @return the dimEnum
   */
  public EnumSelectable getDimEnum() {
    return dimEnum;
  }
  
  /**
   * @return the isCached
   */
  public boolean isCached() {
   	  // Every constant declared here passes false for isCached, so this returns false for all of
   	  // them.
   	  return isCached;
     }
   

  /**
   * @return the applyGroup
   */
  public boolean isApplyGroup() {
    // This is the boolean as given for the first and third constructors, and the derived value for
    // the second.
    return applyGroup;
  }

  /**
   * @return the serviceName
   */
  public String getServiceName() {
    // The same service name string is shared by many constants, so it does not identify a constant
    // on its own.
    return serviceName;
  }
  
  /**
   * @return the hideHierarchy
   */
  public boolean isHideHierarchy() {
    return hideHierarchy;
  }

  /**
   * @return the selectMulti
   */
  public boolean isSelectMulti() {
    return selectMulti;
  }

  /**
   * @return the isInitMeta
   */
  public boolean isInitMeta() {
    // This is false only for the five eleven-argument constants and true for all others.
    return isInitMeta;
  }

  /**
   * @return the isUpdateDimProvider
   */
  public boolean isUpdateDimProvider() {
    // Every constant ends up true here, either through the field default or through the explicit
    // argument.
    return isUpdateDimProvider;
  }

  /**
   * This is false for the five eleven-argument constants and keeps its default of true elsewhere.
   */
  public boolean isInvolveDimChgEvent() {
    return this.involveDimChgEvent;
  }
  
  /**
   * @return the initALL
   */
  public boolean isInitALL() {
    // This is true only for the five eleven-argument constants.
    return initALL;
  }

  /**
   * Builds a new definition on each call, so callers may change the result without affecting the
   * constant; applyGroup, serviceName, isCached and the initialization flags are not used here.
   */
  public SelectorDefinition getSelectorDefinition() {
    SelectorDefinition selDef = new SelectorDefinition(getDimEnum());
    // The definition takes string flags, so the boolean is written as "true" or "false".
    if(hideHierarchy) selDef.setHideHierarchySelector("true");
    else selDef.setHideHierarchySelector("false");
    if(selectMulti) selDef.setMulti(Constants.TRUE_CHAR);
    else selDef.setMulti(Constants.FALSE_CHAR);
    // When selectGroup is null this setter is skipped, leaving whatever value the definition
    // already holds.
    if(selectGroup != null) selDef.setSelectGroup(selectGroup);
    
    // These three settings are fixed and do not depend on the constant.
    selDef.setHideAdvancedGroups("true");
    selDef.setCheckDirty("true");
    selDef.setPostEvent("reload");
    return selDef;
  }
}
