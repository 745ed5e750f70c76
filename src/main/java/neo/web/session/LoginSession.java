package neo.web.session;

import java.io.Serializable;

/**
 * 로그인한 사용자의 세션 정보. SessionManager가 세션에 바인딩한다.
 */
public class LoginSession implements Serializable {

	private static final long serialVersionUID = 1L;
}
