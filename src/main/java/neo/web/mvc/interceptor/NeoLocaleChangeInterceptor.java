package neo.web.mvc.interceptor;

import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import neo.common.util.StringUtil;
import neo.core.log.Logger;
import neo.web.constants.Constants;

import org.springframework.util.StringUtils;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * 요청마다 다음 순서로 로케일을 결정하여 적용한다.
 * 1. 로케일 파라미터가 있다면 파라미터의 로케일로 변경
 * 2. 세션에 저장된 로케일 값이 있다면 해당 값으로 변경
 * 3. 브라우저의 Accept-Language에 ko가 포함되면 ko, 아니면 en으로 변경
 * 		=> Accept-Language가 없는 경우 LocaleResolver가 결정한 로케일로 변경
 * 결정된 값은 세션의 파라미터명 속성과 "_lang" 속성에 저장된다.
 */
public class NeoLocaleChangeInterceptor extends LocaleChangeInterceptor  {
	public void setParamName(String paramName)
	{
		super.setParamName(paramName);
	}
	
	public String getParamName()
	{
		return super.getParamName();
	}
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws ServletException {
		LocaleResolver localeResolver = RequestContextUtils.getLocaleResolver(request);
				
		String localeParamName = super.getParamName();
		Locale locale = null;
		
		if ( localeParamName == null )
		{
			// This fallback name is local; the superclass keeps its own parameter name.
			localeParamName = Constants.DEFAULT_SERVICE_LOCALE_PARAM_NAME;// 기본 파라미터명
		}
		
		
		String localeLanguage = request.getParameter(localeParamName);	//page 요청 파라미터 로케일 정보 획득
		
		if(Logger.isDebugMode())
		{
			Logger.debug("localeParamName = ["+localeParamName+"]");
			Logger.debug("localeLanguage = ["+localeLanguage+"]");
		}
		
		// Passing false avoids creating a session just for this lookup, but every branch below
		// that applies a locale creates one with getSession().
		HttpSession session = request.getSession(false);
		
		
		if ( localeLanguage != null ) {	//page 요청 파라미터 로케일 정보가 있으면 해당 정보 적용
			
			if (localeResolver == null) {
				throw new IllegalStateException("No LocaleResolver found: not in a DispatcherServlet request?");
			}
			
			localeResolver.setLocale(request, response, StringUtils.parseLocaleString(localeLanguage));
			request.getSession().setAttribute(super.getParamName(), localeLanguage);
			// The locale is read back from the resolver rather than parsed, so "_lang" holds what
			// the resolver actually returns for this request.
			locale = localeResolver.resolveLocale(request);	//locale setting
			request.getSession().setAttribute(Constants.SESSION_LOCALE_PARAM,locale);
			
			if(Logger.isDebugMode())
			{
				Logger.debug("로케일 파라미터 값을 통한 언어 변경");
				Logger.debug("locale = ["+locale+"]");
				Logger.debug("localeLanguage = ["+localeLanguage+"]");
			}
		} 
		else if(session!=null && session.getAttribute(localeParamName)!=null	)
		{
			// The session value is the raw string saved by an earlier request, so it is parsed
			// again the same way as a parameter.
			localeLanguage = (String)session.getAttribute(localeParamName);
			if (localeResolver == null) {
				throw new IllegalStateException("No LocaleResolver found: not in a DispatcherServlet request?");
			}
			localeResolver.setLocale(request, response, StringUtils.parseLocaleString(localeLanguage));
			request.getSession(false).setAttribute(localeParamName, localeLanguage);
			
			locale = localeResolver.resolveLocale(request);	//locale setting
			request.getSession().setAttribute(Constants.SESSION_LOCALE_PARAM,locale);	
			if(Logger.isDebugMode())
			{
				Logger.debug("적용된 로케일 값을 통한 언어 변경");
				Logger.debug("locale = ["+locale+"]");
				Logger.debug("localeLanguage = ["+localeLanguage+"]");
			}	
		}
		else{	//page 요청 파라미터와 세션의 로케일 정보가 없으면 요청header 로케일 정보 참조
						
			String agentLocale = request.getHeader("Accept-Language");
			if(Logger.isDebugMode()) 
			{
				Logger.debug("Accept-Languate : ["+agentLocale+"]");
			}
			
			if ( !StringUtil.isNull(agentLocale)) {	//요청http header에 로케일 정보가 있을 경우 해당 로케일 적용
				// Plain substring match ignoring q-weights, so "en-US,ko;q=0.1" selects ko and any
				// header without "ko" falls back to en.
				if(agentLocale.toLowerCase().indexOf("ko")>-1)
				{
					localeLanguage = "ko";
				}
				else
				{
					localeLanguage = "en";
				}
				
				localeResolver.setLocale(request, response, StringUtils.parseLocaleString(localeLanguage));
				request.getSession().setAttribute(super.getParamName(), localeLanguage);
				
				locale = localeResolver.resolveLocale(request);	//locale setting
				request.getSession().setAttribute(Constants.SESSION_LOCALE_PARAM,locale);
				
				if(Logger.isDebugMode())
				{
					Logger.debug("Accept-Language 통한 언어 변경");
					Logger.debug("locale = ["+locale+"]");
					Logger.debug("localeLanguage = ["+localeLanguage+"]");
				}	
				
			} else {	//요청http header에 로케일 정보가 없으면 LocaleResolver가 결정한 로케일 적용
				// Only the language part is kept, so a resolved en_US is reapplied and stored as
				// "en".
				localeLanguage = localeResolver.resolveLocale(request).getLanguage();
				localeResolver.setLocale(request, response, StringUtils.parseLocaleString(localeLanguage));
				request.getSession().setAttribute(super.getParamName(), localeLanguage);
				locale = localeResolver.resolveLocale(request);	//locale setting
				request.getSession().setAttribute(Constants.SESSION_LOCALE_PARAM,locale);	
				
				if(Logger.isDebugMode())
				{
					Logger.debug("환경변수의 기본로케일을 통한 언어 변경");
					Logger.debug("locale = ["+locale+"]");
					Logger.debug("localeLanguage = ["+localeLanguage+"]");
				}
			}
		}		
		
		// Always continues the chain; a locale problem surfaces only as an exception, never as a
		// blocked request.
		return true;
	}
	
}
