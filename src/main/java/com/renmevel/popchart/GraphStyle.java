/*
 * Defines a fixed set of ten chart styles, each pairing a numeric id and display name with the
 * chart library's bar or pie-and-area style constant. Static lists group the styles as all, bar or
 * fill styles. Each list is built on its first request and then shared read-only. Lookups by name
 * or id scan the full list. applyTo writes the stored constant into a graph's properties and picks
 * the setter from the graph type.
 */
package com.renmevel.popchart;

import com.renmevel.popchart.pcxml.graph.GraphProperties;
import com.renmevel.popchart.pcxml.types.BarStyleEnum;
import com.renmevel.popchart.pcxml.types.PieAndAreaStyleEnum;
import com.renmevel.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds enumeration encapsulating the values of the POPChart
 * BarStyleEnum and PieAndAreaStyleEnum.
 *
 */
@Deprecated
public class GraphStyle {

	/**
	 * Rectangle carries no library constant, so applying it to a styled bar graph sets the bar
	 * style to null.
	 */
	public static final GraphStyle BAR_RECTANGLE = new GraphStyle(0, "Rectangle", null);
	public static final GraphStyle BAR_CYLINDER = new GraphStyle(1, "Cylinder", BarStyleEnum.CYLINDER);
	public static final GraphStyle BAR_GRADIENT = new GraphStyle(2, "Gradient", BarStyleEnum.GRADIENT);
	public static final GraphStyle BAR_TRIANGLE = new GraphStyle(3, "Triangle", BarStyleEnum.TRIANGLE);
	public static final GraphStyle BAR_DIAMOND = new GraphStyle(4, "Diamond", BarStyleEnum.DIAMOND);
	public static final GraphStyle BAR_PATTERN = new GraphStyle(5, "Pattern", BarStyleEnum.PATTERN);
	public static final GraphStyle BAR_IMAGE = new GraphStyle(6, "Image", BarStyleEnum.IMAGE);
	public static final GraphStyle FILL_SOLID = new GraphStyle(7, "Solid Fill", PieAndAreaStyleEnum.SOLIDFILL);
	public static final GraphStyle FILL_PATTERN = new GraphStyle(8, "Pattern Fill", PieAndAreaStyleEnum.PATTERNFILL);
	public static final GraphStyle FILL_GRADIENT = new GraphStyle(9, "Gradient Fill", PieAndAreaStyleEnum.GRADIENTFILL);

	private static List<GraphStyle> styles;
	private static List<GraphStyle> barStyles;
	private static List<GraphStyle> fillStyles;

	private int enumId;
	private Object styleEnum;
	private String name;

	/**
	 * Private, so the constants declared above are the only instances, and the default equals
	 * compares them by identity.
	 */
	private GraphStyle(int id, String aName, Object aStyleEnum) {
		this.enumId = id;
		this.name = aName;
		this.styleEnum = aStyleEnum;
	}

	/**
	 * Lists the bar styles alphabetically by name, then the fill styles the same way. Both lookups
	 * below scan in this order, which does not follow the ids.
	 */
	public static List<GraphStyle> getStyles() {
		if (styles == null) {
			styles = new ArrayList<GraphStyle>();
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

			//lock-down
			styles = Collections.unmodifiableList(styles);

		}
		return styles;
	}

	/**
	 * Returns the bar styles in id order, 0 through 6.
	 */
	public static List getBarStyles() {
		if (barStyles == null) {
			barStyles = new ArrayList<GraphStyle>();
			barStyles.add(BAR_RECTANGLE);
			barStyles.add(BAR_CYLINDER);
			barStyles.add(BAR_GRADIENT);
			barStyles.add(BAR_TRIANGLE);
			barStyles.add(BAR_DIAMOND);
			barStyles.add(BAR_PATTERN);
			barStyles.add(BAR_IMAGE);
			barStyles = Collections.unmodifiableList(barStyles);
		}
		return barStyles;
	}

	public static List getFillStyles() {
		if (fillStyles == null) {
			fillStyles = new ArrayList<GraphStyle>();
			fillStyles.add(FILL_SOLID);
			fillStyles.add(FILL_PATTERN);
			fillStyles.add(FILL_GRADIENT);

			fillStyles = Collections.unmodifiableList(fillStyles);
		}

		return fillStyles;
	}

	/**
	 * Compares names exactly and case-sensitively: "Solid Fill" matches but "solid fill" returns
	 * null. A null name also returns null, because equals is called on the stored name.
	 */
	public static GraphStyle getStyle(String aStyleName) {
		Iterator styleIter = getStyles().iterator();
		GraphStyle style;
		while (styleIter.hasNext()) {
			style = (GraphStyle) styleIter.next();
			if (style.getName().equals(aStyleName)) {
				return style;
			}
		}
		return null;
	}

	/**
	 * Matches on enum id. For example, 4 returns BAR_DIAMOND, and any id outside 0 to 9 returns
	 * null.
	 */
	public static GraphStyle getStyle(int styleId) {
		Iterator styleIter = getStyles().iterator();
		GraphStyle style;
		while (styleIter.hasNext()) {
			style = (GraphStyle) styleIter.next();
			if (style.getEnumId() == styleId) {
				return style;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return getName();
	}

	public String getShortLabel() {
		return DisplayUtils.truncate(getLabel());
	}

	public String getTypeDisplayString() {
		return "Graph Style";
	}

	public int getEnumId() {
		return enumId;
	}

	/**
	 * Area and pie graphs receive the stored constant as a pie-and-area style. Any other graph
	 * whose isStyled is true receives it as a bar style, and unstyled graphs are left unchanged.
	 * The casts require a fill style for area and pie and a bar style otherwise. The graph type
	 * must be non-null once it is neither area nor pie.
	 */
	public void applyTo(GraphProperties gProperties, GraphType aGraphType) {
		if (GraphType.AREA.equals(aGraphType)) {
			gProperties.setAreaStyle((PieAndAreaStyleEnum) getStyleEnum());
		} else if (GraphType.PIE.equals(aGraphType)) {
			gProperties.setPieStyle((PieAndAreaStyleEnum) getStyleEnum());
		} else if (aGraphType.isStyled()) {
			gProperties.setBarStyle((BarStyleEnum) getStyleEnum());
		}

	}

	private Object getStyleEnum() {
		return styleEnum;
	}
}
