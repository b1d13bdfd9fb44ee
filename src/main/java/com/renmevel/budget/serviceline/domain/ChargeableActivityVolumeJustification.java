/*
 * Holds the documentation record for a chargeable-activity volume item, placed by budget, entity,
 * service line and chargeable activity. Each coordinate except the activity is kept as an id
 * alongside a lazily loaded object. Budget and entity are fetched through a shared session
 * manager, and the service line through GlobalDimensionManager, when no object is cached.
 * setServiceLineDataItem copies the coordinates from a data item. getKey, getDocIdKey and
 * getTrackingCacheKey then build identifiers from the four coordinates in the order set by
 * DIM_ENUM_SEQ_ARRAY.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.TrackingItem;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionManager;
import com.renmevel.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ChargeableActivityVolumeJustification extends AbstractDataItemDocumentation implements TrackingItem {

    /**
     * Separator placed between the four parts of getKey and getDocIdKey, giving keys such as
     * "5:7:9:11".
     */
    public static final String KEY_LINK = ":";
    
    // this is the bigest to smallest sequence
    public static final DimensionsEnum[] DIM_ENUM_SEQ_ARRAY = {
        DimensionsEnum.FINANCIAL_SET,
        DimensionsEnum.ENTITY,
        DimensionsEnum.SERVICE_LINE,
        DimensionsEnum.CHARGE_CODE};
    
    private  Long     entityId;
    private  Long     budgetId;
    private Long serviceLineId;
    
    private Budget budget;
    private Entity entity;
    private ServiceLine serviceLine;
    private ChargeableActivity chargeableActivity;

    
    /**
     * Static, so every instance shares one session manager for the lazy loads in getEntity and
     * getBudget.
     */
    private static SessionManager sessMgr = new LongSessionManager();

    public ServiceLineDataType getServiceLineDataType() {
        return ServiceLineDataType.CHARGE_ACTIVITY_VOL;
    }

    public Entity getEntity() {
        // Loads the entity by entityId only when no object is cached; later calls reuse the cached
        // one.
        if (entity == null) {
            entity = (Entity) sessMgr.getDimensionObjectByIdAndType(getEntityId(), DimensionsEnum.ENTITY);
        }        
        return entity;
    }

    /**
     * Keeps entityId in step with the object; passing null clears both.
     */
    public void setEntity(Entity entity) {
        this.entity = entity;
        if(this.entity != null) {
            entityId = this.entity.getObjectId();
        } else {
            entityId = null;
        }
    }

    public Long getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(Long budgetId) {
        this.budgetId = budgetId;
    }

    public Budget getBudget() {
        // Same lazy pattern as getEntity, with the budget looked up as a FINANCIAL_SET dimension
        // by budgetId.
        if (budget == null) {
            // load the object from the base information
            budget = (Budget) sessMgr.getDimensionObjectByIdAndType(
                    getBudgetId(), 
                    DimensionsEnum.FINANCIAL_SET);
            return budget;
        }
        return budget;
    }

    
    public void setBudget(Budget budget) {
        this.budget = budget;
        // Keeps the id in step with the object; a null budget clears the id.
        this.budgetId = budget == null ? null : (( Persistable)budget).getObjectId();
    }
    
    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public ChargeableActivity getChargeableActivity() {
        return chargeableActivity;
    }
    
    public void setChargeableActivity(ChargeableActivity chargedActivity) {
        this.chargeableActivity = chargedActivity;
    }
    // department code of the chargeable activity, if any
    public DepartmentCode getDepartmentCode() {
        if (getChargeableActivity() == null) {
            return null;
        }
        return getChargeableActivity().getDepartmentCode();
    }
    
    public Long getServiceLineId() {
        return serviceLineId;
    }

    public void setServiceLineId(Long serviceLineId) {
        this.serviceLineId = serviceLineId;
        // delete the service line if a new id is set
        serviceLine = null;
    }

    /**
     * Loaded through GlobalDimensionManager rather than sessMgr, and cached until setServiceLineId
     * or setServiceLine replaces it.
     */
    public ServiceLine getServiceLine() {
        if (serviceLine == null) {
            serviceLine = GlobalDimensionManager.loadById(getServiceLineId(), ServiceLine.class);
        }
        return serviceLine;
    }

    public void setServiceLine(ServiceLine serviceLine) {
        // The id setter clears the cached service line, so the object must be assigned after it;
        // swapping these two lines would leave the cache empty and force a reload by id.
        this.setServiceLineId(serviceLine == null ? null : serviceLine.getObjectId());
        this.serviceLine = serviceLine;
    }

    @Override
    public String getKey() {
        // Built from the loaded objects, so a call may trigger the lazy loads above; the budget
        // must be a PersistentBudget for the cast to succeed.
        StringBuffer sb = new StringBuffer();
    
        sb.append(this.getKeyFromBaseObject((PersistentBudget)getBudget()));
        sb.append(KEY_LINK);
        sb.append(this.getKeyFromBaseObject(getEntity()));
        sb.append(KEY_LINK);
        sb.append(this.getKeyFromBaseObject(getServiceLine()));
        sb.append(KEY_LINK);
        sb.append(this.getKeyFromBaseObject(getChargeableActivity()));
        
        return sb.toString();
    }

    public String getDocIdKey() {
        // Uses the stored ids without loading any object; a null id is appended as "null". The
        // chargeable activity must be set, because its id is read from it directly. With ids 5, 7
        // and 9 and activity id 11 the result is "5:7:9:11".
        StringBuffer sb = new StringBuffer();
    
        sb.append(getBudgetId());
        sb.append(KEY_LINK);
        sb.append(getEntityId());
        sb.append(KEY_LINK);
        sb.append(getServiceLineId());
        sb.append(KEY_LINK);
        sb.append(getChargeableActivity().getObjectId());
        return sb.toString();
    }
    
    public void setServiceLineDataItem(ChargeableActivityVolumeDataItem dataItem) {
        // Copies the coordinates by id, plus the activity object itself; setServiceLineId also
        // drops any cached service line.
        this.setEntityId(dataItem.getEntityId());
        this.setBudgetId(dataItem.getBudgetId());
        this.setServiceLineId(dataItem.getServiceLineId());
        this.setChargeableActivity(dataItem.getChargeableActivity());
    }
   
    @Override
    public DimensionsEnum[] getTrackingCacheKeySequence() {
        return DIM_ENUM_SEQ_ARRAY;
    }
    
    @Override
    public List <DimensionInterface> getTrackingCacheKey(){
        // Entries follow DIM_ENUM_SEQ_ARRAY one for one, budget first and activity last; null
        // dimensions are kept, so positions stay aligned.
        List <DimensionInterface> key = new ArrayList<DimensionInterface>();
        key.add(getBudget());
        key.add(getEntity());
        key.add(getServiceLine());
        key.add(getChargeableActivity());
        return key;
    }   

}
