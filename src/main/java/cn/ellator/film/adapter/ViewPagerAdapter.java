/*
 * Pages a caller-supplied list of guide views. setViewList stores the views and the host activity,
 * makes the last view open MainActivity and finish the activity, and refreshes the pager. The
 * pages are the views themselves, so instantiateItem adds the view to the container and returns
 * it, and isViewFromObject compares by identity.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.ellator.film.activity.MainActivity;

import java.util.List;

/**
 * 引导页适配器：点击最后一页进入主页
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;
	private Activity activity;

	public void setViewList(List<View> viewList, Activity activity) {
		this.viewList = viewList;
		this.activity = activity;
		// An empty list gets no click handler and shows zero pages.
		if (!viewList.isEmpty()) {
			viewList.get(viewList.size() - 1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goHome();
				}
			});
		}
		notifyDataSetChanged();
	}

	private void goHome() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// finish closes the guide, so pressing back on the main screen does not return to it.
		activity.finish();
	}

	@Override
	public int getCount() {
		// Before setViewList is called, the pager has no pages.
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
