package com.renmevel.budget.finder;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionInterfaceProxy;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indexes DimensionMaps by a string key built from their values in dimOrder. Maps with the same
 * key overwrite one another, so the last one added wins.
 */
public class DimensionMapFinder implements DataItemFinder {

	private List<DimensionsEnum> dimOrder;
	private Map<String, DimensionMap> lookupMap;

	public DimensionMapFinder(List<DimensionsEnum> dimOrder, List<? extends DimensionMap> srcList) {
		this.dimOrder = dimOrder;
		this.lookupMap = new HashMap<String, DimensionMap>(89);

		// Maps missing any dimension in dimOrder are skipped silently and can never be found.
		for (DimensionMap item : srcList) {
			Map<DimensionsEnum, DimensionInterface> itemDimMap = item.getMap();
			// construct a key based on the order of the dimension,
			// so that we can do efficient lookups for all dimension keys
			String dimValueKey = constructDimValueStringKey(itemDimMap);
			if (dimValueKey == null) {
				// not all dims are populated.
				continue;
			}
			// put the item into the quick lookup map to be used later.
			lookupMap.put(dimValueKey, item);
		}

	}

	public DimensionMapFinder(List<DimensionsEnum> dimOrder) {
		this.dimOrder = dimOrder;
		this.lookupMap = new HashMap<String, DimensionMap>(89);
	}

	public DimensionMap find(Map<DimensionsEnum, DimensionInterface> itemDimMap) {
		String dimValueKey = constructDimValueStringKey(itemDimMap);
		// An incomplete map yields a null key, which HashMap accepts, so the lookup returns null.
		return lookupMap.get(dimValueKey);

	}

	// special method to look up a dimMap.
	public DimensionMap find(DimensionMap dimMap) {
		String dimValueKey = constructDimValueStringKey(dimMap.getMap());
		return lookupMap.get(dimValueKey);
	}

	public void add(DimensionMap dimMap) {
		Map<DimensionsEnum, DimensionInterface> itemDimMap = dimMap.getMap();
		// construct a key based on the order of the dimension,
		// so that we can do efficient lookups for all dimension keys
		String dimValueKey = constructDimValueStringKey(itemDimMap);
		if (dimValueKey == null) {
			// not all dims are populated.
			return;
		}
		// put the dimMap into the quick lookup map to be used later.
		lookupMap.put(dimValueKey, dimMap);

	}

	// construct a string key from the dimension values, in the order of dimOrder;
	// returns null if a dimension in dimOrder has no value
	private String constructDimValueStringKey(
			Map<DimensionsEnum, DimensionInterface> itemDimMap) {
		StringBuilder sb;
		new ArrayList<DimensionInterface>();
		sb = new StringBuilder();
		// Each part is "dimensionId-objectId", joined by ":", for example "3-42:7-15" for two
		// dimensions.
		for (DimensionsEnum currentDim : dimOrder) {
			DimensionInterface dimValue = itemDimMap.get(currentDim);
			if (dimValue == null) {
				return null;
			}
			if (sb.length() > 0) {
				sb.append(":");
			}
			
			// not all dimension values will be BaseObject
			if (dimValue instanceof BaseObject) {
				sb.append(dimValue.getDimensionsEnum().getId()).append("-")
						.append(((BaseObject) dimValue).getObjectId());
			} else if (dimValue instanceof DimensionInterfaceProxy) {
				sb.append(dimValue.getDimensionsEnum().getId()).append("-")
				.append(((DimensionInterfaceProxy) dimValue).getObjectId());
			}


		}
 
		return sb.toString();

	}

	/**
	 * Private and not called anywhere in this class.
	 */
	private List<DimensionInterface> constructDimValueKey(
			Map<DimensionsEnum, DimensionInterface> itemDimMap) {
		List<DimensionInterface> dimValueKey = new ArrayList<DimensionInterface>();
		for (DimensionsEnum currentDim : dimOrder) {
			DimensionInterface dimValue = itemDimMap.get(currentDim);
			if (dimValue == null) {
				return null;
			}
			dimValueKey.add(dimValue);

		}

		return dimValueKey;

	}

	public AbstractDataItem findItem(AbstractDataItem destItem) {
		
		throw new UnsupportedOperationException();

	}

	public void add(List<DimensionMap> dimMapList) {
		for (DimensionMap dimMap : dimMapList) {
			Map<DimensionsEnum, DimensionInterface> itemDimMap = dimMap.getMap();
			// construct a key based on the order of the dimension,
			// so that we can do efficient lookups for all dimension keys
			String dimValueKey = constructDimValueStringKey(itemDimMap);
			if (dimValueKey == null) {
				// not all dims are populated.
				continue;
			}
			// put the dimMap into the quick lookup map to be used later.
			lookupMap.put(dimValueKey, dimMap);
		}
	}

	public Collection<DimensionMap> getAllMappedObjects() {
		// Returns a live view backed by the lookup map, so later adds show up in it.
		return lookupMap.values();
	}
}
