package com.renmevel.common.dao;

import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;

import java.util.List;

/**
 * Dao interface for {@link DataType}
 * 
 */
public interface DataTypeDAO extends BaseDao {

    /**
     * Names of the standard data types. Lookups compare them as exact strings, so changing a value
     * breaks the match with stored data types.
     */
    final String STANDARD_ACTUAL_DATA_TYPE_NAME          = "ACTUAL";

    /**
     * Standard budget data type name.
     */
    final String STANDARD_BUDGET_DATA_TYPE_NAME          = "BUDGET";

    /**
     * Standard flexed data type name.
     */
    final String STANDARD_FLEXED_DATA_TYPE_NAME          = "FLEXED";

    /**
     * Standard projected data type name.
     */
    final String STANDARD_PROJECTED_DATA_TYPE_NAME        = "PROJECTED";

    /**
     * Standard actual reclass name. The value contains a space, so it must be kept exactly as
     * written.
     */
    final String STANDARD_ACTUAL_RECLASS_DATA_TYPE_NAME  = "ACTUAL RECLASS";

    /**
     * Standard budget reclass name. The value contains a space, so it must be kept exactly as
     * written.
     */
    final String STANDARD_BUDGET_RECLASS_DATA_TYPE_NAME  = "BUDGET RECLASS";

    /**
     * Standard earned data type name.
     */
    final String STANDARD_EARNED_DATA_TYPE_NAME          = "EARNED";

    /**
     * Standard target data type name.
     */
    final String STANDARD_TARGET_DATA_TYPE_NAME          = "TARGET";

    /**
     * Gets the list of data types which are of type Standard and daya category
     * REPORTING
     * 
     * @return List of data types
     */
    List<DataType> getAllDataTypesForReporting();

    /**
     * Gets the list of data types which are of type Standard and daya category
     * BUDGETING
     * 
     * @return List of data types
     */
    List<DataType> getAllDataTypesForBudgeting();

    /**
     * To get all the data types, which are used in costing.
     * 
     * @return list of data types used in costing.
     */
    List<DataType> getAllDataTypesForCosting();

    /**
     * To get all Standard data types
     * 
     * @return
     */
    public List<DataType> getAllStandardDataTypes();

    /**
     * Get all data type based on the DataCategory.
     * 
     * @param dataCategories
     * 
     * @return
     */
    public List<DimensionInterface> getAllDataTypesofCategory(List<DataCategoryEnum> dataCategories);
    
    /**
	 * get active FINA set for the specified data type
	 * 
	 * @param dataTypeId
	 * @return
	 */
	public FinancialSet getFinancialSetByDataType(Long dataTypeId);
}
