/*
 * Models the three primary statistics (total, inpatient and outpatient) as dimension members with
 * no hierarchy. Child, descendant and member queries return a fresh empty list, and no parent or
 * code set is reported. getAllPrimaryStatistics builds one instance of each subclass on first use,
 * with the flavor's localized label as both code and description, and caches them in a static list
 * so later calls return the same objects. matches lets a primary statistic stand in for configured
 * items: it takes the flavor from a Statistic's patient type, treats any other dimension as TOTAL,
 * and then defers to StatisticFlavor.matches.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.MissingDataException;
import com.renmevel.i18n.I18n;
import com.renmevel.proxy.DomainProxy;
import com.renmevel.proxy.ProxyEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * PrimaryStatistic extends DomainProxy and is created with the ProxyEnum of
 * STATISTIC_PLUS_PROXY. Its description cannot be changed.
 */
public abstract class PrimaryStatistic extends DomainProxy implements DimensionInterface, StatisticAlias {

    /**
     * Set at construction and never changed; matches compares it with the configured item's
     * flavor.
     */
    private final StatisticFlavor statisticFlavor;
	
    /**
     * Every invocation of this method will return the SAME instances of each 
     * PrimaryStatistic (Total, Inpatient and Outpatient).
     * 
     * @return List of primary statistics
     */
	public static List<DimensionInterface> getAllPrimaryStatistics() {
		
		// The list is filled only while it is empty, so the three instances are created once.
		// Callers receive the cached list itself, not a copy.
		if( ALL_PRIMARY_STATISTICS.isEmpty()){
			
			// Whatever label is returned at the first call becomes both the code and the
			// description of each instance.
			String totalStatCode      = I18n.getLabel(StatisticFlavor.TOTAL.getSDLKey());
			String inPatientStatCode  = I18n.getLabel(StatisticFlavor.IN_PATIENT.getSDLKey());
			String outPatientStatCode = I18n.getLabel(StatisticFlavor.OUT_PATIENT.getSDLKey());
			
			PrimaryStatistic psTotal      = new PrimaryTotalStatistic(totalStatCode, totalStatCode);
			PrimaryStatistic psInPatient  = new PrimaryInPatientStatistic (inPatientStatCode, inPatientStatCode);
			PrimaryStatistic psOutPatient = new PrimaryOutPatientStatistic(outPatientStatCode, outPatientStatCode);

			ALL_PRIMARY_STATISTICS.add(psTotal);
			ALL_PRIMARY_STATISTICS.add(psInPatient);
			ALL_PRIMARY_STATISTICS.add(psOutPatient);			
		}		
		return ALL_PRIMARY_STATISTICS;
	}

	/**
	 * The shared cache holds total, inpatient and outpatient, in the order of the adds above.
	 */
	private static final List<DimensionInterface> 
	           ALL_PRIMARY_STATISTICS = new ArrayList<DimensionInterface>();
	


    /**
     * Builds a standalone proxy of the STATISTIC_PLUS_PROXY kind and assigns the inherited code
     * and description fields directly.
     */
    public PrimaryStatistic(String code, String description, final StatisticFlavor statFlavor) {
        super(ProxyEnum.STATISTIC_PLUS_PROXY);		
		this.code        = code;
        this.description = description;
        statisticFlavor = statFlavor;
    }

    /**
     * Wraps an existing persistent dimension object instead of building a standalone proxy.
     */
    protected PrimaryStatistic(DimensionInterface persistentObeject, final StatisticFlavor statisticFlavor) {
        super(persistentObeject);
        this.statisticFlavor = statisticFlavor;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public List<DimensionInterface> getAllChildren() {
        return emptyList();
    }

    @Override
    public List<DimensionInterface> getAllDescendents() {
        return emptyList();
    }

    @Override
    public List<DimensionInterface> getLastDescendents() {
        return emptyList();
    }

    @Override
    public List<DimensionInterface> getImmediateChildren() {
        return emptyList();
    }

    @Override
    public List<DimensionInterface> getMembers() {
        return emptyList();
    }

    @Override
    public DimensionInterface getParentInHierarchy(Hierarchy h) {
        return null;
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.STATISTIC;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String newDescription) {
        // The description is fixed once constructed, so any attempt to change it throws.
        throw new UnsupportedOperationException();        
    }

    @Override
    public String getKey() {
        return this.getCode();
    }
	
    @Override
    public String getLabel() {
        return this.getDescription();
    }

    @Override    
    public String getShortLabel() {
        return this.getLabel();
    }

    /**
     * Each call returns a new empty LinkedList, so a caller that adds to one result does not
     * affect any other.
     */
    private List<DimensionInterface> emptyList() {
        return new LinkedList<DimensionInterface>();
    }

    @Override
    public boolean matches(DimensionInterface configured) {
        // A null configured item never matches.
        if (configured == null) {
            return false;
        }
        StatisticFlavor otherFlavor = null;
        // For a Statistic, the flavor comes from its patient type. A missing patient type raises
        // MissingDataException rather than counting as a non-match.
        if (configured instanceof Statistic) {
            PatientType patientType = ((Statistic) configured).getPatientType();
            if (patientType == null) {
                throw new MissingDataException("Statistic: " + ((Statistic) configured).getCode() 
                    + " " + I18n.getLabel("error.V1301"));
            }
            otherFlavor = patientType.getFlavor();
        } else {
            // Anything that is not a Statistic is treated as a total-level item.
            otherFlavor = StatisticFlavor.TOTAL;
        }
        // Example: an inpatient primary statistic checked against a Statistic whose patient type
        // has flavor OUT_PATIENT compares INPATIENT with OUTPATIENT and returns false. A total
        // primary statistic matches every flavor.
        return statisticFlavor.matches(otherFlavor);
    }

    @Override
    public CodeSet getCodeSet() { return null; }

}
