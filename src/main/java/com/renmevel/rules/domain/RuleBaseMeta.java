package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** 
 * Description:  Rule Meta information
 */
public class RuleBaseMeta extends BaseObject{
	
	/**
	 * RULE_TYPE_FILTER
	 */
	public static final char RULE_TYPE_FILTER='F';
	/**
	 * RULE_TYPE_ADVANCED
	 */
	public static final char RULE_TYPE_ADVANCED='A';
	/**
	 * RULE_TYPE_SELECTOR
	 */
	public static final char RULE_TYPE_SELECTOR='S';
	/**
	 * RULE_TYPE_REPORT
	 */
	public static final char RULE_TYPE_REPORT='R';

	//type
	//F=filter;A=advanced;S=selection;R=report
	private char type;
	
	/**
	 * LinkedHashSet keeps insertion order, so the first element is the first join that was added.
	 */
	private Set<CritDomainDefJoin> critDomainList;
	
	//name
	private String name;
	
	//desc
	private String desc;
	
	private Long dimEnum;
	
	/**
	 * Null means not yet computed; it is filled on the first hasBatchCondition call and never
	 * cleared.
	 */
	private Boolean hasBatchCondition=null;
	
	@Override
	public String getKey() {
		return getName();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		// A null desc shows up as the text "null", e.g. "rule1_null".
		return getKey()+"_"+getDesc();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		return getKey();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the type
	 */
	public char getType() {
		return type;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the critDomainList
	 */
	public Set<CritDomainDefJoin> getCritDomainList() {
		return critDomainList;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(char type) {
		this.type = type;
	}

	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @param critDomainList the critDomainList to set
	 */
	public void setCritDomainList(Set<CritDomainDefJoin> critDomainList) {
		this.critDomainList = critDomainList;
	}
	
	/**
	 * 
	 * @param critDomainJn critDomainJn
	 */
	public void addCritDomain(CritDomainDefJoin critDomainJn){
		// The set is created lazily, so the getter returns null until the first add or set.
		if(this.critDomainList==null){
			this.critDomainList = new LinkedHashSet<CritDomainDefJoin>();
		}
		this.critDomainList.add(critDomainJn);
	}
	/**
	 * 
	 * @param critDomain critDomain
	 */
	public void addCritDomain(CriterionDomainDef critDomain){
		CritDomainDefJoin critDomainDefJn = new CritDomainDefJoin();
		critDomainDefJn.setCritDomain(critDomain);
		// The join points back to this meta, so both sides stay linked.
		critDomainDefJn.setRuleMeta(this);
		this.addCritDomain(critDomainDefJn);
	}

	/**
	 * @return the dimEnum
	 */
	public Long getDimEnum() {
		return dimEnum;
	}

	/**
	 * @param dimEnum the dimEnum to set
	 */
	public void setDimEnum(Long dimEnum) {
		this.dimEnum = dimEnum;
	}
	
	/**
	 * get the first criterion
	 * @return
	 */
	public CriterionDomainDef getMainCriterionDomain(){
		if(this.getCritDomainList()==null||this.getCritDomainList().isEmpty()){
			return null;
		}
		// Fast path: the first element is checked first because it is usually the one with order
		// index 1. A null order index throws NullPointerException.
		CritDomainDefJoin jn =this.getCritDomainList().iterator().next();
		if(jn!=null && jn.getOrderIndex().intValue()==1){
			return jn.getCritDomain();
		}
		// Otherwise the whole set is scanned; null is returned when no join has index 1.
		for(CritDomainDefJoin element : this.getCritDomainList()){
			if(element.getOrderIndex().intValue()==1){
				return element.getCritDomain();
			}
		}
		
		return null;
	}
	
	/**
	 * get criterion map
	 * @return
	 */
	public Map<DimensionsEnum, CriterionDomainDef> getCriterionDomainDefMap(){
		Set<CritDomainDefJoin>critDoaminjns=this.getCritDomainList();
		Map<DimensionsEnum, CriterionDomainDef> critDomainMap = new HashMap<DimensionsEnum, CriterionDomainDef>();
		// Throws NullPointerException when the list was never set. Two joins in the same dimension
		// collapse into one entry, and the last one iterated wins.
		for(CritDomainDefJoin jn:critDoaminjns){
			CriterionDomainDef critDomain = jn.getCritDomain();
			critDomainMap.put(critDomain.getDimensionsEnum(), critDomain);
		}
		return critDomainMap;
	}
	
	/**
	 * check batch condition
	 * @return
	 */
	public boolean hasBatchCondition(){
		if(hasBatchCondition == null){
			// Throws NullPointerException when dimEnum is null. The result is cached, so a later
			// setDimEnum does not change it.
			hasBatchCondition = DimensionsEnum.CHARGE_CODE.getId()==getDimEnum().intValue();
		}
		return hasBatchCondition;
	}
}
