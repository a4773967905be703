/*
 * Shows the seat map for one showing and turns the seats the user picks into an order. onCreate
 * reads the showing's details from the intent, fills the header and the section strip, and starts
 * a SeatLoadTask behind a progress dialog. Both that task and the later CreateOrderTask report
 * back through onDataLoaded or showLoadError: a SeatInfo result builds a SeatView, and an
 * OrderResult opens the order confirmation. The SeatView gets this activity as its listener and
 * calls onSeatSelected, which keeps seatNames, seatKeys and the summary and total views in step.
 * Submitting sends seatKeys with the showing and hall numbers.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.model.OrderResult;
import cn.ellator.film.model.SeatInfo;
import cn.ellator.film.model.SeatRegion;
import cn.ellator.film.model.entity.SeatItem;
import cn.ellator.film.model.entity.SeatRow;
import cn.ellator.film.model.entity.SectionInfo;
import cn.ellator.film.task.CreateOrderTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.task.SeatLoadTask;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;
import cn.ellator.film.view.SeatSelectListener;
import cn.ellator.film.view.SeatView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选座界面
 */
public class SelectSeatActivity extends Activity implements View.OnClickListener,
		ResultCallback, SeatSelectListener {
	/**
	 * Shared bitmap from AppContext, used as the page background only when the intent's filmType
	 * is "film".
	 */
	private Bitmap backgroundBitmap;
	private RelativeLayout backgroundLayout;
	TextView timeView;
	TextView typeView;
	TextView hallView;
	TextView seatsView;
	TextView totalView;
	private TextView filmNameView;
	private TextView priceView;
	private Button orderButton;

	/**
	 * Price of one seat from the "price" extra, 0 when the extra is absent. Each total is this
	 * value times the number of selected seats.
	 */
	float price;

	private RelativeLayout backLayout;
	private InclinedTextView inclinedText;
	private RelativeLayout hiddenLayout;
	private TextView titleView;
	private Button backButton;
	private PageTracker helper;

	LinearLayout rowContainer;
	private LinearLayout seatContainer;
	private SeatView seatView;

	/**
	 * Activity code from the intent. When it is non-blank the order is created with type 2 and
	 * this code, otherwise with type 1 and an empty code.
	 */
	private String actNo;
	String showNo;
	String hallNo;

	private String hallName;
	private String showTime;
	private String date;

	LayoutInflater inflater;
	/**
	 * Replaced in onCreate by the section list held in AppContext. Each open SectionInfo becomes
	 * one row in rowContainer.
	 */
	List sections = new ArrayList();

	/**
	 * Rebuilt from seatNames on every selection change. Its final text is sent to the confirmation
	 * page as "seatAdr".
	 */
	private StringBuilder seatText = new StringBuilder();
	/**
	 * seatNames and seatKeys change in pairs, one display label and one order key per selected
	 * seat. The size of seatNames is the ticket count used for totals and for the order.
	 */
	List seatNames = new ArrayList();
	List seatKeys = new ArrayList();

	private String seatSummary;
	private String seatKey;

	/**
	 * Set when a SeatInfo result arrives, whatever its code. showLoadError checks whether this
	 * field or orderInfo is still null before it shows the no-data toast.
	 */
	private SeatInfo seatInfo;
	private OrderResult orderInfo;
	/**
	 * One dialog field is reused by the seat load and the order request. Each time, DialogUtil
	 * receives the running task.
	 */
	ProgressDialog progressDialog;
	private CreateOrderTask orderTask;
	SeatLoadTask seatLoader;
	/**
	 * Index from the "position" extra, -1 when absent. It is used as a child index of rowContainer
	 * to mark one section as selected.
	 */
	private int position;

	/**
	 * 选中或取消座位的回调方法
	 */
	@Override
	public final void onSeatSelected(boolean isSelect, int[] object) {
		// Emptied first because the summary is rebuilt from the whole list on each call.
		seatText.delete(0, seatText.length());
		// object holds a region index, a row index and a seat index, in that order. When there is
		// more than one region, the label starts with the region name and "区". For region "A", row
		// "5" and column "7" this gives "A区5", the row string, "7" and then the column string.
		if (seatInfo.regions.size() > 1) {
			seatSummary = String.valueOf(((SeatRegion) seatInfo.regions.get(object[0])).name)
					+ "区"
					+ ((SeatRow) ((SeatRegion) seatInfo.regions.get(object[0])).rows
							.get(object[1])).name
					+ getResources().getString(R.string.row)
					+ ((SeatItem) ((SeatRow) ((SeatRegion) seatInfo.regions
							.get(object[0])).rows.get(object[1])).seats
							.get(object[2])).column
					+ getResources().getString(R.string.column);
		} else {
			seatSummary = ((SeatRow) ((SeatRegion) seatInfo.regions.get(object[0])).rows
					.get(object[1])).name
					+ getResources().getString(R.string.row)
					+ ((SeatItem) ((SeatRow) ((SeatRegion) seatInfo.regions
							.get(object[0])).rows.get(object[1])).seats
							.get(object[2])).column
					+ getResources().getString(R.string.column);
		}

		// The key has the form regionId|rowId|column, for example "3|12|7". These keys are what
		// the order request sends.
		seatKey = String.valueOf(((SeatRegion) seatInfo.regions
				.get(object[0])).id)
				+ "|"
				+ ((SeatRow) ((SeatRegion) seatInfo.regions.get(object[0])).rows
						.get(object[1])).id
				+ "|"
				+ ((SeatItem) ((SeatRow) ((SeatRegion) seatInfo.regions
						.get(object[0])).rows.get(object[1])).seats
						.get(object[2])).column;

		// Deselecting removes items by equal value. The label and the key are built from the same
		// indices in the same way, so the pair removed is the pair that was added.
		if (isSelect) {
			seatNames.add(seatSummary);
			seatKeys.add(seatKey);
			Logger.debug("wqy", "seats===>" + seatKeys);
		} else {
			seatNames.remove(seatSummary);
			seatKeys.remove(seatKey);
		}

		// Each label is appended with a trailing "/", and the last slash is then deleted, so
		// "X/Y/" becomes "X/Y". With no selection nothing is appended, lastIndexOf returns -1 and
		// the deletion is skipped.
		for (int i = 0; i < seatNames.size(); i++) {
			seatText.append((String) seatNames.get(i)).append("/");
		}

		if (seatText.lastIndexOf("/") != -1) {
			seatText.deleteCharAt(seatText.lastIndexOf("/"));
		}
		seatsView.setText(seatText.toString());
		// Float multiplication followed by the yuan string, for example 35.5 × 2 gives "71.0" and
		// the suffix.
		totalView.setText(price * seatNames.size()
				+ getResources().getString(R.string.yuan));
	}

	/**
	 * 判断是否登录
	 */
	@Override
	public final boolean checkLogin() {
		// A user id of -1 means nobody is logged in. In that case a login screen is started with
		// request code 1 and false is returned. onActivityResult handles the reply.
		boolean isLogin = true;
		Log.d("zyh", "isLogin");
		if (AppSession.getUserId(this) == -1) {
			if ("ellator".equals("library")) {
				startActivityForResult(new Intent().setClass(this,
						LoginLibraryActivity.class), 1);
			} else {
				startActivityForResult(new Intent().setClass(this,
						LoginPageActivity.class), 1);
			}
			isLogin = false;
		}
		return isLogin;
	}

	 /**
	 * 界面没有消失只是处于后台时，处理结束以后重新出现的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断结果码是否为期望的值
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Runs only when the login screen returned RESULT_OK for request code 1. Every other
			// result is ignored.
			seatView.onLoginResult();

		}
	}

	@Override
	public void onClick(View v) {
		// Each button and its surrounding layout share one case, so tapping either one does the
		// same thing.
		switch (v.getId()) {
		case R.id.btnNavBack:
		case R.id.layoutNavBack:// 返回
			finish();
			break;
		case R.id.textViewSwitch:
		case R.id.layoutNavSwitch:
			startActivity(new Intent().setClass(this,
					FilmDetailContentActivity.class));
			break;
		case R.id.buttonCreateOrderSubmit:
			// At least one seat must be selected before an order is sent.
			if (seatNames.size() <= 0) {
				Toast.makeText(this, R.string.select_one_seat_at_last,
						Toast.LENGTH_SHORT).show();
			} else {
				// The code is trimmed before the check, so an actNo made only of spaces goes to
				// the type 1 branch.
				if (actNo != null && !"".equals(actNo.trim())) {
					orderTask = new CreateOrderTask(
							AppSession.getUserId(this), AppSession.getSessionKey(this), 2,
							actNo, // 活动码
							AppContext.getInstance().getDeviceId(),
							AppContext.getInstance().getUserToken(),
							AppContext.getInstance().getCinemaId(),
							showNo, // 场次号
							hallNo, // 影厅号
							price,
							seatKeys, this);
					// The dialog is tied to the order task. The answer comes back through
					// onDataLoaded or showLoadError.
					progressDialog = DialogUtil.showProgressDialog(
							this,
							getResources().getString(R.string.loading),
							getResources().getString(
									R.string.loading_data_please_wait),
							orderTask);
					orderTask.start();
				} else {
					orderTask = new CreateOrderTask(
							AppSession.getUserId(this), AppSession.getSessionKey(this), 1,
							"", // 活动码
							AppContext.getInstance().getDeviceId(),
							AppContext.getInstance().getUserToken(),
							AppContext.getInstance().getCinemaId(),
							showNo, // 场次号
							hallNo, // 影厅号
							price,
							seatKeys, this);
					progressDialog = DialogUtil.showProgressDialog(
							this,
							getResources().getString(R.string.loading),
							getResources().getString(
									R.string.loading_data_please_wait),
							orderTask);
					orderTask.start();
				}

			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_seat);
		// The page tracker starts here and is stopped in onDestroy.
		helper = new PageTracker(this);
		helper.start();

		titleView = (TextView) findViewById(R.id.textViewNavTitle);
		titleView.setText(R.string.selet_seat);

		backLayout = (RelativeLayout) findViewById(R.id.layoutNavBack);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btnNavBack);
		backButton.setOnClickListener(this);
		inclinedText = (InclinedTextView) findViewById(R.id.textViewSwitch);
		inclinedText.setOnClickListener(this);

		hiddenLayout = (RelativeLayout) findViewById(R.id.layoutNavSwitch);
		// Hidden from view, but it still gets the click listener.
		hiddenLayout.setVisibility(View.GONE);
		hiddenLayout.setOnClickListener(this);

		inflater = LayoutInflater.from(this);

		Intent intent = getIntent();
		actNo = intent.getStringExtra("actNo");
		showNo = intent.getStringExtra("showNo");
		hallNo = intent.getStringExtra("hallNo");
		price = intent.getFloatExtra("price", 0.0f);
		date = intent.getStringExtra("date");
		position = intent.getIntExtra("position", -1);
		
		filmNameView = (TextView) findViewById(R.id.textView_filmName);
		filmNameView.setText(getIntent().getStringExtra("cName"));

		timeView = (TextView) findViewById(R.id.textView_time);
		showTime = intent.getStringExtra("showTime");
		timeView.setText(showTime);

		typeView = (TextView) findViewById(R.id.textView_type);
		typeView.setText(intent.getStringExtra("showType") + "/"
				+ intent.getStringExtra("lang"));

		hallView = (TextView) findViewById(R.id.textView_hall);
		hallName = intent.getStringExtra("hallName");
		hallView.setText(hallName);

		priceView = (TextView) findViewById(R.id.textView_price);
		// The float is shown as is, for example 35.5 becomes "¥35.5" followed by the per-unit
		// string.
		priceView.setText("¥" + price
				+ getResources().getString(R.string.yuan_per));

		seatContainer = (LinearLayout) findViewById(R.id.linearLayout_seat);

		seatsView = (TextView) findViewById(R.id.textViewCreateOrderFilmSeat);
		totalView = (TextView) findViewById(R.id.textViewCreateOrderPrice);
		orderButton = (Button) findViewById(R.id.buttonCreateOrderSubmit);
		orderButton.setOnClickListener(this);
		backgroundLayout = (RelativeLayout) findViewById(R.id.layoutMain);
		
		// The shared bitmap is used only for films, and only when it exists. Otherwise the default
		// background drawable is used.
		if (getIntent().getStringExtra("filmType").equals("film")) {
			backgroundBitmap = AppContext.getInstance().getBackgroundBitmap();
			if (backgroundBitmap != null) {
				backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
						backgroundBitmap));
			} else {
				backgroundLayout
						.setBackgroundResource(R.drawable.background_default);
			}
		} else {
			backgroundLayout
					.setBackgroundResource(R.drawable.background_default);
		}

		sections = AppContext.getInstance().getSections();

		// The seat map is requested as soon as the page is built. The result arrives in
		// onDataLoaded as a SeatInfo.
		seatLoader = new SeatLoadTask(
				AppContext.getInstance().getDeviceId(), hallNo, showNo, this);
		progressDialog = DialogUtil.showProgressDialog(
				this,
				getResources().getString(R.string.loading),
				getResources().getString(R.string.loading_data_please_wait),
				seatLoader);
		seatLoader.start();

		rowContainer = (LinearLayout) findViewById(R.id.linearLayout_line);

		RelativeLayout sectionLayout;
		ImageView expandImage;
		// Only open sections get a row. The tag stores the index in the full sections list, so
		// tags and child positions differ whenever a closed section comes first.
		for (int i = 0; i < sections.size(); i++) {
			// 只显示开放的区域
			if (((SectionInfo) sections.get(i)).open) {
				sectionLayout = (RelativeLayout) inflater.inflate(
						R.layout.item_select_seat_line, null);
				TextView sectionView = (TextView) sectionLayout
						.findViewById(R.id.textView_item);
				sectionView.setText(((SectionInfo) sections.get(i)).name);
				// The separator image is hidden on the section whose index is last in the full
				// list.
				if (i == sections.size() - 1) {
					ImageView image = (ImageView) sectionLayout
							.findViewById(R.id.imageView_select_line);
					image.setVisibility(View.GONE);
				}
				expandImage = (ImageView) sectionLayout
						.findViewById(R.id.imageView_expand);
				sectionLayout.setTag(i);
				expandImage.setOnClickListener(new SectionClickListener(this,
						sectionLayout, expandImage));
				rowContainer.addView(sectionLayout);
			}
		}
		rowContainer.getChildAt(position).setSelected(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper.stop();
		// Removes the background drawable so the layout no longer holds the shared bitmap.
		backgroundLayout.setBackgroundDrawable(null);
	}

	/**
	 * 联网请求加载数据失败或者没有数据
	 */
	@Override
	public final void showLoadError() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The toast appears only when neither a seat map nor an order result has arrived.
		if (seatInfo == null && orderInfo == null) {
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
	}
/**
 * 联网请求加载数据完成的回调方法
 */
	@Override
	public final void onDataLoaded(Object object) {		if (object instanceof OrderResult) {
			orderInfo = (OrderResult) object;
			if ("0".equals(orderInfo.result.code)) {
				// 缓存orderNo
				AppContext.getInstance().setOrderNo(orderInfo.orderNo);
				// 下单成功，跳转到订单确认
				Intent intent = new Intent();
				intent.setClass(this, OrderConfirmationActivity.class);
				intent.putExtra("type", "seat");
				// The ticket count and the total price come from the current selection. seatAdr is
				// the joined seat text.
				intent.putExtra("ticketNum", seatNames.size());
				intent.putExtra("orderNo", orderInfo.orderNo);
				intent.putExtra("hallName", hallName);
				intent.putExtra("time", date + " " + showTime);
				intent.putExtra("price", price * seatNames.size());
				intent.putExtra("seatAdr", seatText.toString());
				startActivity(intent);
				// This page is closed so that going back does not return to an already submitted
				// seat selection.
				finish();
			} else {
				Toast.makeText(this, orderInfo.result.message, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (object instanceof SeatInfo) {
			seatInfo = (SeatInfo) object;
			if ("0".equals(seatInfo.result.code)) {
				Logger.debug("wqy", "seatInfo===>" + seatInfo);
				// A new SeatView replaces any earlier content. This activity serves as both its
				// context and its selection listener.
				seatView = new SeatView(this, seatInfo.regions, this);
				seatContainer.removeAllViews();
				seatContainer.addView(seatView);
			} else {
				Toast.makeText(this, seatInfo.result.message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
