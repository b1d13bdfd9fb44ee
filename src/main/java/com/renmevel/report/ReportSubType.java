/*
 * Enumerates report sub-types, each carrying a code string and a numeric id that the two lookups
 * match on.
 */
package com.renmevel.report;

public enum ReportSubType
	{
		NO_SUB_TYPE( "NO_SUB_TYPE", 0 ),
		NUMERIC_ONLY( "NUMERIC_ONLY", 1 ),
		WORKSHEET( "WORKSHEET", 2),
		WRITEABLE_DATA_SET( "WRITEABLE_DATA_SET", 3 ),
		RELATIVE_DATA_SET( "RELATIVE_DATA_SET", 4 ),
		REPORT( "REPORT", 5 ),
		NON_WAGE( "NON_WAGE", 6),
		REVENUE( "REVENUE", 7);
		
		private String code;
		private int id;
		
		private ReportSubType( String code, int id )
		{
			this.code = code;
			this.id = id;
		}
		
		/**
		 * Scans every constant; an unknown id such as 99 falls back to NO_SUB_TYPE rather than
		 * null.
		 */
		public static ReportSubType getById( int id )
		{
			ReportSubType[] all = ReportSubType.values();
			for ( ReportSubType template : all )
			{
				if ( template.getId() == id )
				{
					return template;
				}
			}
			return NO_SUB_TYPE;
		}
		
		/**
		 * Matches the code ignoring case, so "worksheet" gives WORKSHEET; a null or unmatched code
		 * gives NO_SUB_TYPE.
		 */
		public static ReportSubType getByCode( String code )
		{
			ReportSubType[] all = ReportSubType.values();
			for ( ReportSubType template : all )
			{
				if ( template.getCode().equalsIgnoreCase( code ) )
					return template;
			}
			
			return NO_SUB_TYPE;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Enum constants are shared, so changing a code or id here alters every later lookup.
		 */
		public void setCode(String code) {
			this.code = code;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
		
		
	}
