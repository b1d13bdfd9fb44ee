package com.renmevel.common.domain;

import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DescriptionInterface;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;

import java.util.Date;

/**
 * Common base of a calculation run, keyed by its description.
 */
public abstract class AbstractCalculation extends SelectableAtomicBaseObject implements DescriptionInterface {
	private String description;

	private Date endDate;
	private Date startDate;

    private ApplicationUser initiatedBy;

    /**
     * Stored as a plain int; only the stored value is kept here, no range is checked.
     */
    private int activeFlag;
    
@Override
    public String getKey() {
        return getDescription();
    }

    @Override
    public String getLabel() {
        return getKey();
    }

    @Override
    public String getShortLabel() {
        return getKey();
    }
    
	@Override
	public String getDescription() {
	    return description;
	}

	@Override
	public void setDescription(String description) {
	    this.description = description;
	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endMonth
	 *            the endDate to set
	 */
	public void setEndDate(Date endMonth) {
		// The parameter name says month, but the value is stored as the end date unchanged.
		this.endDate = endMonth;
	}


	/**
	 * @return the initiatedBy
	 */
	public ApplicationUser getInitiatedBy() {
		return initiatedBy;
	}

	/**
	 * @param initiatedBy
	 *            the initiatedBy to set
	 */
	public void setInitiatedBy(ApplicationUser initiatedBy) {
		this.initiatedBy = initiatedBy;
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the state
	 */
	public int getActiveFlag() {
		return activeFlag;
	}

	/**
	 * @param state the state to set
	 */
	public void setActiveFlag(int state) {
		// Any int is accepted unchanged.
		this.activeFlag = state;
	}

	/**
	 * @return the kind of this calculation
	 */
	public abstract CalculationEnum getCalculationEnum();
}
