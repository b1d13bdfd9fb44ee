package com.renmevel.i18n;

import com.renmevel.i18n.impl.BasicNumberFormatter;
import com.renmevel.numerics.AbstractNumber;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized labels, dates and numbers for the current locale. Labels are read by key from the
 * base label bundle, a properties bundle on the class path.
 */
public class I18n {

	/**
	 * Name of the base label bundle; the same name ResourceBundleDAO.SDL_BUNDLES_BASE gives the
	 * stored copy of the labels.
	 */
	private static final String LABEL_BUNDLE = "com.renmevel.sdl.bundles.Base";

	private I18n() {
	}

	/**
	 * The locale labels, dates and numbers are shown in: the default locale of the JVM.
	 */
	public static Locale getLocale() {
		// Read on every call, so a change to the JVM default affects later lookups and formats.
		return Locale.getDefault();
	}

	/**
	 * The label for the key, or the key itself when the bundle has no such label (or there is no
	 * bundle), so a missing label shows as its key instead of failing.
	 */
	public static String getLabel(String key) {
		String label = getLabelOrNull(key);
		return (label == null) ? key : label;
	}

	/**
	 * The label for the key, or null when the key is null or has no label.
	 */
	public static String getLabelOrNull(String key) {
		if (key == null) {
			return null;
		}
		try {
			// ResourceBundle caches loaded bundles, so getting the bundle on each call does not
			// reload it.
			ResourceBundle bundle = ResourceBundle.getBundle(LABEL_BUNDLE, getLocale());
			// containsKey also searches parent bundles, so a key defined only in the base bundle
			// is still found.
			return bundle.containsKey(key) ? bundle.getString(key) : null;
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Month and year, e.g. "Mar 2024"; empty for a null date.
	 */
	public static String getMonthInYear(Date date) {
		if (date == null) {
			return "";
		}
		// SimpleDateFormat is not thread safe, so each call builds its own.
		return new SimpleDateFormat("MMM yyyy", getLocale()).format(date);
	}

	/**
	 * The date in the locale's medium style, e.g. "Mar 5, 2024"; empty for a null date.
	 */
	public static String getDayInYear(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale()).format(date);
	}

	/**
	 * A formatter for the current locale that shows each number at its own precision.
	 */
	public static NumericFormatter getNumericFormatter() {
		// A new formatter on each call, which picks up the locale and negative style current at
		// that moment.
		return new BasicNumberFormatter(getLocale());
	}

	/**
	 * The number at its own precision with the locale's grouping, e.g. 1,234.50; empty when it
	 * has no value.
	 */
	public static String getNumericDisplay(AbstractNumber number) {
		// A null number also gives an empty text.
		return getNumericFormatter().format(number);
	}
}
