package com.renmevel.budget.forecast;

/** Read-only forecast method for service line deductions. */
public class ServiceLineDeductionForecast extends ReadOnlyForecastMethod {

    /** @return Forecast type */
    @Override
    public Forecast getType() {
        return Forecast.SERVICE_LINE_DEDUCTION;
    }

}
