/*
 * Lists filters that restrict which data items a spread method is applied to. Each filter holds
 * two display fragments, an I18n key and a needsMoreData flag. getDisplayableString places a
 * caller-supplied account specifier between the fragments when the flag is set.
 */
package com.renmevel.budget.forecast;

/*
Filters that limit which Data Items a Spread Method is applied to.
*/
public enum GlobalFilter{
	
	/**
	 * ALL is the only filter with needsMoreData false, so its text ignores the specifier.
	 */
	ALL ("All selected", "", "global.filter.all", false),
	PREVIOUS ("Previously Forecasted ", "", "global.filter.previous", true),
	PREVIOUS_HAS_DATA ("Previously Forecasted ", " with data", "global.filter.previous.has.data", true),
	PREVIOUS_NO_DATA ("Previously Forecasted ", " with no data", "global.filter.previous.no.data", true),
	
	NEW_ONLY ("New ", " only", "global.filter.new.only", true),	
	
	THIS_FORECAST_ONLY ("", " for this forecast method", "global.filter.this.forecast.only", true),
	STAT_FORECAST ("", " forecast by Statistic Volume", "global.filter.stat.forecast", true),
	THIS_STATISTIC ("", " forecasted by This Statistic", "global.filter.this.statistic", true),
	FIXED_FORECAST ("", " with a fixed Forecast Method", "global.filter.fixed.statistic", true);
	
	
	public String displayableString;
	public String displayableStringPart2;
	public boolean needsMoreData;
	private String sdlKey;
	
	GlobalFilter(String dropDownString, String dropDownStringPart2, String sdlKey, boolean needsMoreData){
		this.displayableString = dropDownString;
		this.displayableStringPart2 = dropDownStringPart2;
		this.sdlKey = sdlKey;
		this.needsMoreData = needsMoreData;
	}
	
	public String getSdlKey(){
		return sdlKey;
	}
	
	/**
	 * For example, PREVIOUS_HAS_DATA with "Salaries" gives "Previously Forecasted Salaries with
	 * data". The null checks only matter for null fragments, and no constant declares one.
	 */
	public String getDisplayableString(String accountSpecifer){
		String str;
		if(needsMoreData){
			if(displayableString == null){
				str = accountSpecifer + displayableStringPart2;
			}else if(displayableStringPart2 == null){
				str = displayableString + accountSpecifer;
			}else{
				str = displayableString + accountSpecifer + displayableStringPart2;
			}
		}else{
			// Joins the fragments alone; for ALL this gives "All selected".
			str = displayableString + displayableStringPart2;
		}
		return str;
	}
	

}
