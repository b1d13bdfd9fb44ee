/*
 * Declares lookups of fiscal-month rows for one fiscal year, passed either as an object or as its
 * object id.
 */
package com.renmevel.common.dao;

import com.renmevel.common.domain.TimeDimMo;
import com.renmevel.dao.BaseDao;
import com.renmevel.time.FiscalYear;

import java.util.List;

public interface TimeDimMoDAO extends BaseDao {

    public List<TimeDimMo> getFiscalMonths(FiscalYear year);

    public List<TimeDimMo> getFiscalMonths(long fiscalYearObjectId);


}
