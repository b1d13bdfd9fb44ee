/*
 * ReportPanel subtype that declares no members of its own.
 */
package com.renmevel.bcpp.domain;

public class ReportLibraryPreviewPanel extends ReportPanel {
}
