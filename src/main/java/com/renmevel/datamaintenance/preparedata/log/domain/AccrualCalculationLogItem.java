/*
 * Log entry written during accrual calculation, carrying job, data-prep scenario, data set type,
 * entity, department, level, message and time. It implements LoggableEvent, but getKey, getLabel,
 * getShortLabel and getActionType return null and setActionType keeps nothing, so only the fields
 * below hold data. Both setTimeStamp overloads write the same Timestamp field.
 */
package com.renmevel.datamaintenance.preparedata.log.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.logging.LoggableEvent;

import java.sql.Timestamp;
import java.util.Date;

public class AccrualCalculationLogItem extends BaseObject implements LoggableEvent {

    private static final long serialVersionUID = 1L;
    
    /**
     * jobId, dataPrepScenarioId, dataSetType, entityId, departmentId and objectId are the columns
     * the DAO's lookup filters and sorts on.
     */
    private Integer dataSetType;
    private Long departmentId;
    private Long entityId;
    private Integer logLevel;
    private Long dataPrepScenarioId;
    private Long jobId;
    private String message;
    private Timestamp timeStamp;
    
    public String getKey() {
        return null;
    }
    
    public String getLabel() {
        return null;
    }

    public String getShortLabel() {
        return null;
    }
    
    public Integer getLogLevel() {
        return logLevel;
    }

    public String getMessage() {
        return message;
    }

    public Timestamp getTimeStamp() {
        return timeStamp;
    }

    public Long getJobId() {
        return jobId;
    }
    
    public Integer getDataSetType() {
        return dataSetType;
    }
    
    public Long getDataPrepScenarioId() {
        return dataPrepScenarioId;
    }
    
    public Integer getActionType() {
        return null;
    }

    public void setLogLevel(Integer logLevel) {
        this.logLevel = logLevel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimeStamp(Timestamp timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }
    
    @Override
    public void setTimeStamp(Date aTimeStamp) {
       // Converts through getTime, so millisecond precision is kept; a null Date throws
       // NullPointerException, while the Timestamp overload accepts null.
       timeStamp = new Timestamp(aTimeStamp.getTime());
    }
    
    /**
     * The argument is discarded, so getActionType returns null whatever was set.
     */
    @Override
    public void setActionType( Integer actionType ){
        
    }
    
    public void setDataSetType( Integer dataSetType ){
        this.dataSetType = dataSetType;
    }
    
    public void setDataPrepScenarioId( Long dataPrepScenarioId ){
        this.dataPrepScenarioId = dataPrepScenarioId;
    }
    
    /**
     * @return the departmentId
     */
    public Long getDepartmentId() {
        return departmentId;
    }

    /**
     * @param departmentId the departmentId to set
     */
    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * @return the entityId
     */
    public Long getEntityId() {
        return entityId;
    }

    /**
     * @param entityId the entityId to set
     */
    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

}
