/*
 * Typed get and put wrappers over the one "ellator_film" preferences file. Every put uses
 * commit(), which writes to disk synchronously before returning.
 */
package cn.ellator.film.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具（util 与 utils 两处调用共用这一个类）
 */
public class ShareUtil {

	/** 配置文件名 */
	public static final String SHARE_NAME = "ellator_film";

	private static SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		// Reading a key with a different type than it was stored with makes SharedPreferences
		// throw ClassCastException, so each key must always be used with the same type.
		return getShare(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit() blocks the calling thread until the write finishes, which matters when this is
		// called on the UI thread.
		getShare(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getShare(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getShare(context).edit().putInt(key, value).commit();
	}

	public static float getFloat(Context context, String key, float defValue) {
		return getShare(context).getFloat(key, defValue);
	}

	public static void putFloat(Context context, String key, float value) {
		getShare(context).edit().putFloat(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		getShare(context).edit().putLong(key, value).commit();
	}
}
