/*
 * Links one statistic code group to one statistic. Each setter casts its argument to the narrowed
 * type, so a group or codeable from another dimension throws ClassCastException as soon as it is
 * set. A null passes the cast and is stored.
 */
package com.renmevel.codesets.domain;

import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.Codeable;

/**
 * Maps between statistic code groups and statistic codes
 */
public class CodeGroupStatisticJoin extends CodeGroupCodeableJoin {

	private Statistic code;
	private StatisticCodeGroup codeGroup;

	public Statistic getCode() {
		return code;
	}

	/**
	 * setCode and setCodeable write the same field, so a value set through either is returned by
	 * both getCode and getCodeable.
	 */
	public void setCode(Codeable code) {
		this.code = (Statistic)code;
	}

	@Override
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}

	@Override
	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = (StatisticCodeGroup)codeGroup;
	}

	@Override
	public Codeable getCodeable() {
		return code;
	}

	@Override
	public void setCodeable(Codeable code) {
		this.code = (Statistic)code;
	}


}
