/*
 * Contract for reporting a completion percentage, start readiness and a status message.
 */
package com.renmevel.domain;

public interface Monitorable {

    public Float getPercentComplete();

    public boolean readyToStart();

    public String getStatusMessage();
}
