/*
 * Declares how chargeable activity statistic factors are read, filtered by financial sets, a
 * dimension map and a measure unit, on top of the shared fact-data operations.
 */
package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.domain.ChargeableActivityStatisticFactor;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;
import java.util.Map;

/**
 * The factor type fills both the item and the value type slots of FactDataDAO.
 */
public interface ChargeableActivityStatisticFactorDAO extends FactDataDAO<ChargeableActivityStatisticFactor, ChargeableActivityStatisticFactor> {

    public List<ChargeableActivityStatisticFactor> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimensionMap, MeasureUnit measureUnit);
}
