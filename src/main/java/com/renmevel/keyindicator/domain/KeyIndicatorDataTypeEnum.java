/*
 * Fixed set of four key indicator data types, each pairing the description that
 * KeyIndicatorDataType.getDataTypeEnum matches against with an I18n key.
 */
package com.renmevel.keyindicator.domain;

import com.renmevel.i18n.I18n;

public enum KeyIndicatorDataTypeEnum {
  ACTUAL("ACTUAL", "common.key.indicator.type.actual"),
  TARGET("TARGET", "common.key.indicator.type.target"),
  BUDGET("BUDGET", "common.key.indicator.type.budget"),
  BENCHMARK("BENCHMARK", "common.key.indicator.type.benchmark");

  private final String description;
  private final String sdlKey;

  KeyIndicatorDataTypeEnum(String description, String sdlKey) {
    this.description = description;
    this.sdlKey = sdlKey;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Resolves the label through I18n each time it is called, rather than storing it.
   */
  public String getSDLValue() {
    return I18n.getLabel(sdlKey);
  }

  public String getSDLKey() {
    return sdlKey;
  }
}
