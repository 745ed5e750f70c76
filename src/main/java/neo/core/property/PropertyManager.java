/*
 * Reads <name>.properties from the classpath as UTF-8 the first time a name is asked for, then
 * caches it per name, so later edits to the file are not seen. Every getter goes through the
 * synchronized getProperties(file) and then applies its own default or conversion.
 */
package neo.core.property;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

/**
 * classpath의 &lt;file&gt;.properties를 처음 쓸 때 한 번 읽어 보관한다.
 */
public class PropertyManager {

	private static final HashMap<String, Properties> propertiesPool = new HashMap<String, Properties>();

	private static synchronized Properties getProperties(String file) {
		Properties properties = propertiesPool.get(file);
		// A missing file or a read error still caches an empty Properties. The load is not tried
		// again, and every key then falls back to its default.
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = PropertyManager.class.getClassLoader().getResourceAsStream(file + ".properties")) {
				if (in != null) {
					properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			propertiesPool.put(file, properties);
		}
		return properties;
	}

	public static String getProperty(String file, String key) {
		return getProperties(file).getProperty(key);
	}

	public static String getProperty(String file, String key, String defaultValue) {
		return getProperties(file).getProperty(key, defaultValue);
	}

	public static int getIntProperty(String file, String key, int defaultValue) {
		try {
			// A missing key becomes "" and fails the parse, so both missing and non-numeric values
			// give defaultValue.
			return Integer.parseInt(getProperty(file, key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * key의 값을 delimiter로 나눈 목록. 값이 없으면 defaultValue.
	 */
	public static String[] getProperties(String file, String key, String delimiter, String[] defaultValue) {
		String value = getProperty(file, key);
		if (value == null || value.trim().isEmpty()) {
			return defaultValue;
		}
		// The delimiter is quoted, so "|" or "." split literally: "a | b|c" with "|" gives a, b
		// and c after trimming. split drops trailing empty parts.
		String[] values = value.split(java.util.regex.Pattern.quote(delimiter));
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
		}
		return values;
	}
}
