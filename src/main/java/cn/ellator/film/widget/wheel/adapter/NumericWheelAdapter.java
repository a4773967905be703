/*
 * Maps each index to the number minValue + index and formats it with the optional pattern.
 */
package cn.ellator.film.widget.wheel.adapter;

import android.content.Context;

/**
 * The whole numbers from minValue to maxValue, one item each.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	protected Context context;
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1 to 31 gives 31 items.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside the range give null, which WheelView leaves blank.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// With "%02d", index 4 counting from 1 reads "05". Without a format it is plain digits.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
