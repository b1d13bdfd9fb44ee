/*
 * Defines a closed set of named event kinds as singleton constants, each carrying a type string
 * that toString returns. The private constructor appends each new instance to VALUES, and
 * getEventByType searches that list to turn a string back into its constant.
 */
package com.renmevel.domain.events;

import java.util.ArrayList;
import java.util.List;

public class Event {

	private final String eventType;

	/**
	 * This must be declared before the constants below, because static initializers run in text
	 * order and the constructor adds to this list.
	 */
	public static final List<Event> VALUES = new ArrayList<Event>(0); 

	/*
	 * Constructor
	 */
	private Event(String eventType){
		this.eventType = eventType;
		VALUES.add(this);
	}

	@Override
	public String toString() {
		return this.eventType;	
	}

	private static final String FOCUS_EVENT = "focusEvent";
	private static final String PREVIEW_EVENT = "previewEvent";
	private static final String SECURITY_EVENT = "securityEvent";
	private static final String MEASURE_EVENT = "measureEvent";
	private static final String TIME_EVENT = "timeEvent";
	private static final String CELL_CHANGE_EVENT = "cellEvent";
	private static final String LOAD_EVENT = "loadEvent";
	private static final String CALC_AND_SAVE_EVENT = "calcSaveEvent";
	
	public static final Event FOCUS = new Event(FOCUS_EVENT);
	public static final Event PREVIEW = new Event(PREVIEW_EVENT);
	public static final Event LOAD = new Event(LOAD_EVENT);
	public static final Event LISTUSERS = new Event(SECURITY_EVENT);
	public static final Event MEASURE = new Event(MEASURE_EVENT);
	public static final Event TIME = new Event(TIME_EVENT);
	public static final Event CELL = new Event(CELL_CHANGE_EVENT);
	public static final Event CALC_AND_SAVE = new Event(CALC_AND_SAVE_EVENT);
	
	public static Event getEventByType(String eventType){
		for (Event temp : VALUES) {
			// Matching ignores case, so "LOADEVENT" returns LOAD; an unknown or null argument
			// falls through to null.
			if (temp.eventType.equalsIgnoreCase(eventType)) {
				return temp;
			}
		}
		return null;
	}
	
}
