package com.renmevel.domain;

import com.renmevel.bcpp.domain.MetadataUserRuleDefJoin;
import com.renmevel.bcpp.service.PanelLevel;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.rules.domain.UserRuleDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps the selectors of a panel and the dimension values chosen under each of them.
 * <p>
 * Selectors are kept in the order they were added, each with its {@link DimensionInfo}: those
 * read from the panel metadata by {@link #init(Map)} or {@link #initMulti(Map)}, and those a
 * subclass adds through {@link #addDimension(DimensionsEnum, String)} when values are stored
 * under a selector the metadata does not define. How values are stored per dimension and
 * selector is left to the subclass, which builds the map in {@link #initDimensionsMap()}.
 * </p>
 */
public abstract class AbstractDimensionsProvider<T extends DimensionInterface> implements DimensionsProvider {

	protected static final Logger LOG = Logger.getLogger(AbstractDimensionsProvider.class);

	/**
	 * Selector id to selector settings, in the order the selectors were added.
	 */
	protected Map<String, DimensionInfo> selectorMap = new LinkedHashMap<String, DimensionInfo>();

	/**
	 * Dimension to (selector id to the values chosen under that selector).
	 */
	private Map<DimensionsEnum, Map<String, List<T>>> dimensionsMap;

	/**
	 * Set by init and initMulti, even for an empty map, and never cleared.
	 */
	private boolean initSelectorUserRule = false;
	private boolean evalRule = false;
	private boolean book = false;
	private PanelLevel panelLevel;

	protected AbstractDimensionsProvider() {
		// Runs before the subclass's field initialisers and constructor body. initDimensionsMap
		// must therefore not rely on subclass fields.
		initDimensionsMap();
	}

	/**
	 * Builds the empty value map through {@link #setDimensionsMap(Map)}.
	 */
	protected abstract void initDimensionsMap();

	protected Map<DimensionsEnum, Map<String, List<T>>> getDimensionsMap() {
		return dimensionsMap;
	}

	protected void setDimensionsMap(Map<DimensionsEnum, Map<String, List<T>>> dimensionsMap) {
		this.dimensionsMap = dimensionsMap;
	}

	/**
	 * One selector per entry, its settings taken from the single metadata rule join.
	 */
	public void init(Map<String, MetadataUserRuleDefJoin> userRuleMap) {
		// A selector id already present is replaced, which loses any override or initial-value
		// flag set on it. A second call adds to the map rather than clearing it.
		for (Map.Entry<String, MetadataUserRuleDefJoin> entry : userRuleMap.entrySet()) {
			selectorMap.put(entry.getKey(), new DimensionInfo(entry.getValue()));
		}
		this.initSelectorUserRule = true;
	}

	/**
	 * One selector per entry; with several joins the settings come from the rule join that
	 * {@link DimensionInfo} chooses among them.
	 */
	public void initMulti(Map<String, List<MetadataUserRuleDefJoin>> joinMap) {
		// As in init, an entry replaces the selector of the same id, and earlier selectors stay.
		for (Map.Entry<String, List<MetadataUserRuleDefJoin>> entry : joinMap.entrySet()) {
			selectorMap.put(entry.getKey(), new DimensionInfo(entry.getValue()));
		}
		this.initSelectorUserRule = true;
	}

	/**
	 * True once the selectors have been read from metadata by init or initMulti.
	 */
	public boolean isInitSelectorUserRule() {
		return initSelectorUserRule;
	}

	/**
	 * No part of the application asks this provider whether its values were initialised; the call
	 * is not supported.
	 */
	public boolean isInitDimensionValue() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The dimension of the selector's settings, else the first dimension holding values under
	 * that selector id; null when neither knows the selector.
	 */
	public DimensionsEnum getAvailableDimension(String selectorId) {
		DimensionInfo info = selectorMap.get(selectorId);
		// Settings without a dimension fall through to the value map, as an unknown selector does.
		if (info != null && info.getDimensionsEnum() != null) {
			return info.getDimensionsEnum();
		}
		// A null id skips the search of stored values.
		if (selectorId != null) {
			// The search follows the iteration order of the map the subclass built. When one
			// selector id holds values under several dimensions, that order decides the answer.
			for (Map.Entry<DimensionsEnum, Map<String, List<T>>> entry : getDimensionsMap().entrySet()) {
				if (entry.getValue().containsKey(selectorId)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * The dimensions of all selectors, each once, in selector order.
	 */
	public List<DimensionsEnum> getAllDimensions() {
		List<DimensionsEnum> dims = new ArrayList<DimensionsEnum>();
		for (DimensionInfo info : selectorMap.values()) {
			DimensionsEnum dim = info.getDimensionsEnum();
			// Selectors without a dimension are left out, so this list can be shorter than
			// getAllSelectors.
			if (dim != null && !dims.contains(dim)) {
				dims.add(dim);
			}
		}
		return dims;
	}

	public boolean hasDimension(DimensionsEnum dims) {
		// Reads the selector settings only, not the value map.
		return getAllDimensions().contains(dims);
	}

	/**
	 * The first value under the selector, or null when it holds none.
	 */
	public DimensionInterface getDimensionValue(DimensionsEnum dims, String selectorId) {
		List<? extends DimensionInterface> values = getDimensionValues(dims, selectorId);
		// A null list and an empty list both give null, so callers cannot tell an unknown selector
		// from one without values.
		if (values == null || values.isEmpty()) {
			return null;
		}
		return values.get(0);
	}

	/**
	 * The rule of the selector's chosen metadata join; null for an unknown selector or one without
	 * a join.
	 */
	public UserRuleDef getUserRuleDef(String selectorId) {
		DimensionInfo info = selectorMap.get(selectorId);
		if (info == null) {
			return null;
		}
		return info.getUserRule();
	}

	/**
	 * Rules are not reloaded by this provider; the call is not supported.
	 */
	public UserRuleDef getUserRuleDef(String selectorId, boolean refresh) {
		throw new UnsupportedOperationException();
	}

	/**
	 * No part of the application asks for a rule by flag; the call is not supported.
	 */
	public UserRuleDef getUserRuleDef(String selectorId, Character dIred) {
		throw new UnsupportedOperationException();
	}

	/**
	 * An unknown selector is ignored.
	 */
	public void setOverride(String selectorId, boolean override) {
		DimensionInfo info = selectorMap.get(selectorId);
		if (info != null) {
			info.setOverride(override);
		}
	}

	/**
	 * True when the current selector is of the given dimension and is set to override it.
	 */
	public boolean getOverride(DimensionsEnum defaultDim, String currentSelector) {
		DimensionInfo info = selectorMap.get(currentSelector);
		// An unknown selector gives false.
		return info != null && info.getDimensionsEnum() == defaultDim && info.isOverride();
	}

	/**
	 * A new list of the selector ids in the order they were added.
	 */
	public List<String> getAllSelectors() {
		// A copy, so sorting it leaves selectorMap untouched.
		return new ArrayList<String>(selectorMap.keySet());
	}

	/**
	 * The selector ids ordered by their dimension, in DimensionsEnum order; selectors without a
	 * dimension come last, and selectors of one dimension keep the order they were added in.
	 */
	public List<String> getAllSelectorsSortedByDim() {
		List<String> selectors = getAllSelectors();
		Collections.sort(selectors, new Comparator<String>() {
			public int compare(String s1, String s2) {
				// Every id comes from selectorMap's own keys, and every value put there is a new
				// object, so get never returns null here.
				DimensionsEnum d1 = selectorMap.get(s1).getDimensionsEnum();
				DimensionsEnum d2 = selectorMap.get(s2).getDimensionsEnum();
				// Equal dimensions, two nulls included, give 0. Collections.sort is stable, so
				// such selectors keep their insertion order.
				if (d1 == d2) {
					return 0;
				}
				if (d1 == null) {
					return 1;
				}
				if (d2 == null) {
					return -1;
				}
				return d1.compareTo(d2);
			}
		});
		return selectors;
	}

	/**
	 * The selector ids ordered by the order index of their metadata join; selectors without a join
	 * or without an index count as index 0, and equal indexes keep the order the selectors were
	 * added in.
	 */
	public List<String> getAllSelectorsSortedByOrderIndex() {
		List<String> selectors = getAllSelectors();
		Collections.sort(selectors, new Comparator<String>() {
			public int compare(String s1, String s2) {
				// For example, indexes 3, null and -1 sort as -1, null (counted as 0), 3.
				return orderIndexOf(s1).compareTo(orderIndexOf(s2));
			}
		});
		return selectors;
	}

	private Long orderIndexOf(String selectorId) {
		Long index = selectorMap.get(selectorId).getOrderIndex();
		return index == null ? Long.valueOf(0L) : index;
	}

	/**
	 * The provider's own map: changes through it change the provider.
	 */
	public Map<String, DimensionInfo> getSelectorMap() {
		return selectorMap;
	}

	/**
	 * True while the selector is known and still holds its initial, never-set value.
	 */
	public boolean isInitialValue(DimensionsEnum anEnum, String selector) {
		DimensionInfo info = selectorMap.get(selector);
		// The dimension argument is not used; only the selector decides.
		return info != null && info.isInitValue();
	}

	/**
	 * An unknown selector is ignored.
	 */
	public void setInitialValue(String selector, boolean initialValue) {
		DimensionInfo info = selectorMap.get(selector);
		if (info != null) {
			info.setInitValue(initialValue);
		}
	}

	/**
	 * Values by relative time are not produced by this provider; the call is not supported.
	 */
	public List<DimensionInterface> getDimensionValues(DimensionsEnum dimensionsEnum, int startYear, int endYear,
			RelativeTimeIndicator indicator, TimeAggregationIndicator timeIndicator, MeasureUnit measureUnit) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Values by relative time are not produced by this provider; the call is not supported.
	 */
	public List<DimensionInterface> getDimensionValues(DimensionsEnum dimensionsEnum, int startYear, int endYear,
			RelativeTimeIndicator indicator, int index, TimeAggregationIndicator aggregationIndicator,
			MeasureUnit measureUnit) {
		throw new UnsupportedOperationException();
	}

	public boolean isEvalRule() {
		return evalRule;
	}

	public void setEvalRule(boolean eval) {
		this.evalRule = eval;
	}

	public PanelLevel getPanelLevel() {
		return panelLevel;
	}

	public void setPanelLevel(PanelLevel panelLevel) {
		this.panelLevel = panelLevel;
	}

	public boolean isBook() {
		return book;
	}

	public void setBook(boolean book) {
		this.book = book;
	}

	/**
	 * The selector id values are stored under: the given id; without one, the first selector
	 * already holding values of the dimension, else the dimension's name.
	 */
	protected String createSelectorId(DimensionsEnum dim, String selectorId, Map<String, List<T>> selMap) {
		// A given id is used even when no selector of that id is registered.
		if (selectorId != null) {
			return selectorId;
		}
		if (selMap != null && !selMap.isEmpty()) {
			// The first id in selMap's iteration order. That is the earliest id added only if the
			// subclass's map keeps insertion order.
			return selMap.keySet().iterator().next();
		}
		// For example "SERVICE_LINE" for DimensionsEnum.SERVICE_LINE. A null dimension throws
		// NullPointerException.
		return dim.name();
	}

	/**
	 * Registers a selector the metadata does not define, as a hidden selector of the dimension;
	 * a known selector is left as it is.
	 */
	protected void addDimension(DimensionsEnum dim, String selectorId) {
		// A known selector keeps its settings and flags, and the dimension given is not checked
		// against them.
		if (!selectorMap.containsKey(selectorId)) {
			selectorMap.put(selectorId, new DimensionInfo(dim));
		}
	}

	/**
	 * A new list of the values without the null entries.
	 */
	protected List<T> filterInvalidValue(DimensionsEnum dim, List<T> values) {
		// The dim argument is not used, and a null list throws NullPointerException. For example,
		// [a, null, b] gives [a, b].
		List<T> valid = new ArrayList<T>(values.size());
		for (T value : values) {
			if (value != null) {
				valid.add(value);
			}
		}
		return valid;
	}
}
