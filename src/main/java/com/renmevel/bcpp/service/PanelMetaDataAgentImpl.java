/*
 * Keeps panel metadata in three layers (default, book and user), each held in a
 * BPPMetaDataWrapper, and answers lookups by falling back from user to book to default. When a
 * book-level or user-level lookup finds an inherited attribute, it copies the attribute, stamps it
 * with ids from bppBookNodeKey and stores the copy in the requesting layer's wrapper, so reads can
 * add entries. Updates pass through checkUpperLevelAdjustableFlag, which refuses a change when an
 * attribute on an upper level has an adjustable code other than 1. A dimensions provider is built
 * lazily for each level from the merged selector map and stays cached in dimensionsProviderMap
 * until resetDimensionsProvider removes it. Book and user reads only consult a wrapper whose
 * isInit is true.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.BppBookNodeKey;
import com.renmevel.bcpp.domain.ChartMetaDataAttribute.ChartMetaDataName;
import com.renmevel.bcpp.domain.ChartParameters;
import com.renmevel.bcpp.domain.DimensionMetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataType.MetaType;
import com.renmevel.bcpp.domain.MetadataUserRuleDefJoin;
import com.renmevel.domain.DimensionInfo;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DimensionsProvider;
import com.renmevel.domain.DimensionsProviderImpl;
import com.renmevel.workflow.toolkit.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * Provides support for getting data from meta data. The meta data is
 * attached to the book/chapter/page/stack/panel and is kept per default,
 * book and user panel level.
 * </p>
 */
public class PanelMetaDataAgentImpl implements PanelMetaDataAgent {
	private static final Logger LOG = Logger.getLogger(PanelMetaDataAgentImpl.class.getName());

	/**
	 * Supplies the book, join, panel and user ids that checkMetaDataId and the level-specific
	 * update paths stamp onto attributes; it is an empty key until setBppBookNodeKey replaces it.
	 */
	protected BppBookNodeKey bppBookNodeKey = new BppBookNodeKey();
	/**
	 * Default-level wrapper; code that reads the default level does not check it for null, so it
	 * must stay non-null.
	 */
	private BPPMetaDataWrapper defaultPanelMeta = new BPPMetaDataWrapper();
	/**
	 * Book-level wrapper; most paths check it for null and treat null like a wrapper that is not
	 * initialised.
	 */
	protected BPPMetaDataWrapper bookPanelMeta = new BPPMetaDataWrapper();
	protected BPPMetaDataWrapper userPanelMeta = new BPPMetaDataWrapper();
	/**
	 * Caches one provider per level; getDimensionsProvider fills it, and resetDimensionsProvider
	 * empties it for one level.
	 */
	protected Map<PanelLevel, DimensionsProvider> dimensionsProviderMap = new HashMap<PanelLevel, DimensionsProvider>();
	/**
	 * Agent-wide flag, set by any init call that receives data; isInit(PanelLevel) asks the
	 * wrapper instead of reading this flag.
	 */
	protected boolean isInit = false;
	/**
	 * DIMSELECTION attributes created when copySelectorMetaMap copies inherited selectors into the
	 * user level, keyed by selector id; syncUpdateWithDimensionsProvider pushes them into the user
	 * wrapper, and getModifiedBppMetaDataMapForSelector returns this map itself.
	 */
	protected Map<String, MetaDataAttribute> userNewSelectorMetaMap = new HashMap<String, MetaDataAttribute>();
	/**
	 * Book-level counterpart of userNewSelectorMetaMap, filled when selectors are copied from
	 * default into the book level.
	 */
	protected Map<String, MetaDataAttribute> bookNewSelectorMetaMap = new HashMap<String, MetaDataAttribute>();

	/**
	 * Gets bookPanelMeta
	 * 
	 * @return the bookPanelMeta
	 */
	public BPPMetaDataWrapper getBookPanelMeta() {
		return bookPanelMeta;
	}

	/**
	 * Sets new bookPanelMeta
	 * 
	 * @param bookPanelMeta
	 *          the bookPanelMeta to set
	 */
	public void setBookPanelMeta(BPPMetaDataWrapper bookPanelMeta) {
		// Providers already cached in dimensionsProviderMap keep the selectors of the previous
		// wrapper until resetDimensionsProvider is called for their level.
		this.bookPanelMeta = bookPanelMeta;
	}

	/**
	 * Gets defaultPanelMeta
	 * 
	 * @return the defaultPanelMeta
	 */
	public BPPMetaDataWrapper getDefaultPanelMeta() {
		return defaultPanelMeta;
	}

	/**
	 * Sets new defaultPanelMeta
	 * 
	 * @param defaultPanelMeta
	 *          the defaultPanelMeta to set
	 */
	public void setDefaultPanelMeta(BPPMetaDataWrapper defaultPanelMeta) {
		this.defaultPanelMeta = defaultPanelMeta;
	}

	/**
	 * Gets userPanelMeta
	 * 
	 * @return the userPanelMeta
	 */
	public BPPMetaDataWrapper getUserPanelMeta() {
		return userPanelMeta;
	}

	/**
	 * Sets new userPanelMeta
	 * 
	 * @param userPanelMeta
	 *          the userPanelMeta to set
	 */
	public void setUserPanelMeta(BPPMetaDataWrapper userPanelMeta) {
		this.userPanelMeta = userPanelMeta;
	}

	/**
	 * Sets new isInit
	 * 
	 * @param isInit
	 *          the isInit to set
	 */
	public void setInit(boolean isInit) {
		// Changes only the agent flag; the state reported by each wrapper's own isInit is left as
		// it was.
		this.isInit = isInit;
	}

	@Override
	public BppBookNodeKey getBppBookNodeKey() {
		return this.bppBookNodeKey;
	}

	@Override
	public DimensionsProvider getDimensionsProvider() {
		// The no-argument form always works on the user level.
		return getDimensionsProvider(PanelLevel.USER_PANEL.name());
	}

	@Override
	public DimensionsProvider getDimensionsProvider(String panelLevelStr) {
		PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
		DimensionsProvider dimensionsProvider = dimensionsProviderMap.get(panelLevel);
		// On the first request for a level, builds the merged selector map (the level's own
		// selectors first, then copies of inherited ones) and calls initMulti only if that map has
		// entries; the provider is cached even when empty, so later selector changes reach it only
		// after resetDimensionsProvider.
		if (dimensionsProvider == null) {
			Map<String, List<MetadataUserRuleDefJoin>> userMap = getSelectorMetaMapForUser(panelLevel);
			dimensionsProvider = new DimensionsProviderImpl();
			dimensionsProvider.setPanelLevel(panelLevel);
			if (userMap != null && !userMap.isEmpty()) {
				dimensionsProvider.initMulti(userMap);
			}
			dimensionsProviderMap.put(panelLevel, dimensionsProvider);
		}

		return dimensionsProvider;
	}

	@Override
	public MetaDataAttribute getMetaDataAttribute(MetaType metaType, String name) {
		// UNKNOWN_PANEL is turned into USER_PANEL inside, so this reads with user, book, default
		// fallback and may store a copy of an inherited attribute in the user wrapper.
		return getMetaDataAttribute(metaType, PanelLevel.UNKNOWN_PANEL, name);
	}

	@Override
	public MetaDataAttribute getMetaDataAttribute(String panelLevelStr, MetaType metaType, String name) {
		PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
		return getMetaDataAttribute(metaType, panelLevel, name);
	}

	@Override
	public Map<String, MetaDataAttribute> getMetaDataAttributeMap(MetaType metaType) {
		// A null level makes getMetaDataMap return the first non-empty map of this type from user,
		// book or default, taken whole from that one level and not merged.
		return getMetaDataMap(metaType, null);
	}

	@Override
	public List<MetadataUserRuleDefJoin> getSelectorMeta(String panelLevelStr, String selectorId) {
		PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
		return getSelectorMeta(panelLevel, selectorId);
	}

	@Override
	public Map<String, List<MetadataUserRuleDefJoin>> getSelectorMetaMap() {
		// UNKNOWN_PANEL becomes USER_PANEL, so only the user's own selector map is returned, with
		// no fallback to book or default.
		return getSelectorMetaMap(PanelLevel.UNKNOWN_PANEL);
	}

	@Override
	public String getSimpleMetaDataStringValue(String panelLevelStr, String name) {
		PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
		return getSimpleMetaDataStringValue(panelLevel, name);
	}

	@Override
	public String getSimpleMetaDataStringValue(String name) {
		// Unlike the two-argument form, which reads the wrappers directly, this goes through
		// getMetaDataAttribute and can store a copy of an inherited value in the user wrapper.
		MetaDataAttribute attr = getMetaDataAttribute(MetaType.SIMPLE, name);
		if (attr == null) {
			return null;
		}
		return attr.getStringValue();
	}

	@Override
	public ChartParameters getChartParameters() {
		Long graphTypeId = null;
		Long graphSubTypeId = null;
		Long graphStyleId = null;
		String appearenceFileName = null;
		String elementName = null;
		Long seriesInRows = null;
		String imageType = null;
		Long fontSzCatgScale = null;
		Long fontSzValueScale = null;
		Long fontSzOtherDimTextb = null;
		Long fontSzSeriesLegend = null;
		Long fontSzDataLabels = null;
		Long dataLabelMaxLen = null;
		Long legendCols = null;
		Long numAbbreviation = null;
		Long fontAutosize = null;
		Long maxLenCat = null;
		Long maxLenLegend = null;
		Long maxLenOther = null;
		Long maxLenValue = null;
		// Each chart parameter is looked up with user, book, default fallback; a name with no
		// attribute leaves its value null in the result, and each inherited attribute found is
		// copied into the user wrapper as a side effect.
		for (ChartMetaDataName name : ChartMetaDataName.getAllChartMetaDataName()) {
			MetaDataAttribute attr = this.getMetaDataAttribute(MetaType.CHARTPARAMETER, name.name());
			if (attr == null) {
				continue;
			}
			switch (name) {
			case APPEARENCE_FILE:
				appearenceFileName = attr.getStringValue();
				break;
			case GRAPH_ELEMENT_NAME:
				elementName = attr.getStringValue();
				break;
			case GRAPH_STYLE_ID:
				graphStyleId = attr.getLongValue();
				break;
			case GRAPH_SUB_TYPE_ID:
				graphSubTypeId = attr.getLongValue();
				break;
			case GRAPH_TYPE_ID:
				graphTypeId = attr.getLongValue();
				break;
			case IMAGE_TYPE:
				imageType = attr.getStringValue();
				break;
			case SERIES_IN_ROWS:
				seriesInRows = attr.getLongValue();
				break;
			case FONT_SZ_CATG_SCALE:
				fontSzCatgScale = attr.getLongValue();
				break;
			case FONT_SZ_VALUE_SCALE:
				fontSzValueScale = attr.getLongValue();
				break;
			case FONT_SZ_OTHER_DIM_TEXTBOX:
				fontSzOtherDimTextb = attr.getLongValue();
				break;
			case FONT_SZ_SERIES_LEGEND:
				fontSzSeriesLegend = attr.getLongValue();
				break;
			case FONT_SZ_DATA_LABELS:
				fontSzDataLabels = attr.getLongValue();
				break;
			case DATA_LABEL_MAX_LEN:
				dataLabelMaxLen = attr.getLongValue();
				break;
			case LEGEND_COLS:
				legendCols = attr.getLongValue();
				break;
			case NUM_ABBREVIATION:
				numAbbreviation = attr.getLongValue();
				break;
			case FONT_AUTOSIZE:
				fontAutosize = attr.getLongValue();
				break;
			case MAX_LEN_CAT:
				maxLenCat = attr.getLongValue();
				break;
			case MAX_LEN_LEGEND:
				maxLenLegend = attr.getLongValue();
				break;
			case MAX_LEN_OTHER:
				maxLenOther = attr.getLongValue();
				break;
			case MAX_LEN_VALUE:
				maxLenValue = attr.getLongValue();
				break;
			// Names that the switch does not list are ignored.
			default:
				break;
			}
		}

		// The argument order differs from the order of the locals: imageType and seriesInRows come
		// before appearenceFileName and elementName, so any change must keep the constructor's
		// positional order.
		return new ChartParameters(graphTypeId, graphSubTypeId, graphStyleId, imageType, seriesInRows,
				appearenceFileName, elementName, fontSzCatgScale, fontSzValueScale, fontSzOtherDimTextb,
				fontSzSeriesLegend, fontSzDataLabels, dataLabelMaxLen, legendCols, numAbbreviation, fontAutosize,
				maxLenCat, maxLenLegend, maxLenOther, maxLenValue);
	}

	@Override
	public Map<String, DimensionMetaDataAttribute> getDimensionMetaDataAttributeMap() {
		// Merges DIMENSION maps in the order default, book, user, so a later level overwrites the
		// same key; for example, key X in both default and user ends up as the user's attribute.
		Map<String, DimensionMetaDataAttribute> dimMap = new HashMap<String, DimensionMetaDataAttribute>();
		if (this.getDefaultPanelMeta() != null) {
			Map<String, MetaDataAttribute> defaultDimMap = this.getDefaultPanelMeta().getMetaDataMapByType(
					MetaType.DIMENSION);
			if (defaultDimMap != null && !defaultDimMap.isEmpty()) {
				for (String key : defaultDimMap.keySet()) {
					// The cast requires every DIMENSION entry to be a DimensionMetaDataAttribute,
					// or a ClassCastException is thrown; default entries are copied even when the
					// value is null.
					DimensionMetaDataAttribute value = (DimensionMetaDataAttribute) defaultDimMap.get(key);
					dimMap.put(key, value);
				}
			}
		}

		if (this.getBookPanelMeta() != null) {
			Map<String, MetaDataAttribute> defaultDimMap = this.getBookPanelMeta().getMetaDataMapByType(MetaType.DIMENSION);
			if (defaultDimMap != null && !defaultDimMap.isEmpty()) {
				for (String key : defaultDimMap.keySet()) {
					DimensionMetaDataAttribute value = (DimensionMetaDataAttribute) defaultDimMap.get(key);
					// Null values from book or user are skipped, so they never erase a value taken
					// from a lower layer.
					if (value != null) {
						dimMap.put(key, value);
					}
				}
			}
		}

		if (this.getUserPanelMeta() != null) {
			Map<String, MetaDataAttribute> defaultDimMap = this.getUserPanelMeta().getMetaDataMapByType(MetaType.DIMENSION);
			if (defaultDimMap != null && !defaultDimMap.isEmpty()) {
				for (String key : defaultDimMap.keySet()) {
					DimensionMetaDataAttribute value = (DimensionMetaDataAttribute) defaultDimMap.get(key);
					if (value != null) {
						dimMap.put(key, value);
					}
				}
			}
		}

		return dimMap;
	}

	@Override
	public List<DimensionMetaDataAttribute> getDimensionMetaDataAttributes() {
		Map<String, DimensionMetaDataAttribute> dimMap = this.getDimensionMetaDataAttributeMap();
		// Returns null rather than an empty list when there are no dimension attributes; the list
		// order follows the HashMap's iteration order.
		if (dimMap != null && !dimMap.isEmpty()) {
			List<DimensionMetaDataAttribute> result = new ArrayList<DimensionMetaDataAttribute>();
			result.addAll(dimMap.values());
			return result;
		}
		return null;
	}

	@Override
	public List<MetaDataAttribute> getUpdatedBppMetaDataList() {
		return getUpdatedBppMetaData(PanelLevel.USER_PANEL);
	}

	@Override
	public List<MetaDataAttribute> getUpdatedBppMetaDataList(String panelLevelStr) {
		PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
		return getUpdatedBppMetaData(panelLevel);
	}

	@Override
	public Map<String, List<MetadataUserRuleDefJoin>> getUpdatedSelectorBppMetaDataMap() {
		return getUpdatedSelectorBppMetaData(PanelLevel.USER_PANEL);
	}

	@Override
	public Map<String, MetaDataAttribute> getModifiedBppMetaDataMapForSelector(String panelLevelStr) {
		PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
		// The default level yields null; the book and user cases return the field maps themselves,
		// so changes made by callers are visible to later syncUpdateWithDimensionsProvider calls.
		switch (panelLevel) {
		case DEFAULT_PANEL:
			break;
		case BOOK_PANEL:
			return this.bookNewSelectorMetaMap;
		case USER_PANEL:
			return this.userNewSelectorMetaMap;
		default:
			break;
		}
		return null;
	}

	/*
	 * Optionally pushes selector changes from the user dimensions provider
	 * into the metadata before collecting the updated selectors
	 */
	public Map<String, List<MetadataUserRuleDefJoin>> getUpdatedSelectorBppMetaDataMap(boolean syncDimensionsProvider) {
		// Syncing first lets selector edits held in the user provider reach the user wrapper's
		// update map before it is collected.
		if (syncDimensionsProvider) {
			this.syncUpdateWithDimensionsProvider();
		}
		// A null level is treated as the user level.
		return this.getUpdatedSelectorBppMetaData(null);
	}

	/*
	 * to initialize metadata and selector meta
	 */
	public void init(List<? extends MetaDataAttribute> metaDataList, Map<String, List<MetadataUserRuleDefJoin>> selectorMetaMap) {
		// Does nothing, and leaves isInit unchanged, when both inputs are null or empty.
		if ((metaDataList != null && !metaDataList.isEmpty()) || (selectorMetaMap != null && !selectorMetaMap.isEmpty())) {
			PanelLevel panelLevel = null;
			if (metaDataList != null && !metaDataList.isEmpty()) {
				// The level is taken from the first attribute only, so the whole list is expected
				// to belong to one level.
				panelLevel = PanelLevel.checkPanelLevel(metaDataList.get(0));
			} else {
				// With only selectors given, the level comes from the DIMSELECTION attribute of an
				// arbitrary first key of the map; that lookup uses user fallback and may itself
				// store a copy in the user wrapper.
				String name = selectorMetaMap.keySet().iterator().next();
				panelLevel = PanelLevel.checkPanelLevel(getMetaDataAttribute(MetaType.DIMSELECTION, name));
			}
			// A level that cannot be worked out is stored as user metadata.
			if (panelLevel == null || panelLevel == PanelLevel.UNKNOWN_PANEL) {
				panelLevel = PanelLevel.USER_PANEL;
			}
			switch (panelLevel) {
			case DEFAULT_PANEL:
				// metaDataList reaches the wrapper as given, including null when only selectors
				// were supplied.
				this.getDefaultPanelMeta().setMetaDataMap(metaDataList);
				this.getDefaultPanelMeta().setSelectorMetaMap(selectorMetaMap);
				break;
			case BOOK_PANEL:
				this.bookPanelMeta.setMetaDataMap(metaDataList);
				this.bookPanelMeta.setSelectorMetaMap(selectorMetaMap);
				break;
			case USER_PANEL:
				this.userPanelMeta.setMetaDataMap(metaDataList);
				this.userPanelMeta.setSelectorMetaMap(selectorMetaMap);
				break;
			default:
				break;
			}
			isInit = true;
		}
	}

	@Override
	public void initBookMeta(BPPMetaDataWrapper bookPanelMeta) {
		this.setBookPanelMeta(bookPanelMeta);
		// The flag is set even when the wrapper passed in is null.
		this.isInit = true;
	}

	@Override
	public void initDefaultPanel(BPPMetaDataWrapper defaultPanelMeta) {
		this.setDefaultPanelMeta(defaultPanelMeta);
		this.isInit = true;
	}

	@Override
	public void initUserMeta(BPPMetaDataWrapper userPanelMeta) {
		this.setUserPanelMeta(userPanelMeta);
		this.isInit = true;
	}

	@Override
	public boolean isInit() {
		return this.isInit;
	}

	@Override
	public boolean isInit(PanelLevel panelLevel) {
		// If the book wrapper is null, control falls through and the user wrapper's state is
		// returned; a null user wrapper gives false.
		switch (panelLevel) {
		case DEFAULT_PANEL:
			return this.defaultPanelMeta.isInit();
		case BOOK_PANEL:
			if (this.bookPanelMeta != null) {
				return this.bookPanelMeta.isInit();
			}
		case USER_PANEL:
			if (this.userPanelMeta != null) {
				return this.userPanelMeta.isInit();
			}
		default:
			return false;
		}
	}

	@Override
	public void setBppBookNodeKey(BppBookNodeKey bookKey) {
		this.bppBookNodeKey = bookKey;
	}

	public void syncUpdateWithDimensionsProvider() {
		// Needs a user-level provider already cached by getDimensionsProvider, because the loop
		// uses it directly.
		DimensionsProvider dimensionsProvider = this.dimensionsProviderMap.get(PanelLevel.USER_PANEL);
		for (String selectorId : dimensionsProvider.getAllSelectors()) {
			DimensionInfo info = dimensionsProvider.getSelectorMap().get(selectorId);
			// Only selectors flagged to modify metadata are written back to the user level.
			if (info.isModifyMetadata()) {
				this.updateSelectorMeta(PanelLevel.USER_PANEL, selectorId, info.getMetadataRuleJns());
				// An entry exists only for selectors that copySelectorMetaMap copied from an
				// inherited level; for other selectors newMeta is null and is passed on unchanged.
				MetaDataAttribute newMeta = userNewSelectorMetaMap.get(selectorId);
				this.userPanelMeta.updateMetaData(newMeta);
			}
		}
	}

	@Override
	public void updateMetaData(MetaDataAttribute newMeta) {
		this.processUpdateMetaData(PanelLevel.USER_PANEL, newMeta);
	}

	@Override
	public void updateMetaData(String panelLevelStr, MetaDataAttribute newMeta) {
		PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
		this.updateMetaData(panelLevel, newMeta);
	}

	@Override
	public void updateMetaData(PanelLevel panelLevel, MetaDataAttribute newMeta) {
		this.processUpdateMetaData(panelLevel, newMeta);
	}

	protected boolean updateSelectorMeta(String panelLevelStr, String selectorId,
			List<MetadataUserRuleDefJoin> selectorMetas) {
		PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
		return this.updateSelectorMeta(panelLevel, selectorId, selectorMetas);
	}

	@Override
	public void resetMetaDataUpdateStat(String panelLevelStr) {
		PanelLevel panelLevel = PanelLevel.getPanelLevelByName(panelLevelStr);
		// A null or unknown level name resets the user level.
		if (panelLevel == null || panelLevel == PanelLevel.UNKNOWN_PANEL) {
			panelLevel = PanelLevel.USER_PANEL;
		}
		// Each break sits inside its null check, so a null wrapper falls through to the next case;
		// for example, BOOK_PANEL with a null book wrapper resets the user wrapper's update map.
		switch (panelLevel) {
		case DEFAULT_PANEL:
			if (this.defaultPanelMeta != null) {
				this.defaultPanelMeta.resetUpdateMap();
				break;
			}
		case BOOK_PANEL:
			if (this.bookPanelMeta != null) {
				this.bookPanelMeta.resetUpdateMap();
				break;
			}
		case USER_PANEL:
			if (this.userPanelMeta != null) {
				this.userPanelMeta.resetUpdateMap();
				break;
			}
		default:
			break;
		}
	}

	// --------------------------------------not supported
	@Override
	public MetaDataAttribute getMetaDataAttributeForJn(MetaType metaType, String name, Long bookChapterJnId,
			Long chapterPageJnId, Long pageStackJnId) {
		throw new UnsupportedOperationException();
	}

	// ------------------------------not supported
	@Override
	public MetaDataAttribute getMetaDataAttributeForJn(String panelLevel, MetaType metaType, String name,
			Long bookChapterJnId, Long chapterPageJnId, Long pageStackJnId) {
		throw new UnsupportedOperationException();

	}

	@Override
	public BPPMetaDataWrapper getUserMetaWrapper() {
		// Returns the same object as getUserPanelMeta.
		return this.userPanelMeta;
	}

	protected String getSimpleMetaDataStringValue(PanelLevel panelLevel, String name) {
		// Names that already contain the $_$ separator are used as full keys without a type
		// prefix.
		String metaKey = getSimpleMetaMapKey(name);
		// An explicit level reads only that wrapper, and a book wrapper that is not ready falls
		// through to the user case; a null or unknown level tries user, then book, then default,
		// and the first non-null value wins, with no copies stored.
		if (panelLevel != null && panelLevel != PanelLevel.UNKNOWN_PANEL) {
			switch (panelLevel) {
			case DEFAULT_PANEL:
				return this.defaultPanelMeta.getSimpleMetaDataStringValue(metaKey);
			case BOOK_PANEL:
				if (this.bookPanelMeta != null && this.bookPanelMeta.isInit()) {
					return this.bookPanelMeta.getSimpleMetaDataStringValue(metaKey);
				}
			case USER_PANEL:
				if (this.userPanelMeta != null && this.userPanelMeta.isInit()) {
					return this.userPanelMeta.getSimpleMetaDataStringValue(metaKey);
				}
			default:
				return null;
			}
		} else {
			String result = getSimpleMetaDataStringValue(PanelLevel.USER_PANEL, name);
			if (result == null) {
				result = getSimpleMetaDataStringValue(PanelLevel.BOOK_PANEL, name);
			}
			if (result == null) {
				result = getSimpleMetaDataStringValue(PanelLevel.DEFAULT_PANEL, name);
			}
			return result;
		}
	}

	@Override
	public Map<String, List<MetadataUserRuleDefJoin>> getSelectorMetaMap(PanelLevel panelLevel) {
		// A book wrapper that is null or not initialised falls through to the user case, and a
		// user wrapper that is not ready gives null.
		if (panelLevel == null || panelLevel == PanelLevel.UNKNOWN_PANEL) {
			panelLevel = PanelLevel.USER_PANEL;
		}
		switch (panelLevel) {
		case DEFAULT_PANEL:
			return this.defaultPanelMeta.getSelectorMetaMap();
		case BOOK_PANEL:
			if (this.bookPanelMeta != null && this.bookPanelMeta.isInit()) {
				return this.bookPanelMeta.getSelectorMetaMap();
			}
		case USER_PANEL:
			if (this.userPanelMeta != null && this.userPanelMeta.isInit()) {
				return this.userPanelMeta.getSelectorMetaMap();
			}
		default:
			return null;
		}
	}

	/**
	 * Keys have the form typeId$_$name; the first part is parsed as a long and mapped to a
	 * MetaType, so a non-numeric first part throws NumberFormatException, and a key that splits
	 * into fewer than two parts yields null.
	 */
	protected MetaType parseMetaDataKey(String key) {
		List<String> strs = Utility.parseStringByLinkToken(key, "$_$");
		if (strs == null || strs.isEmpty()) {
			return null;
		}
		long id = 0;
		if (strs.size() > 1) {
			id = Long.parseLong(strs.get(0));
			return MetaType.getMetaTypeById(id);
		}
		return null;
	}

	/**
	 * Returns the part after the separator, or the key unchanged when it has no second part.
	 */
	protected String getNameFromMetaDataKey(String key) {
		List<String> strs = Utility.parseStringByLinkToken(key, "$_$");
		if (strs == null || strs.isEmpty()) {
			return null;
		}
		if (strs.size() > 1) {
			return strs.get(1);
		}
		return key;
	}

	protected List<MetadataUserRuleDefJoin> getSelectorMeta(PanelLevel panelLevel, String selectorId) {
		// An explicit level reads only that wrapper, and book or user count only when initialised
		// with a non-empty selector map; a null or unknown level tries user, book, default and
		// returns the first non-null list.
		if (panelLevel != null && panelLevel != PanelLevel.UNKNOWN_PANEL) {
			switch (panelLevel) {
			case DEFAULT_PANEL:
				return this.defaultPanelMeta.getSelectorMetaData(selectorId);
			case BOOK_PANEL:
				if (this.bookPanelMeta != null && this.bookPanelMeta.isInit() && this.bookPanelMeta.getSelectorMetaMap() != null
						&& !this.bookPanelMeta.getSelectorMetaMap().isEmpty()) {
					return this.bookPanelMeta.getSelectorMetaData(selectorId);
				}
			case USER_PANEL:
				if (this.userPanelMeta != null && this.userPanelMeta.isInit() && this.userPanelMeta.getSelectorMetaMap() != null
						&& !this.userPanelMeta.getSelectorMetaMap().isEmpty()) {
					return this.userPanelMeta.getSelectorMetaData(selectorId);
				}
			default:
				return null;
			}
		} else {
			List<MetadataUserRuleDefJoin> result = this.getSelectorMeta(PanelLevel.USER_PANEL, selectorId);
			if (result == null) {
				result = this.getSelectorMeta(PanelLevel.BOOK_PANEL, selectorId);
			}
			if (result == null) {
				result = this.getSelectorMeta(PanelLevel.DEFAULT_PANEL, selectorId);
			}
			return result;
		}
	}

	/**
	 * Central lookup. The default level reads its map directly. The book level uses its own entry,
	 * or else a copy of the default entry, stamped with node ids, with panel and user cleared, and
	 * stored so the next book lookup finds it. The user level tries its own entry, then a copy
	 * from book, then a copy from default; whatever is found, including the user's own attribute
	 * in place, gets its ids filled, panel id cleared, user id set from the node key, and is
	 * stored back in the user wrapper.
	 */
	protected MetaDataAttribute getMetaDataAttribute(MetaType type, PanelLevel panelLevel, String name) {
		String metaKey = getMetaMapKey(type, name);
		if (panelLevel == null || panelLevel == PanelLevel.UNKNOWN_PANEL) {
			panelLevel = PanelLevel.USER_PANEL;
		}

		switch (panelLevel) {
		case DEFAULT_PANEL:
			// The default wrapper's map is read without a null check.
			return this.defaultPanelMeta.getMetaDataMap().get(metaKey);
		case BOOK_PANEL: {
			MetaDataAttribute result = this.getMetaDataAttributeFromLevel(type, PanelLevel.BOOK_PANEL, name);
			if (result == null) {
				result = this.getMetaDataAttributeFromLevel(type, PanelLevel.DEFAULT_PANEL, name);
				if (result != null) {
					result = result.copy();
					this.checkMetaDataId(result);
					result.setPanelId(null);
					result.setUserId(null);
					bookPanelMeta.setMetaDataAttribute(result);
				}
			}
			return result;
		}
		case USER_PANEL: {
			MetaDataAttribute result = this.getMetaDataAttributeFromLevel(type, PanelLevel.USER_PANEL, name);
			if (result == null) {
				result = this.getMetaDataAttributeFromLevel(type, PanelLevel.BOOK_PANEL, name);
				if (result != null) {
					result = result.copy();
				}
			}
			if (result == null) {
				result = this.getMetaDataAttributeFromLevel(type, PanelLevel.DEFAULT_PANEL, name);
				if (result != null) {
					result = result.copy();
				}
			}

			if (result != null) {
				this.checkMetaDataId(result);
				result.setPanelId(null);
				result.setUserId(getBppBookNodeKey().getUserId());
				userPanelMeta.setMetaDataAttribute(result);
			}
			return result;
		}
		default:
			// Reached for any level other than the three handled above.
			LOG.warn("[Missing MetaData]Loading missing metadata:" + type.name() + "-" + name);
			return null;
		}
	}

	/**
	 * Read-only lookup that never copies; a book wrapper that is not ready or is empty falls
	 * through to the user case, so a book request can return the user's entry, and a user wrapper
	 * that is not ready gives null.
	 */
	protected MetaDataAttribute getMetaDataAttributeFromLevel(MetaType type, PanelLevel panelLevel, String name) {
		String metaKey = getMetaMapKey(type, name);
		if (panelLevel == null || panelLevel == PanelLevel.UNKNOWN_PANEL) {
			panelLevel = PanelLevel.USER_PANEL;
		}

		switch (panelLevel) {
		case DEFAULT_PANEL:
			return this.defaultPanelMeta.getMetaDataMap().get(metaKey);
		case BOOK_PANEL:
			if (this.bookPanelMeta != null && this.bookPanelMeta.isInit() && this.bookPanelMeta.getMetaDataMap() != null
					&& !this.bookPanelMeta.getMetaDataMap().isEmpty()) {
				return this.bookPanelMeta.getMetaDataMap().get(metaKey);
			}
		case USER_PANEL:
			if (this.userPanelMeta != null && this.userPanelMeta.isInit() && this.userPanelMeta.getMetaDataMap() != null
					&& !this.userPanelMeta.getMetaDataMap().isEmpty()) {
				return this.userPanelMeta.getMetaDataMap().get(metaKey);
			}
		default:
			return null;
		}
	}

	protected Map<String, MetaDataAttribute> getMetaDataMap(MetaType type, PanelLevel panelLevel) {
		// An explicit level returns that wrapper's type map, falling from book into user when book
		// is not ready; a null or unknown level takes the first non-null, non-empty map from user,
		// book, then default.
		if (panelLevel != null && panelLevel != PanelLevel.UNKNOWN_PANEL) {
			switch (panelLevel) {
			case DEFAULT_PANEL:
				return this.defaultPanelMeta.getMetaDataMapByType(type);
			case BOOK_PANEL:
				if (this.bookPanelMeta != null && this.bookPanelMeta.isInit()) {
					if (this.bookPanelMeta.getMetaDataMap() != null && !this.bookPanelMeta.getMetaDataMap().isEmpty()) {
						return this.bookPanelMeta.getMetaDataMapByType(type);
					}
				}
			case USER_PANEL:
				if (this.userPanelMeta != null && this.userPanelMeta.isInit()) {
					if (this.userPanelMeta.getMetaDataMap() != null && !this.userPanelMeta.getMetaDataMap().isEmpty()) {
						return this.userPanelMeta.getMetaDataMapByType(type);
					}
				}
			default:
				return null;
			}
		} else {
			Map<String, MetaDataAttribute> result = getMetaDataMap(type, PanelLevel.USER_PANEL);
			if (result == null || result.isEmpty()) {
				result = getMetaDataMap(type, PanelLevel.BOOK_PANEL);
			}
			if (result == null || result.isEmpty()) {
				result = this.getMetaDataMap(type, PanelLevel.DEFAULT_PANEL);
			}
			return result;
		}
	}

	protected MetaDataAttribute getSimpleMetaDataAttribute(PanelLevel panelLevel, String name) {
		return getMetaDataAttribute(MetaType.SIMPLE, panelLevel, name);
	}

	/**
	 * Walks the keys of an update map. DIMSELECTION keys that carry a type prefix are treated as
	 * attributes, while bare selector ids go into selectorMap with their rule joins. Keys of other
	 * types are looked up as attributes. A null target collection skips that kind of entry.
	 */
	protected void collectMap(List<MetaDataAttribute> metaAttrList, PanelLevel panelLevel,
			Map<String, MetaType> updateMap, Map<String, List<MetadataUserRuleDefJoin>> selectorMap) {
		if (updateMap == null || updateMap.isEmpty()) {
			return;
		}
		for (String key : updateMap.keySet()) {
			MetaType type = updateMap.get(key);
			switch (type) {
			case DIMSELECTION:
				MetaType metaType = parseMetaDataKey(key);
				if (metaType != null) {
					if (metaAttrList != null) {
						// The key already contains the separator, so getMetaMapKey uses it
						// unchanged; this lookup can also store inherited copies in the level's
						// wrapper.
						metaAttrList.add(this.getMetaDataAttribute(type, panelLevel, key));
					}
				} else {
					if (selectorMap != null) {
						selectorMap.put(key, getSelectorMeta(panelLevel, key));
					}
				}
				break;
			default:
				if (metaAttrList != null) {
					metaAttrList.add(this.getMetaDataAttribute(type, panelLevel, key));
				}
				break;
			}
		}
	}

	protected String getSimpleMetaMapKey(String name) {
		// name must be non-null; for example, title becomes the SIMPLE type id followed by
		// $_$title, while a name that already contains $_$ is returned as is.
		if (name.indexOf("$_$") >= 0) {
			return name;
		} else {
			return MetaType.SIMPLE.getId().toString() + "$_$" + name;
		}
	}

	protected String getMetaMapKey(MetaType type, String name) {
		// A null type is keyed as SIMPLE.
		if (type == null) {
			type = MetaType.SIMPLE;
		}
		if (name.indexOf("$_$") >= 0) {
			return name;
		} else {
			return type.getId().toString() + "$_$" + name;
		}
	}

	protected List<MetaDataAttribute> getUpdatedBppMetaData(PanelLevel panelLevel) {
		if (panelLevel == null || panelLevel == PanelLevel.UNKNOWN_PANEL) {
			panelLevel = PanelLevel.USER_PANEL;
		}
		switch (panelLevel) {
		case DEFAULT_PANEL:
			// The default case falls through to the book case when there is nothing updated; a
			// book request returns only book-level updates.
			if (this.defaultPanelMeta.isInit() && this.defaultPanelMeta.isUpdated()) {
				return this.defaultPanelMeta.getUpdatedMetaDataList();
			}
		case BOOK_PANEL:
			if (this.bookPanelMeta != null && this.bookPanelMeta.isInit() && this.bookPanelMeta.isUpdated()) {
				return this.bookPanelMeta.getUpdatedMetaDataList();
			}
			return null;
		// The user level checks only isUpdated, not isInit, and when nothing is updated it falls
		// through to the default branch and returns null.
		case USER_PANEL:
			if (this.userPanelMeta != null && this.userPanelMeta.isUpdated()) {
				return this.userPanelMeta.getUpdatedMetaDataList();
			}
		default:
			return null;
		}
	}

	protected Map<String, List<MetadataUserRuleDefJoin>> getUpdatedSelectorBppMetaData(PanelLevel panelLevel) {
		// For the three handled levels the result is non-null and is empty when nothing is
		// updated; collectMap gets no attribute list, so only bare selector-id keys are collected.
		Map<String, MetaType> updateMap = new HashMap<String, MetaType>();
		Map<String, List<MetadataUserRuleDefJoin>> result = new HashMap<String, List<MetadataUserRuleDefJoin>>();
		if (panelLevel == null || panelLevel == PanelLevel.UNKNOWN_PANEL) {
			panelLevel = PanelLevel.USER_PANEL;
		}

		switch (panelLevel) {
		case DEFAULT_PANEL:
			if (this.defaultPanelMeta.isInit() && this.defaultPanelMeta.isUpdated()) {
				updateMap = this.defaultPanelMeta.getUpdateMap();
				collectMap(null, panelLevel, updateMap, result);
			}
			break;
		case BOOK_PANEL:
			if (this.bookPanelMeta != null && this.bookPanelMeta.isInit() && this.bookPanelMeta.isUpdated()) {
				updateMap = this.bookPanelMeta.getUpdateMap();
				collectMap(null, panelLevel, updateMap, result);
			}
			break;
		case USER_PANEL:
			if (this.userPanelMeta != null && this.userPanelMeta.isUpdated()) {
				updateMap = this.userPanelMeta.getUpdateMap();
				collectMap(null, panelLevel, updateMap, result);
			}
			break;
		default:
			return null;
		}
		return result;
	}

	/**
	 * Recursively walks the levels returned by PanelLevel.getUpperLevel until none is left. An
	 * existing attribute whose adjustable code is not 1 refuses the change, and a missing
	 * attribute does not block. At the top, result is returned unchanged. Looking up an upper
	 * level can itself store an inherited copy in that level's wrapper.
	 */
	protected boolean checkUpperLevelAdjustableFlag(PanelLevel currentLevel, MetaType type, String name, Boolean result) {
		PanelLevel upper = PanelLevel.getUpperLevel(currentLevel);
		if (upper == null) {
			return result;
		}
		MetaDataAttribute meta = this.getMetaDataAttribute(type, upper, name);
		if (meta != null) {
			boolean subResult = (meta.getAdjustableCode() == 1) ? true : false;
			if (subResult == false) {
				return false;
			}
		}
		return checkUpperLevelAdjustableFlag(upper, type, name, result);
	}

	protected boolean processUpdateMetaData(PanelLevel panelLevel, MetaDataAttribute newMeta) {
		// newMeta must be non-null; its name and type id decide the key that the adjustability
		// check uses.
		String name = newMeta.getMetadataName().getName();
		MetaType type = MetaType.getMetaTypeById(newMeta.getMetadataTypeId());
		if (panelLevel == null || panelLevel == PanelLevel.UNKNOWN_PANEL) {
			panelLevel = PanelLevel.USER_PANEL;
		}
		if (checkUpperLevelAdjustableFlag(panelLevel, type, name, true)) {
			switch (panelLevel) {
			case DEFAULT_PANEL:
				// Default entries keep or receive the node's panel id and lose every book, join
				// and user id, so they are not tied to one book position.
				if (newMeta.getPanelId() == null) {
					newMeta.setPanelId(this.getBppBookNodeKey().getPanelId());
				}
				newMeta.setUserId(null);
				newMeta.setBookId(null);
				newMeta.setBookChapterJoinId(null);
				newMeta.setChapterPageJoinId(null);
				newMeta.setPageStackJoinId(null);
				newMeta.setStackPanelJoinId(null);
				return this.defaultPanelMeta.updateMetaData(newMeta);
			case BOOK_PANEL:
				if (this.bookPanelMeta != null) {
					// Book entries carry no panel or user id, and missing book and join ids are
					// filled from the node key.
					newMeta.setPanelId(null);
					newMeta.setUserId(null);
					this.checkMetaDataId(newMeta);
					boolean result = this.bookPanelMeta.updateMetaData(newMeta);
					if (newMeta != null && result) {
						MetaDataAttribute userMeta = getMetaDataAttributeFromLevel(type, PanelLevel.USER_PANEL, name);
						// After a successful book update, a user entry with a null object id and
						// no pending update in the user update map is replaced by a copy of the
						// new book value carrying the user's id; a user entry listed in that
						// update map keeps its own value.
						if (userMeta != null && userMeta.getObjectId() == null) {
							if (userPanelMeta.getUpdateMap() == null || userPanelMeta.getUpdateMap().isEmpty()
									|| !userPanelMeta.getUpdateMap().containsKey(getMetaMapKey(type, name))) {
								userMeta = newMeta.copy();
								userMeta.setPanelId(null);
								userMeta.setUserId(getBppBookNodeKey().getUserId());
								userPanelMeta.setMetaDataAttribute(userMeta);
							}
						}
					}
					return result;
				}
			// A null book wrapper falls through to here, so the update is applied at user level
			// instead.
			case USER_PANEL:
				if (this.userPanelMeta != null) {
					newMeta.setPanelId(null);
					// A user id already on newMeta is kept; only a missing one is taken from the
					// node key.
					if (newMeta.getUserId() == null) {
						newMeta.setUserId(getBppBookNodeKey().getUserId());
					}
					this.checkMetaDataId(newMeta);
					return this.userPanelMeta.updateMetaData(newMeta);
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
	public boolean updateSelectorMeta(PanelLevel panelLevel, String selectorId,
			List<MetadataUserRuleDefJoin> selectorMetas) {
		if (panelLevel == null || panelLevel == PanelLevel.UNKNOWN_PANEL) {
			panelLevel = PanelLevel.USER_PANEL;
		}
		MetaType type = MetaType.DIMSELECTION;
		// Adjustability is checked against the DIMSELECTION attribute whose name is the selector
		// id, and a null book wrapper falls through to the user case.
		if (checkUpperLevelAdjustableFlag(panelLevel, type, selectorId, true)) {
			switch (panelLevel) {
			case DEFAULT_PANEL:
				return this.defaultPanelMeta.updateSelectorMeta(selectorId, selectorMetas);
			case BOOK_PANEL:
				if (this.bookPanelMeta != null) {
					return this.bookPanelMeta.updateSelectorMeta(selectorId, selectorMetas);
				}
			case USER_PANEL:
				if (this.userPanelMeta != null) {
					return this.userPanelMeta.updateSelectorMeta(selectorId, selectorMetas);
				}
			default:
				return false;
			}
		}
		return false;
	}

	protected Map<String, List<MetadataUserRuleDefJoin>> getSelectorMetaMapForUser(PanelLevel panelLevel) {
		// Builds a level's selector view: its own entries first, then book and default entries
		// copied only for keys still missing, so the nearest level wins; for example, user s1,
		// book s1 and s2, default s3 gives the user's s1, a book copy of s2 and a default copy of
		// s3. The book and user wrappers are used without null checks here.
		Map<String, List<MetadataUserRuleDefJoin>> userMap = new HashMap<String, List<MetadataUserRuleDefJoin>>();
		switch (panelLevel) {
		case DEFAULT_PANEL:
			if (defaultPanelMeta.isInit() && defaultPanelMeta.getSelectorMetaMap() != null
					&& !defaultPanelMeta.getSelectorMetaMap().isEmpty()) {
				userMap.putAll(defaultPanelMeta.getSelectorMetaMap());
			}
			break;
		case BOOK_PANEL:
			if (bookPanelMeta.isInit() && this.bookPanelMeta.getSelectorMetaMap() != null
					&& !this.bookPanelMeta.getSelectorMetaMap().isEmpty()) {
				userMap.putAll(this.bookPanelMeta.getSelectorMetaMap());
			}
			if (defaultPanelMeta.isInit() && defaultPanelMeta.getSelectorMetaMap() != null
					&& !defaultPanelMeta.getSelectorMetaMap().isEmpty()) {
				copySelectorMetaMap(PanelLevel.DEFAULT_PANEL, userMap, PanelLevel.BOOK_PANEL);
			}
			break;
		case USER_PANEL:
			if (this.userPanelMeta.isInit() && this.userPanelMeta.getSelectorMetaMap() != null
					&& !this.userPanelMeta.getSelectorMetaMap().isEmpty()) {
				userMap.putAll(this.userPanelMeta.getSelectorMetaMap());
			}
			if (bookPanelMeta.isInit() && this.bookPanelMeta.getSelectorMetaMap() != null
					&& !this.bookPanelMeta.getSelectorMetaMap().isEmpty()) {
				copySelectorMetaMap(PanelLevel.BOOK_PANEL, userMap, PanelLevel.USER_PANEL);
			}
			if (defaultPanelMeta.isInit() && defaultPanelMeta.getSelectorMetaMap() != null
					&& !defaultPanelMeta.getSelectorMetaMap().isEmpty()) {
				copySelectorMetaMap(PanelLevel.DEFAULT_PANEL, userMap, PanelLevel.USER_PANEL);
			}
			break;
		default:
			break;
		}
		return userMap;
	}

	@Override
	public boolean syncSelectorDimensionValues(String fromPanelLevel, String toPanelLevel, String selectorId,
			DimensionsEnum dimEnum) {
		PanelLevel srcPanelLevel = PanelLevel.getPanelLevelByName(fromPanelLevel);
		PanelLevel targetPanelLevel = PanelLevel.getPanelLevelByName(toPanelLevel);
		// Identical source and target levels need no copy and count as success.
		if (srcPanelLevel == targetPanelLevel) {
			return true;
		}
		DimensionsProvider srcProvider = this.getDimensionsProvider(fromPanelLevel);
		DimensionsProvider targetProvider = this.getDimensionsProvider(toPanelLevel);
		List<DimensionInterface> srcDimValues = srcProvider.getDimensionValues(dimEnum, selectorId);
		// Values are copied only while the target still holds the selector's initial value;
		// otherwise the method returns false and leaves the target alone.
		if (targetProvider.isInitialValue(dimEnum, selectorId)) {
			DimensionInfo info = targetProvider.getSelectorMap().get(selectorId);
			// When the target comes later in PanelLevel's declaration order, the copy needs an
			// unsaved selector without its own rule, and the initial flag is set again; when it
			// comes earlier, the values are copied unconditionally.
			if(targetPanelLevel.ordinal() > srcPanelLevel.ordinal()){
				if(!info.isSaved() && info.isNotOwnRule()){ 
					targetProvider.setDimensionValues(dimEnum, srcDimValues, selectorId);
					targetProvider.setInitialValue(selectorId, true);
				}
			}else{
				targetProvider.setDimensionValues(dimEnum, srcDimValues, selectorId);
			}
			return true;
		} else {
			return false;
		}

	}

	@Override
	public Map<String, MetaDataAttribute> getMetaDataAttributeMapForJn(MetaType metaType, Long bookChapterJnId,
			Long chapterPageJnId, Long pageStackJnId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void resetDimensionsProvider(String panelLevel) {
		PanelLevel panelLevelEnum = PanelLevel.getPanelLevelByName(panelLevel);
		// Removing the cached provider makes the next getDimensionsProvider call rebuild it from
		// the current metadata.
		DimensionsProvider dimensionsProvider = dimensionsProviderMap.get(panelLevelEnum);
		if (dimensionsProvider != null) {
			dimensionsProviderMap.remove(panelLevelEnum);
			dimensionsProvider = null;
		}

	}

	/**
	 * panelLevel names the source wrapper: BOOK_PANEL falls into default with the wrapper already
	 * set, and any other value leaves the wrapper null. Each source selector missing from destMap
	 * gets copies of its non-null joins, each tied to a DIMSELECTION attribute looked up at
	 * currentLevel. That attribute is also recorded in the level's new-selector map, so every
	 * copied selector needs such an attribute to be reachable.
	 */
	private void copySelectorMetaMap(PanelLevel panelLevel, Map<String, List<MetadataUserRuleDefJoin>> destMap,
			PanelLevel currentLevel) {
		Map<String, List<MetadataUserRuleDefJoin>> sourceMap = null;
		BPPMetaDataWrapper warpper = null;
		switch (panelLevel) {
		case DEFAULT_PANEL:
			warpper = this.getDefaultPanelMeta();
			break;
		case BOOK_PANEL:
			warpper = this.getBookPanelMeta();
		default:
			break;
		}
		sourceMap = warpper.getSelectorMetaMap();
		for (String key : sourceMap.keySet()) {
			if (!destMap.containsKey(key)) {
				List<MetadataUserRuleDefJoin> value = new ArrayList<MetadataUserRuleDefJoin>();
				for (MetadataUserRuleDefJoin jn : sourceMap.get(key)) {
					if (jn != null) {
						MetadataUserRuleDefJoin newJn = jn.copy();
						// The lookup stores the attribute in currentLevel's wrapper, and it runs
						// again for each join, so the new-selector entry for a key ends up holding
						// the attribute from the last join.
						MetaDataAttribute newMeta = this.getMetaDataAttribute(MetaType.DIMSELECTION, currentLevel, key);
						if (PanelLevel.USER_PANEL.equals(currentLevel)) {
							newMeta.setUserId(this.getBppBookNodeKey().getUserId());
							this.userNewSelectorMetaMap.put(key, newMeta);
						}
						if (PanelLevel.BOOK_PANEL.equals(currentLevel)) {
							newMeta.setUserId(null);
							this.bookNewSelectorMetaMap.put(key, newMeta);
						}
						newJn.setPanelLevel(currentLevel);
						newJn.setMetaDataAttribute(newMeta);
						value.add(newJn);
					}
				}
				// A selector whose joins are all null still gets an empty list, which stops lower
				// levels from filling that key.
				destMap.put(key, value);
			}
		}
	}

	/**
	 * Fills only ids that are null, from the node key, and keeps existing ones; panel and user ids
	 * are left to the callers.
	 */
	private void checkMetaDataId(MetaDataAttribute newMeta) {
		if (newMeta == null) {
			return;
		}
		if (newMeta.getBookId() == null) {
			newMeta.setBookId(this.getBppBookNodeKey().getBookId());
		}
		if (newMeta.getBookChapterJoinId() == null) {
			newMeta.setBookChapterJoinId(this.getBppBookNodeKey().getBookChapterJoinId());
		}
		if (newMeta.getChapterPageJoinId() == null) {
			newMeta.setChapterPageJoinId(this.getBppBookNodeKey().getChapterPageJoinId());
		}
		if (newMeta.getPageStackJoinId() == null) {
			newMeta.setPageStackJoinId(this.getBppBookNodeKey().getPageStackJoinId());
		}
		if (newMeta.getStackPanelJoinId() == null) {
			newMeta.setStackPanelJoinId(this.getBppBookNodeKey().getStackPanelJoinId());
		}
	}
}
