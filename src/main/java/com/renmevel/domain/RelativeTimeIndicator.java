/*
 * Lists relative time positions (current, prior, current of prior year, next), each with a key
 * returned by getSdlKey.
 */
package com.renmevel.domain;

public enum RelativeTimeIndicator {
  CURRENT("Current"), 
  PRIOR("Prior"), 
  CURRENT_OF_PRIOR_YEAR("Current Of Prior Year"),
  NEXT("Next");

  String sdlKey;

  private RelativeTimeIndicator(String sdlKey) {
      this.sdlKey = sdlKey;
  }
  
  public String getSdlKey(){
      return sdlKey;
  }
}
