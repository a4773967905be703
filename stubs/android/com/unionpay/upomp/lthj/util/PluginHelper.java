// Stand-in for the UnionPay UPOMP plug-in SDK (com.unionpay.upomp.lthj, not served by any registry): launches the
// plug-in's pay screen, which here is the billing stand-in plugin.ui.MainActivity.
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class PluginHelper {

	public static void LaunchPlugin(Activity activity, Bundle bundle) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(activity.getPackageName(),
				"com.unionpay.upomp.lthj.plugin.ui.MainActivity"));
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 10);
	}
}
