/*
 * Logging switch shared by all callers: d, e and i write to android.util.Log only while isDebug is
 * true, and debug and info forward to d and i.
 */
package cn.ellator.film.util;

import android.util.Log;

/**
 * 日志工具（util 与 utils 两处调用共用这一个类）
 */
public class LogUtil {

	/** 是否输出日志 */
	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		if (isDebug) {
			// String.valueOf makes a null msg log as "null" instead of throwing.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}
}
