/*
 * Shows the result of an order in a WebView loaded from a bundled HTML asset, with buttons to
 * leave the order flow or open the ticket list. The result defaults to "success" and is replaced
 * by the intent's orderFlag extra when that extra is present. Leaving is done by broadcasting a
 * "finish" intent instead of calling finish(). The back key, the back button and the view-orders
 * button all take that path.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

public class OrderAlertActivity extends Activity implements View.OnClickListener{
	private TextView titleView;
	private Button backButton;
	private InclinedTextView upcomingLink;
	private RelativeLayout upcomingArea;
	private AccountManager accountManager;
	private Button viewOrdersButton;
	private Button myTicketsButton;
	private PageTracker resourceManager;
	String orderId;
	WebView resultWebView;
	/**
	 * Defaults to "success" when the launching intent carries no orderFlag.
	 */
	String orderResult = "success";
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_alert);
		this.resourceManager = new PageTracker(this);
		this.resourceManager.onPageStart();
		
		accountManager = new AccountManager(this);
		accountManager.init();
		accountManager.setupOrderPage();
		
		titleView = (TextView) findViewById(R.id.main_title_letter);
		titleView.setText(R.string.order_alert_title);
		
		backButton = (Button) findViewById(R.id.main_title_back);
		// The back button is hidden, so the back key in onKeyDown is the usual way out, and it
		// sends the same broadcast.
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		
		upcomingLink = (InclinedTextView) findViewById(R.id.upcoming_shows_link);
		upcomingLink.setOnClickListener(this);
		
		upcomingArea = (RelativeLayout) findViewById(R.id.main_title_right_area);
		upcomingArea.setVisibility(View.GONE);
		upcomingArea.setOnClickListener(this);
		
		// Order id is read from the shared app context rather than from the intent.
		orderId = AppContext.getInstance().getOrderId();
		
		viewOrdersButton = (Button) findViewById(R.id.order_alert_view_orders);
		viewOrdersButton.setOnClickListener(this);
		
		myTicketsButton = (Button) findViewById(R.id.order_alert_my_tickets);
		myTicketsButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		if (intent.getStringExtra("orderFlag") != null) {
			orderResult = intent.getStringExtra("orderFlag");
		}
		resultWebView = (WebView) findViewById(R.id.order_result_webView);
		// JavaScript is enabled for the result page, and a custom client built with this activity
		// is attached after the load starts.
		resultWebView.getSettings().setJavaScriptEnabled(true);
		resultWebView.setBackgroundColor(Color.parseColor("#313330"));   
		// The drawing cache background is fully transparent (alpha 0).
		resultWebView.setDrawingCacheBackgroundColor(0x00000000);
		resultWebView.loadUrl("file:///android_asset/EllatorFilmOrderResult.html");  
		resultWebView.setWebViewClient(new OrderResultWebViewClient(OrderAlertActivity.this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back:
		case R.id.main_title_back_area:
			// Sends the "finish" broadcast instead of finishing directly, so every receiver
			// registered for that action is told to close.
			sendBroadcast(new Intent("finish"));
			break;
		case R.id.upcoming_shows_link:
		case R.id.main_title_right_area:
			Intent upcoming = new Intent().setClass(OrderAlertActivity.this,UpcomingPageActivity.class);
			startActivity(upcoming);
			break;
		case R.id.order_alert_view_orders:
			sendBroadcast(new Intent("finish"));
			break;
		case R.id.order_alert_my_tickets:
			Intent ticket = new Intent().setClass(OrderAlertActivity.this,MyMovieTicketsActivity.class);
			startActivity(ticket);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		accountManager.refresh();
		accountManager.resumeOrderPage();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resourceManager.onPageEnd();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run and only the
		// broadcast is sent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("finish"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
