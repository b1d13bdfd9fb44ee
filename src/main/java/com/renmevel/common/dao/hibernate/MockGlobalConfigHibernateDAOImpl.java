/*
 * Supplies fixed global configuration without a database: findConfig builds a new MockGlobalConfig
 * on every call, and storeConfig discards whatever it is given.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.dao.GlobalConfigDAO;
import com.renmevel.domain.GlobalConfig;
import com.renmevel.domain.MockGlobalConfig;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.util.Date;

public class MockGlobalConfigHibernateDAOImpl implements GlobalConfigDAO {

	private String fiscalStartMonthStr = "4/1/1997";
	private String currentMonthStr = "3/1/2006";
	private String payPeriodType = "BI_WEEKLY";
	
	public AbsoluteTimeSelection getCurrentMonth() {
		// The Date(year, month, day) constructor counts years from 1900 and months from 0, so this
		// covers January 1900, from day 1 to day 31.
		return new AbsoluteTimeSelection(MeasureUnit.MONTH, new Date(0,0,1), new Date(0,0,31));
	}
 
	public void setFiscalStartMonthStr(String fiscalStartMonthStr) {
		this.fiscalStartMonthStr = fiscalStartMonthStr;
	}

	public void setPayPeriodType(String payPeriodType) {
		this.payPeriodType = payPeriodType;
	}

	@Override
	public GlobalConfig findConfig() {
		return new MockGlobalConfig();
	}

	@Override
	public void storeConfig(GlobalConfig config) {
	}
}
