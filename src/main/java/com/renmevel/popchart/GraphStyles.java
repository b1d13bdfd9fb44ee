package com.renmevel.popchart;

import com.renmevel.popchart.pcxml.graph.GraphProperties;
import com.renmevel.popchart.pcxml.types.BarStyleEnum;
import com.renmevel.popchart.pcxml.types.PieAndAreaStyleEnum;
import com.renmevel.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds enumeration encapsulating the values of the POPChart BarStyleEnum
 * and PieAndAreaStyleEnum.
 * 
 */
public enum GraphStyles {

	//All the enum fields
	BAR_RECTANGLE(0, "Rectangle", null), BAR_CYLINDER(1, "Cylinder", BarStyleEnum.CYLINDER), BAR_GRADIENT(2,
			"Gradient", BarStyleEnum.GRADIENT), BAR_TRIANGLE(3, "Triangle", BarStyleEnum.TRIANGLE), BAR_DIAMOND(4,
			"Diamond", BarStyleEnum.DIAMOND), BAR_PATTERN(5, "Pattern", BarStyleEnum.PATTERN), BAR_IMAGE(6, "Image",
			BarStyleEnum.IMAGE), FILL_SOLID(7, "Solid Fill", PieAndAreaStyleEnum.SOLIDFILL), FILL_PATTERN(8,
			"Pattern Fill", PieAndAreaStyleEnum.PATTERNFILL), FILL_GRADIENT(9, "Gradient Fill",
			PieAndAreaStyleEnum.GRADIENTFILL);

	//All Fields needed to enforce enumeration
	private int id;
	private String code;
	private Object styleEnum;

	/**
	 * @param id internal standardized identifier constructed for enumeration
	 * @param code user frien name for enumeration value
	 * @param styleEnum popchart style enum used to define the chart's display
	 *            style.
	 */
	private GraphStyles(int id, String code, Object styleEnum) {
		this.id = id;
		this.code = code;
		this.styleEnum = styleEnum;
	}

	/**
	 * Each call builds a new mutable list, so callers may change it freely; the order is
	 * alphabetical by code.
	 */
	public static List<GraphStyles> getStyles() {
		List<GraphStyles> styles = new ArrayList<GraphStyles>();
		styles.add(BAR_CYLINDER);
		styles.add(BAR_DIAMOND);
		styles.add(BAR_GRADIENT);
		styles.add(BAR_IMAGE);
		styles.add(BAR_PATTERN);
		styles.add(BAR_RECTANGLE);
		styles.add(BAR_TRIANGLE);
		styles.add(FILL_GRADIENT);
		styles.add(FILL_PATTERN);
		styles.add(FILL_SOLID);

		return styles;
	}

	/**
	 * BAR_IMAGE is not in this list, though getById and getByCode still return it.
	 */
	public static List<GraphStyles> getBarStyles() {
		List<GraphStyles> barStyles = new ArrayList<GraphStyles>();
		barStyles.add(BAR_RECTANGLE);
		barStyles.add(BAR_CYLINDER);
		barStyles.add(BAR_GRADIENT);
		barStyles.add(BAR_TRIANGLE);
		barStyles.add(BAR_DIAMOND);
		barStyles.add(BAR_PATTERN);
		return barStyles;
	}

	public static List<GraphStyles> getFillStyles() {
		List<GraphStyles> fillStyles = new ArrayList<GraphStyles>();
		fillStyles.add(FILL_SOLID);
		fillStyles.add(FILL_PATTERN);
		fillStyles.add(FILL_GRADIENT);

		return fillStyles;
	}

	public static GraphStyles getByCode(String styleCode) {
		GraphStyles[] all = GraphStyles.values();
		for (GraphStyles graphStyle : all) {
			// Exact, case-sensitive match on the display code; null if none matches.
			if (graphStyle.getCode().equals(styleCode)) {
				return graphStyle;
			}
		}
		return null;
	}

	public static GraphStyles getById(int styleId) {
		GraphStyles[] all = GraphStyles.values();
		for (GraphStyles graphStyle : all) {
			if (graphStyle.getId() == styleId) {
				return graphStyle;
			}
		}
		return null;
	}

	/**
	 * Determines which styles of graph should be displayed based on the
	 * selected graph type.
	 * 
	 * @param graphTypeId id of the selected graph type
	 * @return the styles available for that graph type, empty if none
	 */
	public static List<GraphStyles> getAssociatedStyles(long graphTypeId) {
		// switch on a null result throws NullPointerException, so the id must name a known graph
		// type.
		GraphTypes graphType = GraphTypes.getById(graphTypeId);
		List<GraphStyles> retList = new ArrayList<GraphStyles>();
		// Types not listed below get an empty list, never null.
		switch (graphType) {
		case VERTICAL_BAR:
		case HORIZONTAL_BAR:
		case PARETO:
		case LINE_BAR_COMBO:
			retList = GraphStyles.getBarStyles();
			break;

		case PIE:
		case AREA:
			retList = GraphStyles.getFillStyles();
			break;

		// Unlisted graph types fall through to an empty list.
		default:
			break;
		}
		return retList;
	}

	/**
	 * Returns the default style of a particular graph type used to show the
	 * values when changing graph types.
	 * 
	 * @param graphTypeId id of the selected graph type
	 * @return the default style, or null if the graph type has none
	 */
	public static GraphStyles getDefaultStyle(long graphTypeId) {
		GraphTypes graphType = GraphTypes.getById(graphTypeId);
		GraphStyles retValue = null;
		// Must list the same types as getAssociatedStyles so the default is always one of the
		// offered styles.
		switch (graphType) {
		case VERTICAL_BAR:
		case HORIZONTAL_BAR:
		case PARETO:
		case LINE_BAR_COMBO:
			retValue = GraphStyles.BAR_RECTANGLE;
			break;

		case PIE:
		case AREA:
			retValue = GraphStyles.FILL_SOLID;
			break;

		// Unlisted graph types get null here.
		default:
			break;
		}
		return retValue;
	}

	/**
	 * Used to apply a graph style to the GraphProperties object as area, pie
	 * or bar style, depending on the graph type.
	 * 
	 * @param graphProperties the property object to be modified.
	 * @param graphType constant identifying which type of chart has been
	 *            selected.
	 */
	public void applyTo(GraphProperties graphProperties, GraphTypes graphType) {
		// The fill cast fails if a bar style is applied to an area or pie graph.
		if (GraphTypes.AREA.equals(graphType)) {
			graphProperties.setAreaStyle((PieAndAreaStyleEnum) getStyleEnum());
		} else if (GraphTypes.PIE.equals(graphType)) {
			graphProperties.setPieStyle((PieAndAreaStyleEnum) getStyleEnum());
		} else if (graphType.isStyled()) {
			graphProperties.setBarStyle((BarStyleEnum) getStyleEnum());
		}

	}

	private Object getStyleEnum() {
		return styleEnum;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Changing the code of a shared constant changes getByCode lookups for the whole program.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public int getId() {
		return id;
	}

	/**
	 * Changing the id of a shared constant changes getById lookups for the whole program.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Setting the wrong enum kind makes applyTo throw ClassCastException.
	 */
	public void setStyleEnum(Object styleEnum) {
		this.styleEnum = styleEnum;
	}

	public String getLabel() {
		return this.code;
	}

	public String getTypeDisplayString() {
		return "Graph Style";
	}

	public String getShortLabel() {
		return DisplayUtils.truncate(this.code);
	}
}
