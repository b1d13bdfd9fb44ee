package com.renmevel.common;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.NullExpenseView;
import com.renmevel.budget.domain.NullInflationEntryView;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.RollUpView;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.HoursPerStatistic;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.NumericDistiller;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.numerics.StatisticPerStatistic;
import com.renmevel.numerics.StatisticQuantity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * helpers for building forecast entry views and converting numeric arrays
 */
public class EntryViewUtil {
	
   /**
    * convert measure unit from Measure Unit to int (numeric size)
    * 
    * @param target
    * @return
    */
   public static int unitToSize(MeasureUnit target) {
	  // Entry count is the ratio of a year to the target unit, so every view built here is sized
	  // to one year.
	  return MeasureUnit.getRatio(MeasureUnit.YEAR, target);
   }
	
   /**
    * build NullExpenseView with measure unit
    * 
    * @param unit measurement unit
    * @return ForecastEntryView NullExpenseView
    */
   public static ForecastEntryView buildMoneyNullView(MeasureUnit unit) {
	   // Null money value at the configured currency precision; it stands for "no data", unlike
	   // the zero views below.
	   AbstractQuantity val = MoneyQuantity.create(null, SpreadPrecision.instance().getCurrencyPrecision());
	   return new NullExpenseView(val, unitToSize(unit));
   }

   /**
    * build NullInflationEntryView with measure unit
    * 
    * @param unit measurement unit
    * @return NullInflationEntryView
    */
   public static NullInflationEntryView buildNullInflationView(MeasureUnit unit) {
	   AbstractQuantity val = MoneyQuantity.create(null, SpreadPrecision.instance().getCurrencyPrecision());
	   return new NullInflationEntryView(val, unitToSize(unit));
   }

   
   /**
    * convert AbstractQuantity array to primitive array of double
    * 
    * @param abstractQuantities abstractQuantities
    * @return
    */
   public static double[] convertQuantityToDoubleArray(AbstractQuantity[] abstractQuantities) {
	   double[] retDouble = new double[abstractQuantities.length];
	   for (int i = 0; i < abstractQuantities.length; i++) {
		   AbstractQuantity abstractQuantity = abstractQuantities[i];
		   retDouble[i] = abstractQuantity.doubleValue();
	   }
	   
	   return retDouble;
   }
   
   /**
    * convert AbstractRate array to primitive array of double
    * 
    * @param abstractRates abstractRates
    * @return
    */
   public static double[] convertRateToDoubleArray(AbstractRate[] abstractRates) {
	   double[] retDouble = new double[abstractRates.length];
	   for (int i = 0; i < abstractRates.length; i++) {
		   AbstractRate abstractRate = abstractRates[i];
		   retDouble[i] = abstractRate.doubleValue();
	   }
	   
	   return retDouble;
   }
   

   /**
    * build Null VariableExpenseView with measure unit
    * 
    * @param unit measurement unit
    * @return VariableExpenseView VariableNullExpenseView
    */
   public static VariableExpenseView buildRateNullView(MeasureUnit unit) {
	   // Computed once, so every array from this view has the same length.
	   final int numEntries = unitToSize(unit);
	   return new VariableExpenseView() {

		@Override
		public AbstractQuantity[] getEntries() {
			// Each getter returns a fresh array, but all its slots share one quantity instance.
			AbstractQuantity curQuantity = MoneyQuantity.create(null, SpreadPrecision.instance().getCurrencyPrecision());
			AbstractQuantity[] retEntries = new AbstractQuantity[numEntries];
			Arrays.fill(retEntries, curQuantity);
			return retEntries;
		}

		@Override
		public void setEntry(int index, AbstractQuantity value) {
			// The view is a read-only placeholder; callers that write to it fail here.
			throw new ReadOnlyException();
		}

		@Override
	    public AbstractRate[] getRates() {
    		AbstractRate curQuantity = NumericsFactory.instance().getMoneyPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
	    	AbstractRate[] retEntries = new AbstractRate[numEntries];
	    	Arrays.fill(retEntries,  curQuantity);
    		return retEntries;
	    }

		@Override
		public AbstractQuantity[] getVolume() {
			AbstractQuantity curQuantity = StatisticQuantity.create((Double)null, SpreadPrecision.instance().getStatisticPrecision());
			AbstractQuantity[] retEntries = new AbstractQuantity[numEntries];
			Arrays.fill(retEntries, curQuantity);
			return retEntries;
		}

		@Override
		public void setRate(int index, AbstractRate newRate) {
			// Rates on this placeholder cannot be changed.
			throw new UnsupportedOperationException();
		}
	  };
   }

   /**
    * build Zero VariableExpenseView with measure unit
    * 
    * @param unit measurement unit
    * @return VariableExpenseView VariableNullExpenseView
    */
   public static VariableExpenseView buildRateZeroView(MeasureUnit unit) {
	   final int numEntries = unitToSize(unit);
	   return new VariableExpenseView() {

		@Override
		public AbstractQuantity[] getEntries() {
			AbstractQuantity curQuantity = MoneyQuantity.create(0.0, SpreadPrecision.instance().getCurrencyPrecision());
			AbstractQuantity[] retEntries = new AbstractQuantity[numEntries];
			Arrays.fill(retEntries, curQuantity);
			return retEntries;
		}

		@Override
		public void setEntry(int index, AbstractQuantity value) {
			throw new ReadOnlyException();
		}

		@Override
	    public AbstractRate[] getRates() {
    		AbstractRate curQuantity = NumericsFactory.instance().getMoneyPerStatistic(0.0, SpreadPrecision.instance().getRatePrecision());
	    	AbstractRate[] retEntries = new AbstractRate[numEntries];
	    	Arrays.fill(retEntries,  curQuantity);
    		return retEntries;
	    }

		@Override
		public AbstractQuantity[] getVolume() {
			AbstractQuantity curQuantity = StatisticQuantity.create(0.0, SpreadPrecision.instance().getStatisticPrecision());
			AbstractQuantity[] retEntries = new AbstractQuantity[numEntries];
			Arrays.fill(retEntries, curQuantity);
			return retEntries;
		}

		@Override
		public void setRate(int index, AbstractRate newRate) {
			throw new UnsupportedOperationException();
		}
	  };
   }

   
   /**
    * build ZeroExpenseView with measure unit
    * 
    * @param unit measurement unit
    * @return ForecastEntryView NullExpenseView
    */
   public static ForecastEntryView buildMoneyZeroView(MeasureUnit unit) {
	   // Zero money view at a fixed precision of 2, not the configured currency precision.
	   AbstractQuantity val = MoneyQuantity.create(0.0, SpreadPrecision.DEFAULT_CURRENCY_PRECISION);
	   return new NullExpenseView(val, unitToSize(unit));
   }
   
   /**
    * reset all entries after a certain startIndex to zero
    * it does not actually return a new instance, but really change inputView's entry value to 0.
    * please use it carefully
    * @param inputView ForecastEntryView zero view
    * @param startIndex start Index
    * @return ForecastEntryView the same inputView instance
    */
   public static ForecastEntryView resetMoneyZeroView(ForecastEntryView inputView, int startIndex) {
	   // Changes inputView in place and puts one shared zero instance into every slot from
	   // startIndex on. A startIndex at or past the length changes nothing.
	   AbstractQuantity val = MoneyQuantity.create(0.0, SpreadPrecision.DEFAULT_CURRENCY_PRECISION);
	   for (int idx = startIndex; idx < inputView.getEntries().length; idx++) {
           inputView.setEntry(idx, val);
	   }
	   return inputView;
   }

   
   /**
    * build ZeroExpenseView with measure unit
    * 
    * @param unit measurement unit
    * @return ForecastEntryView NullExpenseView
    */
   public static ForecastEntryView buildStatisticZeroView(MeasureUnit unit) {
	   // Statistic zero with precision 0, so no decimal places.
	   AbstractQuantity val = StatisticQuantity.create(0.0f, 0);
	   return new NullExpenseView(val, unitToSize(unit));
   }

   /**
    * Null statistic view with precision 0; use the overload below for another precision.
    */
   public static ForecastEntryView buildStatisticNullView(MeasureUnit unit) {
	   AbstractQuantity val = StatisticQuantity.create((BigDecimal)null, 0);
	   return new NullExpenseView(val, unitToSize(unit));
   }

   public static ForecastEntryView buildStatisticNullView(MeasureUnit unit, int precision) {
	   AbstractQuantity val = StatisticQuantity.create((BigDecimal)null, precision);
	   return new NullExpenseView(val, unitToSize(unit));
   }

   /**
    * build zero FTE View
    * 
    * @param unit measurement unit
    * @return ForecastEntryView NullExpenseView
    */
   public static ForecastEntryView buildFTEZeroView(MeasureUnit unit) {
	   // FTE values carry precision 8, unlike hours, which use 2.
	   AbstractQuantity val = StatisticQuantity.create(0.0f, SpreadPrecision.DEFAULT_FTE_PRECISION);
	   return new NullExpenseView(val, unitToSize(unit));
   }
   
   /**
    * build zero billing hour View
    * 
    * @param unit measurement unit
    * @return ForecastEntryView NullExpenseView
    */
   public static ForecastEntryView buildHourZeroView(MeasureUnit unit) {
	   AbstractQuantity val = StatisticQuantity.create(0.0f, SpreadPrecision.DEFAULT_HOURS_PRECISION);
	   return new NullExpenseView(val, unitToSize(unit));
   }
   
   /**
    * get the minimum granularity of based String type record, ie Expense
    * @return
    */
   public static MeasureUnit getMinGranularity() {
      // Month is the finest unit, so initMoneyEntries() sizes arrays for monthly entries.
      return MeasureUnit.MONTH;
   }

   /**
    * create Money type AbstractQuantity array with null value
    */
   public static AbstractQuantity[] initMoneyEntries() {
      return initEntries(unitToSize(getMinGranularity()), MoneyQuantity.class);
   }

   /**
    * create Money type AbstractQuantity array with null value
    */
   public static AbstractQuantity[] initMoneyEntries(MeasureUnit unit) {
      return initEntries(unitToSize(unit), MoneyQuantity.class);
   }
   
   /**
    * create Statistic type AbstractQuantity array with null value
    */
   public static AbstractQuantity[] initStatisticEntries(MeasureUnit unit, int precision) {
      return initEntries(unitToSize(unit), StatisticQuantity.class, precision);
   }
   

   /**
    * create Money type AbstractQuantity array with null value
    * 
    * @param size the entry size passed by caller
    * @return AbstractQuantity with null value
    */
   public static AbstractQuantity[] initMoneyEntries(int size) {
      return initEntries(size, MoneyQuantity.class);
   }

   /**
    * Precision 2 or less falls back to the default of 2, so this never builds a money array below
    * precision 2.
    */
   public static AbstractQuantity[] initMoneyEntries(int size, int precision) {
	  if (precision > SpreadPrecision.DEFAULT_CURRENCY_PRECISION) 
	     return initEntries(size, MoneyQuantity.class, precision);
	  else
		  return initEntries(size, MoneyQuantity.class);
   }
   
   /**
    * create 0 value AbstractQuantity array
    * 
    * @param size the entry size passed by caller
    * @param tClass the AbstractNumber class type
    *             @support MoneyQuantity and StatisticQuantity
    *             
    * @return AbstractQuantity with 0.0
    */
   public static <T extends AbstractQuantity> AbstractQuantity[] initZeroEntries(int size, Class<T> tClass) {
      // Always uses precision 2. Any class other than the two listed leaves its slots as null
      // references.
      AbstractQuantity[] retEntries = new AbstractQuantity[size];
      for (int idx = 0; idx < retEntries.length; idx++) {
         if (tClass.equals(MoneyQuantity.class))
            retEntries[idx] = MoneyQuantity.create(0.0, SpreadPrecision.DEFAULT_CURRENCY_PRECISION);
         else if (tClass.equals(StatisticQuantity.class))
            retEntries[idx] = StatisticQuantity.create(0.0, 2);
      }
      return retEntries;

   }

   /**
    * create blank AbstractQuantity array with null value
    * 
    * @param size the entry size passed by caller
    * @param tClass the AbstractNumber class type
    *             @support MoneyQuantity and StatisticQuantity
    *             
    * @return AbstractQuantity with null value
    */
   public static <T extends AbstractQuantity> AbstractQuantity[] initEntries(int size, Class<T> tClass) {
      // Slots hold null-valued quantities, not null references, when the class is one of the two
      // listed. Any other class leaves its slots null.
      AbstractQuantity[] retEntries = new AbstractQuantity[size];
      for (int idx = 0; idx < retEntries.length; idx++) {
         if (tClass.equals(MoneyQuantity.class))
            retEntries[idx] = MoneyQuantity.create(null, SpreadPrecision.DEFAULT_CURRENCY_PRECISION);
         else if (tClass.equals(StatisticQuantity.class))
            retEntries[idx] = StatisticQuantity.create( (Double)null, 2);
      }
      return retEntries;
   }

   /**
    * create blank AbstractQuantity array with null value and given precision
    * 
    * @param size the entry size passed by caller
    * @param tClass the AbstractNumber class type
    *             @support MoneyQuantity and StatisticQuantity
    *             
    * @return AbstractQuantity with null value
    */
   public static <T extends AbstractQuantity> AbstractQuantity[] initEntries(int size, Class<T> tClass, int precision) {
      // Same as above but with the given precision; other classes still leave null references.
      AbstractQuantity[] retEntries = new AbstractQuantity[size];
      for (int idx = 0; idx < retEntries.length; idx++) {
         if (tClass.equals(MoneyQuantity.class))
            retEntries[idx] = MoneyQuantity.create(null, precision);
         else if (tClass.equals(StatisticQuantity.class))
            retEntries[idx] = StatisticQuantity.create((Double)null, precision);
      }
      return retEntries;
   }

   /**
    * Unlike initEntries, an unsupported rate class throws instead of leaving null slots. Size 0
    * returns an empty array without checking the class.
    */
   public static <T extends AbstractRate> AbstractRate[] initRate(int size, Class<T> tClass) {
      AbstractRate[] retEntries = new AbstractRate[size];
      for (int idx = 0; idx < retEntries.length; idx++) {
         if (tClass.equals(MoneyPerStatistic.class))
            retEntries[idx] = NumericsFactory.instance().getMoneyPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
         else if (tClass.equals(HoursPerStatistic.class))
            retEntries[idx] = NumericsFactory.instance().getHoursPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
         else if (tClass.equals(StatisticPerStatistic.class))
        	retEntries[idx] = NumericsFactory.instance().getStatisticPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
         else 
    	    throw new UnsupportedOperationException("initRate error: Given Class is not supported for AbstractRate:" + tClass);
      }
      return retEntries;
   }

   /**
    * create blank AbstractPercentage array with null value and precision 2
    * 
    * @param size the entry size passed by caller
    *             
    * @return AbstractPercentage array with null value
    */
   public static <T extends AbstractPercentage> AbstractPercentage[] initNullPercentage(int size) {
      AbstractPercentage[] retEntries = new AbstractPercentage[size];
      for (int idx = 0; idx < retEntries.length; idx++) {
            retEntries[idx] = NumericsFactory.instance().getPercentageNull(SpreadPrecision.DEFAULT_PERCENTAGE_PRECISION);
      }
      return retEntries;
   }
   
   /**
    * build AbstractRollUp by excluding all Null/Zero ForecastEntryView instance before passing to constructor
    * 
    * @param views List<ForecastEntryView>
    * @return ForecastEntryView RollupView
    */
   public static ForecastEntryView buildNullFreeRollUpView(List<ForecastEntryView> views, MeasureUnit unit) {
	   // Null views, NullExpenseView instances and views with null entries are dropped before the
	   // roll-up.
	   if (unit == null)
		   throw new IllegalArgumentException("MeasureUnit can't be null!");
	   
	   List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
	   for (ForecastEntryView view : views) {
           if (view != null && !(view instanceof NullExpenseView) && view.getEntries() != null)
        	   viewList.add(view);
	   }
	   
	   // With nothing left, a zero money view is returned, never an empty RollUpView.
	   if (viewList.isEmpty())
		   return buildMoneyZeroView(unit);
	   else
         return new RollUpView(viewList);
   }
   
   /**
    * sum 2 abstract quantity array
    * 
    * @param quantityArray1 array of AbstractQuantity
    * @param quantityArray2 array of AbstractQuantity
    * @return AbstractQuantity[]
    */
   public static AbstractQuantity[] sumAbstractQuantityArrays(AbstractQuantity[] quantityArray1, AbstractQuantity[] quantityArray2) {
	   // The names are only starting guesses; the swap below sets minSize to the shorter length
	   // and maxSize to the longer one.
	   int minSize = quantityArray1.length;
	   int maxSize = quantityArray2.length;
	   
	   // When one side is empty, the other input array itself is returned, not a copy.
	   if (minSize == 0 && maxSize == 0)
		   return quantityArray1;
	   if (minSize == 0)
		   return quantityArray2;
	   if (maxSize == 0)
		   return quantityArray1;

	   if (quantityArray2.length < minSize) {
		   maxSize = minSize;
		   minSize = quantityArray2.length;
	   }

	   // The result takes its class and precision from the first element of quantityArray1, so
	   // that element must not be a null reference.
	   AbstractQuantity[] retEntries = 
			   initEntries(maxSize, quantityArray1[0].getClass(), quantityArray1[0].getPrecision());
	   // Slots where both inputs are null references keep the null-valued entry from initEntries.
	   for (int i = 0; i < minSize; i++) 
		   if (quantityArray1[i] != null)
			   retEntries[i] = quantityArray1[i].add(quantityArray2[i]);
		   else {
			   if (quantityArray2[i] != null)
				   retEntries[i] = quantityArray2[i].add(quantityArray1[i]);
		   }
	   
	   // Copies the tail of the longer array unchanged. Example: lengths 12 and 3 give sums in 0-2
	   // and copies of slots 3-11. Arrays are looked up by their length, which is unambiguous
	   // because the lengths differ here.
	   if (minSize < maxSize) {
		   Map<String, AbstractQuantity[]> operandMap = new HashMap<String, AbstractQuantity[]>();
		   operandMap.put(String.valueOf(quantityArray1.length), quantityArray1);
		   operandMap.put(String.valueOf(quantityArray2.length), quantityArray2);
		   System.arraycopy(operandMap.get(String.valueOf(maxSize)), minSize, retEntries, minSize, maxSize - minSize);
	   }
	   
	   return retEntries;
   }

   
   /**
    * Returns quantityArray1 minus quantityArray2, slot by slot. The result is as long as the
    * longer input.
    */
   public static AbstractQuantity[] subStractAbstractQuantityArrays(AbstractQuantity[] quantityArray1, AbstractQuantity[] quantityArray2) {
	   int minSize = quantityArray1.length;
	   int maxSize = quantityArray2.length;
	   
	   if (minSize == 0 && maxSize == 0)
		   return quantityArray1;
	   // Returns the negated quantityArray2 as a new array, so the caller's array is left as it was.
	   if (minSize == 0 && maxSize > 0) 
	   {
		   AbstractQuantity[] negEntries = new AbstractQuantity[maxSize];
		   for(int i=0; i<maxSize; i++)
			   negEntries[i] = quantityArray2[i].negate();
		   return negEntries;
	   }
	   if (maxSize == 0)
		   return quantityArray1;

	   if (quantityArray2.length < minSize) {
		   maxSize = minSize;
		   minSize = quantityArray2.length;
	   }
	   // Result class and precision come from the first element of quantityArray1.
	   AbstractQuantity[] retEntries = 
			   initEntries(maxSize, quantityArray1[0].getClass(), quantityArray1[0].getPrecision());
	   // A null first operand gives the negated second operand. If both are null-valued, the slot
	   // keeps its null-valued default.
	   for (int i = 0; i < minSize; i++) 
		   if (!isNullNumber(quantityArray1[i]))
			   retEntries[i] = quantityArray1[i].add(quantityArray2[i] == null ? null : quantityArray2[i].negate());
		   else {
			   if (!isNullNumber(quantityArray2[i]))
				   retEntries[i] = quantityArray2[i].negate();
		   }
	   
	   // The extra tail of the first array is kept as is.
	   if (quantityArray1.length > quantityArray2.length) 
		   System.arraycopy(quantityArray1, minSize, retEntries, minSize, maxSize - minSize);
	   
	   // The extra tail of the second array is negated, since it is subtracted from nothing.
	   if (quantityArray1.length < quantityArray2.length) {
		   for (int i=minSize; i<maxSize; i++) 
		      retEntries[i] = quantityArray2[i].negate();
	   }
	   
	   return retEntries;
   }

   
    
   /**
    * rollup for quantity array
    * 
    * @param source abstract quantity array
    * @param ratio roll up ratio
    * @param isAverage roll up by average, otherwise roll up by sum
    * @return AbstractQuantity[] rollup array
    */
   public static AbstractQuantity[] rollUp(AbstractQuantity[] source, int ratio, boolean isAverage) {
	   // The output length is source.length / ratio, so any remainder is dropped. Example: 12
	   // entries at ratio 3 give 4 results over index ranges 0-2, 3-5, 6-8 and 9-11. A ratio of 0
	   // throws ArithmeticException.
	   AbstractQuantity[] retSum = new AbstractQuantity[source.length / ratio];
	   int srcdx = 0;
	   int startIdx = 0;
	   int endIdx = ratio - 1;
	   
	   for (int retdx = 0; retdx < retSum.length; retdx++) {
		   // A null source slot leaves the result slot as a null reference.
		   if (source[srcdx] != null)
               if (!isAverage)
				   retSum[retdx] = source[srcdx].aggregate(source, startIdx, endIdx);
               else
            	   retSum[retdx] = source[srcdx].average(source, startIdx, endIdx);   
		   // Moves the source index and both bounds forward by one group for the next result slot.
		   srcdx = srcdx + ratio;
		   startIdx = startIdx + ratio;
		   endIdx = endIdx + ratio;
	   }
	   return retSum;
   }
   
   /**
    * convert each raw value to an AbstractQuantity of the same kind as orig
    * @param orig template quantity
    * @param rawValues values to convert
    * @return AbstractQuantity array
    */
   public static AbstractQuantity[] convertFromAbstractNumber(AbstractQuantity orig, AbstractNumber[] rawValues) {
	   AbstractQuantity[] results = new AbstractQuantity[rawValues.length];
	   for (int idx = 0; idx < rawValues.length; idx++) {
		   results[idx] = NumericDistiller.convertToQuantity(orig, rawValues[idx]);
	   }
	   return results;
   }

   /**
    * convert given AbstractNumber type array to the AbstractNumber type of orig
    * (percentage, quantity or rate)
    * 
    * @param orig template number
    * @param rawValues rawValues
    * @return AbstractNumber array
    */
   public static <T extends AbstractNumber> AbstractNumber[] convertToAbstractNumbers(T orig, AbstractNumber[] rawValues) {
	   AbstractNumber[] results = new AbstractNumber[rawValues.length];
	   for (int idx = 0; idx < rawValues.length; idx++) {
		   // The kind of orig decides the conversion. Anything that is not a percentage or a
		   // quantity is cast to AbstractRate.
		   results[idx] = ((orig instanceof AbstractPercentage)?
				   NumericDistiller.convertToPercentage((AbstractPercentage)orig, rawValues[idx]):
		          (orig instanceof AbstractQuantity)?
		        		  NumericDistiller.convertToQuantity((AbstractQuantity)orig, rawValues[idx]):
		        		  NumericDistiller.convertToRate((AbstractRate)orig, rawValues[idx])
		          );
	   }
	   return results;
   }
   
   /**
    * get first non-zero and non-null Number value in array
    * 
    * @param values values
    * @return <T extends AbstractNumber> T
    */
   public static <T extends AbstractNumber> T findNotNullNumber(T[] values) {
	   // Zero values are skipped as well as nulls, so an array of zeros returns null.
	   for (T item : values) {
		   if (!isNullorZeroNumber(item))
			   return item;
	   }
	   return null;
   }
   
   /**
    * Unlike findNotNullNumber, zero counts as concrete here. A null array gives null.
    */
   public static <T extends AbstractNumber> T findConcreteNumber(T[] values) {
	   if (values == null) return null;
	   for (T item : values) {
		   if (!isNullNumber(item))
			   return item;
	   }
	   return null;
   }


   /**
    * get by numeric array of AbstractNumber list
    * 
    * @param values values
    * @return double[] array
    */
   public static <T extends AbstractNumber> double[] convertNumericArray(T[] values) {
	   double[] result = new double[values.length];
	   int idx = 0;
	   // Each element must be a non-null reference, or this throws NullPointerException.
	   for (T item : values)
		   result[idx++] = item.doubleValue();
	   return result;
   }
   
   /**
    * check null or zero value
    * 
    * @param quantity AbstractNumber
    * @return boolean
    */
   public static boolean isNullorZeroNumber(AbstractNumber quantity) {
	   // A null reference, a null value and a zero value are all treated alike.
	   if (quantity == null || quantity.isNull() || quantity.isZero()) {
		   return true;
	   }
	   return false;
   }
   
   /**
    * only check null value
    * 
    * @param quantity AbstractNumber
    * @return boolean
    */
   public static boolean isNullNumber(AbstractNumber quantity) {
	   if (quantity == null || quantity.isNull()) {
		   return true;
	   }
	   return false;
   }
   
   public AbstractQuantity[] filterNull(AbstractQuantity[] entries) {
	   // If no slot holds a non-zero value, the caller gets a new array of null money entries.
	   AbstractQuantity notNull = findNotNullNumber(entries);
	   if (notNull == null) {
		   entries = initMoneyEntries(entries.length);
		   return entries;
	   }
	   
	   // Only null references are replaced, each with a copy built from the first non-zero value.
	   // Null-valued entries stay. The array is changed in place.
	   for (int i = 0; i < entries.length; i++) {
		   if (entries[i] == null) 
			   entries[i] = (AbstractQuantity) NumericsFactory.instance().create(notNull, notNull.getPrecision());
	   }
	   return entries;
   }
}
