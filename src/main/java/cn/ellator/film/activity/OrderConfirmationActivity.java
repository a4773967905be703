/*
 * Confirms an order, starts payment, and also receives the payment plugin's reply. When the
 * launching intent has a "type" extra, onCreate fills the summary from AppContext and the intent,
 * either as a plain ticket purchase ("common") or as a seat order, and the pay button then starts
 * a PaymentTask. A successful PaymentResponse is turned into an XML request and sent to the plugin
 * activity. The plugin's XML reply comes back as an intent without "type", either through onCreate
 * or through onNewIntent, and handlePayResult forwards success or failure to OrderAlertActivity.
 * onDataLoaded also accepts an ApiResponse and opens the same alert screen when its code is "0".
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.model.PaymentResponse;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.task.PaymentTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class OrderConfirmationActivity extends Activity implements View.OnClickListener,ResultCallback{
	private Bitmap backgroundBitmap;
	private TextView titleView;
	private Button backButton;
	private RelativeLayout backArea;
	private InclinedTextView upcomingLink;
	private RelativeLayout upcomingArea;
	private AccountManager accountManager;
	private ImageView posterView;
	private RelativeLayout posterArea;
	private RelativeLayout posterRow;
	private RelativeLayout hallRow;
	private RelativeLayout seatRow;
	private RelativeLayout timeRow;
	private TextView movieView;
	private TextView cinemaView;
	private TextView timeView;
	private TextView seatView;
	private TextView priceView;
	private TextView tipView;
	private TextView ticketInfoView;
	private TextView orderNoView;
	private Button payButton;
	private String orderNo;
	/**
	 * The amount shown and sent with the payment. For common orders it is the ticket count times
	 * the unit price; for seat orders it is the intent's price extra.
	 */
	private float ticketPrice;
	private String hallName;
	private PageTracker resourceManager;
	private PaymentTask paymentTask;
	private ProgressDialog progressDialog;
	private PaymentResponse paymentResponse;
	private ApiResponse payResult;
	/**
	 * Order number passed on to OrderAlertActivity; it is set only when the confirmation summary
	 * is built.
	 */
	private String payOrderNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.order_confirmation);
		this.resourceManager = new PageTracker(this);
		resourceManager.onPageStart();
		
		accountManager = new AccountManager(this);
		accountManager.init();
		accountManager.setupOrderPage();
		
		titleView = (TextView) findViewById(R.id.main_title_letter);
		titleView.setText(R.string.order_confirmation_title);
		
		backArea = (RelativeLayout) findViewById(R.id.main_title_back_area);
		backArea.setOnClickListener(this);
		
		backButton = (Button) findViewById(R.id.main_title_back);
		backButton.setOnClickListener(this);
		
		upcomingLink = (InclinedTextView) findViewById(R.id.upcoming_shows_link);
		upcomingLink.setOnClickListener(this);
		
		upcomingArea = (RelativeLayout) findViewById(R.id.main_title_right_area);
		upcomingArea.setVisibility(View.GONE);
		upcomingArea.setOnClickListener(this);
		
		Intent intent = getIntent();
		// A "type" extra marks a confirmation request; without it, the intent is treated as the
		// plugin's reply and handed to handlePayResult.
		if (intent.getStringExtra("type") != null) {
			posterView = (ImageView) findViewById(R.id.order_confirmation_poster_img);
			hallRow = (RelativeLayout) findViewById(R.id.order_confirmation_hall_row);
			seatRow = (RelativeLayout) findViewById(R.id.order_confirmation_seat_row);
			timeRow = (RelativeLayout) findViewById(R.id.order_confirmation_time_row);
			posterRow = (RelativeLayout) findViewById(R.id.order_confirmation_poster_row);
			movieView = (TextView) findViewById(R.id.order_confirmation_movie_name);		
			cinemaView = (TextView) findViewById(R.id.order_confirmation_cinema_name);
			timeView = (TextView) findViewById(R.id.order_confirmation_show_time);
			priceView = (TextView) findViewById(R.id.order_confirmation_ticket_price);
			ticketInfoView = (TextView) findViewById(R.id.order_confirmation_ticket_info);
			seatView = (TextView) findViewById(R.id.order_confirmation_seat_address);
			posterArea = (RelativeLayout) findViewById(R.id.order_confirmation_poster_area);
			// Common order: the hall, seat and time rows are hidden, and the amount is the ticket
			// count times the unit price. For example, 3 tickets at 35.5 give 106.5, shown as
			// "106.50"; a missing count gives 0.
			if (intent.getStringExtra("type").equals("common")) {
				posterView.setImageResource(R.drawable.movie_poster_frame);
				hallRow.setVisibility(View.GONE);
				seatRow.setVisibility(View.GONE);
				timeRow.setVisibility(View.GONE);
				movieView.setText(AppContext.getInstance().getTicketName());
				cinemaView.setText(AppContext.getInstance().getCinemaName());
				timeView.setText(AppContext.getInstance().getSaleDate()+getResources().getString(R.string.common_sale_date));
				ticketPrice = intent.getIntExtra("ticketNum", 0) * AppContext.getInstance().getTicketPrice();
				ticketInfoView.setText(AppContext.getInstance().getTicketPrice()+getResources().getString(R.string.order_confirmation_ticket_info_per_movie_ticket) 
						+ intent.getIntExtra("ticketNum", 0) +getResources().getString(R.string.order_confirmation_ticket_info_movie_tickets) );
				priceView.setText(new DecimalFormat("#0.00").format(ticketPrice)+getResources().getString(R.string.common_dollar));
			}else {
				// Seat order: the cached poster bitmap is used as the background when there is
				// one, otherwise a fixed no-poster drawable.
				backgroundBitmap = AppContext.getInstance().getPosterBitmap();
				if (backgroundBitmap != null) {
					posterArea.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
				}else {
					posterArea.setBackgroundResource(R.drawable.my_ticket_detail_no_poster);
				}
				posterRow.setVisibility(View.GONE);
				posterView.setImageResource(R.drawable.order_confirmation_poster_img);
				hallRow.setVisibility(View.VISIBLE);
				seatRow.setVisibility(View.GONE);
				movieView.setText(AppContext.getInstance().getMovieName());
				hallName = intent.getStringExtra("hallName");
				cinemaView.setText(AppContext.getInstance().getCinemaName()+" "+hallName);
				String time = intent.getStringExtra("time");
				timeView.setText(time);
				String seatAdr = intent.getStringExtra("seatAdr");
				seatView.setText(seatAdr);
				// The price comes straight from the intent, or 0 if it is absent, and is printed
				// with plain float formatting instead of the two-decimal pattern.
				ticketPrice = intent.getFloatExtra("price", 0);
				priceView.setText(ticketPrice + getResources().getString(R.string.common_dollar));
			}
			orderNoView = (TextView) findViewById(R.id.order_confirmation_orderNo);
			orderNo = intent.getStringExtra("orderNo");
			payOrderNo = orderNo;
			orderNoView.setText(orderNo);
			tipView = (TextView) findViewById(R.id.order_confirmation_tip);
			payButton = (Button) findViewById(R.id.order_confirmation_pay);
			payButton.setOnClickListener(this);
		}else {
			handlePayResult(intent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		accountManager.refresh();
		accountManager.resumeOrderPage();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back:
		case R.id.main_title_back_area:
			finish();
			break;
		case R.id.order_confirmation_pay:
			// Pay starts a PaymentTask with the session token, two fixed string codes, the order
			// number and ticketPrice passed twice. Its reply comes back through onDataLoaded.
			paymentTask = new PaymentTask(AppSession.getSessionToken(this), "UPOP", "UPOP2", orderNo, ticketPrice, ticketPrice, OrderConfirmationActivity.this);
			progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(R.string.common_waiting),
					getResources().getString(R.string.common_ticket_wait), paymentTask);
			paymentTask.start();
			break;
		case R.id.upcoming_shows_link:
		case R.id.main_title_right_area:
			Intent upcoming = new Intent().setClass(OrderConfirmationActivity.this,UpcomingPageActivity.class);
			startActivity(upcoming);
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.resourceManager.onPageEnd();
	}
	@Override
	public final void onDataLoaded(Object result) {
		// Results are told apart by type: a PaymentResponse comes from the pay button's task,
		// while an ApiResponse is handled as a final payment status.
		if (result instanceof PaymentResponse) {
			paymentResponse = (PaymentResponse) result;
			String merchantName = null;
			String merchantId = null;
			String merchantOrderId = null;
			String merchantOrderTime = null;
			String sign = null;
			// Only status "0" leads to the plugin. Each of the five payInfo fields must be
			// present, or getString throws and a network-error toast is shown instead.
			if ("0".equals(paymentResponse.status.code)) {
				try {
					JSONObject resultObject = paymentResponse.payInfo;
					merchantName = resultObject.getString("merchantName");
					merchantId = resultObject.getString("merchantId");
					merchantOrderId = resultObject.getString("merchantOrderId");
					merchantOrderTime = resultObject.getString("merchantOrderTime");
					sign = resultObject.getString("sign");
					Log.d("paytrace", "mMerchantName===>"+merchantName);
					Log.d("paytrace", "mMerchantId===>"+merchantId);
					Log.d("paytrace", "mMerchantOrderId===>"+merchantOrderId);
					Log.d("paytrace", "mMerchantOrderTime===>"+merchantOrderTime);
					Log.d("paytrace", "mSign===>"+sign);
					// The request is an upomp element holding the merchant id, order id, order
					// time and sign, in that order.
					StringBuffer xml = new StringBuffer("");
					xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
					xml.append("<upomp application='LanchPay.Req' version='1.0.0'>");
					xml.append("<merchantId>").append(merchantId).append("</merchantId>");
					xml.append("<merchantOrderId>").append(merchantOrderId).append("</merchantOrderId>");
					xml.append("<merchantOrderTime>").append(merchantOrderTime).append("</merchantOrderTime>");
					xml.append("<sign>").append(sign).append("</sign>");
					xml.append("</upomp>");
					Logger.debug("paytrace", "发给银联插件的报文===>"+xml.toString());
					// The plugin activity is named by package and class, so the intent goes to
					// that component only.
					ComponentName componetName = new ComponentName("cn.ellator.film","com.unionpay.upomp.lthj.plugin.ui.MainActivity");
					Intent intent2 = new Intent();
					intent2.setComponent(componetName);
					intent2.putExtra("action_cmd", "cmd_pay_plugin");
					Bundle bundle = new Bundle();
					// The XML is sent as bytes from getBytes(), which uses the platform default
					// charset, under "xml", together with a merchantPackageName string.
					bundle.putByteArray("xml", xml.toString().getBytes());
					bundle.putString("merchantPackageName", "cn.ellator.film.EllatorPay");
					intent2.putExtras(bundle);
					startActivity(intent2);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(OrderConfirmationActivity.this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(OrderConfirmationActivity.this, paymentResponse.status.message, Toast.LENGTH_SHORT).show();
			}
		}
		
		else if (result instanceof ApiResponse) {
			this.payResult = (ApiResponse) result;
			// Code "0" opens the alert screen with payOrderNo; any other code toasts the reply's
			// message.
			if ("0".equals(this.payResult.code)) {
				Intent intent = new Intent();
				intent.setClass(OrderConfirmationActivity.this, OrderAlertActivity.class);
				intent.putExtra("payOrderNo", payOrderNo);
				startActivity(intent);				
			} else {
				Toast.makeText(OrderConfirmationActivity.this, this.payResult.message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public final void onRequestFailed() {
		if (this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();
		// A network-error toast is shown only when neither kind of reply has arrived yet.
		if ((this.payResult == null) && (this.paymentResponse == null))
			Toast.makeText(this, R.string.common_network_error,
					Toast.LENGTH_SHORT).show();
	}
	/**
	 * 响应从插件里发来的支付信息
	 */
	private void handlePayResult(Intent data) {
		// Reads the plugin's reply bytes from the "xml" extra. A missing or empty array does
		// nothing, so no alert screen opens.
		Bundle bundle = data.getExtras();
		byte[] b = bundle.getByteArray("xml");
		if (b != null && b.length > 0) {
			InputStream xml = new ByteArrayInputStream(b);
			String respCode = parseRespCode(xml);
			Logger.debug("paytrace", "respCode===>"+respCode);
			Intent intent = new Intent();
			// respCode "0000" gives orderFlag "success". Anything else, including the empty code
			// that parseRespCode returns when it finds nothing, gives "fail", and
			// OrderAlertActivity reads that flag.
			if ("0000".equals(respCode)) {				
				intent.putExtra("orderFlag","success");
			}else {
				intent.putExtra("orderFlag","fail");
			}
			intent.setClass(OrderConfirmationActivity.this, OrderAlertActivity.class);
			intent.putExtra("payOrderNo", payOrderNo);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onNewIntent(Intent data) {
		super.onNewIntent(data);
		if (data != null && data.getExtras() != null) {
			handlePayResult(data);
		}
	}
	
	/**
	 * 解析获取支付返回信息xml
	 */
	private static String parseRespCode(InputStream xml) {
		// Walks the pull-parser events and keeps the text of the last respCode start tag. It
		// returns "" when no such tag is reached before the end or before an exception.
		XmlPullParser parser = Xml.newPullParser();
		String name = "";
		String respCode = "";
		try {
			parser.setInput(xml, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// The name is read for every event but used only at START_TAG.
				name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:

					if ("respCode".equals(name)) {
						// nextText moves the parser to the matching end tag, and the next() call
						// below carries on from there.
						respCode = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
			xml.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respCode;
	}
}
