/*
 * Turns any exception thrown while handling a request into an error response. The error details go
 * into the request's DataMap, or a new one if the request has none: code, message, title and a
 * history message. A NeoException supplies its own values, while any other exception gets default
 * constants. The method logs the details, sets a 500 status and a requestResult header, then picks
 * a JSON view for ajax or JSON requests and an HTML error page otherwise. The same DataMap object
 * is placed in the model, so the view reads the keys written here.
 */
package neo.web.exception;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.common.data.DataMap;
import neo.core.log.Logger;
import neo.web.constants.Constants;
import neo.web.constants.ExceptionConstants;
import neo.web.utils.EnvUtil;

import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

/**
 * 
 * Exception Resolver
 * 
 *
 */
public class NeoExceptionResolver extends SimpleMappingExceptionResolver{

	/**
	 * Prefixed to "error/errorPage" to form the HTML view name; empty here, so the view is plain
	 * "error/errorPage". Being protected and non-final, a subclass can change it.
	 */
	protected String ERROR_PAGE_LAYOUT = "";

	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex){
		
		Logger.error("ERROR", "### resolveException IN!!!");
		
		// Set on every path, alongside the 500 status set below, so a caller can spot an error
		// response from the header alone.
		response.setHeader("requestResult", "error");
		
		// Reusing the request's DataMap keeps whatever the handler already put there, so the error
		// view sees those values next to the error keys.
		DataMap dataMap = (DataMap) request.getAttribute(Constants.MODEL_ATTRNAME_DATAMAP);
		
		if(dataMap == null){
			dataMap = new DataMap();
		}
		StringBuffer sb = new StringBuffer();
		if(dataMap != null) {
			
			if(ex instanceof NeoException){
				dataMap.put("ERROR_CODE",        ((NeoException)ex).getErrorCode());
				dataMap.put("ERROR_MESSAGE",     ((NeoException)ex).getErrorMessage());
				dataMap.put("ERROR_MESSAGE_TITLE", ((NeoException)ex).getErrorMessageTitle());
				// For a NeoException the history message is the same text as ERROR_MESSAGE.
				dataMap.put("ERROR_HISTORY_MESSAGE",     ((NeoException)ex).getErrorMessage());
			}else{
				// Outside real mode the raw exception text is shown. In real mode a fixed generic
				// message replaces it, and ERROR_HISTORY_MESSAGE keeps that same message.
				if(!EnvUtil.isRealMode()) {
					dataMap.put("ERROR_MESSAGE",     ex.toString());
				} else {
					dataMap.put("ERROR_MESSAGE",     ExceptionConstants.DEFAULT_ERROR_MESSAGE);
				}
				dataMap.put("ERROR_CODE",        ExceptionConstants.DEFAULT_ERROR_CODE);
				dataMap.put("ERROR_MESSAGE_TITLE", ExceptionConstants.DEFAULT_ERROR_MESSAGE_TITLE);
				// Read back after the put so the history copy holds whichever message the branch
				// above chose.
				dataMap.put("ERROR_HISTORY_MESSAGE",     dataMap.getString("ERROR_MESSAGE"));
			}
			
			// ERROR_HISTORY_MESSAGE가 1000byte를 초과할시 980자까지만 자른다.
			try {
				String errorHistoryMessage = dataMap.getString("ERROR_HISTORY_MESSAGE");
				// getBytes uses the platform default charset, so the byte count can exceed the
				// character count. Example: a 1200-character ASCII message is 1200 bytes, so it is
				// cut to its first 980 characters.
				if(errorHistoryMessage.getBytes().length > 1000) {
					errorHistoryMessage = errorHistoryMessage.substring(0, Math.min(980, errorHistoryMessage.length()));
					dataMap.put("ERROR_HISTORY_MESSAGE", errorHistoryMessage);
				}
				// ERROR 트레이스를 담아준다. real 모드에서는 화면으로 보내지 않는다(로그에만 남는다).
				if(!EnvUtil.isRealMode()) {
					StackTraceElement[] elem = ex.getStackTrace();
					for (int i = 0; i < elem.length; i++) {
						sb.append(elem[i]+"\n");	
					}
					dataMap.put("ERROR_TRACE",     sb.toString());
				}
			} catch (Throwable e) {
				// 부가 오류 정보 처리 실패는 무시한다.
			}
			
			Logger.error("ERROR", ex);
			Logger.error("ERROR", new StringBuilder("### ERROR_CODE ### [").append(dataMap.getString("ERROR_CODE")).append("]").toString());
			Logger.error("ERROR", new StringBuilder("### ERROR_MESSAGE ### [").append(dataMap.getString("ERROR_MESSAGE")).append("]").toString());
		}
		
		
		String errorView = "error/errorPage";
		// The 500 status applies to both the JSON and the HTML response.
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		ModelAndView modelAndView = null;
		
		// ajax 요청인 경우
		if(
			(request.getHeader(Constants.REQUEST_HEADER_TYPE) != null && request.getHeader(Constants.REQUEST_HEADER_TYPE).contains(Constants.REQUEST_HEADER_TYPE_JSON)) ||
			(request.getHeader("X-Requested-With") != null && "xmlhttprequest".equals(request.getHeader("X-Requested-With").toLowerCase()))
		){
				Logger.error("ERROR", "### JSON RETURN ###");
				// The view is looked up by the bean name "jsonView"; its model carries
				// result="error" and the DataMap.
				modelAndView = new ModelAndView("jsonView");
				
				ModelMap mm = new ModelMap();
				mm.put("result", "error");
				mm.put(Constants.MODEL_ATTRNAME_DATAMAP, dataMap);
				modelAndView.addAllObjects(mm);

		// html 요청인 경우
		}else{
				Logger.error("ERROR", "### HTML ERRPR PAGE RETURN ###");
				// The raw exception is exposed as "exception" next to the DataMap, for the page
				// template to use.
				modelAndView = new ModelAndView(ERROR_PAGE_LAYOUT + errorView);
				modelAndView.addObject("exception", ex);
				modelAndView.addObject(Constants.MODEL_ATTRNAME_DATAMAP, dataMap);				
		}
		return modelAndView;
	}

}
