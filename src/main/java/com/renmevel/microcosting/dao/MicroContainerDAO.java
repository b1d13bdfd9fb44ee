/*
 * Declares a fact-data DAO over FactItem that adds a lookup returning every MicroContainer.
 */
package com.renmevel.microcosting.dao;

import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.FactItem;
import com.renmevel.microcosting.domain.MicroContainer;

import java.util.List;

public interface MicroContainerDAO extends FactDataDAO <FactItem, FactItem> {

    public List<MicroContainer> getAll();
}
