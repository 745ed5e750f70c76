package neo.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtil {

	/**
	 * 오늘 날짜를 년, 월, 일 사이에 delimiter를 넣어 돌려준다. getToday("")는 yyyyMMdd.
	 */
	public static String getToday(String delimiter) {
		String today = DateUtil.getToday("yyyyMMdd");
		return today.substring(0, 4) + delimiter + today.substring(4, 6) + delimiter + today.substring(6);
	}

	/**
	 * yyyyMMdd[HHmmss]의 숫자만 읽어 Date로 바꾼다. "20261201", "2026-12-01", "2026-12-01 10:20:30.0"
	 */
	public static Date getDate(String value) throws ParseException {
		String digits = value.replaceAll("[^0-9]", "");
		if (digits.length() > 14) {
			digits = digits.substring(0, 14);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss".substring(0, Math.max(8, digits.length())));
		format.setLenient(false);
		return format.parse(digits);
	}
}
