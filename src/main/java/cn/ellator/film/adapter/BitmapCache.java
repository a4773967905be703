/*
 * Maps image URLs to bitmaps for list adapters. loadAll walks a copy of the URL list on a new
 * thread and loads each image in turn through ImageDownloadTask.load. Each non-null bitmap is
 * posted to the main looper, where it enters the map and the adapter is refreshed.
 */
package cn.ellator.film.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import cn.ellator.film.task.ImageDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表图片缓存: 地址 -> 图片. 在后台线程取齐图片(本地文件或下载), 取到一张就刷新列表.
 */
class BitmapCache {
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	Map<String, Bitmap> getMap() {
		return bitmaps;
	}

	Bitmap get(String url) {
		return bitmaps.get(url);
	}

	/** 在后台取所有地址的图片, 每取到一张刷新 adapter. */
	void loadAll(List urls, final BaseAdapter adapter) {
		// The copy lets the caller change its own list while the thread runs.
		final List copy = new ArrayList(urls);
		new Thread() {
			public void run() {
				for (Object o : copy) {
					final String url = (String) o;
					final Bitmap bitmap = ImageDownloadTask.load(url);
					// A failed load leaves that URL absent, so get returns null for it.
					if (bitmap != null) {
						handler.post(new Runnable() {
							public void run() {
								bitmaps.put(url, bitmap);
								adapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
		}.start();
	}
}
