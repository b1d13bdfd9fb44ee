/*
 * Lets a forecast method report, for each data item, which of the four value columns can be
 * edited: either through one query that takes a ColumnType, or through one method per column.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;

public interface ForecastMethodEditableFlag {
	public enum ColumnType {
		FIXED, TOTAL, BASE, VAR
	}

	public boolean isColumnEditable(AbstractDataItem dataItem, ColumnType columnType);

	public boolean isFixedEditable(AbstractDataItem dataItem);

	public boolean isTotalEditable(AbstractDataItem dataItem);

	public boolean isBaseEditable(AbstractDataItem dataItem);

	public boolean isVariableEditable(AbstractDataItem dataItem);
}
