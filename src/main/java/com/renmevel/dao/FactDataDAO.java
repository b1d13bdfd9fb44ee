/*
 * Declares the contract for reading and writing fact items. T is the item type reached through
 * financial sets, and V is the type reached through data types plus an absolute time selection.
 * Reads take dimension selections keyed by DimensionsEnum, a from/to period key range, a measure
 * unit, a SortOrder, a token string and an alias; writes, deletes and commits take the token too.
 * The nested SortOrder enum maps each sort choice to a field path, a column name and an id field
 * name. Its alias overloads qualify every field after the first in a comma-separated list.
 */
package com.renmevel.dao;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.FactItem;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.workflow.toolkit.Utility;

import java.util.List;
import java.util.Map;

public interface FactDataDAO<T extends FactItem, V extends FactItem> extends BaseDao {
    /**
     * Integer status codes: zero is success, and each failing step (unexpected, delete, insert,
     * update, temporary delete) has its own negative value.
     */
    int SUCCESS_CODE = 0, UNEXPECTED_ERROR_CODE = -1, DELETE_ERROR_CODE = -2, INSERT_ERROR_CODE = -3, UPDATE_ERROR_CODE = -4, DELETE_TEMP_ERROR_CODE = -5;

    /**
     * Returns the data for the given financial sets and selected dimensions within a period range.
     *
     * @param dimensionInterface  List&lt;FinancialSet&gt;
     * @param selectedDimensions  Map&lt;DimensionsEnum, List&lt;DimensionInterface&gt;&gt;
     * @param fromPeriodKey       long
     * @param toPeriodKey         long
     * @param selectedMeasureUnit MeasureUnit
     * @param selectedSortType    FactDataDAO.SortOrder
     * @param token               String
     * @param alias               String
     * @return List
     */
    List<T> getData(List<FinancialSet> dimensionInterface, Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, long fromPeriodKey,
                    long toPeriodKey, MeasureUnit selectedMeasureUnit, SortOrder selectedSortType, String token, String alias);

    /**
     * Retrieves a list of factItems based on a list of selected coordinates. Used when working with a dataSet
     *
     * @param dimensionInterface  A list of financial sets */
    List<T> getDataByDataSet(List<FinancialSet> dimensionInterface, List<DimensionInterface[]> selectedCoordinates, MeasureUnit selectedMeasureUnit, String alias);

    /**
     * collectDistinct is what sets this financial-set coordinate query apart from its data-type
     * twin below, which takes an AbsoluteTimeSelection instead; each returned array holds one
     * DimensionInterface per dimension of a coordinate.
     */
    List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> dimensionInterface, Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, MeasureUnit selectedMeasureUnit, long fromperiodkey, long toperiodkey, SortOrder sort, String token, String alias, boolean collectDistinct);

    /**
     * Data-type counterpart of the first getData: it returns V instead of T and adds an
     * AbsoluteTimeSelection, but keeps the same period key range, SortOrder, token and alias
     * parameters.
     */
    List<V> getData(List<DataType> dimensionInterface, AbsoluteTimeSelection timeSelections, Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, long fromPeriodKey, long toPeriodKey, MeasureUnit selectedMeasureUnit, SortOrder sort, String token, String alias);

    List<V> getDataByDataType(FinancialSet dimensionInterface, List<DimensionInterface[]> selectedCoordinates, MeasureUnit selectedMeasureUnit, String alias);

    List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dimensionInterface, AbsoluteTimeSelection timeSelections, Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, long fromperiodkey, long toperiodkey, MeasureUnit selectedMeasureUnit, SortOrder sort, String token, String alias);

    /**
     * The two count overloads mirror the two coordinate queries, one for financial sets with a
     * measure unit and one for data types with a time selection, and neither takes a period range
     * or sort.
     */
    int getDimensionCoordinateCount(List<FinancialSet> financialSetSelection, Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, MeasureUnit selectedMeasureUnit, String alias);

    /**
     * Gets the dimension coordinate count.
     *
     * @param dimensionInterface the dimension interface
     * @return the dimension coordinate count
     */
    int getDimensionCoordinateCount(List<DataType> dimensionInterface, AbsoluteTimeSelection timeSelections, Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, String alias);

    /**
     * Takes the same financial-set selection and measure unit as the reads plus a token, and
     * returns nothing, so any effect stays inside the implementation under that token;
     * cleanSessionView and commitChanges take the same token.
     */
    void initialize(List<FinancialSet> financialSetSelection, Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, MeasureUnit selectedMeasureUnit, String token);

    void cleanSessionView(String token);

    /**
     * Writes come in single-item and list forms keyed by a token; saveOrUpdateWithUserId takes a
     * user id in place of the token.
     */
    void saveOrUpdate(T dataItem, String token);

    void saveOrUpdate(List<T> dataItems, String token);

    void saveOrUpdateWithUserId(List<T> dataItems, Long userId);

    void delete(T dataItem, String token);

    void delete(List<T> items, String token);

    void commitChanges(String token);

    /**
     * Bulk delete by selection instead of by item: the financial sets and dimension map pick what
     * to remove, and delClean is passed through to the implementation.
     */
    void delete(List<FinancialSet> dimensionInterface, Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions, String token, boolean delClean);

    /**
     * Typed overloads that sit beside the evict(Persistable) inherited from BaseDao.
     */
    void evict(T dataItem);

    void evict(List<T> dataItem);

    /**
     * Three getDataByDataSet forms exist: with an alias returning T, this one without alias
     * returning LightWeightDataItem, and with emFlag returning T.
     */
    List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> dimensionInterface, List<DimensionInterface[]> selectedCoordinates, MeasureUnit selectedMeasureUnit);

    List<T> getDataByDataSet(List<FinancialSet> dimensionInterface, List<DimensionInterface[]> selectedCoordinates, MeasureUnit selectedMeasureUnit,
                            boolean emFlag);

    /**
     * The Enum OrderBy.
     */
    public enum OrderBy {
        /**
         * Each constant carries its keyword string; NONE maps to a single space instead of an
         * empty string or null, so appending it adds only whitespace.
         */
        ASC("asc"),
        DSC("desc"),
        NONE(" ");

        private String orderBy;

        OrderBy(String orderBy) {
            this.orderBy = orderBy;
        }

        /**
         * The no-argument constructor leaves orderBy null, so getOrderBy would then return null.
         */
        OrderBy() {
        }

        private String getOrderBy() {
            return orderBy;
        }

        /**
         * Static access point for the private getter; a null orderBy argument throws
         * NullPointerException.
         */
        public static String getOrderBy(OrderBy orderBy) {
            return orderBy.getOrderBy();
        }
    }

    public enum SortOrder {
        /**
         * Each constant holds three parallel names: a dotted field path, a column name and an id
         * field name; for example BY_ENTITY gives entity.code, entity_id and entityId.
         */
        BY_FINANCIAL_SET("budget", "data_set_id", "budgetId"),
        BY_ENTITY("entity.code", "entity_id", "entityId"),
        BY_DEPARTMENT("departmentCode.code", "department_id", "departmentCodeId"),
        BY_ACCOUNT("accountCode.code", "account_id", "accountCodeId"),
        BY_TOTAL("totalAmount", "total_amount", "totalAmount"),
        BY_JOB_CODE("jobCode.code", "job_code_id", "jobCodeId"),
        BY_STAFF_HOURS_JOB_CODE(
                "job.code", "job_code_id", "jobCodeId"),
        BY_PAY_TYPE("payType.code", "pay_type_id", "payTypeId"),
        BY_STATISTIC("statistic.code", "statistic_id", "statisticId"),
        BY_SERVICE("serviceLine.code", "service_id", "serviceLineId"),
        BY_INSURANCE_PLAN_GRP("insurancePlanCodeGrop.code", "INSURANCE_PLAN_GROUP_ID", "insurancePlanCodeGroupId"),
        BY_PRACTITIONER_GRP("practitionerCodeGroup.code", "PRACTITIONER_GROUP_ID", "practitionerCodeGroupId"),
        BY_DATA_TYPE("dataType", "data_type_id", "dataTypeId"),
        // combined sorts list several comma separated fields
        BY_SERVICE_PRACTITIONER_GRP("serviceLine.code,practitionerCodeGroup.code", "service_id,PRACTITIONER_GROUP_ID", "serviceLineId,practitionerCodeGroupId"),
        /**
         * Combined sorts keep their fields in the same order in all three strings, so the alias
         * helpers below rewrite the three lists alike.
         */
        BY_SERVICE_PRACTITIONER_GRP_IP_GRP("serviceLine.code,practitionerCodeGroup.code, insurancePlanCodeGrop.code", "service_id,PRACTITIONER_GROUP_ID, INSURANCE_PLAN_GROUP_ID", "serviceLineId,practitionerCodeGroupId,insurancePlanCodeGroupId"),
        BY_EMPLOYEE("employee.code", "employee_id", "employeeId");

        private String glSessionViewName;
        private String sessionViewColName;
        private String idFieldName; //name of the id field for the sort

        /**
         * The single-argument constructor sets only glSessionViewName and leaves the column and id
         * names null.
         */
        SortOrder(String glName) {
            glSessionViewName = glName;
        }

        /**
         * constructor
         *
         * @param fieldName    the hibernate field qualified name
         * @param colName      th field's hibernate column name
         * @param otherIDField the id field
         */
        SortOrder(String fieldName, String colName, String otherIDField) {
            glSessionViewName = fieldName;
            sessionViewColName = colName;
            idFieldName = otherIDField;
        }

        private String getName() {
            return glSessionViewName;
        }

        private String getColumnName() {
            return sessionViewColName;
        }

        private String getIdName() {
            return idFieldName;
        }

        public static String getStringName(SortOrder so) {
            return so.getName();
        }

        /**
         * Qualifies the extra fields of a combined sort with the alias: when the name has a comma
         * after its first character and the alias is non-blank, each comma becomes a comma, a
         * space, the alias and a dot. For BY_SERVICE_PRACTITIONER_GRP with alias d this gives
         * serviceLine.code, d.practitionerCodeGroup.code; the first field stays unqualified, and
         * single-field sorts come back unchanged.
         */
        public static String getStringName(SortOrder so, String alias) {
            String strName = so.getName();
            // The test is indexOf > 0 and not >= 0, so a comma in first position is not rewritten;
            // a null or blank alias also returns the name as it is.
            if (strName.indexOf(",") > 0 && alias != null && alias.trim().length() > 0) {
                strName = Utility.replaceAll(strName, ",", ", " + alias + ".");
            }
            return strName;
        }

        public static String getStringColumnName(SortOrder so) {
            return so.getColumnName();
        }

        /**
         * Same rewrite on the column list: service_id,PRACTITIONER_GROUP_ID with alias d becomes
         * service_id, d.PRACTITIONER_GROUP_ID.
         */
        public static String getStringColumnName(SortOrder so, String alias) {
            String strName = so.getColumnName();
            if (strName.indexOf(",") > 0 && alias != null && alias.trim().length() > 0) {
                strName = Utility.replaceAll(strName, ",", ", " + alias + ".");
            }
            return strName;
        }

        public static String getIdFieldName(SortOrder so) {
            return so.getIdName();
        }

        /**
         * Same rewrite on the id field list: serviceLineId,practitionerCodeGroupId with alias d
         * becomes serviceLineId, d.practitionerCodeGroupId.
         */
        public static String getIdFieldName(SortOrder so, String alias) {
            String strName = so.getIdName();
            if (strName.indexOf(",") > 0 && alias != null && alias.trim().length() > 0) {
                strName = Utility.replaceAll(strName, ",", ", " + alias + ".");
            }
            return strName;
        }

        /**
         * Applies the same rewrite to a sort string from the caller; a null sortString throws
         * NullPointerException at indexOf.
         */
        public static String getSortForAlias(String sortString, String alias) {
            String strName = sortString;
            if (strName.indexOf(",") > 0 && alias != null && alias.trim().length() > 0) {
                strName = Utility.replaceAll(sortString, ",", ", " + alias + ".");
            }
            return strName;
        }

    }

    /**
     * Named choices only; unlike the two enums above, these constants carry no strings.
     */
    public enum ForecastMethodFilter {
        BY_DIRECT_ENTRY, BY_ANOTHER_YEARS_DATA, BY_MONTHLY_AVERAGE, BY_STATISTIC_VOLUME, BY_FIXED

       
    }

}
