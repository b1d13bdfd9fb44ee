/*
 * Builds typed property-change events for focus, load, preview, measure, time, cell and
 * calc-and-save changes. Each static factory picks an Event constant, uses its string as the
 * property name and passes the old and new values on to PropertyChangeEvent. List-based events
 * also keep the two lists as typed fields, read back through getOldDimensions and
 * getNewDimensions. They also carry a reloadRecipients flag that defaults to true.
 */
package com.renmevel.domain.events;

import com.renmevel.domain.DimensionInterface;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class GenericChangeEvent extends PropertyChangeEvent {

	/**
	 * Java picks this overload over the Object one whenever the old and new arguments are
	 * statically typed as List<DimensionInterface>; note that the source comes last here but third
	 * in the other constructor.
	 */
	private GenericChangeEvent(Event changeHandler, String changeInfo, List<DimensionInterface> oldDimensions, List<DimensionInterface> newDimensions, Object Source){
		
		super(Source, changeInfo, oldDimensions, newDimensions);
		this.type = 	changeHandler;
		this.oldValues = oldDimensions;
		this.newValues = newDimensions;
		
	}
	
	/**
	 * This constructor leaves oldValues and newValues null, so its events return null from
	 * getOldDimensions and getNewDimensions, and their data is reachable only through getOldValue
	 * and getNewValue.
	 */
	private GenericChangeEvent(Event changeHandler, String changeInfo, Object Source, Object oldDimensions, Object newDimensions){
		
		super(Source, changeInfo, oldDimensions, newDimensions);
		this.type = 	changeHandler;
		
	}

	/**
	 * 	Use the below when we want to avoid the reloading of source and targets.
	 */
	private GenericChangeEvent(Event changeHandler, String changeInfo, List<DimensionInterface> oldDimensions, List<DimensionInterface> newDimensions, Object Source, boolean reloadIfNeeded){
		// This runs the list constructor first, field initializers included, and only then
		// overrides the default true.
		this(changeHandler, changeInfo, oldDimensions, newDimensions,Source);
		this.reloadRecipients = reloadIfNeeded;	
	}

	private Event 							type = 										null;
	private List<DimensionInterface> oldValues = 								null;
	private List<DimensionInterface> newValues =								null;
	private boolean							reloadRecipients	=								true;

	public List<DimensionInterface> getOldDimensions(){
		if (getOldValues() != null){
			return getOldValues();
		}else{
			return null;
		}
	}

	public List<DimensionInterface> getNewDimensions(){
		if (getNewValues() != null){
			return getNewValues();
		}else{
			return null;
		}
	}
		
	/**
	 * The source must not be null, since EventObject rejects a null source with
	 * IllegalArgumentException.
	 */
	public static GenericChangeEvent getFocusEventInstance(Object source, List<DimensionInterface> oldFocus, List<DimensionInterface> newFocus){
		return new GenericChangeEvent(Event.FOCUS, Event.FOCUS.toString(),oldFocus, newFocus , source);
	}

	/**
	 * 	Use the below when we want to avoid the reloading of source and targets.
	 */
	public static GenericChangeEvent getFocusEventInstance(Object source, List<DimensionInterface> oldFocus, List<DimensionInterface> newFocus, boolean reloadRecipients){
		return new GenericChangeEvent(Event.FOCUS, Event.FOCUS.toString(),oldFocus, newFocus , source, reloadRecipients);
	}
	
	public static GenericChangeEvent getLoadEventInstance(Object source, List<DimensionInterface> oldFocus, List<DimensionInterface> newFocus){
		return new GenericChangeEvent(Event.LOAD, Event.LOAD.toString(),oldFocus, newFocus , source);
	}

	/**
	 * With this argument order, formValue becomes the old value and the literal string the new
	 * value, while the given source stays the event source.
	 */
	public static GenericChangeEvent getPreviewEventInstance(Object source, Object formValue){
		return new GenericChangeEvent(Event.PREVIEW, Event.PREVIEW.toString(),source, formValue , "dummyValue");
	}
	
	public static GenericChangeEvent getMeasureEventInstance(Object source, List<DimensionInterface> oldFocus, List<DimensionInterface> newFocus){
		return new GenericChangeEvent(Event.MEASURE, Event.MEASURE.toString(),oldFocus, newFocus , source);
	}
	
	public static GenericChangeEvent getTimeEventInstance(Object source, List<DimensionInterface> oldFocus, List<DimensionInterface> newFocus){
		return new GenericChangeEvent(Event.TIME, Event.TIME.toString(),oldFocus, newFocus , source);
	}
	
	public static GenericChangeEvent getCellEventInstance(Object source, List<DimensionInterface> oldFocus, List<DimensionInterface> newFocus){
		return new GenericChangeEvent(Event.CELL, Event.CELL.toString(),oldFocus, newFocus , source);
	}
	
	public static GenericChangeEvent getCalcSaveEventInstance(Object source){
		// The two placeholder strings differ, so PropertyChangeSupport will not treat this event
		// as an unchanged value and skip it.
		return new GenericChangeEvent(Event.CALC_AND_SAVE, Event.CALC_AND_SAVE.toString(),source, "dummyValue" , "dummValue");
	}	
	
	/*
	 * 	Getters and Setters
	 */
	public Event getType() {
		return type;
	}
	private List<DimensionInterface> getNewValues() {
		return newValues;
	}
	private List<DimensionInterface> getOldValues() {
		return oldValues;
	}
	public boolean reloadRecipients() {
		return reloadRecipients;
	}
	public void setReloadRecipients(boolean reload) {
		this.reloadRecipients = reload;
	}	
	
	@Override
	public String toString() {
		// Every factory passes a constant, so the empty-string branch is not reached through them.
		if (this.type != null){
			return this.type.toString();
		}else{
			return "";
		}
	}
}
