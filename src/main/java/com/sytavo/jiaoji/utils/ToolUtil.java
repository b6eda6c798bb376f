package com.sytavo.jiaoji.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.icu.text.Transliterator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small static helpers: unit conversion, ages, relative times, pinyin, phone-number check and
 * app state.
 */
public class ToolUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static Transliterator pinyin;

	/**
	 * dp to pixels with the system display density, so no Context is needed.
	 */
	public static int Dp2Px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Despite the name this turns a dp size into pixels, with the density of the given context.
	 */
	public static float pixelToDp(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float sp2px(Context context, float sp) {
		return sp * context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Whole years from a "yyyy-MM-dd" birthday to today; 0 when the birthday is empty or unreadable.
	 */
	public static int birthdatToAge(String birthday) {
		if (birthday == null || birthday.trim().length() == 0) {
			return 0;
		}
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday.trim());
			Calendar birth = Calendar.getInstance();
			birth.setTime(date);
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
				age--;
			}
			return Math.max(age, 0);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * versionName of the installed app, or "" if the package manager cannot tell.
	 */
	public static String getMyAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Text for a time given in Unix seconds: 刚刚, N分钟前, N小时前, 昨天 HH:mm, MM-dd HH:mm this
	 * year, otherwise yyyy-MM-dd.
	 */
	public static String getTime(long seconds) {
		long millis = seconds * 1000L;
		long diff = (System.currentTimeMillis() - millis) / 1000L;
		if (diff < 60) {
			return "刚刚";
		}
		if (diff < 3600) {
			return diff / 60 + "分钟前";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		Date date = new Date(millis);
		if (diff < 86400 && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return diff / 3600 + "小时前";
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * Chinese characters to toneless pinyin, syllables run together ("张三" gives "zhangsan").
	 * Other characters pass through; null gives "".
	 */
	public static String hanyuToPinyin(String hanyu) {
		if (hanyu == null) {
			return "";
		}
		synchronized (ToolUtil.class) {
			if (pinyin == null) {
				pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < hanyu.length(); i++) {
				char c = hanyu.charAt(i);
				sb.append(c >= 0x4e00 && c <= 0x9fff ? pinyin.transliterate(String.valueOf(c)).trim() : String.valueOf(c));
			}
			return sb.toString();
		}
	}

	/**
	 * The upper-case form of hanyuToPinyin, stored as the sort and index key of a contact name
	 * ("张三" gives "ZHANGSAN").
	 */
	public static String hanyuToPinyin2(String hanyu) {
		return hanyuToPinyin(hanyu).toUpperCase(Locale.US);
	}

	/**
	 * True when the app's process is not the foreground one. An unknown process counts as
	 * foreground.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (context.getPackageName().equals(info.processName)) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * A mainland China mobile number: 11 digits starting with 13-19.
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
