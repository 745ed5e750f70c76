package neo.core.log;

/**
 * log4j로 바로 쓰는 로그.
 */
public class Log4jManager {

	public static void error(String message) {
		org.apache.log4j.Logger.getLogger(Log4jLoggerOrg.CATEGORY).error(message);
	}
}
