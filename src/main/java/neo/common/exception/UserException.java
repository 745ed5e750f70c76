package neo.common.exception;

/**
 * 사용자에게 알릴 업무 오류.
 */
public class UserException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserException(String message) {
		super(message);
	}
}
