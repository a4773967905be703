/*
 * Reads and writes the selected city in the "ellator_setting" preferences.
 */
package cn.ellator.film.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ellator.film.Constants;

/**
 * 模板版本的用户设置：当前选择的城市。
 */
public class SettingUtil {

	private static final String PREFS_NAME = "ellator_setting";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 当前选择的城市名称，未选择时为 null。
	 */
	public static String getCity(Context context) {
		return prefs(context).getString("city", null);
	}

	public static void setCity(Context context, String city) {
		// apply() saves asynchronously, so the value is in memory at once but may not yet be on
		// disk.
		prefs(context).edit().putString("city", city).apply();
	}

	/**
	 * 当前选择的城市编号（areaNo），未选择时为默认城市。
	 */
	public static String getCityId(Context context) {
		// setCity writes only the name under "city". The id comes from a separate "cityId" key and
		// falls back to Constants.defaultAreaNo when that key is absent.
		return prefs(context).getString("cityId", Constants.defaultAreaNo);
	}
}
