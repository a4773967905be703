/*
 * Asks PackageManager whether the payment plugin package is installed.
 */
package cn.ellator.film.pay.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检测支付宝安全支付插件(mobile_sp)是否已安装
 */
public class MobileSecurePayHelper {

	/** 安全支付插件的包名 */
	public static final String MSP_PACKAGE = "com.alipay.android.app";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/**
	 * @return 插件已安装返回true
	 */
	public boolean detectMobile_sp() {
		try {
			// Throws NameNotFoundException when the package is absent, and the catch turns that
			// into false.
			mContext.getPackageManager().getPackageInfo(MSP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
