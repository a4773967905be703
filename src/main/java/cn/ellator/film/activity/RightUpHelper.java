package cn.ellator.film.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ellator.film.R;

/**
 * The button at the top right of a template screen; it shows a short text (the located city).
 * RightMenuHelper is the same button on the home template.
 */
public class RightUpHelper {

	private View buttonLayout;

	TextView text;

	public void attach(ViewGroup parent) {
		buttonLayout = parent.findViewById(R.id.right_up_button_layout);
		text = (TextView) parent.findViewById(R.id.right_up_txt);
	}

	public void setText(String value) {
		text.setText(value);
	}

	public void bind(View.OnClickListener listener) {
		buttonLayout.setOnClickListener(listener);
		text.setOnClickListener(listener);
	}
}
