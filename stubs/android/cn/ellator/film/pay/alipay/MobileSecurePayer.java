// Stand-in for the Alipay secure-pay plug-in client (the plug-in and its pay service are not served by any
// registry). A billing service: every request is answered, through the caller's handler, as a payment the user
// did not complete, so the order stays unpaid.
package cn.ellator.film.pay.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	static final String RESULT_UNPAID = "resultStatus={6001};memo={用户中途取消支付操作};result={}";

	/**
	 * @param strOrderInfo 订单信息(含签名)
	 * @param callback 接收支付结果的Handler
	 * @param myWhat 结果消息的what
	 * @param activity 发起支付的界面
	 * @param payType 插件或钱包
	 * @return 请求已交给支付服务返回true
	 */
	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity, int payType) {
		callback.sendMessage(callback.obtainMessage(myWhat, RESULT_UNPAID));
		return true;
	}
}
