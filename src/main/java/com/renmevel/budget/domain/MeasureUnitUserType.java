/*
 * Maps a MeasureUnit to a single INTEGER column for Hibernate. Reading takes the column as a
 * string, parses it to an Integer and looks the unit up with MeasureUnit.getById. Writing resolves
 * the value's toString through MeasureUnit.getDefaultMeasureUnit and binds that unit's id. Values
 * are treated as immutable, so deepCopy and replace return the instance they were given.
 */
package com.renmevel.budget.domain;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

@SuppressWarnings("unchecked")
public class MeasureUnitUserType implements UserType {

	/**
	 * One INTEGER column; sqlTypes returns this shared array.
	 */
	private static final int[] SQL_TYPES = {Types.INTEGER};

	@Override
	public Object assemble(Serializable arg0, Object arg1)
			throws HibernateException {
		return null;
	}

	@Override
	public Object deepCopy(Object value) throws HibernateException {
        return value;
	}

	@Override
	public Serializable disassemble(Object arg0) throws HibernateException {
		return null;
	}

	@Override
	public boolean equals(Object x, Object y) throws HibernateException {
        // The same reference, including both null, is equal; exactly one null is unequal;
        // otherwise MeasureUnit's own equals decides.
        if (x == y)
            return true;
        if (x == null || y == null)
            return false;
        return x.equals(y);
	}

	@Override
	public int hashCode(Object arg0) throws HibernateException {
		return 0;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Object nullSafeGet(ResultSet resultSet, String[] names, Object owner)
			throws HibernateException, SQLException {
		String val = resultSet.getString(names[0]);
		// wasNull must follow the getString call it refers to; a non-null value that is not an
		// integer string makes Integer.valueOf throw NumberFormatException.
		if (resultSet.wasNull())
			return null;
		return MeasureUnit.getById(Integer.valueOf(val));
	}

	@Override
	public void nullSafeSet(PreparedStatement statement, Object value, int index) throws HibernateException, SQLException {
		if(value == null)
			statement.setNull(index, Types.INTEGER);
		else {
			MeasureUnit retUnit = MeasureUnit.getDefaultMeasureUnit(value.toString());
			Integer x = retUnit.getId();
			statement.setString(index, x.toString());
		}
	}

	@Override
	public Object replace(Object arg0, Object arg1, Object arg2)
			throws HibernateException {
		return arg0;
	}

	@Override
	public Class returnedClass() {
		return MeasureUnit.class;
	}

	@Override
	public int[] sqlTypes() {
		return SQL_TYPES;
	}

}
