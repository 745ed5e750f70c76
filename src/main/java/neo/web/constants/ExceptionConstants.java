/*
 * Fixed error codes, a default user-facing message and title, and marker strings for login and
 * exception cases.
 */
package neo.web.constants;

public class ExceptionConstants {

    public static final String DEFAULT_ERROR_CODE = "NEO99999";
    public static final String LOGIN_ERROR_CODE = "noLogin";
    public static final String DEFAULT_ERROR_MESSAGE = "일시적인 서버 오류입니다. 잠시 후 다시 시도해주세요.";
    public static final String DEFAULT_ERROR_MESSAGE_TITLE = "오류";
    public static final String EXCEPTION_TYPE = "exception";

}
