/*
 * Checks how NeoLocaleChangeInterceptor picks a locale. The "lang" request parameter comes first,
 * then a locale already in the session, then whether Accept-Language contains ko, and last the
 * resolver's default. Every request in a test shares the one MockHttpSession field, so a locale
 * stored by one handle call decides the next request. JUnit builds a new instance for each test,
 * so each test starts with an empty session. handle asserts that the chosen Locale is stored under
 * "_lang" and that LocaleUtil.getLocale returns the same one.
 */
package neo.web.mvc.interceptor;

import static org.junit.Assert.*;

import java.util.Locale;

import neo.web.utils.LocaleUtil;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

public class LocaleTest {

	private final MockHttpSession session = new MockHttpSession();

	private MockHttpServletRequest request() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		// Puts a SessionLocaleResolver where DispatcherServlet would place it, so the request
		// carries a resolver.
		request.setAttribute(DispatcherServlet.LOCALE_RESOLVER_ATTRIBUTE, new SessionLocaleResolver());
		return request;
	}

	private Locale handle(MockHttpServletRequest request) throws Exception {
		NeoLocaleChangeInterceptor interceptor = new NeoLocaleChangeInterceptor();
		interceptor.setParamName("lang");
		// preHandle must return true or the request would not go on to a handler.
		assertTrue(interceptor.preHandle(request, new MockHttpServletResponse(), null));
		assertEquals(session.getAttribute("_lang"), LocaleUtil.getLocale(request));
		return (Locale) session.getAttribute("_lang");
	}

	@Test
	public void parameterThenSessionValue() throws Exception {
		MockHttpServletRequest request = request();
		request.addParameter("lang", "en");
		request.addHeader("Accept-Language", "ko");
		assertEquals(Locale.ENGLISH, handle(request));
		assertEquals("en", session.getAttribute("lang"));

		// Sends no parameter this time; the Korean header loses because the session already holds
		// English.
		request = request();
		request.addHeader("Accept-Language", "ko");
		assertEquals(Locale.ENGLISH, handle(request));
	}

	@Test
	public void acceptLanguageWithAndWithoutKo() throws Exception {
		MockHttpServletRequest request = request();
		// ko wins even at q=0.1 behind en-US, so its presence decides, not its weight.
		request.addHeader("Accept-Language", "en-US,ko;q=0.1");
		assertEquals(Locale.KOREAN, handle(request));

		// Clears the stored Korean choice so the next request is decided by its header alone.
		session.clearAttributes();
		request = request();
		request.addHeader("Accept-Language", "fr-FR");
		// A header without ko falls back to English and stores "en" as the session's lang value.
		assertEquals(Locale.ENGLISH, handle(request));
		assertEquals("en", session.getAttribute("lang"));
	}

	@Test
	public void noAcceptLanguageKeepsTheResolverLanguage() throws Exception {
		MockHttpServletRequest request = request();
		((SessionLocaleResolver) request.getAttribute(DispatcherServlet.LOCALE_RESOLVER_ATTRIBUTE)).setDefaultLocale(Locale.JAPAN);
		// A default of Locale.JAPAN yields Locale.JAPANESE, so only the language is kept and the
		// country is dropped.
		assertEquals(Locale.JAPANESE, handle(request));
	}

	@Test
	public void changeLocaleIsTakenByTheNextRequest() throws Exception {
		// changeLocale writes "ko" into the shared session, and the following request picks it up
		// with no parameter or header.
		assertTrue(LocaleUtil.changeLocale(request(), "ko"));
		assertEquals("ko", session.getAttribute("lang"));
		assertEquals(Locale.KOREAN, handle(request()));
	}
}
