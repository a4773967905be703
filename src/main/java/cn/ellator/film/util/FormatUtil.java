/*
 * Stateless formatting helpers for money, dates, weekdays and MD5 text. Date parsing and
 * formatting use a new SimpleDateFormat per call with Locale.CHINA. Most methods fall back to the
 * input, an empty string or the current time instead of throwing.
 */
package cn.ellator.film.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化工具（util 与 utils 两处调用共用这一个类）
 */
public class FormatUtil {

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** MD5 摘要，小写十六进制 */
	public static String StringToMD5(String str) {
		// A null str makes Md5Util.md5 throw NullPointerException from getBytes. That is caught
		// here, so callers get "" rather than an exception.
		try {
			return Md5Util.md5(str);
		} catch (Exception e) {
			LogUtil.e("FormatUtil", "StringToMD5: " + e);
			return "";
		}
	}

	public static String getCurrentTime(String pattern) {
		// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException; it is not
		// caught.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** 保留两位小数，如 35.00 */
	public static String formatFloat(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/** 保留一位小数，如 8.5 */
	public static String formatFloat_1(double value) {
		return String.format(Locale.US, "%.1f", value);
	}

	/** 去掉多余的 0，如 35、35.5 */
	public static String formatFloat_2(double value) {
		// Works on the two-decimal text. For example 35.50 becomes "35.50", then "35.5"; 35.00
		// loses both zeros and then the dot, giving "35".
		String str = formatFloat(value);
		if (str.indexOf('.') >= 0) {
			while (str.endsWith("0")) {
				str = str.substring(0, str.length() - 1);
			}
			if (str.endsWith(".")) {
				str = str.substring(0, str.length() - 1);
			}
		}
		return str;
	}

	/** 时间格式转换，转换失败时原样返回 */
	public static String formatTime(String value, String inPattern, String outPattern) {
		if (value == null) {
			return null;
		}
		// Only ParseException is caught. A malformed inPattern or outPattern throws
		// IllegalArgumentException to the caller.
		try {
			Date date = new SimpleDateFormat(inPattern, Locale.CHINA).parse(value);
			return new SimpleDateFormat(outPattern, Locale.CHINA).format(date);
		} catch (ParseException e) {
			LogUtil.e("FormatUtil", "formatTime: " + value + " " + inPattern);
			return value;
		}
	}

	/** yyyy-MM-dd 转为星期，如 周一 */
	public static String formartDataToWeek(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS,
			// whose first entry is Sunday. Null or unparseable input is caught and gives "".
			return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	private static String getDateAfter(int days) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over into the next month or year as needed.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/** 明天 yyyy-MM-dd */
	public static String getTomorrowDate() {
		return getDateAfter(1);
	}

	/** 后天 yyyy-MM-dd */
	public static String getAfterTomorrowDate() {
		return getDateAfter(2);
	}

	/** yyyyMMdd（或 yyyy-MM-dd）转 Calendar，不能解析时为当前时间 */
	public static Calendar getCalendarByStr(String str) {
		Calendar c = Calendar.getInstance();
		if (str != null) {
			// The compact form is tried first. Non-lenient parsing rejects out-of-range fields
			// instead of rolling them over, and the next pattern is tried on failure.
			String[] patterns = { "yyyyMMdd", "yyyy-MM-dd" };
			for (String pattern : patterns) {
				try {
					SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
					f.setLenient(false);
					c.setTime(f.parse(str));
					return c;
				} catch (ParseException e) {
					// 试下一种格式
				}
			}
		}
		// Reached for null or unparseable input, returning the current time rather than null.
		return c;
	}

	public static Calendar getCurrentTimeByCalendar() {
		return Calendar.getInstance();
	}

	/** 字符串是否为 null 或空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
