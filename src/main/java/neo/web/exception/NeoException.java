/*
 * Unchecked exception carrying an error code and a display message. The message also goes to the
 * superclass, so getMessage returns it too; the title always comes from ExceptionConstants.
 */
package neo.web.exception;

import neo.web.constants.ExceptionConstants;

/**
 * 오류 코드와 화면에 보일 메시지를 가진 예외. NeoExceptionResolver가 오류 화면이나 JSON으로 바꾼다.
 */
public class NeoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private String errorMessage;

	public NeoException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorMessageTitle() {
		return ExceptionConstants.DEFAULT_ERROR_MESSAGE_TITLE;
	}
}
