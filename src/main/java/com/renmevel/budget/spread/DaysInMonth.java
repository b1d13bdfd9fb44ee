package com.renmevel.budget.spread;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.time.FiscalMonth;
import com.renmevel.time.FiscalYear;

/**
 * Spread based on how many days in a month - weighted number of days in month
 * based on total number of days in monthly budget period
 *
 */
public class DaysInMonth extends AbstractSpreadMethod {

	private FiscalYear fy;

	public DaysInMonth(FiscalYear fy, MeasureUnit gran) {
		super(gran);
		this.fy = fy;
	}
	
	/**
	 * For Hibernate
	 */
	DaysInMonth(){
		super(MeasureUnit.MONTH);
	}
	
	@Override
	public double[] getWeights(int offset, int numberOfBuckets) {
		// The buckets start at the offset. For example, offset 2 with 10 buckets uses months 3
		// through 12, and 11 with 3 fails.
		if(offset + numberOfBuckets > 12){
			throw new IllegalArgumentException("Number of buckets exceeds a single fiscal year");
		} else {
			// walk backwards starting at the last requested fiscal month
			int monthIdx = offset + numberOfBuckets - 1;
			FiscalMonth[] fiscMonths = fy.getFiscalMonths();
		 	double[] distro = new double[numberOfBuckets];
		 	
		 	// calculate days in budget time period
		 	int sum = 0;
		 	// Fills the buckets backwards from the last requested fiscal month down to the offset.
		 	for(int idx=numberOfBuckets-1; idx >= 0; idx--){
			 	int days = fiscMonths[monthIdx--].getDays();
			 	sum += days;
			 	distro[idx] = days;
			}
		 	
		 	// convert days to percent contribution
			for(int idx=0; idx < distro.length; idx++){
				// Normalizes each month to its share of the total. For example, days 31, 30, 31
				// give 31/92, 30/92 and 31/92.
				distro[idx] = distro[idx] /= sum;
			}
			
			return distro;
		}
	}

	@Override
	public Spread getType() {
		return Spread.DAYS_IN_MONTH;
	}

	/**
	 * For hibernate.
	 */
	public void setFy(FiscalYear fy) {
		this.fy = fy;
	}

}
