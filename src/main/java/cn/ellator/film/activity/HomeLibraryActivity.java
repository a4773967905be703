/*
 * Shows the films for the chosen area as a large poster in an ImageSwitcher, an info panel with
 * the current film's details, and a ListView of posters below. loadFilmList shows any cached list
 * from CinemaCache right away and starts a FilmRequestTask. That task's onLoadResult replaces the
 * list, and its onLoadFinished closes the progress dialog. The shared state is filmInfo, the
 * parallel posterPaths list and currentIndex. A fling on the poster, a tap on a row or the list
 * coming to rest each move currentIndex, swap the poster bitmap and copy that film's fields into
 * the AppContext singleton. Posters come either from decoded files or from the adapter's bitmap
 * cache, a choice made once in onCreate, and bitmaps are recycled as they are replaced and in
 * onDestroy.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import cn.ellator.film.cache.CinemaCache;
import cn.ellator.film.model.FilmListResponse;
import cn.ellator.film.model.info.FilmDetail;
import cn.ellator.film.task.FilmRequestTask;
import cn.ellator.film.task.ImageDownloadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.BitmapLoader;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.FileNameUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.view.InclinedTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * The activity is its own listener for every interface it implements. onItemSelected,
 * onNothingSelected, the list's onScroll, onLongPress and onShowPress have empty bodies, so only
 * the handlers with code below change behaviour.
 */
public class HomeLibraryActivity extends Activity implements ViewSwitcher.ViewFactory,GestureDetector.OnGestureListener,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,AdapterView.OnItemSelectedListener,ResultCallback {
	private int loadState = 0;
	/**
	 * Poster now on screen. In file-cache mode it is decoded here and recycled before each new
	 * decode replaces it. onDestroy recycles it too.
	 */
	Bitmap currentBitmap;
	/**
	 * Decode settings for every poster file, set in onCreate: RGB_565 pixels, purgeable and
	 * input-shareable.
	 */
	BitmapFactory.Options decodeOptions;
	private LayoutInflater inflater;
	private ImageSwitcher posterSwitcher;
	private RelativeLayout filmPanel,infoLayout, upcomingLayout;
	private GestureDetector gestureDetector;
	private InclinedTextView upcomingLabel;
	private ListView filmListView;
	FilmListAdapter filmAdapter;
	/**
	 * listHeight is screenHeight minus headerHeight and sizes the loading footer. For example, an
	 * 800 px screen with a 336 px header gives 464.
	 */
	private int screenWidth, screenHeight, headerHeight, listHeight;
	private LinearLayout headerView;
	private LinearLayout footerView;
	/**
	 * Recreated by initDataLoader on each retry; loadFilmList and onResume call refreshArea,
	 * resume and updateViews on it.
	 */
	private ActivityHelper dataLoader;
	private Button exitButton;
	private View loadingView;
	private RelativeLayout exitLayout;
	private TextView actorText, nameText, scoreText, genreText, monthText, timeText, dayText, countText;

	/**
	 * Index of the film shown on the poster. It points into both filmInfo.filmList and
	 * posterPaths, so it must stay below their common size. onLoadResult resets it to 0.
	 */
	int currentIndex;
	/**
	 * Row the list is scrolled to after a fling, a row tap or a scroll stop; it always equals
	 * currentIndex at that point.
	 */
	private int selectedPosition;
	/**
	 * Latest film list, from the cache or from the network. onLoadResult puts the previous value
	 * back when the server returns a code other than "0".
	 */
	private FilmListResponse filmInfo;
	private FilmRequestTask loadTask;

	/**
	 * Only created when no cached list exists; onLoadFinished dismisses it if it is still showing.
	 */
	private ProgressDialog progressDialog;
	private ImageView retryButton;

	private View contentView;
	/**
	 * Read once in onCreate. True means posters are decoded from files in the "ellatorImage"
	 * directory; false means they are taken from the adapter's bitmap cache.
	 */
	boolean useImageCache;
	/**
	 * Set to true whenever loadFilmList finds a cached list for the area.
	 */
	private boolean hasCachedFilms = false;
	/**
	 * Passed to each ImageDownloadTask, which reports the downloaded poster through it.
	 */
	private Handler handler = new UiHandler(this);
	
	/**
	 * Fetches the poster at currentIndex over the network when its file could not be decoded.
	 * posterPaths must already hold an entry for that index.
	 */
	private void loadCurrentPoster() {
		new ImageDownloadTask((String)posterPaths.get(currentIndex),handler).start();
	}
	
	/**
	 * Builds a fresh helper and runs init before any other call on it. It must run before
	 * loadFilmList, which calls refreshArea.
	 */
	private void initDataLoader() {
		dataLoader = new ActivityHelper(HomeLibraryActivity.this);
		dataLoader.init();
	}
	/**
	 * 功能:加载影片数据
	 */
	private void loadFilmList() {
		Logger.info("wqy", "areaNo===>"+AppContext.getInstance().getAreaNo());
        // Treats a null area number and one that is blank after trimming the same way.
        if(AppContext.getInstance().getAreaNo()==null||"".equals(AppContext.getInstance().getAreaNo().trim())){
        	AppSession.showToast(HomeLibraryActivity.this, getResources().getString(R.string.please_choose_area));
			// The name is looked up from the default area number before that number is stored as
			// the current area.
			AppContext.getInstance().setAreaName(AppSession.getAreaName(HomeLibraryActivity.this, AppSession.getDefaultAreaNo(HomeLibraryActivity.this)));
			AppContext.getInstance().setAreaNo(AppSession.getDefaultAreaNo(HomeLibraryActivity.this));
			dataLoader.refreshArea();
			// The cache is keyed by "HotFilms" and the area number, which was set just above.
			if(AppSession.hasCache("HotFilms", AppContext.getInstance().getAreaNo())){
				hasCachedFilms = true;
				try {
					// If reading fails, the exception is printed and filmInfo keeps its earlier
					// value. That is null on the first load, so the display block below is
					// skipped.
					filmInfo = CinemaCache.getInstance().readFilmList(AppContext.getInstance().getAreaNo());	
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.info("wqy", "filmInfo===>"+filmInfo);
				if(filmInfo!=null){
					// posterPaths is rebuilt so that entry i is film i's image URL, matching
					// filmList order.
					posterPaths.clear();
					for (int i = 0; i < filmInfo.filmList.size(); i++) {
						posterPaths.add(((FilmDetail)filmInfo.filmList.get(i)).imageUrl);
					}	
					// The updated flag is set before the new adapter is built; onStop clears it
					// again.
					AppContext.getInstance().setListUpdated(true);
					filmAdapter = new FilmListAdapter(HomeLibraryActivity.this, posterPaths, posterSwitcher);
					// The content, poster panel and info panel are made visible before the adapter
					// is attached.
					contentView.setVisibility(View.VISIBLE);
					filmPanel.setVisibility(View.VISIBLE);
					infoLayout.setVisibility(View.VISIBLE);
					filmListView.setAdapter(filmAdapter);	
					// The first film becomes the current film in AppContext, so a poster tap works
					// before any gesture.
					if(filmInfo.filmList.size()>0){
						AppContext.getInstance().setFilmNo(((FilmDetail)filmInfo.filmList.get(0)).filmNo);
						AppContext.getInstance().setFilmName(((FilmDetail)filmInfo.filmList.get(0)).filmName);
					}
					// The branch for two or more films and the branch for exactly one film take
					// the same steps.
					if(filmInfo.filmList.size()>=2){
						filmListView.setSelection(0);
						FilmDetail filmDetailInfo = (FilmDetail)filmInfo.filmList.get(0);
						nameText.setText(filmDetailInfo.filmName);
						scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
						genreText.setText(filmDetailInfo.filmCategory);
						timeText.setText(filmDetailInfo.runTime);
						actorText.setText(filmDetailInfo.mainActor);
						if(filmDetailInfo.firstDate!=null&&!"".equals(filmDetailInfo.firstDate.trim())){
							// firstDate is read as yyyy-MM-dd: characters 5–6 give the month and
							// characters 8–9 the day. A non-blank value must be at least ten
							// characters long.
							monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
							dayText.setText(filmDetailInfo.firstDate.substring(8, 10));
						}
						countText.setText(String.valueOf(filmDetailInfo.count));
					}else if(filmInfo.filmList.size()>0){
						filmListView.setSelection(0);
						FilmDetail filmDetailInfo = (FilmDetail)filmInfo.filmList.get(0);
						nameText.setText(filmDetailInfo.filmName);
						scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
						genreText.setText(filmDetailInfo.filmCategory);
						timeText.setText(filmDetailInfo.runTime);
						actorText.setText(filmDetailInfo.mainActor);
						if(filmDetailInfo.firstDate!=null&&!"".equals(filmDetailInfo.firstDate.trim())){
							monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
							dayText.setText(filmDetailInfo.firstDate.substring(8, 10));
						}
						countText.setText(String.valueOf(filmDetailInfo.count));
					}
				}
				// After the cached list is shown, the refresh runs without a dialog, and its
				// onLoadResult replaces what is on screen.
				loadTask = new FilmRequestTask(AppContext.getInstance().getAreaNo(), "", DialogUtil.getDeviceId(this), this);
				loadTask.start();
			}else{
				loadTask = new FilmRequestTask(AppContext.getInstance().getAreaNo(), "", DialogUtil.getDeviceId(this), this);
				// No cache exists, so a dialog covers the screen until onLoadFinished dismisses
				// it.
				progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(R.string.dialog_title),getResources().getString(R.string.loading_please_wait),loadTask);
				loadTask.start();
			}
		}else{
			// The area was already set. If there is no cache, the request starts with a dialog
			// when the network is available. Otherwise updateLoadState is called and the request
			// still starts. Either way the method returns early.
			if(!AppSession.hasCache("HotFilms", AppContext.getInstance().getAreaNo())){
				loadTask = new FilmRequestTask(AppContext.getInstance().getAreaNo(), "", DialogUtil.getDeviceId(this), this);
				if(AppSession.isNetworkAvailable(this)){
					progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(R.string.dialog_title),getResources().getString(R.string.loading_please_wait),loadTask);
				}else{
					AppSession.updateLoadState(this);
				}
				loadTask.start();
				Logger.info("wqy", "hotFilmjkjkjkjkjkjkjhotFilm");
				// The early return skips the second request and the updateLoadState call at the
				// end of the method.
				return;
			}else{
				hasCachedFilms = true;
				try {
					// Same cache read as the no-area branch. On a failure filmInfo keeps its
					// previous value.
					filmInfo = CinemaCache.getInstance().readFilmList(AppContext.getInstance().getAreaNo());	
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.info("wqy", "filmInfo===>"+filmInfo);
				if(filmInfo!=null){
					posterPaths.clear();
					for (int i = 0; i < filmInfo.filmList.size(); i++) {
						posterPaths.add(((FilmDetail)filmInfo.filmList.get(i)).imageUrl);
					}	
					AppContext.getInstance().setListUpdated(true);
					filmAdapter = new FilmListAdapter(HomeLibraryActivity.this, posterPaths, posterSwitcher);
					contentView.setVisibility(View.VISIBLE);
					filmPanel.setVisibility(View.VISIBLE);
					infoLayout.setVisibility(View.VISIBLE);
					filmListView.setAdapter(filmAdapter);	
					if(filmInfo.filmList.size()>=2){
						filmListView.setSelection(0);
						FilmDetail filmDetailInfo = (FilmDetail)filmInfo.filmList.get(0);
						nameText.setText(filmDetailInfo.filmName);
						scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
						genreText.setText(filmDetailInfo.filmCategory);
						timeText.setText(filmDetailInfo.runTime);
						actorText.setText(filmDetailInfo.mainActor);
						if(filmDetailInfo.firstDate!=null&&!"".equals(filmDetailInfo.firstDate.trim())){
							monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
							dayText.setText(filmDetailInfo.firstDate.substring(8, 10));
						}
						countText.setText(String.valueOf(filmDetailInfo.count));
					}else if(filmInfo.filmList.size()>0){
						filmListView.setSelection(0);
						FilmDetail filmDetailInfo = (FilmDetail)filmInfo.filmList.get(0);
						nameText.setText(filmDetailInfo.filmName);
						scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
						genreText.setText(filmDetailInfo.filmCategory);
						timeText.setText(filmDetailInfo.runTime);
						actorText.setText(filmDetailInfo.mainActor);
						if(filmDetailInfo.firstDate!=null&&!"".equals(filmDetailInfo.firstDate.trim())){
							monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
							dayText.setText(filmDetailInfo.firstDate.substring(8, 10));
						}
						countText.setText(String.valueOf(filmDetailInfo.count));
					}
					// Here the current film is stored after the text views are filled, the reverse
					// of the no-area branch; the result is the same.
					if(filmInfo.filmList.size()>0){
						AppContext.getInstance().setFilmNo(((FilmDetail)filmInfo.filmList.get(0)).filmNo);
						AppContext.getInstance().setFilmName(((FilmDetail)filmInfo.filmList.get(0)).filmName);
					}
				}
			}	
		    // Reached only when a cached list was found. A background refresh without a dialog
		    // follows, then updateLoadState.
		    loadTask = new FilmRequestTask(AppContext.getInstance().getAreaNo(), "", DialogUtil.getDeviceId(this), this);
		    loadTask.start();
		    AppSession.updateLoadState(this);
		}
	}
	
	/**
	 * Confirming dismisses the dialog and finishes the activity; cancelling only dismisses it.
	 */
	private void showExitDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
				.setMessage("确定退出示例应用吗？")
				.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton(R.string.dialog_negative,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}
    
	@Override
	public final void onLoadFinished() {
		Logger.info("wqy", "finally");
		Logger.info("wqy", "progressDialog===>"+progressDialog);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if(filmInfo==null){
			Toast.makeText(HomeLibraryActivity.this, R.string.hotFilmNull_toastText, Toast.LENGTH_SHORT).show();	
		}
	}
	/**
	 * Image URLs parallel to filmInfo.filmList; index i is film i's poster. The same list object
	 * is handed to each new FilmListAdapter. It is cleared and refilled in place.
	 */
	List posterPaths = new ArrayList<String>();
	/**
	 * Film currently shown, read by the info panel and copied field by field into AppContext.
	 */
	private FilmDetail filmDetailInfo;
	@SuppressWarnings("unchecked")
	@Override
	public final void onLoadResult(Object content) {
		// Kept so a failed response does not wipe a list that is already on screen.
		FilmListResponse previous = filmInfo;
		filmInfo = (FilmListResponse)content;
		Logger.info("wqy", "threadFinish");
		if ("0".equals(filmInfo.result.code)) {
			List<FilmDetail> list = filmInfo.filmList;
			Logger.info("wqy", "list.size()===>"+list.size());
			if (list.size() > 0) {
				contentView.setVisibility(View.VISIBLE);
				filmPanel.setVisibility(View.VISIBLE);
				infoLayout.setVisibility(View.VISIBLE);
				posterPaths.clear();
				// Entries are added in filmList order, so index i in posterPaths stays film i.
				for (int i = 0; i < filmInfo.filmList.size(); i++) {
					posterPaths.add(((FilmDetail)filmInfo.filmList.get(i)).imageUrl);
					Logger.info("wqy", "pathUrls.[i]===>"+(String)posterPaths.get(i));
				}
				Logger.info("wqy", "filmInfo.size===>"+filmInfo.filmList.size());
				Logger.info("wqy", "pathUrls.size===>"+posterPaths.size());
				// Before the old adapter is dropped, every bitmap in its cache is recycled so its
				// pixel memory is freed at once. Both branches then set the updated flag and
				// attach a new adapter over the refilled posterPaths.
				if(filmAdapter!=null){
					Set<?> set1 = filmAdapter.getBitmapCache().entrySet();
				    Iterator<?> mapiter = set1.iterator();
				    while (mapiter.hasNext())
				    {
				    	Map.Entry entry = (Map.Entry) mapiter.next();
				    	Bitmap bitmap = (Bitmap)entry.getValue();
			    		if(bitmap!=null){
			    			bitmap.recycle();
			    		}
				    }
				    AppContext.getInstance().setListUpdated(true);
					filmAdapter = new FilmListAdapter(HomeLibraryActivity.this, posterPaths, posterSwitcher);
					filmListView.setAdapter(filmAdapter);
				}else{
					AppContext.getInstance().setListUpdated(true);
					filmAdapter = new FilmListAdapter(HomeLibraryActivity.this, posterPaths, posterSwitcher);
					filmListView.setAdapter(filmAdapter);
				}
				// The list starts over, so the current film is reset to the first entry to match
				// the new adapter.
				currentIndex = 0;
				if(list.size()>=2){
					// Film 0 is copied field by field into AppContext so that other screens see
					// the film on the poster.
					filmDetailInfo = (FilmDetail)filmInfo.filmList.get(0);
					AppContext.getInstance().setFilmNo(filmDetailInfo.filmNo);
					AppContext.getInstance().setFilmName(filmDetailInfo.filmName);
					AppContext.getInstance().setFilmScore(String.valueOf(filmDetailInfo.filmScore));
					AppContext.getInstance().setFilmDescription(filmDetailInfo.filmDescription);
					AppContext.getInstance().setPermitNum(filmDetailInfo.permitNum);
					AppContext.getInstance().setFirstDate(filmDetailInfo.firstDate);
					AppContext.getInstance().setMainActor(filmDetailInfo.mainActor);
					AppContext.getInstance().setFilmCategory(filmDetailInfo.filmCategory);
					AppContext.getInstance().setRunTime(filmDetailInfo.runTime);
					AppContext.getInstance().setReleaseLine(filmDetailInfo.releaseLine);
					AppContext.getInstance().setImageUrl(filmDetailInfo.imageUrl);
					AppContext.getInstance().setDirector(filmDetailInfo.director);
					AppContext.getInstance().setVideoList(filmDetailInfo.videoList);
					
					nameText.setText(filmDetailInfo.filmName);
					scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
					genreText.setText(filmDetailInfo.filmCategory);
					timeText.setText(filmDetailInfo.runTime);
					// filmList.get(0) is the same object as filmDetailInfo, so this checks that
					// film's date twice.
					if (((FilmDetail)filmInfo.filmList.get(0)).firstDate != null && !"".equals(filmDetailInfo.firstDate.trim())) {
						monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
						dayText.setText(filmDetailInfo.firstDate.substring(8, 10));
					}
					countText.setText(String.valueOf(filmDetailInfo.count));
					actorText.setText(filmDetailInfo.mainActor);
					// In file-cache mode the poster is decoded from the "ellatorImage" directory
					// under a name derived from its URL. Otherwise it is taken from the adapter's
					// bitmap cache. Either source may give null.
					if(useImageCache){
						currentBitmap = BitmapLoader.decodeFile(AppSession.getFilePath("ellatorImage", FileNameUtil.toFileName((String)posterPaths.get(0))),decodeOptions);
					}else{
						currentBitmap = filmAdapter.getBitmap(0);	
					}
					showCurrentPoster();
				}else{
					// Reached only with exactly one film, and it takes the same steps as the
					// branch above.
					filmDetailInfo = (FilmDetail)filmInfo.filmList.get(0);
					AppContext.getInstance().setFilmNo(filmDetailInfo.filmNo);
					AppContext.getInstance().setFilmName(filmDetailInfo.filmName);
					AppContext.getInstance().setFilmScore(String.valueOf(filmDetailInfo.filmScore));
					AppContext.getInstance().setFilmDescription(filmDetailInfo.filmDescription);
					AppContext.getInstance().setPermitNum(filmDetailInfo.permitNum);
					AppContext.getInstance().setFirstDate(filmDetailInfo.firstDate);
					AppContext.getInstance().setMainActor(filmDetailInfo.mainActor);
					AppContext.getInstance().setFilmCategory(filmDetailInfo.filmCategory);
					AppContext.getInstance().setRunTime(filmDetailInfo.runTime);
					AppContext.getInstance().setReleaseLine(filmDetailInfo.releaseLine);
					AppContext.getInstance().setImageUrl(filmDetailInfo.imageUrl);
					AppContext.getInstance().setDirector(filmDetailInfo.director);
					AppContext.getInstance().setVideoList(filmDetailInfo.videoList);
					
					nameText.setText(filmDetailInfo.filmName);
					scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
					genreText.setText(filmDetailInfo.filmCategory);
					timeText.setText(filmDetailInfo.runTime);
					if (filmDetailInfo.firstDate != null && !"".equals(filmDetailInfo.firstDate.trim())) {
						monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
						dayText.setText(filmDetailInfo.firstDate.substring(8, 10));
					}
					countText.setText(String.valueOf(filmDetailInfo.count));
					actorText.setText(filmDetailInfo.mainActor);
					if(useImageCache){
						currentBitmap = BitmapLoader.decodeFile(AppSession.getFilePath("ellatorImage", FileNameUtil.toFileName((String)posterPaths.get(0))),decodeOptions);
					}else{
						currentBitmap = filmAdapter.getBitmap(0);
					}
					showCurrentPoster();
				}
				// Sets the item listener again, which onCreate already set. The list then scrolls
				// back to the first row to match currentIndex.
				filmListView.setOnItemClickListener(HomeLibraryActivity.this);
				filmListView.setSelection(0);
			} else {
				Toast.makeText(HomeLibraryActivity.this, R.string.filmNull_toastText, Toast.LENGTH_SHORT).show();
			}
		} else {
			// The server's message is shown as given; the response's own list is ignored.
			Toast.makeText(HomeLibraryActivity.this, filmInfo.result.message, Toast.LENGTH_SHORT).show();
			if(previous!=null){
				filmInfo = previous;
			}
		}
	}
	
	/**
	 * AppContext always receives the current bitmap, even when it is null. The switcher shows the
	 * bitmap when there is one and the built-in movie drawable otherwise.
	 */
	public final void showCurrentPoster() {
		AppContext.getInstance().setPoster(currentBitmap);
		if(currentBitmap!=null){
			posterSwitcher.setImageDrawable(new BitmapDrawable(currentBitmap));
		}else{
			posterSwitcher.setImageResource(R.drawable.movie);	
		}
	}
	
	/**
	 * Factory for the ImageSwitcher's child views: each one fills its parent, stretches the image
	 * with FIT_XY and has a black background behind it.
	 */
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0xFF000000);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}
	
	/**
	 * Dispatch by view id: the exit row or button, the upcoming-films label or row, the poster,
	 * and the retry image.
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.exit_container_tv || id == R.id.exit_button) {
			showExitDialog();
		}else if(id==R.id.upcoming_film||id==R.id.upcoming_container_tv){
			startActivity(new Intent().setClass(HomeLibraryActivity.this, UpcomingPageActivity.class));
		}else if(id==R.id.movie_poster){
			// A poster tap opens the cinema list only when a non-empty list is loaded. It passes
			// the film number and name held in AppContext, which track currentIndex.
			if(filmInfo!=null&&filmInfo.filmList.size()>0){
				Intent intent = new Intent();
				intent.setClass(HomeLibraryActivity.this, CinemaListByCityAndFilmActivity.class);
				intent.putExtra("filmNo",AppContext.getInstance().getFilmNo());
				intent.putExtra("filmName",AppContext.getInstance().getFilmName());
				startActivity(intent);
			}
		}else if(id==R.id.retry){
			// Retry hides itself, builds a new data loader and runs the whole load again.
			retryButton.setVisibility(View.GONE);
			initDataLoader();	
			loadFilmList();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the decode options, useImageCache, the data loader and every view must be
		// ready before loadFilmList runs at the end, because that call fills views and decodes
		// posters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		decodeOptions = new BitmapFactory.Options();  
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;  
		decodeOptions.inPurgeable = true;          
		// inPurgeable and inInputShareable let the system reclaim the decoded pixels and share the
		// input data; RGB_565 uses two bytes per pixel.
		decodeOptions.inInputShareable = true;
		useImageCache = AppSession.isImageCacheEnabled();
		initDataLoader();
		upcomingLabel = (InclinedTextView) findViewById(R.id.upcoming_film);
		upcomingLabel.setText(R.string.upcoming_films);
		upcomingLabel.setOnClickListener(this);
		upcomingLayout = (RelativeLayout) findViewById(R.id.upcoming_container_tv);
		upcomingLayout.setOnClickListener(this);
		inflater = LayoutInflater.from(HomeLibraryActivity.this);
		headerView = (LinearLayout) inflater.inflate(R.layout.index_list_header, null);	 
		footerView = (LinearLayout) inflater.inflate(R.layout.index_list_footer, null);
		loadingView = footerView.findViewById(R.id.loading);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The header is taken as 224 dp converted to pixels. The remaining height is given to the
		// loading view so that it fills the visible list area.
		headerHeight = DialogUtil.dipToPx(this, 224.0F);
		listHeight = screenHeight - headerHeight;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, listHeight);
		loadingView.setLayoutParams(lp);
		infoLayout = (RelativeLayout) findViewById(R.id.panel_info);
		filmPanel = (RelativeLayout) findViewById(R.id.movie_poster_panel);
		contentView = findViewById(R.id.content);
		nameText = (TextView) findViewById(R.id.info_name);
		scoreText = (TextView)findViewById(R.id.info_scores);
		genreText = (TextView)findViewById(R.id.info_genre);
		timeText = (TextView)findViewById(R.id.info_time);
		monthText = (TextView)findViewById(R.id.info_month);
		dayText = (TextView)findViewById(R.id.info_day);
		countText = (TextView)findViewById(R.id.info_count);
		actorText = (TextView)findViewById(R.id.info_actor);
		posterSwitcher = (ImageSwitcher) findViewById(R.id.movie_poster);
		posterSwitcher.setOnTouchListener(this);
		posterSwitcher.setOnClickListener(this);
		// The factory must be set before setImageResource so the switcher has child views to show
		// the default drawable.
		posterSwitcher.setFactory(this);
		posterSwitcher.setImageResource(R.drawable.movie);
		gestureDetector = new GestureDetector(this);
		currentIndex = 0;
		filmListView = (ListView) findViewById(R.id.index_list);
	    // The footer is added before any adapter is set, and as a non-selectable row. Its position
	    // equals filmList.size(), which the bounds checks in the row handlers exclude.
	    filmListView.addFooterView(footerView, null, false);
	    filmListView.setOnItemClickListener(this);
	    filmListView.setOnScrollListener(this);
		exitLayout = (RelativeLayout) findViewById(R.id.exit_container_tv);
		exitLayout.setOnClickListener(this);
		exitButton = (Button) findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);
		retryButton = (ImageView) findViewById(R.id.retry);
		// Only when offline at creation does the retry image appear and receive a click listener;
		// showOffline updates the helper's views.
		if(!AppSession.isNetworkAvailable(this)){
			retryButton.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(this);
			dataLoader.showOffline();
		}
		loadFilmList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		if(currentBitmap!=null){
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if(filmAdapter!=null){
			Set<?> set1 = filmAdapter.getBitmapCache().entrySet();
		    Iterator<?> mapiter = set1.iterator();
		    while (mapiter.hasNext())
		    {
		    	Map.Entry entry = (Map.Entry) mapiter.next();
		    	Bitmap bitmap = (Bitmap)entry.getValue();
	    		if(bitmap!=null){
	    			bitmap.recycle();
	    		}
		    }
		}
	}
	
	/**
	 * Touches on the poster go to the gesture detector. Since onDown returns false, a press is not
	 * consumed here and the switcher's own click handling still sees it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A vertical swipe longer than 50 px on the poster moves one film. A finger moving up, such as
	 * from y 400 to y 300 (difference 100), goes to the next film. Moving down goes to the
	 * previous one. Nothing moves at either end of the list.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Logger.debug("zyh", "onFling");
		Logger.debug("zyh", "bitmap===>"+currentBitmap);
		if (filmInfo != null && filmInfo.filmList.size() > 0) {
			// The index is changed by the ++ inside the get call, so the path lookup and every
			// later step use the new film.
			if (e1.getY() - e2.getY() > 50) {
				if (currentIndex < filmInfo.filmList.size() - 1) {
					if(useImageCache){
						if (currentBitmap != null) {
							// In file mode the old poster is recycled before the new decode. A
							// failed decode leaves null, which shows the default drawable while
							// loadCurrentPoster downloads the image.
							currentBitmap.recycle();
						}
						currentBitmap = BitmapLoader.decodeFile(AppSession.getFilePath("ellatorImage", FileNameUtil.toFileName((String)posterPaths.get(++currentIndex))),decodeOptions);
						if(currentBitmap==null){
							loadCurrentPoster();
						}
					}else{
						currentBitmap = filmAdapter.getBitmap(++currentIndex);
					}
					showCurrentPoster();
					filmDetailInfo = (FilmDetail)filmInfo.filmList.get(currentIndex);
					AppContext.getInstance().setFilmNo(filmDetailInfo.filmNo);
					AppContext.getInstance().setFilmName(filmDetailInfo.filmName);
					AppContext.getInstance().setFilmScore(String.valueOf(filmDetailInfo.filmScore));
					AppContext.getInstance().setFilmDescription(filmDetailInfo.filmDescription);
					AppContext.getInstance().setPermitNum(filmDetailInfo.permitNum);
					AppContext.getInstance().setFirstDate(filmDetailInfo.firstDate);
					AppContext.getInstance().setMainActor(filmDetailInfo.mainActor);
					AppContext.getInstance().setFilmCategory(filmDetailInfo.filmCategory);
					AppContext.getInstance().setRunTime(filmDetailInfo.runTime);
					AppContext.getInstance().setReleaseLine(filmDetailInfo.releaseLine);
					AppContext.getInstance().setImageUrl(filmDetailInfo.imageUrl);
					AppContext.getInstance().setDirector(filmDetailInfo.director);
					AppContext.getInstance().setVideoList(filmDetailInfo.videoList);
					// The trailer list is walked only for logging, so videoList must not be null
					// here.
					List<String> videoLists = filmDetailInfo.videoList;
					Logger.info("wqy", "videoLists.size===>"+videoLists.size());
					if(videoLists.size()>0){
						for(int i = 0; i<videoLists.size(); i++){
							Logger.info("wqy", "video===>"+videoLists.get(i));
						}	
					}
					nameText.setText(filmDetailInfo.filmName);
					scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
					genreText.setText(filmDetailInfo.filmCategory);
					timeText.setText(filmDetailInfo.runTime);
					actorText.setText(filmDetailInfo.mainActor);
					Logger.info("wqy", "filmDetailInfo.firstDate===>"+filmDetailInfo.firstDate);
					if(filmDetailInfo.firstDate!=null&&!"".equals(filmDetailInfo.firstDate.trim())){
						monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
						dayText.setText(filmDetailInfo.firstDate.substring(8, 10));	
					}
					countText.setText(String.valueOf(filmDetailInfo.count));
				}
			} else if (e1.getY() - e2.getY() < -50) {
				// Moving down mirrors the branch above: the index is decremented inside the get
				// call and stops at 0.
				if (currentIndex > 0) {
					if(useImageCache){
						if (currentBitmap != null) {
							currentBitmap.recycle();
						}
						currentBitmap = BitmapLoader.decodeFile(AppSession.getFilePath("ellatorImage", FileNameUtil.toFileName((String)posterPaths.get(--currentIndex))),decodeOptions);
						if(currentBitmap==null){
							loadCurrentPoster();
						}
					}else{
						currentBitmap = filmAdapter.getBitmap(--currentIndex);
					}
					showCurrentPoster();
					filmDetailInfo = (FilmDetail)filmInfo.filmList.get(currentIndex);
					AppContext.getInstance().setFilmNo(filmDetailInfo.filmNo);
					AppContext.getInstance().setFilmName(filmDetailInfo.filmName);
					AppContext.getInstance().setFilmScore(String.valueOf(filmDetailInfo.filmScore));
					AppContext.getInstance().setFilmDescription(filmDetailInfo.filmDescription);
					AppContext.getInstance().setPermitNum(filmDetailInfo.permitNum);
					AppContext.getInstance().setFirstDate(filmDetailInfo.firstDate);
					AppContext.getInstance().setMainActor(filmDetailInfo.mainActor);
					AppContext.getInstance().setFilmCategory(filmDetailInfo.filmCategory);
					AppContext.getInstance().setRunTime(filmDetailInfo.runTime);
					AppContext.getInstance().setReleaseLine(filmDetailInfo.releaseLine);
					AppContext.getInstance().setImageUrl(filmDetailInfo.imageUrl);
					AppContext.getInstance().setDirector(filmDetailInfo.director);
					AppContext.getInstance().setVideoList(filmDetailInfo.videoList);
					List<String> videoLists = filmDetailInfo.videoList;
					Logger.info("wqy", "videoLists.size===>"+videoLists.size());
					if(videoLists.size()>0){
						for(int i = 0; i<videoLists.size(); i++){
							Logger.info("wqy", "video===>"+videoLists.get(i));
						}	
					}
					nameText.setText(filmDetailInfo.filmName);
					scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
					genreText.setText(filmDetailInfo.filmCategory);
					timeText.setText(filmDetailInfo.runTime);
					actorText.setText(filmDetailInfo.mainActor);
					Logger.info("wqy", "filmDetailInfo.firstDate===>"+filmDetailInfo.firstDate);
					if(filmDetailInfo.firstDate!=null&&!"".equals(filmDetailInfo.firstDate.trim())){
						monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
						dayText.setText(filmDetailInfo.firstDate.substring(8, 10));	
					}	
					countText.setText(String.valueOf(filmDetailInfo.count));
				}
			}
			// currentIndex is never negative here, so the list scrolls to the film now on the
			// poster.
			selectedPosition = currentIndex >= 0 ? currentIndex : filmInfo.filmList.size();
			filmListView.setSelection(selectedPosition);
		}	
		
		// The fling is reported as handled even when no film changed.
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Returning false leaves scroll events unconsumed; only onFling acts on the poster.
	 */
	public boolean onScroll(MotionEvent e1 ,MotionEvent e2 , float distanceX ,float distanceY) {  
        return false;  
	}
	
	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Tapping a row makes that film current. The bounds check excludes the footer row and any tap
	 * made before a list is loaded. The steps match onFling, except that the list is scrolled
	 * before AppContext is updated.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    	Logger.debug("zyh", "onItemClick===>");
			Logger.debug("zyh", "bitmap===>"+currentBitmap);
	    	if(filmInfo!=null&&filmInfo.filmList!=null&&position>=0&&position<filmInfo.filmList.size()){
	    		filmDetailInfo = (FilmDetail)filmInfo.filmList.get(position);
	    		currentIndex = position;
	    		if(useImageCache){
					if (currentBitmap != null) {
						currentBitmap.recycle();
					}
					// As in onFling, a failed file decode shows the default drawable and starts a
					// download for this index.
					currentBitmap = BitmapLoader.decodeFile(AppSession.getFilePath("ellatorImage", FileNameUtil.toFileName((String)posterPaths.get(currentIndex))),decodeOptions);
					if(currentBitmap==null){
						loadCurrentPoster();
					}
				}else{
					currentBitmap = filmAdapter.getBitmap(currentIndex);
				}
				showCurrentPoster();
				selectedPosition = currentIndex>=0 ? currentIndex : filmInfo.filmList.size();
				filmListView.setSelection(selectedPosition);
				AppContext.getInstance().setFilmNo(filmDetailInfo.filmNo);
				AppContext.getInstance().setFilmName(filmDetailInfo.filmName);
				AppContext.getInstance().setFilmScore(String.valueOf(filmDetailInfo.filmScore));
				AppContext.getInstance().setFilmDescription(filmDetailInfo.filmDescription);
				AppContext.getInstance().setPermitNum(filmDetailInfo.permitNum);
				AppContext.getInstance().setFirstDate(filmDetailInfo.firstDate);
				AppContext.getInstance().setMainActor(filmDetailInfo.mainActor);
				AppContext.getInstance().setFilmCategory(filmDetailInfo.filmCategory);
				AppContext.getInstance().setRunTime(filmDetailInfo.runTime);
				AppContext.getInstance().setReleaseLine(filmDetailInfo.releaseLine);
				AppContext.getInstance().setImageUrl(filmDetailInfo.imageUrl);
				AppContext.getInstance().setDirector(filmDetailInfo.director);
				AppContext.getInstance().setVideoList(filmDetailInfo.videoList);
				List<String> videoLists = filmDetailInfo.videoList;
				Logger.info("wqy", "videoLists.size===>"+videoLists.size());
				if(videoLists.size()>0){
					for(int i = 0; i<videoLists.size(); i++){
						Logger.info("wqy", "video===>"+videoLists.get(i));
					}	
				}
				nameText.setText(filmDetailInfo.filmName);
				scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
				genreText.setText(filmDetailInfo.filmCategory);
				timeText.setText(filmDetailInfo.runTime);
				actorText.setText(filmDetailInfo.mainActor);
				Logger.info("wqy", "filmDetailInfo.firstDate===>"+filmDetailInfo.firstDate);
				if(filmDetailInfo.firstDate!=null&&!"".equals(filmDetailInfo.firstDate.trim())){
					monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
					dayText.setText(filmDetailInfo.firstDate.substring(8, 10));
				}
				countText.setText(String.valueOf(filmDetailInfo.count));
			}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	

	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * When scrolling stops, the first visible row becomes the current film and the list snaps so
	 * that row is at the top. For example, if row 3 is first visible in a five-film list, poster 3
	 * and its details are shown. A footer position equal to the list size is ignored.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger.info("wqy", "scrollState===>"+scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int actualFirst = filmListView.getFirstVisiblePosition();
			if(actualFirst>=0&&actualFirst<filmInfo.filmList.size()){
				currentIndex = actualFirst;
				if(useImageCache){
					if (currentBitmap != null) {
						currentBitmap.recycle();
					}
					// Only settled scrolls decode a poster, so a fast scroll does not decode one
					// for every row it passes.
					currentBitmap = BitmapLoader.decodeFile(AppSession.getFilePath("ellatorImage", FileNameUtil.toFileName((String)posterPaths.get(currentIndex))),decodeOptions);
					if(currentBitmap==null){
						loadCurrentPoster();
					}
				}else{
					currentBitmap = filmAdapter.getBitmap(currentIndex);
				}
				showCurrentPoster();
				selectedPosition = actualFirst;
				filmListView.setSelection(selectedPosition);
				filmDetailInfo = (FilmDetail)filmInfo.filmList.get(currentIndex);
				AppContext.getInstance().setFilmNo(filmDetailInfo.filmNo);
				AppContext.getInstance().setFilmName(filmDetailInfo.filmName);
				AppContext.getInstance().setFilmScore(String.valueOf(filmDetailInfo.filmScore));
				AppContext.getInstance().setFilmDescription(filmDetailInfo.filmDescription);
				AppContext.getInstance().setPermitNum(filmDetailInfo.permitNum);
				AppContext.getInstance().setFirstDate(filmDetailInfo.firstDate);
				AppContext.getInstance().setMainActor(filmDetailInfo.mainActor);
				AppContext.getInstance().setFilmCategory(filmDetailInfo.filmCategory);
				AppContext.getInstance().setRunTime(filmDetailInfo.runTime);
				AppContext.getInstance().setReleaseLine(filmDetailInfo.releaseLine);
				AppContext.getInstance().setImageUrl(filmDetailInfo.imageUrl);
				AppContext.getInstance().setDirector(filmDetailInfo.director);
				AppContext.getInstance().setVideoList(filmDetailInfo.videoList);
				List<String> videoLists = filmDetailInfo.videoList;
				Logger.info("wqy", "videoLists.size===>"+videoLists.size());
				if(videoLists.size()>0){
					for(int i = 0; i<videoLists.size(); i++){
						Logger.info("wqy", "video===>"+videoLists.get(i));
					}	
				}
				nameText.setText(filmDetailInfo.filmName);
				scoreText.setText(String.valueOf(filmDetailInfo.filmScore));
				genreText.setText(filmDetailInfo.filmCategory);
				timeText.setText(filmDetailInfo.runTime);
				actorText.setText(filmDetailInfo.mainActor);
				Logger.info("wqy", "filmDetailInfo.firstDate===>"+filmDetailInfo.firstDate);
				if(filmDetailInfo.firstDate!=null&&!"".equals(filmDetailInfo.firstDate.trim())){
					monthText.setText(filmDetailInfo.firstDate.substring(5, 7));
					dayText.setText(filmDetailInfo.firstDate.substring(8, 10));
				}
				countText.setText(String.valueOf(filmDetailInfo.count));
			}
		}
	}
	
	/**
	 * Back opens the exit confirmation instead of closing directly. Other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.info("wqy", "onKeyDown=======");
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		// Clears the updated flag that is set each time a new adapter is built.
		super.onStop();
		AppContext.getInstance().setListUpdated(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.info("wqy", "onResume===");
		Logger.debug("zyh", "bitmap===>"+currentBitmap);
		if(currentBitmap!=null){
			AppContext.getInstance().setPoster(currentBitmap);
		}
		// With a non-blank area, refreshArea runs here and again after updateViews; with no area,
		// it runs only after updateViews.
		if(AppContext.getInstance().getAreaNo()!=null&&!"".equals(AppContext.getInstance().getAreaNo().trim())){
			dataLoader.refreshArea();
		}
		dataLoader.resume();
		dataLoader.updateViews();
		dataLoader.refreshArea();
		// The "finish" broadcast goes out before this screen's own receiver is registered.
		sendBroadcast(new Intent("finish"));
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishHomePage");
		registerReceiver(finishReceiver, filter);
	}
	/**
	 * Finishes the activity when another component broadcasts "finishHomePage"; the filter set in
	 * onResume admits only that action.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
	        if (action.equals("finishHomePage")) {
	        	finish();
	        }
		}
	};
	
}
