package com.renmevel.workflow.toolkit;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Text, date and collection helpers shared by the workflow code, the rules and the DAOs.
 */
public class Utility {

	/**
	 * Pattern used by dateToStringFormat when none is given.
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Token that links the two parts of keys such as "5$_$Revenue".
	 */
	public static final String LINK_TOKEN = "$_$";

	public Utility() {
	}

	/**
	 * Replaces every occurrence of target in source by replacement, taking both literally (no
	 * pattern characters), from left to right without rescanning replaced text: "a?b?" with "?"
	 * and "x" gives "axbx". A null source gives null; a null or empty target leaves the source
	 * as it is; a null replacement counts as empty.
	 */
	public static String replaceAll(String source, String target, String replacement) {
		// An empty target would match at every index without advancing, so it returns early.
		if (source == null || target == null || target.length() == 0) {
			return source;
		}
		String with = replacement == null ? "" : replacement;
		StringBuilder result = new StringBuilder(source.length());
		int from = 0;
		int found;
		while ((found = source.indexOf(target, from)) >= 0) {
			result.append(source, from, found).append(with);
			// Resumes after the match, so replaced text is never searched again: replacing "a" by
			// "aa" ends.
			from = found + target.length();
		}
		result.append(source, from, source.length());
		return result.toString();
	}

	/**
	 * A calendar (default time zone) set to the date; null gives null.
	 */
	public static Calendar convertCalendar(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * The elements in a list typed to the given class, in their order; an element of another
	 * class throws ClassCastException. A null collection gives null.
	 */
	public static <T> List<T> convertClassTypeForCollection(Collection<?> source, Class<T> type) {
		if (source == null) {
			return null;
		}
		List<T> converted = new ArrayList<T>(source.size());
		for (Object element : source) {
			// Class.cast passes null elements through as null.
			converted.add(type.cast(element));
		}
		return converted;
	}

	/**
	 * The elements' text joined by the separator: [3, 1] and "," give "3,1".
	 */
	public static String formatCollectionToString(Collection<?> values, String separator) {
		// An empty collection gives "". Elements are printed through append(Object), so a null
		// element prints "null".
		StringBuilder result = new StringBuilder();
		for (Iterator<?> it = values.iterator(); it.hasNext();) {
			result.append(it.next());
			// The separator goes only between elements, never after the last.
			if (it.hasNext()) {
				result.append(separator);
			}
		}
		return result.toString();
	}

	/**
	 * The date as text in the given SimpleDateFormat pattern, or in DEFAULT_DATE_FORMAT when the
	 * pattern is null or empty. A null date gives null.
	 */
	public static String dateToStringFormat(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		String usedPattern = (pattern == null || pattern.length() == 0) ? DEFAULT_DATE_FORMAT : pattern;
		// SimpleDateFormat is not thread-safe, so a new one is made on each call rather than
		// shared.
		return new SimpleDateFormat(usedPattern).format(date);
	}

	/**
	 * The date that the text gives in the SimpleDateFormat pattern ("MM-dd-yyyy" reads
	 * "03-15-2024"), or null when the text is null or does not match the pattern.
	 */
	public static Date stringDateToDate(String text, String pattern) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing: "02-30-2024" is rejected rather than rolled into March.
		format.setLenient(false);
		try {
			// Surrounding blanks of the text are ignored.
			return format.parse(text.trim());
		} catch (ParseException e) {
			// A parse failure becomes null, the same result as a null text.
			return null;
		}
	}

	/**
	 * Splits the text at each occurrence of LINK_TOKEN ("$_$"), as the two-argument form.
	 */
	public static List<String> parseStringByLinkToken(String text) {
		return parseStringByLinkToken(text, LINK_TOKEN);
	}

	/**
	 * Splits the text at each occurrence of the token, taken literally, and trims the parts:
	 * "5$_$Revenue" with "$_$" gives [5, Revenue], "a.x as t, a.y" with "," gives [a.x as t, a.y].
	 * Text without the token gives a list of the whole (trimmed) text; parts between adjacent
	 * tokens are empty strings. A null text gives an empty list.
	 */
	public static List<String> parseStringByLinkToken(String text, String token) {
		List<String> parts = new ArrayList<String>();
		if (text == null) {
			return parts;
		}
		int from = 0;
		int found;
		// indexOf instead of String.split, so the "$" characters of the token need no regex
		// escaping.
		while ((found = text.indexOf(token, from)) >= 0) {
			parts.add(text.substring(from, found).trim());
			from = found + token.length();
		}
		// The part after the last token is always added, so "a$_$" gives [a, ].
		parts.add(text.substring(from).trim());
		return parts;
	}

	/**
	 * Turns a number formatted for the default locale into the plain form a formula reads: the
	 * grouping separators and blanks go and the decimal separator becomes '.', so "1,234.5" (or
	 * "1.234,5" in a German locale) gives "1234.5". Null gives null.
	 */
	public static String formatForNumber(String formatted) {
		if (formatted == null) {
			return null;
		}
		// Uses the default locale's symbols as they are at call time.
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		char grouping = symbols.getGroupingSeparator();
		char decimal = symbols.getDecimalSeparator();
		StringBuilder plain = new StringBuilder(formatted.length());
		for (char c : formatted.toCharArray()) {
			// isSpaceChar also catches the no-break spaces that some locales use as the grouping
			// separator, which isWhitespace misses.
			if (c == grouping || Character.isWhitespace(c) || Character.isSpaceChar(c)) {
				continue;
			}
			// Digits and the minus sign pass through unchanged.
			plain.append(c == decimal ? '.' : c);
		}
		return plain.toString();
	}

	/**
	 * The text with its first letter in upper case (toUpper) or lower case: "Sales" and false give
	 * "sales". Null and empty text are returned as they are.
	 */
	public static String changeInitialCase(String text, boolean toUpper) {
		if (text == null || text.length() == 0) {
			return text;
		}
		char first = text.charAt(0);
		// Only the first char changes and the rest keeps its case: "sALES" with true gives
		// "SALES".
		return (toUpper ? Character.toUpperCase(first) : Character.toLowerCase(first)) + text.substring(1);
	}

	/**
	 * The comma-separated select list of the attributes, each prefixed by "alias." when an alias
	 * is given, and wrapped in sum(...) when sumMap marks it true: ["amount", "code"], "r" and
	 * {amount=true} give "sum(r.amount),r.code". Null entries of the array are left out.
	 */
	public static String composeSQLString(String[] attributes, String alias, Map<String, Boolean> sumMap) {
		StringBuilder sql = new StringBuilder();
		for (String attribute : attributes) {
			if (attribute == null) {
				continue;
			}
			// A comma goes before every kept entry but the first, so skipped nulls leave no empty
			// slot.
			if (sql.length() > 0) {
				sql.append(",");
			}
			String column = (alias == null || alias.length() == 0) ? attribute : alias + "." + attribute;
			// sumMap is keyed by the bare attribute, not the aliased column. A missing or false
			// entry means no sum.
			if (sumMap != null && Boolean.TRUE.equals(sumMap.get(attribute))) {
				sql.append("sum(").append(column).append(")");
			} else {
				sql.append(column);
			}
		}
		return sql.toString();
	}
}
