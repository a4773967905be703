/*
 * Holds the app's global static values: the application Resources set by setResources, a default
 * area code, the payment-type strings used in statistics events and a payment result code.
 */
package cn.ellator.film;

import android.content.Context;
import android.content.res.Resources;

/**
 * 全局常量
 */
public class Constants {

	/** 应用资源（交易标识取自字符串资源） */
	public static Resources res;

	/**
	 * 默认城市：深圳市（440300，content.Inserts 预置的城市之一）
	 */
	public static String defaultAreaNo = "440300";

	/** 微信开放平台 AppID */
	public static String APP_ID = "WX_APP_ID";

	/** 友盟统计事件 PayTypeId 的支付方式值 */
	public static String kAlipayPluginPayTypeId = "AlipayPlugin";
	public static String kAliWapPayTypeId = "AliWap";
	public static String kCUPPayTypeId = "CUP";
	public static String kCardPayTypeId = "Card";
	public static String kWeiXinPayTypeId = "WeiXin";

	/** 民生银行支付结果码 */
	public static final int CMBC_PAY = 0x1001;

	public static void setResources(Context context) {
		// Uses the application context so that res does not hold on to an activity. res stays null
		// until this method has run.
		res = context.getApplicationContext().getResources();
	}
}
