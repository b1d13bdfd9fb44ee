package com.renmevel.rules.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines Operators that are applied between EQResourceNodes of RuleConditions.  
 * Language format pattern defined for TimeOperator
 * 
 */
public enum TimeOperator implements IOperator {
	 
	 /**
	  * Query patterns use L* for the left operand and R*, R1*, R2* for right operands; this one
	  * excludes both end points, unlike ONBETWEEN below.
	  */
	 TIMEBETWEEN("TIMEBETWEEN", "between", "2", "(L* BETWEEN R1* AND R2* ) AND (L* <> R1*) AND (L*<> R2*)", true),
	 ONBETWEEN("ONBETWEEN", "between or equal to ", "2", "L* BETWEEN R1* AND R2*", true),
	 
	 BEFORE("BEFORE", "before", "1", "L* < R*", false),
	 AFTER("AFTER", "after", "1", "L* > R*", false),
	 ONBEFORE("ONBEFORE", "before or equal to", "1", "L* <= R*", false),
	 ONAFTER("ONAFTER", "after or equal to", "1", "L* >= R*", false),
	 TIMEON("ON", "equal to", "1", "L*= R*", false),
	 TIMENOTON("NOTON", "not on exactly", "1", "L* <> R*", false),
	 	 
	 INTIMEPERIOD_BETWEEN("INTIMEPERIOD_BETWEEN", "in", "2", "L* BETWEEN R1* AND R2*", false),
	 INLIST("INLIST", "in list", "n", "L* IN( R* )", false),
	 
	 /**
	  * The pattern wraps only the right operand, parsing it with a fixed 'mm/dd/yyyy' format.
	  */
	 TIMEFORMAT("TIMEFORMAT", "convert to time", "1", "to_date( R*, 'mm/dd/yyyy')", false),
	 
	 
	 /**
	  * These use the shorter constructor, so their value count is "2" for the two bounds R1* and
	  * R2*.
	  */
	 TIMEOUTSIDE_EXCLUDE("TIMEOUTSIDE_EXCLUDE", "outside", "(L*<R1* OR L*>R2*)", false),
	 TIMEOUTSIDE_INCLUDE("TIMEOUTSIDE_INCLUDE", "outside or enqual to", "(L*<R1* OR L*>R2*) OR (L* = R1*) OR (L*= R2*)", false);
	
	 /**
	  * This is filled by the static block below, which runs after every constant is built, so it
	  * holds all constants in declaration order. The same list instance is returned by
	  * listAllOperators and getDataTypeBasedOperators.
	  */
	 public static List<IOperator> allOps = new ArrayList<IOperator>();

	 static{

		 TimeOperator[] all = TimeOperator.values();
		 for(TimeOperator op : all){			 
			 allOps.add(op);		 
		 }

	 }


	 private String name;
	 private String display;
	 private String valueNum;
	 private String qryOp;
	 // whether the opposite operation may be created for this operator
	 private boolean allowOpposite = true;

	 private String sdlKey;

	 /**
	  * No code in this enum changes these keys, so every constant shares the same positive and
	  * negative language pattern keys.
	  */
	 private String languagePatternSDLKey = "rule.lang.is.operator";
	 private String languagePatternNegativeSDLKey = "rule.lang.isnot.operator";

	 TimeOperator(String name, String display, String valueNum, String qryOp,
			 boolean allowOpposite) {

		 setName(name);
		 setDisplay(display);
		 setValueNum(valueNum);
		 setQryOp(qryOp);
		 setAllowOpposite(allowOpposite);

	 }

	 /**
	  * Omits the value count and always sets it to "2", for operators with a lower and an upper
	  * bound.
	  */
	 TimeOperator(String name, String display,  String qryOp,
			 boolean allowOpposite) {

		 setName(name);
		 setDisplay(display);
		 setValueNum("2");
		 setQryOp(qryOp);
		 setAllowOpposite(allowOpposite);

	 }
	 /**
	  * @param allowOpposite the allowOpposite to set
	  */
	 private void setAllowOpposite(boolean allowOpposite) {
		 this.allowOpposite = allowOpposite;
	 }

	 /**
	  * @param display the display to set
	  */
	 private void setDisplay(String display) {
		 this.display = display;
	 }

	 /**
	  * @param name the name to set
	  */
	 private void setName(String name) {
		 this.name = name;
	 }

	 /**
	  * @param qryOp the qryOp to set
	  */
	 private void setQryOp(String qryOp) {
		 this.qryOp = qryOp;
	 }

	 /**
	  * @param valueNum the valueNum to set
	  */
	 private void setValueNum(String valueNum) {
		 this.valueNum = valueNum;
	 }

	 /**
	  * @return true if this operator allow us to create the opposite, false otherwise
	  */
	 public boolean isAllowOpposite() {
		 return allowOpposite;
	 }

	 public String getDisplay() {
		 return display;
	 }


	 public String getName() {
		 return name;
	 }
	 public String getQryOp() {
		 return qryOp;
	 }

	 public String getValueNum() {
		 return valueNum;
	 }


	 /**
	  * Always true, so callers can tell time operators apart through IOperator.
	  */
	 public boolean isTimeOperator(){
		 return true;
	 }

	 public String getDefaultRightOpVal(){
		 return null;
	 }
	 

	 /**
	  * @param languagePatternNegativeSDLKey the languagePatternNegativeSDLKey to set
	  */
	 private void setLanguagePatternNegativeSDLKey(
			 String languagePatternNegativeSDLKey) {
		 this.languagePatternNegativeSDLKey = languagePatternNegativeSDLKey;
	 }
	 /**
	  * @param languagePatternSDLKey the languagePatternSDLKey to set
	  */
	 private void setLanguagePatternSDLKey(String languagePatternSDLKey) {
		 this.languagePatternSDLKey = languagePatternSDLKey;
	 }

	 private void setSDLKey(String key) {
		 this.sdlKey = key;
	 }

	 public String getLanguagePatternNegativeSDLKey() {
		 return languagePatternNegativeSDLKey;
	 }
	 public String getLanguagePatternSDLKey() {
		 return languagePatternSDLKey;
	 }

	 public String getSDLKey() {
		 return sdlKey;
	 }

	 public static List<IOperator> listAllOperators(){
		 return allOps;
	 }

	 /**
	  *
	  * @param name
	  * @return null, if nothing found for 'name' or the enum if found
	  */
	 public static IOperator getOperator(String name){
		 TimeOperator[] all = TimeOperator.values();
		 for(TimeOperator op : all){
			 if(op.name().equalsIgnoreCase(name)){
				 return op;
			 }
		 }
		 return null;
	 }

	 /**
	  * Date and timestamp types get the full shared list, and any other type gets null. A null
	  * dataType throws NullPointerException when the switch unboxes it.
	  */
	 public static List<IOperator> getDataTypeBasedOperators(DataType dataType){
		 switch(dataType){
		 case DateType:
			 return allOps;
		 case TimeStampType:
			 return allOps;
		 }

		 return null;
	 }
}
