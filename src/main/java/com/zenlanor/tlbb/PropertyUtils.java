/*
 * Reads one system property by invoking SystemProperties.get(key, default) through reflection, and
 * logs any failure and answers with the given default.
 */
package com.zenlanor.tlbb;

import java.lang.reflect.Method;

// Reads system properties (android.os.SystemProperties is hidden, so it is reached by reflection).
public class PropertyUtils {
	public static String get(String key, String defaultValue) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, defaultValue);
		} catch (Exception e) {
			TlbbLog.e("PropertyUtils.get " + key + ": " + e);
			return defaultValue;
		}
	}
}
