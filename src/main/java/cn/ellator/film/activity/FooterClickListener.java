/*
 * Swaps in the loading footer and starts an ActivityListLoadTask for the current city, with the
 * activity as callback.
 */
package cn.ellator.film.activity;

import android.view.View;

import cn.ellator.film.AppContext;
import cn.ellator.film.task.ActivityListLoadTask;

/**
 * 活动列表的"更多": 换上加载中的页脚, 取下一页.
 */
public class FooterClickListener implements View.OnClickListener {
	private final ActivityListActivity activity;

	public FooterClickListener(ActivityListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.listView.removeFooterView(activity.moreFooter);
		activity.listView.addFooterView(activity.loadingFooter);
		// The index is raised before the task is built, so on page 1 the request asks for page 2.
		activity.pageIndex++;
		activity.loadTask = new ActivityListLoadTask(activity.pageIndex, AppContext.getInstance().getCityNo(), activity);
		activity.loadTask.start();
	}
}
