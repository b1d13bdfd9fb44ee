/*
 * Declares a panel subtype that adds no members to ADSReportTemplatePanel.
 */
package com.renmevel.bcpp.domain;

public class ADSReportInstancePanel extends ADSReportTemplatePanel {
	
}
