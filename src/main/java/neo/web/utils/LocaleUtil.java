package neo.web.utils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import neo.core.log.Logger;
import neo.web.constants.Constants;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Spring Framework를 이용한 다국어 변경에 대해서 별도의 EL표현식을 사용하지 않고 사용할수 있음.
 */
public class LocaleUtil {

	public static Locale getLocale() {
		return getLocale(getRequest());
	}
	
	public static Locale getLocale(HttpServletRequest request) {
		Locale locale = null;
		HttpSession session = request.getSession();
		locale = (Locale) session.getAttribute(Constants.SESSION_LOCALE_PARAM);   //현재 설정된 나라 정보
		
		if (locale == null) {
			LocaleResolver localeResolver = RequestContextUtils.getLocaleResolver(request);   //locale resolver 선언. session(lang), cookie(lang), http header(request)
			if (localeResolver != null) {locale = localeResolver.resolveLocale(request);}   //locale resolver가 지정되어 있으면,   resolvedLocale 값을 locale에 설정함
			if (locale == null) {locale = request.getLocale();}
			if (Logger.isDebugMode()) {Logger.debug("ocaleResolver.resolveLocale(request) - localegetLanguage() : {" + locale.getLanguage()  + "}");}
		}

		return locale;
	}
	
	public static boolean changeLocale(HttpServletRequest request, String localeLanguage) {
		boolean result = false;
		
		LocaleResolver localeResolver = RequestContextUtils.getLocaleResolver(request);   //locale resolver 선언. session(lang), cookie(lang), http header(request)
		Locale locale = null;
		
		//resolver 변경
		request.getSession().setAttribute(Constants.DEFAULT_SERVICE_LOCALE_PARAM_NAME, localeLanguage);   //parameter 설정
		locale = localeResolver.resolveLocale(request);   //parameter를 기반으로 resolvedLocale 값을 얻음
		request.getSession().setAttribute(Constants.SESSION_LOCALE_PARAM, locale);   //얻은 resolvedLocale 값을 session에 설정
		result = true;
		
		if (Logger.isDebugMode()) {
			Logger.debug("Util을 이용한 언어 변경(세션저장)");
			Logger.debug("localeLanguage = [" + localeLanguage + "]");
			Logger.debug("locale = [" + locale + "]");
		}
		
		return result;
	}
	
	public static HttpServletRequest getRequest() {
		try{
			ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
			return sra.getRequest();
		}catch(IllegalStateException e){
			Logger.error("", e);
		}
		
		MockHttpServletRequest mockRequest = new MockHttpServletRequest();
		
		return mockRequest;
	}
}
