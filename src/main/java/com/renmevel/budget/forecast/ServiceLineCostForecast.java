/*
 * Read-only forecast method for service line cost that reports having no inflation rate.
 */
package com.renmevel.budget.forecast;

public class ServiceLineCostForecast extends ReadOnlyForecastMethod {


    /** @return Forecast type */
    @Override
    public Forecast getType() {
        return Forecast.SERVICE_LINE_COST;
    }

    public boolean hasInflationRate() {
        return false;
    }

}
