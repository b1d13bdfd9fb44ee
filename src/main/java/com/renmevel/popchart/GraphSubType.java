/*
 * Defines a fixed catalogue of chart subtypes as constant instances, each pairing a numeric id, a
 * display name, a GraphSubTypeEnum value and an optional DimensionEnum. Instances can only be
 * created inside this class, so the constants below are the whole set. getSubTypes gathers them
 * into one shared list on first use, and both getSubType lookups scan that list in its order,
 * returning the first match or null. applyTo copies an instance's dimension into a GraphProperties
 * as its effect.
 */
package com.renmevel.popchart;

import com.renmevel.popchart.pcxml.graph.GraphProperties;
import com.renmevel.popchart.pcxml.types.DimensionEnum;
import com.renmevel.popchart.pcxml.types.GraphSubTypeEnum;
import com.renmevel.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each constant is a single shared instance built when the class loads, so the same objects are
 * returned by every lookup.
 */
@Deprecated
public class GraphSubType {

	 /**
	  * Passed as the image argument in place of a file name for the stock, pareto, boxplot and
	  * gauge entries; like every image argument it is not kept on the instance.
	  */
	 public static final String NO_IMAGE_AVAILABLE = "No image available.";
	 /**
	  * Image argument shared by the three bar entries.
	  */
	 public static final String DEFAULT_GROUP_IMAGE = "data_vertical.gif";

	    /**
	     * Across all 46 constants the ids run from 0 to 45 with no gaps or repeats, but neither
	     * declaration order nor list order follows id order. The flat entry of the bar, stacked
	     * bar, pie, line, step, combo, area, stock, radar and pareto groups carries
	     * DimensionEnum.VALUE_0, while its 3D and True 3D counterparts carry null, as does every
	     * XY, time, boxplot and gauge entry.
	     */
	    public static final GraphSubType BAR_BAR =
	        new GraphSubType(0, "Bar", PCGraphSubTypes.BASIC, DimensionEnum.VALUE_0, DEFAULT_GROUP_IMAGE);
	    public static final GraphSubType BAR_3D_BAR =
	        new GraphSubType(1, "3D Bar", PCGraphSubTypes.BASIC, null, DEFAULT_GROUP_IMAGE);
	    /**
	     * BAR_TRUE_3D and AREA_TRUE_3D share the name "True 3D", so a name lookup always returns
	     * BAR_TRUE_3D because it is listed first; the area variant can only be reached by id 38.
	     */
	    public static final GraphSubType BAR_TRUE_3D =
	        new GraphSubType(35, "True 3D", PCGraphSubTypes.TRUE_3D, null, DEFAULT_GROUP_IMAGE);
	    public static final GraphSubType SB_STACKED_BAR =
	        new GraphSubType(2, "Stacked Bar", PCGraphSubTypes.STACKED, DimensionEnum.VALUE_0, "data_vertical_stacked.gif");
	    public static final GraphSubType SB_3D_STACKED_BAR =
	        new GraphSubType(3, "3D Stacked Bar", PCGraphSubTypes.STACKED, null, "data_vertical_stacked.gif");
	    public static final GraphSubType PIE_PIE =
	        new GraphSubType(4, "Pie", PCGraphSubTypes.BASIC, DimensionEnum.VALUE_0, "data_pie.gif");
	    public static final GraphSubType PIE_3D_PIE =
	        new GraphSubType(5, "3D Pie", PCGraphSubTypes.BASIC, null, "data_pie.gif");
	    public static final GraphSubType LINE_LINE =
	        new GraphSubType(6, "Line", PCGraphSubTypes.BASIC, DimensionEnum.VALUE_0, "data_line.gif");
	    public static final GraphSubType LINE_3D_LINE =
	        new GraphSubType(7, "3D Line", PCGraphSubTypes.BASIC, null, "data_line.gif");
		/**
		 * Step ids 36 and 37 are out of sequence with their neighbours, yet the list places them
		 * right after the line entries, so lookups still find them in that position.
		 */
		public static final GraphSubType STEP_STEP =
		    new GraphSubType(36, "Step", PCGraphSubTypes.BASIC, DimensionEnum.VALUE_0, "data_line.gif");
		public static final GraphSubType STEP_3D_STEP =
		    new GraphSubType(37, "3D Step", PCGraphSubTypes.BASIC, null, "data_line.gif");
	    public static final GraphSubType LBC_LINE_BAR_COMBO =
	        new GraphSubType(8, "Line-Bar Combo", PCGraphSubTypes.BASIC, DimensionEnum.VALUE_0, "data_combo.gif");
	    public static final GraphSubType LBC_LINE_STACKED_BAR_COMBO =
	        new GraphSubType(9, "Line-Stacked Bar Combo", PCGraphSubTypes.STACKED, DimensionEnum.VALUE_0, "data_combo.gif");
	    public static final GraphSubType LBC_3D_LINE_BAR_COMBO =
	        new GraphSubType(10, "3D Line-Bar Combo", PCGraphSubTypes.BASIC, null, "data_combo.gif");
	    public static final GraphSubType LBC_3D_LINE_STACKED_BAR_COMBO =
	        new GraphSubType(11, "3D Line-Stacked Bar Combo", PCGraphSubTypes.STACKED, null, "data_combo.gif");
	    public static final GraphSubType AREA_AREA =
	        new GraphSubType(12, "Area", PCGraphSubTypes.BASIC, DimensionEnum.VALUE_0, "data_area.gif");
	    public static final GraphSubType AREA_3D_AREA =
	        new GraphSubType(13, "Area 3D", PCGraphSubTypes.BASIC, null, "data_area.gif");
	    public static final GraphSubType AREA_TRUE_3D =
	        new GraphSubType(38, "True 3D", PCGraphSubTypes.TRUE_3D, null, "data_area.gif");
	    public static final GraphSubType XY_X_Y_LINE =
	        new GraphSubType(14, "X-Y Line", PCGraphSubTypes.LINE, null, "data_line.gif");
	    public static final GraphSubType XY_X_Y_SCATTER =
	        new GraphSubType(15, "X-Y Scatter", PCGraphSubTypes.SCATTER, null, "data_time_scatter.gif");
	    public static final GraphSubType XY_X_Y_BUBBLE =
	        new GraphSubType(16, "X-Y Bubble", PCGraphSubTypes.BUBBLE, null, "data_time_combo.gif");
	    public static final GraphSubType XY_X_Y_COMBO =
	        new GraphSubType(17, "X-Y Combo", PCGraphSubTypes.COMBO, null, "data_time_combo.gif");
	    public static final GraphSubType XY_X_Y_COMBO_DUAL =
	        new GraphSubType(18, "X-Y Combo (Dual Y Scale)", PCGraphSubTypes.DUAL_Y, null, "data_time_combo.gif");
	    public static final GraphSubType STOCK_HIGH_LOW =
	        new GraphSubType(19, "High-Low", PCGraphSubTypes.BASIC, DimensionEnum.VALUE_0, NO_IMAGE_AVAILABLE);
	    public static final GraphSubType STOCK_HIGHLOW_OPENCLOSE =
	        new GraphSubType(20, "High-Low/Open-Close", PCGraphSubTypes.HIGH_LOW_OPEN_CLOSE, null, NO_IMAGE_AVAILABLE);
	    public static final GraphSubType STOCK_CANDLESTICK =
	        new GraphSubType(21, "Candle Stick", PCGraphSubTypes.CANDLESTICK, null, NO_IMAGE_AVAILABLE);
	    public static final GraphSubType TIME_TIME_LINE =
	        new GraphSubType(22, "Time Line", PCGraphSubTypes.LINE, null, "data_line.gif");
	    public static final GraphSubType TIME_TIME_SCATTER =
	        new GraphSubType(23, "Time Scatter", PCGraphSubTypes.SCATTER, null, "data_time_scatter.gif");
	    public static final GraphSubType TIME_TIME_BUBBLE =
	        new GraphSubType(24, "Time Bubble", PCGraphSubTypes.BUBBLE, null, "data_time_combo.gif");
	    public static final GraphSubType TIME_TIME_COMBO =
	        new GraphSubType(25, "Time Combo", PCGraphSubTypes.COMBO, null, "data_time_combo.gif");
	    public static final GraphSubType TIME_TIME_COMBO_DUAL =
	        new GraphSubType(26, "Time Combo (Dual Y Scale)", PCGraphSubTypes.DUAL_Y, null, "data_time_combo.gif");
	    public static final GraphSubType RADAR_RADAR =
	        new GraphSubType(27, "Radar", PCGraphSubTypes.BASIC, DimensionEnum.VALUE_0, "data_radar.gif");
	    public static final GraphSubType PARETO_PARETO =
	        new GraphSubType(28, "Pareto", PCGraphSubTypes.BASIC, DimensionEnum.VALUE_0, NO_IMAGE_AVAILABLE);
	    public static final GraphSubType PARETO_3D_PARETO =
	        new GraphSubType(29, "3D Pareto", PCGraphSubTypes.BASIC, null, NO_IMAGE_AVAILABLE);
		public static final GraphSubType BOXPLOT_BASIC =
		    new GraphSubType(39, "Basic", PCGraphSubTypes.BASIC, null, NO_IMAGE_AVAILABLE);
		public static final GraphSubType BOXPLOT_HORIZONTAL =
		    new GraphSubType(40, "Horizontal", PCGraphSubTypes.HORIZONTAL, null, NO_IMAGE_AVAILABLE);
	    public static final GraphSubType GAUGE_LED_BAR =
	        new GraphSubType(30, "LED Bar", PCGraphSubTypes.LED_BAR, null, NO_IMAGE_AVAILABLE);
	    public static final GraphSubType GAUGE_FILLED_BAR =
	        new GraphSubType(31, "Filled Bar", PCGraphSubTypes.FILLED_BAR, null, NO_IMAGE_AVAILABLE);
	    public static final GraphSubType GAUGE_BULB =
	        new GraphSubType(32, "Bulb", PCGraphSubTypes.BULB, null, NO_IMAGE_AVAILABLE);
	    public static final GraphSubType GAUGE_3D_BULB =
	        new GraphSubType(33, "3D Bulb", PCGraphSubTypes.BULB_3D, null, NO_IMAGE_AVAILABLE);
	    public static final GraphSubType GAUGE_DIAL =
	        new GraphSubType(34, "Dial", PCGraphSubTypes.DIAL, null, NO_IMAGE_AVAILABLE);
		public static final GraphSubType GAUGE_LINE_BAR =
		    new GraphSubType(41, "Line Bar", PCGraphSubTypes.LINE_BAR, null, NO_IMAGE_AVAILABLE);
		public static final GraphSubType GAUGE_VERTICAL_LED_BAR =
		    new GraphSubType(42, "Vertical LED Bar", PCGraphSubTypes.VERTICAL_LED_BAR, null, NO_IMAGE_AVAILABLE);
		public static final GraphSubType GAUGE_VERTICAL_BAR =
		    new GraphSubType(43, "Vertical Bar", PCGraphSubTypes.VERTICAL_FILLED_BAR, null, NO_IMAGE_AVAILABLE);
		public static final GraphSubType GAUGE_VERTICAL_LINE_BAR =
		    new GraphSubType(44, "Vertical Line Bar", PCGraphSubTypes.VERTICAL_LINE_BAR, null, NO_IMAGE_AVAILABLE);
		public static final GraphSubType GAUGE_THERMOMETER =
		    new GraphSubType(45, "Thermometer", PCGraphSubTypes.THERMOMETER, null, NO_IMAGE_AVAILABLE);

	 /**
	  * Null until the first getSubTypes call fills it, after which it holds every constant.
	  */
	 private static List<GraphSubType> subTypes = null;

	    /**
	     * Return a list of the subtypes.
	     *
	     * @return List
	     */
	    public  static List getSubTypes() {

	        // The list is built once; later calls return the same ArrayList object, so anything a
	        // caller adds to or removes from the returned list changes what both getSubType
	        // lookups can find afterwards.
	        if ( subTypes == null ) {
	            subTypes = new ArrayList<>();

	            // The order of these add calls sets the search order for both lookups and the
	            // order callers see. The gauge entries, for example, come out as ids 30, 31, 41 to
	            // 45, then 32, 33, 34, which differs from their declaration order.
	            subTypes.add(BAR_BAR);
	            subTypes.add(BAR_3D_BAR);
	            subTypes.add(BAR_TRUE_3D);

	            subTypes.add(SB_STACKED_BAR);
	            subTypes.add(SB_3D_STACKED_BAR);

	            subTypes.add(PIE_PIE);
	            subTypes.add(PIE_3D_PIE);

	            subTypes.add(LINE_LINE);
	            subTypes.add(LINE_3D_LINE);
				subTypes.add(STEP_STEP);
				subTypes.add(STEP_3D_STEP);

	            subTypes.add(LBC_LINE_BAR_COMBO);
	            subTypes.add(LBC_LINE_STACKED_BAR_COMBO);
	            subTypes.add(LBC_3D_LINE_BAR_COMBO);
	            subTypes.add(LBC_3D_LINE_STACKED_BAR_COMBO);

	            subTypes.add(AREA_AREA);
	            subTypes.add(AREA_3D_AREA);
	            subTypes.add(AREA_TRUE_3D);

	            subTypes.add(XY_X_Y_LINE);
	            subTypes.add(XY_X_Y_SCATTER);
	            subTypes.add(XY_X_Y_BUBBLE);
	            subTypes.add(XY_X_Y_COMBO);
	            subTypes.add(XY_X_Y_COMBO_DUAL);

	            subTypes.add(STOCK_HIGH_LOW);
	            subTypes.add(STOCK_HIGHLOW_OPENCLOSE);
	            subTypes.add(STOCK_CANDLESTICK);

	            subTypes.add(TIME_TIME_LINE);
	            subTypes.add(TIME_TIME_SCATTER);
	            subTypes.add(TIME_TIME_BUBBLE);
	            subTypes.add(TIME_TIME_COMBO);
	            subTypes.add(TIME_TIME_COMBO_DUAL);

	            subTypes.add(RADAR_RADAR);

	            subTypes.add(PARETO_PARETO);
	            subTypes.add(PARETO_3D_PARETO);

				subTypes.add(BOXPLOT_BASIC);
				subTypes.add(BOXPLOT_HORIZONTAL);

	            subTypes.add(GAUGE_LED_BAR);
	            subTypes.add(GAUGE_FILLED_BAR);
				subTypes.add(GAUGE_LINE_BAR);
				subTypes.add(GAUGE_VERTICAL_LED_BAR);
				subTypes.add(GAUGE_VERTICAL_BAR);
				subTypes.add(GAUGE_VERTICAL_LINE_BAR);
				subTypes.add(GAUGE_THERMOMETER);
	            subTypes.add(GAUGE_BULB);
	            subTypes.add(GAUGE_3D_BULB);
	            subTypes.add(GAUGE_DIAL);

	        }

	        // Returned as a raw List, so callers must cast each element back to GraphSubType, as
	        // the lookups below do.
	        return subTypes;
	    }

	    /**
	     * Return a sub type by label.
	     *
	     * @param aSubTypeName
	     * @return the matching sub type, or null if none matches
	     */
	    public static GraphSubType getSubType(String aSubTypeName) {
	        // Linear scan comparing with equals on the stored name, so the match is exact and
	        // case-sensitive; for example "3D Pie" returns PIE_3D_PIE (id 5), while "3d pie" or a
	        // null argument matches nothing.
	        Iterator stIter = getSubTypes().iterator();
	        while (stIter.hasNext()) {
	            GraphSubType st = (GraphSubType) stIter.next();
	            // The first match wins, which is why duplicate names resolve to whichever entry
	            // appears earlier in the list.
	            if (st.getName().equals(aSubTypeName)) {
	                return st;
	            }
	        }
	        // Callers must handle null for any name not in the catalogue.
	        return null;
	    }

	    /**
	     * Return a sub type by id.
	     *
	     * @param subTypeId
	     * @return the matching sub type, or null if none matches
	     */
	    public static GraphSubType getSubType(long subTypeId) {
	        // Ids stored as long are compared directly with the argument; for example 38 returns
	        // AREA_TRUE_3D, while 46 or -1 falls through to null.
	        Iterator stIter = getSubTypes().iterator();
	        while (stIter.hasNext()) {
	            GraphSubType st = (GraphSubType) stIter.next();
	            if (st.getEnumId() == subTypeId) {
	                return st;
	            }
	        }
	        return null;
	    }

	    public String getName() {
	        return name;
	    }

	    /**
	     * The label is the name itself, so a label read from here can be passed back to
	     * getSubType(String); for "True 3D" that yields the bar entry, not necessarily this one.
	     */
	    public String getLabel() {
	        return getName();
	    }

	    /**
	     * The shortening is delegated entirely to DisplayUtils.truncate, applied to the full
	     * label.
	     */
	    public String getShortLabel() {
	        return DisplayUtils.truncate(getLabel());
	    }

	    public GraphSubTypeEnum getGraphSubTypeEnum() {
	        return graphSubTypeEnum;
	    }

	    public DimensionEnum getDimensionEnum() {
	        return dimensionEnum;
	    }

	    public long getEnumId() {
	        return enumId;
	    }

	    /**
	     * Only the effect is set here; the graphSubTypeEnum value is not passed to the properties
	     * by this method.
	     */
	    public void applyTo(GraphProperties aProperties) {

	        // For entries built with a null dimension, such as BAR_3D_BAR or GAUGE_DIAL, null is
	        // passed to setEffect as is.
	        aProperties.setEffect(getDimensionEnum());

	    }

	// ===== Start Instance =====

	    private GraphSubTypeEnum graphSubTypeEnum;
	    /**
	     * Either DimensionEnum.VALUE_0 or null across the constants declared above.
	     */
	    private DimensionEnum dimensionEnum;
	    private String name;

	    /**
	     * Kept as long so it compares directly with the long argument of getSubType, although
	     * every constant is built from an int id.
	     */
	    private long enumId;

	    /**
	     * Private for instantiating. The group image is accepted but not stored.
	     *
	     * @param aSubTypeId
	     * @param aName
	     * @param aGraphSubTypeEnum
	     * @param aDimensionEnum
	     * @param groupByImage
	     */
	    private GraphSubType(int aSubTypeId, String aName, GraphSubTypeEnum aGraphSubTypeEnum, DimensionEnum aDimensionEnum, String groupByImage) {

	        // No uniqueness check is made here, so a new constant must take an unused id, 46 being
	        // the next free one, to keep getSubType(long) from returning an earlier entry instead.
	        enumId = aSubTypeId;

	        name = aName;
	        graphSubTypeEnum = aGraphSubTypeEnum;
	        dimensionEnum = aDimensionEnum;
	    }

	}
