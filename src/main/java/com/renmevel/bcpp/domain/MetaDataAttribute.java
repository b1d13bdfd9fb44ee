package com.renmevel.bcpp.domain;

import com.renmevel.domain.PersistentDomainObject;
import com.renmevel.util.LongSessionUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * Abstract base class of all metadata attributes.
 *
 * Carries a set of simple values together with the context they apply to,
 * which can be converted to a {@link BppBookNodeKey}.
 */
public abstract class MetaDataAttribute extends PersistentDomainObject
{
	private static final Logger LOG = Logger.getLogger(MetaDataAttribute.class);

	private Long bookId;
	private Long bookChapterJoinId;
	private Long chapterPageJoinId;
	private Long pageStackJoinId;
	private Long stackPanelJoinId;
	/**
	 * if this is null then the target metadata is a hierarchy or admin object versus being specific
	 * to a user.
	 */
	private Long userId;
	/**
	 * The panel this metadata is attached to.
	 */
	private Long panelId;
	/**
	 * code outlining whether the target metadata may be adjusted; 1 marks it as final.
	 */
	private Long adjustableCode;

	private Long metadataTypeId;

	/**
	 * when set, returned as the reference key instead of the default one.
	 */
	private String linkReferenceKey;

	private MetadataName metadataName;
	// values
	private Set<SimpleValue> simpleValues = new TreeSet<SimpleValue>();
	/**
	 * values removed from this attribute, kept until {@link #reset()}.
	 */
	private Set<SimpleValue> removedSimpleValues;
	/**
	 * The panel associated with this metadata instance.
	 */
	private Panel panel;
	/**
	 * Flag set while a copy of this object is being built.
	 */
	private boolean isClone = false;
	
	public Long getBookId() {
		return bookId;
	}

	public Long getPanelId() {
		return panelId;
	}

	public Long getBookChapterJoinId()
	{
		return bookChapterJoinId;
	}

	public Long getChapterPageJoinId()
	{
		return chapterPageJoinId;
	}

	public Long getMetadataTypeId()
	{
		return metadataTypeId;
	}

	public void setMetadataTypeId(Long metadataTypeId)
	{
		this.metadataTypeId = metadataTypeId;
	}

	public Long getStackPanelJoinId()
	{
		return stackPanelJoinId;
	}

	public Long getPageStackJoinId()
	{
		return pageStackJoinId;
	}

	public MetadataName getMetadataName() {
		return metadataName;
	}

	public void setMetadataName(MetadataName metadataName) {
		this.metadataName = metadataName;
	}

	public Long getUserId()
	{
		return userId;
	}

	public Long getAdjustableCode()
	{
		return adjustableCode;
	}

	public boolean isFinal()
	{
		// an adjustable code of 1 marks the metadata as final
		return new Long(1).equals(getAdjustableCode());
	}

	public boolean isAdminUser()
	{
		// A null user id marks hierarchy or admin metadata.
		return getUserId() == null;
	}

	/**
	 * @return The set of value objects related to this metadata instance.
	 */
	public Set<SimpleValue> getSimpleValues() {
		return simpleValues;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setPanelId(Long panelId) {
		this.panelId = panelId;
	}

	public void setBookChapterJoinId(Long bookChapterJoinId)
	{
		this.bookChapterJoinId = bookChapterJoinId;
	}

	public void setChapterPageJoinId(Long chapterPageJoinId)
	{
		this.chapterPageJoinId = chapterPageJoinId;
	}

	public void setStackPanelJoinId(Long stackPanelJoinId) {
		this.stackPanelJoinId = stackPanelJoinId;
	}

	public void setPageStackJoinId(Long pageStackJoinId) {
		this.pageStackJoinId = pageStackJoinId;
	}

	public void setUserId(Long userId)
	{
		this.userId = userId;
	}

	public void setAdjustableCode(Long adjustableCode) {
		this.adjustableCode = adjustableCode;
	}

	/**
	 * Setter for simple values.
	 *
	 * @param values
	 *            the set to store as value objects.
	 */
	public void setSimpleValues(Set<SimpleValue> values) {
		this.simpleValues = values;
	}

	/**
	 * Return the panel associated with the metaDataAttribute.
	 */
	public Panel getPanel()
	{
		return panel;
	}

	/**
	 * Set the panel associated with the metaDataAttribute.
	 */
	public void setPanel(Panel panel)
	{
		this.panel = panel;
	}

	/**
	 * convert the meta property keys to a bookNodeKey
	 *
	 * @return
	 */
	public BppBookNodeKey convertBppBookNodeKey() {
		// check for panel Id
		if (getPanelId() != null && getPanelId().longValue() != 0)
		{
			BppBookNodeKey key = new BppBookNodeKey();
			key.setPanelId(getPanelId());
			return key;
		} else if (getBookId() != null) {
			// A user id of zero is treated like null and gives a user-independent key.
			if (getUserId() != null && getUserId().longValue() != 0)
			{
				return new BppBookNodeKey(getBookId(),
						getBookChapterJoinId(), getChapterPageJoinId(),
						getPageStackJoinId(), getStackPanelJoinId(),
						getUserId());
			} else {
				return new BppBookNodeKey(getBookId(),
						getBookChapterJoinId(), getChapterPageJoinId(),
						getPageStackJoinId(), getStackPanelJoinId());
			}
		} else
		{
			// With neither panel nor book id there is no node to key on.
			return null;
		}
	}

	/**
	 * Provide a helper method for when you expect only a single value set and wish to pass
	 * on the value without using SimpleValue methods.
	 * @return the value of the first simple value, or null if none.
	 */
	public String getStringValue() {
		Set<SimpleValue> sv = getSimpleValues();
		if (sv != null && !sv.isEmpty()) {
			Iterator<SimpleValue> it = sv.iterator();
			if (it.hasNext()) {
				// The first value comes from the set's ordering, not insertion order.
				return it.next().getValue();
			}
		}
		return null;
	}

	/**
	 * Provide a helper method for when you expect only a single value set and wish to pass
	 * on the value without using SimpleValue methods.
	 * @return the value of the first integer simple value, or null if none.
	 */
	public Integer getIntegerValue() {
		Set<SimpleValue> sv = getSimpleValues();
		if (sv != null && !sv.isEmpty()) {
			Iterator<SimpleValue> it = sv.iterator();
			while (it.hasNext()) {
				SimpleValue val = it.next();
				// Only INTEGER values count here; the first one found is returned even when it
				// does not parse, giving null then.
				if (SimpleValue.DataType.INTEGER.name().equals(val.getDataType())) {
					try {
						return Integer.valueOf(val.getValue());
					} catch (NumberFormatException e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Provide a helper method for when you expect only a single value set and wish to pass
	 * on the value without using SimpleValue methods.
	 * @return the value of the first integer or long simple value, or null if none.
	 */
	public Long getLongValue() {
		Set<SimpleValue> sv = getSimpleValues();
		if (sv != null && !sv.isEmpty()) {
			Iterator<SimpleValue> it = sv.iterator();
			while (it.hasNext()) {
				SimpleValue val = it.next();
				// Both INTEGER and LONG values qualify; the first match in set order wins.
				if (SimpleValue.DataType.INTEGER.name().equals(val.getDataType())
						|| SimpleValue.DataType.LONG.name().equals(val.getDataType())) {
					return val.getLongValue();
				}
			}
		}
		return null;
	}

	/**
	 * Provide a helper method for when you expect only a single value set and wish to pass
	 * on the value without using SimpleValue methods.
	 *
	 * @return the first simple value if multiple, or null if none.
	 */
	public SimpleValue getSimpleValue() {
		Set<SimpleValue> sv = getSimpleValues();
		if (sv != null && !sv.isEmpty()) {
			Iterator<SimpleValue> it = sv.iterator();
			if (it.hasNext()) {
				return it.next();

			}
		}
		return null;
	}

	public MetaDataAttribute copy() {
		try {
			// cloneBean copies properties shallowly, so the clone would otherwise share the simple
			// value set; it is rebuilt below.
			MetaDataAttribute newObj = (MetaDataAttribute) BeanUtils
					.cloneBean(this);
			// flag this as being a clone while the values are copied
			newObj.isClone = true;
			Set<SimpleValue> newSv = new TreeSet<SimpleValue>();
			try {
				Set<SimpleValue> sv = getSimpleValues();
				if (sv != null && !sv.isEmpty()) {
					Iterator<SimpleValue> it = sv.iterator();
					while (it.hasNext()) {
						SimpleValue oldVal = it.next();
						SimpleValue val = new SimpleValue();
						// remove the id for the new object.
						val.setObjectId(null);
						val.setDataType(oldVal.getDataType());
						val.setValue(oldVal.getValue());

						// force the orderIndex to be the same
						val.setOrderIndex(oldVal.getOrderIndex());
						val.setMetaDataAttribute(newObj);
						newSv.add(val);
					}
				}
				newObj.setSimpleValues(newSv);
				newObj.isClone = false;
				// remove the id for the new object.
				newObj.setObjectId(null);
				return newObj;
			} catch (Exception ee) {
				LOG.error(ee.getMessage(), ee);
				// On a failure mid-copy the partly built clone is returned, still flagged and with
				// its id.
				return newObj;
			}
		} catch (IllegalAccessException e) {
			LOG.error(e.getMessage(), e);
		} catch (InstantiationException e) {
			LOG.error(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			LOG.error(e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			LOG.error(e.getMessage(), e);
		}
		// Null is returned only when the bean clone itself fails.
		return null;
	}

	/**
	 * Add a series of string values and enumerate the order index.
	 *
	 * @param sequentialValues
	 */
	public void setStringValues(List<String> sequentialValues) {
		if (sequentialValues != null && !sequentialValues.isEmpty()) {
			Set<SimpleValue> vals = new TreeSet<SimpleValue>();
			SimpleValue simpleVal = null;
			int count = 0;
			for (String val : sequentialValues) {
				if (val != null) {
					simpleVal = new SimpleValue();
					simpleVal.setDataType(SimpleValue.DataType.STRING.name());
					simpleVal.setValue(val);
					// Indexes count only non-null entries: for ["a", null, "b"] they are 0 and 1.
					simpleVal.setOrderIndex(new Long(count++));
					simpleVal.setMetaDataAttribute(this);
					vals.add(simpleVal);
				}
			}
			// A null or empty list leaves the existing values untouched.
			setSimpleValues(vals);
		}
	}


	/**
	 * Add a series of string values and enumerate the order index.
	 *
	 * @param sequentialValues
	 * @param maxIndex
	 */
	public void setStringValues(List<String> sequentialValues, int maxIndex) {
		if (sequentialValues != null && !sequentialValues.isEmpty()) {
			Set<SimpleValue> vals = new TreeSet<SimpleValue>();
			SimpleValue simpleVal = null;
			int count = 0;
			for (String val : sequentialValues) {
				// Keeps at most maxIndex non-null values: with maxIndex 2, ["a", "b", "c"] stores
				// indexes 0 and 1.
				if (val != null && count < maxIndex) {
					simpleVal = new SimpleValue();
					simpleVal.setDataType(SimpleValue.DataType.STRING.name());
					simpleVal.setValue(val);
					simpleVal.setOrderIndex(new Long(count++));
					simpleVal.setMetaDataAttribute(this);
					vals.add(simpleVal);
				}
			}
			setSimpleValues(vals);
		}
	}

	public void updateValue(String newValue) {
		if (newValue == null) {
			// wipe all values
			setSimpleValues(null);
		} else {
			Set<SimpleValue> sv = getSimpleValues();
			SimpleValue val  = null;
			if (sv != null && !sv.isEmpty()) {
				// update every existing value
				Iterator<SimpleValue> it = sv.iterator();
				while (it.hasNext()) {
					val = it.next();
					// Every existing value gets the same new value and keeps its data type, so a
					// multi-valued attribute becomes uniform.
					val.setValue(newValue);
					// link the value back to this attribute if missing
					if (val.getMetaDataAttribute() == null) {
						val.setMetaDataAttribute(this);
					}
				}
			} else {
				// A new value gets no order index, unlike the list setters.
				sv = new TreeSet<SimpleValue>();
				val = new SimpleValue();
				val.setDataType(SimpleValue.DataType.STRING.name());
				val.setValue(newValue);
				val.setMetaDataAttribute(this);
				sv.add(val);
				setSimpleValues(sv);
			}
		}
	}

	public void updateValue(String dataType, String newValue) {
		if (newValue == null) {
			// wipe all values
			setSimpleValues(null);
		} else {
			Set<SimpleValue> sv = getSimpleValues();
			SimpleValue val  = null;
			if (sv != null && !sv.isEmpty()) {
				// update every existing value
				Iterator<SimpleValue> it = sv.iterator();
				while (it.hasNext()) {
					val = it.next();
					// The dataType argument is only used when a new value is created; existing
					// values keep their own type.
					val.setValue(newValue);
					// link the value back to this attribute if missing
					if (val.getMetaDataAttribute() == null) {
						val.setMetaDataAttribute(this);
					}
				}
			} else {
				sv = new TreeSet<SimpleValue>();
				val = new SimpleValue();
				val.setDataType(dataType);
				val.setValue(newValue);
				val.setMetaDataAttribute(this);
				sv.add(val);
				setSimpleValues(sv);
			}
		}
	}

	public void updateValues(String dataType, List<String> newValues) {
		if (newValues == null) {
			// wipe all values
			setSimpleValues(null);
		} else {
			// The old values are replaced, not recorded as removed; null entries are stored as
			// values too.
			Set<SimpleValue> sv = new TreeSet<SimpleValue>();
			SimpleValue val  = null;
			String newVal = null;
			for(int i=0; i<newValues.size(); i++){
				newVal = newValues.get(i);
				val = new SimpleValue();
				val.setDataType(dataType);
				val.setValue(newVal);
				val.setOrderIndex(new Long(i));
				val.setMetaDataAttribute(this);
				sv.add(val);
			}
			setSimpleValues(sv);
		}
	}

	/**
	 * Clears only the book-path ids; panel, user and adjustable code are kept.
	 */
	public void resetAllBcppId() {
		setBookId(null);
		setBookChapterJoinId(null);
		setChapterPageJoinId(null);
		setPageStackJoinId(null);
		setStackPanelJoinId(null);
	}

	/**
	 * Sets the key returned by {@link #getReferenceKey()} instead of the default one.
	 *
	 * @param linkReferenceKey
	 */
	public void setLinkReferenceKey(String linkReferenceKey)
	{
		this.linkReferenceKey = linkReferenceKey;
	}

	/**
	 * @return the removedSimpleValues
	 */
	public Set<SimpleValue> getRemovedSimpleValues()
	{
		return removedSimpleValues;
	}

	/**
	 * Remember the values that were deleted and evict them from the long running session.
	 * @param removedSimpleValues the removedSimpleValues to set
	 */
	public void addRemovedSimpleValues(Collection<SimpleValue> removedSimpleValues)
	{
		if(removedSimpleValues == null || removedSimpleValues.isEmpty())
			return;

		for(SimpleValue value : removedSimpleValues)
		{
			addRemovedSimpleValue(value);
		}
	}
	/**
	 * Remember the value that was deleted and evict it from the long running session.
	 * @param removedSimpleValue the removedSimpleValue to add
	 */
	public void addRemovedSimpleValue(SimpleValue removedSimpleValue) {
		if (removedSimpleValue == null) {
			return;
		}

		if (removedSimpleValues == null)
		{
			removedSimpleValues = new HashSet<SimpleValue>();
		}
		removedSimpleValues.add(removedSimpleValue);

        // Each removed value is also evicted from the long-running session, even if already
        // recorded.
        LongSessionUtil.evictFromLongSession(removedSimpleValue);
	}

	/**
	 * remove all the temporary data that was stored in memory.
	 */
	public void reset()
	{
		// forget the removed values
		removedSimpleValues = null;
	}

	@Override
	public String getReferenceKey()
	{
		// A set link key overrides the inherited reference key.
		if (linkReferenceKey != null)
		{
			return linkReferenceKey;
		}
		return super.getReferenceKey();
	}

}
