/*
 * Builds charge code data items by fetching raw values through the injected ChargeCodeDataDAO and
 * grouping them. setItemValDAO must be called before getChargeCodeItems. Grouping walks the raw
 * values once and starts a new item whenever the four dimensions change, so it merges only
 * adjacent values; values with equal dimensions that are not next to each other end up in separate
 * items.
 */
package com.renmevel.costing.dao;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.costing.domain.ChargeCodeDataValue;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.util.LinkedList;
import java.util.List;

public class ChargeCodeDataItemDAOImpl implements ChargeCodeDataItemDAO {

    
    private ChargeCodeDataDAO itemValDAO;
    
    public void setItemValDAO(ChargeCodeDataDAO itemValDAO) {
        this.itemValDAO = itemValDAO;
    }
    

    /* (non-Javadoc)
     * @see com.renmevel.costing.dao.ChargeCodeDataItemDAO#getChargeCodeItems(java.util.List, java.util.List, java.util.List, java.util.List)
     */
    @Override
    public List<ChargeCodeDataItem> getChargeCodeItems(List<FinancialSet> finSetList,
            List<Entity> entList, List<DepartmentCode> deptList,
            List<ChargeCode> ccList) {
        
        // Reorders the arguments into the value DAO's order: entities, charge codes, financial
        // sets, departments.
        List<ChargeCodeDataValue> rawItems = itemValDAO.getChargeCodeDataValues(entList, ccList, finSetList, deptList);
        
        return processRawItems(rawItems);
        
    }
        
    
    
    public List<ChargeCodeDataItem> processRawItems(List<ChargeCodeDataValue> rawItems) {
        List<ChargeCodeDataItem> retList = new LinkedList<ChargeCodeDataItem>();
        
        // Empty input gives an empty list, not an item with no values.
        if (rawItems.isEmpty()) {
            return retList;
        }
        
        // Seeds the first item from the first value. The loop then adds that same value to it,
        // because a value never differs from the item built from itself.
        ChargeCodeDataItem curItem = buildItem(rawItems.get(0));
        
        // For example, values whose dimensions run A, A, B, A give three items holding 2, 1 and 1
        // values.
        for (ChargeCodeDataValue rawItem : rawItems) {
            if (dimensionallyDifferent(curItem, rawItem)) {
                retList.add(curItem);
                curItem = buildItem(rawItem);
            }
            curItem.addChargeCodeDataValue(rawItem);
        }
        
        // The loop only closes an item when the next one starts, so the last open item is added
        // here.
        retList.add(curItem);

        return retList;
    }
    
    private ChargeCodeDataItem buildItem(ChargeCodeDataValue ccdv) {
        FinancialSet fs = ccdv.getFinancialSet();
        Entity ent = ccdv.getEntity();
        DepartmentCode dept = ccdv.getDepartmentCode();
        ChargeCode cc = ccdv.getChargeCode();
        return new ChargeCodeDataItem(fs, ent, dept, cc);
    }
    
    
    private boolean dimensionallyDifferent(ChargeCodeDataItem curItem, ChargeCodeDataValue rawItem) {
        // Compares each dimension with equals on the item's side, so a null dimension on the
        // current item throws NullPointerException.
        boolean hasSameDimensions = curItem.getFinancialSet().equals(rawItem.getFinancialSet()) && 
            curItem.getEntity().equals(rawItem.getEntity()) && 
            curItem.getDepartment().equals(rawItem.getDepartmentCode()) &&
            curItem.getChargeCode().equals(rawItem.getChargeCode());
        
        return !hasSameDimensions;
    }

    
    

}
