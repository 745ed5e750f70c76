/*
 * Formats the current moment with a new SimpleDateFormat per call, in the default time zone.
 */
package neo.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 오늘을 SimpleDateFormat pattern으로 돌려준다.
	 */
	public static String getToday(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
