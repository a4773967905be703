// Stand-in for the UnionPay UPOMP plug-in's pay screen (com.unionpay.upomp.lthj, not served by any registry).
// A billing service: it takes the pay request ("xml" bytes) and answers at once that nothing was paid, as a result
// (PluginHelper's callers) and, when the caller names a merchantPackageName, as an intent of that action.
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent();
		answer.putExtra("xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><upomp application='LanchPay.Rsp' version='1.0.0'><respDesc>未支付</respDesc></upomp>".getBytes());
		setResult(RESULT_CANCELED, answer);
		String merchant = getIntent().getStringExtra("merchantPackageName");
		if (merchant != null) { // a caller that names its merchant action awaits the answer as an intent to it
			startActivity(new Intent(merchant).setPackage(getPackageName()).putExtras(answer)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
		finish();
	}
}
