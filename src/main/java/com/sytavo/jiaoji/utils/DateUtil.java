package com.sytavo.jiaoji.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the chat screens.
 */
public class DateUtil {

	/**
	 * Messages sent closer together than this share one timestamp row.
	 */
	private static final long INTERVAL_IN_MILLISECONDS = 60 * 1000;

	/**
	 * Chat bubble time: HH:mm today, 昨天 HH:mm, M月d日 HH:mm this year, else yyyy年M月d日 HH:mm.
	 */
	public static String getTimestampString(Date date) {
		String pattern;
		switch (dayDistance(date)) {
		case 0:
			pattern = "HH:mm";
			break;
		case 1:
			pattern = "昨天 HH:mm";
			break;
		default:
			pattern = isThisYear(date) ? "M月d日 HH:mm" : "yyyy年M月d日 HH:mm";
			break;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
	}

	/**
	 * Conversation-list time: HH:mm today, 昨天, MM-dd this year, else yyyy-MM-dd.
	 */
	public static String getConvastionListFromatDate(Date date) {
		switch (dayDistance(date)) {
		case 0:
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		case 1:
			return "昨天";
		default:
			return new SimpleDateFormat(isThisYear(date) ? "MM-dd" : "yyyy-MM-dd", Locale.CHINA).format(date);
		}
	}

	/**
	 * Whole calendar days from date to today: 0 today, 1 yesterday, -1 for a future day.
	 */
	private static int dayDistance(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		clearTime(day);
		Calendar today = Calendar.getInstance();
		clearTime(today);
		long diff = today.getTimeInMillis() - day.getTimeInMillis();
		return (int) Math.round(diff / 86400000.0);
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private static boolean isThisYear(Date date) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(date);
		return c.get(Calendar.YEAR) == year;
	}
}
