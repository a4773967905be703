/*
 * Reads the signed-in user id from AppSession, and keeps the cinema platform account in the
 * "ellator_user" preferences.
 */
package cn.ellator.film.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ellator.film.storage.FilmDataStore;

/**
 * 模板版本的用户信息：登录用户编号和影院平台账号。
 */
public class UserUtils {

	private static final String PREFS_NAME = "ellator_user";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 登录用户编号，未登录为 -1（登录页 LoginPageActivity 经 AppSession 保存的那个）。
	 */
	public static int getUserId(Context context) {
		// The id comes from AppSession, not from this class's own preferences file.
		return AppSession.getUserId(context);
	}

	/**
	 * 影院平台账号，未取得时为 ""。
	 */
	public static String getPlatformAccount(Context context) {
		return prefs(context).getString("platformAccount", "");
	}

	public static void setPlatformAccount(Context context, String account) {
		// apply() saves asynchronously. A following getPlatformAccount still sees the new value
		// through the in-memory copy.
		prefs(context).edit().putString("platformAccount", account).apply();
	}

	/**
	 * 本地是否有可读的影片数据。
	 */
	public static boolean canReadLocalData() {
		// Takes no Context; the answer comes entirely from FilmDataStore.isAvailable.
		return FilmDataStore.isAvailable();
	}
}
