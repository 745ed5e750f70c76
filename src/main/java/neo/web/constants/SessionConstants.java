/*
 * Holds the session attribute name used for the login session.
 */
package neo.web.constants;

public class SessionConstants {

    public static final String NEO_LOGIN_SESSION = "NEO_LOGIN_SESSION";

}
