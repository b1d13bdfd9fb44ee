/*
 * Names the three forms a raise can take, each with a numeric id, a display key and a spreadsheet
 * label. getById maps a stored id back to its constant. getSpreadsheetDisplay returns the
 * percentage symbol as it is and translates the other two labels through I18n.
 */
package com.renmevel.budget.raise;

import com.renmevel.domain.EnumDisplayable;
import com.renmevel.i18n.I18n;

public enum RaiseNumeric implements EnumDisplayable {

    /**
     * Lookups match on the explicit id field, not on declaration order, so the ids must stay
     * unique and unchanged.
     */
    PERCENTAGE(0, "enum.raise.numeric.percentage", "%"), AMOUNT(1, "enum.raise.numeric.amount", "common.amount"), RATE_HOUR(
            2, "enum.raise.numeric.rate.hour", "rate.per.hour");

    private final int id;

    private final String sdlKey;

    private final String spreadsheetDisplay;

    RaiseNumeric(int id, String sdlKey, String spreadsheetDisplay) {
        this.id = id;

        this.sdlKey = sdlKey;

        this.spreadsheetDisplay = spreadsheetDisplay;
    }

    public int getId() {

        return this.id;
    }

    @Override
    public String getSDLKey() {

        return this.sdlKey;
    }

    /**
     * Scans all constants; an id other than 0, 1 or 2 throws UnsupportedOperationException instead
     * of returning null.
     */
    public static RaiseNumeric getById(int id) {

        for (RaiseNumeric eachType : values()) {

            if (eachType.getId() == id) {

                return eachType;
            }
        }

        throw new UnsupportedOperationException();
    }

    public String getSpreadsheetDisplay() {

        // percentage shows its symbol as is; the other types hold label keys

        return (getId() == PERCENTAGE.getId()) ? this.spreadsheetDisplay : I18n.getLabel(this.spreadsheetDisplay);
    }
}
