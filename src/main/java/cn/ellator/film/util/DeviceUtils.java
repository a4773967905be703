/*
 * Thin device helpers. Pixel conversion and the network check forward to MobileUtil. A
 * screen-width size class is picked for image requests, and indeterminate ProgressDialogs are
 * built, not cancelable unless asked.
 */
package cn.ellator.film.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设备相关的工具：屏幕尺寸换算、网络状态、进度框。
 */
public class DeviceUtils {

	public static int dipToPx(Context context, float dip) {
		return MobileUtil.dip2px(context, dip);
	}

	public static boolean isNetworkAvailable(Context context) {
		return MobileUtil.checkConnection(context);
	}

	/**
	 * 图片尺寸类型（imageSizeType）：按屏幕宽度，1 小图，2 中图，3 大图。
	 */
	public static String getImageType(Context context) {
		// The thresholds here (320 and 480 px) differ from MobileUtil.getScreenType (480 and 720
		// px), so the two can give different classes for the same screen, e.g. 400 px gives "2"
		// here but 1 there.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (dm.widthPixels <= 320) {
			return "1";
		} else if (dm.widthPixels <= 480) {
			return "2";
		}
		return "3";
	}

	public static ProgressDialog createProgressDialog(Context context, String title, String message) {
		return createProgressDialog(context, title, message, false);
	}

	public static ProgressDialog createProgressDialog(Context context, String title, String message,
			boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
