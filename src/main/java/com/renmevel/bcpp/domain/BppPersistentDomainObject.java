/*
 * Base domain object holding audit fields, display fields and a map of simple metadata attributes
 * keyed by metadata name. Loading attributes through setSimpleMetaDataAttributes merges them into
 * the map and then runs setMetaData, which copies the TITLE, NAME, DESCRIPTION,
 * LAST_MODIFIED_BY_KEY and SHORT_LABEL values into the matching fields. Value reads take the first
 * value of an attribute and turn missing data into null. It implements the dimension interface
 * only in part: getCode prefers the NAME value over the key, isGroup is false, and the hierarchy
 * and child methods throw UnsupportedOperationException.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.DescriptionInterface;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.PersistentDomainObject;
import com.renmevel.rules.application.CriterionDomainObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BppPersistentDomainObject extends PersistentDomainObject 
		implements DescriptionInterface, MetaDataInterface , DimensionInterface,
		CriterionDomainObject {
	private Date creationDate;
	private Date lastModifiedDate;
	private Map<String, SimpleMetaDataAttribute> simpleMetaDataAttributes;
	private String ownerKey;
	private String lastModifiedByKey;
	private String title;
	private String description;
	private String name;
	private String shortLabel;
	private boolean report;
	
	/**
	 * Maps each of the three criterion attribute names to itself; getCritAttributesMap hands out
	 * this shared static map, not a copy.
	 */
	private static Map<String, String> critAttributeMap = new HashMap<String, String>();
	static {
		critAttributeMap.put("code", "code");
		critAttributeMap.put("name", "name");
		critAttributeMap.put("description", "description");
	}
	public static Map<String,String> simpleMetaAttrsMap;
	static {
		simpleMetaAttrsMap = new HashMap<String, String>();
		simpleMetaAttrsMap.put("TITLE", "getTitle");
		simpleMetaAttrsMap.put("NAME", "getName()");
		simpleMetaAttrsMap.put("DESCRIPTION", "getDescription");
		simpleMetaAttrsMap.put("LAST_MODIFIED_BY_KEY", "getLastModifiedByKey");
		simpleMetaAttrsMap.put("SHORT_LABEL", "getShortLabel");
	}

	public String getShortLabel() {
		return shortLabel;
	}

	/**
	 * sets each field from the simple metadata attribute of the same name
	 */
	public void setMetaData(){
		// Absent or empty metadata leaves every field untouched.
		if (getSimpleMetaDataAttributes() == null ||
				getSimpleMetaDataAttributes().isEmpty()) {
			return;
		}
		Iterator<String> keyIter = getSimpleMetaDataAttributes().keySet().iterator();
		final String t = "TITLE";
		final String n = "NAME";
		final String desc = "DESCRIPTION";
		final String lastModKey = "LAST_MODIFIED_BY_KEY";
		final String shortLabel = "SHORT_LABEL";
		// Only keys present in the map set their field, so fields for absent keys keep earlier
		// values, and unrelated keys are ignored.
		while (keyIter.hasNext()) {
			String s =  keyIter.next();
			if (s.equals(t)) {
				setTitle(getSimpleMetaDataAttributeValue(t));
			}
			else if (s.equals(n)) {
				setName(getSimpleMetaDataAttributeValue(n));
			}
			else if (s.equals(desc)) {
				setDescription(getSimpleMetaDataAttributeValue(desc));
			}
			else if (s.equals(lastModKey)) {
				setLastModifiedByKey(getSimpleMetaDataAttributeValue(lastModKey));
			}
			else if (s.equals(shortLabel)) {
				setShortLabel(getSimpleMetaDataAttributeValue(shortLabel));
			}
		}
	}
	
	public Date getCreationDate() { return creationDate; }	
	public String getOwnerKey() { return ownerKey; }
	public Date getLastModifiedDate() { return lastModifiedDate; }
	public String getTitle() { return title; }
	public String getLastModifiedByKey() { return lastModifiedByKey; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	
	public void setShortLabel(String shortLabel) {
		this.shortLabel = shortLabel;
	}
	public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }	
	public void setOwnerKey(String ownerKey) { this.ownerKey = ownerKey; }
	public void setLastModifiedDate(Date lastModifiedDate) { this.lastModifiedDate = lastModifiedDate; }
	public void setLastModifiedByKey(String lastModifiedBykey) { this.lastModifiedByKey = lastModifiedBykey; }
	public void setTitle(String title) { this.title = title; }
	public void setName(String name) { this.name = name; }
	public void setDescription(String description) { this.description = description; }
	/**
	 * Null until setSimpleMetaDataAttributes has run once.
	 */
	public Map<String, SimpleMetaDataAttribute> getSimpleMetaDataAttributes() {
		return simpleMetaDataAttributes;
	}
	
	public void setSimpleMetaDataAttributes(
			List<SimpleMetaDataAttribute> simpleMetaDataAttributes) {
		// Merges instead of replacing: existing entries stay, and an attribute whose name is
		// already present, or repeats within the list, overwrites the earlier one; a null list
		// throws NullPointerException.
		if (this.simpleMetaDataAttributes == null) {
			this.simpleMetaDataAttributes = new HashMap<String, SimpleMetaDataAttribute>();
		}
		for (SimpleMetaDataAttribute simpleAttribute : simpleMetaDataAttributes) {
			String metadataName= simpleAttribute.getMetadataName().getName();
			this.simpleMetaDataAttributes.put(metadataName, simpleAttribute);
		}
		// Refreshes the display fields from the merged map.
		setMetaData();
	}
	
	  /**
	    * Updates the SimpleMetaDataAttributes
	    * @param simpleMetaDataName - the simple metadata attribute whose value need to be updated, e.g FONT SIZE
	    * @param value  - the new value of the simple metadata attributes. Each simple metadata attribute can have only one value
	    */
	   public void updateSimpleMetaDataAttributes(String simpleMetaDataName, String value) {
		   // Requires the map to exist and to hold the name; otherwise this throws
		   // NullPointerException instead of creating an attribute.
		   SimpleMetaDataAttribute s =  simpleMetaDataAttributes.get(simpleMetaDataName);
	    	s.updateValue(value);   	
	   }

	   /**
	    * Gets the value of a simple metadata attribute
	    * @param name
	    * @return the simple metdata value if available, otherwise null
	    */
	   public String getSimpleMetaDataAttributeValue (String name) {
		try {
			SimpleMetaDataAttribute s = simpleMetaDataAttributes.get(name);
		    //if the requested metadata name does not exist on this dimension -  return null
			if (s == null)
				return null;
		    Set<SimpleValue> sv = s.getSimpleValues();
		    // Only the first value the set's iterator yields is returned.
		    Iterator<SimpleValue> iterSv = sv.iterator();
		        
		    if(!iterSv.hasNext())  // if null size -  return null
		    	return null;
		    return iterSv.next().getValue(); 
		} catch(NullPointerException e) {
			
			// A null map, a null value set or a similar gap above ends up here and yields null
			// instead of an exception.
			return null;
		}
	   }

	public List<DimensionInterface> getAllChildren() {
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getAllDescendents() {
		throw new UnsupportedOperationException();

	}


	public String getCode() {
		// Example: with NAME set to "Sales" the code is "Sales"; with no NAME value it falls back
		// to the persistent key.
		if ( getSimpleMetaDataAttributeValue("NAME") != null ) {
			return getSimpleMetaDataAttributeValue("NAME");
		}
		return getKey();
	}

	public List<DimensionInterface> getImmediateChildren() {
		throw new UnsupportedOperationException();
	}
	
	public List<DimensionInterface> getLastDescendents() {
		throw new UnsupportedOperationException();

	}


	public List<DimensionInterface> getMembers() {
		throw new UnsupportedOperationException();
	}

	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Never a group, consistent with having no members or children.
	 */
	public boolean isGroup() {
		return false;
	}
	public Map<String,String> getCritAttributesMap(){
		return critAttributeMap;
	}
	public DimensionsEnum getDimensionsEnum() {
		throw new UnsupportedOperationException();
	}

	public boolean isReport() {
		return report;
	}
	public void setReport(boolean isReport) {
		this.report = isReport;
	}



	/**
	 * No code set is associated with these objects.
	 */
	@Override
	public CodeSet getCodeSet() {
		return null;
	}
	
	public Object clone() {
		// Builds a fresh object instead of copying this one: only the owner, set to the current
		// username in upper case, and the creation time are set.
		String owner = com.renmevel.security.SecurityManager.getInstance().getUsername().toUpperCase();
		Date creationDate = Calendar.getInstance().getTime();
				
		BppPersistentDomainObject newObj = new BppPersistentDomainObject();
		
		newObj.setOwnerKey(owner);
		newObj.setCreationDate(creationDate);
		
		return newObj;
	}
	
}
