/*
 * Builds, once at class load, a static table that maps selectable dimension and selector
 * identifiers to display configurations, and answers lookups against it. Each configuration is
 * assembled from calls that pass an attribute name, a header property key and a relative width.
 * The static initializer first runs setupDisplayConfigsOneToFour, then registers the remaining
 * configs inline and through setupSuppliesByVendorConfig, and last fills three parallel default
 * lists used whenever an identifier has no entry. getDisplayAttributes, getDisplayAttributeSDLList
 * and getConfig read the table or fall back to those defaults, and getDisplayAttributeSDL joins
 * the first two by index. getGroupConfig stands apart: it builds a new config on every call from
 * its own branches and never reads the table.
 */
package com.renmevel.selector.utils;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for common operations dealing with Selectors and Dimensions.
 */
public class SelectorUtils {

    /**
     * Read by every lookup method. One config instance is often registered under several keys, so
     * a change made through one key's config shows up for every key sharing it. No null key is
     * ever put, so a null lookup falls through to the defaults.
     */
    private static final Map<EnumSelectable, SelectorDisplayConfig> DISPLAY_ATTRIBUTE_MAP;
    /**
     * The three default lists are parallel: index i of each describes the same column, giving
     * key/common.key/0, code/common.code/35 and description/common.description/65.
     * getDisplayAttributes and getDisplayAttributeSDLList hand these list objects themselves to
     * callers.
     */
    private static List<String> defaultDisplayAttrList;
    private static List<String> defaultDisplayAttrSDLList;
    private static List<Integer> defaultRelWidthList;

    static {
        // The map has to exist before setupDisplayConfigsOneToFour runs, because that method
        // writes into it; calling the method first would fail with a NullPointerException during
        // class initialization.
        DISPLAY_ATTRIBUTE_MAP = new HashMap<EnumSelectable, SelectorDisplayConfig>();

        // init the display configs with common values
        setupDisplayConfigsOneToFour();

        // LDAP_ROLES
        // DATA_TYPE_SEL
        
        SelectorDisplayConfig ldapRolesConfig = new SelectorDisplayConfig();
       	// The key column gets width 0 here and in every three-argument config in this class, so
       	// the width goes to the other columns; here the code attribute takes all 100.
       	ldapRolesConfig.addAttributeMapping("key", "common.key", 0);
        ldapRolesConfig.addAttributeMapping("code", "common.description", 100);

        // LDAP_ROLES and DATA_TYPE_SEL receive the same object, not two copies.
        DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.LDAP_ROLES, ldapRolesConfig);
        DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.DATA_TYPE_SEL, ldapRolesConfig);

        // SERVICE_LINE
        SelectorDisplayConfig serviceLineSelConfig = new SelectorDisplayConfig();
        
       	serviceLineSelConfig.addAttributeMapping("key", "common.key", 0);
       	serviceLineSelConfig.addAttributeMapping("code", "common.code", 0);
       	// Key and code both get width 0, which leaves description the full 100.
       	serviceLineSelConfig.addAttributeMapping("description", "common.description", 100);
        
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.SERVICE_LINE, serviceLineSelConfig);
        
        // ACCOUNT
        SelectorDisplayConfig glAccountSelConfig = new SelectorDisplayConfig();
        
       	glAccountSelConfig.addAttributeMapping("key", "common.key", 0);
       	// A dotted name such as this one is passed as a single attribute string. Widths here add
       	// up as 15 + 35 + 50 = 100.
       	glAccountSelConfig.addAttributeMapping("accountCategory.code", "common.whitespace", 15);
       	glAccountSelConfig.addAttributeMapping("code", "common.code", 35);
       	glAccountSelConfig.addAttributeMapping("description", "common.description", 50);
        
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.ACCOUNT, glAccountSelConfig);
       	
       	// CHARGE_CODE
        SelectorDisplayConfig chargeCodeSelConfig = new SelectorDisplayConfig();
        
       	// Widths add up as 20 + 50 + 17 + 13 = 100 across the four visible columns.
       	chargeCodeSelConfig.addAttributeMapping("key", 	"common.key", 0);
       	chargeCodeSelConfig.addAttributeMapping("code", "common.code", 20);
       	chargeCodeSelConfig.addAttributeMapping("description", "common.description", 50);
         	
       	chargeCodeSelConfig.addAttributeMapping("actdscrmdfcode", "common.modifier", 17);
       	chargeCodeSelConfig.addAttributeMapping("actdscrtype", "maintenance.entity.type", 13);
        
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.CHARGE_CODE, chargeCodeSelConfig);
            	
       	// DRG
        SelectorDisplayConfig drgSelConfig = new SelectorDisplayConfig();
        
       	drgSelConfig.addAttributeMapping("key", "common.key", 0);
       	// These columns and widths match the DRG branch in getGroupConfig, which builds its own
       	// copy; editing one does not change the other, so the two have to be edited together.
       	drgSelConfig.addAttributeMapping("classificationSchemeCode", "common.classification.scheme", 30);
       	drgSelConfig.addAttributeMapping("code", "common.code", 15);
       	drgSelConfig.addAttributeMapping("description", "common.description", 55);
       	
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.DRG, drgSelConfig);

       	// ENTITY_TYPE
        SelectorDisplayConfig entTypeConfig = new SelectorDisplayConfig();
        
       	entTypeConfig.addAttributeMapping("key", "common.key", 0);
       	entTypeConfig.addAttributeMapping("label", "maintenance.entity.type", 100);

       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.ENTITY_TYPE, entTypeConfig);
       	
       	
       	// CONTRACT / CONTRACT_BATCH
       	SelectorDisplayConfig contractSelConfig = new SelectorDisplayConfig();
       	
       	contractSelConfig.addAttributeMapping("key", "common.key", 0);
       	contractSelConfig.addAttributeMapping("name", "common.name", 100);
        
        // CONTRACT and CONTRACT_BATCH share this one object.
        DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.CONTRACT, contractSelConfig);
        DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.CONTRACT_BATCH, contractSelConfig);
        
        // JOURNAL_DETAIL
        SelectorDisplayConfig journalEntriesSelConfig = new SelectorDisplayConfig();
        
        journalEntriesSelConfig.addAttributeMapping("key", "common.key", 0);
        // Widths add up as 42 + 30 + 28 = 100.
        journalEntriesSelConfig.addAttributeMapping("transactionDateAsStringI18nFormatted", "maintenance.transaction.date", 42);
        journalEntriesSelConfig.addAttributeMapping("journalId", "maintenance.journal.id", 30);
        journalEntriesSelConfig.addAttributeMapping("amountAsStringI18nFormatted", "common.amount", 28);

        DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.JOURNAL_DETAIL, journalEntriesSelConfig);
        
        // ACCOUNT_PAYABLE
        SelectorDisplayConfig accountPayableSelConfig = new SelectorDisplayConfig();
        
        accountPayableSelConfig.addAttributeMapping("key", "common.key", 0);
        accountPayableSelConfig.addAttributeMapping("transactionDateAsStringI18nFormatted", "maintenance.transaction.date", 41);
        accountPayableSelConfig.addAttributeMapping("invoiceNumber", "maintenance.invoice.number", 39);
        accountPayableSelConfig.addAttributeMapping("amountAsStringI18nFormatted", "common.amount", 22);

        DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.ACCOUNT_PAYABLE, accountPayableSelConfig);
        
        
        
        // FISCAL_YEAR_CONFIG
        SelectorDisplayConfig fyConfigConfig = new SelectorDisplayConfig();
        
        fyConfigConfig.addAttributeMapping("key", "common.key", 0);
        fyConfigConfig.addAttributeMapping("code", "common.fiscal.year.config", 100);
        
        DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.FISCAL_YEAR_CONFIG, fyConfigConfig);
        
        // DATA_PREPARATION_SCENARIO
        SelectorDisplayConfig dataPrepScenarioConfig = new SelectorDisplayConfig();
        
        dataPrepScenarioConfig.addAttributeMapping("key", "common.key",  0);
        dataPrepScenarioConfig.addAttributeMapping("description", "common.description", 70);
        dataPrepScenarioConfig.addAttributeMapping("startMonthAsStringI18nFormatted", "prepdata.start.month",  30);
        
        DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.DATA_PREPARATION_SCENARIO, dataPrepScenarioConfig);
        
        //DATA_PREPARATION_CALCULATION_LOG - (calculation log specific)
       	SelectorDisplayConfig dataPrepCalcLogConfig = new SelectorDisplayConfig();
       	
       	dataPrepCalcLogConfig.addAttributeMapping("key", "common.key", 0);
       	dataPrepCalcLogConfig.addAttributeMapping("label", "common.log", 40);
       	      
        DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.DATA_PREPARATION_CALCULATION_LOG, dataPrepCalcLogConfig);
        
       	// DEFAULT_PAY_TYPE_DISTRIBUTION
       	SelectorDisplayConfig defaultPayTypeDistributionsConfig = new SelectorDisplayConfig();
        
       	defaultPayTypeDistributionsConfig.addAttributeMapping("key", "common.key", 0);
       	// The budget-process column and the group-code column split the width 45 and 55, the same
       	// split used by the GL account distribution config below.
       	defaultPayTypeDistributionsConfig.addAttributeMapping("parent.description", "common.budget.process", 45);
       	defaultPayTypeDistributionsConfig.addAttributeMapping("payTypeGroup.code", "common.pay.type.group", 55);
        
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.DEFAULT_PAY_TYPE_DISTRIBUTION, defaultPayTypeDistributionsConfig);
       	
       	// DEFAULT_GL_ACCOUNT_DISTRIBUTION
       	SelectorDisplayConfig defaultGLAccountDistributionsConfig = new SelectorDisplayConfig();
        
       	defaultGLAccountDistributionsConfig.addAttributeMapping("key", "common.key", 0);
       	defaultGLAccountDistributionsConfig.addAttributeMapping("parent.description", "common.budget.process", 45);
       	defaultGLAccountDistributionsConfig.addAttributeMapping("accountGroup.code", "common.gl.account.group", 55);
        
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.DEFAULT_GL_ACCOUNT_DISTRIBUTION, defaultGLAccountDistributionsConfig);
        
        // SUPPLY_BY_VENDOR
       	setupSuppliesByVendorConfig();
        
        // ACQUISITION_COST 
        
        SelectorDisplayConfig acquisitionCostConfig = new SelectorDisplayConfig();
        
        acquisitionCostConfig.addAttributeMapping("key", "common.key",  0);
        acquisitionCostConfig.addAttributeMapping("serviceDateFormatted", "common.servicedate",  15);
        acquisitionCostConfig.addAttributeMapping("chargeItem.departmentCode", "common.department", 14);
        acquisitionCostConfig.addAttributeMapping("chargeableActivityKey", "common.chargeable.activity", 41);
        acquisitionCostConfig.addAttributeMapping("chargeItem.charges", "common.charges", 12);
        // Widths add up as 15 + 14 + 41 + 12 + 18 = 100 over the five visible columns.
        acquisitionCostConfig.addAttributeMapping("cost", "common.acquisition", 18);
        
        DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.ACQUISITION_COST, acquisitionCostConfig);
        
        // KEY_STATISTIC
       	SelectorDisplayConfig keyStatConfig = new SelectorDisplayConfig();
       	
       	keyStatConfig.addAttributeMapping("key", "common.key", 0);
       	keyStatConfig.addAttributeMapping("code", "common.code", 25);
       	keyStatConfig.addAttributeMapping("description", "common.description", 50);
       	// Widths add up as 25 + 50 + 20 = 95 over the visible columns.
       	keyStatConfig.addAttributeMapping("standardCustom", "common.standard", 20);
       	
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.KEY_STATISTIC, keyStatConfig);
       	
       	//PANEL
       	SelectorDisplayConfig panelDRLPConfig = new SelectorDisplayConfig();
       	
       	panelDRLPConfig.addAttributeMapping("key", "common.key", 0);
       	// This object is registered for PANEL and, below, also for BOOK.
       	panelDRLPConfig.addAttributeMapping("code", "common.description", 50);
       	panelDRLPConfig.addAttributeMapping("ownerKey", "common.owner", 17);
       	panelDRLPConfig.addAttributeMapping("creationDate", "common.creation.date", 33);
       	
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.PANEL, panelDRLPConfig);
       	
       	
       	//BOOK
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.BOOK, panelDRLPConfig);
       	

        // initialize default/general attribute and select list displays
        defaultDisplayAttrList = new ArrayList<String>();
        // Fallback columns for any identifier without a map entry, including null.
        defaultDisplayAttrList.add("key");
        defaultDisplayAttrList.add("code");
        defaultDisplayAttrList.add("description");

        defaultDisplayAttrSDLList = new ArrayList<String>();
        defaultDisplayAttrSDLList.add("common.key");
        defaultDisplayAttrSDLList.add("common.code");
        defaultDisplayAttrSDLList.add("common.description");

        defaultRelWidthList = new ArrayList<Integer>();
        defaultRelWidthList.add(0);
        defaultRelWidthList.add(35);
        defaultRelWidthList.add(65);
    }

	/**
	 * Registers the display config for supplies by vendor.
	 */
	private static void setupSuppliesByVendorConfig() {
        
        SelectorDisplayConfig suppliesByVendorConfig = new SelectorDisplayConfig();
        
        suppliesByVendorConfig.addAttributeMapping("key", "common.key", 0);
        // Two attributes below map to the same common.description header key.
        // getDisplayAttributeSDL matches on the attribute name, so each still resolves, by its own
        // index, to that shared header key.
        suppliesByVendorConfig.addAttributeMapping("supplyCode.code", "common.supply.code", 25);
        suppliesByVendorConfig.addAttributeMapping("supplyCode.description", "common.description", 57);
        suppliesByVendorConfig.addAttributeMapping("vendor.code", "common.vendor", 25);
        suppliesByVendorConfig.addAttributeMapping("vendor.description", "common.description", 57);
        suppliesByVendorConfig.addAttributeMapping("effectiveMonthFormatted", "common.effective.as.of", 33);
       	
        DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.SUPPLY_BY_VENDOR, suppliesByVendorConfig);
        
	}

	/**
	 * Registers the configs that are shared by many identifiers from both enum types: the code set
	 * and HCPCS group, the account and code types, the single code column group, and a large group
	 * shown by key and description only. It writes into DISPLAY_ATTRIBUTE_MAP and so relies on the
	 * static initializer having created the map first.
	 */
	private static void setupDisplayConfigsOneToFour() {
		
        // HCPCS_CODE, CODE_SET, HCPCS_MASTER, HCPCS_MODIFIER, PRACTITIONER
        SelectorDisplayConfig codeSetHCPCSTypeConfig = new SelectorDisplayConfig();
        
       	codeSetHCPCSTypeConfig.addAttributeMapping("key", "common.key", 0);
       	codeSetHCPCSTypeConfig.addAttributeMapping("code", "common.code", 30);
       	codeSetHCPCSTypeConfig.addAttributeMapping("description", "common.description", 70);
        
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.HCPCS_CODE, codeSetHCPCSTypeConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.HCPCS_MASTER, codeSetHCPCSTypeConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.HCPCS_MODIFIER, codeSetHCPCSTypeConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.CODE_SET, codeSetHCPCSTypeConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.PRACTITIONER, codeSetHCPCSTypeConfig);

        // ACCOUNT_TYPE, CODE_TYPE
        SelectorDisplayConfig config2Skip0 = new SelectorDisplayConfig();
        // This two-argument overload passes no width; whatever width results is decided by
        // SelectorDisplayConfig, not here.
        config2Skip0.addAttributeMapping("key", "common.key");
        config2Skip0.addAttributeMapping("code", "common.code");
        config2Skip0.addAttributeMapping("name", "common.description");
        
        DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.ACCOUNT_TYPE, config2Skip0);
        DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.CODE_TYPE, config2Skip0);
        
        // ACCOUNT_CATEGORY, PATIENT_TYPE, ENCOUNTER_FINANCIAL_RECORD, COST_COMPONENT
        SelectorDisplayConfig accountCategorySelConfig = new SelectorDisplayConfig();
        
       	// One visible column, code, at width 100, shared by four identifiers.
       	accountCategorySelConfig.addAttributeMapping("key", "common.key", 0);
       	accountCategorySelConfig.addAttributeMapping("code", "common.code", 100);
        
        DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.ACCOUNT_CATEGORY, accountCategorySelConfig);
        DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.PATIENT_TYPE, accountCategorySelConfig);
        DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.ENCOUNTER_FINANCIAL_RECORD, accountCategorySelConfig);
        DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.COST_COMPONENT, accountCategorySelConfig);
        
        // selectors shown by key and description only
        
        SelectorDisplayConfig budgetProcessConfig = new SelectorDisplayConfig();
        
       	// The most widely shared object: every identifier put below receives this same instance,
       	// so a change to it alters the display of all of them at once.
       	budgetProcessConfig.addAttributeMapping("key", "common.key", 0);
       	budgetProcessConfig.addAttributeMapping("description", "common.description", 100);
       	
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.BUDGET_PROCESS, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.DATA_SET, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.RECLASS_ADJUST_RULE, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.FINANCIAL_SET, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.COSTING_PROCESS, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.COST_SCENARIO, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.SERVICE_LINE_PROCESS, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.TIME, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.PAY_PERIOD_CONFIG, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.DATA_PREPARATION_CALCULATION, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.BUDGET_CALCULATION, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.FLEXED_BUDGET_CALCULATION, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.BUDGET_CALCULATION_LOG, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.COST_MODEL, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.KPI_DIMENSIONS, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.SERVICE_LINE_AGGREGATION_CALCULATION, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.SERVICE_LINE_FORECAST_CALCULATION, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.SERVICE_CLASSIFICATION_SCHEME, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.CALCULATE_CONTRACT_LOG, budgetProcessConfig);

       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.RAISE_TYPE, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.MENU_ITEM, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(DimensionsEnum.POPULATION, budgetProcessConfig);
       	
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.SERVICE_CLASSIFICATION_SCHEME_LOG, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.AGGREG_FIN_DATA_FOR_REPORTING, budgetProcessConfig);
       	DISPLAY_ATTRIBUTE_MAP.put(SelectorEnum.AGGREG_FIN_DATA_FOR_REPORTING_LOG, budgetProcessConfig);
       	
	}

    /**
     * Gets all displayed attributes for a given selector type/enum.
     * 
     * @param enumSelectable Used to determine how to select the displayed attribute
     * @return List<String> where each String is an attribute which should be displayed
     */
    public static List<String> getDisplayAttributes(EnumSelectable enumSelectable) {
        // A null identifier or one never registered fails this test and takes the default branch.
        if (DISPLAY_ATTRIBUTE_MAP.containsKey(enumSelectable)) {
            return DISPLAY_ATTRIBUTE_MAP.get(enumSelectable).getDispAttrList();
        }

        return defaultDisplayAttrList; // null or not found
    }

    /**
     * Gets all property keys for attribute headers in GUI representation.
     * 
     * @param attrName Name of property to be gathered
     * @param enumSelectable Used to determine how to get the displayed header
     * @return String Header that modelled for attribute
     */
    public static String getDisplayAttributeSDL(String attrName, EnumSelectable enumSelectable) {
        // Both lists come from the same config, or both from the defaults, because the two getters
        // apply the same containsKey test; that keeps index i of one list matched with index i of
        // the other.
        List<String> displayAttrList = getDisplayAttributes(enumSelectable);
        List<String> displayAttrSDLList = getDisplayAttributeSDLList(enumSelectable);

        // Returns the header of the first attribute equal to attrName. For example, for an
        // unregistered identifier, description sits at index 2 of the default list and yields
        // common.description. A null attrName never matches, since equals is called on the list
        // element, so the method ends by returning null.
        for (int i = 0; i < displayAttrList.size(); i++) {
            if (displayAttrList.get(i).equals(attrName)) {
                return displayAttrSDLList.get(i);
            }
        }

        return null; // Attribute not found
    }

    /**
     * Gets all property keys for attribute header in GUI presentation.
     * 
     * @param enumSelectable Used to determine how to select the displayed headers
     * @return List<String> where each String is a header that is modelled for an attribute
     */
    public static List<String> getDisplayAttributeSDLList(EnumSelectable enumSelectable) {
        // Uses the same test as getDisplayAttributes, so the two lists returned for one identifier
        // always come from the same source.
        if (DISPLAY_ATTRIBUTE_MAP.containsKey(enumSelectable)) {
            return DISPLAY_ATTRIBUTE_MAP.get(enumSelectable).getDispAttrSDLList();
        }

        return defaultDisplayAttrSDLList;
    }

    /**
     * Registered identifiers get the shared map instance itself, so a caller that modifies the
     * result changes that identifier's display, and that of every identifier sharing the instance,
     * for later callers too. Unregistered and null identifiers get a new config on each call,
     * built from the default attribute, header and width lists.
     */
    public static SelectorDisplayConfig getConfig(EnumSelectable enumSelectable) {
    	if (DISPLAY_ATTRIBUTE_MAP.containsKey(enumSelectable)) {
    		return DISPLAY_ATTRIBUTE_MAP.get(enumSelectable);	
    	} else {
    		return new SelectorDisplayConfig(defaultDisplayAttrList, defaultDisplayAttrSDLList, defaultRelWidthList);
    	}
    }

	/**
	 * Builds a new config on every call without reading DISPLAY_ATTRIBUTE_MAP, comparing the
	 * identifier by reference. FINANCIAL_SET, PANEL, BOOK and DRG get the same columns and widths
	 * they have in the map. Any other identifier, registered or not, gets key, code and
	 * description at 0, 20 and 80, which differs from the 0, 35 and 65 split of the default lists
	 * used by getConfig.
	 */
	public static SelectorDisplayConfig getGroupConfig(EnumSelectable enumSelectable) {
		
		SelectorDisplayConfig config = new SelectorDisplayConfig();
		
    	if (enumSelectable == DimensionsEnum.FINANCIAL_SET) {
    		config.addAttributeMapping("key", "common.key", 0);
    		config.addAttributeMapping("description", "common.description", 100);
		} else if(enumSelectable == DimensionsEnum.PANEL) {
    		config.addAttributeMapping("key", "common.key", 0);
    		config.addAttributeMapping("code", "common.description", 50);
    		config.addAttributeMapping("ownerKey", "common.owner", 17);
    		config.addAttributeMapping("creationDate", "common.creation.date", 33);
    	} else if(enumSelectable == DimensionsEnum.BOOK) {
    		config.addAttributeMapping("key", "common.key", 0);
    		config.addAttributeMapping("code", "common.description", 50);
    		config.addAttributeMapping("ownerKey", "common.owner", 17);
    		config.addAttributeMapping("creationDate", "common.creation.date", 33);
		} else if (enumSelectable == DimensionsEnum.DRG) {
			// DRG has classification information
    		config.addAttributeMapping("key", "common.key", 0);
    		config.addAttributeMapping("classificationSchemeCode", "common.classification.scheme", 30);
    		config.addAttributeMapping("code", "common.code", 15);
    		config.addAttributeMapping("description", "common.description", 55);					
		}  else {
    		// Fallback for every other identifier, null included: the visible widths add up as 20
    		// + 80 = 100.
    		config.addAttributeMapping("key", "common.key", 0);
    		config.addAttributeMapping("code", "common.code", 20);
    		config.addAttributeMapping("description", "common.description", 80);
		}
		return config;
	}
}
