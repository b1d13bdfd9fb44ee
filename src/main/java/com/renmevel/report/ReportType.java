/*
 * Maps each report kind to a string code and a numeric id, and resolves either one back to a
 * constant by a linear scan over values(), falling back to UNKNOWN when nothing matches. Ids are
 * not contiguous: they jump from 8 to 19 and from 27 to 50.
 */
package com.renmevel.report;

public enum ReportType {
	UNKNOWN("UNKNOWN", 0),
	ERS_GENERAL_LEDGER("ERS_GL", 1),
	BUD_GENERAL_LEDGER("BUD_GL", 2),
	ERS_VOLUME("ERS_STAT", 3),
	BUD_VOLUME("BUD_STAT", 4),
	ERS_STAFFING("ERS_STAFF", 5),
	BUD_STAFFING("BUD_STAFF", 6),
	BUD_SALARY("BUD_SALARY", 7),
	BUD_GL_REVENUE("BUD_GL_REVENUE", 8),
	KEY_INDICATORS("KEY_INDICATORS", 19),
	JOURNAL_ENTRY_DETAIL("JOURNAL_ENTRY", 20),
	ACCOUNTS_PAYABLE("ACCT_PAYABLE", 21),
	DEPARTMENT("DEPARTMENT", 22),
	ENTITY("ENTITY", 23),
	ACCOUNT("ACCOUNT", 24),
	STATISTIC("STATISTIC", 25),
	JOB_CODE("JOB_CODE", 26),
	PAY_TYPE("PAY_TYPE", 27),
	BUD_GENERAL_LEDGER_DB("BUD_GL_DB", 50),
	BUD_STATISTIC_DB("BUD_STAT_DB", 51),
	BUD_STAFFING_DB("BUD_STAFF_DB", 52),
	BUD_REVENUE_DB("BUD_REV_DB", 53),
	BUD_SVC_LINE_ENCOUNTER("BUD_SVC_LN_ENC", 54),
	BUD_SVC_LINE_CHARGE("BUD_SVC_LN_CHG", 55),
	BUD_STF_EMPLOYEE("BUD_STF_EMP", 56),
	/**
	 * Shares its code with BUD_SVC_LINE_ENCOUNTER, and the next two constants likewise share codes
	 * with ids 55 and 56. getByCode returns the first match in declaration order, so
	 * "bud_svc_ln_enc" resolves to id 54, never 57.
	 */
	ERS_SVC_LINE_ENCOUNTER("BUD_SVC_LN_ENC", 57),
	ERS_SVC_LINE_CHARGE("BUD_SVC_LN_CHG", 58),
	ERS_STF_EMPLOYEE("BUD_STF_EMP", 59),
	BUD_GENERAL_LEDGER_MO_DB("BUD_GL_MO_DB", 60),
	BUD_STATISTIC_MO_DB("BUD_STAT_MO_DB", 61),
	BUD_STAFFING_MO_DB("BUD_STAFF_MO_DB", 62),
	BUD_REVENUE_MO_DB("BUD_REV_MO_DB", 63),
	ENTITY_CS("ENTITY_CS", 64),
	DEPARTMENT_CS("DEPARTMENT_CS", 65),
	ACCOUNT_CS("ACCOUNT_CS", 66),
	STATISTIC_CS("STATISTIC_CS", 67),
	JOB_CODE_CS("JOB_CODE_CS", 68),
	PAY_TYPE_CS("PAY_TYPE_CS", 69),
	BUD_GL_JUSTIFICATIONS("BUD_GL_JUSTIFICATIONS", 70),
	BUD_STAT_JUSTIFICATIONS("BUD_STAT_JUSTIFICATIONS", 71),
	BUD_HOURS_JUSTIFICATIONS("BUD_HOURS_JUSTIFICATIONS", 72),
	BUD_ENCOUNTER_VOLUME("BUD_ENCOUNTER_VOLUME", 73),
	BUD_CHARGE_VOLUME("BUD_CHARGE_VOLUME", 74),
	BUD_REIMBURSEMENT("BUD_REIMBURSEMENT", 75),
	BUD_CHARGE_REVENUE("BUD_CHARGE_REVENUE", 76),
	BUD_EMPLOYEE_HOURS("BUD_EMPLOYEE_HOURS", 77),
	BUD_EMPLOYEE_SALARY("BUD_EMPLOYEE_SALARY", 78);

	private String code;
	private int id;

	private ReportType(String code, int id) {
		this.code = code;
		this.id = id;
	}

	/**
	 * Compares ids exactly, so an id inside a gap, such as 10, returns UNKNOWN rather than null.
	 */
	public static ReportType getById(int id) {
		ReportType[] all = values();
		for (ReportType template : all) {
			if (template.getId() == id) {
				return template;
			}
		}
		return UNKNOWN;
	}

	public static ReportType getByCode(String code) {
		ReportType[] all = values();
		for (ReportType template : all) {
			// The match ignores case. A null argument makes equalsIgnoreCase false for every
			// constant, so the result is UNKNOWN.
			if (template.getCode().equalsIgnoreCase(code)) {
				return template;
			}
		}
		return UNKNOWN;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
