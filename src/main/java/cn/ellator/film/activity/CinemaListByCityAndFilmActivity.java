/*
 * Lists the cinemas of the current city, either for one film (a non-blank "filmNo" extra) or for
 * all films. Three tabs show the same CinemaListResult in different forms: grouped cinemas in an
 * expandable list, and region and filter lists, all built by CinemaUtils. In film mode the list
 * always comes from the network, with a progress dialog. Otherwise a cached list for the city,
 * when AppSession reports one, is shown at once and then refreshed from the network without a
 * dialog. If there is no cache, the network load runs with the dialog. Back is handled by sending
 * a "finish" broadcast, and onResume switches the AccountManager between film and city mode.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.adapter.CinemaExpandableAdapter;
import cn.ellator.film.adapter.FilterListAdapter;
import cn.ellator.film.adapter.RegionListAdapter;
import cn.ellator.film.cache.CinemaCache;
import cn.ellator.film.model.CinemaGroupResult;
import cn.ellator.film.model.CinemaListResult;
import cn.ellator.film.task.CinemaListLoader;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 影院列表(可按影院，行政区，筛选三种方式查询)
 */
public class CinemaListByCityAndFilmActivity extends Activity implements
		View.OnClickListener, ResultCallback {
	private TextView titleText;// 标题
	private Button backButton;// 返回按钮
	private RelativeLayout backLayout;

	private RelativeLayout commentsLayout;
	private InclinedTextView commentsLabel;// 影片评论入口
	private RelativeLayout headerLayout;// 头部信息
	String filmNo = ""; // 影片编号
	private String filmName; // 影片名称
	private Bitmap posterBitmap;// 影片海报
	private ImageView titleLeftIcon;
	private ImageView titleRightIcon;
	private TextView titleLeftText;
	private TextView titleRightText;
	private Button filterTabButton; // 按筛选
	private Button regionTabButton;// 按行政区
	private Button cinemaTabButton;// 按影院
	/**
	 * When the cache is used, this is the same list object the adapter was built with, so
	 * onDataLoaded refills it in place and only has to call notifyDataSetChanged.
	 */
	private List cinemaGroups; // 影院所有分组
	List regionItems; // 所有行政区
	List filterItems; // 所有筛选项
	private CinemaListResult listResult;// 影院列表查询结果
	CinemaGroupResult cinemaGroupResult;// 分组影院查询结果
	private CinemaExpandableAdapter cinemaExpandableAdapter;// 分组影院适配器
	private RegionListAdapter regionAdapter; // 行政区适配器
	private FilterListAdapter filterAdapter; // 筛选适配器
	private ExpandableListView cinemaExpandableList; // 分组影院列表
	private ListView regionList; // 行政区列表
	private ListView filterList; // 筛选列表
	private ProgressDialog progressDialog;
	private CinemaListLoader cinemaListLoader;
	/**
	 * Set only when a cached list existed for the city; it tells onDataLoaded to update the
	 * existing adapter rather than replace it.
	 */
	private boolean usingCache = false;// 使用cache
	private PageTracker lifecycleHelper;
	private AccountManager sessionManager;

	/** 查询影院分组列表监听 */
	private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(
			this);

	/** 行政区项点击事件 */
	private AdapterView.OnItemClickListener regionItemListener = new RegionItemListener(
			this);

	/** 筛选项点击事件 */
	private AdapterView.OnItemClickListener filterItemListener = new FilterItemListener(
			this);

	/**
	 * After a cached list has loaded, a failed refresh shows no toast and the cached list stays on
	 * screen.
	 */
	@Override
	public final void onLoadFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (listResult == null) {
			Toast.makeText(this, R.string.msg_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onDataLoaded(Object obj) {
		listResult = (CinemaListResult) obj;
		if ("0".equals(listResult.status.code)) {
			// An empty cinema list only shows the "without records" toast and leaves the existing
			// groups and adapters untouched, so cached data, if shown, stays visible.
			if (listResult.cinemas.size() > 0) {
				cinemaGroupResult = CinemaUtils.groupCinemas(listResult);
				if (cinemaGroups == null) {
					cinemaGroups = cinemaGroupResult.groups;
				} else {
					cinemaGroups.clear();
					cinemaGroups.addAll(cinemaGroupResult.groups);
				}
				regionItems = CinemaUtils.getRegions(listResult.cinemas);
				filterItems = CinemaUtils.getFilters(listResult.cinemas);

				// 缓存读取失败时还没有适配器
				if (!usingCache || cinemaExpandableAdapter == null) {
					// A new adapter is built around the new groups and replaces the one on the
					// list.
					cinemaExpandableAdapter = new CinemaExpandableAdapter(this,
							cinemaGroupResult.groups);
					cinemaExpandableList.setAdapter(cinemaExpandableAdapter);
				} else {
					cinemaExpandableAdapter.notifyDataSetChanged();
				}

				if (listResult.cinemas.size() > 0) {
					// Opens the first group after each load.
					cinemaExpandableList.expandGroup(0);
				}
				// The region and filter adapters are rebuilt on every load but are attached only
				// when their tab is tapped in onClick.
				regionAdapter = new RegionListAdapter(this, regionItems);
				filterAdapter = new FilterListAdapter(this, filterItems);
			} else {
				Toast.makeText(this, R.string.msg_without_records,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, listResult.status.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
		case R.id.title_back_button:
			// Back does not call finish(); it broadcasts an Intent with action "finish", the same
			// as the hardware back key in onKeyDown.
			Intent tmpIntent=new Intent("finish");
			this.sendBroadcast(tmpIntent);
			break;
		case R.id.comments_layout:
		case R.id.title_comments_button:// 影片评论
			Intent intent = new Intent();
			intent.setClass(this, FilmDetailContentActivity.class);
			intent.putExtra("from", "cinemaList");
			startActivity(intent);
			break;
		case R.id.btn_tab_cinema:
			cinemaTabButton.setSelected(true);
			regionTabButton.setSelected(false);
			filterTabButton.setSelected(false);
			cinemaExpandableList.setVisibility(View.VISIBLE);
			regionList.setVisibility(View.GONE);
			filterList.setVisibility(View.GONE);
			// Each tab re-attaches its current adapter. Before the first successful load the
			// region and filter adapters are null, so those lists stay empty.
			cinemaExpandableList.setAdapter(cinemaExpandableAdapter);
			break;
		case R.id.btn_tab_region://按行政区
			cinemaTabButton.setSelected(false);
			regionTabButton.setSelected(true);
			filterTabButton.setSelected(false);
			cinemaExpandableList.setVisibility(View.GONE);
			regionList.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.GONE);
			regionList.setAdapter(regionAdapter);
			break;
		case R.id.btn_tab_filter://按筛选
			cinemaTabButton.setSelected(false);
			regionTabButton.setSelected(false);
			filterTabButton.setSelected(true);
			cinemaExpandableList.setVisibility(View.GONE);
			regionList.setVisibility(View.GONE);
			filterList.setVisibility(View.VISIBLE);
			filterList.setAdapter(filterAdapter);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_list_by_city_and_film);
		lifecycleHelper = new PageTracker(this);
		lifecycleHelper.onPageStart();

		// Initialised once here and refreshed on every onResume.
		sessionManager = new AccountManager(this);
		sessionManager.init();

		commentsLabel = (InclinedTextView) findViewById(R.id.title_comments_button);
		commentsLabel.setText(R.string.film_comments);
		commentsLabel.setOnClickListener(this);
		commentsLayout = (RelativeLayout) findViewById(R.id.comments_layout);
		commentsLayout.setOnClickListener(this);
		

		// 头部影片信息
		headerLayout = (RelativeLayout) findViewById(R.id.common_header);
		titleLeftIcon = (ImageView) findViewById(R.id.header_left_icon);
		titleLeftIcon.setBackgroundResource(R.drawable.title_left_bg);
		titleRightIcon = (ImageView) findViewById(R.id.header_right_icon);
		titleRightIcon.setBackgroundResource(R.drawable.title_right_bg);
		titleRightIcon.setVisibility(View.VISIBLE);
		titleLeftText = (TextView) findViewById(R.id.header_left_tip);
		titleLeftText.setText(R.string.lbl_select_cinema);
		titleRightText = (TextView) findViewById(R.id.header_right_tip);
		titleRightText.setText(R.string.lbl_film_comments);
		titleRightText.setVisibility(View.VISIBLE);
		// 获取影片编号，影片名称
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is missing, which replaces the ""
		// initialiser. Only a non-blank value selects film mode, and every filmNo check below uses
		// that same test.
		filmNo = intent.getStringExtra("filmNo");
		filmName = intent.getStringExtra("filmName");
		// 设置头部影片信息
		if (filmNo != null && !"".equals(filmNo.trim())) {
			commentsLayout.setVisibility(View.VISIBLE);
			// The film poster is taken from AppContext; if there is none, a fixed drawable is used
			// as the header background.
			posterBitmap = AppContext
					.getInstance().getFilmPoster();
			if (posterBitmap != null) {
				headerLayout.setBackgroundDrawable(new BitmapDrawable(
						posterBitmap));
			} else {
				headerLayout.setBackgroundResource(R.drawable.home_page_about);
			}
		} else {
			// INVISIBLE hides the comments entry but keeps its space in the layout, unlike GONE.
			commentsLayout.setVisibility(View.INVISIBLE);
		}
		// 建立tab
		regionTabButton = (Button) findViewById(R.id.btn_tab_region);
		regionTabButton.setOnClickListener(this);
		filterTabButton = (Button) findViewById(R.id.btn_tab_filter);
		filterTabButton.setOnClickListener(this);
		cinemaTabButton = (Button) findViewById(R.id.btn_tab_cinema);
		cinemaTabButton.setOnClickListener(this);
		cinemaTabButton.setSelected(true);
		cinemaExpandableList = (ExpandableListView) findViewById(R.id.cinema_group_list);
		cinemaExpandableList.setOnChildClickListener(childClickListener);
		regionList = (ListView) findViewById(R.id.region_list);
		regionList.setOnItemClickListener(regionItemListener);
		filterList = (ListView) findViewById(R.id.filter_list);
		filterList.setOnItemClickListener(filterItemListener);
		// 查询影院列表
		if (filmNo != null && !"".equals(filmNo.trim())) {// 从影片跳转
			// Film mode skips the cache and always loads from the network with a progress dialog.
			cinemaListLoader = new CinemaListLoader(AppContext
					.getInstance().getCityNo(), filmNo, this);
			progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(
					R.string.title_hint), getResources().getString(
					R.string.hint_loading), cinemaListLoader);
			cinemaListLoader.start();
		} else {
			// The cache is looked up by the "CinemaList" key and the current city number.
			if (AppSession.hasCache("CinemaList", AppContext
					.getInstance().getCityNo())) {// 当前城市影院列表已经有cache
				usingCache = true;
				try {
					CinemaCache.getInstance();
					listResult = CinemaCache
							.readCinemaList(AppContext
									.getInstance().getCityNo());
				} catch (IOException e) {
					// A read error is only printed and leaves listResult null, so no adapters are
					// built here; the network load below then creates them in onDataLoaded.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (listResult != null) {
					cinemaGroupResult = CinemaUtils.groupCinemas(listResult);
					cinemaGroups = cinemaGroupResult.groups;
					regionItems = CinemaUtils.getRegions(listResult.cinemas);
					filterItems = CinemaUtils.getFilters(listResult.cinemas);

					cinemaExpandableAdapter = new CinemaExpandableAdapter(this,
							cinemaGroups);
					cinemaExpandableList.setAdapter(cinemaExpandableAdapter);

					regionAdapter = new RegionListAdapter(this, regionItems);
					filterAdapter = new FilterListAdapter(this, filterItems);
				}
				// In this branch filmNo is null or blank; null becomes "" before it is passed to
				// the loader.
				if (filmNo == null) {
					filmNo = "";
				}
				// This refresh shows no progress dialog, so the cached list stays usable while it
				// runs; its result arrives in onDataLoaded and updates the adapter in place.
				cinemaListLoader = new CinemaListLoader(AppContext
						.getInstance().getCityNo(), filmNo, this);
				cinemaListLoader.start();
			} else {// 当前城市影院列表无cache
				if (filmNo == null) {
					filmNo = "";
				}
				cinemaListLoader = new CinemaListLoader(AppContext
						.getInstance().getCityNo(), filmNo, this);
				progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(
						R.string.title_hint), getResources().getString(
						R.string.hint_loading), cinemaListLoader);
				cinemaListLoader.start();
			}
		}
		// 标题栏
		titleText = (TextView) findViewById(R.id.title_text);
		// A film list is titled with the film's name; a city list gets the generic cinema-list
		// title.
		if (filmNo != null && !"".equals(filmNo.trim())) {
			titleText.setText(filmName);
		} else {
			titleText.setText(R.string.msg_cinema_list);
		}

		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.title_back_button);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycleHelper.onPageEnd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the same "finish" broadcast as the back button. Only back is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("finish"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mode and comment visibility are chosen by the same non-blank filmNo test as in onCreate,
		// after the session has been refreshed.
		sessionManager.refresh();
		if (filmNo != null && !"".equals(filmNo.trim())) {			
			sessionManager.showFilmMode();
			sessionManager.showFilmComments();
		} else {
			sessionManager.showCityMode();
			sessionManager.hideFilmComments();
		}
	}

}
