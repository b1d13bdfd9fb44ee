package com.renmevel.bcpp.domain;

/**
 * Page orientation of a report template.
 */
public enum ADSReportOrientEnum {
	/** Landscape. */
	LAND,
	/** Portrait. */
	PORT,
	/** A landscape layout of its own, kept apart from LAND. */
	LLAN;
}
