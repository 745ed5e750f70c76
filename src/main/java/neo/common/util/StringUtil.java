/*
 * Null and blank handling for values of any type: NVL gives a string or int default when the value
 * is null, blank or, for the int form, not an integer.
 */
package neo.common.util;

public class StringUtil {

	/**
	 * null이면 "", 아니면 문자열.
	 */
	public static String NVL(Object value) {
		return NVL(value, "");
	}

	/**
	 * null이거나 빈 문자열이면 defaultValue.
	 */
	public static String NVL(Object value, String defaultValue) {
		if (value == null || isNull(value.toString())) {
			return defaultValue;
		}
		return value.toString();
	}

	/**
	 * 숫자로 읽을 수 없으면 defaultValue.
	 */
	public static int NVL(Object value, int defaultValue) {
		try {
			// Null becomes "" and fails the parse, so null, "" and "12a" all give defaultValue,
			// while " 12 " gives 12.
			return Integer.parseInt(NVL(value).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean isNull(String value) {
		// Whitespace-only counts as empty, so "  " is handled like "".
		return value == null || value.trim().length() == 0;
	}

	public static boolean contains(String value, String search) {
		return value != null && search != null && value.contains(search);
	}
}
