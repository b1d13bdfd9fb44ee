/*
 * Static helpers that turn domain objects and error codes into display text: collecting labels,
 * shortening labels, and resolving error codes to localized messages, falling back to raw text.
 */
package com.renmevel.util;

import com.renmevel.domain.Displayable;
import com.renmevel.i18n.I18n;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DisplayUtils {

  public final static int SHORT_LABEL_LENGTH = 15;

  private DisplayUtils() {

  }

  public static String[] getLabels(Displayable[] displayObjects) {
    String[] labels = new String[displayObjects.length];
    for (int i = 0; i < displayObjects.length; i++) {
      labels[i] = displayObjects[i].getLabel();
    }
    return labels;
  }

  public static String truncate(String label) {
    // StringUtils.substring returns null for null input and leaves labels of 15 characters or
    // fewer unchanged; a 20-character label keeps only its first 15.
    return StringUtils.substring(label, 0, SHORT_LABEL_LENGTH);
  }

  public static String getError(String errCodeSDL, String errString, String[] errArgs) {
    if (errCodeSDL == null) {
      return errString;
    }
    // A null from the lookup means no localized text exists for the code, so the caller's raw
    // string is returned instead.
    String errMsg = I18n.getLabelOrNull(errCodeSDL);
    if (errMsg == null) {
      return errString;
    }

    List<Object> args = new ArrayList<Object>();
    for (int i = 0; i < errArgs.length; i++) {
      args.add(errArgs[i]);
    }
    Object[] textArgs = args.toArray();
    // Each argument fills the placeholder with the same index, so {0} takes errArgs[0] and {1}
    // takes errArgs[1].
    return MessageFormat.format(errMsg, textArgs);
  }

  public static String getError(String errCodeSDL, String errString) {
    if (errCodeSDL == null) {
      return errString;
    }
    String errMsg = I18n.getLabelOrNull(errCodeSDL);
    if (errMsg == null) {
      return errString;
    }

    return errMsg;
  }

}
