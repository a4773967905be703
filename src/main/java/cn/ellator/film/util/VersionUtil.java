/*
 * Reads this app's version code and name from PackageManager, compares a server version code with
 * the installed one, and checks the running API level.
 */
package cn.ellator.film.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 版本相关工具（util 与 utils 两处调用共用这一个类）
 */
public class VersionUtil {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Any failure is caught and gives null, which makes the version code 0 and the name
			// "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			LogUtil.e("VersionUtil", "getPackageInfo: " + e);
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/** 服务器版本号大于本机版本号时有新版本 */
	public static boolean checkUpdata(Context context, int versionCode) {
		// If the package info could not be read, the local code is 0, so any positive server code
		// counts as an update.
		return versionCode > getVersionCode(context);
	}

	public static boolean hasHoneycomb() {
		// HONEYCOMB is API 11 and JELLY_BEAN is API 16; both checks are true on that level and
		// above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
