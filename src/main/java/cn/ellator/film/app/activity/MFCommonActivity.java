/*
 * Sets up the common layout and finds the top bar fragment and the content frame. Subclasses get
 * helpers to swap the content fragment, set the top bar's back listener and mirror the title into
 * the top bar.
 */
package cn.ellator.film.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import cn.ellator.film.R;
import cn.ellator.film.app.fragment.BaseTopBarFragment;

/**
 * The common MF screen: the top bar above the content frame R.id.ellator_movie_content, which
 * subclasses fill with their fragments.
 */
public class MFCommonActivity extends MFBaseActivity {

	protected BaseTopBarFragment topbar;
	protected FrameLayout mContentFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_common_layout);
		topbar = (BaseTopBarFragment) getSupportFragmentManager().findFragmentById(R.id.ellator_movie_top_bar);
		mContentFrameLayout = (FrameLayout) findViewById(R.id.ellator_movie_content);
	}

	/**
	 * 替换内容区的Fragment，并加入回退栈
	 */
	protected void replaceFragment(Fragment fragment) {
		// addToBackStack(null) makes back return to the previous fragment. commitAllowingStateLoss
		// lets the swap run even after the state is saved, at the cost of losing it if the
		// activity is recreated.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ellator_movie_content, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * 设置顶栏返回键的监听事件
	 */
	protected void setClickListener(View.OnClickListener listener) {
		// topbar is assigned in onCreate, so call this from onCreate or later.
		topbar.setOnclickListener(listener);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The null check covers calls made before onCreate has found the top bar; a null title
		// shows as an empty string.
		if (topbar != null) {
			topbar.setTitle(title == null ? "" : title.toString());
		}
	}
}
