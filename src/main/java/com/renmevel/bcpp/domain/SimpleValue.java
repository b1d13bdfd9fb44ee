/*
 * Stores one setting as text, together with the metadata attribute that labels it and a position
 * used for sorting. Callers ask what a value is through the is... predicates, which read the
 * attribute's metadata name. getLongValue and getDateValue turn the stored text into a typed
 * result, but only when the dataType string names a matching type. compareTo orders values by
 * orderIndex, so sorted collections of SimpleValue follow that index.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.domain.PersistentDomainObject;
import com.renmevel.util.OrderIndexInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

/**
 * SimpleValue is a pummeled down attribute
 * It contains a metaDataAttribute whose name tells what kind of value this is.
 *
 */
public class SimpleValue extends PersistentDomainObject implements Comparable<SimpleValue>, OrderIndexInterface
{
	/**
	 * The dataType field is a plain String, not this enum, and the typed getters compare it with
	 * the texts "INTEGER" and "DATE".
	 */
	public enum DataType 
	{
		STRING, INTEGER, LONG
	}
	
	private Logger log = Logger.getLogger(SimpleValue.class.getName());

	private MetaDataAttribute metaDataAttribute;
	/**
	 * Free text that is matched ignoring case by getLongValue and getDateValue, so it must be set
	 * before either is called.
	 */
	private String dataType;
	private String value;
	/**
	 * Starts at 0 so that compareTo can unbox it on a new object; setting it to null would make
	 * compareTo throw.
	 */
	private Long orderIndex=0L; // used for sorting

	public String getDataType() {
		return dataType;
	}
	public MetaDataAttribute getMetaDataAttribute() {
		return metaDataAttribute;
	}
	public String getValue() {
		return value;
	}
	/**
	 * Every exact-name predicate follows this path: metaDataAttribute to its metadata name to the
	 * name string, so the attribute must be set. Case is ignored, so "title" and "TITLE" both
	 * count as a Title.
	 */
	public boolean isTitle() {
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Title") ;
	}
	public boolean isDescription()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Description"); 
	}

	public boolean isName()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Name") ;
	}
	
	public boolean isLastModifiedDate()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Last_Modified_Date") ;
	}
	
	public boolean isLastModifiedBy()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Last_Modified_By_Key") ;
	}
	
	/**
	 * Parses the text only when dataType is INTEGER in any case, for example "42" becomes 42L. Any
	 * other dataType gives null, and non-numeric text makes the Long constructor throw
	 * NumberFormatException.
	 */
	public Long getLongValue()
	{
		if (getDataType().equalsIgnoreCase("INTEGER"))
		{
			return new Long(getValue());
		}
		return null;
	}
	
	/**
	 * Only a dataType of DATE triggers parsing. The text must be month/day/four-digit year
	 * separated by slashes. If parsing fails, the text is logged at info level and null is
	 * returned instead of an exception.
	 */
	public Date getDateValue()
	{
		if (getDataType().equalsIgnoreCase("DATE"))
		{
			// A new formatter on each call means no SimpleDateFormat instance is shared between
			// callers or threads.
			DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			Date d = null;
			try {
				d = df.parse(getValue());
			} catch (ParseException e) {
				log.info("Could not parse the value " + getValue() + " into a date.");
			}
			return d;
		}
		return null;
	}
	
	public boolean isLinked()
    {
	    return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Linked") ;
    }
	
	public boolean isImageType()
    {
	    return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Image_Type") ;
    }

	
	public boolean isSeriesInRows()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Series_In_Rows") ;
	}
	
	public boolean isAppearenceFile()
    {
	    return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Appearence_File");
    }

	public boolean isGraphElementName()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Graph_Element_Name") ;
	}
	public boolean isGraphTypeId()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Graph_Type_Id") ;
	}
	public boolean isGraphStyleId()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Graph_Style_Id") ;
	}

	public boolean isGraphSubTypeId()
    {
	    return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Graph_Sub_Type_Id");
    }
	
	public boolean isShortLabel() {
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("Short_Label") ;
	}

	public boolean isStackLinkType() {
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("STACK_LINKS_TYPE");
	}

	/**
	 * The dimension and stack-size tests use a case-sensitive startsWith, so a name with a suffix
	 * such as COLUMN_DIMENSION_2 matches, while a lowercase name does not.
	 */
	public boolean isColumnDimension() 
	{
	    return getMetaDataAttribute().getMetadataName().getName().startsWith("COLUMN_DIMENSION");
	}

	public boolean isRowDimension() 
	{
	    return getMetaDataAttribute().getMetadataName().getName().startsWith("ROW_DIMENSION");
	}

	public boolean isStackWidth() 
	{
	    return getMetaDataAttribute().getMetadataName().getName().startsWith("STACK_WIDTH");
	}

	public boolean isStackHeight() 
	{
	    return getMetaDataAttribute().getMetadataName().getName().startsWith("STACK_HEIGHT");
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public void setMetaDataAttribute(MetaDataAttribute metaDataAttribute) {
		this.metaDataAttribute = metaDataAttribute;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
    public Long getOrderIndex()
    {
    	return orderIndex;
    }

    public void setOrderIndex(Long orderIndex)
    {
    	this.orderIndex=orderIndex;
    }

	/**
	 * Subtracts the indexes and narrows the result to int. For example, indexes 3 and 5 give -2,
	 * so the value with index 3 sorts first.
	 */
	public int compareTo(SimpleValue o) {
		return new Long(getOrderIndex()-o.getOrderIndex()).intValue();
	}
	
	/**
	 * The font and length-limit predicates below follow the same case-insensitive exact match as
	 * the ones above.
	 */
	public boolean isFontSzCatgScale()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("FONT_SZ_CATG_SCALE");
	}
	
	public boolean isFontSzValueScale()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("FONT_SZ_VALUE_SCALE");
	}
	
	public boolean isFontSzOtherDimTextb()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("FONT_SZ_OTHER_DIM_TEXTBOX");
	}
	
	public boolean isFontSzSeriesLegend()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("FONT_SZ_SERIES_LEGEND");
	}
	
	public boolean isFontSzDataLabels()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("FONT_SZ_DATA_LABELS");
	}
	
	public boolean isDataLabelMaxLen()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("DATA_LABEL_MAX_LEN");
	}
	
	public boolean isLegendCols()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("LEGEND_COLS");
	}
	
	public boolean isNumAbbreviation()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("NUM_ABBREVIATION");
	}
	
	public boolean isFontAutosize()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("FONT_AUTOSIZE");
	}
	
	public boolean isMaxLenCat()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("MAX_LEN_CAT");
	}
	
	public boolean isMaxLenLegend()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("MAX_LEN_LEGEND");
	}
	
	public boolean isMaxLenOther()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("MAX_LEN_OTHER");
	}
	
	public boolean isMaxLenValue()
	{
		return getMetaDataAttribute().getMetadataName().getName().equalsIgnoreCase("MAX_LEN_VALUE");
	}
}
