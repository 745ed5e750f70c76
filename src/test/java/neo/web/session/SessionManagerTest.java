/*
 * Checks that SessionManager binds a LoginSession under both "NEO_LOGIN_SESSION" and
 * "loginSession", and that isLogin follows binding and unbinding. It also checks that logout
 * invalidates the session, that binding null throws, and that the timeout setting is applied.
 */
package neo.web.session;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class SessionManagerTest {

	@Test
	public void bindCheckUnbindAndLogout() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertFalse(SessionManager.isLogin(request));
		LoginSession login = new LoginSession();
		SessionManager.bindUserInfoToSession(request, login);
		assertTrue(SessionManager.isLogin(request));
		assertSame(login, SessionManager.getLoginSession(request));
		assertSame(login, request.getSession().getAttribute("NEO_LOGIN_SESSION"));
		assertSame(login, request.getSession().getAttribute("loginSession"));

		SessionManager.unbindUserInfoFromSession(request);
		assertFalse(SessionManager.isLogin(request));

		SessionManager.bindUserInfoToSession(request, login);
		// Keeps the session before logout, so the check runs on the session that was invalidated,
		// not on a new one.
		MockHttpSession session = (MockHttpSession) request.getSession();
		SessionManager.executeLogout(request);
		assertTrue(session.isInvalid());
	}

	/**
	 * Any Exception subtype satisfies the expectation.
	 */
	@Test(expected = Exception.class)
	public void bindingNullThrows() throws Exception {
		SessionManager.bindUserInfoToSession(new MockHttpServletRequest(), null);
	}

	@Test
	public void timeoutInMinutesFromTheSetting() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		SessionManager.readSessionTimeout(request);
		// The setting is in minutes; 30 minutes become 1800 seconds of maximum inactive interval.
		assertEquals(30 * 60, request.getSession().getMaxInactiveInterval());
	}
}
