/*
 * Hibernate UserType that stores an AggregateMethod in a single VARCHAR column. Reading resolves
 * the column text through AggregateMethod.getByCode. Writing resolves the value's toString the
 * same way and stores the constant's toString. Because every constant's code equals its name,
 * WEIGHT_AVG is stored and read back as "WEIGHT_AVG". Enum constants are immutable, so copies
 * return the value itself.
 */
package com.renmevel.keyindicator.domain;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

public class AggregateMethodUserType implements UserType {
	private static final int[] SQL_TYPES = { Types.VARCHAR };

	/** {@inheritDoc} */
	public Object assemble(Serializable cached, Object owner)
			throws HibernateException {
		return null;
	}

	/** {@inheritDoc} */
	public Object deepCopy(Object value) throws HibernateException {
		// Returning the same instance works because isMutable reports false and enum constants
		// cannot change.
		return value;
	}

	/** {@inheritDoc} */
	public Serializable disassemble(Object value) throws HibernateException {
		return null;
	}

	/** {@inheritDoc} */
	public boolean equals(Object x, Object y) throws HibernateException {
		// Identical references, including two nulls, are equal. A single null is never equal to a
		// non-null value.
		if (x == y)
			return true;
		if (null == x || null == y)
			return false;
		return x.equals(y);
	}

	/** {@inheritDoc} */
	public int hashCode(Object value) throws HibernateException {
		return 0;
	}

	/** {@inheritDoc} */
	public boolean isMutable() {
		return false;
	}

	/** {@inheritDoc} */
	public Object nullSafeGet(ResultSet resultSet, String[] names, Object owner)
			throws HibernateException, SQLException {
		String val = resultSet.getString(names[0]);
		// wasNull covers SQL NULL. Text that matches no code also comes back as null from
		// getByCode.
		if (resultSet.wasNull()) {
			return null;
		}
		return (val == null) ? null : AggregateMethod
				.getByCode(val);
	}

	/** {@inheritDoc} */
	public void nullSafeSet(PreparedStatement statement, Object value, int index)
			throws HibernateException, SQLException {

		if (value == null) {
			statement.setNull(index, Types.VARCHAR);
		} else {
			// toString of an AggregateMethod constant is its name, which getByCode matches to the
			// same constant.
			AggregateMethod retUnit = AggregateMethod.getByCode(value
					.toString());
			statement.setString(index, retUnit.toString());
		}
	}

	/** {@inheritDoc} */
	public Object replace(Object original, Object target, Object owner)
			throws HibernateException {
		return original;
	}

	/** {@inheritDoc} */
	public Class returnedClass() {
		return AggregateMethod.class;
	}

	/** {@inheritDoc} */
	public int[] sqlTypes() {
		return SQL_TYPES;
	}
}
