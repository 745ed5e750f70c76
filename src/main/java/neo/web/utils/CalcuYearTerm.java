/*
 * Derives a year and a season-like term from today's yyyyMMdd date. Terms are Mar–May 1, Jun–Aug
 * 2, Sep–Nov 3 and Dec–Feb 4. January and February count toward the previous year, so one winter
 * keeps one year. For 20240115 this gives year "2023" and term "4".
 */
package neo.web.utils;

import neo.common.util.DateUtil;

public class CalcuYearTerm {
	public static String getCalcuYear() throws Exception
	{
		String retStr = "";
		
		int YEAR = 0;
		String CURR_DT = DateUtil.getToday("yyyyMMdd");
		if(CURR_DT.length()==8)
		{
			YEAR = Integer.parseInt(CURR_DT.substring(0,4));
			String MM = CURR_DT.substring(4,6);
			// A date that is not 8 characters gives "0000" here and "0" for the term.
			if("01".equals(MM) || "02".equals(MM))
				YEAR -= 1;
			retStr = String.valueOf(YEAR);
		}
		else
		{
			retStr = "0000";
		}
		
		return retStr;
	}
	
	public static String getCalcuTerm() throws Exception
	{
		String retStr = "";
		
		String CURR_DT = DateUtil.getToday("yyyyMMdd");
		if(CURR_DT.length()==8)
		{
			String MM = CURR_DT.substring(4,6);
			if("03".equals(MM) || "04".equals(MM) || "05".equals(MM))
				retStr = "1";
			else if("06".equals(MM) || "07".equals(MM) || "08".equals(MM))
				retStr = "2";
			
			if("09".equals(MM) || "10".equals(MM) || "11".equals(MM))
				retStr = "3";
			if("12".equals(MM) || "01".equals(MM) || "02".equals(MM))
				retStr = "4";
		}
		else
		{
			retStr = "0";
		}
		
		return retStr;
	}
	
}
