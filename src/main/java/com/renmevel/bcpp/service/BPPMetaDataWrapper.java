/*
 * Holds one owner's metadata attributes in memory and tracks which ones changed so they can be
 * saved. Flat attributes live in metaDataMap under a composed key of type id, the '$_$' separator
 * and name. Attributes tied to a book chapter, page or stack node live in jnMetaDataMap under the
 * same key, then under a dotted node id. Loading methods fill these maps and set isInit, which
 * lookups check first. updateMetaData and updateSelectorMeta record changed keys in updateMap or
 * jnUpdateMap and set isUpdated, and getAllNonSelectorUpdatedMetaDataList turns those records back
 * into attributes.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.BppBookNodeKey;
import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataType;
import com.renmevel.bcpp.domain.MetaDataType.MetaType;
import com.renmevel.bcpp.domain.MetadataUserRuleDefJoin;
import com.renmevel.workflow.toolkit.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BPPMetaDataWrapper {

	private Long ownerKey;

	/**
	 * Joins the chapter, page and stack join ids into a node id such as '11.22.33'.
	 */
	private final static char DELIMITER = '.';

	// <name, attr>
	private Map<String, MetaDataAttribute> metaDataMap = new HashMap<String, MetaDataAttribute>();

	// <selector id, list<metaDataRuleDefJoin>>
	private Map<String, List<MetadataUserRuleDefJoin>> selectorMetaMap = new HashMap<String, List<MetadataUserRuleDefJoin>>();

	// for book chapter node's metaData update
	// <name, <nodeIdString, attr> >
	private Map<String, Map<String, MetaDataAttribute>> jnMetaDataMap = new HashMap<String, Map<String, MetaDataAttribute>>();

	// <name, metaType>
	private Map<String, MetaType> updateMap;

	// <name, <nodeIdString> > nodeIdString = bookChapterJnId.chapterPageJnId.pageStackJnId
	private Map<String, Set<String>> jnUpdateMap;

	/**
	 * Set by any loader that receives non-null or non-empty data; lookups return null or false
	 * while it is false.
	 */
	private boolean isInit = false;

	/**
	 * Set by the update methods and cleared by setSaved(true), resetUpdateMap and reset.
	 */
	private boolean isUpdated = false;

	private boolean isSaved = false;

	/**
	 * constructor
	 */
	public BPPMetaDataWrapper() {
	}

	/**
	 * @param metaDataMap
	 * @param selectorMetaMap
	 */
	public BPPMetaDataWrapper(Map<String, MetaDataAttribute> metaDataMap,
			Map<String, List<MetadataUserRuleDefJoin>> selectorMetaMap) {
		// Each setter ignores a null argument, so the wrapper stays uninitialized only if both
		// maps are null.
		setMetaDataMap(metaDataMap);
		setSelectorMetaMap(selectorMetaMap);
	}

	/**
	 * constructor
	 * 
	 * @param metaDataList
	 * @param selectorMetaMap
	 */
	public BPPMetaDataWrapper(List<MetaDataAttribute> metaDataList,
			Map<String, List<MetadataUserRuleDefJoin>> selectorMetaMap) {
		// Splits the list into flat and node-level attributes; a null or empty list leaves both
		// maps at their empty defaults.
		setMetaDataMapforAll(metaDataList);
		setSelectorMetaMap(selectorMetaMap);
	}

	/**
	 * @param ownerKey
	 * @param metaDataMap
	 * @param selectorMetaMap
	 */
	public BPPMetaDataWrapper(Long ownerKey,
			Map<String, MetaDataAttribute> metaDataMap,
			Map<String, List<MetadataUserRuleDefJoin>> selectorMetaMap) {
		// Unlike the setters, this assigns the maps as given, even null, and always marks the
		// wrapper initialized.
		this.ownerKey = ownerKey;
		this.metaDataMap = metaDataMap;
		this.selectorMetaMap = selectorMetaMap;
		setInit(true);
	}

	/**
	 * @return the ownerKey
	 */
	protected Long getOwnerKey() {
		return ownerKey;
	}

	/**
	 * @param ownerKey
	 *            the ownerKey to set
	 */
	protected void setOwnerKey(Long ownerKey) {
		this.ownerKey = ownerKey;
	}

	protected void setMetaDataMap(Map<String, MetaDataAttribute> metaDataMap) {
		if (metaDataMap == null) {
			// won't set init flag to true
			return;
		}
		this.metaDataMap = metaDataMap;
		setInit(true);
	}

	/**
	 * add original metaData list, existing meta data with a conflicting key is kept.
	 * 
	 * @param metaDataList
	 */
	public void addMetaDataMap(
			Collection<? extends MetaDataAttribute> metaDataList) {
		// Null or empty input changes nothing and leaves isInit as it was.
		if (metaDataList == null || metaDataList.isEmpty()) {
			return;
		}
		if (this.metaDataMap == null) {
			this.metaDataMap = new HashMap<String, MetaDataAttribute>();
		}
		String metaDataKey = null;
		for (MetaDataAttribute attr : metaDataList) {
			if (attr == null)
				continue;
			metaDataKey = getMetaDataKey(attr);
			// First one wins: an attribute whose key is already present, from earlier data or
			// earlier in this list, is skipped.
			if (this.metaDataMap.containsKey(metaDataKey)) {
				continue;
			}
			this.metaDataMap.put(metaDataKey, attr);
		}
		setInit(true);
	}

	/**
	 * set original metaData list, it will overwrite original meta data.
	 * 
	 * @param metaDataList
	 */
	public void setMetaDataMap(Collection<? extends MetaDataAttribute> metaDataList) {
		if (metaDataList == null || metaDataList.isEmpty()) {
			// won't set init flag to true
			return;
		}
		// Replaces rather than merges, and within the list a later attribute with the same key
		// overwrites an earlier one; jnMetaDataMap is left untouched.
		this.metaDataMap = new HashMap<String, MetaDataAttribute>();
		for (MetaDataAttribute attr : metaDataList) {
			if (attr == null)
				continue;
			this.metaDataMap.put(getMetaDataKey(attr), attr);
		}
		setInit(true);
	}

	// include metaData for book node
	public void setMetaDataMapforAll(List<MetaDataAttribute> metaDataList) {
		if (metaDataList == null || metaDataList.isEmpty()) {
			// won't set init flag to true
			return;
		}
		// Both maps are replaced, so node-level data from an earlier load is discarded too.
		this.metaDataMap = new HashMap<String, MetaDataAttribute>();
		this.jnMetaDataMap = new HashMap<String, Map<String, MetaDataAttribute>> ();
		String key = null;
		for (MetaDataAttribute attr : metaDataList) {
			if (attr == null)
				continue;
			key = getMetaDataKey(attr);
			// An attribute with a chapter join id goes only to jnMetaDataMap, under its key and
			// the dotted id of its join ids.
			if (attr.getBookChapterJoinId() == null) {
				// meta data for flat node
				this.metaDataMap.put(key, attr);
			} else {
				// meta data for book chapter node
				setJnMetaDataAttribute(attr);
			}
		}
		setInit(true);
	}

	public void setSelectorMetaMap(
			Map<String, List<MetadataUserRuleDefJoin>> selectorMetaMap) {
		if (selectorMetaMap == null) {
			// won't set init flag to true
			return;
		}
		this.selectorMetaMap = selectorMetaMap;
		setInit(true);

	}

	/**
	 * @return the metaDataMap
	 */
	protected Map<String, MetaDataAttribute> getMetaDataMap() {
		return metaDataMap;
	}

	protected void setMetaDataAttribute(MetaDataAttribute attr) {
		if (attr == null) {
			return;
		}
		// Overwrites any attribute with the same type and name but records no update, unlike
		// updateMetaData.
		this.metaDataMap.put(getMetaDataKey(attr), attr);
	}

	/**
	 * @return the selectorMetaMap
	 */
	protected Map<String, List<MetadataUserRuleDefJoin>> getSelectorMetaMap() {
		return selectorMetaMap;
	}

	public List<MetadataUserRuleDefJoin> getSelectorMetaData(String selectorId) {
		// Returns null both when nothing is loaded and when the selector id is unknown.
		if (!isInit() || selectorMetaMap == null || selectorMetaMap.isEmpty()) {
			return null;
		}
		return selectorMetaMap.get(selectorId);
	}

	protected boolean checkAdjustable(String name) {
		if (!isInit()) {
			// not initiate yet
			return false;
		}
		// The name must be the composed key, such as '3$_$color', because metaDataMap is keyed
		// that way; true only when the attribute exists and its adjustable code is 1.
		MetaDataAttribute meta = getMetaDataMap().get(name);
		if (meta != null && meta.getAdjustableCode().longValue() == 1l) {
			return true;
		}
		return false;
	}

	public String getSimpleMetaDataStringValue(String name) {
		MetaDataAttribute meta = getSimpleMetaDataAttribute(name);
		if (meta != null) {
			return meta.getStringValue();
		} else {
			return null;
		}
	}

	// name can be
	// a) original name one meta data AttributeName like 'color', in this case, Type is default as simple
	// b) composed metaDataKey
	public MetaDataAttribute getSimpleMetaDataAttribute(String name) {
		if (!isInit() || getMetaDataMap() == null
				|| getMetaDataMap().isEmpty()) {
			return null;
		}
		// A name without the separator is matched by plain name against SIMPLE-typed attributes
		// only; a composed key is looked up directly, whatever its type.
		if (name.indexOf("$_$") < 0) {
			return getMetaDataMapByType(MetaDataType.MetaType.SIMPLE).get(name);
		} else {
			return getMetaDataMap().get(name);
		}
	}

	public boolean updateSelectorMeta(String name,
			List<MetadataUserRuleDefJoin> selectorMetas) {
		// Rejects only a null name with no selectors; otherwise the list replaces whatever was
		// stored under that name and the wrapper is marked updated.
		if (name == null && (selectorMetas == null || selectorMetas.isEmpty())
			) {
			return false;
		}
		if (getSelectorMetaMap() == null) {
			selectorMetaMap = new HashMap<String, List<MetadataUserRuleDefJoin>>();
		}

		selectorMetaMap.put(name, selectorMetas);
		setUpdated(true);
		return true;

	}

	public boolean updateMetaData(MetaDataAttribute newMeta) {
		if (newMeta == null || newMeta.getMetadataName() == null) {
			return false;
		}
		// An attribute with a book id and no panel id is first tried as node-level; if
		// updateMetaDataForJn does not take it, it falls through and is stored as a flat
		// attribute.
		if (newMeta.getBookId() != null && newMeta.getPanelId() == null ) {
			// meta data is for book chapter node.
			boolean result = updateMetaDataForJn(newMeta);
			if (result) {
				return true;
			}
		}
		String name = getMetaDataKey(newMeta);
		if (this.metaDataMap == null) {
			this.metaDataMap = new HashMap<String, MetaDataAttribute>();
		}
		// The type recorded in updateMap is derived from the attribute's type id, the same id that
		// prefixes the key.
		MetaType type = MetaType.getMetaTypeById(newMeta.getMetadataTypeId());
		addUpdatedMeta(name, type);
		this.metaDataMap.put(name, newMeta);
		setUpdated(true);
		return true;
	}

	protected List<MetaDataAttribute> getAllNonSelectorUpdatedMetaDataList() {
		List<MetaDataAttribute> jnUpdates = getJnUpdatedMetaDataList();
		List<MetaDataAttribute> updates = getUpdatedMetaDataList();
		// Returns null, not an empty list, when neither kind of update exists; otherwise
		// node-level attributes come first, then flat ones, and selector changes are never
		// included.
		if ((updates == null || updates.isEmpty()) && (jnUpdates == null || jnUpdates.isEmpty()) ) {
			return null;
		}
		List<MetaDataAttribute> all = new ArrayList<MetaDataAttribute>();
		if (jnUpdates != null) {
			all.addAll(jnUpdates);
		}
		if (updates != null) {
			all.addAll(updates);
		}
		return all;
	}

	/**
	 * @param updateMap
	 *            the updateMap to set
	 */
	protected void setUpdateMap(Map<String, MetaType> updateMap) {
		this.updateMap = updateMap;
	}

	/**
	 * @return the isInit
	 */
	public boolean isInit() {
		return isInit;
	}

	/**
	 * @param isinit
	 *            the isInit to set
	 */
	protected void setInit(boolean isinit) {
		// Passing false does a full reset of the init, updated and saved flags, not just isInit.
		if (!isinit) {
			reset();
		} else {
			this.isInit = isinit;
		}
	}

	/**
	 * @return the isSaved
	 */
	public boolean isSaved() {
		return isSaved;
	}

	/**
	 * @param isSaved
	 *            the isSaved to set
	 */
	protected void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
		// A save clears the updated flag, but the records in updateMap and jnUpdateMap remain
		// until resetUpdateMap.
		if (isSaved) {
			setUpdated(false);
		}
	}

	/**
	 * @return the isUpdated
	 */
	public boolean isUpdated() {
		return isUpdated;
	}

	public String getMetaDataKey(MetaDataAttribute attr) {
		// For type id 3 and name 'color' the key is '3$_$color'; the attribute and its name object
		// must not be null.
		return attr.getMetadataTypeId() + "$_$"
				+ attr.getMetadataName().getName();
	}

	public String getSelectorMetaDataKey(String attrName) {
		// Builds a key of the same form with the DIMSELECTION type id.
		return MetaType.DIMSELECTION.getId() + "$_$"
				+ attrName;
	}

	public Collection<MetaDataAttribute> getAllMetaDataAttributes() {
		// Expects metaDataMap to be non-null; the result is a new list of flat attributes followed
		// by every node-level attribute of every key.
		Collection<MetaDataAttribute> attrs = this.metaDataMap.values();
		List<MetaDataAttribute> result = new ArrayList<MetaDataAttribute>();
		if (attrs != null && !attrs.isEmpty()) {
			result.addAll(attrs);
		}
		
		if (jnMetaDataMap != null && !jnMetaDataMap.isEmpty()) {
			Map<String, MetaDataAttribute> sbMap = null;
			for (String key : jnMetaDataMap.keySet()) {
				sbMap = jnMetaDataMap.get(key);
				if (sbMap != null && !sbMap.isEmpty()) {
					result.addAll(sbMap.values());
				}
			}
		}
		return result;
	}

	public Map<String, MetaDataAttribute> getMetaDataMapByType(MetaType type) {
		Map<String, MetaDataAttribute> result = new HashMap<String, MetaDataAttribute>();
		if (type == null) {
			type = MetaType.SIMPLE;
		}
		for (String key : getMetaDataMap().keySet()) {
			// Keys are matched by prefix on the type id and re-keyed by plain name, so asking for
			// type 3 turns '3$_$color' into 'color'.
			if ((key.startsWith(type.getId().toString()))) {
				String name = getNameFromMetaDataKey(key);
				result.put(name, getMetaDataMap().get(key));
			}
		}
		return result;
	}

	public MetaDataAttribute getMetaDataAttribute(MetaType type, String name) {
		// Rebuilds the whole per-type map on each call just to look up one plain name.
		Map<String, MetaDataAttribute> metaMap = getMetaDataMapByType(type);
		if (metaMap == null || metaMap.isEmpty()) {
			return null;
		}
		return metaMap.get(name);
	}

	public BppBookNodeKey getBppBookNodeKey() {
		if (!this.isInit || metaDataMap == null || metaDataMap.isEmpty()) {
			return null;
		}
		// The node key comes from whichever flat attribute the map's iterator yields first.
		String name = metaDataMap.keySet().iterator().next();
		MetaDataAttribute meta = metaDataMap.get(name);
		return meta.convertBppBookNodeKey();
	}

	/**
	 * @return the jnUpdateMap
	 */
	protected Map<String, Set<String>> getJnUpdateMap() {
		return jnUpdateMap;
	}

	protected List<MetaDataAttribute> getJnUpdatedMetaDataList() {
		if (getJnMetaDataMap() == null || getJnMetaDataMap().isEmpty()) {
			return null;
		}
		if (getJnUpdateMap() == null || getJnUpdateMap().isEmpty()) {
			return null;
		}
		List<MetaDataAttribute> jnUpdataList = new ArrayList<MetaDataAttribute>();
		Map<String, MetaDataAttribute> sbMap = null;
		Set<String> idSet = null;
		MetaDataAttribute meta = null;
		// For each updated key, every recorded node id is looked up in that key's node map, and
		// ids with no stored attribute are skipped.
		for (String key : getJnUpdateMap().keySet()) {
			idSet = getJnUpdateMap().get(key);
			if (idSet == null || idSet.isEmpty()) {
				continue;
			}
			sbMap = getJnMetaDataMap().get(key);
			if (sbMap == null || sbMap.isEmpty()) {
				continue;
			}
			for (String id : idSet) {
				meta = sbMap.get(id);
				if (meta != null) {
					jnUpdataList.add(meta);
				}
			}
		}
		return jnUpdataList;
	}

	/**
	 * @return the jnMetaDataMap
	 */
	public Map<String, Map<String, MetaDataAttribute>> getJnMetaDataMap() {
		return jnMetaDataMap;
	}

	protected MetaDataAttribute getJnMetaDataById(String name, MetaType type,
			Long bookChapterJnId,
			Long chapterPageJnId, Long pageStackJnId) {

		String key = name;
		Map<String, MetaDataAttribute> metaMap = null;

		// A plain name is combined with the given type into a composed key; a name that already
		// contains the separator is used as is and type is ignored.
		if (name.indexOf("$_$") < 0) {
			key = type.getId() + "$_$" + name;
		}
		metaMap = getJnMetaDataMap().get(key);
		if (metaMap == null || metaMap.isEmpty()) {
			return null;
		}
		// Only the join ids that are set contribute, so 11, 22 and null give '11.22'.
		String id = composeJnId(bookChapterJnId, chapterPageJnId, pageStackJnId);
		if (id != null) {
			return metaMap.get(id);
		} else {
			return null;
		}
	}

	protected MetaDataAttribute getJnMetaDataByNodeId(String name, MetaType type, String nodeId) {

		String key = name;
		Map<String, MetaDataAttribute> metaMap = null;

		if (name.indexOf("$_$") < 0) {
			key = type.getId() + "$_$" + name;
		}
		metaMap = getJnMetaDataMap().get(key);
		if (metaMap == null || metaMap.isEmpty()) {
			return null;
		}
		// The node id string is reduced to the dotted join-id form used as the inner map key.
		String id = composeJnId(nodeId);
		if (id != null) {
			return metaMap.get(id);
		} else {
			return null;
		}
	}

	protected boolean updateMetaDataForJn(MetaDataAttribute newMeta) {
		if (newMeta == null || newMeta.getBookId() == null) {
			return false;
		}
		boolean isJnMetaData = false;
		// Three node levels qualify: chapter only; chapter and page; or chapter, page and stack
		// with no panel join. Any other combination returns false, so updateMetaData stores the
		// attribute as flat.
		if (newMeta.getBookChapterJoinId() != null
				&& newMeta.getChapterPageJoinId() == null
				&& newMeta.getPageStackJoinId() == null) {
			isJnMetaData = true;
		}
		if (newMeta.getBookChapterJoinId() != null
				&& newMeta.getChapterPageJoinId() != null
				&& newMeta.getPageStackJoinId() == null) {
			isJnMetaData = true;
		}
		if (newMeta.getBookChapterJoinId() != null
				&& newMeta.getChapterPageJoinId() != null
				&& newMeta.getPageStackJoinId() != null
				&& newMeta.getStackPanelJoinId() == null) {
			isJnMetaData = true;
		}
		if (isJnMetaData) {
			String id = composeJnId(newMeta.getBookChapterJoinId(),
					newMeta.getChapterPageJoinId(),
					newMeta.getPageStackJoinId());
			// A qualifying attribute without a name is reported as handled but is neither stored
			// nor recorded.
			if (newMeta.getMetadataName() == null) {
				return isJnMetaData;
			}
			String metaDataName = newMeta.getMetadataName().getName();
			if (metaDataName == null || id == null) {
				return isJnMetaData;
			}
			// newMeta is stored in jnMetaDataMap and its key and id are recorded, so
			// getJnUpdatedMetaDataList returns the new attribute for that node.
			setJnMetaDataAttribute(newMeta);
			addUpdatedJnMeta(getMetaDataKey(newMeta), id);
			setUpdated(true);
			return true;
		} else {
			return isJnMetaData;
		}
	}

	protected void setJnMetaDataMap(List<MetaDataAttribute> metaDataList) {
		if (metaDataList == null || metaDataList.isEmpty()) {
			// won't set init flag to true
			return;
		}
		// Adds to the existing node map rather than replacing it; an attribute with the same key
		// and node id overwrites the earlier one.
		for (MetaDataAttribute attr : metaDataList) {
			if (attr == null)
				continue;
			setJnMetaDataAttribute(attr);
		}
		setInit(true);
	}

	/**
	 * @param isUpdated
	 *            the isUpdated to set
	 */
	protected void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	protected void reset() {
		// Clears the flags only; loaded maps and update records stay.
		setUpdated(false);
		setSaved(false);
		this.isInit = false;
	}

	protected void resetUpdateMap() {
		// Forgets which keys changed while keeping the attribute values, so the next update lists
		// start empty.
		this.updateMap = null;
		this.jnUpdateMap = null;
		setUpdated(false);
	}

	protected List<MetaDataAttribute> getUpdatedMetaDataList() {
		if (getUpdateMap() == null || getUpdateMap().isEmpty()) {
			return null;
		}
		if (getMetaDataMap() == null || getMetaDataMap().isEmpty()) {
			return null;
		}
		List<MetaDataAttribute> updataList = new ArrayList<MetaDataAttribute>();
		MetaDataAttribute meta = null;
		// Each changed key resolves to the current attribute in metaDataMap, so repeated updates
		// of one key yield only its latest value.
		for (String key : getUpdateMap().keySet()) {
			meta = getMetaDataMap().get(key);
			if (meta != null && !updataList.contains(meta))
				updataList.add(meta);
		}
		return updataList;
	}

	/**
	 * @return the updateMap
	 */
	protected Map<String, MetaType> getUpdateMap() {
		return updateMap;
	}

	protected void setJnMetaDataAttribute(MetaDataAttribute attr) {
		if (attr == null) {
			return;
		}
		String key = getMetaDataKey(attr);
		Map<String, MetaDataAttribute> metaMap = null;
		String id = composeJnId(attr.getBookChapterJoinId(),
				attr.getChapterPageJoinId(), attr.getPageStackJoinId());
		// Without a chapter join id there is no node id, and the attribute is not stored.
		if (id != null) {
			metaMap = jnMetaDataMap.get(key);
			if (metaMap == null) {
				// The inner map is created on first use of a key and then holds every node of that
				// key.
				metaMap = new HashMap<String, MetaDataAttribute>();
			}
			metaMap.put(id, attr);
			jnMetaDataMap.put(key, metaMap);
		}
	}

	private void addUpdatedMeta(String name, MetaType metaType) {
		if (this.updateMap == null) {
			this.updateMap = new HashMap<String, MetaType>();
		}
		// A later update of the same key just replaces the recorded type.
		updateMap.put(name, metaType);
	}

	private void addUpdatedJnMeta(String name, String id) {
		if (this.jnUpdateMap == null) {
			this.jnUpdateMap = new HashMap<String, Set<String>>();
		}
		Set<String> idSet = jnUpdateMap.get(name);
		if (idSet == null) {
			idSet = new HashSet<String>();
		}
		// Ids are kept in a set, so updating the same node twice records it once.
		idSet.add(id);
		this.jnUpdateMap.put(name, idSet);
	}

	private String getNameFromMetaDataKey(String key) {
		List<String> strs = Utility.parseStringByLinkToken(key,
				"$_$");
		if (strs == null || strs.isEmpty()) {
			return null;
		}
		// When the parse yields more than one part, the second part is the name; otherwise the key
		// is returned whole.
		if (strs.size() > 1) {
			return strs.get(1);
		} else {
			return key;
		}
	}

	private String composeJnId(Long bookChapterJnId, Long chapterPageJnId,
			Long pageStackJnId) {
		String id = null;
		// Each id that is set is appended after the delimiter, and the result is null when all
		// three are null.
		if (bookChapterJnId != null) {
			id = Long.toString(bookChapterJnId.longValue());
		}
		if (chapterPageJnId != null) {
			id = id + DELIMITER + Long.toString(chapterPageJnId.longValue());
		}
		if (pageStackJnId != null) {
			id = id + DELIMITER + Long.toString(pageStackJnId.longValue());
		}
		return id;
	}

	private String composeJnId(String nodeIdString) {
		List<String> idList = Utility.parseStringByLinkToken(nodeIdString, "." );
		// If the parse yields segments 5, 11, 22 and 33 the result is '11.22.33'; a single segment
		// gives null.
		String id = null;
		if (idList == null || idList.isEmpty()) {
			return null;
		}
		// the first segment of the node id string is skipped
		if (idList.size() >= 2 && idList.get(1) != null) {
			id = idList.get(1);
		}
		if (idList.size() >= 3 && idList.get(2) != null) {
			id = id + DELIMITER + idList.get(2);
		}
		if (idList.size() >= 4 && idList.get(3) != null) {
			id = id + DELIMITER + idList.get(3);
		}
		return id;

	}
}
