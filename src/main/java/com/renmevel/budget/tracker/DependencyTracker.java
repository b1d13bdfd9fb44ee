package com.renmevel.budget.tracker;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.util.HashSizeSeeds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indexes dependent dimension maps by a list of leaf source dimensions, expanding any group
 * dimension into its last descendants so lookups match on leaves only.
 */
public class DependencyTracker {

	private Map<List<DimensionInterface>, List<DimensionMap>> sourceToDependentMap;
	
	public DependencyTracker(){
		sourceToDependentMap = new HashMap<List<DimensionInterface>, List<DimensionMap>>(HashSizeSeeds.initialSize(89));
	}
	
	/**
	 * A null or empty source list records nothing; otherwise the first dimension is expanded if it
	 * is a group and the rest is handled by the recursive helper starting at index 1.
	 */
	public void associateSourceWithDependent(List<DimensionInterface> sourceDims,
			DimensionMap dependent) {
		if (sourceDims == null || sourceDims.isEmpty()){
			return;
		}
		DimensionInterface currentDimInterface = sourceDims.get(0);
		if (currentDimInterface.isGroup()){
			// If the first dimension is hierarchical go down the tree and find all the fnal dimensions and recurse on each tree
			List<DimensionInterface> children = currentDimInterface.getLastDescendents();
			for (DimensionInterface child : children){
				// Need to make a list of this dimension
				List<DimensionInterface> leafSourceDims = new ArrayList<DimensionInterface>(sourceDims);
				leafSourceDims.set(0, child);
				associateSourceChildWithDependent(sourceDims, dependent, leafSourceDims, 1);
			}			
		} else {
			associateSourceChildWithDependent(sourceDims, dependent, sourceDims, 1);
		}
	}
	
	private void associateSourceChildWithDependent(List<DimensionInterface> sourceDims,
			DimensionMap dependent, List<DimensionInterface> leafSourceDims, int currentDimIndex) {
		// Past the last dimension the leaf list is complete and the dependent is recorded under it.
		if (currentDimIndex >= sourceDims.size()) {
			List<DimensionMap> dependencyList = sourceToDependentMap.get(leafSourceDims);
			if (dependencyList == null){
				dependencyList = new ArrayList<DimensionMap>();
			}
			dependencyList.add(dependent);
			// Adding the same dependent twice under one key stores it twice; nothing here removes
			// duplicates.
			sourceToDependentMap.put(leafSourceDims, dependencyList);
			return;
		}
		DimensionInterface currentDimInterface = sourceDims.get(currentDimIndex);
		if (currentDimInterface.isGroup()){
			// If the dimension is hierarchical go down the tree and find all the final dimensions and recurse on each tree
			List<DimensionInterface> children = currentDimInterface.getLastDescendents();
			for (DimensionInterface child : children){
				List<DimensionInterface> nextLeafSourceDims = new ArrayList<DimensionInterface>(sourceDims.size());
				nextLeafSourceDims.addAll(leafSourceDims);
				nextLeafSourceDims.set(currentDimIndex, child);
				associateSourceChildWithDependent(sourceDims, dependent, nextLeafSourceDims, currentDimIndex + 1);
			}			
		} else {
			associateSourceChildWithDependent(sourceDims, dependent, leafSourceDims, currentDimIndex + 1);
		}
	}

	/**
	 * A key with no dependents yields a fresh empty list; a known key yields the stored list
	 * itself, so changes made to it change the tracker.
	 */
	public List<DimensionMap> getDependencies(List<DimensionInterface> sourceDims){
		List<DimensionMap> dependencies = sourceToDependentMap.get(sourceDims);
		if (dependencies == null){
			return new ArrayList<DimensionMap>(0);
		}
		return dependencies;
	}
}
