/*
 * A dimension record for a practitioner, with personal, address, identifier and specialty fields
 * plus a code and a column label. Its description is built as "lastName, firstName" and cannot be
 * set, and the code set is unsupported in both directions. The key appends the first and last name
 * to the inherited key. Ordering compares descriptions without regard to case, so order follows
 * the combined text, last name first. The criteria attributes are a new map holding only code.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class Practitioner extends DimensionBaseObject implements Codeable, Comparable
{
	private Date birthdate;

	private String city;

	private String country;

	private String code;

	private String columnLabel;

	private String ethnicityCode;

	private String firstName;

	private String lastName;

	private String nationalProviderId;

	private String npiPractitioner;

	private String practionerSpecialtyCode;

	private String primaryCareSpecialtyCode;

	private String principalPractionerEntityCode;

	private String professionalDesignation;

	private String sexCode;

	private String socialSecurity;

	private String state;

	private String street1;

	private String street2;

	private String workPhoneNumber;

	private String zipCode;

	private String county;
	
	public Date getBirthdate()
	{
		return birthdate;
	}

	public void setBirthdate(Date birthdate)
	{
		this.birthdate = birthdate;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getEthnicityCode()
	{
		return ethnicityCode;
	}

	public void setEthnicityCode(String ethnicityCode)
	{
		this.ethnicityCode = ethnicityCode;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getNationalProviderId()
	{
		return nationalProviderId;
	}

	public void setNationalProviderId(String nationalProviderId)
	{
		this.nationalProviderId = nationalProviderId;
	}

	public String getNpiPractitioner()
	{
		return npiPractitioner;
	}

	public void setNpiPractitioner(String npiPractitioner)
	{
		this.npiPractitioner = npiPractitioner;
	}

	public String getPractionerSpecialtyCode()
	{
		return practionerSpecialtyCode;
	}

	public void setPractionerSpecialtyCode(String practionerSpecialtyCode)
	{
		this.practionerSpecialtyCode = practionerSpecialtyCode;
	}

	public String getPrimaryCareSpecialtyCode()
	{
		return primaryCareSpecialtyCode;
	}

	public void setPrimaryCareSpecialtyCode(String primaryCareSpecialtyCode)
	{
		this.primaryCareSpecialtyCode = primaryCareSpecialtyCode;
	}

	public String getPrincipalPractionerEntityCode()
	{
		return principalPractionerEntityCode;
	}

	public void setPrincipalPractionerEntityCode(String principalPractionerEntityCode)
	{
		this.principalPractionerEntityCode = principalPractionerEntityCode;
	}

	public String getProfessionalDesignation()
	{
		return professionalDesignation;
	}

	public void setProfessionalDesignation(String professionalDesignation)
	{
		this.professionalDesignation = professionalDesignation;
	}

	public String getSexCode()
	{
		return sexCode;
	}

	public void setSexCode(String sexCode)
	{
		this.sexCode = sexCode;
	}

	public String getSocialSecurity()
	{
		return socialSecurity;
	}

	public void setSocialSecurity(String socialSecurity)
	{
		this.socialSecurity = socialSecurity;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getStreet1()
	{
		return street1;
	}

	public void setStreet1(String street1)
	{
		this.street1 = street1;
	}

	public String getStreet2()
	{
		return street2;
	}

	public void setStreet2(String street2)
	{
		this.street2 = street2;
	}

	public String getWorkPhoneNumber()
	{
		return workPhoneNumber;
	}

	public void setWorkPhoneNumber(String workPhoneNumber)
	{
		this.workPhoneNumber = workPhoneNumber;
	}

	public String getZipCode()
	{
		return zipCode;
	}

	public void setZipCode(String zipCode)
	{
		this.zipCode = zipCode;
	}

	@Override
	public String getCode()
	{
		return this.code;
	}

	@Override
	public CodeSet getCodeSet()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getColumnLabel()
	{
		return this.columnLabel;
	}

	@Override
	public String getDescription()
	{
		// An unset name shows as "null"; for example, last name A with no first name gives "A,
		// null".
		return this.lastName + ", " + this.firstName;
	}

	@Override
	public void setCode(String code)
	{
		this.code = code;
	}

	@Override
	public void setCodeSet(CodeSet cs)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setColumnLabel(String columnLabel)
	{
		this.columnLabel = columnLabel;
	}

	/**
	 * Callers that copy descriptions onto dimensions in general must skip this type and set
	 * firstName or lastName instead.
	 */
	@Override
	/**
	 * Note: Description cannot be set. It is built from lastName and firstName
	 */
	public void setDescription(String description)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getKey()
	{
		// Appends the first name, then the last name, right after the inherited key with no
		// separator; an unset name adds the text "null".
		return super.getKey() + this.getFirstName() + this.getLastName();
	}

	@Override
	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.PRACTITIONER;
	}

	@Override
	public Map<String, String> getCritAttributesMap()
	{
		// Returns a new map on each call instead of extending the superclass map, so code is the
		// only attribute listed.
		Map<String, String> hm = new HashMap<String, String>();
		hm.put("code",
				"code");
		return hm;
	}

	@Override
	public int compareTo(Object o)
	{
		// The cast throws ClassCastException for any object that is not a DimensionInterface.
		// Groups and practitioners both compare by description, and a null description on the
		// other object throws NullPointerException.
		DimensionInterface di;
		di = (DimensionInterface) o;
		return this.getDescription().compareToIgnoreCase(di.getDescription());
	}
}
