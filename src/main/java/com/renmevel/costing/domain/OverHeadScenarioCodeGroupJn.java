/*
 * A join between an overhead scenario and a department code group, tagged corporate or source.
 * getChild and setChild expose the group through the BaseObject type, and clone copies the flag
 * and parent but leaves the group unset.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;

@SuppressWarnings("serial")
public class OverHeadScenarioCodeGroupJn extends OverHeadScenarioJoinable<CodeGroup>{
	
	private CodeGroup codeGroup;

	public CodeGroup getCodeGroup() {
		return this.codeGroup;
	}

	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = codeGroup;
	}
	
	@Override
	public BaseObject getChild() {
		return getCodeGroup();
	}

	@Override
	public void setChild(BaseObject child) {
		setCodeGroup((CodeGroup)child);
	}

	@Override
	public Object clone() {
		OverHeadScenarioCodeGroupJn newObj = new OverHeadScenarioCodeGroupJn();
		newObj.setCorporate(isCorporate());
		newObj.setParent(getParent());

    	return newObj;
    }
}
