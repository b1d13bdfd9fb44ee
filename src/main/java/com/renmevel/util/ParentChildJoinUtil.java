/*
 * Keeps the set of join objects that links a parent to its children in step with a wanted list of
 * children. The setValues variants take the difference between the new and current child lists,
 * make a join for each added child (by reflection or by cloning a template join) and remove the
 * join of each dropped child. The WithOrder variants then number the joins by position in the new
 * list. The remaining helpers read children out of a join set, split dimension values into groups
 * and leaves, and apply the difference of two collections to a shared one.
 */
package com.renmevel.util;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.collections.Predicate;

public class ParentChildJoinUtil {
	public static <T extends ParentChildJoinable> void getJnSubSet(Set<T> mainSet,
			Collection<T> subSet) {
		// Copies the joins themselves, not their children, into subSet, which keeps whatever it
		// already held.
		for (T jn : mainSet) {
			subSet.add(jn);
		}
	}

	public static <T extends ParentChildJoinable, C extends BaseObject> void getChildrenSet(
			Set<T> mainSet, Collection<C> subSet) {
		for (T jn : mainSet) {
			// The child is cast to C unchecked, so a child of another type only fails later, where
			// it is used as a C.
			subSet.add((C) jn.getChild());
		}
	}

	public static <T extends ParentChildJoinable, C extends BaseObject> void getChildrenSetOfClass(
			Set<T> mainSet, Collection<C> subSet, final Class<C> tClass) {
		for (T jn : mainSet) {
			// This keeps a join when the child is an instance of tClass, including instances of
			// its subclasses.
			if (tClass.isInstance(jn.getChild())) {
				subSet.add((C) jn.getChild());
			}
		}
	}

	public static <T> void syncCollection(Collection<T> mainSet, Collection<T> oldSubSet,
			Collection<T> newSubSet) {
		// Example: old {a, b} and new {b, c} give newItems {c} and deletableItems {a}, so mainSet
		// loses a and gains c while b is left in place.
		Collection<T> newItems = CollectionUtils.subtract(newSubSet, oldSubSet);
		Collection<T> deletableItems = CollectionUtils.subtract(oldSubSet, newSubSet);
		// The differences are computed outside the lock, and removal then addition run while
		// holding mainSet's monitor, so other code synchronizing on the same object never sees
		// half the change.
		synchronized (mainSet) {
			if (deletableItems != null && !deletableItems.isEmpty()) {
				mainSet.removeAll(deletableItems);
			}
			if (newItems != null && !newItems.isEmpty()) {
				mainSet.addAll(newItems);
			}
		}
		oldSubSet = newSubSet = null;
		deletableItems = newItems = null;
	}

	public static <T extends DimensionInterface> void processDimensionInterfaceValues(
			Collection<DimensionInterface> newValues, Collection<T> newCodes, Collection<CodeGroup> newGroups) {
		// A null newValues leaves both outputs unchanged. A group value must be a CodeGroup or the
		// cast throws ClassCastException, and a non-group value is added to newCodes with an
		// unchecked cast.
		if (newValues != null) {
			for (DimensionInterface code : newValues) {
				if (code.isGroup()) {
					newGroups.add((CodeGroup) code);
				} else {
					newCodes.add((T) code);
				}
			}
		}
	}

	public static <T extends BaseObject, V extends ParentChildJoinable> void setValues(
			List<T> newChildren, List<T> currentChildren, Class<V> parentChildJoin,
			BaseObject parent, Set<V> childJoins) {
		// ListUtils.subtract builds new lists, so the caller's lists are not modified, and a child
		// present in both lists gets neither a new join nor a removal.
		List<T> newItems = ListUtils.subtract(newChildren, currentChildren);
		List<T> deletableItems = ListUtils.subtract(currentChildren, newChildren);
		for (T ac : newItems) {
			ParentChildJoinable pcj = null;
			try {
				// The join class needs a reachable no-argument constructor, and any failure to
				// create an instance is rethrown as UnsupportedOperationException.
				pcj = parentChildJoin.newInstance();
			} catch (Exception ex) {
				throw new UnsupportedOperationException(ex);
			}
			pcj.setParent(parent);
			pcj.setChild(ac);
			childJoins.add((V) pcj);
		}
		for (T ac : deletableItems) {
			// Only the first join whose child equals the dropped child is removed, so the child's
			// equals must match the instance held in the join.
			ParentChildJoinable ccgacj = (ParentChildJoinable) CollectionUtils.find(childJoins,
					new Predicate() {
						public boolean evaluate(Object candidate) {
							ParentChildJoinable ccacj = (ParentChildJoinable) candidate;
							if (ccacj.getChild().equals(ac)) {
								return true;
							}
							return false;
						}
					});
			childJoins.remove(ccgacj);
		}
	}

	public static <T extends BaseObject, V extends ParentChildJoinable> void setValuesWithOrder(
			List<T> newChildren, List<T> currentChildren, Class<V> parentChildJoin,
			BaseObject parent, Set<V> childJoins) {

		// Joins are added and removed first, so that when currentChildren listed exactly the
		// children already joined, every child of newChildren has a join for the numbering loop
		// below to find.
		setValues(newChildren, currentChildren, parentChildJoin, parent, childJoins);

		// every join gets the index of its child in newChildren
		long orderIndex = 0L;
		for (T ac : newChildren) {
			V joinObject = (V) CollectionUtils.find(childJoins, new Predicate() {
				public boolean evaluate(Object candidate) {
					V pcj = (V) candidate;
					if (pcj.getChild().equals(ac)) {
						return true;
					}
					return false;
				}
			});
			// Every join type used here must implement OrderIndexInterface, or this cast throws
			// ClassCastException. Example: newChildren [x, y, z] gives the joins of x, y and z
			// indexes 0, 1 and 2.
			OrderIndexInterface oii = (OrderIndexInterface) joinObject;
			oii.setOrderIndex(orderIndex++);
		}

	}

	public static <T extends ParentChildJoinable, C extends BaseObject> void setValuesForSimpleCase(
			List<C> newValues, Set<T> mainSet, final T baseCode, BaseObject parentObject, Class<T> tClass) {
		// get a list of all the current children
		List<C> current = new ArrayList<C>();
		// Children of every class count as current, so any join whose child is missing from
		// newValues is removed.
		getChildrenSet(mainSet, current);
		// set the children, creating new joins as clones of baseCode
		setValues(newValues, current, tClass, parentObject, mainSet,
				baseCode);
	}

	public static <T extends ParentChildJoinable, C extends BaseObject> void setValuesForTypedCase(
			List<C> newValues, Set<T> mainSet, final T baseCode, BaseObject parentObject, Class<T> tClass, Class<C> childClass) {
		// get a list of the current children of the given class
		List<C> current = new ArrayList<C>();
		// Only children of childClass count as current, so joins to children of other classes are
		// never removed here, and one join set can hold several child types that are updated one
		// type at a time.
		getChildrenSetOfClass(mainSet, current, childClass);
		// set the children, creating new joins as clones of baseCode
		setValues(newValues, current, tClass, parentObject, mainSet,
				baseCode);
	}

	public static <T extends BaseObject, V extends ParentChildJoinable> void setValues(
			List<T> newChildren, List<T> currentChildren, Class<V> parentChildJoin,
			BaseObject parent, Set<V> childJoins, V baseNewObject) {
		List<T> newItems = ListUtils.subtract(newChildren, currentChildren);
		List<T> deletableItems = ListUtils.subtract(currentChildren, newChildren);
		for (T ac : newItems) {
			ParentChildJoinable pcj = null;
							try {
								// Each new join starts as a clone of the template and keeps the
								// fields the clone copies, then gets its own parent and child;
								// baseNewObject itself is never added.
								pcj = (V)baseNewObject.clone();
							} catch (Exception ex) {
								throw new UnsupportedOperationException(ex);
							}
			pcj.setParent(parent);
			pcj.setChild(ac);
			childJoins.add((V) pcj);
		}
		for (T ac : deletableItems) {
			ParentChildJoinable ccgacj = (ParentChildJoinable) CollectionUtils.find(childJoins,
					new Predicate() {
						public boolean evaluate(Object candidate) {
							ParentChildJoinable ccacj = (ParentChildJoinable) candidate;
							if (ccacj.getChild().equals(ac)) {
								return true;
							}
							return false;
						}
					});
			childJoins.remove(ccgacj);
		}
	}

	public static <T extends BaseObject, V extends ParentChildJoinable> void setValuesWithOrder(
			List<T> newChildren, List<T> currentChildren, Class<V> parentChildJoin,
			BaseObject parent, Set<V> childJoins, V baseNewObject) {

		setValues(newChildren, currentChildren, parentChildJoin, parent, childJoins, baseNewObject);

		// every join gets the index of its child in newChildren
		long orderIndex = 0L;
		for (T ac : newChildren) {
			V joinObject = (V) CollectionUtils.find(childJoins, new Predicate() {
				public boolean evaluate(Object candidate) {
					V pcj = (V) candidate;
					if (pcj.getChild().equals(ac)) {
						return true;
					}
					return false;
				}
			});
			// Indexes start at 0 on every call and follow newChildren order, not the set's
			// iteration order, and each join must implement OrderIndexInterface.
			OrderIndexInterface oii = (OrderIndexInterface) joinObject;
			oii.setOrderIndex(orderIndex++);
		}

	}

}
