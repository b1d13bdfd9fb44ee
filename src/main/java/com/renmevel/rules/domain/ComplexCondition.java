package com.renmevel.rules.domain;

import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.workflow.toolkit.RunIdGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Description: complex rule condition, a group of child conditions (simple or complex) joined by
 * one connective, AND or OR. The children are kept in order index order.
 */
public class ComplexCondition extends RuleCondition {

	/**
	 * A TreeSet with no comparator, so RuleCondition must be comparable. A child that compares
	 * equal to one already present is not added.
	 */
	private Set<RuleCondition> childConditions = new TreeSet<RuleCondition>();

	/**
	 * A new group joins its children with AND until a connective is set.
	 */
	private String connective = AND_CONNECTIVE;

	/**
	 * default constructor
	 */
	public ComplexCondition() {
	}

	@Override
	public boolean isSimple() {
		return false;
	}

	public Set<RuleCondition> getChildConditions() {
		return childConditions;
	}

	public void setChildConditions(Set<RuleCondition> childConditions) {
		// The given set replaces the TreeSet. Its own iteration order then decides the order of
		// the expression and of copies.
		this.childConditions = childConditions;
	}

	/**
	 * AND or OR; see ConjunctionOperator.
	 */
	public String getConnective() {
		return connective;
	}

	public void setConnective(String connective) {
		this.connective = connective;
	}

	/**
	 * The child conditions joined by the connective and wrapped in parentheses, for example
	 * "((a = :P1) OR (b = :P2))". Removed children and children that render empty are left out;
	 * with none left the result is an empty string.
	 */
	@Override
	public String toStringExpression(ValueHolder valueHolder) throws RuleExpressionException {
		List<String> parts = getChildExpressions(valueHolder);
		// An empty result lets the parent drop this group, since children that render empty are
		// skipped there.
		if (parts.isEmpty()) {
			return "";
		}
		return "(" + join(parts) + ")";
	}

	/**
	 * Same as toStringExpression, split into batches that can be run one by one and their results
	 * joined. Only OR children can be split: each batch holds at most batchSize of them. An AND
	 * group gives a single batch holding the whole expression.
	 */
	public List<String> toStringExpression(ValueHolder valueHolder, int batchSize) throws RuleExpressionException {
		List<String> parts = getChildExpressions(valueHolder);
		List<String> batches = new ArrayList<String>();
		if (parts.isEmpty()) {
			return batches;
		}
		// The connective is compared ignoring case. A batchSize of zero or less turns splitting
		// off. Only an OR group may be split, because an object matching any one batch matches the
		// whole group.
		if (!OR_CONNECTIVE.equalsIgnoreCase(getConnective()) || batchSize <= 0) {
			batches.add("(" + join(parts) + ")");
			return batches;
		}
		// Five OR children with batchSize 2 give three batches, holding 2, 2 and 1 children.
		for (int start = 0; start < parts.size(); start += batchSize) {
			batches.add("(" + join(parts.subList(start, Math.min(start + batchSize, parts.size()))) + ")");
		}
		return batches;
	}

	@Override
	public String toLanguageString() {
		List<String> parts = new ArrayList<String>();
		if (getChildConditions() != null) {
			for (RuleCondition con : getChildConditions()) {
				if (con == null || con.isRemoved()) {
					continue;
				}
				String exp = con.toLanguageString();
				if (exp != null && exp.trim().length() > 0) {
					parts.add(exp);
				}
			}
		}
		if (parts.isEmpty()) {
			// Null here, while toStringExpression gives "" for the same case. Callers test each
			// the way it is returned.
			return null;
		}
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) {
				// The language form uses a lower-case connective; join below writes it upper case
				// for the query.
				sb.append(" ").append(getConnective().toLowerCase()).append(" ");
			}
			sb.append(parts.get(i));
		}
		return sb.append(")").toString();
	}

	/**
	 * Gives this condition and all its children new keys and clears their object ids, so the tree
	 * is treated as unsaved.
	 */
	@Override
	public void reset() {
		// Every node gets a fresh run id as its key. Children are reset recursively, so no node in
		// the tree keeps its old key or id.
		this.setBusinessKey(String.valueOf(RunIdGenerator.getInstance().getRunId()));
		this.setObjectId(null);
		if (getChildConditions() != null) {
			for (RuleCondition con : getChildConditions()) {
				if (con != null) {
					con.reset();
				}
			}
		}
	}

	/**
	 * Copies the connective, order index and every child that is not removed. As with a simple
	 * condition, parent, owner rule and id are dropped; the caller has to attach the copy.
	 */
	@Override
	public RuleCondition copy() {
		ComplexCondition newCon = new ComplexCondition();
		newCon.setBusinessKey(String.valueOf(RunIdGenerator.getInstance().getRunId()));
		newCon.setObjectId(null);
		newCon.setParentCondition(null);
		newCon.setUserRuleDef(null);
		// Keeping the order index makes the copy sort among its new siblings where the original
		// did.
		newCon.setOrderIndex(this.getOrderIndex());
		newCon.setConnective(this.getConnective());
		newCon.setGroup(this.isGroup());
		if (getChildConditions() != null) {
			for (RuleCondition con : getChildConditions()) {
				// Removed children are not copied, so the copy holds only live conditions.
				if (con == null || con.isRemoved()) {
					continue;
				}
				RuleCondition child = con.copy();
				// Each copied child points at the new group. The new group itself stays
				// unattached.
				child.setParentCondition(newCon);
				newCon.getChildConditions().add(child);
			}
		}
		return newCon;
	}

	private List<String> getChildExpressions(ValueHolder valueHolder) throws RuleExpressionException {
		List<String> parts = new ArrayList<String>();
		if (getChildConditions() == null) {
			return parts;
		}
		for (RuleCondition con : getChildConditions()) {
			if (con == null || con.isRemoved()) {
				continue;
			}
			String exp = con.toStringExpression(valueHolder);
			// Blank child expressions are skipped so no "()" or dangling connective gets into the
			// query.
			if (exp != null && exp.trim().length() > 0) {
				parts.add(exp);
			}
		}
		return parts;
	}

	private String join(List<String> parts) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) {
				sb.append(" ").append(getConnective().toUpperCase()).append(" ");
			}
			sb.append(parts.get(i));
		}
		return sb.toString();
	}
}
