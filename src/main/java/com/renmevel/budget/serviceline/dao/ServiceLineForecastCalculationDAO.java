package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.domain.ServiceLineForecastCalculation;
import com.renmevel.budget.serviceline.domain.ServiceLineForecastCalculationJobJoin;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;
import java.util.Map;

/**
 * DAO for service line forecast calculations. It covers the definitions, their job join logs, and
 * running a calculation, which returns a job id.
 */
public interface ServiceLineForecastCalculationDAO extends BaseDao {

    /**
     * Gets the all service line forecast calculations.
     *
     * @return list of service line forecast calculations
     */
    public List<ServiceLineForecastCalculation> getAllServiceLineForecastCalculations();

    /**
     * Gets the service line forecast calculation by name.
     *
     * @param noneCompCalcName the calculation name
     * @return the service line forecast calculation
     */
    public ServiceLineForecastCalculation getServiceLineForecastCalculationByName(String noneCompCalcName);

    /**
     * Load service line forecast calculations by ids.
     *
     * @param noneCompCalcIds the calculation ids
     * @return list of service lineForecast calculations
     */
    public List<ServiceLineForecastCalculation> loadServiceLineForecastCalculationByIds(List<Long> noneCompCalcIds);

    /**
     * Gets the all service line forecast calculation logs.
     *
     * @return the all service line forecast calculation logs
     */
    public List<ServiceLineForecastCalculationJobJoin> getAllServiceLineForecastCalculationLogs();

    /**
     * Store calc job join.
     *
     * @param calcJobId the calc job id
     * @param parentJobId the parent job id
     */
    public void storeCalcJobJoin(Long calcJobId, Long parentJobId);

    /**
     * Runs the forecast calculation.
     *
     * @param serviceLineProcess
     * @param dimensionMap
     * @param calculationType
     * @param entityName
     * @param user
     * @return job id
     */
    public Long calculate(ServiceLineProcess serviceLineProcess, Map<DimensionsEnum, List<DimensionInterface>> dimensionMap, ServiceLineForecastCalculation.CalcType calculationType, String entityName,
            ApplicationUser user);

}
