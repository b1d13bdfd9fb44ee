package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

/**
 * A service line: the clinical service an encounter or charge is budgeted and reported under.
 * <p>
 * Service lines belong to no code set. They are told apart by their code, which is also what
 * their proxies and their code group joins key on; the criteria text is read from
 * service_line_v when the full objects are loaded.
 * </p>
 */
public class ServiceLine extends DimensionBaseObject implements Codeable {

	private String code;
	private String description;
	/**
	 * Text of the classification criteria of this line, filled by the DAO from service_line_v and
	 * never written back.
	 */
	private String criteria;

	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.SERVICE_LINE;
	}

	/**
	 * The code, so a service line has the same key as the proxy built for it.
	 */
	@Override
	public String getKey() {
		return getCode();
	}

	/**
	 * The description alone, as for the proxy.
	 */
	@Override
	public String getLabel() {
		return getDescription();
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public String getCriteria() {
		return criteria;
	}

	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}

	/**
	 * Service lines have no column label; both accessors throw.
	 */
	@Override
	public String getColumnLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setColumnLabel(String label) {
		throw new UnsupportedOperationException();
	}

	/**
	 * No code set: reads give null and setCodeSet throws, as for the service line groups.
	 */
	@Override
	public CodeSet getCodeSet() {
		return null;
	}

	@Override
	public void setCodeSet(CodeSet set) {
		throw new UnsupportedOperationException();
	}
}
