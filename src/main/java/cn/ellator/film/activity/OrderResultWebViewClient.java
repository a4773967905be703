/*
 * After the result page loads, calls its showDiv script with OrderAlertActivity's result and order
 * number. Single quotes are stripped from both values so they cannot close the quoted script
 * arguments. A null result becomes "success" and a null order number becomes empty.
 */
package cn.ellator.film.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付结果页: 网页加载完后按结果(success / fail / outOfTime)显示对应的一段, 填上订单号.
 */
public class OrderResultWebViewClient extends WebViewClient {
	private final OrderAlertActivity activity;

	public OrderResultWebViewClient(OrderAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		String orderNo = activity.orderId == null ? "" : activity.orderId.replace("'", "");
		String result = activity.orderResult == null ? "success" : activity.orderResult.replace("'", "");
		view.loadUrl("javascript:showDiv('" + result + "','" + orderNo + "')");
	}
}
