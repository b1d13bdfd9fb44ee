/*
 * IllegalArgumentException subtype carrying only a message, letting callers catch it separately.
 */
package com.renmevel.time;

public class TimePeriodFormatException extends IllegalArgumentException {
    public TimePeriodFormatException(String message) {
    super(message);
  }

}
