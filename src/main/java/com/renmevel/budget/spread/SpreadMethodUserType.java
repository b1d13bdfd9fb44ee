/*
 * Stores a spread method as a one-letter code in a single VARCHAR column for Hibernate. sqlTypes
 * and returnedClass declare the column type and the Java type. nullSafeGet reads the code and
 * builds a fresh instance of the matching method. nullSafeSet picks the code from the value's
 * exact runtime class.
 */
package com.renmevel.budget.spread;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

public class SpreadMethodUserType implements UserType {

	public static final int[] SQL_TYPES = { Types.VARCHAR };

	@Override
	public int[] sqlTypes() {
		return SQL_TYPES;
	}

	@Override
	public Class returnedClass() {
		return SpreadMethod.class;
	}

	@Override
	public boolean equals(Object x, Object y) throws HibernateException {
		// Compares by reference, so two separately loaded instances of the same method type are
		// unequal.
		return (x == y);
	}

	@Override
	public int hashCode(Object obj) throws HibernateException {
		// Every value gets the same hash.
		return 0;
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {

		// A null column value loads as null; an unrecognised one falls through every branch below
		// and loads as AnotherGLAccountSpread.
		String spreadMethodType = rs.getString(names[0]);
		if (spreadMethodType == null) {
			return null;
		}
		if ("E".equals(spreadMethodType)) {
			return new Evenly();
		}
		if ("D".equals(spreadMethodType)) {
			return new DaysInMonth();
		}
		if ("U".equals(spreadMethodType)) {
			return new UserDefined();
		}
		if ("H".equals(spreadMethodType)) {
			return new Historical();
		}
		if ("W".equals(spreadMethodType)) {
			return new WeightedHistorical();
		}
		if ("L".equals(spreadMethodType)) {
			return new LastTwoYears();
		}
		if ("S".equals(spreadMethodType)) {
			return new Statistical();
		}

		// default
		return new AnotherGLAccountSpread();
	}

	@Override
	public void nullSafeSet(PreparedStatement ps, Object value, int index) throws HibernateException, SQLException {
		if (value == null) {
			ps.setNull(index, Types.VARCHAR);
		} else if (value.getClass() == Evenly.class) {
			ps.setString(index, "E");
		} else if (value.getClass() == DaysInMonth.class) {
			ps.setString(index, "D");
		} else if (value.getClass() == UserDefined.class) {
			ps.setString(index, "U");
		} else if (value.getClass() == Historical.class) {
			ps.setString(index, "H");
		} else if (value.getClass() == WeightedHistorical.class) {
			ps.setString(index, "W");
		} else if (value.getClass() == LastTwoYears.class) {
			ps.setString(index, "L");
		} else if (value.getClass() == Statistical.class) {
			ps.setString(index, "S");
		} else {
			// Any class not listed above, including a subclass of a listed one, writes "G".
			// nullSafeGet has no "G" branch, so it reads that code back through its default as
			// AnotherGLAccountSpread.
			ps.setString(index, "G");
		}

	}

	@Override
	public Object deepCopy(Object value) throws HibernateException {
		return null;
	}

	@Override
	public boolean isMutable() {
		// Reporting the type as immutable means Hibernate does not track changes inside a value.
		return false;
	}

	@Override
	public Serializable disassemble(Object value) throws HibernateException {
		return null;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) throws HibernateException {
		return null;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		return null;
	}

}
