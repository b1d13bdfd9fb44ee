/*
 * Metadata attribute type that defines the names of chart settings, each tagged with the value
 * type it holds. Seventeen names are INTEGER, while IMAGE_TYPE, APPEARENCE_FILE and
 * GRAPH_ELEMENT_NAME keep the STRING default. getAllChartMetaDataName lists all twenty names.
 */
package com.renmevel.bcpp.domain;

import java.util.ArrayList;
import java.util.List;

public class ChartMetaDataAttribute extends MetaDataAttribute {
	
	public enum ChartMetaDataName {
		FONT_SZ_CATG_SCALE("INTEGER"),
		FONT_SZ_VALUE_SCALE("INTEGER"),
		FONT_SZ_OTHER_DIM_TEXTBOX("INTEGER"),
		FONT_SZ_SERIES_LEGEND("INTEGER"),
		FONT_SZ_DATA_LABELS("INTEGER"),
		DATA_LABEL_MAX_LEN("INTEGER"),
		LEGEND_COLS("INTEGER"),
		NUM_ABBREVIATION("INTEGER"),
		FONT_AUTOSIZE("INTEGER"),
		MAX_LEN_CAT("INTEGER"),
		MAX_LEN_LEGEND("INTEGER"),
		MAX_LEN_OTHER("INTEGER"),
		MAX_LEN_VALUE("INTEGER"),
		GRAPH_TYPE_ID("INTEGER"),
		GRAPH_SUB_TYPE_ID("INTEGER"),
		GRAPH_STYLE_ID("INTEGER"),
		IMAGE_TYPE,
		SERIES_IN_ROWS("INTEGER"),
		APPEARENCE_FILE,
		GRAPH_ELEMENT_NAME;

		
		/**
		 * The initializer runs before the constructor body, so the one-argument constructor
		 * replaces it and the no-argument one keeps STRING.
		 */
		private String type = "STRING";
		
		ChartMetaDataName() {}
		ChartMetaDataName(String type) {
			this.type = type;
		}
		
		
		public String getType(){
			return type;
		}
		
		private static List<ChartMetaDataName> allChartMetaDataName = new ArrayList<ChartMetaDataName>();

		static {			
			allChartMetaDataName.add(FONT_SZ_CATG_SCALE);
			allChartMetaDataName.add(FONT_SZ_VALUE_SCALE);
			allChartMetaDataName.add(FONT_SZ_OTHER_DIM_TEXTBOX);
			allChartMetaDataName.add(FONT_SZ_SERIES_LEGEND);
			allChartMetaDataName.add(FONT_SZ_DATA_LABELS);
			allChartMetaDataName.add(DATA_LABEL_MAX_LEN);
			allChartMetaDataName.add(MAX_LEN_CAT);
			allChartMetaDataName.add(MAX_LEN_LEGEND);
			allChartMetaDataName.add(MAX_LEN_OTHER);
			allChartMetaDataName.add(MAX_LEN_VALUE);
			allChartMetaDataName.add(LEGEND_COLS);
			allChartMetaDataName.add(NUM_ABBREVIATION);
			allChartMetaDataName.add(FONT_AUTOSIZE);
			allChartMetaDataName.add(GRAPH_TYPE_ID);
			allChartMetaDataName.add(GRAPH_SUB_TYPE_ID);
			allChartMetaDataName.add(GRAPH_STYLE_ID);
			allChartMetaDataName.add(IMAGE_TYPE);
			allChartMetaDataName.add(SERIES_IN_ROWS);
			allChartMetaDataName.add(APPEARENCE_FILE);
			allChartMetaDataName.add(GRAPH_ELEMENT_NAME);
		}

		/**
		 * @return the allChartMetaDataName
		 */
		public static List<ChartMetaDataName> getAllChartMetaDataName() {
			// Returns the shared list itself, so a caller that modifies it changes it for every
			// other caller.
			return allChartMetaDataName;
		}
	};
}
