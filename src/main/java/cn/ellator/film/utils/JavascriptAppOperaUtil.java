/*
 * Builds javascript: URLs that call webBridge.appOpera with a quoted method name and optional data
 * inserted as given.
 */
package cn.ellator.film.utils;

public class JavascriptAppOperaUtil {
	public static String getAppOpera(String method, String data) {
		return "javascript:webBridge.appOpera('" + method + "'," + data + ")";
	}

	public static String getAppOpera(String method) {
		return "javascript:webBridge.appOpera('" + method + "')";
	}
}
