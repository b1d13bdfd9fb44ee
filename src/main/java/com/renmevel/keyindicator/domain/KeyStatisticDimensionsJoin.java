/*
 * Links one key statistic, the parent, to one of its dimensions, the child, so that
 * ParentChildJoinUtil can handle the pair generically through ParentChildJoinable.
 */
package com.renmevel.keyindicator.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

public class KeyStatisticDimensionsJoin extends BaseObject implements ParentChildJoinable {

	private KeyStatistic keyStatistic;
	private KeyStatisticDimensions keyStatisticDimensions;


	/**
	 * @return the keyStatistic
	 */
	public KeyStatistic getKeyStatistic() {
		return keyStatistic;
	}
	/**
	 * @param keyStatistic the keyStatistic to set
	 */
	public void setKeyStatistic(KeyStatistic keyStatistic) {
		this.keyStatistic = keyStatistic;
	}
	/**
	 * @return the keyStatisticDimensions
	 */
	public KeyStatisticDimensions getKeyStatisticDimensions() {
		return keyStatisticDimensions;
	}
	/**
	 * @param keyStatisticDimensions the keyStatisticDimensions to set
	 */
	public void setKeyStatisticDimensions(
			KeyStatisticDimensions keyStatisticDimensions) {
		this.keyStatisticDimensions = keyStatisticDimensions;
	}
	@Override
	public String getKey() {
		// Both ends must be set. The key joins their keys with a colon, e.g. statistic code "LOS"
		// and dimension name "Payer" give "LOS:Payer", and it also serves as label and short
		// label.
		return getKeyStatistic().getKey() + ":" + getKeyStatisticDimensions().getKey();
	}
	@Override
	public BaseObject getChild() {
		return getKeyStatisticDimensions();
	}
	@Override
	public BaseObject getParent() {
		return getKeyStatistic();
	}
	@Override
	public void setChild(BaseObject child) {
		// The generic setters cast their argument, so passing the wrong type of object throws
		// ClassCastException.
		setKeyStatisticDimensions((KeyStatisticDimensions)child);
	}
	@Override
	public void setParent(BaseObject parent) {
		setKeyStatistic((KeyStatistic)parent);
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
	}
	
}
