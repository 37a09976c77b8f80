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
		String ret ="";
		StringBuilder sb = new StringBuilder();
		String tmpString=TimeZoneHelper.getCurrentTimeZone();
		sb.append("USDK**时区    ").append(tmpString).append("  USDK**时区");
		tmpString=sb.toString();
		LogHelper.out("当前时间=",sb.toString());
		//USDK**时区    GMT+01:00  USDK**时区
		int ret2=0;
		// Splitting on "GMT" leaves the offset plus trailing text at index 1, e.g. "+01:00
		// USDK**时区".
		String[]tmpstrings=tmpString.split("GMT");//+01:00  USDK**时区
		String ret3=(String) tmpstrings[1].subSequence(0,1);//+
		
		 if(ret3.equals("-"))
		 {
			// Minutes are dropped: "GMT-05:30" yields "-05", parsed as -5.
			String ts1=(String)tmpstrings[1].subSequence(1, 2);//0
			String ts2=(String)tmpstrings[1].subSequence(2, 3);//1
			String ts3=ret3+ts1+ts2;
			ret2 = Integer.valueOf(ts3);
			LogHelper.out("当前时区=", ret2);
		 }//返回的负数。。。 -10 -09 -03
		 if(ret3.equals("+"))
		 {
			 String ts1=(String)tmpstrings[1].subSequence(1, 2);//0
			 String ts2=(String)tmpstrings[1].subSequence(2, 3);//1
			 // "+08:00" gives ts1 "0" and so 8, while "+10:00" falls to the next branch and gives
			 // 10.
			 if(ts1.equals("0"))
			 {
				 ret2 = Integer.valueOf(ts2);
				 LogHelper.out("当前时区=", ret2);
			 }
			 if(ts1.equals("1"))
			 {
				 ret2 = Integer.valueOf(ts1+ts2);
				 LogHelper.out("当前时区=", ret2);
			 }
		 }//返回的正数。。。 0 1 2  10 11 

		
		// For example, 8 falls outside both ranges and gives "others".
		if(ret2>=-9 && ret2<=-3)
		{
			ret ="en";
		}
		else if(ret2>=-2 && ret2<=4)
		{
			ret ="eu";
		}
		else 
		{
			ret ="others";
		}
		LogHelper.out("当前时区=",ret +":"+ ret2);	
		return ret;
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
