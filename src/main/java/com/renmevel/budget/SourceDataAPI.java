/*
 * Declares get and set access to one source item and to a list of them.
 */
package com.renmevel.budget;

import java.util.List;

public interface SourceDataAPI<T> {

public void setSrcItem(T e);
public T getSrcItem();

public void setSrcItems(List<T> e);
public List<T> getSrcItems();
}
