/*
 * Reports whether the network is usable for image loading, using the context stored by
 * ImageLoader.init.
 */
package cn.ellator.film.img.cache;

import android.content.Context;

import cn.ellator.film.util.DeviceUtils;

/**
 * 图片加载用的网络状态检查；上下文由 ImageLoader.init 设置。
 */
public class NetworkUtil {

	private static Context appContext;

	static void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static boolean isAvailable() {
		// This returns false until init has stored a context.
		return appContext != null && DeviceUtils.isNetworkAvailable(appContext);
	}
}
