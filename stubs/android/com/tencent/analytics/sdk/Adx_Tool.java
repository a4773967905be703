// Stand-in for the Tencent Adx ad SDK's com.tencent.analytics.sdk.Adx_Tool (ad SDK not served by any registry):
// a plain ad service that initialises and has no splash ad to show.
package com.tencent.analytics.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Adx_Tool {

	public static void setHmKey(Context context, String key, String channel) {
	}

	public static void adInit(Context context, final Listener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdInitSucessed("init ok");
			}
		});
	}

	/** No ad is served here, so there is no splash view. */
	public static View ad_getSplashView() {
		return null;
	}
}
