package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.util.OrderIndexInterface;
import com.renmevel.workflow.toolkit.RunIdGenerator;

/**
 * Description: abstract rule condition
 */
public abstract class RuleCondition extends BaseObject implements
        OrderIndexInterface, Comparable<RuleCondition>, ReferenceSessionIndex {
	//complex codition
    public static final String CONDITION_TYPE_COMPLEX = "C";
    //simple condition
    public static final String CONDITION_TYPE_SIMPLE = "S";
    //reserved condition
    public static final String CONDITION_TYPE_RESERVED = "R";
    //parent condition
    private RuleCondition parentCondition;
    //order index
    private Long orderIndex = new Long(0L);
    //business key
    private String businessKey;
    //group
    private boolean isGroup = false;
    //isRemoved
    private boolean isRemoved = false;
    /**
     * add and connective to complex condition
     */
    public static final String AND_CONNECTIVE = "AND";

    /**
     * add or connective to complex condition
     */
    public static final String OR_CONNECTIVE = "OR";
    private UserRuleDef userRuleDef;

    //visible
    private boolean isVisible = true;

    /**
     * default constructor
     */
    public RuleCondition() {
		// Each new condition gets a fresh run id as its business key, so copies and new instances
		// never share a key with the original.
		businessKey = String.valueOf(RunIdGenerator.getInstance().getRunId());
	}
    /**
     * 
     * @return if current condition is simple condition
     */
    public abstract boolean isSimple();

    /**
     * @return the userRuleDef
     */
    public UserRuleDef getUserRuleDef() {
		return userRuleDef;
	}

    /**
     * @param userRuleDef
     *            the userRuleDef to set
     */
    public void setUserRuleDef(UserRuleDef userRuleDef) {
		this.userRuleDef = userRuleDef;
	}

    /**
     * @return the parentCondition
     */
    public RuleCondition getParentCondition() {
		return parentCondition;
	}

    @Override
    public String getKey() {
		// String.valueOf turns a null key into the text "null", not null.
		return String.valueOf(getBusinessKey());
	}

    @Override
    public String getLabel() {
		return null;
	}

    @Override
    public String getShortLabel() {
		return null;
	}

    /**
     * @return the orderIndex
     */
    public Long getOrderIndex() {
		return orderIndex;
	}

    @Override
    public String getBusinessKey() {
		return businessKey;
	}

    /**
     * @param parentCondition
     *            the parentCondition to set
     */
    public void setParentCondition(RuleCondition parentCondition) {
		this.parentCondition = parentCondition;
	}

    @Override
    public void setOrderIndex(Long orderIndex) {
		this.orderIndex = orderIndex;
	}

    /**
     * set order index
     * 
     * @param orderIndex
     *            order index
     */
    public void setOrderIndex(long orderIndex) {
		this.orderIndex = new Long(orderIndex);
	}

    /**
     * convert rule to string expression using value holder
     * 
     * @param valueHolder
     *            value hoder
     * @return string expression to
     * @throws RuleExpressionException
     *             exception from string expression convert
     */
    public abstract String toStringExpression(ValueHolder valueHolder)
			throws RuleExpressionException;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(RuleCondition other) {
		// The long difference is cut down to an int. Gaps beyond the int range can overflow and
		// flip the sign, and a null order index throws NullPointerException.
		return new Long(getOrderIndex().longValue()
				- other.getOrderIndex().longValue()).intValue();
	}

    /**
     * convert condition to language string according to normal rule grammar
     * like ((a>b)and(m<n))
     * 
     * @return language string of current condition
     */
    public abstract String toLanguageString();

    /**
     * is this condition group, true = group;false= not group
     * 
     * @return the isGroup
     */
    public boolean isGroup() {
		return isGroup;
	}

    /**
     * @param isGroup
     *            the isGroup to set
     */
    public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

    /**
     * reset condition.
     */
    public abstract void reset();

    /**
     * condition copy
     * 
     * @return copied object
     */
    public abstract RuleCondition copy();

    /**
     * @param businessKey
     *            the businessKey to set
     */
    void setBusinessKey(String businessKey) {
		// Package-private, so only classes in this package can reassign keys, as reset and copy
		// do.
		this.businessKey = businessKey;
	}

    /**
     * @return the isRemoved
     */
    public boolean isRemoved() {
		return isRemoved;
	}

    /**
     * @param isRemoved
     *            the isRemoved to set
     */
    public void setRemoved(boolean isRemoved) {
		this.isRemoved = isRemoved;
	}
	/**
	 * @return the isVisible
	 */
	public boolean isVisible() {
		return isVisible;
	}
	/**
	 * @param isVisible the isVisible to set
	 */
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

}
