/*
 * Builds an intent that opens this app's store details page through a market: URI, and checks
 * whether any installed activity can handle such an intent before it is started.
 */
package cn.ellator.film.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 跳转到应用市场
 */
public class IntentToMarketUtil {

	/** 打开本应用在市场中的详情页 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * @return true：没有能打开该intent的应用（没有应用市场）
	 */
	public static boolean judge(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		// An empty match list means no activity answers the intent, so judge returns true.
		return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
