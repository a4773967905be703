/*
 * Shows a list of upcoming films beside one large poster with the chosen film's details. onCreate
 * builds the views and starts a FilmLoadTask, whose result comes back through onDataLoaded or
 * onRequestFailed. onDataLoaded fills pathUrls with poster URLs in film order, builds the list
 * adapter and shows an initial film. After that, vertical flings on the poster, the list coming to
 * rest and taps on list rows all move the shared index i. Each one then reloads bitmap for that
 * index, either from a cached file or from the adapter, and rewrites the detail text views.
 * Tapping the poster opens the detail screen for filmDetailInfo, while the title, the clean button
 * and Back send a "finish" broadcast.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import cn.ellator.film.model.FilmListResponse;
import cn.ellator.film.model.entity.FilmDetail;
import cn.ellator.film.task.FilmLoadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.BitmapLoader;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for gestures, clicks, touches, list scrolling and item events, as the
 * ImageSwitcher view factory and as the load task's callback, so every handler works on the fields
 * below.
 */
public class UpcomingPageActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		ViewSwitcher.ViewFactory, ResultCallback {

	private ProgressDialog progressDlg;
	private ListView lv;
	/**
	 * movies is the load task started in onCreate; adapter stays null until onDataLoaded builds
	 * it, which is why onDestroy checks it.
	 */
	private FilmLoadTask movies;
	private FilmListAdapter adapter;
	private InclinedTextView inclinedView;
	private RelativeLayout btn_layout;
	
	private GestureDetector dector;
	private LayoutInflater inflater;
	/**
	 * Null until onDataLoaded runs; onFling and onItemClick check it before use.
	 */
	private FilmListResponse filmData;
	/**
	 * selectPostion is the film index last chosen by a list tap and is reused by onItemSelected;
	 * scrollPostion is the list position last passed to setSelection.
	 */
	private int selectPostion, scrollPostion;
	private View contentView, posterView;
	private LinearLayout header, footer;
	private int height;
	/**
	 * Index of the film on the poster, used for both filmData.films and pathUrls; each handler
	 * keeps it within 0 to films.size() - 1 before using it.
	 */
	private int i;
	/**
	 * The one decoded poster on screen; with caching on it is recycled before each new decode, and
	 * it is also handed to AppContext as the current poster.
	 */
	private Bitmap bitmap;
	private ImageSwitcher imageSwitcher;
	private RelativeLayout topLayout,middleLayout,middle_errorlayout;
	private TextView tv_title,score,director,actors,firstDate,filmTime,count,filmType;
	private FilmDetail filmDetailInfo;
	private AccountManager accountHelper;
	private PageTracker resourceHelper;
	/**
	 * Decode options shared by every cached-file decode, set once in onCreate.
	 */
	private BitmapFactory.Options options;
	/**
	 * Poster URLs in the same order as filmData.films, filled in onDataLoaded; both the adapter
	 * and the cache file names rely on these positions.
	 */
	private List pathUrls = new ArrayList();
	/**
	 * Read once in onCreate; chooses between decoding posters from cached files and taking them
	 * from the adapter.
	 */
	private boolean isCache;
	
	@Override
	public void onClick(View v) {
		// The title and the clean button both send the "finish" broadcast; the poster opens the
		// detail screen for the film currently shown.
		switch (v.getId()) {
		case R.id.filmdetail_title:
			sendBroadcast(new Intent("finish"));
			break;
		case R.id.btn_layoutclean:
			sendBroadcast(new Intent("finish"));
			break;
		case R.id.posterItem:
			// No film is chosen until data has loaded, so a tap on the default poster does
			// nothing.
			if (filmDetailInfo == null) {
				break;
			}
			Intent item = new Intent();
			item.setClass(UpcomingPageActivity.this, FilmDetailContentActivity.class);
			item.putExtra("from", "upComing");
			item.putExtra("cName", filmDetailInfo.name);
			Logger.debug("film", "filmDetailInfo.score===>" + filmDetailInfo.score);
			item.putExtra("score", filmDetailInfo.score);
			item.putExtra("byCompany", filmDetailInfo.byCompany);
			item.putExtra("lang", filmDetailInfo.language);
			item.putExtra("firstDate", filmDetailInfo.firstDate);
			item.putExtra("filmType", filmDetailInfo.filmType);
			item.putExtra("director", filmDetailInfo.director);
			item.putExtra("actors", filmDetailInfo.actors);
			item.putExtra("memo", filmDetailInfo.memo);
			item.putExtra("memo", filmDetailInfo.memo);
			item.putExtra("filmNo", filmDetailInfo.filmNo);
			// The poster bitmap goes through the AppContext singleton instead of an extra, so the
			// detail screen reads the same object that is on screen.
			AppContext.getInstance().setPoster(bitmap);
			
			Logger.debug("film", "stillListsqqq===>" + filmDetailInfo.stillLists);
			
			// The still and video lists travel as Serializable extras, so their runtime list types
			// and their elements must be serializable.
			item.putExtra("stillLists", (Serializable)filmDetailInfo.stillLists);
			item.putExtra("videoLists", (Serializable)filmDetailInfo.videoLists);
			startActivity(item);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Hands touches on the poster to the gesture detector, so a fling there reaches onFling.
		return dector.onTouchEvent(arg1);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning false lets the down event fall through to the switcher's own click handling;
		// the setup in onCreate keeps later events coming here.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		// Before data arrives a fling is consumed with no change.
		if (filmData == null) {
			return true;
		}
		Logger.debug("film", "filmInfo.filmDetailInfoLists.size()===>" + filmData.films.size());
		
		// arg0 is the down event and arg1 the end of the fling, so a positive difference means the
		// finger moved up; for example, down at y = 400 and up at y = 320 gives 80, over the
		// 50-pixel threshold, so the next film shows.
		if (filmData.films.size() > 0) {
			// 向上滑动显示下一部影片
			if (arg0.getY() - arg1.getY() > 50) {
				// Upper bound: with 5 films i stops at 4, so a further upward fling changes
				// nothing but the list selection.
				if (i < filmData.films.size() - 1) {
					if (isCache) {
						if (bitmap != null) {
							bitmap.recycle();
						}
						// With caching on, the poster is decoded from the ellatorImage file named
						// after its URL, and the old decoded bitmap is recycled first. The index
						// moves inside this call, so pathUrls and films must stay aligned by
						// position.
						bitmap = BitmapLoader.decode(
								AppSession.getFilePath("ellatorImage", CinemaUtils.toFileName((String)pathUrls.get(++i))), options);
					} else {
						// Without caching, the adapter supplies the bitmap; ++i moves the index
						// before the lookup, just as in the cached branch.
						bitmap = adapter.getBitmap(++i);
					}
					
					AppContext.getInstance().setPoster(bitmap);
					// A missing poster falls back to the default image, while AppContext still
					// receives the null.
					if (bitmap != null) {
						imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
					}else {
						imageSwitcher.setImageResource(R.drawable.bigpic_default);
					}
					
					filmDetailInfo = (FilmDetail) filmData.films.get(i);
					// The video list is only logged here, but its size() call needs a non-null
					// list.
					List video = filmDetailInfo.videoLists;
					Logger.debug("film", "videoLists.size===>" + video.size());
					if (video.size() > 0) {
						for (int k = 0; k < video.size(); k++) {
							Logger.debug("film", "video===>" + video.get(k));
						}
					}
					tv_title.setText(filmDetailInfo.name);
					score.setText(String.valueOf(filmDetailInfo.score));
					director.setText(filmDetailInfo.director);
					actors.setText(filmDetailInfo.actors);
					filmType.setText(filmDetailInfo.filmType);
					Logger.debug("film", "filmDetailInfo.firstDate===>" + filmDetailInfo.firstDate);
					// Only a non-blank date is shown: characters 5–6 go to firstDate and 8–9 to
					// filmTime, so the string must be at least 10 characters long.
					if (filmDetailInfo.firstDate != null && !"".equals(filmDetailInfo.firstDate.trim())) {
						firstDate.setText(filmDetailInfo.firstDate.substring(5, 7));
						filmTime.setText(filmDetailInfo.firstDate.substring(8, 10));
					}
					count.setText(String.valueOf(filmDetailInfo.count));
				}
			} else if (arg0.getY() - arg1.getY() < -50) {
				// A downward fling of more than 50 pixels moves to the previous film, stopping at
				// index 0.
				if (i > 0) {
					if (isCache) {
						if (bitmap != null) {
							bitmap.recycle();
						}
						bitmap = BitmapLoader.decode(AppSession.getFilePath("ellatorImage", CinemaUtils.toFileName((String)pathUrls.get(--i))), options);
					} else {
						bitmap = adapter.getBitmap(--i);
					}
					
					AppContext.getInstance().setPoster(bitmap);
					if (bitmap != null) {
						imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
					}else {
						imageSwitcher.setImageResource(R.drawable.bigpic_default);
					}
					
					filmDetailInfo = (FilmDetail) filmData.films.get(i);
					List video = filmDetailInfo.videoLists;
					Logger.debug("film", "videoLists.size===>" + video.size());
					if (video.size() > 0) {
						for (int k = 0; k < video.size(); k++) {
							Logger.debug("film", "video===>" + video.get(k));
						}
					}
					tv_title.setText(filmDetailInfo.name);
					score.setText(String.valueOf(filmDetailInfo.score));
					director.setText(filmDetailInfo.director);
					actors.setText(filmDetailInfo.actors);
					filmType.setText(filmDetailInfo.filmType);
					Logger.debug("film", "filmDetailInfo.firstDate===>" + filmDetailInfo.firstDate);
					if (filmDetailInfo.firstDate != null && !"".equals(filmDetailInfo.firstDate.trim())) {
						firstDate.setText(filmDetailInfo.firstDate.substring(5, 7));
						filmTime.setText(filmDetailInfo.firstDate.substring(8, 10));
					}					
					count.setText(String.valueOf(filmDetailInfo.count));
				}
			}
			// The guards keep i at 0 or above, so the list scrolls to position i.
			scrollPostion = i >= 0 ? i : filmData.films.size();
			lv.setSelection(scrollPostion);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger.debug("film", "scrollState===>" + scrollState);
		// State 0 is SCROLL_STATE_IDLE: once the list stops, its first visible position becomes
		// the shown film, provided it is a valid film index.
		if (scrollState == 0) {
			int index = lv.getFirstVisiblePosition();
			if (index >= 0 && index < filmData.films.size()) {
				i = index;
				if (isCache) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					bitmap = BitmapLoader.decode(
							AppSession.getFilePath("ellatorImage", CinemaUtils.toFileName((String)pathUrls.get(i))), options);
				} else {
					bitmap = adapter.getBitmap(i);
				}
				AppContext.getInstance().setPoster(bitmap);
				if (bitmap != null) {
					imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
				}else {
					imageSwitcher.setImageResource(R.drawable.bigpic_default);
				}
				scrollPostion = index;
				lv.setSelection(scrollPostion);
				filmDetailInfo = (FilmDetail) filmData.films.get(i);
				List video = filmDetailInfo.videoLists;
				if (video.size() > 0) {
					for (int k = 0; k < video.size(); k++) {
						Logger.debug("film", "video===>" + video.get(k));
					}
				}
				tv_title.setText(filmDetailInfo.name);
				score.setText(String.valueOf(filmDetailInfo.score));
				director.setText(filmDetailInfo.director);
				actors.setText(filmDetailInfo.actors);
				filmType.setText(filmDetailInfo.filmType);
				Logger.debug("film", "filmDetailInfo.firstDate===>" + filmDetailInfo.firstDate);
				if (filmDetailInfo.firstDate != null && !"".equals(filmDetailInfo.firstDate.trim())) {
					firstDate.setText(filmDetailInfo.firstDate.substring(5, 7));
					filmTime.setText(filmDetailInfo.firstDate.substring(8, 10));
				}
				count.setText(String.valueOf(filmDetailInfo.count));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/*
	 * 点击放大图
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 减去列表头部所占的位置
		int tempPosition = arg2 - 1;
			
		// Position 0 is the non-selectable header, so tapping list position 3 shows film 2; the
		// header and the footer position map outside the films range and are ignored.
		if (filmData != null) {
			if (filmData.films != null && tempPosition >= 0 
					&& tempPosition < filmData.films.size()) {
				selectPostion = tempPosition;
				// The tap sets selectPostion, i and filmDetailInfo together, so later flings
				// continue from the tapped film.
				filmDetailInfo = (FilmDetail) filmData.films.get(selectPostion);
				i = selectPostion;
				
				if (isCache) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					bitmap = BitmapLoader.decode(
							AppSession.getFilePath("ellatorImage", CinemaUtils.toFileName((String)pathUrls.get(i))), options);
				} else {
					bitmap = adapter.getBitmap(i);
				}
				
				if (bitmap != null) {
					imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
				}else {
					imageSwitcher.setImageResource(R.drawable.bigpic_default);
				}
				
				if (bitmap != null) {
					imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
				}else {
					imageSwitcher.setImageResource(R.drawable.bigpic_default);
				}
				scrollPostion = i >= 0 ? i : filmData.films.size();
				lv.setSelection(scrollPostion);
				List video = filmDetailInfo.videoLists;
				if (video.size() > 0) {
					for (int k = 0; k < video.size(); k++) {
						Logger.debug("film", "video===>" + video.get(k));
					}
				}
				tv_title.setText(filmDetailInfo.name);
				score.setText(String.valueOf(filmDetailInfo.score));
				director.setText(filmDetailInfo.director);
				actors.setText(filmDetailInfo.actors);
				filmType.setText(filmDetailInfo.filmType);
				Logger.debug("film", "filmDetailInfo.firstDate===>" + filmDetailInfo.firstDate);
				if (filmDetailInfo.firstDate != null && !"".equals(filmDetailInfo.firstDate.trim())) {
					firstDate.setText(filmDetailInfo.firstDate.substring(5, 7));
					filmTime.setText(filmDetailInfo.firstDate.substring(8, 10));
				}
				count.setText(String.valueOf(filmDetailInfo.count));
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Uses selectPostion from the last tap, not arg2, so it redisplays the tapped film's
		// poster; unlike the other handlers it does not update AppContext.
		if (isCache) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = BitmapLoader.decode(
					AppSession.getFilePath("ellatorImage", CinemaUtils.toFileName((String)pathUrls.get(selectPostion))), options);
		} else {
			bitmap = adapter.getBitmap(selectPostion);
		}
		
		if (bitmap != null) {
			imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
		}else {
			imageSwitcher.setImageResource(R.drawable.bigpic_default);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back sends the "finish" broadcast instead of calling finish() here. Back is consumed;
			// other keys get the default handling.
			Intent intent = new Intent("finish");
			sendBroadcast(intent);
			return true; // 用户自己处理了该事件，不用交予手机处理。
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_right_pager);
		
		/* 图片设置缓存 */
		isCache = AppSession.isCacheEnabled();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving each decoded
		// poster; the purgeable flags let the system reclaim pixel memory of bitmaps decoded with
		// these options.
		options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        
		// resourceHelper is attached here and detached in onDestroy; accountHelper gets prepare
		// and setup here, then resume and refresh in onResume.
		resourceHelper = new PageTracker(UpcomingPageActivity.this);
		resourceHelper.attach();
		accountHelper = new AccountManager(UpcomingPageActivity.this);
		accountHelper.prepare();
		accountHelper.setup();
		
		inclinedView = (InclinedTextView) findViewById(R.id.filmdetail_title);
		inclinedView.setText(R.string.upcoming);
		inclinedView.setOnClickListener(this);
		btn_layout = (RelativeLayout) UpcomingPageActivity.this.findViewById(R.id.btn_layoutclean);
		btn_layout.setOnClickListener(this);
		
		inflater = LayoutInflater.from(UpcomingPageActivity.this);
		header = (LinearLayout) inflater.inflate(R.layout.movie_page_head, null);
		footer = (LinearLayout) inflater.inflate(R.layout.movie_page_footer, null);
		// The footer's top view is sized below to the screen width by the screen height minus 245
		// dip converted to pixels.
		posterView = footer.findViewById(R.id.top);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		height = DialogUtil.dipToPx(UpcomingPageActivity.this, 245.0F);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels - height);
		posterView.setLayoutParams(layoutParams);

		topLayout = (RelativeLayout) findViewById(R.id.top1);
		contentView = findViewById(R.id.view);
		middleLayout = (RelativeLayout) findViewById(R.id.upcoming_middle_layout);

		middle_errorlayout = (RelativeLayout) findViewById(R.id.hotfilmList_middle_errorlayout);
		middle_errorlayout.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		score = (TextView) findViewById(R.id.score);
		director = (TextView) findViewById(R.id.director);
		actors = (TextView) findViewById(R.id.actors);
		firstDate = (TextView) findViewById(R.id.first_date);
		filmTime = (TextView) findViewById(R.id.film_time);
		
		count = (TextView) findViewById(R.id.count);
		filmType = (TextView) findViewById(R.id.filmType);

		imageSwitcher = (ImageSwitcher) findViewById(R.id.posterItem);
		imageSwitcher.setOnTouchListener(this);
		// Being clickable and long-clickable, the switcher claims the down event that onDown
		// declines, so the move and up events still reach onTouch and the detector can see a
		// fling.
		imageSwitcher.setLongClickable(true);
		imageSwitcher.setOnClickListener(this);
		// 设置Factory
		imageSwitcher.setFactory(this);

		// Shows the default poster until data arrives.
		imageSwitcher.setImageResource(R.drawable.bigpic_default);
		dector = new GestureDetector(this);

		lv = (ListView) findViewById(R.id.mylist);
		// Header and footer are added as non-selectable, and the header shifts every film row down
		// by one list position.
		lv.addHeaderView(header, null, false);
		lv.addFooterView(footer, null, false);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		// Starts at index 1, which matches the second film that onDataLoaded shows when there are
		// at least two.
		i = 1;

		// The task reports back to this activity through onDataLoaded or onRequestFailed; the
		// progress dialog is given the task and shown before start().
		movies = new FilmLoadTask(DialogUtil.createRequest(UpcomingPageActivity.this),
				UpcomingPageActivity.this);
		progressDlg = DialogUtil.showProgressDialog(UpcomingPageActivity.this, getResources()
				.getString(R.string.alert),
				getResources().getString(R.string.waiting), movies);
		movies.start();
	}
	/*
	 * 资源回收
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the shown poster, then every bitmap in the adapter's cache; the loop's local
		// bitmap shadows the field.
		resourceHelper.detach();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		
		if (adapter != null) {
			for (Map.Entry entry : (Set<Map.Entry>) adapter.getBitmapCache().entrySet()) {
	            Bitmap bitmap = (Bitmap) entry.getValue();
	            if (bitmap != null) {
	            	bitmap.recycle();
	            }
	        }
		}
	}

	@Override
	public final void onDataLoaded(Object aData) {
		filmData = (FilmListResponse) aData;
		// Header code "0" marks success; any other code shows the message from the response
		// header.
		if ("0".equals(filmData.header.code)){
			List list = filmData.films;
			Logger.debug("film", "list.size()===>" + list.size());
			if (list.size() > 0) {
				contentView.setVisibility(View.VISIBLE);
				middleLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.VISIBLE);
				// URLs are appended in film order, so pathUrls.get(n) is film n's poster for both
				// the adapter and the cache file name.
				for (int i = 0; i < filmData.films.size(); i++) {
					pathUrls.add(((FilmDetail) filmData.films.get(i)).posterUrl);
					Logger.debug("film", "pathUrls.[i]===>" + pathUrls.get(i));
				}
				Logger.debug("film", "filmInfo.size===>" + filmData.films.size());
				Logger.debug("film", "pathUrls.size===>" + pathUrls.size());
				adapter = new FilmListAdapter(UpcomingPageActivity.this, pathUrls, imageSwitcher);
				// With two or more films the second one (index 1) is shown first, matching i = 1
				// from onCreate; with a single film index 0 is shown.
				if (list.size() >= 2) {
					filmDetailInfo = (FilmDetail) filmData.films.get(1);
					tv_title.setText(filmDetailInfo.name);
					score.setText(String.valueOf(filmDetailInfo.score));
					director.setText(filmDetailInfo.director);
					actors.setText(filmDetailInfo.actors);
					if (((FilmDetail) filmData.films.get(1)).firstDate != null
							&& !"".equals(filmDetailInfo.firstDate.trim())) {
						firstDate.setText(filmDetailInfo.firstDate.substring(5,7));
						filmTime.setText(filmDetailInfo.firstDate.substring(8,10));
					}
					count.setText(String.valueOf(filmDetailInfo.count));
					filmType.setText(filmDetailInfo.filmType);
					
					if (isCache) {
						bitmap = BitmapLoader.decode(
								AppSession.getFilePath("ellatorImage", CinemaUtils.toFileName((String)pathUrls.get(1))), options);
					} else {
						bitmap = adapter.getBitmap(1);
					}
					
					AppContext.getInstance().setPoster(bitmap);
					if (bitmap != null) {
						imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
					}else {
						imageSwitcher.setImageResource(R.drawable.bigpic_default);
					}
				} else {
					filmDetailInfo = (FilmDetail) filmData.films.get(0);
					tv_title.setText(filmDetailInfo.name);
					score.setText(String.valueOf(filmDetailInfo.score));
					director.setText(filmDetailInfo.director);
					actors.setText(filmDetailInfo.actors);
					if (filmDetailInfo.firstDate != null
							&& !"".equals(filmDetailInfo.firstDate.trim())) {
						firstDate.setText(filmDetailInfo.firstDate
								.substring(5, 7));
						filmTime.setText(filmDetailInfo.firstDate.substring(8,
								10));
					}
					count.setText(String.valueOf(filmDetailInfo.count));
					filmType.setText(filmDetailInfo.filmType);
					
					if (isCache) {
						bitmap = BitmapLoader.decode(
								AppSession.getFilePath("ellatorImage", CinemaUtils.toFileName((String)pathUrls.get(0))), options);
					} else {
						bitmap = adapter.getBitmap(0);
					}
					
					AppContext.getInstance().setPoster(bitmap);
					if (bitmap != null) {
						imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
					}else {
						imageSwitcher.setImageResource(R.drawable.bigpic_default);
					}
				}
				// The adapter is set only after the initial film is shown; setSelection(1) scrolls
				// to the first film row, just past the header.
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(this);
				lv.setSelection(1);
			} else {
				// An empty film list shows a fixed message and leaves the content views'
				// visibility unchanged.
				Toast.makeText(UpcomingPageActivity.this, R.string.message_01,
						Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(UpcomingPageActivity.this, filmData.header.message,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onRequestFailed() {
		// Dismisses the progress dialog if it is still open; the failure toast appears only when
		// no response was ever loaded.
		if (progressDlg != null && progressDlg.isShowing())
			progressDlg.dismiss();
		if (filmData == null) {
			Toast.makeText(UpcomingPageActivity.this, R.string.upcoming_load_failed,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds each view the ImageSwitcher swaps between: a black-backed ImageView that stretches
	 * the poster to fill the switcher with FIT_XY.
	 */
	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}
	@Override
	protected void onResume() {
		super.onResume();
		accountHelper.resume();
		accountHelper.refresh();
	}
}
