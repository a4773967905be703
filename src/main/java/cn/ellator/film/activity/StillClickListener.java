/*
 * Opens PosterViewActivity with every still address under "postStr". The list is copied into a new
 * ArrayList on each click, so the extra is Serializable whatever List type was given.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 影片详情: 点剧照打开大图画廊, 传入全部剧照地址("postStr").
 */
public class StillClickListener implements View.OnClickListener {
	private final Activity activity;
	private final List stills;

	public StillClickListener(Activity activity, List stills) {
		this.activity = activity;
		this.stills = stills;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, PosterViewActivity.class);
		intent.putExtra("postStr", (Serializable) new ArrayList(stills));
		activity.startActivity(intent);
	}
}
