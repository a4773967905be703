// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (share SDK not served by any registry).
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** Result hand-back from the share clients; the stand-in opens no client, so there is nothing to hand back. */
public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
