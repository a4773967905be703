/*
 * Full-screen popup for picking a showing from three day tabs (today, tomorrow and the day after),
 * each backed by its own list of schedulings. The constructor builds a dimmed root around a scroll
 * view inflated from a layout and labels each tab from its list's first date. It then hides tabs
 * whose list is null or empty, repositions the rest and loads the current tab's list into the
 * adapter. Tab clicks change curTag and reload the adapter. A chosen row stays highlighted only
 * while the tab it was chosen on, oldTag, is shown.
 */
package cn.ellator.film.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.adapter.SchedulingListAdapter;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.MobileUtil;

import java.util.ArrayList;

/**
 * 排期选择的PopupWindow
 * 
 */
public class SchedulesMenu extends PopupWindow implements View.OnClickListener{

	/**
	 * These are view ids, compared against the clicked view's id in onClick.
	 */
	public static final int TODAY = R.id.today_layout;
	public static final int TOMORROW = R.id.tomorrow_layout;
	public static final int AFTER_TOMO = R.id.the_day_after_tomorrow_layout;
	/**
	 * 标签是用字符标记
	 */
	private String curTag = "today";
	/**
	 * curTag names the tab on show, and oldTag names the tab on which the current selection was
	 * made. The values used are "today", "tomorrow" and "aftertomorrow", and any value other than
	 * the first two selects the day-after tab.
	 */
	private String oldTag = "today";
	
	/**
	 * Row position of the chosen showing within oldTag's list.
	 */
	private int selection; 
	
	private TextView todayTxt;
	private TextView tomorrowTxt;
	private TextView after_tomorrowTxt;
	private TextView week_tx_01;
	private TextView week_tx_02;
	private TextView week_tx_03;
	
	private RelativeLayout day_schedule_layout;
	private RelativeLayout today_layout;
	private RelativeLayout tomorrow_layout;
	private RelativeLayout after_tomorrow_layout;
	/**
	 * Original placements, captured before reloadLayoutDateSchedule replaces any params, so that
	 * the default placement can be put back.
	 */
	private RelativeLayout.LayoutParams oldTomorrowParams;
	private RelativeLayout.LayoutParams oldAfterTomorrowParams;
	
	private String todayDate;
	private String tomorrowDate;
	private String afterTomDate;
	
	private ArrayList<FilmCinemaScheduling> mTodaySchedule = null; // 今天	
	private ArrayList<FilmCinemaScheduling> mTomorrowSchedule = null; // 明天
	private ArrayList<FilmCinemaScheduling> mAfterTomoSchedule = null; // 后天
	
	private Context mContext;
	private SchedulingListAdapter mAdapter;
	private SListView mListView;
	private Activity mActivity;
	
	public SchedulesMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SchedulesMenu(Activity activity , int selection , String curTag, ArrayList<FilmCinemaScheduling> today , ArrayList<FilmCinemaScheduling> tomorrows , ArrayList<FilmCinemaScheduling> aftertom , 
			AdapterView.OnItemClickListener l) {
		super(activity);
		
		mContext = activity;
		mActivity = activity;
		mAdapter = new SchedulingListAdapter(mContext);
		
		// Covering the whole screen lets the dimmed root catch taps outside the scroll view. Being
		// focusable lets the popup take key events such as back.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.DropPopupAnimation);

	    setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ellator_movie_shape_cinema_filter_window_bg));
		FrameLayout root = new FrameLayout(mContext);
		BorderScrollView borderScrollView =      (BorderScrollView) LayoutInflater
				.from(mContext).inflate(R.layout.ellator_movie_schedule_seat_fragment_layout,
						null);
		root.setBackgroundColor(Color.parseColor("#60000000"));
		// Taps on the dimmed area around the scroll view reach this listener and close the popup.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		day_schedule_layout = (RelativeLayout) borderScrollView.findViewById(R.id.day_schedule_layout);
		day_schedule_layout.setVisibility(View.VISIBLE);
		todayTxt = (TextView) borderScrollView.findViewById(R.id.today);
		tomorrowTxt = (TextView) borderScrollView.findViewById(R.id.tomorrow);
		after_tomorrowTxt = (TextView) borderScrollView.findViewById(R.id.the_day_after_tomorrow);
		week_tx_01 = (TextView) borderScrollView.findViewById(R.id.week_tx01);
		week_tx_02 = (TextView) borderScrollView.findViewById(R.id.week_tx02);
		week_tx_03 = (TextView) borderScrollView.findViewById(R.id.week_tx03);
		today_layout = (RelativeLayout) borderScrollView.findViewById(R.id.today_layout);
		tomorrow_layout = (RelativeLayout) borderScrollView.findViewById(R.id.tomorrow_layout);
		after_tomorrow_layout = (RelativeLayout) borderScrollView.findViewById(R.id.the_day_after_tomorrow_layout);
		
		// Read before any tab is moved, so these hold the inflated layout's own placement.
		oldTomorrowParams = (RelativeLayout.LayoutParams)tomorrow_layout.getLayoutParams();
		oldAfterTomorrowParams = (RelativeLayout.LayoutParams)after_tomorrow_layout.getLayoutParams();
		
		today_layout.setOnClickListener(this);
		tomorrow_layout.setOnClickListener(this);
		after_tomorrow_layout.setOnClickListener(this);
		
		//数据初始化
		mTodaySchedule = today;
		mTomorrowSchedule = tomorrows;
		mAfterTomoSchedule = aftertom;
		
		this.curTag = curTag;
		// oldTag starts equal to curTag so that the passed-in selection is highlighted when the
		// popup first shows.
		this.oldTag = this.curTag;
		this.selection = selection;
		
		if(mTodaySchedule != null && mTodaySchedule.size() > 0){
			// The tab label uses only the first entry's date.
			todayDate = mTodaySchedule.get(0).getDate();
			String weekStr = FormatUtil.formartDataToWeek(todayDate);
			// For a yyyy-MM-dd date, replacing every dash gives yyyy月MM月dd, characters 5 to 9 are
			// then MM月dd, and 日 is appended. The string needs at least ten characters.
			todayTxt.setText(todayDate.replace("-", "月").subSequence(5, 10)+"日");
			week_tx_01.setText(weekStr);
		}
		if(mTomorrowSchedule != null && mTomorrowSchedule.size() > 0){
			tomorrowDate = mTomorrowSchedule.get(0).getDate();
			String weekStr = FormatUtil.formartDataToWeek(tomorrowDate);
			tomorrowTxt.setText(tomorrowDate.replace("-", "月").subSequence(5, 10)+"日");
			week_tx_02.setText(weekStr);
		}
		if(mAfterTomoSchedule != null && mAfterTomoSchedule.size() > 0){
			afterTomDate = mAfterTomoSchedule.get(0).getDate();
			String weekStr = FormatUtil.formartDataToWeek(afterTomDate);
			after_tomorrowTxt.setText(afterTomDate.replace("-", "月").subSequence(5, 10)+"日");
			week_tx_03.setText(weekStr);
		}
		
		// Must run before reloadLayoutDateSchedule, which decides placement from the visibility
		// set here.
		setTagVisibility();
		
		int heightPixels = MobileUtil.getScreenHeight(mActivity);
		
		borderScrollView.findViewById(R.id.empty).setVisibility(View.GONE);
		mListView = (SListView) borderScrollView.findViewById(R.id.schedule_list);
		mListView.setParentScrollView(borderScrollView);
		// The scroll view gets half the screen height inside the full-screen root, and the list
		// fills the space it is given.
		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPixels / 2);
		mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		root.addView(borderScrollView, ll);
		mListView.setIsDown(true);
		
		setContentView(root);
		
		mListView.setOnItemClickListener(l);
		mListView.setAdapter(mAdapter);
		
		// Loads the current tab's list into the adapter before setSelection, so the position
		// refers to that list.
		reloadLayoutDateSchedule();
		
		mListView.setSelection(selection);
		mAdapter.setSelected(selection);
	}
	
	/**
	 * Marks the shown tab as the one the selection belongs to, highlights the row and returns the
	 * adapter's item at that position from the day's list now loaded.
	 */
	public FilmCinemaScheduling getSelectedItem(int selection){
		this.oldTag = this.curTag;
		mAdapter.setSelected(selection);
		this.selection = selection;
		return (FilmCinemaScheduling)mAdapter.getItem(selection);
	}
	
	public String getCurTag(){
		return curTag;
	}
	
	/**
	 * Marks the text and container of the tab named by curTag as selected, clears the other two,
	 * and swaps that day's list into the adapter.
	 */
	private void makeTagSelected(){
		if(curTag.equals("today")){
			todayTxt.setSelected(true);
			tomorrowTxt.setSelected(false);
			after_tomorrowTxt.setSelected(false);
			
			today_layout.setSelected(true);
			tomorrow_layout.setSelected(false);
			after_tomorrow_layout.setSelected(false);
			
			//数据填充 - 今日场次
			mAdapter.updateData(mTodaySchedule);
		}else if(curTag.equals("tomorrow")){
			todayTxt.setSelected(false);
			tomorrowTxt.setSelected(true);
			after_tomorrowTxt.setSelected(false);
			
			today_layout.setSelected(false);
			tomorrow_layout.setSelected(true);
			after_tomorrow_layout.setSelected(false);
			
			//数据填充 - 明日场次
			mAdapter.updateData(mTomorrowSchedule);
		}else{
			todayTxt.setSelected(false);
			tomorrowTxt.setSelected(false);
			after_tomorrowTxt.setSelected(true);
			
			today_layout.setSelected(false);
			tomorrow_layout.setSelected(false);
			after_tomorrow_layout.setSelected(true);
			
			//数据填充 - 后日场次
			mAdapter.updateData(mAfterTomoSchedule);
		}
		
		// Example: a row chosen at position 2 on today stays highlighted there. Switching to
		// tomorrow passes -1, so no row is highlighted, and returning to today highlights 2 again
		// because oldTag is still "today".
		if(oldTag.equals(curTag)){
			mAdapter.setSelected(selection);
		}else{
			mAdapter.setSelected(-1);
		}
	}
	
	private void setTagVisibility(){
		// 如果今日场次不存在
		if(!(mTodaySchedule != null && mTodaySchedule.size() > 0)){
			today_layout.setVisibility(View.GONE);
		}
		// 如果明天场次不存在
		if(!(mTomorrowSchedule != null && mTomorrowSchedule.size() > 0)){
			tomorrow_layout.setVisibility(View.GONE);
		}
		// 如果后天场次不存在
		if(!(mAfterTomoSchedule != null && mAfterTomoSchedule.size() > 0)){
			after_tomorrow_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Moves the visible tabs so they fill from the left. The first visible tab after a hidden one
	 * goes to the parent's left at 88 by 48 dp with a 10 dp margin, and a second visible tab is
	 * centred. When today and tomorrow are both visible, tomorrow gets its original params and the
	 * day-after tab keeps whatever params it has. The method ends by applying the current tab's
	 * selection.
	 */
	private void reloadLayoutDateSchedule(){
		int isFirstVisible = today_layout.getVisibility();
		int isScondVisible = tomorrow_layout.getVisibility();
		int isThreeVisible = after_tomorrow_layout.getVisibility();
		if (isFirstVisible == View.GONE) { // 第一个个装载是不显示的
			if (isScondVisible == View.VISIBLE) {// 第二个是显示的
				//设置第二个的布局
				int width0 = MobileUtil.dip2px(mActivity, 88f);
				int height0 = MobileUtil.dip2px(mActivity, 48f);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width0, height0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.leftMargin = MobileUtil.dip2px(mActivity, 10f);
				tomorrow_layout.setLayoutParams(lp);
				if (isThreeVisible == View.VISIBLE) {
					//设置第三个的布局
					int width = MobileUtil.dip2px(mActivity, 88f);
					int height = MobileUtil.dip2px(mActivity, 48f);
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width, height);
					lp2.addRule(RelativeLayout.CENTER_VERTICAL);
					lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
					after_tomorrow_layout.setLayoutParams(lp2);
				}
			} else {// 第二个也不显示，那就看第三个的状况
				if (isThreeVisible == View.VISIBLE) {
					int width = MobileUtil.dip2px(mActivity, 88f);
					int height = MobileUtil.dip2px(mActivity, 48f);
					RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(width, height);
					lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp3.addRule(RelativeLayout.CENTER_VERTICAL);
					lp3.leftMargin = MobileUtil.dip2px(mActivity, 10f);
					after_tomorrow_layout.setLayoutParams(lp3);
				}
			}
		} else {// 第一个是显示的
			if (isScondVisible == View.GONE) {
				// 第二个位置是不显示的
				if(isThreeVisible == View.VISIBLE){
					int width = MobileUtil.dip2px(mActivity, 88f);
					int height = MobileUtil.dip2px(mActivity, 48f);
					RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(width, height);
					lp4.addRule(RelativeLayout.CENTER_VERTICAL);
					lp4.addRule(RelativeLayout.CENTER_IN_PARENT);
					after_tomorrow_layout.setLayoutParams(lp4);
				}else{
					// The day-after tab is hidden in this case, and its original params are put
					// back.
					after_tomorrow_layout.setLayoutParams(oldAfterTomorrowParams);
				}
			} else {// 第二个位置是显示的
				tomorrow_layout.setLayoutParams(oldTomorrowParams);
			}
		}
		makeTagSelected();
	}
	
	@Override
	public void onClick(View v) {
		// Any id other than today or tomorrow, including the day-after tab's, selects the
		// day-after tab. oldTag is left as it was, so the earlier selection stays hidden unless
		// its tab is shown again.
		int id = v.getId();
		if(id == TODAY){
			curTag = "today";
		}else if(id == TOMORROW){
			curTag = "tomorrow";
		}else{
			curTag = "aftertomorrow";
		}
		makeTagSelected();
	}

}
