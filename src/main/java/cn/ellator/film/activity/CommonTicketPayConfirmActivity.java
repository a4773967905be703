/*
 * Confirms and pays for a common ticket. It shows the title, date range and memo from the Intent,
 * plus the ticket name, count and price held in AppContext. ticketNum starts at 2. Pressing pay
 * submits a PayOrderTask at once for a logged-in user. A user id of -1 opens a login screen for
 * request code 1, and a RESULT_OK from it triggers the same submission. On success the order
 * number is stored in AppContext and OrderConfirmationActivity opens; failures show a toast.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.task.PayOrderTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.model.PayOrderResult;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.text.DecimalFormat;

public class CommonTicketPayConfirmActivity extends Activity implements
		View.OnClickListener, ResultCallback {
	private TextView titleView;
	private Button backButton;
	private RelativeLayout backLayout;
	private TextView ticketNameView;
	private TextView dateView;
	private TextView ticketNumView;
	private TextView priceView;
	/**
	 * These fields are package-private so that listener objects built with this activity, in the
	 * same package, can reach them.
	 */
	TextView ticketCountView;
	private Button payButton;
	private TextView ticketTitleView;
	private InclinedTextView detailText;
	private RelativeLayout detailLayout;
	private SeekBar ticketSeekBar;
	TextView totalPriceView;
	TextView memoFullView;
	TextView memoShortView;
	/**
	 * Quantity sent to PayOrderTask and to the confirmation screen; it starts at 2 in onCreate.
	 */
	int ticketNum;
	private ProgressDialog progressDialog;
	private PayOrderResult payResult;
	private PayOrderTask payTask;
	private String actNo;
	private String commonTitle;
	private int orderType;
	private AccountManager activityHelper;
	private PageTracker pageStats;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_ticket_confirm_page);

		pageStats = new PageTracker(this);
		pageStats.start();

		activityHelper = new AccountManager(this);
		activityHelper.initViews();
		activityHelper.initCinemaTab();

		titleView = (TextView) findViewById(R.id.topText_id);
		titleView.setText(R.string.top_select_seat_title);
		backLayout = (RelativeLayout) findViewById(R.id.topLeftLayout_id);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.topLeftButton_id);
		backButton.setOnClickListener(this);
		detailText = (InclinedTextView) findViewById(R.id.detailText_id);
		detailText.setOnClickListener(this);
		detailLayout = (RelativeLayout) findViewById(R.id.topRightLayout_id);
		// The detail header is hidden, so its click case in onClick is reached only by detailText.
		detailLayout.setVisibility(View.GONE);
		detailLayout.setOnClickListener(this);
		Intent intent = getIntent();
		actNo = intent.getStringExtra("actNo");
		commonTitle = intent.getStringExtra("commonTitle");
		orderType = intent.getIntExtra("orderType", 0);
		ticketTitleView = (TextView) findViewById(R.id.ticketTitle_id);
		ticketTitleView.setText(commonTitle);
		ticketNameView = (TextView) findViewById(R.id.ticketName_id);
		ticketNameView.setText(AppContext.getInstance().getTicketName());
		dateView = (TextView) findViewById(R.id.opreateTime_id);
		dateView.setText(intent.getStringExtra("range"));

		ticketNumView = (TextView) findViewById(R.id.ticketCount_id);
		ticketNumView.setText(AppContext.getInstance().getTicketCount()
				+ getResources().getString(R.string.ticket_count_unit));
		priceView = (TextView) findViewById(R.id.status_group_price_id);
		totalPriceView = (TextView) findViewById(R.id.status_total_price_id);
		// The total assumes the starting quantity of 2. For a price of 35.5 it shows "71.00"
		// followed by the pay unit.
		DecimalFormat myFormatter = new DecimalFormat("#0.00");
		totalPriceView.setText(myFormatter
				.format(2f * AppContext.getInstance().getTicketPrice())
				+ getResources().getString(R.string.pay_unit));
		// The unit price uses float string conversion, so 35.5 shows as "35.5", without the
		// two-decimal format.
		priceView.setText(AppContext.getInstance().getTicketPrice()
				+ getResources().getString(R.string.pay_unit));
		memoShortView = (TextView) findViewById(R.id.status_memo_id);
		String memoStr = intent.getStringExtra("memo");
		Logger.debug("wqy", "memoStr===>" + memoStr);
		// Memos over 70 characters are cut to their first 67 plus "…". A 100-character memo shows
		// as 68 characters.
		if (memoStr.length() > 70) {
			memoShortView
					.setText((new StringBuilder()).append(memoStr.substring(0,
							67)).append("…").toString());
		} else {
			memoShortView.setText(memoStr);
		}
		memoShortView.setOnClickListener(new MemoClickListener(this));
		memoFullView = (TextView) findViewById(R.id.status_memo_all_id);
		// Holds the full memo text next to the shortened one.
		memoFullView.setText(intent.getStringExtra("memo"));
		memoFullView.setOnClickListener(new FullMemoClickListener(this));
		ticketCountView = (TextView) findViewById(R.id.ticket_num_id);
		ticketNum = 2;
		ticketSeekBar = (SeekBar) findViewById(R.id.ticket_seek_bar);
		ticketSeekBar.setOnSeekBarChangeListener(new MemoSeekBarListener(this));
		payButton = (Button) findViewById(R.id.pay_ticket_btn_id);
		payButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Login finished successfully for the pay request, so payment goes ahead with no second
		// tap.
		if (resultCode == RESULT_OK && requestCode == 1) {
			submitPayment();
		}
	}

	private void submitPayment() {
		// Combines the user id and phone number with the activity number, order type, cinema,
		// city, ticket id, code, price and ticketNum.
		payTask = new PayOrderTask(AppSession.getUserId(this),
				AppSession.getPhoneNumber(this), "0", orderType, actNo,
				AppContext.getInstance().getCinemaId(), AppContext.getInstance().getCityId(), AppContext
						.getInstance().getTicketId(), AppContext.getInstance()
						.getTicketCode(), AppContext.getInstance().getTicketPrice(),
				ticketNum, this);
		progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(
				R.string.loading), getResources().getString(R.string.loading_msg),
				payTask);
		// Cleared before the request so onRequestFailed can tell that no result came from this
		// attempt.
		payResult = null;
		payTask.start();
	}

	@Override
	public final void onRequestFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A toast appears only when no result arrived for the current attempt.
		if (payResult == null) {
			Toast.makeText(this, R.string.get_location_error_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onRequestSucceeded(Object tag) {
		// The only task this activity starts is PayOrderTask, so the tag is a PayOrderResult.
		payResult = (PayOrderResult) tag;
		String errorCode = payResult.status.code;
		if ("0".equals(errorCode)) {
			AppContext.getInstance().setOrderNo(payResult.orderNo);
			Intent i = new Intent();
			i.setClass(this, OrderConfirmationActivity.class);
			i.putExtra("type", "common");
			i.putExtra("ticketNum", ticketNum);
			i.putExtra("orderNo", payResult.orderNo);

			startActivity(i);
		} else {
			Toast.makeText(this, payResult.status.message,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		pageStats.stop();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.detailText_id:
		case R.id.topRightLayout_id:
			Intent createGroupIntent = (new Intent()).setClass(this,
					UpcomingPageActivity.class);
			startActivity(createGroupIntent);
			break;
		case R.id.pay_ticket_btn_id:
			// A user id of -1 means no logged-in user; login comes first, with request code 1
			// checked in onActivityResult.
			if (AppSession.getUserId(this) == -1) {
				if ("ellator".equals("library")) {
					Intent mIntent = (new Intent()).setClass(this,
							LoginLibraryActivity.class);
					startActivityForResult(mIntent, 1);
				} else {
					Intent loginIntent = (new Intent()).setClass(this,
							LoginPageActivity.class);
					startActivityForResult(loginIntent, 1);
				}
			} else {
				submitPayment();
			}
			break;
		case R.id.topLeftLayout_id:
		case R.id.topLeftButton_id:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityHelper.refresh();
		activityHelper.selectCinemaTab();
	}

}
