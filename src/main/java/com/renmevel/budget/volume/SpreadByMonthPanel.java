/*
 * Marker panel type for volume spreading by month; it declares no members of its own.
 */
package com.renmevel.budget.volume;

import com.renmevel.bcpp.domain.Panel;

public class SpreadByMonthPanel extends Panel {
}
