/*
 * Base state holder for factories that turn a source object into a persisted target. It keeps the
 * source, the target, the current operation and a lazily created set of metadata attributes
 * removed during processing. Subclasses supply validation and the removed domain cache. After
 * saving they call postPersistent, so later calls treat the saved target as an edit.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.domain.PersistentDomainObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractBcppFactory<T> implements BcppFactory<T> {

	protected T sourceObject;
	protected T targetObject;

	protected OperationEnum operationEnum;

	private Set<MetaDataAttribute> removedMetaCache;

	public AbstractBcppFactory(T sourceObject, OperationEnum operationEnum,
			boolean checkBookOpPermit) {
		this.sourceObject = sourceObject;
		// When checkBookOpPermit is true, an operation whose isBookOperationPermit is false is
		// rejected before operationEnum is assigned.
		if (checkBookOpPermit) {
			if (!operationEnum.isBookOperationPermit()) {
				throw new UnsupportedOperationException(
						"Unsupport Book Operation:" + operationEnum.name());
			}
		}
		this.operationEnum = operationEnum;
	}

	@Override
	public OperationEnum getOperationEnum() {
		return operationEnum;
	}

	/**
	 * @param operationEnum
	 *            the operationEnum to set
	 */
	protected void setOperationEnum(OperationEnum operationEnum) {
		this.operationEnum = operationEnum;
	}

	@Override
	public Set<MetaDataAttribute> getRemovedMetaCache() {
		return removedMetaCache;
	}

	protected void addRemovedMetaDataAttribute(MetaDataAttribute removedMeta) {
		// Null is ignored. The set is only created on the first add, so getRemovedMetaCache
		// returns null until something has been removed.
		if (removedMeta == null) {
			return;
		}
		if (removedMetaCache == null) {
			removedMetaCache = new HashSet<MetaDataAttribute>();
		}
		removedMetaCache.add(removedMeta);
	}

	@Override
	public T getSourceObject() {
		return sourceObject;
	}

	protected void setSourceObject(T sourceObject) {
		this.sourceObject = sourceObject;
	}

	protected void setTargetObject(T targetObject) {
		this.targetObject = targetObject;
	}

	public abstract String validate(boolean validateOnly);

	@Override
	public T getTargetObject() {
		return this.targetObject;
	}

	@Override
	public abstract List<PersistentDomainObject> getRemovedDomainCache();

	protected void postPersistent(T persistedTarget) {
		// once persisted, further operations are edits of the persisted target
		this.operationEnum = OperationEnum.EDIT;
		this.targetObject = persistedTarget;
	}

}
