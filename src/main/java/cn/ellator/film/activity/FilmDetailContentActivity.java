/*
 * Shows one film's details, taken from intent extras when the "from" extra is "upComing" and from
 * the film fields in the AppContext singleton for any other value. onCreate binds the views and
 * sets the header and poster backgrounds from the matching cached poster bitmap, falling back to
 * packaged drawables. It then fills the text fields, inflates one row per still, and starts an
 * ImageDownloadTask that reports to an ImageHandler. onClick toggles short and full views of the
 * cast and synopsis, launches the trailer, and opens member comments using the film number and
 * source type recorded in onCreate. The PageTracker is started in onCreate and stopped in
 * onDestroy.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.task.ImageDownloadTask;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.ImageViewBorder;
import cn.ellator.film.view.InclinedTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本类描述:电影详细资料页面
 */
public class FilmDetailContentActivity extends Activity implements
		OnClickListener,OnItemClickListener {
	private PageTracker pageTracker;
	private ImageViewBorder posterView;
	private TextView nameText,scoreText;
	private TextView titleText;
	/**
	 * onClick swaps visibility within each short/full pair for the cast and the synopsis, so
	 * tapping the visible one reveals the other.
	 */
	private TextView langText,dateText,typeText,directorText,actorsShortText,
	actorsFullText,memoShortText,memoFullText;
	private LinearLayout  stillsContainer;
	private Button leftButton,closeButton,videoButton;
	private Intent intent;
	/**
	 * Default trailer address; onCreate replaces it with the first entry of the film's video list
	 * when that list is non-empty and hides the video button otherwise.
	 */
	private String filmNo,videoUrl = "http://main.gslb.ku6.com/s1/Q6GUzZnhJH8dAfKK/1292957158674/7a7bc7ab32ed2f140fc25b09940ec5f0/1302074594656/v212/32/34/PfBId4XdQAqLg3DLD9VpIkA.f4v";
	private RelativeLayout headerLayout,backLayout,memberLayout;
	/**
	 * Receives results from the ImageDownloadTask instances started in onCreate and is built with
	 * a reference to this activity.
	 */
	private Handler handler = new ImageHandler(this);
	private LayoutInflater inflater;
	/**
	 * Both come from the same AppContext getter, and each gets its own BitmapDrawable for the
	 * header and the poster view.
	 */
	private Bitmap background1,background2;
	private boolean loggedIn;
	private InclinedTextView memberText;
	/**
	 * Either "upComing" or "hotFilm", set in onCreate and forwarded as the filmType extra when
	 * member comments are opened.
	 */
	String fromType; 
	/**
	 * Raw map keyed by a still's index (autoboxed to Integer); created empty in onCreate and read
	 * as each still row is built.
	 */
	Map imageCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.film_detail_content);
		pageTracker = new PageTracker(this);
		pageTracker.start();
		
		//顶栏左侧标题文字
		titleText =  (TextView) findViewById(R.id.top_bar_title);
		titleText.setText(R.string.movie_info);
		backLayout =  (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		leftButton = (Button)  findViewById(R.id.top_bar_left_btn);
		leftButton.setOnClickListener(this);
		
		memberText =  (InclinedTextView) findViewById(R.id.member_icon);
		memberText.setText(R.string.title_bar_dialog_member_card);
		memberText.setOnClickListener(this);
		memberLayout =  (RelativeLayout) findViewById(R.id.right_up_btn_rl_layout);
		memberLayout.setOnClickListener(this);
		loggedIn = AppSession.isLogin();
		imageCache =  new HashMap();
		inflater = LayoutInflater.from(this);
		headerLayout = ( RelativeLayout ) findViewById( R.id.film_detail_header );
		posterView = (ImageViewBorder) findViewById(R.id.film_detail_poster);
		videoButton = (Button) findViewById(R.id.film_detail_video);
		videoButton.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.film_detail_name);
		scoreText = (TextView) findViewById(R.id.film_detail_score);
		langText = (TextView) findViewById(R.id.film_detail_lang);
		
		dateText = (TextView) findViewById(R.id.film_detail_date);
		
		typeText = (TextView) findViewById(R.id.film_detail_info_type);
		directorText = (TextView) findViewById(R.id.film_detail_info_director);
		actorsFullText = (TextView) findViewById(R.id.film_detail_info_actors_full);
		actorsFullText.setOnClickListener(this);
		actorsShortText = (TextView) findViewById(R.id.film_detail_info_actors_short);
		actorsShortText.setOnClickListener(this);
		memoShortText = (TextView) findViewById(R.id.film_detail_info_memo_short);		
		memoFullText = (TextView) findViewById(R.id.film_detail_info_memo_full);
		closeButton = (Button) findViewById(R.id.film_detail_info_close);
		stillsContainer = (LinearLayout) findViewById(R.id.film_detail_stills);
		
		// The intent must carry a "from" extra because equals is called on it directly, so a
		// missing extra throws. Only "upComing" selects the upcoming-film poster; any other value,
		// such as "cinemaList", uses the hot-film poster.
		String from =  getIntent().getStringExtra("from");
		if(from.equals("upComing")){
			background1 =  AppContext.getInstance().getUpcomingFilmPoster();
			background2 =  AppContext.getInstance().getUpcomingFilmPoster();
		// If either bitmap is missing, both views use the packaged bg_1/bg_2 drawables, so a
		// cached image is never mixed with a placeholder.
		if(background1==null|| background2==null){
			headerLayout.setBackgroundResource(R.drawable.bg_1);
			posterView.setBackgroundResource(R.drawable.bg_2);
		}else{
		Drawable draw1 =new  BitmapDrawable(background1);
		Drawable draw2 =new  BitmapDrawable(background2);
		 //顶栏背景图片设置
		headerLayout.setBackgroundDrawable(draw1);
		posterView.setBackgroundDrawable(draw2);
		}
		}else{
			background1 =  AppContext.getInstance().getHotFilmPoster();
			background2 =  AppContext.getInstance().getHotFilmPoster();
			if(background1==null|| background2==null){
				headerLayout.setBackgroundResource(R.drawable.bg_1);
				posterView.setBackgroundResource(R.drawable.bg_2);
			}else{
			Drawable draw1 =new  BitmapDrawable(background1);
			Drawable draw2 =new  BitmapDrawable(background2);
			 //顶栏背景图片设置
			headerLayout.setBackgroundDrawable(draw1);
			posterView.setBackgroundDrawable(draw2);
		}
		}
		
			// The same "from" value is checked again, this time to choose the data source: intent
			// extras for upcoming films and AppContext film fields otherwise.
			intent = getIntent();
		if(intent.getStringExtra("from").equals("upComing")){
			fromType = "upComing";
			filmNo =   intent.getStringExtra("filmNo");
			// Both lists come from serializable extras and are dereferenced below without a null
			// check, so the caller has to supply them.
			List stillLists = (List) intent.getSerializableExtra("stillLists");
			List videoLists = (List) intent.getSerializableExtra("videoLists");
			
			nameText.setText(intent.getStringExtra("cName"));
			// The score defaults to 0 and is shown as "0.0"; a score of 8.5f is shown as "8.5".
			scoreText.setText(new StringBuilder(String.valueOf(intent.getFloatExtra("score", 0))).toString());
			langText.setText(intent.getStringExtra("lang"));
			
			
			dateText.setText(intent.getStringExtra("firstDate"));
			
			typeText.setText(intent.getStringExtra("filmType"));
			directorText.setText(intent.getStringExtra("director"));
			actorsShortText.setText(intent.getStringExtra("actors"));
			actorsFullText.setText(intent.getStringExtra("actors"));
			
			// A memo longer than 86 characters is cut to its first 84 characters plus an ellipsis.
			// For example, a 100-character memo shows 84 characters and "…", while one of 85 or 86
			// characters is shown whole.
			if(intent.getStringExtra("memo").length() > 86){
				memoShortText.setText(intent.getStringExtra("memo").subSequence(0, 84)+"…");
			}else{
				memoShortText.setText(intent.getStringExtra("memo"));
			}

			memoShortText.setOnClickListener(this);
			memoFullText.setText(intent.getStringExtra("memo"));
			memoFullText.setOnClickListener(this);
			// The close button starts hidden but still gets a listener; onClick finishes the
			// activity for it.
			closeButton.setVisibility(View.GONE);
			closeButton.setOnClickListener(this);
			
			videoButton.setVisibility(View.VISIBLE);
		// With no stills, the whole strip is hidden and no download task is started in this
		// branch.
		if(stillLists.size() <= 0){			
			stillsContainer.setVisibility(View.GONE);
		}else{
			// The task receives the full still list and reports to the handler, while the rows
			// below are created at once with whatever the cache holds.
			new ImageDownloadTask(stillLists, handler, (byte) 0).start();
			for(int i=0;i<stillLists.size();i++){
				LinearLayout item =(LinearLayout) inflater.inflate(R.layout.still_image, null);
				ImageView stillsimage =(ImageView) item.findViewById(R.id.film_detail_stills_image);
				// The loop index becomes an Integer key; a cached bitmap is used as the row
				// background, otherwise the bg_1 placeholder.
				if(imageCache!=null&&imageCache.get(i)!=null)
					stillsimage.setBackgroundDrawable(new BitmapDrawable((Bitmap) imageCache.get(i)) );					
					else
						stillsimage.setBackgroundResource(R.drawable.bg_1) ;
				// Every row gets its own listener, and each listener is given the whole list
				// rather than the row's index.
				item.setOnClickListener(new StillClickListener(this,stillLists));
				stillsContainer.addView(item);
			}
			
		}
		
		// Only the first video entry is used as the trailer address.
		if(videoLists.size() > 0){
			videoUrl = (String) videoLists.get(0);
		}else{
			videoButton.setVisibility(View.GONE);
		}
		}else{
			fromType = "hotFilm";
			// For hot films, the film number and every text field come from AppContext, which the
			// calling screen must have filled beforehand.
			filmNo =   AppContext.getInstance().getFilmNo();
			nameText.setText(AppContext.getInstance().getFilmName());
			scoreText.setText(AppContext.getInstance().getFilmScore());
			langText.setText(AppContext.getInstance().getFilmLang());
			
			
			dateText.setText( AppContext.getInstance().getFilmFirstDate());
			
			typeText.setText(AppContext.getInstance().getFilmType());
			directorText.setText(AppContext.getInstance().getFilmDirector());
			actorsShortText.setText(AppContext.getInstance().getFilmActors());
			actorsFullText.setText(AppContext.getInstance().getFilmActors());
			
			// Same 86/84 truncation rule as the upcoming branch.
			if(AppContext.getInstance().getFilmMemo().length() > 86){
				memoShortText.setText(AppContext.getInstance().getFilmMemo().subSequence(0, 84)+"…");
			}else{
				memoShortText.setText(AppContext.getInstance().getFilmMemo());
			}

			memoShortText.setOnClickListener(this);
			memoFullText.setText(AppContext.getInstance().getFilmMemo());
			memoFullText.setOnClickListener(this);
			closeButton.setVisibility(View.GONE);
			closeButton.setOnClickListener(this);
			
			videoButton.setVisibility(View.VISIBLE);
			List stillLists =  AppContext.getInstance().getStillList();
			// Here the download task starts before the empty check, so it runs even when there are
			// no stills.
			new ImageDownloadTask(stillLists, handler, (byte) 0).start();
			Logger.debug("wqy", "postStr=size===>"+stillLists.size());
		if(stillLists.size() <= 0){			
			stillsContainer.setVisibility(View.GONE);
		}else{
			for(int i=0;i<stillLists.size();i++){
				LinearLayout item =(LinearLayout) inflater.inflate(R.layout.still_image, null);
				ImageView stillsimage =(ImageView) item.findViewById(R.id.film_detail_stills_image);
				if(imageCache!=null&&imageCache.get(i)!=null)
					stillsimage.setBackgroundDrawable(new BitmapDrawable((Bitmap) imageCache.get(i)) );					
					else
						stillsimage.setBackgroundResource(R.drawable.bg_1) ;
				// Rows in this branch use ScheduleStillClickListener, again built with the whole
				// list.
				item.setOnClickListener(new ScheduleStillClickListener(this,stillLists));
				stillsContainer.addView(item);
			}
			
		}
		
		// The first entry of the AppContext video list becomes the trailer address; an empty list
		// hides the button instead.
		if(AppContext.getInstance().getVideoList().size() > 0){
			videoUrl = (String) AppContext.getInstance().getVideoList().get(0);
		}else{
			videoButton.setVisibility(View.GONE);
		}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The top-bar button and the back layout both close the screen; the other cases toggle
		// paired views or start another screen.
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
		case R.id.back_layout:
			finish();
			break;
		// Tapping the short synopsis replaces it with the full text, and tapping the full text
		// switches back.
		case R.id.film_detail_info_memo_short:
			memoShortText.setVisibility(View.GONE);
			memoFullText.setVisibility(View.VISIBLE);
			break;
		case R.id.film_detail_info_memo_full:
			memoFullText.setVisibility(View.GONE);
			memoShortText.setVisibility(View.VISIBLE);
			break;
		case R.id.film_detail_video:
			// The intent carries only the trailer URI and the "video/avi" type. Any exception from
			// startActivity, such as no matching activity, is caught and printed, and the screen
			// stays open.
			try{
			Intent intent =  new Intent();
			intent.setDataAndType(Uri.parse(videoUrl), "video/avi");
			startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case R.id.film_detail_info_close:
			finish();
			break;
		case R.id.film_detail_info_actors_short:
			actorsFullText.setVisibility(View.VISIBLE);
			actorsShortText.setVisibility(View.GONE);
			break;
		case R.id.film_detail_info_actors_full:
			actorsShortText.setVisibility(View.VISIBLE);
			actorsFullText.setVisibility(View.GONE);
			break;
			
		// Opens member comments for this film; filmNo and fromType were set in onCreate, so the
		// receiver can tell an upcoming film from a hot one.
		case R.id.member_icon:
		case R.id.right_up_btn_rl_layout:
			Logger.debug("wqy", "rightUpBtn======>");
			Intent intent1 =  new Intent();
			intent1.setClass(FilmDetailContentActivity.this, MemberCommentsActivity.class);
			intent1.putExtra("commentsType", "film");
			intent1.putExtra("filmNo", filmNo);
			
			intent1.putExtra("filmType", fromType);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	 @Override
	 protected void onResume() {
	 super.onResume();
	 }
	 @Override
	protected void onDestroy() {
		 super.onDestroy();
		 // Stops the tracker started in onCreate.
		 pageTracker.stop();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(FilmDetailContentActivity.this, PosterViewActivity.class);
		startActivity(intent);
		
	}
	
}
