/*
 * Shows its content as a title-less dialog pinned to the bottom of the screen that closes on a
 * touch outside it; when the content is a WheelDatePicker, the picker is handed this dialog.
 */
package cn.ellator.film.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.ellator.film.R;
import cn.ellator.film.widget.WheelDatePicker;

/**
 * 从底部弹出的日期选择对话框，内容为 WheelDatePicker
 */
public class SelectBirthdayDialog extends Dialog {

	public SelectBirthdayDialog(Activity activity) {
		super(activity, R.style.shareDialogWindowStyle);
		// requestWindowFeature has to run before any content is set, which is why it sits in the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		if (view instanceof WheelDatePicker) {
			((WheelDatePicker) view).setDialog(this);
		}
	}
}
