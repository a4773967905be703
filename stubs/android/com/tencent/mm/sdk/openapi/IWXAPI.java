// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): the API handle the app talks to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	void unregisterApp();

	/** The API level of the installed WeChat app, 0 when none is installed. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
