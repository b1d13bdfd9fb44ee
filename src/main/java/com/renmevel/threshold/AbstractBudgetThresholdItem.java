/*
 * Describes a budget threshold that compares a measure on one financial data set against a
 * baseline, which is either a measure of a baseline fact item or a constant held by the parent
 * class. Each data set is kept as an id plus a cached Budget object, fetched through
 * LongSessionUtil with type FINANCIAL_SET on the first get after the cache is empty. Measures are
 * stored as string codes and turned into ThresholdMeasureEnum values by getByMeasureCode on each
 * call. The label methods pass the measure label, the baseline label and the baseline measure
 * label to the ThresholdCondition, while getKey and getMap expose the scope for fact lookups.
 */
package com.renmevel.threshold;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.FactItem;
import com.renmevel.util.LongSessionUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBudgetThresholdItem extends AbstractThreshold implements FactItem {

    public AbstractBudgetThresholdItem() {
    }

    public Long getBaseLineDataSetId() {
        return baseLineDataSetId;
    }

    public void setBaseLineDataSetId(Long baseLineDataSetId) {
        this.baseLineDataSetId = baseLineDataSetId;
    }

    public Long getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(Long dataSetId) {
        this.dataSetId = dataSetId;
    }

    /**
     * Baseline data set of this threshold, loaded lazily by its id
     */
    public Budget getBaseLineDataSet() {
        // The set is loaded only when nothing is cached and an id exists; setBaseLineDataSetId
        // does not reset the cache, so a cached object stays in use after the id changes.
        if (baseLineDataSet == null && baseLineDataSetId != null) {
            baseLineDataSet = (Budget) LongSessionUtil.getDimensionObjectByIdAndType(getBaseLineDataSetId(), DimensionsEnum.FINANCIAL_SET);
        }
        return baseLineDataSet;
    }
    private Budget baseLineDataSet;
    private Long baseLineDataSetId;

    public void setBaseLineDataSet(Budget baseLineDataSet) {
        this.baseLineDataSet = baseLineDataSet;
        if (this.baseLineDataSet != null) {
            // The object id is read through PersistentBudget, and a null argument also clears the
            // id so the getter has nothing to reload from.
            baseLineDataSetId = ((PersistentBudget) this.baseLineDataSet).getObjectId();
        } else {
            baseLineDataSetId = null;
        }
    }

    /**
     * Data set associated with this item, loaded lazily by its id
     */
    public Budget getDataSet() {
        if (dataSet == null && dataSetId != null) {
            dataSet = (Budget) LongSessionUtil.getDimensionObjectByIdAndType(getDataSetId(), DimensionsEnum.FINANCIAL_SET);
        }
        return dataSet;
    }
    private Budget dataSet;
    private Long dataSetId;

    public void setDataSet(Budget dataSet) {
        this.dataSet = dataSet;
        // Passing null clears only the cached object; dataSetId is kept, so the next getDataSet
        // loads the set again by that id.
        if (this.dataSet != null) {
            dataSetId = ((PersistentBudget) this.dataSet).getObjectId();
        }
    }

    /**
     * Fact Item to use as baseLine comparison for this threshold
     */
    public AbstractDataItem getBaseLineItem() {
        return baseLineItem;
    }

    public void setBaseLineItem(AbstractDataItem baseLineItem) {
        this.baseLineItem = baseLineItem;
    }
    private AbstractDataItem baseLineItem;

    public String getMeasureCode() {
        return measureCode;
    }

    public void setMeasureCode(String measureCode) {
        this.measureCode = measureCode;
    }

    public String getBaseLineMeasure() {
        return baseLineMeasure;
    }

    public void setBaseLineMeasure(String baseLineMeasure) {
        this.baseLineMeasure = baseLineMeasure;
    }

    public String getReqJustification() {
        return isReqJustification;
    }

    public void setReqJustification(String isReqJustification) {
        this.isReqJustification = isReqJustification;
    }

    public boolean isRequireJustification() {
        // Only the exact string "T" counts as true; null, "F" or "t" all give false.
        if ("T".equals(isReqJustification)) {
            return true;
        } else {
            return false;
        }
    }

    public String getShowThreshold() {
        return showThreshold;
    }

    public void setShowThreshold(String isShowThreshold) {
        this.showThreshold = isShowThreshold;
    }

    public boolean isShowingThreshold() {
        if ("T".equals(showThreshold)) {
            return true;
        } else {
            return false;
        }
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public void setAdditionalText(String additionalText) {
        this.additionalText = additionalText;
    }

    @Override
    public ThresholdMeasureEnum getThresholdMeasureEnum() {
        return ThresholdMeasureEnum.getByMeasureCode(getMeasureCode());
    }

    public void setThresholdMeasureEnum(ThresholdMeasureEnum thresholdeMesureEnum) {
        // Only the code is stored, so getThresholdMeasureEnum derives the enum again on every
        // call.
        setMeasureCode(thresholdeMesureEnum.getMeasureCode());
    }

    public void setBaseLineThresholdMeasureEnum(ThresholdMeasureEnum thresholdeMesureEnum) {
        setBaseLineMeasure(thresholdeMesureEnum.getMeasureCode());
    }

    @Override
    protected Number calcBaselineValue() {
        // With no baseline item the result is null, and getBaseLineValue then leaves its cache
        // empty and asks again on its next call.
        if (getBaseLineItem() == null) {
            return null;
        }
        // The baseline item is measured with the baseline measure, not the threshold's own
        // measure, and always in MeasureUnit.YEAR.
        return getBaseLineThresholdMeasureEnum().getValue(getBaseLineItem(), MeasureUnit.YEAR);
    }

    @Override
    public ThresholdMeasureEnum getBaseLineThresholdMeasureEnum() {

        if (getBaseLineMeasure() != null) {
            return ThresholdMeasureEnum.getByMeasureCode(getBaseLineMeasure());
        } else {
            return null;
        }
    }
    private String measureCode;
    private String baseLineMeasure;
    // "T" or "F"
    private String isReqJustification = "F";
    // "T" or "F"
    private String showThreshold = "F";
    /**
     * Additional text description to add to what defaults produce
     */
    private String additionalText;

    @Override
    public String getKey() {
        // A saved threshold is keyed by its object id alone; an unsaved one needs both data sets
        // to resolve. For example, data set "B1", entity "E1", no department, measure "M" and
        // baseline set "B0" with measure "N" give "B1:E1:M:B0:N".
        return getObjectId() != null
                ? String.valueOf(getObjectId())
                : getDataSet().getKey()
                + getStringKey(getEntity(), getEntityCodeGroup())
                + getStringKey(getDepartmentCode(), getDepartmentCodeGroup())
                + ":" + getMeasureCode()
                + ":" + getBaseLineDataSet().getKey()
                + ":" + getBaseLineMeasure();
    }

    /**
     * Text description of this threshold
     */
    @Override
    public String getLabel() {
        String baseLine;
        String baseLineMeasureLbl;
        // The presence of a baseline data set id chooses between a data-set baseline and the
        // constant; with the constant there is no baseline measure, so its label is empty.
        if (getBaseLineDataSetId() != null) {
            baseLine = getBaseLineDataSet().getLabel();
            baseLineMeasureLbl = getBaseLineThresholdMeasureEnum().getLabel();
        } else {
            baseLine = getBaseLineConstant().toString();
            baseLineMeasureLbl = "";
        }

        String dialog = getThresholdCondition().getThresholdText(getThresholdMeasureEnum().getLabel(),
                baseLine, baseLineMeasureLbl);

        if (getAdditionalText() != null) {
            // Any extra text goes on a new line after a CRLF.
            dialog = dialog.concat("\r\n" + getAdditionalText());
        }
        return dialog;
    }

    @Override
    public String getShortLabel() {
        String measureLbl = getThresholdMeasureEnum().getLabel();
        String baseLine;
        String baseLineMeasureLbl;
        if (getBaseLineDataSetId() != null) {
            baseLine = getBaseLineDataSet().getLabel();
            baseLineMeasureLbl = getBaseLineThresholdMeasureEnum().getLabel();
        } else {
            // Unlike getLabel, a missing constant is tolerated here, and no condition text is
            // built at all when there is no baseline text, so the result is "".
            baseLine = "";
            if (getBaseLineConstant() != null) {
                baseLine = getBaseLineConstant().toString();
            }
            baseLineMeasureLbl = "";
        }

        String dialog = "";
        if (!baseLine.equals("")) {
            dialog = getThresholdCondition().getThresholdText(measureLbl,
                    baseLine, baseLineMeasureLbl);
        }

        return dialog;
    }

    /**
     * Works like getShortLabel() but passes verbString to the four-argument getThresholdText.
     */
    public String getShortLabel(String verbString) {
        String measureLbl = getThresholdMeasureEnum().getLabel();
        String baseLine;
        String baseLineMeasureLbl;
        if (getBaseLineDataSetId() != null) {
            baseLine = getBaseLineDataSet().getLabel();
            baseLineMeasureLbl = getBaseLineThresholdMeasureEnum().getLabel();
        } else {
            baseLine = "";
            if (getBaseLineConstant() != null) {
                baseLine = getBaseLineConstant().toString();
            }
            baseLineMeasureLbl = "";
        }

        String dialog = "";
        if (!baseLine.equals("")) {
            dialog = getThresholdCondition().getThresholdText(measureLbl,
                    baseLine, baseLineMeasureLbl, verbString);
        }

        return dialog;
    }

    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        // Entity and department entries hold the single code if set, otherwise the code group, and
        // any of the three values may be null.
        Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<>();

        retMap.put(DimensionsEnum.FINANCIAL_SET, getDataSet());
        retMap.put(DimensionsEnum.ENTITY, getEnt());
        retMap.put(DimensionsEnum.DEPARTMENT, getDept());
        return retMap;
    }
}
