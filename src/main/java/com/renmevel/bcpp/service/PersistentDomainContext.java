/*
 * Wraps one domain object of a SUPPORT_CLASS type together with its metadata attributes, held in a
 * panel-level map and a per-user map of maps, both keyed by strings that
 * BookFactory.getMetaDataKey builds. init checks the domain type, fills the panel-level map,
 * pushes the SIMPLE attributes into the domain object, then fills the user maps. Lookups filter
 * keys by the MetaType id prefix and return maps keyed by plain attribute name. copy(boolean)
 * clones the domain and its attributes into a new context, and replaceMetaDataJoinId rewrites a
 * join id across all held attributes by reflection.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.BppPersistentDomainObject;
import com.renmevel.bcpp.domain.Chapter;
import com.renmevel.bcpp.domain.DimSelectionMetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataType;
import com.renmevel.bcpp.domain.MetadataUserRuleDefJoin;
import com.renmevel.bcpp.domain.Page;
import com.renmevel.bcpp.domain.Panel;
import com.renmevel.bcpp.domain.SimpleMetaDataAttribute;
import com.renmevel.bcpp.domain.SimpleValue;
import com.renmevel.bcpp.domain.Stack;
import com.renmevel.bcpp.domain.StackLinksType;
import com.renmevel.bcpp.domain.StackPanelJoin;
import com.renmevel.domain.PersistentDomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistentDomainContext {

    /**
     * copy() clones through the first entry here that the domain's class is assignable to;
     * validate() accepts the domain if any entry matches.
     */
    protected static final Class[] SUPPORT_CLASS = { Chapter.class, Page.class,
            Stack.class, StackPanelJoin.class , Panel.class};

    protected PersistentDomainObject bppDomain;
    /**
     * Keys come from BookFactory.getMetaDataKey; getMetaDataMapByType finds an attribute's type
     * only by whether its key starts with that type's id.
     */
    protected Map<String, MetaDataAttribute> metaDataMap = new HashMap<String, MetaDataAttribute>();
    /**
     * Maps a user id to that user's attributes, keyed the same way as metaDataMap; addMetaData
     * creates a submap on first use.
     */
    protected Map<Long, Map<String, MetaDataAttribute>> userMetaDataMap = new HashMap<Long, Map<String, MetaDataAttribute>>();

    public <T extends PersistentDomainObject> PersistentDomainContext(
            T bppDomain, List<MetaDataAttribute> metaDataList) {
        init(bppDomain, metaDataList, null);
    }

    public <T extends PersistentDomainObject> PersistentDomainContext(
            T bppDomain, List<MetaDataAttribute> metaDataList,
            Map<Long, List<MetaDataAttribute>> userMetaDataListMap) {
        init(bppDomain, metaDataList, userMetaDataListMap);
    }

    public PersistentDomainObject getBppDomain() {
        return this.bppDomain;
    }

    public void replicateNewDomain() {
        this.bppDomain = copy();
    }

    /**
     * Returns the live map, so changes made through it change this context.
     */
    public Map<String, MetaDataAttribute> getMetaDataMap() {
        return metaDataMap;
    }

    /**
     * Builds a new list over the current values, so adding to or removing from it leaves the map
     * untouched.
     */
    public List<MetaDataAttribute> getAllMetaDataList() {
        List<MetaDataAttribute> result = new ArrayList<MetaDataAttribute>();
        result.addAll(metaDataMap.values());
        return result;
    }

    /**
     * Flattens every user's attributes into one list, but returns null rather than a partial list
     * as soon as any user id maps to null.
     */
    public List<MetaDataAttribute> getAllUserMetaDataList() {
        if (this.getUserMetaDataMap() == null) {
            return null;
        }
        List<MetaDataAttribute> result = new ArrayList<MetaDataAttribute>();
        Map<String, MetaDataAttribute> sub = null;
        for (Long key : this.getUserMetaDataMap().keySet()) {
            sub = this.getUserMetaDataMap().get(key);
            if (sub == null) {
                return null;
            }
            result.addAll(sub.values());
            sub = null;
        }
        return result;
    }

    /**
     * Unlike getMetaDataMapByType(type, userId), an unknown user gives null here rather than an
     * empty result.
     */
    public List<MetaDataAttribute> getUserMetaDataList(Long userId) {
        List<MetaDataAttribute> result = new ArrayList<MetaDataAttribute>();
        Map<String, MetaDataAttribute> sub = userMetaDataMap.get(userId);
        if (sub == null) {
            return null;
        }
        result.addAll(sub.values());
        sub = null;
        return result;
    }

    /**
     * Selects the entries whose key starts with the type id's string form and re-keys them by the
     * name BookFactory.getMetaDataNameFromMetaDataKey extracts; a null type means SIMPLE. A new
     * map is built on each call, so it shows later additions only when called again.
     */
    public Map<String, MetaDataAttribute> getMetaDataMapByType(
            MetaDataType.MetaType type) {
        Map<String, MetaDataAttribute> result = new HashMap<String, MetaDataAttribute>();
        if (type == null) {
            type = MetaDataType.MetaType.SIMPLE;
        }
        for (String key : this.getMetaDataMap().keySet()) {
            if (key.startsWith(type.getId().toString())) {
                String name = BookFactory.getMetaDataNameFromMetaDataKey(key);
                result.put(name, this.getMetaDataMap().get(key));
            }
        }
        return result;
    }

    public Map<String, MetaDataAttribute> getMetaDataMapByType(
            MetaDataType.MetaType type, Long userId) {
        Map<String, MetaDataAttribute> result = new HashMap<String, MetaDataAttribute>();
        if (type == null) {
            type = MetaDataType.MetaType.SIMPLE;
        }
        // Returns an empty map when the user has no submap.
        Map<String, MetaDataAttribute> userMap = this.getUserMetaDataMap().get(userId);
        if (userMap == null) {
            return result;
        }
        for (String key : userMap.keySet()) {
            if (key.startsWith(type.getId().toString())) {
                String name = BookFactory.getMetaDataNameFromMetaDataKey(key);
                result.put(name, userMap.get(key));
            }
        }
        return result;
    }

    /**
     * 
     * @param type
     * @param name
     * @return Default MetaType is SIMPLE.
     */
    public MetaDataAttribute getMetaDataAttribute(MetaDataType.MetaType type,
            String name) {
        Map<String, MetaDataAttribute> typeMap = getMetaDataMapByType(type);
        if (typeMap == null) {
            return null;
        }
        return typeMap.get(name);
    }

    /**
     * Looks only in the given user's attributes and never falls back to the panel-level map.
     */
    public MetaDataAttribute getMetaDataAttribute(MetaDataType.MetaType type, String name, Long userId) {
        Map<String, MetaDataAttribute> typeMap = getMetaDataMapByType(type, userId);
        if (typeMap == null) {
            return null;
        }
        return typeMap.get(name);
    }

    public Map<Long, Map<String, MetaDataAttribute>> getUserMetaDataMap() {
        return userMetaDataMap;
    }

    /**
     * A null userId stores into the panel-level map, and any other id stores into that user's
     * submap; an attribute whose key matches an existing entry replaces it. Unlike
     * initUserMetaDataMap, this does not set the user id on the attribute itself.
     */
    public void addMetaData(MetaDataAttribute newMeta, Long userId) {
        if (userId == null) {
            metaDataMap.put(BookFactory.getMetaDataKey(newMeta), newMeta);
        }
        else {
            Map<String, MetaDataAttribute> subMap = userMetaDataMap.get(userId);
            if (subMap == null) {
                subMap = new HashMap<String, MetaDataAttribute>();
            }
            subMap.put(BookFactory.getMetaDataKey(newMeta), newMeta);
            userMetaDataMap.put(userId, subMap);
        }
    }

    /**
     * Returns null when the domain's class matches no SUPPORT_CLASS entry. User attributes are
     * copied only when copyUserMeta is true, and users whose list is empty or missing are left
     * out. The new context runs init again, so the clone receives the copied SIMPLE attributes and
     * each copied user attribute has its user id set again.
     */
    public PersistentDomainContext copy(boolean copyUserMeta) {
        PersistentDomainObject newBppDomain = copy();
        if (newBppDomain == null) {
            return null;
        }
        List<MetaDataAttribute> newMetaList = replicateMetaList(this
                .getAllMetaDataList());
        Map<Long, List<MetaDataAttribute>> newUserMap = null;
        if (copyUserMeta) {
            if (this.getUserMetaDataMap() != null) {
                List<MetaDataAttribute> newUserMetaList = null;
                newUserMap = new HashMap<Long, List<MetaDataAttribute>>();
                for (Long userId : this.getUserMetaDataMap().keySet()) {
                    newUserMetaList = replicateMetaList(this
                            .getUserMetaDataList(userId));
                    if ((newUserMetaList != null)
                            && (!newUserMetaList.isEmpty())) {
                        newUserMap.put(userId, newUserMetaList);
                    }
                }
            }
        }
        return new PersistentDomainContext(newBppDomain, newMetaList,
                newUserMap);
    }

    /**
     * Only a non-empty list replaces the map; null or empty keeps the existing one, which at first
     * is the empty map from the field. Null entries are skipped, and of two attributes with the
     * same key the later one stays.
     */
    private void initMetaDataMap(List<MetaDataAttribute> metaDataList) {
		if ((metaDataList != null) && (!metaDataList.isEmpty())) {
			metaDataMap = new HashMap<String, MetaDataAttribute>();
			for (MetaDataAttribute attr : metaDataList) {
				if (attr == null) {
					continue;
				}
				metaDataMap.put(BookFactory.getMetaDataKey(attr), attr);
			}
		}
	}

    /**
     * Before storing, each attribute has its user id set to the map key, so attributes loaded here
     * carry the id of the user they are filed under.
     */
    private void initUserMetaDataMap(
            Map<Long, List<MetaDataAttribute>> userMetaDataListMap) {
        if (userMetaDataListMap == null) {
            return;
        }

        List<MetaDataAttribute> metaDataList = null;
        Map<String, MetaDataAttribute> subMetaDataMap = null;
        for (Long key : userMetaDataListMap.keySet()) {
            metaDataList = userMetaDataListMap.get(key);
            // Each user gets a fresh map; a user with an empty list ends up with an empty
            // submap.
            subMetaDataMap = new HashMap<String, MetaDataAttribute>();
            if ((metaDataList != null) && (!metaDataList.isEmpty())) {
				for (MetaDataAttribute attr : metaDataList) {
                    // Should check for non null MetaDataAttribute
                    if (attr == null) {
                        continue;
                    }
                    attr.setUserId(key);
                    subMetaDataMap.put(BookFactory.getMetaDataKey(attr), attr);
                }
            }
            userMetaDataMap.put(key, subMetaDataMap);
            subMetaDataMap = null;
        }
    }

    /**
     * Must run after initMetaDataMap, because it reads the SIMPLE entries of metaDataMap. A
     * BppPersistentDomainObject is checked first and receives the SIMPLE attributes, followed by
     * setMetaData; a Stack instead reads its links style, width and height from them. Every SIMPLE
     * entry is cast to SimpleMetaDataAttribute, so any other class stored under the SIMPLE type id
     * throws ClassCastException.
     */
    private void initSimpleMetadataForDomain() {

        List<SimpleMetaDataAttribute> metaDataList = new ArrayList<SimpleMetaDataAttribute>();
        Map<String, MetaDataAttribute> typeMap = this.getMetaDataMapByType(MetaDataType.MetaType.SIMPLE);

        // Both branches fill metaDataList from typeMap before using it.
        if (bppDomain instanceof BppPersistentDomainObject) {

            if (typeMap != null) {
                for (String key : typeMap.keySet()) {
                    // Should check for non null MetaDataAttribute
                    if (typeMap.get(key) != null) {
                        metaDataList.add((SimpleMetaDataAttribute) typeMap
                                .get(key));
                    }
                }

                ((BppPersistentDomainObject) this.bppDomain)
                        .setSimpleMetaDataAttributes(metaDataList);

                ((BppPersistentDomainObject) this.bppDomain).setMetaData();

                metaDataList = null;
                typeMap = null;
            }
        }
        else if (bppDomain instanceof Stack) {
            for (MetaDataAttribute meta : typeMap.values()) {
                if (meta != null) {
                    metaDataList.add((SimpleMetaDataAttribute) meta);
                }
            }
            for (SimpleMetaDataAttribute nextAttr : metaDataList) {
                Set<SimpleValue> values = nextAttr.getSimpleValues();
                if ((values == null) || (values.isEmpty())) {
                    continue;
                }
                // Only the first value that the set's iterator yields is examined; further values
                // of the same attribute are ignored.
                SimpleValue firstVal = values.iterator().next();

                if (firstVal.isStackLinkType()) {
                    ((Stack) bppDomain).setLinksStyle(StackLinksType
                            .getEnum(firstVal.getValue()));
                }
                // Integer.parseInt throws NumberFormatException if the stored width or height is
                // not a plain integer.
                if (firstVal.isStackWidth()) {
                    ((Stack) bppDomain).setWidth(Integer.parseInt(firstVal
                            .getValue()));
                }
                if (firstVal.isStackHeight()) {
                    ((Stack) bppDomain).setHeight(Integer.parseInt(firstVal
                            .getValue()));
                }
            }
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty input. Each attribute is copied and has
     * resetAllBcppId called on the copy. For DIMSELECTION attributes the user rule joins are also
     * copied with the "copyBook-" argument, each new join is pointed at the new attribute, and the
     * joins are gathered in a new set that replaces the copy's joins.
     */
    protected List<MetaDataAttribute> replicateMetaList(
            List<MetaDataAttribute> orgList) {
        if ((orgList == null) || (orgList.isEmpty())) {
            return null;
        }
        List<MetaDataAttribute> newList = new ArrayList<MetaDataAttribute>();
        MetaDataAttribute newMeta = null;

        for (MetaDataAttribute meta : orgList) {
            newMeta = meta.copy();

            newMeta.resetAllBcppId();

            // type 7: dimension selection meta data with user rule joins
            if (meta.getMetadataTypeId().longValue() == MetaDataType.MetaType.DIMSELECTION.getId()) {
                // The cast relies on the type id check above: any attribute carrying the
                // DIMSELECTION id must be a DimSelectionMetaDataAttribute.
                DimSelectionMetaDataAttribute dimMeta = (DimSelectionMetaDataAttribute) meta;
                Set<MetadataUserRuleDefJoin> jns = dimMeta
                        .getMetadataUserRuleDefJoin();
                Set<MetadataUserRuleDefJoin> newJns = new HashSet<MetadataUserRuleDefJoin>();
                MetadataUserRuleDefJoin newJn = null;
                if (jns != null) {
                    for (MetadataUserRuleDefJoin jn : jns) {
                        if (jn == null) {
                            continue;
                        }
                        newJn = jn.copy("copyBook-");
                        newJn.setMetaDataAttribute(newMeta);
                        newJns.add(newJn);
                    }
                }
                ((DimSelectionMetaDataAttribute) newMeta)
                        .setMetadataUserRuleDefJoin(newJns);
            }
            newList.add(newMeta);
        }
        return newList;
    }

    private PersistentDomainObject copy() {
        for (Class<? extends PersistentDomainObject> clazz : SUPPORT_CLASS) {
            if (clazz.isAssignableFrom(bppDomain.getClass())) {
                return (PersistentDomainObject) clazz.cast(bppDomain).clone();
            }
        }
        return null;
    }

    /**
     * A StackPanelJoin with no Panel is rejected with UnsupportedOperationException instead of a
     * false result; anything else passes if it is an instance of a SUPPORT_CLASS entry.
     */
    protected static boolean validate(PersistentDomainObject inputObj) {
    	if(inputObj instanceof StackPanelJoin){
    		if(((StackPanelJoin) inputObj).getPanel() == null){
            	throw new UnsupportedOperationException("StackPanelJoin should have not null Panel attribute.");
            }
    	}
        for (Class<? extends PersistentDomainObject> clazz : SUPPORT_CLASS) {
            if (clazz.isAssignableFrom(inputObj.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both constructors call this. The order is required, because the domain must be set and
     * metaDataMap filled before initSimpleMetadataForDomain reads them. User attributes are loaded
     * last and play no part in the domain's simple settings.
     */
    protected <T extends PersistentDomainObject> void init(T bppDomain,
            List<MetaDataAttribute> metaDataList,
            Map<Long, List<MetaDataAttribute>> userMetaDataListMap) {
        if (!validate(bppDomain)) {
            throw new UnsupportedOperationException(
                    "Only Chapter, Page, Stack and StackPanelJoin can be supported PersistentDomainObject type.");
        }
        this.bppDomain = bppDomain;

        initMetaDataMap(metaDataList);
        initSimpleMetadataForDomain();
        if (userMetaDataListMap != null) {
            initUserMetaDataMap(userMetaDataListMap);
        }
    }

    /**
     * A null oldId changes nothing, and the result is true in every case. Example: oldId 5 and
     * newId 9 set the property named by joinIdAttributeName to 9 on every panel-level and user
     * attribute where that property, read through BookFactory.invokeGetMethod, equals 5.
     */
    protected boolean replaceMetaDataJoinId(Long oldId, Long newId,
            String joinIdAttributeName)
    {
        if (oldId == null) {
            return true;
        }

        List<MetaDataAttribute> metas = getAllMetaDataList();
        if (metas != null) {
            updateJoinId(oldId, newId, metas, joinIdAttributeName);
        }

        metas = getAllUserMetaDataList();
        if (metas != null) {
            updateJoinId(oldId, newId, metas, joinIdAttributeName);
        }
        return true;
    }

    /**
     * A null oldId matches every attribute, so all of them get newId. Matching uses Long.equals,
     * so the value read must be a Long with the same value; an Integer 5 does not match.
     */
    protected static void updateJoinId(Long oldId, Long newId,
            List<MetaDataAttribute> metas, String joinIdName) {

        for (MetaDataAttribute meta : metas) {
            if ((oldId == null)
                    || (oldId.equals(BookFactory
                            .invokeGetMethod(meta, joinIdName,
                                    MetaDataAttribute.class)))) {
                BookFactory.invokeSetMethod(meta, joinIdName, newId,
                        MetaDataAttribute.class);
            }
        }
    }
}
