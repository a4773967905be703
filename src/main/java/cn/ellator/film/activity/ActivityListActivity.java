/*
 * Lists the activities for the current city page by page and opens the matching detail screen for
 * a tapped one. onCreate builds the footers, binds the adapter to the shared items list and starts
 * an ActivityListLoadTask for page 1 with a progress dialog. Each successful result appends its
 * activities to items, starts a download for the collected image URLs and adjusts the load-more
 * footer from the page count. Back, by key or by button, broadcasts a "finish" action rather than
 * closing the screen itself.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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
import cn.ellator.film.adapter.ActivityListAdapter;
import cn.ellator.film.model.ActivityListResponse;
import cn.ellator.film.model.item.ActivityListItem;
import cn.ellator.film.task.ActivityListLoadTask;
import cn.ellator.film.task.ImageDownloadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.util.ArrayList;
import java.util.List;

public class ActivityListActivity extends Activity implements OnClickListener, OnItemClickListener, ResultCallback {
	private TextView titleView;

	private Button backButton;
	private RelativeLayout backLayout;
	private InclinedTextView planView;
	private RelativeLayout planLayout;
	private LayoutInflater inflater;
	private PageTracker activityHelper;
	private AccountManager pageTracker;

	ListView listView;
	RelativeLayout loadingFooter;
	RelativeLayout moreFooter;
	/**
	 * Page requested by the current load; set to 1 in onCreate and compared with the response's
	 * page count to decide whether more pages exist.
	 */
	int pageIndex;
	/**
	 * Page count from the previous successful response, zero before the first one; the more footer
	 * is re-added only while pageIndex is below it.
	 */
	private int previousTotal;
	/**
	 * Backing list shared with the adapter, so appending to it and calling notifyDataSetChanged is
	 * how new pages appear.
	 */
	private List items = new ArrayList();
	ActivityListLoadTask loadTask;
	private ProgressDialog progressDialog;
	ActivityListAdapter adapter;

	private ActivityListResponse response;
	private List responseItems;

	/**
	 * Accumulates image URLs across loads and is never cleared in this class, so each download
	 * task is handed every URL collected so far.
	 */
	private List activityIds = new ArrayList();
	private Handler handler = new ListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		this.activityHelper = new PageTracker(ActivityListActivity.this);
		activityHelper.start();

		pageTracker = new AccountManager(this);
		pageTracker.init();
		planView = (InclinedTextView) findViewById(R.id.upcomingView);
		planView.setText(R.string.unenter_ticket_help);
		planView.setOnClickListener(this);
		planLayout = (RelativeLayout) findViewById(R.id.upcomingLayout);
		// The plan link is hidden on this screen, though it still gets the click listener.
		planLayout.setVisibility(View.GONE);
		planLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.game_title);
		titleView.setText(R.string.unenter_ticket);

		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		inflater = LayoutInflater.from(this);
		loadingFooter = (RelativeLayout) inflater.inflate(R.layout.loading, null);
		moreFooter = (RelativeLayout) inflater.inflate(R.layout.load_more_footer, null);
		moreFooter.setOnClickListener(new FooterClickListener(this));

		listView = (ListView) findViewById(R.id.activityList);
		listView.setOnItemClickListener(this);
		// The footer is added before setAdapter, which ListView requires for footers on older
		// Android releases.
		listView.addFooterView(moreFooter);

		if (items != null) {
			adapter = new ActivityListAdapter(this, items);
			listView.setAdapter(adapter);
		}

		pageIndex = 1;
		loadTask = new ActivityListLoadTask(pageIndex, AppContext.getInstance().getCityNo(), this);
		progressDialog = DialogUtil.showProgressDialog(this, this.getResources().getString(R.string.bottom_tag2), this
				.getResources().getString(R.string.loading), loadTask);
		loadTask.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		pageTracker.refresh();
		pageTracker.selectActivityTab();
		pageTracker.highlightActivityTab();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.activityHelper.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent("finish");
			sendBroadcast(intent);
			return true;
		}
		// Only back is consumed. Back broadcasts the "finish" action instead of finishing this
		// activity directly.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backLayout:
		case R.id.backButton:
			Intent intent = new Intent("finish");
			sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The activity number goes into AppContext because both detail screens read it from there
		// when they start their load.
		AppContext.getInstance().setActivityNo(((ActivityListItem) items.get(position)).activityNo);
		// 通票活动
		if (((ActivityListItem) items.get(position)).type == 1) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityCommonDetailActivity.class);
			startActivity(intent);
		}
		// 座位票活动
		else {
			Intent intent = new Intent();
			intent.setClass(this, ActivitySeatDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onDataLoaded(Object data) {
		response = ((ActivityListResponse) data);
		if ("0".equals(response.result.code)) {
			for (int i = 0; i < response.activities.size(); i++) {
				activityIds.add(((ActivityListItem) response.activities.get(i)).imageUrl);
			}
			// A new download task is started for each successful page, with handler passed in.
			new ImageDownloadTask(activityIds, handler, (byte) 0).start();
			// On the last page the more footer is removed. Example: a first response with
			// pageCount 1 removes it, and since previousTotal is still 0 it is not added back.
			if (pageIndex == response.pageCount) {
				listView.removeFooterView(moreFooter);
			}
			// The loading footer is removed whether or not it is attached.
			listView.removeFooterView(loadingFooter);
			if (pageIndex < previousTotal) {
				listView.addFooterView(moreFooter);
			}
			previousTotal = response.pageCount;
			responseItems = response.activities;
			items.addAll(responseItems);
			adapter.notifyDataSetChanged();
		} else {
			// A failed result code drops the more footer and shows the server's message.
			listView.removeFooterView(moreFooter);
			Toast.makeText(this, response.result.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The network error toast and footer removal happen only if no response has ever been
		// delivered.
		if (response == null) {
			listView.removeFooterView(moreFooter);
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
}
