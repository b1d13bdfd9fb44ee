/*
 * Presents a LogReport with its leading info entries split off as a fixed-length header, whose
 * length each subclass sets through the constructor; the warning and error lists pass through
 * unchanged.
 */
package com.renmevel.logging.domain;

import com.renmevel.logging.LoggableEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class LogReportWrapper
{
	protected LogReport logReport;
	protected int headerLineCount;
	
	protected LogReportWrapper(LogReport aLogReport, int theHeaderLineCount)
	{
		logReport = aLogReport;
		headerLineCount = theHeaderLineCount;
	}
	
	public List<LoggableEvent> getHeaderInformation()
	{
		List<LoggableEvent> headerInfomation = new ArrayList<LoggableEvent>();
		List<LoggableEvent> infoList = logReport.getInfoList();
		// The header is all or nothing: with a count of 10, fourteen info entries give entries 0
		// to 9 as the header, while seven give an empty header.
		if(infoList.size() >= headerLineCount)
		{
			// subList returns a view backed by the report's list, not a copy.
			headerInfomation = infoList.subList(0, headerLineCount);
		}
		return headerInfomation;
	}
	
	public List<LoggableEvent> getErrorList()
	{
		return logReport.getErrorList();	
	}
	
	public List<LoggableEvent> getInfoList()
	{
		int infoListSize = logReport.getInfoList().size();
		// Mirrors the header rule: fourteen entries with a count of 10 give entries 10 to 13,
		// while seven give an empty list, so those seven appear in neither part.
		if(infoListSize > headerLineCount)
		{
			return logReport.getInfoList().subList(headerLineCount, infoListSize);
		}
		else
		{
			return new ArrayList<LoggableEvent>();
		}
	}
	
	public List<LoggableEvent> getWarningList() 
	{
		return logReport.getWarningList();
	}
}
