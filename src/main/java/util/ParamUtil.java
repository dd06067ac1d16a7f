/*
 * Reads single values from a request parameter map, where each value is usually a String array,
 * and falls back to a default.
 */
package util;

import java.util.Map;

/**
 * 读取请求参数（值为String[]）
 */
public class ParamUtil {

	public static String getString(Map<String, Object> params, String name, String defaultValue) {
		Object value = params == null ? null : params.get(name);
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			// Only the first value counts; an empty array falls back to the default.
			value = values.length > 0 ? values[0] : null;
		}
		return value == null ? defaultValue : String.valueOf(value);
	}

	public static Integer getInteger(Map<String, Object> params, String name, Integer defaultValue) {
		try {
			// A missing parameter becomes an empty string, which fails to parse and so returns the
			// default; trim lets " 3 " parse as 3.
			return Integer.valueOf(getString(params, name, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
