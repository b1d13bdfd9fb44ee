/*
 * Groups a set of DRG codes under one code within a classification scheme, acting as a group
 * dimension whose only children are those DRGs. Its key pairs code and scheme, and its column
 * label is an alias for the description. Each of the five hierarchy queries returns the same flat
 * list built from the DRG set. Code sets are not supported.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Drg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An MDC is a grouping of DRG codes allowing analysis and benchmarking at a higher level.
 */
public class Mdc extends DimensionBaseObject implements Codeable {

  /* Identifies a unique code. */
  private String              code;
  /* Identifies a description of this code. */
  private String              description;
  private String              classificationSchemeCode;
  /**
   * Left null until setDrgs runs; the child queries below iterate it without a null check, so it
   * must be set first.
   */
  private Set<Drg> drgs;

  public String getKey() {
    // Code and scheme are joined by a colon, so code 05 and scheme X give 05:X.
    return getCode() + ":" + getClassificationSchemeCode();
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public void setCode(String code) {
    this.code = code;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String getLabel() {
    // Reads the fields directly, so a null description prints as the text null after the code and
    // a space.
    return code + " " + description;
  }

  @Override
  public String getColumnLabel() {
    return getDescription();
  }

  @Override
  public void setColumnLabel(String columnLabel) {
    // Column label and description share one field, so setting either changes both.
    setDescription(columnLabel);
  }

  @Override
  public CodeSet getCodeSet() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setCodeSet(CodeSet cs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public DimensionsEnum getDimensionsEnum() {
    // Reports the DRG dimension constant.
    return DimensionsEnum.DRG;
  }

  public String getClassificationSchemeCode() {
    return classificationSchemeCode;
  }

  public void setClassificationSchemeCode(String classificationSchemeCode) {
    this.classificationSchemeCode = classificationSchemeCode;
  }

  @Override
  public boolean isGroup() {
    return true;
  }

  @Override
  public Map<String, String> getCritAttributesMap() {
    Map<String,String> hm = new HashMap<String, String>();
    hm.put("code", "code");
    hm.put("description", "description");
    hm.put("classificationSchemeCode", "classificationSchemeCode");
    return hm;
  }

	public Set<Drg> getDrgs() {
		return drgs;
	}

	public void setDrgs(Set<Drg> members) {
		this.drgs = members;
	}
	
	
	public List<DimensionInterface> getAllChildren() {
		// Builds a new list on each call and copies the DRGs into it, because a Set<Drg> cannot be
		// returned as a List<DimensionInterface>; the immediate children, all and last descendants
		// and members all return this list, since the DRGs sit one level below.
		List<DimensionInterface> dimInterfaces = new ArrayList<DimensionInterface>();
		for (Drg d : getDrgs()){
		  	dimInterfaces.add(d);
		}
		return dimInterfaces;
	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		return getAllChildren();
	}
	
	@Override
	public List<DimensionInterface> getAllDescendents() {
		return getAllChildren();
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		return getAllChildren();
	}

	@Override
	public List<DimensionInterface> getMembers() {
		return getAllChildren();
	}
  
}
