/*
 * Menu entries, each pairing an SDL key with a component string. getMenuComponentEnum maps a
 * component string back to its entry by a linear, case-insensitive scan of values() in declaration
 * order. Many entries share the empty component string, so that string identifies an entry only
 * when it is non-empty and unique ignoring case.
 */
package com.renmevel.menu.domain;

/**
 * enum for the individual menu items Determines the SDL value for the menu item text
 * and the component string of the menu item.
 *
 */
public enum MenuComponentEnum {

	/**
	 * The reverse lookup cannot tell apart entries whose component string is empty. A search for
	 * "" returns DAILY_KPI because it is declared first.
	 */
	DAILY_KPI("mainmenu.kpi.daily",""), 
	MONTHLY_KPI("mainmenu.kpi.monthly",""), 	
	
	DAILY_DEPT("mainmenu.performance.daily",""),
	MONTHLY_DEPT("mainmenu.performance.monthly",""),	
	B_ADMINISTRATION("mainmenu.budgeting.admin",""),
	B_VOLUME("mainmenu.budgeting.volume",""),
	B_REVENUE("mainmenu.budgeting.revenue",""),
	B_STAFFING("mainmenu.budgeting.staffing",""),
	B_NW("mainmenu.budgeting.nw",""),
	B_REPORTING("mainmenu.budgeting.budget.report",""),
	C_ADMINISTRATION("mainmenu.cost.admin",""),
	
	/**
	 * Matching ignores case, so "costingDemo" here and "CostingDemo" on COSTING_INTEGRATION_DEMO
	 * count as the same string. A lookup for either one returns C_OVERHEAD, which is declared
	 * earlier.
	 */
	C_OVERHEAD("mainmenu.cost.overhead","costingDemo"),
	C_STANDARDS("mainmenu.cost.development",""),
	C_CASE("mainmenu.cost.case",""),
	TERMS("mainmenu.contracts.terms","contractModelLibrary"), 		
	PUBLISHED_CONTRACTS("mainmenu.contracts.published", "calculatePublishedContracts"),
	CONTRACTUAL_ALLOWANCES("mainmenu.contracts.allowances", "contractualAllowances"),
	ALLOCATE_APCS("mainmenu.contracts.apc","allocateHCPCSandBundledCharges"), 
	MAINTAIN_APCS("mainmenu.contracts.maintainapc","maintainAPCs"),
	RESET_APCS("mainmenu.contracts.reset", "resetEncounterAPCCharges"),	
	GENERAL_CONTRACTING("mainmenu.contracts.maintain", "maintainContractingData"),
	NET_REVENUE("mainmenu.contracts.netrevenue","netRevenueCalculator"),
	INDICATORS("mainmenu.analytics.indicators","clinicalActivitiesExplorer"),	
	DEVELOP_SCREENS("mainmenu.analytics.screens","clinicalPathwaysTaskList"),
	IO_SCREENS("mainmenu.analytics.io","ioQualityScreens"),
	PATHWAYS("mainmenu.analytics.pathways","clinicalModelLibrary"), 		
	CHARTS("mainmenu.analytics.charts","abstractCharts"),	
	DECRYPT("mainmenu.analytics.decrypt","decryptPractitioners"),	
	MAINTAIN_CLINICAL("mainmenu.analytics.clinical","maintainClinical"),
	KPI_REPORT("mainmenu.reporting.kpi",""), 
	DEPT_REPORT("mainmenu.reporting.dept",""),
	CONTRACT_REPORT("mainmenu.reporting.contract",""),
	ENCOUNTER_REPORT("mainmenu.reporting.encounter",""),
	MEMBERS_REPORT("mainmenu.reporting.members",""),
	CLINICAL_REPORT("mainmenu.reporting.clinical",""), 		
	PROFIT_REPORT("mainmenu.reporting.profit",""),
	BUDGETING_REPORT("mainmenu.reporting.budgeting",""),
	COSTING_REPORT("mainmenu.reporting.costing",""),		
	GENERAL_REPORT("mainmenu.reporting.general",""),		
	FLEXIBLE_REPORT("mainmenu.reporting.flexible",""),		
	OLAP_REPORT("mainmenu.reporting.olap",""),		
	REPORT_LIBRARY("mainmenu.reporting.report","reportEngine"),
	BOOK_LIBRARY("mainmenu.reporting.book",""),
	ADHOC("mainmenu.reporting.adhoc", "crystalReportWriter"), 
	ADHOCVIEW("mainmenu.reporting.crystal.viewadhoc", "crystalInfoView"), 
	CRPUBLISH("mainmenu.reporting.crystal.publish", "crystalPublishWizard"),
	CRBUSVIEWMGR("mainmenu.reporting.crystal.busviewmgr", "crystalBusViewMgr"),
	CRCMC("mainmenu.reporting.crystal.cmc", "crystalCentralMgmtConsole"),
	
	MAINTENANCE("mainmenu.data.data",""), 
	ENCOUNTER("mainmenu.data.encounter","maintainEncounterData"),
	LOAD("mainmenu.data.load","allianceDataLoader"), 		
	DATA_IO("mainmenu.data.io",""),
	PREPARE("mainmenu.data.prepare",""), 		
	DATAMARTS("mainmenu.data.datamarts","dataMartsMaintenance"),
	OLAP("mainmenu.data.olap","olapMartsMaintenance"),
	DATA_UTILITIES("mainmenu.data.utilities","aum"),		
	PERSONAL_OPTIONS("mainmenu.data.options",""),			
	/**
	 * This entry has an empty SDL key as well as an empty component string.
	 */
	CONFIGURATION("",""),		 
	SECURITY("mainmenu.system.security",""), 
	CLASSIC_SECURITY("mainmenu.system.classicsecurity","adminClassicSecurity"),
	CLASSIC_CONNECTIONS("mainmenu.system.classicconnections","adminClassicConnections"),
	DICTIONARIES("mainmenu.system.dictionary",""), 		
	TERMINOLOGY("mainmenu.system.terminology",""), 		 
	BUSINESS_VIEWS("mainmenu.system.views",""),
	BATCH("mainmenu.system.batch","batching"),
	SYSTEM_UTILITIES("mainmenu.system.utilities",""),
	REFRESH_DATA_CACHE("mainmenu.system.refresh.data.cache", ""),
	USAGE("mainmenu.system.usage",""),		 
	SETTINGS("mainmenu.system.settings",""),
	/**
	 * Shares its SDL key with MenuAreaEnum.DOCUMENTATION.
	 */
	DOCUMENTATION("mainmenu.system.documentation",""),
	
	CLASSIC_COSTING("mainmenu.cost.classic","classicCosting"),
	CLASSIC_CONTRACTING("mainmenu.contracts.classic","classicContracting"),
	MONITOR_PAYERS("mainmenu.contracts.monitorspayers","monitorPayers"),	
	CONTRACT_PLAN("mainmenu.contracts.contractplan","contractPlan"),
	CONTRACT_NEGOTIATE("mainmenu.contracts.contractnegotiate","contractNegotiate"), 
	SVC_LINE_ANALYSIS("mainmenu.analytics.svclineanalysis","svcLineAnalysis"),
	PHYSICIAN_ANALYSIS("mainmenu.analytics.physiciananalysis","physicianAnalysis"),	
	DEV("mainmenu.renmevel.dev",""),
	ENTER_RVU("mainmenu.cost.enter.rvu",""),
	/**
	 * Never returned by getMenuComponentEnum, because C_OVERHEAD matches the same string ignoring
	 * case and comes first.
	 */
	COSTING_INTEGRATION_DEMO("mainmenu.cost.costdemo","CostingDemo"),
	PATIENT_REPORT("mainmenu.reporting.patient.report","ADSReportLibrary"),
 	
 	// costing nodes
	C_REPORT("mainmenu.cost.report",""), 
	C_PUBLISH_COST_REPORT("mainmenu.cost.publish.cost.report",""),
	
	CLASSIC_DESKTOP("mainmenu.system.classic.desktop","adminClassicDesktop"),
	KPI_ADMIN("mainmenu.kpi.administration",""),
	
	SRV_LINE_PROCESS_ADMIN("mainmenu.serviceline.process.admin",""),
	SRV_LINE_FORECAST("mainmenu.serviceline.forecast",""),
	SRV_LINE_REPORT("mainmenu.serviceline.report",""),
	SRV_LINE_UTIL("mainmenu.serviceline.util","");	

	/**
	 * Runs once for each constant when the enum class is initialised. Both values are stored as
	 * given, including empty strings.
	 */
	private MenuComponentEnum(String sdl, String menuComponentString){
		this.sdlKey=sdl;
		this.menuComponentString= menuComponentString;
		
	}
	
	/**
	 * The fields are not final. The setters below change the single shared constant for every
	 * later reader.
	 */
	private String sdlKey;
	private String menuComponentString;

	public String getSdlKey() {
		return sdlKey;
	}

	public void setSdlKey(String sdl) {
		this.sdlKey = sdl;
	}

	public String getMenuComponentString() {
		return menuComponentString;
	}

	/**
	 * getMenuComponentEnum reads this field directly, so after this call the entry is found by the
	 * new string and no longer by the old one.
	 */
	public void setMenuComponentString(String menuComponentString) {
		this.menuComponentString = menuComponentString;
	}
	
	/**
	 * Returns the first constant whose component string equals the argument ignoring case. For
	 * example, "REPORTENGINE" returns REPORT_LIBRARY.
	 */
	public static MenuComponentEnum getMenuComponentEnum(String menuComponentString){
		
		// values() hands back a new array on each call, so each lookup allocates one array before
		// scanning it.
		MenuComponentEnum[] allMCEnums = MenuComponentEnum.values();
		for(MenuComponentEnum mce : allMCEnums){
			// A null argument never matches, because equalsIgnoreCase returns false for null, and
			// the method then ends with null.
			if (mce.menuComponentString.equalsIgnoreCase(menuComponentString)){
				return mce;
			}
		}	
		// Reached when no constant matches, so callers must handle a null result.
		return null;
	}
	

}
