/*
 * Stands in for a dimension member known only by its dimension enum and object id, so such members
 * can be held in collections without loading them. Its identity methods work: the dimension enum,
 * id, key, equals, hashCode and toString. isGroup always answers false, and every other member of
 * the interface throws UnsupportedOperationException. The key string is built once in the
 * constructor and serves as toString, getKey and the hash source. The static factory turns an id
 * list into proxies, dropping repeats while keeping first-seen order.
 */
package com.renmevel.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DimensionInterfaceProxy implements DimensionInterface {
	private final Long objectId;
	private final DimensionsEnum dimensionsEnum;
	private final String innerKey;
	
	public DimensionInterfaceProxy(DimensionsEnum dimensionsEnum, Long objectId) {
		this.dimensionsEnum = dimensionsEnum;
		this.objectId = objectId;
		// Built from the enum's string form and the id, e.g. enum FOO and id 42 give
		// "DimensionInterfaceProxy:FOO:42"; a null id appears as "null".
		this.innerKey = "DimensionInterfaceProxy:" + getDimensionsEnum() + ":" + objectId;
	}
	
	public static List<DimensionInterfaceProxy> createDimensionInterfaceProxyList(DimensionsEnum dimensionsEnum, List<Long> idList) {
		// Missing enum or ids yield null rather than an empty list.
		if(dimensionsEnum == null || idList == null || idList.isEmpty()) return null;
		// Equal proxies collapse in the set in first-seen order, so ids [5, 7, 5] give proxies for
		// 5 and 7.
		Set<DimensionInterfaceProxy> result = new LinkedHashSet<DimensionInterfaceProxy>(idList.size());
		for(Long id: idList) {
			result.add(new DimensionInterfaceProxy(dimensionsEnum, id));
		}
		return new ArrayList<DimensionInterfaceProxy>(result);
	}
	
	@Override
	public DimensionsEnum getDimensionsEnum() {
		return dimensionsEnum;
	}
	
	public Long getObjectId() {
		return objectId;
	}
	
	@Override
	public String getKey() {
		return toString();
	}

	@Override
	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getCode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getDescription() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setDescription(String newDescription) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getShortLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public List<DimensionInterface> getAllChildren() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getAllDescendents() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getMembers() {
		throw new UnsupportedOperationException();
	}

	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object clone() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof DimensionInterfaceProxy)) return false;
		DimensionInterfaceProxy other = (DimensionInterfaceProxy)obj;
		// The enums must be the same constant and the ids equal; a proxy with a null id matches no
		// proxy, so the factory keeps every null-id entry.
		return getDimensionsEnum() == other.getDimensionsEnum() && getObjectId() != null && getObjectId().equals(other.getObjectId());
	}
	
	@Override
	public int hashCode() {
		// Equal proxies share enum and id and therefore the same key string, so this hash agrees
		// with equals.
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		return innerKey;
	}
}
