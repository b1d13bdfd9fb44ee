/*
 * Lazily creates and caches a java.text.DateFormat for dates from the stored locale and style,
 * SHORT by default; whichever getter runs first fixes the cached format for later calls.
 */
package com.renmevel.time;

import java.text.DateFormat;
import java.util.Locale;

public class DateFormatter {

	Locale locale;
	DateFormat dateFormat;
    int style = DateFormat.SHORT;

	public DateFormatter(Locale locale){
		this.locale = locale;
	}

	public DateFormatter(int style, Locale locale){
		this.locale = locale;
        this.style = style;
	}

	public DateFormat getDateFormatter(){
		if (dateFormat == null){
			dateFormat = DateFormat.getDateInstance(style, locale);
		}
		return dateFormat;
	}

    public DateFormat getDateFormatter(int style, Locale locale){
		if (dateFormat == null){
			dateFormat = DateFormat.getDateInstance(style, locale);
		}
		return dateFormat;
	}
}
