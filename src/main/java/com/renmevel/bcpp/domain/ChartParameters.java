/*
 * Collects a chart's type, layout, font, label and data settings and turns them into PCXML text
 * for a popchart. Many settings come in pairs, a normal field and an edit copy, and the getters
 * for those pairs return the edit copy whenever editMode is set, with no fallback when it is null.
 * constructPcxmlString runs configureGraph, which writes type, scale, data label and legend
 * settings into the shared Graph. It then marshals that graph, any graph data a caller has stored,
 * and one text box per selection display. createGraphDataElement builds categories and series from
 * the row and column label lists and the data matrix, swapping their roles by seriesInRows, and
 * many mutators, including those for labels and data, set the transient dirty flag that setClean
 * clears.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.bcpp.web.manager.ChartParametersManager;
import com.renmevel.popchart.RenmevelDataLabels;
import com.renmevel.popchart.GraphStyle;
import com.renmevel.popchart.GraphStyles;
import com.renmevel.popchart.GraphSubTypes;
import com.renmevel.popchart.GraphType;
import com.renmevel.popchart.GraphTypes;
import com.renmevel.popchart.PcxmlUtils;
import com.renmevel.popchart.PopchartData;
import com.renmevel.popchart.PopchartLabel;
import com.renmevel.popchart.pcxml.graph.CategoryScale;
import com.renmevel.popchart.pcxml.graph.DataLabels;
import com.renmevel.popchart.pcxml.graph.Graph;
import com.renmevel.popchart.pcxml.graph.GraphItem;
import com.renmevel.popchart.pcxml.graph.GraphLegend;
import com.renmevel.popchart.pcxml.graph.GraphLegendItem;
import com.renmevel.popchart.pcxml.graph.GraphLegendProperties;
import com.renmevel.popchart.pcxml.graph.ValueScale;
import com.renmevel.popchart.pcxml.graphdata.Categories;
import com.renmevel.popchart.pcxml.graphdata.GraphData;
import com.renmevel.popchart.pcxml.graphdata.Series;
import com.renmevel.popchart.pcxml.textbox.Textbox;
import com.renmevel.popchart.pcxml.textbox.TextboxProperties;
import com.renmevel.popchart.pcxml.types.AnchorEnum;
import com.renmevel.popchart.pcxml.types.BooleanEnum;
import com.renmevel.popchart.pcxml.types.BorderTypeEnum;
import com.renmevel.popchart.pcxml.types.GraphDataMethodEnum;
import com.renmevel.popchart.pcxml.types.GraphTypeEnum;
import com.renmevel.popchart.pcxml.types.HJustificationEnum;
import com.renmevel.popchart.pcxml.types.ScalePositionEnum;
import com.renmevel.popchart.pcxml.types.SeriesInEnum;
import com.renmevel.report.SelectionDisplay;
import com.renmevel.util.CastorUtils;
import com.renmevel.util.UUIDGenerator;
import com.renmevel.util.javax.Booleans;
import com.renmevel.util.javax.Files;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * Holds the layout settings, labels and data of a popchart and builds the
 * PCXML (graph, graph data and parameter text boxes) from them.
 */
public class ChartParameters implements Serializable {

	/**
	 * Never null once set through setAppearanceFilename, which substitutes a default path for
	 * null.
	 */
	private String appearanceFilename;
	private String businessKey;
	/**
	 * Transient, so it is null again after the object is deserialized; only setChartKey assigns
	 * it.
	 */
	private transient String chartKey;
	private ChartParametersManager chartParametersManager;
	private List<PopchartLabel> columnLabels;
	/**
	 * Indexed as data[row][column], with rows matching the row labels and columns matching the
	 * column labels; createGraphDataElement reads whole rows or whole columns depending on
	 * orientation.
	 */
	private PopchartData[][] data;
	/**
	 * configureGraph and truncateOtherLabel test for -1 to skip applying a limit; maxLenCat alone
	 * starts with a real limit of 20, applied to each new column label.
	 */
	private Long dataLabelMaxLen = -1L;
	private Long maxLenCat = 20L;
	private Long maxLenLegend = -1L;
	private Long maxLenOther = -1L;
	private Long maxLenValue = -1L;

	/**
	 * Edit-mode copies of the four maximum lengths; while editMode is set the getMaxLen getters
	 * return these, so their null default is what reaches truncateLabel and truncateOtherLabel.
	 */
	private Long editMaxLenCat = null;
	private Long editMaxLenLegend = null;
	private Long editMaxLenOther = null;
	private Long editMaxLenValue = null;

	private String dataLabelsFont;
	private Long dimensionHeight;
	private Long dimensionWidth;
	/**
	 * Transient, so a deserialized instance starts clean whatever its state was when it was
	 * written.
	 */
	private transient boolean dirty = false;
	private Long drilldownGraphTypeId;
	private Long editedGraphStyleId;
	private Long editedGraphSubTypeId;
	private Long editedGraphTypeId;
	private Long editLeftScalePercentUnderMin;
	private Boolean editLeftScaleZeroBased;
	/**
	 * Switches the paired getters, and the graph type, subtype and style lookups, to the edit
	 * copies.
	 */
	private boolean editMode;
	private Long editShowLabelsId;
	private boolean errorChart;
	private String errorMessage;
	/**
	 * 1 turns autoresize on and 0 turns it off; isAutoResize treats any other non-null value as
	 * on.
	 */
	private Long fontAutosize = 1L;
	/**
	 * -1 means the size is left out: configureGraph, configureDataLabels,
	 * configureGraphLegendProperties and getTextBoxFont set no size for it.
	 */
	private Long fontSzCatgScale = -1L;
	private Long fontSzDataLabels = -1L;
	private Long fontSzOtherDimTextb = -1L;
	private Long fontSzSeriesLegend = -1L;
	private Long fontSzValueScale = -1L;
	/**
	 * Created lazily by getGraph; most configuration reads and writes its first graph item.
	 */
	private Graph graph;
	/**
	 * Set only through setGraphData; createGraphDataElement returns a new element without storing
	 * it here.
	 */
	private GraphData graphData;
	private String graphElementName;
	private Long graphStyleId;
	private Long graphSubTypeId;
	private Long graphTypeId;
	/**
	 * Cached Dimension; getImageDimension rebuilds it from dimensionWidth and dimensionHeight when
	 * it is null and both are set.
	 */
	private Dimension imageDimension;
	private String imageType;
	/**
	 * No edit copy exists for this value, unlike leftScalePercentUnderMin; both are held to 0..100
	 * by their setters.
	 */
	private Long leftScalePercentOverMax;
	private Long leftScalePercentUnderMin;
	private Boolean leftScaleZeroBased;
	private Long legendCols = 2L;
	/**
	 * 0 turns data label abbreviation off, 1 turns it on, and any other value leaves the data
	 * label setting as it is.
	 */
	private Long numAbbreviation = -1L;
	private Long percentBarWidth;
	/**
	 * When set, getShowLabelsId reports SHOWALWAYS, overriding both the normal and the edit value.
	 */
	private boolean printPreviewMode = false;
	private List<PopchartLabel> rowLabels;
	/**
	 * Each entry becomes one parameter text box; the count also decides whether bar and pie graphs
	 * are moved down.
	 */
	private List<SelectionDisplay> selectionDisplays = new ArrayList<SelectionDisplay>();

	/**
	 * Raw orientation code kept next to the Boolean derived from it; setSeriesDataInRows updates
	 * both.
	 */
	private Long seriesDataInRows;
	private Boolean seriesInRows;
	private Long showLabelsId;
	private Boolean valueScaleAutoAbbreviate;

	/**
	 * Edit copies for the layout settings. They start null, and in edit mode null means the
	 * matching setting is skipped, except editFontAutosize, which isAutoResize unboxes and so must
	 * be set before configuring.
	 */
	private Long editFontAutosize = null;
	private Long editFontSzCatgScale = null;
	private Long editFontSzDataLabels = null;
	private Long editFontSzOtherDimTextb = null;
	private Long editFontSzSeriesLegend = null;
	private Long editFontSzValueScale = null;
	private Long editDataLabelMaxLen = null;
	private Long editLegendCols = null;
	private Long editNumAbbreviation = null;

	/**
	 * Creates the business key, then applies ids, orientation, appearance file and element name
	 * before the optional layout values. seriesInRows must not be null, because
	 * setSeriesDataInRows calls equals on it. setGraphElementName creates the Graph, and several
	 * of these setters mark the object dirty, so a new instance starts dirty. Null layout
	 * arguments keep the field defaults.
	 */
	public ChartParameters(Long aGraphTypeId, Long aGraphSubTypeId, Long aGraphStyleId,
			String imageType, Long seriesInRows, String appearenceFile, String elementName,
			Long fontSzCatgScale, Long fontSzValueScale, Long fontSzOtherDimTextb, Long fontSzSeriesLegend,
			Long fontSzDataLabels,
			Long dataLabelMaxLen, Long legendCols, Long numAbbreviation, Long fontAutosize,
			Long maxLenCat, Long maxLenLegend, Long maxLenOther, Long maxLenValue) {
		businessKey = UUIDGenerator.getUniqueKey();

		setGraphTypeId(aGraphTypeId);
		setGraphSubTypeId(aGraphSubTypeId);
		setGraphStyleId(aGraphStyleId);
		setImageType(imageType);

		setSeriesDataInRows(seriesInRows); // 0 means series in rows
		setAppearanceFilename(appearenceFile);
		setGraphElementName(elementName);
		customizeLayoutFont(fontSzCatgScale, fontSzValueScale, fontSzOtherDimTextb, fontSzSeriesLegend,
				fontSzDataLabels, dataLabelMaxLen, legendCols, numAbbreviation, fontAutosize,
				maxLenCat, maxLenLegend, maxLenOther, maxLenValue);
	}

	/** construct a PopchartLabel with a unique key */
	public void addColumnLabel(SelectionDisplay selectionDisplay) {
		// The key comes from Files.getRandomFilename, and the text is cut to getMaxLenCat, which
		// in edit mode is editMaxLenCat.
		PopchartLabel newLabel = new PopchartLabel(Files.getRandomFilename(),
				selectionDisplay.getText(), selectionDisplay.getUrl());
		newLabel.truncateLabel(getMaxLenCat());
		columnLabels().add(newLabel);
		setDirty();
	}

	/** construct a PopchartLabel that has a unique key. */
	public void addRowLabel(SelectionDisplay selectionDisplay) {
		// Row labels become the series names when series are in rows, so they use the legend
		// length limit instead of the category one.
		PopchartLabel newLabel = new PopchartLabel(Files.getRandomFilename(),
				selectionDisplay.getText(), selectionDisplay.getUrl());
		newLabel.truncateLabel(getMaxLenLegend());
		rowLabels().add(newLabel);
		setDirty();
	}

	/**
	 * Returns an empty list for null or empty input. Each display is copied with its text cut to
	 * the "other" maximum length, and the URL is kept as it is.
	 */
	public List<SelectionDisplay> trucateOtherLabel(List<SelectionDisplay> selectionDisplays) {
		if ((selectionDisplays == null) || selectionDisplays.isEmpty()) {
			return new ArrayList<SelectionDisplay>();
		}
		List<SelectionDisplay> truncatedDisplays = new ArrayList<SelectionDisplay>();
		for (SelectionDisplay selectionDisplay : selectionDisplays) {
			// A new SelectionDisplay is built for each entry, so the caller's list and its
			// elements are left unchanged.
			SelectionDisplay newDisplay = new SelectionDisplay(truncateOtherLabel(
					selectionDisplay.getText(), getMaxLenOther()), selectionDisplay
					.getUrl());
			truncatedDisplays.add(newDisplay);
		}
		return truncatedDisplays;
	}
	
    /** 
     * Truncate Other Dimension label after value label. 
     * Leave value label untouched. As it dependend on others setting 
     */
	private String truncateOtherLabel(String label, Long dataLabelMaxLen) {
		if ((label == null) || (dataLabelMaxLen == null) || (dataLabelMaxLen == -1)) {
			return label;
		}
		int pivot = label.indexOf(": ");
		// When ": " is missing, indexOf gives -1, the pivot becomes 1, and the label is cut to the
		// limit plus one characters: "Northwest" with limit 5 becomes "Northw".
		pivot += 2;
		// Example: "Region: Northwest" with limit 5 has pivot 8 and 9 characters after it, so it
		// becomes "Region: North". A label ending in ": " has a pivot equal to its length and is
		// kept whole.
		if ((pivot > 0) && (pivot < label.length())
				&& ((label.length() - pivot) > dataLabelMaxLen.intValue())) {
			label = label.substring(0, dataLabelMaxLen.intValue() + pivot);
		}
		return label;
	}
	
	/**
	 * Writes the current settings into the shared Graph and its first graph item. isAutoResize
	 * chooses between two branches: the fixed branch applies the separate font sizes, while the
	 * autoresize branch sets all fonts to Helvetica 12 in edit mode or clears them otherwise.
	 * Gauges skip the scale, data label and legend settings. getValueScale, getCategoryScale and
	 * getGraphLegend read graph item 0 directly, so that item must exist by the time they run.
	 */
	public void configureGraph() {
		// The count tested comes from the same list that yields one parameter text box per entry,
		// stacked 12 units apart by constructParameterTextBoxesPcxml; only the BAR and PIE graph
		// types are moved.
		if ((getGraphType().getGraphTypeEnum().equals(GraphTypeEnum.BAR) 
 	           || getGraphType().getGraphTypeEnum().equals(GraphTypeEnum.PIE))
 	        && getSelectionDisplays() != null
 	        && getSelectionDisplays().size() > 4) {
 	         // bring it down if there are a lot of series        
 	        getGraph().setTop(Short.valueOf("80")); 
 	     }
	    
		if (!this.isAutoResize()) {
			getGraph().setName(this.graphElementName);
			getGraph().setVisible(BooleanEnum.TRUE);

			//Set Graph Type
			GraphTypes.configure(getGraph(), this.getGraphType(), this.getGraphSubType(),
					this.getGraphStyle());        
	
			if (!GraphType.GAUGE.equals(this.getGraphType())) {
	
				// valueScale settings
				if (null != getLeftScalePercentUnderMin()) {
					// byteValue cannot overflow for values accepted by
					// setLeftScalePercentUnderMin, which limits them to 0..100.
					getValueScale().setPercentUnderMinValue(
							getLeftScalePercentUnderMin().byteValue());
				}
				if (null != getLeftScalePercentOverMax()) {
					getValueScale().setPercentOverMaxValue(
							getLeftScalePercentOverMax().byteValue());
				}
				if (getLeftScaleZeroBased() != null) {
					getValueScale().setSetScaleBaseToZero(
							PcxmlUtils.getBooleanEnum(getLeftScaleZeroBased()));
				}
	
				// graphProperties settings
				if (null != getPercentBarWidth()) {
					// getGraphElement creates the first graph item if the graph has none.
					getGraphElement().getGraphProperties()
							.setPercentBarWidth(getPercentBarWidth().intValue());
				}
	
				// X-axis Scale Font
				if (null != getFontSzCatgScale() && getFontSzCatgScale() != -1) {
					// A size of 10 gives the font string "Name:Helvetica; Size:10;"; null or -1
					// leaves the current font.
					getCategoryScale().setFont("Name:Helvetica; Size:" + getFontSzCatgScale() + ";");
				}
				// Y-axis Scale Font
				if (null != getFontSzValueScale() && getFontSzValueScale() != -1) {
					getValueScale().setFont("Name:Helvetica; Size:" + getFontSzValueScale() + ";");
				}			
				if (getValueScaleAutoAbbreviate() != null) {
					getValueScale().setAutoAbbreviate(PcxmlUtils.getBooleanEnum(getValueScaleAutoAbbreviate()));
				}
				// categoryScale settings
				if (null != getDataLabelMaxLen() && getDataLabelMaxLen() != -1) {
					// The limit goes through Byte.valueOf, so it must be at most 127 or a
					// NumberFormatException is thrown; the same value caps both horizontal and
					// rotated category text.
					getCategoryScale().setMaxLengthHorizontalText(
							Byte.valueOf("" + getDataLabelMaxLen()));
					getCategoryScale().setMaxLengthRotatedText(
							Byte.valueOf("" + getDataLabelMaxLen()));
				}        
				// if it is a horizontal bar, then move the value axis to the bottom
				if (getGraphType().equals(GraphType.HORIZONTAL_BAR)) {
					getValueScale().setPosition(ScalePositionEnum.BOTTOM);
				} else {
					getValueScale().setPosition(ScalePositionEnum.LEFT);
				}
				// Passing false applies the configured data label font size in this fixed-size
				// branch.
				configureDataLabels(false);
				// configureGraphLegend creates the legend that configureGraphLegendProperties then
				// fills, so the two must run in this order.
				configureGraphLegend();
				configureGraphLegendProperties(false);
			}				
		} else {	//auto resize is on
			getGraph().setName(graphElementName);
			getGraph().setVisible(BooleanEnum.TRUE);
			GraphTypes.configure(getGraph(), getGraphType(), getGraphSubType(), getGraphStyle());        

			if (!GraphType.GAUGE.equals(getGraphType())) {
	         
				// The element is set here and again by configureDataLabels further down, which
				// also applies the abbreviation setting.
				DataLabels dataLabels = getDataLabels().getDataLabels();
				getGraphElement().setDataLabels(dataLabels);
	
				// valueScale settings
				if (null != getLeftScalePercentUnderMin()) {
					getValueScale().setPercentUnderMinValue(
							getLeftScalePercentUnderMin().byteValue());
				}
				if (null != getLeftScalePercentOverMax()) {
					getValueScale().setPercentOverMaxValue(
							getLeftScalePercentOverMax().byteValue());
				}
				if (getLeftScaleZeroBased() != null) {
					getValueScale().setSetScaleBaseToZero(
							PcxmlUtils.getBooleanEnum(getLeftScaleZeroBased()));
				}
	
				// graphProperties settings
				if (null != getPercentBarWidth()) {
					getGraphElement().getGraphProperties()
							.setPercentBarWidth(getPercentBarWidth().intValue());
				}			
				if (getValueScaleAutoAbbreviate() != null) {
					getValueScale().setAutoAbbreviate(PcxmlUtils.getBooleanEnum(getValueScaleAutoAbbreviate()));
				}	

				// data labels font
				if (getDataLabelsFont() != null) {
					// The editMode block below sets the data label, legend, value scale and
					// category scale fonts again, so that block decides their final fonts in this
					// branch.
					getDataLabels().getDataLabels().setFont(getDataLabelsFont());
				}

				configureGraphLegend();
				configureGraphLegendProperties(true);
				if (getLegendFont() != null) {
					getGraphLegendProperties().setFont(getLegendFont());
				}

				// Edit mode forces Helvetica 12 on all four elements, ignoring the configured
				// sizes; otherwise each font is set to null.
				if (editMode) {
					String font = "Name:Helvetica; Size:12;";
					getGraphLegendProperties().setFont(font);
					getDataLabels().getDataLabels().setFont(font);
					getValueScale().setFont(font);
					getCategoryScale().setFont(font);
				} else {
					getGraphLegendProperties().setFont(null);
					getDataLabels().getDataLabels().setFont(null);
					getValueScale().setFont(null);
					getCategoryScale().setFont(null);
				}
	         
				// if it is a horizontal bar, then move the value axis to the bottom
				if (getGraphType().equals(GraphType.HORIZONTAL_BAR)) {
					getValueScale().setPosition(ScalePositionEnum.BOTTOM);
				} else {
					getValueScale().setPosition(ScalePositionEnum.LEFT);
				}
	         
				if (getValueScaleAutoAbbreviate() != null) {
					getValueScale().setAutoAbbreviate(PcxmlUtils.getBooleanEnum(getValueScaleAutoAbbreviate()));
				}	        
				// categoryScale settings
				if (null != getDataLabelMaxLen() && getDataLabelMaxLen() != -1) {
					getCategoryScale().setMaxLengthHorizontalText(
							Byte.valueOf("" + getDataLabelMaxLen()));
					getCategoryScale().setMaxLengthRotatedText(
							Byte.valueOf("" + getDataLabelMaxLen()));
				}        

				// if it is a horizontal bar, then move the value axis to the bottom
				if (getGraphType().equals(GraphType.HORIZONTAL_BAR)) {
					getValueScale().setPosition(ScalePositionEnum.BOTTOM);
				} else {
					getValueScale().setPosition(ScalePositionEnum.LEFT);
				}
	        
				// Passing true keeps the fonts chosen above instead of applying the configured
				// sizes.
				configureDataLabels(true);
	        
				configureGraphLegend();
				configureGraphLegendProperties(true);
			}
		}
	
    }
	 
	
	
	/**
	 * Wraps the error message in a single text box with key "Key", title "Title" and no URL.
	 */
	public String constructErrorPcxml() {
		Textbox textBox = PcxmlUtils.createTextbox(new PopchartLabel("Key", "Title",
				null), getErrorMessage());
		return CastorUtils.marshal(textBox, false, false);
	}

	/**
	 * Builds one text box per selection display and concatenates their marshalled PCXML. An empty
	 * list gives an empty string; a null list, or a missing image dimension with at least one
	 * display, makes the loop throw NullPointerException.
	 */
	public String constructParameterTextBoxesPcxml() {
		StringBuffer pcxmlBuffer = new StringBuffer();
		// Starting at -12 and adding 12 before each box puts the first box at top 0, the second at
		// 12 and the third at 24.
		short top = 0;
		if (editMode) {
			top = -12;
		} else {
			top = -12;
		}
		List<SelectionDisplay> displays = getSelectionDisplays();
		for (int i = 0; i < displays.size(); i++) {

			// A fresh random name serves as both key and title of each box.
			String keyLabel = Files.getRandomFilename();
			Textbox textBox = PcxmlUtils.createTextbox(new PopchartLabel(keyLabel, keyLabel,
					displays.get(i).getUrl()), displays.get(i).getText());
			// One fifth of the image width, with integer division: a width of 602 gives 120.
			textBox.setWidth((short) (getImageDimension().width / 5));
			// Edit mode moves the boxes to left -150 instead of 40; both branches use the same
			// vertical step.
			if (editMode) {
				top += 12;
				textBox.setTop(top);
				textBox.setLeft((short) -150);
			} else {
				top += 12;
				textBox.setTop(top);
				textBox.setLeft((short) 40);
			}
			textBox.setAnchor(AnchorEnum.VALUE_0.toString());

			// Only the first textbox item gets the default properties, including the font from
			// getTextBoxFont.
			textBox.getTextboxItem(0).setTextboxProperties(createDefaultTextBoxProperties());
			String textBoxString = CastorUtils.marshal(textBox, false, false);
			pcxmlBuffer.append(textBoxString);
		}
		return pcxmlBuffer.toString();
	}

	/**
	 * configureGraph must run first so the marshalled graph carries the current settings. The
	 * graph field is marshalled directly; it exists once the constructor has called
	 * setGraphElementName. Graph data is included only if a caller has stored it with
	 * setGraphData.
	 */
	public String constructPcxmlString() {
		configureGraph();
		StringBuffer pcxmlBuffer = new StringBuffer();
		pcxmlBuffer.append(CastorUtils.marshal(graph, false, false));
		if (null != getGraphData()) {
			pcxmlBuffer.append(CastorUtils.marshal(getGraphData(), false, false));
		}
		String textBoxPcxml = constructParameterTextBoxesPcxml();
		if (null != textBoxPcxml) {
			pcxmlBuffer.append(textBoxPcxml);
		}
		return pcxmlBuffer.toString();
	}

	/**
	 * Right-justified, borderless, transparent-filled text; the font is null when no text box size
	 * is configured.
	 */
	public TextboxProperties createDefaultTextBoxProperties() {
		TextboxProperties textBoxProperties = new TextboxProperties();
		textBoxProperties.setHJustification(HJustificationEnum.RIGHT);
		textBoxProperties.setBorderType(BorderTypeEnum.NONE);
		textBoxProperties.setTransparentFill(BooleanEnum.TRUE);
		textBoxProperties.setFont(getTextBoxFont());
		return textBoxProperties;
	}

	/** This creates a graphData record that is used to populate an Renmevel popchart */
	public GraphData createGraphDataElement() {
		PopchartLabel[] cLabels;
		PopchartLabel[] seriesLabels;
		// Which label list becomes the categories and which becomes the series depends on the
		// orientation. The data's rows follow the row labels, so series in columns read a column.
		if (Booleans.isTrue(isSeriesInRows())) {
			cLabels = getColumnLabels();
			seriesLabels = getRowLabels();
		} else {
			cLabels = getRowLabels();
			seriesLabels = getColumnLabels();
		}

		// Construct category
		Categories categories = PcxmlUtils.createCategories(cLabels);

		// Construct data series
		Series[] series = null;
		PopchartData[][] theData = getData();
		if (null == theData) {
			series = new Series[0];
		} else {
			// The data must have at least as many rows (series in rows) or columns (series in
			// columns) as there are series labels, or indexing throws
			// ArrayIndexOutOfBoundsException. A null data array gives a graph data element with no
			// series.
			series = new Series[seriesLabels.length];
			// Example: two row labels, three column labels and a 2x3 matrix. In rows, the three
			// columns are categories and series i is data[i], giving two series of three values.
			// In columns, the two rows are categories and series i is {data[0][i], data[1][i]},
			// giving three series of two values.
			for (int i = 0; i < seriesLabels.length; i++) {
				boolean inRows = Booleans.isTrue(isSeriesInRows());
				PopchartData[] values = inRows ? theData[i] : new PopchartData[theData.length];
				for (int j = 0; !inRows && j < theData.length; j++) {
					values[j] = theData[j][i];
				}
				series[i] = PcxmlUtils.createSeries(seriesLabels[i], values);
			}
		}

		// construct graphData
		GraphData graphData = PcxmlUtils.createGraphData(getGraphElementName(), categories,
				series);
		// seriesIn is ROWS when seriesInRows is null or true, and COLUMNS otherwise.
		graphData.setMethod(GraphDataMethodEnum.REPLACE);
		graphData.setSeriesIn(getSeriesInElement());
		return graphData;
	}

	/** Customize layout font, null parameter just pass "filter" operation */
	public void customizeLayoutFont(Long fontSzCatgScale, Long fontSzValueScale,
			Long fontSzOtherDimTextb, Long fontSzSeriesLegend, Long fontSzDataLabels,
			Long dataLabelMaxLen, Long legendCols, Long numAbbreviation, Long fontAutosize,
			Long maxLenCat, Long maxLenLegend, Long maxLenOther, Long maxLenValue) {
		// Only the normal fields change: the edit copies stay as they are, and none of these
		// setters marks the object dirty.
		if (null != fontAutosize) {
			setFontAutosize(fontAutosize);
		}
		if (null != fontSzCatgScale) {
			setFontSzCatgScale(fontSzCatgScale); // x axis
		}
		if (null != fontSzValueScale) {
			setFontSzValueScale(fontSzValueScale); // y axis
		}
		if (null != fontSzOtherDimTextb) {
			setFontSzOtherDimTextb(fontSzOtherDimTextb);
		}
		if (null != fontSzSeriesLegend) {
			setFontSzSeriesLegend(fontSzSeriesLegend);
		}
		if (null != fontSzDataLabels) {
			setFontSzDataLabels(fontSzDataLabels); // data point display
		}
		if (null != dataLabelMaxLen) {
			setDataLabelMaxLen(dataLabelMaxLen);
		}
		if (null != legendCols) {
			setLegendCols(legendCols);
		}
		if (null != numAbbreviation) {
			setNumAbbreviation(numAbbreviation);
		}
		if (null != maxLenCat) {
			setMaxLenCat(maxLenCat);
		}
		if (null != maxLenLegend) {
			setMaxLenLegend(maxLenLegend);
		}
		if (null != maxLenOther) {
			setMaxLenOther(maxLenOther);
		}
		if (null != maxLenValue) {
			setMaxLenValue(maxLenValue);
		}		
	}

	public String getAppearanceFilename() {
		return appearanceFilename;
	}

	public String getChartKey() {
		return chartKey;
	}

	public ChartParametersManager getChartParametersManager() {
		return chartParametersManager;
	}

	public Long getDataLabelMaxLen() {
		// In edit mode the edit copy is returned even when it is null, with no fallback to the
		// normal value; the other paired getters follow the same pattern.
		if (editMode) {
			return editDataLabelMaxLen;
		}
		return dataLabelMaxLen;
	}

	public String getDataLabelsFont() {
		return dataLabelsFont;
	}

	public Long getDrilldownGraphTypeId() {
		return drilldownGraphTypeId;
	}

	public Long getEditedGraphStyleId() {
		return editedGraphStyleId;
	}

	public Long getEditedGraphSubTypeId() {
		return editedGraphSubTypeId;
	}

	public Long getEditedGraphTypeId() {
		return editedGraphTypeId;
	}

	public Long getEditLeftScalePercentUnderMin() {
		return editLeftScalePercentUnderMin;
	}

	public Boolean getEditLeftScaleZeroBased() {
		return editLeftScaleZeroBased;
	}

	public Long getEditShowLabelsId() {
		return editShowLabelsId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Long getFontAutosize() {
		// isAutoResize unboxes this result, so a null here, such as the default editFontAutosize
		// in edit mode, throws NullPointerException there.
		if (editMode) {
			return editFontAutosize;
		}
		return fontAutosize;
	}

	public Long getFontSzCatgScale() {
		if (editMode) {
			return editFontSzCatgScale;
		}
		return fontSzCatgScale;
	}

	public Long getFontSzDataLabels() {
		if (editMode) {
			return editFontSzDataLabels;
		}
		return fontSzDataLabels;
	}

	public Long getFontSzOtherDimTextb() {
		if (editMode) {
			return editFontSzOtherDimTextb;
		}
		return fontSzOtherDimTextb;
	}

	public Long getFontSzSeriesLegend() {
		if (editMode) {
			return editFontSzSeriesLegend;
		}
		return fontSzSeriesLegend;
	}

	public Long getFontSzValueScale() {
		if (editMode) {
			return editFontSzValueScale;
		}
		return fontSzValueScale;
	}

	public Graph getGraph() {
		// Created lazily on first use, so this getter never returns null.
		if (graph == null) {
			graph = new Graph();
		}
		return graph;
	}

	public GraphData getGraphData() {
		return this.graphData;
	}

	/**
	 * Creates a one-element item array holding an empty GraphItem when the graph has none, and
	 * otherwise returns the existing first item. Unlike getGraph, it reads the graph field
	 * directly.
	 */
	public GraphItem getGraphElement() {

		if (graph.getGraphItemCount() == 0) {
			graph.setGraphItem(new GraphItem[1]);
			graph.setGraphItem(0, new GraphItem());
		}
		return this.graph.getGraphItem(0);
	}

	/**
	 * Returns null until configureGraphLegend has created the legend.
	 */
	public final GraphLegend getGraphLegend() {
		return graph.getGraphItem(0).getGraphLegend();
	}

	/**
	 * Needs a legend with at least one legend item; configureGraphLegendProperties creates both
	 * when they are missing.
	 */
	public final GraphLegendProperties getGraphLegendProperties() {
		return getGraphLegend().getGraphLegendItem(0).getGraphLegendProperties();
	}

	public GraphStyles getGraphStyle() {
		// A null id is looked up as -1; in edit mode the edited id is used, not the normal one.
		if (editMode) {
			return GraphStyles.getById(editedGraphStyleId == null ? -1 : editedGraphStyleId
					.intValue());
		}
		return GraphStyles.getById(graphStyleId == null ? -1 : graphStyleId.intValue());
	}

	public Long getGraphStyleId() {
		return graphStyleId;
	}

	public GraphSubTypes getGraphSubType() {
		if (editMode) {
			return GraphSubTypes
					.getById(editedGraphSubTypeId == null ? -1 : editedGraphSubTypeId
							.intValue());
		}
		return GraphSubTypes.getById(graphSubTypeId == null ? -1 : graphSubTypeId.intValue());
	}

	public Long getGraphSubTypeId() {
		return graphSubTypeId;
	}

	public GraphTypes getGraphType() {
		if (editMode) {
			return GraphTypes
					.getById(editedGraphTypeId == null ? -1L : editedGraphTypeId
							.intValue());
		}
		return GraphTypes.getById(graphTypeId == null ? -1L : graphTypeId.intValue());
	}

	public Long getGraphTypeId() {
		return graphTypeId;
	}

	/**
	 * Returns null when no Dimension is cached and either stored size is missing.
	 */
	public Dimension getImageDimension() {
		if ((imageDimension == null) && (dimensionWidth != null) && (dimensionHeight != null)) {
			imageDimension = new Dimension(dimensionWidth.intValue(), dimensionHeight
					.intValue());
		}
		return imageDimension;
	}

	public String getImageType() {
		return imageType;
	}

	/**
	 * The business key is generated once by the constructor and has no setter.
	 */
	public String getKey() {
		return businessKey;
	}

	/**
	 * Has no edit copy and is returned in every mode, unlike getLeftScalePercentUnderMin.
	 */
	public Long getLeftScalePercentOverMax() {
		return this.leftScalePercentOverMax;
	}

	public Long getLeftScalePercentUnderMin() {
		if (editMode) {
			return editLeftScalePercentUnderMin;
		}
		return leftScalePercentUnderMin;
	}

	public Boolean getLeftScaleZeroBased() {
		if (editMode) {
			return editLeftScaleZeroBased;
		}
		return leftScaleZeroBased;
	}

	public Long getLegendCols() {
		if (editMode) {
			return editLegendCols;
		}
		return legendCols;
	}

	/**
	 * Requires the legend and its first legend item to exist.
	 */
	public String getLegendFont() {
		return getGraphLegendProperties().getFont();
	}

	public Long getNumAbbreviation() {
		if (editMode) {
			return editNumAbbreviation;
		}
		return numAbbreviation;
	}

	public Long getPercentBarWidth() {
		return this.percentBarWidth;
	}

	public PopchartLabel[] getRowLabels() {
		// toArray fills a new array, so changing it does not change the stored list; the labels
		// themselves are shared.
		return rowLabels().toArray(new PopchartLabel[rowLabels().size()]);
	}

	public List<SelectionDisplay> getSelectionDisplays() {
		return selectionDisplays;
	}

	public Long getSeriesDataInRows() {
		return seriesDataInRows;
	}

	/**
	 * Print preview always uses SHOWALWAYS, whatever has been chosen in edit or normal mode.
	 */
	public Long getShowLabelsId() {
		// Print preview is checked first, so it takes priority over editMode.
		if (printPreviewMode) {
			return new Long(RenmevelDataLabels.SHOWALWAYS.getId());
		}
		if (editMode) {
			return editShowLabelsId;
		}
		return showLabelsId;
	}

	public String getTextBoxFont() {
		// No font is set when the size is null or -1. With autoresize on, the size is fixed at 12;
		// otherwise a size of 9 gives "Name:Helvetica; Size:9;".
		if ((getFontSzOtherDimTextb() == null) || (getFontSzOtherDimTextb() == -1)) {
			return null;
		}
		if (isAutoResize()) {
			return "Name:Helvetica; Size:12;";
		}
		return "Name:Helvetica; Size:" + getFontSzOtherDimTextb() + ";";
	}

	public ValueScale getValueScale() {
		// Creates an empty value scale on the first graph item when it has none; the item itself
		// must already exist.
		if (graph.getGraphItem(0).getValueScale() == null) {
			graph.getGraphItem(0).setValueScale(new ValueScale());
		}
		return graph.getGraphItem(0).getValueScale();
	}

	public Boolean getValueScaleAutoAbbreviate() {
		return valueScaleAutoAbbreviate;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public boolean isErrorChart() {
		return this.errorChart;
	}


	public Boolean isLeftScaleZeroBased() {
		return this.leftScaleZeroBased;
	}

	public boolean isPieOrGauge() {
		// Looks up the graph type on each call, so the answer follows editMode.
		return GraphType.GAUGE.equals(getGraphType())
				|| GraphType.PIE.equals(getGraphType());

	}

	public boolean isPrintPreviewMode() {
		return printPreviewMode;
	}

	public Boolean isSeriesInRows() {
		return seriesInRows;
	}

	public boolean removeColumnLabel(PopchartLabel oldLabel) {
		// The object is marked dirty only when a label was actually removed.
		boolean removed = columnLabels().remove(oldLabel);
		if (removed) {
			setDirty();
		}
		return removed;
	}

	public boolean removeColumnLabel(String key) {
		// The probe label carries only the key, so this finds a match only if PopchartLabel
		// equality compares keys.
		return removeColumnLabel(new PopchartLabel(key, null, null));
	}

	public boolean removeRowLabel(PopchartLabel oldLabel) {
		boolean removed = rowLabels().remove(oldLabel);
		if (removed) {
			setDirty();
		}
		return removed;
	}

	public boolean removeRowLabel(String key) {
		return removeRowLabel(new PopchartLabel(key, null, null));
	}

	public void setAppearanceFilename(String newFilename) {
		// A null name becomes the default template path, and any occurrence of
		// "apfiles/template.pcxml" is replaced by that same default: "x/apfiles/template.pcxml"
		// becomes "x/examples\template.itxml".
		if (newFilename == null){
			newFilename = "examples\\template.itxml";
		}
		if (newFilename != null) {
			newFilename = newFilename.replace("apfiles/template.pcxml",
					"examples\\template.itxml");
		}
		appearanceFilename = newFilename;
		setDirty();
	}

	public void setChartKey(String chartKey) {
		this.chartKey = chartKey;
	}

	public void setChartParametersManager(ChartParametersManager chartParametersManager) {
		this.chartParametersManager = chartParametersManager;
	}

	/**
	 * Only this method clears the flag that the mutators set.
	 */
	public void setClean() {
		this.dirty = false;
	}

	public void setColumnLabels(PopchartLabel[] newColumnLabels) {
		// The array is copied into a new ArrayList, so later changes to the array do not affect
		// the labels; a null array throws NullPointerException in Arrays.asList.
		columnLabels(new ArrayList<PopchartLabel>(Arrays.asList(newColumnLabels)));
		setDirty();
	}

	public void setData(PopchartData[][] newData) {
		data = newData;
		setDirty();
	}

	public void setDataLabelMaxLen(Long dataLabelMaxLen) {
		// Plain setters like this one do not mark the object dirty, unlike the label, data and
		// appearance mutators.
		this.dataLabelMaxLen = dataLabelMaxLen;
	}

	public void setDataLabels(RenmevelDataLabels newRenmevelDataLabels) {
		// Only the id is kept; getDataLabels resolves it again when the graph is configured, and
		// null falls back to SHOWONROLLOVER there.
		showLabelsId = (newRenmevelDataLabels == null) ? null : new Long(newRenmevelDataLabels
				.getId());
		setDirty();
	}

	public void setDataLabelsFont(String dataLabelsFont) {
		this.dataLabelsFont = dataLabelsFont;
	}

	public void setDirty() {
		this.dirty = true;
	}

	public void setDrilldownGraphTypeId(Long drilldownGraphTypeId) {
		this.drilldownGraphTypeId = drilldownGraphTypeId;
	}

	public void setEditedGraphStyleId(Long editedGraphStyleId) {
		this.editedGraphStyleId = editedGraphStyleId;
	}

	public void setEditedGraphSubTypeId(Long editedGraphSubTypeId) {
		this.editedGraphSubTypeId = editedGraphSubTypeId;
	}

	public void setEditedGraphTypeId(Long editedGraphTypeId) {
		this.editedGraphTypeId = editedGraphTypeId;
	}

	public void setEditLeftScalePercentUnderMin(Long editLeftScalePercentUnderMin) {
		this.editLeftScalePercentUnderMin = editLeftScalePercentUnderMin;
	}

	public void setEditLeftScaleZeroBased(Boolean editLeftScaleZeroBased) {
		this.editLeftScaleZeroBased = editLeftScaleZeroBased;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setEditShowLabelsId(Long editShowLabelsId) {
		this.editShowLabelsId = editShowLabelsId;
	}

	public void setErrorChart(boolean errorChart) {
		this.errorChart = errorChart;
		setDirty();
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		setDirty();
	}

	public void setFontAutosize(Long fontAutosize) {
		this.fontAutosize = fontAutosize;
	}

	public void setFontSzCatgScale(Long fontSzCatgScale) {
		this.fontSzCatgScale = fontSzCatgScale;
	}

	public void setFontSzDataLabels(Long fontSzDataLabels) {
		this.fontSzDataLabels = fontSzDataLabels;
	}

	public void setFontSzOtherDimTextb(Long fontSzOtherDimTextb) {
		this.fontSzOtherDimTextb = fontSzOtherDimTextb;
	}

	public void setFontSzSeriesLegend(Long fontSzSeriesLegend) {
		this.fontSzSeriesLegend = fontSzSeriesLegend;
	}

	public void setFontSzValueScale(Long fontSzValueScale) {
		this.fontSzValueScale = fontSzValueScale;
	}

	public void setGraphData(GraphData newGraphData) {
		graphData = newGraphData;
		setDirty();
	}

	public void setGraphElementName(String newName) {
		// Also renames the graph, creating it if needed, so the graph and its graph data share one
		// name.
		graphElementName = newName;
		getGraph().setName(newName);
		setDirty();
	}

	public void setGraphStyle(GraphStyle newGraphStyle) {
		// The style id comes from getEnumId, while type and subtype use getId.
		graphStyleId = (newGraphStyle == null) ? null : new Long(newGraphStyle.getEnumId());
		setDirty();
	}

	public void setGraphStyleId(Long graphStyleId) {
		this.graphStyleId = graphStyleId;
	}

	public void setGraphSubType(GraphSubTypes newGraphSubType) {
		graphSubTypeId = (newGraphSubType == null) ? null : new Long(newGraphSubType
				.getId());
		setDirty();
	}

	public void setGraphSubTypeId(Long graphSubTypeId) {
		this.graphSubTypeId = graphSubTypeId;
	}

	public void setGraphType(GraphTypes newGraphType) {
		graphTypeId = (newGraphType == null) ? null : new Long(newGraphType.getId());
		setDirty();
	}

	public void setGraphTypeId(Long graphTypeId) {
		this.graphTypeId = graphTypeId;
	}

	public void setImageDimension(Dimension newDimension) {
		// The cached Dimension and the two stored sizes are kept in step; null clears all three.
		imageDimension = newDimension;

		dimensionWidth = (newDimension == null) ? null : new Long(newDimension.width);
		dimensionHeight = (newDimension == null) ? null : new Long(newDimension.height);

		setDirty();
	}

	public void setImageType(String newImageType) {
		this.imageType = newImageType;
		setDirty();
	}

	public void setLeftScalePercentOverMax(Long newPercentOverMax) {
		// Unboxing throws NullPointerException for null. Values 0..100 inclusive are stored and
		// mark the object dirty; any other value throws IllegalArgumentException and the old value
		// stays.
		long newPercent = newPercentOverMax;
		if (newPercent >= 0 && newPercent <= 100) {
			leftScalePercentOverMax = newPercentOverMax;
			setDirty();
		} else {
			throw new IllegalArgumentException("Percent must be within 0 to 100");
		}
	}

	public void setLeftScalePercentUnderMin(Long newPercentUnderMin) {
		// Same rules as the over-max setter; only the normal value is checked here, and the edit
		// copy is set through its own setter without a range check.
		long newPercent = newPercentUnderMin;
		if (newPercent >= 0 && newPercent <= 100) {
			leftScalePercentUnderMin = newPercentUnderMin;
			setDirty();
		} else {
			throw new IllegalArgumentException("Percent must be within 0 to 100");
		}
	}

	public void setLeftScaleZeroBased(Boolean newLeftScaleZeroBased) {
		this.leftScaleZeroBased = newLeftScaleZeroBased;
		setDirty();
	}

	public void setLegendCols(Long legendCols) {
		this.legendCols = legendCols;
	}

	public void setNumAbbreviation(Long numAbbreviation) {
		this.numAbbreviation = numAbbreviation;
	}

	public void setPercentBarWidth(Long newPercentBarWidth) {
		// Accepts 0..100 inclusive; outside that range IllegalArgumentException is thrown and the
		// stored width is unchanged.
		int newPercent = newPercentBarWidth.intValue();
		if (newPercent >= 0 && newPercent <= 100) {
			this.percentBarWidth = newPercentBarWidth;
			setDirty();
		} else {
			throw new IllegalArgumentException("Percent must be within 0 to 100");
		}
	}
	
	public void setPrintPreviewMode(boolean printPreviewMode) {
		// Affects only getShowLabelsId.
		this.printPreviewMode = printPreviewMode;
	}

	public void setRowLabels(PopchartLabel[] newRowLabels) {
		rowLabels(new ArrayList<PopchartLabel>(Arrays.asList(newRowLabels)));
		setDirty();
	}

	public void setSelectionDisplays(List<SelectionDisplay> selectionDisplays) {
		// Stores the caller's list itself, so later changes to it show up in the text boxes; it
		// does not mark the object dirty.
		this.selectionDisplays = selectionDisplays;
	}

	public void setSeriesDataInRows(Long seriesDataInRows) {
		// 0 sets seriesInRows to TRUE and any other value sets FALSE; a null argument throws
		// NullPointerException at equals, after the raw field has already been set.
		this.seriesDataInRows = seriesDataInRows;

		if (seriesDataInRows.equals(new Long(0))) {
			setSeriesInRows(Boolean.TRUE);
		} else {
			setSeriesInRows(Boolean.FALSE);
		}
	}

	public void setSeriesInRows(Boolean newSeriesInRows) {
		seriesInRows = newSeriesInRows;
		setDirty();
	}

	public void setShowLabelsId(Long showLabelsId) {
		this.showLabelsId = showLabelsId;
	}

	public void setValueScaleAutoAbbreviate(Boolean newValueScaleAutoAbbreviate) {
		this.valueScaleAutoAbbreviate = newValueScaleAutoAbbreviate;
		setDirty();
	}

	protected void setGraph(Graph newGraph) {
		graph = newGraph;
		setDirty();
	}

	private List<PopchartLabel> columnLabels() {
		// Created lazily so the label accessors never see null.
		if (columnLabels == null) {
			columnLabels = new ArrayList<PopchartLabel>();
		}
		return columnLabels;
	}

	private void columnLabels(List<PopchartLabel> newColumnLabels) {
		columnLabels = newColumnLabels;
	}

	private void configureDataLabels(boolean skipFontResize) {
		// The data label element comes from the label mode chosen by getShowLabelsId and is then
		// stored on the first graph item.
		DataLabels dataLabels = getDataLabels().getDataLabels();
		if (!skipFontResize && (getFontSzDataLabels() != null) && (getFontSzDataLabels() != -1)) {
			dataLabels.setFont("Name:Helvetica; Size:" + getFontSzDataLabels() + ";");
		}
		if (null != getNumAbbreviation()) {
			// Only 0 and 1 change the abbreviation flag; -1 and other values leave the element's
			// setting as it is.
			if (getNumAbbreviation() == 0) {
				dataLabels.setUseAbbreviation(BooleanEnum.NO);
			} else if (getNumAbbreviation() == 1) {
				dataLabels.setUseAbbreviation(BooleanEnum.YES);
			}
		}
		getGraphElement().setDataLabels(dataLabels);
	}

	private void configureGraphLegend() {
		// The legend and its anchor are set only when the legend is first created; later calls
		// keep the existing anchor.
		if (graph.getGraphItem(0).getGraphLegend() == null) {
			graph.getGraphItem(0).setGraphLegend(new GraphLegend());
			graph.getGraphItem(0).getGraphLegend().setAnchor(AnchorEnum.VALUE_2);
		}

		// The legend starts at 55% of the graph width and takes the rest: width 500 gives left 275
		// and width 225, and 501 gives left 275 (275.55 truncated) and width 226. Edit mode shifts
		// left by 150 without changing the width.
		int graphWidth = graph.getWidth();
		int left = new Double(graphWidth * .55).intValue();
		int legendWidth = graphWidth - left;
		if (editMode) {
			left -= 150;
		}
		graph.getGraphItem(0).getGraphLegend().setLeft((short) left);
		graph.getGraphItem(0).getGraphLegend().setWidth(legendWidth);
	}

	private void configureGraphLegendProperties(boolean skipFontResize) {
		// Ensures one legend item with properties; the grow width of 400 is set only when the
		// properties are first created.
		if (getGraphLegend().getGraphLegendItemCount() == 0) {
			getGraphLegend().addGraphLegendItem(new GraphLegendItem());
		}
		if (getGraphLegend().getGraphLegendItem(0).getGraphLegendProperties() == null) {
			getGraphLegend().getGraphLegendItem(0).setGraphLegendProperties(
					new GraphLegendProperties());
			getGraphLegend().getGraphLegendItem(0).getGraphLegendProperties()
					.setGrowHorizontalMaxWidth("400");
		}
		// The column count is written as text, for example "2" for the default.
		if (null != getLegendCols()) {
			getGraphLegend().getGraphLegendItem(0).getGraphLegendProperties()
					.setNumberOfColumns("" + getLegendCols());
		}
		// The legend font size is applied only when sizes are not skipped and the size is neither
		// null nor -1.
		if (!skipFontResize && (getFontSzSeriesLegend() != null) && (getFontSzSeriesLegend() != -1) && (getGraphLegendProperties() != null)) {
			getGraphLegendProperties().setFont("Name:Helvetica; Size:" + getFontSzSeriesLegend() + ";");
		}
	}

	private void debugData() {
		// Builds a text table with the category labels first, then one line per series label
		// followed by data row i, which needs the data to have a row for each series label.
		PopchartData[][] data = getData();
		if (null == data) {
			return;
		}

		PopchartLabel[] cLabels = Booleans.isTrue(isSeriesInRows()) ? getColumnLabels()
				: getRowLabels();
		PopchartLabel[] rLabels = Booleans.isTrue(isSeriesInRows()) ? getRowLabels()
				: getColumnLabels();

		StringBuffer tableString = new StringBuffer(ArrayUtils.toString(cLabels));
		for (int i = 0; i < rLabels.length; i++) {
			tableString.append("\n" + rLabels[i]);
			for (int j = 0; j < data[i].length; j++) {
				tableString.append(", " + data[i][j]);
			}
		}
	}

	private CategoryScale getCategoryScale() {
		// Creates an empty category scale on the first graph item when it has none.
		if (graph.getGraphItem(0).getCategoryScale() == null) {
			graph.getGraphItem(0).setCategoryScale(new CategoryScale());
		}
		return graph.getGraphItem(0).getCategoryScale();
	}
	
	private PopchartLabel[] getColumnLabels() {
		return columnLabels().toArray(new PopchartLabel[columnLabels().size()]);
	}

	private PopchartData[][] getData() {
		return data;
	}

	private RenmevelDataLabels getDataLabels() {
	   // In print preview getShowLabelsId is never null, so this default applies only outside
	   // print preview.
	   if (getShowLabelsId() == null) {
		  return RenmevelDataLabels.SHOWONROLLOVER; // default will be show On roll over
	   }
		return RenmevelDataLabels.getById(getShowLabelsId().intValue());
	}

	private String getGraphElementName() {
		return graphElementName;
	}

	private SeriesInEnum getSeriesInElement() {
		// A null orientation is treated as rows.
		return (isSeriesInRows() == null) || isSeriesInRows() ? SeriesInEnum.ROWS
				: SeriesInEnum.COLUMNS;
	}

	private boolean isAutoResize() {
		// getFontAutosize is unboxed for each comparison.
		if (getFontAutosize() == 1) {
			return true;
		}
		if (getFontAutosize() == 0) {
			return false;
		}
		return true; // default to autosize, means turning this feature off can only be done explicitly.
	}

	private List<PopchartLabel> rowLabels() {
		if (rowLabels == null) {
			rowLabels = new ArrayList<PopchartLabel>();
		}
		return rowLabels;
	}

	private void rowLabels(List<PopchartLabel> newRowLabels) {
		rowLabels = newRowLabels;
	}
	

	/**
	 * These accessors read and write the edit copies directly, whatever editMode is; the combined
	 * getters above choose between the two copies.
	 */
	public Long getEditFontAutosize() {
		return editFontAutosize;
	}

	public void setEditFontAutosize(Long editFontAutosize) {
		this.editFontAutosize = editFontAutosize;
	}

	public Long getEditFontSzCatgScale() {
		return editFontSzCatgScale;
	}

	public void setEditFontSzCatgScale(Long editFontSzCatgScale) {
		this.editFontSzCatgScale = editFontSzCatgScale;
	}

	public Long getEditFontSzDataLabels() {
		return editFontSzDataLabels;
	}

	public void setEditFontSzDataLabels(Long editFontSzDataLabels) {
		this.editFontSzDataLabels = editFontSzDataLabels;
	}

	public Long getEditFontSzOtherDimTextb() {
		return editFontSzOtherDimTextb;
	}

	public void setEditFontSzOtherDimTextb(Long editFontSzOtherDimTextb) {
		this.editFontSzOtherDimTextb = editFontSzOtherDimTextb;
	}

	public Long getEditFontSzSeriesLegend() {
		return editFontSzSeriesLegend;
	}

	public void setEditFontSzSeriesLegend(Long editFontSzSeriesLegend) {
		this.editFontSzSeriesLegend = editFontSzSeriesLegend;
	}

	public Long getEditFontSzValueScale() {
		return editFontSzValueScale;
	}

	public void setEditFontSzValueScale(Long editFontSzValueScale) {
		this.editFontSzValueScale = editFontSzValueScale;
	}

	public Long getEditDataLabelMaxLen() {
		return editDataLabelMaxLen;
	}

	public void setEditDataLabelMaxLen(Long editDataLabelMaxLen) {
		this.editDataLabelMaxLen = editDataLabelMaxLen;
	}

	public Long getEditLegendCols() {
		return editLegendCols;
	}

	public void setEditLegendCols(Long editLegendCols) {
		this.editLegendCols = editLegendCols;
	}

	public Long getEditNumAbbreviation() {
		return editNumAbbreviation;
	}

	public void setEditNumAbbreviation(Long editNumAbbreviation) {
		this.editNumAbbreviation = editNumAbbreviation;
	}

    public Long getMaxLenCat() {
    	// In edit mode this returns editMaxLenCat, whose default is null, and addColumnLabel
    	// passes that value on to truncateLabel.
    	if (editMode) {
    		return editMaxLenCat;
    	}
		return maxLenCat;
	}

	public void setMaxLenCat(Long maxLenCat) {
		this.maxLenCat = maxLenCat;
	}

	public Long getMaxLenLegend() {
    	if (editMode) {
    		return editMaxLenLegend;
    	}
		return maxLenLegend;
	}

	public void setMaxLenLegend(Long maxLenLegend) {
		this.maxLenLegend = maxLenLegend;
	}

	public Long getMaxLenOther() {
    	if (editMode) {
    		return editMaxLenOther;
    	}
		return maxLenOther;
	}

	public void setMaxLenOther(Long maxLenOther) {
		this.maxLenOther = maxLenOther;
	}

	public Long getMaxLenValue() {
    	if (editMode) {
    		return editMaxLenValue;
    	}
		return maxLenValue;
	}

	public void setMaxLenValue(Long maxLenValue) {
		this.maxLenValue = maxLenValue;
	}

	public Long getEditMaxLenCat() {
		return editMaxLenCat;
	}

	public void setEditMaxLenCat(Long editMaxLenCat) {
		this.editMaxLenCat = editMaxLenCat;
	}

	public Long getEditMaxLenLegend() {
		return editMaxLenLegend;
	}

	public void setEditMaxLenLegend(Long editMaxLenLegend) {
		this.editMaxLenLegend = editMaxLenLegend;
	}

	public Long getEditMaxLenOther() {
		return editMaxLenOther;
	}

	public void setEditMaxLenOther(Long editMaxLenOther) {
		this.editMaxLenOther = editMaxLenOther;
	}

	public Long getEditMaxLenValue() {
		return editMaxLenValue;
	}

	public void setEditMaxLenValue(Long editMaxLenValue) {
		this.editMaxLenValue = editMaxLenValue;
	}

	/** Sets the number of decimal places shown in the data labels. */
	public void setDataLabelPrecision(int precision) {
		// The precision goes through its decimal text into Byte.parseByte, so values outside
		// -128..127 throw NumberFormatException; it is written on the element taken from the
		// current label mode.
		getDataLabels().getDataLabels().setDecimalPlaces(Byte.parseByte(""+precision));
	}
}
