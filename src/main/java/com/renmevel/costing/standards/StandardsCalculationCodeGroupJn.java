/*
 * Join record linking a StandardsCalculation parent to one CodeGroup child. It is used by the
 * calculation's group join set. clone copies both references into a new join without copying the
 * objects they point to.
 */
package com.renmevel.costing.standards;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;

public class StandardsCalculationCodeGroupJn extends StandardsCalculationJoinable <CodeGroup>{
	private CodeGroup codeGroup;
	
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}

	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = codeGroup;
	}

	public Object clone() {
		StandardsCalculationCodeGroupJn newObj = new StandardsCalculationCodeGroupJn();
		newObj.setStandardsCalculation( getStandardsCalculation());
		newObj.setCodeGroup(getCodeGroup());


		return newObj;
	}

	@Override
	public BaseObject getChild() {
		return getCodeGroup();
	}

	public void setChild(BaseObject child) {
		// Any child that is not a CodeGroup throws ClassCastException.
		setCodeGroup((CodeGroup)child);
	}

	@Override
	public BaseObject getParent() {
		return (BaseObject)getStandardsCalculation();
	}

	public void setParent(BaseObject parent) {
		setStandardsCalculation((StandardsCalculation)parent);
	}	

}
