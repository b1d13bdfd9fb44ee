/*
 * Holds one literal operand of a rule expression as a DataType name plus a string, so integers,
 * doubles, text and numeric quantities share one field. Each typed constructor draws a business
 * key from the run id generator, stores the value text and records the matching type name. The
 * typed getters parse that text back only when the type matches. toStringValue, toFormulaValue and
 * toNumericValue render or convert by type and throw for types they do not handle. getKey, equals
 * and hashCode are built from that rendering, so type and value must be set before any of them is
 * called.
 */
package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.i18n.I18n;
import com.renmevel.i18n.NumericFormatter;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.OrderIndexInterface;
import com.renmevel.workflow.toolkit.RunIdGenerator;
import com.renmevel.workflow.toolkit.Utility;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

public class ExpressionValueImpl extends BaseObject implements OrderIndexInterface, ExpressionValue, Comparable<ExpressionValueImpl>, ReferenceSessionIndex  {

	private static final Logger LOG = Logger.getLogger(ExpressionValueImpl.class);
	private ExpNode expression;
	private Long orderIndex;
	/**
	 * String in DataType, either Integer or String or ...
	 */
	private String type;
	/**
	 * String as format of ExpressionValue
	 */
	private String format;
	/**
	 * Set by init to "P" plus the absolute run id, so every construction and every reset gets a
	 * fresh key; a run id of -42 gives "P42".
	 */
	private String businessKey;
	/**
	 * actual value in String format, used to store all different DateType value. 
	 */
	private String value;

	/**
	 * Type and value stay null here, so toStringValue, getKey, equals and hashCode throw
	 * IllegalArgumentException until setType and setValue are called.
	 */
	public ExpressionValueImpl() {
		super();
		init();
	}

	public ExpressionValueImpl(final String stringValue) {
		super();
		init();
		setStringValue(stringValue);
		setType(DataType.StringType.getName());
	}

	public ExpressionValueImpl(final Long intValue) {
		super();
		init();
		setIntValue(intValue);
		setType(DataType.LongType.getName());
	}

	public ExpressionValueImpl(final Integer intValue) {
		super();
		init();
		// The Integer is widened and stored as LongType, so it reads back through getIntValue as a
		// Long.
		setIntValue(intValue.longValue());
		setType(DataType.LongType.getName());
	}

	public ExpressionValueImpl(final Double doubleValue) {
		super();
		init();
		setDoubleValue(doubleValue);
		setType(DataType.DoubleType.getName());
	}

	public ExpressionValueImpl(final Float floatValue) {
		super();
		init();
		// The float is widened to double before it is turned into text, so 0.1f is stored as
		// "0.10000000149011612".
		setDoubleValue(floatValue.doubleValue());
		setType(DataType.DoubleType.getName());
	}

	public ExpressionValueImpl(final AbstractNumber numValue) {
		super();
		init();
		// Starts from the localized display text. Only the zero-precision quantity branch below
		// replaces it; every other branch keeps the display text, which toStringValue later
		// returns unchanged.
		setStringValue(I18n.getNumericDisplay(numValue));
		// Order matters: a Percentage is tested first, and any AbstractQuantity with precision 0
		// becomes LongType before the StatisticQuantity and MoneyQuantity tests are reached.
		if (numValue instanceof Percentage) {
			setType(DataType.PercentType.getName());
		}
		else if ((numValue instanceof AbstractQuantity) && (numValue.getPrecision() == 0)) {
			// The plain value, not the localized display, which groups digits, for example "1,234".
			setIntValue(Long.valueOf(numValue.toString()));
			setType(DataType.LongType.getName());
		}
		else if (numValue instanceof StatisticQuantity) {
			setType(DataType.StatisicType.getName());
		}
		else if (numValue instanceof MoneyQuantity) {
			setType(DataType.CurrencyType.getName());
		}
		else {
			setType(DataType.NumericType.getName());
		}
	}

	public Long getOrderIndex() {
		return orderIndex;
	}

	public Long getIntValue() {
		if (DataType.LongType.getName().equals(getType())) {
			// Parses the stored text on each call, so a non-integer value throws
			// NumberFormatException. For any other type it returns null, even when the text is
			// numeric.
			return new Long(getValue());
		}
		return null;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String getType() {
		return type;
	}

	public String getStringValue() {
		// StringType is matched ignoring case and NumericType exactly. Percent, statistic and
		// currency values return null here, although getValue still holds their text.
		if (DataType.StringType.getName().equalsIgnoreCase(getType()) || DataType.NumericType.getName().equals(getType())) {
			return getValue();
		}
		return null;
	}

	public Double getDoubleValue() {
		if (DataType.DoubleType.getName().equals(getType())) {
			return new Double(getValue());
		}
		return null;
	}

	@Override
	public ExpNode getExpression() {
		return expression;
	}

	@Override
	/**
	 * key as businesskey_orderIndex_type_value
	 * return String
	 */
	public String getKey() {
		// For business key "P42", order index 3 and a LongType value 5, this is "P42_3_" + the
		// LongType name + "_" + 5 as formatted by the locale's numeric formatter.
		return getBusinessKey() + "_" + getOrderIndex() + "_" + getType() + "_" + toStringValue();
	}

	@Override
	public String getLabel() {
		return getOrderIndex() + "_" + getType() + "_" + toStringValue();
	}

	@Override
	public String getShortLabel() {
		return getOrderIndex() + "_" + getType() + "_" + toStringValue();
	}

	@Override
	public String getBusinessKey() {
		return businessKey;
	}

	@Override
	public String getFormat() {
		return format;
	}

	@Override
	/**
	 * return String value for display
	 */
	public String toStringValue() {
		String result = null;
		NumericFormatter numForm = I18n.getNumericFormatter();
		if (DataType.StringType.getName().equals(getType())) {
			// Text is wrapped in single quotes for display, so abc shows as 'abc'.
			result = "'" + getStringValue() + "'";
		}
		else if (DataType.DoubleType.getName().equals(getType())) {
			result = numForm.format(getDoubleValue());
		}
		else if (DataType.LongType.getName().equals(getType())) {
			result = numForm.format(getIntValue());
		}
		else if (DataType.NumericType.getName().equals(getType()) || DataType.StatisicType.getName().equals(getType()) || DataType.PercentType.getName().equals(getType())
				|| DataType.CurrencyType.getName().equals(getType())) {
			// Returned raw: for these types the text was already localized by the AbstractNumber
			// constructor.
			result = getValue();
		}
		else {
			// Reached for a null or unlisted type; getKey, the labels, equals and hashCode all
			// pass this exception on.
			throw new IllegalArgumentException("Value cannot be determined");
		}
		return result;
	}

	@Override
	/**
	 * return for formula string of bean value
	 */
	public String toFormulaValue() {
		String result = null;
		NumericFormatter numForm = I18n.getNumericFormatter();
		if (DataType.StringType.getName().equals(getType())) {
			// Unlike the display form, text is returned without quotes.
			result = getStringValue();
		}
		else if (DataType.DoubleType.getName().equals(getType())) {
			result = Utility.formatForNumber(numForm.format(getDoubleValue()));
		}
		else if (DataType.LongType.getName().equals(getType())) {
			result = Utility.formatForNumber(numForm.format(getIntValue()));
		}
		else if (DataType.NumericType.getName().equals(getType()) || DataType.StatisicType.getName().equals(getType()) || DataType.PercentType.getName().equals(getType())
				|| DataType.CurrencyType.getName().equals(getType())) {
			result = Utility.formatForNumber(getStringValue());
		}
		else {
			throw new IllegalArgumentException("Value cannot be determined");
		}
		return result;
	}

	@Override
	public AbstractNumber toNumericValue() {
		// The formula text is parsed with Double.valueOf, so it must be a plain number string.
		String val = toFormulaValue();
		if (DataType.DoubleType.getName().equals(getType()) || DataType.FloatType.getName().equals(getType())) {
			// The precision depends on the type: doubles and currency become money with 2 places,
			// longs become statistics with 0, numeric values become money with 8, statistic values
			// get 8 and percents get 2.
			return NumericsFactory.instance().create(MoneyQuantity.class, Double.valueOf(val), 2);
		}
		else if (DataType.LongType.getName().equals(getType()) || DataType.IntegerType.getName().equals(getType())) {
			return NumericsFactory.instance().create(StatisticQuantity.class, Double.valueOf(val), 0);
		}
		else if (DataType.NumericType.getName().equals(getType())) {
			return NumericsFactory.instance().create(MoneyQuantity.class, Double.valueOf(val), 8);
		}
		else if (DataType.StatisicType.getName().equals(getType())) {
			return NumericsFactory.instance().create(StatisticQuantity.class, Double.valueOf(val), 8);
		}
		else if (DataType.PercentType.getName().equals(getType())) {
			return NumericsFactory.instance().create(Percentage.class, Double.valueOf(val), 2);
		}
		else if (DataType.CurrencyType.getName().equals(getType())) {
			return NumericsFactory.instance().create(MoneyQuantity.class, Double.valueOf(val), 2);
		}
		else {
			throw new UnsupportedOperationException("Data Type: " + getType() + " is not numeric data type.");
		}
	}

	public void setValue(final String value) {
		this.value = value;
	}

	@Override
	public void setExpression(final ExpNode expression) {
		this.expression = expression;
	}

	@Override
	public void setOrderIndex(final Long orderIndex) {
		this.orderIndex = orderIndex;
	}

	@Override
	public void setFormat(final String format) {
		this.format = format;
	}

	public void setType(final String type) {
		this.type = type;
	}

	@Override
	/**
	 * Add expressionValue to valueHolder
	 * @param valueHolder
	 * @return String of businessKey.
	 */
	public String addtoValueHolder(final ValueHolder valueHolder) {

		Object result = null;
		// Longs are passed as their decimal string and doubles as a Double object. Any other type
		// passes null together with its type.
		if (DataType.StringType.getName().equals(getType()) || DataType.NumericType.getName().equals(getType())) {
			result = getStringValue();
		}
		else if (DataType.DoubleType.getName().equals(getType())) {
			result = getDoubleValue();
		}
		else if (DataType.LongType.getName().equals(getType())) {
			result = String.valueOf(getIntValue());
		}
		valueHolder.addValue(getBusinessKey(), result, DataType.getDataTypeByName(getType()));
		return getBusinessKey();
	}

	protected void init() {
		long runId = RunIdGenerator.getInstance().getRunId();
		// Negated so the key never carries a minus sign.
		if (runId < 0) {
			runId = -1 * runId;
		}
		setBusinessKey("P" + String.valueOf(Long.valueOf(runId)));
	}

	private void setBusinessKey(final String businessKey) {
		this.businessKey = businessKey;
	}

	private void setIntValue(final Long intValue) {
		this.value = String.valueOf(intValue.longValue());
	}

	private void setStringValue(final String stringValue) {
		this.value = stringValue;
	}

	private void setDoubleValue(final Double doubleValue) {
		this.value = String.valueOf(doubleValue.doubleValue());
	}

	@Override
	/**
	 * Return oderIndex difference
	 */
	public int compareTo(final ExpressionValueImpl other) {
		// Sorts by ascending orderIndex. A null index on either side throws NullPointerException.
		return getOrderIndex().intValue() - other.getOrderIndex().intValue();
	}

	@Override
	/**
	 * hashcode of key and value
	 */
	public int hashCode() {
		// Built from the same key and display text that equals compares, so equal values hash
		// alike.
		return new HashCodeBuilder().append(getKey()).append(toStringValue()).toHashCode();
	}

	@Override
	/**
	 * return true if same of key and value
	 */
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance is never equal to this one.
		if (!obj.getClass().equals(this.getClass())) {
			return false;
		}
		ExpressionValueImpl rhs = (ExpressionValueImpl) obj;
		return new EqualsBuilder().append(this.getKey(), rhs.getKey()).append(this.toStringValue(), rhs.toStringValue())
				.isEquals();
	}

	@Override
	public void reset() {
		// Draws a new business key and clears the object id, leaving type and value untouched.
		init();
		this.setObjectId(null);
	}

	@Override
	public ExpressionValue copy() {
		ExpressionValueImpl val = new ExpressionValueImpl();
		try {
			// BeanUtils copies only properties with public setters. businessKey has only a private
			// setter, so the copy keeps the key its own constructor drew.
			BeanUtils.copyProperties(val, this);
			val.setObjectId(null);
			val.setLockVersion(0L);
		}
		catch (IllegalAccessException e) {
			// Failures are only logged, and the partly filled copy is still returned.
			LOG.error(e.getMessage(), e);
		}
		catch (InvocationTargetException e) {
			LOG.error(e.getMessage(), e);
		}
		return val;
	}

	public String getDisplayValue() {
		return toStringValue();
	}

}
