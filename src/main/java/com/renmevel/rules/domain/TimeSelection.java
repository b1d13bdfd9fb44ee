/*
 * Turns a time selection into concrete date ranges, and splits those ranges into lists of
 * AbsoluteTimeSelection pieces. Subclasses supply getDateRange, which returns a start and end
 * date. The getAbsoluteTimeSelections overloads feed that range to TimeSelectionUtil, using the
 * selection's increment or one given by the caller. An AggregateTimeSelection is never split; it
 * comes back as one piece that spans the whole range. Helpers and the SystemTimeDAO come from
 * SpringBeanLocator when they are needed, and each piece keeps the key of the selection it came
 * from as its previous key.
 */
package com.renmevel.rules.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.AbstractTimeSelection;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.rules.helper.TimeSelectionHelper;
import com.renmevel.system.time.SystemTimeDAO;
import com.renmevel.util.SpringBeanLocator;
import com.renmevel.util.TimeSelectionUtil;
import com.renmevel.workflow.toolkit.RunIdGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This can represent a Relative TimeSelection or an AbsoluteTimeSelection
 * 
 */
public abstract class TimeSelection extends AbstractTimeSelection implements ExpressionValue {
	public static final char DELIMITER = ':'; 
	
	
	
	/**
	 * Static and shared by every instance. getCritAttributesMap hands out this same map, so a
	 * change made through it is seen by all selections.
	 */
	private static final Map<String, String> ATTR_MAP = new HashMap<String, String>();
	/**
	 * Appended after the increment id in getSelectedSortKey. It starts as "0".
	 */
	private String availableSortKey = "0";
	
	
	/**
	 * Decides how getAbsoluteTimeSelections splits a date range, such as by day, week or month. It
	 * may be null when the no-argument constructor is used, and the switches need it set.
	 */
	protected MeasureUnit increment;
	 static {
		 ATTR_MAP.put("code", "code");
		 ATTR_MAP.put("name", "name");

		 
	 }
	private ExpNode expression;
	private String type;

	protected TimeSelection() {}

	protected TimeSelection(MeasureUnit increment) {
		this.increment = increment;
	}
	
 public ExpNode getExpression(){
 	return this.expression;
 }
 
 public String getBusinessKey(){
 	return this.businessKey;
 }
 public String getLabel(){
	 throw new UnsupportedOperationException();
 }
 
 public String getShortLabel(){
	 throw new UnsupportedOperationException();
 }
 
 /**
  * Setting an expression also rebuilds the business key from getType() and the node id. The
  * expression must therefore be non-null, and the type must be in place first.
  */
 public void setExpression(ExpNode expression){
 	this.expression = expression;
 	this.businessKey = this.getType()+String.valueOf(expression.getNodeId());
 }

 private String format = "mm/dd/yyyy";
	private String businessKey;
 public void setFormat(String format){
 	this.format = format;
 }

 public void setType(String type){
 	this.type=type;
 }
 /**
  * Sets a generated, non-negative business key.
  */
 protected  void init() {
 	
 	// A negative run id is negated so the key has no minus sign, so -42 becomes "T42".
 	long runId=RunIdGenerator.getInstance().getRunId();
 	if(runId<0) runId=-1l*runId;
 	this.setBusinessKey("T"+String.valueOf(new Long(runId)));
	} 
 
 
 private TimeSelectionHelper timeSelectionHelper;
 
private void setBusinessKey(String businessKey) {
		this.businessKey=businessKey;
	}

public MeasureUnit getIncrement() {
	return this.increment;
}

public void setIncrement(MeasureUnit increment) {
	this.increment=increment;
}

public DimensionsEnum getDimensionsEnum() {
	return DimensionsEnum.TIME;
}

/**
 * reset this TimeSelection when you have changed the expression
 */
public void reset(){
	init();
	this.setObjectId(null);
}
public ExpressionValue copy(){
	throw new UnsupportedOperationException();
}

public String toFormulaValue() {
	return toStringValue();
}

public String addtoValueHolder(ValueHolder vh) {
	return null;
}

public String getFormat() {
	return null;
}

public String getType() {
	return null;
}

public String toStringValue() {
	return null;
}

public String getCode() {
	return getKey();
}

/**
 * subclasses have to implement this fully
 * 
 * @param now
 */
public abstract Date[] getDateRange(Date now);


/**
 * subclasses have to implement this fully
 * 
 * @param now
 */
public abstract Date[] getDateRange(TimeSelection now);

/**
 * Subclasses must return a label resolved relative to the given selection.
 */
public abstract String getResolvedLabel(TimeSelection forTimeSel);

public TimeSelectionHelper getTimeSelectionHelper() {
	// Looked up from the Spring bean named "timeSelectionHelper" on the first call only, unless a
	// helper was already injected through the setter.
	if(timeSelectionHelper==null) this.timeSelectionHelper = (TimeSelectionHelper) SpringBeanLocator.getBean("timeSelectionHelper");
	return timeSelectionHelper;
}

public void setTimeSelectionHelper(TimeSelectionHelper timeSelectionHelper) {
	this.timeSelectionHelper = timeSelectionHelper;
}


public Map<String, String> getCritAttributesMap() {
	return ATTR_MAP;
}

public List<AbsoluteTimeSelection> getAbsoluteTimeSelections() {
	
	// The range is anchored on the most recently loaded month that the system time DAO reports,
	// not on the current clock.
	SystemTimeDAO sysTimeDAO = (SystemTimeDAO) SpringBeanLocator.getBean("systemTimeDAO");
	Date[] dateRange = this.getDateRange(sysTimeDAO.getMostRecentlyLoaded(MeasureUnit.MONTH));
	
	Calendar calStart = Calendar.getInstance();
	Calendar calEnd = Calendar.getInstance();
	// Index 0 is the start of the range and index 1 is the end. Both must be non-null here, unlike
	// in the overload that takes a selection.
	calStart.setTime(dateRange[0]);
	calEnd.setTime(dateRange[1]);
	
	// An aggregate keeps its whole range as one piece. The previous key records which selection
	// produced it.
	if(this instanceof AggregateTimeSelection){
		List<AbsoluteTimeSelection> list = new ArrayList<AbsoluteTimeSelection>();
		
		AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(getIncrement(),dateRange[0], dateRange[1]);
		absTime.setPreviousKey(this.getKey());
		
		list.add(absTime);
		
		return list;
	}
	
	
	switch(this.getIncrement()){
	case DAY:
		return TimeSelectionUtil.getAbsoluteDayValuesByDateRange(calStart, calEnd);
	case WEEK:
		return TimeSelectionUtil.getAbsoluteWeekValuesByDateRange(calStart, calEnd);
	case BI_WEEKLY:
		return TimeSelectionUtil.getAbsoluteBiWeeklyValuesByDateRange(calStart, calEnd);
	case SEMI_MONTHLY:
		return TimeSelectionUtil.getAbsoluteSemiMonthlyValuesByDateRange(calStart, calEnd);
	case MONTH:
		return TimeSelectionUtil.getAbsoluteMonthValuesByDateRange(calStart, calEnd);
	case FISCAL_QUARTER:
		// Fiscal quarters are the one case that needs the DAO, passed in for the fiscal calendar.
		return TimeSelectionUtil.getAbsoluteFiscalQuarterValuesByDateRange(sysTimeDAO, calStart, calEnd); 
	case QUARTER:
		return TimeSelectionUtil.getAbsoluteQuarterValuesByDateRange(calStart, calEnd);
	case YEAR:
		return TimeSelectionUtil.getAbsoluteYearValuesByDateRange(calStart, calEnd);
	case FISCAL_YEAR:
		return TimeSelectionUtil.getAbsoluteFiscalYearValuesByDateRange(calStart, calEnd);
	default:
		// Any increment not listed, CALENDAR_MONTH included, gives null rather than an empty list.
		return null;
	}
}

public List<AbsoluteTimeSelection> getAbsoluteTimeSelections(AbsoluteTimeSelection ats) {
	// The range is computed relative to the given absolute selection, not to the last loaded
	// month.
	Date[] dateRange = this.getDateRange(ats);
	
	
	Calendar calStart = Calendar.getInstance();
	Calendar calEnd = Calendar.getInstance();

	
	// a range without dates falls back to the current date
	
	if ((dateRange[0] != null) && (dateRange[1] != null)) {
		calStart.setTime(dateRange[0]);
		calEnd.setTime(dateRange[1]);
	}
	else {
		calStart.setTime(new Date());
		calEnd.setTime(new Date());
	}
		
	
	if(this instanceof AggregateTimeSelection){
		List<AbsoluteTimeSelection> list = new ArrayList<AbsoluteTimeSelection>();
		
		AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(getIncrement(),dateRange[0], dateRange[1]);
		// Unlike the no-argument overload, the single aggregate piece also carries the aggregate's
		// roll-up level as its range type.
		absTime.setRangeType(((AggregateTimeSelection)this).getRollUpLevel());
		absTime.setPreviousKey(this.getKey());
		list.add(absTime);
		
		return list;
	}
	
	List<AbsoluteTimeSelection> retList = null;
	
	switch(this.getIncrement()){
	case DAY:
		retList = TimeSelectionUtil.getAbsoluteDayValuesByDateRange(calStart, calEnd);
		break;
	case WEEK:
		retList = TimeSelectionUtil.getAbsoluteWeekValuesByDateRange(calStart, calEnd);
		break;
	case BI_WEEKLY:
		retList = TimeSelectionUtil.getAbsoluteBiWeeklyValuesByDateRange(calStart, calEnd);
		break;
	case SEMI_MONTHLY:
		retList = TimeSelectionUtil.getAbsoluteSemiMonthlyValuesByDateRange(calStart, calEnd);
		break;
	case MONTH:
		retList = TimeSelectionUtil.getAbsoluteMonthValuesByDateRange(calStart, calEnd);
		break;
	case FISCAL_QUARTER:
		SystemTimeDAO sysTimeDAO = (SystemTimeDAO) SpringBeanLocator.getBean("systemTimeDAO");
		retList = TimeSelectionUtil.getAbsoluteFiscalQuarterValuesByDateRange(sysTimeDAO, calStart, calEnd); 
		break;
	case QUARTER:
		retList = TimeSelectionUtil.getAbsoluteQuarterValuesByDateRange(calStart, calEnd);
		break;
	case YEAR:
		retList = TimeSelectionUtil.getAbsoluteYearValuesByDateRange(calStart, calEnd);
		break;
	case FISCAL_YEAR:
		retList = TimeSelectionUtil.getAbsoluteFiscalYearValuesByDateRange(calStart, calEnd);
		break;
	case CALENDAR_MONTH:
		List<AbsoluteTimeSelection> list = new ArrayList<AbsoluteTimeSelection>();
		// For CALENDAR_MONTH the selection returns itself as the only piece. This cast needs this
		// object to be an AbsoluteTimeSelection.
		list.add((AbsoluteTimeSelection)this);
		return list;
	}
	
	// Each piece is stamped with this selection's key so results can be traced back to it. The
	// DAY, WEEK and other cases reach this loop; CALENDAR_MONTH has already returned.
	for(AbsoluteTimeSelection absTime: retList) absTime.setPreviousKey(this.getKey());
	return retList;
}

/**
 * Works like the overload that takes only a selection, except that timeIncrement, not the
 * selection's own increment, picks how to split the range.
 */
public List<AbsoluteTimeSelection> getAbsoluteTimeSelections(AbsoluteTimeSelection ats, MeasureUnit timeIncrement) {
	Date[] dateRange = this.getDateRange(ats);
	
	Calendar calStart = Calendar.getInstance();
	Calendar calEnd = Calendar.getInstance();
	calStart.setTime(dateRange[0]);
	calEnd.setTime(dateRange[1]);
	
	if(this instanceof AggregateTimeSelection){
		List<AbsoluteTimeSelection> list = new ArrayList<AbsoluteTimeSelection>();

		AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(getIncrement(), dateRange[0], dateRange[1]);
		absTime.setPreviousKey(this.getKey());
		
		list.add(absTime);
		
		return list;
	}

	return getRange(timeIncrement, calStart, calEnd);
}


 /**
  * Maps an increment to the TimeSelectionUtil splitter for it, and returns null for any increment
  * it does not list. It is protected so that subclasses can change how ranges are split.
  */
 protected List<AbsoluteTimeSelection> getRange(MeasureUnit timeIncrement, Calendar calStart, Calendar calEnd) {
	switch(timeIncrement){
	case DAY:
		return TimeSelectionUtil.getAbsoluteDayValuesByDateRange(calStart, calEnd);
	case WEEK:
		return TimeSelectionUtil.getAbsoluteWeekValuesByDateRange(calStart, calEnd);
	case BI_WEEKLY:
		return TimeSelectionUtil.getAbsoluteBiWeeklyValuesByDateRange(calStart, calEnd);
	case SEMI_MONTHLY:
		return TimeSelectionUtil.getAbsoluteSemiMonthlyValuesByDateRange(calStart, calEnd);
	case MONTH:
		return TimeSelectionUtil.getAbsoluteMonthValuesByDateRange(calStart, calEnd);
	case FISCAL_QUARTER:
		SystemTimeDAO sysTimeDAO = (SystemTimeDAO) SpringBeanLocator.getBean("systemTimeDAO");
		return TimeSelectionUtil.getAbsoluteFiscalQuarterValuesByDateRange(sysTimeDAO, calStart, calEnd); 
	case QUARTER:
		return TimeSelectionUtil.getAbsoluteQuarterValuesByDateRange(calStart, calEnd);
	case YEAR:
		return TimeSelectionUtil.getAbsoluteYearValuesByDateRange(calStart, calEnd);
	case FISCAL_YEAR:
		return TimeSelectionUtil.getAbsoluteFiscalYearValuesByDateRange(calStart, calEnd);
	default:
		return null;
	}
}


public String getAvailableSortKey() {
	 return availableSortKey;
}

 public String getSelectedSortKey() {
	 // Joins the increment id in front of availableSortKey as text, so an id of 3 with the default
	 // "0" gives "30". The increment must not be null.
	 return ""+this.getIncrement().getId()+this.availableSortKey;
 }

public void setAvailableSortKey(String availableSortKey) {
	this.availableSortKey = availableSortKey;
}

public AbstractNumber toNumericValue() {
	throw new UnsupportedOperationException();
}
}
