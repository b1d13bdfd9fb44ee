/*
 * Defines a named, dated set of financial data as a dimension member, with a BudgetType, a
 * DataType, availability flags and links to a source actual-volume set and a source budget. The
 * nested Helper sorts such sets by start period and checks a list for any overlapping pair,
 * relying on each implementation's hasOverlap.
 */
package com.renmevel.common.domain;

import com.renmevel.budget.domain.BudgetType;
import com.renmevel.domain.DimensionInterface;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public interface FinancialSet extends DimensionInterface{
	public BudgetType getDataType();

	public DataType getType();

	public Date getStartingMonth();

	public String getName();
	
	public String getShortName();
	
	public String getCode();

	public boolean isActive();

	public boolean isPersisted();

	public boolean isActual();

	public boolean isDataSet();

	public FinancialSet getSourceActualVol();

	public FinancialSet getSourceBudget();

	public boolean isAvailableInReporting();

	public boolean isAvailableInCosting();

	public boolean isAvailableInBudgeting();

	public boolean isEditableInStaffing();

	public boolean isAutoPublish();

	public Date getStartPeriodValue();
	
	public Date getEndPeriodValue();
	
	public Date getCreationTime();
	
	public String getComments();

	//////////////////////////////////SETTERS////////////////////////////////////

	public void setActive(boolean active);

	public void setCode(String code);

	public void setName(String name);

	public void setDataType(BudgetType dataType);

	public void setStartingMonth(Date startingMonth);
	
	public void setShortName(String shortName);

	public void setType(DataType type);

	public void setSourceActualVol(FinancialSet sourceActualVol);

	public void setSourceBudget(FinancialSet sourceBudget);

	public void setAvailableInReporting(boolean availableInReporting);

	public void setAvailableInCosting(boolean availableInCosting);

	public void setAvailableInBudgeting(boolean availableInBudgeting);

	public void setAutoPublish(boolean autoPublish);

	public void setStartPeriodValue(Date startPeriodValue);

	public void setEndPeriodValue(Date endPeriodValue);

	public void setCreationTime(Date creationTime);
	
	public void setComments(String comments);

	//////////////////////////////////Utility Methods////////////////////////////////////

	public boolean 	isAdjacent(FinancialSet other);
	
	public boolean	hasOverlap(FinancialSet other);


	//Utility class.....
	public static class Helper {

		/**
		 * Sorts the given list in place by getStartPeriodValue; a null start date on either side
		 * of a comparison throws NullPointerException from compareTo.
		 */
		public static void sortByStartDate(List<FinancialSet> unsorted) {
			Collections.sort(unsorted, buildComparator());
		}
		
		/**
		 * Compares each unordered pair once: the first item against all the rest, then the second
		 * against those after it, and so on, returning true at the first overlap. For sets A, B
		 * and C it checks A with B, A with C, then B with C. Lists of zero or one item return
		 * false. The work grows quadratically and the recursion depth grows with the list length.
		 */
		public static boolean checkForOverlap(List<FinancialSet> finSets) {
			if (isListTooSmall(finSets)) return false;
			return checkItemAgainstList(getFirst(finSets), getTheRest(finSets));
		}

		private static Comparator<FinancialSet> buildComparator() {
			return new Comparator<FinancialSet>() {
				public int compare(FinancialSet o1, FinancialSet o2) {
					return o1.getStartPeriodValue().compareTo(o2.getStartPeriodValue());
				}
			};
		}
		
		private static FinancialSet getFirst(List<FinancialSet> finSets) {
			return finSets.get(0);
		}

		/**
		 * A subList view over the original list, so each recursion level narrows the view without
		 * building a new list.
		 */
		private static List<FinancialSet> getTheRest(List<FinancialSet> finSets) {
			return finSets.subList(1, finSets.size());
		}
		
		/**
		 * A size below 2 already covers the empty case.
		 */
		private static boolean isListTooSmall(List<FinancialSet> finSets) {
			return finSets.isEmpty() || finSets.size() < 2;
		}
		
		private static boolean checkItemAgainstList(FinancialSet target, List<FinancialSet> subList) {
			for (FinancialSet cur : subList) {
				if (target.hasOverlap(cur)) return true;
			}
			// Stops once fewer than two items remain, since a single item has nothing left to
			// compare with.
			if (isListTooSmall(subList)) return false;
			return checkItemAgainstList(getFirst(subList), getTheRest(subList));
		}
		
	}
	
}
