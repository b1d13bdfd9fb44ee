/*
 * Catalogues chart subtypes as enum constants, each carrying a numeric id, a display label, a
 * GraphSubTypeEnum and an optional DimensionEnum. Callers find a subtype by id or label through
 * linear scans over values(), or start from a graph type id that GraphTypes.getById resolves for
 * two parallel switches: one lists the subtypes offered for that graph type, the other picks its
 * default. A chosen subtype then writes its dimension into GraphProperties through applyTo. The
 * setters change the constants themselves, so any change is shared by every user of the enum and
 * alters what the lookups find.
 */
package com.renmevel.popchart;

import com.renmevel.popchart.pcxml.graph.GraphProperties;
import com.renmevel.popchart.pcxml.types.DimensionEnum;
import com.renmevel.popchart.pcxml.types.GraphSubTypeEnum;
import com.renmevel.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Enum GraphSubTypes.
 */
public enum GraphSubTypes {

	/** Bar Subtype. */
	BAR__BAR(0,"Bar",GraphSubTypeEnum.VALUE_0,DimensionEnum.VALUE_0),
	/**
	 * A null dimension marks subtypes with no DimensionEnum; applyTo passes that null straight on
	 * to setEffect.
	 */
	BAR__3D_BAR(1,"3D Bar",GraphSubTypeEnum.VALUE_0,null),
	/**
	 * Ids follow no declaration order (35 sits between 1 and 2), so lookups scan rather than
	 * index. This label is repeated by AREA__TRUE_3D.
	 */
	BAR__TRUE_3D(35,"True 3D",GraphSubTypeEnum.VALUE_22,null),
	
	/** Stacked Bar Subtype. */
	SB__STACKED_BAR(2,"Stacked Bar",GraphSubTypeEnum.VALUE_2,DimensionEnum.VALUE_0),
	SB__3D_STACKED_BAR(3,"3D Stacked Bar",GraphSubTypeEnum.VALUE_2,null),
	
	/** Pie Subtype. */
	PIE__PIE(4,"Pie",GraphSubTypeEnum.VALUE_0,DimensionEnum.VALUE_0),
	PIE__3D_PIE(5,"3D Pie",GraphSubTypeEnum.VALUE_0,null),

	/** Line Subtype. */
	LINE__LINE(6,"Line",GraphSubTypeEnum.VALUE_0,DimensionEnum.VALUE_0),
	LINE__3D_LINE(7,"3D Line",GraphSubTypeEnum.VALUE_0,null),

	/** Step Subtype. */
	STEP__STEP(36,"Step",GraphSubTypeEnum.VALUE_0,DimensionEnum.VALUE_0),
	STEP__3D_STEP(37,"3D Step",GraphSubTypeEnum.VALUE_0,null),

	
	/** Line-Bar Line Subtype. */
	LBC__LINE_BAR_COMBO(8,"Line-Bar Combo",GraphSubTypeEnum.VALUE_0,DimensionEnum.VALUE_0),
	/**
	 * Unlike the other 3D-less variants, both 2D combo subtypes carry VALUE_0 as their dimension,
	 * while their 3D forms below carry null.
	 */
	LBC__LINE_STACKED_BAR_COMBO(9,"Line-Stacked Bar Combo",GraphSubTypeEnum.VALUE_2,DimensionEnum.VALUE_0),
	LBC__3D_LINE_BAR_COMBO(10,"3D Line-Bar Combo",GraphSubTypeEnum.VALUE_0,null),
	LBC__3D_LINE_STACKED_BAR_COMBO(11,"3D Line-Stacked Bar Combo",GraphSubTypeEnum.VALUE_2,null),

	/** Area Subtype. */
	AREA__AREA(12,"Area",GraphSubTypeEnum.VALUE_0,DimensionEnum.VALUE_0),
	AREA__3D_AREA(13,"Area 3D",GraphSubTypeEnum.VALUE_0,null),
	AREA__TRUE_3D(38,"True 3D",GraphSubTypeEnum.VALUE_22,null),
	
	/** X-Y Subtype. */
	XY__X_Y_LINE(14,"X-Y Line",GraphSubTypeEnum.VALUE_4,null),
	/**
	 * The X-Y subtypes share GraphSubTypeEnum VALUE_4 to VALUE_8 one for one with the TIME
	 * subtypes, so that enum alone cannot tell the two families apart.
	 */
	XY__X_Y_SCATTER(15,"X-Y Scatter",GraphSubTypeEnum.VALUE_5,null),
	XY__X_Y_BUBBLE(16,"X-Y Bubble",GraphSubTypeEnum.VALUE_6,null),
	XY__X_Y_COMBO(17,"X-Y Combo",GraphSubTypeEnum.VALUE_7,null),
	XY__X_Y_COMBO_DUAL(18,"X-Y Combo (Dual Y Scale)",GraphSubTypeEnum.VALUE_8,null),
	
	/**
	 * Only the plain high-low subtype has a dimension; the other two stock subtypes pass null
	 * through applyTo.
	 */
	STOCK__HIGH_LOW(19,"High-Low",GraphSubTypeEnum.VALUE_0,DimensionEnum.VALUE_0),
	STOCK__HIGHLOW_OPENCLOSE(20,"High-Low/Open-Close",GraphSubTypeEnum.VALUE_9,null),
	STOCK__CANDLESTICK(21,"Candle Stick",GraphSubTypeEnum.VALUE_10,null),
	
	/** Time Subtype. */
	TIME__TIME_LINE(22,"Time Line",GraphSubTypeEnum.VALUE_4,null),
	TIME__TIME_SCATTER(23,"Time Scatter",GraphSubTypeEnum.VALUE_5,null),
	TIME__TIME_BUBBLE(24,"Time Bubble",GraphSubTypeEnum.VALUE_6,null),
	TIME__TIME_COMBO(25,"Time Combo",GraphSubTypeEnum.VALUE_7,null),
	TIME__TIME_COMBO_DUAL(26,"Time Combo (Dual Y Scale)",GraphSubTypeEnum.VALUE_8,null),
	
	/** Other Subtypes. */
	RADAR__RADAR(27,"Radar",GraphSubTypeEnum.VALUE_0,DimensionEnum.VALUE_0),
	
	/** Other Subtypes. */
	PARETO__PARETO(28,"Pareto",GraphSubTypeEnum.VALUE_0,DimensionEnum.VALUE_0),
	PARETO__3D_PARETO(29,"3D Pareto",GraphSubTypeEnum.VALUE_0,null),
	
	/** Box-Plot Subtypes. */
	BOXPLOT__BASIC(39,"Basic",GraphSubTypeEnum.VALUE_0,null),
	BOXPLOT__HORIZONTAL(40,"Horizontal",GraphSubTypeEnum.VALUE_1,null),

	/** Gauge Subtypes. */
	GAUGE__LED_BAR(30,"LED Bar",GraphSubTypeEnum.VALUE_14,null),
	GAUGE__FILLED_BAR(31,"Filled Bar",GraphSubTypeEnum.VALUE_15,null),
	GAUGE__BULB(32,"Bulb",GraphSubTypeEnum.VALUE_13,null),
	GAUGE__3D_BULB(33,"3D Bulb",GraphSubTypeEnum.VALUE_16,null),
	GAUGE__DIAL(34,"Dial",GraphSubTypeEnum.VALUE_18,null),
	
	/**
	 * GAUGE__LINE_BAR and GAUGE__VERTICAL_LINE_BAR both map to VALUE_20, so mapping back from the
	 * GraphSubTypeEnum is not one to one.
	 */
	GAUGE__LINE_BAR(41,"Line Bar",GraphSubTypeEnum.VALUE_20,null),
	GAUGE__VERTICAL_LED_BAR(42,"Vertical LED Bar",GraphSubTypeEnum.VALUE_19,null),
	GAUGE__VERTICAL_BAR(43,"Vertical Bar",GraphSubTypeEnum.VALUE_23,null),
	GAUGE__VERTICAL_LINE_BAR(44,"Vertical Line Bar",GraphSubTypeEnum.VALUE_20,null),
	GAUGE__THERMOMETER(45,"Thermometer",GraphSubTypeEnum.VALUE_21,null)
	;
	
	/**
	 * Fields are neither final nor private, so code in this package can change them on the shared
	 * constants.
	 */
	int id;
	
	/** The label. */
	String code;
	
	/** The graph sub type enum. */
	GraphSubTypeEnum graphSubType;
	 
	/** The dimension. */
	DimensionEnum dimension;

	/**
	 * Instantiates a new graph sub type.
	 * 
	 * @param aId the id
	 * @param aLabel the label
	 * @param aGraphSubType the a graph sub type
	 * @param aDimension the a dimension
	 */
	private GraphSubTypes(int aId, String aLabel,GraphSubTypeEnum aGraphSubType, DimensionEnum aDimension) {
		// The label parameter is stored as code, which getByName matches and getShortLabel
		// shortens.
		id = aId;
		code = aLabel;
		graphSubType = aGraphSubType;
		dimension = aDimension;
	}
	
	/**
	 * Gets the by name.
	 * 
	 * @param aSubTypeName the a sub type name
	 * @return the by name
	 */
	public static GraphSubTypes getByName(String aSubTypeName){
		// Returns the first constant in declaration order whose code equals the name exactly
		// (case-sensitive), or null when none does, including a null name. Example: "True 3D"
		// yields BAR__TRUE_3D, never AREA__TRUE_3D.
		GraphSubTypes retSubType;
		GraphSubTypes[] subTypes = GraphSubTypes.values();
		retSubType = null;
		for (GraphSubTypes graphSubType : subTypes) {
			if( graphSubType.getCode().equals(aSubTypeName)){
				retSubType = graphSubType;
				break;
			}
		}
		return retSubType;
	}
	
	/**
	 * Scans values() for the first constant whose current id equals subTypeId and returns null
	 * when none matches; a setId call changes which constant is found.
	 */
	public static GraphSubTypes getById(int subTypeId) {
		GraphSubTypes retSubType;
		GraphSubTypes[] subTypes = GraphSubTypes.values();
		retSubType = null;
		for (GraphSubTypes graphSubType : subTypes) {
			if( graphSubType.getId()== subTypeId){
				retSubType = graphSubType;
				break;
			}
		}
		return retSubType;
	}

	/**
	 * Builds a new ArrayList on each call, in the order the options are meant to be listed; an
	 * unmatched graph type yields an empty list.
	 */
	public static List<GraphSubTypes> getAssociatedSubTypes(long graphTypeId){
		GraphTypes graphType =GraphTypes.getById(graphTypeId);
		List<GraphSubTypes> retList = new ArrayList<GraphSubTypes>();
		// If GraphTypes.getById returns null, switching on it throws NullPointerException before
		// default is reached.
		switch (graphType) {
			case VERTICAL_BAR:
				retList.add(GraphSubTypes.BAR__BAR);			
				retList.add(GraphSubTypes.SB__STACKED_BAR);
				retList.add(GraphSubTypes.BAR__3D_BAR);
				retList.add(GraphSubTypes.SB__3D_STACKED_BAR);				
				// True 3D is offered for vertical bars only; the horizontal case below omits it.
				retList.add(GraphSubTypes.BAR__TRUE_3D);				
				break;

			case AREA:
				retList.add(GraphSubTypes.AREA__AREA);			
				retList.add(GraphSubTypes.AREA__3D_AREA);			
				retList.add(GraphSubTypes.AREA__TRUE_3D);			
				break;
				
			case HORIZONTAL_BAR:
				retList.add(GraphSubTypes.BAR__BAR);			
				retList.add(GraphSubTypes.SB__STACKED_BAR);
				retList.add(GraphSubTypes.BAR__3D_BAR);
				retList.add(GraphSubTypes.SB__3D_STACKED_BAR);				
				break;
				
			case LINE:
				retList.add(GraphSubTypes.LINE__LINE);
				retList.add(GraphSubTypes.LINE__3D_LINE);
				break;
				
			case LINE_BAR_COMBO:
				retList.add(GraphSubTypes.LBC__LINE_BAR_COMBO);	
				retList.add(GraphSubTypes.LBC__LINE_STACKED_BAR_COMBO);
				retList.add(GraphSubTypes.LBC__3D_LINE_BAR_COMBO);
				retList.add(GraphSubTypes.LBC__3D_LINE_STACKED_BAR_COMBO);
				break;
			
			case STOCK:
				retList.add(GraphSubTypes.STOCK__HIGH_LOW);	
				retList.add(GraphSubTypes.STOCK__HIGHLOW_OPENCLOSE);
				retList.add(GraphSubTypes.STOCK__CANDLESTICK);
				break;
				
			case PIE:
				retList.add(GraphSubTypes.PIE__PIE);
				retList.add(GraphSubTypes.PIE__3D_PIE);
				break;

			case X_Y_PLOT:
				retList.add(GraphSubTypes.XY__X_Y_LINE);
				retList.add(GraphSubTypes.XY__X_Y_SCATTER);
				retList.add(GraphSubTypes.XY__X_Y_BUBBLE);
				retList.add(GraphSubTypes.XY__X_Y_COMBO);
				retList.add(GraphSubTypes.XY__X_Y_COMBO_DUAL);
				break;

			case TIME_PLOT:
				retList.add(GraphSubTypes.TIME__TIME_LINE);
				retList.add(GraphSubTypes.TIME__TIME_SCATTER);
				retList.add(GraphSubTypes.TIME__TIME_BUBBLE);
				retList.add(GraphSubTypes.TIME__TIME_COMBO);
				retList.add(GraphSubTypes.TIME__TIME_COMBO_DUAL);
				break;
				
			case PARETO:
				retList.add(GraphSubTypes.PARETO__PARETO);
				retList.add(GraphSubTypes.PARETO__3D_PARETO);
				break;
				
			case RADAR:
				retList.add(GraphSubTypes.RADAR__RADAR);
				break;
				
			case BOX_PLOT:
				retList.add(GraphSubTypes.BOXPLOT__BASIC);
				retList.add(GraphSubTypes.BOXPLOT__HORIZONTAL);
				break;
				
			case GAUGE:
				// Gauge options are listed in a different order from their declaration: the bar
				// styles first, then the bulbs and the dial.
				retList.add(GraphSubTypes.GAUGE__LED_BAR);
				retList.add(GraphSubTypes.GAUGE__FILLED_BAR);
				retList.add(GraphSubTypes.GAUGE__LINE_BAR);
				retList.add(GraphSubTypes.GAUGE__VERTICAL_LED_BAR);
				retList.add(GraphSubTypes.GAUGE__VERTICAL_BAR);
				retList.add(GraphSubTypes.GAUGE__VERTICAL_LINE_BAR);
				retList.add(GraphSubTypes.GAUGE__THERMOMETER);

				retList.add(GraphSubTypes.GAUGE__BULB);
				retList.add(GraphSubTypes.GAUGE__3D_BULB);
				retList.add(GraphSubTypes.GAUGE__DIAL);
				break;
			case STEP:
				retList.add(GraphSubTypes.STEP__STEP);
				retList.add(GraphSubTypes.STEP__3D_STEP);
				break;
				
			default:
				break;
		}
		return retList;
	}
	
	/**
	 * Gets the default sub type.
	 * 
	 * @param graphTypeId the graph type id
	 * @return the default sub type
	 */
	public static GraphSubTypes getDefaultSubType(long graphTypeId) {
		GraphTypes graphType =GraphTypes.getById(graphTypeId);
		GraphSubTypes retValue = null;
		
		// For each case here, the result equals the first entry getAssociatedSubTypes returns for
		// the same graph type, so the two switches must be edited together.
		switch (graphType) {
			case VERTICAL_BAR:
				retValue = GraphSubTypes.BAR__BAR;		
				break;
				
			case HORIZONTAL_BAR:
				retValue = GraphSubTypes.BAR__BAR;		
				break;
				
			case PIE:
				retValue = GraphSubTypes.PIE__PIE;
				break;
				
			case LINE:
				retValue = GraphSubTypes.LINE__LINE;
				break;
				
			case LINE_BAR_COMBO:
				retValue = GraphSubTypes.LBC__LINE_BAR_COMBO;	
				break;
				
			case AREA:
				retValue = GraphSubTypes.AREA__AREA;		
				break;
				
			case X_Y_PLOT:
				retValue = GraphSubTypes.XY__X_Y_LINE;	
				break;
				
			case STOCK:
				retValue = GraphSubTypes.STOCK__HIGH_LOW;	
				break;
				
			case TIME_PLOT:
				retValue = GraphSubTypes.TIME__TIME_LINE;	
				break;
				
			case RADAR:
				retValue = GraphSubTypes.RADAR__RADAR;
				break;
				
			case PARETO:
				retValue = GraphSubTypes.PARETO__PARETO;
				break;

			case GAUGE:
				retValue = GraphSubTypes.GAUGE__LED_BAR;
				break;
				
			case STEP:
				retValue = GraphSubTypes.STEP__STEP;
				break;
				
			case BOX_PLOT:
				retValue = GraphSubTypes.BOXPLOT__BASIC;
				break;
				
			// Unmatched graph types leave retValue null, so callers receive null rather than an
			// empty choice.
			default:
				break;
		}
		return retValue;
	}
	
	public String getShortLabel() {
		// Derives the short label from the current code, so a setCode call changes it as well.
		return DisplayUtils.truncate(code);
	}
	
	/**
	 * Gets the dimension enum.
	 * 
	 * @return the dimensionEnum
	 */
	public DimensionEnum getDimensionEnum() {
		return dimension;
	}
	

	/**
	 * Apply to.
	 * 
	 * @param aGraphProperties the a graph properties
	 */
	public void applyTo(GraphProperties aGraphProperties){
		// Only the dimension is applied; the GraphSubTypeEnum is not written here, and a null
		// dimension is passed as is.
		aGraphProperties.setEffect(dimension);
	}
	


	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Sets the label.
	 *
	 * @param aLabel the new label
	 */
	public void setCode(String aLabel) {
		// Renaming a constant's code changes what getByName matches for every caller of the enum.
		code = aLabel;
	}
	
	/**
	 * @return the graph sub types enum.
	 */
	public GraphSubTypeEnum getGraphSubTypeEnum() {
		return graphSubType;
	}

	/**
	 * @param aGraphSubType the graph sub type enum to set
	 */
	public void setGraphSubType(GraphSubTypeEnum aGraphSubType) {
		graphSubType = aGraphSubType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		// Changing the id can make two constants share one, and getById then returns whichever is
		// declared first.
		this.id = id;
	}
	

}
