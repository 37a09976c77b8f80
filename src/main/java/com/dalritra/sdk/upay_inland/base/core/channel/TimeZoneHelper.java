/*
 * Sorts the device's default time zone into a region label. The raw UTC offset is formatted as a
 * "GMT±hh:mm" string, wrapped in log text, and the whole hours are parsed back out of that text.
 * getTimeZoneRegion drives this through getCurrentTimeZone, createGmtOffsetString and
 * appendNumber.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.util.TimeZone;

public final class TimeZoneHelper
{
	
	/**
	 * 获取时区,判断是否为欧洲和美洲
	 * @return "en"、"eu" 或 "others"
	 */
	protected static String getTimeZoneRegion()
	{
		String region ="";
		StringBuilder builder = new StringBuilder();
		String zoneText=TimeZoneHelper.getCurrentTimeZone();
		builder.append("USDK**时区    ").append(zoneText).append("  USDK**时区");
		zoneText=builder.toString();
		LogHelper.out("当前时间=",builder.toString());
		//USDK**时区    GMT+01:00  USDK**时区
		int timeZone=0;
		// Splitting on "GMT" leaves the offset plus trailing text at index 1, e.g. "+01:00
		// USDK**时区".
		String[]parts=zoneText.split("GMT");//+01:00  USDK**时区
		String sign=(String) parts[1].subSequence(0,1);//+
		
		 if(sign.equals("-"))
		 {
			// Minutes are dropped: "GMT-05:30" yields "-05", parsed as -5.
			String tens=(String)parts[1].subSequence(1, 2);//0
			String units=(String)parts[1].subSequence(2, 3);//1
			String signedHours=sign+tens+units;
			timeZone = Integer.valueOf(signedHours);
			LogHelper.out("当前时区=", timeZone);
		 }//返回的负数。。。 -10 -09 -03
		 if(sign.equals("+"))
		 {
			 String tens=(String)parts[1].subSequence(1, 2);//0
			 String units=(String)parts[1].subSequence(2, 3);//1
			 // "+08:00" gives tens "0" and so 8, while "+10:00" falls to the next branch and gives
			 // 10.
			 if(tens.equals("0"))
			 {
				 timeZone = Integer.valueOf(units);
				 LogHelper.out("当前时区=", timeZone);
			 }
			 if(tens.equals("1"))
			 {
				 timeZone = Integer.valueOf(tens+units);
				 LogHelper.out("当前时区=", timeZone);
			 }
		 }//返回的正数。。。 0 1 2  10 11 

		
		// For example, 8 falls outside both ranges and gives "others".
		if(timeZone>=-9 && timeZone<=-3)
		{
			region ="en";
		}
		else if(timeZone>=-2 && timeZone<=4)
		{
			region ="eu";
		}
		else 
		{
			region ="others";
		}
		LogHelper.out("当前时区=",region +":"+ timeZone);	
		return region;
	}
	
	
	private static void appendNumber(StringBuilder sb, int count,
			int value) {
		String string = Integer.toString(value);

		// Left-pads with zeros to count digits, so 5 with count 2 gives "05"; longer numbers are
		// appended unchanged.
		for (int i = 0; i < count - string.length(); i++) {
			sb.append('0');
		}
		sb.append(string);
	}
	
	/**
	 * Creates a String in the form "GMT[+|-]hh:mm" representing the supplied offset.
	 *
	 * @param negative not used
	 * @param hhmmss not used
	 * @param raw the offset in milliseconds
	 */
	public static String createGmtOffsetString(boolean negative, boolean hhmmss, int raw) {
		// Integer division truncates toward zero, so -12600000 ms becomes -210 minutes and then
		// "GMT-03:30".
		int rawm = raw / 60000;
		char sign = '+';
		if (rawm < 0) {
			sign = '-';
			rawm = -rawm;
		}
		StringBuilder sb = new StringBuilder(9).append("GMT").append(sign);
		appendNumber(sb, 2, rawm / 60);
		sb.append(':');
		appendNumber(sb, 2, rawm % 60);
	
		return sb.toString();

	}

	
	
	private static String getCurrentTimeZone()
	{
		// getRawOffset excludes daylight saving, so the label reflects standard time.
		return TimeZoneHelper.createGmtOffsetString(false, true, TimeZone.getDefault().getRawOffset());
	}

}
