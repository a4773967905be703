/*
 * Shows upcoming films as a large poster with the selected film's details above a scrollable list
 * of small posters. Offline it only requests film data in local mode; online it first shows any
 * locally stored data and then requests fresh data from the network. Request results come back
 * through listener objects built with this activity. posterTitles and posterUrls follow
 * filmData.filmList index for index, and selectedIndex points into all three, so the lists must be
 * rebuilt together before updatePosterImage and showSelectedFilm run.
 */
package cn.ellator.film.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.adapter.FilmListAdapter;
import cn.ellator.film.data.FilmListData;
import cn.ellator.film.data.basic.FilmDetailInfo;
import cn.ellator.film.db.SyncTimeProvider;
import cn.ellator.film.img.cache.HttpImageCache;
import cn.ellator.film.img.cache.ImageCacheUtils;
import cn.ellator.film.storage.FilmDataStore;
import cn.ellator.film.task.CinemaPlatRequest;
import cn.ellator.film.task.FilmListRequest;
import cn.ellator.film.task.OnResponseListener;
import cn.ellator.film.task.SyncTimeRequest;
import cn.ellator.film.util.DeviceUtils;
import cn.ellator.film.util.UserUtils;

import com.ellator.update.EllatorUpdateHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * 即将上映:页面展示和其他一些操作
 */
public class UpCommingActivity extends HomeTemplateActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	/**
	 * Delay in milliseconds for the MSG_HIDE_TOPBAR message that an expand click schedules.
	 */
	private static final long HIDE_TOPBAR_TIME = 5000;
	private static final int MSG_HIDE_TOPBAR = 0x101;
	ImageView imageSwitcher;
	private Button hotFilmButton;
	private RelativeLayout topImgDownLayout;
	private RelativeLayout topImgDownBigLayout;
	private RelativeLayout topImgUpLayout;
	private RelativeLayout topImgLayout;
	LayoutInflater layoutInflater;
	RelativeLayout filmContentLayout;
	RelativeLayout listLayout;
	private View footView;
	//请求电影列表的后台任务
	private FilmListRequest requestTask;
	HttpImageCache imageLoader;
	HttpImageCache posterLoader;
	FilmListAdapter adapter;
	private View backgroundView;
	LinearLayout dataLoadingProgress;
	ListView pictureList;
	private TextView filmNameView;
	private TextView filmGradeView;
	/**
	 * Shared index into filmData.filmList, posterTitles and posterUrls; loadFilmData resets it to
	 * 1 when there are at least two films, otherwise to 0.
	 */
	int selectedIndex = 1;
	private TextView ticketBuyAmountView;
	private TextView dateDayView;
	private TextView dateMonthView;
	private TextView performerNameView;
	private TextView directorNameView;
	public static boolean enabled = true;
	private Button upComingFilmButton;
	/**
	 * Holds "network" or "local"; onCreate sets "local" when offline, and onClick uses it to
	 * decide whether a poster tap refetches data or opens the film.
	 */
	private String dataSource = "network";
	RelativeLayout popupLayout;
	PopupWindow popupWindow;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = app.getActivityImageCache();
		posterLoader = app.getPosterImageCache();
		imageLoader.setLoadingImage(R.drawable.ellator_movie_default_activity_bg);
		posterLoader.setLoadingImage(R.drawable.ellator_movie_boot_screen);
		rightMenuHelper.init(this);
		layoutInflater = LayoutInflater.from(this);
		// The page goes into contentLayout, which this class uses but does not declare, so the
		// lookups below find views inside it.
		layoutInflater.inflate(R.layout.ellator_upcoming_page, contentLayout);
		topImgLayout = (RelativeLayout) findViewById(R.id.ellator_topImgLayout);
		topImgDownLayout = (RelativeLayout) findViewById(R.id.ellator_topImgDownLayout);
		topImgDownLayout.setOnClickListener(this);
		topImgUpLayout = (RelativeLayout) findViewById(R.id.ellator_topImgUpLayout);
		topImgUpLayout.setOnClickListener(this);
		topImgDownBigLayout = (RelativeLayout) findViewById(R.id.ellator_topImgDownLayoutBig);
		hotFilmButton = (Button) findViewById(R.id.ellator_hotFilmBtn);
		upComingFilmButton = (Button) findViewById(R.id.ellator_upComingFilmBtn);
		upComingFilmButton.setClickable(false);
		upComingFilmButton.setSelected(true);
		hotFilmButton.setClickable(true);
		hotFilmButton.setSelected(false);
		hotFilmButton.setOnClickListener(this);
		backgroundView = findViewById(R.id.backgroundPic);
		dataLoadingProgress = (LinearLayout) findViewById(R.id.data_loading_progress);
		syncTimeSource = new SyncTimeProvider(this);
		listHeaderLayout = (LinearLayout) (layoutInflater.inflate(
				R.layout.pic_list_header, null));
		listFooterLayout = (LinearLayout) (layoutInflater.inflate(
				R.layout.pic_list_foot_layout, null));
		footView = listFooterLayout.findViewById(R.id.foot);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The footer fills the screen below the 245 dip image area; if the conversion gives 735 px
		// on a 1920 px high screen, the footer is 1920 - 735 = 1185 px high.
		imageHeight = DeviceUtils.dipToPx(this, 245.0F);
		footHeight = screenHeight - imageHeight;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth, footHeight);
		footView.setLayoutParams(layoutParams);

		filmContentLayout = (RelativeLayout) findViewById(R.id.filmContentLayoutOne);
		listLayout = (RelativeLayout) findViewById(R.id.listLayout);

		filmNameView = (TextView) this.findViewById(R.id.film_name);
		filmGradeView = (TextView) this.findViewById(R.id.film_grade);
		directorNameView = (TextView) this.findViewById(R.id.director_name);
		performerNameView = (TextView) this.findViewById(R.id.performer_name);
		dateMonthView = (TextView) this.findViewById(R.id.date_month);
		dateDayView = (TextView) this.findViewById(R.id.date_day);
		ticketBuyAmountView = (TextView) this
				.findViewById(R.id.ticket_buy_amount);

		imageSwitcher = (ImageView) findViewById(R.id.imageSwitcher);
		imageSwitcher.setOnTouchListener(this);
		imageSwitcher.setOnClickListener(this);
		gestureDetector = new GestureDetector(gestureListener);
		pictureList = (ListView) findViewById(R.id.movie_pictures);
		// Header and footer are added as non-selectable, and the header takes list position 0, so
		// every film row sits one position lower than its index in filmList.
		pictureList.addHeaderView(listHeaderLayout, null, false);
		pictureList.addFooterView(listFooterLayout, null, false);
		pictureList.setOnItemClickListener(this);
		pictureList.setOnScrollListener(scrollListener);

		//获取用户选择的城市id
		String cityId = app.getCityId();

		// Offline, the request is built without city or image type; online, cached data is shown
		// at once and the network request replaces it when its listener handles the answer.
		if (!DeviceUtils.isNetworkAvailable(this)) {
			dataSource = "local";
			requestFilmList(false, cityId);
		} else {
			loadFilmData();
			requestFilmList(true, cityId);
		}

		// The update helper is created last; onStop calls stop on it, so it must exist before the
		// activity can stop.
		updateChecker = new EllatorUpdateHelper(this);
		updateChecker.setListener(new ActivityCallback(this));
	}

	//获取电影数据成功，或者失败后的回调操作
	private OnResponseListener dataListener = new FilmListResponseListener(this);

	/**
	 * Created on the first poster tap in local mode that finds a network, then reused.
	 */
	ProgressDialog loadingDialog;

	/**
	 * Built on first use in checkAndSync and reused, so it is never shown twice.
	 */
	Dialog loginPromptDialog;

	/**
	 * 加载电影数据 从本地获取的数据，展示
	 */
	private void loadFilmData() {
		// Nothing happens unless local data may be read; on an IO or JSON failure filmData keeps
		// whatever value it already had.
		if (UserUtils.canReadLocalData()) {
			try {
				FilmDataStore.init();
				//获取电影数据
				filmData = FilmDataStore.getFilmListData();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//不为空，进行数据显示
			if (filmData != null) {
				
				// Both URL lists are cleared and refilled in filmList order, which keeps their
				// indexes equal to film indexes.
				if (filmData.filmList.size() != 0)// 电影数据不为空，进行数据展现
				{
					posterTitles.clear();//清空
					//遍历数据
					for (int i = 0; i < filmData.filmList.size(); i++) {
						posterTitles.add(((FilmDetailInfo) filmData.filmList.get(i)).smallPicUrl);
					}
					posterUrls.clear();
					//遍历数据
					for (int i = 0; i < filmData.filmList.size(); i++) {
						posterUrls.add(((FilmDetailInfo) filmData.filmList.get(i)).posterUrl);
					}
					//默认选中项
					if (filmData.filmList.size() >= 2) {
						// With two or more films the second one is preselected; a single film
						// gives index 0.
						selectedIndex = 1;
					} else {
						selectedIndex = 0;
					}
					// The adapter is built once and gets new data on later loads, so the ListView
					// keeps the same adapter.
					if (adapter == null) {
						//数据适配器
						adapter = new FilmListAdapter(imageLoader,
								layoutInflater, posterTitles);
						pictureList.setAdapter(adapter);
					} else {
						adapter.setData(posterTitles);
						adapter.notifyDataSetChanged();
					}
					// Poster, visibility and details are updated only after the lists and
					// selectedIndex are in place, since each reads them by selectedIndex.
					updatePosterImage();
					setContentVisibility(View.VISIBLE);
					showSelectedFilm();
				} 
				//电影数据为空，进行提示
				else {
					// An empty film list hides the whole content area and only shows a toast.
					setContentVisibility(View.GONE);
					Toast toast = Toast.makeText(UpCommingActivity.this,
							R.string.no_city_film_data, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}
	}

	/**
	 * 更新电影海报图， 
	 * 若缓存中已有小图则用它作为加载图，否则显示默认图片
	 */
	final void updatePosterImage() {
		// If the small poster for the selected film is already cached, it becomes the placeholder
		// while the large poster loads; otherwise the boot-screen drawable is used.
		BitmapDrawable bitmapDrawable = null;
		if (imageLoader != null) {
			bitmapDrawable = imageLoader
					.getBitmapFromCache((String) posterTitles.get(selectedIndex));
		}
		Bitmap bitmap;
		if (bitmapDrawable == null) {
			bitmap = null;
		} else {
			bitmap = bitmapDrawable.getBitmap();
		}
		if (bitmap != null) {
			this.posterLoader.setLoadingImage(bitmap);
		} else {
			this.posterLoader.setLoadingImage(R.drawable.ellator_movie_boot_screen);
		}
		// Both lists are read at selectedIndex, so they must hold at least selectedIndex + 1
		// entries.
		this.posterLoader.loadImage(posterUrls.get(selectedIndex),
				imageSwitcher);

	}

	/**
	 * 隐藏上部Bar动画切换
	 */
	final void hideTopBar() {
		// Collapses only when the expanded bar is showing: the small bar slides back in and the
		// large one slides up.
		if (topImgDownBigLayout.isShown()
				|| topImgDownBigLayout.getVisibility() == View.VISIBLE) {
			topImgDownLayout.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.ellator_slide_to_down_small_topbar));
			topImgDownBigLayout.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.ellator_slide_to_up_topbar));
			topImgDownLayout.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the large bar's space in the layout.
			topImgDownBigLayout.setVisibility(View.INVISIBLE);
		}

	}

	static void clearSelectedFilm(UpCommingActivity activity) {
		// With no selection, a poster tap in local mode without a network shows a toast instead of
		// opening the detail screen.
		activity.selectedFilm = null;
	}

	Dialog pendingDialog = null;
	/**
	 * Receives the delayed MSG_HIDE_TOPBAR messages queued in onClick.
	 */
	Handler messageHandler = new ActivityHandler(this);

	final void checkAndSync() {
		// A user id of -1 means no user is logged in, which leads to the login prompt in the else
		// branch.
		if (UserUtils.getUserId(this) != -1) {
			ContentValues map = new ContentValues();
			// An account stored in the platform starts a ticket sync; an empty one sends a
			// platform request with the user id and the service address instead.
			if (!"".equals(UserUtils.getPlatformAccount(this))) {
				if (DeviceUtils.isNetworkAvailable(this)) {
					if (checkingDialog == null) {// 若当前检票的dialog为空，再次创建dialog
						checkingDialog = DeviceUtils.createProgressDialog(this, getString( R.string.prompt),
								getString(R.string.checking_tickets_and_please_wait));
					}
					// While the checking dialog is showing, a second call sends no second sync
					// request.
					if (!checkingDialog.isShowing()) {
						checkingDialog.show();
						// The last sync time from SyncTimeProvider goes with the user id, and
						// syncListener receives the result.
						map.put("synctime", syncTimeSource.getSyncTime());
						map.put("userid", UserUtils.getUserId(this));
						syncTask = new SyncTimeRequest(syncListener);
						syncTask.request(map);
					}
				}
			} else {
				map.put("userid", UserUtils.getUserId(this));
				map.put("url", "http://cinema-platform.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
				CinemaPlatRequest task = new CinemaPlatRequest(this, loadListener);
				task.request(map);
			}
		} else {
			// Built lazily; its buttons either close it or start the login flow.
			if (loginPromptDialog == null)
				loginPromptDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.prompt)
						.setMessage(R.string.check_user_not_login_tips)
						.setPositiveButton(R.string.close,
								new CloseDialogListener(this))
						.setNegativeButton(R.string.login_at_once,
								new LoginClickListener(this)).create();
			// Guard so a repeated call does not show the same dialog again.
			if (!loginPromptDialog.isShowing())
				loginPromptDialog.show();
		}
	}

	static void showRockHint(UpCommingActivity activity) {
		// The hint depends on the login state: a user id of -1 gets the login hint, anyone else
		// the no-tickets hint.
		if (UserUtils.getUserId(activity) == -1) {
			Toast.makeText(activity, R.string.rock_login_hint, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, R.string.rock_not_tickets_hint, Toast.LENGTH_LONG).show();
		}
	}

	static void slideContentToLeft(UpCommingActivity activity) {
		// The same animation goes on both the details and the list, so they move together.
		activity.filmContentLayout.setAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.slide_to_left_home));
		activity.listLayout.setAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.slide_to_left_home));
	}

	static void slideContentToRight(UpCommingActivity activity) {
		activity.filmContentLayout.setAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.slide_to_right_home));
		activity.listLayout.setAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.slide_to_right_home));
	}

	/**
	 * 显示摇一摇提示弹窗
	 */
	static void showRockPopup(UpCommingActivity activity) {
		// The popup and its layout are built once and reused; only the background and click
		// listener are set again on each call.
		if (activity.popupWindow == null) {
			RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater()
					.inflate(R.layout.ellator_popupwindow, null);
			activity.popupLayout = (RelativeLayout) layout.findViewById(R.id.popup_window_layout);
			((ImageView) layout.findViewById(R.id.popup_window_imgview_smaller)).setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			activity.popupLayout.setLayoutParams(params);
			// Full-screen, focusable and touchable, so it takes all input while visible.
			activity.popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			activity.popupWindow.setFocusable(true);
			activity.popupWindow.setTouchable(true);
			// PopupWindow needs a non-null background before it reacts to outside touches and the
			// back key on older platform versions.
			activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		activity.popupLayout.setBackgroundResource(R.drawable.rock_hint_bg);
		activity.popupLayout.setOnClickListener(new PopupClickListener(activity));
		// Showing is posted to uiHandler, so it runs on a later pass of the message queue.
		activity.uiHandler.post(new PopupShowRunnable(activity));
	}

	/**
	 * Receives the result of the SyncTimeRequest sent in checkAndSync.
	 */
	OnResponseListener syncListener = new SyncResponseListener(this);

	private OnResponseListener loadListener = new CinemaPlatResponseListener(this);

	/**
	 * 显示电影的相关信息.
	 */
	public final void showSelectedFilm() {
		// Reads filmList at selectedIndex, so filmData must be loaded and the index in range
		// before this is called.
		selectedFilm = (FilmDetailInfo) filmData.filmList
				.get(selectedIndex);
		if (selectedFilm != null) {
			filmNameView.setText(selectedFilm.filmName);
			// The grade is shown with a suffix after the number, for example a grade of 8.5 gives
			// "8.5分".
			filmGradeView.setText(selectedFilm.grade + "分");
			directorNameView.setText(selectedFilm.director);
			performerNameView.setText(selectedFilm.performer);
			// The date is read by position as year-month-day: "2014-05-20" gives month "05" from
			// characters 5 to 7 and day "20" from characters 8 to 10; an empty date leaves both
			// views as they were.
			if (selectedFilm.releaseDate != null
					&& !"".equals(selectedFilm.releaseDate.trim())) {
				dateMonthView.setText(this.getString(
						R.string.month_format, selectedFilm.releaseDate.substring(5, 7)));
				dateDayView.setText(selectedFilm.releaseDate.substring(8, 10));
			}
			ticketBuyAmountView.setText(String.valueOf(selectedFilm.ticketBuyAmount));
		}
		// Since the header is at list position 0, passing selectedIndex puts the row just before
		// the selected film (or the header when the index is 0) at the top of the list.
		pictureList.setSelection(selectedIndex);
	}

	public final void setContentVisibility(int visibility) {
		// The four areas are always shown or hidden together.
		filmContentLayout.setVisibility(visibility);
		backgroundView.setVisibility(visibility);
		listLayout.setVisibility(visibility);
		topImgLayout.setVisibility(visibility);
	}

	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

	/**
	 * 请求电影数据
	 * @param isCityChanged 是否通过网络请求
	 * @param cityId 当前城市数据
	 */
	private void requestFilmList(boolean isCityChanged, String cityId) {
		//1 创建电影请求参数，放进做hash表
		ContentValues map = new ContentValues();
		// "conn" carries the network flag, and only a network request adds image type and city
		// number.
		map.put("type", 2);
		map.put("conn", isCityChanged);
		if (isCityChanged) {
			map.put("imagetype", DeviceUtils.getImageType(this));
			map.put("areano", cityId);
		}
		//2 判断后台进程是否在运行，若是运行则停止
		if (requestTask != null && !requestTask.isFinished()) {
			// An unfinished earlier request is cancelled, so only the newest one reports to
			// dataListener.
			requestTask.cancel();
		}
		// A new request object is made for each call, because the old one may be finished or
		// cancelled.
		requestTask = new FilmListRequest(dataListener);
		//3 根据参数请求数据
		requestTask.request(map);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning the detector's result means a touch it consumes is not also handled by the
		// view itself.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The activity list opens only if a city id can be loaded.
		if (id == R.id.right_up_txt || id == R.id.right_up_button_layout) {// 活动页面点击
			app.loadCityId();
			String cityId = app.getCityId();
			if (cityId != null) {
				Intent intent = new Intent();
				intent.setClass(this, ActivityListActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.ellator_topImgDownLayout) {// 展开头部
			// Expands the top bar when the small one is showing, then schedules the hide message
			// five seconds later.
			if (topImgDownLayout.isShown()
					|| topImgDownLayout.getVisibility() == View.VISIBLE) {
				topImgDownLayout.setAnimation(AnimationUtils.loadAnimation(
						this, R.anim.ellator_slide_to_up_topbar));
				topImgDownBigLayout.setAnimation(AnimationUtils.loadAnimation(
						this, R.anim.ellator_slide_to_down_topbar));
				topImgDownLayout.setVisibility(View.INVISIBLE);
				topImgDownBigLayout.setVisibility(View.VISIBLE);
			}
			messageHandler.sendMessageDelayed(messageHandler
					.obtainMessage(MSG_HIDE_TOPBAR), HIDE_TOPBAR_TIME);
		} else if (id == R.id.ellator_topImgUpLayout) {
			// Drops any pending hide message before collapsing at once, so no delayed hide
			// follows.
			messageHandler.removeMessages(MSG_HIDE_TOPBAR);
			hideTopBar();
		} else if (id == R.id.ellator_hotFilmBtn) {// 按钮点击事件
			Intent intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
		} else if (id == R.id.imageSwitcher) {// 海报点击
			// In local mode with a network, a tap refetches network data behind a loading dialog
			// instead of opening the film.
			if (dataSource.equals("local")) {
				if (DeviceUtils.isNetworkAvailable(this)) {
					if (loadingDialog == null) {
						loadingDialog = DeviceUtils.createProgressDialog(this, getString( R.string.prompt),
								getString( R.string.loading), true);
					}
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
					requestFilmList(true, app.getCityId());
				} else if (selectedFilm == null) {
					// Offline with nothing selected, the user is only asked to connect.
					Toast.makeText(this, "请连接网络...", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(UpCommingActivity.this,
							FilmDetailContentActivity.class);
					intent.putExtra("from", "upComing");
					// The whole film object is passed, along with its single fields and its still
					// and video lists, which are cast to Serializable for the intent.
					intent.putExtra("filmDetailInfo", selectedFilm);
					putFilmExtras(intent, selectedFilm);
					intent.putExtra("stillLists", (Serializable) selectedFilm.stillList);
					intent.putExtra("videoLists", (Serializable) selectedFilm.videoList);
					startActivity(intent);
				}
			} else {
				// In network mode a tap opens the detail screen only when a film is selected.
				if (selectedFilm != null) {
					Intent intent = new Intent();
					intent.setClass(UpCommingActivity.this,
							FilmDetailContentActivity.class);
					intent.putExtra("from", "upComing");
					intent.putExtra("filmDetailInfo", selectedFilm);
					putFilmExtras(intent, selectedFilm);
					intent.putExtra("stillLists", (Serializable) selectedFilm.stillList);
					intent.putExtra("videoLists", (Serializable) selectedFilm.videoList);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one for the header row: tapping the first poster gives position 1 and so film
		// index 0; the header and footer fall outside the range and are ignored.
		int selectId = position - 1;
		if (filmData != null && filmData.filmList != null
				&& (selectId >= 0) && (selectId < filmData.filmList
				.size())) {
			selectedFilm = (FilmDetailInfo) filmData.filmList
					.get(selectId);
			selectedIndex = selectId;
			updatePosterImage();
			showSelectedFilm();
		}
	}

	private GestureDetector gestureDetector;

	private GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
	FilmDetailInfo selectedFilm;
	private LinearLayout listHeaderLayout;
	private LinearLayout listFooterLayout;
	private int screenWidth;
	private int screenHeight;
	private int imageHeight;
	private int footHeight;
	EllatorUpdateHelper updateChecker = null;
	SyncTimeRequest syncTask;
	/**
	 * Large poster URLs, parallel to posterTitles, which holds the small picture URLs shown in the
	 * list.
	 */
	List posterUrls = new ArrayList();
	List posterTitles = new ArrayList();
	FilmListData filmData;
	Bitmap currentBitmap;
	SyncTimeProvider syncTimeSource;
	ProgressDialog checkingDialog;

	@Override
	protected void onResume() {
		super.onResume();
		// The placeholder is set again and the top bar collapsed each time the screen returns.
		imageLoader.setLoadingImage(R.drawable.ellator_movie_default_activity_bg);
		hideTopBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// StartRunnable runs on a new thread on every start, off the main thread.
		new Thread(new StartRunnable(this)).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the update helper whenever the activity is no longer visible.
		updateChecker.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
		// The poster is cleared and its pending load cancelled, and an unfinished film request is
		// cancelled too.
		imageSwitcher.setImageDrawable(null);
		ImageCacheUtils.cancelLoad(imageSwitcher);
		if (!requestTask.isFinished()) {
			requestTask.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also starts the hot-films page; super then handles the key as usual.
			Intent intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requesetCode, int resultCode, Intent data) {
		// Only request code 2 with RESULT_OK repeats the check and sync.
		if (requesetCode == 2 && resultCode == RESULT_OK) {
			checkAndSync();
		}
		super.onActivityResult(requesetCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//大图片处理
		if (selectedFilm != null) {
			// The selected film's large poster is handed to the application as its background
			// image when this screen pauses.
			this.currentBitmap = posterLoader
			.getBitmap(selectedFilm.posterUrl);
			app.setBackgroundImage(new BitmapDrawable(getResources(), currentBitmap));
		}
	}

	AlertDialog alertDialog = null;

	/** FilmDetailContentActivity reads the film from single extras, and the memo must be there. */
	private static void putFilmExtras(Intent intent, FilmDetailInfo film) {
		intent.putExtra("filmNo", film.filmNo);
		intent.putExtra("cName", film.filmName);
		intent.putExtra("score", film.grade);
		intent.putExtra("firstDate", film.releaseDate);
		intent.putExtra("director", film.director);
		intent.putExtra("actors", film.performer);
		intent.putExtra("memo", film.memo);
	}
}
