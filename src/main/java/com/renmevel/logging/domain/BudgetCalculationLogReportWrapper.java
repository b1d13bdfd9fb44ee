/*
 * Wraps a LogReport so that its first ten info entries count as header lines.
 */
package com.renmevel.logging.domain;

public class BudgetCalculationLogReportWrapper extends LogReportWrapper {
	public BudgetCalculationLogReportWrapper(LogReport logReport) {
		super(logReport, 10);
	}
}
