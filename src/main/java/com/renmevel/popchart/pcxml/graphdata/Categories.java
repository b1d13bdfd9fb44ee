package com.renmevel.popchart.pcxml.graphdata;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of graph data, in the order added.
 */
public class Categories {

	/**
	 * Categories can only be added; the nth value of each series belongs to the nth category.
	 */
	private List<Category> categories = new ArrayList<Category>();

	public void addCategory(Category category) {
		categories.add(category);
	}

	public Category[] getCategory() {
		return categories.toArray(new Category[categories.size()]);
	}
}
