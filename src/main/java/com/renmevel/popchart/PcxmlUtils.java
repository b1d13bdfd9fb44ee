/*
 * Static helpers that turn PopchartLabel and PopchartData values into PCXML objects: categories, a
 * graph data block with a single item, a series and a textbox, plus a mapping from Java booleans
 * to BooleanEnum. Each factory builds new objects and copies label text and drilldown URLs across
 * field by field.
 */
package com.renmevel.popchart;

import com.renmevel.popchart.pcxml.graphdata.Categories;
import com.renmevel.popchart.pcxml.graphdata.Category;
import com.renmevel.popchart.pcxml.graphdata.GraphData;
import com.renmevel.popchart.pcxml.graphdata.GraphDataItem;
import com.renmevel.popchart.pcxml.graphdata.Series;
import com.renmevel.popchart.pcxml.graphdata.SeriesData;
import com.renmevel.popchart.pcxml.textbox.Textbox;
import com.renmevel.popchart.pcxml.textbox.TextboxItem;
import com.renmevel.popchart.pcxml.textbox.TextboxText;
import com.renmevel.popchart.pcxml.types.BooleanEnum;
import com.renmevel.util.javax.Objects;

public class PcxmlUtils {
	/**
	 * The private constructor keeps this a static-only utility class.
	 */
	private PcxmlUtils() {
		super();
	}

	/**
	 * Creates one Category per label, in array order; an empty array gives empty Categories, and a
	 * null array throws NullPointerException.
	 */
	public static Categories createCategories(PopchartLabel[] categoryLabels) {
		Categories categories = new Categories();
		for (int i = 0; i < categoryLabels.length; i++) {
			Category category = new Category();
			category.setName(categoryLabels[i].label);
			category.setDrilldownURL(categoryLabels[i].drilldownURL);
			categories.addCategory(category);
		}
		return categories;
	}
	
	/**
	 * Every series goes into one GraphDataItem that shares the given categories, in array order.
	 */
	public static GraphData createGraphData(String name, Categories categories, Series[] series) {
		GraphData graphData = new GraphData();
		graphData.setName(name);
		GraphDataItem graphDataItem = new GraphDataItem();
		graphDataItem.setCategories(categories);
		for (int i = 0; i < series.length; i++) {
			graphDataItem.addSeries(series[i]);			
		}
		graphData.addGraphDataItem(graphDataItem);
		return graphData;
	}
	
	/**
	 * Each value becomes a SeriesData whose value is the string form of data.value. The stoplight
	 * color is set only when it is non-null; otherwise no color is set.
	 */
	public static Series createSeries(PopchartLabel label, PopchartData[] values) {
		Series series = new Series();
		series.setName(label.label);
		series.setDrilldownURL(label.drilldownURL);
		for (int i = 0; i < values.length; i++) {
			PopchartData data = values[i];
			String value = Objects.toString(data.value);
			SeriesData sd = new SeriesData();
			if (data.getStoplightColor() != null) {
				sd.setColor(data.getStoplightColor());
			}
			sd.setValue(value);
			sd.setDrilldownURL(data.drilldownURL);
			series.addSeriesData(sd);
		}
		return series;
	}

	/**
	 * The label supplies both the textbox name and the drilldown URL of its single text entry.
	 */
	public static Textbox createTextbox(PopchartLabel label, String content) {
		TextboxText text = new TextboxText();
		text.setContent(content);
		text.setDrilldownURL(label.drilldownURL);
		TextboxItem textItem = new TextboxItem();
		textItem.setTextboxText(text);
		Textbox textBox = new Textbox();
		textBox.setName(label.label);
		textBox.addTextboxItem(textItem);
		return textBox;
	}
	
	/**
	 * Unboxes the argument, so a null Boolean throws NullPointerException.
	 */
	public static BooleanEnum getBooleanEnum(Boolean aBoolean) {
		return getBooleanEnum(aBoolean.booleanValue());
	}

	public static BooleanEnum getBooleanEnum(boolean aBoolean) {
		return aBoolean ? BooleanEnum.TRUE : BooleanEnum.FALSE;
	}
}
