/*
 * Converts millisecond strings to dates and formatted text in the device's default time zone,
 * parses yyyy-MM-dd text back to milliseconds, and computes ages and elapsed hours. Empty input
 * gives a blank or default result, but non-numeric input throws unless the method catches it.
 */
package com.prinelin.pengpeng.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 处理日期和时间的一个工具类
 */
public class DateUtil {

	/**
	 * 将毫秒数转为Date
	 */
	public static Date parseDate(String strMillis) {
		// Empty or null input yields the current time; a non-numeric string throws
		// NumberFormatException.
		if (TextUtils.isEmpty(strMillis)) {
			return new Date();
		} else {
			return new Date(Long.parseLong(strMillis));
		}
	}

	/**
	 * 根据出生日期计算年龄
	 */
	public static int getAge(Date birthDay) throws Exception {
		Calendar cal = Calendar.getInstance();
		// A birthday later than now is rejected before any field is read.
		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException("The birthDay is before Now."
					+ "It's unbelievable!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		int age = yearNow - yearBirth;
		// Age drops by one until the birthday month and day are reached this year, e.g. born in
		// month 6 of year Y and now in month 5 of year Y+24 gives 24 - 1 = 23.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}

	/**
	 * 毫秒数转"yyyy-MM-dd"
	 */
	public static String formatDate(String strMillis) {
		if(TextUtils.isEmpty(strMillis)) {
			return "";
		} else {
			String date = "";
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				date = sdf.format(new Date(Long.parseLong(strMillis)));
			} catch(Exception e) {
				e.printStackTrace();
			}
			return date;
		}
	}

	public static String formatDateTime(String strMillis){
		if (TextUtils.isEmpty(strMillis)) {
			return "";
		} else {
			String date = "";
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.format(new Date(Long.parseLong(strMillis)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return date;
		}
	}

	public static int getHoursSince(String strMillis) {
		if(TextUtils.isEmpty(strMillis)) {
			return -1;
		} else {
			Date now = new Date();
			long nowMillis = now.getTime();
			long thenMillis = Long.parseLong(strMillis);
			// Integer division truncates, e.g. 5,400,000 ms elapsed gives 1 hour; a time in the
			// future gives a negative count.
			return (int)((nowMillis - thenMillis) / 3600 / 1000);
		}
	}

	public static String dateToTimestamp(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Unparseable text throws ParseException to the caller.
		return String.valueOf(sdf.parse(date).getTime());
	}

	public static String formatMonthDay(String strMillis) {
		if(TextUtils.isEmpty(strMillis)) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
			return sdf.format(new Date(Long.parseLong(strMillis)));
		}
	}

	public static String formatAmPm(String strMillis) {
		if(TextUtils.isEmpty(strMillis)) {
			return "";
		} else {
			String date = "";
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			date = sdf.format(new Date(Long.parseLong(strMillis)));
			int temp = Integer.parseInt(date.substring(0,2));
			// Hours 12 to 23 get the afternoon prefix and 13 and up are shifted down by 12, e.g.
			// 13:05 becomes 下午1:05 and 09:30 becomes 上午9:30 with the leading zero dropped.
			if(temp >= 12) {
				date = "下午" + (temp > 12 ? temp - 12 : temp) + date.substring(2, date.length());
			} else {
				date = "上午" + temp + date.substring(2, date.length());
			}
			return date;
		}
	}

	public static long parseDateToMillis(String date){
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long mc = 0;
		try {
			// An unparseable date leaves the result at 0.
			mc = format.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mc;
	}
}
