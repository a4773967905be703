package cn.ellator.film.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.view.MyGifView;

import org.xwalk.core.XWalkView;

/**
 * 民生银行支付页：显示支付页面（"url"为网址或表单html），返回时以 Constants.CMBC_PAY 把支付状态交给支付页面。
 * payStatus：1 支付成功，其他为未支付
 */
public class CmbcPaymentActivity extends MFBaseActivity implements View.OnClickListener {

	private XWalkView mXWalkView;
	private TextView mTitle;

	@Override
	public int getLayoutResID() {
		return R.layout.ellator_pwt_web_page;
	}

	@Override
	public void initView() {
		mXWalkView = (XWalkView) findViewById(R.id.newtab_web_view);
		MyGifView progressBar = (MyGifView) findViewById(R.id.progressbar);
		progressBar.setMovieResource(R.drawable.loading_progressbar);
		LinearLayout loadFailed = (LinearLayout) findViewById(R.id.load_failed);
		View topRedView = findViewById(R.id.load_background);
		mTitle = (TextView) findViewById(R.id.tool_bar_title);
		mTitle.setText("民生银行支付");
		ImageView goBack = (ImageView) findViewById(R.id.go_back);
		goBack.setOnClickListener(this);
		mXWalkView.setResourceClient(new BaseXWalkViewClient(mXWalkView, progressBar, loadFailed, topRedView) {
		});
	}

	@Override
	public void initListener() {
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
	public void onClick(View v) {
		if (v.getId() == R.id.go_back) {
			finish();
		}
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// 银行的支付确认不经过本应用：返回时按未支付处理
		data.putExtra("payStatus", 0);
		setResult(Constants.CMBC_PAY, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mXWalkView.onDestroy();
	}
}
