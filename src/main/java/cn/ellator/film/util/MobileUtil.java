/*
 * Device queries: connectivity, dp-to-px, screen size and size class, a masked phone number, the
 * local IPv4 address and external storage state. Screen methods need an Activity for its
 * WindowManager; the rest need a Context or nothing.
 */
package cn.ellator.film.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 手机设备相关工具（util 与 utils 两处调用共用这一个类）
 */
public class MobileUtil {

	/** 检查网络是否可用 */
	public static boolean checkConnection(Context context) {
		// A null ConnectivityManager or no active network both count as offline.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** dip 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getScreenWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	/**
	 * 按屏幕宽度取图片尺寸类型（imageSizeType）：1 小图（宽 ≤ 480），2 中图（≤ 720），3 大图
	 */
	public static int getScreenType(Activity activity) {
		int width = getScreenWidth(activity);
		// Width in pixels of the default display. For example 720 gives 2 and 1080 gives 3.
		if (width <= 480) {
			return 1;
		} else if (width <= 720) {
			return 2;
		}
		return 3;
	}

	/** 手机号中间四位以 * 隐藏，如 138****5678 */
	public static String getHidePhone(String phone) {
		// Null or shorter than 11 characters is returned unchanged. Longer text keeps everything
		// from index 7 on, so only characters 3 to 6 are masked.
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** 本机 IPv4 地址（取不到时为 127.0.0.1） */
	public static String getPhoneIp() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// The first non-loopback IPv4 address in interface enumeration order wins;
					// IPv6 addresses are skipped.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("MobileUtil", "getPhoneIp: " + e);
		}
		return "127.0.0.1";
	}

	/** SD 卡是否存在 */
	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
