package cn.ellator.film.widget.dialog;

import android.content.Context;

import cn.ellator.film.widget.wheel.OnWheelChangedListener;
import cn.ellator.film.widget.wheel.WheelView;
import cn.ellator.film.widget.wheel.adapter.MonthDayWheelAdapter;

import java.util.Calendar;

/**
 * Shared steps of the date dialogs: hooking the wheels, fitting the day wheel to a month, and
 * two-digit month/day text.
 */
public class CalendarDialogHelper {

	public static void addChangeListener(OnWheelChangedListener listener, WheelView... wheels) {
		for (WheelView wheel : wheels) {
			wheel.addChangingListener(listener);
		}
	}

	/**
	 * Gives the day wheel the days of the month (month zero-based) and keeps the chosen day inside
	 * it: 31 in a 30-day month becomes 30.
	 */
	public static void updateDays(Context context, int year, int month, int day, WheelView dayWheel) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setViewAdapter(new MonthDayWheelAdapter(context, 1, maxDays));
		int curDay = Math.max(1, Math.min(day, maxDays));
		dayWheel.setCurrentItem(curDay - 1);
	}

	/** 5 becomes "05"; two digits stay as they are. */
	public static String convertZeroString(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
