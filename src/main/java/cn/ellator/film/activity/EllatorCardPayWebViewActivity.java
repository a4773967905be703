/*
 * Hosts the film-card web pages. The intent's "flag" extra picks either a signed query URL built
 * here ("filmCard") or a payment URL passed in the "card_pay_url" extra ("card_pay"). setupConfig
 * runs inside the base onCreate, reads the flag to choose the title and turns off the right-up
 * menu and the menu bar. onCreate then inflates the web layout into contentLayout, wires the back,
 * forward and refresh toolbar and loads the page. For "card_pay", leaving by the top-bar button or
 * the back key sets RESULT_OK for the caller.
 */
package cn.ellator.film.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ellator.film.R;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.Md5Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 电影卡充值与查询，电影卡支付跳转网页
 *
 */
public class EllatorCardPayWebViewActivity extends SimpleTemplateActivity implements View.OnClickListener {

	WebView webView;

	private ViewStub bottomStub;

	private ImageView goBackButton;

	private ImageView goForwardButton;

	private ImageView refreshButton;

	LinearLayout loadingLayout;

	private String flag;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.top_bar_left_button || id == R.id.leftBtnLayout){
			// Only the payment flow reports RESULT_OK; the query flow finishes with no result set.
			if ("card_pay".equals(flag)) {
				setResult(RESULT_OK);
			}
			finish();
		}else if(id == R.id.web_toolbar_goback){
			// Back and forward act only when the history allows, so taps at either end of the
			// history do nothing.
			if (webView.canGoBack()) {
				webView.goBack();
				if (!webView.canGoBack()) {
					goForwardButton.setVisibility(View.VISIBLE);
				}
				if (!webView.canGoForward()) {
					goBackButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (id == R.id.web_toolbar_gohead) {
			if (webView.canGoForward()) {
				webView.goForward();
				if (!webView.canGoBack()) {
					goForwardButton.setVisibility(View.VISIBLE);
				}
				if (!webView.canGoForward()) {
					goBackButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (id == R.id.web_toolbar_refresh) {
			webView.reload();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// rootLayout was found by the base onCreate, so this must come after super.onCreate.
		if (dataApplication.getBackground() != null) {
			this.rootLayout.setBackgroundDrawable(dataApplication.getBackground());
		}

		LayoutInflater factory = getLayoutInflater();
		// contentLayout also comes from SimpleTemplateActivity.onCreate; the web page layout is
		// inflated into it.
		factory.inflate(R.layout.ellator_card_pay_web_page, contentLayout);

		webView = (WebView) findViewById(R.id.web_view);

		webView.setFocusable(true);
		webView.requestFocus();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDrawingCacheBackgroundColor(0);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		bottomStub = (ViewStub) findViewById(R.id.web_card_pay_bottom_layout);
		// Inflating first puts the stub's views into the hierarchy before the toolbar lookups
		// below.
		bottomStub.inflate();
		goBackButton = (ImageView) findViewById(R.id.web_toolbar_goback);
		goForwardButton = (ImageView) findViewById(R.id.web_toolbar_gohead);
		refreshButton = (ImageView) findViewById(R.id.web_toolbar_refresh);
		goBackButton.setOnClickListener(this);
		goForwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		flag = getIntent().getStringExtra("flag");
		if ("filmCard".equals(flag)) {
			// 电影卡充值与查询
			webView.setBackgroundColor(Color.BLACK);
			// The pattern yields 14 digits. The same string is hashed and sent as timeStamp, so
			// both must come from this one call.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
			StringBuilder builder = new StringBuilder();
			// 请求签名: md5(tradeId + version + saleId + timeStamp + key)
			String md5 = Md5Util.md5("cardQueryInfoEntry_mobile1.0YOUR_SALE_ID" + timeStamp
					+ "YOUR_SECRET_KEY");
			// The parameters carry the same tradeId, version, saleId and timeStamp that were
			// joined for the md5 input, in the same order.
			builder.append("https://card.dooyo.cn/portal/mobile/biz.do?&tradeId=").append("cardQueryInfoEntry_mobile")
					.append("&version=").append("1.0").append("&saleId=").append("YOUR_SALE_ID").append("&timeStamp=")
					.append(timeStamp).append("&md5=").append(md5);
			String cinemaCardUrl = builder.toString();
			LogUtil.debug("trace", "cinemaCardUrl===>" + cinemaCardUrl);
			webView.loadUrl(cinemaCardUrl);
			// With any other flag, neither branch runs: no URL is loaded and the bottom bar is not
			// made visible.
			bottomStub.setVisibility(View.VISIBLE);
		} else if("card_pay".equals(flag)){
			// 跳转卡支付
			webView.setBackgroundColor(Color.BLACK);
			String cardPayUrl = getIntent().getStringExtra("card_pay_url");
			webView.loadUrl(cardPayUrl);
			bottomStub.setVisibility(View.VISIBLE);

		}

		loadingLayout = (LinearLayout) findViewById(R.id.data_loading_progress);
		// The client receives this activity and is set after loadingLayout is found.
		webView.setWebViewClient(new CardPayWebViewClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set, and super.onKeyDown still handles the key, so the back key
			// behaves as usual.
			if ("card_pay".equals(flag)) {
				setResult(RESULT_OK);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setupConfig() {
		// These switches are read by SimpleTemplateActivity.onCreate right after this method
		// returns, so they turn off the menu bar and right-up menu for this screen.
		this.useRightUp = false;
		this.useMenuBar = false;
		flag = getIntent().getStringExtra("flag");
		if ("filmCard".equals(flag)) {
			// 电影卡充值与查询
			title = "电影卡充值与查询";
		} else if("card_pay".equals(flag)){
			// 跳转卡支付
			title = "电影卡支付";
		}
	}
}
