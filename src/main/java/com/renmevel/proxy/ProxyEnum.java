/*
 * Describes, per supported dimension, the domain class, group class, proxy classes, display
 * attributes, database view and group-join settings used to build lightweight proxy objects. Each
 * constant is built from either a DimensionsEnum or a SelectorEnum, and the constructor stores
 * that key in one of two fields. The static lookups getByDimensionsEnum and hasProxySupport scan
 * the constants in declaration order. DAO_MAP maps each DimensionsEnum to a DAO name string.
 * getGroupTableName and getColumnName turn a constant and a display attribute into view and column
 * names.
 */
package com.renmevel.proxy;

import com.renmevel.bcpp.domain.Book;
import com.renmevel.bcpp.domain.Panel;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.domain.ServiceLineAggregationCalculation;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.BookCodeGroup;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EmployeeCodeGroup;
import com.renmevel.codesets.domain.EncounterTypeCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.KeyStatisticCodeGroup;
import com.renmevel.codesets.domain.PanelCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.codesets.domain.SupplyCodeGroup;
import com.renmevel.codesets.domain.VendorCodeGroup;
import com.renmevel.common.domain.EncounterType;
import com.renmevel.common.domain.InsurancePlan;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.Practitioner;
import com.renmevel.common.domain.PrimaryStatistic;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.common.domain.Statistic;
import com.renmevel.common.domain.SupplyCode;
import com.renmevel.common.domain.Vendor;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.keyindicator.domain.KeyStatistic;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.selector.utils.SelectorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This enum contains definition for all domain (dimension) enums that support proxy objects
 *
 */
public enum ProxyEnum {
	/**
	 * Arguments are, in order: id, dimension or selector key, persistent class, persistent group
	 * class, proxy class, proxy group class, display attributes, table or view name, group code
	 * type, group join table and group join column. Display attributes are fetched from
	 * SelectorUtils once, while the enum class is being initialised.
	 */
	ENTITY(0, DimensionsEnum.ENTITY,Entity.class,EntityCodeGroup.class,DomainProxy.class, DomainGroupProxy.class,SelectorUtils.getDisplayAttributes(DimensionsEnum.ENTITY), "ENTITY2","ENT","CODE_GROUP_ENTITY_JOIN","ENTITY_ID"),
	DEPARTMENT(1, DimensionsEnum.DEPARTMENT,DepartmentCode.class,DepartmentCodeGroup.class,DomainProxy.class, DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.DEPARTMENT), "DEPARTMENT_PROXY_V","DEP","CODE_GROUP_DEPARTMENT_JOIN","DEPARTMENT_ID"),
	ACCOUNT(2, DimensionsEnum.ACCOUNT,AccountCode.class,AccountCodeGroup.class,AccountCodeProxy.class,DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.ACCOUNT), "ACCOUNT_CODE_V","ACC","CODE_GROUP_ACCOUNT_JOIN","ACCOUNT_CODE_ID"),
	STATISTIC(3, DimensionsEnum.STATISTIC,Statistic.class,StatisticCodeGroup.class,DomainProxy.class, DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.STATISTIC), "STATISTIC","STA","CODE_GROUP_STATISTIC_JOIN","STATISTIC_ID"),
	/**
	 * Shares its persistent class, view, group code type and group join settings with STATISTIC;
	 * it differs only in its dimension key and its proxy class, PrimaryStatistic.
	 */
	STATISTIC_PLUS_PROXY(4, DimensionsEnum.STATISTIC_PLUS_PROXY,Statistic.class,StatisticCodeGroup.class,PrimaryStatistic.class, DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.STATISTIC_PLUS_PROXY), "STATISTIC","STA","CODE_GROUP_STATISTIC_JOIN","STATISTIC_ID"),
	JOBCODE(5, DimensionsEnum.JOB_CODE,JobCode.class,JobCodeGroup.class,DomainProxy.class, DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.JOB_CODE), "JOB_CODE","JOB","CODE_GROUP_JOB_CODE_JOIN","JOB_CODE_ID"),
	PAYTYPE(6, DimensionsEnum.PAY_TYPE,PayType.class,PayTypeCodeGroup.class,DomainProxy.class, DomainGroupProxy.class,SelectorUtils.getDisplayAttributes(DimensionsEnum.PAY_TYPE), "PAY_TYPE_V","PAY","CODE_GROUP_PAY_TYPE_JOIN","PAY_TYPE_ID"),
	SUPPLY_CODE( 7, DimensionsEnum.SUPPLY_CODE, SupplyCode.class, SupplyCodeGroup.class, DomainProxy.class,  DomainGroupProxy.class,SelectorUtils.getDisplayAttributes(DimensionsEnum.SUPPLY_CODE), "SUPPLY_CODE", "SUP","CODE_GROUP_SUPPLY_CODE_JOIN","SUPPLY_CODE_ID"),
	VENDOR( 8, DimensionsEnum.VENDOR, Vendor.class, VendorCodeGroup.class,DomainProxy.class,  DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.VENDOR), "VENDOR", "VEN","CODE_GROUP_VENDOR_JOIN","VENDOR_ID"),
	BOOK(9, DimensionsEnum.BOOK, Book.class, BookCodeGroup.class,DomainProxy.class,  DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.BOOK), "BOOK_V", "BOK","CODE_GROUP_BOOK_JOIN", "BOOK_ID"),
	PANEL(10, DimensionsEnum.PANEL, Panel.class,PanelCodeGroup.class,DomainProxy.class,  DomainGroupProxy.class,  SelectorUtils.getDisplayAttributes(DimensionsEnum.PANEL),"PANEL_V", "PAN","CODE_GROUP_PANEL_JOIN", " PANEL_ID"),
	/**
	 * The id is set by hand and is separate from ordinal(): ENCOUNTER_TYPE is the twelfth
	 * constant, so ordinal() is 11, but getId() returns 13.
	 */
	ENCOUNTER_TYPE(13,  DimensionsEnum.ENCOUNTER_TYPE,  EncounterType.class,  EncounterTypeCodeGroup.class,  DomainProxy.class,  DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.ENCOUNTER_TYPE),"ENCOUNTER_TYPE_PROXY_V","ENC","CODE_GROUP_ENCOUNTERTYPE_JOIN","ENCOUNTERTYPE_ID"),
	KEY_STATISTIC(14, DimensionsEnum.KEY_STATISTIC, KeyStatistic.class, KeyStatisticCodeGroup.class, KeyStatisticProxy.class, DomainGroupProxy.class,SelectorUtils.getDisplayAttributes(DimensionsEnum.KEY_STATISTIC),"KEY_STATISTIC_PROXY_V","KEY","code_group_key_stat_join","KEY_STATISTIC_ID"),
	SERVICE_LINE(15, DimensionsEnum.SERVICE_LINE, ServiceLine.class,ServiceLineCodeGroup.class, DomainProxy.class, DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.SERVICE_LINE), "SERVICE_LINE_V","SVC","CODE_GROUP_GLOBALSVCDEF_JOIN","SERVICE_ID"),
	PRACTITIONER(16, DimensionsEnum.PRACTITIONER_V4, Practitioner.class, PractitionerCodeGroup.class, PractitionerProxy.class, DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.PRACTITIONER_V4), "PRACTITIONER_PROXY_V", "PRA", "code_group_practitioner_join","PRACTITIONER_ID"),
	INSURANCE_PLAN(17, DimensionsEnum.INSURANCE_PLAN_V4, InsurancePlan.class, InsurancePlanCodeGroup.class, DomainProxy.class, DomainGroupProxy.class, SelectorUtils.getDisplayAttributes(DimensionsEnum.INSURANCE_PLAN_V4), "INSURANCE_PLAN_PROXY_V", "BNP", "CODE_GROUP_INSURANCE_PLAN_JOIN", "INSURANCE_PLAN_ID"),
	/**
	 * Has no group class, group code type or join settings, so getGroupTableName returns null for
	 * it and the group getters return null.
	 */
	SERVICE_LINE_PROCESS(18, DimensionsEnum.SERVICE_LINE_PROCESS, ServiceLineProcess.class, null, DomainProxy.class, null, SelectorUtils.getDisplayAttributes(DimensionsEnum.SERVICE_LINE_PROCESS), "SVC_LINE_PROCESS_PROXY_V", null, null, null),
	EMPLOYEE( 19, DimensionsEnum.EMPLOYEE, Employee.class, EmployeeCodeGroup.class, DomainProxy.class,  DomainGroupProxy.class,SelectorUtils.getDisplayAttributes(DimensionsEnum.JOB_CODE), "EMPLOYEE_PROXY_V","EMP","CODE_GROUP_EMPLOYEE_JOIN","EMPLOYEE_ID"),
	/**
	 * Keyed by a SelectorEnum rather than a DimensionsEnum, so dimensionsEnum stays null,
	 * getDimensionsEnum returns UNKNOWN and DAO_MAP has no entry for it.
	 */
	SERVICE_LINE_AGGREGATION_CALCULATION(20, SelectorEnum.SERVICE_LINE_AGGREGATION_CALCULATION, ServiceLineAggregationCalculation.class, null,SelectableProxy.class, null, SelectorUtils.getDisplayAttributes(SelectorEnum.SERVICE_LINE_AGGREGATION_CALCULATION), "SVC_LINE_AGGR_CALC_PROXY_V", null, null, null);

	/**
	 * Maps a dimension to a DAO name string, and several dimensions share one name: BOOK and PANEL
	 * both map to "bcppDAO", and both statistic dimensions map to "statisticDAO". It is filled in
	 * the static block, which runs after every constant has been built, so the constructor must
	 * not read it.
	 */
	private static final Map<DimensionsEnum,String> DAO_MAP = new HashMap<DimensionsEnum,String>();
	/**
	 * Set per constant and returned by getId; it is not the ordinal.
	 */
	private final int id;
	/**
	 * Non-null only when the constructor receives a DimensionsEnum.
	 */
	private final DimensionsEnum dimensionsEnum;
    /**
     * Non-null only when the constructor receives a SelectorEnum. For every shown constant,
     * exactly one of this field and dimensionsEnum is set.
     */
    private final SelectorEnum selectorEnum;
	private final Class persistentClass;
	private final Class persistentGroupClass;
	private final Class proxyClass;
	private final Class proxyGroupClass;
	/**
	 * Held as passed in, so any change made through getDisplayAttributes is seen by every user of
	 * the constant.
	 */
	private final List<String> displayAttributes;
	private final String tableName;
	/**
	 * Short code per dimension; null for dimensions without groups.
	 */
	private final String groupCodeType;
    private final String groupJoinTable;
    private final String groupJnColId;
	static {
		// Only DimensionsEnum keys are registered, so a lookup for a selector-keyed constant such
		// as SERVICE_LINE_AGGREGATION_CALCULATION returns null.
		DAO_MAP.put(DimensionsEnum.ENTITY,"entityDAO");
		DAO_MAP.put(DimensionsEnum.BOOK,"bcppDAO");
		DAO_MAP.put(DimensionsEnum.DEPARTMENT,"departmentCodeDAO");
		DAO_MAP.put(DimensionsEnum.ACCOUNT,"accountCodeDAO");
		DAO_MAP.put(DimensionsEnum.STATISTIC,"statisticDAO");
		DAO_MAP.put(DimensionsEnum.STATISTIC_PLUS_PROXY,"statisticDAO");
		DAO_MAP.put(DimensionsEnum.JOB_CODE,"jobCodeDAO");
		DAO_MAP.put(DimensionsEnum.PAY_TYPE,"payTypeDAO");
		DAO_MAP.put(DimensionsEnum.SUPPLY_CODE,"supplyCodeDAO");
		DAO_MAP.put(DimensionsEnum.VENDOR,"vendorDAO");
		DAO_MAP.put(DimensionsEnum.PANEL,"bcppDAO");
		DAO_MAP.put(DimensionsEnum.ENCOUNTER_TYPE,"encounterTypeDAO");
		DAO_MAP.put(DimensionsEnum.KEY_STATISTIC,"keyStatisticDao");
		DAO_MAP.put(DimensionsEnum.SERVICE_LINE,"serviceLineDAO");
		DAO_MAP.put(DimensionsEnum.PRACTITIONER_V4,"practitionerV4DAO");
		DAO_MAP.put(DimensionsEnum.INSURANCE_PLAN_V4,"insurancePlanV4DAO");
		DAO_MAP.put(DimensionsEnum.SERVICE_LINE_PROCESS, "serviceLineProcessDAO");
		DAO_MAP.put(DimensionsEnum.EMPLOYEE,"employeeDAO");
	}


	/**
	 * Takes the common EnumSelectable supertype, so one parameter can carry either kind of key.
	 */
	ProxyEnum(int id, EnumSelectable dimensionsEnum, Class persistentClass, Class persistentGroupClass, Class proxyClass, Class proxyGroupClass,List<String> displayAttributes, String tableName, String groupCodeType, String groupJoinTable, String groupJnColId) {
		this.id = id;

        // The two instanceof checks decide which key field is filled. An argument of neither type
        // would leave both fields null.
        if(dimensionsEnum instanceof DimensionsEnum)
		    this.dimensionsEnum = (DimensionsEnum)dimensionsEnum;
        else
            this.dimensionsEnum = null;

        if(dimensionsEnum instanceof SelectorEnum)
            this.selectorEnum = (SelectorEnum)dimensionsEnum;
        else
            this.selectorEnum = null;

		this.persistentClass = persistentClass;
		this.persistentGroupClass = persistentGroupClass;
		this.proxyClass = proxyClass;
		this.proxyGroupClass = proxyGroupClass;
		this.displayAttributes = displayAttributes;
		this.tableName = tableName;
		this.groupCodeType = groupCodeType;
		this.groupJoinTable = groupJoinTable;
        this.groupJnColId = groupJnColId;

	}
	
	public int getId() {
		return id;
	}
    /**
     * Never returns null for a selector-keyed constant: it substitutes UNKNOWN. As a result,
     * getByDimensionsEnum(UNKNOWN) finds SERVICE_LINE_AGGREGATION_CALCULATION.
     */
    public DimensionsEnum getDimensionsEnum() {
		if(this.dimensionsEnum == null && this.selectorEnum != null)
			return DimensionsEnum.UNKNOWN;
		else
			return dimensionsEnum;
    }
    /**
     * Returns null for every constant built with a DimensionsEnum.
     */
    public SelectorEnum getSelectorEnum() {
        return selectorEnum;
    }
	public Class<BaseObject> getPersistentClass() {
		return persistentClass;
	}
	public Class getProxyClass() {
		return proxyClass;
	}
	public Class getProxyGroupClass() {
		return proxyGroupClass;
	}
	public Class getPersistentGroupClass() {
		return persistentGroupClass;
	}
	public List<String> getDisplayAttributes() {
		return displayAttributes;
	}
	public String getTableName() {
		return tableName;
	}
	public String getGroupCodeType() {
		return groupCodeType;
	}

    public String getGroupJoinTable() {
        return groupJoinTable;
    }
    public String getGroupJnColId() {
        return groupJnColId;
    }

	/**
	 * The check is true when the group class is CodeGroup itself or a subclass of it, such as
	 * EntityCodeGroup.
	 * Dimensions without groups return null.
	 */
	public static String getGroupTableName(ProxyEnum pEnum) {
		// Example: ENTITY's EntityCodeGroup passes the check and yields "CODE_GROUP_DETAILS_V",
		// while SERVICE_LINE_PROCESS has a null group class and falls through to null.
		if (pEnum.getPersistentGroupClass() != null) // means groups are enabled for this dimension
			if(CodeGroup.class.isAssignableFrom(pEnum.getPersistentGroupClass())) {
				return "CODE_GROUP_DETAILS_V";
			}
		return null;
	}
	/**
	 * The same column name is returned for every constant, because pEnum is never read. Only
	 * "code" and "description" are recognised; any other value, including null, gives null, since
	 * equals is called on the literal.
	 */
	public static String getColumnName(ProxyEnum pEnum, String displayAttribute) {
		if ("code".equals(displayAttribute)) {
			return "code";
		}
		if ("description".equals(displayAttribute)) {
			return "description";
		}
		return null;
	}
	/**
	 * Returns the first constant in declaration order whose getDimensionsEnum matches. A null
	 * argument returns null instead of throwing.
	 */
	public static ProxyEnum getByDimensionsEnum(DimensionsEnum dimEnum) {
		if (dimEnum == null) {
			return null;
		}
		for (ProxyEnum pi : ProxyEnum.values()) {
			if (pi.getDimensionsEnum() == dimEnum)
				return pi;
		}
		// Reached for a non-null dimension that no constant uses. Callers that cannot accept the
		// exception can check hasProxySupport first.
		throw new UnsupportedOperationException();
	}
	/**
	 * Runs the same scan as getByDimensionsEnum, but reports a missing match as false and a null
	 * argument as false instead of throwing.
	 */
	public static boolean hasProxySupport(DimensionsEnum dimEnum) {
		if (dimEnum == null) {
			return false;
		}
		for (ProxyEnum pi : ProxyEnum.values()) {
			if (pi.getDimensionsEnum() == dimEnum)
				return true;
		}
		return false;
	}
	/**
	 * Returns the static map itself, so every caller shares the same instance.
	 */
	public static Map<DimensionsEnum,String> getDAOMap() {
		return DAO_MAP;
	}
}
