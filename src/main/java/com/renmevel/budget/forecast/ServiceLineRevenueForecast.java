package com.renmevel.budget.forecast;

/** Read-only forecast method for service line revenue. */
public class ServiceLineRevenueForecast
    extends ReadOnlyForecastMethod {

    /** @return Forecast type */
    @Override
    public Forecast getType() {
        return Forecast.SERVICE_LINE_REV;
    }

}
