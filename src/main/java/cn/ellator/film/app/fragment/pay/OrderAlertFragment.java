/*
 * Shows the outcome of an order payment in a WebView that loads a bundled HTML page. When the page
 * finishes, it calls the page's showDiv script with the result and the order number. The "result"
 * argument picks the mode: success also starts a voucher sync, fail or missing relabels the second
 * button as a choice of another payment method, and timeout hides that button. The buttons then
 * close the screen, open my tickets, or go to the home screen.
 */
package cn.ellator.film.app.fragment.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.ellator.film.R;
import cn.ellator.film.action.business.SyncVoucherAction;
import cn.ellator.film.app.activity.MFHomeActivity;
import cn.ellator.film.app.activity.my.MyTicketsActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.Voucher;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.ShareUtil;

import java.util.ArrayList;

public class OrderAlertFragment extends MFBaseFragment implements
		OnClickListener, PageDataHandler<ArrayList<Voucher>> {
	/**
	 * The result values are matched against the "result" argument; FilmExcCardPayFragment passes
	 * "success".
	 */
	public static final String TAG = OrderAlertFragment.class.getName();
	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";
	public static final String TIMEOUT = "outOfTime";

	private WebView mWebView;
	private RelativeLayout backLayout;
	private Button btn1;
	private Button btn2;
	private Bundle mResultArgs;
	private String mResult;
	private String orderNo;

	private SyncVoucherAction mSyncVoucherAction;

	/**
	 * The args must be non-null and carry "result" and "orderNo", otherwise onCreate throws.
	 */
	public static OrderAlertFragment newInstance(Bundle args) {
		OrderAlertFragment fragment = new OrderAlertFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mResultArgs = getArguments();
		if (mResultArgs == null) {
			throw new IllegalArgumentException("无效参数!");
		}

		// 服务
		mSyncVoucherAction = new SyncVoucherAction(mBaseActivity, this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_pay_order_alert,
				container, false);

		mWebView = (WebView) root.findViewById(R.id.order_alert_view);
		backLayout = (RelativeLayout) root
				.findViewById(R.id.top_bar_left_layout);
		backLayout.setOnClickListener(this);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.supportMultipleWindows(); // 多窗口
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true); // 关键点

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS弹出窗口
		webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片

		mWebView.requestFocus();
		mWebView.clearCache(true);
		mWebView.setClickable(true);

		btn1 = (Button) root.findViewById(R.id.i_know);
		btn2 = (Button) root.findViewById(R.id.see_tickets);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);

		mResult = mResultArgs.getString("result");
		// On success, vouchers are synced using the stored user id and last sync time, each
		// defaulting to an empty string.
		if (SUCCESS.equals(mResult)) {
			// 订单支付成功
			mSyncVoucherAction.syncVouchers(ShareUtil.getString(getActivity(),
					"ellator_userId", ""), ShareUtil.getString(getActivity(),
					"syncVoucherTime", ""), true);
		} else if (FAIL.equals(mResult) || mResult == null) {
			// A missing result is normalised to FAIL, so mResult is never null afterwards, which
			// onClick's mResult.equals relies on.
			mResult = FAIL;
			btn2.setText("选择其他支付方式");
		} else if (TIMEOUT.equals(mResult)) {
			btn2.setVisibility(View.GONE);
		}

		// 设置警告页webview的背景
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().supportMultipleWindows();
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setBackgroundColor(Color.parseColor("#313330"));
		mWebView.setDrawingCacheBackgroundColor(0x000000);

		mWebView.loadUrl("file:///android_asset/EllatorFilmOrderResult.html");
		// The client is set after loadUrl, and it injects the data once the page has loaded. For
		// result success and order number N it runs javascript:showDiv("success", "N").
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				orderNo = mResultArgs.getString("orderNo");
				LogUtil.i(TAG, "payOrderNo===>" + orderNo);
				mWebView.loadUrl("javascript:showDiv(\"" + mResult + "\", \""
						+ orderNo + "\")");
				super.onPageFinished(view, url);
			}

		});
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_bar_left_layout:
			getActivity().finish();
			break;
		case R.id.see_tickets:
			// On failure only this activity is finished; otherwise the user goes to my tickets
			// with unused tickets shown.
			if (mResult.equals(FAIL)) {
				// 直接去支付方式选择界面
				getActivity().finish();
			} else {
				// 直接去“我的电影票”
				Intent intent = new Intent(getActivity(),
						MyTicketsActivity.class);
				intent.putExtra("seeTicket", "success");
				intent.putExtra("isShowUnUsed", true);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
			break;
		case R.id.i_know:
			getActivity().startActivity(
					new Intent(getActivity(), MFHomeActivity.class));
			getActivity().finish();
			break;
		}
	}

	/**
	 * The voucher sync reply is not used by this screen.
	 */
	@Override
	public void pageHandler(int tradeId, int state, ArrayList<Voucher> data) {

	}

}
