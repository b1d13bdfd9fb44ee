/*
 * Builds a cache key whose identity is one composed string: the enum id, the string key, then a
 * type code and a code for each list element, joined with underscores. Both hashCode and equals
 * rebuild that string from the current fields on every call. Two keys holding different list
 * objects are therefore equal whenever they compose the same string.
 */
package com.renmevel.selector.utils;

import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.domain.GroupInterface;
import com.renmevel.selector.domain.Selectable;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DimensionCacheKey<E extends EnumSelectable, T extends GroupInterface>{
	
	private List<T> dimList;
	private String stirngKey;
	private E dimEnum;

    public DimensionCacheKey(List<T> dims, String stirngKey, E dimEnum) {
    	this.stirngKey = stirngKey;
    	this.dimEnum = dimEnum;
    	this.dimList = dims;
    }


	private E getDimEnum() {
		return dimEnum;
	}

	private String getStirngKey() {
		return stirngKey;
	}

	/**
	 * For enum id 5, string key "abc" and one dimension with type code "REG" and code "NL", the
	 * result is "5_abc_REG_NL".
	 */
	private String getKey(){
		StringBuffer sb = new StringBuffer();
		if(getDimEnum()!=null){
			sb.append(getDimEnum().getId());
			sb.append("_");
		}
		if(getStirngKey()!=null){
			sb.append(getStirngKey());
			sb.append("_");
		}	
		int count = 0;
		if(getDimList()!=null && !getDimList().isEmpty()){
			// there are important dimensions	
			for(T di : getDimList()){
				if(di == null)
					continue;
				// Null elements are skipped before count is advanced, so they add no separator.
				if(count>0)
					sb.append("_");
				if(di instanceof DimensionInterface){
					String key = ((DimensionInterface) di).getDimensionsEnum().getCode();
					sb.append(key);
					sb.append("_");
					//when the dim is a smart group we dont have a code, so therefore in that case
					//instead of the code i set the description which sould contain the conditions
					if(di.isGroup() && ((DimensionInterface) di).getCode() == null)
						sb.append(((DimensionInterface)di).getDescription());
					else
						sb.append(((DimensionInterface)di).getCode());
					// in case of scalars / stats the codeset is important
					if(di instanceof DimensionBaseObject && ((DimensionBaseObject)di).getCodeSet()!=null){
						// A code set's code becomes a further segment only for base objects that
						// carry one.
						sb.append("_");
						sb.append(((DimensionBaseObject)di).getCodeSet().getCode());
					}
				}else if(di instanceof Selectable){
					// Selectables contribute their enum's code and their own key in place of
					// dimension codes.
					String key = ((Selectable) di).getEnumSelectable().getCode();
					sb.append(key);
					sb.append("_");
					sb.append(((Selectable) di).getKey());
				}
				count++;
			}
		}
		return sb.toString();
	}


	@Override
	public int  hashCode(){
		return new HashCodeBuilder().append(getKey()).toHashCode();	
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj ==null)
			return false;
		// Exact class comparison means an instance of a subclass never equals an instance of this
		// class.
		if(!obj.getClass().equals(getClass()))
			return false;
		
		DimensionCacheKey dck = (DimensionCacheKey) obj;
		return new EqualsBuilder().append(this.getKey(), dck.getKey()).isEquals();
	}


	private List<T> getDimList() {
		return dimList;
	}
}
