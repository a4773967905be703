package cn.ellator.film.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ellator.film.R;

/**
 * The button at the top right of the home template; the screen given to init handles its click.
 */
public class RightMenuHelper {

	private View buttonLayout;

	private TextView text;

	public void attach(ViewGroup parent) {
		buttonLayout = parent.findViewById(R.id.right_up_button_layout);
		text = (TextView) parent.findViewById(R.id.right_up_txt);
	}

	public void init(View.OnClickListener listener) {
		text.setText(R.string.ellator_right_menu_activity);
		buttonLayout.setOnClickListener(listener);
		text.setOnClickListener(listener);
	}
}
