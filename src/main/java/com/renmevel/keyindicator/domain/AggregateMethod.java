/*
 * Enumerates the aggregation methods, each with a string code and a numeric id. Static lookups
 * resolve a constant by either value and return null when nothing matches.
 */
package com.renmevel.keyindicator.domain;

public enum AggregateMethod {
	SUM("SUM", 0),
	AVG("AVG", 1),
	MIN("MIN", 2), 
	MAX("MAX", 3),
	COUNT("COUNT", 4),
	WEIGHT_AVG("WEIGHT_AVG", 5),
	NO_SUM("NO_SUM", 6);
	
	private String aggregateMethod;
	private int id;
	
	private AggregateMethod(String aggregateMethod, int id){
		this.aggregateMethod = aggregateMethod;
		this.id = id;
	}
	
	public String getAggregateMethod() {
		return aggregateMethod;
	}

	public void setAggregateMethod(String aggregateMethod) {
		this.aggregateMethod = aggregateMethod;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
	/**
	 * Linear scan over values(). For example, getById(4) returns COUNT and getById(7) returns
	 * null.
	 */
	public static AggregateMethod getById(int id){
		
		AggregateMethod[] ams = values();
		for(AggregateMethod am : ams){
			if(am.getId() == id){
				return am;
			}
		}
		return null;
	}
	
	/**
	 * Matching trims both sides and ignores case, so " avg " resolves to AVG. A null or unknown
	 * code returns null.
	 */
	public static AggregateMethod getByCode(String code){
		if(code == null){
			return null;
		}
		
		AggregateMethod[] ams = values();
		for(AggregateMethod am : ams){
			if(am.getAggregateMethod().trim().equalsIgnoreCase(code.trim())){
				return am;
			}
		}
		
		return null;
	}
	
}
