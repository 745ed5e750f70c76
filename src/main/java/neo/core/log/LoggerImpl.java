package neo.core.log;

/**
 * Logger가 출력을 맡기는 구현. Logger.setLoggerImpl로 바꾼다.
 */
public interface LoggerImpl {

	public void debug(Object message);

	public void info(Object message);

	public void error(String category, String message, Throwable t);
}
