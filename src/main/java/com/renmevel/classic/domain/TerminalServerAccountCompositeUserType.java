/*
 * Maps a TerminalServerAccount onto eight string columns for Hibernate as a composite user type.
 * Reading builds an account from the eight columns in the order given by getPropertyNames. Writing
 * binds the same eight values in that order, starting at the given parameter index. The type
 * reports itself immutable, so deepCopy and replace hand back the instance they are given, and
 * setPropertyValue is refused. Property indexes 0 to 7 must line up across getPropertyNames,
 * getPropertyTypes, getPropertyValue, nullSafeGet and nullSafeSet.
 */
package com.renmevel.classic.domain;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.type.Type;
import org.hibernate.usertype.CompositeUserType;

public class TerminalServerAccountCompositeUserType implements CompositeUserType {

	@Override
	public Object assemble(Serializable cached, SessionImplementor session,
			Object owner) throws HibernateException {
		return null;
	}

	@Override
	public Object deepCopy(Object value) throws HibernateException {
		return value;
	}

	@Override
	public Serializable disassemble(Object value, SessionImplementor session)
			throws HibernateException {
		return (Serializable) value;
	}

	@Override
	public boolean equals(Object x, Object y) throws HibernateException {
		// Identity and null checks come first, so two nulls are equal and a single null never
		// reaches equals; otherwise TerminalServerAccount.equals decides.
		if (x == y) return true;
		if (x == null || y == null) return false;
		return x.equals(y);
	}

	@Override
	public String[] getPropertyNames() {
		// This index order fixes the column order: crystalFolder is 5 and port is 6, the reverse
		// of the constructor's order.
		return new String[] { "termServerAddress", "domain", "allianceFolder", "userName", "password", "crystalFolder", "port", "rptFlexReportTableName"};
	}

	@Override
	public Type[] getPropertyTypes() {
		// One string type per property, matching the eight names by position.
		return new Type[] { Hibernate.STRING, Hibernate.STRING,
				Hibernate.STRING, Hibernate.STRING, Hibernate.STRING,
				Hibernate.STRING, Hibernate.STRING, Hibernate.STRING };
	}

	@Override
	public Object getPropertyValue(Object component, int property)
			throws HibernateException {
		TerminalServerAccount tsAccount = (TerminalServerAccount) component;
		String value = null;
		// Indexes outside 0 to 7 match no case and return null.
		switch (property) {
		case 0:
			value = tsAccount.getTermServerAddress();
			break;
		case 1:
			value = tsAccount.getDomain();
			break;
		case 2:
			value = tsAccount.getAllianceFolder();
			break;
		case 3:
			value = tsAccount.getUserName();
			break;
		case 4:
			value = tsAccount.getPassword();
			break;
		case 5:
			value = tsAccount.getCrystalFolder();
			break;
		case 6:
			value = tsAccount.getPort();
			break;
		case 7:
			value = tsAccount.getRptFlexReportTableName();
			break;
		}
		return value;
	}

	@Override
	public int hashCode(Object owner) throws HibernateException {
		return 0;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Object nullSafeGet(ResultSet resultSet, String[] names,
			SessionImplementor session, Object owner)
			throws HibernateException, SQLException {
		// Column names arrive in property order, so names[5] is the crystal folder and names[6]
		// the port; they are then passed to the constructor in its own order.
		String termServerAddress = resultSet.getString(names[0]);
		String domain = resultSet.getString(names[1]);
		String allianceFolder = resultSet.getString(names[2]);
		String userName = resultSet.getString(names[3]);
		String password = resultSet.getString(names[4]);
		String crystalFolder = resultSet.getString(names[5]);
		String port = resultSet.getString(names[6]);
		String rptFlexReportTableName = resultSet.getString(names[7]);
		// The account is null only when all of its columns are null.
		if (termServerAddress == null && domain == null && allianceFolder == null && userName == null
				&& password == null && crystalFolder == null && port == null && rptFlexReportTableName == null) {
			return null;
		}
		
		return new TerminalServerAccount(termServerAddress, domain, allianceFolder, userName, password, port, crystalFolder, rptFlexReportTableName);
	}

	@Override
	public void nullSafeSet(PreparedStatement statement, Object value,
			int index, SessionImplementor session) throws HibernateException,
			SQLException {
		// A null account still binds all eight parameters, so the statement gets the same number
		// of values in both branches.
		if (value == null) {
			statement.setNull(index, Types.VARCHAR);
			statement.setNull(index + 1, Types.VARCHAR);
			statement.setNull(index + 2, Types.VARCHAR);
			statement.setNull(index + 3, Types.VARCHAR);
			statement.setNull(index + 4, Types.VARCHAR);
			statement.setNull(index + 5, Types.VARCHAR);
			statement.setNull(index + 6, Types.VARCHAR);
			statement.setNull(index + 7, Types.VARCHAR);
		} else {
			TerminalServerAccount tsAccount = (TerminalServerAccount) value;
			// Parameters index to index plus 7 follow the getPropertyNames order.
			statement.setString(index, tsAccount.getTermServerAddress());
			statement.setString(index + 1, tsAccount.getDomain());
			statement.setString(index + 2, tsAccount.getAllianceFolder());
			statement.setString(index + 3, tsAccount.getUserName());
			statement.setString(index + 4, tsAccount.getPassword());
			statement.setString(index + 5, tsAccount.getCrystalFolder());
			statement.setString(index + 6, tsAccount.getPort());
			statement.setString(index + 7, tsAccount.getRptFlexReportTableName());
		}
	}

	@Override
	public Object replace(Object original, Object target,
			SessionImplementor session, Object owner) throws HibernateException {
		// The value is immutable, so merging a detached owner keeps the original instance.
		return original;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class returnedClass() {
		return TerminalServerAccount.class;
	}

	@Override
	public void setPropertyValue(Object arg0, int arg1, Object arg2) throws HibernateException {
		// Properties cannot be set one by one, in line with isMutable returning false.
		throw new UnsupportedOperationException();	
	}
}
