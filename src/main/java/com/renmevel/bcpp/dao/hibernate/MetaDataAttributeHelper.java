/*
 * Picks, for one user, which metadata attributes to show from a list that may hold an admin entry
 * and per-user entries for the same item. getMetaData and getChartMetaData sort the attributes
 * into buckets by the kind of their first simple value. Each bucket then goes to
 * createMetaDataList, which appends final admin entries directly and otherwise the user's own
 * entry, falling back to an admin entry, into one shared result list. The result is wrapped with
 * TypedList, so later additions must be of the given attribute class.
 */
package com.renmevel.bcpp.dao.hibernate;

import com.renmevel.bcpp.domain.ChartMetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.SimpleMetaDataAttribute;
import com.renmevel.bcpp.domain.SimpleValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.list.TypedList;

public class MetaDataAttributeHelper {
	
	/**
	 * The output holds attributes of no listed kind first, in input order, followed by the chosen
	 * titles, descriptions and names. Only the first element of each attribute's simple values
	 * decides its bucket, so every attribute needs at least one simple value.
	 */
	public List<SimpleMetaDataAttribute> getMetaData(List<SimpleMetaDataAttribute> simples, Long userId ){
		// get data specific to user
		final Iterator<SimpleMetaDataAttribute> iter = simples.iterator();
		final List<MetaDataAttribute> titles = new ArrayList<MetaDataAttribute>();
		final List<MetaDataAttribute> names = new ArrayList<MetaDataAttribute>();
		final List<MetaDataAttribute> descriptions = new ArrayList<MetaDataAttribute>();
		final List<MetaDataAttribute> finalList = new ArrayList<MetaDataAttribute>();
		while(iter.hasNext()){
			final SimpleMetaDataAttribute aSimpleMetaData = iter.next();
			final SimpleValue[] simpleValues = aSimpleMetaData.getSimpleValues().toArray(new SimpleValue[0]);
				
			final SimpleValue aValue = simpleValues[0];
			if(aValue.isTitle()){
				titles.add(aSimpleMetaData);
			}
			else if(aValue.isDescription()){
				descriptions.add(aSimpleMetaData);
			}
			else if(aValue.isName()){
				names.add(aSimpleMetaData);
			}else{
				finalList.add(aSimpleMetaData);
			}
		}
		createMetaDataList(titles, userId, finalList);
		createMetaDataList(descriptions, userId, finalList);
		createMetaDataList(names, userId, finalList);
		
		return	TypedList.decorate(finalList,SimpleMetaDataAttribute.class);
	}

	
	/**
	 * Unlike getMetaData, attributes of no listed kind are dropped. Only the first graph element
	 * name and the first image type met are kept, guarded by the two flags, and they precede the
	 * per-user choices in the result.
	 */
	public List<ChartMetaDataAttribute> getChartMetaData(List<ChartMetaDataAttribute> simples, Long userId ){
		// get data specific to user
		final Iterator<ChartMetaDataAttribute> iter = simples.iterator();
		final List<MetaDataAttribute> finalList = new ArrayList<MetaDataAttribute>();
		
		final List<MetaDataAttribute> graphType = new ArrayList<MetaDataAttribute>();
		final List<MetaDataAttribute> graphSubType = new ArrayList<MetaDataAttribute>();
		final List<MetaDataAttribute> graphStyle = new ArrayList<MetaDataAttribute>();
		final List<MetaDataAttribute> appearneceFile = new ArrayList<MetaDataAttribute>();
		final List<MetaDataAttribute> seriesInRows = new ArrayList<MetaDataAttribute>();
		boolean imageAdded = false;
		boolean elementName = false;
		
		while(iter.hasNext()){
			final MetaDataAttribute aSimpleMetaData = iter.next();
			final SimpleValue[] simpleValues = aSimpleMetaData.getSimpleValues().toArray(new SimpleValue[0]);
				
			final SimpleValue aValue = simpleValues[0];
			
			if(aValue.isGraphTypeId()){
				graphType.add(aSimpleMetaData);
			}
			else if(aValue.isGraphSubTypeId()){
				graphSubType.add(aSimpleMetaData);
			}
			else if(aValue.isGraphStyleId()){
				graphStyle.add(aSimpleMetaData);
			}else if(aValue.isAppearenceFile()){
				appearneceFile.add(aSimpleMetaData);
			}else if(aValue.isSeriesInRows()){
				seriesInRows.add(aSimpleMetaData);
			}else if(aValue.isGraphElementName() && !elementName){
				finalList.add(aSimpleMetaData);
				elementName = true;
			}else if(aValue.isImageType() && !imageAdded){
				finalList.add(aSimpleMetaData);
				imageAdded = true;
			}
		}
		
		createMetaDataList(graphType, userId, finalList);
		createMetaDataList(graphSubType, userId, finalList);
		createMetaDataList(graphStyle, userId, finalList);
		createMetaDataList(appearneceFile, userId, finalList);
		createMetaDataList(seriesInRows, userId, finalList);
		
		return	TypedList.decorate(finalList,ChartMetaDataAttribute.class);
	}
	/**
	 * Returns the first admin entry in the list, or null if there is none.
	 */
	private MetaDataAttribute getDataForAdmin(List<MetaDataAttribute> attributes){
		
		for (MetaDataAttribute anAttribute : attributes) {
			if(anAttribute.isAdminUser()){
				return anAttribute;
			}
		}
		return null;
	
	}
	
	/**
	 * Prefers the user's own non-admin entry and falls back to the first admin entry; returns null
	 * when neither exists.
	 */
	private MetaDataAttribute getMetaDataForUser(List<MetaDataAttribute> attributes, Long userId){
		
		if(isDataAvailableForUser(attributes, userId)){
			return getDataForUser(attributes,userId);
		}else{
			return getDataForAdmin(attributes);
		}
	}
	
	private MetaDataAttribute getDataForUser(List<MetaDataAttribute> attributes, Long userId){
		
		for (MetaDataAttribute anAttribute : attributes) {
			if(!anAttribute.isAdminUser() && anAttribute.getUserId().equals(userId)){
				return anAttribute;
			}
		}
		return null;
	}
	
	/**
	 * Applies the same test as getDataForUser; non-admin entries are expected to carry a user id,
	 * since equals is called on it.
	 */
	private boolean isDataAvailableForUser(List<MetaDataAttribute> attributes, Long userId){
		for (MetaDataAttribute anAttribute : attributes) {
			if(!anAttribute.isAdminUser() && anAttribute.getUserId().equals(userId)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds final admin entries as they are, otherwise the user's chosen entry once; a null choice
	 * is skipped.
	 */
	private void createMetaDataList(List<MetaDataAttribute> attributes, Long userId, List<MetaDataAttribute> finalList){
		// The choice is the same for every non-final element of the list, so the contains check
		// adds it only once. For example, a non-final admin entry plus user 7's entry, with userId
		// 7, adds user 7's entry once and leaves out the admin entry.
		for (MetaDataAttribute aSimpleMetaData : attributes) {
			//if user data is only for admin then show admin data 
			if(aSimpleMetaData.isAdminUser() && aSimpleMetaData.isFinal()){
				finalList.add(aSimpleMetaData);
			}else{ //else get user specific data
				MetaDataAttribute chosen = getMetaDataForUser(attributes, userId);
				if(chosen != null && !finalList.contains(chosen)){
					finalList.add(chosen);
				}
			}
		}
	}
}
