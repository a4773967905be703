/*
 * Lists the user's orders page by page from an OrderLoadTask and appends each page to one list
 * behind an adapter. onCreate wires the title bar and inflates two footer rows, a loading row and
 * a load-more row whose clicks go to LoadMoreClickListener. It then sets an adapter over
 * orderItems and requests page 1 while a progress dialog is shown. onDataLoaded appends each
 * successful page and adjusts the footers from the reply's page count, while onRequestFailed drops
 * the loading row. currentPage and totalCount are the paging state these callbacks share.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.adapter.OrderListAdapter;
import cn.ellator.film.model.OrderListResponse;
import cn.ellator.film.task.OrderLoadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends Activity implements View.OnClickListener,ResultCallback {
	private TextView titleView;
	private Button backButton;
	private RelativeLayout backArea;
	private InclinedTextView upcomingLink;
	private RelativeLayout upcomingArea;
	private AccountManager accountManager;
	private LayoutInflater inflater;
	RelativeLayout loadingFooter;
	/**
	 * Clickable footer that asks for the next page.
	 */
	RelativeLayout loadMoreFooter;
	private ProgressDialog progressDialog;
	private OrderListAdapter orderAdapter;
	private OrderListResponse response;
	ListView orderList;
	private PageTracker resourceManager;
	OrderLoadTask orderLoader;
	private List orders;
	/**
	 * Collects the orders from every page. The adapter is built over this list once, and later
	 * pages are added to it followed by notifyDataSetChanged.
	 */
	private List orderItems = new ArrayList();
	/**
	 * Page number sent with the next request, starting at 1.
	 */
	int currentPage;		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders);
		this.resourceManager = new PageTracker(this);
		this.resourceManager.onPageStart();
		
		accountManager = new AccountManager(this);
		accountManager.init();
		accountManager.setupUserPage();
		
		titleView = (TextView) findViewById(R.id.main_title_letter);
		titleView.setText(R.string.my_orders_title);
		
		backArea = (RelativeLayout) findViewById(R.id.main_title_back_area);
		backArea.setOnClickListener(this);
		
		backButton = (Button) findViewById(R.id.main_title_back);
		backButton.setOnClickListener(this);
		
		upcomingLink = (InclinedTextView) findViewById(R.id.upcoming_shows_link);
		upcomingLink.setOnClickListener(this);
		
		upcomingArea = (RelativeLayout) findViewById(R.id.main_title_right_area);
		upcomingArea.setVisibility(View.GONE);
		upcomingArea.setOnClickListener(this);
		
		inflater = LayoutInflater.from(MyOrdersActivity.this);
		// Both footers are inflated without a parent so they can be added to and removed from the
		// list as footers.
		loadingFooter = (RelativeLayout) inflater.inflate(R.layout.loading_more, null);
		loadMoreFooter = (RelativeLayout) inflater.inflate(R.layout.load_more, null);
		loadMoreFooter.setOnClickListener(new LoadMoreClickListener(MyOrdersActivity.this));
		
		
		orderList = (ListView) findViewById(R.id.my_orders_list);
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		orderList.addFooterView(loadMoreFooter);
		if (orderItems != null) {
			orderAdapter = new OrderListAdapter(MyOrdersActivity.this, orderItems);
			orderList.setAdapter(orderAdapter);
		}
		
		// The first request always asks for page 1.
		currentPage = 1;
		orderLoader = new OrderLoadTask(AppSession.getSessionToken(this), currentPage, MyOrdersActivity.this);
		progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(R.string.common_waiting),
				getResources().getString(R.string.common_ticket_wait), orderLoader);
		orderLoader.start();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back:
		case R.id.main_title_back_area:
			finish();
			break;
		case R.id.upcoming_shows_link:
		case R.id.main_title_right_area:
			Intent upcoming = new Intent().setClass(MyOrdersActivity.this,UpcomingPageActivity.class);
			startActivity(upcoming);
			break;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		accountManager.refresh();
		accountManager.resumeUserPage();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resourceManager.onPageEnd();
	}
	@Override
	public final void onDataLoaded(Object result) {
		response = (OrderListResponse) result;
		if ("0".equals(response.status.code)) {
			// When the page just loaded is the last one, e.g. currentPage 3 with pageCount 3, the
			// load-more row is removed.
			if (currentPage == response.pageCount) {
				orderList.removeFooterView(loadMoreFooter);
			}
			orderList.removeFooterView(loadingFooter);
			// totalCount still holds the previous reply's page count at this point; it is updated
			// on the next line. On the first reply it is 0, so the row is not re-added.
			if (currentPage < totalCount) {
				orderList.addFooterView(loadMoreFooter);
			}
			totalCount = response.pageCount;
			orders = response.orders;
			// Orders are appended, not replaced, so the list grows by one page for each successful
			// reply.
			orderItems.addAll(orders);
			orderAdapter.notifyDataSetChanged();
		}else {
			Toast.makeText(MyOrdersActivity.this, response.status.message, Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Page count from the last successful reply; it stays 0 until one arrives.
	 */
	private int totalCount;
	@Override
	public final void onRequestFailed() {
		if (this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();
		// Removes the loading row so it does not stay at the end of the list after a failed
		// request.
		orderList.removeFooterView(loadingFooter);
		if (this.response == null)
			Toast.makeText(this, R.string.common_network_error,
					Toast.LENGTH_SHORT).show();
		// This ends every request, so clearing the reply here lets a later failure show.
		this.response = null;
	}
	
}
