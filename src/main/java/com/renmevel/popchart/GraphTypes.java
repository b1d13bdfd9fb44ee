/*
 * Enum form of the graph type constants, with the same fourteen ids, names and PCXML GraphTypeEnum
 * values. Its configure flow writes the type and sub-type enums, builds fresh GraphProperties from
 * a GraphSubTypes value and an optional GraphStyles, and hides the pie label on the first graph
 * item. Lookup by code or id scans every constant, and getTypes and getTrendTypes return new lists
 * of the menu and trend selections.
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
import java.util.List;

/**
 * Main graph category types (e.g. BAR)
 * @see GraphSubTypes
 * @see GraphStyles
 */
public enum GraphTypes {

	/**
	 * The code string serves as the display label and as the key for getByCode.
	 */
	VERTICAL_BAR(0, "Vertical Bar", GraphTypeEnum.BAR),
	HORIZONTAL_BAR(1, "Horizontal Bar", GraphTypeEnum.BAR),
	PIE(2, "Pie", GraphTypeEnum.PIE),
	LINE(3, "Line", GraphTypeEnum.LINE),
	LINE_BAR_COMBO(4, "Line-Bar Combo", GraphTypeEnum.LINE_BAR),
	AREA(5, "Area", GraphTypeEnum.AREA),
	X_Y_PLOT(6, "X-Y Plot", GraphTypeEnum.XY),
	STOCK(7, "Stock", GraphTypeEnum.STOCK),
	TIME_PLOT(8, "Time Plot", GraphTypeEnum.TIME),
	RADAR(9, "Radar", GraphTypeEnum.RADAR),
	PARETO(10, "Pareto", GraphTypeEnum.PARETO),
	GAUGE(11, "Gauge", GraphTypeEnum.GAUGE),
	STEP(12, "Step", GraphTypeEnum.STEP),
	BOX_PLOT(13, "Box Plot", GraphTypeEnum.BOXPLOT);

	private int id;
	private String code;
	private GraphTypeEnum graphType;

	GraphTypes(int id, String code, GraphTypeEnum graphType){
		this.id = id;
		this.code = code;
		this.graphType = graphType;
	}

	public String getCode() {
		return code;
	}
	/**
	 * Enum constants are single shared instances, so these setters change the value every caller
	 * sees for the rest of the run, including later getByCode and getById lookups.
	 */
	public void setCode(String code) {
		this.code = code;
	}
	public GraphTypeEnum getGraphTypeEnum() {
		return graphType;
	}
	public void setGraphTypeEnum(GraphTypeEnum graphType) {
		this.graphType = graphType;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * A new mutable list on each call, with the same eight types in the same order as
	 * GraphType.getTypes.
	 */
	public static List<GraphTypes> getTypes() {
		List<GraphTypes> types = new ArrayList<>();
		types.add(VERTICAL_BAR);
		types.add(HORIZONTAL_BAR);
		types.add(PIE);
		types.add(LINE);
		types.add(LINE_BAR_COMBO);
		types.add(STEP);
		types.add(AREA);
		types.add(RADAR);
		return types;
	}

	/**
	 * Twelve types, built anew on each call; pie and gauge are left out.
	 */
	public static List<GraphTypes> getTrendTypes() {
		List<GraphTypes> trendTypes = new ArrayList<>();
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
		return trendTypes;
	}

	/**
	 * Scans all fourteen constants, unlike GraphType.getType, so getByCode("Stock") returns STOCK.
	 * The match is exact and case-sensitive, and no match yields null.
	 */
	public static GraphTypes getByCode(String code){
		GraphTypes[] all = values();
		for(GraphTypes graphType: all){
			if(graphType.getCode().equals(code)){
				return graphType;
			}
		}
		return null;
	}

	/**
	 * getById(7) returns STOCK; an id that no constant carries yields null.
	 */
	public static GraphTypes getById(long typeId){
		GraphTypes[] all = values();
		for(GraphTypes graphType: all){
			if(graphType.getId() == typeId){
				return graphType;
			}
		}
		return null;
	}

	/**
	 * Follows the same steps as GraphType.configure: early return on a null type or sub-type,
	 * fresh properties set on item 0 only, item 0 created when the graph has none, and pie labels
	 * hidden.
	 */
	public static void configure(Graph graph, GraphTypes graphType, GraphSubTypes graphSubType, GraphStyles graphStyle){

		if (graphType == null || graphSubType == null) {
			return;
		}

		graph.setType(graphType.getGraphTypeEnum());
		graph.setSubType(graphType.getGraphSubTypeEnum(graphSubType));
		GraphProperties graphProperties = new GraphProperties();
		graphSubType.applyTo(graphProperties);
		if (graphStyle != null) {
			graphStyle.applyTo(graphProperties, graphType);
		}

		if (graph.getGraphItemCount() == 0) {
			graph.addGraphItem(new GraphItem());
		}

		graph.getGraphItem(0).setGraphProperties(graphProperties);

        if (PIE.equals(graphType)) {
        	PieLabel pieLabel = new PieLabel();
        	pieLabel.setVisible(BooleanEnum.FALSE);
        	graph.getGraphItem(0).setPieLabel(pieLabel);
        }
	}

	/** Pretty-print label what might appear in a menu */
	public String getLabel() {
		return getCode();
	}

	/** Truncated label for limited-space display */
	public String getShortLabel(){
		return DisplayUtils.truncate(getLabel());
	}

	public boolean isStyled(){
		return !getStyles().isEmpty();
	}

	/**
	 * Style lists come from GraphStyle: the four bar-like types get bar styles, pie and area get
	 * fill styles, and every other type gets a new empty list.
	 */
	public List getStyles(){
		if((HORIZONTAL_BAR == this) || (VERTICAL_BAR == this) || (LINE_BAR_COMBO == this) || (PARETO == this)){
			return GraphStyle.getBarStyles();
		}else if((PIE == this) || (AREA == this)){
			return GraphStyle.getFillStyles();
		}else{
			return new ArrayList();
		}
	}

	/**
	 * For HORIZONTAL_BAR, plain and 3D bar map to VALUE_1 and the stacked variants map to VALUE_3.
	 * PCGraphSubTypes names these values HORIZONTAL and HORIZONTAL_STACKED.
	 */
	public GraphSubTypeEnum getGraphSubTypeEnum(GraphSubTypes aGraphSubType) {
		// special case for horizontal bar
		if (HORIZONTAL_BAR.equals(this)) {
			if (GraphSubTypes.BAR__BAR.equals(aGraphSubType) || GraphSubTypes.BAR__3D_BAR.equals(aGraphSubType)) {
				return GraphSubTypeEnum.VALUE_1;
			} else if (GraphSubTypes.SB__STACKED_BAR.equals(aGraphSubType) || GraphSubTypes.SB__3D_STACKED_BAR.equals(aGraphSubType)) {
				return GraphSubTypeEnum.VALUE_3;
			}
		}
		return aGraphSubType.getGraphSubTypeEnum();
	}

}
