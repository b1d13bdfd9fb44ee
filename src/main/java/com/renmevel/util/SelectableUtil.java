/*
 * Converts between selectable wrappers and the dimension or persistable objects they carry, and
 * sorts mixed lists of dimension values into groups and leaf items. Wrapping turns each value into
 * a GenericSelectable, and unwrapping pulls the value back out, or casts the selectable itself,
 * into a target class. Several conversions drop duplicates through a set and log a warning when
 * the result is smaller than the input. Null collections are treated as empty, while null elements
 * raise IllegalArgumentException in the wrap and list builders.
 */
package com.renmevel.util;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.GroupInterface;
import com.renmevel.domain.Persistable;
import com.renmevel.selector.domain.GenericSelectable;
import com.renmevel.selector.domain.Selectable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A utility class with static methods to support the manipulation of selectable
 * objects.
 * 
 */
public final class SelectableUtil {

	private static final Logger LOG = Logger.getLogger(SelectableUtil.class);

	private static final String NULL_ERROR = "Attempting to add null to the collection.";
	private static final String UNWRAP_UNSUPPORTED_ERROR = "Arguments are null";
	/**
	 * Logged when a conversion yields fewer elements than it was given.
	 */
	private static final String NON_UNIQUE_LIST_WARN = "\n\n\n\t -----> While coverting, baseObjects are not unique. <------- \n\n\n";

	public static boolean hasMultipleItems(List<DimensionInterface> itemsAndGrps) {

		boolean hasMultipleItems = false;
		// Items and groups are each deduplicated first, so the same item listed twice counts only
		// once.
		List<DimensionInterface> items = extractUnqItems(itemsAndGrps);
		if (items.size() > 1) {
			hasMultipleItems = true;
		} else {

			// This branch is reached only with zero or one distinct item, and group descendants
			// are added group by group, stopping once the count passes 1. Example: one item plus a
			// group with two last descendants gives 1 + 2 = 3 and returns true, while one item
			// plus an empty group stays at 1 and returns false.
			List<DimensionInterface> groups = extractUnqGroups(itemsAndGrps);
			// add count of items to the size of lastDescendants count
			int countofItems = items.size();

			for (DimensionInterface group : groups) {
				countofItems += group.getLastDescendents().size();
				if (countofItems > 1) {
					hasMultipleItems = true;
					break;
				}
			}
		}

		return hasMultipleItems;
	}

	public static boolean isEmptyCollection(Collection objects) {
		return (objects == null || objects.isEmpty());
	}

	public static boolean isNotEmptyCollection(Collection objects) {
		return !isEmptyCollection(objects);
	}

	/**
	 * Also true when any element is null, so [a, null] counts as empty-or-null.
	 */
	public static boolean isEmptyOrNullCollection(Collection objects) {
		if (isEmptyCollection(objects)) {
			return true;
		} else {
			for (Object o : objects) {
				if (o == null) {
					return true;
				}
			}
			return false;
		}
	}

	public static boolean isNotEmptyOrNullCollection(Collection objects) {
		return !isEmptyOrNullCollection(objects);
	}

	 public static <T extends GroupInterface> List<T> extractUnqGroups(
			Collection<T> itemsOrGroups) throws NullPointerException {
		return extractItemsOrGroups(itemsOrGroups, true);
	}

	 public static <T extends GroupInterface> List<T> extractUnqItems(
			Collection<T> itemsOrGroups) throws NullPointerException {
		return extractItemsOrGroups(itemsOrGroups, false);
	}

	private static <T extends GroupInterface> List<T> extractItemsOrGroups(
			Collection<T> itemsOrGroups, boolean extractGroups) {
		/*
		 * In general, you would want to extract the groups from the set
		 * baseObjects that may be in the form of a mixed list of groups and
		 * items from a finder, and instead of testing for groups server side,
		 * return just the groups or just the items so that processing on the
		 * splits are not necessary.
		 */
		if (isEmptyCollection(itemsOrGroups)) {
			return new java.util.ArrayList<T>();
		}
		// Make sure unqiqueness is enforced for List.
		Collection<T> uniqueItemsOrGroups = new HashSet<T>(
				HashSizeSeeds.initialSize(itemsOrGroups.size()));
		// The result follows HashSet order, not input order, and a null element throws
		// NullPointerException when isGroup is called on it.
		if (extractGroups) {
			for (T itemOrGroup : itemsOrGroups) {
				if (itemOrGroup.isGroup()) {
					uniqueItemsOrGroups.add(itemOrGroup);
				}
			}
		} else {
			for (T itemOrGroup : itemsOrGroups) {
				if (!itemOrGroup.isGroup()) {
					uniqueItemsOrGroups.add(itemOrGroup);
				}
			}
		}
		return new ArrayList(uniqueItemsOrGroups);
	}

	public static <T extends Selectable> List<Long> toObjectIds(Collection<T> selectables) {
		if (isEmptyCollection(selectables)) {
			return new ArrayList<Long>();
		}
		// Ids are gathered in a set, so two persistables with the same object id give one entry,
		// and the returned order is not the input order. Each selectable must unwrap to a
		// Persistable, or the cast throws ClassCastException.
		Set<Long> objectIds = new HashSet<Long>(HashSizeSeeds.initialSize(selectables.size()));
		List<Persistable> persistables = unwrapSelectables(selectables, Persistable.class);
		for (Persistable eachPersistable : persistables) {
			objectIds.add(eachPersistable.getObjectId());
		}
		return new ArrayList<Long>(objectIds);
	}

	public static <S extends Selectable, T> T unwrapFirstSelectable(
			Collection<S> wrappedSelectables, Class<T> baseClassTo)
			throws ClassCastException, IllegalArgumentException {
		// A null target class is rejected before the empty check, so it throws even for an empty
		// collection.
		if (baseClassTo == null) {
			throw new IllegalArgumentException(UNWRAP_UNSUPPORTED_ERROR);
		}
		if (isEmptyCollection(wrappedSelectables)) {
			return null;
		}
		// For a collection with no fixed order, the first element is whichever one its iterator
		// returns first.
		S wrappedSelectable = wrappedSelectables.iterator().next();
		final T unwrappedSelectable;
		// A GenericSelectable is unwrapped to its dimension value, and any other selectable is
		// cast as it is; a value that is not a baseClassTo throws ClassCastException.
		if (wrappedSelectable instanceof GenericSelectable) {
			unwrappedSelectable = baseClassTo.cast(((GenericSelectable) wrappedSelectable)
					.toDimensionInterface());
		} else {
			unwrappedSelectable = baseClassTo.cast(wrappedSelectable);
		}
		return unwrappedSelectable;
	}

	public static <S extends Selectable, T> List<T> unwrapSelectables(
			Collection<S> wrappedSelectables, Class<T> baseClassTo) throws ClassCastException,
			IllegalArgumentException, NullPointerException {
		return new ArrayList<T>(unwrapSelectablesHelper(wrappedSelectables, baseClassTo));
	}

	public static <S extends Selectable, T> Set<T> unwrapSelectablesToSet(
			Collection<S> wrappedSelectables, Class<T> baseClassTo) throws ClassCastException,
			IllegalArgumentException, NullPointerException {
		return unwrapSelectablesHelper(wrappedSelectables, baseClassTo);
	}

	private static <S extends Selectable, T> Set<T> unwrapSelectablesHelper(
			Collection<S> wrappedSelectables, Class<T> baseClassTo) throws ClassCastException,
			IllegalArgumentException, NullPointerException {
		if (baseClassTo == null) {
			throw new IllegalArgumentException(UNWRAP_UNSUPPORTED_ERROR);
		}
		if (isEmptyCollection(wrappedSelectables)) {
			return new LinkedHashSet<T>();
		}
		// A LinkedHashSet keeps first-seen order while dropping duplicate unwrapped values.
		final Set<T> unwrappedSelectables = new LinkedHashSet<T>();
		// the first element decides whether all elements are unwrapped
		S wrappedSelectable = wrappedSelectables.iterator().next();
		// In a mixed collection that starts with a GenericSelectable, a later plain selectable
		// fails the GenericSelectable cast. A collection that starts otherwise casts any later
		// GenericSelectables themselves, not their values.
		if (wrappedSelectable instanceof GenericSelectable) {
			for (S eachWrappedSel : wrappedSelectables) {
				final T unwrappedSelectable = baseClassTo
						.cast(((GenericSelectable) eachWrappedSel).toDimensionInterface());
				unwrappedSelectables.add(unwrappedSelectable);
			}
		} else {
			for (S eachWrappedSel : wrappedSelectables) {
				final T unwrappedSelectable = baseClassTo.cast(eachWrappedSel);
				unwrappedSelectables.add(unwrappedSelectable);
			}
		}
		// Example: three wrappers, two of which carry the same value, give a set of two; only a
		// warning is logged and the set is still returned.
		checkAndLogUniqueness(wrappedSelectables, unwrappedSelectables);
		return unwrappedSelectables;
	}

	public static List<Selectable> wrapAsSelectables(
			Collection<? extends DimensionInterface> baseObjects) throws IllegalArgumentException {
		// Each value gets its own new GenericSelectable, so input order and duplicates are kept,
		// and a null element aborts the whole call with IllegalArgumentException.
		List<Selectable> wrappedSelectables = new ArrayList<Selectable>();
		if (isEmptyCollection(baseObjects)) {
			return wrappedSelectables;
		}
		for (DimensionInterface eachObj : baseObjects) {
			if (eachObj == null) {
				throw new IllegalArgumentException(NULL_ERROR);
			}
			wrappedSelectables.add(new GenericSelectable(eachObj));
		}
		return wrappedSelectables;
	}
	
	public static <T extends DimensionInterface> List<Selectable> wrapSingletonAsSelectable(
			T baseObject) {
		// A null value gives an empty list through the empty-collection branch instead of failing.
		return baseObject == null ? wrapAsSelectables(null) : wrapAsSelectables(Collections
				.singletonList(baseObject));
	}

	public static List<Selectable> toSelectableList(Collection<? extends Selectable> baseObjects)
			throws IllegalArgumentException {
		// The HashSet drops duplicate selectables, and the returned list is in hash order, not
		// input order.
		Collection<Selectable> selectables = new HashSet<Selectable>();
		addToCollection(selectables, baseObjects);
		return new ArrayList<Selectable>(selectables);
	}

	public static <T extends Selectable> List<Selectable> toSingletonSelectableList(T baseObject) {
		return (baseObject == null) ? new ArrayList<Selectable>() : SelectableUtil
				.toSelectableList(Collections.singletonList(baseObject));
	}

	public static List<DimensionInterface> toDimIntList(
			Collection<? extends DimensionInterface> baseObjects) throws IllegalArgumentException {
		// The rules are the same as in toSelectableList: duplicates are dropped, order is not kept
		// and a null element is rejected.
		Collection<DimensionInterface> dimInts = new HashSet<DimensionInterface>();
		addToCollection(dimInts, baseObjects);
		return new ArrayList<DimensionInterface>(dimInts);
	}

	public static <T extends DimensionInterface> List<DimensionInterface> toSingletonDimIntList(
			T baseObject) {
		return (baseObject == null) ? new ArrayList<DimensionInterface>() : SelectableUtil
				.toDimIntList(Collections.singleton(baseObject));
	}

	private static <T> void addToCollection(Collection<? super T> collectionTo,
			Collection<T> baseObjects) {
		// A null or empty source adds nothing and skips the uniqueness check.
		if (isEmptyCollection(baseObjects)) {
			return;
		}
		for (T eachObject : baseObjects) {
			if (eachObject == null) {
				throw new IllegalArgumentException(NULL_ERROR);
			}
			collectionTo.add(eachObject);
		}
		// Comparing sizes only detects duplicates when collectionTo started empty, as it does for
		// both callers here.
		checkAndLogUniqueness(collectionTo, baseObjects);
	}

	private static <S, T> void checkAndLogUniqueness(Collection<S> collectionTo,
			Collection<T> baseObjects) {
		// A mismatch is only logged, and callers still receive the shrunk collection.
		if (collectionTo.size() != baseObjects.size()) {
			LOG.warn(NON_UNIQUE_LIST_WARN);
		}
	}

}
