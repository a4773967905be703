/*
 * Shows the films playing at the cinema held in AppContext: a poster list, a large poster with the
 * selected film's details, and a row of dates with a showtime list. onCreate starts a
 * FilmRequestTask. Its FilmListResponse fills the poster list, selects the first film and starts a
 * PosterLoadTask for it. A DateScheduleResponse arriving through the same callback builds the date
 * buttons and the showtimes for the first date. Tapping a poster, or the list coming to rest on a
 * new first row, changes the selection: this swaps the large poster, rewrites the detail fields
 * and starts another PosterLoadTask. selectedIndex, currentPoster and scheduleResult are the state
 * these paths share.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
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
import cn.ellator.film.adapter.ScheduleListAdapter;
import cn.ellator.film.task.FilmRequestTask;
import cn.ellator.film.task.PosterLoadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.model.DateScheduleResponse;
import cn.ellator.film.model.FilmListResponse;
import cn.ellator.film.model.entity.DateItem;
import cn.ellator.film.model.entity.FilmDetail;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.BitmapLoader;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the gesture, click, touch, scroll, item-click, view-factory and request callbacks
 * itself, so each listener registered in onCreate is this activity.
 */
public class CinemaScheduleActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory,
		ResultCallback {

	private ImageSwitcher posterSwitcher;
	private TextView movieNameView;
	private TextView cinemaNameView;
	TextView priceView;
	private TextView showCountView;
	TextView memoView;
	private Button backButton;
	private RelativeLayout backLayout;
	private TextView titleView;
	private ImageSwitcher posterTouchSwitcher;
	private FilmDetail selectedItem;
	private GestureDetector gestureDetector;
	private LayoutInflater inflater;
	/**
	 * Position in scheduleResult.films of the film on show; it starts at 0, which matches the
	 * first film chosen when the list loads, so selecting row 0 again changes nothing.
	 */
	private int selectedIndex;
	private int scrollPosition;
	private int titleBarHeight;
	private InclinedTextView detailText;
	private RelativeLayout detailLayout;
	private LinearLayout footerView;
	private View scheduleContainer;
	private int screenWidth;
	private int screenHeight;
	private int posterHeight;
	/**
	 * Bitmap in the large poster; it is recycled before replacement only when it was decoded from
	 * a local file.
	 */
	private Bitmap currentPoster;
	private boolean useLocalImage;
	String cinemaName;
	String webUrl;
	private BitmapFactory.Options decodeOptions;
	LinearLayout dateContainer;
	ListView dateList;
	private ProgressDialog progressDialog;
	/**
	 * Set once a DateScheduleResponse arrives; onRequestFailed dismisses the dialog only after
	 * that.
	 */
	private boolean hasResult = false;
	private DateScheduleResponse dateResult;
	private FilmRequestTask scheduleTask;
	private FilmListResponse scheduleResult;
	private PosterLoadTask posterTask;
	private ListView scheduleList;
	/**
	 * Replaced by the showtime entries of the selected date, sorted by time.
	 */
	List cinemaList = new ArrayList();
	private AccountManager sessionHelper;
	private PageTracker pageStats;
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	/**
	 * One URL per film, in the same order as scheduleResult.films, so one index serves both lists.
	 */
	private List posterUrls = new ArrayList();
	FilmListAdapter posterAdapter;
	ScheduleListAdapter scheduleAdapter;
	private Handler scheduleHandler = new ScheduleHandler(this);
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_schedule_page);

		pageStats = new PageTracker(this);
		pageStats.start();

		sessionHelper = new AccountManager(this);
		sessionHelper.initViews();
		sessionHelper.initCinemaTab();

		titleView = (TextView) findViewById(R.id.topText_id);
		titleView.setText(AppContext.getInstance().getCinemaName());
		backLayout = (RelativeLayout) findViewById(R.id.topLeftLayout_id);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.topLeftButton_id);
		backButton.setOnClickListener(this);
		detailText = (InclinedTextView) findViewById(R.id.detailText_id);
		detailText.setText(R.string.top_buy_detail_title);
		detailText.setOnClickListener(this);
		detailLayout = (RelativeLayout) findViewById(R.id.topRightLayout_id);
		detailLayout.setOnClickListener(this);
		// With an SD card, posters are decoded from files in the ellatorImage folder; otherwise
		// they come from posterAdapter.
		useLocalImage = AppSession.isSdCardAvailable();
		decodeOptions = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. The purgeable and
		// input-shareable flags let the system reclaim decoded pixel memory.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		inflater = LayoutInflater.from(this);
		// Inflated without a parent; its container gets explicit layout params below.
		footerView = (LinearLayout) inflater.inflate(
				R.layout.cinema_schedule_footer, null);
		scheduleContainer = footerView.findViewById(R.id.schedule_container_id);
		posterSwitcher = (ImageSwitcher) findViewById(R.id.film_list_poster_id);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The header takes 151 dip. At one pixel per dip on an 800 px tall screen, posterHeight is
		// 800 - 151 = 649 px.
		titleBarHeight = DialogUtil.dipToPx(this, 151.0F);
		posterHeight = screenHeight - titleBarHeight;

		// The list footer fills the screen below the top area so the last film can scroll to the top
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, posterHeight);

		scheduleContainer.setLayoutParams(params);
		movieNameView = (TextView) findViewById(R.id.schedule_movie_name_id);
		cinemaNameView = (TextView) findViewById(R.id.schedule_cinema_name_id);
		priceView = (TextView) findViewById(R.id.schedule_price_id);
		showCountView = (TextView) findViewById(R.id.schedule_movie_show_count_id);
		memoView = (TextView) findViewById(R.id.schedule_movie_memo_id);
		memoView.setOnClickListener(new DetailClickListener(this));

		dateContainer = (LinearLayout) findViewById(R.id.date_list_container_id);
		dateList = (ListView) findViewById(R.id.schedule_list_id);
		dateList.setOnItemClickListener(itemClickListener);
		// Same view id as posterSwitcher, so both fields refer to one view; its touches are passed
		// to the gesture detector.
		posterTouchSwitcher = (ImageSwitcher) findViewById(R.id.film_list_poster_id);
		posterTouchSwitcher.setOnTouchListener(this);
		posterTouchSwitcher.setOnClickListener(this);
		posterTouchSwitcher.setFactory(this);
		posterTouchSwitcher.setImageResource(R.drawable.movie_poster_default_bg);

		gestureDetector = new GestureDetector(this);
		scheduleList = (ListView) findViewById(R.id.schedule_cinema_list_id);
		// Added as not selectable, so the footer is not clickable. Its position equals
		// films.size(), which the bounds checks below reject.
		scheduleList.addFooterView(footerView, null, false);
		scheduleList.setOnItemClickListener(this);
		scheduleList.setOnScrollListener(this);
		
		// Asks for the films at the current city and cinema, with this activity as callback.
		scheduleTask = new FilmRequestTask(AppContext.getInstance().getCityId(), AppContext.getInstance()
				.getCinemaId(), DialogUtil.getDeviceId(this), this);
		// Opens a dialog only when none is showing, so a dialog that is already open is kept, not
		// stacked.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(
					R.string.loading), getResources().getString(
					R.string.loading_msg), scheduleTask);
		}
		scheduleTask.start();
	}

	/**
	 * Every gesture callback returns false or does nothing, so onTouch never consumes an event and
	 * the view's own handling goes on.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 1 with RESULT_OK appends the user's phone number to webUrl and opens
		// WanDaWebActivity with that URL and cinemaName, which holds the selected film's name.
		if (resultCode == RESULT_OK && requestCode == 1) {
			webUrl = webUrl + AppSession.getPhoneNumber(this);
			Intent i = new Intent();
			i.setClass(this, WanDaWebActivity.class);
			i.putExtra("webUrl", webUrl);
			i.putExtra("cName", cinemaName);
			startActivity(i);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * ImageSwitcher calls this for each child view; FIT_XY stretches the poster to fill it, and
	 * black shows behind transparent parts.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	public void onClick(View v) {
		// The right header opens CinemaDetailActivity and the left header closes this screen;
		// other ids are ignored.
		switch (v.getId()) {
		case R.id.detailText_id:
		case R.id.topRightLayout_id:
			Intent createGroupIntent = (new Intent()).setClass(this,
					CinemaDetailActivity.class);
			startActivity(createGroupIntent);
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
		sessionHelper.refresh();
		sessionHelper.selectCinemaTab();
	}

	@Override
	public final void onRequestFailed() {
		// After a date response has arrived, any failure closes the dialog.
		if (progressDialog != null && progressDialog.isShowing() && hasResult) {
			progressDialog.dismiss();
		}
		// If neither response has arrived, the failure is reported and the dialog is closed.
		if (scheduleResult == null && dateResult == null) {
			Toast.makeText(this, R.string.get_location_error_msg,
					Toast.LENGTH_SHORT).show();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public final void onRequestSucceeded(Object tag) {
		if (tag instanceof DateScheduleResponse) {
			hasResult = true;
			dateResult = (DateScheduleResponse) tag;
			String errorCode = dateResult.status.code;
			// Status code "0" means success; any other code shows the server message.
			if ("0".equals(errorCode)) {
				dateContainer.removeAllViews();
				// Groups the entries into a map keyed by date string.
				Map dateRequestListMap = CinemaUtils.groupByDate(dateResult.dates);
				// No dates: AppContext gets the empty list, the showtime list is cleared and no
				// date row is added.
				if (dateResult.dates.isEmpty()) {
					AppContext.getInstance().setDateSchedules(dateResult.dates);
					dateList.setAdapter(null);
					return;
				}
				Logger.debug("wqy",
						"date===>" + ((DateItem) dateResult.dates.get(0)).date);
				// Adds one row per distinct date, in the map's key order; each icon's listener
				// gets the map and its own date.
				for (Iterator iterator = dateRequestListMap.keySet().iterator(); iterator
						.hasNext();) {
					String date = (String) iterator.next();

					RelativeLayout dateLayout = (RelativeLayout) inflater
							.inflate(R.layout.date_schedule_list_item, null);
					((TextView) dateLayout.findViewById(R.id.dateText_id))
							.setText(date);
					ImageView img = (ImageView) dateLayout
							.findViewById(R.id.iconImg_id);
					dateContainer.addView(dateLayout);
					img.setOnClickListener(new DateClickListener(this,
							dateRequestListMap, date));
				}
				// The first date row starts selected, and its text is the key used to fetch that
				// date's entries.
				RelativeLayout firstImg = (RelativeLayout) dateContainer
						.getChildAt(0);
				(firstImg.findViewById(R.id.iconImg_id)).setSelected(true);
				AppContext.getInstance().setDateSchedules(dateResult.dates);
				TextView selectedDateText = (TextView) firstImg
						.findViewById(R.id.dateText_id);
				cinemaList = (List) dateRequestListMap.get(selectedDateText
						.getText().toString());
				cinemaList = CinemaUtils.sortByTime(cinemaList);
				scheduleAdapter = new ScheduleListAdapter(this,
						cinemaList);
				dateList.setAdapter(scheduleAdapter);
			} else {
				Toast.makeText(this, dateResult.status.message,
						Toast.LENGTH_SHORT).show();
			}
		} else if (tag instanceof FilmListResponse) {
			// Kept for later selections, which index into its films list.
			scheduleResult = (FilmListResponse) tag;
			String errorCode = scheduleResult.status.code;
			if ("0".equals(errorCode)) {
				// Poster URLs are appended in film order, so index i of posterUrls and films
				// refers to the same film.
				for (int i = 0; i < scheduleResult.films.size(); i++)
					posterUrls.add(((FilmDetail) scheduleResult.films.get(i)).posterUrl);
	
				// Reset to false in onStop.
				AppContext.getInstance().setScheduleVisible(true);
				posterAdapter = new FilmListAdapter(this,
						posterUrls, posterSwitcher);
				scheduleList.setAdapter(posterAdapter);
				// The adapter is set first, so an empty result still leaves an empty list before
				// the toast.
				if (scheduleResult.films.size() <= 0) {
					Toast.makeText(this, R.string.no_cinema,
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					selectedItem = (FilmDetail) scheduleResult.films
							.get(0);
					cinemaName = selectedItem.name;
					// The local file name is derived from the poster URL of the first film.
					if (useLocalImage) {
						currentPoster = BitmapLoader
								.decodeFile(AppSession
										.getFilePath(
												"ellatorImage",
												CinemaUtils
														.getFileName((String) posterUrls
																.get(0))),
										decodeOptions);
					} else {
						currentPoster = posterAdapter
								.getBitmap(0);
					}
					// Shared through AppContext so other screens can reach the same bitmap.
					AppContext.getInstance().setPosterBitmap(currentPoster);
					if (currentPoster != null) {
						posterSwitcher.setImageDrawable(new BitmapDrawable(
								currentPoster));
					} else {
						posterSwitcher
								.setImageResource(R.drawable.movie_poster_default_bg);
					}
					cinemaName = selectedItem.name;
					movieNameView.setText(cinemaName);
					cinemaNameView.setText(selectedItem.summary);
					priceView.setText(selectedItem.description);
					memoView.setText(selectedItem.description);
					showCountView.setText(selectedItem.showCount + getResources()
							.getString(R.string.show_count_unit));
	
					// Requests data for this cinema and the selected film's id.
					posterTask = new PosterLoadTask(AppContext
							.getInstance().getCinemaId(),
							selectedItem.id, this);
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = DialogUtil.showProgressDialog(this,
								getResources().getString(R.string.loading),
								getResources().getString(R.string.loading_msg),
								posterTask);
					}
					posterTask.start();
				}
			} else {
				Toast.makeText(this, scheduleResult.status.message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Example: with film 0 shown, tapping row 2 loads films.get(2) and posterUrls.get(2) and
	 * scrolls row 2 to the top. Tapping the shown row does nothing.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position != selectedIndex && scheduleResult != null) {
			if (position >= 0 && position < scheduleResult.films.size()) {
				selectedItem = (FilmDetail) scheduleResult.films
						.get(position);
				selectedIndex = position;
				if (useLocalImage) {
					// Only locally decoded bitmaps are recycled here; bitmaps from posterAdapter
					// are left alone and recycled from its cache in onDestroy.
					if (currentPoster != null)
						currentPoster.recycle();
					currentPoster = BitmapLoader
							.decodeFile(AppSession
									.getFilePath(
											"ellatorImage",
											CinemaUtils
													.getFileName((String) posterUrls
															.get(selectedIndex))),
									decodeOptions);
				} else {
					currentPoster = posterAdapter.getBitmap(selectedIndex);
				}
				AppContext.getInstance().setPosterBitmap(currentPoster);
				if (currentPoster != null) {
					posterSwitcher.setImageDrawable(new BitmapDrawable(
							currentPoster));
				} else {
					posterSwitcher
							.setImageResource(R.drawable.movie_poster_default_bg);
				}
				scrollPosition = selectedIndex >= 0 ? selectedIndex
						: scheduleResult.films.size();
				// Moves the chosen row to the top, the row that onScrollStateChanged treats as
				// selected.
				scheduleList.setSelection(scrollPosition);
				cinemaName = selectedItem.name;
				cinemaName = selectedItem.name;
				movieNameView.setText(cinemaName);
				priceView.setText(((FilmDetail) scheduleResult.films.get(position)).description);
				memoView.setText(((FilmDetail) scheduleResult.films.get(position)).description);
				cinemaNameView.setText(((FilmDetail) scheduleResult.films
						.get(position)).summary);
				showCountView.setText(((FilmDetail) scheduleResult.films
						.get(position)).showCount
						+ getResources().getString(R.string.show_count_unit));
				posterTask = new PosterLoadTask(AppContext
						.getInstance().getCinemaId(),
						((FilmDetail) scheduleResult.films.get(position)).id,
						this);
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = DialogUtil.showProgressDialog(this,
							getResources().getString(R.string.loading),
							getResources().getString(R.string.loading_msg),
							posterTask);
				}
				posterTask.start();
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// When scrolling stops, the first visible film becomes the selected one
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger.debug("wqy",
				"scrollState===>" + scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Reads the first visible row only when the scroll has stopped (SCROLL_STATE_IDLE).
			int index = scheduleList.getFirstVisiblePosition();
			int firstPosition = index;
			// No work if the list came to rest on the film already shown.
			if (selectedIndex != firstPosition) {
				Logger.debug("wqy",
						"firstPosition===>" + firstPosition);
				// The bound rejects the footer row, whose position equals films.size().
				if (firstPosition >= 0
						&& firstPosition < scheduleResult.films.size()) {
					selectedIndex = firstPosition;
					if (useLocalImage) {
						if (currentPoster != null)
							currentPoster.recycle();
						currentPoster = BitmapLoader
								.decodeFile(AppSession
										.getFilePath(
												"ellatorImage",
												CinemaUtils
														.getFileName((String) posterUrls
																.get(selectedIndex))),
										decodeOptions);
					} else {
						currentPoster = posterAdapter
								.getBitmap(selectedIndex);
					}
					AppContext.getInstance().setPosterBitmap(currentPoster);
					if (currentPoster != null) {
						posterSwitcher.setImageDrawable(new BitmapDrawable(
								currentPoster));
					} else {
						posterSwitcher
								.setImageResource(R.drawable.movie_poster_default_bg);
					}
					scrollPosition = firstPosition;
					// Aligns the partly scrolled first row to the top of the list.
					scheduleList.setSelection(scrollPosition);
					selectedItem = (FilmDetail) scheduleResult.films
							.get(selectedIndex);
					cinemaName = selectedItem.name;
					cinemaName = selectedItem.name;
					movieNameView.setText(cinemaName);
					priceView
							.setText(((FilmDetail) scheduleResult.films
									.get(selectedIndex)).description);
					memoView.setText(((FilmDetail) scheduleResult.films
							.get(selectedIndex)).description);
					cinemaNameView.setText(((FilmDetail) scheduleResult.films
							.get(selectedIndex)).summary);
					showCountView.setText(((FilmDetail) scheduleResult.films
							.get(selectedIndex)).showCount
							+ getResources().getString(R.string.show_count_unit));
					posterTask = new PosterLoadTask(
							AppContext.getInstance().getCinemaId(),
							((FilmDetail) scheduleResult.films
									.get(selectedIndex)).id, this);
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = DialogUtil.showProgressDialog(this,
								getResources().getString(R.string.loading),
								getResources().getString(R.string.loading_msg),
								posterTask);
					}
					posterTask.start();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops page tracking, then recycles the shown poster and every bitmap in the adapter's
		// cache.
		pageStats.stop();
		if (currentPoster != null) {
			currentPoster.recycle();
			currentPoster = null;
		}
		if (posterAdapter != null) {
			// The cache's entry set is cast to raw Map.Entry values; null values are skipped.
			for (Map.Entry entry : (Set<Map.Entry>) posterAdapter
					.getBitmapCache().entrySet()) {
				Bitmap btm = (Bitmap) entry.getValue();
				if (btm != null) {
					btm.recycle();
				}
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the flag set when the film list loaded.
		AppContext.getInstance().setScheduleVisible(false);
	}
}
