package com.renmevel.time;

/**
 * A date that can be formatted for display.
 */
public interface DisplayableDate
{
    /**
     * Formats the date according to a simple date format
     * @param formatter a formatterObject which gives access to various formatters.
     * @return the date as a string
     */
    public String format(DateFormatter formatter);

  /**
     * Formats the date according to a simple date format
     * @param formatter a formatterObject which gives access to various formatters.
     * @return the date as a string
     */
    public String getRawFormat(DateFormatter formatter);



	/**
     * Sets the format used to display the date.
     * @param format a simple date format
     */
    public void setFormat(String format);

    /**
     * Sets the display format by a DateFormat style constant instead of a pattern string.
     */
    public void setFormat(int style);

}
