package cn.ellator.film.widget.wheel.adapter;

import android.content.Context;

/**
 * Months or days of a month, shown with two digits (01..12, 01..31).
 */
public class MonthDayWheelAdapter extends NumericWheelAdapter {

	public MonthDayWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, minValue, maxValue, "%02d");
	}
}
