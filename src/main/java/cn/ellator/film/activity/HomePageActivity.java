/*
 * Shows the home screen of now-showing films: a list of posters beside a large poster switcher and
 * a detail panel for the current film. loadHotFilms first fills the screen from a cached film list
 * for the area when one exists, then starts a FilmRequestTask whose callbacks, onFilmsLoaded and
 * onRequestFinished, replace the list and close any progress dialog. Flings on the poster, taps on
 * list rows and the list coming to rest each pick a new current film, load its poster and refresh
 * the detail text. filmInfo, pathUrls, currentIndex and currentBitmap are the state these paths
 * share, and selectFilm copies the chosen film into AppContext for other screens.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.adapter.FilmListAdapter;
import cn.ellator.film.task.FilmRequestTask;
import cn.ellator.film.task.ImageDownloadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.model.FilmListResponse;
import cn.ellator.film.model.entity.FilmDetail;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.BitmapLoader;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.cache.CinemaCache;
import cn.ellator.film.view.InclinedTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as its own listener for gestures, clicks, touches, list scrolling and item clicks, as the
 * ImageSwitcher's view factory and as the request callback, so every handler below reads and
 * writes the same fields.
 */
public class HomePageActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener,
		ViewSwitcher.ViewFactory,
		ResultCallback {
	/**
	 * Screen height in pixels; onCreate subtracts headerHeight from it to size the footer poster,
	 * stored in listHeight.
	 */
	private int screenHeight;
	private int headerHeight;
	private int listHeight;
	private View posterView;
	/**
	 * Index into both filmInfo.films and pathUrls of the film on show; its list row is this value
	 * plus one because of the header row.
	 */
	int currentIndex;
	/**
	 * List position last passed to setSelection by the gesture, tap and scroll handlers.
	 */
	private int selectedPosition;
	/**
	 * Poster bitmap on show; in local-image mode it is recycled before each replacement, and
	 * onDestroy recycles it as well.
	 */
	Bitmap currentBitmap;
	private InclinedTextView inclinedTitle;
	private RelativeLayout upcomingLayout;
	private AccountManager helper;
	/**
	 * Decode options for posters read from files, filled in once in onCreate.
	 */
	BitmapFactory.Options bitmapOptions;
	/**
	 * Chosen once in onCreate; when true, posters are decoded from files named after each image
	 * URL, otherwise they come from the adapter.
	 */
	boolean useLocalImages;
	private ImageSwitcher imageSwitcher;
	private GestureDetector gestureDetector;
	private ListView listView;
	/**
	 * Replaced by a new adapter each time a film list is shown; onFilmsLoaded and onDestroy
	 * recycle the bitmaps in its image cache.
	 */
	FilmListAdapter adapter;
	private FilmListResponse filmInfo;// 电影列表信息
	private TextView nameText;// 电影名称
	private TextView scoreText;// 电影评分
	private TextView genreText;// 电影类型
	private TextView directorText;// 电影导演
	private TextView monthText;// 电影放映日期 月份
	private TextView dayText;// 电影放映日期 日期
	private TextView durationText;// 电影时长
	private TextView actorText;// 主演
	private FilmDetail currentFilm;
	/**
	 * Replaced by a new task on every loadHotFilms call.
	 */
	private FilmRequestTask requestTask;
	/**
	 * Set only when a loading dialog is shown, so onRequestFinished checks it for null before
	 * dismissing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Shown only when onCreate finds no network; clicking it restarts loading.
	 */
	private ImageView refreshButton;
	private RelativeLayout filmContainer;// 电影detail(电影名、电影评分、电影描述、所有详细信息)
	private RelativeLayout detailContainer;// 电影描述
	private View progressContainer;// progress
	private LinearLayout headerView;
	private LinearLayout footerView;
	private LayoutInflater inflater;
	private int screenWidth;
	/**
	 * Back presses counted so that exiting needs a second press.
	 */
	private int backPressCount = 0;// 按回退按钮次数
	/**
	 * Set true whenever loadHotFilms reads a cached film list.
	 */
	private boolean cacheLoaded = false;// 缓存已加载标识符
	/**
	 * Receives the results of ImageDownloadTask started from loadFilmImage.
	 */
	private Handler handler = new HomePageHandler(this);
	/**
	 * Poster URLs in the same order as filmInfo.films, so index i of one matches index i of the
	 * other; cleared and refilled each time a list is shown.
	 */
	List pathUrls = new ArrayList<String>();
	/**
	 * Registered for the "finishHomePage" action in onResume and unregistered in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = new FinishReceiver(this);

	/**
	 * Starts a background download of the poster at currentIndex; the result goes to handler, so
	 * currentBitmap is not set here. Each caller runs it only after a local file decode returned
	 * null.
	 */
	private void loadFilmImage() {
		new ImageDownloadTask((String)pathUrls.get(currentIndex), handler).start();
	}

	/**
	 * Makes the film at index the current one and copies it into AppContext. The poster click
	 * handler and other screens read the current film from AppContext, so every change of film
	 * goes through here.
	 */
	private void selectFilm(int index) {
		currentIndex = index;
		// Requires a non-null filmInfo and 0 <= index < films.size(); the cast and get fail
		// otherwise.
		currentFilm = (FilmDetail) filmInfo.films.get(index);
		AppContext.getInstance().setFilmNo(currentFilm.filmNo);
		AppContext.getInstance().setFilmName(currentFilm.filmName);
		AppContext.getInstance().setScore(String.valueOf(currentFilm.score));
		AppContext.getInstance().setLanguage(currentFilm.language);
		AppContext.getInstance().setIntro(currentFilm.intro);
		AppContext.getInstance().setFirstDate(currentFilm.firstDate);
		AppContext.getInstance().setActor(currentFilm.actor);
		AppContext.getInstance().setGenre(currentFilm.genre);
		AppContext.getInstance().setDirector(currentFilm.director);
		AppContext.getInstance().setArea(currentFilm.area);
		AppContext.getInstance().setImagePath(currentFilm.imagePath);
		AppContext.getInstance().setPictures(currentFilm.pictures);
		AppContext.getInstance().setVideoList(currentFilm.videoList);
	}

	/**
	 * Creates and starts a fresh AccountManager on each call; onCreate and the refresh click both
	 * call it, and loadHotFilms and onResume later call methods on whichever instance is current.
	 */
	private void initHelper() {
		this.helper = new AccountManager(this);
		this.helper.start();
	}

	/**
	 * Picks a data source by area code and cache. With no area code it first shows a tip and
	 * stores the city code and name from AppSession in AppContext. In each branch a cached list
	 * for the area is shown at once and a request still follows; without a cache a progress dialog
	 * covers the request, except when the area code was already set and there is no network. With
	 * two or more films the second is chosen, else the first.
	 */
	private void loadHotFilms() {
		Logger.debug("HomePage", "areaNo===>" + AppContext.getInstance().getAreaNo());
		if (AppContext.getInstance().getAreaNo() == null
				|| "".equals(AppContext.getInstance().getAreaNo().trim())) {// 城市代码为空
			// 提示需要设置城市代码
			AppSession.showTip(this, getResources().getString(R.string.tips_choise_city));
			// 取城市代码,并放入全局缓存中
			String cityCode = AppSession.getCityCode(this, AppSession.getCityName(this));
			// The code is looked up from the saved city name so that hasCache and the request
			// below use it.
			AppContext.getInstance().setAreaNo(cityCode);
			// 取城市名称，并放入全局缓存中
			String cityName = AppSession.getCityName(this);
			AppContext.getInstance().setCityName(cityName);

			// Runs only after the new area code and city name are stored in AppContext.
			helper.refresh();

			// 有缓存取缓存、没缓存去服务器拿
			if (AppSession.hasCache("HotFilms", AppContext.getInstance().getAreaNo())) {
				cacheLoaded = true;
				try {
					CinemaCache.getInstance();
					// On an IO or JSON error the exception is printed and filmInfo keeps its old
					// value, which is null on the first load, so the display block below is
					// skipped.
					filmInfo = CinemaCache.readHotFilms(AppContext.getInstance().getAreaNo());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Logger.debug("HomePage", "filmInfo===>" + filmInfo);

				if (filmInfo != null) {
					pathUrls.clear();
					for (int index = 0; index < filmInfo.films.size(); index++) {
						pathUrls.add(((FilmDetail) filmInfo.films.get(index)).imagePath);
					}
					adapter = new FilmListAdapter(
							HomePageActivity.this, pathUrls, imageSwitcher);
					progressContainer.setVisibility(View.VISIBLE);
					detailContainer.setVisibility(View.VISIBLE);
					filmContainer.setVisibility(View.VISIBLE);
					listView.setAdapter(adapter);

					// Film 1 sits at list row 2 because row 0 is the header; with a single film,
					// film 0 is shown at row 1.
					if (filmInfo.films.size() >= 2) {
						listView.setSelection(2);
						FilmDetail film = (FilmDetail) filmInfo.films.get(1);
						selectFilm(1);
						nameText.setText(film.filmName);
						scoreText.setText(String.valueOf(film.score));
						genreText.setText(film.genre);
						directorText.setText(film.director);
						actorText.setText(film.actor);
						if (film.firstDate != null
								&& !"".equals(film.firstDate.trim())) {
							// firstDate is read as yyyy-MM-dd: characters 5-6 give the month and
							// 8-9 the day, so a value shaped like yyyy-MM-dd yields "MM" and "dd".
							monthText.setText(film.firstDate.substring(5, 7));
							dayText.setText(film.firstDate.substring(8, 10));
						}
						durationText.setText(String.valueOf(film.duration));

					} else if (filmInfo.films.size() > 0) {
						listView.setSelection(1);
						FilmDetail film = (FilmDetail) filmInfo.films.get(0);
						selectFilm(0);
						nameText.setText(film.filmName);
						scoreText.setText(String.valueOf(film.score));
						genreText.setText(film.genre);
						directorText.setText(film.director);
						actorText.setText(film.actor);
						if (film.firstDate != null
								&& !"".equals(film.firstDate.trim())) {
							monthText.setText(film.firstDate.substring(5, 7));
							dayText.setText(film.firstDate.substring(8, 10));
						}
						durationText.setText(String.valueOf(film.duration));
					}
				}
				// A request runs even after a cache hit so onFilmsLoaded can replace the cached
				// list; no dialog is shown because the screen already has content.
				requestTask = new FilmRequestTask(AppContext.getInstance()
						.getAreaNo(), "", DialogUtil.getClientInfo(this), this);
				requestTask.start();
			} else {// 缓存未加载
				requestTask = new FilmRequestTask(AppContext.getInstance()
						.getAreaNo(), "", DialogUtil.getClientInfo(this), this);
				// The dialog is given the task, and onRequestFinished dismisses it when the
				// request ends.
				progressDialog = DialogUtil.showProgressDialog(this,
						getResources().getString(R.string.loading),
						getResources().getString(R.string.tips_loading),
						requestTask);
				requestTask.start();

			}
		} else {
			// Same cache path as the branch above, with markLoaded called after the request
			// starts.
			if (AppSession.hasCache("HotFilms", AppContext.getInstance().getAreaNo())) {// 本地缓存已加载
				cacheLoaded = true;
				try {
					CinemaCache.getInstance();
					filmInfo = CinemaCache.readHotFilms(AppContext.getInstance().getAreaNo());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.debug("HomePage", "filmInfo===>" + filmInfo);

				if (filmInfo != null) {
					pathUrls.clear();
					for (int index = 0; index < filmInfo.films.size(); index++) {
						pathUrls.add(((FilmDetail) filmInfo.films.get(index)).imagePath);
					}
					adapter = new FilmListAdapter(
							HomePageActivity.this, pathUrls, imageSwitcher);
					progressContainer.setVisibility(View.VISIBLE);
					detailContainer.setVisibility(View.VISIBLE);
					filmContainer.setVisibility(View.VISIBLE);
					listView.setAdapter(adapter);

					if (filmInfo.films.size() >= 2) {
						listView.setSelection(2);
						FilmDetail film = (FilmDetail) filmInfo.films.get(1);
						selectFilm(1);
						nameText.setText(film.filmName);
						scoreText.setText(String.valueOf(film.score));
						genreText.setText(film.genre);
						directorText.setText(film.director);
						actorText.setText(film.actor);

						if (film.firstDate != null
								&& !"".equals(film.firstDate.trim())) {
							monthText.setText(film.firstDate.substring(5, 7));
							dayText.setText(film.firstDate.substring(8, 10));
						}
						durationText.setText(String.valueOf(film.duration));

					} else if (filmInfo.films.size() > 0) {
						listView.setSelection(1);
						FilmDetail film = (FilmDetail) filmInfo.films.get(0);
						selectFilm(0);
						nameText.setText(film.filmName);
						scoreText.setText(String.valueOf(film.score));
						genreText.setText(film.genre);
						directorText.setText(film.director);
						actorText.setText(film.actor);

						if (film.firstDate != null
								&& !"".equals(film.firstDate.trim())) {
							monthText.setText(film.firstDate.substring(5, 7));
							dayText.setText(film.firstDate.substring(8, 10));
						}
						durationText.setText(String.valueOf(film.duration));
					}
				}

				// 给FilmRequestTask赋值
				requestTask = new FilmRequestTask(AppContext.getInstance()
						.getAreaNo(), "", DialogUtil.getClientInfo(this), this);
				requestTask.start();
				AppSession.markLoaded(this);

			} else {// 无缓存，从服务器获取
				requestTask = new FilmRequestTask(AppContext.getInstance()
						.getAreaNo(), "", DialogUtil.getClientInfo(this), this);
				// The dialog is shown only when a network is available; otherwise markLoaded is
				// called, and the request is started in both cases.
				if (AppSession.isNetworkAvailable(this)) {// 有网络时显示进度条
					progressDialog = DialogUtil.showProgressDialog(this,
							getResources().getString(R.string.loading),
							getResources().getString(R.string.tips_loading),
							requestTask);
				} else {
					AppSession.markLoaded(this);
				}
				requestTask.start();
				Logger.debug("HomePage", "hotFilmjkjkjkjkjkjkjhotFilm");

			}
		}
	}

	/**
	 * Request结束回调
	 */
	@Override
	public final void onRequestFinished() {
		Logger.debug("HomePage", "finally");
		Logger.debug("HomePage", "progressDialog===>" + progressDialog);
		// Closes the loading dialog if it is up; if filmInfo is still null no list was ever
		// stored, and a no-connection toast is shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (filmInfo == null) {// 程序未连接
			Toast.makeText(this, R.string.tips_no_connect, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Takes a FilmListResponse from the request. Header code "0" means success: an empty film list
	 * only shows a toast and leaves the views as they are, while a non-empty one rebuilds pathUrls
	 * and the adapter, picks film 1 when there are at least two films else film 0, shows its
	 * poster and details, and moves the list to row currentIndex + 1. Any other code shows the
	 * header message and restores the previous list when there was one.
	 */
	@Override
	public final void onFilmsLoaded(Object response) {
		// 处理响应数据
		FilmListResponse previous = filmInfo;
		filmInfo = (FilmListResponse) response;
		Logger.debug("HomePage", "threadFinish");

		if ("0".equals(filmInfo.header.code)) {// 返回代码正常
			List filmInfoList = filmInfo.films;
			Logger.debug("HomePage", "list.size()===>" + filmInfoList.size());
			if (filmInfoList.size() > 0) {// 有正在热映的电影
				progressContainer.setVisibility(View.VISIBLE);
				detailContainer.setVisibility(View.VISIBLE);
				filmContainer.setVisibility(View.VISIBLE);
				// 取出pathUrls
				pathUrls.clear();
				for (int index = 0; index < filmInfo.films.size(); index++) {
					pathUrls.add(((FilmDetail) filmInfo.films.get(index)).imagePath);
					Logger.debug("HomePage", "pathUrls.[i]===>" + pathUrls.get(index));
				}
				Logger.debug("HomePage", "filmInfo.size===>" + filmInfo.films.size());
				Logger.debug("HomePage", "pathUrls.size===>" + pathUrls.size());
				// The bitmaps held by the adapter about to be replaced are recycled before the new
				// adapter is created.
				if (adapter != null) {
					// 释放旧适配器缓存的图片
					Map<String, Bitmap> imageCache = adapter.getImageCache();
					for (Map.Entry<String, Bitmap> entry : imageCache.entrySet()) {
						Bitmap bitmap = entry.getValue();
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
					adapter = new FilmListAdapter(
							HomePageActivity.this, pathUrls, imageSwitcher);
					listView.setAdapter(adapter);
				} else {
					adapter = new FilmListAdapter(
							HomePageActivity.this, pathUrls, imageSwitcher);
					listView.setAdapter(adapter);
				}
				// Example: with five films, selectFilm(1) sets currentIndex to 1 and the list is
				// later moved to row 2.
				if (filmInfoList.size() >= 2) {
					selectFilm(1);

					nameText.setText(currentFilm.filmName);
					scoreText.setText(String.valueOf(currentFilm.score));
					this.genreText.setText(currentFilm.genre);
					this.directorText.setText(currentFilm.director);
					if (((FilmDetail) filmInfo.films.get(1)).firstDate != null
							&& !"".equals(currentFilm.firstDate.trim())) {
						monthText.setText(currentFilm.firstDate.substring(5, 7));
						dayText.setText(currentFilm.firstDate.substring(8, 10));
					}
					durationText.setText(String.valueOf(currentFilm.duration));
					actorText.setText(currentFilm.actor);
					// 显示海报图
					if (useLocalImages) {
						String imagePath = AppSession.getFilePath("ellatorImage", CinemaUtils
								.getFileName((String)pathUrls.get(1)));
						currentBitmap = BitmapLoader.decodeFile(imagePath, bitmapOptions);
					} else {
						currentBitmap = adapter
								.getBitmap(1);
					}

					showCurrentImage();
				} else {
					selectFilm(0);

					nameText.setText(currentFilm.filmName);
					scoreText.setText(String.valueOf(currentFilm.score));
					this.genreText.setText(currentFilm.genre);
					this.directorText.setText(currentFilm.director);
					if (currentFilm.firstDate != null
							&& !"".equals(currentFilm.firstDate.trim())) {
						monthText.setText(currentFilm.firstDate.substring(5, 7));
						dayText.setText(currentFilm.firstDate.substring(8, 10));
					}
					durationText.setText(String.valueOf(currentFilm.duration));
					actorText.setText(currentFilm.actor);
					// 加载图片
					if (useLocalImages) {
						String imagePath = AppSession.getFilePath("ellatorImage", CinemaUtils
								.getFileName((String)pathUrls.get(0)));
						currentBitmap = BitmapLoader.decodeFile(imagePath, bitmapOptions);
					} else {
						currentBitmap = adapter
								.getBitmap(0);
					}

					showCurrentImage();
				}
				// setSelection adds one to currentIndex to skip the header row.
				listView.setOnItemClickListener(this);
				listView.setSelection(currentIndex + 1);

			} else {// 没有正在热映的电影
				Toast.makeText(this, R.string.tips_not_nowfilm, Toast.LENGTH_SHORT).show();
			}
		} else {
			// 提示错误信息
			Toast.makeText(this, filmInfo.header.message, Toast.LENGTH_SHORT).show();
			// When there was no previous list, the failed response stays in filmInfo.
			if (previous != null)
				filmInfo = previous;
		}
	}

	/**
	 * Publishes currentBitmap to AppContext, null included, and shows it in the switcher, or the
	 * movie placeholder when there is none; every path that changes currentBitmap calls this next.
	 */
	public final void showCurrentImage() {
		AppContext.getInstance().setCurrentBitmap(currentBitmap);
		if (currentBitmap != null)
			imageSwitcher.setImageDrawable(new BitmapDrawable(currentBitmap));
		else
			imageSwitcher.setImageResource(R.drawable.movie);
	}

	/**
	 * Called by the ImageSwitcher to build each child view; every child fills the switcher and
	 * stretches its image to fit both ways.
	 */
	@Override
	public View makeView() {
		ImageView view;
		view = new ImageView(this);
		view.setBackgroundColor(-16777216);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(new ImageSwitcher.LayoutParams(-1, -1));
		return view;
	}

	/**
	 * Routes clicks by view id: the inclined title and the upcoming layout open
	 * UpcomingPageActivity, the refresh image restarts loading, and the poster switcher opens the
	 * cinema list for the film currently in AppContext.
	 */
	@Override
	public void onClick(View v) {
		// 档期入口，下月快映页面入口，影院列表，刷新
		switch (v.getId()) {
		case R.id.upcoming_title_layout:// 档期入口
		case R.id.upcomingLayout// 下月快映页面入口
		:
			startActivity(new Intent()
					.setClass(this, UpcomingPageActivity.class));
			break;
		case R.id.img_homePage_poster:// 刷新
			// The button is hidden and a new helper created before loading runs again.
			refreshButton.setVisibility(View.GONE);
			initHelper();
			loadHotFilms();
			break;
		case R.id.homePagePosterSwitch:// 跳转到电影下全部影院列表
			// Guarded so a tap before any list is loaded does nothing; filmNo and filmName come
			// from AppContext, which selectFilm keeps in step with currentIndex.
			if (filmInfo != null && filmInfo.films.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(this, CinemaListByCityAndFilmActivity.class);
				intent.putExtra("filmNo", AppContext.getInstance().getFilmNo());
				intent.putExtra("filmName", AppContext.getInstance().getFilmName());
				startActivity(intent);
			}
			break;
		default:
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: options and helper come first, then every view and listener, and
		// loadHotFilms runs last because it writes straight into the detail views, list and
		// switcher.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);

		bitmapOptions = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888; purgeable and
		// input-shareable let the platform drop and re-decode pixel data under memory pressure.
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inInputShareable = true;

		useLocalImages = AppSession.canUseLocalImages();

		initHelper();

		inclinedTitle = (InclinedTextView)this.findViewById(R.id.upcoming_title_layout);
		inclinedTitle.setText(R.string.inclinedtext_homePage);
		inclinedTitle.setOnClickListener(this);
		upcomingLayout = (RelativeLayout) findViewById(R.id.upcomingLayout);
		upcomingLayout.setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.homepage_list_header, null);
		footerView = (LinearLayout) inflater.inflate(
				R.layout.homepage_list_footer, null);
		// The large poster lives in the list footer, so it scrolls with the list.
		posterView = footerView.findViewById(R.id.homePagePoster);
		/** **************设置底部海报大小及图片开始***************** */
		// 获得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 设置海报大小
		// header高度
		headerHeight = DialogUtil.dipToPx(this, 245.0F);
		// The poster is as tall as the screen below the 245 dip header; for instance, if the
		// header converts to 368 px on an 800 px tall screen, the poster is 432 px tall and as
		// wide as the screen.
		listHeight = screenHeight - headerHeight;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth, listHeight);
		posterView.setLayoutParams(params);
		/** **************设置底部海报大小及图片结束***************** */
		// 电影详细信息控件
		filmContainer = (RelativeLayout) this.findViewById(R.id.filmContainer);
		detailContainer = (RelativeLayout) this
				.findViewById(R.id.detailContainer);
		progressContainer = this.findViewById(R.id.progressContainer);
		nameText = (TextView) findViewById(R.id.tvName);
		scoreText = (TextView) findViewById(R.id.tvScore);
		genreText = (TextView) findViewById(R.id.tvGenre);
		directorText = (TextView) findViewById(R.id.tvDirector);
		monthText = (TextView) findViewById(R.id.tvMonth);
		dayText = (TextView) findViewById(R.id.tvDay);
		durationText = (TextView) findViewById(R.id.tvDuration);
		actorText = (TextView) findViewById(R.id.tvActor);
		// 电影图片及切换控件
		imageSwitcher = (ImageSwitcher) findViewById(R.id.homePagePosterSwitch);
		imageSwitcher.setOnTouchListener(this);
		imageSwitcher.setOnClickListener(this);
		imageSwitcher.setFactory(this);// ViewSwitcher.ViewFactory
		// Placeholder shown until a film's poster is loaded.
		imageSwitcher.setImageResource(R.drawable.movie);
		// The detector reports flings to onFling through this activity; onTouch feeds it the
		// switcher's touch events.
		gestureDetector = new GestureDetector(this);// GestureDetector.OnGestureListener
		// Matches the default choice of the second film; the loaders overwrite it through
		// selectFilm.
		currentIndex = 1;
        /***********************
         * 初始化列表控件开始
         ***********************/
		listView = (ListView) this.findViewById(R.id.filmList);
		// Header and footer are added as unselectable rows, so film i sits at position i + 1 and
		// the footer comes after the last film; every handler converts with this offset.
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(footerView, null, false);
		listView.setOnItemClickListener(this);// AdapterView.OnItemClickListener
		listView.setOnScrollListener(this);

		refreshButton = (ImageView) this
				.findViewById(R.id.img_homePage_poster);
		// Without a network the refresh image is shown and the helper stopped; loadHotFilms still
		// runs and may show a cached list.
		if (!AppSession.isNetworkAvailable(this)) {
			refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setOnClickListener(this);
			helper.stop();
		}

		/***********************
		 * 初始化列表控件结束
		 ***********************/
		// 加载热门电影
		loadHotFilms();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onResume.
		unregisterReceiver(broadcastReceiver);
		// Recycles the poster on show and every bitmap left in the adapter's cache, after which
		// none of them can be drawn.
		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (adapter != null) {
			Map<String, Bitmap> imageCache = adapter.getImageCache();
			for (Map.Entry<String, Bitmap> entry : imageCache.entrySet()) {
				Bitmap bitmap = entry.getValue();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent motionevent) {
		// Returning false leaves the down event unconsumed in onTouch, so the switcher still
		// handles the touch and its click listener can fire.
		return false;
	}

	/**
	 * Moves through films with vertical flings on the poster: start Y minus end Y above 50 px goes
	 * to the next film, below -50 px goes to the previous one, and shorter flings change only the
	 * list selection. The first and last film stop the move. Returns true so the fling counts as
	 * handled.
	 */
	@Override
	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		Logger.info("HomeGesture", "onFling");
		Logger.info("HomeGesture", "bitmap===>" + currentBitmap);
		if (filmInfo != null && filmInfo.films.size() > 0) {
			if (motionevent.getY() - motionevent1.getY() > 50F) {// 从下向上滑动
				// Example: with four films and currentIndex 2 the fling moves to 3; at 3 nothing
				// changes.
				if (currentIndex < filmInfo.films.size() - 1) {
					if (useLocalImages) {
						if (currentBitmap != null)
							currentBitmap.recycle();
						String imagePath = AppSession.getFilePath("ellatorImage", CinemaUtils
								.getFileName((String)pathUrls.get(++currentIndex)));
						currentBitmap = BitmapLoader.decodeFile(imagePath, bitmapOptions);
						// A missing local file starts a download; the placeholder shows meanwhile
						// because currentBitmap stays null.
						if (currentBitmap == null)
							loadFilmImage();
					} else {
						currentBitmap = adapter.getBitmap(++currentIndex);
					}
					showCurrentImage();
					selectFilm(currentIndex);
					// The video list is only logged here.
					List videoLists = ((FilmDetail) filmInfo.films.get(currentIndex)).videoList;
					Logger.debug("HomePage", "videoLists.size===>" + videoLists.size());
					if (videoLists.size() > 0) {
						for (int index = 0; index < videoLists.size(); index++) {
							Logger.debug("HomePage", "video===>"
									+ videoLists.get(index));
						}
					}

					nameText.setText(currentFilm.filmName);
					scoreText.setText(String.valueOf(currentFilm.score));
					this.genreText.setText(currentFilm.genre);
					this.directorText.setText(currentFilm.director);
					this.actorText.setText(currentFilm.actor);
					Logger.debug("HomePage", "filmDetailInfo.firstDate===>"
							+ currentFilm.firstDate);
					if (currentFilm.firstDate != null
							&& !"".equals(currentFilm.firstDate.trim())) {
						monthText.setText(currentFilm.firstDate.substring(5, 7));
						dayText.setText(currentFilm.firstDate.substring(8, 10));
					}
					durationText.setText(String.valueOf(currentFilm.duration));
				}
			} else if (motionevent.getY() - motionevent1.getY() < -50F // 从上向下滑动
					&& currentIndex > 0) {
				// The currentIndex > 0 test keeps --currentIndex from going below 0.
				if (useLocalImages) {
					// 释放之前的图片资源
					if (currentBitmap != null) {
						currentBitmap.recycle();
					}
					String imagePath = AppSession.getFilePath("ellatorImage", CinemaUtils
							.getFileName((String)pathUrls.get(--currentIndex)));
					currentBitmap = BitmapLoader.decodeFile(imagePath, bitmapOptions);
					if (currentBitmap == null)
						loadFilmImage();
				} else {
					currentBitmap = adapter.getBitmap(--currentIndex);
				}
				showCurrentImage();
				selectFilm(currentIndex);
				List videoLists = ((FilmDetail) filmInfo.films.get(currentIndex)).videoList;
				Logger.debug("HomePage", "videoLists.size===>" + videoLists.size());
				if (videoLists.size() > 0) {
					for (int index = 0; index < videoLists.size(); index++) {
						Logger.debug("HomePage", "video===>" + videoLists.get(index));
					}
				}

				nameText.setText(currentFilm.filmName);
				scoreText.setText(String.valueOf(currentFilm.score));
				this.genreText.setText(currentFilm.genre);
				this.directorText.setText(currentFilm.director);
				this.actorText.setText(currentFilm.actor);
				Logger.debug("HomePage", "filmDetailInfo.firstDate===>"
						+ currentFilm.firstDate);
				if (currentFilm.firstDate != null
						&& !"".equals(currentFilm.firstDate.trim())) {
					monthText.setText(currentFilm.firstDate.substring(5, 7));
					dayText.setText(currentFilm.firstDate.substring(8, 10));
				}
				durationText.setText(String.valueOf(currentFilm.duration));
			}
			// List row is the film index plus one for the header; currentIndex 3 selects row 4.
			selectedPosition = currentIndex >= 0 ? currentIndex + 1 : filmInfo.films.size();// 改变列表选中值
			listView.setSelection(selectedPosition);
		}
		return true;
	}

	/**
	 * Maps a tapped row to a film by subtracting the header row, so position 3 is film 2. Header
	 * and footer rows fall outside 0..size-1 and fail the bounds test. selectFilm runs first so
	 * currentIndex is set before the poster lookup uses it.
	 */
	@Override
	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		Logger.info("HomeGesture", "onItemClick===>");
		Logger.info("HomeGesture", "bitmap===>" + currentBitmap);
		// filmList的第一项是header，最后一项是footer
		int index = position - 1;
		// 如果电影列表不为空
		if (filmInfo != null && filmInfo.films != null && index >= 0
				&& index < filmInfo.films.size()) {
			selectFilm(index);

			if (useLocalImages) {
				if (currentBitmap != null)
					currentBitmap.recycle();
				String imagePath = AppSession.getFilePath("ellatorImage", CinemaUtils
						.getFileName((String)pathUrls.get(currentIndex)));
				currentBitmap = BitmapLoader.decodeFile(imagePath, bitmapOptions);
				if (currentBitmap == null)
					loadFilmImage();
			} else {
				// Remote mode takes the bitmap straight from the adapter by film index.
				currentBitmap = adapter.getBitmap(currentIndex);
			}
			showCurrentImage();
			selectedPosition = currentIndex >= 0 ? currentIndex + 1 : this.filmInfo.films.size();// 改变列表选中值
			listView.setSelection(selectedPosition);
			List videoLists = ((FilmDetail) this.filmInfo.films.get(currentIndex)).videoList;
			Logger.debug("HomePage", "videoLists.size===>" + videoLists.size());
			if (videoLists.size() > 0) {
				for (int i = 0; i < videoLists.size(); i++) {
					Logger.debug("HomePage", "video===>" + videoLists.get(i));
				}
			}

			nameText.setText(currentFilm.filmName);
			scoreText.setText(String.valueOf(currentFilm.score));
			this.genreText.setText(currentFilm.genre);
			this.directorText.setText(currentFilm.director);
			this.actorText.setText(currentFilm.actor);
			Logger.debug("HomePage", "filmDetailInfo.firstDate===>"
					+ currentFilm.firstDate);
			if (currentFilm.firstDate != null && !"".equals(currentFilm.firstDate.trim())) {
				monthText.setText(currentFilm.firstDate.substring(5, 7));
				dayText.setText(currentFilm.firstDate.substring(8, 10));
			}
			durationText.setText(String.valueOf(currentFilm.duration));
		}
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
	}

	/*
	 * 监听回退按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Exit needs two back presses: the first shows a tip and counts it, and any later one
		// marks the app not running, broadcasts "finishHomePage" and calls AppContext exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debug("HomePage", "onKeyDown=======");
			if (backPressCount <= 0) {// 第一次按下时提示
				backPressCount = 0;
				Toast.makeText(this, R.string.tips_exit, Toast.LENGTH_SHORT)
						.show();
				backPressCount++;
			} else if (backPressCount > 0) {
				// 程序退出
				AppSession.setRunning(this, false);
				sendBroadcast(new Intent("finishHomePage"));
				AppContext.getInstance().exit();
			}
		}
		// Back is always consumed so the default handling does not finish the activity; other keys
		// go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent motionevent) {
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	@Override
	protected void onResume() {
		// Puts the current poster back into AppContext when there is one, then resumes, reloads
		// and refreshes the helper, broadcasts "finish", and registers the receiver for
		// "finishHomePage", the action onKeyDown sends on exit.
		super.onResume();
		Logger.debug("HomePage", "onResume===");
		Logger.info("HomeGesture", "bitmap===>" + currentBitmap);

		if (currentBitmap != null)
			AppContext.getInstance().setCurrentBitmap(currentBitmap);
		// With an area code set, refresh runs here and again below, twice in all.
		if (!(AppContext.getInstance().getAreaNo() == null || "".equals(AppContext.getInstance()
				.getAreaNo().trim()))) {// 城市代码不为空
			helper.refresh();
		}
		helper.resume();
		helper.reload();
		helper.refresh();
		sendBroadcast(new Intent("finish"));
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishHomePage");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onScroll(AbsListView abslistview, int i, int j, int k) {
	}

	/**
	 * 手势滑动
	 */
	@Override
	public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		// Drags are not consumed; only flings change the film.
		return false;
	}

	/**
	 * When the list comes to rest, the first visible row decides the current film: row 0 (the
	 * header) and row 1 both give film 0, and row 3 gives film 2. Rows past the last film, such as
	 * the footer at size + 1, are ignored. The poster and details then follow as in onFling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		Logger.debug("HomePage", "scrollState===>" + scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int firstPosition = listView.getFirstVisiblePosition();
			if (filmInfo != null && filmInfo.films.size() > 0 && firstPosition >= 0 && firstPosition <= filmInfo.films.size()) {
				currentIndex = Math.max(firstPosition - 1, 0);
				if (useLocalImages) {
					if (currentBitmap != null)
						currentBitmap.recycle();
					String imagePath = AppSession.getFilePath("ellatorImage", CinemaUtils
							.getFileName((String)pathUrls.get(currentIndex)));
					currentBitmap = BitmapLoader.decodeFile(imagePath, bitmapOptions);
					if (currentBitmap == null)
						loadFilmImage();
				} else {
					currentBitmap = adapter.getBitmap(currentIndex);
				}
				showCurrentImage();
				// Snaps to the first visible row itself rather than currentIndex + 1, so with the
				// header in view the list stays at row 0.
				selectedPosition = firstPosition;// 改变列表选中值
				listView.setSelection(selectedPosition);
				selectFilm(currentIndex);
				List videoLists = ((FilmDetail) filmInfo.films.get(currentIndex)).videoList;
				Logger.debug("HomePage", "videoLists.size===>" + videoLists.size());
				if (videoLists.size() > 0) {
					for (int index = 0; index < videoLists.size(); index++) {
						Logger.debug("HomePage", "video===>" + videoLists.get(index));
					}
				}

				nameText.setText(currentFilm.filmName);
				scoreText.setText(String.valueOf(currentFilm.score));
				this.genreText.setText(currentFilm.genre);
				this.directorText.setText(currentFilm.director);
				this.actorText.setText(currentFilm.actor);
				Logger.debug("HomePage", "filmDetailInfo.firstDate===>"
						+ currentFilm.firstDate);
				if (currentFilm.firstDate != null
						&& !"".equals(currentFilm.firstDate.trim())) {
					monthText.setText(currentFilm.firstDate.substring(5, 7));
					dayText.setText(currentFilm.firstDate.substring(8, 10));
				}
				durationText.setText(String.valueOf(currentFilm.duration));
			}
		}
	}

	@Override
	public void onShowPress(MotionEvent motionevent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionevent) {
		// Single taps are not consumed by the detector.
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// The detector's result decides whether the switcher's own touch handling, and so its
		// click, still runs.
		return gestureDetector.onTouchEvent(motionevent);
	}

}
