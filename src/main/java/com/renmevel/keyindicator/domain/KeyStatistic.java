/*
 * Describes a key statistic as a dimension member: the code is its key, the name is its label and
 * description, and the display name is its short label and sort key. The dimensions it can be
 * broken down by are stored as KeyStatisticDimensionsJoin records that link this statistic to
 * KeyStatisticDimensions. getKeyStatisticDimensions reads the children of those joins, and
 * setKeyStatisticDimensions updates them through ParentChildJoinUtil. getDimensions turns that
 * list into DimensionsEnum values unless an explicit dimensionality list has been set. The
 * hierarchy navigation methods of DimensionInterface throw UnsupportedOperationException.
 */
package com.renmevel.keyindicator.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

	public class KeyStatistic extends BaseObject implements DimensionInterface, Comparable{

		private String code;
		private String name;
		private String displayName;
		/**
		 * Defaults to monthly increments and, below, to two decimal places when nothing else is
		 * set.
		 */
		private MeasureUnit timeIncrement = MeasureUnit.MONTH;
		private String unitOfMeasure;
		private boolean standard;
		private boolean isPreAggregate;
		private Integer precision=2;
		private boolean isAggregatedFromEncounterData;
		
		private AggregateMethod aggregateMethod;

		
		/**
		 * Starts empty, so the join helpers always receive a set; it is reached only through
		 * private accessors, and the public dimension-list methods go through it.
		 */
		private Set<KeyStatisticDimensionsJoin> keyStatisticDimensionsJoin = new HashSet();
		
		/**
		 * Explicit dimension list; when set it takes the place of the list
		 * derived from the {@link KeyStatisticDimensions} joins.
		 */
		private List<DimensionsEnum> dimensionality;
		
		public AggregateMethod getAggregateMethod() {
			return aggregateMethod;
		}

		public void setAggregateMethod(AggregateMethod aggregateMethod) {
			this.aggregateMethod = aggregateMethod;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public boolean isGroup() {
			return false;
		}

		public boolean isStandard() {
			return standard;
		}

		public void setStandard(boolean standard) {
			this.standard = standard;
		}

		public boolean isPreAggregate() {
			return isPreAggregate;
		}

		public void setPreAggregate(boolean isPreAggregate) {
			this.isPreAggregate = isPreAggregate;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public MeasureUnit getTimeIncrement() {
			return timeIncrement;
		}


		public void setTimeIncrement(MeasureUnit timeIncrement) {
			this.timeIncrement = timeIncrement;
		}


		public String getUnitOfMeasure() {
			return unitOfMeasure;
		}


		public void setUnitOfMeasure(String unitOfMeasure) {
			this.unitOfMeasure = unitOfMeasure;
		}


		/**
		 * @return the dimensions
		 */
		public List<KeyStatisticDimensions> getKeyStatisticDimensions() {
			// Builds a new list on each call, so adding to or removing from the returned list does
			// not touch the joins; use setKeyStatisticDimensions to change them.
			List<KeyStatisticDimensions> keyStatisticDimensions = new ArrayList();
			if (getKeyStatisticDimensionsJoin() != null) {
				ParentChildJoinUtil.getChildrenSet(getKeyStatisticDimensionsJoin(), keyStatisticDimensions);
			}
			return keyStatisticDimensions;
		}


		/**
		 * @param keyStatisticDimensions the dimensions to set
		 */
		public void setKeyStatisticDimensions(
				List<KeyStatisticDimensions> keyStatisticDimensions) {
			// A fresh join instance is handed over together with this statistic as parent and the
			// join class, so the helper has what it needs to link each dimension to this statistic
			// within the existing join set.
			KeyStatisticDimensionsJoin jn = new KeyStatisticDimensionsJoin();
			ParentChildJoinUtil.setValuesForSimpleCase(keyStatisticDimensions, getKeyStatisticDimensionsJoin(), jn, this,KeyStatisticDimensionsJoin.class);
		}


		public String getKey() {
			return getCode();
		}


		public String getLabel() {
			return getName();
		}


		public String getShortLabel() {
			return getDisplayName();
		}



		/**
		 * @return the keyStatisticDimensionsJoin
		 */
		private Set<KeyStatisticDimensionsJoin> getKeyStatisticDimensionsJoin() {
			return keyStatisticDimensionsJoin;
		}


		/**
		 * @param keyStatisticDimensionsJoin the keyStatisticDimensionsJoin to set
		 */
		private void setKeyStatisticDimensionsJoin(
				Set<KeyStatisticDimensionsJoin> keyStatisticDimensionsJoin) {
			this.keyStatisticDimensionsJoin = keyStatisticDimensionsJoin;
		}


		public DimensionsEnum getDimensionsEnum() {
			return DimensionsEnum.KEY_STATISTIC;
		}

		public Map<String,String> getCritAttributesMap() {
			// Builds a new map on each call that maps the criteria attribute names code and
			// description to themselves.
			Map<String,String> hm = new HashMap();

			hm.put("code", "code");
			hm.put("description", "description");


			return hm;
		}


		@Override
		public String getDescription() {
			return getName();
		}

		@Override
		public void setDescription(String description) {
			// The description is derived from the name, so it cannot be set on its own; change the
			// name instead.
			throw new UnsupportedOperationException();
		}

		public String getStandardCustom() {
			if (standard)
				return "Standard";
			return "Custom";
		}

		@Override
		public List<DimensionInterface> getAllChildren() {
			// This statistic has no hierarchy, in line with isGroup returning false; each
			// navigation method below throws UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}

		@Override
		public List<DimensionInterface> getAllDescendents() {
			throw new UnsupportedOperationException();
		}

		@Override
		public List<DimensionInterface> getImmediateChildren() {
			throw new UnsupportedOperationException();
		}

		@Override
		public List<DimensionInterface> getLastDescendents() {
			throw new UnsupportedOperationException();
		}

		@Override
		public List<DimensionInterface> getMembers() {
			throw new UnsupportedOperationException();
		}

		@Override
		public DimensionInterface getParentInHierarchy(
				Hierarchy h) {
			throw new UnsupportedOperationException();
		}

		@Deprecated
		public List<DimensionsEnum> getDimensions() {
			// An explicit list wins even when it is empty; only a null dimensionality falls back
			// to the joins. Each joined dimension must have its enum id loaded, or
			// getDimensionsEnum throws IllegalStateException.
			if (dimensionality != null) {
				return dimensionality;
			}

			List<DimensionsEnum> dimEnums = new ArrayList();
			for (KeyStatisticDimensions dimensions : getKeyStatisticDimensions()) {
				dimEnums.add(dimensions.getDimensionsEnum());
			}
			return dimEnums;
		}

		@Deprecated
		public void setDimensionality(List<DimensionsEnum> dimensionality) {
			this.dimensionality = dimensionality;
		}

		/**
		 * @return the precision
		 */
		public Integer getPrecision() {
			return precision;
		}

		/**
		 * @param precision the precision to set
		 */
		public void setPrecision(Integer precision) {
			this.precision = precision;
		}

		/**
		 * @return the isAggregatedFromEncounterData
		 */
		public Boolean getIsAggregatedFromEncounterData() {
			// The field is a primitive, so this getter never returns null, and the setter throws
			// NullPointerException on unboxing if it is given null.
			return isAggregatedFromEncounterData;
		}

		/**
		 * @param isAggregatedFromEncounterData the isAggregatedFromEncounterData to set
		 */
		public void setIsAggregatedFromEncounterData(
				Boolean isAggregatedFromEncounterData) {
			this.isAggregatedFromEncounterData = isAggregatedFromEncounterData;
		}

		@Override
		public int compareTo(Object o) {
			// Sorts by display name without regard to case, e.g. "beds" before "Visits". o must be
			// a DimensionInterface or the cast throws ClassCastException, and both short labels
			// must be non-null.
			DimensionInterface di = (DimensionInterface)o;
			return getShortLabel().compareToIgnoreCase(di.getShortLabel());
		}

	}
