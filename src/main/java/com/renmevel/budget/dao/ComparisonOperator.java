/*
 * Builds HQL comparison fragments by filling each operator's format string with operand strings in
 * order, so a where clause can be assembled from a column name and parameter names.
 */
package com.renmevel.budget.dao;

import java.util.Formatter;
import java.util.List;

public enum ComparisonOperator {
		GREATER_THAN("%1s > %2s"),
		GREATER_THAN_OR_EQUAL("%1s >= %2s"),
		LESS_THAN("%1s < %2s"),
		LESS_THAN_OR_EQUAL("%1s <= %2s"),
		EQUAL("%1s = %2s"),
		BETWEEN("%1s between %2s and %3s");
		
		String hqlSymbol;

		private ComparisonOperator(String hqlSymbol) {
			this.hqlSymbol=hqlSymbol;
		}
		
		/**
		 * Formatter fills the placeholders left to right, so GREATER_THAN with "d.endDate" and
		 * ":begin" yields "d.endDate > :begin". BETWEEN needs three arguments; too few throws
		 * MissingFormatArgumentException, and extra ones are ignored.
		 */
		public String createHQLExpression(String ... allArgs) {
			return new Formatter().format(hqlSymbol, (Object[]) allArgs).toString();
		}
		
		/**
		 * Prepends first to args, so BETWEEN with "x" and {":a", ":b"} gives "x between :a and
		 * :b".
		 */
		public String createHQLExpression(String first,  String[] args) {
			String[] allArgs= new String[args.length+1];
			allArgs[0]=first;
			System.arraycopy(args, 0, allArgs, 1, args.length);
			return createHQLExpression(allArgs);
		}
		
		public String createHQLExpression(String first,  List<String> args) {
			return createHQLExpression(first, args.toArray(new String[0]));
		}
}
