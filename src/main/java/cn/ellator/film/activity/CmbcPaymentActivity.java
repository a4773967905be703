/*
 * Shows the bank payment page in the app's web view. Whenever the page closes, it hands a not-paid
 * result back to the caller.
 */
package cn.ellator.film.activity;

import android.content.Intent;

import cn.ellator.film.Constants;

/**
 * 民生银行支付页：显示支付页面（"url"为网址或表单html），返回时以 Constants.CMBC_PAY 把支付状态交给支付页面。
 * payStatus：1 支付成功，其他为未支付
 */
public class CmbcPaymentActivity extends WebPageActivity {

	@Override
	public void initView() {
		super.initView();
		mTitle.setText("民生银行支付");
	}

	@Override
	public void initData() {
		String payInfo = getIntent().getStringExtra("url");
		if (payInfo.startsWith("http://") || payInfo.startsWith("https://")) {
			mXWalkView.load(payInfo, null);
		} else {
			// 表单html：页面自行提交到银行
			mXWalkView.load(null, payInfo);
		}
	}

	@Override
	void goBack() {
		finish();
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// 银行的支付确认不经过本应用：返回时按未支付处理
		data.putExtra("payStatus", 0);
		setResult(Constants.CMBC_PAY, data);
		super.finish();
	}
}
