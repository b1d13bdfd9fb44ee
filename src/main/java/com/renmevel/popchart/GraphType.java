/*
 * Defines a fixed set of graph type constants, each pairing a numeric id and display name with a
 * PCXML GraphTypeEnum, and uses them to configure a Graph. A static block records which
 * GraphSubType values each type offers. getTypes and getTrendTypes expose two selections of types
 * that are built on first use, and getType looks a type up by name or id within the first
 * selection. configure is the main path: it writes the type and sub-type enums onto the Graph,
 * builds GraphProperties from the sub-type and an optional GraphStyle, and attaches them to the
 * first graph item.
 */
package com.renmevel.popchart;

import com.renmevel.popchart.pcxml.graph.Graph;
import com.renmevel.popchart.pcxml.graph.GraphItem;
import com.renmevel.popchart.pcxml.graph.GraphProperties;
import com.renmevel.popchart.pcxml.graph.PieLabel;
import com.renmevel.popchart.pcxml.types.BooleanEnum;
import com.renmevel.popchart.pcxml.types.GraphSubTypeEnum;
import com.renmevel.popchart.pcxml.types.GraphTypeEnum;
import com.renmevel.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Main graph category types (e.g. BAR)
 * @see GraphSubType
 * @see GraphStyle
 * @see PCGraphSubTypes
 * @deprecated
 */
@Deprecated
public class GraphType {

	/**
	 * The constructor is private, so these fourteen constants are the only instances, which the
	 * reference comparisons in getStyles depend on. Ids run 0 to 13 and match the ids of the
	 * same-named GraphTypes constants.
	 */
	public static final GraphType VERTICAL_BAR = new GraphType(0, "Vertical Bar", GraphTypeEnum.BAR);
	public static final GraphType HORIZONTAL_BAR = new GraphType(1, "Horizontal Bar", GraphTypeEnum.BAR);
	public static final GraphType PIE = new GraphType(2, "Pie", GraphTypeEnum.PIE);
	public static final GraphType LINE = new GraphType(3, "Line", GraphTypeEnum.LINE);
	public static final GraphType LINE_BAR_COMBO = new GraphType(4, "Line-Bar Combo", GraphTypeEnum.LINE_BAR);
	public static final GraphType AREA = new GraphType(5, "Area", GraphTypeEnum.AREA);
	public static final GraphType X_Y_PLOT = new GraphType(6, "X-Y Plot", GraphTypeEnum.XY);
	public static final GraphType STOCK = new GraphType(7, "Stock", GraphTypeEnum.STOCK);
	public static final GraphType TIME_PLOT = new GraphType(8, "Time Plot", GraphTypeEnum.TIME);
	public static final GraphType RADAR = new GraphType(9, "Radar", GraphTypeEnum.RADAR);
	public static final GraphType PARETO = new GraphType(10, "Pareto", GraphTypeEnum.PARETO);
	public static final GraphType GAUGE = new GraphType(11, "Gauge", GraphTypeEnum.GAUGE);
	public static final GraphType STEP = new GraphType(12, "Step", GraphTypeEnum.STEP);
	public static final GraphType BOX_PLOT = new GraphType(13, "Box Plot", GraphTypeEnum.BOXPLOT);
	
	/**
	 * Filled by the static block below and then replaced by an unmodifiable view, so any later put
	 * throws UnsupportedOperationException.
	 */
	private static Map<GraphType, List<GraphSubType>> subTypes = new HashMap<>();
	/**
	 * Both lists start null and are built on the first call to getTypes or getTrendTypes
	 * respectively.
	 */
	private static List<GraphType> types = null;
	private static List<GraphType> trendTypes = null;
	
	private String name;
	private GraphTypeEnum graphTypeEnum;
	private long enumId;
	
	// sub-types available for each graph type
	static {
		// Static initializers run in textual order, so this block must stay below the constants
		// and the subTypes field, which it reads.
		List<GraphSubType> subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.BAR_BAR);
		subTypeList.add(GraphSubType.BAR_3D_BAR);
		subTypeList.add(GraphSubType.SB_STACKED_BAR);
		subTypeList.add(GraphSubType.SB_3D_STACKED_BAR);
		// Each list is wrapped unmodifiable before it is stored; vertical and horizontal bar share
		// this one list instance.
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(HORIZONTAL_BAR, subTypeList);
		subTypes.put(VERTICAL_BAR, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.PIE_PIE);
		subTypeList.add(GraphSubType.PIE_3D_PIE);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(PIE, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.STEP_STEP);
		subTypeList.add(GraphSubType.STEP_3D_STEP);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(STEP, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.LINE_LINE);
		subTypeList.add(GraphSubType.LINE_3D_LINE);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(LINE, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.LBC_LINE_BAR_COMBO);
		subTypeList.add(GraphSubType.LBC_LINE_STACKED_BAR_COMBO);
		subTypeList.add(GraphSubType.LBC_3D_LINE_BAR_COMBO);
		subTypeList.add(GraphSubType.LBC_3D_LINE_STACKED_BAR_COMBO);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(LINE_BAR_COMBO, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.AREA_AREA);
		subTypeList.add(GraphSubType.AREA_3D_AREA);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(AREA, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.XY_X_Y_LINE);
		subTypeList.add(GraphSubType.XY_X_Y_SCATTER);
		subTypeList.add(GraphSubType.XY_X_Y_BUBBLE);
		subTypeList.add(GraphSubType.XY_X_Y_COMBO);
		subTypeList.add(GraphSubType.XY_X_Y_COMBO_DUAL);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(X_Y_PLOT, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.STOCK_HIGH_LOW);
		subTypeList.add(GraphSubType.STOCK_HIGHLOW_OPENCLOSE);
		subTypeList.add(GraphSubType.STOCK_CANDLESTICK);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(STOCK, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.TIME_TIME_LINE);
		subTypeList.add(GraphSubType.TIME_TIME_SCATTER);
		subTypeList.add(GraphSubType.TIME_TIME_BUBBLE);
		subTypeList.add(GraphSubType.TIME_TIME_COMBO);
		subTypeList.add(GraphSubType.TIME_TIME_COMBO_DUAL);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(TIME_PLOT, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.RADAR_RADAR);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(RADAR, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.PARETO_PARETO);
		subTypeList.add(GraphSubType.PARETO_3D_PARETO);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(PARETO, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.BOXPLOT_BASIC);
		subTypeList.add(GraphSubType.BOXPLOT_HORIZONTAL);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(BOX_PLOT, subTypeList);
		
		subTypeList = new ArrayList<>();
		subTypeList.add(GraphSubType.GAUGE_DIAL);
		subTypeList.add(GraphSubType.GAUGE_LED_BAR);
		subTypeList.add(GraphSubType.GAUGE_FILLED_BAR);
		subTypeList.add(GraphSubType.GAUGE_LINE_BAR);
		subTypeList.add(GraphSubType.GAUGE_VERTICAL_LED_BAR);
		subTypeList.add(GraphSubType.GAUGE_VERTICAL_BAR);
		subTypeList.add(GraphSubType.GAUGE_VERTICAL_LINE_BAR);
		subTypeList.add(GraphSubType.GAUGE_THERMOMETER);
		subTypeList.add(GraphSubType.GAUGE_BULB);
		subTypeList.add(GraphSubType.GAUGE_3D_BULB);
		subTypeList = Collections.unmodifiableList(subTypeList);
		subTypes.put(GAUGE, subTypeList);
		
		// Swapping in the unmodifiable view freezes the map, so every entry must be added above
		// this line.
		subTypes = Collections.unmodifiableMap(subTypes);
	}
	
	/**
	 * The int id is stored as the long enumId that getType(long) matches against.
	 */
	private GraphType(int id, String aName, GraphTypeEnum aGraphTypeEnum) {
		this.name = aName;
		this.graphTypeEnum = aGraphTypeEnum;
		this.enumId = id;
	}
	
	/**
	 * Built on the first call and cached, so the same list object is returned every time; it holds
	 * eight of the fourteen types, in menu order.
	 */
	public static List getTypes() {
		if (types == null) {
			types = new ArrayList<>();
			types.add(VERTICAL_BAR);
			types.add(HORIZONTAL_BAR);
			types.add(PIE);
			types.add(LINE);
			types.add(LINE_BAR_COMBO);
			types.add(STEP);
			types.add(AREA);
			types.add(RADAR);
		}
		return types;
	}
	
	/**
	 * Twelve types: the getTypes set without pie, plus X-Y plot, stock, time plot, Pareto and box
	 * plot; gauge is in neither list. Cached after the first call as an unmodifiable list.
	 */
	public static List getTrendTypes() {
		if (trendTypes == null) {
			trendTypes = new ArrayList<>();
			trendTypes.add(VERTICAL_BAR);
			trendTypes.add(HORIZONTAL_BAR);
			trendTypes.add(LINE);
			trendTypes.add(STEP);
			trendTypes.add(LINE_BAR_COMBO);
			trendTypes.add(AREA);
			trendTypes.add(X_Y_PLOT);
			trendTypes.add(STOCK);
			trendTypes.add(TIME_PLOT);
			trendTypes.add(RADAR);
			trendTypes.add(PARETO);
			trendTypes.add(BOX_PLOT);
			trendTypes = Collections.unmodifiableList(trendTypes);
		}
		return trendTypes;
	}
	
	/**
	 * Searches only getTypes, by exact, case-sensitive name, so "Stock" yields null just as an
	 * unknown name does.
	 */
	public static GraphType getType(String typeName) {
		Iterator typeIter = getTypes().iterator();
		while (typeIter.hasNext()) {
			GraphType type = (GraphType) typeIter.next();
			if (type.getName().equals(typeName)) {
				return type;
			}
		}
		return null;
	}
	
	/**
	 * Same search by enumId: getType(1) returns HORIZONTAL_BAR, while getType(7) returns null
	 * because STOCK is not in getTypes.
	 */
	public static GraphType getType(long typeId) {
		Iterator typeIter = getTypes().iterator();
		while (typeIter.hasNext()) {
			GraphType type = (GraphType) typeIter.next();
			if (type.getEnumId() == typeId) {
				return type;
			}
		}
		return null;
	}
		
	/**
	 * Does nothing when the type or sub-type is null; a null style only skips the styling step.
	 */
	public static void configure(Graph graph, GraphType graphType, GraphSubType graphSubType, GraphStyle graphStyle) {
		
		if (graphType == null || graphSubType == null) {
			return;
		}
		
		// The sub-type enum goes through getGraphSubTypeEnum so horizontal bars get their remapped
		// value, e.g. HORIZONTAL_BAR with BAR_3D_BAR becomes PCGraphSubTypes.HORIZONTAL, not the
		// sub-type's own enum.
		graph.setType(graphType.getGraphTypeEnum());
		graph.setSubType(graphType.getGraphSubTypeEnum(graphSubType));
		// A new GraphProperties object is built on every call and then set on item 0, so
		// properties already on that item are replaced, not merged. The style is applied after the
		// sub-type has written its settings.
		GraphProperties graphProperties = new GraphProperties();
		graphSubType.applyTo(graphProperties);
		if (graphStyle != null) {
			graphStyle.applyTo(graphProperties, graphType);
		}

		// Makes sure item 0 exists before it is written; only item 0 receives the properties, and
		// any further items are left unchanged.
		if (graph.getGraphItemCount() == 0) {
			graph.addGraphItem(new GraphItem());
		}
		
		graph.getGraphItem(0).setGraphProperties(graphProperties);
        
        // Pie charts get a PieLabel with visibility FALSE, replacing any pie label item 0 already
        // had.
        if (PIE.equals(graphType)) {
        	PieLabel pieLabel = new PieLabel();
        	pieLabel.setVisible(BooleanEnum.FALSE);
        	graph.getGraphItem(0).setPieLabel(pieLabel);
        }
	}

	public String getName() {
		return this.name;
	}
	
	/** Pretty-print label what might appear in a menu */
	public String getLabel() {
		return getName();
	}
	
	/** Truncated label for limited-space display */
	public String getShortLabel(){
		return DisplayUtils.truncate(getLabel());
	}
	
	/**
	 * False for every type outside the six named in getStyles, since those get an empty list.
	 */
	public boolean isStyled(){
		return !getStyles().isEmpty();
	}

	public List getStyles(){
		// Compares by reference against the constants. Bar-like types get bar styles, pie and area
		// get fill styles.
		if((HORIZONTAL_BAR == this) || (VERTICAL_BAR == this) || (LINE_BAR_COMBO == this) || (PARETO == this)){
			return GraphStyle.getBarStyles();
		}else if((PIE == this) || (AREA == this)){
			return GraphStyle.getFillStyles();
		}else{
			// A new empty list on each call, so a caller can modify it without affecting other
			// callers.
			return new ArrayList();
		}
	}
	
	public GraphTypeEnum getGraphTypeEnum() {
		return graphTypeEnum;
	}
	public long getEnumId(){
		return enumId;
	}
	/**
	 * Only horizontal bar is remapped: plain and 3D bar map to HORIZONTAL, plain and 3D stacked
	 * bar map to HORIZONTAL_STACKED. Any other sub-type, and every type other than HORIZONTAL_BAR,
	 * falls through to the sub-type's own enum.
	 */
	public GraphSubTypeEnum getGraphSubTypeEnum(GraphSubType aGraphSubType) {
		// special case for horizontal bar
		if (HORIZONTAL_BAR.equals(this)) {
			if (GraphSubType.BAR_BAR.equals(aGraphSubType) || GraphSubType.BAR_3D_BAR.equals(aGraphSubType)) {
				return PCGraphSubTypes.HORIZONTAL;
			} else if (GraphSubType.SB_STACKED_BAR.equals(aGraphSubType) || GraphSubType.SB_3D_STACKED_BAR.equals(aGraphSubType)) {
				return PCGraphSubTypes.HORIZONTAL_STACKED;
			}
		}
		return aGraphSubType.getGraphSubTypeEnum();
	}

}
