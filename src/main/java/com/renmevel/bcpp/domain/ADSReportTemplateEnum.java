/*
 * Catalogs report templates. Each constant carries an image file name, a page orientation taken
 * from ADSReportOrientEnum and a numeric id. getById maps an id back to its constant by scanning
 * values() in declaration order, and falls back to NOREPORTAVAILABLE when nothing matches. The ids
 * are not contiguous, so they cannot be used as ordinal positions. The setters change fields on
 * the single shared instance of each constant, so every caller sees a change, and after setId so
 * do later getById lookups.
 */
package com.renmevel.bcpp.domain;

public enum ADSReportTemplateEnum {
		
	/**
	 * Each constant gives its image file name, its orientation and its id, in that order; for
	 * example PROFITANDLOSSSTATEMENT shows p&lenctr1.gif in LAND orientation under id 1.
	 */
	PROFITANDLOSSSTATEMENT("p&lenctr1.gif", ADSReportOrientEnum.LAND, 1),
	LOS_CHARGE_COSTANALYSIS("loschgcstanal1.gif", ADSReportOrientEnum.LAND, 2),
	RESOURCECONSUMPTIONPROFILE("rcp1.gif", ADSReportOrientEnum.LAND, 3),
	COVEREDSERVICESREPORT("covserv.gif", ADSReportOrientEnum.PORT, 4),
	CHARGEABLEACTIVITYEQUIVALENTS("chactequ.gif", ADSReportOrientEnum.LAND, 5),
	PRACTITIONERVARIANCESUMMARY("pracvar.gif", ADSReportOrientEnum.PORT, 7),
	DRGPEERCOMPARISON("drgpeer1.gif", ADSReportOrientEnum.LAND, 8),

	/**
	 * Several constants, including this one, PATHWAYVARIANCE and ENTITYHIERARCHIES, share the
	 * 0_NotAvailable.jpg image with NOREPORTAVAILABLE, so the image name does not identify a
	 * template; among the declared constants only the id is distinct.
	 */
	PROFITABILITY_PAYMENTSUMMARYBYCPT("0_NotAvailable.jpg", ADSReportOrientEnum.LAND, 9),
	
	LOSINLIER_OUTLIERCOMPARISONBYSERVICE("losinout.gif", ADSReportOrientEnum.PORT, 10),
	/**
	 * LLAN is passed as it stands; the orientation string stored for this constant is whatever
	 * ADSReportOrientEnum.LLAN.toString() returns.
	 */
	COSTRESULTSBYCOSTCOMPONENT("cstrsltscomp1.gif", ADSReportOrientEnum.LLAN, 11),
	COSTANALYSISBYCOSTCOMPONENT("cstcstcom.gif", ADSReportOrientEnum.PORT, 12),
	EIGHTY_TWENTY_CHARGEANALYSIS("8020chgdet1.gif", ADSReportOrientEnum.PORT, 13),	
	INCOMESTATEMENT("incstat.gif", ADSReportOrientEnum.LAND, 15),
	SERVICEPRICINGREPORT("svcpric.gif", ADSReportOrientEnum.PORT, 16),
	COSTRESULTS("cstrslts1.gif", ADSReportOrientEnum.LAND, 17),
	/**
	 * getById returns this constant for any id with no match, so an id that no constant declares,
	 * such as 6 or 14, yields this entry rather than null.
	 */
	NOREPORTAVAILABLE("0_NotAvailable.jpg", ADSReportOrientEnum.LAND, 18),

	CLINICALACTIVITIES("clinact.gif", ADSReportOrientEnum.LAND, 19),
	PROBLEMLIST("prob.gif", ADSReportOrientEnum.PORT, 20),
	CLINICALSCREENING_LISTOFENCOUNTERS("clinscrnenc.gif", ADSReportOrientEnum.LAND, 22),

	CARECATEGORIES("carecat.gif", ADSReportOrientEnum.PORT, 23),
	CAREDELIVERYSETTINGS("caredelset.gif", ADSReportOrientEnum.PORT, 25),
	CLINICALSCREENING("clinscrn.gif", ADSReportOrientEnum.PORT, 26),
	
	IMPLEMENTEDPATHWAY("imppath.gif", ADSReportOrientEnum.LAND, 27),
	PATHWAYVARIANCE("0_NotAvailable.jpg", ADSReportOrientEnum.PORT, 29),
	QUALITYSCREENDEFINITION("qualscrn.gif", ADSReportOrientEnum.PORT, 30),  
	ENCRYPTEDPRACTITIONERLIST("encrypract.gif", ADSReportOrientEnum.PORT, 31),  
	ENCOUNTERSUMMARY("encsum1.gif", ADSReportOrientEnum.PORT, 33),
	
	CLIN_FINANALYTICS_CABGPRACTITIONERCOMPARISON("cfcabgpract.gif", ADSReportOrientEnum.PORT, 35),
	CLINICAL_FINANCIALANALYTICS_HIPREPLACEMENT("cfhip.gif", ADSReportOrientEnum.PORT, 36),
	CLINICAL_FINANCIALANALYTICS_AMI("cfami.gif", ADSReportOrientEnum.PORT, 37),
	CLINICAL_FINANCIALANALYTICS_CABG("cfcabg.gif", ADSReportOrientEnum.PORT, 38),
	CLINICAL_FINANCIALANALYTICS_PNEUMONIA("cfpneumonia.gif", ADSReportOrientEnum.PORT, 39),
	CLINICAL_FINANCIALANALYTICS_CESAREANSECTION("cfcsection.gif", ADSReportOrientEnum.PORT, 40),
	CLINICAL_FINANCIALANALYTICS_HERNIAREPAIR("cfhernia.gif", ADSReportOrientEnum.LAND, 41),
	CASEMIXINDEXANALYSIS("casemix.gif", ADSReportOrientEnum.LAND, 42),
	
	CAPITATEDPAYMENTAUDITREPORT("cappayadt.gif", ADSReportOrientEnum.PORT, 43),
	ACTUALTOEXPECTEDPAYMENTCOMPARISON("AtoEcomp.gif", ADSReportOrientEnum.PORT, 44),
	PRACTITIONERSPECIALTIES("actpaycompdet1.gif", ADSReportOrientEnum.PORT, 45),
	CAPITATEDPAYMENTTERMS("cappayterms.gif", ADSReportOrientEnum.LAND, 46),
	ACTUALTOEXPECTEDPAYMENTCOMPARISONTREND("AtoEtrend.gif", ADSReportOrientEnum.PORT, 49),
	CONTRACTEDSERVICERATECOMPARISON("consercomp.gif", ADSReportOrientEnum.LAND, 50),
	
	ACTUALTOEXPECTEDPAYMENTCOMPARISONDETAIL("AtoEdet.gif", ADSReportOrientEnum.LAND, 52),
	REIMBURSEMENTCOMPARATIVEANALYSIS("reimbcomp.gif", ADSReportOrientEnum.LAND, 53),
	
	ENTITIES("entity.gif", ADSReportOrientEnum.LAND, 54),
		
	EXPECTEDPAYMENTWORKSHEET("expaywk1.gif", ADSReportOrientEnum.LAND, 56),
	INLIER_OUTLIERPROFITABILITYSUMMARY("inlier.gif", ADSReportOrientEnum.PORT, 57),
	
	CLINICALPATHOUTCOMES("clinpathout.gif", ADSReportOrientEnum.PORT, 58),
	RESOURCEUTILIZATIONPROFILE("rscutil.gif", ADSReportOrientEnum.PORT, 59),
	ABSTRACTINGACTIVITYLIST("abstracts.gif", ADSReportOrientEnum.PORT, 60),
	PATIENTFINANCIALRESPONSIBILITYTERMS("ptfinresp.gif", ADSReportOrientEnum.LAND, 61),
	
	REQUIRESMANUALCALCULATIONSTATUSREPORT("reqmancalc.gif", ADSReportOrientEnum.LAND, 62),
	LOWESTPROFITABILITYDRGS("lowprofdrg.gif", ADSReportOrientEnum.LAND, 64),
	
	DEPARTMENTSBYDEPARTMENTMASTER("deptdeptmast.gif", ADSReportOrientEnum.PORT, 66),
	ENCOUNTERS_CHARGES("encchgs.gif", ADSReportOrientEnum.LAND, 67),
	CHARGEABLEACTIVITIESBYCHARGEMASTER("chgactchgmast.gif", ADSReportOrientEnum.LAND, 68),
	CHARGEABLEACTIVITYPRICESBYPRICELIST("chgactprclst.gif", ADSReportOrientEnum.LAND, 69),
	HCPCSMODIFIERS("hcpcsmod.gif", ADSReportOrientEnum.PORT, 70),
	ENTITYHIERARCHIES("0_NotAvailable.jpg", ADSReportOrientEnum.PORT, 71),
	ENCOUNTERS_GENERAL("encgen.gif", ADSReportOrientEnum.LAND, 72),
	ENCOUNTERS_PRACTITIONERS("encpract.gif", ADSReportOrientEnum.PORT, 73),
	DEPARTMENTHIERARCHIES("dpthier.gif", ADSReportOrientEnum.PORT, 74),
	ENCOUNTERS_PROFILE("encprof.gif", ADSReportOrientEnum.LAND, 75),
	PRACTITIONERS_GENERAL("practgeneral.gif", ADSReportOrientEnum.LAND, 76),
	ENCOUNTERS_CLINICALPROCEDURES("encclinproc.gif", ADSReportOrientEnum.LAND, 77),
	ENCOUNTERS_DIAGNOSIS("encdiag.gif", ADSReportOrientEnum.LAND, 78),
	
	GLACCOUNTSBYACCOUNTMASTER("glactactmast.gif", ADSReportOrientEnum.PORT, 79),
	SERVICECLASSIFICATIONSCHEMES("svcclassch.gif", ADSReportOrientEnum.PORT, 80),
	CHARGEABLEACTIVITY_HCPCSCODEMAPPINGS("chacthcpcsmap.gif", ADSReportOrientEnum.LAND, 81),
	CONSUMERINFORMATION("consinfo.gif", ADSReportOrientEnum.LAND, 82),
	ENCOUNTERS_SERVICES("encserv.gif", ADSReportOrientEnum.LAND, 83),	
	
	ICD_9_CMDIAGNOSISCODES("icd9code.gif", ADSReportOrientEnum.PORT, 84),
	ACCOUNTHIERARCHIES("acthier.gif", ADSReportOrientEnum.PORT, 85),
	ENCOUNTERS_DRG("encdrg.gif", ADSReportOrientEnum.LAND, 87),
	DRGBYDRGCLASSIFICATIONSCHEME("drgclass.gif", ADSReportOrientEnum.PORT, 88),
	CHARGEABLEACTIVITY_REVENUECODEMAPPINGS("chactrevmap.gif", ADSReportOrientEnum.PORT, 89),
	
	ENCOUNTERS_PAYMENTS("encpay.gif", ADSReportOrientEnum.LAND, 90),
	ENCOUNTERSBYCONSUMER("enccons.gif", ADSReportOrientEnum.LAND, 91),
	ENCOUNTERS_FINANCIALSUMMARY("encfinsum.gif", ADSReportOrientEnum.LAND, 92),
	
	OVERHEADRECEIVED("ovrhdrecv1.gif", ADSReportOrientEnum.LAND, 93),
	ADJUSTMENTS_RECLASSIFICATIONSRECONCILIATIONSUM("adjreclas1.gif", ADSReportOrientEnum.PORT, 94),
	
	ACTIVITYVOLUMES("actvoldet1.gif", ADSReportOrientEnum.LAND, 95),
	COSTMODELSCENARIORECONCILIATIONREPORT("cstmodrecdet.gif", ADSReportOrientEnum.LAND, 96),
	EIGHTY_TWENTY_COSTANALYSIS("8020cstdet1.gif", ADSReportOrientEnum.PORT, 97),
	OVERHEADSENT("ovrhdsnt1.gif", ADSReportOrientEnum.LAND, 98),
	GLRECLASSIFICATIONS("glreclass.gif", ADSReportOrientEnum.LAND, 99),
	STATISTICVOLUMES("statvol.gif", ADSReportOrientEnum.LLAN, 100),
	RVUWORKSHEET("rvuwksht.gif", ADSReportOrientEnum.LLAN, 101),
	OVERHEADRECONCILIATION("ovrhdrec1.gif", ADSReportOrientEnum.LLAN, 102),
	SUMMARYOFCHARGEITEMQUANTITIESBYPRACTITIONER("chgitmpract.gif", ADSReportOrientEnum.LAND, 104),
	STOPLOSSANDLIMITREPORT("stoploss.gif", ADSReportOrientEnum.PORT, 105),
	COSTPERRVU("cstperrvu.gif", ADSReportOrientEnum.PORT, 106),	
	COSTSCENARIOCOMPARISON("cstscencomp1.gif", ADSReportOrientEnum.LAND, 108),
	INCOMESTATEMENTSUMMARYBYDEPARTMENT("incstatdept.gif", ADSReportOrientEnum.PORT, 109),
	CONTRACTCOMPARISON("ccr.gif", ADSReportOrientEnum.LAND, 110),
	CONTRACTGENERALINFORMATIONDETAIL("congendet.gif", ADSReportOrientEnum.LAND, 111),
	CONTRACTGENERALINFORMATIONSUMMARY("congensum.gif", ADSReportOrientEnum.LAND, 112),
	DAILYRESOURCEUTILIZATION("dru1.gif", ADSReportOrientEnum.LAND, 113),
	ENCOUNTERS_AMBULATORYPAYMENTCLASSIFICATIONS("encapc.gif", ADSReportOrientEnum.LAND, 114),
	UNCALCULATEDPATIENTS("uncalcpat.gif", ADSReportOrientEnum.PORT, 133),
	EXPLANATIONOFREIMBURSEMENT("eor1.gif", ADSReportOrientEnum.LAND, 134),
	CONTRACTSERVICEREPORT("contserv.gif", ADSReportOrientEnum.PORT, 153),
	GLDATABYCOSTCOMPONENT("gldtcstcmpdet1.gif", ADSReportOrientEnum.LAND, 154),
	RVUSANDCOSTSBYCOSTCOMPONENT("rvucstcmpdet.gif", ADSReportOrientEnum.LLAN, 155),	
	ENCOUNTERS_PAYMENT_TRANSACTIONSUMMARY("Encpaytran.gif", ADSReportOrientEnum.LAND, 156),
	EXPLANATIONOFACCOUNTBALANCE("eoab.gif", ADSReportOrientEnum.PORT, 157),
	GROUPALLOCATIONRESULTSSUMMARY("grpallocate.gif", ADSReportOrientEnum.PORT, 176),
	
    /**
     * The semicolon ends the constant list and must stay, since fields, a constructor and methods
     * follow it.
     */
    ;	

	 // Instance variables
    private String name;
    /**
     * Set from the constructor's orientation argument; setOrientation may replace it.
     */
    private String orientation;
    /**
     * Lookup key for getById; because the sequence has gaps (6, 14, 21 and others), the value is
     * unrelated to ordinal().
     */
    private int id;

    
	// Constructors
	private ADSReportTemplateEnum(String name, ADSReportOrientEnum orient , int id) {
		// The orient argument is stored in the orientation field as its string form.
		this.name = name;
		// Runs once per constant during class initialization, so a null orientation argument would
		// throw here and stop the whole enum from loading; every declared constant passes a
		// non-null value.
		this.orientation = orient.toString();
		this.id = id;
	}


	// Getters and setters
	public String getName() {
		// Returns the image file name held in the field, not the constant's identifier from
		// Enum.name(); for PROBLEMLIST this is prob.gif.
		return name;
	}
	public void setName(String name) {
		// Replaces the image name on the shared constant, so every later getName call on that
		// constant sees the new value.
		this.name = name;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		// Accepts any string, without checking it against the ADSReportOrientEnum values.
		this.orientation = orientation;
	}
	
	public int getId() {
		return id;
	}


	public void setId(int id) {
		// Changing an id alters what getById finds: after COSTRESULTS is set to 1, getById(1)
		// still returns PROFITANDLOSSSTATEMENT because it is declared first, and getById(17) falls
		// through to NOREPORTAVAILABLE.
		this.id = id;
	}


	/**
	 * Scans a fresh values() array on each call and returns the first constant whose id equals the
	 * argument; for example getById(44) returns ACTUALTOEXPECTEDPAYMENTCOMPARISON and getById(0)
	 * returns NOREPORTAVAILABLE.
	 */
	public static ADSReportTemplateEnum getById(int id) {
		for(ADSReportTemplateEnum entry: ADSReportTemplateEnum.values()) {
			if (entry.getId() == id) {
				return entry;
			}
		}
		// Never returns null, so from the result alone a caller cannot tell a missing id from a
		// request for NOREPORTAVAILABLE's own id 18.
		return NOREPORTAVAILABLE;
		
	}
	
	
}
