/*
 * Calls NeoExceptionResolver directly with a mock request and response, then checks the chosen
 * view and the error fields written into the dataMap. Every case expects status 500 and a
 * requestResult header of error. JSON is chosen by an Accept of application/json or an
 * X-Requested-With of XMLHttpRequest; text/html gets the error page.
 */
package neo.web.exception;

import static org.junit.Assert.*;

import neo.common.data.DataMap;
import neo.web.utils.EnvUtil;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

public class NeoExceptionResolverTest {

	private final MockHttpServletRequest request = new MockHttpServletRequest();
	private final MockHttpServletResponse response = new MockHttpServletResponse();

	/**
	 * Passes a null handler, so the resolver has to decide from the request and exception alone.
	 */
	private ModelAndView resolve(Exception ex) {
		ModelAndView mav = new NeoExceptionResolver().resolveException(request, response, null, ex);
		assertEquals(500, response.getStatus());
		assertEquals("error", response.getHeader("requestResult"));
		return mav;
	}

	@Test
	public void neoExceptionToJsonForAjax() {
		request.addHeader("accept", "application/json, text/javascript");
		DataMap requestMap = new DataMap();
		requestMap.put("userId", "kim");
		// When the request already carries a dataMap, the error fields are added to that same
		// object, as assertSame checks.
		request.setAttribute("dataMap", requestMap);
		ModelAndView mav = resolve(new NeoException("NEO00001", "권한이 없습니다."));
		assertEquals("jsonView", mav.getViewName());
		assertEquals("error", mav.getModel().get("result"));
		DataMap dataMap = (DataMap) mav.getModel().get("dataMap");
		assertSame(requestMap, dataMap);
		assertEquals("NEO00001", dataMap.get("ERROR_CODE"));
		assertEquals("권한이 없습니다.", dataMap.get("ERROR_MESSAGE"));
		assertEquals("오류", dataMap.get("ERROR_MESSAGE_TITLE"));
		assertNull(dataMap.get("ERROR_TRACE"));
	}

	@Test
	public void otherExceptionToTheErrorPageForABrowser() {
		request.addHeader("accept", "text/html");
		IllegalStateException ex = new IllegalStateException("db down");
		ModelAndView mav = resolve(ex);
		assertEquals("error/errorPage", mav.getViewName());
		assertSame(ex, mav.getModel().get("exception"));
		DataMap dataMap = (DataMap) mav.getModel().get("dataMap");
		// Exceptions other than NeoException get code NEO99999 and a generic message. The history
		// message is the same text, and there is no trace in the default mode.
		assertEquals("NEO99999", dataMap.get("ERROR_CODE"));
		assertEquals("일시적인 서버 오류입니다. 잠시 후 다시 시도해주세요.", dataMap.get("ERROR_MESSAGE"));
		assertEquals(dataMap.get("ERROR_MESSAGE"), dataMap.get("ERROR_HISTORY_MESSAGE"));
		assertNull(dataMap.get("ERROR_TRACE"));
	}

	@Test
	public void outsideRealModeTheRawTextAndTraceAreShown() {
		// envMode is a static field, so finally restores it and other tests keep the default mode.
		String saved = EnvUtil.envMode;
		// Mode D shows the exception's toString in place of the generic message and adds a stack
		// trace naming this test class.
		EnvUtil.envMode = "D";
		try {
			IllegalStateException ex = new IllegalStateException("db down");
			DataMap dataMap = (DataMap) resolve(ex).getModel().get("dataMap");
			assertEquals(ex.toString(), dataMap.get("ERROR_MESSAGE"));
			assertEquals(ex.toString(), dataMap.get("ERROR_HISTORY_MESSAGE"));
			assertTrue(dataMap.getString("ERROR_TRACE").contains("NeoExceptionResolverTest"));
		} finally {
			EnvUtil.envMode = saved;
		}
	}

	@Test
	public void historyOver1000BytesIsCutTo980() {
		request.addHeader("X-Requested-With", "XMLHttpRequest");
		String message = "x".repeat(1500);
		ModelAndView mav = resolve(new NeoException("NEO00002", message));
		assertEquals("jsonView", mav.getViewName());
		DataMap dataMap = (DataMap) mav.getModel().get("dataMap");
		// A 1500-character message is cut to its first 980 characters for the history, while
		// ERROR_MESSAGE keeps all 1500.
		assertEquals(message.substring(0, 980), dataMap.get("ERROR_HISTORY_MESSAGE"));
		assertEquals(message, dataMap.get("ERROR_MESSAGE"));
	}
}
