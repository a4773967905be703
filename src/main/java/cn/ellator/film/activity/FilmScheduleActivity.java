/*
 * Shows a film's show times at a cinema as date tabs, with the shows for the selected date listed
 * below. The "fromWhere" extra picks the source. "activity" reads the activity show-time list from
 * AppContext and builds the tabs at once. Any other value starts a PosterLoadTask for the current
 * cinema and film behind a progress dialog, builds the tabs in onDataReceived, and closes the
 * dialog in onLoadFinished. Tapping a sellable show either starts web purchase, going through
 * login and onActivityResult when needed, or opens seat selection with that show's details,
 * indexing into showList, the list handed to the adapter.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.adapter.ScheduleAdapter;
import cn.ellator.film.task.PosterLoadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.model.DateScheduleResponse;
import cn.ellator.film.model.entity.DateItem;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本类描述:电影排期页面
 */
public class FilmScheduleActivity extends Activity implements OnClickListener,
		OnItemClickListener, ResultCallback {
	private PageTracker pageTracker;
	private TextView titleText;
	private TextView fromActivityText, statusText, cinemaText, moreText,
			closeBracketText;
	/**
	 * Drives the bottom tabs: initialised in onCreate, then refreshed in onResume with the tab for
	 * the current mode selected.
	 */
	private AccountManager statsTracker;
	private ProgressDialog loadingDialog;
	private PosterLoadTask loadTask;
	private RelativeLayout posterLayout, backLayout, memberLayout;
	LinearLayout dateContainer;
	ListView scheduleList;
	private ImageView imageView;
	private Bitmap cinemaBitmap;
	private String cinemaName;
	/**
	 * Starts empty and is replaced by the first date's shows once tabs are built; onItemClick
	 * reads positions from it.
	 */
	List showList = new ArrayList();
	private List timeList;
	private Button leftButton;
	private String fromWhere;
	/**
	 * Holds "activity" or "film" and is passed to seat selection.
	 */
	private String filmType;
	private LayoutInflater inflater;
	private DateScheduleResponse scheduleResult;
	ScheduleAdapter scheduleAdapter;
	private InclinedTextView memberText;
	/**
	 * Purchase address of the last tapped web-sale show. It is a field because, when login is
	 * needed, it is completed only later in onActivityResult.
	 */
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_cinema_item);

		pageTracker = new PageTracker(this);
		pageTracker.start();
		statsTracker = new AccountManager(this);
		statsTracker.initTabs();
		titleText = (TextView) findViewById(R.id.top_bar_title);
		// The intent must carry "fromWhere", since equals is called on it here, in the mode check
		// below and in onResume. In non-activity mode cinemaName holds the film name, and that
		// value is sent as cName to web purchase and seat selection.
		if (getIntent().getStringExtra("fromWhere").equals("activity")) {
			cinemaName = getIntent().getStringExtra("cName");
			titleText.setText(cinemaName);
		} else {
			cinemaName = AppContext.getInstance().getFilmName();
			titleText.setText(AppContext.getInstance().getFilmName());
		}
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		leftButton = (Button) findViewById(R.id.top_bar_left_btn);
		leftButton.setOnClickListener(this);
		memberText = (InclinedTextView) findViewById(R.id.member_icon);
		memberText.setText(R.string.movie_info);
		memberText.setOnClickListener(this);
		memberLayout = (RelativeLayout) findViewById(R.id.right_up_btn_rl_layout);
		memberLayout.setOnClickListener(this);

		Intent intent = getIntent();
		inflater = LayoutInflater.from(this);
		posterLayout = (RelativeLayout) findViewById(R.id.poster_layout);
		// 详细影院右侧按钮
		RelativeLayout Rl = (RelativeLayout) findViewById(R.id.cinemalayout);
		// 影院图片
		imageView = (ImageView) findViewById(R.id.cinema_img);
		imageView.setVisibility(View.GONE);
		// 排期状态
		statusText = (TextView) findViewById(R.id.cinema_state);
		// 排期来自活动显示
		fromActivityText = (TextView) findViewById(R.id.is_comefrom_activity);
		// 影院名称和简介
		cinemaText = (TextView) findViewById(R.id.cinema_name4);
		// Builds "<cinema> [" so that, with moreText and the "]" text beside it, the row reads as
		// the cinema name followed by a bracketed link; String.valueOf turns a missing name into
		// "null".
		cinemaText.setText(new StringBuilder(String.valueOf(
				AppContext.getInstance().getCinemaName())).append(" [").toString());
		cinemaText.setTextSize(13);
		// 查看更多影院
		moreText = (TextView) findViewById(R.id.cinema_more);
		moreText.setText(R.string.more_cinemas);  
		// setFlags replaces all of the paint's flags with the underline flag alone.
		moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		moreText.setVisibility(View.VISIBLE);
		moreText.setTextSize(13);
		moreText.setTextColor(getResources().getColor(R.color.detail_memo_word));  
		moreText.setOnClickListener(this);
		closeBracketText = (TextView) findViewById(R.id.cinema_want_see);
		closeBracketText.setText("]");
		closeBracketText.setTextSize(13);
		closeBracketText.setVisibility(View.VISIBLE);
		dateContainer = (LinearLayout) findViewById(R.id.cinemaDate_list_ll);
		scheduleList = (ListView) findViewById(R.id.scheduleDetail);
		// 点击后进入详细场次信息
		scheduleList.setOnItemClickListener(this);
		fromWhere = intent.getStringExtra("fromWhere");

		// 如果是来自于活动页面才显示
		if (intent.getStringExtra("fromWhere").equals("activity")) {
			fromActivityText.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			filmType = "activity";
			// In activity mode the cinema row and the right-hand button are hidden.
			Rl.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			timeList = AppContext.getInstance().getActivityShowTimeList();
			Logger.debug("wqy", "showTimeInfoListsOther.Size===>" + timeList.size());
			// An empty list only raises a toast; the code carries on, builds no tabs, and leaves
			// the list without an adapter.
			if (timeList.size() <= 0) {
				Toast.makeText(this, R.string.no_activitys_scheduls,
						Toast.LENGTH_SHORT).show();
			}

			// groupByDate maps each date text to that date's shows. Tabs are added in the map's
			// key iteration order, and each tab image gets a listener holding the map and its own
			// date.
			Map map = CinemaUtils.groupByDate(timeList);
			for (String date : (Set<String>) map.keySet()) {
				RelativeLayout item = (RelativeLayout) inflater.inflate(
						R.layout.date_item, null);
				TextView dateTxt = (TextView) item
						.findViewById(R.id.date_item_txt);
				dateTxt.setText(date);
				ImageView bottomImage = (ImageView) item
						.findViewById(R.id.date_item_img);
				dateContainer.addView(item);
				bottomImage.setOnClickListener(new ActivityDateTabClickListener(
						this, map, date));
			}

			// The first tab is selected by default, and its label text is used as the key back
			// into the map to fetch the shows to display.
			if (dateContainer.getChildAt(0) != null) {
				dateContainer.getChildAt(0).findViewById(R.id.date_item_img)
						.setSelected(true);

				String buttonTxt = ((TextView) dateContainer.getChildAt(0)
						.findViewById(R.id.date_item_txt)).getText().toString();
				Logger.debug("wqy","buttonTxt===>"+buttonTxt);
				
				// Activity-mode shows reach the adapter in map order, without the sortShows step
				// that onDataReceived applies.
				showList = (List) map.get(((TextView) dateContainer.getChildAt(0)
								.findViewById(R.id.date_item_txt)).getText().toString());
				scheduleAdapter = new ScheduleAdapter(this, showList);
				scheduleList.setAdapter(scheduleAdapter);
			}
		} else {
			fromActivityText.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			// 排期状态
			statusText.setText(R.string.select_cinema);
			filmType = "film";
			// The cached hot-film poster becomes the page background, or bg_1 when nothing is
			// cached.
			cinemaBitmap = AppContext.getInstance().getHotFilmPoster();
			if (cinemaBitmap == null) {
				posterLayout.setBackgroundResource(R.drawable.bg_1);
			} else {
				Drawable draw1 = new BitmapDrawable(cinemaBitmap);
				// 顶栏背景图片设置
				posterLayout.setBackgroundDrawable(draw1);
			}
			// The task takes the cinema and film numbers from AppContext and reports through
			// ResultCallback; the progress dialog is built around the task before start is called.
			loadTask = new PosterLoadTask(AppContext.getInstance().getCinemaNo(), AppContext.getInstance()
					.getFilmNo(), this);
			loadingDialog = DialogUtil.showProgressDialog(
					this,
					this.getResources().getString(R.string.page_loading_title),
					this.getResources().getString(R.string.page_loading_desc),
					loadTask);
			loadTask.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pageTracker.stop();
		// Removes the poster drawable from the view when the page is destroyed.
		posterLayout.setBackgroundDrawable(null);
	}

	@Override
	public final void onDataReceived(Object result) {
		// 显示结果信息
		scheduleResult = (DateScheduleResponse) result;

		// A header code of "0" means success; any other code shows the server message and builds
		// no tabs.
		if ("0".equals(scheduleResult.header.code)) {
			Map map = CinemaUtils.groupByDate(scheduleResult.showTimes);
			if (!scheduleResult.showTimes.isEmpty()) {
				// The isEmpty guard keeps get(0) from throwing when there are no shows.
				Logger.debug("wqy", "date===>"+((DateItem) scheduleResult.showTimes.get(0)).date);
			}
			for (String date : (Set<String>) map.keySet()) {
				RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.date_item, null);
				TextView dateTxt = (TextView) item.findViewById(R.id.date_item_txt);
				dateTxt.setText(date);
				ImageView bottomImage = (ImageView) item.findViewById(R.id.date_item_img);
				dateContainer.addView(item);
				bottomImage.setOnClickListener(new DateTabClickListener(this,
						map, date));
			}
			// Same first-tab default as activity mode, but the shows are sorted first, and
			// showList is reassigned to the sorted list so click positions match the displayed
			// rows.
			if (dateContainer.getChildAt(0) != null) {
				dateContainer.getChildAt(0).findViewById(R.id.date_item_img)
						.setSelected(true);
				showList = (List) map.get(((TextView) dateContainer.getChildAt(0).findViewById(R.id.date_item_txt)).getText().toString());
				showList = CinemaUtils.sortShows(showList);
				scheduleAdapter = new ScheduleAdapter(this, showList);
				scheduleList.setAdapter(scheduleAdapter);
			}
		} else {
			Toast.makeText(this, scheduleResult.header.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onLoadFinished() {
		// 停止等待图
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 无数据提示
		if (scheduleResult == null) {
			Toast.makeText(this, R.string.no_schedule, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the login screen started from onItemClick. On success, the session's
		// URL parameters are appended to the webUrl saved there and the web page opens, the same
		// steps taken for a user who is already logged in.
		if (resultCode == RESULT_OK && requestCode == 1) {
			webUrl = webUrl + AppSession.getUrlParams(this);
			Logger.debug("wqy", "webUrl===>"+webUrl);
			Intent gotoWebIntent = new Intent();
			gotoWebIntent.setClass(this, WanDaWebActivity.class);
			gotoWebIntent.putExtra("webUrl", webUrl); 
			gotoWebIntent.putExtra("cName", cinemaName);
			startActivity(gotoWebIntent);
	}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
		case R.id.back_layout:
			finish();
			break;
		// Opens cinema details without extras.
		case R.id.cinema_more:
			Intent intent = new Intent();
			intent.setClass(FilmScheduleActivity.this,
					CinemaDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.member_icon:
		case R.id.right_up_btn_rl_layout:
			// Opens film details with "from" set to "cinemaList", so that screen reads the
			// hot-film data from AppContext.
			Intent intent1 =  new Intent();
			intent1.setClass(FilmScheduleActivity.this, FilmDetailContentActivity.class);
			intent1.putExtra("from", "cinemaList");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes showList, which has to be the list the adapter is currently showing.
		Logger.debug("wqy","isCanSell===>"+((DateItem) showList.get(position)).canSell);
		
		// A tap on a show that cannot be sold does nothing.
		if(((DateItem) showList.get(position)).canSell){
		Intent intent;
		if(((DateItem) showList.get(position)).webSale){
			
			
			webUrl = ((DateItem) showList.get(position)).webUrl;
			// A login state of -1 means not logged in; login is started for result with request
			// code 1 so that onActivityResult can finish the purchase.
			if (AppSession.getLoginState(this) == -1){
				// 未登录：去登录页面
				if ("ellator".equals("library")) {
					Intent loginIntent = new Intent().setClass(this,
							LoginLibraryActivity.class);
					startActivityForResult(loginIntent, 1);
				}
				else {
					Intent loginIntent = new Intent().setClass(this,
							LoginPageActivity.class);
					startActivityForResult(loginIntent, 1);
				}
			}else{
				webUrl = webUrl + AppSession.getUrlParams(this);
				Logger.debug("wqy", "webUrl===>"+webUrl);
				Intent gotoWebIntent = new Intent();
				gotoWebIntent.setClass(this, WanDaWebActivity.class);
				gotoWebIntent.putExtra("webUrl", webUrl);
				gotoWebIntent.putExtra("cName", cinemaName);
				startActivity(gotoWebIntent);
			}
			// Web-sale shows stop here and never reach seat selection.
			return;
		}
		// Seat selection gets the whole list through AppContext, plus the tapped position and the
		// chosen show's fields as extras.
		AppContext.getInstance().setShowList(showList);
		intent = new Intent();
		intent.setClass(FilmScheduleActivity.this, SelectSeatActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("showTime", ((DateItem) showList.get(position)).showTime);
		intent.putExtra("showNo", ((DateItem) showList.get(position)).showNo);
		intent.putExtra("showType", ((DateItem) showList.get(position)).showType);
		intent.putExtra("hallName", ((DateItem) showList.get(position)).hallName);
		intent.putExtra("hallNo", ((DateItem) showList.get(position)).hallNo);
		intent.putExtra("price", ((DateItem) showList.get(position)).price);
		intent.putExtra("date", ((DateItem) showList.get(position)).date);
		intent.putExtra("lang", ((DateItem) showList.get(position)).lang);
		intent.putExtra("cName", cinemaName);
		intent.putExtra("filmType",  filmType);
		intent.putExtra("fromeWhere", "filmSchedule");
		// Only activity mode passes an activity number; other modes send an empty string.
		if(fromWhere.equals("activity")){
			intent.putExtra("actNo", AppContext.getInstance().getActNo());
		}else{
			intent.putExtra("actNo", "");
		}
		startActivity(intent);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login state is refreshed on every resume, and the tab for the current mode is selected
		// and highlighted.
		statsTracker.refreshLoginState();
		if (getIntent().getStringExtra("fromWhere").equals("activity")) {
			statsTracker.selectActivityTab();
			statsTracker.showActivityTabFocus();
		} else {
			statsTracker.selectFilmTab();
			statsTracker.showFilmTabFocus();
		}
	}
}
