/*
 * Declares what an agent offers over the metadata of one book node key across the levels of
 * PanelLevel. It is loaded level by level from BPPMetaDataWrapper objects. It answers lookups of
 * attributes by MetaType and name, of selector joins and of dimension metadata. It takes changes
 * through updateMetaData and updateSelectorMeta and hands the changed attributes back through the
 * getUpdated methods. The interface holds no state itself, so the order of calls and the meaning
 * of each result rest on the implementing class.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.BppBookNodeKey;
import com.renmevel.bcpp.domain.ChartParameters;
import com.renmevel.bcpp.domain.DimensionMetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataType;
import com.renmevel.bcpp.domain.MetadataUserRuleDefJoin;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DimensionsProvider;

import java.util.List;
import java.util.Map;

public interface PanelMetaDataAgent {

    BppBookNodeKey getBppBookNodeKey();

    void setBppBookNodeKey(BppBookNodeKey bppBookNodeKey);

    /**
     * There are three init methods, one per panel level, each taking a BPPMetaDataWrapper; isInit
     * can be asked overall or for a single PanelLevel.
     */
    void initDefaultPanel(BPPMetaDataWrapper defaultPanelMetaWrapper);

    void initBookMeta(
            BPPMetaDataWrapper defaultPanelMetaWrapper);

    void initUserMeta(BPPMetaDataWrapper userMetaWrapper);
    
    BPPMetaDataWrapper getUserMetaWrapper();

    boolean isInit();

    boolean isInit(PanelLevel panelLevel);

    /**
     * Selector values are lists of MetadataUserRuleDefJoin keyed by selector name, the same shape
     * that getSelectorMetaMap and getUpdatedSelectorBppMetaDataMap return.
     */
    boolean updateSelectorMeta(PanelLevel panelLevel, String name,
            List<MetadataUserRuleDefJoin> newValue);

    void updateMetaData(MetaDataAttribute updatedMeta);

    void updateMetaData(PanelLevel panelLevel, MetaDataAttribute updatedMeta);

    void updateMetaData(String oldMetaDataName, MetaDataAttribute updatedMeta);

    List<MetaDataAttribute> getUpdatedBppMetaDataList();

    List<MetaDataAttribute> getUpdatedBppMetaDataList(String oldMetaDataName);

    Map<String, List<MetadataUserRuleDefJoin>> getUpdatedSelectorBppMetaDataMap();

    Map<String, MetaDataAttribute> getModifiedBppMetaDataMapForSelector(
            String selectorName);

    Map<String, MetaDataAttribute> getMetaDataAttributeMapForJn(
            MetaDataType.MetaType metaType, Long stackId, Long panelId, Long userId);

    /**
     * Argument order differs between the two getMetaDataAttributeForJn overloads: this one takes
     * userId before stackId plus a user rule definition id, while the next takes stackId, panelId,
     * userId in that order.
     */
    MetaDataAttribute getMetaDataAttributeForJn(MetaDataType.MetaType metaType, String metaName, Long userId, Long stackId, Long userRuleDefinitionId);

    MetaDataAttribute getMetaDataAttributeForJn(String metaDataTypeName, MetaDataType.MetaType defaultType, String metaName, Long stackId, Long panelId, Long userId);

    MetaDataAttribute getMetaDataAttribute(MetaDataType.MetaType metaType, String metaName);
    
    MetaDataAttribute getMetaDataAttribute(String metaDataTypeName, MetaDataType.MetaType defaultType, String metaName);

    String getSimpleMetaDataStringValue(String metaName, String defaultValue);

    ChartParameters getChartParameters();

    Map<String, DimensionMetaDataAttribute> getDimensionMetaDataAttributeMap();

    List<DimensionMetaDataAttribute> getDimensionMetaDataAttributes();

    Map<String, MetaDataAttribute> getMetaDataAttributeMap(MetaDataType.MetaType metaType);

    String getSimpleMetaDataStringValue(String metaName);

    Map<String, List<MetadataUserRuleDefJoin>> getSelectorMetaMap();

    Map<String, List<MetadataUserRuleDefJoin>> getSelectorMetaMap(PanelLevel panelLevel);

    List<MetadataUserRuleDefJoin> getSelectorMeta(String metaDataName, String metaDataTypeName);

    DimensionsProvider getDimensionsProvider();
    
    /**
     * Dimension providers can be fetched, reset and synced per keypart id string, as well as
     * without one.
     */
    DimensionsProvider getDimensionsProvider(String keypartId);

    void resetMetaDataUpdateStat(String metaDataName);

    boolean syncSelectorDimensionValues(String keypartId, String selectorName, String selectorAlias, DimensionsEnum dim);
    
    void resetDimensionsProvider(String keypartId);
}
