/*
 * Job-code threshold item that adds no state or behavior.
 */
package com.renmevel.threshold;

public class SalaryThresholdItem extends JobCodeThresholdItem {
}
