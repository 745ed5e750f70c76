/*
 * Keeps the logged-in user's object in the HTTP session under a name read from the web_config
 * property LOGIN.SESSION.BIND.NAME, falling back to a constant default. Login checks, binding,
 * unbinding and logout all go through that same name. Binding also stores the object under
 * "loginSession". Logout removes the user and then invalidates the whole session.
 */
package neo.web.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import neo.core.log.Logger;
import neo.core.property.PropertyManager;
import neo.web.constants.SessionConstants;

public class SessionManager {
  private static Object lock = new Object();
  // 세션에서 유저정보 가져오기
  public static LoginSession getLoginSession(HttpServletRequest request)
  {
    // getSession(true) creates a session when none exists, so a login check on a new visitor opens
    // an empty session and returns null.
    HttpSession session = request.getSession(true);
    return (LoginSession)session.getAttribute(
        PropertyManager.getProperty("web_config", "LOGIN.SESSION.BIND.NAME", SessionConstants.NEO_LOGIN_SESSION)
      );
  }
  // 로그인 여부체크
  public static boolean isLogin(HttpServletRequest request)
  {
    LoginSession loginSession = getLoginSession(request);
    if(loginSession == null)
      return false;
    else
      return true;
  }
  // 로그아웃 처리
  public static void executeLogout(HttpServletRequest request)
  {
    // The no-argument getSession also creates a session if none exists, so logout never meets a
    // null session.
    HttpSession session = request.getSession();
    session.removeAttribute(PropertyManager.getProperty("web_config", "LOGIN.SESSION.BIND.NAME", SessionConstants.NEO_LOGIN_SESSION));
    // The session is invalidated after the user is removed, and every other attribute goes with
    // it; calling this session object afterwards throws IllegalStateException.
    session.invalidate();
  }
  public static String getTargetUrl(HttpServletRequest request)
  {
    HttpSession session = request.getSession();
    // Gives null when no "TargetUrl" was stored.
    String url = (String)session.getAttribute("TargetUrl");

    if(url == null) return null;
    return url;
  }
  // 유저정보 세션에서 해제
  public static void unbindUserInfoFromSession(HttpServletRequest request)
  {
    // Unlike executeLogout, the session stays valid, so other attributes survive.
    HttpSession session = request.getSession();
    session.removeAttribute(PropertyManager.getProperty("web_config", "LOGIN.SESSION.BIND.NAME", SessionConstants.NEO_LOGIN_SESSION));
    session.removeAttribute("loginSession");
  }
  // 유저정보 세션에 바인딩
  public static void bindUserInfoToSession(HttpServletRequest request, Object pLoginSession) throws Exception
  {
    // A null user is refused before any session is touched.
    if(pLoginSession == null)
    {
      throw new Exception("바인딩할 USER 정보가 NULL입니다.");
    }
    else
    {
      // The lock is static, so binds from all requests run one at a time.
      synchronized (lock) {
        HttpSession session = request.getSession();
        session.setAttribute(PropertyManager.getProperty("web_config", "LOGIN.SESSION.BIND.NAME", SessionConstants.NEO_LOGIN_SESSION), pLoginSession);
        // The same object is also bound under the fixed name "loginSession".
        // unbindUserInfoFromSession removes both names.
        session.setAttribute("loginSession", session.getAttribute(PropertyManager.getProperty("web_config", "LOGIN.SESSION.BIND.NAME",SessionConstants.NEO_LOGIN_SESSION)));
      }
    }
  }

	/**
	 * Session timeout설정
	 * @param pRequest
	 */
	public static void readSessionTimeout(HttpServletRequest pRequest) throws Exception
    {
        // The property is in minutes, with 15 as the default, so the default gives 15 * 60 = 900
        // seconds.
        int sessionTimeout = PropertyManager.getIntProperty("web_config", "ADMIN_SESSION_TIMEOUT", 15);
        Logger.debug("Session Timeout : " + sessionTimeout + " min.");
        // 분 단위로 설정되었기때문에 초로 환산
        sessionTimeout = 60 * sessionTimeout;

        HttpSession session = pRequest.getSession();
        session.setMaxInactiveInterval(sessionTimeout);
    }
}
