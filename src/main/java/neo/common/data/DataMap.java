package neo.common.data;

import java.util.HashMap;

import neo.common.util.StringUtil;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 요청 파라미터, 조회 결과, 관리 명령을 담아 주고받는 Map.
 * MyBatis 결과, Jackson, Java 직렬화(관리 소켓)로 오간다.
 */
public class DataMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public String getString(String key) {
		return getParameter(key, null);
	}

	public String getParameter(String key) {
		return getParameter(key, null);
	}

	/**
	 * 값이 없으면 defaultValue, 있으면 문자열로 돌려준다.
	 */
	public String getParameter(String key, String defaultValue) {
		Object value = get(key);
		return value == null ? defaultValue : value.toString();
	}

	public int getIntParameter(String key, int defaultValue) {
		return StringUtil.NVL(get(key), defaultValue);
	}

	public double getDoubleParameter(String key, double defaultValue) {
		try {
			return Double.parseDouble(getParameter(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getParameter(key));
	}

	/**
	 * 처리 중인 요청의 URI. 요청 밖에서는 null.
	 */
	public String getRequestURI() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (!(attributes instanceof ServletRequestAttributes)) {
			return null;
		}
		return ((ServletRequestAttributes) attributes).getRequest().getRequestURI();
	}
}
