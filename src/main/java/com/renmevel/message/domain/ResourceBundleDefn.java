/*
 * Represents a bundle definition as a tree node with a code, a display name, child bundles and a
 * parent link. getKey exposes the code and the labels expose the name.
 */
package com.renmevel.message.domain;

import com.renmevel.domain.BaseObject;

import java.util.HashSet;
import java.util.Set;

public class ResourceBundleDefn extends BaseObject {

	private String code;
	private String name;
	
	/**
	 * Starts empty rather than null so addChild works on a new object.
	 */
	private Set<ResourceBundleDefn> children = new HashSet<ResourceBundleDefn>();
	private ResourceBundleDefn parent;
	public String getKey(){
		return this.code;
	}
	public String getLabel(){
		return this.getName();
	}
	public String getShortLabel(){
		return this.getLabel();
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Set<ResourceBundleDefn> getChildren() {
		return children;
	}
	public void setChildren(Set<ResourceBundleDefn> children) {
		this.children = children;
	}
	
	/**
	 * Sets both sides of the link; setParent alone does not add this node to the parent's
	 * children.
	 */
	public void addChild(ResourceBundleDefn kid) {
		this.children.add(kid);
		kid.setParent(this);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ResourceBundleDefn getParent() {
		return parent;
	}
	public void setParent(ResourceBundleDefn parent) {
		this.parent = parent;
	}
	
}
