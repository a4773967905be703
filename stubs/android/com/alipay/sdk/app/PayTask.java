// Stand-in for Alipay's com.alipay.sdk.app.PayTask (the Alipay SDK is not served by any registry): a billing
// stand-in that answers UNPAID; only test code may change its answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** resultStatus the stand-in answers: 6001 is "cancelled by the user" (unpaid); no app code changes it. */
	private static volatile String answer = "6001";

	public PayTask(Activity activity) {
	}

	/** Answers in the SDK's "resultStatus={..};memo={..};result={..}" form. */
	public String pay(String payInfo, boolean isShowPayLoading) {
		String status = answer;
		String memo = "9000".equals(status) ? "" : "用户中途取消";
		String result = "9000".equals(status) ? payInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
