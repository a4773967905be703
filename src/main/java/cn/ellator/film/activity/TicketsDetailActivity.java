/*
 * Shows one voucher, either a film exchange voucher or a coupon, looked up by the "voucherNo"
 * extra in the local TicketStore. onCreate fills the fields by voucher type, decodes the Base64
 * HTML content into a WebView, and starts an ImageDownloadTask whose result goes to a
 * BarcodeHandler bound to this activity. Tapping the underlined SMS text opens the messaging app
 * with the voucher's SMS content already filled in.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.store.TicketStore;
import cn.ellator.film.model.entity.VoucherDetail;
import cn.ellator.film.task.ImageDownloadTask;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 优惠券、兑换券详情
 */
public class TicketsDetailActivity extends Activity implements View.OnClickListener {
	private TextView nameView;
	private TextView timeView;
	private TextView venueView;
	private TextView dateView;
	private TextView countView;
	private TextView voucherNoView;
	private TextView smsView;
	private WebView contentWebView;
	VoucherDetail voucher;
	ImageView barcodeView;

	/**
	 * Receives messages from the barcode download started at the end of onCreate.
	 */
	private Handler handler = new BarcodeHandler(this);

	private RelativeLayout backLayout;
	private InclinedTextView inclinedText;
	private RelativeLayout hiddenLayout;
	private TextView titleView;
	private Button backButton;
	private PageTracker helper;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNavBack:
		case R.id.layoutNavBack:
			finish();
			break;
		case R.id.textViewSwitch:
		case R.id.layoutNavSwitch:
			startActivity(new Intent().setClass(this,
					UpcomingPageActivity.class));
			break;
		case R.id.textViewVoucherDetailSMS:
			// The "smsto:" address has no recipient, so the user chooses one. Only the message
			// body is filled in.
			String smsBody = voucher.smsContent;
			Uri smsToUri = Uri.parse("smsto:");
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			smsIntent.putExtra("sms_body", smsBody);
			startActivity(smsIntent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tickets_details);
		helper = new PageTracker(this);
		helper.start();

		titleView = (TextView) findViewById(R.id.textViewNavTitle);
		titleView.setText(R.string.tickets_detail);

		backLayout = (RelativeLayout) findViewById(R.id.layoutNavBack);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btnNavBack);
		backButton.setOnClickListener(this);

		inclinedText = (InclinedTextView) findViewById(R.id.textViewSwitch);
		inclinedText.setOnClickListener(this);

		hiddenLayout = (RelativeLayout) findViewById(R.id.layoutNavSwitch);
		hiddenLayout.setVisibility(View.GONE);
		hiddenLayout.setOnClickListener(this);

		String voucherNo = getIntent().getStringExtra("voucherNo");
		TicketStore voucherDetailDB = new TicketStore(this);
		// 数据库中查找
		voucher = voucherDetailDB.findByVoucherNo(voucherNo);
		Logger.debug("wqy", "voucherContent===>" + voucher.voucherContent);
		Logger.debug("wqy", "barcodeUrl===>" + voucher.barcodeUrl);
		Logger.debug("wqy", "smsContent===>" + voucher.smsContent);
		Logger.debug("wqy", "status===>" + voucher.status);
		Logger.debug("wqy", "syncTime===>" + voucher.syncTime);
		Logger.debug("wqy", "validDate===>" + voucher.validDate);
		Logger.debug("wqy", "vender===>" + voucher.vender);
		Logger.debug("wqy", "voucherName===>" + voucher.voucherName);
		Logger.debug("wqy", "voucherNo===>" + voucher.voucherNo);
		Logger.debug("wqy", "voucherType===>" + voucher.voucherType);

		final String[] positiveArrFirst;

		nameView = (TextView) findViewById(R.id.textView_filmName);
		timeView = (TextView) findViewById(R.id.textView_ticketTime);
		venueView = (TextView) findViewById(R.id.textView_hall);
		dateView = (TextView) findViewById(R.id.textView_date);
		countView = (TextView) findViewById(R.id.textView_ticketType);
		voucherNoView = (TextView) findViewById(R.id.textView_orderNo);
		smsView = (TextView) findViewById(R.id.textViewVoucherDetailSMS);
		// Makes the SMS text look like a link. setFlags replaces all of the paint's flags instead
		// of adding to them.
		smsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		smsView.setOnClickListener(this);
		barcodeView = (ImageView) findViewById(R.id.textView_seat);

		contentWebView = (WebView) findViewById(R.id.webView_content);
		contentWebView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		contentWebView.setBackgroundColor(Color.parseColor("#313330"));
		contentWebView.setBackgroundResource(R.drawable.text_view_content_back);
		contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The content stays empty if decoding fails, and the WebView then shows a blank page.
		String voucherContent = "";
		try {
			voucherContent = new String(
					CinemaUtils.decodeBase64(voucher.voucherContent), "UTF-8");
			Logger.info("zyh", "new String(FormatUtil.decodeBASE64(voucherDetailInfo.voucherContent===>" + voucherContent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The decoded HTML is loaded with an "about:blank" base URL and UTF-8 encoding.
		contentWebView.loadDataWithBaseURL("about:blank", voucherContent,
				"text/html", "UTF-8", null);

		// Film exchange vouchers show the film, hall, date and show type. All other types show the
		// coupon name, its validity period and its counts.
		if (voucher.voucherType == VoucherDetail.TYPE_FILM_EXCHANGE) {
			// 电影兑换券
			nameView.setText(voucher.filmName);
			timeView.setText(voucher.timeInfo);
			venueView.setText(voucher.hallName);
			dateView.setText(voucher.showDate);
			countView.setText(voucher.showType);
			voucherNoView.setText(voucher.voucherNo);
		} else {
			// 优惠券
			nameView.setText(voucher.voucherName);
			timeView.setText(voucher.timeInfo);
			venueView.setText("");
			// validDate is split on "-". The first part is the start date and the second is the
			// end date, and each is reformatted by CinemaUtils.formatDate. For "A-B" the text
			// becomes "A 至 B", with both dates formatted.
			positiveArrFirst = voucher.validDate.split("-");

			// 优惠券有效期的日期格式改变
			dateView.setText(CinemaUtils.formatDate(positiveArrFirst[0])
					+ " 至 "
					+ CinemaUtils.formatDate(positiveArrFirst[1]));

			// Shows the voucher's total quantity next to its remaining count.
			countView.setText("数量：" + voucher.quantity + "张     余票：" + voucher.remainCount
					+ "张");

			voucherNoView.setText(voucher.voucherNo);
		}
		// Downloads the barcode image from barcodeUrl and reports the result to the handler.
		new ImageDownloadTask(voucher.barcodeUrl, handler, (byte) 0).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper.stop();
	}

}
