package com.renmevel.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Fills objects from directory entries through the reflection mappings of the settings file. A
 * mapping is a setting "Class.property=attribute", for example "UserProfile.lastName=sn": the
 * entry's "sn" value goes to setLastName of a UserProfile.
 */
public class ReflectionUtility {

	/**
	 * The directory attributes mapped for the given class name, each once, in the order of their
	 * property names.
	 */
	public static String[] getMappedAttributeNames(String className) {
		// Sorted keys can map several properties to one attribute. LinkedHashSet drops the repeats
		// and keeps the first position of each.
		Set<String> names = new LinkedHashSet<String>();
		Properties settings = ConfigurationLookupUtility.getFileProperties();
		for (String key : mappedKeys(settings, className)) {
			// Setting values are trimmed, so a space after "=" does not become part of the
			// attribute name.
			names.add(settings.getProperty(key).trim());
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Fills the object from the entry through the mappings of its own class name, e.g.
	 * "ClassicUserAccount".
	 */
	public static void setObject(Object target, Map values) {
		// The simple name carries no package. A subclass reads the mappings under its own name,
		// not its parent's.
		setObject(target.getClass().getSimpleName(), values, target);
	}

	/**
	 * For each mapping of the given class name whose attribute the entry holds, calls the setter
	 * of the mapped property with the value converted to the setter's type: text as is; booleans
	 * from "TRUE"/"FALSE" in any case; whole numbers parsed; lists split at the
	 * "attribute.delimiter" setting. Setters may be private. Properties whose attribute the entry
	 * lacks keep their value.
	 */
	public static void setObject(String className, Map values, Object target) {
		Properties settings = ConfigurationLookupUtility.getFileProperties();
		for (String key : mappedKeys(settings, className)) {
			Object value = values.get(settings.getProperty(key).trim());
			if (value == null) {
				continue;
			}
			// The property is the key after "ClassName.": "UserProfile.lastName" gives "lastName".
			String property = key.substring(className.length() + 1);
			// The setter is looked up on the object's own class, which may differ from className.
			Method setter = findSetter(target.getClass(), property);
			if (setter == null) {
				throw new IllegalStateException("Setting " + key + " names no setter of " + target.getClass().getName());
			}
			try {
				// Needed to call private setters.
				setter.setAccessible(true);
				setter.invoke(target, convert(value.toString(), setter.getParameterTypes()[0]));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Cannot call " + setter, e);
			} catch (InvocationTargetException e) {
				// Unwraps the reflection wrapper, so the setter's own exception becomes the cause.
				throw new IllegalStateException(setter + " failed for " + key, e.getCause());
			}
		}
	}

	private static Collection<String> mappedKeys(Properties settings, String className) {
		String prefix = className + ".";
		// TreeSet sorts the keys, so setters are called in property-name order.
		Set<String> keys = new TreeSet<String>();
		for (String key : settings.stringPropertyNames()) {
			// Only keys with no further dot after the prefix are taken, so
			// "UserProfile.address.city" is skipped.
			if (key.startsWith(prefix) && key.indexOf('.', prefix.length()) < 0) {
				keys.add(key);
			}
		}
		return keys;
	}

	private static Method findSetter(Class<?> type, String property) {
		// Bean naming: "lastName" gives "setLastName".
		String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		// Walks up to Object, so inherited and private setters are found. The first one-argument
		// match wins, searching the subclass before its parents.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
					return method;
				}
			}
		}
		return null;
	}

	private static Object convert(String value, Class<?> type) {
		if (type == boolean.class || type == Boolean.class) {
			// Any text other than "true" in some case gives false, so "yes" and "1" give false.
			return Boolean.valueOf(value.trim());
		}
		if (type == int.class || type == Integer.class) {
			// Unparsable text throws NumberFormatException, which reaches the caller unwrapped.
			return Integer.valueOf(value.trim());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(value.trim());
		}
		if (List.class.isAssignableFrom(type) || type == Collection.class) {
			String delimiter = ConfigurationLookupUtility.getTokenNamed("attribute.delimiter");
			List<String> list = new ArrayList<String>();
			// An empty attribute value gives an empty list, not a list with one empty string.
			if (value.length() > 0) {
				// Pattern.quote takes the delimiter literally. Limit -1 keeps trailing empty
				// parts, so "a;;" with ";" gives [a, , ].
				list.addAll(Arrays.asList(value.split(Pattern.quote(delimiter), -1)));
			}
			return list;
		}
		return value;
	}
}
