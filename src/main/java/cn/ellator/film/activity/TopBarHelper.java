package cn.ellator.film.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ellator.film.R;

/**
 * The template's top bar: a back button on the left and the title in the middle.
 */
public class TopBarHelper {

	private View leftButtonLayout;

	private View leftButton;

	private TextView titleText;

	public void attach(ViewGroup parent) {
		leftButtonLayout = parent.findViewById(R.id.leftBtnLayout);
		leftButton = parent.findViewById(R.id.top_bar_left_button);
		titleText = (TextView) parent.findViewById(R.id.top_bar_middle_text);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void bind(View.OnClickListener listener) {
		leftButtonLayout.setOnClickListener(listener);
		leftButton.setOnClickListener(listener);
	}
}
