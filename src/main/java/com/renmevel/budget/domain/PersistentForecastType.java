package com.renmevel.budget.domain;

import com.renmevel.domain.PersistentDomainObject;

/**
 * The stored row for one forecast module (volume, non-wage, revenue, ...) that budget units of
 * work are kept per. Units of work refer to it by its object id; key and labels are those of a
 * persistent domain object.
 */
public class PersistentForecastType extends PersistentDomainObject {
}
