/*
 * Holds a chart label with a key and a drilldown link; on construction, a label shaped like
 * nn/nn/nnnn is reparsed as a date and rewritten with a two-digit year and no leading zeros.
 * Equality and hashing use only the key, so two labels with the same key but different text are
 * equal.
 */
package com.renmevel.popchart;

import com.renmevel.util.javax.Strings;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopchartLabel implements Serializable {
    
    public String key;
    public String label;

    public String drilldownURL;
    
    public PopchartLabel(String key, String label, String drilldownURL) {
        this.key = key;
        this.label = formatLabel(label);
        this.drilldownURL = drilldownURL;
    }
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
    public String toString() {
        return key+"/"+label+"/"+drilldownURL;
    }
    public boolean equals(Object other) {
        if (other instanceof PopchartLabel) {
            return Strings.equals(key, ((PopchartLabel)other).key);
        }
        return false;
    }
    
    /**
     * The label must not be null, since the matcher is built from it. Example: "03/05/2024" parses
     * to month index 2 and day 5, picks "M/d/yy" and becomes "3/5/24".
     */
    private String formatLabel(String label) {
       final Pattern pattern = Pattern.compile("^\\d{2}/\\d{2}/\\d{4}$");
       final Matcher matcher = pattern.matcher(label);
       boolean matches = matcher.matches();
     
       // check for the date format. reformat the date for lower year digits
       if (matches){
           // Parsed with the deprecated Date(String) constructor and read back through a Calendar
           // in the default time zone; Calendar.MONTH is zero-based.
           Date date = new Date(label);
           Calendar c = Calendar.getInstance();
           c.setTime(date);
           int month = c.get(Calendar.MONTH);
           int day = c.get(Calendar.DAY_OF_MONTH);
           String patternToFormat;
           if( month < 10 && day < 10 ){
               patternToFormat = "M/d/yy";
           }else if (month < 10 && day >= 10){
               patternToFormat = "M/dd/yy";
           }else if (month >= 10 && day < 10){
               patternToFormat = "MM/d/yy";
           }else{
               patternToFormat = "MM/dd/yy";
           }
           SimpleDateFormat formatter = new SimpleDateFormat(patternToFormat);
           String reFormattedString = formatter.format(date);
           label = reFormattedString;
       }
      return label;
    }
    
    public void truncateLabel(Long dataLabelMaxLen) {
    	// A null label, a null limit or a negative limit leaves the label as it is; "Quarterly"
    	// with limit 3 becomes "Qua", and limit 0 empties a non-empty label.
    	if(label == null || dataLabelMaxLen == null || dataLabelMaxLen.intValue() < 0)
    		return ;
    	if(label.length() > dataLabelMaxLen.intValue())
    		label = label.substring(0, dataLabelMaxLen.intValue());
    }
}
