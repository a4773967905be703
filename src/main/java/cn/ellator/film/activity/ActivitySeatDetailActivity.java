/*
 * Shows the detail of a seat-ticket activity together with an expandable list of seat groups.
 * Loading runs in two stages through the same onDataLoaded callback: onCreate starts an
 * ActivityLoadTask, and a successful ActivityDetail fills the header views and poster and then
 * starts a second task whose SeatResponse fills the first group. The two results are told apart by
 * their runtime type. loadSeatPlan is a separate public entry that starts a SeatPlanLoadTask
 * reporting to a SeatPlanCallback. The plan link opens ActivityPlanActivity once the detail has
 * loaded.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.adapter.SeatGroupAdapter;
import cn.ellator.film.model.ActivityDetail;
import cn.ellator.film.model.SeatResponse;
import cn.ellator.film.model.SeatStatusResponse;
import cn.ellator.film.model.item.SeatGroupItem;
import cn.ellator.film.task.ActivityLoadTask;
import cn.ellator.film.task.AdvertLoadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.task.SeatPlanLoadTask;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.ImageViewBorder;
import cn.ellator.film.view.InclinedTextView;

import java.util.ArrayList;
import java.util.List;

public class ActivitySeatDetailActivity extends Activity implements OnClickListener, ResultCallback {
	private TextView titleView;
	private TextView filmNameView;
	private TextView showTimeView;
	private TextView timeView;
	private ImageViewBorder posterView;
	/**
	 * Holds the two groups built in onCreate: screen tickets at index 0 and no-screen tickets at
	 * index 1; only index 0 is filled from a seat response in this class.
	 */
	List groups = new ArrayList();
	ExpandableListView seatListView;
	SeatGroupAdapter seatAdapter;

	/**
	 * Shared by the initial load and loadSeatPlan, which replaces it with its own dialog.
	 */
	ProgressDialog progressDialog;

	/**
	 * Null until a seat response arrives; onLoadFailed checks it together with detail.
	 */
	SeatResponse seatResponse;
	private Button backButton;
	private RelativeLayout backLayout;
	private InclinedTextView planView;
	private RelativeLayout planLayout;
	private Bitmap posterBitmap;

	private ActivityDetail detail;
	private ActivityLoadTask loadTask;
	/**
	 * Second-stage task, started only after a successful detail load, with this activity as its
	 * callback.
	 */
	private AdvertLoadTask seatLoadTask;
	SeatStatusResponse seatStatusResponse;
	private AccountManager pageTracker;
	private PageTracker activityHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_detail);

		this.activityHelper = new PageTracker(ActivitySeatDetailActivity.this);
		activityHelper.start();
		pageTracker = new AccountManager(this);
		pageTracker.init();
		pageTracker.highlightActivityTab();
		planView = (InclinedTextView) findViewById(R.id.upcomingView);
		planView.setText(R.string.activity_plan);
		planView.setOnClickListener(this);
		planLayout = (RelativeLayout) findViewById(R.id.upcomingLayout);
		planLayout.setOnClickListener(this);

		// title
		titleView = (TextView) findViewById(R.id.game_title);
		titleView.setText(R.string.activity_detail);

		// 返回按钮
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		// 活动信息
		filmNameView = (TextView) findViewById(R.id.actTitleView);
		showTimeView = (TextView) findViewById(R.id.actContView);
		timeView = (TextView) findViewById(R.id.actTimeView);

		// 图片
		posterView = (ImageViewBorder) findViewById(R.id.posterView);

		// 选座信息
		SeatGroupItem row1 = new SeatGroupItem();
		row1.title = getResources().getString(R.string.screen_ticket);
		SeatGroupItem row2 = new SeatGroupItem();
		row2.title = getResources().getString(R.string.no_screen_ticket);
		groups.add(row1);
		groups.add(row2);

		seatListView = (ExpandableListView) findViewById(R.id.seatView);
		// The adapter is given both the groups list and the list view itself.
		seatAdapter = new SeatGroupAdapter(this, groups, seatListView);
		seatListView.setAdapter(seatAdapter);

		// 获取活动详情
		loadTask = new ActivityLoadTask(AppContext.getInstance().getActivityNo(), this);
		progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(R.string.bottom_tag2), getResources().getString(
				R.string.loading), loadTask);
		loadTask.start();
		// The expand listener is attached after the load starts, when the list already holds its
		// two empty groups.
		seatListView.setOnGroupExpandListener(new GroupExpandListener(this));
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
			// Plan text exists only after the detail arrives, so earlier taps are ignored.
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
	protected void onResume() {
		super.onResume();
		pageTracker.refresh();
		pageTracker.selectActivityTab();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.activityHelper.stop();
	}

	/**
	 * Reads the activity, city and cinema numbers from AppContext; results go to a
	 * SeatPlanCallback rather than to this activity, so they do not pass through onDataLoaded.
	 */
	public final void loadSeatPlan() {
		SeatPlanLoadTask seatPlanTask = new SeatPlanLoadTask(AppContext.getInstance().getActivityNo(), AppContext.getInstance()
				.getCityNo(), AppContext.getInstance().getCinemaNo(), new SeatPlanCallback(this));
		this.progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(R.string.bottom_tag2), getResources()
				.getString(R.string.loading), seatPlanTask);
		seatPlanTask.start();
	}

	@Override
	public void onDataLoaded(Object data) {
		// Both load stages report here; instanceof decides which response arrived, and any other
		// object is ignored.
		if (data instanceof ActivityDetail) {
			detail = (ActivityDetail) data;
			// A code of "0" means success; otherwise the server message is shown and the seat
			// stage never starts.
			if ("0".equals(detail.result.code)) {
				this.filmNameView.setText(detail.title);
				this.showTimeView.setText(detail.orderLimit + getResources().getString(R.string.up_to_order_count));
				String time = detail.remainTime;
				// 格式化时间
				int len = time.length();
				// Same layout as the pass-ticket screen: the last six characters are hours,
				// minutes and seconds, the rest days, so "12103045" shows as 12天10时30分45秒; shorter
				// strings are shown unchanged.
				if (len >= 8) {
					String hour = time.substring(len - 6, len - 4);
					String minute = time.substring(len - 4, len - 2);
					String second = time.substring(len - 2, len);
					time = time.substring(0, len - 6) + "天" + hour + "时" + minute + "分" + second + "秒";
					timeView.setText(time);
				} else {
					timeView.setText(time);
				}

				// The poster comes from the cached image file named after posterUrl; when it
				// cannot be decoded the post_loading drawable is shown instead.
				posterBitmap = BitmapFactory
						.decodeFile(AppSession.getFilePath("ellatorImage", CinemaUtils.toFileName(detail.posterUrl)));
				if (posterBitmap != null) {
					this.posterView.setBackgroundDrawable(new BitmapDrawable(posterBitmap));
				} else {
					this.posterView.setBackgroundResource(R.drawable.post_loading);
				}
				// The seat stage is chained here so that it runs only after a successful detail.
				this.seatLoadTask = new AdvertLoadTask(AppContext.getInstance().getActivityNo(), AppContext.getInstance().getCityNo(), this);
				seatLoadTask.start();
			} else {
				Toast.makeText(this, detail.result.message, Toast.LENGTH_SHORT).show();
			}
		} else if (data instanceof SeatResponse) {
			this.seatResponse = (SeatResponse) data;
			// On success the seats become the children of the first group, which is then refreshed
			// and expanded.
			if ("0".equals(seatResponse.result.code)) {
				((SeatGroupItem) groups.get(0)).children = seatResponse.seats;
				seatAdapter.notifyDataSetChanged();
				this.seatListView.expandGroup(0);
			} else {
				Toast.makeText(this, seatResponse.result.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onLoadFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The network error toast is shown only if neither stage has delivered any result.
		if (seatResponse == null && detail == null) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

}
