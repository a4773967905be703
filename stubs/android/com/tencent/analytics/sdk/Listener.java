// Stand-in for the Tencent Adx ad SDK's com.tencent.analytics.sdk.Listener (ad SDK not served by any registry).
package com.tencent.analytics.sdk;

public interface Listener {
	void onAdInitSucessed(String msg);

	void onAdInitFailed(String msg);

	void onAdPresent(String msg);

	void onAdNoAd(String msg);

	void onAdFailed(String msg);

	void onAdClick(String msg);

	void onAdClosed(String msg);
}
