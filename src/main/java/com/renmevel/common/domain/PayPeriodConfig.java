/*
 * Holds a time configuration made of an insertion-ordered set of pay period entries, and creates
 * new entries bound to it. cloneWithId copies the configuration through the superclass clone and
 * keeps its object id. It then replaces the entry set with a new set of per-entry clones, so the
 * copy never holds the original set object. createEntry points the new entry back at the given
 * configuration but does not add it to the set; callers must add it themselves.
 */
package com.renmevel.common.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

public class PayPeriodConfig extends TimeConfig
{
	/**
	 * The LinkedHashSet keeps entries in insertion order; setPayPeriodConfigEntries replaces the
	 * whole set rather than merging into it.
	 */
	private Set<PayPeriodConfigEntry> payPeriodConfigEntries = new LinkedHashSet<PayPeriodConfigEntry>();

	public PayPeriodConfig()
	{
		super();
	}

	public Object cloneWithId()
	{
		PayPeriodConfig ppcClone = (PayPeriodConfig) super.clone();
		ppcClone.setObjectId(getObjectId());

		Set<PayPeriodConfigEntry> payPeriodConfigEntiresClone = new LinkedHashSet<PayPeriodConfigEntry>();

		for (PayPeriodConfigEntry ppce : getPayPeriodConfigEntries())
		{
			PayPeriodConfigEntry ppceClone = (PayPeriodConfigEntry) ppce.cloneWithId();
			payPeriodConfigEntiresClone.add(ppceClone);
		}

		ppcClone.setPayPeriodConfigEntries(payPeriodConfigEntiresClone);

		return ppcClone;
	}

	public static PayPeriodConfigEntry createEntry(PayPeriodConfig payPeriodConfig)
	{
		PayPeriodConfigEntry retItem = new PayPeriodConfigEntry();

		// A cleared Calendar yields the epoch instant in the default time zone. Each getTime call
		// returns a separate Date, so start and end share one placeholder value but not one
		// object.
		Calendar epoch = Calendar.getInstance();
		epoch.clear();
		retItem.setPayPeriodStartDate(epoch.getTime());
		retItem.setPayPeriodEndDate(epoch.getTime());
		retItem.setPayPeriodCycle(MeasureUnit.BI_WEEKLY);
		retItem.setPayPeriodConfig(payPeriodConfig);

		return retItem;
	}

	public Set<PayPeriodConfigEntry> getPayPeriodConfigEntries()
	{
		return payPeriodConfigEntries;
	}

	public void setPayPeriodConfigEntries(Set<PayPeriodConfigEntry> payPeriodConfigEntries)
	{
		this.payPeriodConfigEntries = payPeriodConfigEntries;
	}

	@Override
	public EnumSelectable getEnumSelectable()
	{
		return SelectorEnum.PAY_PERIOD_CONFIG;
	}
}
