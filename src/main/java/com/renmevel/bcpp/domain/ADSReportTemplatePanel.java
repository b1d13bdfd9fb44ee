/*
 * Declares a panel subtype with no members of its own beyond Panel.
 */
package com.renmevel.bcpp.domain;

public class ADSReportTemplatePanel extends Panel {
	
}
