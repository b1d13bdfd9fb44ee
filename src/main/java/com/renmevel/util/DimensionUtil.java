/*
 * Static helpers for grouping, ordering and indexing dimension values, with no state of their own.
 * One set buckets dependent dimensions by their top-level dimension kind and pulls single entries
 * or atomic, group and advanced-group subsets back out, expanding groups to their leaf descendants
 * where asked. Another builds and walks maps nested four to six levels deep, keyed by dimensions.
 * A third turns dimension lists into keys, id strings or id arrays that follow a caller-given
 * dimension order. The rest wrap, split, convert and index plain lists.
 */
package com.renmevel.util;

import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.IDParentShipInfo;
import com.renmevel.common.domain.DataType;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.workflow.toolkit.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DimensionUtil {

    
    /**
     * Buckets the non-null entries by dimension kind, keeping input order inside each bucket; a
     * null or empty input gives an empty map.
     */
    public static Map<DimensionsEnum, List<DimensionInterface>> getDependDimMaps(List<DimensionInterface> dependDims){
	Map<DimensionsEnum, List<DimensionInterface>> result = new HashMap<DimensionsEnum, List<DimensionInterface>>();
	if(dependDims == null || dependDims.isEmpty())return result;
	List<DimensionInterface> dims = null;
	DimensionsEnum denum = null;
	for(DimensionInterface di:dependDims){
	    if(di == null)continue;
	    // ClientCodeSet entries always go under CODE_SET, and a dimension with a parent kind is
	    // filed under that parent, so children and parents share one bucket.
	    if(di instanceof ClientCodeSet){
		denum = DimensionsEnum.CODE_SET;
	    }else{
		denum = di.getDimensionsEnum();
		if(denum.getParentEnum()!=null){
		    denum = denum.getParentEnum();
		}
	    }
	    dims =  result.get(denum);
	    if(dims == null){
		dims = getEmptyDimensionInterfaceList();
	    }
	    
	    dims.add(di);
	    
	    // Needed for a newly created bucket; for an existing one it just puts the same list back.
	    result.put(denum, dims);
	}
	return result;
    }
    
    
    
    /**
     * Same bucketing as getDependDimMaps, but each bucket is an insertion-ordered set, so an entry
     * repeated in the input is kept only once.
     */
    public static Map<DimensionsEnum, LinkedHashSet<DimensionInterface>> getDependDimMapSets(List<DimensionInterface> dependDims){
	Map<DimensionsEnum, LinkedHashSet<DimensionInterface>> result = new HashMap<DimensionsEnum, LinkedHashSet<DimensionInterface>>();
	if(dependDims == null || dependDims.isEmpty())return result;
	LinkedHashSet<DimensionInterface> dims = null;
	DimensionsEnum denum = null;
	for(DimensionInterface di:dependDims){
	    if(di == null)continue;
	    if(di instanceof ClientCodeSet){
		denum = DimensionsEnum.CODE_SET;
	    }else{
		denum = di.getDimensionsEnum();
		if(denum.getParentEnum()!=null){
		    denum = denum.getParentEnum();
		}
	    }
	    dims =  result.get(denum);
	    if(dims == null){
		dims = getEmptyDimensionInterfaceSet();
	    }
	    
	    dims.add(di);
	    
	    result.put(denum, dims);
	}
	return result;
    }
    
    
    
    /**
     * Never returns null: a missing or empty bucket yields a new empty list, while a present
     * bucket is returned as the map's own list.
     */
    public static List<DimensionInterface> getDepends(Map<DimensionsEnum, List<DimensionInterface>> dependDimMap, DimensionsEnum denum){
	    List<DimensionInterface> dis = dependDimMap.get(denum);
	    if(dis == null || dis.isEmpty() ){
		return getEmptyDimensionInterfaceList();
	    }else{
		return dis;
	    }
    }
    
    
    /**
     * Returns the first entry in the bucket whose group flag equals isGroup, or null if the bucket
     * is absent or has none.
     */
    public static DimensionInterface getSingleDependDim(Map<DimensionsEnum, List<DimensionInterface>> dependDimMap, DimensionsEnum denum, boolean isGroup){
	    List<DimensionInterface> dis = dependDimMap.get(denum);
	    if(dis == null || dis.isEmpty() ){
		return null;
	    }else{
		for(DimensionInterface di: dis){
		    if(di.isGroup() == isGroup)return di;
		}
		return null;
	    }
    }
    
    
    
    /**
     * Sorts the entries into three lists and returns one of them: atomic when isGroup is false,
     * otherwise plain or advanced groups chosen by isAdvancedGroup.
     */
    public static List<DimensionInterface> splitAtomicnGroup( List<DimensionInterface> inList, boolean isGroup, boolean isAdvancedGroup){
	List<DimensionInterface> atomic = getEmptyDimensionInterfaceList();
	List<DimensionInterface> group = getEmptyDimensionInterfaceList();
	List<DimensionInterface> advGroup = getEmptyDimensionInterfaceList();
	for(DimensionInterface di: inList){
	    if(di == null)continue;
	    if(di.isGroup()){
		// Every group entry must be a CodeGroup or this cast throws; a group with a code set
		// counts as plain, one without counts as advanced.
		if(((CodeGroup)di).getCodeSet() != null){
		    group.add(di);
		}else{
		    advGroup.add(di);
		}
	    }else{
		atomic.add(di);
	    }
	}
	
	if(isGroup){
	    if(!isAdvancedGroup){
		return group;
	    }else{
		return advGroup;
	    }
	}
	return atomic;
    }
    
    
    /**
     * Keeps only non-null group entries, in input order.
     */
    public static List<DimensionInterface> splitGroup(List<DimensionInterface> inList){
	List<DimensionInterface> group = getEmptyDimensionInterfaceList();
	for(DimensionInterface di: inList){
	    if(di == null)continue;
	    if(di.isGroup()){
		group.add(di);
	    }
	}	
	return group;
    }
    
    
    
    public static List<DimensionInterface> getEmptyDimensionInterfaceList(){
	return new ArrayList<DimensionInterface>();
    }
    
    public static LinkedHashSet<DimensionInterface> getEmptyDimensionInterfaceSet(){
	return new LinkedHashSet<DimensionInterface>();
    }
    
    
    /**
     * Expands each group to its last descendants and casts everything to dimClass; the linked set
     * drops repeats and keeps first-seen order. For example, atomic x followed by a group whose
     * leaves are x and y gives [x, y].
     */
    public static <T extends DimensionInterface> List<T> getAllAtomicValues(List<DimensionInterface> values, Class<T>  dimClass){
	Set<T> dimSet = new LinkedHashSet<T>();
	for(DimensionInterface di: values){
	    if (di == null)continue;
	    if(!di.isGroup()){
		dimSet.add(dimClass.cast(di));
	    }else{
		dimSet.addAll(Utility.convertClassTypeForCollection(di.getLastDescendents(),dimClass));		    
	    } 
	}
	return new ArrayList<T>(dimSet);
    }
    
    
    /**
     * Keeps only non-null group entries cast to dimClass, with duplicates removed in first-seen
     * order.
     */
    public static <T extends DimensionInterface> List<T> getAllGroupValues(List<DimensionInterface> values, Class<T>  dimClass){
	Set<T> dimSet = new LinkedHashSet<T>();
	for(DimensionInterface di: values){
	    if (di == null)continue;
	    if(di.isGroup()){
		dimSet.add(dimClass.cast(di));
	    }
	}
	return new ArrayList<T>(dimSet);
    }
    
    
    
    /**
     * One result per key in key order; a key missing from the map contributes a null rather than
     * being skipped.
     */
    public static <T, K> List<T> navigateListFromMap(Map<K, T> lineMap, Collection<K> keyList ){
	List<T> results = new ArrayList<T>();
	for(K key:keyList){
	    results.add(lineMap.get(key));
	}
	return results;
    }
    
    
    
    /**
     * Only the first four keys are used. A missing level makes a get return null, and the next
     * call's NullPointerException is caught, so any miss gives null.
     */
    public static <T, K0 extends DimensionInterface, K1 extends DimensionInterface,  K2 extends DimensionInterface, K3 extends DimensionInterface> T  navigateFrom4LevelMap (Map<K0, Map<K1, Map<K2, Map<K3, T>>>> dataMap, DimensionInterface[] keyArray){
	if(keyArray.length < 4 || dataMap == null) return null;
	try {
	    return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]);
	} catch (NullPointerException e) {
	    return null;
	}
    }

    
    
    /**
     * Same as the four-level walk, using the first five keys.
     */
    public static <T, K0 extends DimensionInterface, K1 extends DimensionInterface,  K2 extends DimensionInterface, K3 extends DimensionInterface, K4 extends DimensionInterface> T  navigateFrom5LevelMap (Map<K0, Map<K1, Map<K2, Map<K3, Map<K4, T>>>>> dataMap, DimensionInterface[] keyArray){
	if(keyArray.length < 5 || dataMap == null) return null;
	try {
	    return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]).get(keyArray[4]);
	} catch (NullPointerException e) {
	    return null;
	}
    }
    
    
    /**
     * Same as the four-level walk, using the first six keys.
     */
    public static <T, K0 extends DimensionInterface, K1 extends DimensionInterface,  K2 extends DimensionInterface, K3 extends DimensionInterface, K4 extends DimensionInterface,K5 extends DimensionInterface> T  navigateFrom6LevelMap (Map<K0, Map<K1, Map<K2, Map<K3, Map<K4, Map<K5, T>>>>>> dataMap, DimensionInterface[] keyArray){
	if(keyArray.length < 6 || dataMap == null) return null;
	try {
	    return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]).get(keyArray[4]).get(keyArray[5]);
	} catch (NullPointerException e) {
	    return null;
	}
    }
    
    
    
    /**
     * A null argument gives an empty list, so callers can always iterate the result.
     */
    public static <T> List<T> getList(T obj){
	List<T> result = new ArrayList<T>();
	if(obj != null)result.add(obj);
	return result;
    }
    
    
    /**
     * Like getList but typed as a DimensionInterface list; a null argument gives an empty list.
     */
    public static <T extends DimensionInterface> List<DimensionInterface> getDimensionInterfaceList(T obj){
	List<DimensionInterface> result = new ArrayList<DimensionInterface>();
	if(obj != null)result.add(obj);
	return result;
    }
    
    
    
    /**
     * keyArray needs at least five entries and only the first five become map keys. A dimension
     * absent from an item's map becomes a null key. An item whose five keys match an earlier
     * item's replaces it.
     */
    public static <I extends DimensionMap> Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>>>  generate5DimLevelDataItemMap(List<I> shlivs, DimensionsEnum[] keyArray){
	Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>>>  resultMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>>>();
	for(I sliv:shlivs){			    	
		DimensionInterface[] keys = new DimensionInterface[keyArray.length];		
		int idx =0;
		for(DimensionsEnum dimEnum: keyArray){
		    keys[idx++] = sliv.getMap().get(dimEnum);
		}

		// Each level is created on first use, so the final put always finds its parent maps
		// present.
		if(resultMap.get(keys[0]) == null){
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>>();
			resultMap.put(keys[0], subMap);			

		}

		if(resultMap.get(keys[0]).get(keys[1]) == null){
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>();			
			resultMap.get(keys[0]).put(keys[1], subMap);
		}
		if(resultMap.get(keys[0]).get(keys[1]).get(keys[2]) == null){
			Map<DimensionInterface, Map<DimensionInterface, I>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, I>>();	
			resultMap.get(keys[0]).get(keys[1]).put(keys[2], subMap);
		}
		
		if(resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]) == null){
			Map<DimensionInterface, I> subMap = new HashMap<DimensionInterface, I>();
			resultMap.get(keys[0]).get(keys[1]).get(keys[2]).put(keys[3], subMap);
		}

		// The item is stored under its fifth key at the innermost level.
		resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).put(keys[4], sliv);	
	}   

	return resultMap;

    
    } 
    
    
    
    /**
     * Adds one value to an existing five-level map, creating intermediate levels as needed. keys
     * must hold at least five entries, and a value already stored under the same five keys is
     * replaced.
     */
    public static <I> void addto5DimLevelDataItemMap(DimensionInterface[] keys, I value ,Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>>>  existingMap){			    				
		if(existingMap.get(keys[0]) == null){
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>>();
			existingMap.put(keys[0], subMap);			

		}

		if(existingMap.get(keys[0]).get(keys[1]) == null){
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, I>>>();			
			existingMap.get(keys[0]).put(keys[1], subMap);
		}
		if(existingMap.get(keys[0]).get(keys[1]).get(keys[2]) == null){
			Map<DimensionInterface, Map<DimensionInterface, I>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, I>>();	
			existingMap.get(keys[0]).get(keys[1]).put(keys[2], subMap);
		}
		
		if(existingMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]) == null){
			Map<DimensionInterface, I> subMap = new HashMap<DimensionInterface, I>();
			existingMap.get(keys[0]).get(keys[1]).get(keys[2]).put(keys[3], subMap);
		}

		existingMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).put(keys[4], value);	
	
    
    } 
    
    
    
    /**
     * Result positions match keyDimEnums; a dimension missing from the item's map leaves null in
     * its position.
     */
    public static DimensionInterface[] collectKeyArray(DimensionMap lineItem, DimensionsEnum[] keyDimEnums){
	List<DimensionInterface> dims = new ArrayList<DimensionInterface>();
	for(DimensionsEnum dimEnum: keyDimEnums){
	    dims.add(lineItem.getMap().get(dimEnum));	    
	}
	return dims.toArray(new DimensionInterface[0]);
    }
    
    
    /**
     * Orders the sets by the dimension of each set's first element, following dimEnumArray. Sets
     * whose dimension is not listed are dropped. Every set must be non-empty, since the first
     * element is always read.
     */
    public static List<Set<DimensionInterface>> sortForTrackingCacheKey(List<Set<DimensionInterface>> inList, DimensionsEnum[] dimEnumArray){
	List<Set<DimensionInterface>> resultList = new ArrayList<Set<DimensionInterface>>();
	for(DimensionsEnum dimEnum: dimEnumArray){
	    for(Set<DimensionInterface> itemSet: inList){				
		if(dimEnum == itemSet.iterator().next().getDimensionsEnum()){
			resultList.add(itemSet);
		}
	    }
	}
	return resultList;
    }
    
    
    
    /**
     * Builds a dash-joined id key in dimEnumArray order using the first dimension of each kind.
     * Kinds with no match are skipped without a placeholder. For example, order [A, B] with B id 7
     * and A id 3 gives "3-7".
     */
    public static String sortForStringIdKey(DimensionInterface[] dims, DimensionsEnum[] dimEnumArray){
	StringBuffer sb = new StringBuffer();
	for(DimensionsEnum dimEnum: dimEnumArray){
	    for(DimensionInterface di : dims){
		if(dimEnum == di.getDimensionsEnum()){
		    // A dash goes in only once something has been appended, so the key never starts with
		    // one.
		    if(sb.length() != 0)sb.append("-");
		    sb.append(String.valueOf(((BaseObject)di).getObjectId()));
		    break;
		}
	    }	    
	}
	return sb.toString();
    }
    
    
    /**
     * List form of the array version above, with the same ordering and skipping rules.
     */
    public static String sortForStringIdKey(List<DimensionInterface> dims, DimensionsEnum[] dimEnumArray){
	StringBuffer sb = new StringBuffer();
	for(DimensionsEnum dimEnum: dimEnumArray){
	    for(DimensionInterface di : dims){
		if(dimEnum == di.getDimensionsEnum()){
		    if(sb.length() != 0)sb.append("-");
		    sb.append(String.valueOf(((BaseObject)di).getObjectId()));
		    break;
		}
	    }	    
	}
	return sb.toString();
    }
    
    
    
    /**
     * count advances only on a match, so found dimensions are packed to the front and any missing
     * ones leave trailing nulls. For example, order [A, B, C] with only A and C present gives [a,
     * c, null].
     */
    public static DimensionInterface[]  sortForArrayKey(List<DimensionInterface> dims, DimensionsEnum[] dimEnumArray){
	DimensionInterface[] result = new DimensionInterface[dimEnumArray.length];
	int count = 0;
	for(DimensionsEnum dimEnum: dimEnumArray){
	    for(DimensionInterface di : dims){
		if(dimEnum == di.getDimensionsEnum()){
		   result[count++] = di;
		    break;
		}
	    }	    
	}
	return result;
    }
    
    
    
    /**
     * Same packing as sortForArrayKey, but stores object ids; each matched dimension must be a
     * BaseObject.
     */
    public static Long[]  sortForDimID(List<DimensionInterface> dims, DimensionsEnum[] dimEnumArray){
	Long[] result = new Long[dimEnumArray.length];
	int count = 0;
	for(DimensionsEnum dimEnum: dimEnumArray){
	    for(DimensionInterface di : dims){
		if(dimEnum == di.getDimensionsEnum()){
		    result[count++] = ((BaseObject)di).getObjectId();
		    break;
		}
	    }	    
	}
	return result;
    }
    
    
    
    /**
     * Same dash-joined id key as sortForStringIdKey, built with a StringBuilder.
     */
    public static String sortForDimIdKey(List<DimensionInterface> dims, DimensionsEnum[] dimEnumArray){
	StringBuilder result = new StringBuilder();
	int count = 0;
	for(DimensionsEnum dimEnum: dimEnumArray){
	    for(DimensionInterface di : dims){
		if(dimEnum == di.getDimensionsEnum()){
		    if(result.length() > 0){result.append("-");}
		    result.append(((BaseObject)di).getObjectId());
		    break;
		}
	    }	    
	}
	return result.toString();
    }
    
    
    
    /**
     * Copies the array element by element into a new list.
     */
    public static <T> List<T> toList (T[] tArray){
	List<T> result = new ArrayList<T>();
	for(T item: tArray){
	    result.add(item);
	}
	return result;
    }
    
    
    
    /**
     * Casts every element of each row to a dimension; a non-dimension element throws
     * ClassCastException.
     */
    public static List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
	List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();	
	for(Object[] objects:objectList){
	    DimensionInterface[] di = new DimensionInterface[objects.length];
	    for (int i = 0; i < objects.length ; i++){
		Object object = objects[i];
	    	di[i] = (DimensionInterface) object; 
	    }
	    dimCoordList.add(di);
	}
	return dimCoordList;
    }
    /**
     * Fills the caller's collections: every target value goes into leavesIds, and each info with a
     * parent is indexed by that parent id. A later info with the same parent replaces an earlier
     * one.
     */
    public static void collectIdsFromIDParentShipInfos(Collection<IDParentShipInfo> targetParentInfos, Set<Long> leavesIds, Map<Long,IDParentShipInfo> parentIdMaps){
	for(IDParentShipInfo item:targetParentInfos){
	    leavesIds.add(item.getTargetValue());
	    if(item.getParent()!=null){
	    	parentIdMaps.put(item.getParent(), item);
	    }
	}
    }
    
    
    /**
     * Returns null for a null or empty list. When the list fits in one chunk, the array holds the
     * caller's own list rather than a copy.
     */
    public static <T> List<T>[] splitList(List<T> mainList, int chunckSize){
	if(mainList == null || mainList.isEmpty())return null;
	// For example, 5 items with chunk size 2 give 5/2+1 = 3 chunks; the copy ranges are [0,2),
	// [2,4) and [4,5), the last end capped at the list size.
	int size =  mainList.size() <= chunckSize ? 1 : (mainList.size()/chunckSize + 1);
	List<T>[] result = new ArrayList[size];
	
	if(size == 1){
	    result[0] = mainList;
	}else{
	    int startIdx = 0;
	    int endIdx = chunckSize;
	    for(int idx=0; idx< size; idx++){
		result[idx] = new ArrayList<T>();
		result[idx].addAll(mainList.subList(startIdx, endIdx));
		startIdx = endIdx;
		endIdx = startIdx + chunckSize;
		if(endIdx > mainList.size()) endIdx = mainList.size();
	    }
	}
	
	return result;	
    }
    
    
    
    /**
     * Each element must be a BaseObject. When two elements share an id, the later one is kept.
     */
    public static <T> Map<Long, T> convertToIdMap(List<T> objectList) {
	Map<Long, T> dimIdMap = new HashMap<Long, T>();
	for(T di:objectList){
	    dimIdMap.put(((BaseObject)di).getObjectId(), di);
	}
	return dimIdMap;
    }
    
    
    
    /**
     * Lists every five-key path through the nested map as a coordinate array of length mapLevel.
     * mapLevel must be at least 5; a larger value leaves trailing nulls.
     */
    public static <V> List<DimensionInterface[]> getDimCoordinateFromMap( Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List <V>>>>>> glMap ,int mapLevel){
	List<DimensionInterface[]> dimCombos = new ArrayList<DimensionInterface[]>();
	// A null or empty map gives null, not an empty list.
	if(glMap == null || glMap.isEmpty())return null;
	DimensionInterface[] dimVal = null;
	for(DimensionInterface di:glMap.keySet()){
	    Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List <V>>>>> glMap1 = glMap.get(di);
	    int count = 0;
	    for(DimensionInterface di1:glMap1.keySet()){
		Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List <V>>>> glMap2= glMap1.get(di1);				
		for(DimensionInterface di2:glMap2.keySet()){
		    Map<DimensionInterface, Map<DataType, List <V>>> glMap3 = glMap2.get(di2);
		    for(DimensionInterface di3:glMap3.keySet()){
			Map<DataType, List <V>> glMap4 = glMap3.get(di3);
			for(DimensionInterface di4:glMap4.keySet()){
				   // each combination gets its own coordinate array
				   dimVal = new DimensionInterface[mapLevel];
				   // count restarts for each combination, so the five keys always fill positions 0
				   // to 4.
				   count = 0;
				   dimVal[count++] = di;
				   dimVal[count++] = di1;
				   dimVal[count++] = di2;
				   dimVal[count++] = di3;
				   dimVal[count++] = di4;
				   dimCombos.add(dimVal);
			}	
			
		    }
		    
		}
		
	    }						
	}		
	return dimCombos;
    }
    
}
