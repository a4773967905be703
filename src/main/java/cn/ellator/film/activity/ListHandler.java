/*
 * Refreshes the activity list when a Bitmap message arrives, skipping while the activity is
 * finishing or before its adapter exists. The bitmap itself is not read here.
 */
package cn.ellator.film.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 活动列表: 活动图片下载完成后(已存入本地缓存)刷新列表.
 */
public class ListHandler extends Handler {
	private final ActivityListActivity activity;

	public ListHandler(ActivityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof Bitmap && !activity.isFinishing() && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
