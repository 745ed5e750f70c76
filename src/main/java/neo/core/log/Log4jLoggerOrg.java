/*
 * Forwards Logger calls to log4j 1.2. debug and info go to the "neo" category; error goes to the
 * given category, or to "neo" when that category is null or empty.
 */
package neo.core.log;

/**
 * log4j 1.2(org.apache.log4j)로 쓰는 LoggerImpl. 설정은 classpath의 log4j.properties.
 */
public class Log4jLoggerOrg implements LoggerImpl {

	/**
	 * Shared with Log4jManager so both write under the same category.
	 */
	static final String CATEGORY = "neo";

	public void debug(Object message) {
		org.apache.log4j.Logger.getLogger(CATEGORY).debug(message);
	}

	public void info(Object message) {
		org.apache.log4j.Logger.getLogger(CATEGORY).info(message);
	}

	public void error(String category, String message, Throwable t) {
		org.apache.log4j.Logger.getLogger(category == null || category.isEmpty() ? CATEGORY : category).error(message, t);
	}
}
