/*
 * Resolves and updates book panel metadata across two inherited wrappers, one holding book-level
 * values and one holding user-level values. Most methods map a null or unknown level to the user
 * level, and reads prefer the user value with the book value as fallback. That fallback comes
 * either from an explicit retry at book level or from switch cases that fall from the book case
 * into the user case when the book wrapper is missing or not initialised. Writes pass an
 * adjustable check over the upper book levels before reaching a wrapper's updateMetaData, and
 * plain attributes and join-scoped attributes take separate paths. Some lookups copy a book
 * attribute, stamp it with the current user id and place it in the user wrapper.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataType.MetaType;
import com.renmevel.bcpp.domain.MetadataUserRuleDefJoin;
import com.renmevel.domain.DimensionsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BookMetaDataAgentImpl extends PanelMetaDataAgentImpl {

    private static final Logger LOG = Logger.getLogger(BookMetaDataAgentImpl.class.getName());

    @Override
    public void initDefaultPanel(BPPMetaDataWrapper defaultPanelMeta) {
        // Default panels are not supported here; any call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInit(PanelLevel panelLevel) {
        // A book request with no book wrapper falls into the user case and reports the user
        // wrapper's state; a level that is neither book nor user reports false.
        switch (panelLevel) {
        case BOOK_PANEL:
            if (bookPanelMeta != null)
                return bookPanelMeta.isInit();
        case USER_PANEL:
            if (userPanelMeta != null)
                return userPanelMeta.isInit();
        }
        return false;
    }

    @Override
    public void resetMetaDataUpdateStat(String panelLevelStr) {
        PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
        // A name that maps to no level, or to the unknown level, resets the user level.
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL))
            panelLevel = PanelLevel.USER_PANEL;
        switch (panelLevel) {
        case BOOK_PANEL:
            // With a book wrapper only the book updates are reset; without one, control falls into
            // the user case and resets the user updates instead.
            if (bookPanelMeta != null) {
                bookPanelMeta.resetUpdateMap();
                break;
            }
        case USER_PANEL:
            if (userPanelMeta != null)
                userPanelMeta.resetUpdateMap();
        }
    }

    @Override
    public void updateMetaData(MetaDataAttribute newMeta) {
        // A join-scoped attribute makes processUpdateMetaData return false, and unlike the
        // overload below nothing retries it on the join path.
        processUpdateMetaData(PanelLevel.USER_PANEL, newMeta);
    }

    @Override
    public void updateMetaData(String panelLevelStr, MetaDataAttribute newMeta) {
        PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
        // Any false result, whether from a join-scoped attribute, a failed adjustable check or a
        // refused update, is retried on the join path, which runs its own adjustable check.
        if (!processUpdateMetaData(panelLevel, newMeta)) {
            updateMetaDataForJn(panelLevel, newMeta);
        }
    }

    @Override
    public Map<String, MetaDataAttribute> getMetaDataAttributeMapForJn(MetaType metaType, Long bookChapterJnId, Long chapterPageJnId,
            Long pageStackJnId) {
        Map<String, MetaDataAttribute> resultMap = new HashMap<String, MetaDataAttribute>();
        // The key set comes from the book wrapper's join map, so the book wrapper must be
        // non-null, and join entries held only by the user wrapper are not listed.
        Map<String, Map<String, MetaDataAttribute>> bookJnMap = bookPanelMeta.getJnMetaDataMap();
        for (String key : bookJnMap.keySet()) {
            MetaType type = this.parseMetaDataKey(key);
            String metaName = this.getNameFromMetaDataKey(key);
            if (type.equals(metaType)) {
                // Each matching name is resolved at user level, which prefers the user value and
                // otherwise stores a stamped book copy in the user wrapper, so building this map
                // can add user entries.
                MetaDataAttribute attr=this.getMetaDataAttributeForJn(PanelLevel.USER_PANEL.name(),metaType, metaName, bookChapterJnId, chapterPageJnId,
                        pageStackJnId);
                resultMap.put(metaName, attr);
            }
        }
        return resultMap;
    }

    /**
     * get the jn metadata for user panel, if not found, try to get it from the
     * top level, which is book panel level
     */
    @Override
    public MetaDataAttribute getMetaDataAttributeForJn(MetaType metaType, String name, Long bookChapterJnId, Long chapterPageJnId,
            Long pageStackJnId) {
        return this.getMetaDataAttributeForJn(PanelLevel.USER_PANEL.name(),metaType,name, bookChapterJnId, chapterPageJnId, pageStackJnId);
    }

    
    @Override
    public MetaDataAttribute getMetaDataAttributeForJn(String panelLevelStr, MetaType metaType, String name, Long bookChapterJnId,
            Long chapterPageJnId, Long pageStackJnId) {
        PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL))
            panelLevel = PanelLevel.USER_PANEL;
        // The first lookup uses the requested level; for a book request whose book wrapper is not
        // ready, the helper itself falls through to the user wrapper.
        MetaDataAttribute meta = getJnMetaDataAttributeFromLevel(metaType, panelLevel, name, bookChapterJnId, chapterPageJnId,
                pageStackJnId);
        switch (panelLevel) {
        case BOOK_PANEL:
            // An initialised book level returns its own result, null included, with no user
            // fallback.
            if (bookPanelMeta != null && bookPanelMeta.isInit()) {

                return meta;
            }
        case USER_PANEL:
            // Reached for user requests and for book requests whose book wrapper is missing or not
            // initialised.
            if (userPanelMeta != null && userPanelMeta.isInit()) {
                if (meta == null) {
                    // A miss at user level is filled from the book level; the user-stamped copy,
                    // not the book attribute, goes into the user wrapper, so this read changes
                    // user state.
                    meta = getJnMetaDataAttributeFromLevel(metaType, PanelLevel.BOOK_PANEL, name, bookChapterJnId, chapterPageJnId,
                            pageStackJnId);
                    if (meta != null) {
                        meta = meta.copy();
                        meta.setUserId(getBppBookNodeKey().getUserId());
                        // create user meta for update when persist
                        userPanelMeta.setJnMetaDataAttribute(meta);
                    }
                }
                return meta;
            }
        }
        // Null when the user wrapper is missing or not initialised, or when the level is neither
        // book nor user.
        return null;
    }

	  @Override
	  public DimensionsProvider getDimensionsProvider(String panelLevelStr) {
	    // The book flag is set on the provider from the first base call, and the result of a
	    // second base call is returned.
	    super.getDimensionsProvider(panelLevelStr).setBook(true);
	    return super.getDimensionsProvider(panelLevelStr);
	  }


    @Override
    protected String getSimpleMetaDataStringValue(PanelLevel panelLevel, String name) {
        String metaKey = getSimpleMetaMapKey(name);
        // A null or unknown level searches the user level first, and only a null user result moves
        // the search to the book level.
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL)) {
            String result = getSimpleMetaDataStringValue(PanelLevel.USER_PANEL, name);
            if (result == null)
                result = getSimpleMetaDataStringValue(PanelLevel.BOOK_PANEL, name);
            return result;
        }
        switch (panelLevel) {
        case BOOK_PANEL:
            // A book request whose book wrapper is missing or not initialised falls through to the
            // user wrapper.
            if (bookPanelMeta != null && bookPanelMeta.isInit()) {
                return bookPanelMeta.getSimpleMetaDataStringValue(metaKey);
            }
        case USER_PANEL:
            if (userPanelMeta != null && userPanelMeta.isInit()) {
                return userPanelMeta.getSimpleMetaDataStringValue(metaKey);
            }
        }
        return null;
    }

    @Override
    public Map<String, List<MetadataUserRuleDefJoin>> getSelectorMetaMap(PanelLevel panelLevel) {
        // Only a null user map triggers the book fallback; an empty user map is returned as it is,
        // unlike getMetaDataMap, which also falls back on an empty map.
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL)) {
            Map<String, List<MetadataUserRuleDefJoin>> result = getSelectorMetaMap(PanelLevel.USER_PANEL);
            if (result == null)
                result = getSelectorMetaMap(PanelLevel.BOOK_PANEL);
            return result;
        }
        switch (panelLevel) {
        case BOOK_PANEL:
            if (bookPanelMeta != null && bookPanelMeta.isInit()) {
                return bookPanelMeta.getSelectorMetaMap();
            }
        case USER_PANEL:
            if (userPanelMeta != null && userPanelMeta.isInit()) {
                return userPanelMeta.getSelectorMetaMap();
            }
        }
        return null;
    }

    @Override
    protected List<MetadataUserRuleDefJoin> getSelectorMeta(PanelLevel panelLevel, String selectorId) {
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL)) {
            List<MetadataUserRuleDefJoin> result = getSelectorMeta(PanelLevel.USER_PANEL, selectorId);
            if (result == null)
                result = getSelectorMeta(PanelLevel.BOOK_PANEL, selectorId);
            return result;
        }
        switch (panelLevel) {
        case BOOK_PANEL:
            // Each level needs a non-empty selector map; an empty book map falls through to the
            // user lookup.
            if (bookPanelMeta != null && bookPanelMeta.isInit() && bookPanelMeta.getSelectorMetaMap() != null
                    && !bookPanelMeta.getSelectorMetaMap().isEmpty()) {
                return bookPanelMeta.getSelectorMetaData(selectorId);
            }
        case USER_PANEL:
            if (userPanelMeta != null && userPanelMeta.isInit() && userPanelMeta.getSelectorMetaMap() != null
                    && !userPanelMeta.getSelectorMetaMap().isEmpty()) {
                return userPanelMeta.getSelectorMetaData(selectorId);
            }
        }
        return null;
    }

    @Override
    protected MetaDataAttribute getMetaDataAttribute(MetaType type, PanelLevel panelLevel, String name) {
        String metaKey = getMetaMapKey(type, name);
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL))
            panelLevel = PanelLevel.USER_PANEL;
        switch (panelLevel) {
        case BOOK_PANEL:
            // An initialised, non-empty book map answers directly, null included; otherwise
            // control falls through to the user lookup.
            if (bookPanelMeta != null && bookPanelMeta.isInit() && bookPanelMeta.getMetaDataMap() != null
                    && !bookPanelMeta.getMetaDataMap().isEmpty()) {
                return bookPanelMeta.getMetaDataMap().get(metaKey);
            }
        case USER_PANEL:
            // The user value wins; for a name found only at book level the caller gets a copy
            // stamped with the current user id, and unlike the join lookup this copy is not stored
            // in the user wrapper.
            MetaDataAttribute result = getMetaDataAttributeFromLevel(type, PanelLevel.USER_PANEL, name);
            if (result == null) {
                result = getMetaDataAttributeFromLevel(type, PanelLevel.BOOK_PANEL, name);
                if (result != null) {
                    result = result.copy();
                    result.setUserId(getBppBookNodeKey().getUserId());
                }
            }
            return result;
        }
        // Levels other than book and user give null.
        return null;
    }

    @Override
    protected Map<String, MetaDataAttribute> getMetaDataMap(MetaType type, PanelLevel panelLevel) {
        // For a null or unknown level, a user result that is null or empty is replaced by the book
        // result.
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL)) {
            Map<String, MetaDataAttribute> result = getMetaDataMap(type, PanelLevel.USER_PANEL);
            if (result == null || result.isEmpty())
                result = getMetaDataMap(type, PanelLevel.BOOK_PANEL);
            return result;
        }
        switch (panelLevel) {
        case BOOK_PANEL:
            // The gate checks that the whole map is non-empty, yet the result is filtered by type
            // and can still be empty.
            if (bookPanelMeta != null && bookPanelMeta.isInit() && bookPanelMeta.getMetaDataMap() != null
                    && !bookPanelMeta.getMetaDataMap().isEmpty()) {
                return bookPanelMeta.getMetaDataMapByType(type);
            }
        case USER_PANEL:
            if (userPanelMeta != null && userPanelMeta.isInit() && userPanelMeta.getMetaDataMap() != null
                    && !userPanelMeta.getMetaDataMap().isEmpty()) {
                return userPanelMeta.getMetaDataMapByType(type);
            }
        }
        return null;
    }

    @Override
    protected List<MetaDataAttribute> getUpdatedBppMetaData(PanelLevel panelLevel) {
        List<MetaDataAttribute> result = new ArrayList<MetaDataAttribute>();
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL))
            panelLevel = PanelLevel.USER_PANEL;
        switch (panelLevel) {
        case BOOK_PANEL:
            // With no book wrapper or no pending book updates, an empty list is returned.
            if (bookPanelMeta != null && bookPanelMeta.isInit() && bookPanelMeta.isUpdated())
                return bookPanelMeta.getAllNonSelectorUpdatedMetaDataList();
            break;
        case USER_PANEL:
            // The user level needs no init check, only pending updates.
            if (userPanelMeta != null && userPanelMeta.isUpdated())
                return userPanelMeta.getAllNonSelectorUpdatedMetaDataList();
            break;
        // Levels other than book and user give null rather than the empty list.
        default:
            return null;
        }
        return result;
    }

    @Override
    protected Map<String, List<MetadataUserRuleDefJoin>> getUpdatedSelectorBppMetaData(PanelLevel panelLevel) {
        Map<String, List<MetadataUserRuleDefJoin>> result = new HashMap<String, List<MetadataUserRuleDefJoin>>();
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL))
            panelLevel = PanelLevel.USER_PANEL;
        Map<String, MetaType> updateMap;
        switch (panelLevel) {
        case BOOK_PANEL:
            // collectMap fills result from the wrapper's update map; with no pending updates the
            // map stays empty.
            if (bookPanelMeta != null && bookPanelMeta.isInit() && bookPanelMeta.isUpdated()) {
                updateMap = bookPanelMeta.getUpdateMap();
                this.collectMap(null, panelLevel, updateMap, result);
            }
            break;
        case USER_PANEL:
            if (userPanelMeta != null && userPanelMeta.isUpdated()) {
                updateMap = userPanelMeta.getUpdateMap();
                this.collectMap(null, panelLevel, updateMap, result);
            }
            break;
        // Levels other than book and user give null rather than the empty map.
        default:
            return null;
        }
        return result;
    }

    @Override
    protected boolean checkUpperLevelAdjustableFlag(PanelLevel currentLevel, MetaType type, String name, Boolean result) {
        // Walks up the book hierarchy, and the update is allowed only if every upper level has an
        // adjustable code of 1. At the top level, where upper is null, it returns the seed value.
        // An upper level with no attribute for the name does not block the update.
        PanelLevel upper = PanelLevel.getUpperBookLevel(currentLevel);
        if (upper == null)
            return result;
        MetaDataAttribute meta = this.getMetaDataAttribute(type, upper, name);
        // The && short-circuits, so a blocking level stops the walk. Example: adjustable codes 1
        // then 0 up the chain give true && false, so false; a level with no upper level returns
        // the seed true.
        return (meta == null || meta.getAdjustableCode() == 1L) && this.checkUpperLevelAdjustableFlag(upper, type, name, result);
    }

    /**
     * Join-scoped form of checkUpperLevelAdjustableFlag: the same walk up the book levels, but
     * each upper attribute is resolved with the join ids through getMetaDataAttributeForJn.
     */
    private boolean checkUpperLevelAdjustableFlagForJn(PanelLevel currentLevel, MetaType type, String name, Boolean result,
            Long bookChapterJnId, Long chapterPageJnId, Long pageStackJnId) {
        PanelLevel upper = PanelLevel.getUpperBookLevel(currentLevel);
        if (upper == null)
            return result;
        MetaDataAttribute meta = this.getMetaDataAttributeForJn(upper.name(), type, name, bookChapterJnId, chapterPageJnId,
                pageStackJnId);
        return (meta == null || meta.getAdjustableCode() == 1L)
                && this.checkUpperLevelAdjustableFlagForJn(upper, type, name, result, bookChapterJnId, chapterPageJnId,
                        pageStackJnId);
    }

    @Override
    protected boolean processUpdateMetaData(PanelLevel panelLevel, MetaDataAttribute newMeta) {
        // Handles only attributes without a book-chapter join id; a join-scoped attribute returns
        // false here, which the two-argument updateMetaData uses to route it to the join path.
        String name = newMeta.getMetadataName().getName();
        MetaType type = MetaType.getMetaTypeById(newMeta.getMetadataTypeId());
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL))
            panelLevel = PanelLevel.USER_PANEL;
        if (newMeta.getBookChapterJoinId() == null) {
            // Seeded with true, so the update goes ahead unless an upper level holds the attribute
            // with an adjustable code other than 1.
            if (this.checkUpperLevelAdjustableFlag(panelLevel, type, name, true)) {
                switch (panelLevel) {
                case BOOK_PANEL:
                    if (bookPanelMeta != null) {
                        // Book-level values carry no user id, and a missing book id is taken from
                        // the node key.
                        newMeta.setUserId(null);
                        if (newMeta.getBookId() == null)
                            newMeta.setBookId(getBppBookNodeKey().getBookId());
                        // reset log insert case related id
                        newMeta.setBookChapterJoinId(null);
                        // Clearing every join id stores the value as a plain attribute rather than
                        // a join-scoped one.
                        newMeta.setChapterPageJoinId(null);
                        newMeta.setPageStackJoinId(null);
                        newMeta.setStackPanelJoinId(null);
                        boolean result = bookPanelMeta.updateMetaData(newMeta);
                        if (result) {
                            // After a successful book update, the user attribute is checked. If it
                            // is missing or has an object id, it is left alone. If it has no
                            // object id and its key is not in the user update map, it is replaced
                            // by a user-stamped copy of the new book value. If its key is in the
                            // update map, it is kept.
                            MetaDataAttribute userMeta = this.getMetaDataAttributeFromLevel(type, PanelLevel.USER_PANEL, name);
                            if (userMeta == null || userMeta.getObjectId() != null) {
                                return result;
                            } else {
                                if (userPanelMeta.getUpdateMap() == null || userPanelMeta.getUpdateMap().isEmpty()
                                        || !userPanelMeta.getUpdateMap().containsKey(this.getMetaMapKey(type, name))) {
                                    userMeta = newMeta.copy();
                                    userMeta.setUserId(this.getBppBookNodeKey().getUserId());
                                    userPanelMeta.setMetaDataAttribute(userMeta);
                                }
                            }
                        }
                        // With no book wrapper, control falls into the user case and the user
                        // wrapper is updated instead.
                        return result;
                    }
                case USER_PANEL:
                    if (userPanelMeta != null) {
                        // A user id or book id already on the attribute is kept; only missing ones
                        // come from the node key.
                        if (newMeta.getUserId() == null)
                            newMeta.setUserId(getBppBookNodeKey().getUserId());
                        if (newMeta.getBookId() == null)
                            newMeta.setBookId(getBppBookNodeKey().getBookId());
                        // reset log insert case related id
                        newMeta.setBookChapterJoinId(null);
                        newMeta.setChapterPageJoinId(null);
                        newMeta.setPageStackJoinId(null);
                        newMeta.setStackPanelJoinId(null);
                        return userPanelMeta.updateMetaData(newMeta);
                    }
                // Also reached when the user wrapper is missing, giving false.
                default:
                    return false;
                }
            } else {
                LOG.warn("Not allow adjust, can't update metadata: " + name);
            }
        }
        // False for join-scoped attributes and after a failed adjustable check, which is logged.
        return false;
    }

    private boolean updateMetaDataForJn(PanelLevel panelLevel, MetaDataAttribute newMeta) {
        String name = newMeta.getMetadataName().getName();
        MetaType type = MetaType.getMetaTypeById(newMeta.getMetadataTypeId());
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL))
            panelLevel = PanelLevel.USER_PANEL;
        Long bookChapterJnId = newMeta.getBookChapterJoinId();
        Long chapterPageJnId = newMeta.getChapterPageJoinId();
        Long pageStackJnId = newMeta.getPageStackJoinId();
        // Join ids are read up front, because the adjustable check resolves the upper levels
        // with them.
        if (this.checkUpperLevelAdjustableFlagForJn(panelLevel, type, name, true, bookChapterJnId, chapterPageJnId, pageStackJnId)) {
            switch (panelLevel) {
            case BOOK_PANEL:
                if (bookPanelMeta != null) {
                    // Book values drop the user id, but unlike the plain path the join ids stay on
                    // the attribute.
                    newMeta.setUserId(null);
                    if (newMeta.getBookId() == null)
                        newMeta.setBookId(getBppBookNodeKey().getBookId());
                    return bookPanelMeta.updateMetaData(newMeta);
                }
            // A book request with no book wrapper lands here and updates the user wrapper.
            case USER_PANEL:
                if (userPanelMeta != null) {
                    if (newMeta.getUserId() == null)
                        newMeta.setUserId(getBppBookNodeKey().getUserId());
                    if (newMeta.getBookId() == null)
                        newMeta.setBookId(getBppBookNodeKey().getBookId());
                    // Join ids are kept here, so the user update stays scoped to the join.
                    return userPanelMeta.updateMetaData(newMeta);
                }
            default:
                return false;
            }
        } else {
            LOG.warn("Not allow adjust, can't update metadata: " + name);
        }
        return false;
    }

    @Override
    public boolean updateSelectorMeta(PanelLevel panelLevel, String selectorId, List<MetadataUserRuleDefJoin> selectorMetas) {
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL))
            panelLevel = PanelLevel.USER_PANEL;
        MetaType type = MetaType.DIMSELECTION;
        // Selectors are checked as DIMSELECTION attributes named by the selector id; a refusal
        // returns false without logging.
        if (!this.checkUpperLevelAdjustableFlag(panelLevel, type, selectorId, true)) {
            return false;
        }
        switch (panelLevel) {
        case BOOK_PANEL:
            // With no book wrapper, control falls into the user case.
            if (bookPanelMeta != null) {
                return bookPanelMeta.updateSelectorMeta(selectorId, selectorMetas);
            }
        case USER_PANEL:
            if (userPanelMeta != null) {
                return userPanelMeta.updateSelectorMeta(selectorId, selectorMetas);
            }
        default:
            return false;
        }
    }

    @Override
    protected Map<String, List<MetadataUserRuleDefJoin>> getSelectorMetaMapForUser(PanelLevel panelLevel) {
        Map<String, List<MetadataUserRuleDefJoin>> userMap = new HashMap<String, List<MetadataUserRuleDefJoin>>();
        // The level is not normalised, so it must not be null, and each wrapper it reads must
        // exist; levels other than book and user give an empty map.
        switch (panelLevel) {
        case BOOK_PANEL:
            if (bookPanelMeta.isInit() && bookPanelMeta.getSelectorMetaMap() != null && !bookPanelMeta.getSelectorMetaMap().isEmpty()) {
                userMap.putAll(bookPanelMeta.getSelectorMetaMap());
            }
            break;
        case USER_PANEL:
            // User selectors go in first, so copySelectorMetaMap only adds book selectors the user
            // lacks.
            if (userPanelMeta.isInit() && userPanelMeta.getSelectorMetaMap() != null && !userPanelMeta.getSelectorMetaMap().isEmpty()) {
                userMap.putAll(userPanelMeta.getSelectorMetaMap());
            }
            if (bookPanelMeta.isInit() && bookPanelMeta.getSelectorMetaMap() != null && !bookPanelMeta.getSelectorMetaMap().isEmpty()) {
                this.copySelectorMetaMap(PanelLevel.BOOK_PANEL, userMap);
            }
            break;
        default:
            break;
        }
        return userMap;
    }

    /**
     * Only a book-level source is handled; any other level leaves destMap unchanged.
     */
    private void copySelectorMetaMap(PanelLevel panelLevel, Map<String, List<MetadataUserRuleDefJoin>> destMap) {
        BPPMetaDataWrapper wrapper = null;
        switch (panelLevel) {
        case BOOK_PANEL:
            wrapper = this.getBookPanelMeta();
            break;
        }
        if (wrapper == null)
            return;
        Map<String, List<MetadataUserRuleDefJoin>> sourceMap = wrapper.getSelectorMetaMap();
        // Selector ids already in destMap are skipped, so user entries override book ones; a book
        // id with an empty list still gets an empty list.
        for (String key : sourceMap.keySet()) {
            if (!destMap.containsKey(key)) {
                List<MetadataUserRuleDefJoin> value = new ArrayList<MetadataUserRuleDefJoin>();
                for (MetadataUserRuleDefJoin jn : sourceMap.get(key)) {
                    if (jn == null)
                        continue;
                    // Each non-null join is copied and bound to the user-level DIMSELECTION
                    // attribute for the selector id, which getMetaDataAttribute takes from the
                    // user wrapper or builds as a user-stamped book copy.
                    MetadataUserRuleDefJoin newJn = jn.copy();
                    MetaDataAttribute newMeta = this.getMetaDataAttribute(MetaType.DIMSELECTION, PanelLevel.USER_PANEL, key);
                    newMeta.setUserId(this.getBppBookNodeKey().getUserId());
                    newJn.setMetaDataAttribute(newMeta);
                    value.add(newJn);
                    // The attribute is also recorded in userNewSelectorMetaMap under the selector
                    // id.
                    this.userNewSelectorMetaMap.put(key, newMeta);
                }
                destMap.put(key, value);
            }
        }
    }

    /**
     * At book level, an initialised, non-empty book map answers directly, null included. Otherwise
     * control falls through to the user wrapper, and a user wrapper that is missing, not
     * initialised or empty gives null.
     */
    private MetaDataAttribute getJnMetaDataAttributeFromLevel(MetaType type, PanelLevel panelLevel, String name, Long bookChapterJnId,
            Long chapterPageJnId, Long pageStackJnId) {
        if (panelLevel == null || (panelLevel == PanelLevel.UNKNOWN_PANEL))
            panelLevel = PanelLevel.USER_PANEL;
        switch (panelLevel) {
        case BOOK_PANEL:
            if (bookPanelMeta != null && bookPanelMeta.isInit() && bookPanelMeta.getMetaDataMap() != null
                    && !bookPanelMeta.getMetaDataMap().isEmpty()) {
                return bookPanelMeta.getJnMetaDataById(name, type, bookChapterJnId, chapterPageJnId, pageStackJnId);
            }
        case USER_PANEL:
            if (userPanelMeta != null && userPanelMeta.isInit() && userPanelMeta.getMetaDataMap() != null
                    && !userPanelMeta.getMetaDataMap().isEmpty()) {
                return userPanelMeta.getJnMetaDataById(name, type, bookChapterJnId, chapterPageJnId, pageStackJnId);
            }
        default:
            return null;
        }
    }
}
