package cn.ellator.film.activity;

import android.view.View;

import cn.ellator.film.R;

/**
 * The button at the top right of the home template; the screen given to init handles its click.
 */
public class RightMenuHelper extends RightUpHelper {

	public void init(View.OnClickListener listener) {
		text.setText(R.string.ellator_right_menu_activity);
		bind(listener);
	}
}
