/*
 * Presents a date picker built from year, month and day wheels inside a BaseDialog, and keeps the
 * chosen date as a hyphenated string. The constructor stores the context and optional bounds, then
 * initDate inflates the views, sets each wheel from the parsed initial date and registers the
 * scroll listeners. Wheel changes arrive in onChanged, which updates curYear, curMonth and curDay
 * and rebuilds result, while the plus and minus buttons scroll a wheel by one step. The two dialog
 * buttons are disabled while any wheel scrolls, and when it stops the end listener receives
 * result, which by default it shows as the title.
 */
package cn.ellator.film.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.ellator.film.R;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.widget.wheel.OnWheelChangedListener;
import cn.ellator.film.widget.wheel.OnWheelScrollListener;
import cn.ellator.film.widget.wheel.WheelView;
import cn.ellator.film.widget.wheel.adapter.MonthDayWheelAdapter;
import cn.ellator.film.widget.wheel.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class YearMonthDayDialog extends BaseDialog implements OnWheelChangedListener,OnWheelScrollListener {
	private static final String TAG = YearMonthDayDialog.class.getSimpleName(); 
	/**
	 * Ids of the plus and minus buttons. One shared listener handles them all by checking the
	 * clicked view's id.
	 */
	private static final int[] CONTROLIDS = {R.id.add_year,R.id.add_month,R.id.add_day,R.id.reduce_year,R.id.reduce_month,R.id.reduce_day};
	//当前日期
	private int curYear,curMonth,curDay;
	
	//date start
	private WheelView year,month,day;
	private View contentView;
	/**
	 * Bounds of the year wheel, whose index is the offset from minYear.
	 */
	private int minYear,maxYear;
	/**
	 * Selected date as year, month and day joined by hyphens, rebuilt on every wheel change.
	 */
	private String result;
	//date end
	private Context context;
	private Calendar minTime ;
	private Calendar maxTime ;
	private boolean isScroll = false;
	private boolean isScrollBrith = false;     //是否是生日
	private boolean isScrollBeforeToday = false;
	private boolean isScroll_month_day = false;
	private boolean scrollState = false;
	private OnScrollEndListener onScrollEndListener;
	/**
	 * minTime and maxTime may be null, and only their years are used. The fields are assigned
	 * before initDate runs because it reads all three.
	 */
	public YearMonthDayDialog(Context context,String userDate, Calendar minTime,Calendar maxTime) {
		super(context);
		this.context = context;
		this.minTime = minTime;
		this.maxTime = maxTime;
		initDate(userDate);
	}
	
	/**
	 * @return the isScrollBeforeToday
	 */
	public boolean isScrollBeforeToday() {
		return isScrollBeforeToday;
	}

	/**
	 * @param isScrollBeforeToday the isScrollBeforeToday to set
	 */
	public void setScrollBeforeToday(boolean isScrollBeforeToday) {
		this.isScrollBeforeToday = isScrollBeforeToday;
	}

	/**
	 * @return the isScrollBrith
	 */
	public boolean isScrollBrith() {
		return isScrollBrith;
	}

	/**
	 * @param isScrollBrith the isScrollBrith to set
	 */
	public void setScrollBrith(boolean isScrollBrith) {
		this.isScrollBrith = isScrollBrith;
	}

	/**
	 * @return the isScroll
	 */
	public boolean isScroll() {
		return isScroll;
	}

	/**
	 * @param isScroll the isScroll to set
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
	
	/**
	 * @return the isScroll_month_day
	 */
	public boolean isScroll_month_day() {
		return isScroll_month_day;
	}

	/**
	 * @param isScroll_month_day the isScroll_month_day to set
	 */
	public void setScroll_month_day(boolean isScroll_month_day) {
		this.isScroll_month_day = isScroll_month_day;
	}
	
	/**
	 * 初始化时间
	 */
	private void initDate(String currentDate){
		// The views must exist before the wheels are configured below.
		initView();
		// Passes this dialog, which is an OnWheelChangedListener, to the helper together with the
		// three wheels.
		CalendarDialogHelper.addChangeListener(this, year, month, day);
		//初始化月
		Calendar calendar = FormatUtil.getCalendarByStr(currentDate);
		// Calendar.MONTH is zero-based and is used directly as the month wheel index, and the
		// result string adds 1 back.
		curMonth = calendar.get(Calendar.MONTH);
        month.setViewAdapter(new MonthDayWheelAdapter(context,1,12));
		month.setCurrentItem(curMonth);
		//初始化年
		curYear = calendar.get(Calendar.YEAR);
		// Without bounds the range runs from the initial year to 100 years later, so the initial
		// year lands at index 0.
		if(minTime != null){
		minYear = minTime.get(Calendar.YEAR);
		}else{
			minYear = curYear;
			
		}
		if(maxTime != null){
			maxYear = maxTime.get(Calendar.YEAR);
		}else{
			maxYear = curYear + 100;	
		}
		
		year.setViewAdapter(new NumericWheelAdapter(context, minYear, maxYear));
		// For example, a minYear of 1900 and an initial year of 1990 give index 90.
		year.setCurrentItem(curYear - minYear);
		//初始化日
		curDay = calendar.get(Calendar.DAY_OF_MONTH);
		// The helper fills the day wheel from the year and month, since the number of days depends
		// on both.
		CalendarDialogHelper.updateDays(context, curYear, curMonth, curDay,day);
		//初始化选择监听
		year.addScrollingListener(this);
		month.addScrollingListener(this);
		day.addScrollingListener(this);
		//初始化结果
		result = new StringBuilder(String.valueOf(curYear)).append("-").append(CalendarDialogHelper.convertZeroString(curMonth + 1)) .append(
				"-").append(CalendarDialogHelper.convertZeroString(curDay)).toString();
		setTitle(result);
		LogUtil.i(TAG, result);
	}

	@Override
	public View createContentView() {
		return contentView;
	}
	
	/**
	 * 找到视图
	 */
	private void initView(){
		contentView = LayoutInflater.from(context).inflate(
				R.layout.ellator_movie_date_selector_dialog_content, null);
		month = (WheelView) contentView.findViewById(R.id.month);
		year = (WheelView) contentView.findViewById(R.id.year);
		day = (WheelView) contentView.findViewById(R.id.day);
		// Both buttons only dismiss the dialog, and the chosen date stays readable through
		// getResult.
		setBtn1ClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setBtn2ClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dismiss();
				
			}
		});
		
		 for (int id:CONTROLIDS) {
			 contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					    int id = v.getId();
					    if(id == R.id.add_year){
					    	addYear();
					    }else if(id == R.id.add_month){
					    	addMonth();
					    }else if(id == R.id.add_day){
					    	addDay();
					    }else if(id == R.id.reduce_year){
					    	reduceYear();
					    }else if(id == R.id.reduce_month){
					    	reduceMonth();
					    }else if(id == R.id.reduce_day){
					    	reduceDay();
					    }
				}
			});
		}
		 
     // The default end-of-scroll listener shows the current date in the title. Calling
     // setOnScrollEndListener replaces it, and the title then stops following the wheels.
     setOnScrollEndListener(new OnScrollEndListener() {
			
			@Override
			public void onScrollEnd(String result,boolean sc) {
			    setTitle(result);
			}
		});
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// Both buttons stay disabled from the start of any wheel scroll until it finishes.
		scrollState = true;
		setBtn1Enable(false);
		setBtn2Enable(false);
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		LogUtil.i(TAG, "onScrollingFinished");
		// scrollState is cleared before the callback, so the listener always receives false here.
		scrollState = false;
		if(onScrollEndListener != null){
		   onScrollEndListener.onScrollEnd(result,scrollState);
		}
		setBtn1Enable(true);
		setBtn2Enable(true);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		LogUtil.i(TAG, "onChanged");
		// Each case turns a wheel index into one part of the date. Year and month changes refresh
		// the day wheel because they change the number of days.
		switch (wheel.getId()) {
		case R.id.year:
			  LogUtil.i(TAG, "newYear:" + newValue);
			  // Index plus minYear gives the year, so index 90 with a minYear of 1900 is 1990.
			  curYear = minYear+newValue;
			CalendarDialogHelper.updateDays(context,curYear, curMonth,curDay,day);
			break;
		case R.id.month:
			LogUtil.i(TAG, "newMonth:" + newValue);
			 curMonth = newValue;
			CalendarDialogHelper.updateDays(context,curYear, curMonth,curDay,day);
			break;
		case R.id.day:
			 LogUtil.i(TAG, "newDay:" + newValue);
			 // Day index 0 stands for day 1.
			 curDay = newValue+1;
			break;
		default:
			break;
	   }
		// Example: curYear 1990, curMonth 4 and curDay 12 give 1990, then convertZeroString of 5
		// and of 12, all joined by hyphens.
		result = new StringBuilder(String.valueOf(curYear)).append("-").append(CalendarDialogHelper.convertZeroString(curMonth + 1)).append(
		        "-").append(CalendarDialogHelper.convertZeroString(curDay)).toString();
		LogUtil.i(TAG, result);
	}
	
	public String getResult(){
		return result;
	}
	
	private void addYear(){
		// Scrolls the year wheel one step forward, then refreshes the day wheel from the stored
		// year and month.
		year.scroll(1, 0);
		year.invalidate();
		CalendarDialogHelper.updateDays(context,curYear, curMonth,curDay,day);
	}
	
	private void reduceYear(){
		year.scroll(-1, 0);
		year.invalidate();
		CalendarDialogHelper.updateDays(context,curYear, curMonth,curDay,day);
	}
	
	private void addMonth(){
		month.scroll(1, 0);
		month.invalidate();
		CalendarDialogHelper.updateDays(context,curYear, curMonth,curDay,day);
	}
	
	private void reduceMonth(){
		month.scroll(-1, 0);
		month.invalidate();
		CalendarDialogHelper.updateDays(context,curYear, curMonth,curDay,day);
	}
	/**
	 * Day steps need no day-wheel refresh, since the number of days depends only on the year and
	 * month.
	 */
	private void addDay(){
		day.scroll(1, 0);
		day.invalidate();
	}
	
	private void reduceDay(){
		day.scroll(-1, 0);
		day.invalidate();
	}
	
	public void setOnScrollEndListener(OnScrollEndListener onScrollEndListener) {
		this.onScrollEndListener = onScrollEndListener;
	}

	public OnScrollEndListener getOnScrollEndListener() {
		return onScrollEndListener;
	}
	
	/**
	 * Called when a wheel scroll finishes, with the current result and the scroll flag.
	 */
	public static interface OnScrollEndListener {
		public void onScrollEnd(String result,boolean scrollState);
	}
}
