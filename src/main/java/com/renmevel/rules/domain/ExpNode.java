/*
 * Base of the rule-expression tree: each node has at most one left child and a set of right
 * children, told apart by order index (0 means left), plus an operator, a type code and a
 * ValueHolder. setLeft, addRight and setChildren keep parent links, order indexes and the merged
 * nodeMap in step. getChildren returns both sides together, sorted by order index. Subclasses
 * supply the three renderings and copy.
 */
package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.util.OrderIndexInterface;
import com.renmevel.workflow.toolkit.RunIdGenerator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Expression parent object. Rule expressions are constructed by Tree nodes in the
 * following format: <ul> <li>a parent node with children nodes. Top parent node
 * doesn't have a parent</li> <li>a left node and a right node</li> </ul>
 * <p>
 * The final expression is read as: [PARENT-NODE] : [LEFT-NODE] [OPERATOR] [RIGHT-NODE-1] [OPERATOR] [RIGHT-NODE-2] ...
 * <p>
 * The tree is ordered using the "orderIndex" field. <br>
 * The index is defined the following way:
 * <ul>
 * <li> 0 => LEFT-NODE </li>
 * <li> any other value => RIGHT-NODE-ORDER </li>
 * </ul>
 */
public abstract class ExpNode extends BaseObject implements
		OrderIndexInterface, Comparable<ExpNode>, ReferenceSessionIndex {
	public static final String EXPRESSION_TYPE_FUNCTION = "F";
	public static final String EXPRESSION_TYPE_ATTRIBUTE = "A";
	public static final String EXPRESSION_TYPE_LIST = "L";
	public static final String EXPRESSION_TYPE_VALUE = "V";
	public static final String EXPRESSION_TYPE_BINARY = "B";
	public static final String EXPRESSION_TYPE_SUBQUERY = "S";
	public static final String EXPRESSION_TYPE_FORMULA = "F";

	private ExpNode parentNode;
	private ExpNode left;
    private Long nodeId ;
	private Long orderIndex = new Long(0);
	/**
	 * Filled from each attached child's map in setLeft and addRight; removeChild and removeRight
	 * leave it unchanged.
	 */
	private Map<Long, ExpNode> nodeMap = new HashMap<Long, ExpNode>();
	private RuleCondition condition;
	private Set<ExpNode> right;

	private String type;
	/**
	 * Each node starts with its own holder; a binary parent swaps in its holder before rendering
	 * so parameters collect in one place.
	 */
	private ValueHolder paramValueHolder = new ValueHolder();

	/**
	 * Ids come from RunIdGenerator at construction, so every new node, copies included, gets a
	 * fresh id.
	 */
	public ExpNode() {
		this.setNodeId(new Long(RunIdGenerator.getInstance().getRunId()));
	}
	
	public abstract String toStringExpression() throws RuleExpressionException;

	public ExpNode getParentNode() {
		return this.parentNode;
	}

	public ExpNode getLeft() {
		return left;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public Long getOrderIndex() {
		return orderIndex;
	}

	private OperatorProp operator;
	


	public OperatorProp getOperator() {
        return operator;
    }

    /**
     * Builds a new TreeSet ordered by compareTo, so editing it does not change the node. Children
     * with equal order index count as one: two right children at index 3 come back as a single
     * entry.
     */
    public Set<ExpNode> getChildren() {
		Set<ExpNode> temp = new TreeSet<ExpNode>();
		if(this.getLeft() != null)
			temp.add(this.getLeft());
		
		if(this.getRight() != null && !this.getRight().isEmpty())
			temp.addAll(this.getRight());
		
		return temp;
	}

	public Set<ExpNode> getRight() {
		return right;
	}

	public String getType() {
		return type;
	}

	public RuleCondition getCondition() {
		return condition;
	}

	public Map<Long, ExpNode> getNodeMap() {
		return nodeMap;
	}
	
	protected ValueHolder getParamValueHolder(){
		return this.paramValueHolder;
	}
	
	
	/**
	 * For example, node id 17 at order index 2 gives "17_2".
	 */
	public String getKey() {
		return nodeId + "_" + this.getOrderIndex();
		
	}
	
	public String getLabel(){
		return this.getKey();
	}
	
	public String getShortLabel(){
		return this.getKey();
	}
	public void setParentNode(ExpNode parentNode) {
		this.parentNode = parentNode;
	}

	/**
	 * Forces the order index to 0 and sets the parent only when the child has none, so a node
	 * already owned elsewhere keeps its parent.
	 */
	public void setLeft(ExpNode leftNode) {
		if(leftNode != null){
			nodeMap.putAll(leftNode.getNodeMap());
			leftNode.setOrderIndex(0);
			if(leftNode.getParentNode() == null){
				leftNode.setParentNode(this);
			}
			left = leftNode;			
		}else{
			left = null;
		}
	}

	public void setOrderIndex(Long orderIndex) {
		this.orderIndex = orderIndex;
	}

	public void setOrderIndex(long orderIndex) {
		this.orderIndex = new Long(orderIndex);
	}

	public void setOperator(OperatorProp op) {
		this.operator = op;	
	}

	/**
	 * A non-null set is routed by order index and appended to any existing right children rather
	 * than replacing them; null clears both sides.
	 */
	public void setChildren(Set<ExpNode> children) {
		if (children != null) {
			for (ExpNode node : children) {
				if (node != null) {
					if (node.getOrderIndex().longValue() == 0) {
						this.setLeft(node);
					} else {
						this.addRight(node);
					}
				}
			}
		} else {// try to reset child Node
			this.setLeft(null);
			this.setRight(null);
		}
	}

	public void removeChild(ExpNode child) {
		if (child != null) {
			if (child.equals(this.getLeft())) {
				this.left = null;
			} else {
				this.removeRight(child);
			}
		}
	}

	public void setRight(Set<ExpNode> right) {
		if (right == null) {
			this.right = null;
			return;
		}

		this.right = new HashSet<ExpNode>();

		for (ExpNode node : right) {
			this.addRight(node);
		}
	}

	/**
	 * Unlike setLeft, this always takes over the parent link and leaves the caller's order index.
	 */
	public void addRight(ExpNode rightNode) {
		if (rightNode != null) {
			nodeMap.putAll(rightNode.getNodeMap());
			rightNode.setParentNode(this);
			if (this.right == null)
				this.right = new TreeSet<ExpNode>();
			this.right.add(rightNode);
		}
	}

	public void removeRight(ExpNode rightNode) {
		if (this.right != null && rightNode != null) {
			this.right.remove(rightNode);
		}
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNodeMap(Map<Long, ExpNode> nodeMap) {
		this.nodeMap = nodeMap;
	}

	public void setCondition(RuleCondition condition) {
		this.condition = condition;
	}

	public void setParamValueHolder(ValueHolder paramValueHolder) {
		this.paramValueHolder = paramValueHolder;
	}

	/**
	 * Sorting by order index puts the left child (0) before right children with positive indexes.
	 */
	@Override
	public int compareTo(ExpNode otherNode) {
		return new Long(this.getOrderIndex() - otherNode.getOrderIndex())
				.intValue();
	}

	
	public abstract String toLanguageString();
	
	/**
	 * Assigns a fresh id, clears the object id and detaches all children.
	 */
	public void reset(){
		this.setNodeId(new Long(RunIdGenerator.getInstance().getRunId()));
		this.setObjectId(null);
		
		this.setChildren(null);
		if(this.getChildren() != null && !this.getChildren().isEmpty()){
			for(ExpNode element : this.getChildren() ){
				if(element == null)
					continue;
				element.reset();
			}
		}
	}
	
	public abstract ExpNode copy();

	private void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * default use  nodeId;
	 */
	@Override
	public String getBusinessKey() {
		return String.valueOf(this.getNodeId());
	}
	
	public String toFormula(){
		return this.toStringExpression();
	}
	
}
