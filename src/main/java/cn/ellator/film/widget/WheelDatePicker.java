/*
 * Builds a year, month and day picker from three NumberPickers. Changing the year or month
 * recomputes how many days the day wheel offers. When confirmed, it wraps the date in a JSON
 * result, passes it to webBridge.appCallback in the bound page under the bound key, and dismisses
 * the dialog if one is set. The dismissal happens whether or not a page is bound.
 */
package cn.ellator.film.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 滚轮日期选择（年、月、日），确定后把日期回调给网页
 */
public class WheelDatePicker extends LinearLayout {

	private final NumberPicker mYear;
	private final NumberPicker mMonth;
	private final NumberPicker mDay;
	private final TextView[] mLabels = new TextView[3];
	private final Button mConfirm;
	private Dialog mDialog;
	private XWalkView mPage;
	private String mKey;

	public WheelDatePicker(Context context) {
		super(context);
		setOrientation(VERTICAL);
		Calendar today = Calendar.getInstance();

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		// Years run from 1900 to the current year and all three wheels start on today's date.
		// Calendar.MONTH is zero-based, hence the + 1.
		mYear = addWheel(wheels, 0, "年", 1900, today.get(Calendar.YEAR), today.get(Calendar.YEAR));
		mMonth = addWheel(wheels, 1, "月", 1, 12, today.get(Calendar.MONTH) + 1);
		mDay = addWheel(wheels, 2, "日", 1, 31, today.get(Calendar.DAY_OF_MONTH));
		NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		mYear.setOnValueChangedListener(fixDays);
		mMonth.setOnValueChangedListener(fixDays);
		// Narrows the day wheel for the starting month before the user changes anything.
		updateDays();

		mConfirm = new Button(context);
		mConfirm.setText("确定");
		mConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				confirm();
			}
		});
		// The button is added before the wheels, so it sits above them.
		addView(mConfirm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private NumberPicker addWheel(LinearLayout parent, int index, String label, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setWrapSelectorWheel(false);
		parent.addView(picker);
		TextView text = new TextView(getContext());
		text.setText(label);
		mLabels[index] = text;
		parent.addView(text);
		return picker;
	}

	private void updateDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		// February 2024 gives 29. NumberPicker lowers its value when it is above the new maximum,
		// so a chosen 31 becomes 29.
		mDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** 选中项文字颜色（确定按钮） */
	public void setTextColor(int color) {
		mConfirm.setTextColor(color);
	}

	/** 年、月、日标签的颜色 */
	public void setLabelColor(int color) {
		for (TextView label : mLabels) {
			label.setTextColor(color);
		}
	}

	/** 所在的对话框，确定后关闭 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	/**
	 * 选中的日期以 webBridge.appCallback(key, ...) 回调给该网页
	 */
	public void bindPage(XWalkView page, String key) {
		mPage = page;
		mKey = key;
	}

	/** yyyy-MM-dd */
	private String getDate() {
		// Locale.US keeps the digits ASCII and %02d pads them: year 2024, month 3, day 9 gives
		// 2024-03-09.
		return String.format(Locale.US, "%04d-%02d-%02d", mYear.getValue(), mMonth.getValue(), mDay.getValue());
	}

	private void confirm() {
		if (mPage != null && mKey != null && mKey.length() > 0) {
			JSONObject dataObject = new JSONObject();
			try {
				dataObject.put("code", "0");
				dataObject.put("msg", "success");
				JSONObject dateObject = new JSONObject();
				dateObject.put("date", getDate());
				dataObject.put("data", dateObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The key and the serialised result are both quoted as JSON string literals, so the
			// page receives two strings and must parse the result again. If building the object
			// threw, whatever was put before the failure is still sent.
			mPage.load("javascript:webBridge.appCallback(" + JSONObject.quote(mKey) + ","
					+ JSONObject.quote(dataObject.toString()) + ")", null);
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
