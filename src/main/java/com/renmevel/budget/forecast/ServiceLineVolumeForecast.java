package com.renmevel.budget.forecast;

/** Read-only forecast method for service line volume. */
public class ServiceLineVolumeForecast
    extends ReadOnlyForecastMethod {

    @Override
    public Forecast getType() { return Forecast.SERVICE_LINE_VOL; }

}
