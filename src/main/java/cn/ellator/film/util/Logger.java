/*
 * A second debug-log wrapper with its own switch. Turning LogUtil.isDebug off does not silence it.
 */
package cn.ellator.film.util;

import android.util.Log;

/**
 * 调试日志(经典版).
 */
public class Logger {
	/**
	 * Public and mutable; setting it to false silences both debug and info.
	 */
	public static boolean enabled = true;

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
