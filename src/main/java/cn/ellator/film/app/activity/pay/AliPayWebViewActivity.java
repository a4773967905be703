package cn.ellator.film.app.activity.pay;

import android.os.Bundle;

import cn.ellator.film.app.activity.MFBaseActivity;

/**
 * 支付宝网页支付（最小版本，待 mfpay 补全）：不打开任何页面，按未支付返回。
 */
public class AliPayWebViewActivity extends MFBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
