/*
 * Swaps in the loading footer, advances currentPage and starts an OrderLoadTask with the session
 * token, the new page number and the activity as callback.
 */
package cn.ellator.film.activity;

import android.view.View;

import cn.ellator.film.task.OrderLoadTask;
import cn.ellator.film.util.AppSession;

/**
 * 我的订单: 点 "加载更多" 取下一页订单.
 */
public class LoadMoreClickListener implements View.OnClickListener {
	private final MyOrdersActivity activity;

	public LoadMoreClickListener(MyOrdersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.orderList.removeFooterView(activity.loadMoreFooter);
		activity.orderList.addFooterView(activity.loadingFooter);
		activity.currentPage++;
		activity.orderLoader = new OrderLoadTask(AppSession.getSessionToken(activity), activity.currentPage, activity);
		activity.orderLoader.start();
	}
}
