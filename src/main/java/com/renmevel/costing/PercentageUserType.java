package com.renmevel.costing;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;

/**
 * Maps a percentage of the costing model (percent allocations, corporate send percentages) to and from a
 * NUMERIC column holding its value in percent units; a null column or a percentage without value is null.
 */
public class PercentageUserType implements UserType {
	private static final int[] SQL_TYPES = { Types.NUMERIC };

	/** {@inheritDoc} */
	public int[] sqlTypes() {
		return SQL_TYPES;
	}

	/** {@inheritDoc} */
	public Class returnedClass() {
		return AbstractPercentage.class;
	}

	/** {@inheritDoc} */
	public boolean equals(Object x, Object y) throws HibernateException {
		if (x == y)
			return true;
		if (null == x || null == y)
			return false;
		return x.equals(y);
	}

	/** {@inheritDoc} */
	public int hashCode(Object x) throws HibernateException {
		return x.hashCode();
	}

	/** {@inheritDoc} */
	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
		BigDecimal value = rs.getBigDecimal(names[0]);
		// Both checks map SQL NULL to a null property.
		if (rs.wasNull() || value == null) {
			return null;
		}
		// The column already holds percent units, for example 12.5 for 12.5 percent, and is passed
		// to create unchanged.
		return Percentage.create(value);
	}

	/** {@inheritDoc} */
	public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
		// A percentage that exists but has no value is written as NULL. It therefore reads back as
		// a plain null, not as an empty percentage.
		if (value == null || ((AbstractPercentage) value).isNull()) {
			st.setNull(index, Types.NUMERIC);
		} else {
			st.setBigDecimal(index, ((AbstractPercentage) value).toBigDecimal());
		}
	}

	/** {@inheritDoc} */
	public Object deepCopy(Object value) throws HibernateException {
		// Percentages are immutable values.
		return value;
	}

	/** {@inheritDoc} */
	public boolean isMutable() {
		return false;
	}

	/** {@inheritDoc} */
	public Serializable disassemble(Object value) throws HibernateException {
		// The percentage itself is the cached form, so it must be Serializable or this cast throws
		// ClassCastException.
		return (Serializable) value;
	}

	/** {@inheritDoc} */
	public Object assemble(Serializable cached, Object owner) throws HibernateException {
		return cached;
	}

	/** {@inheritDoc} */
	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		// Values are immutable, so the original can stand in for a copy.
		return original;
	}
}
