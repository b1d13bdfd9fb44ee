/*
 * Keeps a cursor over a requested set of units, sorted coarse to fine by MeasureUnit.sort, for
 * stepping between summary and detail levels. The cursor starts on the coarsest unit; zoomIn moves
 * toward finer units and zoomOut back, both stopping at the ends, and the peek methods report the
 * neighbour without moving.
 */
package com.renmevel.budget.domain;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MeasureUnitSelector implements Cloneable {
	MeasureUnit[] sortedUnits;
	Set<MeasureUnit> muSet;
	int curIdx;

	public MeasureUnitSelector(MeasureUnit[] requested) {
		// A null or empty request is refused, so index 0 and the last index exist for every
		// selector.
		if (requested != null && requested.length > 0) {
			sortedUnits = MeasureUnit.sort(requested);
			muSet = new HashSet<MeasureUnit>(Arrays.asList(sortedUnits));
			curIdx = 0;
		} else {
			throw new IllegalArgumentException(
					"Must pass at least one element array.");
		}
	}

	public boolean hasUnit(MeasureUnit reqUnit) {
		return muSet.contains(reqUnit);
	}

	public MeasureUnit getHigestSummary() {
		return sortedUnits[0];
	}

	public MeasureUnit getFinestDetail() {
		return sortedUnits[sortedUnits.length - 1];
	}

	public boolean mayZoomIn() {
		return (curIdx + 1) < sortedUnits.length;
	}

	public MeasureUnit zoomIn() {
		if (mayZoomIn()) {
			++curIdx;
		}
		return sortedUnits[curIdx];
	}

	public MeasureUnit zoomInPeek() {
		int tmpIdx = curIdx;
		if (mayZoomIn()) {
			tmpIdx++;
		}
		return sortedUnits[tmpIdx];
	}

	public boolean mayZoomOut() {
		return curIdx > 0;
	}

	public MeasureUnit zoomOut() {
		if (mayZoomOut()) {
			--curIdx;
		}
		return sortedUnits[curIdx];
	}

	public MeasureUnit zoomOutPeek() {
		int tmpIdx = curIdx;
		if (mayZoomOut()) {
			tmpIdx--;
		}
		return sortedUnits[tmpIdx];
	}

	/**
	 * Set selector to a particular position; 
	 * throws UnsupportedOperationException if the position is not in the selectors. 
	 */
	public void setSelector(MeasureUnit newPosition) {
		// Moves the cursor to the first slot equal to the requested unit and returns at once,
		// leaving it unchanged when nothing matches.
		for (int idx=0; idx < sortedUnits.length; idx++) {
			if (sortedUnits[idx].equals(newPosition)) {
         curIdx = idx;
         return;
      }
		}
		throw new UnsupportedOperationException("MeasureUnit: " + newPosition + " not found.");
	}
	
	/**
	 * Object.clone copies fields shallowly, so the copy has its own cursor but shares the sorted
	 * array and the set.
	 */
	@Override
	protected Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException cnse) {
			throw new AssertionError(cnse); // Can't happen
		}
	}
}
