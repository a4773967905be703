/*
 * Shows the detail of a pass-ticket activity and lets the user pick a ticket to buy. onCreate
 * wires the header, back and plan controls, then starts an ActivityLoadTask for the activity
 * number held in AppContext, with a progress dialog given that task. The task reports back through
 * onDataLoaded or onLoadFailed. A successful load fills the text views, the poster and the ticket
 * list, and stores the title in AppContext. Tapping an available ticket copies its fields into
 * AppContext and opens CommonTicketPayConfirmActivity, so the loaded detail is the state both
 * click handlers depend on.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.adapter.ActivityTicketAdapter;
import cn.ellator.film.model.ActivityDetail;
import cn.ellator.film.model.item.CommonTicket;
import cn.ellator.film.task.ActivityLoadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.ImageViewBorder;
import cn.ellator.film.view.InclinedTextView;

/**
 * Serves as the click, list-item and load-result listener for its own views and task, so one
 * instance handles every callback.
 */
public class ActivityCommonDetailActivity extends Activity implements
		OnClickListener, OnItemClickListener, ResultCallback {

	private TextView titleView;
	private TextView ticketCountView;
	private TextView timeView;
	private ImageViewBorder posterView;
	private ListView ticketList;

	private Button backButton;
	private RelativeLayout backLayout;
	private InclinedTextView planView;
	private RelativeLayout planLayout;
	private TextView headerTitleView;

	private Bitmap posterBitmap;

	private ProgressDialog progressDialog;
	private ActivityLoadTask loadTask;
	/**
	 * Null until the load task delivers a result; the plan link and onLoadFailed both check it to
	 * tell whether anything has arrived.
	 */
	private ActivityDetail detail;
	private LayoutInflater inflater;
	private ActivityTicketAdapter ticketAdapter;
	private AccountManager pageTracker;
	private PageTracker activityHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_detail);

		this.activityHelper = new PageTracker(ActivityCommonDetailActivity.this);
		activityHelper.start();

		pageTracker = new AccountManager(this);
		pageTracker.init();
		// The tab is highlighted once per creation here, while onResume refreshes and reselects it
		// each time the screen returns.
		pageTracker.highlightActivityTab();
		planView = (InclinedTextView) findViewById(R.id.upcomingView);
		planView.setText(R.string.activity_plan);
		planView.setOnClickListener(this);
		planLayout = (RelativeLayout) findViewById(R.id.upcomingLayout);
		planLayout.setOnClickListener(this);

		// title
		headerTitleView = (TextView) findViewById(R.id.game_title);
		headerTitleView.setText(R.string.activity_detail);

		// 返回按钮
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		inflater = LayoutInflater.from(this);

		// 活动信息
		titleView = (TextView) findViewById(R.id.actTitleView);
		ticketCountView = (TextView) findViewById(R.id.actContView);
		timeView = (TextView) findViewById(R.id.actTimeView);

		// 其它信息
		posterView = (ImageViewBorder) findViewById(R.id.posterView);

		ticketList = (ListView) findViewById(R.id.ticketList);
		ticketList.setOnItemClickListener(this);

		// 获取活动详情
		loadTask = new ActivityLoadTask(AppContext.getInstance().getActivityNo(), this);
		// The task is created before the dialog because the dialog is given it, and the task is
		// started only afterwards.
		progressDialog = DialogUtil.showProgressDialog(this, getResources()
				.getString(R.string.bottom_tag2), getResources().getString(
				R.string.loading), this.loadTask);
		loadTask.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backLayout:
		case R.id.backButton:
			finish();
			break;
		case R.id.upcomingLayout:
		case R.id.upcomingView:
			// The plan text comes from the loaded detail, so taps before a result arrives do
			// nothing.
			if (detail == null) {
				break;
			}
			Intent intentPlan = new Intent();
			intentPlan.setClass(this, ActivityPlanActivity.class);
			intentPlan.putExtra("activityText", detail.planText);
			startActivity(intentPlan);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only tickets with status 1 lead anywhere; taps on others are ignored. detail is non-null
		// here because the list gets its adapter only after a successful load.
		if (((CommonTicket) detail.tickets.get(position)).status == 1) {
			Intent intent = new Intent();
			// The chosen ticket's type, name, valid date, number and price are kept in the
			// AppContext singleton for the confirmation screen, while range and memo travel as
			// extras.
			AppContext.getInstance().setSeatInfo("");
			AppContext.getInstance().setTicketType(((CommonTicket) detail.tickets.get(position)).type);
			AppContext c = AppContext.getInstance();
			c.setTicketName(((CommonTicket) detail.tickets.get(position)).name);
			AppContext.getInstance().setValidDate(((CommonTicket) detail.tickets.get(position)).validDate);
			AppContext.getInstance().setTicketNo(((CommonTicket) detail.tickets.get(position)).ticketNo);
			AppContext.getInstance().setTicketPrice(((CommonTicket) detail.tickets.get(position)).price);

			intent.setClass(this, CommonTicketPayConfirmActivity.class);
			intent.putExtra("actNo", AppContext.getInstance().getActivityNo());
			intent.putExtra("range", ((CommonTicket) detail.tickets.get(position)).range);
			// The fixed orderType 2 and the title saved in onDataLoaded are sent along with the
			// ticket.
			intent.putExtra("orderType", 2);
			// 订单确认界面
			intent.putExtra("commonTitle", AppContext.getInstance().getCommonTitle());
			intent.putExtra("memo", ((CommonTicket) detail.tickets.get(position)).memo);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes and reselects the activity tab each time this screen comes back into view.
		pageTracker.refresh();
		pageTracker.selectActivityTab();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker started in onCreate, pairing the two calls over the activity's life.
		this.activityHelper.stop();
	}

	@Override
	public void onDataLoaded(Object data) {
		this.detail = (ActivityDetail) data;
		// A result code of "0" means success; any other code shows the server's message and leaves
		// the views and list empty.
		if ("0".equals(detail.result.code)) {
			titleView.setText(detail.title);
			// The title is kept in AppContext so onItemClick can pass it on as commonTitle.
			AppContext.getInstance().setCommonTitle(detail.title);
			ticketCountView.setText(detail.orderLimit
					+ getResources().getString(R.string.up_to_order_count));
			String time = detail.remainTime;
			// 格式化时间
			int len = time.length();
			// remainTime is read from its end: the last six characters are hours, minutes and
			// seconds, two each, and everything before them is days. For example "12103045" has
			// length 8 and becomes 12天10时30分45秒; strings shorter than 8 are shown unchanged.
			if (len >= 8) {
				String hour = time.substring(len - 6, len - 4);
				String minute = time.substring(len - 4, len - 2);
				String second = time.substring(len - 2, len);
				time = time.substring(0, len - 6) + "天" + hour + "时" + minute
						+ "分" + second + "秒";
				timeView.setText(time);
			} else {
				timeView.setText(time);
			}

			// The poster is read from a file cached under "ellatorImage", named from posterUrl.
			// decodeFile returns null when that file is missing or cannot be decoded, and the
			// post_loading drawable is shown instead.
			posterBitmap = BitmapFactory.decodeFile(AppSession.getFilePath("ellatorImage",
					CinemaUtils.toFileName(detail.posterUrl)));
			if (posterBitmap != null) {
				this.posterView.setBackgroundDrawable(new BitmapDrawable(
						posterBitmap));
			} else {
				this.posterView.setBackgroundResource(R.drawable.post_loading);
			}
			// The adapter is set only on success, which is what keeps onItemClick from running
			// before a detail has loaded.
			ticketAdapter = new ActivityTicketAdapter(this, detail.tickets);
			this.ticketList.setAdapter(this.ticketAdapter);
		} else {
			Toast.makeText(this, detail.result.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadFailed() {
		// The dialog is dismissed here only if it is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The network error toast appears only if no result was ever delivered.
		if (detail == null) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

}
