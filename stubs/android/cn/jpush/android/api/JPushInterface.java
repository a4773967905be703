// Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api): a push service
// that can't be reached here. init only logs.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		if (debugMode) {
			Log.d("JPushInterface", "init " + context.getPackageName());
		}
	}
}
