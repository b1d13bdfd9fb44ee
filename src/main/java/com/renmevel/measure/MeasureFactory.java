package com.renmevel.measure;

import com.renmevel.report.ReportSubType;
import com.renmevel.report.ReportType;

import java.util.List;

/**
 * Lookup point for measure definitions by code, report type or domain area.
 */
public interface MeasureFactory {
	
	public Measure getMeasureByCode(String code);
	
	public List<Measure> getMeasureByReportType(ReportType reportType,List<ReportSubType> reportSubtypeList);
	
	public List<Measure> getAllMeasures();
	
	public List<Measure> getDomainAreaMeasures(String code);
}
