/*
 * Static logging front for the code base. Each call goes to the installed LoggerImpl, or to
 * System.out and System.err until setLoggerImpl is called. LOG_LEVEL is read from web_config once,
 * when the class loads. Debug messages are dropped unless it equals DEBUG, ignoring case.
 */
package neo.core.log;

import neo.core.property.PropertyManager;

/**
 * 공통 로그. LoggerImpl이 정해지기 전에는 콘솔에 쓴다.
 */
public class Logger {

	/**
	 * web_config의 LOG_LEVEL. DEBUG일 때만 debug 로그를 남긴다.
	 */
	public static String LOG_LEVEL = PropertyManager.getProperty("web_config", "LOG_LEVEL", "INFO");

	/**
	 * Null until setLoggerImpl is called; setting null again sends output back to the console.
	 */
	private static LoggerImpl loggerImpl = null;

	public static void setLoggerImpl(LoggerImpl impl) {
		loggerImpl = impl;
	}

	public static boolean isDebugMode() {
		return "DEBUG".equalsIgnoreCase(LOG_LEVEL);
	}

	public static void debug(Object message) {
		if (!isDebugMode()) {
			return;
		}
		if (loggerImpl == null) {
			System.out.println(message);
		} else {
			loggerImpl.debug(message);
		}
	}

	public static void info(Object message) {
		if (loggerImpl == null) {
			System.out.println(message);
		} else {
			loggerImpl.info(message);
		}
	}

	public static void error(Object message) {
		// Uses an empty category, which Log4jLoggerOrg maps to its default category.
		error("", message);
	}

	/**
	 * message가 Throwable이면 그 trace까지 남긴다.
	 */
	public static void error(String category, Object message) {
		if (message instanceof Throwable) {
			// The text is the Throwable's toString, such as "java.lang.IllegalStateException: db
			// down", and the Throwable goes along for its trace.
			error(category, message.toString(), (Throwable) message);
		} else {
			error(category, String.valueOf(message), null);
		}
	}

	public static void error(String category, String message, Throwable t) {
		if (loggerImpl == null) {
			System.err.println("[" + category + "] " + message);
			if (t != null) {
				t.printStackTrace();
			}
		} else {
			loggerImpl.error(category, message, t);
		}
	}
}
