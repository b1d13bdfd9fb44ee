/*
 * Keeps named values grouped by DataType, together with query fragments stored by key, and
 * rewrites the WHERE fragment into query text. The rewrite replaces domain attribute names with
 * their mapped expressions, then replaces domain names with their aliases. The first rewrite is
 * cached in expHQLMap, or in expBatchHQLMap for the batch form. Every later call returns that
 * cached text, whatever maps are passed in and even if addExpression or addBatchExpression has
 * stored a new WHERE fragment since. Value maps are created on demand, one per DataType, and
 * addValueHolder merges another holder's values into this one.
 */
package com.renmevel.rules.domain;

import com.renmevel.workflow.toolkit.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * ValueHolder is to hold value
 * 
 *
 */
public class ValueHolder {

	private static final Logger LOG = Logger.getLogger(ValueHolder.class);
	
	/**
	 * Keys for expMap and expBatchMap; the WHERE methods look up the literal "WHERE", which equals
	 * EXP_KEY_WHERE, while the ORDER BY and GROUP BY keys hold only the first word.
	 */
	public static final String EXP_KEY_SELECT = "SELECT";
	public static final String EXP_KEY_FROM = "FROM";
	public static final String EXP_KEY_WHERE = "WHERE";
	public static final String EXP_KEY_ORDERBY = "ORDER";
	public static final String EXP_KEY_GROUPBY = "GROUP";

	/**
	 * One inner key/value map per DataType; addValue and addValueMap store it under its type.
	 */
	private Map<DataType, Map<String, Object>> valueMap;
	private Map<String, String> expMap;
	
	/**
	 * Lists of condition strings by key, filled only by addBatchExpression and read by the batch
	 * WHERE rewrite.
	 */
	private Map<String, List<String>> expBatchMap = new HashMap<String, List<String>>();
	
	/**
	 * Caches of rewritten WHERE text; once an entry is present it is returned as is.
	 */
	private Map<String , String> expHQLMap = new HashMap<String, String>();
	private Map<String , List<String>> expBatchHQLMap = new HashMap<String, List<String>>();
	
	/**
	 * The no-argument constructor keeps "hql"; the String constructor replaces it with the given
	 * type.
	 */
	private String syntaxType = "hql";

	public ValueHolder() {
		valueMap = new HashMap<DataType, Map<String, Object>>();
		expMap = new HashMap<String, String>();
	}

	public ValueHolder (String type) {
		valueMap = new HashMap<DataType, Map<String, Object>>();
		expMap = new HashMap<String, String>();
		setSyntaxType(type);
	}
	
	
	
	public String getSyntaxType() {
		return syntaxType;
	}

	public void setSyntaxType(String syntaxType) {
		this.syntaxType = syntaxType;
	}

	public Map<String, String> getExpMap() {
		return expMap;
	}

	public String getStatement(String key) {
		return expMap.get(key);
	}

	/**
	 * Get the where expression with domain attribute names replaced by their
	 * mapped expressions and domain names replaced by their aliases
	 * @param domainAliasMap
	 * @param domainAttributeMap
	 * @return
	 */
	public String getWhereStatementForDomain(Map<String, String> domainAliasMap, Map<String, Map<String, String>> domainAttributeMap) {
		String where = expHQLMap.get("WHERE");
		if (where != null)
			return where;

		String result = expMap.get("WHERE");
		// An empty or missing fragment gives "" and caches nothing, so a fragment added later is
		// still rewritten.
		if (result == null || result.length() == 0)
			return "";

		// For example, domain "Order" with attribute "amount" mapped to "amt" turns "Order.amount
		// > 5" into "Order.amt > 5"; alias "o" then makes it "o.amt > 5".
		for (String domain : domainAttributeMap.keySet()) {
			Map<String, String> attrMap = domainAttributeMap.get(domain);
			for (String attr : attrMap.keySet()) {
				String value = attrMap.get(attr);
				// The attribute comes from attrMap's own key set, so these fallbacks run only when
				// the stored value is null.
				if (value == null)
					value = attrMap.get(this.changeInitialCase(attr));
				if (value == null)
					value = attrMap.get(attr.toLowerCase());
				if (value != null) {
					// A blank mapped value collapses "Order.amount " into "Order ", which removes
					// the attribute reference; an occurrence with no trailing space is left
					// unchanged.
					if (value.trim().length() > 0) {
						// The trailing-space form runs first so whole tokens are swapped before
						// the remaining occurrences not followed by an identifier character.
						result = Utility.replaceAll(result, domain + "." + attr + " ", domain + "." + value + " ");
						// The lookahead leaves longer names alone, so "Order.amountTotal" is not
						// changed by the mapping for "amount".
						result = result.replaceAll(Pattern.quote(domain + "." + attr) + "(?![A-Za-z0-9_])", Matcher.quoteReplacement(domain + "." + value));
					} else
						result = Utility.replaceAll(result, domain + "." + attr + " ", domain + " ");
				}
			}
		}

		// Aliases are applied after attributes because the attribute patterns are built from the
		// full domain name; if aliases were applied first, those patterns would no longer match.
		for (String domain : domainAliasMap.keySet()) {
			String alias = domainAliasMap.get(domain);
			if (alias != null) {
				result = Utility.replaceAll(result, domain + ".", alias + ".");
				result = Utility.replaceAll(result, domain + " ", alias + " ");
			}
		}

		expHQLMap.put("WHERE", result);

		return result;
	}
	
	/**
	 * Each condition string goes through the same attribute and alias rewrite on its own, and the
	 * results keep the input order.
	 */
	public List<String> getBatchWhereStatementForDomain(Map<String, String> domainAliasMap, Map<String, Map<String, String>> domainAttributeMap) {
		List<String> where = expBatchHQLMap.get("WHERE");
		
		if (where != null) {
			return where;
		}
		
		List<String> originConditionStrs = expBatchMap.get("WHERE");
		List<String> resultWhere = new ArrayList<String>();
		
		// A missing or empty list gives a list holding one "", and nothing is cached.
		if( originConditionStrs == null || originConditionStrs.isEmpty()) {
			resultWhere.add("");			
			return resultWhere;
		}
		
		for (String originConditionStr : originConditionStrs) {		
			for (String domain : domainAttributeMap.keySet()) {
				Map<String, String> attrMap = domainAttributeMap.get(domain);
				for (String attr : attrMap.keySet()) {
					String value = attrMap.get(attr);
					if (value == null)
						value = attrMap.get(this.changeInitialCase(attr));
					if (value == null)
						value = attrMap.get(attr.toLowerCase());
					if (value != null) {
						if (value.trim().length() > 0) {
							originConditionStr = Utility.replaceAll(originConditionStr, domain + "." + attr + " ", domain + "." + value + " ");
							originConditionStr = originConditionStr.replaceAll(Pattern.quote(domain + "." + attr) + "(?![A-Za-z0-9_])", Matcher.quoteReplacement(domain + "." + value));
						} else
							originConditionStr = Utility.replaceAll(originConditionStr, domain + "." + attr + " ", domain + " ");
					}
				}
			}
		
			for (String domain : domainAliasMap.keySet()) {
				String alias = domainAliasMap.get(domain);
				if (alias != null) {
					originConditionStr = Utility.replaceAll(originConditionStr, domain + ".", alias + ".");
					originConditionStr = Utility.replaceAll(originConditionStr, domain + " ", alias + " ");
				}
			}
			resultWhere.add(originConditionStr);
		}
		
		expBatchHQLMap.put("WHERE", resultWhere);

		return resultWhere;
	}

	public void setExpMap(Map<String, String> expMap) {
		this.expMap = expMap;
	}

	public void addExpression(String key, String expression) {
		this.expMap.put(key, expression);
	}
	
	public void addBatchExpression(String key, List<String> expressions) {
		this.expBatchMap.put(key, expressions);
	}	

	public Map<DataType, Map<String, Object>> getValueMap() {
		return valueMap;
	}

	public Map<String, Object> getValueMap(DataType dataType) {
		return valueMap.get(dataType);
	}

	/**
	 * When the type has no map yet, or has an empty one, the entries are copied into a new map;
	 * otherwise they are written into the existing map, and an incoming key replaces an existing
	 * one.
	 */
	public void addValueMap(Map<String, Object> valMap, DataType dataType) {
		Map<String, Object> typeMap = getValueMap(dataType);
		if (typeMap == null || typeMap.isEmpty()) {
			typeMap = new HashMap<String, Object>();
			typeMap.putAll(valMap);
		} else {
			for (String key : valMap.keySet()) {
				typeMap.put(key, valMap.get(key));
			}
		}
		this.valueMap.put(dataType, typeMap);
	}

	public Object getValue(String key, DataType dataType) {
		Map<String, Object> typeMap = getValueMap(dataType);
		if (typeMap == null || typeMap.isEmpty())
			return null;
		return typeMap.get(key);
	}

	/**
	 * An empty existing map is replaced by a fresh map rather than reused.
	 */
	public void addValue(String key, Object val, DataType dataType) {
		Map<String, Object> typeMap = getValueMap(dataType);
		if (typeMap == null || typeMap.isEmpty()) {
			typeMap = new HashMap<String, Object>();
		}
		typeMap.put(key, val);
		valueMap.put(dataType, typeMap);
	}

	public void removeValue(String key, DataType dataType) {
		Map<String, Object> typeMap = getValueMap(dataType);
		if (typeMap != null && !typeMap.isEmpty()) {
			// Removing the last key still leaves an empty map under the type, so isEmptyMap stays
			// false.
			typeMap.remove(key);
		}
		// If the type had no map, nothing is stored under dataType.
		if (typeMap != null)
			valueMap.put(dataType, typeMap);
	}

	/**
	 * Merges type by type through addValueMap, so values from vHolder win when keys clash;
	 * expressions are not copied.
	 */
	public void addValueHolder(ValueHolder vHolder) {
		for (DataType type : vHolder.getValueMap().keySet()) {
			Map<String, Object> typeMap = vHolder.getValueMap(type);
			this.addValueMap(typeMap, type);
		}
	}

	/**
	 * Checks only for type entries, so a type whose map is empty still counts as present.
	 */
	public boolean isEmptyMap() {
		return getValueMap().isEmpty();
	}

	/**
	 * Lower-cases only the first character, so "Amount" becomes "amount"; an empty string makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	private String changeInitialCase(String inStr) {
		String initial = inStr.substring(0, 1);
		return initial.toLowerCase() + inStr.substring(1);
	}

	/**
	 * True once a batch WHERE list has been added or cached, even if that list is empty.
	 */
	public boolean hasConditionForBatch() {
		return expBatchHQLMap.get("WHERE") != null || expBatchMap.get("WHERE") != null;
	}
	
}
